/*
 * Struts action that shows a logged-in user a paged list of payment log rows. It reads them over
 * JDBC from an AS400 table, filtered by an optional log date and the user's biller code. execute
 * checks the login and the end-of-day status, then either forwards to an EOD notice or hands over
 * to doList. doList records its running thread per session in a shared static map, builds and runs
 * the row and count queries on a data-source connection, and keeps one page of rows as maps. It
 * puts those rows and the paging markup on the request for the "list" forward.
 */
package id.co.zenlabex.basic.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class PycLogAction extends Action{
	 protected Log log = LogFactory.getLog(getClass());
	 /**
	  * Maps "doList:" plus a session id to the thread running doList for that session; it is
	  * shared by all requests, so every read and write is done while synchronized on the map
	  * itself.
	  */
	 static Map<String,Thread> inproc = new LinkedHashMap<String, Thread>();
		static SecretKey cryptKey= null;
	 
	/**
	 * Entry point for every request: it redirects to the login page when the session has no
	 * "login.user", sets a default theme, then routes by EOD status before looking at the action
	 * parameter.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		
		NhAppUser appUser = (NhAppUser) request.getSession().getAttribute("login.user");
		if(appUser == null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes");
		if(Util.isNullOrEmpty(themes)){
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		// eodStatus keeps 0 when the EodConfig query returns null; the error message added then
		// lives only in this method's local errors.
		int eodStatus = 0;
		id.co.zenlabex.service.List eodList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0, 0);
		
		if(eodList!=null){
			EodConfig eodConfig = (EodConfig) eodList.getItems(0);
			eodStatus = eodConfig.getEodStatus();
		}else{
			errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
		}
				
		// An EOD run in progress takes precedence over any action; "list" and every other action
		// value both end in doList.
		if(eodStatus == Constant.EOD_STATUS_START){
			forward = mapping.findForward("eod_notification");
		}else if("list".equalsIgnoreCase(action)){
			forward = doList(mapping, form, request, response);
		}else{
			forward = doList(mapping, form, request, response);
		}
		return forward;
		
	}
	
	/**
	 * Removes only the "report_" prefixed attributes, so the pycLog_fieldOrder, pycLog_orderType
	 * and logDate_filter session values read by doList survive a clear request.
	 */
	public void clearSession(HttpServletRequest request) throws Exception{
		request.getSession().removeAttribute("report_status");
		request.getSession().removeAttribute("report_fieldOrder");
		request.getSession().removeAttribute("report_orderType");
		request.getSession().removeAttribute("report_code_filter");
		request.getSession().removeAttribute("report_report_filter");
	}
	
	@SuppressWarnings("unchecked")
	private ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Clearing happens only for clear=true, compared case-insensitively.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
			clearSession(request);
		}
		Connection connection = null;
		ActionMessages errors = new ActionMessages();
		
		// One key per HTTP session, so concurrent list requests from different sessions never
		// interrupt each other.
		String ipc = "doList:"+request.getSession().getId();
		
		// interrupt an earlier request of the same session that is still running
		synchronized(inproc){
			Thread t= (Thread) inproc.get(ipc);
			if(t!=null){
				log.warn("Multiple request");
				t.interrupt();
			}
			inproc.put(ipc, Thread.currentThread());
		}
		try{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			
			// Checked again because doList reads the biller from this user to build the filter.
			NhAppUser appUser = (NhAppUser) request.getSession().getAttribute("login.user");
			if(appUser == null){
				response.sendRedirect("./login.jsp");
				return null;
			}
			
			String pycLog_fieldOrder =  request.getParameter("pycLog_fieldOrder");
			String pycLog_orderType =  request.getParameter("pycLog_orderType");
			
			// A non-empty request parameter wins; otherwise the value remembered in the session is
			// used.
			if(Util.isNullOrEmpty(pycLog_fieldOrder)){
				pycLog_fieldOrder = (String) request.getSession().getAttribute("pycLog_fieldOrder");
			}
			if(Util.isNullOrEmpty(pycLog_orderType)){
				pycLog_orderType = (String) request.getSession().getAttribute("pycLog_orderType");
			}
			
			// Stored back with null turned into "", so a later fallback yields "" and the pattern
			// check below then drops sorting.
			request.getSession().setAttribute("pycLog_fieldOrder", pycLog_fieldOrder==null?"":pycLog_fieldOrder);
			request.getSession().setAttribute("pycLog_orderType", pycLog_orderType==null?"":pycLog_orderType);
			
			StringBuffer log_filterSb = new StringBuffer();
			java.util.List<NameValue> filterList = new LinkedList<NameValue>();
			String param_logDate_filter = request.getParameter("logDate_filter");
			// A date given only in the session is used when the request has none.
			if(Util.isNullOrEmpty(param_logDate_filter)){
				param_logDate_filter = (String) request.getSession().getAttribute("logDate_filter");
			}
			String logDate = null;
			// The dd/MM/yyyy input is rewritten as a seven-digit year plus day-of-year value, so
			// the 36th day of a year ends in "036". Text that does not parse throws ParseException
			// out of doList.
			if(!Util.isNullOrEmpty(param_logDate_filter)){
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				Date date = sdf.parse(param_logDate_filter); 
				SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
				logDate=format.format(date);
				log_filterSb.append(" AND LOGDT7 = " + logDate);
			}
			
			// Always appended, so every query is limited to the logged-in user's biller code.
			log_filterSb.append(" AND uncode = " + appUser.getBiller().getCode());
						
			String order = null;
			// ORDER BY cannot be bound as a parameter, so only plain column names and ASC/DESC are accepted
			if(pycLog_fieldOrder!=null && pycLog_orderType!=null
					&& pycLog_fieldOrder.matches("[\\w.]+") && pycLog_orderType.matches("(?i)(asc|desc)?")){
				order = pycLog_fieldOrder+" "+pycLog_orderType;
				request.getSession().setAttribute("pycLog_fieldOrder", pycLog_fieldOrder);
				request.getSession().setAttribute("pycLog_orderType", pycLog_orderType);
			}
			
			// The page size is fixed at 10 rows; only the offset comes from the request.
			int start = 0;
			int count = 10;
			
			try{
			try{
				// A start value that is not a number is ignored, and the page begins at 0.
				if(request.getParameter("start")!=null)
					start = Integer.parseInt(request.getParameter("start"));
			}catch(Exception e){}
					
			NameValue filter[] = new NameValue[filterList.size()];
			for(int i = 0; i < filterList.size(); i++)
				filter[i] = filterList.get(i);
			
			Connection conn = null;
			PreparedStatement ps = null;
			PreparedStatement psCount = null;
			ResultSet rs = null;
			ResultSet rsCount = null;
			
			
			try{
				
				System.out.println("starting...");
				String as400Schema="";
				
				try {
					// With no setting or a failed lookup the schema part is empty, so the table is
					// BWDAT.pyclog; otherwise the value goes between "BW" and "DAT".
					AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA", null);
					if (appSetting!=null)
						as400Schema=appSetting.getSettingValue();
				}catch(Exception e){
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				// Opens a connection from the JNDI data source; a failure there becomes a
				// RuntimeException that ends in the redirect below.
				conn=initialAS400Connection(connection, psi);
			
				String query = "Select * FROM BW"+as400Schema+"DAT.pyclog AS pyclog WHERE 1=1 " + log_filterSb.toString() + (Util.isNullOrEmpty(order)?"":" ORDER BY "+order);
				System.out.println("sql :: "+query);
				long ts = System.currentTimeMillis();
				System.out.println("start query as400");
				ps = conn.prepareStatement(query);
				rs = ps.executeQuery();
				System.out.println("finish query as400 :: "+(System.currentTimeMillis() - ts));
			 
				String uncode, csidno, unpytp, logerr, logdet, logdes, logdt8, logdt7, logtim, loguid,
				logpgm, datfmt;
				java.util.List list = new LinkedList();
				int xx=1;
				java.util.List pycLogList = new LinkedList();
				// Columns are read by position 1 to 12, so their names in the map depend on the
				// table's column order.
				while(rs.next()){
					Map pycMap = new HashMap();
					// Only rows whose 1-based position xx lies in (start, start+count] are copied,
					// so with start=0 and count=10 rows 1..10 are kept and with start=10 rows
					// 11..20; every earlier row is still fetched and skipped.
					if (xx>start && xx<=(start+count)){
						uncode = rs.getString(1);
						csidno = rs.getString(2);
						unpytp =  rs.getString(3);
						logerr =  rs.getString(4);
						logdet =  rs.getString(5);
						logdes =  rs.getString(6);
						logdt8 =  rs.getString(7);
						logdt7 =  rs.getString(8);
						logtim =  rs.getString(9);
						loguid =  rs.getString(10);
						logpgm =  rs.getString(11);
						datfmt=  rs.getString(12);
						
						pycMap.put("uncode", uncode);
						pycMap.put("csidno", csidno);
						pycMap.put("unpytp", unpytp);
						pycMap.put("logerr", logerr);
						pycMap.put("logdet", logdet);
						pycMap.put("logdes", logdes);
						pycMap.put("logdt8", logdt8);
						pycMap.put("logdt7", logdt7);
						pycMap.put("logtim", logtim);
						pycMap.put("loguid", loguid);
						pycMap.put("logpgm", logpgm);
						pycMap.put("datfmt", datfmt);
						
						pycLogList.add(pycMap);
					}else if(xx<=(start+count)){
						xx++;
						continue;
					}else{
						break;
					}
					if(log.isDebugEnabled())
						log.info("list.size() ::" + list.size());
					xx++;
				}
				

				int total = 0;
				// Uses the same filter as the row query, so total counts all matching rows across
				// pages.
				String queryCount = "Select Count(*) FROM BW"+as400Schema+"DAT.pyclog AS pyclog WHERE 1=1 " + log_filterSb.toString() + (Util.isNullOrEmpty(order)?"":" ORDER BY "+order);
				if (queryCount!=null){
					// COUNT(*) is run without the ORDER BY part, cut at its last occurrence.
					if (queryCount.lastIndexOf("ORDER BY ")>0){
						String querySubs = queryCount.substring(0,queryCount.lastIndexOf("ORDER BY "));
						log.info(querySubs);
						psCount = conn.prepareStatement(querySubs);
						rsCount = psCount.executeQuery();
						while(rsCount.next()){
							total = rsCount.getInt(1);
						}
					}else{
						log.info(queryCount);
						psCount = conn.prepareStatement(queryCount);
						rsCount = psCount.executeQuery();
						while(rsCount.next()){
							total = rsCount.getInt(1);
						}
					}
				}
				// Pager builds the page links from the current offset and the total count.
				String paging = Pager.generatePaging(start, total);
				String pagingItem = Pager.generatePagingItem(start, total);
				request.setAttribute("paging", paging);
				request.setAttribute("pagingItem", pagingItem);
				
				request.setAttribute("pycLogList", pycLogList);
				// The offset is handed back so the page view can tell which slice is shown.
				request.setAttribute("pycLog_start", new Integer(start));
				
			}catch(Exception e) {
				log.error(e.getMessage(), e);
					throw new RuntimeException(e.getMessage(), e);
				}finally {
					if(rs!=null)try{rs.close();}catch(Exception e){log.error(e.getMessage(),e);}
					if(rsCount!=null)try{rsCount.close();}catch(Exception e){log.error(e.getMessage(),e);}
					if(ps!=null)try{ps.close();}catch(Exception e){log.error(e.getMessage(),e);}
					if(psCount!=null)try{psCount.close();}catch(Exception e){log.error(e.getMessage(),e);}
					if(conn!=null)try{conn.close();}catch(Exception e){log.error(e.getMessage(),e);}
					if(connection!=null)try{connection.close();}catch(Exception e){log.error(e.getMessage(),e);}
					
				}
			} catch(Exception e){
				log.error(e.getMessage(),e);
				response.sendRedirect("./");
				return null;
			}
		}finally{
			// Runs on every exit path, including the early login redirect, and drops this
			// session's entry from the shared map.
			synchronized(inproc){
				inproc.remove(ipc);
			}
		}
		return mapping.findForward("list");
	}

	
	/**
	 * Looks up the "jdbc/as400/btn_ds" data source through JNDI and returns a new connection from
	 * it, replacing the conn argument. Lookup or connect errors are logged and thrown again as
	 * RuntimeException.
	 */
	private Connection initialAS400Connection(Connection conn, PersistanceServiceInterface psi){
		try
		{
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup("jdbc/as400/btn_ds");
			conn = ds.getConnection();
			log.info("connected");
			return conn;
		} catch(Exception ex) {
			log.error(ex.getMessage(),ex);
			throw new RuntimeException(ex.getMessage(),ex);
		}
	}
}
