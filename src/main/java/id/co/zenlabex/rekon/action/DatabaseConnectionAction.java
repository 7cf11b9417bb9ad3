/*
 * Serves a Struts screen for listing, viewing, creating and editing DbConnection records, which
 * are stored through the persistence service using the hibernate-mwrecon.cfg.xml configuration.
 * execute checks that a session user exists and then sends the request to one handler chosen by
 * the action parameter. Each handler either returns a named forward or sends a redirect and
 * returns null. The list handler keeps its filters, sort order and page start in the session, so
 * later list requests without those parameters reuse them. Editing takes the record that
 * edit_search or edit left in the session, and edit_ok reloads it by primary key, overwrites it
 * from the request through loadParameter and saves it.
 */
package id.co.zenlabex.rekon.action;

import id.co.zenlabex.config.action.WSSubject;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.rekon.DbConnection;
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

/**
 * Holds no per-request state in fields, only the logger, because Struts shares one Action instance
 * across concurrent requests; all user state lives in the session or the request.
 */
public class DatabaseConnectionAction extends Action {
	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Common entry point: it does the login and theme checks, then returns whatever forward the
	 * chosen handler produced, or null when that handler already wrote a redirect.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Asks browsers and proxies not to cache these pages, so a list shown after a save
		// reflects the new data.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");
		// A session without login.user counts as not logged in; returning null after the redirect
		// stops Struts from forwarding on a committed response.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		String themes = (String) request.getSession().getAttribute(
				"user.themes");
		// Gives the session a default theme once, so the views can rely on user.themes being set.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		// Action names are matched ignoring case; a missing or unknown action falls through to the
		// list view.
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
	 * Removes the three stored filters and the page start; the stored sort field and direction are
	 * kept.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("databaseConnection_dsn_filter");
		request.getSession().removeAttribute(
				"databaseConnection_jdbcDriver_filter");
		request.getSession()
				.removeAttribute("databaseConnection_jdbcUrl_filter");
		request.getSession().removeAttribute("start");
	}

	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// With clear=true the stored filters are dropped first, so any filter not sent in this
		// request ends up unset.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);
		String databaseConnection_fieldOrder = request
				.getParameter("databaseConnection_fieldOrder");
		String databaseConnection_orderType = request
				.getParameter("databaseConnection_orderType");

		String param_databaseConnection_dsn_filter = request
				.getParameter("databaseConnection_dsn_filter");
		String param_databaseConnection_jdbcDriver_filter = request
				.getParameter("databaseConnection_jdbcDriver_filter");
		String param_databaseConnection_jdbcUrl_filter = request
				.getParameter("databaseConnection_jdbcUrl_filter");

		// A filter sent in the request wins over the session copy; an explicitly sent empty value
		// is not null, so it overrides and clears the stored filter.
		if (param_databaseConnection_dsn_filter == null)
			param_databaseConnection_dsn_filter = (String) request.getSession()
					.getAttribute("databaseConnection_dsn_filter");
		if (param_databaseConnection_jdbcDriver_filter == null)
			param_databaseConnection_jdbcDriver_filter = (String) request
					.getSession().getAttribute(
							"databaseConnection_jdbcDriver_filter");
		if (param_databaseConnection_jdbcUrl_filter == null)
			param_databaseConnection_jdbcUrl_filter = (String) request
					.getSession().getAttribute(
							"databaseConnection_jdbcUrl_filter");

		// The sort field and direction are stored as given, with an empty string standing for
		// absent.
		request.getSession().setAttribute(
				"databaseConnection_fieldOrder",
				databaseConnection_fieldOrder == null ? ""
						: databaseConnection_fieldOrder);
		request.getSession().setAttribute(
				"databaseConnection_orderType",
				databaseConnection_orderType == null ? ""
						: databaseConnection_orderType);
		StringBuffer databaseConnection_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Each non-empty filter becomes a contains-match bound by name: dsn filter " abc " is
		// trimmed and bound as "%abc%" with " AND dbConnection.dsn like :dsn " appended to the
		// query.
		if (!Util.isNullOrEmpty(param_databaseConnection_dsn_filter)
				&& param_databaseConnection_dsn_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("dsn");
			filter.setValue("%" + param_databaseConnection_dsn_filter.trim() + "%");
			filterList.add(filter);
			databaseConnection_filterSb
					.append(" AND dbConnection.dsn like :dsn ");
		}
		// The raw, untrimmed value is stored even when empty or null, so the next list request
		// sees exactly what was last sent.
		request.getSession().setAttribute("databaseConnection_dsn_filter",
				param_databaseConnection_dsn_filter);

		if (!Util
				.isNullOrEmpty(param_databaseConnection_jdbcDriver_filter)
				&& param_databaseConnection_jdbcDriver_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("jdbcDriver");
			filter.setValue("%" + param_databaseConnection_jdbcDriver_filter.trim()
					+ "%");
			filterList.add(filter);
			databaseConnection_filterSb
					.append(" AND dbConnection.jdbcDriver like :jdbcDriver ");
		}
		request.getSession().setAttribute(
				"databaseConnection_jdbcDriver_filter",
				param_databaseConnection_jdbcDriver_filter);

		if (!Util
				.isNullOrEmpty(param_databaseConnection_jdbcUrl_filter)
				&& param_databaseConnection_jdbcUrl_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("jdbcUrl");
			filter.setValue("%" + param_databaseConnection_jdbcUrl_filter.trim()
					+ "%");
			filterList.add(filter);
			databaseConnection_filterSb
					.append(" AND dbConnection.jdbcUrl like :jdbcUrl ");
		}
		request.getSession().setAttribute("databaseConnection_jdbcUrl_filter",
				param_databaseConnection_jdbcUrl_filter);

		ActionForward forward = null;
		String order = null;
		// -- only plain field names and sort directions go into the query
		if (databaseConnection_fieldOrder != null
				&& databaseConnection_orderType != null
				&& databaseConnection_fieldOrder.matches("[\\w.]*")
				&& databaseConnection_orderType.matches("(?i)(asc|desc)?")) {
			// For example, fieldOrder "dsn" and orderType "desc" give "dsn desc"; when the pattern
			// check fails, order stays null and no ORDER BY is added.
			order = databaseConnection_fieldOrder + " "
					+ databaseConnection_orderType;
		}
		// One page holds at most 20 rows, starting at offset start.
		int start = 0;
		int count = 20;

		try {
			try {
				try {
					// The start offset comes from the request, else from the session; a
					// non-numeric value makes parseInt throw, the empty catch swallows it, start
					// stays 0 and the session value is not updated.
					String startStr = request.getParameter("start");
					if (startStr == null)
						startStr = (String) request.getSession().getAttribute(
								"start");
					if (startStr != null)
						start = Integer.parseInt(startStr);
					request.getSession().setAttribute("start",
							(startStr == null) ? "0" : startStr);
				} catch (Exception ex) {

				}

				// -- load data from database
				NameValue[] filterArray = new NameValue[filterList.size()];
				// The query call takes the bound parameters as an array, in the same order the
				// conditions were appended.
				for (int i = 0; i < filterList.size(); i++)
					filterArray[i] = (NameValue) filterList.get(i);
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiApp = ServiceUtil
						.getDaoClient(ctx);
				// With only the dsn filter and sort "dsn desc" the HQL is "FROM DbConnection
				// dbConnection WHERE 1=1  AND dbConnection.dsn like :dsn  ORDER BY dsn desc"; the
				// 1=1 lets every filter start with AND.
				id.co.zenlabex.service.List list = psiApp
						.query("hibernate-mwrecon.cfg.xml",
								"FROM DbConnection dbConnection WHERE 1=1 "
										+ databaseConnection_filterSb
										+ ((Util.isNullOrEmpty(order)) ? ""
												: " ORDER BY " + order),
								filterArray, start, count);
				Object[] items = list.getItems();

				// The paging controls are built from the current offset and the total row count
				// that the query reported.
				String paging = Pager.generatePaging(start, list.getTotal());
				String pagingItem = Pager.generatePagingItem(start,
						list.getTotal());
				request.setAttribute("paging", paging);
				request.setAttribute("pagingItem", pagingItem);
				request.setAttribute("databaseConnectionList", items);
				request.setAttribute("databaseConnection_start", new Integer(
						start));
				// -- set focus
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseConnection.databaseConnection_dsn_filter.focus();</script>");
				// Any failure while loading is logged and the user is redirected to the
				// application root instead of seeing the list.
				forward = mapping.findForward("list");
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				response.sendRedirect("./");
				return null;
			}
		} finally {
		}
		return forward;
	}

	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil
						.getDaoClient(ctx);

				// -- dbconnection
				String dbconnectionPk = request.getParameter("dbconnectionPk");
				// The record is looked up by the dbconnectionPk request parameter; the result,
				// possibly null, is handed to the detail view.
				DbConnection dbconnection = (DbConnection) psiConfig.queryById(
						"hibernate-mwrecon.cfg.xml", "DbConnection",
						dbconnectionPk, null);
				request.setAttribute("dbconnection", dbconnection);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
		} finally {

		}

		// On failure the errors are saved and the list is rebuilt in this same request, reusing
		// the filters held in the session.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}

	/**
	 * Finds a record by exact dsn and shows the edit view whether or not it was found; the record,
	 * or null, is left in the session for doEdit and the view.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		DbConnection dbConnection = null;
		String dsnSearch = null;

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			dsnSearch = request.getParameter("dsnSearch");

			// A blank dsnSearch adds a validation error and skips the lookup.
			if (Util.isNullOrEmpty(dsnSearch))
				errors.add("error.dbConnection", new ActionMessage(
						"error.dbConnection.dsnSearch"));

			if (errors.isEmpty()) {
				try {
					// The dsn is passed in name=value form to fill the :dsn parameter, for example
					// dsnSearch SRC1 gives "dsn=SRC1".
					String dbConnection_filterStr = "dsn=" + dsnSearch;
					dbConnection = (DbConnection) psiConfig
							.queryUnique(
									"hibernate-mwrecon.cfg.xml",
									"FROM DbConnection dbConnection WHERE dsn = :dsn",
									dbConnection_filterStr);
					log.info("dbConnection :::: "
							+ (dbConnection == null ? null : dbConnection.getDsn()));
				} catch (Exception e) {
					// Rethrown unchecked so the outer catch logs it and records error.general.
					throw new RuntimeException(e.getMessage(), e);
				}

				// No match adds notExist; the null is still stored, which replaces any record an
				// earlier search left in the session.
				if (dbConnection == null)
					errors.add("error.dbConnection", new ActionMessage(
							"error.dbConnection.notExist"));

				request.getSession().setAttribute("dbConnection", dbConnection);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
		// Errors do not change the target: the edit view is always returned.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.getSession().setAttribute("dbConnection", dbConnection);
		}

		return mapping.findForward("edit");
	}

	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil
						.getDaoClient(ctx);
				if (request.getParameter("clear") != null
						&& "true".equalsIgnoreCase(request
								.getParameter("clear"))) {
					// clear=true resets session data through Util.clearSession and puts an empty
					// DbConnection in place for a fresh form.
					Util.clearSession(request, psiConfig);
					request.getSession().setAttribute("dbConnection", new DbConnection());
				} else {
					
					// Without clear, the record already in the session is stored back unchanged,
					// so the view shows what edit_search found.
					DbConnection dbConnection = (DbConnection) request
							.getSession().getAttribute("dbConnection");
					request.getSession().setAttribute("dbConnection",
							dbConnection);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
		} finally {

		}
		// Errors lead to the detail view; otherwise the focus script targets the itemFocus
		// parameter if it is a plain word, else an itemFocus request attribute, else the dsn
		// field.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {
			// -- only plain field names are put into the script
			if (request.getParameter("itemFocus") != null
					&& request.getParameter("itemFocus").matches("\\w+"))
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseConnection."
								+ request.getParameter("itemFocus")
								+ ".focus();</script>");
			else if (request.getAttribute("itemFocus") != null)
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseConnection."
								+ (String) request.getAttribute("itemFocus")
								+ ".focus();</script>");
			else
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseConnection.dsn.focus();</script>");

			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * The record is reloaded by its primary key rather than taken from the session, so the
	 * submitted pk decides which row is changed.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil
						.getDaoClient(ctx);
				// A missing dbconnectionPk makes new String throw, which the catch below reports
				// as error.general on the edit view.
				DbConnection dbConnection = (DbConnection) psiConfig.queryById(
						"hibernate-mwrecon.cfg.xml", "DbConnection",
						new String(request.getParameter("dbconnectionPk")),
						null);
				// When no record matches the pk, the user is sent back to the edit action.
				if (dbConnection == null) {
					response.sendRedirect("databaseConnection.do?action=edit");
					return null;
				}

				// The deep copy is taken before loadParameter changes the loaded object, so the
				// activity log gets separate before and after states.
				DbConnection dbConnectionOld =(DbConnection) CopyObject.deepCopy(dbConnection);

				// When loadParameter reports errors the save is skipped and the edit view is
				// shown; the modified object is not persisted.
				loadParameter(request, form, dbConnection, errors);
				if (errors.isEmpty()) {
					// The object returned by save is the one logged as the new state.
					dbConnection = (DbConnection) psiConfig.save(
							"hibernate-mwrecon.cfg.xml", dbConnection, null);
					
					DbConnection dbConnectionObj = (DbConnection) dbConnection;
					Util.activityLogging(request, ctx, "", request
							.getRequestURL().toString()
							+ "?action="
							+ "edit_ok", "", "", "MWUI", dbConnectionOld,
							dbConnectionObj);

					request.setAttribute("dbConnection", dbConnection);
					// -- send redirect
					response.sendRedirect("databaseConnection.do?action=list&clear=true");

					// Null tells Struts the response is already handled by the redirect.
					return null;
				}

			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
		} finally {
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Prepares an empty record for the create form unless an earlier step in this request put one
	 * in the request under "dbconnection".
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		DbConnection dbconnection = null;
		try {

			dbconnection = (DbConnection) request.getAttribute("dbconnection");
			if (dbconnection == null) {
				dbconnection = new DbConnection();
				request.setAttribute("dbconnection", dbconnection);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// The focus script follows the same order as in doEdit but reads dbconnectionFocus and
		// targets the form named databaseconnection.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// -- only plain field names are put into the script
			if (request.getParameter("dbconnectionFocus") != null
					&& request.getParameter("dbconnectionFocus").matches("\\w+"))
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseconnection."
								+ request.getParameter("dbconnectionFocus")
								+ ".focus();</script>");
			else if (request.getAttribute("dbconnectionFocus") != null)
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseconnection."
								+ (String) request
										.getAttribute("dbconnectionFocus")
								+ ".focus();</script>");
			else
				request.setAttribute(
						"focus",
						"<script type='text/javascript' language='javascript'>document.forms.databaseconnection.dsn.focus();</script>");

			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Builds a new record from the submitted fields, stores it and redirects to the list; on
	 * errors the create view is shown again.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		DbConnection dbConnection = (DbConnection) request
				.getAttribute("dbConnection");
		if (dbConnection == null) {
			dbConnection = new DbConnection();
			request.setAttribute("dbConnection", dbConnection);
		}

		try {
			try {

				// Fields are copied into the record before the persistence client is looked up;
				// any problem is added to errors rather than thrown.
				loadParameter(request, form, dbConnection, errors);

				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil
						.getDaoClient(ctx);
				if (dbConnection != null && errors.isEmpty()) {
					// The record is persisted through saveOnly, and the activity log gets it as
					// the first object with null as the second.
					psiConfig.saveOnly("hibernate-mwrecon.cfg.xml",
							dbConnection, null);

					Util.activityLogging(request, ctx, "", request
							.getRequestURL().toString()
							+ "?action="
							+ "create_ok", "", "", "MWUI", dbConnection, null);
					// The redirect leaves the stored list filters in place; forward stays null
					// because the response is already written.
					response.sendRedirect("databaseConnection.do?action=list");
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
		} finally {

		}

		// The request attribute dbConnection still holds the values entered, so the create view
		// can show them with the errors.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Copies the form fields into dbConnection, storing each text field trimmed, with empty text
	 * stored as null; a missing parameter makes trim throw, the catch records error.general, and
	 * the fields after it, including modifiedBy and timestamp, are left untouched.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			DbConnection dbConnection, ActionMessages errors) throws Exception {
		try {

			// -- dsn
			String dsn = request.getParameter("dsn").trim();

			dbConnection.setDsn(dsn);
			if (Util.isNullOrEmpty(dsn))
				dbConnection.setDsn(null);
			
			// -- dbconnection_pk
			String dbconnectionPk = request.getParameter("dbconnectionPk");
			// A blank pk is replaced by the fixed "-------" value; otherwise the submitted pk is
			// kept.
			if (Util.isNullOrEmpty(dbconnectionPk))
				dbConnection.setDbconnectionPk("-------");
			else
				dbConnection.setDbconnectionPk(dbconnectionPk);

			// -- jdbcDriver
			String jdbcDriver = request.getParameter("jdbcDriver").trim();
			dbConnection.setJdbcDriver(jdbcDriver);
			if (Util.isNullOrEmpty(jdbcDriver))
				dbConnection.setJdbcDriver(null);

			// -- jdbcUrl
			String jdbcUrl = request.getParameter("jdbcUrl").trim();

			dbConnection.setJdbcUrl(jdbcUrl);
			if (Util.isNullOrEmpty(jdbcUrl))
				dbConnection.setJdbcUrl(null);

			// -- loginName
			String loginName = request.getParameter("loginName").trim();
			dbConnection.setLoginName(loginName);
			if (Util.isNullOrEmpty(loginName))		
				dbConnection.setLoginName(null);

			// -- password
			String password = request.getParameter("password").trim();
			dbConnection.setPassword(password);
			if (Util.isNullOrEmpty(password))
				dbConnection.setPassword(null);

			// The modifier comes from WSSubject.getCallerPrincipal, not from the session
			// login.user, and the timestamp is the current time.
			dbConnection.setModifiedBy(WSSubject.getCallerPrincipal());
			dbConnection.setTimestamp(Calendar.getInstance());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
	}
}
