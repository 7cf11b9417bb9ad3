/*
 * Serves the Struts screens that list, show, create and edit DbQuery records kept through the
 * "hibernate-mwconfig.cfg.xml" persistence configuration. execute checks the session login and
 * sends each request to one handler chosen by the "action" parameter. The list handler keeps its
 * filters, sort and page offset in session attributes so that later requests reuse them. The edit
 * flow also runs through the session: edit_search stores the found record under "dbquery", edit
 * shows it, and edit_ok reloads the record by id, applies the form values through loadParameter,
 * saves it and logs the old and new copies. Create and create_ok build a new record the same way
 * and refuse an id that already exists.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.DbQuery;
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

public class DbQueryAction extends Action {
	protected Log log = LogFactory.getLog(getClass());

	public DbQueryAction() {
	}

	/**
	 * Works as a front controller. A missing or unknown "action" value falls through to the list
	 * view, and action names are matched without regard to case.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");

		// Asks the browser not to cache the page, so every screen is fetched again and shows
		// current data and session state.
		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// With no logged-in user in the session, the request goes to the login page. Returning
		// null tells Struts that the response has already been handled.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		String themes = (String) request.getSession().getAttribute("user.themes");
		// Gives the session a "default" theme when none is set, so the pages that read
		// "user.themes" always find a value.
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
	 * Drops only the remembered filters and page offset. The sort attributes stay, because doList
	 * overwrites them on every call anyway.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("dbquery_id_filter");
		request.getSession().removeAttribute("dbquery_query_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * Builds an HQL query from the optional id and query filters, the sort and the page offset. It
	 * runs the query for one page of 20 rows and puts the rows and paging markup into request
	 * attributes for the "list" view.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		int start = 0;
		int count = 20;

		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);

		String dbquery_fieldOrder = request.getParameter("dbquery_fieldOrder");
		String dbquery_orderType = request.getParameter("dbquery_orderType");

		String param_dbquery_id_filter = request.getParameter("dbquery_id_filter");
		String param_dbquery_query_filter = request.getParameter("dbquery_query_filter");

		// A filter sent in the request, even an empty one, replaces the remembered value. Only a
		// missing parameter falls back to the session.
		if (param_dbquery_id_filter == null)
			param_dbquery_id_filter = (String) request.getSession().getAttribute("dbquery_id_filter");

		if (param_dbquery_query_filter == null)
			param_dbquery_query_filter = (String) request.getSession().getAttribute("dbquery_query_filter");

		// A missing sort value is stored as an empty string, not null.
		request.getSession().setAttribute("dbquery_fieldOrder", dbquery_fieldOrder == null ? "" : dbquery_fieldOrder);
		request.getSession().setAttribute("dbquery_orderType", dbquery_orderType == null ? "" : dbquery_orderType);

		StringBuffer dbquery_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// Each filter is a substring match: the value is trimmed and wrapped in %. For example, "
		// Q1 " is bound to :id as "%Q1%".
		if (!Util.isNullOrEmpty(param_dbquery_id_filter) && param_dbquery_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_dbquery_id_filter.trim() + "%");
			filterList.add(filter);
			dbquery_filterSb.append(" AND dbquery.id like :id ");
		}
		// Stored even when empty, so sending an empty filter clears the one the session remembers.
		request.getSession().setAttribute("dbquery_id_filter", param_dbquery_id_filter);

		if (!Util.isNullOrEmpty(param_dbquery_query_filter) && param_dbquery_query_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("query");
			filter.setValue("%" + param_dbquery_query_filter.trim() + "%");
			filterList.add(filter);
			dbquery_filterSb.append(" AND dbquery.query like :query ");
		}
		request.getSession().setAttribute("dbquery_query_filter", param_dbquery_query_filter);

		ActionForward forward = null;
		// When the checks below pass, the order is the field and direction joined by a space. For
		// example, "dbquery.id" and "desc" give "dbquery.id desc". An empty direction is accepted
		// and leaves just the field name.
		String order = null;

		// only plain field names and a sort direction may go into the ORDER BY clause
		if (dbquery_fieldOrder != null && dbquery_orderType != null
				&& dbquery_fieldOrder.matches("[A-Za-z0-9_.]+") && dbquery_orderType.matches("(?i)(asc|desc)?"))
			order = dbquery_fieldOrder + " " + dbquery_orderType;

		// If "start" is not a number, parseInt throws before the session is updated. The catch
		// swallows the error, start stays 0, and the session keeps its previous offset.
		try {
			String startStr = request.getParameter("start");
			if (startStr == null)
				startStr = (String) request.getSession().getAttribute("start");
			if (startStr != null) {
				start = Integer.parseInt(startStr);
			}
			request.getSession().setAttribute("start", (startStr == null) ? "0" : startStr);

		} catch (Exception ex) {
		}

		// Copies the filters into an array in the order they were added, matching the order of the
		// named clauses added to the query string.
		NameValue[] filterArray = new NameValue[filterList.size()];
		for (int i = 0; i < filterList.size(); i++) {
			filterArray[i] = filterList.get(i);
		}

		try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// "WHERE 1=1" lets each filter be appended as " AND ..." without checking whether it
			// is the first clause. The query fetches count rows beginning at row start.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml",
					"FROM DbQuery dbquery WHERE 1=1 " + dbquery_filterSb.toString() + ((Util.isNullOrEmpty(order)) ? "" : (" ORDER BY " + order)), filterArray, start, count);
			Object[] items = list.getItems();

			// Both paging strings come from the same offset and the total row count that the query
			// reports.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("dbqueryList", items);
			request.setAttribute("dbquery_start", new Integer(start));
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery.dbquery_id_filter.focus();</script>");

			forward = mapping.findForward("list");

		} catch (Exception e) {
			// Any failure while loading the page is logged, and the user is redirected to the
			// application root instead of seeing an error view.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	/**
	 * Loads one record by the "id" parameter for the detail view. If loading throws, the errors
	 * are saved and the list is shown in its place.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String id = request.getParameter("id");

			DbQuery dbquery = (DbQuery) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "DbQuery", id, null);

			request.setAttribute("dbquery", dbquery);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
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
	 * Looks up the record named by "idSearch" and stores the result in the session, where doEdit
	 * and the edit page read it. It always forwards to "edit", with error messages when the id is
	 * blank, the record is missing or the lookup fails.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();

		DbQuery dbquery = null;
		String id = null;

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {

			id = request.getParameter("idSearch");

			if (Util.isNullOrEmpty(id)) {
				errors.add("error.dbquery", new ActionMessage("error.dbquery.idSearch"));
			}

			if (errors.isEmpty()) {
				try {
					// The id is passed as one "name=value" string. For example, an idSearch of Q7
					// gives "id=Q7".
					String dbQuery_filterStr = "id=" + id;

					dbquery = (DbQuery) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM DbQuery dbQuery WHERE id = :id", dbQuery_filterStr);
				} catch (Exception ex) {
					throw new RuntimeException(ex.getMessage(), ex);
				}

				if (dbquery == null) {
					errors.add("error.dbquery", new ActionMessage("error.dbquery.notExist"));
				}

				// Stored even when null, so a failed search replaces any record left in the
				// session by an earlier edit.
				request.getSession().setAttribute("dbquery", dbquery);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.getSession().setAttribute("dbquery", dbquery);
		}

		return mapping.findForward("edit");
	}

	/**
	 * With clear=true, resets the session through Util.clearSession and puts in a blank DbQuery.
	 * Otherwise it keeps the record already in the session. It then chooses which form field gets
	 * the focus.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request, psiConfig);
				request.getSession().setAttribute("dbquery", new DbQuery());
			} else {
				DbQuery dbquery = (DbQuery) request.getSession().getAttribute("dbquery");
				request.getSession().setAttribute("dbquery", dbquery);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {

			// the field name from the request is written into a script, so only plain names are accepted
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + request.getParameter("itemFocus")
						+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				// Falls back to a focus field name set as a request attribute by earlier server
				// code.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + (String) request.getAttribute("itemFocus")
						+ ".focus();</script>");
			} else {
				// With no focus given, the "driver" field gets the focus.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery.driver.focus();</script>");
			}

			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Reloads the stored record by the posted id, so edits always apply to the persisted row and
	 * not to the copy in the session.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			DbQuery dbquery = (DbQuery) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "DbQuery", request.getParameter("id"), null);

			if (dbquery == null) {
				// An id that matches no row sends the user back to the edit screen without saving
				// anything.
				response.sendRedirect("dbquery.do?action=edit");
				return null;
			}

			// The copy is taken before loadParameter changes the record, so the activity log gets
			// the values from both before and after the edit.
			DbQuery dbqueryOld = (DbQuery) CopyObject.deepCopy(dbquery);

			loadParameter(request, form, dbquery, errors);

			if (errors.isEmpty()) {

				// The record is saved only when validation found no errors. Otherwise the edit
				// view is shown again with the messages.
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbquery, null);

				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", dbqueryOld,
						dbquery);

				request.setAttribute("dbquery", dbquery);

				// clear=true makes the list start over without the old filters or offset.
				response.sendRedirect("dbquery.do?action=list&clear=true");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Prepares the create form. It reuses a "dbquery" request attribute when one was set earlier
	 * in the same request, and otherwise starts from an empty record.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			DbQuery dbquery = (DbQuery) request.getAttribute("dbquery");

			if (dbquery == null) {
				dbquery = new DbQuery();

				request.setAttribute("dbquery", dbquery);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {

			// the field name from the request is written into a script, so only plain names are accepted
			if (request.getParameter("dbqueryFocus") != null && request.getParameter("dbqueryFocus").matches("\\w+")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + request.getParameter("dbqueryFocus")
						+ ".focus();</script>");
			} else if (request.getAttribute("serverPortFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery." + (String) request.getAttribute("dbqueryFocus")
						+ ".focus();</script>");
			} else {
				// With no focus given, the "id" field gets the focus.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dbquery.id.focus();</script>");
			}

			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Fills a new record from the posted form, rejects an id that is already stored, then saves
	 * the record, logs it and redirects to the list. On any error the create view is shown again
	 * with the messages.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		DbQuery dbquery = (DbQuery) request.getAttribute("dbquery");

		if (dbquery == null) {
			dbquery = new DbQuery();

			request.setAttribute("dbquery", dbquery);
		}

		try {

			// Validation errors are only collected here, so the duplicate-id check below still
			// runs and can add its own message.
			loadParameter(request, form, dbquery, errors);

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String dbquery_filterSb = null;
			// The only bound parameter is the exact id, so the lookup finds a row only on a full
			// match and not a substring.
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("idDbquery");
			filter.setValue(dbquery.getId());
			filterArray[0] = filter;
			dbquery_filterSb = " AND dbquery.id = :idDbquery";

			DbQuery o = (DbQuery) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM DbQuery dbquery WHERE 1 = 1 " + dbquery_filterSb, filterArray);

			if (o != null) { // a query with this id already exists
				errors.add("error.dbquery", new ActionMessage("error.code"));
			}

			if (errors.isEmpty()) {

				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", dbquery, null);

				// A creation is logged with the new record and null, the reverse of the old and
				// new pair used for edits.
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", dbquery, null);

				// After the redirect the forward stays null, which tells Struts that the response
				// is already written.
				response.sendRedirect("dbquery.do?action=list");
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

	/**
	 * Copies the trimmed "id" and "query" parameters into the record. A blank value is set to null
	 * and a field error is added. If a parameter is missing, trim throws NullPointerException,
	 * which is caught and recorded as a general error, and the steps after it are skipped.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, DbQuery dbquery, ActionMessages errors) throws Exception {
		try {

			String id = request.getParameter("id").trim();
			if (!Util.isNullOrEmpty(id))
				dbquery.setId(id);
			else {
				dbquery.setId(null);
				errors.add("error.dbquery", new ActionMessage("error.dbquery.id"));
			}

			String query = request.getParameter("query").trim();
			if (!Util.isNullOrEmpty(query))
				dbquery.setQuery(query);
			else {
				dbquery.setQuery(null);
				errors.add("error.dbquery", new ActionMessage("error.dbquery.query"));
			}

			// Every successful load stamps the record with the session user and the current time,
			// on create and on edit alike.
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			dbquery.setModifiedBy(callerPrincipal);
			dbquery.setTimestamp(Calendar.getInstance());

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
}
