/*
 * Handles the list, detail, create and edit screens for DataQuery records, reading and saving them
 * through the persistence service with the "hibernate-mwrecon.cfg.xml" configuration. execute
 * checks that the session has a logged-in user, sets a default theme, and then sends the request
 * to one handler chosen by the "action" parameter. The list handler keeps its filters and page
 * offset in session attributes, so a later request without those parameters shows the same view.
 * The edit flow passes the chosen record from doEditSearch to doEdit through the session attribute
 * "dataQuery". Create and edit submissions run through loadParameter, which copies request fields
 * into a DataQuery and collects validation messages; on success the handler saves and redirects,
 * otherwise it shows the form again with the errors.
 */
package id.co.zenlabex.rekon.action;

import id.co.zenlabex.config.action.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.rekon.DataQuery;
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
 * Struts uses one Action instance for many requests, so each handler keeps per-request data only
 * in locals and in request and session attributes; the logger is the only instance field.
 */
public class DataQueryAction extends Action {
	
	protected Log log = LogFactory.getLog(getClass());
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		
		response.setHeader("Pragma", "no-cache"); //HTTP 1.0
		
		/* Check if current session available */
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// With no "login.user" in the session the browser is sent to the login page; returning
		// null tells Struts the response is already handled and there is no forward to follow.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes");
		// The default theme is stored in the session so later pages and requests find a value
		// without checking again.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		// Each comparison calls equalsIgnoreCase on the literal, so a missing action parameter is
		// safe; a null or unknown action falls through to the list screen.
		if ("list".equalsIgnoreCase(action))
			forward = doList(mapping, form, request, response);
		else if ("detail".equalsIgnoreCase(action))
			forward = doDetail(mapping, form, request, response);
		else if ("create".equalsIgnoreCase(action))
			forward = doCreate(mapping, form, request, response);
		else if ("create_ok".equalsIgnoreCase(action))
			forward = doCreateOk(mapping, form, request, response);
		else if ("edit_search".equalsIgnoreCase(action))
			forward = doEditSearch(mapping, form, request, response);
		else if ("edit".equalsIgnoreCase(action))
			forward = doEdit(mapping, form, request, response);
		else if ("edit_ok".equalsIgnoreCase(action))
			forward = doEditOk(mapping, form, request, response);
		else
			forward = doList(mapping, form, request, response);
		return forward;
	}
	
	/**
	 * Only the two list filters and the page offset are removed; the sort attributes are
	 * overwritten on every list request anyway.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("dataQuery_dbconnectionFk_filter");
		request.getSession().removeAttribute("dataQuery_queryCode_filter");
		
		request.getSession().removeAttribute("start");
	}
	
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Clearing runs before the filters are read, so any filter not sent in this request falls
		// back to null instead of the old session value.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);
		
		String dataQuery_fieldOrder = request.getParameter("dataQuery_fieldOrder");
		String dataQuery_orderType = request.getParameter("dataQuery_orderType");
		String param_dataQuery_dbconnectionFk_filter = request.getParameter("dataQuery_dbconnectionFk_filter");
		String param_dataQuery_queryCode_filter = request.getParameter("dataQuery_queryCode_filter");
		
		// A request parameter always wins over the session, and the session is read only when the
		// parameter is absent. An empty parameter such as "dataQuery_queryCode_filter=" is not
		// null, so it is stored at the save below and drops that filter.
		if (param_dataQuery_dbconnectionFk_filter == null)
			param_dataQuery_dbconnectionFk_filter = (String) request.getSession().getAttribute("dataQuery_dbconnectionFk_filter");
		
		if (param_dataQuery_queryCode_filter == null)
			param_dataQuery_queryCode_filter = (String) request.getSession().getAttribute("dataQuery_queryCode_filter");
		
		// Absent sort values are stored as empty strings, so the page can read them without a null
		// check.
		request.getSession().setAttribute("dataQuery_fieldOrder", ((dataQuery_fieldOrder == null) ? "" : dataQuery_fieldOrder));
		request.getSession().setAttribute("dataQuery_orderType", ((dataQuery_orderType == null) ? "" : dataQuery_orderType));
		
		// The HQL clauses and the NameValue list are built side by side, and each NameValue name
		// must match the named placeholder in its clause.
		StringBuffer dataQuery_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		
		NameValue filter = null;
		
		if (!Util.isNullOrEmpty(param_dataQuery_dbconnectionFk_filter) && param_dataQuery_dbconnectionFk_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("dbconnectionFk");
			// The value is trimmed and wrapped in % for a substring LIKE match, for example " abc
			// " becomes "%abc%".
			filter.setValue("%" + param_dataQuery_dbconnectionFk_filter.trim() + "%");
			
			filterList.add(filter);
			
			dataQuery_filterSb.append(" AND dataQuery.dbconnectionFk like :dbconnectionFk ");
		}
		
		request.getSession().setAttribute("dataQuery_dbconnectionFk_filter", param_dataQuery_dbconnectionFk_filter);
		
		if (!Util.isNullOrEmpty(param_dataQuery_queryCode_filter) && param_dataQuery_queryCode_filter.length() > 0) {
			filter = new NameValue();
			// The query-code filter is matched against the dataqueryPk property; loadParameter
			// sets that key to the same value as queryCode.
			filter.setName("dataqueryPk");	
			filter.setValue("%" + param_dataQuery_queryCode_filter.trim() + "%");
			
			filterList.add(filter);
			
			dataQuery_filterSb.append(" AND dataQuery.dataqueryPk like :dataqueryPk ");
		}
		
		request.getSession().setAttribute("dataQuery_queryCode_filter", param_dataQuery_queryCode_filter);
		
		ActionForward forward = null;
		String order = null;
		/* Only a plain property path and ASC/DESC may go into the ORDER BY clause */
		if (dataQuery_fieldOrder != null && dataQuery_orderType != null
				&& dataQuery_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& dataQuery_orderType.matches("(?i)(asc|desc)?"))
			order = dataQuery_fieldOrder + " " + dataQuery_orderType;
		
		// start is the row offset sent to the query, and count fixes the page size at 20 rows.
		int start = 0;
		int count = 20;
		try{
			// If start is not a number, parseInt throws and the empty catch swallows it. start
			// stays 0 and the session "start" is not updated, because the save below is skipped.
			try{
				String startStr = request.getParameter("start");
				if (startStr == null)
					startStr = (String) request.getSession().getAttribute("start");
				if (startStr != null)
					start = Integer.parseInt(startStr);
				
				// The raw string is saved so that a later list request with no start parameter
				// returns to the same page.
				request.getSession().setAttribute("start", (startStr == null) ? "0" : startStr);
				
			} catch (Exception x) {
				
			}
			// The query API takes an array, so the list is copied in order to keep each value
			// lined up with its placeholder.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
				filterArray[i] = (NameValue) filterList.get(i);
			
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List dbconnectionFkList;
			// All DbConnection rows, sorted by dsn, are loaded for the connection drop-down on the
			// list page.
			dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml", 
					"FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY dbConnection.dsn" , null, 0, 0);
			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);
			log.info("dbconnectionFkList ::::");
			
			// "WHERE 1=1" lets each appended clause begin with AND. ORDER BY is added only when
			// the check above built an order. For example, field "dataQuery.queryCode" with type
			// "" passes the check, because the type pattern allows an empty value; with either
			// sort parameter missing there is no ORDER BY at all.
			id.co.zenlabex.service.List list = psiApp.query("hibernate-mwrecon.cfg.xml", 
				
					"FROM DataQuery dataQuery WHERE 1=1 " + dataQuery_filterSb.toString() + (Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order)), 
					filterArray,
					start,
					count);
			Object[] items = list.getItems();
			
			// Both paging strings come from the current offset and the total row count that the
			// query reports.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			
			request.setAttribute("dataQueryList", items);
			request.setAttribute("dataQuery_start", new Integer(start));
			
			// The page prints this script so the cursor lands in the query-code filter box.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery.dataQuery_queryCode_filter.focus();</script>");
			
			forward = mapping.findForward("list");
			
			return forward;
		} catch (Exception x) {
			
			// Any failure while querying is logged, and the user is sent to the application root
			// with no forward.
			log.error(x.getMessage(), x);
			response.sendRedirect("./");
			return null;
			
		} finally {
			
		}
	}
	
	/**
	 * Loads one record by the dataqueryPk parameter for the detail view. If that parameter is
	 * missing, new String(null) throws NullPointerException, which is caught and shown as a
	 * general error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			try {
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			String dataqueryPk = new String(request.getParameter("dataqueryPk"));
			log.info("dataqueryPk ::" + dataqueryPk);
			// queryById looks the record up by entity name and key, and the result goes into the
			// request for the detail page.
			DataQuery dataQuery = (DataQuery) psiConfig.queryById("hibernate-mwrecon.cfg.xml", "DataQuery", dataqueryPk, null);
			
			request.setAttribute("dataQuery", dataQuery);
			
			} catch (Exception x) {
				
				log.error(x.getMessage(), x);
				errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
				
			} finally {
				
			}
		
		} finally {

		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On error the list handler runs on this same request, so its parameter and session
			// logic applies and the saved errors show on the list page.
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		
		return forward;
		
	}
	
	/**
	 * Finds a record by the code typed in queryCodeSearch and stores it in the session as
	 * "dataQuery" for doEdit to read. It always forwards to the edit page, with or without errors.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		DataQuery dataQuery = null;
		String queryCodeSearch = null;
		
		ServletContext ctx = getServlet().getServletContext();
		
		PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
		try {
			queryCodeSearch = request.getParameter("queryCodeSearch");
			// An empty search code adds an error, but the connection list is still loaded so the
			// edit page can render.
			if (Util.isNullOrEmpty(queryCodeSearch))
				errors.add("error.dataQuery", new ActionMessage("error.dataQuery.queryCodeSearch"));
			String orderDbConnection = "dbConnection.dsn ASC";
			id.co.zenlabex.service.List dbconnectionFkList;
			dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml",
					" FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY " +orderDbConnection, null,0,0);

			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
			System.out.println("-------------------------------- dbconnectionFkItems.length : " +dbconnectionFkItems.length);
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);

			if (errors.isEmpty()) {
				
				try {
					// The filter is passed as one "name=value" string in the form queryUnique
					// expects, for example code Q01 gives "dataqueryPk=Q01".
					String dataQuery_filterStr = "dataqueryPk=" + queryCodeSearch;
					dataQuery = (DataQuery) psiApp.queryUnique("hibernate-mwrecon.cfg.xml", "FROM DataQuery dataQuery WHERE" +
						 " dataqueryPk = :dataqueryPk", dataQuery_filterStr);
					log.info("dataQuery :::: "+ BeanUtil.dumpBean(dataQuery));
					
				} catch (Exception x) {
					 
					// The lookup failure is rethrown so the outer catch logs it and adds a general
					// error.
					throw new RuntimeException(x.getMessage(),x);
				}
				if (dataQuery == null) {
					errors.add("error.dataQuery", new ActionMessage("error.dataQuery.notExist"));
				}
				
				// The result is stored even when it is null, which replaces any record chosen
				// earlier.
				request.getSession().setAttribute("dataQuery", dataQuery);
			}
			
		} catch (Exception x) {
			
			log.error(x.getMessage(), x);
			errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
		} 
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// When the search code was empty no lookup ran, so dataQuery is still null here and
			// the session selection is cleared.
			request.getSession().setAttribute("dataQuery", dataQuery);
		} 
		return mapping.findForward("edit");
	}
	
	
	/**
	 * Shows the edit form. With clear=true it resets state through Util.clearSession and starts a
	 * new empty DataQuery; otherwise it keeps the record that doEditSearch left in the session.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			try {
				ServletContext ctx = getServlet().getServletContext();
				
				PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
				
				String orderDbConnection = "dbConnection.dsn ASC";
				id.co.zenlabex.service.List dbconnectionFkList;
				dbconnectionFkList = psiApp.query("hibernate-mwrecon.cfg.xml",
						" FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY " +orderDbConnection, null,0,0);

				Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
				System.out.println("-------------------------------- dbconnectionFkItems.length : " +dbconnectionFkItems.length);
				request.setAttribute("dbconnectionFkList", dbconnectionFkItems);

						
				if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
					Util.clearSession(request, psiApp);
					request.getSession().setAttribute("dataQuery", new DataQuery());
					
				} else {
					DataQuery dataQuery = (DataQuery) request.getSession().getAttribute("dataQuery");
					request.getSession().setAttribute("dataQuery", dataQuery);
				}
				
			} catch (Exception x) {
				
				log.error(x.getMessage(), x);
				errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
				
			} finally {
				
			}
		
		} finally {

		}

		
		// A failure while preparing the form sends the user to the detail forward instead of the
		// edit page.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {
			
			// A focus field from the request parameter is used only if Util.isFieldName accepts
			// it. Otherwise a request attribute is used, and if neither is set the focus goes to
			// the queryCode field.
			if (Util.isFieldName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery." + request.getParameter("itemFocus") + ".focus();</script>");
				
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery." + (String) request.getAttribute("itemFocus") + ".focus();</script>");
				
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery.queryCode.focus();</script>");
				
			}
			
			forward = mapping.findForward("edit");
		}
		
		return forward;		
	}
	
	/**
	 * Reloads the stored record by the posted dataqueryPk, applies the submitted values, saves it,
	 * and records an activity entry. On success it redirects to the list; on errors it returns to
	 * the edit page.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			try {
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			DataQuery dataQuery = (DataQuery) psiApp.queryById("hibernate-mwrecon.cfg.xml", "DataQuery", new String(request.getParameter("dataqueryPk")), null);
			
			
			if (dataQuery == null) {
				// If no record has that key, the user is redirected to the edit screen and nothing
				// is saved.
				response.sendRedirect("dataQuery.do?action=edit");
				return null;
			}

			// The copy is taken before loadParameter changes the entity, so the activity log gets
			// the state before and after the change.
			DataQuery dataQueryOld = (DataQuery) CopyObject.deepCopy(dataQuery);
			loadParameter(request, form, dataQuery, errors);
			
			
			if (errors.isEmpty()){
				DataQuery dataQueryObj = (DataQuery) psiApp.save("hibernate-mwrecon.cfg.xml", dataQuery, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", dataQueryOld, dataQueryObj);
				request.setAttribute("dataQuery", dataQueryObj);
				
				// The redirect carries clear=true so the list opens without old filters or offset.
				response.sendRedirect("dataQuery.do?action=list&clear=true");
				
				return null;
			}
			
			} catch (Exception x) {
				
				log.error(x.getMessage(), x);
				errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
				
			} finally {
				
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
	 * Prepares the create form. It reuses a "dataQuery" request attribute when one exists, for
	 * example when doCreateOk falls back here, so the values already entered stay in the form.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
			try{
			DataQuery dataQuery = (DataQuery) request.getAttribute("dataQuery");
			if (dataQuery == null) {
				dataQuery = new DataQuery();
				request.setAttribute("dataQuery", dataQuery);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			String order = "dbConnection.dsn ASC";
			id.co.zenlabex.service.List dbconnectionFkList;
			dbconnectionFkList = psiConfig.query("hibernate-mwrecon.cfg.xml",
					"FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY " +order, null,0,0);

			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);
			
			request.setAttribute("dataQuery", dataQuery);
			
			
			
		} catch (Exception x) {
			
			log.error(x.getMessage(), x);
			errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
			
			
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			
			// The field to focus comes from the dbconnectionFocus parameter, and it is used only
			// when dataQueryFocus is present and isFieldName accepts the name. Otherwise the focus
			// goes to the dsn field.
			if (request.getParameter("dataQueryFocus") != null && Util.isFieldName(request.getParameter("dbconnectionFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery." + request.getParameter("dbconnectionFocus") + ".focus();</script>");
			} else if (request.getAttribute("dataQueryFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery." + (String) request.getAttribute("dbconnectionFocus") + ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.dataQuery.dsn.focus();</script>");
			}
			
			forward = mapping.findForward("create");
		}
		
		return forward;
	}
	
	/**
	 * Fills a DataQuery from the request and inserts it with saveOnly, then logs the activity with
	 * the new object and no old one. It redirects to the list on success; on errors doCreate shows
	 * the form again.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// This object goes into the request attribute before it is filled, so doCreate later finds
		// the same partly filled instance.
		DataQuery dataQuery = (DataQuery) request.getAttribute("dataQuery");
		if (dataQuery == null) {
			dataQuery = new DataQuery();
			request.setAttribute("dataQuery", dataQuery);
		}
			
		try{
			try {
			loadParameter(request, form, dataQuery, errors);
			
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			if (dataQuery != null && errors.isEmpty()) {
				psiConfig.saveOnly("hibernate-mwrecon.cfg.xml", dataQuery, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", dataQuery, null);
				
				response.sendRedirect("dataQuery.do?action=list");
				
				return null;
			}
			
			} catch (Exception x) {
				
				log.error(x.getMessage(), x);
				errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
				
				
			} finally {
				
			}
		
		} finally {

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// doCreate runs on the same request and reads that attribute, so the rejected values
			// are shown again with the errors.
			forward = doCreate(mapping, form, request, response);
		}
		
		return forward;
	}
	
	
	/**
	 * Copies the submitted fields into the given DataQuery and adds messages to errors rather than
	 * throwing. A missing parameter makes trim throw, and the catch turns that into a general
	 * error, leaving the later fields unset.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, DataQuery dataQuery, ActionMessages errors) throws Exception {
		try {
			
			String queryCode = request.getParameter("queryCode").trim();
			dataQuery.setQueryCode(queryCode);
			dataQuery.setDataqueryPk(queryCode);
			// The check runs after trimming, so "  " becomes "": queryCode is set back to null and
			// an error is added, while dataqueryPk keeps the empty string.
			if (Util.isNullOrEmpty(queryCode)) {
				dataQuery.setQueryCode(null); 
				errors.add("error.dataQuery", new ActionMessage("error.dataQuery.queryCode"));
			}
			
			
			String queryLine = request.getParameter("queryLine").trim();
			dataQuery.setQueryLine(queryLine);
			if (Util.isNullOrEmpty(queryLine)) {
				dataQuery.setQueryLine(null);
				errors.add("error.dataQuery", new ActionMessage("error.dataQuery.queryLine"));
			}
			
			ServletContext ctx = getServlet().getServletContext();
			
			PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
			
			String dbconnectionFk = new String(request.getParameter("dbconnectionFk"));
			// The connection is looked up by the posted key, and whatever comes back is set on the
			// record without a null check.
			DbConnection dbConnection = (DbConnection) psiApp.queryById("hibernate-mwrecon.cfg.xml", "DbConnection", dbconnectionFk, null);
			dataQuery.setDbconnectionFk(dbConnection);
			
			// The modifying user and current time are set on every create and edit that reaches
			// this point.
			dataQuery.setModifiedBy(WSSubject.getCallerPrincipal());
			dataQuery.setTimestamp(Calendar.getInstance());
			
				
		} catch (Exception x) {
			
			log.error(x.getMessage(), x);
			errors.add("error.general", new ActionMessage("error.general", x.getMessage()));
			
		}
	}
	
}
