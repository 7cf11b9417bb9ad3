/*
 * Serves a signed-in biller user's account inquiries as a Struts action: balance lists per
 * currency, a per-account transaction statement, a JasperReports statement export in XLS, PDF or
 * CSV, and download of previously stored exports. execute checks the session user "login.user" and
 * the end-of-day status, then routes on the "action" request parameter. Each query helper opens
 * its own connection via initialAS400Connection, splices the EPAYMENT_AS400_SCHEMA setting into
 * table names, and closes everything in finally. Results reach the JSP as request attributes.
 * Problems are collected in an ActionMessages that is passed between helpers and saved before the
 * forward.
 */
package id.co.zenlabex.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhAppUserAccount;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.AppSettingUtil;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.Util;
import id.co.zenlabex.temp.dao.TempStorageDao;
import id.co.zenlabex.temp.model.TempStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class InquiryAction extends Action {
	/**
	 * Built from getClass(), so log lines carry the runtime class name.
	 */
	protected Log log = LogFactory.getLog(getClass());
	
	static SecretKey cryptKey=null;
		
	
	/**
	 * Entry point for every request to this action. A missing "login.user" session attribute
	 * redirects to login.jsp and returns null, so Struts does no forward. Otherwise the EOD check
	 * runs first, and then the case-insensitive "action" value picks one handler. A missing or
	 * unknown value falls back to the balance page.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		String action = request.getParameter("action");
		
		// Sent on every response, including the login redirect, so proxies and browsers are asked
		// not to cache inquiry pages.
		response.setHeader("Pragma", "no-cache");
	 	NhAppUser appUser = (NhAppUser)request.getSession().getAttribute("login.user");
	 	if (appUser==null) {
			response.sendRedirect("./login.jsp");
			return null;
		} 
	 	String themes = (String)request.getSession().getAttribute("user.themes");
	 	// A missing theme is stored back into the session, so later requests find "default"
	 	// already set.
	 	if (Util.isNullOrEmpty(themes)) {
	 		themes = "default";
	 		request.getSession().setAttribute("user.themes", themes);
	 	}
	 	
	 	ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		
		{
			int eodStatus = 0;
			// Reads EodConfig through the config Hibernate file with no filter or paging. Only the
			// first item returned is consulted.
			List eodList = (List) psiConfig.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
			if (eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
			}else{
				// With no EodConfig, eodStatus stays 0 and routing continues as if end of day were
				// not running.
				errors.add("error.inquiry", new ActionMessage("error.biller.eod.notExist"));
			}
			// While end-of-day processing is in the start state, every action, downloads included,
			// is diverted to the eod_notification page.
			if (eodStatus == Constant.EOD_STATUS_START) {
				forward = mapping.findForward("eod_notification");
			}else if ("view_balance".equalsIgnoreCase(action)) {
				forward = doViewBalance(mapping, form, request, response);
			}else if ("view_balance_search".equalsIgnoreCase(action)) {
				forward = doViewBalanceSearch(mapping, form, request, response);
			}else if ("view_statement".equalsIgnoreCase(action)) {
				forward = doViewStatement(mapping, form, request, response);
			}else if ("view_statement_search".equalsIgnoreCase(action)) {
				forward = doViewStatementSearch(mapping, form, request, response);
			}else if ("generate_report".equalsIgnoreCase(action)) {
				forward = generateReport(mapping, form, request, response);
			}else if ("download_file".equalsIgnoreCase(action)) {
				// The handler writes the file straight to the response, so forward stays null and
				// Struts renders nothing further.
				doDownloadFile(mapping, form, request, response);
			}else{
				forward = doViewBalance(mapping, form, request, response);
			}
		}
	 	return forward;

	
	} 
	
	/**
	 * Prepares the empty balance search page: the currency drop-down, the biller name and a focus
	 * script. No balances are queried here; that happens in doViewBalanceSearch.
	 */
	private ActionForward doViewBalance(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		
		NhAppUser appUserLogin = null;
		appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");        
    	
		try {
			if(appUserLogin != null)
			{
				// setCurrencyList opens its own database connection and puts "currencyList" on the
				// request. Its failures are added to errors rather than thrown, except failures
				// while closing resources.
				setCurrencyList(request, psi, appUserLogin.getBiller().getCode(),errors);
				request.setAttribute("billerName", appUserLogin.getBiller().getName());
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if(!errors.isEmpty())
		{
			saveErrors(request, errors);
			// Runs the currency query a second time when errors were collected, so the error page
			// still gets "currencyList".
			setCurrencyList(request, psi, appUserLogin.getBiller().getCode(),errors);
		}else{

			// The itemFocus parameter is accepted only if it is made purely of word characters
			// (letters, digits, underscore). Otherwise a request attribute of the same name is
			// used. Failing both, the script focuses the form "account" itself. The result is a
			// script string that the view outputs.
			if(request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+"))
			{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.account." + request.getParameter("itemFocus") + ".focus();</script>");
			}else if(request.getAttribute("itemFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.account." + (String)request.getAttribute("itemFocus") + ".focus();</script>");
			}
			else{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.account.focus();</script>");
			}

		}
		
		return mapping.findForward("view_balance");
	}
	
	/**
	 * Builds the balance list for one currency in two passes. The first pass reads DDMEMO rows for
	 * the user's accounts. The second reads UNACCT/DDMAST rows for the remaining accounts,
	 * excluding those already found. Both passes feed one list and one running total. The list
	 * goes to the view_balance page as "balanceList" and "totalBalance".
	 */
	private ActionForward doViewBalanceSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		
		ActionMessages errors = new ActionMessages();
		
		Connection xconn = null;
		Statement stmt = null,stmtg = null;
		ResultSet rs=null, rsg= null;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		
		Connection conn = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface pip = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		
		NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
		
		
		try {
			String currency = request.getParameter("currency");
			// A missing currency is recorded, but the queries still run with the null value bound
			// to the DDCTYP placeholder. The error then shows on the page.
			if(Util.isNullOrEmpty(currency)){
				errors.add("error.inquiry", new ActionMessage("error.inquiry.currency"));
			}
			
    		if(loginUser != null)
    		{

    			log.info("before connect");
    			// The connection returned here is the one that is used and closed. The local conn
    			// passed in stays null.
    			xconn = initialAS400Connection(conn, pip);
    			log.info("after connect");
    			
    			String as400Schema = "";
    			
    			try {
    				// get schema as400
    				AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
    				if(appSetting != null)
    				{
    					as400Schema = appSetting.getSettingValue();
    				}
    			}catch(Exception e) {
    				log.error(e.getMessage(), e);
    				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    			}
    			// Start time for the elapsed-milliseconds value logged after each query.
    			long ts = System.currentTimeMillis();
    			log.info("start query as400");
    			
    			BigDecimal totalBal = new BigDecimal(0);
			    
			    request.setAttribute("billerName", loginUser.getBiller().getName());
			    
		        // get account numbers
			    String filterStr = "$INCLUDE=accountNumbers/*";
			    // The $INCLUDE filter asks the persistence service to load the user's
			    // accountNumbers collection together with the NhAppUser. The user's own record is
			    // read fresh by login name instead of relying on the session copy.
			    NhAppUser appUser = (NhAppUser)pip.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", loginUser.getLoginName() ,filterStr);
			    log.info("APP USER ACCOUNT NUMBERS:: " + BeanUtil.dumpBean(appUser.getAccountNumbers()));
			    if (appUser!=null) {
			    	NhAppUserAccount accounts[] = appUser.getAccountNumbersArr();
			    	log.info("ACCOUNT NUMBERS:: " + BeanUtil.dumpBean(accounts));
			    	// Builds a quoted SQL list of account numbers. Accounts "111" and "222" give
			    	// "('111','222','" before trimming. Blank acctno entries are skipped.
			    	sb2.append("('");
			    	if(accounts != null && accounts.length > 0){
			    		for(int i=0; i < accounts.length; i++)
				    	{
			    			NhAppUserAccount account = null;
							account = accounts[i];
							if(!Util.isNullOrEmpty(account.getAcctno()))
							{
								sb2.append(account.getAcctno());
								sb2.append("','");
							}
							
							
				    	}
			    	}
			    	
			    	// Removes the trailing "','" remainder. The last comma goes first, turning
			    	// "('111','222','" into "('111','222''". Then the last quote goes, leaving
			    	// "('111','222'". The closing parenthesis is appended next. With no accounts
			    	// there is no comma, so the text stays "('" and becomes "(')".
			    	if(sb2.toString().lastIndexOf(",") != -1)
			    	{
			    		sb2.deleteCharAt(sb2.toString().lastIndexOf(","));
			    		sb2.deleteCharAt(sb2.toString().lastIndexOf("'"));
			    	}
			    	sb2.append(")");
			    }
			    
			    String sqlCbalNow = "";
			    // "(')" marks a user with no usable account numbers. In that case the query uses
			    // the fixed list (',') instead of the malformed text.
			    if (sb2.toString().equalsIgnoreCase("(')")) {
			    	sqlCbalNow = "SELECT ddmemo.CBAL, ddmemo.ACCTNO, ddmemo.SNAME " +
						         "FROM RB" + as400Schema + "DAT.DDMEMO ddmemo " +
						         "JOIN BW" + as400Schema + "DAT.UNACCT unacct on ddmemo.ACCTNO = unacct.UNACC# " +
						         "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast on ddmast.ACCTNO = unacct.UNACC# " +
						         "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND DDCTYP = ? AND ddmemo.ACCTNO IN "+ "(',') ORDER BY ACCTNO ASC";
			    } else {
			    	// Selects memo balance, account number and short name for the biller code and
			    	// the chosen currency type. The account list and schema are spliced into the
			    	// text; only the currency is bound as a parameter.
			    	sqlCbalNow = "SELECT ddmemo.CBAL, ddmemo.ACCTNO, ddmemo.SNAME " +
						         "FROM RB" + as400Schema + "DAT.DDMEMO ddmemo " +
						         "JOIN BW" + as400Schema + "DAT.UNACCT unacct on ddmemo.ACCTNO = unacct.UNACC# " +
						         "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast on ddmast.ACCTNO = unacct.UNACC# " +
						         "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND DDCTYP = ? AND ddmemo.ACCTNO IN "+ sb2.toString() + " ORDER BY ACCTNO ASC";
			    }
				 
				log.info("sql :: "+ sqlCbalNow);
				PreparedStatement pstmt = xconn.prepareStatement(sqlCbalNow);
				// Kept in stmt so the finally block can close the statement.
				stmt = pstmt;
				pstmt.setString(1, currency);
				rs = pstmt.executeQuery();
				log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
		        
				sb.append("(");
				java.util.List<Map> balances = new LinkedList<Map>();
				// Each row is trimmed and formatted with generateFormatAccount. The raw number is
				// kept under "accountNumb" for links, and the formatted one under "account" for
				// display and sorting.
				while(rs.next()){
				    BigDecimal balance = rs.getBigDecimal(1);
				    String acctno = rs.getString(2).trim();
				    String sname = rs.getString(3).trim();
				    sb.append(acctno);
				    sb.append(",");
				    Map balanceMapNow = new HashMap();
				    String account = generateFormatAccount(acctno);
				    
				    balanceMapNow.put("account", account);
				    balanceMapNow.put("sname", sname);
				    balanceMapNow.put("balance", balance);
				    balanceMapNow.put("accountNumb", acctno);
				    // BigDecimal.add returns a new value, so the total must be reassigned. A null
				    // CBAL would throw here and be reported as a general error.
				    totalBal = totalBal.add(balance);
				    balances.add(balanceMapNow);
				}
				        
				// Turns "(111,222," into "(111,222" before the closing parenthesis. With no memo
				// rows the result is "()".
				if(sb.toString().lastIndexOf(",") != -1){
					sb.deleteCharAt(sb.toString().lastIndexOf(","));
				}
			       
			    sb.append(")");
			    
			    String sql ="";
			    // Chooses among four query texts. An empty memo result ("()") drops the NOT IN
			    // clause, since an empty SQL list is not valid. The "(')" sentinel again swaps in
			    // the fixed (',') list.
			    if (sb.toString().equalsIgnoreCase("()")) {
			    	if (sb2.toString().equalsIgnoreCase("(')")) {
				    	 sql = "SELECT UNCODE, CBAL, ACCTNO, DDCTYP, SNAME FROM BW" + as400Schema + "DAT.UNACCT unacct " +
						 	   "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
						 	   "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND DDCTYP = ? AND ACCTNO IN (',') ORDER BY ACCTNO ASC" ;
				    }else{
				    	sql = "SELECT UNCODE, CBAL, ACCTNO, DDCTYP, SNAME FROM BW" + as400Schema + "DAT.UNACCT unacct " +
							  "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
							  "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND DDCTYP = ? AND ACCTNO IN "+ sb2.toString() + " ORDER BY ACCTNO ASC" ;
				    } 
			    }  else {
			    	if (sb2.toString().equalsIgnoreCase("(')")) {
			    		 sql = "SELECT UNCODE, CBAL, ACCTNO, DDCTYP, SNAME FROM BW" + as400Schema + "DAT.UNACCT unacct " +
						 	   "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
						 	   "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND DDCTYP = ? AND ACCTNO NOT IN "+ sb.toString() + " AND ACCTNO IN (',') ORDER BY ACCTNO ASC";
			    	}else{
			    		// Returns the user's accounts for this biller and currency that the first
			    		// query did not return. The NOT IN list is unquoted and the IN list is
			    		// quoted, matching how each list was built.
			    		sql = "SELECT UNCODE, CBAL, ACCTNO, DDCTYP, SNAME FROM BW" + as400Schema + "DAT.UNACCT unacct " +
                      		  "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
			    			  "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND DDCTYP = ? AND ACCTNO NOT IN "+ sb.toString() + " AND ACCTNO IN "+ sb2.toString() + " ORDER BY ACCTNO ASC";
			    	}
			    }
			    
			    ts = System.currentTimeMillis();
			    log.info("start query as400");
			    
			    log.info("sql :: "+ sql);
			    PreparedStatement pstmtg = xconn.prepareStatement(sql);
			    stmtg = pstmtg;
			    pstmtg.setString(1, currency);
			    rsg = pstmtg.executeQuery();
			    log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
                                    
				while(rsg.next()){
				    // Column positions follow the SELECT list: 2 is CBAL, 3 is ACCTNO and 5 is
				    // SNAME. SNAME is not trimmed in this pass, unlike the first.
				    BigDecimal balance = rsg.getBigDecimal(2); 
				    String acctno = rsg.getString(3).trim();
				    String sname = rsg.getString(5);
				    Map balanceMap = new HashMap();
				    String account = generateFormatAccount(acctno);
				    
					balanceMap.put("account", account);
					balanceMap.put("sname", sname);
					balanceMap.put("balance", balance);
					balanceMap.put("accountNumb", acctno);
					totalBal = totalBal.add(balance);
					// Appending at size() places these rows after the memo rows until the sort
					// below reorders them.
					balances.add(balances.size(), balanceMap);				
				}
				
				// balances is never null here, so only an empty result from both passes raises the
				// no-balances message.
				if(balances == null || balances.size() == 0){
					errors.add("error.inquiry", new ActionMessage("error.inquiry.balances"));
				}
				
				if (errors.isEmpty()) {
					// Sorts by the formatted account string. Every formatted value is zero-padded
					// to 16 digits with hyphens in fixed positions, so this text order follows the
					// numeric order of the accounts. The sort is skipped when any error was
					// collected.
					Collections.sort(balances, new Comparator() {
						public int compare(Object o1, Object o2) {
							Map p1 = (Map) o1;
							Map p2 = (Map) o2;
							return p1.get("account").toString().compareTo(p2.get("account").toString());
						}
					});
				}
				// Set even when errors exist, so the page can show whatever rows were read
				// alongside the messages.
				request.setAttribute("balanceList", balances);
				request.setAttribute("totalBalance", totalBal);
				request.setAttribute("currencyStr", currency);
				
				setCurrencyList(request, pip, loginUser.getBiller().getCode(),errors);
    		}
		}catch(Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
			
			// Each resource is closed in its own try, so one failed close does not stop the
			// others. Failures are only logged.
			if(rs != null)
			{
				try {rs.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			

			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (stmt != null) {
				try { stmt.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			

			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e);}
			}
		
		}
		
		// On error, the currency list is queried again before the page is shown.
		if(!errors.isEmpty())
		{
			saveErrors(request, errors);
			setCurrencyList(request, pip, loginUser.getBiller().getCode(),errors);
		}
		
		
		return mapping.findForward("view_balance");
	}
	
	/**
	 * Prepares the statement search page: the account drop-down from setInquiryPageList, two
	 * settings-based notes, and the list of statement files stored for the biller and group. It
	 * always forwards to view_statement.
	 */
	private ActionForward doViewStatement(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		
		ActionMessages errors = new ActionMessages();
		
		try{
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);

			String accountNumb = request.getParameter("account");
			log.info("ACCOUNT NUMBER::" + accountNumb);
			// Carries the account picked on the balance page into the statement form as
			// "rekeningStr".
			if(!Util.isNullOrEmpty(accountNumb)){
				// to statement
				request.setAttribute("rekeningStr", accountNumb);
			}
			
			NhAppUser appUserLogin = null;
			appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");        
        	
    		if(appUserLogin != null)
    		{
    			// Puts "balanceList" (the user's accounts) on the request, plus "currency",
    			// "sname" and "branch" taken from the first account.
    			setInquiryPageList(request, psi, appUserLogin.getBiller().getCode(),errors);
    			request.setAttribute("billerName", appUserLogin.getBiller().getName());
    		}
    		
    		// get max dates
    		int maxDate = 0;
    		String appSettingDate = AppSettingUtil.getAppSettingValue(psi, "MAX_TRANS_HIST_IN_DAYS");
    		if(appSettingDate != null && !"".equals(appSettingDate))
			{
    			// A non-numeric setting throws NumberFormatException here. The outer catch turns
    			// it into a general error and skips the rest of the method body.
    			maxDate = Integer.parseInt(appSettingDate);
			}else{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.appSettingDate"));
			}
    		
    		int deletionDate = 0;
    		String appSettingDeletionDate = AppSettingUtil.getAppSettingValue(psi, "DOWNLOAD_DELETION_INTERVAL");
    		if(appSettingDeletionDate != null && !"".equals(appSettingDeletionDate))
			{
    			deletionDate = Integer.parseInt(appSettingDeletionDate);
			}else{
				errors.add("error.appSetting", new ActionMessage("error.appSetting.appSettingDelDate"));
			}		
    		
    		// When a setting is missing, the note still renders, with 0 in place of the day count.
    		request.setAttribute("deletionNote", "File akan dihapus setelah "+ deletionDate +" hari sejak file di-generate");
    		request.setAttribute("notes", "Inquiry Statement hanya bisa di cetak maksimal "+ maxDate +" hari");
    		
    		// The folder key joins biller code and biller group. Code "10" and group "G" give
    		// "inquiry/10-G". generateReport stores exports under the same key, and doDownloadFile
    		// accepts only that key.
    		java.util.List fileList = (java.util.List)TempStorageDao.getInstance().queryByFolder("inquiry/"+appUserLogin.getBiller().getCode()+"-"+appUserLogin.getBillerGroup());
			// menampilkan daftar file yang pernah di-generate
    		request.setAttribute("fileList", fileList);
    		// sort data
    		Collections.sort(fileList, new Comparator() {
      	    	// Collections.sort reorders the list in place. Because the attribute holds the
      	    	// same list object, the page sees it sorted by timestamp, oldest first. A null
      	    	// timestamp would throw here.
      	    	public int compare(Object o1, Object o2) {
      	    		TempStorage p1 = (TempStorage) o1;
      	    		TempStorage p2 = (TempStorage) o2;
                    return p1.getTimestamp().compareTo(p2.getTimestamp());
                }
            });
			
		}catch(Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// The focus logic repeats doViewBalance, including the word-character check on itemFocus.
		if(!errors.isEmpty())
		{
			saveErrors(request, errors);
		}else{

			if(request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+"))
			{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.account." + request.getParameter("itemFocus") + ".focus();</script>");
			}else if(request.getAttribute("itemFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.account." + (String)request.getAttribute("itemFocus") + ".focus();</script>");
			}
			else{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.account.focus();</script>");
			}

		}
		
		return mapping.findForward("view_statement");
	}
	
	/**
	 * Runs the statement query for one account and date range. It computes per-row running
	 * balances and debit and credit totals, then exposes them with branch details and the stored
	 * file list. The account must be given as "rekening", and both dates as dd/MM/yyyy.
	 */
	private ActionForward doViewStatementSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		
		ActionMessages errors = new ActionMessages();
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg= null;
		
		Connection conn = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface pip = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		
		NhAppUser appUserLogin = null;
		appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");
		
		// Notes computed by doViewStatement are posted back by the form and echoed, so they
		// survive without rereading settings.
		String deletionNote = request.getParameter("deletionNote");
		String notes = request.getParameter("notes");
		request.setAttribute("deletionNote", deletionNote);
		request.setAttribute("notes", notes);
		
		try {
			
			if(appUserLogin != null)
			{
				// Called before the search so the account list shows even if the search fails. It
				// opens and closes its own connection while xconn is opened next.
				setInquiryPageList(request, pip, appUserLogin.getBiller().getCode(),errors);
				request.setAttribute("billerName", appUserLogin.getBiller().getName());
				request.setAttribute("billerCode", appUserLogin.getBiller().getCode());
			}
			
			log.info("before connect");
			xconn = initialAS400Connection(conn, pip);
			log.info("after connect");
	        
			String as400Schema = "";
			
			try {
				// get schema as400
				AppSetting appSetting = (AppSetting)pip.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
				if(appSetting != null)
				{
					as400Schema = appSetting.getSettingValue();
				}
			}catch(Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			
			// With no account number, nothing is queried and no error is added, so the page
			// returns with just the account list.
			String rekening = request.getParameter("rekening");
	        if (!Util.isNullOrEmpty(rekening)) {
		        String startDateStr = request.getParameter("startDate");
				String start = null;
				Date startDate = null;
				if (!Util.isNullOrEmpty(startDateStr)) {
					// The date is parsed as dd/MM/yyyy and rewritten as yyyyDDD: the year followed
					// by a three-digit day of the year. Day 36 therefore yields yyyy036. A
					// malformed string throws ParseException, which the outer catch records as a
					// general error.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					startDate = sdf.parse(startDateStr);
					SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
					// format yyyyDDD untuk AS400
					start  = format.format(startDate);
					request.setAttribute("startDate", startDate);
					request.setAttribute("date", startDate);
				} else {
					errors.add("error.inquiry", new ActionMessage("error.inquiry.startDate"));
				}
				
		        String endDateStr = request.getParameter("endDate");
		        String end = null;
		        Date endDate = null;
		        if (!Util.isNullOrEmpty(endDateStr)) {
		        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					endDate = sdf.parse(endDateStr);
					SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
					// format yyyyDDD untuk AS400
					end  = format.format(endDate);
					request.setAttribute("endDate", endDate);
		        } else {
		        	errors.add("error.inquiry", new ActionMessage("error.inquiry.endDate"));
		        }
		        // Both dates are needed here. If either was missing, this comparison throws and
		        // the outer catch records a general error.
		        if(startDate.after(endDate))
		        {
		        	errors.add("error.inquiry", new ActionMessage("error.inquiry.startDate.invalid"));
		        }
		        
		        // check max date
		 		String maxTransHistInDays = AppSettingUtil.getAppSettingValue(pip, "MAX_TRANS_HIST_IN_DAYS");
		 		int maxTransHist = 0;
		 		try {
		 			// A missing or non-numeric setting lands in the NumberFormatException handler.
		 			// A value of 0 or less turns the range limit off.
		 			maxTransHist = Integer.parseInt(maxTransHistInDays);
		 			if(maxTransHist > 0)
		 			{
		 				Calendar periodeStartCal = Calendar.getInstance();
		 				
		 				periodeStartCal.setTime(startDate);
		 				periodeStartCal.add(Calendar.DATE, maxTransHist);
		 				
		 				// The range is rejected only when start plus max days falls before the
		 				// end. With max 30, start day 1 and end day 31 pass, while end day 32
		 				// fails.
		 				if(periodeStartCal.getTime().before(endDate))
		 				{
		 					errors.add("error.inquiry", new ActionMessage("error.inquiry.periode.invalid", maxTransHist));
		 				}
		 			}		 			
		 		}catch(NumberFormatException e)
		 		{
		 			log.warn(e.getMessage(), e);
		 			errors.add("error.report", new ActionMessage("error.inquiry.max.invalid"));
		 		}catch(Exception e)
		 		{
		 			log.error(e.getMessage(), e);
		 			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		 		}
		    	
		    	
		    	// The query runs only with no errors so far, including schema lookup errors, so
		    	// partial inputs never reach the database.
		    	if(errors.isEmpty())
				{
			    	long ts = System.currentTimeMillis();
			    	log.info("start query as400");
			    	
			        // Dates are embedded as yyyyDDD numbers, and only the account is bound. The
			        // CASE maps a non-blank TRUSER to 0 and a blank one to 1, so within a day and
			        // user group rows come out ordered by TRUSER flag, then trtime.
			        String sql = "SELECT uncode, branch, treff6, trdat6, cfna2, cfna3, trremk, trtktn, trtime, trdorc, amt, " +
		        				 "CASE WHEN TRUSER != '' THEN 0 ELSE 1 END AS TRUSER, auxtrc, serial, trancd, stdbal FROM BW"+ as400Schema 
		        				 +"DAT.DDBHIS WHERE 1=1 AND UNCODE = " + appUserLogin.getBiller().getCode()+
		        				 " AND TRACCT = ?" +
		        				 " AND TRDATE between " + start + " AND " + end + " ORDER BY trdate, truser, trtime ASC";
			        
			        log.info("sql :: "+ sql);
			        PreparedStatement pstmtg = xconn.prepareStatement(sql);
			        stmtg = pstmtg;
			        // The account is bound as a number. Non-numeric input throws
			        // NumberFormatException, which becomes a general error.
			        pstmtg.setBigDecimal(1, new BigDecimal(rekening.trim()));
			        rsg = pstmtg.executeQuery();
			        
			        log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));

			        	
			        // Used only as a holder for the running balance across rows. A null current
			        // balance marks the first row.
			        id.co.zenlabex.model.Statement statementBalance = new id.co.zenlabex.model.Statement(); 
				    
			        java.util.List<Map> statementList = new LinkedList<Map>();
				    Date treff6 = new Date(); // effective date
					Date trdat6 = new Date();
			        BigDecimal balance = new BigDecimal(0);
			        BigDecimal totalDebit = new BigDecimal(0);
			        BigDecimal totalKredit = new BigDecimal(0);
			        int countDebit = 0;
			        int countCredit = 0;

			    	// Calling next() once both detects an empty result and moves onto the first
			    	// row, so the do-while below processes that row without skipping it.
			    	if(!rsg.next()){
			    		errors.add("error.inquiry", new ActionMessage("error.unhis.notExist"));
			    	}else{
			    		do {
				    		/* get data from rs */
							SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
							
					        // Columns 3 and 4 hold six-digit ddMMyy values. When the leading zero
					        // of the day is missing, the value has five characters, and one "0" is
					        // prefixed so the fixed-width pattern lines up.
					        String date = rsg.getString(3);
					        if (date.length()==5) {
					        	date = "0"+date;
					        	treff6 = sdf.parse(date);
					        } else {
					        	treff6 = sdf.parse(date);
					        }
					        String dat6 = rsg.getString(4);
					        if (dat6.length()==5) {
					        	dat6 = "0"+dat6;
								trdat6 = sdf.parse(dat6);
					        } else {
					        	trdat6 = sdf.parse(dat6);
					        }
					        String trremk = rsg.getString(7);
					        String trtime = rsg.getString(9);
					        String trdorc = rsg.getString(10);
					        BigDecimal amt = rsg.getBigDecimal(11);
					        String serial = rsg.getString(14);
					        String trancd = rsg.getString(15);
					        BigDecimal stdbal = rsg.getBigDecimal(16);
					        // Same column as stdbal, kept separately as the value the page shows
					        // as "curBalance" for the first row.
					        BigDecimal curBalance = rsg.getBigDecimal(16);
					        
					        // format jam
					        SimpleDateFormat sdfParse = new SimpleDateFormat("HHmmss");
					        SimpleDateFormat sdfFormat = new SimpleDateFormat("HH:mm:ss");
					        String timeFormat = "";
					        // A time such as "93015" becomes "093015" and formats as "09:30:15".
					        // Values shorter than five characters get "00000" prefixed instead.
					        if(trtime.length() < 6){
								 if (trtime.length()==5) {
									 trtime ="0"+trtime;
					        	 } else {
					        		 trtime ="00000"+trtime;
					        	 }
					        }
					        try {
					        	Date dateFormat = sdfParse.parse(trtime);
					        	timeFormat = sdfFormat.format(dateFormat);
					        }catch(ParseException e)
					        {
					        	// A time that still fails to parse leaves timeFormat empty. The
					        	// row is kept anyway.
					        	e.printStackTrace();
					        }
					        
					        // untuk table
					        Map statementMap = new HashMap();
					        statementMap.put("trdat6", trdat6);
					        statementMap.put("treff6", treff6);
					        statementMap.put("trremk", trremk);
					        statementMap.put("trancd", trancd);
					        statementMap.put("serial", serial);
					        statementMap.put("amt", amt);
					        statementMap.put("trdorc", trdorc);
					        statementMap.put("time", timeFormat);
					        
					        // A null stdbal would throw in compareTo. The zero case yields a fresh
					        // zero value.
					        if (stdbal.compareTo(new BigDecimal(0))==0) {
					        	balance = new BigDecimal(0);
					        } else {
					        	balance =stdbal;
					        }
					        
					        BigDecimal amount = new BigDecimal(0);
					        // Debits lower the signed amount and credits raise it,
					        // case-insensitively. Any other flag, or a null amount, contributes 0
					        // and is counted in neither total.
					        if (amt !=null && trdorc.equalsIgnoreCase("D")) {
					        	totalDebit=totalDebit.add(amt);
					        	amount=amount.subtract(amt);
					        	countDebit++;
					        } else if (amt !=null && trdorc.equalsIgnoreCase("C")) {
					        	totalKredit=totalKredit.add(amt);
					        	amount=amount.add(amt);
					        	countCredit++;
					        } else {
					        	amount=new BigDecimal(0);
					        }
					        // running balance: first row starts from stdbal, later rows accumulate
					        BigDecimal currentBalance = new BigDecimal(0);
					        // Example: stdbal 1000 on the first row with a debit of 200 gives 800.
					        // A following credit of 50 gives 850. The stdbal of later rows is not
					        // used in the running figure.
					        if (statementBalance.getCurrentBalance()==null) {
					        	currentBalance = balance.add(amount);
						        statementBalance.setCurrentBalance(currentBalance);
					        } else {
					        	currentBalance = statementBalance.getCurrentBalance().add(amount);
					        	statementBalance.setCurrentBalance(currentBalance);
					        }
					        
					        statementMap.put("stdbal", currentBalance);
					        statementMap.put("curBal", curBalance);
					        statementList.add(statementMap);
					    	
						} while(rsg.next());
			    		
			    		
			    		// Two more queries on separate connections: the branch code from DDMAST
			    		// for this account, then its name put on the request as "branchName".
			    		String branchCode = getBranch(request, pip, rekening,errors);
			    		getBranchName(request, pip, branchCode, errors);
			    		request.setAttribute("totalDebit", totalDebit);
		    			request.setAttribute("totalKredit", totalKredit);
		    			request.setAttribute("countDebit", countDebit);
		    			request.setAttribute("countCredit", countCredit);
			    		request.setAttribute("description", "SALDO AWAL");
			    		
					    // statementList is non-empty on this path because the do-while added at
					    // least one row.
					    request.setAttribute("curBalance", statementList.get(0).get("curBal"));
			    		request.setAttribute("statementList", statementList);
			    		request.setAttribute("rekeningStr", rekening);
			    		
			    		// set rekening format
			    		rekening = generateFormatAccount(rekening);
			    		request.setAttribute("rekening", rekening);
		        		String sname = request.getParameter("sname");
				    	request.setAttribute("sname", sname);
				    	
				    	// Runs after "sname" was set from the request parameter. When the biller
				    	// has accounts, it replaces "sname" with the first account's name.
				    	setInquiryPageList(request, pip, appUserLogin.getBiller().getCode(),errors);
			    		
			    		// Stored in the order the DAO returns, without the timestamp sort used on
			    		// the other paths.
			    		java.util.List fileList = (java.util.List)TempStorageDao.getInstance().queryByFolder("inquiry/"+appUserLogin.getBiller().getCode()+"-"+appUserLogin.getBillerGroup());
				   		request.setAttribute("fileList", fileList);	    		

			    	}

				}
	        }
	        
	        
	        
		}catch(Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
			
			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e);}
			}
		
		}
		
		// On error the file list is reread and sorted, and the raw account is echoed, so the form
		// can be redisplayed.
		if(!errors.isEmpty())
		{
			saveErrors(request, errors);
			
			java.util.List<TempStorage> fileList = (java.util.List<TempStorage>)TempStorageDao.getInstance().queryByFolder("inquiry/"+appUserLogin.getBiller().getCode()+"-"+appUserLogin.getBillerGroup());
			// menampilkan daftar file yang pernah di-generate
    		request.setAttribute("fileList", fileList);
    		// sort data
    		Collections.sort(fileList, new Comparator() {
      	    	public int compare(Object o1, Object o2) {
      	    		TempStorage p1 = (TempStorage) o1;
      	    		TempStorage p2 = (TempStorage) o2;
                    return p1.getTimestamp().compareTo(p2.getTimestamp());
                }
            });
    		
    		String rekening = request.getParameter("rekening");
    		request.setAttribute("rekeningStr", rekening);
		}
		
		return mapping.findForward("view_statement");
	}
	
	/**
	 * Exports the statement for one account and date range as XLS, PDF or CSV. It writes the file
	 * both to the HTTP response and to a temp file, and the temp file is then stored through
	 * TempStorageDao. A TempStorage row with status 0 is saved before filling, and replaced by a
	 * status 1 row holding the data afterwards. It returns null after a successful stream, or
	 * forwards to view_statement with errors.
	 */
	private ActionForward generateReport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		
		boolean isSave = false;
		boolean isExport = false;
		
		String deletionNote = request.getParameter("deletionNote");
		String notes = request.getParameter("notes");
		request.setAttribute("deletionNote", deletionNote);
		request.setAttribute("notes", notes);
		
		NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
		
		// get date format
	 	String fileNameDateFormat = AppSettingUtil.getAppSettingValue(psi, "REPORT_DATE_FORMAT");
	 	// A missing REPORT_DATE_FORMAT is only reported as an error; the value itself is not used
	 	// further here.
	 	if(fileNameDateFormat == null || "".equals(fileNameDateFormat))
	 	{
		    errors.add("error.appSetting", new ActionMessage("error.appSetting.fileNameDateFormat"));
	 	}

	 	// get default type
        String defaultType = AppSettingUtil.getAppSettingValue(psi, "REPORT_DEFAULT_TYPE");
        if(defaultType == null || "".equals(defaultType))
        {
            errors.add("error.appSetting", new ActionMessage("error.appSetting.defaultType"));
        }

        // Resolves to a file system path only when the web application is deployed unpacked.
        // Otherwise it yields null and an error is added.
        String workingFolder = (String)this.getServlet().getServletContext().getRealPath("/WEB-INF/");
        if(workingFolder == null || "".equals(workingFolder))
        {
            errors.add("error.appSetting", new ActionMessage("error.appSetting.workingFolder"));
        }
        
        if(loginUser != null)
        {
        	// Fills the account list up front so an error forward can redisplay the statement
        	// form.
        	setInquiryPageList(request, psi, loginUser.getBiller().getCode(),errors);
        }
        
        String startDateStr = request.getParameter("startDate");
        if(Util.isNullOrEmpty(startDateStr)) {
	         errors.add("error.inquiry", new ActionMessage("error.inquiry.startDate"));
	    } else {
	    	Date startDate = null;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			startDate = sdf.parse(startDateStr);
	    	request.setAttribute("startDate", startDate);
		}
        
        String endDateStr = request.getParameter("endDate");
        if(Util.isNullOrEmpty(endDateStr)) {
	         errors.add("error.inquiry", new ActionMessage("error.inquiry.endDate"));
	    } else {
	    	Date endDate = null;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			endDate = sdf.parse(endDateStr);
	    	request.setAttribute("endDate", endDate);
		}
        
        String reportType = request.getParameter("reportType");
		log.info("REPORT TYPE::" + reportType);
		// An empty or "undefined" type from the page falls back to REPORT_DEFAULT_TYPE, which may
		// itself be null if the setting is missing.
		if(Util.isNullOrEmpty(reportType) || "undefined".equalsIgnoreCase(reportType))
    	{
    		reportType = defaultType;
    	}
		
		String rekening = request.getParameter("rekening");
		String fname = "";
		// Slashes and backslashes are removed from the dates. Account 123 with dates typed as
		// dd/MM/yyyy gives "stmt_123-ddMMyyyy_ddMMyyyy.PDF" for type PDF. Without an account the
		// name stays empty.
		if (!Util.isNullOrEmpty(rekening) && (startDateStr!=null || endDateStr!=null)) {
			fname="stmt_"+rekening+"-"+
        		   (startDateStr.replaceAll("\\\\", "")).replaceAll("/", "")+"_"+(endDateStr.replaceAll("\\\\", "")).replaceAll("/", "")+"."+reportType;
		}
        
        // Same folder key as doViewStatement and doDownloadFile, so a stored export appears in
        // that user's file list.
        String folder = "inquiry/"+loginUser.getBiller().getCode()+"-" + loginUser.getBillerGroup();
		
		try {
			psi = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			
			String reportFile = null;
            String reportName = "InquiryStatement";
            // The template is read from WEB-INF/jrxml/InquiryStatement.jrxml under the real path.
            reportFile  = workingFolder + "/jrxml/" + reportName + ".jrxml";
            
		    // When the template file is absent, nothing below runs. With no earlier errors, the
		    // method returns null without writing a response.
		    if (isFileExist(reportFile)) {
				// set map parameter
				Map params = generateParams(psi, request, errors);
				if (errors.isEmpty()) {
					File f = null;
					OutputStream fout = null;
					try {
						// HOUR, MINUTE, SECOND and MILLISECOND are zeroed. The date is then moved
						// forward by INQUIRY_DELETION_INTERVAL days (1 when unset) to set the
						// stored file's deletion date.
						Calendar deletionCal = Calendar.getInstance();
						deletionCal.set(Calendar.HOUR, 0);
						deletionCal.set(Calendar.MINUTE, 0);
						deletionCal.set(Calendar.SECOND, 0);
						deletionCal.set(Calendar.MILLISECOND, 0);
						String appSettingValue = AppSettingUtil.getAppSettingValue(psi, "INQUIRY_DELETION_INTERVAL");
						if(Util.isNullOrEmpty(appSettingValue))
						{
							log.warn("APP_SETTING [INQUIRY_DELETION_INTERVAL] has not been set");
							appSettingValue = "1";
						}
						// A non-numeric interval throws here, and the inner catch reports it as a
						// general error.
						deletionCal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(appSettingValue));
						// check temporary data for duplicate
						TempStorage tempStorage = TempStorageDao.getInstance().queryByFolderAndName("download/"+loginUser.getBiller().getCode()+"-" + loginUser.getBillerGroup(), fname);
						// The lookup uses the "download/" folder prefix. The exception is thrown
						// only for a status-0 entry stamped more than 10 hours ago (1000*3600*10 =
						// 36,000,000 ms).
						if (tempStorage!=null && tempStorage.getStatus()==0 && tempStorage.getTimestamp().getTime() + (1000*3600*10) < System.currentTimeMillis()) {
							throw new Exception("Report already in process");
						} else {
							// temporary to database
							tempStorage = new TempStorage();
							tempStorage.setFolder(folder);
							tempStorage.setName(fname);
							tempStorage.setDeletionDate(deletionCal.getTime());
							tempStorage.setStatus(0);
							tempStorage.setTimestamp(new Date());
							TempStorageDao.getInstance().saveOrUpdate(tempStorage);
							isSave=true; 
						}
						
						// Filling happens before response.reset(), so a fill failure leaves the
						// response untouched and falls to the catch with an error message.
						JasperPrint jasperPrint = returnReportPrint(reportFile, params);
						// The temp file keeps a copy of the output so its bytes and length can be
						// stored after export. It is deleted in the finally block, and
						// deleteOnExit covers the case where that delete does not happen.
						f = File.createTempFile("inquiry", ".tmp");
						f.deleteOnExit();
						fout = new FileOutputStream(f);
						// Clears any buffered output and headers before setting the attachment
						// headers. The content type becomes, for example, "application/pdf" for
						// PDF.
						response.reset();
				 	 	response.setContentType("application/" + (reportType.toLowerCase()));
				 	 	response.setHeader("Content-Disposition", "attachment;filename=\"" + fname + "\"");
				 	 	    
						// writes the report both to the temp file and to the response
						OutputStream out = new OutputStream() {
							// o1 receives the temp file stream and o2 the response stream, as
							// passed to init.
							OutputStream o1, o2;
							// Returns this, so the anonymous stream can be built and wired in one
							// expression.
							OutputStream init(OutputStream o1, OutputStream o2) {
								this.o1 = o1; this.o2 = o2; return this;
							}
							// Only the single-byte write is overridden, so the exporters' array
							// writes go through OutputStream's default loop one byte at a time. An
							// exception from one sink is swallowed, so the other still receives
							// every byte.
							public void write(int b) throws IOException {
								try {
									o1.write(b);
								}catch(Exception e) {}
								try {
									o2.write(b);
								}catch(Exception e) {}
							}
							
							public void flush() throws IOException {
								try {
									o1.flush();
								}catch(Exception e) {}
								try {
									o2.flush();
								}catch(Exception e) {}
							}
						}.init(fout, response.getOutputStream());
						  
						// The comparisons are case-sensitive. "pdf" falls to the unknown-type
						// branch after the response has already been reset and given attachment
						// headers.
						if ("XLS".equals(reportType)) {
							JRXlsExporter xlsExporter = new JRXlsExporter();
							xlsExporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
							xlsExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
							xlsExporter.exportReport();
							isExport = true;
				     	} else if ("PDF".equals(reportType)) {
						    JRPdfExporter pdfExporter = new JRPdfExporter();
						    pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
						    pdfExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
						    pdfExporter.exportReport();
				    		isExport = true;
				    	} else if ("CSV".equals(reportType)) {
				    		JRCsvExporter csvExporter = new JRCsvExporter();
				    		csvExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
							csvExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
							csvExporter.exportReport();
							isExport = true;
				    	} else {
				    		errors.add("error.general", new ActionMessage("error.report.unknownReportType", reportType));
				    	}
						
						// Runs only when export succeeded. It logs the activity, then stores the
						// temp file's bytes under the same folder and name with status 1.
						if(errors.isEmpty())
						{
							 // write activity logging
							Util.activityLogging(request, ctx, loginUser.getLoginName(), loginUser.getBiller().getName(), request.getRequestURL().toString() + "?action=inquiry", "view_statement", "view statement has been Success", "EPAYMENT", null, null);
							InputStream fin = null;
					        try {
					        	fin = new FileInputStream(f);
					        	tempStorage = new TempStorage();
								tempStorage.setFolder(folder);
								tempStorage.setName(fname);
								tempStorage.setDeletionDate(deletionCal.getTime());
								tempStorage.setStatus(1);
								// The length is cast to int, so the stored length is correct only
								// for files below 2 GB.
								tempStorage.setDatafileLength((int)f.length());
								tempStorage.setDatafile(fin);
								tempStorage.setTimestamp(new Date());
								TempStorageDao.getInstance().saveOrUpdate(tempStorage);
					        } catch(Exception e) {
					        	 log.error(e.getMessage(), e);
					        }finally {
					        	// If the FileInputStream constructor failed, fin is still null
					        	// here, and this close throws to the outer catch.
					        	fin.close();
					        }
						}
					}catch(Exception e) {
						log.error(e.getMessage(), e);
						errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
					}finally {
						// Closing fout flushes the temp file before it is deleted. The response
						// stream is left for the container to close.
						if(fout != null) fout.close();
						if(f != null) {
							log.info("DELETE FILE '" + f.getCanonicalPath() + "'");
							try {
								f.delete();
							}catch(Exception ex) {
								log.error("ERROR DELETING '" + f.getCanonicalPath() + "' " + ex.getMessage(), ex);
							}
						}
					}
				}
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		try {
			// Cleanup runs only when errors exist: the pending row is removed, and page data is
			// rebuilt for the forward.
			if(!errors.isEmpty() && psi != null)
			{
				if (isSave) {
					// delete temp 
					TempStorageDao.getInstance().deleteByFolderAndName(folder, fname);
				}
				// Page data is rebuilt only when no bytes were exported. After an export the
				// response already carries the file.
				if (!isExport) {
					java.util.List<TempStorage> fileList = (java.util.List<TempStorage>)TempStorageDao.getInstance().queryByFolder("inquiry/"+loginUser.getBiller().getCode()+"-" + loginUser.getBillerGroup());
					
					// menampilkan daftar file yang pernah di-generate
					request.setAttribute("fileList", fileList);
					
		    		// sort data
		    		Collections.sort(fileList, new Comparator() {
		      	    	public int compare(Object o1, Object o2) {
		      	    		TempStorage p1 = (TempStorage) o1;
		      	    		TempStorage p2 = (TempStorage) o2;
		                    return p1.getTimestamp().compareTo(p2.getTimestamp());
		                }
		            });
		    		setInquiryPageList(request, psi, loginUser.getBiller().getCode(),errors);
		    		request.setAttribute("rekeningStr", rekening);
				}
				
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// error direct forward
		if (!errors.isEmpty()) {
			// Errors send the user back to the statement page with messages.
			saveErrors(request, errors);
			return mapping.findForward("view_statement");
		}
		// After a successful export, the response already holds the file, so no forward is
		// returned.
		return null;
	}
	
	/**
	 * Builds the JasperReports parameter map: the formatted account, period timestamps, saldoDate,
	 * print metadata, branch name, schema, and a reportFilter text. Validation failures are added
	 * to errors and do not throw, so the caller must check errors before filling. The request
	 * parameter "ts" is echoed as an attribute.
	 */
	private Map generateParams(PersistanceServiceInterface psi, HttpServletRequest request, ActionMessages errors) throws Exception
	{
		Map params = new HashMap();
		
		String ts = request.getParameter("ts");
		request.setAttribute("ts", ts);
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface pip = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		
		try {
			NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
			
			StringBuffer reportFilterSb = new StringBuffer();
			if(loginUser != null)
			{
				// The filter text grows piece by piece. With all inputs present it reads "UNCODE =
				// <code> AND TRACCT = <rekening> AND TRDATE between <start> AND <end>", where the
				// dates use yyyyDDD.
				reportFilterSb.append("UNCODE = " + loginUser.getBiller().getCode());
			    params.put("billerName", loginUser.getBiller().getName());
			    
			    String rekening = request.getParameter("rekening");
			    
			    if (!Util.isNullOrEmpty(rekening)) {
			    	String rekeningSubs = generateFormatAccount(rekening);
			    	params.put("rekening", rekeningSubs);
			    	reportFilterSb.append(" AND TRACCT = " + rekening);
			    }else{
					errors.add("error.inquiry", new ActionMessage("error.inquiry.rekening"));
				}
			    
			    String startDateStr = request.getParameter("startDate");
				String start = null;
				Date startDate = null;
				if (!Util.isNullOrEmpty(startDateStr)) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					startDate = sdf.parse(startDateStr);
					SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
					// format yyyyDDD untuk AS400
					start  = format.format(startDate);
					// format dd/mm/yyyy untuk jasper
					params.put("periodeStart", new Timestamp(startDate.getTime()));
					// for balance compute
					params.put("saldoDate", startDate);
					// Only the first half of the between clause is added here; the end date
					// completes it below. With a missing end date the clause is left unfinished.
					reportFilterSb.append(" AND TRDATE between "+start);
					
				} else {
					errors.add("error.inquiry", new ActionMessage("error.inquiry.startDate"));
				}
				
		        String endDateStr = request.getParameter("endDate");
		        String end = null;
		        Date endDate = null;
		        if (!Util.isNullOrEmpty(endDateStr)) {
		        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					endDate = sdf.parse(endDateStr);
					SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
					// format yyyyDDD untuk AS400
					end  = format.format(endDate);
					// format dd/mm/yyyy untuk jasper
					params.put("periodeEnd", new Timestamp(endDate.getTime()));
					reportFilterSb.append(" AND "+end );
					
		        } else {
		        	errors.add("error.inquiry", new ActionMessage("error.inquiry.endDate"));
		        }
		        
		        // Throws if either date was missing. The method's catch turns that into a general
		        // error.
		        if(startDate.after(endDate))
		        {
		        	errors.add("error.inquiry", new ActionMessage("error.inquiry.startDate.invalid"));
		        }
		        
		        // check max date
		 		String maxTransHistInDays = AppSettingUtil.getAppSettingValue(pip, "MAX_TRANS_HIST_IN_DAYS");
		 		int maxTransHist = 0;
		 		try {
		 			maxTransHist = Integer.parseInt(maxTransHistInDays);
		 			if(maxTransHist > 0)
		 			{
		 				Calendar periodeStartCal = Calendar.getInstance();
		 				
		 				periodeStartCal.setTime(startDate);
		 				periodeStartCal.add(Calendar.DATE, maxTransHist);
		 				
		 				if(periodeStartCal.getTime().before(endDate))
		 				{
		 					errors.add("error.inquiry", new ActionMessage("error.inquiry.periode.invalid", maxTransHist));
		 				}
		 			}		 			
		 		}catch(NumberFormatException e)
		 		{
		 			log.warn(e.getMessage(), e);
		 			errors.add("error.report", new ActionMessage("error.inquiry.max.invalid"));
		 		}catch(Exception e)
		 		{
		 			log.error(e.getMessage(), e);
		 			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		 		}
		 		
		 		// Stored only when a login user exists; otherwise the map has no "reportFilter"
		 		// entry.
		 		params.put("reportFilter", reportFilterSb.toString());
			}
			log.info("reportFilterSb :: "+ reportFilterSb.toString());
			
		    String rekening = request.getParameter("rekening");
		    log.info("REKENING::" + rekening);
		    
		    // Two lookups on separate connections: the account's branch code, then its name. Both
		    // return "" when nothing is found.
		    String branchCode = getBranch(request, psi, rekening, errors); 
		    String branchName = getBranchParams(request, psi, branchCode, errors);
		    
		    // These lines sit outside the null check, so a missing login user throws here and is
		    // recorded as a general error. The same login name is stored under both "printBy" and
		    // "printby".
		    params.put("printBy", loginUser.getLoginName());
		    params.put("branchName", branchName);
		    params.put("description","SALDO AWAL");
		    // A relative path, resolved by the report engine rather than by this class.
		    params.put("pathImage", "./images/btn_logo_report.jpg");
		    params.put("printby",  loginUser.getLoginName());
		    params.put("printdate",  new Timestamp(new Date().getTime()));
		    // Read through AppSettingUtil, unlike the helpers, which read the same key with
		    // queryById.
		    params.put("schema", AppSettingUtil.getAppSettingValue(psi, "EPAYMENT_AS400_SCHEMA"));
			
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		return params;
	}
	
	/**
	 * Loads and compiles the JRXML template, then fills it using a new connection from the JNDI
	 * data source. Any failure is logged and rethrown as RuntimeException. The template is
	 * compiled again on every call.
	 */
	private JasperPrint returnReportPrint(String reportFile, Map params) throws Exception
	{
		JasperPrint jasperPrint = null;
		Connection jdbcConnection = null;
		try{
			InputStream input = new FileInputStream(new File(reportFile));  
	        JasperDesign jasperDesign = JRXmlLoader.load(input);
	        JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
	 
	        log.info("connecting");
			InitialContext ctx = new InitialContext();
			// Same JNDI name as initialAS400Connection. The report's own queries run on this
			// connection with the given parameter map.
			DataSource ds = (DataSource)ctx.lookup("jdbc/as400/btn_ds");
			long ts = System.currentTimeMillis();
			
			log.info("start report as400");
			jdbcConnection = ds.getConnection();
			log.info("connected");
				
			jasperPrint = JasperFillManager.fillReport(jasperReport, params, jdbcConnection);
			log.info("finish report as400 :: "+ (System.currentTimeMillis() - ts));
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}finally{
			// The connection is closed after filling, since the filled JasperPrint holds the data
			// in memory. A failure while closing is rethrown.
			if(jdbcConnection != null)
			{
				try {
					jdbcConnection.close();
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		}
		return jasperPrint;
	}
	
	/**
	 * Lists the user's accounts for the given biller from UNACCT joined to DDMAST. The list is
	 * exposed as "balanceList", and the currency, name and branch of the first account become
	 * separate attributes. The account list is built the same way as in doViewBalanceSearch.
	 * Nothing runs when billerCode is empty.
	 */
	private void setInquiryPageList(HttpServletRequest request, PersistanceServiceInterface psi, String billerCode, ActionMessages errors)
	{
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg= null;
		
		Connection conn = null;
		
		StringBuffer sb2 = new StringBuffer();
		
		try{
			if(!Util.isNullOrEmpty(billerCode))
			{
				NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
				
				log.info("before connect");
				xconn = initialAS400Connection(conn, psi);
				log.info("after connect");
		        
				String as400Schema = "";
				
				try {
					// get schema as400
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
					if(appSetting != null)
					{
						as400Schema = appSetting.getSettingValue();
					}
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				long ts = System.currentTimeMillis();
				log.info("start query as400");
				// The statement is created before the SQL is built. It is a plain Statement, so
				// the full query text, including spliced values, is sent as is.
				stmtg = xconn.createStatement();
			    
			    request.setAttribute("billerName", loginUser.getBiller().getName());
			    
			    // get account numbers
			    String filterStr = "$INCLUDE=accountNumbers/*";
			    // Reads the user again by login name, with the accountNumbers collection included.
			    // The session copy only supplies the name.
			    NhAppUser appUser = (NhAppUser)psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", loginUser.getLoginName() ,filterStr);
			    log.info("APP USER ACCOUNT NUMBERS:: " + BeanUtil.dumpBean(appUser.getAccountNumbers()));
			    if (appUser!=null) {
			    	NhAppUserAccount accounts[] = appUser.getAccountNumbersArr();
			    	log.info("ACCOUNT NUMBERS:: " + BeanUtil.dumpBean(accounts));
			    	// Builds the same quoted list as doViewBalanceSearch: accounts "111" and "222"
			    	// become "('111','222')", and no accounts gives the "(')" marker.
			    	sb2.append("('");
			    	if(accounts != null && accounts.length > 0){
			    		for(int i=0; i < accounts.length; i++)
				    	{
							NhAppUserAccount account = null;
							account = accounts[i];
							if(!Util.isNullOrEmpty(account.getAcctno()))
							{
								sb2.append(account.getAcctno());
								sb2.append("','");
							}
				    	}
			    	}
			    	
			    	if(sb2.toString().lastIndexOf(",") != -1) {
			    		sb2.deleteCharAt(sb2.toString().lastIndexOf(","));
			    		sb2.deleteCharAt(sb2.toString().lastIndexOf("'"));
			    	}
			    	sb2.append(")");
			    }
			    
			    String sql="";
		        // The "(')" marker switches to the fixed (',') list so the SQL stays well formed.
		        if (sb2.toString().equalsIgnoreCase("(')")) {
		        	sql = "SELECT ACCTNO, DDCTYP, SNAME, BRANCH FROM BW" + as400Schema + "DAT.UNACCT unacct " +
							  "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
						  	  "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND ACCTNO IN "+ "(',') ORDER BY ACCTNO ASC" ;		    
		        } else {
		        	sql = "SELECT ACCTNO, DDCTYP, SNAME, BRANCH FROM BW" + as400Schema + "DAT.UNACCT unacct " +
							  "LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
						  	  "WHERE UNCODE = "+ loginUser.getBiller().getCode() +" AND ACCTNO IN "+ sb2.toString() + " ORDER BY ACCTNO ASC" ;
		        }
			    log.info("sql :: "+ sql);
			    rsg = stmtg.executeQuery(sql);
			    log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
			    
			 	java.util.List balanceList = new LinkedList();
			 	
				while(rsg.next()){
							    
					Map map = new HashMap();
					// Every column is trimmed. A null value, possible through the LEFT JOIN,
					// throws, and the catch reports it as a general error.
					String acctno = rsg.getString(1).trim();
					String ddctyp = rsg.getString(2).trim();
					String sname = rsg.getString(3).trim();
					String branch = rsg.getString(4).trim();
					
					map.put("acctno", acctno);
					map.put("ddctyp", ddctyp);
					map.put("sname", sname);
					map.put("branch", branch);
					
					balanceList.add(map);
				}
				// only the first account's details are exposed
				if (!balanceList.isEmpty()) {
					// Rows come ordered by ACCTNO, so the first map belongs to the lowest account
					// number.
					Map map = (Map)balanceList.get(0);
					request.setAttribute("currency", map.get("ddctyp"));
					request.setAttribute("sname", map.get("sname"));
					request.setAttribute("branch",map.get("branch"));
				}
				// Always set once the query succeeds, even as an empty list, so the view can test
				// its size.
				request.setAttribute("balanceList", balanceList);
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		
			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e);}
			}
		}
		
	}
	
	/**
	 * Puts the distinct DDCTYP values for the biller's accounts into "currencyList" as maps keyed
	 * "currency". Nothing runs when billerCode is empty. The biller code is spliced into the SQL
	 * without quotes.
	 */
	private void setCurrencyList(HttpServletRequest request, PersistanceServiceInterface psi, String billerCode, ActionMessages errors)
	{
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg= null;
		String currency = "";
		Connection conn = null;
		
		try{
			if(!Util.isNullOrEmpty(billerCode))
			{
				
				log.info("before connect");
				xconn = initialAS400Connection(conn, psi);
				log.info("after connect");
		        
				String as400Schema = "";
				
				try {
					// get schema as400
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
					if(appSetting != null)
					{
						as400Schema = appSetting.getSettingValue();
					}
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				long ts = System.currentTimeMillis();
				log.info("start query as400");
				stmtg = xconn.createStatement();
			    
			   		    
			    // DISTINCT leaves one row per currency type. No ORDER BY is given, so the list
			    // order is whatever the database returns.
			    String sql = "SELECT DISTINCT DDCTYP FROM BW" + as400Schema + "DAT.UNACCT unacct " +
		        		   	"LEFT JOIN RB"+ as400Schema +"DAT.DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# " +
		        		   	"WHERE UNCODE = "+ billerCode;
			    log.info("sql :: "+ sql);
			    rsg = stmtg.executeQuery(sql);
			    log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
			    
			 	java.util.List currencyList = new LinkedList();
				while(rsg.next()){
				
					Map map = new HashMap();
					// A null DDCTYP throws on trim, which ends the loop and records a general
					// error. In that case "currencyList" is not set.
					currency = rsg.getString(1).trim(); 
					map.put("currency", currency);
					currencyList.add(map);
				}
				
				request.setAttribute("currencyList", currencyList);
				
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		
			// Unlike the sibling helpers, a failed close here is rethrown as RuntimeException and
			// escapes to the caller after being logged.
			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e); 
					throw new RuntimeException(e.getMessage(), e);
				}
			}
			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e); 
					throw new RuntimeException(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e); 
					throw new RuntimeException(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e); throw new RuntimeException(e.getMessage(), e);}
			}
		}
		
	}
	
	/**
	 * Returns the BRANCH of the given account from DDMAST, or "" when the account is empty, has no
	 * row, or the lookup fails. Failures go into errors. As a side effect it sets "billerName"
	 * from the session user.
	 */
	private String getBranch(HttpServletRequest request, PersistanceServiceInterface psi, String rekening, ActionMessages errors) {
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg= null;
		String branch = "";
		Connection conn = null;
		
		try{
			if(!Util.isNullOrEmpty(rekening))
			{
				NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
				
				log.info("before connect");
				xconn = initialAS400Connection(conn, psi);
				log.info("after connect");
		        
				String as400Schema = "";
				
				try {
					// get schema as400
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
					if(appSetting != null)
					{
						as400Schema = appSetting.getSettingValue();
					}
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				long ts = System.currentTimeMillis();
				log.info("start query as400");
			    
			    // The session user is read without a null check. Without one, this throws, and the
			    // result stays "".
			    request.setAttribute("billerName", loginUser.getBiller().getName());
			    
			    String sql = "SELECT BRANCH FROM RB"+ as400Schema +"DAT.DDMAST WHERE ACCTNO = ?";
			    
			    log.info("sql :: "+ sql);
			    PreparedStatement pstmtg = xconn.prepareStatement(sql);
			    stmtg = pstmtg;
			    // The account is bound as a number, so leading zeros in the text do not matter.
			    // Non-numeric text throws NumberFormatException and is recorded.
			    pstmtg.setBigDecimal(1, new BigDecimal(rekening.trim()));
			    rsg = pstmtg.executeQuery();
			    log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
			    
				// With several rows, the last one read wins.
				while(rsg.next()){
				
					branch = rsg.getString(1).trim(); 
				}
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		
			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e);}
			}
		}
		
		return branch;
	}
	
	/**
	 * Looks up the name of a branch code in JHDATA and sets it as the "branchName" request
	 * attribute. Nothing is set when the code is empty. Its query matches getBranchParams, which
	 * returns the name instead.
	 */
	private void getBranchName(HttpServletRequest request, PersistanceServiceInterface psi, String branchCode, ActionMessages errors) {
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg= null;
		
		Connection conn = null;
		
		try{
			if(!Util.isNullOrEmpty(branchCode))
			{
				log.info("before connect");
				xconn = initialAS400Connection(conn, psi);
				log.info("after connect");
		        
				String as400Schema = "";
				
				try {
					// get schema as400
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
					if(appSetting != null)
					{
						as400Schema = appSetting.getSettingValue();
					}
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				long ts = System.currentTimeMillis();
				log.info("start query as400");
				stmtg = xconn.createStatement();
			        
			    // The branch code is spliced in unquoted, so the comparison with JDBR is numeric.
			    // A non-numeric code makes the query fail and adds a general error.
			    String sql = "SELECT JDNAME FROM PAR"+ as400Schema +"SIBS.JHDATA WHERE JDBR = "+ branchCode ;
			    
			    log.info("sql :: "+ sql);
			    rsg = stmtg.executeQuery(sql);
			    log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
			    
			    String branchName = "";
				while(rsg.next()){
				
					branchName = rsg.getString(1).trim();
				}
				// Set to "" when no row matches, so the page shows an empty name rather than a
				// stale one.
				request.setAttribute("branchName", branchName);
				
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		
			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e);}
			}
		}
		
	}
	
	/**
	 * Returns the branch name for the report parameters, with the same query as getBranchName. It
	 * gives "" for an empty code, no match, or a failure recorded in errors.
	 */
	private String getBranchParams(HttpServletRequest request, PersistanceServiceInterface psi, String branchCode, ActionMessages errors) {
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg= null;
		String branchName = "";
		Connection conn = null;
		
		try{
			if(!Util.isNullOrEmpty(branchCode))
			{
				log.info("before connect");
				xconn = initialAS400Connection(conn, psi);
				log.info("after connect");
		        
				String as400Schema = "";
				
				try {
					// get schema as400
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
					if(appSetting != null)
					{
						as400Schema = appSetting.getSettingValue();
					}
				}catch(Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				long ts = System.currentTimeMillis();
				log.info("start query as400");
				stmtg = xconn.createStatement();
			        
			    String sql = "SELECT JDNAME FROM PAR"+ as400Schema +"SIBS.JHDATA WHERE JDBR = "+ branchCode ;
			    
			    log.info("sql :: "+ sql);
			    rsg = stmtg.executeQuery(sql);
			    log.info("finish query as400 :: "+ (System.currentTimeMillis() - ts));
			    
			    // With several matching rows, the last name read is returned.
			    while(rsg.next()){
					branchName = rsg.getString(1).trim();
				}
				
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		
			if(rsg != null)
			{
				try {rsg.close();
				} catch(Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (stmtg != null) {
				try { stmtg.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if (xconn != null) {
				try { xconn.close(); 
				} catch (Exception e) { 
					log.error(e.getMessage(), e);
				}
			}
			
			if(conn != null)
			{
				try { conn.close(); } catch(Exception e) { log.error(e.getMessage(), e);}
			}
		}
		
		return branchName;
	}
		
	/**
	 * Returns whatever File.exists reports for the path. The finally block does not change the
	 * result.
	 */
	public static boolean isFileExist(String FileName)
	{
		File f = new File(FileName);
		try {
			if(!f.exists()) { 
				return false;
			}
		}finally {
			f = null;
		}
		return true;
	}
	
	/**
	 * Pads an account number to 16 digits and breaks it into groups. For "12345", sixteen zeros
	 * are prefixed and the last 16 characters "0000000000012345" are kept, giving
	 * "00000-00-00-001234-5". Input already of length 16 is used unpadded. null returns null.
	 */
	public String generateFormatAccount(String accountNumber)
	{	
		StringBuffer sb = new StringBuffer();
		ActionMessages errors = new ActionMessages();
		
		String account = null;
		try {
			// pad to 16 digits and format as 5-2-2-6-1
			if(accountNumber != null){ 
				// Length is the only check. A 16-character value is grouped as it stands, whatever
				// characters it contains.
				if(accountNumber.length() == 16){
					account = accountNumber;
				}else{
					// Longer inputs also pass through here. A 20-character number keeps only its
					// last 16 characters.
					accountNumber = "0000000000000000" + accountNumber;
					if(accountNumber.length() > 16)
					{
						int split = accountNumber.length() - 16; 
						account = accountNumber.substring(split, accountNumber.length());
					}
				}
				
				// Groups of 5, 2, 2, 6 and 1 characters, joined by hyphens.
				sb.append(account.substring(0,5).concat("-"));
				sb.append(account.substring(5,7).concat("-"));
				sb.append(account.substring(7,9).concat("-"));
				sb.append(account.substring(9,15).concat("-"));
				sb.append(account.substring(15,16));
				
				account = sb.toString();
			}
						
		}catch(Exception e) {
			// The exception is printed, and the method returns whatever account held at that
			// point.
			e.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		return account;
	}
	
	/**
	 * Streams a stored export back to the browser. It only serves files whose folder parameter
	 * equals the user's own "inquiry/<code>-<group>" key, so other billers' folders are refused.
	 * It always returns null. Any exception is logged, and the response stays partial or empty.
	 */
	private ActionForward doDownloadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			String tempStorageFolder = request.getParameter("tempStorageFolder");
			String tempStorageName = request.getParameter("tempStorageName");
			NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
			// Without a session user the folder key is null, so the equality check below fails and
			// nothing is sent.
			String userFolder = loginUser == null ? null : "inquiry/"+loginUser.getBiller().getCode()+"-"+loginUser.getBillerGroup();
					
			if(!Util.isNullOrEmpty(tempStorageFolder) && !Util.isNullOrEmpty(tempStorageName) && tempStorageFolder.equals(userFolder)) {
				
				// A null stream, meaning no stored data for that name, leaves the response without
				// a body.
				InputStream dataFile = TempStorageDao.getInstance().getDatafile(tempStorageFolder, tempStorageName);
			    if(dataFile != null){
			    
			    	// Slashes and backslashes are stripped so the suggested file name cannot carry
			    	// a path.
			    	response.setHeader("Content-disposition", "attachment; filename=" + (tempStorageName.replaceAll("\\\\", "")).replaceAll("/", ""));
			     	response.addHeader("Content-Type","application/force-download"); 
					OutputStream out = response.getOutputStream();
					InputStream in = null;
					try {
						in = dataFile;
				        byte[] b = new byte[1024];
				        int len;
				        // Copies in 1024-byte chunks until read returns -1 (end of stream) or 0.
				        while ((len = in.read(b)) > 0)
				        {
				          if (len>0) out.write(b,0,len);
				        }
					}finally {
						try {
							// Closing the DAO stream releases it. A failure here is ignored
							// because the bytes have already been sent.
							in.close();
						}catch(Exception ex) {};
					}
			    }
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Gets a new connection from the JNDI data source on each call, and the caller must close it.
	 * The conn argument is only overwritten locally; Java passes references by value, so the
	 * caller's variable stays null and only the returned connection is live. Lookup or connect
	 * failures become RuntimeException.
	 */
	private Connection initialAS400Connection(Connection conn, PersistanceServiceInterface psi){

		try {
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource)ctx.lookup("jdbc/as400/btn_ds");
			conn = ds.getConnection();
			log.info("connected");
			return conn;
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
