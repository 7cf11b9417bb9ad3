/*
 * Serves the administration screens for NhPrivilege records, reading and writing them through the
 * persistence service under the "hibernate-mwapp.cfg.xml" configuration. execute turns away
 * requests with no logged-in user, then dispatches on the "action" parameter to a list, create,
 * detail, status-change or edit handler. The list handler keeps its filters and sort order in the
 * session, so paging links and later visits reuse them until a clear=true request drops them. The
 * create_ok and edit_ok handlers both fill and validate the entity through loadParameter, save
 * only when no error was added, log the change, and redirect to the list. On failure each handler
 * hands off to another one that redraws a page: create to list, create_ok to create, detail to
 * list, and update_status to detail.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhPrivilege;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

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

/**
 * Struts 1 shares one instance of an Action across requests, so per-user state here lives only in
 * the request and session, and the logger is the only field.
 */
public class EpayPrivilegeAction extends Action{

	private Logger log = Logger.getLogger(this.getClass());
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Asks browsers not to reuse a cached copy of these admin pages, which change after every
		// save.
		response.setHeader("Pragma","no-cache");
		
		// The "login.user" session attribute is the only login check; returning null after the
		// redirect tells Struts the response is already written.
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			// not logged in on current session
			// go to login.jsp
			response.sendRedirect("./login.jsp");
			return null;
		}
		log.info("ACTION :: "+action);
		// A user with no theme gets "default", stored in the session so later requests find it
		// already set.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)){
			themes="default";
			request.getSession().setAttribute("user.themes", themes);
		}

		// Matching ignores case, so "LIST" works too; a missing or unknown action falls through to
		// the list page.
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		}else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		}else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		}else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		}else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		}else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		}else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		}else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		}else {
			forward = doList(mapping, form, request, response);
		}
		
		return forward;
	}
	
	/**
	 * Removes the saved status, sort field, sort direction, list start and the id, name, type and
	 * priority filter keys, so the next doList rebuilds those values from the request or its
	 * defaults.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("nhprivilege_status");
		request.getSession().removeAttribute("nhprivilege_fieldOrder");
		request.getSession().removeAttribute("nhprivilege_orderType");
		request.getSession().removeAttribute("nhprivilege_start");
		request.getSession().removeAttribute("nhprivilege_id_filter");
		request.getSession().removeAttribute("nhprivilege_name_filter");
		request.getSession().removeAttribute("nhprivilege_type_filter");
		request.getSession().removeAttribute("nhprivilege_priority_filter");
		request.getSession().removeAttribute("start");
	}
	
	/**
	 * Builds the filtered, sorted, paged list. Each value is taken from the request first and from
	 * the session when absent, then written back to the session. Sort values fall back when null
	 * or empty, but filters fall back only when null. So a form that submits an empty name filter
	 * clears it, while a paging link that omits the parameter keeps the saved one.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
			
			// Only the exact text "true", in any case, clears the remembered list state before the
			// parameters are read.
			if (request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear")))
				clearSession(request);
			
			//SESSION STATUS
			String nhprivilege_status = request.getParameter("nhprivilege_status");
			//SESSION FIELD ORDER
			String nhprivilege_fieldOrder = request.getParameter("nhprivilege_fieldOrder");
			//SESSION ORDER TYPE
			String nhprivilege_orderType = request.getParameter("nhprivilege_orderType");
			//SESSION FILTER
			String param_nhprivilege_type_filter = request.getParameter("nhprivilege_type_filter");
			String param_nhprivilege_code_filter = request.getParameter("nhprivilege_code_filter");
			String param_nhprivilege_name_filter = request.getParameter("nhprivilege_name_filter");
			String param_nhprivilege_parent_filter = request.getParameter("nhprivilege_parent_filter");
			
			// Status comes only from the request and defaults to ACTIVE; the session copy written
			// below is not read back here.
			if (Util.isNullOrEmpty(nhprivilege_status)) {
				nhprivilege_status = "ACTIVE";
			}
			
			if (Util.isNullOrEmpty(nhprivilege_fieldOrder)){
				nhprivilege_fieldOrder = (String) request.getSession().getAttribute("nhprivilege_fieldOrder");
			}
					
					
			if (Util.isNullOrEmpty(nhprivilege_orderType)){
				nhprivilege_orderType = (String) request.getSession().getAttribute("nhprivilege_orderType");
			}
			
			if (param_nhprivilege_code_filter == null) {
				param_nhprivilege_code_filter = (String) request.getSession().getAttribute("nhprivilege_code_filter");
			}
			if (param_nhprivilege_name_filter == null) {
				param_nhprivilege_name_filter = (String) request.getSession().getAttribute("nhprivilege_name_filter");
			}
			
			if (param_nhprivilege_type_filter == null) {
				param_nhprivilege_type_filter = (String) request.getSession().getAttribute("nhprivilege_type_filter");
			}
			
			if (param_nhprivilege_parent_filter == null) {
				param_nhprivilege_parent_filter = (String) request.getSession().getAttribute("nhprivilege_parent_filter");
			}
			
			
			request.getSession().setAttribute("nhprivilege_status",(nhprivilege_status == null) ? "ACTIVE":nhprivilege_status);
			// Missing sort values are saved as empty strings. An empty field later fails the
			// pattern check, so no ORDER BY is added.
			request.getSession().setAttribute("nhprivilege_fieldOrder",(nhprivilege_fieldOrder == null) ? "":nhprivilege_fieldOrder);
			request.getSession().setAttribute("nhprivilege_orderType",(nhprivilege_orderType == null) ? "":nhprivilege_orderType);
			// Each clause appended to the buffer names a parameter such as :type, and the
			// NameValue with that same name goes into filterList, which becomes the query's
			// parameter array.
			StringBuffer nhprivilege_filterSb = new StringBuffer();
			List<NameValue> filterList = new LinkedList<NameValue>();
			NameValue filter = null;
			

			
			if (!Util.isNullOrEmpty(param_nhprivilege_type_filter) && param_nhprivilege_type_filter.length() > 0){
				filter = new NameValue();
				filter.setName("type");
				// Wrapping the trimmed text in % makes a substring match: "adm" becomes "%adm%".
				filter.setValue("%"+param_nhprivilege_type_filter.trim()+"%");
				filterList.add(filter);
				nhprivilege_filterSb.append(" AND nhprivilege.type like :type ");
			}
			
			request.getSession().setAttribute("nhprivilege_type_filter", param_nhprivilege_type_filter);
			
			if (!Util.isNullOrEmpty(param_nhprivilege_code_filter) && param_nhprivilege_code_filter.length() > 0){
				filter = new NameValue();
				filter.setName("code");
				// The code filter is upper-cased, matching loadParameter, which stores codes
				// upper-cased: typing "ab" searches "%AB%".
				filter.setValue("%"+param_nhprivilege_code_filter.trim().toUpperCase()+"%");
				filterList.add(filter);
				nhprivilege_filterSb.append(" AND nhprivilege.code like :code ");
			}
			
			request.getSession().setAttribute("nhprivilege_code_filter", param_nhprivilege_code_filter);
			
			if (!Util.isNullOrEmpty(param_nhprivilege_name_filter) && param_nhprivilege_name_filter.length() > 0){
				filter = new NameValue();
				filter.setName("name");
				filter.setValue("%"+param_nhprivilege_name_filter.trim()+"%");
				filterList.add(filter);
				nhprivilege_filterSb.append(" AND nhprivilege.name like :name ");
			}
			
			request.getSession().setAttribute("nhprivilege_name_filter", param_nhprivilege_name_filter);
			
			if (!Util.isNullOrEmpty(param_nhprivilege_parent_filter) && param_nhprivilege_parent_filter.length() > 0){
				filter = new NameValue();
				filter.setName("parent");
				filter.setValue("%"+param_nhprivilege_parent_filter.trim()+"%");
				filterList.add(filter);
				nhprivilege_filterSb.append(" AND nhprivilege.parent like :parent ");
			}
			

			
			request.getSession().setAttribute("nhprivilege_parent_filter", param_nhprivilege_parent_filter);
			
			// Status is always an exact-match condition, so the list shows rows of one status at a
			// time.
			filter = new NameValue();
			filter.setName("status");
			filter.setValue(nhprivilege_status);
			filterList.add(filter);
			nhprivilege_filterSb.append(" AND (nhprivilege.status)=:status ");

			
			ActionForward forward = null;
			String order = null;
			
			// The sort is applied only when the field holds word characters and dots and the
			// direction is asc, desc or empty, because both are pasted straight into the query.
			// For example, "nhprivilege.name" with "desc" gives "nhprivilege.name desc", and an
			// empty direction leaves the database default.
			if (nhprivilege_fieldOrder!=null && nhprivilege_orderType!=null
					&& nhprivilege_fieldOrder.matches("[\\w.]+") && nhprivilege_orderType.matches("(?i)(asc|desc)?")){
				order = nhprivilege_fieldOrder+" "+nhprivilege_orderType;
				request.getSession().setAttribute("nhprivilege_fieldOrder",nhprivilege_fieldOrder);
				request.getSession().setAttribute("nhprivilege_orderType",nhprivilege_orderType);
			}
			// The page size is fixed at 10 rows. The start offset is read only from the request,
			// and any text that doesn't parse as an integer silently becomes 0.
			int start = 0;
			int count = 10;
			try {
				try {
					start = request.getParameter("start") != null ? Integer.parseInt(request.getParameter("start")) : 0;
				}catch (Exception err){}
				
				// Copies the filters in insertion order into the array form the query call takes.
				NameValue[] filterArray = new NameValue[filterList.size()];
				for (int i=0;i < filterList.size();i++){
					filterArray[i] = filterList.get(i);
				}
				
				ServletContext ctx = getServlet().getServletContext();

					
					PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
					
					// This separate query collects the active privileges with path './', sorted by
					// name, as the parent choices the list page shows next to each row.
					String filterPrivilege = "AND nhprivilege.path = './' AND nhprivilege.status = 'ACTIVE'";
					String orderPrivilege = "nhprivilege.name ASC";
					id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml","FROM NhPrivilege nhprivilege WHERE 1=1 "+filterPrivilege+" ORDER BY "+orderPrivilege,null,0,0);
					Object[] nhprivilegeItems = nhprivilegeList.getItems();
					
					// The main query appends the collected clauses to "WHERE 1=1" so each clause
					// can start with AND, and fetches one page at start; getTotal drives the pager
					// below.
					id.co.zenlabex.service.List originArray = psiEpay.query("hibernate-mwapp.cfg.xml","FROM NhPrivilege nhprivilege WHERE 1=1 "+nhprivilege_filterSb + ( (Util.isNullOrEmpty(order)) ? "":" ORDER BY "+order),filterArray,start,count);
					// build paging
					Object[] items = originArray.getItems();
					// Both pager strings are built from the same start and total, so the page
					// links and the item-range text stay consistent.
					String paging = Pager.generatePaging(start, originArray.getTotal());
					String pagingItem = Pager.generatePagingItem(start, originArray.getTotal());
					
					
					request.setAttribute("paging", paging);
					request.setAttribute("pagingItem", pagingItem);
					request.setAttribute("nhprivilegeList",items);
					request.setAttribute("nhprivilegeListParent",nhprivilegeItems);
					request.setAttribute("nhprivilege_start",new Integer(start));
					// Puts the cursor in the code filter box when the page loads.
					request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege.nhprivilege_code_filter.focus();</script>");
					forward = mapping.findForward("list");
				}catch (Exception e) {
					log.error(e.getMessage(), e);
					response.sendRedirect("./");
					return null;
				}
				finally {
				}
			return forward;
	}
	
	/**
	 * Prepares the create form. It reuses a request-scoped "nhprivilege" when doCreateOk forwards
	 * back after validation errors, so the entered values are shown again, and it loads the parent
	 * choices. A failure falls back to the list page with the error shown.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			try {
				NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");
				if (nhprivilege == null) {
					nhprivilege = new NhPrivilege();
					request.setAttribute("nhprivilege", nhprivilege);
				}
				
				ServletContext ctx = getServlet().getServletContext();

				
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
				setParentList(request, psiEpay);
				request.setAttribute("nhprivilege",nhprivilege);
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			finally {
			}
		}
		catch (Throwable e) {
			throw e;
		}
		finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// A focus field named in the request parameter is used only if it is a single word.
			// Next comes one set as a request attribute by an earlier handler. Otherwise the
			// cursor goes to the code field.
			if (request.getParameter("nhprivilegeFocus") != null && request.getParameter("nhprivilegeFocus").matches("\\w+")){
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."+request.getParameter("nhprivilegeFocus")+".focus();</script>");
			}else if (request.getAttribute("nhprivilegeFocus") != null){
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."+(String)request.getAttribute("nhprivilegeFocus")+".focus();</script>");
			}else{
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege.code.focus();</script>");
			}
			
			
			forward = mapping.findForward("create");
		}
		return forward;
	}
	/**
	 * Saves a new privilege. After a successful save it redirects and returns null, since the
	 * response is already committed. Validation or save errors leave the filled entity in the
	 * request and return the create page through doCreate.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");
		if (nhprivilege == null) {
			nhprivilege = new NhPrivilege();
			request.setAttribute("nhprivilege", nhprivilege);
		}
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();

				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				loadParameter(request,form,nhprivilege,errors);
				
				if (errors.isEmpty()) {
					// Saving runs only when loadParameter added no error, so a rejected form never
					// reaches the database.
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml",nhprivilege,null);
					// The activity log gets the new entity and null as the old value, marking this
					// as a creation.
					Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action=create_ok","","","EPAYMENT",nhprivilege, null);
					// Redirecting with clear=true resets the list filters, so the new row isn't
					// hidden by an old search.
					response.sendRedirect("epayPrivilege.do?action=list&clear=true");
				}else{
					request.setAttribute("nhprivilege",nhprivilege);
				}
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			finally {
				
			}
		}
		catch (Throwable e) {
			throw e;
		}
		finally {
			
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping,form,request,response);
		}
		
		return forward;
	}
	
	/**
	 * Copies the form fields onto the given entity and adds one message per invalid field to
	 * errors. It never throws itself. Each value is set before it is checked, so a rejected form
	 * can be shown again with what the user typed. A missing code, name, type, path or parent
	 * parameter throws on trim, and the catch below records that as a general error.
	 */
	public void loadParameter(HttpServletRequest request,ActionForm form,NhPrivilege nhprivilege,ActionMessages errors) throws Exception{
		try{
			// Codes are trimmed and upper-cased, so " ab1 " is stored as "AB1".
			String code = request.getParameter("code").toUpperCase().trim();
			nhprivilege.setCode(code);
			if (Util.isNullOrEmpty(code)){
				errors.add("error.nhprivilege",new ActionMessage("error.nhprivilege.id"));
			}
			
			String name = request.getParameter("name").trim();
			nhprivilege.setName(name);
			if (Util.isNullOrEmpty(name)){
				errors.add("error.nhprivilege",new ActionMessage("error.nhprivilege.name"));
			}
			
			String type = request.getParameter("type").trim();
			nhprivilege.setType(type);
			if (Util.isNullOrEmpty(type)){
				// An empty type is stored as null rather than as an empty string, in addition to
				// the error.
				nhprivilege.setType(null);
				errors.add("error.nhprivilege",new ActionMessage("error.nhprivilege.type"));
			}
			
			String path = request.getParameter("path").trim();
			nhprivilege.setPath(path);
			if (Util.isNullOrEmpty(path)){
				errors.add("error.nhprivilege",new ActionMessage("error.nhprivilege.path"));
			}
			
			
			
			String parentCode = request.getParameter("parent");
			
			if (Util.isNullOrEmpty(parentCode.trim())) {
				nhprivilege.setParent(null);
			}else {
				// The parent is referenced by a new NhPrivilege that carries only the trimmed
				// code, not by a record loaded from the database.
				NhPrivilege parent = new NhPrivilege();
				parent.setCode(parentCode.trim());
				nhprivilege.setParent(parent);
			}
			
			String priorityStr = request.getParameter("priority");
			log.info("priority"+priorityStr);
			// Empty priority text becomes 0. Text that doesn't parse adds the invalid-priority
			// error, and a negative number adds the negative-priority error. Either error keeps
			// both callers from saving.
			Integer priority = Integer.MIN_VALUE;
			if (Util.isNullOrEmpty(priorityStr)) {
				priority = 0;
				nhprivilege.setPriority(0);
			}else {
				try {
					priority = new Integer(priorityStr);
					if (priority.compareTo(0)<0) {
						nhprivilege.setPriority(0);
						errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.priority.negatif"));
					}
				}catch (NumberFormatException e) {
					errors.add("error.nhprivilege", new ActionMessage("error.nhprivilege.priority.invalid"));
				}
			}
			
			nhprivilege.setPriority(priority);
			
			// Every saved privilege is marked ACTIVE here. doEditOk restores the previous status
			// afterwards, so editing doesn't reactivate a record.
			nhprivilege.setStatus("ACTIVE");
			// The modification stamp is the current time and the logged-in user from the session.
			nhprivilege.setModifiedDate(Calendar.getInstance());
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			nhprivilege.setModifiedBy(callerPrincipal);
		
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally {
		}
	}
	
	/**
	 * Shows one privilege found by the "code" parameter. If the lookup fails or returns nothing,
	 * the status call below ends in the catch, and the user is sent to the list with a general
	 * error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				NhPrivilege nhprivilege = (NhPrivilege) psiEpay.queryById("hibernate-mwapp.cfg.xml", NhPrivilege.class.getSimpleName(), request.getParameter("code"), null);
				
				
				// The status is upper-cased for the page.
				request.setAttribute("nhprivilege_status",nhprivilege.getStatus().toUpperCase());
				request.setAttribute("nhprivilege",nhprivilege);
				
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			finally {
			}
		}
		catch (Throwable e) {
			throw e;
		}
		finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping,form,request,response);
		} else {
			forward = mapping.findForward("detail");
		}
	
		return forward;
	}
	
	/**
	 * Sets a privilege's status from the "status" parameter, which defaults to ACTIVE, after
	 * checking parent and child rules. On success it redirects to the list without clear, so the
	 * user's filters stay. Errors are saved and the detail page is drawn again by doDetail, which
	 * reloads the record by the same code.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		log.info("Update status");
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				NhPrivilege nhprivilege = (NhPrivilege) psiEpay.queryById("hibernate-mwapp.cfg.xml", NhPrivilege.class.getSimpleName(), request.getParameter("code"), null);
				// The copy is taken before the status changes, so the activity log receives both
				// the before and the after state.
				NhPrivilege nhprivilegeOld =(NhPrivilege)CopyObject.deepCopy(nhprivilege);
				
				String status = request.getParameter("status");
				if (Util.isNullOrEmpty(status)){
					status="ACTIVE";
				}
				
				String filterSb ="";
				
				//A top-level privilege cannot be deactivated while it still has active children
				if (status.equals("INACTIVE") && nhprivilege.getParent()==null) {
					
					NameValue[] filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					filter.setName("code");
					filter.setValue(nhprivilege.getCode());
					filterArray[0]=filter;
					
					// Children are the active rows whose parent has this code; any match adds
					// error.activeChild.
					filterSb = " AND nhprivilege.parent = :code AND nhprivilege.status = 'ACTIVE'";
					id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhPrivilege nhprivilege WHERE 1 = 1 "+filterSb,filterArray, 0, 0);
										
					if (list.getItems()!=null && list.getItems().length>0) {
						errors.add("error.privilege", new ActionMessage("error.activeChild"));
					}
				}
				
				// A child cannot be activated while its parent is inactive. For example,
				// activating A1 whose parent A is INACTIVE finds A here and adds
				// error.inactiveParent.
				if (status.equals("ACTIVE") && nhprivilege.getParent()!=null) {
					
					NameValue[] filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					filter.setName("parentCode");
					filter.setValue(nhprivilege.getParent().getCode());
					filterArray[0]=filter;
					
					filterSb = " AND nhprivilege.code = :parentCode AND nhprivilege.status = 'INACTIVE'";
					id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhPrivilege nhprivilege WHERE 1 = 1 "+filterSb,filterArray, 0, 0);
										
					if (list.getItems()!=null && list.getItems().length>0) {
						errors.add("error.nhprivilege", new ActionMessage("error.inactiveParent"));
					}
				}
				
				if (errors.isEmpty()){
					nhprivilege.setStatus(status);
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml",nhprivilege,null);
					Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action=update_status","","","EPAYMENT",nhprivilegeOld,nhprivilege);
					response.sendRedirect("epayPrivilege.do?action=list");
				}
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			finally {
			}
		}
		catch (Throwable e) {
			throw e;
		}
		finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doDetail(mapping,form,request,response);
		}
		return forward;
	}
	/**
	 * Draws the edit page. The privilege comes from the request attribute, or is blank when none
	 * is set. The parent choices are active privileges with path './' except the one being edited,
	 * so a record is not offered as its own parent. Unlike setParentList, the choices go into the
	 * session.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();

				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
				NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");
				if (nhprivilege == null) {
					nhprivilege = new NhPrivilege();
					request.setAttribute("nhprivilege", nhprivilege);
				}
				StringBuffer filterSb = new StringBuffer();
				
				String order = "nhprivilege.name ASC";
				
				filterSb.append("AND nhprivilege.path = './' AND nhprivilege.status = 'ACTIVE' AND nhprivilege.code !='"+nhprivilege.getCode()+"' ");
				id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml",
						"FROM NhPrivilege nhprivilege WHERE 1=1 "+filterSb+" ORDER BY "+order,
						null,0,0);
				Object[] nhprivilegeItems = nhprivilegeList.getItems();
				
				request.setAttribute("nhprivilege",nhprivilege);
				request.getSession().setAttribute("nhprivilegeList",nhprivilegeItems);
				
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			finally {
			}
		}
		catch (Throwable e) {
			throw e;
		}
		finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			// Focus works as in doCreate but uses "itemFocus", and the cursor defaults to the name
			// field.
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")){
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."+request.getParameter("itemFocus")+".focus();</script>");
			}else if (request.getAttribute("itemFocus") != null){
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege."+(String)request.getAttribute("itemFocus")+".focus();</script>");
			}else{
				request.setAttribute("focus","<script language='javascript'>document.forms.nhprivilege.name.focus();</script>");
			}
			
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	
	/** The parents that the create and edit pages offer: the active privileges whose path is ./ */
	private void setParentList(HttpServletRequest request, PersistanceServiceInterface psiEpay) {
		String filter = "AND nhprivilege.path = './' AND nhprivilege.status = 'ACTIVE'";
		String order = "nhprivilege.name ASC";
		id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml","FROM NhPrivilege nhprivilege WHERE 1=1 "+filter+" ORDER BY "+order,null,0,0);
		Object[] nhprivilegeItems = nhprivilegeList.getItems();
		// The list is request-scoped, so every request that draws the create or edit page has to
		// load it again.
		request.setAttribute("nhprivilegeList",nhprivilegeItems);
	}

	/**
	 * Loads the privilege named by "codeSearch" into the edit page, always returning the edit
	 * forward. An empty search, a missing record or any exception adds an error. The parent
	 * choices are loaded only when the lookup ran.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionMessages errors = new ActionMessages();
		NhPrivilege nhprivilege = (NhPrivilege) request.getAttribute("nhprivilege");
		if (nhprivilege == null) {
			nhprivilege = new NhPrivilege();
			request.setAttribute("nhprivilege",nhprivilege);
		}
		String codeSearch = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		try{
			codeSearch = request.getParameter("codeSearch").trim();
			if (Util.isNullOrEmpty(codeSearch)){
				errors.add("error.nhprivilege",new ActionMessage("error.nhprivilege.codeSearch"));
			}
			if (errors.isEmpty()){
				try{
					nhprivilege = (NhPrivilege) psiEpay.queryById("hibernate-mwapp.cfg.xml", NhPrivilege.class.getSimpleName(), codeSearch, null);
				}catch (Exception e){
					// Lookup failures are rethrown unchecked so the outer catch records them as a
					// general error.
					throw new RuntimeException(e.getMessage(), e);
				}
				if (nhprivilege == null){
					errors.add("error.general", new ActionMessage("error.nhprivilege.notExist"));
				}
				
				request.setAttribute("nhprivilege",nhprivilege);
				setParentList(request, psiEpay);
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally {
		}
		// After any error the page gets a blank privilege, so the form never shows a half-loaded
		// record.
		if (!errors.isEmpty()){
			saveErrors(request, errors);
			nhprivilege = new NhPrivilege();
			request.setAttribute("nhprivilege",nhprivilege);
		}
		return mapping.findForward("edit");
	}
	
	/**
	 * Saves changes to the record found by the "code" parameter. If no record is found, it
	 * redirects to the edit page. On success it saves, logs the old and new states, and redirects
	 * to the list with its filters cleared. Validation errors or exceptions return the edit page
	 * with the messages and the entered values.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			try {
				
				ServletContext ctx = getServlet().getServletContext();

				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				NhPrivilege nhprivilege = (NhPrivilege) psiEpay.queryById("hibernate-mwapp.cfg.xml", NhPrivilege.class.getSimpleName(), request.getParameter("code"), null);
				if(nhprivilege==null){
					response.sendRedirect("epayPrivilege.do?action=edit");
					return null;
				}
				// loadParameter changes the loaded entity in place, so the deep copy is the only
				// record of the values before the edit.
				NhPrivilege privilegerOld = (NhPrivilege)CopyObject.deepCopy(nhprivilege);
				loadParameter(request,form,nhprivilege,errors);
				// Puts back the status that loadParameter forced to ACTIVE, so an edit never
				// changes whether the record is active.
				nhprivilege.setStatus(privilegerOld.getStatus());
				String filterSb = "";
				
				if (errors.isEmpty()) {
					
					
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml",nhprivilege,null);
					request.setAttribute("nhprivilege",nhprivilege);
					Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action=edit_ok","","","EPAYMENT",privilegerOld,nhprivilege);
					response.sendRedirect("epayPrivilege.do?action=list&clear=true");
					return null;
				}else{
					
					String order = "nhprivilege.name ASC";
					// When redrawing after errors, the parent choices here are the active
					// privileges with no parent, not the path './' rule used by the other
					// handlers.
					filterSb = "AND nhprivilege.parent is null AND nhprivilege.status = 'ACTIVE'";
					id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml",
							"FROM NhPrivilege nhprivilege WHERE 1=1 "+filterSb+" ORDER BY "+order,
							null,0,0);
					
					Object[] nhprivilegeItems = nhprivilegeList.getItems();
					
					request.setAttribute("nhprivilegeList",nhprivilegeItems);
					request.setAttribute("nhprivilege",nhprivilege);
				}
			}catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			finally {
			}
		}
		catch (Throwable e) {
			throw e;
		}
		finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}
}
