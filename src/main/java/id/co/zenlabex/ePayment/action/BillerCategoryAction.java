/*
 * Serves a Struts screen for biller category records: a filtered, sorted and paged list, a create
 * form, an edit flow that looks a record up by code, and a status switch. The execute method
 * requires a logged-in session user, dispatches on the "action" request parameter, and falls back
 * to the list view. The list view keeps its sort, text filters and page offset in session
 * attributes, so returning to the list restores them until a request carries clear=true. Both
 * create and edit read and validate form input through loadParameter into a shared ActionMessages.
 * On success they save, write an activity log entry and redirect to a cleared list; on errors they
 * re-render their form.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class BillerCategoryAction extends Action
{

	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Returning null after sendRedirect tells Struts the response is already committed and no
	 * forward should be followed.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
					throws Exception
	{
		ActionForward forward = null;
		String action = request.getParameter("action");

		response.setHeader("Pragma", "no-cache");

		// A session without the "login.user" attribute counts as not logged in and is sent to the
		// login page before any action runs.
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if(callerPrincipal == null)
		{
			response.sendRedirect("./login.jsp");
			return null;
		}
		else
		{
			String themes = (String) request.getSession().getAttribute("user.themes");
			// Stores the default so views that read "user.themes" always find a value.
			if(Util.isNullOrEmpty(themes))
			{			
				themes = "default";
				request.getSession().setAttribute("user.themes",themes);
			}
		}

		// Comparisons ignore case, so "LIST" or "Edit" dispatch the same way; a missing or unknown
		// action shows the list.
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);	
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);			
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);			
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else{
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Removes every list-state attribute that doList reads, including the unprefixed "start"
	 * offset, so the next list starts at the first page with no filters.
	 */
	public void clearSession(HttpServletRequest httpReq) throws Exception {
		httpReq.getSession().removeAttribute(
				"billerCategory_status");
		httpReq.getSession().removeAttribute(
				"billerCategory_fieldOrder");
		httpReq.getSession().removeAttribute(
				"billerCategory_orderType");
		httpReq.getSession().removeAttribute("billerCategory_code_filter");
		httpReq.getSession().removeAttribute("billerCategory_name_filter");
		httpReq.getSession().removeAttribute("start");
	}

	private ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;

		// Clearing happens before parameters are read, so filters sent in the same request as
		// clear=true still apply and are stored afresh.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) 
		{
			clearSession(request);
		}

		String billerCategory_status = request.getParameter(
				"billerCategory_status");
		String billerCategory_fieldOrder = request
				.getParameter("billerCategory_fieldOrder");
		String billerCategory_orderType = request
				.getParameter("billerCategory_orderType");

		// Status is taken only from the request, never from the session, so a list request without
		// it shows ACTIVE records.
		if (Util.isNullOrEmpty(billerCategory_status)) {
			billerCategory_status = "ACTIVE";
		}
		// Sort field and direction fall back to the values stored by an earlier list request.
		if (Util.isNullOrEmpty(billerCategory_fieldOrder)) {
			billerCategory_fieldOrder = (String) request.getSession()
					.getAttribute("billerCategory_fieldOrder");
		}
		if (Util.isNullOrEmpty(billerCategory_orderType)) {
			billerCategory_orderType = (String) request.getSession()
					.getAttribute("billerCategory_orderType");
		}

		// Nulls are stored as empty strings; an empty field later fails the identifier check
		// below, so no ORDER BY is added.
		request.getSession().setAttribute("billerCategory_status", (billerCategory_status == null) ? "ACTIVE" : billerCategory_status);
		request.getSession().setAttribute("billerCategory_fieldOrder", (billerCategory_fieldOrder == null) ? "" : billerCategory_fieldOrder);
		request.getSession().setAttribute("billerCategory_orderType", (billerCategory_orderType == null) ? "" : billerCategory_orderType);

		String param_billerCategory_code_filter = request.getParameter("billerCategory_code_filter");
		String param_billerCategory_name_filter = request.getParameter("billerCategory_name_filter");

		// Only a missing parameter falls back to the session; an empty value is not null, so it
		// replaces the stored filter and switches that filter off.
		if (param_billerCategory_code_filter == null) {
			param_billerCategory_code_filter = (String) request.getSession()
					.getAttribute("billerCategory_code_filter");
		}
		if (param_billerCategory_name_filter == null) {
			param_billerCategory_name_filter = (String) request.getSession()
					.getAttribute("billerCategory_name_filter");
		}

		StringBuffer billerCategory_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;		

		if (!Util.isNullOrEmpty(param_billerCategory_code_filter)
				&& param_billerCategory_code_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("code");
			// The code filter is trimmed, uppercased and wrapped in wildcards, e.g. " ab " becomes
			// "%AB%", to match codes stored in upper case by loadParameter.
			filter.setValue("%" + param_billerCategory_code_filter.trim().toUpperCase() + "%");
			filterList.add(filter);

			billerCategory_filterSb.append(" AND billerCategory.code like :code ");
		}
		request.getSession().setAttribute("billerCategory_code_filter", param_billerCategory_code_filter);

		if (!Util.isNullOrEmpty(param_billerCategory_name_filter)
				&& param_billerCategory_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			// The name filter keeps its case, so its match depends on the case of the stored
			// names.
			filter.setValue("%" + param_billerCategory_name_filter.trim() + "%");
			filterList.add(filter);

			billerCategory_filterSb.append(" AND billerCategory.name like :name ");
		}
		request.getSession().setAttribute("billerCategory_name_filter", param_billerCategory_name_filter);	

		// Status is always bound as a parameter, so every list query is limited to one status.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(billerCategory_status);
		filterList.add(filter);
		billerCategory_filterSb.append(" AND (billerCategory.status)=:status ");

		String order = null;
		// Sort values are concatenated into the HQL text rather than bound, so they are accepted
		// only as an identifier path plus "asc", "desc" or nothing, e.g. "name" and "DESC" give
		// "ORDER BY name DESC".
		if (billerCategory_fieldOrder != null && billerCategory_orderType != null
				&& billerCategory_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& billerCategory_orderType.trim().matches("(?i)(asc|desc)?")) {
			order = billerCategory_fieldOrder + " " + billerCategory_orderType;
			request.getSession().setAttribute("billerCategory_fieldOrder", billerCategory_fieldOrder);
			request.getSession().setAttribute("billerCategory_orderType", billerCategory_orderType);
		}

		int start = 0;
		// Fixed page size passed to the query as the row count.
		int count = 10;
		try{

			// A non-numeric offset is swallowed here: start stays 0 and, because parseInt throws
			// before setAttribute, the session keeps its previous value.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}

				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}

				request.getSession().setAttribute("start", (startStr == null) ? "0" : startStr);
			} catch (Exception e) {
			}

			// The query API takes named parameters as an array, in the same order the clauses were
			// appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// "WHERE 1=1" lets each optional clause start with AND; start and count select the
			// page, and the returned object carries both the page items and the total row count.
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhBillerCategory billerCategory WHERE 1=1 " + billerCategory_filterSb
					+ ((Util.isNullOrEmpty(order)) ? "" : (" ORDER BY " + order)),
					filterArray, start, count);
			Object[] items = list.getItems();

			// Both paging fragments are computed from the current offset and the total, not from
			// the number of items on this page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("billerCategoryList", items);
			request.setAttribute("billerCategory_start", new Integer(start));
			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	/**
	 * Looks up one record by the "code" parameter as its id; on failure the errors are saved and a
	 * null forward is returned.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			String code = request.getParameter("code");
			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml",
					"NhBillerCategory", code, null);
			request.setAttribute("billerCategory", billerCategory);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}

	/**
	 * Reuses a category already placed in the request, such as the one doCreateOk filled from
	 * rejected input, so the form shows what the user typed.
	 */
	private ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else {
			// The focus field name is inserted into script text, so only identifier-shaped names
			// are accepted; otherwise the code field gets focus.
			if (request.getParameter("billerCategoryFocus") != null
					&& request.getParameter("billerCategoryFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerCategory."
						+ request.getParameter("billerCategoryFocus") + ".focus();</script>");
			}
			else if (request.getAttribute("billerReportFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerCategory."
						+ (String) request.getAttribute("billerCategoryFocus") + ".focus();</script>");
			}
			else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerCategory.code.focus();</script>");
			}

			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Fills the bean from the request, rejects a code that already exists, then saves, logs and
	 * redirects; forward stays null on success because the redirect has already been sent.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		String billerCategory_filter = "";

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
		if (billerCategory == null) {
			billerCategory = new NhBillerCategory();
			request.setAttribute("billerCategory", billerCategory);
		}

		try {
			// Validation errors are collected in errors rather than thrown, so the duplicate check
			// below still runs with whatever code was read.
			loadParameter(request, form, billerCategory, errors);

			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("code");
			// The code was uppercased by loadParameter, so the exact-match check compares against
			// the stored upper-case form.
			filter.setValue(billerCategory.getCode());
			filterArray[0] = filter;
			billerCategory_filter = " AND billerCategory.code = :code";

			NhBillerCategory brt = (NhBillerCategory) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
					"FROM NhBillerCategory billerCategory WHERE 1 = 1 " + billerCategory_filter,
					filterArray);

			if (brt != null) {
				errors.add("error.billerCategory",
						new ActionMessage("error.billerCategory.code.unique"));
			}

			// Saving happens only when neither validation nor the duplicate check added a message.
			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerCategory, null);

				log.info("BILLER CATEGORY::" + BeanUtil.dumpBean(billerCategory));

				//ACTIVITY LOGGING
				Util.activityLogging(request, ctx, "",
						request.getRequestURL().toString()
						+ "?action=" + "create_ok",
						"Biller_Category_Create",
						"", "EPAYMENT", billerCategory,	null);

				// clear=true resets the stored list filters and offset so the new record is listed
				// under default settings.
				response.sendRedirect("billerCategory.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			// Re-enters the create view in the same request; it finds the filled bean in the
			// request attribute and shows the entered values with the errors.
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Prepares the edit screen with an empty category and the list of all categories, with no
	 * status filter, for choosing which one to edit.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}

			// The query is run with no parameters and with 0 for both offset and count.
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhBillerCategory billerCategory",
					null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			// On failure the user lands on the list view with the saved errors instead of the edit
			// form.
			forward = mapping.findForward("list");
		} else {
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Looks up a category by the "billerCode" parameter and always forwards to the edit view,
	 * either with the found record or with an empty one plus error messages.
	 */
	private ActionForward doEditSearch(ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionMessages errors = new ActionMessages();

		NhBillerCategory billerCategory = null;
		String code = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

		try {
			code = request.getParameter("billerCode");

			if (Util.isNullOrEmpty(code)) {
				errors.add("error.billerCategory",
						new ActionMessage("error.billerCategory.empty"));
			}	

			if (errors.isEmpty()) {

				if (!Util.isNullOrEmpty(code)) {
					try {
						log.info("CODE::" + code);

						// This overload of queryUnique takes its parameters as a "name=value"
						// string rather than a NameValue array.
						String billerCategory_filterStr = "code=" + code;

						billerCategory = (NhBillerCategory) psi.queryUnique("hibernate-mwapp.cfg.xml",
								"FROM NhBillerCategory billerCategory WHERE code = :code",
								billerCategory_filterStr);
						log.info("BILLER CATEGORY::" + BeanUtil.dumpBean(billerCategory));
					} catch (Exception e) {
						// Wrapping the query failure sends it to the outer catch, which turns it
						// into an error.general message.
						throw new RuntimeException(e.getMessage(), e);
					}
				}

				if (billerCategory == null) {
					errors.add("error.general",
							new ActionMessage("error.billerCategory.notExist"));
				}

				request.setAttribute("billerCategory", billerCategory);
				if (billerCategory != null) {
					// The trimmed status is exposed separately, so the view does not depend on
					// padding in the stored value.
					request.setAttribute("billerCategory_status", billerCategory.getStatus().trim()); 
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			log.info("masuk error");
			this.saveErrors(request, errors);
			// On error the form gets an empty bean and the ACTIVE categories, so the view still
			// has a selection list to render.
			request.setAttribute("billerCategory", new NhBillerCategory());

			setBillerCategoryPageList(request, psi);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Loads the stored record by code, overwrites it from the request, and saves it.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

		try {
			String code = request.getParameter("code");
			log.info("CODE::" + code);

			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml",
					"NhBillerCategory", code, null);

			if (billerCategory == null) {
				// A code that matches no record sends the user back to the edit search screen
				// instead of reporting an error.
				response.sendRedirect("billerCategory.do?action=edit");
				return null;
			}

			// The copy is taken before loadParameter changes the loaded object, so the activity
			// log gets separate before and after states.
			NhBillerCategory billerCategoryOld = (NhBillerCategory) CopyObject.deepCopy(billerCategory);
			log.info("billerCategoryOld >> " + BeanUtil.dumpBean(billerCategoryOld));
			// loadParameter also sets status to ACTIVE, so saving an edit leaves the record active
			// whatever its status was.
			loadParameter(request, form, billerCategory, errors);

			if (errors.isEmpty()) {
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerCategory, null);
				request.setAttribute("billerCategory", billerCategory);

				//ACTIVITY LOGGING
				Util.activityLogging(request, ctx, "",
						request.getRequestURL().toString()
						+ "?action=" + "edit_ok",
						"Biller_Category_Edit",
						"", "EPAYMENT", billerCategoryOld, billerCategory);

				response.sendRedirect("billerCategory.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		// On error the record is read again by code and shown, so the form displays the stored
		// values, not the rejected input.
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			String code = request.getParameter("code");
			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml",
					"NhBillerCategory", code, null);
			request.setAttribute("billerCategory", billerCategory);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Sets the status of the record named by "code" to the "status" parameter as given, then saves
	 * it and writes an activity log entry.
	 */
	private ActionForward doUpdateStatus(ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response)
					throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NhBillerCategory billerCategory = (NhBillerCategory) psiEpay.queryById("hibernate-mwapp.cfg.xml",
					"NhBillerCategory", request.getParameter("code"), null);
			billerCategory.setStatus(request.getParameter("status"));
			psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerCategory, null);

			//ACTIVITY LOGGING
			Util.activityLogging(request, ctx, "",
					request.getRequestURL().toString() + "?action="
					+ "update_status",
					"Biller_Category_Update_Status", "",
					"EPAYMENT", billerCategory, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			// On failure the list is rendered in this same request so the saved errors can be
			// shown with it.
			forward = doList(mapping, form, request, response);
		} else {
			// Redirects without clear=true, so the stored list filters, sort and page are kept.
			response.sendRedirect("billerCategory.do?action=list");
		}

		return forward;
	}

	/**
	 * Copies and validates code and name from the request into the given category and stamps
	 * status, modification time and user, adding messages to errors instead of throwing.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			NhBillerCategory billerCategory, ActionMessages errors)
					throws Exception {
		try {
			// A missing parameter makes trim throw; the catch below turns that into error.general,
			// and fields set before the failure keep their new values.
			String code = request.getParameter("code").trim();
			log.info("CODE::" + code);
			// The code is stored in upper case, e.g. " ab1 " becomes "AB1", matching the
			// uppercased list filter and the duplicate check.
			billerCategory.setCode(code.toUpperCase());
			if (Util.isNullOrEmpty(code)) {
				errors.add("error.billerCategory",
						new ActionMessage("error.billerCategory.code"));
			}	

			String name = request.getParameter("name").trim();
			log.info("NAME::" + name);
			billerCategory.setName(name);
			if (Util.isNullOrEmpty(name)) {
				errors.add("error.billerCategory",
						new ActionMessage("error.billerCategory.name"));
			}

			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			// Status is forced to ACTIVE on every create and edit.
			billerCategory.setStatus("ACTIVE");
			billerCategory.setModifiedDate(Calendar.getInstance());
			billerCategory.setModifiedBy(callerPrincipal);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Puts only ACTIVE categories in the request for the edit view; a failure is only logged and
	 * leaves the attribute unset.
	 */
	private void setBillerCategoryPageList(HttpServletRequest request,
			PersistanceServiceInterface psi) {
		try {
			//AmbilBiller Category
			id.co.zenlabex.service.List billerCategoryList = psi.query("hibernate-mwapp.cfg.xml",
					"FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'",
					null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
