/*
 * Struts action that lists, creates, shows and edits AppSetting records through the persistence
 * service from ServiceUtil, always against the "hibernate-mwapp.cfg.xml" configuration. execute
 * checks for a logged-in user and then dispatches on the "action" request parameter to one
 * do-method. The list view keeps its sort, filters and page offset in the session, so it can be
 * rebuilt without repeating the parameters. Create and edit both fill the entity through
 * loadParameter. On success they save, write an activity log entry and redirect to the list with
 * clear=true. Validation or persistence errors are saved to the request and the form is shown
 * again.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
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

public class AppSettingAction extends Action {
	private Logger log = Logger.getLogger(this.getClass());

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");

		// A missing "login.user" session attribute means nobody is logged in. Returning null after
		// the redirect tells Struts the response is already handled, so no forward is resolved.
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		if(callerPrincipal == null){
			response.sendRedirect("./login.jsp");
			return null;
		}

		log.info("ACTION :: " + action);

		// The session always ends up with a theme name, falling back to "default" when none is
		// set.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		

		// Action names are compared case-insensitively. A missing or unrecognised action falls
		// through to the list view.
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);

		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);

		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);

		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);

		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);

		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);

		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);

		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Removes the sort and filter attributes that doList falls back to, so the next list starts
	 * from only the request's own values.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("appSetting_fieldOrder");
		request.getSession().removeAttribute("appSetting_orderType");
		request.getSession().removeAttribute("appSetting_start");
		request.getSession().removeAttribute("appSetting_code_filter");		
		request.getSession().removeAttribute("appSetting_name_filter");		
	}

	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Clearing happens before anything is read, so values sent in this same request still
		// apply afterwards.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		
		String appSetting_fieldOrder = request.getParameter("appSetting_fieldOrder");
		String appSetting_orderType = request.getParameter("appSetting_orderType");
		String param_appSetting_code_filter = request.getParameter("appSetting_code_filter");		
		String param_appSetting_name_filter = request.getParameter("appSetting_name_filter");		
		
		// Sort fields fall back to the session when the parameter is null or empty. The filters
		// below fall back only when the parameter is absent (null). As a result, a submitted empty
		// filter replaces the remembered one and clears it.
		if (Util.isNullOrEmpty(appSetting_fieldOrder)) {
			appSetting_fieldOrder = (String) request.getSession().getAttribute("appSetting_fieldOrder");
		}

		if (Util.isNullOrEmpty(appSetting_orderType)) {
			appSetting_orderType = (String) request.getSession().getAttribute("appSetting_orderType");
		}

		if (param_appSetting_code_filter == null) {
			param_appSetting_code_filter = (String) request.getSession().getAttribute("appSetting_code_filter");
		}

		if (param_appSetting_name_filter == null) {
			param_appSetting_name_filter = (String) request.getSession().getAttribute("appSetting_name_filter");
		}

		// Stores an empty string rather than null. On a later request, "" passes the null check
		// but fails the identifier pattern below, so no ORDER BY is added.
		request.getSession().setAttribute("appSetting_fieldOrder",appSetting_fieldOrder == null ? "" : appSetting_fieldOrder);
		request.getSession().setAttribute("appSetting_orderType",appSetting_orderType == null ? "" : appSetting_orderType);

		StringBuffer appSetting_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
	
		// Each non-empty filter adds a named parameter and a matching HQL fragment in the same
		// order. For example, " abc " becomes the value "%abc%" under the clause " AND
		// appSetting.code like :code ".
		if(!Util.isNullOrEmpty(param_appSetting_code_filter) && param_appSetting_code_filter.length() > 0){
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%"+param_appSetting_code_filter.trim()+"%");
			filterList.add(filter);
			
			appSetting_filterSb.append(" AND appSetting.code like :code ");
		}
		request.getSession().setAttribute("appSetting_code_filter",param_appSetting_code_filter);
		
		if(!Util.isNullOrEmpty(param_appSetting_name_filter) && param_appSetting_name_filter.length() > 0){
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%"+param_appSetting_name_filter.trim()+"%");
			filterList.add(filter);
			
			appSetting_filterSb.append(" AND appSetting.name like :name ");
		}
		request.getSession().setAttribute("appSetting_name_filter",param_appSetting_name_filter);
		
		ActionForward forward = null;
		String order = null;

		// order field and direction are concatenated into the query, so only plain identifiers and asc/desc are accepted
		if (appSetting_fieldOrder != null && appSetting_orderType != null
				&& appSetting_fieldOrder.matches("[\\w.]+") && appSetting_orderType.matches("(?i)(asc|desc)?")) {
			order = appSetting_fieldOrder + " " + appSetting_orderType;
			request.getSession().setAttribute("appSetting_fieldOrder",appSetting_fieldOrder);
			request.getSession().setAttribute("appSetting_orderType",appSetting_orderType);
		}

		// Only start varies per request. count stays at 10 and is passed to query together with
		// start.
		int start = 0;
		int count = 10;
		try {
			try {
				try {
					String startStr = request.getParameter("start");

					// The offset is kept under the session key "start", which is separate from the
					// appSetting_* keys that clearSession removes.
					if (startStr == null) {
						startStr = (String) request.getSession().getAttribute(
								"start");
					}

					// A non-numeric value makes parseInt throw. That skips the session update
					// below and leaves start at 0.
					if (startStr != null) {
						start = Integer.parseInt(startStr.toString());
					}

					request.getSession().setAttribute("start",
							startStr == null ? "0" : startStr);
				} catch (Exception ex) {
					// no need to handle
				}

				// Copies the filters into the array form that query takes, keeping the same order
				// in which their clauses were appended.
				NameValue[] filterArray = new NameValue[filterList.size()];
				for (int i=0; i<filterList.size(); i++) {
					filterArray[i]=(NameValue)filterList.get(i);
				}

				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

				// The "WHERE 1=1" base lets every filter fragment begin with " AND", whether or
				// not other filters came before it.
				id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml",
								"FROM AppSetting appSetting WHERE 1=1 "+ appSetting_filterSb  +(Util.isNullOrEmpty(order) ? ""	: " ORDER BY "+ order),filterArray, start, count);

				Object[] items = list.getItems();
				// Both paging fragments are built from the same start and the total that the query
				// reports, so they describe the same page.
				String paging = Pager.generatePaging(start, list.getTotal());
				String pagingItem = Pager.generatePagingItem(start, list.getTotal());
							
				request.setAttribute("paging", paging);
				request.setAttribute("pagingItem", pagingItem);
				request.setAttribute("appSettingList", items);
				request.setAttribute("appSetting_start", new Integer(start));
				request.setAttribute("focus","<script language='javascript'>document.forms.appSetting.appSetting_code_filter.focus();</script>");

				forward = mapping.findForward("list");

			} catch (Exception ex) {
				// Any failure while querying or building the page sends the browser to the
				// application root instead of showing a list.
				log.error(ex.getMessage(), ex);
				response.sendRedirect("./");
				return null;
			}
		} finally {
		}

		return forward;
	}

	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {	
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			try {
				// Reuses an AppSetting already in the request, such as the one doCreateOk filled
				// from a failed submission, so the form is shown with the entered values.
				AppSetting appSetting = (AppSetting) request.getAttribute("appSetting");
				if (appSetting == null) {
					appSetting = new AppSetting();
					request.setAttribute("appSetting", appSetting);
				}
				request.setAttribute("appSetting", appSetting);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
				errors.add("error.general",new ActionMessage("error.general", ex.getMessage()));
			}
		} finally {
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// A focus field from the request parameter is used only when it is made of word
			// characters. Otherwise a request attribute is used if one is set. Otherwise focus
			// goes to the code field.
			if (request.getParameter("appSettingFocus") != null && request.getParameter("appSettingFocus").matches("\\w+")) {
				request.setAttribute("focus","<script language='javascript'>document.forms.appSetting."+ request.getParameter("appSettingFocus")	+ ".focus();</script>");
			} else if (request.getAttribute("appSettingFocus") != null) {
				request.setAttribute("focus","<script language='javascript'>document.forms.appSetting."+ (String) request.getAttribute("appSettingFocus") + ".focus();</script>");
			} else {
				request.setAttribute("focus","<script language='javascript'>document.forms.appSetting.code.focus();</script>");
			}

			forward = mapping.findForward("create");
		}

		return forward;
	}

	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,	HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String filterSb ="";
		// The entity is put in the request before validation, so when doCreate is reached after an
		// error it redisplays these values.
		AppSetting appSetting = (AppSetting) request.getAttribute("appSetting");
		if (appSetting == null) {
			appSetting = new AppSetting();
			request.setAttribute("appSetting", appSetting);
		}

		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				// loadParameter may add errors but does not stop here. The duplicate checks below
				// still run on whatever values were loaded.
				loadParameter(request, form, appSetting, errors);

				/**
				 * Cek for Duplicate value--------
				 */
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("code");
				filter.setValue(appSetting.getCode());
				filterArray[0] = filter;

				filterSb = " AND appSetting.code = :code";
				AppSetting existingAppSetting = (AppSetting) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
								"FROM AppSetting appSetting WHERE 1=1 " + filterSb, filterArray);
				if (existingAppSetting != null) {
					errors.add("error.appSetting", new ActionMessage("error.code"));
				}

				filter = new NameValue();
				filter.setName("name");
				filter.setValue(appSetting.getName());
				filterArray[0] = filter;

				filterSb = " AND appSetting.name = :name";
				existingAppSetting = (AppSetting) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
								"FROM AppSetting appSetting WHERE 1=1 "+ filterSb, filterArray);
				if (existingAppSetting != null) {
					errors.add("error.appSetting", new ActionMessage("error.name"));
				}

				// Saving, logging and redirecting happen only when validation and both duplicate
				// checks added no errors. The activity log receives the new entity with null as
				// the previous state.
				if (errors.isEmpty()) {
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", appSetting, null);
					
					Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action="+"create_ok","","","EPAYMENT",appSetting,null);
					response.sendRedirect("appSetting.do?action=list&clear=true");
					return null;
				} else {
					request.setAttribute("appSetting", appSetting);
				}

			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
				errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
			}
		} finally {
		}

		// The errors are saved before calling doCreate. doCreate's own error list stays empty, so
		// it forwards to the create page with these messages still in the request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Fills the given AppSetting from the request and appends validation messages to errors rather
	 * than throwing. If any of the four parameters is missing, trim throws and the catch records a
	 * general error. Fields set before that point keep their new values.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,AppSetting appSetting, ActionMessages errors) throws Exception {
		try {
				String code = (request.getParameter("code")).trim();
				appSetting.setCode(code);
				if(Util.isNullOrEmpty(code)){
				  errors.add("error.appSetting", new ActionMessage("error.appSetting.code"));
				}
				
				String name = (request.getParameter("name")).trim();
				appSetting.setName(name);
				if(Util.isNullOrEmpty(name)){
				  errors.add("error.appSetting", new ActionMessage("error.appSetting.name"));
				}
				
				// Whether the value is encrypted depends on the code trimmed above. For example, a
				// code "SMTP_PASSWORD" contains "password" once lower-cased, so its value is
				// stored through encryptPassword. An empty value is stored as null and never
				// encrypted.
				String settingValue = (request.getParameter("settingValue")).trim();
				if(Util.isNullOrEmpty(settingValue)){
					appSetting.setSettingValue(null);
				}else if(code.toLowerCase().contains("password")){
					String settingValueEncrypt = id.co.zenlabex.config.Util.encryptPassword("", settingValue);
					appSetting.setSettingValue(settingValueEncrypt);
				}else{
					appSetting.setSettingValue(settingValue);
				}
				
				String description = (request.getParameter("description")).trim();
				if(Util.isNullOrEmpty(description)){
					appSetting.setDescription(null);
				}else{
					appSetting.setDescription(description);
				}
				
				// Both create and edit stamp the modification time and the logged-in user here, so
				// every saved record carries the latest editor.
				String callerPrincipal = (String)request.getSession().getAttribute("login.user");
				appSetting.setModifiedDate(Calendar.getInstance());
				appSetting.setModifiedBy(callerPrincipal);
				
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general",ex.getMessage()));
		}
	}

	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

				// The "code" parameter is used directly as the identifier for queryById. The
				// result is put in the request even when it is null.
				AppSetting appSetting = (AppSetting) psiEpay.queryById("hibernate-mwapp.cfg.xml", "AppSetting", (request.getParameter("code")), null);

				request.setAttribute("appSetting", appSetting);
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);

				errors.add("error.general",	new ActionMessage("error.general", ex.getMessage()));
			}
		} finally {
		}

		// A lookup failure returns to the list with the error messages rather than to the detail
		// page.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}
	
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
				AppSetting appSetting = (AppSetting) psiEpay.queryById("hibernate-mwapp.cfg.xml", "AppSetting", (request.getParameter("code")), null);
				
				String status = request.getParameter("status");
				if(Util.isNullOrEmpty(status)){
					status = "ACTIVE";
				}
				
				if(errors.isEmpty()){
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", appSetting, null);
					response.sendRedirect("appSetting.do?action=list");
					return null;
				}
				
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);

				errors.add("error.general",	new ActionMessage("error.general", ex.getMessage()));
			}
		} finally {
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		}

		return forward;
	}
	

	/**
	 * Finds a record by the "codeSearch" parameter for the edit page. Every outcome forwards to
	 * "edit". A missing code, a missing record or a query failure leaves an empty AppSetting in
	 * the request along with the saved errors.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		AppSetting appSetting = (AppSetting) request.getAttribute("appSetting");
		if (appSetting == null) {
			appSetting = new AppSetting();
			request.setAttribute("appSetting", appSetting);
		}
		
		String codeSearch = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		try {
			codeSearch = (request.getParameter("codeSearch"));
			if(Util.isNullOrEmpty(codeSearch)){
				errors.add("error.appSetting", new ActionMessage("error.appSetting.codeSearch"));
			}
			
			if(errors.isEmpty()){
				try {
					// This queryUnique variant takes its parameter as a single "name=value" string
					// instead of a NameValue array.
					String appSetting_filterStr ="code="+codeSearch;
					appSetting = (AppSetting) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
							"FROM AppSetting appSetting WHERE code = :code", appSetting_filterStr);
				} catch (Exception ie) {
					// The wrapped exception is caught by the outer handler, which turns it into a
					// general error message.
					throw new RuntimeException(ie.getMessage(), ie);
				}
				
				if(appSetting==null){
					errors.add("error.general",new ActionMessage("error.appSetting.notExist"));	
				}
				
				request.setAttribute("appSetting",appSetting);
				
			}
			
			
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			appSetting = new AppSetting();
			request.setAttribute("appSetting", appSetting);
		}
		
		return mapping.findForward("edit");
	}

	
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,	HttpServletRequest request, HttpServletResponse response) throws Exception {	
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// Like doCreate, this shows the entity already in the request, such as the one
		// doEditSearch found, or an empty one when none is set.
		AppSetting appSetting = (AppSetting) request.getAttribute("appSetting");
		if (appSetting == null) {
			appSetting = new AppSetting();
			request.setAttribute("appSetting", appSetting);
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			// Uses the same focus rules as doCreate, but reads the "itemFocus" parameter or
			// attribute and defaults to the name field.
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.appSetting."+ request.getParameter("itemFocus")	+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.appSetting."+ (String) request.getAttribute("itemFocus") + ".focus();</script>");
			} else {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.appSetting.name.focus();</script>");
			}

			forward = mapping.findForward("edit");
		}

		return forward;
	}
	
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
				// The record is reloaded by its code. If it no longer exists, the user is sent
				// back to the edit search instead of seeing an error.
				AppSetting appSetting = (AppSetting) psiEpay.queryById("hibernate-mwapp.cfg.xml",
						"AppSetting", (request.getParameter("code")), null);
					
				if (appSetting == null) {
					response.sendRedirect("appSetting.do?action=edit");
					return null;
				}
				
				// The copy is taken before loadParameter changes the entity, so the activity log
				// receives the state before and after the edit.
				AppSetting appSettingOld = (AppSetting) CopyObject.deepCopy(appSetting);
					
				// loadParameter also reads "code" from the request, so the code field is set from
				// the same parameter that selected the record.
				loadParameter(request, form, appSetting, errors);
				
				if (errors.isEmpty()) {
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", appSetting, null);
					request.setAttribute("appSetting", appSetting);
					
					Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action="+"edit_ok","","","EPAYMENT",appSettingOld,appSetting);
					response.sendRedirect("appSetting.do?action=list&clear=true");
					return null;
					
				}
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
				errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));

			}
		} finally {
		}

		// On validation or save errors, this forwards straight to the edit page with the messages
		// rather than redirecting, so the saved errors stay available in the request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;
	}
}
