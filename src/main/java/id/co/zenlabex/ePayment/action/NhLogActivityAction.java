/*
 * Serves a paged, filtered and sorted list of activity-log records and the detail view of one
 * record, for sessions that carry a "login.user" attribute. execute checks that attribute, then
 * dispatches on the "action" parameter to doDetail or doList. doList keeps the filters, sort order
 * and page start in session attributes, so a request that omits those parameters reuses the
 * previous ones; clearSession drops them when clear=true is sent. doDetail falls back to doList,
 * with a saved error message, when loading the record throws.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.log.LogActivity;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class NhLogActivityAction extends Action {

	private Logger log = Logger.getLogger(getClass());

	public ActionForward execute(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception 
	{

		ActionForward forward = null;
		String action = request.getParameter("action");
		log.info("action " + action);
		// Without a logged-in user the response is already a redirect to the login page, so a null
		// forward is returned and Struts does no further forwarding.
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if(callerPrincipal==null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		// Any other or missing action value leaves the forward null.
		if("detail".equalsIgnoreCase(action)){
			forward = doDetail(mapping, form, request, response);
		}
		else if("list".equalsIgnoreCase(action)){
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	private ActionForward doDetail(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception 
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		   
		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		    // The id parameter is parsed with Long.parseLong, so a missing or non-numeric id
		    // throws here and is turned into an error message by the catch below. The record is
		    // read through the "hibernate-mwlog.cfg.xml" configuration.
		    LogActivity nhLogActivity = (LogActivity)psi.queryById("hibernate-mwlog.cfg.xml", "LogActivity", Long.parseLong(request.getParameter("id")), null);
		    
		    
		    // Each of before and after becomes a String with new String, or an empty string when
		    // null, so the page always receives a string for both attributes.
		    request.setAttribute("nhlogActivityBefore", (nhLogActivity.getBefore()==null)?"":new String(nhLogActivity.getBefore()));
		    request.setAttribute("nhlogActivityAfter", (nhLogActivity.getAfter()==null)?"":new String(nhLogActivity.getAfter()));
		    
		    if(log.isDebugEnabled()){
		    	log.info("before " +new String(nhLogActivity.getBefore()));
			    log.info("after " + new String(nhLogActivity.getAfter()));
		    }
		    
		    // The whole entity is also exposed, for the fields other than before and after.
		    request.setAttribute("nhlogActivity", nhLogActivity);
			
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// On failure the list page is shown with the saved errors, built from this request's list
		// parameters and the session state.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}else{
			forward = mapping.findForward("detail");
		}
		return forward;
	}

	private ActionForward doList(
			ActionMapping mapping, 
			ActionForm form, 
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception 
	{
		// Clearing happens before any parameters are read, so the session fallbacks below find
		// nothing and the defaults apply.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
			clearSession(request);
		}

		String nhLogActivity_fieldOrder = request.getParameter("nhLogActivity_fieldOrder");
		String nhLogActivity_orderType = request.getParameter("nhLogActivity_orderType");
		String param_nhLogActivity_user_filter = request.getParameter("nhLogActivity_user_filter");
		String param_nhLogActivity_activityDate_filter = request.getParameter("nhLogActivity_activityDate_filter");
		String param_nhLogActivity_ip_filter = request.getParameter("nhLogActivity_ip_filter");
		String param_nhLogActivity_biller_filter = request.getParameter("nhLogActivity_biller_filter");
		String param_nhLogActivity_name_filter = request.getParameter("nhLogActivity_name_filter");

		// Sort parameters fall back to the session when null or empty, but filters fall back only
		// when the parameter is absent. A submitted empty filter field is therefore kept as empty,
		// applies no condition and is saved back, which clears that filter for later requests.
		if(Util.isNullOrEmpty(nhLogActivity_fieldOrder)){
			nhLogActivity_fieldOrder = (String)request.getSession().getAttribute("nhLogActivity_fieldOrder");
		}
		if(Util.isNullOrEmpty(nhLogActivity_orderType)){
			nhLogActivity_orderType = (String)request.getSession().getAttribute("nhLogActivity_orderType");
		}
		if(param_nhLogActivity_user_filter==null){
			param_nhLogActivity_user_filter = (String)request.getSession().getAttribute("nhLogActivity_user_filter");
		}
		if(param_nhLogActivity_activityDate_filter==null){
			param_nhLogActivity_activityDate_filter = (String)request.getSession().getAttribute("nhLogActivity_activityDate_filter");
		}
		if(param_nhLogActivity_ip_filter==null){
			param_nhLogActivity_ip_filter = (String)request.getSession().getAttribute("nhLogActivity_ip_filter");
		}
		if(param_nhLogActivity_biller_filter==null){
			param_nhLogActivity_biller_filter = (String)request.getSession().getAttribute("nhLogActivity_biller_filter");
		}
		if(param_nhLogActivity_name_filter==null){
			param_nhLogActivity_name_filter = (String)request.getSession().getAttribute("nhLogActivity_name_filter");
		}

		// With nothing in the request or the session, rows come in descending id order.
		if(Util.isNullOrEmpty(nhLogActivity_fieldOrder)){
			nhLogActivity_fieldOrder = "nhLogActivity.id";
		}
		if(Util.isNullOrEmpty(nhLogActivity_orderType)){
			nhLogActivity_orderType = "desc";
		}
		// only plain property paths and a sort direction may reach the ORDER BY clause
		if(!nhLogActivity_fieldOrder.matches("[A-Za-z0-9_.]+")){
			nhLogActivity_fieldOrder = "nhLogActivity.id";
		}
		// The direction check ignores case, so "ASC" is kept as sent.
		if(!"asc".equalsIgnoreCase(nhLogActivity_orderType) && !"desc".equalsIgnoreCase(nhLogActivity_orderType)){
			nhLogActivity_orderType = "desc";
		}

		// The buffer collects HQL conditions, each beginning with " AND ", for appending after
		// "WHERE 1=1". filterList holds the values for the named parameters :user, :ip, :biller
		// and :name that those conditions use.
		StringBuffer nhLogActivity_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		if(!Util.isNullOrEmpty(param_nhLogActivity_user_filter)){
			if(param_nhLogActivity_user_filter.length()>0){
				filter = new NameValue();
				filter.setName("user");
				// The value is trimmed and wrapped in % for a substring match. For example " adm "
				// becomes "%adm%", matching any user containing "adm". The untrimmed value is what
				// goes to the session.
				filter.setValue("%"+param_nhLogActivity_user_filter.trim()+"%");
				filterList.add(filter);
				nhLogActivity_filterSb.append(" AND nhLogActivity.user like :user ");
			}
		}
		// The value is stored even when empty or null. Under the servlet API, setting null removes
		// the attribute.
		request.getSession().setAttribute("nhLogActivity_user_filter",param_nhLogActivity_user_filter);

		if(!Util.isNullOrEmpty(param_nhLogActivity_activityDate_filter)){
			log.info("param_nhLogActivity_activityDate_filter " + param_nhLogActivity_activityDate_filter);
			if(param_nhLogActivity_activityDate_filter.length()>0){

				Calendar param_nhLogActivity_activityDate_filter_cal = Calendar.getInstance();
				// The filter is expected as dd/MM/yyyy, and a value that does not parse is logged
				// and no date filter is applied. The string is rebuilt without zero padding. For example, "05/03/2024"
				// becomes "2024-3-5".
				try {
				param_nhLogActivity_activityDate_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(param_nhLogActivity_activityDate_filter));
				String param_nhLogActivity_activityDate_filter_cal_val = param_nhLogActivity_activityDate_filter_cal.get(Calendar.YEAR) + "-" + (param_nhLogActivity_activityDate_filter_cal.get(Calendar.MONTH) + 1) + "-" + param_nhLogActivity_activityDate_filter_cal.get(Calendar.DATE);

				// The two bounds cover the whole chosen day, from midnight through the last
				// microsecond.
				nhLogActivity_filterSb.append(" AND nhLogActivity.activityDate >= '"+param_nhLogActivity_activityDate_filter_cal_val+" 00:00:00.000000'");
				nhLogActivity_filterSb.append(" AND nhLogActivity.activityDate <= '"+param_nhLogActivity_activityDate_filter_cal_val+" 23:59:59.999999'");
				} catch (ParseException e) {
					log.warn("invalid activity date filter " + param_nhLogActivity_activityDate_filter, e);
				}
			}         
		}
		// The raw string is saved even if it failed to parse. It is then parsed again, and logged
		// again, on each later request until it is changed.
		request.getSession().setAttribute("nhLogActivity_activityDate_filter",param_nhLogActivity_activityDate_filter);

		if(!Util.isNullOrEmpty(param_nhLogActivity_ip_filter)){
			if(param_nhLogActivity_ip_filter.length()>0){
				filter = new NameValue();
				filter.setName("ip");
				filter.setValue("%"+param_nhLogActivity_ip_filter.trim()+"%");
				filterList.add(filter);
				// Uses the same trimmed %value% substring match as the user filter, bound to :ip.
				// The biller and name filters below follow the same pattern.
				nhLogActivity_filterSb.append(" AND nhLogActivity.ip like :ip ");
			}
		}
		request.getSession().setAttribute("nhLogActivity_ip_filter",param_nhLogActivity_ip_filter);

		if(!Util.isNullOrEmpty(param_nhLogActivity_biller_filter)){
			if(param_nhLogActivity_biller_filter.length()>0){
				filter = new NameValue();
				filter.setName("biller");
				filter.setValue("%"+param_nhLogActivity_biller_filter.trim()+"%");
				filterList.add(filter);
				nhLogActivity_filterSb.append(" AND nhLogActivity.biller like :biller ");
			}
		}
		request.getSession().setAttribute("nhLogActivity_biller_filter",param_nhLogActivity_biller_filter);

		if(!Util.isNullOrEmpty(param_nhLogActivity_name_filter)){
			if(param_nhLogActivity_name_filter.length()>0){
				filter = new NameValue();
				filter.setName("name");
				filter.setValue("%"+param_nhLogActivity_name_filter.trim()+"%");
				filterList.add(filter);
				nhLogActivity_filterSb.append(" AND nhLogActivity.name like :name ");
			}
		}
		request.getSession().setAttribute("nhLogActivity_name_filter",param_nhLogActivity_name_filter);

		ActionForward forward = null;
		String order = null;
		// Both values are always non-null by this point because of the defaults above. The order
		// is only saved to the session here, and only for a plain field name and asc or desc.
		if(nhLogActivity_fieldOrder!=null && nhLogActivity_orderType!=null
				&& nhLogActivity_fieldOrder.matches("[\\w.]+") && nhLogActivity_orderType.matches("(?i)(asc|desc)?")){
			// Produces a clause such as "nhLogActivity.id desc", which the query appends after
			// ORDER BY.
			order = nhLogActivity_fieldOrder + " " + nhLogActivity_orderType;
			request.getSession().setAttribute("nhLogActivity_fieldOrder",nhLogActivity_fieldOrder);
			request.getSession().setAttribute("nhLogActivity_orderType",nhLogActivity_orderType);
		}

		int start = 0;
		// Pages hold a fixed 10 rows, and start is the offset of the first row.
		int count = 10;
		try{
			try {
				String startStr = request.getParameter("start");
				if(startStr==null){ 
					// Without a start parameter, the last start stored in the session is reused,
					// so returning to the list keeps the page.
					startStr=(String) request.getSession().getAttribute("start");
				}
				if(startStr!=null){
					// A non-numeric start throws here, before the session is updated. The empty
					// catch then leaves start at 0 for this request, while the previously stored
					// value stays in the session.
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr == null) ? "0" : startStr);
			} catch (Exception e) { /*IGNORE */ }

			// The filter list is copied into an array for the query call. The filter values keep
			// the same order in which their conditions were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for(int i=0;i<filterList.size();i++){
				filterArray[i]=filterList.get(i);	
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			// "WHERE 1=1" lets every collected condition begin with AND. ORDER BY is added only
			// when order was set, and the query returns the rows for the given start offset and
			// count.
			id.co.zenlabex.service.List list = psi.query("hibernate-mwlog.cfg.xml",
					"FROM LogActivity nhLogActivity WHERE 1=1 " + nhLogActivity_filterSb + ((Util.isNullOrEmpty(order)) ? "" : (" ORDER BY " + order)), 
					filterArray,
					start,
					count);
			Object[] items = list.getItems();
			// Paging markup is built from the start offset and the total match count, not from the
			// size of the returned page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("nhLogActivities", items);
			request.setAttribute("nhLogActivity_start", new Integer(start));
			// The script puts the cursor in the user filter field when the list page loads.
			request.setAttribute("focus", "<script language='javascript'>document.forms.nhLogActivity.nhLogActivity_user_filter.focus();</script>");

			forward = mapping.findForward("list");

		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	/**
	 * Removes the session keys that hold the sort, filter and paging state.
	 */
	public void clearSession(HttpServletRequest request) throws Exception{
		request.getSession().removeAttribute("nhLogActivity_fieldOrder");
		request.getSession().removeAttribute("nhLogActivity_orderType");
		request.getSession().removeAttribute("nhLogActivity_start");
		request.getSession().removeAttribute("nhLogActivity_user_filter");
		request.getSession().removeAttribute("nhLogActivity_activityDate_filter");
		request.getSession().removeAttribute("nhLogActivity_ip_filter");
		request.getSession().removeAttribute("nhLogActivity_biller_filter");
		request.getSession().removeAttribute("nhLogActivity_name_filter");
		request.getSession().removeAttribute("start");
	}
}
