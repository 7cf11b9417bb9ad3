/*
 * Holds application-wide constants: action identifiers, status codes, report format names,
 * Hibernate property keys and config file names, date and number formatters, and small lookup
 * arrays. Every field is public static final and the class has no behavior. The formatter and
 * array fields are single instances created once at class load, so one caller's change to them, or
 * concurrent use of them, affects every other caller.
 */
package id.co.zenlabex.shared;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

	// ACTION
	public static final String ACTION_LOGIN           	= "login";
	/**
	 * Action values are lowercase with underscores between words, and String.equals against them
	 * is case-sensitive, so a caller must match this exact spelling.
	 */
	public static final String ACTION_LOGOUT          	= "logout";
	public static final String ACTION_CHANGE_PWD      	= "change_pwd";
	public static final String ACTION_CHANGE_PWD_OK      	= "change_pwd_ok";
	public static final String ACTION_STREAM 			= "stream";
	public static final String ACTION_BACK            	= "back";
	public static final String ACTION_SAVE            	= "save";
	public static final String ACTION_UPDATE          	= "update";
	public static final String ACTION_CANCEL          	= "cancel";
	public static final String ACTION_CANCEL_OK    	    = "cancel_ok";
	public static final String ACTION_CANCEL_SEARCH    	= "cancel_search";
	public static final String ACTION_CLOSE					= "close";	
	public static final String ACTION_TASK            	= "task";
	public static final String ACTION_LIST            	= "list";
	public static final String ACTION_LIST_INIT       	= "list_init";
	public static final String ACTION_LIST_POPUP        = "list_popup";
	public static final String ACTION_DETAIL          	= "detail";
	public static final String ACTION_DETAIL_POPUP        = "detail_popup";
	public static final String ACTION_EDIT            	= "edit";
	public static final String ACTION_EDIT_CONFIRM    	= "edit_confirm";
	public static final String ACTION_EDIT_OK         	= "edit_ok";
	public static final String ACTION_EDIT_SEARCH     	= "edit_search";
	public static final String ACTION_DOWNLOAD     	    = "download";
	public static final String ACTION_VIEW_BALANCE    	= "view_balance";
	public static final String ACTION_VIEW_BALANCE_SEARCH = "view_balance_search";
	public static final String ACTION_VIEW_STATEMENT    	= "view_statement";
	public static final String ACTION_VIEW_STATEMENT_SEARCH = "view_statement_search";
	public static final String ACTION_CREATE          	= "create";
	public static final String ACTION_CREATE_CONFIRM  	= "create_confirm";
	public static final String ACTION_CREATE_OK       	= "create_ok";
	public static final String ACTION_DELETE          	= "delete";
	public static final String ACTION_DELETE_CONFIRM  	= "delete_confirm";
	public static final String ACTION_DELETE_OK       	= "delete_ok";
	public static final String ACTION_EOD_NOTIFICATION	= "eod_notification";
	/** EodConfig.eodStatus: 0 while no EOD runs, 1 while it runs. */
	public static final Integer EOD_STATUS_STOP = 0;
	/**
	 * These are boxed Integers; compare them with equals or intValue, since == on Integer tests
	 * identity.
	 */
	public static final Integer EOD_STATUS_START = 1;
	public static final String ACTION_ACTIVATE			= "activate";
	public static final String ACTION_INACTIVATE		= "inactivate";
	public static final String ACTION_POSTING			= "posting";
	public static final String ACTION_PRINT             = "print";
	public static final String ACTION_FILTER 			= "filter";
	public static final String ACTION_RESET 			= "reset";
	public static final String ACTION_REMOVE_FILE 		= "remove_file";
	public static final String ACTION_REPORT 		= "report";
	public static final String ACTION_GENERATE_REPORT = "generate_report";
	public static final String ACTION_UPLOAD           = "upload";

	// FROM APPLICATION
	public static final String FROM_APP_EPAYMENT 		= "EPAYMENT";

	// REPORT TYPE
	public static final String REPORT_PDF = "PDF";
	/**
	 * Report format names are uppercase, unlike the action values above.
	 */
	public static final String REPORT_XLS = "XLS";
	public static final String REPORT_CSV = "CSV";
	public static final String REPORT_TXT = "TXT";

	// ERROR PROPERTIES
	public static final String ERROR_GENERAL          	= "error.general";

	// SETTING
	public static final int    PAGE_SIZE        				= 10;
	/**
	 * Twice the general PAGE_SIZE, so log lists show 20 rows where other lists show 10.
	 */
	public static final int    PAGE_SIZE_LOG      			= 20;
	public static final int    BUFFER_SIZE      				= 1024;

	//LOV
	public static final String START                        = "start";
	public static final String LANG                         = "lang";
	/**
	 * TRUE and FALSE are lowercase while ON, OK and ALL are uppercase; case-sensitive comparison
	 * against the wrong one fails.
	 */
	public static final String TRUE                         = "true";
	public static final String FALSE                        = "false";
	public static final String ON                           = "ON";
	public static final String OK                           = "OK";
	public static final String ALL                          = "ALL";
	public static final String ASC                          = "ASC";
	public static final String DESC                         = "DESC";
	public static final String CLEAR                        = "clear";
	public static final String REDIRECT                     = "redirect";
	public static final String TESTING                      = "testing";
	public static final String DEFAULT                      = "default";
	
	public static final String CODE_SEPARATOR		    	= "-";
	/**
	 * Used as a regular expression, for example in String.split, "." matches any character, so it
	 * has to be quoted there.
	 */
	public static final String PRIVILEGE_SEPARATOR   		= ".";	
	/**
	 * DATE_SHORT puts the day first and DATE_MONTH_SHORT the month first; text whose first two
	 * fields are both 12 or less parses under either pattern, to different days.
	 */
	public static final String DATE_SHORT              		= "dd/MM/yyyy";
	public static final String DATE_MONTH_SHORT            	= "MM/dd/yyyy";
	/**
	 * HH is the 24-hour clock, and the pattern stops at minutes with no seconds.
	 */
	public static final String DATE_TIME_SHORT         		= "dd/MM/yyyy HH:mm";
	/**
	 * These are standard Hibernate configuration property names, so their spelling must match
	 * exactly what Hibernate reads.
	 */
	public static final String HBM_DRIVER					= "hibernate.connection.driver_class";
	public static final String HBM_URL						= "hibernate.connection.url";
	public static final String HBM_UID						= "hibernate.connection.username";
	public static final String HBM_PWD						= "hibernate.connection.password";
	public static final String HBM_DIALECT					= "hibernate.dialect";
	public static final String HBM_SHOW						= "hibernate.show_sql";
	public static final String HBM_OPTIMIZER				= "hibernate.cglib.use_reflection_optimizer";
	
	//STATUS
	public static final String STATUS_ACTIVE                = "ACTIVE";
	/**
	 * Status values are uppercase and compared as exact strings.
	 */
	public static final String STATUS_APPROVED              = "APPROVED";
	public static final String STATUS_CANCELLED             = "CANCELLED";
	public static final String STATUS_CLOSED             	= "CLOSED";
	public static final String STATUS_DELETED               = "DELETED";
	public static final String STATUS_DRAFT                 = "DRAFT";
	public static final String STATUS_INACTIVE              = "INACTIVE";
	public static final String STATUS_NEW              		= "NEW";
	public static final String STATUS_POSTED                = "POSTED";
	public static final String STATUS_REJECTED              = "REJECTED";
	public static final String STATUS_RELEASED				= "RELEASED";
	public static final String STATUS_REVISED              	= "REVISED";
	public static final String STATUS_SUBMITTED             = "SUBMITTED";
	public static final String STATUS_VERIFIED              = "VERIFIED";
	
	//PROCESS DEFINITION
	public static final String DISPLAY_PO              = "display_po";
	public static final String COLUMN_NAME              = "column_name";
	public static final String COLUMN_VALUE              = "column_value";
	public static final String ENTRY_DOCUMENT_HT		= "EntryDocumentHT";
	public static final String APPROVAL_DOCUMENT_HT		= "ApprovalHT";
	public static final String NOTIFICATION_DOCUMENT_HT	= "NotificationHT";
	public static final String PR_PROCESS_TEMPLATE 		= "Pr";
	public static final String PO_PROCESS_TEMPLATE 		= "Po";
	public static final String DELEGATE_PROCESS_TEMPLATE= "Delegate";
	public static final String DAYWORK_PROCESS_TEMPLATE	= "Daywork";
	
	public static final String EQUIPMENT_STATUS			= "Equipmentstatus";
	/**
	 * These values contain spaces and a slash, unlike the uppercase underscore keys that follow.
	 */
	public static final String RAIN_BLC 	= "Rain Blc/pPp";
	public static final String RAIN_HAUL_ROAD 	= "Rain Haul Road";
	public static final String RAIN_PIT 	= "Rain Pit";
	public static final String RAIN_LOCATION_BLC = "RAIN_LOCATION_BLC";
	public static final String RAIN_LOCATION_HAUL_ROAD = "RAIN_LOCATION_HAUL_ROAD";
	public static final String RAIN_LOCATION_PIT = "RAIN_LOCATION_PIT";
	public static final String SURVEY_LOC_ROM = "SURVEY_LOC_ROM";
	public static final String SURVEY_LOC_STOCKPILE = "SURVEY_LOC_STOCKPILE";
	
	/**
	 * Single-letter codes; "D" and "C" are all that distinguish the two sides.
	 */
	public static final String DEBIT    	= "D";
	public static final String CREDIT		= "C";
	
//	SESSION APP SETTING
	public static final String SESSION_TIMEOUT		= "SESSION_TIMEOUT";
	public static final String UPLOAD_DRIVE_LETTER	= "UPLOAD_DRIVE_LETTER";
	
	/**
	 * new Long always makes a new object, so == against another Long holding 24 is false; compare
	 * with equals or longValue.
	 */
	public static final Long   WORKING_HOUR              = new Long(24); 
	
	/**
	 * HOUR_LIST holds the 24 values 0 to 23 and MINUTE_LIST the 60 values 0 to 59. final fixes
	 * only the array reference, so any caller can overwrite elements for everyone.
	 */
	public static final int[]  HOUR_LIST                 = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23};
	public static final int[]  MINUTE_LIST               = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59};
	/**
	 * Index 0 is "Jan", matching the zero-based Calendar.MONTH field, so
	 * MONTH_LIST[cal.get(Calendar.MONTH)] gives the short month name.
	 */
	public static final String[] MONTH_LIST              = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * A SimpleDateFormat is not thread-safe, and these are shared instances, so concurrent use
	 * needs outside synchronization. Each one keeps the default locale and time zone present when
	 * the class loaded.
	 */
	public static final SimpleDateFormat SDFDT           = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");	
	/**
	 * Date-only and time-only versions of SDFDT; SDFT keeps milliseconds through SSS.
	 */
	public static final SimpleDateFormat SDFD           = new SimpleDateFormat("yyyy/MM/dd");	
	public static final SimpleDateFormat SDFT           = new SimpleDateFormat("HH:mm:ss.SSS");	
	/** The date of the message log's filters. */
	public static final SimpleDateFormat SDFDS          = new SimpleDateFormat("dd/MM/yyyy");

	public static final int    SCALE                     = 25;
	/**
	 * A distinct Long instance, so compare it with equals, as with WORKING_HOUR.
	 */
	public static final Long   BILLER_GROUP_ALL          = new Long(0);
	
	/**
	 * Read once at class load; a later Locale.setDefault call does not change this field.
	 */
	public static final Locale locale          = Locale.getDefault();
	
	/**
	 * Groups thousands and keeps at most three decimals, rounding half-even: 1234567.5 gives
	 * "1,234,567.5", 2.0 gives "2" and 1.23456 gives "1.235". Symbols come from the default
	 * locale, and like the date formatters this shared instance is not thread-safe.
	 */
	public static final DecimalFormat numberFormat       = new DecimalFormat("#,##0.###");
	/**
	 * Same decimals as numberFormat but with no grouping, so 1234567.5 gives "1234567.5" and the
	 * text has no separators to strip before parsing.
	 */
	public static final DecimalFormat textBoxNumberFormat = new DecimalFormat("###0.###");
	
	public static final String ZERO    	= "0";
	public static final String WEB_SESSION_TIMEOUT  = "WEB_SESSION_TIMEOUT";
	public static final int SERVER_SESSION_TIMEOUT	= 60;
	
	/**
	 * These name Hibernate XML configuration resources; the names must match the files on the
	 * classpath.
	 */
	public static final String MWAPP_DS 	= "hibernate-mwapp.cfg.xml";
	public static final String MWLOG_DS 	= "hibernate-mwlog.cfg.xml";
	public static final String MWAPP_CONFIG_DS 	= "hibernate-mwapp-config.cfg.xml";
	public static final String MWTEMP_DS_SHORT = "jdbc/db2/mwtemp_mwtemp_ds";

	public static final String DESCRIPTION = "SALDO AWAL";

}
