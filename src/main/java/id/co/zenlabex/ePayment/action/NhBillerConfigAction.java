/*
 * Serves the web screens for biller connection configurations (NhBillerConfig records). It covers
 * a paged and filtered list, a status-filtered monitoring list, create, detail, status change and
 * edit, plus small plain-text or JSON biller lookups used by form fields. execute checks for a
 * logged-in user in the session and picks a handler from the "action" parameter. It returns that
 * handler's Struts forward, or null when the handler has already redirected or written the
 * response itself. List filters and sort order persist in session attributes prefixed
 * nhBillerConfig_, so paging and returning to a screen reuse them. Create and edit both fill the
 * entity through loadParameter, save it through the persistence client taken from the servlet
 * context, record an activity log entry and redirect to a cleared list.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerConfig;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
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
 * Keeps no request data in fields, only a logger, because Struts shares one action instance across
 * all requests; every handler passes state through the request, response and session instead.
 */
public class NhBillerConfigAction extends Action {

	private Logger log = Logger.getLogger(this.getClass());

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		// A missing action parameter is null, and equalsIgnoreCase returns false for null, so the
		// dispatch below falls through to the default list.
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		// The "login.user" session attribute is the only login check; without it the user is sent
		// to the login page and null is returned so Struts performs no forward on top of the
		// redirect.
		String callerPrincipal = (String) (request.getSession().getAttribute("login.user"));

		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		log.info("Action :: " + action);

		// Pages read "user.themes", so a session without one gets "default" stored once and reused
		// by later requests.
		String themes = (String) request.getSession().getAttribute("user.themes");

		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		if ("list".equalsIgnoreCase(action)) {     
			forward = doList(mapping, form, request, response);
		} 
		else if ("list_monitoring".equalsIgnoreCase(action)){
			forward = this.doListMonitoring(mapping, form, request, response);
		}
		else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} 
		else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} 
		else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} 
		else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} 
		else if ("edit".equalsIgnoreCase(action)) {
			forward = this.doEdit(mapping, form, request, response);
		}
		else if ("edit_search".equalsIgnoreCase(action)) {
			forward = this.doEditSearch(mapping, form, request, response);
		}
		else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = this.doEditOk(mapping, form, request, response);
		}
		else if ("loadBillerCodeAndName".equalsIgnoreCase(action)) {
			// Writes its JSON straight to the response, so forward stays null here.
			this.doLoadBillerCodeAndName(mapping, form, request, response);
		}
		else if ("detail_logAc".equalsIgnoreCase(action)) {
			// Jumps to the activity log list with this biller name as its biller filter; forward
			// stays null because the redirect is the whole response.
			String name = request.getParameter("name");
			response.sendRedirect("nhLogActivity.do?action=list&nhLogActivity_biller_filter="+name);
			
		}
		else {
			// Any unknown action value, as well as a missing one, shows the default list.
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Removes the saved status, sort, paging and filter attributes so the next list request starts
	 * unfiltered, unsorted and on the first page. The list handlers call it when the request has
	 * clear=true, before they read any session fallbacks.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("nhBillerConfig_status");
		request.getSession().removeAttribute("nhBillerConfig_fieldOrder");
		request.getSession().removeAttribute("nhBillerConfig_orderType");
		request.getSession().removeAttribute("nhBillerConfig_start");

		request.getSession().removeAttribute("nhBillerConfig_id_filter");
		request.getSession().removeAttribute("nhBillerConfig_name_filter");
		request.getSession().removeAttribute("nhBillerConfig_dbms_filter");
		request.getSession().removeAttribute("nhBillerConfig_billerType_filter");
	}

	/**
	 * Returns the ORDER BY text, or null when either part fails its check; callers then run the
	 * query unsorted. The field must start with a letter or underscore and go on with letters,
	 * digits, underscores or dots. The direction must be empty, ASC or DESC in any letter case.
	 * Examples: ("nhBillerConfig.name","desc") gives "nhBillerConfig.name desc", ("name","") gives
	 * "name ", and ("1name","ASC") or ("","") give null.
	 */
	private String safeOrder(String fieldOrder, String orderType) {
		if (!fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			return null;
		}
		if (orderType.length() > 0 && !"ASC".equalsIgnoreCase(orderType) && !"DESC".equalsIgnoreCase(orderType)) {
			return null;
		}
		return fieldOrder + " " + orderType;
	}

	/**
	 * Shows configurations ten per page, filtered by substrings of id, name and dbms. Each value
	 * comes from the request or else from the session, and is written back to the session so
	 * paging links keep it. If the query fails, the error is logged and the user is redirected to
	 * the application root.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		// Clearing comes first so the session fallbacks read below find nothing.
		if (request.getParameter("clear") != null&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			this.clearSession(request);
		}

		String nhBillerConfig_fieldOrder = null;
		String nhBillerConfig_orderType = null;
		String param_nhBillerConfig_id_filter = null;
		String param_nhBillerConfig_name_filter = null;
		String param_nhBillerConfig_dbms_filter = null;

		nhBillerConfig_fieldOrder = request.getParameter("nhBillerConfig_fieldOrder");
		nhBillerConfig_orderType = request.getParameter("nhBillerConfig_orderType");

		param_nhBillerConfig_id_filter = request.getParameter("nhBillerConfig_id_filter");
		param_nhBillerConfig_name_filter = request.getParameter("nhBillerConfig_name_filter");
		param_nhBillerConfig_dbms_filter = request.getParameter("nhBillerConfig_dbms_filter");

		// The sort settings fall back to the session when the parameter is missing or empty.
		if (Util.isNullOrEmpty(nhBillerConfig_fieldOrder)) {
			nhBillerConfig_fieldOrder = (String) request.getSession().getAttribute("nhBillerConfig_fieldOrder");
		}
		if (Util.isNullOrEmpty(nhBillerConfig_orderType)) {
			nhBillerConfig_orderType = (String) request.getSession().getAttribute("nhBillerConfig_orderType");
		}

		// The filters fall back only when the parameter is absent (null), so submitting an empty
		// filter field replaces the saved value and removes that filter.
		if (param_nhBillerConfig_id_filter == null) {
			param_nhBillerConfig_id_filter = (String) request.getSession().getAttribute("nhBillerConfig_id_filter");
		}
		if (param_nhBillerConfig_name_filter == null) {
			param_nhBillerConfig_name_filter = (String) request.getSession().getAttribute("nhBillerConfig_name_filter");
		}
		if (param_nhBillerConfig_dbms_filter == null) {
			param_nhBillerConfig_dbms_filter = (String) request.getSession().getAttribute("nhBillerConfig_dbms_filter");
		}

		// Stores "" instead of null so a later request finds a non-null value; safeOrder rejects
		// an empty field name, so that still means no sorting.
		request.getSession().setAttribute("nhBillerConfig_fieldOrder",nhBillerConfig_fieldOrder == null ? "" : nhBillerConfig_fieldOrder);
		request.getSession().setAttribute("nhBillerConfig_orderType",nhBillerConfig_orderType == null ? "" : nhBillerConfig_orderType);

		StringBuffer nhBillerConfig_filterSb = new StringBuffer();


		List<NameValue> filterList = new LinkedList<NameValue>();

		NameValue filter = null;


		// Each filter adds a named query parameter wrapped in % for a LIKE substring match, plus
		// the AND clause that uses it. The parameter name must match the :name placeholder in the
		// clause. Example: an id filter of " B01 " becomes "%B01%".
		if (!Util.isNullOrEmpty(param_nhBillerConfig_id_filter)&& param_nhBillerConfig_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_nhBillerConfig_id_filter.trim() + "%");
			filterList.add(filter);
			nhBillerConfig_filterSb.append(" AND nhBillerConfig.id like :id ");
		}

		// Saves the raw value, even when null; setAttribute with a null value removes the
		// attribute in the Servlet API.
		request.getSession().setAttribute("nhBillerConfig_id_filter",param_nhBillerConfig_id_filter);


		if (!Util.isNullOrEmpty(param_nhBillerConfig_name_filter)&& param_nhBillerConfig_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_nhBillerConfig_name_filter.trim() + "%");
			filterList.add(filter);
			nhBillerConfig_filterSb.append(" AND nhBillerConfig.name like :name ");
		}

		request.getSession().setAttribute("nhBillerConfig_name_filter",param_nhBillerConfig_name_filter);


		if (!Util.isNullOrEmpty(param_nhBillerConfig_dbms_filter )&& param_nhBillerConfig_dbms_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("dbms");
			filter.setValue("%" + param_nhBillerConfig_dbms_filter.trim() + "%");
			filterList.add(filter);
			nhBillerConfig_filterSb.append(" AND nhBillerConfig.dbms like :dbms ");
		}

		request.getSession().setAttribute("nhBillerConfig_dbms_filter",	param_nhBillerConfig_dbms_filter);

		ActionForward forward = null;
		String order = null;

		// Sorting needs both values to be non-null; a rejected pair still gets saved, but order
		// stays null.
		if (nhBillerConfig_fieldOrder != null && nhBillerConfig_orderType != null) {
			order = safeOrder(nhBillerConfig_fieldOrder, nhBillerConfig_orderType);
			request.getSession().setAttribute("nhBillerConfig_fieldOrder",nhBillerConfig_fieldOrder);
			request.getSession().setAttribute("nhBillerConfig_orderType",nhBillerConfig_orderType);
		}

		// start is the row offset taken from the paging links, and count is the page size passed
		// to the query.
		int start = 0;
		int count = 10;

		try {
			// A non-numeric start is ignored and the first page (offset 0) is shown.
			if (request.getParameter("start") != null) {
				start = Integer.parseInt(request.getParameter("start"));
			}
		} catch (Exception ex) {

		}

		try {

			// The query API takes an array, so the filters are copied in the order they were
			// added.
			NameValue[] filterArray = new NameValue[filterList.size()];


			for(int i = 0; i < filterList.size(); i++){
				filterArray[i] = (NameValue)filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			id.co.zenlabex.service.List list = null;
			// "WHERE 1=1" lets every optional clause begin with AND, whichever filters are
			// present.
			list = psiEpay
					.query("hibernate-mwapp.cfg.xml", 
							"FROM NhBillerConfig nhBillerConfig WHERE 1=1 "
									+ nhBillerConfig_filterSb
									+ (Util.isNullOrEmpty(order) ? ""
											: (" ORDER BY " + order)),
											filterArray, start, count);

			Object[] items = list.getItems();
			// The paging controls are built from the current offset and the total row count the
			// query reports, not from the number of rows on this page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("nhBillerConfigList", items);
			request.setAttribute("nhBillerConfig_start", new Integer(start));
			// The page emits this script so the cursor starts in the id filter field.
			request.setAttribute("focus",
					"<script language='javascript'>document.forms.nhBillerConfig.nhBillerConfig_id_filter.focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
			response.sendRedirect("./");
			return null;
		} finally {
		}
		return forward;
	}
	
	//DO LIST MONITORING
	public ActionForward doListMonitoring(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		if (request.getParameter("clear") != null&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			this.clearSession(request);
		}

		String nhBillerConfig_status = null;
		String nhBillerConfig_fieldOrder = null;
		String nhBillerConfig_orderType = null;
		String param_nhBillerConfig_name_filter = null;
	

		nhBillerConfig_status = request.getParameter("nhBillerConfig_status");
		nhBillerConfig_fieldOrder = request.getParameter("nhBillerConfig_fieldOrder");
		nhBillerConfig_orderType = request.getParameter("nhBillerConfig_orderType");

		param_nhBillerConfig_name_filter = request.getParameter("nhBillerConfig_name_filter");
		

		// Status is never read from the session, so any request without it shows ACTIVE records
		// again.
		if(Util.isNullOrEmpty(nhBillerConfig_status)){
			nhBillerConfig_status = "ACTIVE";
		}

		if (Util.isNullOrEmpty(nhBillerConfig_fieldOrder)) {
			nhBillerConfig_fieldOrder = (String) request.getSession().getAttribute("nhBillerConfig_fieldOrder");
		}
		if (Util.isNullOrEmpty(nhBillerConfig_orderType)) {
			nhBillerConfig_orderType = (String) request.getSession().getAttribute("nhBillerConfig_orderType");
		}

		if (param_nhBillerConfig_name_filter == null) {
			param_nhBillerConfig_name_filter = (String) request.getSession().getAttribute("nhBillerConfig_name_filter");
		}

		// Records the status in effect under nhBillerConfig_lastStatus, a key that clearSession
		// does not remove.
		request.getSession().setAttribute("nhBillerConfig_lastStatus",nhBillerConfig_status == null ? "ACTIVE" : nhBillerConfig_status);
		request.getSession().setAttribute("nhBillerConfig_fieldOrder",nhBillerConfig_fieldOrder == null ? "" : nhBillerConfig_fieldOrder);
		request.getSession().setAttribute("nhBillerConfig_orderType",nhBillerConfig_orderType == null ? "" : nhBillerConfig_orderType);

		StringBuffer nhBillerConfig_filterSb = new StringBuffer();


		List<NameValue> filterList = new LinkedList<NameValue>();

		NameValue filter = null;


		if (!Util.isNullOrEmpty(param_nhBillerConfig_name_filter)&& param_nhBillerConfig_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_nhBillerConfig_name_filter.trim() + "%");
			filterList.add(filter);
			nhBillerConfig_filterSb.append(" AND nhBillerConfig.name like :name ");
		}


		request.getSession().setAttribute("nhBillerConfig_name_filter",param_nhBillerConfig_name_filter);

		// The status condition is always added and compares exactly, unlike the LIKE match used
		// for the name.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(nhBillerConfig_status);
		filterList.add(filter);
		nhBillerConfig_filterSb.append(" AND (nhBillerConfig.status)= :status ");

		ActionForward forward = null;
		String order = null;

		if (nhBillerConfig_fieldOrder != null && nhBillerConfig_orderType != null) {
			order = safeOrder(nhBillerConfig_fieldOrder, nhBillerConfig_orderType);
			request.getSession().setAttribute("nhBillerConfig_fieldOrder",nhBillerConfig_fieldOrder);
			request.getSession().setAttribute("nhBillerConfig_orderType",nhBillerConfig_orderType);
		}

		int start = 0;
		// The page size of 20 must match the 20 given to the paging helpers below; otherwise the
		// paging links and the rows shown disagree.
		int count = 20;

		try {
			if (request.getParameter("start") != null) {
				start = Integer.parseInt(request.getParameter("start"));
			}
		} catch (Exception ex) {

		}

		try {

			NameValue[] filterArray = new NameValue[filterList.size()];


			for(int i = 0; i < filterList.size(); i++){
				filterArray[i] = (NameValue)filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			id.co.zenlabex.service.List list = null;
			list = psiEpay.query("hibernate-mwapp.cfg.xml", 
					"FROM NhBillerConfig nhBillerConfig WHERE 1=1 "
							+ nhBillerConfig_filterSb
							+ (Util.isNullOrEmpty(order) ? ""
									: (" ORDER BY " + order)),
									filterArray, start, count);

			Object[] items = list.getItems();
			String paging = Pager.generatePagingNew(start, list.getTotal(), 20);
			String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), 20);
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("nhBillerMonitoringList", items);
			request.setAttribute("nhBillerConfig_start", new Integer(start));
			request.setAttribute("focus", "<script language='javascript'>document.forms.nhBillerConfig.nhBillerConfig_name_filter.focus();</script>");

			forward = mapping.findForward("list_monitoring");
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
			// After a failure the list reloads with clear=true, so the retry runs with no saved
			// sort or filter.
			response.sendRedirect("nhBillerConfig.do?action=list_monitoring&clear=true");
			return null;
		} finally {
		}
		return forward;
	}

	/**
	 * Shows the create form. It reuses an entity already placed in the request, as doCreateOk does
	 * after failed validation, so the values the user entered are shown again; otherwise it shows
	 * a blank entity.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages(); 

		try {

			NhBillerConfig nhBillerConfig = (NhBillerConfig)request.getAttribute("nhBillerConfig");		

			if (nhBillerConfig == null) {
				nhBillerConfig = new NhBillerConfig();
				request.setAttribute("nhBillerConfig", nhBillerConfig);
			}

			request.setAttribute("nhBillerConfig", nhBillerConfig);



		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
			errors.add("error.general", new ActionMessage("error.general", e1.getMessage()));
		} finally {

		}

		// An error here drops back to the list with the messages attached.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {

			// The requested focus field name is inserted into script text, so it is used only when
			// it is a plain identifier made of letters, digits and underscores.
			if (request.getParameter("nhBillerConfigFocus") != null && request.getParameter("nhBillerConfigFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				request.setAttribute("focus","<script language='javascript'>document.forms.nhBillerConfig." + request.getParameter("nhBillerConfigFocus")+ ".focus();</script>");
			} else if (request.getAttribute("roleFocus") != null) {
				request.setAttribute("focus","<script language='javascript'>document.forms.nhBillerConfig." + (String) request.getAttribute("nhBillerConfigFocus")+ ".focus();</script>");
			} else {
				// With no usable focus request, the cursor goes to the id field.
				request.setAttribute("focus","<script language='javascript'>document.forms.nhBillerConfig.id.focus();</script>");
			}

			forward = mapping.findForward("create");
		}
		return forward;

	}

	/**
	 * Handles the create form submit. It fills a new entity from the form, rejects a duplicate id
	 * or database host, and saves the entity with status NEW. It then logs the activity and
	 * redirects to a cleared list; on any error it shows the create form again with the messages.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		NhBillerConfig nhBillerConfig = null; 

		nhBillerConfig = (NhBillerConfig)request.getAttribute("nhBillerConfig");

		if (nhBillerConfig == null) {
			nhBillerConfig = new NhBillerConfig();
			request.setAttribute("nhBillerConfig", nhBillerConfig);
		}

		try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// loadParameter sets the id from the code of the biller whose name was entered, so the
			// duplicate check below tests that code.
			loadParameter(request, form, nhBillerConfig, errors);

			//duplicate id & databaseHost
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = null;
			String nhBillerConfig_filterSb;

			filter = new NameValue();
			filter.setName("id");
			filter.setValue(nhBillerConfig.getId());
			filterArray[0] = filter;
			nhBillerConfig_filterSb = " AND nhBillerConfig.id = :id";

			// An existing configuration with the same id adds error.code.
			if((NhBillerConfig)psiEpay.queryUnique(
					"hibernate-mwapp.cfg.xml", 
					"FROM NhBillerConfig nhBillerConfig WHERE 1=1 " + nhBillerConfig_filterSb,
					filterArray) != null)
				errors.add("error.nhBillerConfig", new ActionMessage("error.code"));

			// A database host may belong to only one configuration; an empty host skips this
			// check.
			if(!Util.isNullOrEmpty(nhBillerConfig.getDatabaseHost())) {
				filter = new NameValue();
				filter.setName("databaseHost");
				filter.setValue(nhBillerConfig.getDatabaseHost());
				filterArray[0] = filter;
				nhBillerConfig_filterSb = " AND nhBillerConfig.databaseHost = :databaseHost";

				if((NhBillerConfig)psiEpay.queryUnique(
						"hibernate-mwapp.cfg.xml", 
						"FROM NhBillerConfig nhBillerConfig WHERE 1=1 " + nhBillerConfig_filterSb, 
						filterArray) != null) {
					log.info("''''''''''" + BeanUtil.dumpBean(nhBillerConfig));
					errors.add("error.nhBillerConfig", new ActionMessage("error.databaseHost"));
				}
			}

			// Saving happens only when validation found no errors, and every new configuration
			// starts with status NEW.
			if(errors.isEmpty()){  
				// SAVE
				nhBillerConfig.setStatus("NEW");
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhBillerConfig, null);

				// The created entity goes in the slot where updates pass the old copy, with null
				// in the other slot.
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"create_ok", "", "", "EPAYMENT", (Object) nhBillerConfig, null);

				// The redirect is the response, so forward stays null and nothing is forwarded.
				response.sendRedirect("nhBillerConfig.do?action=list&clear=true");
			}else {			
				// Keeps the entity with its entered values in the request so doCreate shows them
				// again.
				request.setAttribute("nhBillerConfig", nhBillerConfig);				
			}

		} catch (Exception e2) {
			log.error(e2.getMessage(), e2);
			errors.add("error.general", new ActionMessage("error.general", e2.getMessage()));
		} finally {

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// doCreate picks up the request entity and the saved errors, so the form shows the
			// user's input and the messages.
			forward = doCreate(mapping, form, request, response);
		}
		return forward;

	}

	/**
	 * Copies form fields into the given entity and adds validation messages to errors instead of
	 * throwing. Any exception, for example a NullPointerException from trim when a parameter is
	 * missing, is logged and recorded as a general error. Fields after the failing step keep their
	 * previous values. Used for both new and existing entities.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, NhBillerConfig nhBillerConfig, ActionMessages errors) throws Exception{
		try{

			// - NAME
			String nameBillerConfig = request.getParameter("nameBillerConfig").trim();
			log.info("nameBillerConfig= "+nameBillerConfig);
			nhBillerConfig.setName(nameBillerConfig);
			// The name is stored even when empty; the error is recorded and parsing continues so
			// all problems show together.
			if(Util.isNullOrEmpty(nameBillerConfig)){
				errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.name"));
			}

			
			// - ID, taken from the biller with this name
					ServletContext ctx = this.getServlet().getServletContext();
					// The id is not typed in. It is the code of the NhBiller whose name equals the
					// entered name plus one trailing space; "ALPHA" is looked up as "ALPHA ". When
					// no biller matches, the id is left unchanged, so an edit keeps its stored id.
					PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
					
					NameValue[] filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					filter.setName("name");
					filter.setValue(nameBillerConfig + " ");
					filterArray[0] = filter;
					String filterSb =  "AND nhBiller.name = :name";
					
					NhBiller nhBiller = (NhBiller)psiEpay.queryUnique(
	    					"hibernate-mwapp.cfg.xml",
	    					"FROM NhBiller nhBiller WHERE 1=1 "	+filterSb,
	    					filterArray);
					
					if(nhBiller!=null){
						String codeBiller = nhBiller.getCode();
						nhBillerConfig.setId(codeBiller);
					}
				

			// - DATASOURCE PROVIDE
			String datasourceProvider = request.getParameter("datasourceProvider").trim();

			// Optional text fields are stored as null rather than "" when left blank.
			if(Util.isNullOrEmpty(datasourceProvider))
				datasourceProvider=null;

			nhBillerConfig.setDatasourceProvider(datasourceProvider);	


			// - DATABASE HOST
			String databaseHost = request.getParameter("databaseHost").trim();

			if(Util.isNullOrEmpty(databaseHost))
				databaseHost=null;

			nhBillerConfig.setDatabaseHost(databaseHost);	

			// - DATABASE NAME
			String databaseName = request.getParameter("databaseName").trim();

			if(Util.isNullOrEmpty(databaseName))
				databaseName=null;

			nhBillerConfig.setDatabaseName(databaseName);	

			// - DATABASE USER
			String databaseUser = request.getParameter("databaseUser").trim();

			if(Util.isNullOrEmpty(databaseUser))
				databaseUser=null;

			nhBillerConfig.setDatabaseUser(databaseUser);

			// - DATABASE PASSWORD ("*****" keeps the stored one)
			String databasePassword = request.getParameter("databasePassword").trim();

			// An empty password clears the stored one, and "*****" leaves it unchanged so the edit
			// form can show a mask. Any other value is encrypted with the database user as the
			// first argument, or "" when there is no user.
			if(Util.isNullOrEmpty(databasePassword))
				nhBillerConfig.setDatabasePassword(null);
			else 
				if(!databasePassword.equals("*****")){
					if(!Util.isNullOrEmpty(databaseUser)){
						String newdatabasePassword = id.co.zenlabex.config.Util.encryptPassword(databaseUser, databasePassword);
						nhBillerConfig.setDatabasePassword(newdatabasePassword);
					}else{
						String newdatabasePassword = id.co.zenlabex.config.Util.encryptPassword("", databasePassword);
						nhBillerConfig.setDatabasePassword(newdatabasePassword);
					}
				}

			// - DATABASE PORT
			String databasePort = request.getParameter("databasePort").trim();

			if(Util.isNullOrEmpty(databasePort))
				databasePort=null;

			nhBillerConfig.setDatabasePort(databasePort);


			// - DBMS
			String dbms = request.getParameter("dbms").trim();

			if(Util.isNullOrEmpty(dbms))
				dbms=null;

			nhBillerConfig.setDbms(dbms);


			// - DEFAULT SCHEMA 
			String defaultSchema = request.getParameter("defaultSchema").trim();

			if(Util.isNullOrEmpty(defaultSchema))
				defaultSchema=null;

			nhBillerConfig.setDefaultSchema(defaultSchema);

			// - AS400 FILE
			String AS400FILE = request.getParameter("AS400FILE").trim();

			// The AS400FILE value is required; an empty value adds an error but is still stored.
			if(Util.isNullOrEmpty(AS400FILE)){

				errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.AS400FILE"));       
			}

			nhBillerConfig.setAS400FILE(AS400FILE);


			// - SYNCHRONIZED TYPE
			String synchronizeTypeStr = request.getParameter("synchronizeType");
			// Starts at 0 and stays 0 when the field is blank. A non-numeric value adds an
			// "invalid" error and leaves 0. Example: "5" stores 5, and "x" stores 0 with an error.
			Integer synchronizeType = 0;

			if(Util.isNullOrEmpty(synchronizeTypeStr))
				nhBillerConfig.setSynchronizeType(0);
			else{
				try{
					synchronizeType =  new Integer(synchronizeTypeStr);
					if( synchronizeType.compareTo(Integer.MIN_VALUE) < 0){
						nhBillerConfig.setSynchronizeType(0);
						errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.synchronizeType.negatif"));       
					}
				}catch(NumberFormatException ex){
					errors.add("error.appSetting", new ActionMessage("error.nhBillerConfig.synchronizeType.invalid"));       
				}
			}

			nhBillerConfig.setSynchronizeType(synchronizeType);

			// - BILLER TYPE
			nhBillerConfig.setBillerType("UNIVERSITAS");



			// - MAX TAGIHAN
			String maxTagihanStr = request.getParameter("maxTagihan");
			// Parsed the same way as synchronizeType: blank or non-numeric gives 0, and
			// non-numeric also adds an error.
			Integer maxTagihan = 0;

			if(Util.isNullOrEmpty(maxTagihanStr))
				nhBillerConfig.setMaxTagihan(0);
			else{
				try{
					maxTagihan =  new Integer(maxTagihanStr);
					if( maxTagihan.compareTo(Integer.MIN_VALUE) < 0){
						nhBillerConfig.setMaxTagihan(0);
						errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.maxTagihan.negatif"));       
					}
				}catch(NumberFormatException ex){
					errors.add("error.appSetting", new ActionMessage("error.nhBillerConfig.maxTagihan.invalid"));       
				}
			}

			nhBillerConfig.setMaxTagihan(maxTagihan);

			// - DEFAULT SYNC DATES AND THREAD STATUS
			nhBillerConfig.setLastSynPem(Calendar.getInstance());
			nhBillerConfig.setLastSynTag(Calendar.getInstance());		
			nhBillerConfig.setThreadStatPem("stopped");
			nhBillerConfig.setThreadStatTag("stopped");


			// - MODIFIED BY
			String callerPrincipal = (String) (request.getSession().getAttribute("login.user"));
			nhBillerConfig.setModifiedBy(callerPrincipal);

			// - MODIFIED DATE
			nhBillerConfig.setModifiedDate(Calendar.getInstance());	


		}catch(Exception e2){
			log.error(e2.getMessage(), e2);
			errors.add("error.general", new ActionMessage("error.general", e2.getMessage()));
		} 
	}

	/**
	 * Loads one configuration by the id parameter and publishes it with its status in upper case.
	 * A missing record or status causes an exception that is caught here, so the user sees the
	 * list with an error instead of the detail page.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NhBillerConfig nhBillerConfig = (NhBillerConfig) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml",
					"NhBillerConfig",
					request.getParameter("id"),
					null);

			request.setAttribute("nhBillerConfig_status", nhBillerConfig.getStatus().toUpperCase());
			request.setAttribute("nhBillerConfig", nhBillerConfig);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		} finally {

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		return forward;
	}

	/**
	 * Sets the status parameter on the configuration named by the id parameter, saves it and logs
	 * the before and after copies. It then redirects to the list without clear, so saved filters
	 * remain. On failure it shows the detail page again with the error.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NhBillerConfig nhBillerConfig = (NhBillerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml","NhBillerConfig",request.getParameter("id"),null);

			// The loaded object is changed in place below, so a deep copy is taken first to give
			// the activity log the state before the change.
			NhBillerConfig nhBillerConfigOld = (NhBillerConfig)CopyObject.deepCopy(nhBillerConfig);

			String status = request.getParameter("status");

			if (errors.isEmpty()) {

				nhBillerConfig.setStatus(status);
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhBillerConfig, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"update_status", "", "", "EPAYMENT", nhBillerConfigOld, nhBillerConfig);
				response.sendRedirect("nhBillerConfig.do?action=list");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		} finally {

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Shows the edit form with the entity already in the request, or a blank one; the record to
	 * edit is then chosen through edit_search.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages(); 

		try {

			NhBillerConfig nhBillerConfig = (NhBillerConfig)request.getAttribute("nhBillerConfig");		

			if (nhBillerConfig == null) {
				nhBillerConfig = new NhBillerConfig();
				request.setAttribute("nhBillerConfig", nhBillerConfig);
			}

		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
			errors.add("error.general", new ActionMessage("error.general", e1.getMessage()));
		} finally {

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors); 
		} else {
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	
	/**
	 * Finds the configuration to edit from a biller picked in the form, whose value has the form
	 * "code - name". The text after the first "- " is matched exactly against biller names, and
	 * that biller's code is the configuration id. Example: "B01 - ALPHA" searches for "ALPHA". The
	 * edit form is always returned; on any error it shows a blank entity with the messages.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		
		NhBillerConfig nhBillerConfig = (NhBillerConfig)request.getAttribute("nhBillerConfig");
	
		if(nhBillerConfig == null) {
			nhBillerConfig = new NhBillerConfig();
			request.setAttribute("nhBillerConfig", nhBillerConfig); 
		}
		
		String name= null,nameParam=null;
		NhBiller nhBiller= null;
		
		ServletContext ctx = this.getServlet().getServletContext();
    	PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		
		try {
			// A missing parameter makes trim throw, and the outer catch reports it as a general
			// error.
			name = request.getParameter("idNhBillerConfig").trim();
		
			if (Util.isNullOrEmpty(name)) {
				errors.add("error.nhBillerConfig", new ActionMessage("error.nhBillerConfig.name"));
			}else{
			
				// the value is "code - name"; keep the name part
				nameParam = name.substring(name.indexOf("- ")+2);
				nameParam = nameParam.substring(0);
				log.info("Name biller = "+nameParam);
			}
			
			if(errors.isEmpty()){
				
				try{
        					
					NameValue[] filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					filter.setName("name");
					filter.setValue(nameParam);
					filterArray[0] = filter;
					String filterSb =  "AND nhBiller.name = :name";
					
					nhBiller = (NhBiller)psiEpay.queryUnique(
	    					"hibernate-mwapp.cfg.xml",
	    					"FROM NhBiller nhBiller WHERE 1=1 "	+filterSb,
	    					filterArray);
					
					// No biller with that exact name adds an error and skips the configuration
					// lookup.
					if(nhBiller==null)
						errors.add("error.general", new ActionMessage("error.nhBillerConfig.nhBiller"));
					else{
							String idNhConfig = nhBiller.getCode();
							
							nhBillerConfig = (NhBillerConfig) psiEpay.queryById(
					    					"hibernate-mwapp.cfg.xml",
					    					"NhBillerConfig",
					    					idNhConfig,
					    					null);
					}
			           
		        } catch (Exception ex) {
		            // Inner failures are rethrown and then caught by the outer catch below, which
		            // turns them into a general error message.
		            throw new RuntimeException(ex.getMessage(),ex);
		        }
				
				// When the lookup yields no configuration, the form would otherwise be handed
				// null.
				if(nhBillerConfig == null)
					errors.add("error.general",new ActionMessage("error.nhBillerConfig.notExist"));
				
				request.setAttribute("nhBillerConfig", nhBillerConfig);
				
			}
		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
			errors.add("error.general", new ActionMessage("error.general",e1.getMessage()));
		}
		
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			// A blank entity keeps the form from showing a partial or stale record next to the
			// error messages.
			nhBillerConfig = new NhBillerConfig();
			request.setAttribute("nhBillerConfig", nhBillerConfig);
		}
		
		return mapping.findForward("edit"); 
	}
	
	/**
	 * Saves the edit form for the configuration named by the id parameter. It snapshots the
	 * record, applies the form through loadParameter and saves. It then logs before and after and
	 * redirects to a cleared list. On errors it shows the edit page with the entered values.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NhBillerConfig nhBillerConfig = (NhBillerConfig) psiEpay.queryById("hibernate-mwapp.cfg.xml","NhBillerConfig",request.getParameter("id"),null);	
			
											
			// An unknown id sends the user back to the empty edit search form.
			if(nhBillerConfig == null){
				response.sendRedirect("nhBillerConfig.do?action=edit");
				return null;
			}
			
			// The snapshot must be taken before loadParameter changes the loaded object.
			NhBillerConfig nhBillerConfigOld = (NhBillerConfig)CopyObject.deepCopy(nhBillerConfig);
			
			loadParameter(request, form, nhBillerConfig , errors);
			
			if(errors.isEmpty()){
				
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhBillerConfig, null);			
			    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "", "", "EPAYMENT", nhBillerConfigOld, nhBillerConfig);
				
			    response.sendRedirect("nhBillerConfig.do?action=list&clear=true");
			    return null;
			}
			else {			
				// Keeps the entity with its entered values in the request so the edit page can
				// show them next to the errors.
				request.setAttribute("nhBillerConfig", nhBillerConfig);				
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		} finally {

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	
	
	/**
	 * Writes every biller name as plain text, joined by "|" with no trailing separator, for
	 * example "A|B|C". Failures inside the lookup are printed and leave the body empty; a failure
	 * outside it writes "Error " followed by the message.
	 */
	public void doLoadCodeBillerName(ActionMapping mapping, ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception {
		PrintWriter pw = null;

		try {

			pw = response.getWriter();

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			StringBuffer sb = new StringBuffer();
			
			try{
				
			String orderBiller = "'nhBiller.name'";	
			
			id.co.zenlabex.service.List list = null;
			list = psiEpay
					.query("hibernate-mwapp.cfg.xml", 
							"FROM NhBiller nhBiller WHERE 1=1 "
							+ (Util.isNullOrEmpty(orderBiller) ? "" : (" ORDER BY " +orderBiller)),
							null, 
							0, 0);

			Object[] items = list.getItems();

			// biller names separated by "|"
			if(items!=null){
				// The separator goes only between names, so the last name has none after it.
				for(int i=0;i<items.length;i++){
					NhBiller nhBiller = (NhBiller)items[i];
					sb.append(nhBiller.getName());
					log.info("nhBiller.getName "+nhBiller.getName());
					if(i<items.length-1)
						sb.append("|");
				}					
			}
			
			}catch (Exception e) {
				e.printStackTrace();
			}

			if(sb.length()==0){
				pw.print("");
			} else {
				pw.print(sb.toString());
			}

		} catch (Exception e2) {
			log.error(e2.getMessage(), e2);
			pw.print("Error "+e2.getMessage());

		} finally {
			// The writer is closed in finally, so the body is complete when the method returns.
			pw.close();
		}

	}
	
	
	/**
	 * Answers an autocomplete request: the "q" text, trimmed and upper-cased, is matched as a
	 * substring of biller name or code. Matches are written as a JSON list of code and name pairs.
	 * Nothing is written when there is no match or when an error occurs, which is only logged.
	 */
	public void doLoadBillerCodeAndName(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		log.info("get biller invoked");

		// The writer is taken before the try so finally can always close it.
		PrintWriter out = response.getWriter();
		try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// retrieve billers by name or code
			String name = request.getParameter("q").trim().toUpperCase();
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("name");
			// One parameter serves both the name and code LIKE conditions in the query.
			filter.setValue("%" + name + "%");
			filterArray[0] = filter;

			id.co.zenlabex.service.List billerList = null;
			billerList = psiEpay
			.query("hibernate-mwapp.cfg.xml", 
					"FROM NhBiller b WHERE b.name LIKE :name OR b.code LIKE :name ORDER BY b.name ASC",
					filterArray, 0,0);

			List<JsonMap> dataList = new ArrayList<JsonMap>();

			if(billerList.getTotal()>0){
				for(int i=0; i<billerList.getTotal(); i++){
					NhBiller biller = (NhBiller)billerList.getItems(i); 
					// This second check compares the upper-cased text case-sensitively, so any row
					// the database matched whose stored name and code differ in letter case is
					// left out.
					if (biller.getName().contains(name) || biller.getCode().contains(name)) {
						dataList.add(new JsonMap(biller.getCode(), biller.getName()));
					}
				}
				// An empty match list writes nothing at all, not "[]".
				if (dataList.size() > 0) {
					out.println(JsonHelper.toJsonString(dataList));
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			out.close();
		}
	}
	
	
	/**
	 * Given a biller name in idNhBilCon, prints that biller's code as plain text. It looks the
	 * name up with one trailing space appended, as loadParameter does. An empty input, no match or
	 * a failed lookup all give an empty body, since lookup exceptions are swallowed.
	 */
	public void doLoadCodeBiller(ActionMapping mapping, ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();

		PrintWriter pw = null;

		try {

			pw = response.getWriter();

			
			// - NAME
			String idNhBilCon = request.getParameter("idNhBilCon").trim();

			if (Util.isNullOrEmpty(idNhBilCon)) {
				pw.print("");
			} else {
				
				NhBiller nhBiller=null;
				
				try {
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("name");
				filter.setValue(idNhBilCon + " ");
				filterArray[0] = filter;
				String filterSb =  "AND nhBiller.name = :name";
				
				nhBiller = (NhBiller)psiEpay.queryUnique(	"hibernate-mwapp.cfg.xml",
																					"FROM NhBiller nhBiller WHERE 1=1 "	+filterSb,
																					filterArray);
				
				log.info("NH BILLER "+BeanUtil.dumpBean(nhBiller));
				

				String codeNhBiller=null;

				if(nhBiller!=null){
					codeNhBiller=nhBiller.getCode();
				}
				}catch(Exception e){
				}
				// nhBiller stays null when the lookup threw, so the body is empty in that case
				// too.
				if(nhBiller==null){
					pw.print("");
				}else{
					pw.print(nhBiller.getCode());
				}
			}

		} catch (Exception e1) {
			log.error(e1.getMessage(), e1);
			pw.print("Error "+e1.getMessage());

		} finally {
			pw.close();
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}
	}
	
	
	
}
