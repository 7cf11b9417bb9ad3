/*
 * Static helpers for a servlet console: blank and identifier checks, XML escaping, a hex MD5
 * digest, zero padding, Roman month numerals, download headers, session housekeeping, menu
 * building, activity logging and a date IN-list for SQL. The session helpers share one naming
 * rule: an attribute named name_<millis> belongs to a form flow whose stamp travels as the request
 * parameter ts, so clearSession expires such entries after five minutes and changeSession moves
 * them to a new stamp. The menu builders nest role privileges into array text through getChilds,
 * writing the placeholder trxZ in every link and then swapping in the current time.
 */
package id.co.zenlabex.shared;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.ChangeLogServiceInterface;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhPrivilege;
import id.co.zenlabex.service.ePayment.NhRole;
import id.co.zenlabex.service.log.LogActivity;
import id.co.zenlabex.service.mwapp.Privilege;
import id.co.zenlabex.service.mwapp.Role;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.ldap.Rdn;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Util {

    protected static Log log = LogFactory.getLog(Util.class);

    /** The servlet container keeps its sign-in in the session under this prefix: clearing leaves it. */
    private static final String CONTAINER_SIGN_IN = "org.eclipse.jetty.security.";

    /**
     * Whitespace-only text counts as empty, so "   " gives true, as does null.
     */
    public static boolean isNullOrEmpty(String strGiven) {
		if (strGiven == null || strGiven.trim().length() == 0 ){
            return true;
        }

		return false;
	}
	
	/* Field names written into the focus script must be plain identifiers */
	public static boolean isFieldName(String name) {
		// A null name is rejected, and the first character may not be a digit, so "1a" or "a.b"
		// fail and "queryCode" passes.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	public static void setStream(HttpServletResponse resp, String fileName, String fileType) {
		resp.setHeader("Pragma", "No-cache");
		resp.setHeader("Cache-Control", "no-cache");
		resp.setHeader("Content-Type", "application/octet-stream");
		resp.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		resp.setDateHeader ("Expires", 0);
		resp.setContentType(fileType);
	}
	
	/**
	 * Returns the MD5 digest of the input's bytes in the platform default charset as 32 lowercase
	 * hex characters; any exception, including a null input, is printed and the empty string is
	 * returned.
	 */
	public static String encrypt(String input) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest .getInstance("MD5");
			byte[] md5InBytes;
			byte[] bytesOfMessage = input.getBytes();
			messageDigest.update(bytesOfMessage);
			md5InBytes = messageDigest.digest();
			StringBuffer buffer = new StringBuffer();
			String output = input;
			for (int i = 0; i < md5InBytes.length; i++) {
				// Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
				// "ffffffff"; a one-digit result such as "a" is padded to "0a" below.
				output = Integer.toHexString(0xff & md5InBytes[i]);
				if (output.length() < 2)
					output = "0" + output;
				buffer.append(output);
			}
			result = buffer.toString();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Left-pads seq with zeros up to len characters, so (5, 42L) gives "00042"; when seq already
	 * has len or more digits nothing is added or cut, so (2, 123L) gives "123".
	 */
	public static String buildSequence(byte len, Long seq){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len - seq.toString().length(); i++) {
			sb.append("0");
		}
		sb.append(seq.toString());
		return sb.toString();
	}
	
	/**
	 * True only when the set is non-null and holds an element equal to privilege.
	 */
	public static boolean checkAccessRights(Set privileges, String privilege) {
		boolean ok = false;
		
		if (privileges != null) {
			if (privileges.contains(privilege)) {
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * The outer switch admits only 1 to 12 and the inner one maps them to "I" through "XII"; any
	 * other month returns the empty string.
	 */
	public static String getRomansMonth(int month){
		String result = "";
		
        switch (month)
        {
          case  1: case  2: case  3:
          case  4: case  5: case  6:
          case  7: case  8: case  9:
          case 10: case 11: case 12:
        	  switch(month){
        	  case 1:
        		  result = "I";
        		  break;
        	  case 2:
        		  result = "II";
        		  break;
        	  case 3:
        		  result = "III";
        		  break;
        	  case 4:
        		  result = "IV";
        		  break;
        	  case 5:
        		  result = "V";
        		  break;
        	  case 6:
        		  result = "VI";
        		  break;
        	  case 7:
        		  result = "VII";
        		  break;
        	  case 8:
        		  result = "VIII";
        		  break;
        	  case 9:
        		  result = "IX";
        		  break;
        	  case 10:
        		  result = "X";
        		  break;
        	  case 11:
        		  result = "XI";
        		  break;
        	  case 12:
        		  result = "XII";
        		  break;
        	  }
        }
        
        return result;
	}
	
	/**
	 * A user.lang parameter of id or en, in any case, is stored as "ID" or "EN"; any other value
	 * keeps the session's choice and sets "EN" only when none is stored yet.
	 */
	public static void switchLanguage(HttpServletRequest req){
		String userLang = req.getParameter("user.lang");
		if ("id".equalsIgnoreCase(userLang) ){
			req.getSession().setAttribute("user.lang", "ID");
		}
		else if( "en".equalsIgnoreCase(userLang) ){
			req.getSession().setAttribute("user.lang", "EN");
		}else if(req.getSession().getAttribute("user.lang")==null){
			req.getSession().setAttribute("user.lang", "EN");
		}
	}
	
	/**
	 * Null gives 0 and an Integer is returned as is; any other value must be a Long, which is
	 * narrowed to its low 32 bits, so 4294967297L gives 1.
	 */
	public static int checkIntegerOrLong(Object counter){
		if(counter!=null){			
			if(counter instanceof Integer){
				int total = (Integer) counter;
				return total;
			}
			long total = (Long) counter;
			return (int) total;
		}
		return 0;
	}
	
	/**
	 * A BigDecimal loses its fraction through longValue, so 12.9 gives 12; null gives 0 and
	 * anything else must be a Long.
	 */
	public static long checkBigDecimalOrLong(Object value){
		if(value!=null){			
			if(value instanceof BigDecimal){
				return ((BigDecimal) value).longValue();
			}else{
				return (Long) value;
			}
		}else{
			return 0;
		}
			
	}
	
	/**
	 * The attribute names are copied into a list first, so removing entries inside the loop does
	 * not disturb the walk; the Struts locale, myMenu, login.user and container sign-in entries
	 * always stay.
	 */
	public static void clearSession(HttpServletRequest req){
		try {
	        long sessionTimeout = 5 * 60000L;//5 minutes
	        Iterator iterator = Collections.list(req.getSession().getAttributeNames()).iterator();
	        while(iterator.hasNext()){
		        String s = (String) iterator.next();
		    	if(s.equals("org.apache.struts.action.LOCALE")||s.equals("myMenu")||s.equals("login.user")||s.startsWith(CONTAINER_SIGN_IN)){continue;}
			    // Only the text after the first underscore is parsed, so "form_1000" at time
			    // 301000 is 300000 ms old and removed, while "user_id" or "a_b_123" fail to parse
			    // and are kept.
			    if(s.indexOf('_')!=-1){
			    	try{
			            long ts = Long.parseLong( s.substring(s.indexOf('_')+1));
			            long currTS = System.currentTimeMillis();
			            if( ( currTS - ts) >= sessionTimeout ){
			            	req.getSession().removeAttribute(s);
			            }
			    	}catch(Exception e){}
			    }else{
			    	// Attributes with no underscore carry no flow stamp and are dropped at once.
			    	req.getSession().removeAttribute(s);
			    }
	        }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same rules as the one-argument form; the only difference is that a failure of the whole pass
	 * is logged instead of ignored.
	 */
	public static void clearSession(HttpServletRequest req, PersistanceServiceInterface psi){
		try {
	        long sessionTimeout = 5 * 60000L;//5 minutes
	        Iterator iterator = Collections.list(req.getSession().getAttributeNames()).iterator();
	        while(iterator.hasNext()){
		        String s = (String) iterator.next();
		    	if(s.equals("org.apache.struts.action.LOCALE")||s.equals("myMenu")||s.equals("login.user")||s.startsWith(CONTAINER_SIGN_IN)){continue;}
			    if(s.indexOf('_')!=-1){
			    	try{
			            long ts = Long.parseLong( s.substring(s.indexOf('_')+1));
			            long currTS = System.currentTimeMillis();
			            if( ( currTS - ts) >= sessionTimeout ){
			            	req.getSession().removeAttribute(s);
			            }
			    	}catch(Exception e){}
			    }else{
			    	req.getSession().removeAttribute(s);
			    }
	        }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Removes name_ts for each given name, where ts is the request parameter; with no ts parameter
	 * the keys become name_null.
	 */
	public static void clearSession(HttpServletRequest req, String[] namas){
		try {
	    	String ts = req.getParameter("ts");
	    	for(int i=0; i<namas.length; i++){
	    		String nama = namas[i];
	    		req.getSession().removeAttribute(nama+"_"+ts);
	    	}
		} catch (Exception e) {
		}
	}

	/**
	 * Drops every unprotected attribute without an underscore and leaves all name_ts flow entries
	 * in place whatever their age.
	 */
	public static void dumpSession(HttpServletRequest req, String nama){
		try {

	        Iterator iterator = Collections.list(req.getSession().getAttributeNames()).iterator();
	        while(iterator.hasNext()){
		        String s = (String) iterator.next();
		    	if(s.equals("org.apache.struts.action.LOCALE")||s.equals("myMenu")||s.equals("login.user")||s.startsWith(CONTAINER_SIGN_IN)){continue;}
		    	if(s.indexOf('_')==-1){
			    	req.getSession().removeAttribute(s); 
			    }
	        }
		} catch (Exception e) {
		}
	}

	/**
	 * Each name_<old ts> value is moved to name_<newTs>, and newTs is put on the request so the
	 * page carries the new stamp forward; when no old value exists the new key is set to null,
	 * which the servlet API treats as a removal.
	 */
	public static void changeSession(HttpServletRequest req, String[] namas, String newTs){
		try {
        
	    	String ts = req.getParameter("ts");
	    	req.setAttribute("ts", newTs);
	    	for(int i=0; i<namas.length; i++){
	    		String nama = namas[i];
	    		req.getSession().setAttribute( nama+"_"+newTs, req.getSession().getAttribute(nama+"_"+ts));
	    		req.getSession().removeAttribute(nama+"_"+ts);
	    	}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}
	
	/**
	 * True when the path names an existing file or directory.
	 */
	public static boolean isFileExist(String pathFile){
		
		boolean isExist=false;
		
		java.io.File f=null;
		
		f = new java.io.File(pathFile);
		
		try{

        if(!f.exists())
        {
        	isExist=false;
        	return isExist;
        }
		}finally{
			f=null;
		}
		return isExist=true;
	}
	
	/**
	 * Replaces the five XML special characters with entities, so a<b & 'c' becomes a&lt;b &amp;
	 * &#039;c&#039;; an empty string yields an empty string at once because current() already
	 * returns DONE.
	 */
	public static String forXML(String aText){
	    final StringBuilder result = new StringBuilder();
	    final StringCharacterIterator iterator = new StringCharacterIterator(aText);
	    char character =  iterator.current();
	    while (character != CharacterIterator.DONE ){
	      if (character == '<') {
	        result.append("&lt;");
	      }
	      else if (character == '>') {
	        result.append("&gt;");
	      }
	      else if (character == '\"') {
	        result.append("&quot;");
	      }
	      else if (character == '\'') {
	        result.append("&#039;");
	      }
	      else if (character == '&') {
	         result.append("&amp;");
	      }
	      else {
	        //the char is not a special one
	        //add it to the result as is
	        result.append(character);
	      }
	      character = iterator.next();
	    }
	    return result.toString();
	  }
	
	/**
	 * Every call asks PropertyUtil for ws.properties again; the two getters below return null when
	 * their key is absent.
	 */
	private static Properties getProperties(ServletContext sc) {
		Properties props = PropertyUtil.getPropertyFile(sc,
				"ws.properties");
		return props;
	}
	
	public static String getWpsServer(ServletContext sc){
		Properties props = getProperties(sc);
		String server = props
				.getProperty("wpsServer");

		return server;
	}
	
	public static String getWpsPort(ServletContext sc){
		Properties props = getProperties(sc);
		String port = props
				.getProperty("wpsPort");
		
		return port;
	}
	
	/**
	 * Collects the PRIV_TYPE_MENU privileges, matched in any case, of ACTIVE roles only, sorts
	 * them by priority and writes the active root entries with their children into the session as
	 * myMenu. Any exception, such as a null priority during the sort, is printed and leaves the
	 * earlier myMenu value in place.
	 */
	public static void updateMenu(HttpServletRequest request, NhAppUser nhAppUser) {
		try {
			NhRole[] nhRoles = nhAppUser.getRolesArr();
			List<NhPrivilege> privilegeList = new ArrayList<NhPrivilege>();
			if (nhRoles != null) {
				for (NhRole nhRole : nhRoles) {
					if ("ACTIVE".equals(nhRole.getStatus())) {
						NhPrivilege[] nhPrivileges = nhRole.getNhprivilegesArr();
						
						if (nhPrivileges != null) {
							for (int i = 0; i < nhPrivileges.length; i++) {						
								if(nhPrivileges[i].getType().equalsIgnoreCase("PRIV_TYPE_MENU")){
									privilegeList.add(nhPrivileges[i]);
								}
		
							}
						}
					}
				}
			}				
			
			Collections.sort(privilegeList, new Comparator() {
				public int compare(Object o1, Object o2) {
					NhPrivilege p1 = (NhPrivilege) o1;
					NhPrivilege p2 = (NhPrivilege) o2;
					return p1.getPriority().compareTo(p2.getPriority());
				}
			});
			
			//MENU
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			for (int i = 0; i < privilegeList.size(); i++) {
				// A name already quoted anywhere in the buffer, even as a child, is skipped, so
				// each name appears at most once in the menu.
				if(privilegeList.get(i).getParent()==null&&"ACTIVE".equals(privilegeList.get(i).getStatus())&&!sb.toString().contains("'"+privilegeList.get(i).getName()+"'")){
			    	sb.append("[null,'"+privilegeList.get(i).getName()+"','"+privilegeList.get(i).getPath()+"&ts=trxZ'"+",null,null");
			    	getChilds(sb,privilegeList,privilegeList.get(i), false);
			    	sb.append("],");					
				}
			}
			sb.append("];");
			// Every trxZ placeholder receives the same millisecond stamp, so all links in one menu
			// share one ts.
			String menu = sb.toString().replaceAll("trxZ", String.valueOf(System.currentTimeMillis()));
			log.info("MENU *********************** "+BeanUtil.dumpBean(menu));
			request.getSession().setAttribute("myMenu", menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the menu before reading it, so the result reflects the user's current roles; if the
	 * rebuild failed, the older value or null is returned.
	 */
	public static String getMenu(HttpServletRequest request, NhAppUser nhAppUser) {
		
		updateMenu(request, nhAppUser);
		
		String menu = "";
		
		menu = (String)request.getSession().getAttribute("myMenu");
		
		return menu;
	}
	
	public <T> java.util.Collection<T> arrayToCollection(T[] array) {
		// The ArrayList constructor copies the fixed-size Arrays.asList view, so the result can
		// grow.
		return new ArrayList<T>(java.util.Arrays.asList(array));
	}

	/** The console roles of a signed-in user: the directory groups (the LDAP_LIVE connection) that list the user. */
	public List objRoller(String callerPrincipal) {
		List roles = new ArrayList();
		try {
			// The LDAP_LIVE connection's driver field is used as the base DN for the user's entry;
			// escapeValue keeps a principal holding a comma or equals sign within one RDN value,
			// and any failure is printed, leaving the list empty.
			Dbconn ldap = (Dbconn) ServiceUtil.getDaoClient(null).queryById("hibernate-mwconfig.cfg.xml", "Dbconn", "LDAP_LIVE", null);
			roles.addAll(LdapUtil.getMemberGroups(ldap.getUrl(), ldap.getDriver(), ldap.getUsername(), ldap.getPassword(),
					"cn=" + Rdn.escapeValue(callerPrincipal) + "," + ldap.getDriver()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roles;
	}

	/** The console menu: the active privileges of the user's active roles, in the portal menu's form. */
	public static String getMenu(PersistanceServiceInterface psi, HttpServletRequest request, String callerPrincipal, List roles) {
		// Keyed by privilege id, so a privilege granted through several roles appears once, in the
		// order it was first met.
		Map<String, Privilege> privileges = new LinkedHashMap<String, Privilege>();
		for (Object roleId : roles) {
			Role role = (Role) psi.queryById("hibernate-mwapp-config.cfg.xml", "Role", roleId, "$INCLUDE=privileges/*");
			// Roles that are missing or not ACTIVE are skipped along with all their privileges.
			if (role != null && "ACTIVE".equals(role.getStatus())) {
				for (Privilege privilege : role.getPrivileges()) {
					if ("ACTIVE".equals(privilege.getStatus())) {
						privileges.put(privilege.getId(), privilege);
					}
				}
			}
		}
		List<Privilege> privilegeList = new ArrayList<Privilege>(privileges.values());
		// Null priorities sort last, and because the sort is stable, equal priorities keep their
		// first-seen order.
		Collections.sort(privilegeList, Comparator.comparing(Privilege::getPriority, Comparator.nullsLast(Comparator.naturalOrder())));
		StringBuffer sb = new StringBuffer("[");
		for (Privilege privilege : privilegeList) {
			// Only root privileges open a top-level entry, and getChilds nests the rest; the
			// trailing comma before ]; matches the form updateMenu writes.
			if (privilege.getParent() == null) {
				getChilds(sb, privilegeList, privilege);
				sb.append(",");
			}
		}
		sb.append("];");
		return sb.toString().replaceAll("trxZ", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Writes the privilege's own entry, then each privilege whose parent id equals its id,
	 * recursively and in sorted-list order; a privilege whose parent is not in the list never
	 * appears.
	 */
	private static void getChilds(StringBuffer sb, List<Privilege> privilegeList, Privilege privilege) {
		sb.append("[null,'" + privilege.getName() + "','" + privilege.getPath() + "&ts=trxZ',null,null");
		for (Privilege child : privilegeList) {
			if (child.getParent() != null && child.getParent().getId().equals(privilege.getId())) {
				sb.append(",");
				getChilds(sb, privilegeList, child);
			}
		}
		sb.append("]");
	}

	/**
	 * Appends the active children of privilege, matched by parent code, after an entry the caller
	 * has already opened. A child named Separator... adds ,_cmSplit only when split is false, and
	 * each real child resets split, so children Separator1, Separator2, A, Separator3 give
	 * ,_cmSplit,[..A..],_cmSplit.
	 */
	public static void getChilds(StringBuffer sb, List<NhPrivilege> privilegeList, NhPrivilege privilege, boolean split){
		try {
			for (int i = 0; i < privilegeList.size(); i++) {
				if(privilegeList.get(i).getParent()!=null&&"ACTIVE".equals(privilegeList.get(i).getStatus())&&privilegeList.get(i).getParent().getCode().equals(privilege.getCode())){
					if(privilegeList.get(i).getName().startsWith("Separator")){
						if(!split){
				    		sb.append(",_cmSplit");
				    		split=true;
						}
					}else if(!sb.toString().contains("'"+privilegeList.get(i).getName()+"'")&&"ACTIVE".equals(privilegeList.get(i).getStatus())){
				    	sb.append(",["+"null,'"+privilegeList.get(i).getName()+"','"+privilegeList.get(i).getPath()+"&ts=trxZ',null,null");
				    	// The current split is passed down, so right after a separator, a
				    	// grandchild separator at the start of the sublist is not written again.
				    	getChilds(sb,privilegeList,privilegeList.get(i), split);	
				    	sb.append("]");
				    	split=false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The console's form: the user is the one signed in. */
	public static void activityLogging(HttpServletRequest request, ServletContext sCtx, String biller, String name, String type, String desc, String fromApp, Object old, Object New){
		// The user comes from the session's login.user entry and is null when none is stored.
		activityLogging(request, sCtx, (String) request.getSession().getAttribute("login.user"), biller, name, type, desc, fromApp, old, New);
	}

	/**
	 * Synchronized on the class, so concurrent calls run one at a time. The record is stamped with
	 * the current time and the caller's remote address and sent with the old and new values to the
	 * change-log service; failures are printed and not rethrown, so the caller's action goes on.
	 */
	public synchronized static void activityLogging(HttpServletRequest request, ServletContext sCtx, String user, String biller, String name, String type, String desc, String fromApp, Object old, Object New){
		
		try {
			LogActivity logActivity = new LogActivity();
			logActivity.setBiller(biller);
			logActivity.setActivityDate(Calendar.getInstance());
			logActivity.setIp(request.getRemoteAddr());
			logActivity.setName(name);
			logActivity.setType(type);
			logActivity.setDesc(desc);
			logActivity.setFromApp(fromApp);
			logActivity.setUser(user);
			
				ChangeLogServiceInterface clsi = ServiceUtil.getChangeLogClient(sCtx);
				clsi.insert("hibernate-mwlog.cfg.xml",logActivity, old,New);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Appends " AND column IN (...)" with one unquoted dMMyy value per day from startDate through
	 * endDate; the day has no leading zero, so day 9 writes one digit where day 10 writes two. A
	 * start after the end yields an empty IN ().
	 */
	public static void generateFilterDatedMMyy(StringBuffer sb, String column, Date startDate, Date endDate){
		sb.append(" AND "+column+" IN (");
		Calendar sd = Calendar.getInstance();
		sd.setTime(startDate);
		Calendar ed = Calendar.getInstance();
		ed.setTime(endDate);
		SimpleDateFormat sdf = new SimpleDateFormat("dMMyy");
		// f marks the first value so no comma precedes it; sd keeps startDate's time of day, so an
		// endDate with an earlier clock time leaves out its own day.
		for(boolean f=true;!sd.after(ed);){
			if(f){
				f=false;
			}else{
				sb.append(",");
			}
			sb.append(sdf.format(sd.getTime()));
			sd.add(Calendar.DATE, 1);
		}
		sb.append(")");
	}
	
}
