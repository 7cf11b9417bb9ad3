/*
 * Serves a Struts screen that lists, creates, shows, edits and changes the status of RoutingTable
 * records through the persistence client from ServiceUtil.getDaoClient. execute rejects requests
 * whose session has no logged-in user, then picks a handler from the "action" request parameter.
 * Handlers put their results in request or session attributes for the view and return a named
 * forward, or they redirect themselves and return null. List filters, sort settings and the paging
 * offset live in session attributes, so a list request without parameters reuses the last search
 * until clearSession wipes it. Create and edit saves both read and check form input through
 * loadParameter, and failures are collected as ActionMessages before falling back to another page.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.service.config.RoutingTable;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.text.SimpleDateFormat;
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
 * Handlers that send a redirect return null, so Struts does no forwarding of its own after them.
 */
public class RoutingTableAction extends Action
{
	/**
	 * Logger named after the runtime class; every handler's catch block logs the full exception
	 * here before turning it into a message.
	 */
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Dispatches on the "action" parameter, matched case-insensitively, so "LIST" and "list" both
	 * work. A missing or unknown action falls through to doList. A theme and the login check are
	 * handled before any dispatch, so every handler can assume a logged-in session.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Asks browsers and proxies not to cache the page, so going back after a save fetches the
		// current data again.
		response.setHeader( "Pragma", "no-cache");
		String themes = (String) request.getSession().getAttribute("user.themes");
		// A session without a theme gets "default", stored so later requests and views find it
		// set.
		if (Util.isNullOrEmpty(themes))
		{
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		// Only the presence of "login.user" is checked. Without it the user goes to the login page
		// and null is returned, because the response is already committed.
		if (callerPrincipal == null)
		{
			response.sendRedirect("./login.jsp");
			return null;
		}
		
		if ("list".equalsIgnoreCase(action))
		{
			forward = doList(mapping, form, request, response);
		}
		else if ("create".equalsIgnoreCase(action))
		{
			forward = doCreate(mapping, form, request, response);
		}
		else if ("create_ok".equalsIgnoreCase(action))
		{
			forward = doCreateOk(mapping, form, request, response);
		}
		else if ("detail".equalsIgnoreCase(action))
		{
			forward = doDetail(mapping, form, request, response);
		}
		else if ("edit_search".equalsIgnoreCase(action))
		{
			forward = doEditSearch(mapping, form, request, response);
		}
		else if ("edit".equalsIgnoreCase(action))
		{
			forward = doEdit(mapping, form, request, response);
		}
		else if ("edit_ok".equalsIgnoreCase(action))
		{
			forward = doEditOk(mapping, form, request, response);
		}
		else if ("edit_list".equalsIgnoreCase(action))
		{
			forward = doEditRoutingTableList(mapping, form, request, response);
		}
		else if ("update_status".equalsIgnoreCase(action))
		{
			forward = doUpdateStatus(mapping, form, request, response);
		}
		else // default
		{
			// Also reached when "action" is absent, since equalsIgnoreCase on a null argument is
			// false for every branch.
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Removes the six list filters and the stored paging offset. The status and sort attributes
	 * are left alone, because doList overwrites them on every call anyway.
	 */
	public void clearSession(HttpServletRequest request) throws Exception 
	{
		request.getSession().removeAttribute("routingTable_codeStart_filter");
		request.getSession().removeAttribute("routingTable_codeEnd_filter");
		request.getSession().removeAttribute("routingTable_channel_filter");
		request.getSession().removeAttribute("routingTable_queue_filter");
		request.getSession().removeAttribute("routingTable_startDate_filter");
		request.getSession().removeAttribute("routingTable_endDate_filter");
		request.getSession().removeAttribute("start");
		
	}
	
	/**
	 * Accepts only identifier-like text so the value can be spliced into the focus script as a
	 * form field name. For example, "codeStart" passes, while "a.b", "x;y", an empty string and
	 * null all fail.
	 */
	private static boolean isFieldName(String s)
	{
		return s != null && s.matches("[A-Za-z_$][A-Za-z0-9_$]*");
	}
	
	/**
	 * Builds an HQL query from the filters, runs it for one page of 20 rows, and puts the rows and
	 * paging data on the request for the "list" view. Each filter is taken from the request
	 * parameter if present, else from the session, and is written back to the session so the next
	 * request remembers it.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// With clear=true the stored filters are removed first, so only parameters sent with this
		// request take effect.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear")))
		{
			clearSession(request);
		}

		String routingTable_status = request.getParameter("routingTable_status");
		String routingTable_fieldOrder = request.getParameter("routingTable_fieldOrder");
		String routingTable_orderType = request.getParameter("routingTable_orderType");
		
		// A parameter that is present, even when empty, overrides the session value. An empty
		// value adds no filter but is saved, replacing the earlier one. Only an absent parameter
		// falls back to the session.
		String param_routingTable_codeStart_filter = request.getParameter("routingTable_codeStart_filter"); if(param_routingTable_codeStart_filter==null) param_routingTable_codeStart_filter=(String) request.getSession().getAttribute("routingTable_codeStart_filter");
		String param_routingTable_codeEnd_filter = request.getParameter("routingTable_codeEnd_filter"); if(param_routingTable_codeEnd_filter==null) param_routingTable_codeEnd_filter=(String) request.getSession().getAttribute("routingTable_codeEnd_filter");
		String param_routingTable_channel_filter = request.getParameter("routingTable_channel_filter"); if(param_routingTable_channel_filter==null) param_routingTable_channel_filter=(String) request.getSession().getAttribute("routingTable_channel_filter");
		String param_routingTable_startDate_filter = request.getParameter("routingTable_startDate_filter"); if(param_routingTable_startDate_filter==null) param_routingTable_startDate_filter=(String) request.getSession().getAttribute("routingTable_startDate_filter");
		String param_routingTable_endDate_filter = request.getParameter("routingTable_endDate_filter"); if(param_routingTable_endDate_filter==null) param_routingTable_endDate_filter=(String) request.getSession().getAttribute("routingTable_endDate_filter");
		String param_routingTable_queue_filter = request.getParameter("routingTable_queue_filter"); if(param_routingTable_queue_filter==null) param_routingTable_queue_filter=(String) request.getSession().getAttribute("routingTable_queue_filter");
		
		// A missing or empty status means ACTIVE, so the list shows active records by default.
		if (Util.isNullOrEmpty(routingTable_status))
			routingTable_status = "ACTIVE";
		
		request.getSession().setAttribute("routingTable_status", routingTable_status==null?"ACTIVE":routingTable_status);
		request.getSession().setAttribute("routingTable_fieldOrder", routingTable_fieldOrder==null?"":routingTable_fieldOrder);
		request.getSession().setAttribute("routingTable_orderType", routingTable_orderType==null?"":routingTable_orderType);
		
		// Each condition starts with " AND " so it can follow "WHERE 1=1" in any combination.
		// filterList holds the named parameters that the LIKE conditions refer to.
		StringBuffer routingTable_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		// codeStart
		if(!Util.isNullOrEmpty(param_routingTable_codeStart_filter)&&param_routingTable_codeStart_filter.length()>0)
		{
			filter = new NameValue();
			filter.setName("codeStart");
			// Wrapping in % gives a substring match; an input of " ab " becomes "%ab%".
			filter.setValue("%"+param_routingTable_codeStart_filter.trim()+"%");
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.codeStart like :codeStart ");
		}
		request.getSession().setAttribute("routingTable_codeStart_filter", param_routingTable_codeStart_filter);
		// codeStart
		
		// codeEnd
		if(!Util.isNullOrEmpty(param_routingTable_codeEnd_filter)&&param_routingTable_codeEnd_filter.length()>0)
		{
			filter = new NameValue();
			filter.setName("codeEnd");
			// codeEnd is upper-cased before matching, unlike the other text filters. For example,
			// "ab" becomes "%AB%".
			filter.setValue("%"+param_routingTable_codeEnd_filter.toUpperCase().trim()+"%");
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.codeEnd like :codeEnd ");
		}
		request.getSession().setAttribute("routingTable_codeEnd_filter", param_routingTable_codeEnd_filter);
		// codeEnd
	
		// channel
		if(!Util.isNullOrEmpty(param_routingTable_channel_filter)&&param_routingTable_channel_filter.length()>0)
		{
			filter = new NameValue();
			filter.setName("channel");
			filter.setValue("%"+param_routingTable_channel_filter.trim()+"%");
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.channel like :channel ");
		}
		request.getSession().setAttribute("routingTable_channel_filter", param_routingTable_channel_filter);
		// channel
		
		// startDate
		if(!Util.isNullOrEmpty(param_routingTable_startDate_filter) && param_routingTable_startDate_filter.length()>0) {
			Calendar param_routingTable_startDate_filter_cal = Calendar.getInstance();
			param_routingTable_startDate_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(param_routingTable_startDate_filter));
			String param_routingTable_startDate_filter_cal_val = String.valueOf((param_routingTable_startDate_filter_cal.get(Calendar.YEAR))+"-"+(param_routingTable_startDate_filter_cal.get(Calendar.MONTH)+1)+"-"+param_routingTable_startDate_filter_cal.get(Calendar.DATE));
			routingTable_filterSb.append(" AND routingTable.startDate = '"+param_routingTable_startDate_filter_cal_val+"' ");
		}
		request.getSession().setAttribute("routingTable_startDate_filter", param_routingTable_startDate_filter);
		// startDate
		
		// endDate
		if(!Util.isNullOrEmpty(param_routingTable_endDate_filter) && param_routingTable_endDate_filter.length()>0) {
			Calendar param_routingTable_endDate_filter_cal = Calendar.getInstance();
			param_routingTable_endDate_filter_cal.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(param_routingTable_endDate_filter));
			String param_routingTable_endDate_filter_cal_val = String.valueOf((param_routingTable_endDate_filter_cal.get(Calendar.YEAR))+"-"+(param_routingTable_endDate_filter_cal.get(Calendar.MONTH)+1)+"-"+param_routingTable_endDate_filter_cal.get(Calendar.DATE));
			routingTable_filterSb.append(" AND routingTable.endDate = '"+param_routingTable_endDate_filter_cal_val+"' ");
		}
		request.getSession().setAttribute("routingTable_endDate_filter", param_routingTable_endDate_filter);
		// endDate
		
		// queue
		if(!Util.isNullOrEmpty(param_routingTable_queue_filter) && param_routingTable_queue_filter.length()>0) {
			filter = new NameValue();
			filter.setName("queue");
			// Substring match on the queue, trimmed but keeping its case.
			filter.setValue("%"+param_routingTable_queue_filter.trim()+"%");
			filterList.add(filter);
			routingTable_filterSb.append(" AND routingTable.queue like :queue ");
		}
		request.getSession().setAttribute("routingTable_queue_filter", param_routingTable_queue_filter);
		// queue
		
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(routingTable_status.toUpperCase());
		filterList.add(filter);
		routingTable_filterSb.append(" AND (routingTable.status)=:status ");
		ActionForward forward = null;
		String order = null;
		
		// Sorting is applied only when the field looks like a dotted identifier and the type is
		// asc, desc or empty, in any case; otherwise no ORDER BY is added. For example,
		// "routingTable.channel" with "desc" gives "ORDER BY routingTable.channel desc". An empty
		// type leaves the database's default direction, and a null type means no sorting.
		if(routingTable_fieldOrder != null && routingTable_orderType != null
			&& routingTable_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
			&& routingTable_orderType.matches("(?i)(asc|desc)?"))
		{
			order = routingTable_fieldOrder + " " + routingTable_orderType;
		}
		
		int start = 0;
		// Page size. start is the row offset of the first row on the page.
		final int count = 20;
		try
		{
			// The offset comes from the request, else from the session. A non-numeric value throws
			// before the session is updated, leaving start at 0 and the stored value unchanged;
			// that exception is deliberately swallowed here.
			try
			{
				String startStr = request.getParameter("start");
				if(startStr==null) startStr = (String) request.getSession().getAttribute("start");
				if(startStr != null)
					start = Integer.parseInt(startStr);
				request.getSession().setAttribute("start", startStr==null?"0":startStr);
			}
			catch (Exception e)
			{
			}
			
			// The query API takes an array, so the list is copied in the same order the conditions
			// were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for(int i=0; i<filterList.size(); i++)
				filterArray[i] = (NameValue)filterList.get(i);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			// Runs the assembled HQL against the mwconfig Hibernate configuration, returning up to
			// count rows from offset start together with a total used for paging.
			id.co.zenlabex.service.List list = psiConfig.query(
				"hibernate-mwconfig.cfg.xml",
				"FROM RoutingTable routingTable WHERE 1=1 " + routingTable_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), 
				filterArray, 
				start, 
				count
			);
			
			Object[] items = list.getItems();
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start,list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("routingTableList", items);
			request.setAttribute("routingTable_start", new Integer(start));
			// Puts the cursor on the codeStart filter field of the page's "routingTable" form.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable.routingTable_codeStart_filter.focus();</script>");
			forward = mapping.findForward("list");	
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}
	
	/**
	 * Prepares the create form. It reuses a routingTable already on the request, which happens
	 * when doCreateOk falls back here after validation errors, so the values the user typed are
	 * shown again. It also loads all Codex records into the session for the form.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			RoutingTable routingTable = (RoutingTable) request.getAttribute("routingTable");
			if ( routingTable == null) {
				routingTable = new RoutingTable();
				request.setAttribute("routingTable", routingTable);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List codexList = psiConfig.query(
				"hibernate-mwconfig.cfg.xml",
				"FROM Codex codex WHERE 1=1", 
				null, 
				0, 
				0
			);
			
			request.getSession().setAttribute("codexList", codexList.getItems());
			
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On a failure the saved messages are shown on the list page instead of the form.
		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else
		{
			// The cursor goes to the field named by a valid routingTableFocus parameter.
			// Otherwise, when a "uomFocus" request attribute is set, it goes to the field named by
			// the routingTableFocus request attribute. If neither applies, it goes to codeStart.
			if (isFieldName(request.getParameter("routingTableFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable." + request.getParameter("routingTableFocus") + ".focus();</script>");
			} else if(request.getAttribute("uomFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable." + (String)request.getAttribute("routingTableFocus") +  ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable.codeStart.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}
	
	/**
	 * Fills a routing table from the form and saves it only if loadParameter found no problems. On
	 * success it records who created it and when, logs the activity with no old state, and
	 * redirects to a cleared list, so forward stays null. On errors it re-renders the create form
	 * with the messages, through doCreate.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		
		ActionMessages errors = new ActionMessages();
		// The same request attribute is later read by doCreate, so the populated entity carries
		// the user's input back to the form.
		RoutingTable routingTable = (RoutingTable) request.getAttribute("routingTable");
		if (routingTable == null) {
			routingTable = new RoutingTable();
			request.setAttribute("routingTable", routingTable);
		}
		try
		{
			loadParameter(request, form, routingTable, errors);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			if (errors.isEmpty())
			{
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				routingTable.setCreateDate(Calendar.getInstance());
				routingTable.setCreateBy(callerPrincipal);
				RoutingTable routingTableNew = (RoutingTable) psiConfig.save("hibernate-mwconfig.cfg.xml", routingTable, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", routingTableNew, null);
				// clear=true resets the list filters so the list starts from the defaults after
				// creating.
				response.sendRedirect("routingTable.do?action=list&clear=true");
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Loads one record by the "id" parameter for the "detail" view. A missing or non-numeric id
	 * throws NumberFormatException, which is caught and shown as a message on the list page.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			Long idGen = new Long(request.getParameter("id"));
			RoutingTable routingTable = (RoutingTable) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "RoutingTable", idGen, null);
			request.setAttribute("routingTable", routingTable);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else
		{
			forward = mapping.findForward("detail");
		}
		return forward;
	}
	
	/**
	 * Shows the "edit" page with the routingTable already on the request, or a blank one, plus all
	 * Codex records in the session. On failure the entity is also copied into the session before
	 * the same page is shown.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		RoutingTable routingTable = null;
		try
		{
			routingTable = (RoutingTable) request.getAttribute("routingTable");
			if (routingTable == null)
			{
				routingTable = new RoutingTable();
				request.setAttribute("routingTable", routingTable);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List codexList = psiConfig.query(
				"hibernate-mwconfig.cfg.xml",
				"FROM Codex codex WHERE 1=1", 
				null, 
				0, 
				0
			);
			
			request.getSession().setAttribute("codexList", codexList.getItems());
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			request.getSession().setAttribute("routingTable", routingTable);
			forward = mapping.findForward("edit");
		}
		else
		{
			// Focus rules match doCreate, but they use the itemFocus parameter or request
			// attribute. The default is codeStart.
			if (isFieldName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if(request.getAttribute("itemFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable." + (String)request.getAttribute("itemFocus") +  ".focus();</script>");
			} else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable.codeStart.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * Looks up every routing table whose channel equals the "channelSearch" parameter exactly and
	 * shows them on the "edit" page under routingTableListUpdate. An empty channel skips the query
	 * and only reports a message; no matches give a "notExist" message and a null list.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		ActionMessages errors = new ActionMessages();
		RoutingTable routingTable = (RoutingTable) request.getAttribute("routingTable");
		if (routingTable == null) {
			routingTable = new RoutingTable();
			request.setAttribute("routingTable", routingTable);
		}
		
		String channel = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		try
		{
			channel = request.getParameter("channelSearch");
			if(Util.isNullOrEmpty(channel)) {
				errors.add("error.routingTable", new ActionMessage("error.routingTable.channelFill"));
			}
			
			Object items[] = null;
			if(errors.isEmpty()) {
				try {
					NameValue channelFilter = new NameValue();
					channelFilter.setName("channel");
					channelFilter.setValue(channel);
					id.co.zenlabex.service.List list = psiConfig.query(
						"hibernate-mwconfig.cfg.xml",
						"FROM RoutingTable routingTable WHERE 1=1 AND routingTable.channel=:channel", 
						new NameValue[] { channelFilter }, 
						0, 
						0
					);
					
					if(list.getTotal() > 0) {
						items = list.getItems();
					}
					else {
						errors.add("error.general", new ActionMessage("error.routingTable.notExist"));
					}	
				} catch (Exception e) {
					// Wrapped and rethrown so the outer catch logs it and adds error.general
					// beside any earlier messages.
					throw new RuntimeException(e.getMessage(), e);
				}
				
				request.setAttribute("routingTableListUpdate", items);
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// After any error the request gets a blank routing table, so the edit form starts empty.
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			routingTable = new RoutingTable();
			request.setAttribute("routingTable", routingTable);
		}
		
		return mapping.findForward("edit");
	}
	
	/**
	 * Applies the form to an existing record and saves it, then redirects to a cleared list. The
	 * id parse and lookup run before the try block, so their exceptions leave this method rather
	 * than becoming messages.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		Long id = new Long(request.getParameter("id"));
		RoutingTable routingTable = (RoutingTable) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "RoutingTable", id, null);
		try
		{
			// An id with no record sends the user back to the edit page.
			if(routingTable == null)
			{
				response.sendRedirect("routingTable.do?action=edit");
				return null;
			}
			
			// The copy is taken before loadParameter changes the entity, so the activity log
			// receives both the before and after states.
			RoutingTable routingTableOld = (RoutingTable) CopyObject.deepCopy(routingTable);
			loadParameter(request, form, routingTable, errors);
			if (errors.isEmpty())
			{
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				// Saving an edit always makes the record ACTIVE again.
				routingTable.setStatus("ACTIVE");
				routingTable.setModifiedDate(Calendar.getInstance());
				routingTable.setModifiedBy(callerPrincipal);
				RoutingTable routingTableNew = (RoutingTable) psiConfig.save("hibernate-mwconfig.cfg.xml", routingTable, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", routingTableOld, routingTableNew);
				request.setAttribute("routingTable", routingTable);
				response.sendRedirect("routingTable.do?action=list&clear=true");
				return null;
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On errors the partly updated entity goes into the session for the edit view, together
		// with the messages.
		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			request.getSession().setAttribute("routingTable", routingTable);
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	
	/**
	 * Sets the status to the raw "status" parameter and saves, logging the old and new states
	 * under the edit_ok action text. On success it redirects to the list without clear, so the
	 * current filters stay. Any failure, including a missing id, is shown on the list page.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			RoutingTable routingTable = (RoutingTable) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "RoutingTable", new Long(request.getParameter("id")), null);
			RoutingTable routingTableOld = (RoutingTable) CopyObject.deepCopy(routingTable);
			routingTable.setStatus(request.getParameter("status"));
			RoutingTable routingTableNew = (RoutingTable) psiConfig.save("hibernate-mwconfig.cfg.xml", routingTable, null);
			Util.activityLogging(
				request, 
				ctx, 
				"", 
				request.getRequestURL().toString() + "?action=" + "edit_ok", 
				"", 
				"", 
				"MWUI", 
				routingTableOld, 
				routingTableNew
			);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else
		{
			response.sendRedirect("routingTable.do?action=list");
		}
		return forward;
	}
	
	/**
	 * Copies form parameters onto the given entity in place, adding a message for each required
	 * field that is empty. codeStart, codeEnd, channel, startDate and queue are required; endDate
	 * and subcodex are optional. Checking continues after a missing field so every problem is
	 * reported together. A parameter absent from the request makes trim throw; the catch turns
	 * that into error.general, and the remaining fields are not read.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, RoutingTable routingTable, ActionMessages errors) throws Exception
	{
		try
		{
			String codeStart = request.getParameter("codeStart").trim();
			if (Util.isNullOrEmpty(codeStart))
			{
				routingTable.setCodeStart(null);
				errors.add("error.routingTable", new ActionMessage("error.routingTable.codeStart"));
			}
			routingTable.setCodeStart(codeStart);
			
			String codeEnd = request.getParameter("codeEnd").trim();
			if (Util.isNullOrEmpty(codeEnd))
			{
				routingTable.setCodeEnd(null);
				errors.add("error.routingTable", new ActionMessage("error.routingTable.codeEnd"));
			}
			routingTable.setCodeEnd(codeEnd);
			
			String channel = request.getParameter("channel").trim();
			if (Util.isNullOrEmpty(channel))
			{
				routingTable.setChannel(null);
				errors.add("error.routingTable", new ActionMessage("error.routingTable.channel"));
			}
			routingTable.setChannel(channel);
			
			// Dates must be dd/MM/yyyy. If parsing fails, an "invalid" message is added and the
			// entity's earlier start date stays. SimpleDateFormat is lenient by default, so an
			// out-of-range day rolls into the next month instead of failing.
			String startDate = request.getParameter("startDate").trim();
			Calendar startDateCalendar = null;
			if (Util.isNullOrEmpty(startDate)){
				routingTable.setStartDate(null);
				errors.add("error.routingTable", new ActionMessage("error.routingTable.startDate"));
			} else {
				try {
					startDateCalendar = Calendar.getInstance();
					startDateCalendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(startDate));
					
					routingTable.setStartDate(startDateCalendar);
				} catch (Exception e) {
					errors.add("error.routingTable", new ActionMessage("error.routingTable.startDate.invalid"));
				}
			}
					
			String endDate = request.getParameter("endDate").trim();
			Calendar endDateCalendar = null;
			// An empty end date clears it, which is allowed. Only text that does not parse is
			// reported.
			if (Util.isNullOrEmpty(endDate)){
				routingTable.setEndDate(null);
			} else{
				try {
					endDateCalendar = Calendar.getInstance();
					endDateCalendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(endDate));
					routingTable.setEndDate(endDateCalendar);
				} catch (Exception e) {
					errors.add("error.routingTable", new ActionMessage("error.routingTable.endDate.invalid"));
				}
			}
			
			String queue = request.getParameter("queue").trim();
			if (Util.isNullOrEmpty(queue))
			{
				routingTable.setQueue(null);
				errors.add("error.routingTable", new ActionMessage("error.routingTable.queue"));
			}
			routingTable.setQueue(queue);
			
			// An empty subcodex clears the link. Otherwise the text is set as a Codex id, and that
			// object's id is stored on the routing table.
			String subcodex = request.getParameter("subcodex").trim();
			if(Util.isNullOrEmpty(subcodex))
			{
				routingTable.setSubcodex(null);
			}
			else
			{
				Codex codexObj = new Codex();
				codexObj.setId(subcodex);
				routingTable.setSubcodex(codexObj.getId());
			}
			
			// Every record loaded from the form is set ACTIVE, for both create and edit.
			routingTable.setStatus("ACTIVE");
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	/**
	 * Loads the record named by the "id" parameter into the session and shows it on the
	 * "edit_list" view, with all Codex records for the form. An unknown id redirects to the list.
	 * A failed lookup or a bad id shows the messages on the "edit" page instead.
	 */
	public ActionForward doEditRoutingTableList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		RoutingTable routingTable = null;
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			routingTable = (RoutingTable) psiConfig.queryById(
				"hibernate-mwconfig.cfg.xml", 
				"RoutingTable", 
				Long.parseLong(request.getParameter("id")), 
				null
			);
			
			if (routingTable == null){
				response.sendRedirect("routingTable.do?action=list");
				return null;
			}
			request.getSession().setAttribute("codexList", psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0).getItems());
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		else
		{
			if (isFieldName(request.getParameter("itemFocus"))) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable." + request.getParameter("itemFocus") + ".focus();</script>");
			} else if(request.getAttribute("itemFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable." + (String)request.getAttribute("itemFocus") +  ".focus();</script>");
			} else {
				// The default focus here is the form field "name", unlike the other edit handlers.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.routingTable.name.focus();</script>");
			}
			
			request.getSession().setAttribute("routingTable", routingTable);
			forward = mapping.findForward("edit_list");
		}
		return forward;
	}
}
