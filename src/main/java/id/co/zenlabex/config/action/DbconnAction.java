/*
 * Lists, shows, creates and edits stored database connection records (Dbconn) through the
 * persistence service, using the "hibernate-mwconfig.cfg.xml" configuration. execute only runs for
 * a logged-in session and dispatches on the "action" parameter to one handler per screen. List
 * filters, ordering and paging start are kept in session attributes so they survive between list
 * requests. The edit flow spans several requests: edit_search puts the found record into the
 * session "dbconn" attribute, edit shows that record, and edit_ok reloads it by id, applies the
 * submitted fields through loadParameter, saves it and logs the old and new versions. create_ok
 * does the same validation, also rejects an id that already exists, and saves a new record.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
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

public class DbconnAction extends Action {
	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());
	/**
	 * Without a "login.user" session attribute the user is redirected to the login page, and null
	 * is returned so Struts renders nothing. The action match ignores case, and a missing or
	 * unknown action falls back to the list.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		// Set first so that it also applies to the redirect responses below.
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes");
		// The default theme is stored back in the session, so later requests keep it until
		// something else changes it.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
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
	 * Clears only the three list filters and the paging start. Ordering is not cleared here
	 * because doList overwrites it on every call.
	 */
	public void clearSession(HttpServletRequest request)throws Exception{
		request.getSession().removeAttribute("dbconn_id_filter");
		request.getSession().removeAttribute("dbconn_driver_filter");
		request.getSession().removeAttribute("dbconn_schema_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * A filter present in the request wins, even when empty, which clears it. Only an absent
	 * parameter falls back to the session value. The result is then written back to the session.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		//untuk clear filter dan order
		if (request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String dbconn_fieldOrder = request.getParameter("dbconn_fieldOrder");
		String dbconn_orderType = request.getParameter("dbconn_orderType");

		String param_dbconn_id_filter = request.getParameter("dbconn_id_filter");
		String param_dbconn_driver_filter = request.getParameter("dbconn_driver_filter");
		String param_dbconn_schema_filter = request.getParameter("dbconn_schema_filter");

		if (param_dbconn_id_filter == null) {
			param_dbconn_id_filter = (String) request.getSession().getAttribute("dbconn_id_filter");
		}
		if (param_dbconn_driver_filter == null) {
			param_dbconn_driver_filter = (String) request.getSession().getAttribute("dbconn_driver_filter");
		}
		if (param_dbconn_schema_filter == null) {
			param_dbconn_schema_filter = (String) request.getSession().getAttribute("dbconn_schema_filter");
		}
		// When the request has no ordering parameters, empty strings are stored, so ordering lasts
		// for one request only.
		request.getSession().setAttribute("dbconn_fieldOrder", (dbconn_fieldOrder == null ? "" : dbconn_fieldOrder));
		request.getSession().setAttribute("dbconn_orderType", (dbconn_orderType == null ? "" : dbconn_orderType));
		StringBuffer dbconn_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		/* filter */
		if (!Util.isNullOrEmpty(param_dbconn_id_filter) && param_dbconn_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%"+param_dbconn_id_filter.trim()+"%");
			filterList.add(filter);
			dbconn_filterSb.append(" AND dbconn.id like :id ");
		}
		// Storing a null value removes the attribute under the Servlet API, so a filter that is
		// absent from both the request and the session stays absent.
		request.getSession().setAttribute("dbconn_id_filter", param_dbconn_id_filter);

		if (!Util.isNullOrEmpty(param_dbconn_driver_filter) && param_dbconn_driver_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("driver");
			filter.setValue("%"+param_dbconn_driver_filter.trim()+"%");
			filterList.add(filter);
			dbconn_filterSb.append(" AND dbconn.driver like :driver ");
		}
		request.getSession().setAttribute("dbconn_driver_filter", param_dbconn_driver_filter);

		if (!Util.isNullOrEmpty(param_dbconn_schema_filter) && param_dbconn_schema_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("schema");
			filter.setValue("%"+param_dbconn_schema_filter.trim()+"%");
			filterList.add(filter);
			dbconn_filterSb.append(" AND dbconn.schema like :schema ");
		}
		request.getSession().setAttribute("dbconn_schema_filter", param_dbconn_schema_filter);

		ActionForward forward = null;
		String order = null;

		// only plain field names and asc/desc may reach the ORDER BY clause
		if (dbconn_fieldOrder != null && dbconn_orderType != null
				&& dbconn_fieldOrder.matches("[\\w.]+") && dbconn_orderType.matches("(?i)(asc|desc)?")) {
			order = dbconn_fieldOrder + " " + dbconn_orderType;
		}
		int start = 0;
		// Fixed page size. The same start and count go to the query.
		int count = 20;
		try {
			// If start is not a number, parseInt throws before the session update. start then
			// stays 0 and the old session value is kept.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr == null ? "0"
						: startStr));
			} catch (Exception e) {
			}
			// The query API takes the named parameters as an array in the same order as the
			// clauses.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// "WHERE 1=1" lets every filter clause begin with AND, whether or not earlier clauses
			// were added.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Dbconn dbconn WHERE 1=1 " +
					dbconn_filterSb + (Util.isNullOrEmpty(order)? "" : " ORDER BY " + order), filterArray, start, count);
			Object[] items = list.getItems();

			// The paging markup is built from the current start and the total count returned with
			// the page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("dbconnList", items);
			request.setAttribute("dbconn_start", new Integer(start));

			// The list view receives a script that puts the cursor in the id filter field.
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn.dbconn_id_filter.focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Loads the record named by the "id" parameter for the detail view. If the lookup throws, the
	 * error is saved and the list is rendered instead.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			String dbconnId = request.getParameter("id");
			Dbconn dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Dbconn", dbconnId, null);
			request.setAttribute("dbconn", dbconn);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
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
	 * Looks a record up by "idSearch" for the edit form. Whatever happens, the "edit" view is
	 * returned, and on any error the session "dbconn" is replaced with a blank Dbconn so the form
	 * renders empty.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		Dbconn dbconn = null;
		String dbconnId = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			if (errors.isEmpty()) {
				dbconnId = request.getParameter("idSearch");

				// An empty idSearch adds an error but does not stop the lookup below.
				if (Util.isNullOrEmpty(dbconnId)) {
					errors.add("error.dbconn", new ActionMessage("error.dbconn.idSearch"));
				}
				try {
					// Unlike the list query, this filter is passed as a single "id=<value>" string
					// rather than a NameValue array.
					String dbconn_filterStr = "id=" + dbconnId;
					dbconn = (Dbconn) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Dbconn dbconn WHERE id = :id", dbconn_filterStr);
				} catch (Exception e) {
					// Rethrown so that the outer catch records it as error.general.
					throw new RuntimeException(e.getMessage(), e);
				}
				// A lookup that finds nothing is reported as not existing, and the null is still
				// stored in the session below.
				if (dbconn == null) {
					errors.add("error.dbquery", new ActionMessage("error.dbconn.notExist"));
				}
				request.getSession().setAttribute("dbconn", dbconn);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.getSession().setAttribute("dbconn", new Dbconn());
		}
		return mapping.findForward("edit");
	}

	/**
	 * Re-renders the edit form from the session "dbconn" left by edit_search. clear=true first
	 * resets the session through Util.clearSession and puts a blank record in its place.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Dbconn dbconn = null;
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			if (request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request, psiConfig);
				request.getSession().setAttribute("dbconn", new Dbconn());
			}
			dbconn = (Dbconn) request.getSession().getAttribute("dbconn");
			request.getSession().setAttribute("dbconn", dbconn);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			if (request.getParameter("itemFocus") != null) {
				// Non-word characters are stripped so only an identifier reaches the script. For
				// example "url;x" becomes "urlx". With no focus given, the driver field is
				// focused.
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn." + request.getParameter("itemFocus").replaceAll("\\W", "") + ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn." + ((String) request.getAttribute("itemFocus")).replaceAll("\\W", "") + ".focus();</script>");
			} else {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn.driver.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Saves an edited record. It is reloaded by the "id" parameter rather than taken from the
	 * session, and an unknown id redirects back to the edit screen.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Dbconn dbconn = null;

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Dbconn", 	request.getParameter("id"),null);
			
			if (dbconn == null) {
				response.sendRedirect("dbconn.do?action=edit");
				return null;
			}
			
			// The copy must be made before loadParameter changes dbconn, because the activity log
			// receives both the before and the after version.
			Dbconn dbconnOld  = (Dbconn)CopyObject.deepCopy(dbconn);

			loadParameter(request, form, dbconn, errors);
			if (errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbconn, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", 
						"", "", "MWUI", dbconnOld, dbconn);
				request.setAttribute("dbconn", dbconn);
				// On success the list opens with clear=true, which drops any saved list filters
				// and paging start.
				response.sendRedirect("dbconn.do?action=list&clear=true");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		// On validation or other errors the edit view is shown again with the messages.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Prepares the create form. A "dbconn" request attribute set earlier in the same request is
	 * kept, otherwise a blank record is used. Focus comes from "dbconnFocus", cleaned the same way
	 * as in doEdit, and defaults to the id field.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			Dbconn dbconn = (Dbconn) request.getAttribute("dbconn");
			if (dbconn == null) {
				dbconn = new Dbconn();
				request.setAttribute("dbconn", dbconn);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			if (request.getParameter("dbconnFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn." + request.getParameter("dbconnFocus").replaceAll("\\W", "") + ".focus();</script>");
			} else if (request.getAttribute("dbconnFocus") != null) {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn." + ((String) request.getAttribute("dbconnFocus")).replaceAll("\\W", "") + ".focus();</script>");
			} else {
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dbconn.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Binds the submitted fields to a new record, rejects an id that is already stored, and saves
	 * only when no error was collected. After the redirect the method returns null so Struts does
	 * not forward as well.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Dbconn dbconn = (Dbconn) request.getAttribute("dbconn");
		if (dbconn == null) {
			dbconn = new Dbconn();
			request.setAttribute("dbconn", dbconn);
		}

		try {
			// Validation errors do not stop the duplicate check below. If the id was empty,
			// loadParameter set it to null and null is the value queried.
			loadParameter(request, form, dbconn, errors);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String dbconn_filterSb = null;

			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("idDbconn");
			filter.setValue(dbconn.getId());
			filterArray[0] = filter;
			dbconn_filterSb = " AND dbconn.id = :idDbconn";
			Dbconn dbconnLoad = (Dbconn) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Dbconn dbconn WHERE 1 = 1 " + dbconn_filterSb, filterArray);

			// An existing record with the same id is reported with the error.code message.
			if (dbconnLoad != null) {
				errors.add("error.dbconn", new ActionMessage("error.code"));
			}

			if (errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbconn, null);
				// For a create, the new record is passed as the first logged object and null as
				// the second.
				Util.activityLogging(request, ctx, "", 
						request.getRequestURL().toString() + "?action=" + "create_ok", 
						"", "", "MWUI", dbconn, null);
				response.sendRedirect("dbconn.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}
		return forward;
	}


	//load field
	public void loadParameter(HttpServletRequest request, ActionForm form, 
			Dbconn dbconn, ActionMessages errors) throws Exception{
		// Each required field is trimmed and set, then replaced by null with its own error when
		// empty. A missing parameter makes trim throw a NullPointerException. The catch then adds
		// error.general and skips the remaining fields, while the fields set before it stay
		// changed.
		try {
			String dbConnId = request.getParameter("id").trim();
			dbconn.setId(dbConnId);
			if (Util.isNullOrEmpty(dbConnId)) {
				dbconn.setId(null);
				errors.add("error.dbconn", new ActionMessage("error.dbconn.id"));
			}
			
			String driver = request.getParameter("driver").trim();
			dbconn.setDriver(driver);
			if (Util.isNullOrEmpty(driver)) {
				dbconn.setDriver(null);
				errors.add("error.dbconn", new ActionMessage("error.dbconn.driver"));
			}
			
			String url = request.getParameter("url").trim();
			dbconn.setUrl(url);
			if (Util.isNullOrEmpty(url)) {
				dbconn.setUrl(null);
				errors.add("error.dbconn", new ActionMessage("error.dbconn.url"));
			}
			
			String username = request.getParameter("username").trim();
			dbconn.setUsername(username);
			if (Util.isNullOrEmpty(username)) {
				dbconn.setUsername(null);
				errors.add("error.dbconn", new ActionMessage("error.dbconn.username"));
			}
			
			// "*****" is the masked placeholder and keeps the stored password
			String password = request.getParameter("password").trim();
			// A username starting with "xpath" keeps the password as typed. Any other username
			// stores the result of encryptPassword(username, password).
			if (!password.equals("*****")) {
				if(username.startsWith("xpath")){
					log.info("check password untuk user xpath");
					dbconn.setPassword(password);	
				}else{
					log.info("check password untuk ecnrypt password");
					String resultPass = id.co.zenlabex.config.Util.encryptPassword(username, password);
					dbconn.setPassword(resultPass);
				}
				
			}
			
			// Checked after the assignment above, so an empty password is nulled even if it was
			// encrypted.
			if (Util.isNullOrEmpty(password)) {
				dbconn.setPassword(null);
				errors.add("error.dbconn", new ActionMessage("error.dbconn.password"));
			}

			String schema = request.getParameter("schema").trim();
			dbconn.setSchema(schema);
			if (Util.isNullOrEmpty(schema)) {
				dbconn.setSchema(null);
				errors.add("error.dbconn", new ActionMessage("error.dbconn.schema"));
			}
			
			// The editor and the current time are set even when validation failed. The callers
			// save only when no errors were collected.
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			dbconn.setModifiedBy(callerPrincipal);
			dbconn.setTimestamp(Calendar.getInstance());
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
}
