/*
 * Serves a Struts page for browsing, creating, editing and deleting ParamMap records, each keyed
 * by a composite group and name and carrying a value, a sequence number and a description. execute
 * first requires a logged-in user in the session, then routes on the action request parameter to
 * one handler, falling back to the list. The list handler keeps its filters, sort and page offset
 * in session attributes between requests. The edit handlers put one group's rows and the distinct
 * group names into request attributes for the edit view. Every database call goes through the
 * persistence client taken from the servlet context, against the hibernate-mwconfig.cfg.xml
 * configuration, and failures become ActionMessages saved on the request.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.ParamMap;
import id.co.zenlabex.service.config.ParamMap_id;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
 * Struts 1 shares one Action instance among concurrent requests, so the handlers below keep their
 * per-request data in locals, in the request or in the session.
 */
public class ParamMapAction extends Action {

	protected Log log = LogFactory.getLog(getClass());
	ParamMap_id[] groupArray = null;
	String group = null;
	
	private String[] sessions={"paramMap"};

	/**
	 * Entry point for every request to this mapping. The returned forward picks the view; a null
	 * return means the response was already completed by a redirect.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");

		// set response to not cached
		response.setHeader("Pragma", "no-cache");

		// An absent or empty theme is replaced by default and written back, so later requests in
		// the same session find it set.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if(Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// Without a login.user session attribute no handler runs: the user is redirected to
		// login.jsp and null tells Struts the response is already handled.
		if(callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}


		// execute actions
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
		} else if ("edit_list".equalsIgnoreCase(action)) {
			forward = doEditParamMapList(mapping, form, request, response);
		} else if ("delete_paramMap".equalsIgnoreCase(action)) {
			forward = doDeleteParamMap(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;

	}


	/**
	 * Drops the stored list filters and page offset, so doList has no session value to fall back
	 * on and starts from the first page unless this request carries its own filters.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {

		request.getSession().removeAttribute("paramMap_group_filter");
		
		request.getSession().removeAttribute("paramMap_name_filter");

		request.getSession().removeAttribute("paramMap_id_filter");

		request.getSession().removeAttribute("paramMap_value_filter");

		request.getSession().removeAttribute("paramMap_seq_filter");

		request.getSession().removeAttribute("paramMap_modified_by_filter");

		request.getSession().removeAttribute("paramMap_timestamp_filter");

		request.getSession().removeAttribute("paramMap_description_filter");

		request.getSession().removeAttribute("start");

		// The last removal uses the ts request parameter as the suffix of the attribute name, or
		// the current time in milliseconds when ts is absent.
		String ts = request.getParameter("ts");

		if (ts == null) {
			ts = String.valueOf(System.currentTimeMillis());
		}

		request.getSession().removeAttribute("paramMap"+ts);
	}
	/**
	 * Builds and runs the paged list query. Each filter comes from the request parameter of the
	 * same name or, when that parameter is absent, from the session copy left by an earlier call,
	 * and is stored back for the next request. Each non-empty applied filter adds one named LIKE
	 * parameter and one AND clause, so filters combine by conjunction. On success the rows, paging
	 * strings and offset go to request attributes and the list view is returned.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// clear=true, in any case, wipes the stored filters before they are read below, so only
		// filters present in this request still apply.
		if((request.getParameter("clear") != null) && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String paramMap_fieldOrder = request.getParameter("paramMap_fieldOrder");

		String paramMap_orderType = request.getParameter("paramMap_orderType");

		String paramMap_name_filter = request.getParameter("paramMap_name_filter");
		
		String paramMap_group_filter = request.getParameter("paramMap_group_filter");
		
		String paramMap_id_filter = request.getParameter("paramMap_id_filter");

		String paramMap_value_filter = request.getParameter("paramMap_value_filter");

		String paramMap_seq_filter = request.getParameter("paramMap_seq_filter");

		String paramMap_modified_by_filter = request.getParameter("paramMap_modified_by_filter");

		String paramMap_timestamp_filter = request.getParameter("paramMap_timestamp_filter");

		String paramMap_description_filter = request.getParameter("paramMap_description_filter");

		// A request parameter wins even when it is empty, and only an absent one falls back to the
		// session. Submitting an empty field therefore stores an empty value and turns that filter
		// off.
		if (paramMap_name_filter == null) {
			paramMap_name_filter = (String) request.getSession().getAttribute("paramMap_name_filter");
		}
		
		if (paramMap_group_filter == null) {
			paramMap_group_filter = (String) request.getSession().getAttribute("paramMap_group_filter");
		}
		
		if (paramMap_id_filter == null) {
			paramMap_id_filter = (String) request.getSession().getAttribute("paramMap_id_filter");
		}
		
		if (paramMap_value_filter == null) {
			paramMap_value_filter = (String) request.getSession().getAttribute("paramMap_value_filter");
		}

		if (paramMap_seq_filter == null) {
			paramMap_seq_filter = (String) request.getSession().getAttribute("paramMap_seq_filter");
		}

		if (paramMap_modified_by_filter == null) {
			paramMap_modified_by_filter = (String) request.getSession().getAttribute("paramMap_modified_by_filter");
		}

		if (paramMap_timestamp_filter == null) {
			paramMap_timestamp_filter = (String) request.getSession().getAttribute("paramMap_timestamp_filter");
		}

		if (paramMap_description_filter == null) {
			paramMap_description_filter = (String) request.getSession().getAttribute("paramMap_description_filter");
		}

		// Sort settings are not taken from the session: a request without them stores empty
		// strings and the list comes back unsorted.
		request.getSession().setAttribute("paramMap_fieldOrder", paramMap_fieldOrder == null ? "" : paramMap_fieldOrder);

		request.getSession().setAttribute("paramMap_orderType", paramMap_orderType == null ? "" : paramMap_orderType);

		StringBuffer paramMap_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();

		NameValue filter = null;

		// The value is trimmed and wrapped in % wildcards. For example, a group filter of " sys "
		// binds group = "%sys%" and appends " AND paramMap.id.group like :group ".
		if ((!Util.isNullOrEmpty(paramMap_group_filter)) && (paramMap_group_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("group");
			filter.setValue("%" + paramMap_group_filter.trim() + "%");
			filterList.add(filter);
			paramMap_filterSb.append(" AND paramMap.id.group like :group ");
		}
		
		// The raw value, untrimmed and possibly null, is what the next request falls back to.
		request.getSession().setAttribute("paramMap_group_filter", paramMap_group_filter);
		
		if ((!Util.isNullOrEmpty(paramMap_name_filter)) && (paramMap_name_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + paramMap_name_filter.trim() + "%");
			filterList.add(filter);
			paramMap_filterSb.append(" AND paramMap.id.name like :name ");
		}
		request.getSession().setAttribute("paramMap_name_filter", paramMap_name_filter);
		
		if ((!Util.isNullOrEmpty(paramMap_value_filter)) && (paramMap_value_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("value");
			filter.setValue("%" + paramMap_value_filter.trim() + "%");
			filterList.add(filter);
			paramMap_filterSb.append(" AND paramMap.value like :value ");
		}

		request.getSession().setAttribute("paramMap_value_filter", paramMap_value_filter);

		if ((!Util.isNullOrEmpty(paramMap_seq_filter)) && (paramMap_seq_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("seq");
			filter.setValue("%" + paramMap_seq_filter.trim() + "%");
			filterList.add(filter);
			paramMap_filterSb.append(" AND paramMap.seq like :seq ");
		}

		request.getSession().setAttribute("paramMap_seq_filter", paramMap_seq_filter);

		if ((!Util.isNullOrEmpty(paramMap_modified_by_filter)) && (paramMap_modified_by_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("modified_by");
			filter.setValue("%" + paramMap_modified_by_filter.trim() + "%");
			filterList.add(filter);
			paramMap_filterSb.append(" AND paramMap.modified_by like :modified_by ");
		}

		request.getSession().setAttribute("paramMap_modified_by_filter", paramMap_modified_by_filter);

		if ((!Util.isNullOrEmpty(paramMap_description_filter)) && (paramMap_description_filter.length() > 0)) {
			filter = new NameValue();
			filter.setName("description");
			filter.setValue("%" + paramMap_description_filter.trim() + "%");
			filterList.add(filter);
			paramMap_filterSb.append(" AND paramMap.description like :description ");
		}

		request.getSession().setAttribute("paramMap_description_filter", paramMap_description_filter);

		ActionForward forward = null;
		String order = null;
		// only plain property names and a sort direction may reach the ORDER BY clause
		if (paramMap_fieldOrder != null && paramMap_orderType != null
				&& paramMap_fieldOrder.matches("[\\w.]+") && paramMap_orderType.matches("(?i)(asc|desc)?")) {
			// Example: fieldOrder id.name with orderType DESC gives "id.name DESC". An empty
			// orderType also matches and leaves "id.name ", which SQL sorts ascending. A
			// fieldOrder such as "name;x" fails the pattern and the list is unsorted.
			order = paramMap_fieldOrder + " " + paramMap_orderType;
		}

		// The query gets a fixed count of 20 together with start as its paging arguments.
		int start = 0;
		int count = 20;
		try {
			// A non-numeric start is swallowed by the empty catch, so start stays 0. Because
			// parseInt throws before the session write, the bad text is not stored back.
			try {
				String startStr = request.getParameter("start");
				if(startStr == null) { startStr = (String) request.getSession().getAttribute("start"); }
				if(startStr != null) { start = Integer.parseInt(startStr); }
				// Stores the text as given, or "0" when neither request nor session had one, so a
				// later list request without start returns to the same offset.
				request.getSession().setAttribute("start", startStr == null?"0":startStr);
			} catch(Exception e) { }

			NameValue[] filterArray = new NameValue[filterList.size()];

			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// WHERE 1=1 lets each appended filter begin with AND whether or not another filter
			// came before it. Filter values are bound as named parameters; only the
			// pattern-checked order text is concatenated into the query.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1=1 " + paramMap_filterSb + (Util.isNullOrEmpty(order)? "" : " ORDER BY " + order), filterArray, start, count);
			Object[] items = list.getItems();
			// Both paging strings get the total match count from the result, not the number of
			// items on this page.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging",paging);
			request.setAttribute("pagingItem",pagingItem);
			request.setAttribute("paramMapList", items);
			request.setAttribute("paramMap_start",new Integer(start));
			// Puts focus on the group filter field of the form named paramMap.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap.paramMap_group_filter.focus();</script>");
			forward = mapping.findForward("list");

		} catch(Exception e) {
			// Any failure in paging or the query is logged and the user is redirected to the
			// application root; returning null tells Struts the response is handled.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Prepares the create form. It reuses a ParamMap already on the request, which is the case
	 * when doCreateOk falls back here after an error, so the values entered are shown again.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
			if (paramMap == null) {
				paramMap = new ParamMap();
				request.setAttribute("paramMap", paramMap);
			}

		}catch (Exception e) {

			log.error(e.getMessage(), e);

			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}else{
			// The hostFocus parameter is used only when a paramMapFocus parameter is also present
			// and hostFocus passes isFieldName. Otherwise the hostFocus request attribute is used
			// if a serverPortFocus attribute is set, and otherwise the id field gets focus.
			if (request.getParameter("paramMapFocus") != null && isFieldName(request.getParameter("hostFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + request.getParameter("hostFocus") + ".focus();</script>");
			} else if (request.getAttribute("serverPortFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + (String) request.getAttribute("hostFocus") + ".focus();</script>");
			} else {

				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + "id" + ".focus();</script>");
			}
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Validates the submitted fields into a ParamMap, rejects a group and name pair that already
	 * has a row, then saves, logs the activity and redirects to the list. On any error it renders
	 * the create form through doCreate, with the messages and the partly filled object on the
	 * request.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
		if (paramMap == null) {
			paramMap = new ParamMap();
			request.setAttribute("paramMap", paramMap);
		}
		try {

			// loadParameter records problems in errors instead of throwing, so the uniqueness
			// check below still runs and its message is added alongside the validation messages.
			loadParameter(request,form,paramMap,errors);

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			String paramMapGroup_filterSb = "AND paramMap.id.group = :group";
			String paramMapName_filterSb = " AND paramMap.id.name = :name";
			
			Object paramMapobjx = psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1 = 1 "+  paramMapGroup_filterSb + paramMapName_filterSb , new NameValue[] { param("group", request.getParameter("group")), param("name", request.getParameter("name")) });
			// A non-null result means a row with this group and name already exists, which blocks
			// the save.
			if (paramMapobjx !=null){
				errors.add("error.paramMap", new ActionMessage("error.paramMap.unique.groupName"));
			}
			

			if (errors.isEmpty()) {
				ParamMap paramMapNew = (ParamMap) psiConfig.save("hibernate-mwconfig.cfg.xml", paramMap, null);

				// The new record goes in as the second object with null as the first. doEditOk
				// passes the before-edit object and the saved one in these two positions.
				Util.activityLogging(request
						, ctx
						, ""
						, (request.getRequestURL().toString() + "?action=") + "create_ok"
						, ""
						, ""
						, "MWUI"
						, paramMapNew
						, null);

				// Redirects instead of forwarding, so forward stays null and Struts renders no
				// view from this action. A browser refresh of the list then repeats only the list
				// request.
				response.sendRedirect("paramMap.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		// Validation messages, the duplicate message and caught exceptions all arrive here. They
		// are saved before doCreate so the create page can show them.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Loads one record by the group and name parameters for the detail view. A null lookup result
	 * is still set as the paramMap attribute and the detail view is shown. Only an exception sends
	 * the user back to the list with an error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			String paramMap_group_filterSb = "AND paramMap.id.group = :group ";
			String paramMap_name_filterSb ="AND paramMap.id.name = :name";
			ParamMap paramMap = (ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1 = 1 "  + paramMap_group_filterSb +  paramMap_name_filterSb , new NameValue[] { param("group", request.getParameter("group")), param("name", request.getParameter("name")) });


			request.setAttribute("paramMap", paramMap);



		} catch (Exception e) {

			log.error(e.getMessage(), e);



			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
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
	 * Opens the edit page with no search yet. It provides the distinct group names and an empty
	 * ParamMap unless one is already on the request, with default focus on the group_search field.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
			if (paramMap == null) {
				paramMap = new ParamMap();
				request.setAttribute("paramMap", paramMap);
			}
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			setParamMapGroupList(request,psiConfig);
			
		}catch (Exception e) {
			log.error(e.getMessage(), e);

			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}else{
			if (request.getParameter("itemFocus") != null && isFieldName(request.getParameter("itemFocus"))) {

				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + request.getParameter("itemFocus") + ".focus();</script>");

			}else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + (String) request.getAttribute("itemFocus") + ".focus();</script>");
			}else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + "group_search" + ".focus();</script>");
			}
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Lists every row of the group named by id_search for the edit page. An empty id_search or a
	 * group with no rows adds an error, and any error replaces the request's ParamMap with a fresh
	 * empty one. The edit view is returned whether or not errors occurred.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request,
	HttpServletResponse response) throws Exception{

		ActionMessages errors = new ActionMessages();
		ParamMap paramMap = (ParamMap) request.getAttribute("paramMap");
		if(paramMap == null) {
			paramMap = new ParamMap();
			request.setAttribute("paramMap", paramMap);
		}
		String id_search = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try {
			id_search = request.getParameter("id_search");
			 setParamMapGroupList(request,psiConfig);
			 
			 request.setAttribute("idSearchGroupName",id_search);
			 if (Util.isNullOrEmpty(id_search)){
				 errors.add("error.paramMap", new ActionMessage("error.paramMap.id_searchFill"));
			 }
			 Object[] items = null;

			 if( errors.isEmpty()) {
				try {
					// The result is judged by its total. When the group has no rows, items stays
					// null and the not-exist message is added.
					id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1=1" + " AND paramMap.id.group = :group", new NameValue[] { param("group", id_search) }, 0, 0);
					if(list.getTotal() > 0) {
						items = list.getItems();
					} else {
						errors.add("error.general", new ActionMessage("error.paramMap.notExist"));
					}
				} catch(Exception e) {
					// Wraps a query failure so the outer catch logs it and adds its message as a
					// general error.
					throw new RuntimeException(e.getMessage(), e);
				}
				request.setAttribute("paramMapListUpdate", items);

			 }
		} catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if( ! errors.isEmpty()) {
			saveErrors(request, errors);
			paramMap = new ParamMap();
			request.setAttribute("paramMap", paramMap);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Updates the row selected by group1 and name1 with the submitted fields. When no row matches,
	 * a new ParamMap is filled and saved instead. After success or failure the edit page is
	 * rebuilt with an empty form, the group names and the rows of the id_search group.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try {
			String paramMapGroup_filterSb = "AND paramMap.id.group = :group";
			String paramMapName_filterSb = " AND paramMap.id.name = :name";
			ParamMap paramMap = (ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1 = 1 "  + paramMapGroup_filterSb +  paramMapName_filterSb , new NameValue[] { param("group", request.getParameter("group1")), param("name", request.getParameter("name1")) });

			if (paramMap==null)
				paramMap = new ParamMap();
			
			// paramMapOld is taken before loadParameter changes paramMap. It goes to the activity
			// log as the state before the edit, with the saved object as the state after.
			ParamMap paramMapOld = (ParamMap) CopyObject.deepCopy(paramMap);
			loadParameter(request,form,paramMap,errors);
			if (errors.isEmpty()) {
				
				ParamMap paramMapNew = (ParamMap) psiConfig.save("hibernate-mwconfig.cfg.xml", paramMap, null);
				Util.activityLogging(request
						, ctx
						, ""
						, (request.getRequestURL().toString() + "?action=") + "edit_ok"
						, ""
						, ""
						, "MWUI"
						, paramMapOld
						, paramMapNew);
				// After the save the form is reset to empty, and both lists are reloaded from the
				// database.
				request.setAttribute("paramMap", new ParamMap());
				setParamMapGroupList(request,psiConfig);
				setParamMapSearch(request,psiConfig);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.setAttribute("paramMap", new ParamMap());
			setParamMapGroupList(request,psiConfig);
			setParamMapSearch(request,psiConfig);
			forward = mapping.findForward("edit");
		}


		return  mapping.findForward("edit");
	}

	/**
	 * Copies the submitted form fields into paramMap and records each problem in errors instead of
	 * throwing. group, name, paramMapValue and seq are trimmed without a null check. A missing
	 * parameter therefore raises an exception that the catch turns into a single general error,
	 * and the fields after it are left unset.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			ParamMap paramMap, ActionMessages errors) throws Exception {
		try{
			String group = request.getParameter("group").trim();
			if (Util.isNullOrEmpty(group)){
				paramMap.setId(null);
				errors.add("error.paramMap", new ActionMessage("error.paramMap.group"));
			}
			
			String name = request.getParameter("name").trim();
			if (Util.isNullOrEmpty(name)){
				paramMap.setId(null);
				errors.add("error.paramMap", new ActionMessage("error.paramMap.name"));
			}
			
			ParamMap_id compositeId = new ParamMap_id();
			compositeId.setGroup(group);
			compositeId.setName(name);
			paramMap.setId(compositeId);
			
			String value = request.getParameter("paramMapValue").trim();
			if (Util.isNullOrEmpty(value)){
				paramMap.setValue(null);
				errors.add("error.paramMap", new ActionMessage("error.paramMap.value"));
			}
			paramMap.setValue(value);
			
			// An empty seq stores null. A non-numeric seq such as "abc" makes parseInt throw, so
			// the catch adds a general error and description, modified_by and timestamp are not
			// set.
			String seqStr = request.getParameter("seq").trim();
			log.info("SEQ::"+seqStr);
			Integer seq2 = null;
			if(Util.isNullOrEmpty(seqStr)){
				paramMap.setSeq(seq2);
			}else{
				seq2 = Integer.parseInt(seqStr);
				paramMap.setSeq(seq2);
			}
			
			// description is optional: when absent or empty it becomes an empty string, otherwise
			// it is the trimmed text.
			String description = request.getParameter("description");
			if(!Util.isNullOrEmpty(description))
				paramMap.setDescription(description.trim());
			else
				paramMap.setDescription("");

			// A load that gets this far stamps the current session user and the current time,
			// replacing what the row held.
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			paramMap.setModified_by(callerPrincipal);
			paramMap.setTimestamp(Calendar.getInstance());
		}
		catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
	
		
	}
	
	/**
	 * Loads the row picked by group1 and name1 into the edit form, along with the group names and
	 * the rows of the id_search group, so the page shows the group's list and the chosen row
	 * together.
	 */
	public ActionForward doEditParamMapList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ParamMap paramMap = null;
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			 setParamMapGroupList(request,psiConfig);
			 setParamMapSearch(request,psiConfig);
			 log.info(request.getParameter("group1"));
			String paramMapGroup_filterSb = "paramMap.id.group = :group";
			String paramMapName_filterSb = " AND paramMap.id.name = :name";
			log.info(paramMapGroup_filterSb+paramMapName_filterSb);
			// This lookup has no "1 = 1" prefix, so the group clause comes first with no leading
			// AND.
			paramMap =(ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE " + paramMapGroup_filterSb + paramMapName_filterSb , new NameValue[] { param("group", request.getParameter("group1".trim())), param("name", request.getParameter("name1".trim())) });
			
			if(paramMap==null){
				// When the selected row no longer exists, the user is redirected to the empty edit
				// form without an error message.
				response.sendRedirect("paramMap.do?action=edit");
				return null;
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			forward = mapping.findForward("edit");
		}else{

			if (request.getParameter("itemFocus") != null && isFieldName(request.getParameter("itemFocus"))) {

				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + request.getParameter("itemFocus") + ".focus();</script>");

			}else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + (String) request.getAttribute("itemFocus") + ".focus();</script>");
			}else {
				// When no valid focus target is given, the name field gets focus.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.paramMap." + "name" + ".focus();</script>");
			}

			// The loaded row replaces any paramMap attribute, so the edit form shows its stored
			// values.
			request.setAttribute("paramMap", paramMap);
			forward = mapping.findForward("edit");
		}

		return forward;
	}
	
	/**
	 * Puts the distinct group names, sorted ascending, on the request as groupList. Each name is
	 * wrapped in a one-entry map under the key group. A query failure is only logged and leaves
	 * groupList unset, so the page still renders.
	 */
	private void setParamMapGroupList(HttpServletRequest request, PersistanceServiceInterface psi){
		
		try{
			List groupList= new LinkedList();
			
			id.co.zenlabex.service.List groupListObj = psi.query("hibernate-mwconfig.cfg.xml", "SELECT DISTINCT id.group FROM ParamMap WHERE 1=1 order by id.group asc ", null, 0, 0);
			Object[] groupArray = groupListObj.getItems();
			if (groupArray != null && groupArray.length > 0) {
				for (int i = 0; i < groupArray.length; i++) {
					Map mapGroup = new HashMap();
					// Each item is cast to String, so the query must return the group values
					// themselves, not whole ParamMap rows.
					String group = (String)groupArray[i];
					mapGroup.put("group",group);
					groupList.add(mapGroup);
				}
			}
		
			request.setAttribute("groupList", groupList);
		}catch(Exception e) {
			log.error(e.getMessage(), e);
		}	

	}
	/**
	 * Reloads the rows of the group named by the id_search request parameter, as doEditSearch does
	 * but without its empty-input and not-found errors; no match leaves paramMapListUpdate null. A
	 * query failure is rethrown unchecked. doEditOk and doDeleteParamMap also call this outside
	 * their try blocks, where such a failure escapes the handler.
	 */
	private void setParamMapSearch(HttpServletRequest request, PersistanceServiceInterface psiConfig){
		Object[] items = null;
		 String id_search = request.getParameter("id_search");
		 log.info(id_search);
		 request.setAttribute("idSearchGroupName",id_search);
		 try{
				id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1=1" + " AND paramMap.id.group = :group", new NameValue[] { param("group", id_search) }, 0, 0);
				if(list.getTotal() > 0) {
					items = list.getItems();
				}
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		log.info("ITEMS:: "+items);
		request.setAttribute("paramMapListUpdate", items);
	}
	
	/**
	 * Deletes the row selected by group1 and name1, then rebuilds the edit page with an empty
	 * form, the group names and the rows of the id_search group. The edit view is returned on
	 * success and on error alike.
	 */
	public ActionForward doDeleteParamMap(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try {
			
		
			String  paramMapGroup_filterSb = "AND paramMap.id.group = :group";
			String  paramMapName_filterSb = " AND paramMap.id.name = :name";
			ParamMap paramMap =(ParamMap) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM ParamMap paramMap WHERE 1 = 1 "  + paramMapGroup_filterSb +  paramMapName_filterSb , new NameValue[] { param("group", request.getParameter("group1")), param("name", request.getParameter("name1")) });
			psiConfig.delete("hibernate-mwconfig.cfg.xml",paramMap);
			
			request.setAttribute("paramMap", new ParamMap());
			setParamMapGroupList(request,psiConfig);
			setParamMapSearch(request,psiConfig);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.setAttribute("paramMap", new ParamMap());
			setParamMapGroupList(request,psiConfig);
			setParamMapSearch(request,psiConfig);
			forward = mapping.findForward("edit");
		}

		return  mapping.findForward("edit");
	}

	// form field names are written into the focus script as a property access
	private static boolean isFieldName(String value) {
		// Accepts a Java-style identifier only: group_search or name pass, while a.b or 1x fail
		// and the caller falls back to its default focus.
		return value != null && value.matches("[A-Za-z_$][\\w$]*");
	}

	// named query parameter; a missing value is bound as the text "null" like the former literal
	private NameValue param(String name, String value) {
		NameValue nameValue = new NameValue();
		nameValue.setName(name);
		nameValue.setValue(String.valueOf(value));
		return nameValue;
	}

}
