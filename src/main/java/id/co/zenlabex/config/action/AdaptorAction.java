/*
 * Handles the Struts requests of an admin UI that lists, creates, views and edits server ports and
 * clients, each paired with an adaptor record and its adaptor codexes, and for clients also a set
 * of client targets. execute checks for a logged-in user in the session and then dispatches on the
 * "action" request parameter to one do* method. The list methods build filtered, paged queries and
 * keep the filters in the session between requests. The create and edit flows keep their working
 * objects in the session under keys made of a prefix from the sessions array, an underscore and a
 * millisecond timestamp string ("ts"). The add, edit and delete sub-item actions change the target
 * or codex arrays on those objects and redirect back with that ts. The *_ok actions read the form
 * through the loadParameter* helpers, save through the persistence service, write activity logs
 * and redirect to the list.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Adaptor;
import id.co.zenlabex.service.config.AdaptorCodex;
import id.co.zenlabex.service.config.AdaptorCodex_id;
import id.co.zenlabex.service.config.Client;
import id.co.zenlabex.service.config.ClientTarget;
import id.co.zenlabex.service.config.ClientTarget_id;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.service.config.ServerPort;
import id.co.zenlabex.shared.ArrayUtil;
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
 * Holds no per-request data in fields: the log and the sessions prefix array are only read. Every
 * piece of working state lives in the HTTP session or the request, which matters because Struts
 * serves many requests with one Action instance.
 */
public class AdaptorAction extends Action {

	/**
	 * Prefixes of the working-object session keys, passed to Util.changeSession. The lookups after
	 * each such call build keys from these same prefixes plus "_" and the ts, for example
	 * "client_5000" or "adaptorCodexes_5000" when ts is "5000".
	 */
	private String [] sessions = {"client", "adaptor", "clientTargets", "serverPort", "adaptorCodexes"};
	protected Log log = LogFactory.getLog(getClass());
	
	private static String formField(String name) {
		String value = String.valueOf(name);
		StringBuilder sb = new StringBuilder("['");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append("']").toString();
	}
	
	/**
	 * Entry point for every request. It first needs a "login.user" session attribute; without one
	 * it redirects to the login page and returns null so Struts does no forwarding. It then makes
	 * sure a theme is set and hands the request to the do* method named by "action", compared
	 * without regard to case.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		// Set before the login check, so even the redirect to the login page carries it.
		response.setHeader("Pragma", "no-cache");

		// The same attribute is later written as modifiedBy on every saved adaptor.
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		if(callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		} else {

			String themes = (String)request.getSession().getAttribute("user.themes");
			// An empty or missing theme is replaced by "default" and stored, so later pages in the
			// session always find a theme name.
			if(Util.isNullOrEmpty(themes)){
				themes="default";
				request.getSession().setAttribute("user.themes", themes);
			}
		}
		
		/* ServerPort and Client */
		if("serverPort_list".equalsIgnoreCase(action)) {
			forward = doServerPortList(mapping, form, request, response);
		} else if("client_list".equalsIgnoreCase(action)) {
			forward = doClientList(mapping, form, request, response);
		} else if("client_create".equalsIgnoreCase(action)) {
			forward = doClientCreate(mapping, form, request, response);
		} else if("add_clientTarget".equalsIgnoreCase(action)) {
			forward = doAddClientTarget(mapping, form, request, response);
		} else if("edit_clientTarget".equalsIgnoreCase(action)) {
			forward = doEditClientTarget(mapping, form, request, response);
		} else if("delete_clientTarget".equalsIgnoreCase(action)) {
			forward = doDeleteClientTarget(mapping, form, request, response);
		} else if ("create_client_ok".equalsIgnoreCase(action)) {
			forward = doClientCreateOk(mapping, form, request, response);
		} else if("serverPort_create".equalsIgnoreCase(action)) {
			forward = doServerPortCreate(mapping, form, request, response);
		} else if("create_serverPort_ok".equalsIgnoreCase(action)){
			forward = doServerPortCreateOk(mapping, form, request, response);
		} else if("newDetailClient".equalsIgnoreCase(action)) {
			forward = doNewDetailClient(mapping, form, request, response);
		} else if("client_detail".equalsIgnoreCase(action)) {
			forward = doClientDetail(mapping, form, request, response);
		} else if("newDetail_ServerPort".equalsIgnoreCase(action)) {
			forward = doNewDetailServerPort(mapping, form, request, response);
		} else if("serverPort_detail".equalsIgnoreCase(action)) {
			forward = doServerPortDetail(mapping, form, request, response);
		} else if("serverPort_edit_search".equalsIgnoreCase(action)) {
			forward = doServerPortEditSearch(mapping, form, request, response);
		} else if("serverPort_edit".equalsIgnoreCase(action)) {
			forward = doServerPortEdit(mapping, form, request, response);
		} else if("serverPort_edit_ok".equalsIgnoreCase(action)) {
			forward = doServerPortEditOk(mapping, form, request, response);
		} else if("client_edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearchClient(mapping, form, request, response);
		} else if("client_edit".equalsIgnoreCase(action)) {
			forward = doClientEdit(mapping, form, request, response);
		} else if("client_edit_ok".equalsIgnoreCase(action)) {
			forward = doClientEditOk(mapping, form, request, response);
		}
		/* Codex Client and Server */
		else if("add_adaptorCodexServerPort".equalsIgnoreCase(action)) {
			forward = doAddAdaptorCodexServerPort(mapping, form, request, response);
		} else if("edit_adaptorCodexServerPort".equalsIgnoreCase(action)) {
			forward = doEditAdaptorCodexServerPort(mapping, form, request,response);
		} else if("delete_adaptorCodexServerPort".equalsIgnoreCase(action)) {
			forward = doDeleteAdaptorCodexServerPort(mapping, form, request, response);
		} else if("add_adaptorCodexClient".equalsIgnoreCase(action)) {
			forward = doAddAdaptorCodexClient(mapping, form, request, response);
		} else if("edit_adaptorCodexClient".equalsIgnoreCase(action)) {
			forward = doEditAdaptorCodexClient(mapping, form, request, response);
		} else if("delete_adaptorCodexClient".equalsIgnoreCase(action)) {
			forward = doDeleteAdaptorCodexClient(mapping, form, request, response);
		}
		// When no branch matched, including a missing action parameter, forward is still null and
		// nothing is rendered by a forward.
		return forward;
	}
	
	/**
	 * Forgets the saved list filters of both the server port and client lists, and the paging
	 * offset "start", which both lists share. The sort keys are not removed; each list call
	 * overwrites them anyway.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("serverPort_adaptorId_filter");
		request.getSession().removeAttribute("serverPort_port_filter");
		request.getSession().removeAttribute("serverPort_type_filter");
		request.getSession().removeAttribute("serverPort_server_filter");
		request.getSession().removeAttribute("client_adaptorId_filter");
		request.getSession().removeAttribute("client_idleWait_filter");
		request.getSession().removeAttribute("client_timeout_filter");
		request.getSession().removeAttribute("start");
	}

	/**
	 * Renders one page of server ports. Each filter comes from the request or, when that parameter
	 * is absent, from the session; the used values are saved back so paging and returning to the
	 * list keep the same filter. Non-empty filters become " AND ... like :name" clauses with
	 * %value% parameters on a query starting "WHERE 1=1", the result is paged ten rows at a time
	 * from "start", and the items plus paging strings go into request attributes for the
	 * "serverPort_list" forward.
	 */
	public ActionForward doServerPortList(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// Clearing happens before the parameters are read, so with clear=true only filters sent in
		// this very request stay active.
		if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) { 
			clearSession(request);
		}
		
		String serverPort_fieldOrder = request.getParameter("serverPort_fieldOrder");
		String serverPort_orderType = request.getParameter("serverPort_orderType");
		String param_serverPort_adaptorId_filter = request.getParameter("serverPort_adaptorId_filter");
		String param_serverPort_port_filter = request.getParameter("serverPort_port_filter");
		String param_serverPort_type_filter = request.getParameter("serverPort_type_filter");
		String param_serverPort_server_filter = request.getParameter("serverPort_server_filter");
		
		// Only a missing parameter falls back to the session. A submitted empty field is an empty
		// string, not null, so it replaces the saved filter and turns that filter off.
		if(param_serverPort_adaptorId_filter == null) {
			param_serverPort_adaptorId_filter = (String)request.getSession().getAttribute("serverPort_adaptorId_filter");
		}
		if(param_serverPort_port_filter == null) {
			param_serverPort_port_filter = (String)request.getSession().getAttribute("serverPort_port_filter");
		}
		if(param_serverPort_type_filter == null) {
			param_serverPort_type_filter = (String)request.getSession().getAttribute("serverPort_type_filter");
		}
		if(param_serverPort_server_filter == null) {
			param_serverPort_server_filter = (String)request.getSession().getAttribute("serverPort_server_filter");
		}
		// Stored as "" when absent. This method does not read them back from the session, so a
		// sort lasts only while the page keeps sending these parameters.
		request.getSession().setAttribute("serverPort_fieldOrder", serverPort_fieldOrder == null ? "" : serverPort_fieldOrder);
		request.getSession().setAttribute("serverPort_orderType", serverPort_orderType == null ? "" : serverPort_orderType);
		
		StringBuffer serverPort_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<>();
		NameValue filter = null;
		// Builds one named parameter and its clause per filter; the parameter name must match the
		// :placeholder in the clause. Example: a port filter of " 80 " is trimmed to "80" and sent
		// as "%80%", so ports such as 80, 180 and 8080 all match.
		if(!Util.isNullOrEmpty(param_serverPort_adaptorId_filter) && param_serverPort_adaptorId_filter.length() >  0) {
			filter = new NameValue();
			filter.setName("adaptorId");
			filter.setValue("%" + param_serverPort_adaptorId_filter.trim() + "%");
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.adaptorId like :adaptorId ");
		}
		// Saved as received, untrimmed and possibly null, whether or not it produced a clause.
		request.getSession().setAttribute("serverPort_adaptorId_filter", param_serverPort_adaptorId_filter);
		if(!Util.isNullOrEmpty(param_serverPort_port_filter) && param_serverPort_port_filter.length() >  0) {
			filter = new NameValue();
			filter.setName("port");
			filter.setValue("%" + param_serverPort_port_filter.trim() + "%");
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.port like :port ");
		}
		request.getSession().setAttribute("serverPort_port_filter", param_serverPort_port_filter);
		if(!Util.isNullOrEmpty(param_serverPort_type_filter) && param_serverPort_type_filter.length() >  0) {
			filter = new NameValue();
			filter.setName("type");
			filter.setValue("%" + param_serverPort_type_filter.trim() + "%");
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.type like :type ");
		}
		request.getSession().setAttribute("serverPort_type_filter", param_serverPort_type_filter);
		if(!Util.isNullOrEmpty(param_serverPort_server_filter) && param_serverPort_server_filter.length() >  0) {
			filter = new NameValue();
			filter.setName("server");
			filter.setValue("%" + param_serverPort_server_filter.trim() + "%");
			filterList.add(filter);
			serverPort_filterSb.append(" AND serverPort.server like :server ");
		}
		request.getSession().setAttribute("serverPort_server_filter", param_serverPort_server_filter);
		
		ActionForward forward = null;
		
		/* Prepare Order By */
		// only plain field names and sort directions are put into the query
		String order = null;
		// Both parts must be present and pass the patterns, otherwise no ORDER BY is added.
		// Example: "serverPort.port" with "desc" gives "serverPort.port desc"; the direction may
		// also be empty, giving "serverPort.port " and the database's default direction.
		if(serverPort_fieldOrder != null && serverPort_orderType != null
				&& serverPort_fieldOrder.matches("[\\w.]+") && serverPort_orderType.matches("(?i)(asc|desc)?")) {
			order = serverPort_fieldOrder + " " + serverPort_orderType;
		}
		
		// Page size is fixed at ten rows; start is the row offset of the page.
		int start = 0;
		int count = 10;
		try {
			// get start parameter
			try {
				// The request's "start" wins, then the one saved in the session, else 0.
				String startStr = request.getParameter("start");
				if(startStr == null) {
					startStr = (String)request.getSession().getAttribute("start");
				}
				// A non-numeric start throws inside this inner try and is ignored: start stays 0
				// and the session value is left as it was, because the store below is skipped.
				// Example: start "abc" with session "20" shows the first page and keeps "20".
				if(startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
			} catch (Exception e) {
			}
			
			// The query call takes an array, so the list is copied; with no filters it is an empty
			// array.
			NameValue [] filterArray = new NameValue[filterList.size()];
			for(int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// "WHERE 1=1" lets every filter clause begin with AND whether or not others came
			// before it. The filter values travel as named parameters, while the order text is
			// appended directly.
			id.co.zenlabex.service.List list = psiConfig.query(
					"hibernate-mwconfig.cfg.xml", 
					"FROM ServerPort serverPort WHERE 1=1 " + serverPort_filterSb + 
					(Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),filterArray, start, count);

			Object[] items = list.getItems();
			// Pager builds the paging strings from the offset and the total row count the query
			// returned.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("serverPortList", items);
			request.setAttribute("serverPort_start", new Integer(start));
			
			forward = mapping.findForward("serverPort_list");
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}
	
	/**
	 * Redirects to serverPort_detail with clear=true so the detail page loads fresh data. The
	 * adaptorId parameter is appended unchanged.
	 */
	public ActionForward doNewDetailServerPort(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String adaptorId = request.getParameter("adaptorId");
		response.sendRedirect("adaptor.do?action=serverPort_detail&clear=true&adaptorId=" + adaptorId);
		return forward;
	}
	
	/**
	 * Shows one server port read-only. With clear=true it loads the ServerPort and the Adaptor
	 * (with its codexes) by the same adaptorId and stores them under a new ts, passed to the page
	 * in the "ts" attribute. With redirect=true it reuses the ts from the request. Otherwise it
	 * calls Util.changeSession with a new ts. A failure shows the server port list with the error.
	 */
	public ActionForward doServerPortDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			// Milliseconds since the epoch as a string; it becomes the key suffix of this viewing
			// round.
			String ts = String.valueOf(System.currentTimeMillis());
			if(request.getParameter("clear")!= null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request);
				request.setAttribute("ts", ts);
				
				String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*";
				// The server port is looked up by the adaptor id, so both records share that key.
				// Only the adaptor lookup gets the include filter.
				ServerPort serverPort = (ServerPort) psiConfig.queryById("hibernate-mwconfig.cfg.xml", 
						"ServerPort", request.getParameter("adaptorId"), null);
				Adaptor adaptor = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml",
						"Adaptor", request.getParameter("adaptorId"), filterAdaptorStr);
				
				request.getSession().setAttribute("serverPort_" + ts, serverPort);
				request.getSession().setAttribute("adaptor_" + ts, adaptor);
				// An empty codex entry object, the same slot the create and edit pages keep for
				// the codex input fields.
				request.getSession().setAttribute("adaptorCodexes_" + ts, new AdaptorCodex()); 
			} else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				// Reuses the round started earlier, so the page reads the objects already stored
				// under that ts.
				ts = request.getParameter("ts");
				request.setAttribute("ts", ts);
			} else {
				Util.changeSession(request, sessions, String.valueOf(ts));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Errors are shown on the list rendered in this same request rather than by a redirect.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doServerPortList(mapping, form, request, response);
		}else{
			forward = mapping.findForward("serverPort_detail");
		}	
		return forward;	
	}
	
	/**
	 * Renders one page of clients, the same way doServerPortList does for server ports: request
	 * filters, else session filters, saved back, turned into like clauses, ten rows per page. Both
	 * lists share clearSession and the "start" session key, so the offset of one list carries over
	 * to the other unless clear=true or a start parameter is sent.
	 */
	public ActionForward doClientList(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// With clear=true the server port filters are also removed, because clearSession covers
		// both lists.
		if(request.getParameter("clear")!= null && "true".equalsIgnoreCase(request.getParameter("clear"))) { 
			clearSession(request);
		}
		
		String client_fieldOrder = request.getParameter("client_fieldOrder");
		String client_orderType = request.getParameter("client_orderType");
		
		String param_client_adaptorId_filter = request.getParameter("client_adaptorId_filter");
		String param_client_idleWait_filter = request.getParameter("client_idleWait_filter");
		String param_client_timeout_filter = request.getParameter("client_timeout_filter");
		
		// Same rule as the server port list: only a missing parameter uses the saved value; an
		// empty one switches that filter off.
		if(param_client_adaptorId_filter == null) {
			param_client_adaptorId_filter = (String)request.getSession().getAttribute("client_adaptorId_filter");
		}
		if(param_client_idleWait_filter == null) {
			param_client_idleWait_filter = (String)request.getSession().getAttribute("client_idleWait_filter");
		}
		if(param_client_timeout_filter == null) {
			param_client_timeout_filter = (String)request.getSession().getAttribute("client_timeout_filter");
		}
		
		// Kept as "" when absent and not read back below.
		request.getSession().setAttribute("client_fieldOrder", client_fieldOrder == null ? "" : client_fieldOrder);
		request.getSession().setAttribute("client_orderType", client_orderType == null ? "" : client_orderType);
		
		StringBuffer client_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<>();
		NameValue filter = null;
		
		// Example: adaptorId filter "gw" becomes the parameter "%gw%" with the clause " AND
		// client.adaptorId like :adaptorId ".
		if(!Util.isNullOrEmpty(param_client_adaptorId_filter) && param_client_adaptorId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("adaptorId");
			filter.setValue("%" + param_client_adaptorId_filter.trim() + "%");
			filterList.add(filter);
			client_filterSb.append(" AND client.adaptorId like :adaptorId ");
		}
		request.getSession().setAttribute("client_adaptorId_filter", param_client_adaptorId_filter);
		
		// idleWait and timeout are numbers on the client but are matched with like against
		// "%value%" just as the text filters are.
		if(!Util.isNullOrEmpty(param_client_idleWait_filter) && param_client_idleWait_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("idleWait");
			filter.setValue("%" + param_client_idleWait_filter.trim() + "%");
			filterList.add(filter);
			client_filterSb.append(" AND client.idleWait like :idleWait ");
		}
		request.getSession().setAttribute("client_idleWait_filter", param_client_idleWait_filter);
		
		if(!Util.isNullOrEmpty(param_client_timeout_filter) && param_client_timeout_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("timeout");
			filter.setValue("%" + param_client_timeout_filter.trim() + "%");
			
			filterList.add(filter);
			client_filterSb.append(" AND client.timeout like :timeout ");
		}
		request.getSession().setAttribute("client_timeout_filter", param_client_timeout_filter);
		
		ActionForward forward = null;
		
		/* Prepare Order By */
		// only plain field names and sort directions are put into the query
		String order = null;
		// Example: "client.timeout" with "asc" gives "client.timeout asc"; a field name with a
		// space or quote, or a direction other than asc, desc or empty, leaves the list unsorted.
		if(client_fieldOrder != null && client_orderType != null
				&& client_fieldOrder.matches("[\\w.]+") && client_orderType.matches("(?i)(asc|desc)?")) {
			order = client_fieldOrder + " " + client_orderType;
		}
		
		// Start handling mirrors the server port list: parameter, then session, then 0, with a bad
		// number ignored and the session value left as it was.
		int start = 0;
    	int count = 10;
    	try {
    		// get start parameter
    		try {
    			String startStr = request.getParameter("start");
    			if(startStr == null) {
    				startStr = (String)request.getSession().getAttribute("start");
    			}
    			if(startStr != null) {
    				start = Integer.parseInt(startStr);
    			}
    			request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
    		} catch (Exception e) {
    		}
    		
    		NameValue [] filterArray = new NameValue[filterList.size()];
    		for(int i = 0; i < filterList.size(); i++) {
    			filterArray[i] = filterList.get(i);
    		}
    		
    		ServletContext ctx = getServlet().getServletContext();
    		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
    		
    		// Reads the Client rows through the same service and configuration name as the server
    		// port list.
    		id.co.zenlabex.service.List list = psiConfig.query(
    				"hibernate-mwconfig.cfg.xml",
    				"FROM Client client WHERE 1=1 " + client_filterSb + 
    				(Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);
    		
    		Object [] items = list.getItems();
    		String paging = Pager.generatePaging(start, list.getTotal());
    		String pagingItem = Pager.generatePagingItem(start, list.getTotal());
    		request.setAttribute("paging", paging);
    		request.setAttribute("pagingItem", pagingItem);
            request.setAttribute("clientList", items);
            request.setAttribute("client_start", new Integer(start));
            
            forward = mapping.findForward("client_list");
    		
    	} catch (Exception e) {
    		// Failure sends the user to the application root instead of an error page.
    		log.error(e.getMessage(), e);
    		response.sendRedirect("./");
    		return null;
    	}
    	return forward;
	}
	
	/**
	 * Starts or resumes a new-client form. With clear=true it resets the session through
	 * Util.clearSession(request, psiConfig), picks a new ts and makes sure a Client, an Adaptor,
	 * an empty ClientTarget slot and an empty AdaptorCodex slot exist under that ts. It also puts
	 * the codex choices in the session. With redirect=true it only passes the ts from the request
	 * on to the page. A failure clears the list filters and shows the client list.
	 */
	public ActionForward doClientCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			// New ts for this editing round; it is given to the page in the "ts" attribute so
			// later posts can name the same objects.
			String newTs = String.valueOf(System.currentTimeMillis());
			System.out.println("*************************************************************");
			System.out.println("Create.01");
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				
				// Takes the persistence client as well, unlike the plain Util.clearSession call of
				// the detail pages.
				Util.clearSession(request,psiConfig);
				
				request.setAttribute("ts", newTs);
				
				// client
				Client client = (Client) request.getSession().getAttribute("client_"+newTs);
				// Each working object is looked up and created only when absent, so after this
				// block all four keys under newTs are set.
				if(client == null) {
					client = new Client();
					request.getSession().setAttribute("client_"+newTs, client);
				}
				System.out.println("*************************************************************");
				System.out.println("Create.02");
				// adaptor
				Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+newTs);
				if(adaptor == null) {
					adaptor = new Adaptor();
					request.getSession().setAttribute("adaptor_"+newTs, adaptor);
				}
				// clientTarget
				ClientTarget clientTargets = (ClientTarget) request.getSession().getAttribute("clientTargets_"+newTs);
				if(clientTargets == null) {
					clientTargets = new ClientTarget();
					request.getSession().setAttribute("clientTargets_"+newTs, clientTargets);
				}
				System.out.println("*************************************************************");
				System.out.println("Create.03");
				// adaptorCodex
				AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute("adaptorCodexes_"+newTs);
				if(adaptorCodexes == null) {
					adaptorCodexes = new AdaptorCodex();
					request.getSession().setAttribute("adaptorCodexes_"+newTs, adaptorCodexes);
				}
				//codex
				id.co.zenlabex.service.List codexList = (id.co.zenlabex.service.List) request.getSession().getAttribute("session.codexList");
				// Codex rows are queried once per session and cached under "session.codexList";
				// later create and edit-start calls reuse that cached list.
				if(codexList == null) {
					codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1 order by id asc ", null, 0, 0);
					request.getSession().setAttribute("session.codexList", codexList);
				}
				// The page reads the plain item array under "codexList", separate from the cached
				// list object.
				Object [] codex = codexList.getItems();
				request.getSession().setAttribute("codexList", codex);
				
				System.out.println("*************************************************************");
				System.out.println("Create.04");
				
				request.getSession().setAttribute("client_"+newTs, client);
				request.getSession().setAttribute("adaptor_"+newTs, adaptor);
				request.getSession().setAttribute("clientTargets_"+newTs, clientTargets);
				request.getSession().setAttribute("adaptorCodexes_"+newTs, adaptorCodexes);
			} else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				// Used after an add or delete of a target or codex, which redirect here with the
				// ts of the objects they just changed.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			} 
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Any error resets the list filters and falls back to the client list in the same request.
		if(!errors.isEmpty()) {
			clearSession(request);
			saveErrors(request, errors);
			forward = doClientList(mapping, form, request, response);
		} else{
			
			// The field named by clientFocus gets focus; example: clientFocus "timeout" yields
			// document.forms.client['timeout'].focus(). Without it the "id" field is focused.
			if (request.getParameter("clientFocus") != null) {
				request.setAttribute("focus", "<script language='javascript'>document.forms.client" + formField(request.getParameter("clientFocus")) + ".focus();</script>");
			}
			else
			{
				request.setAttribute("focus", "<script language='javascript'>document.forms.client.id.focus();</script>");
			}
			forward = mapping.findForward("client_create");
		}	
		return forward;
	}
	
	/**
	 * Adds or replaces one client target. It moves the working objects to a new ts with
	 * Util.changeSession and reads the client and adaptor fields and the target fields from the
	 * form into the session objects. When the target fields are valid, it writes the target into
	 * the client's array, clears the entry slot and redirects to the page named by "redirect" with
	 * redirect=true and the new ts. Missing session objects send the user to a fresh client
	 * create.
	 */
	public ActionForward doAddClientTarget(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages clientTargetErrors = new ActionMessages();
		// The page to return to; an empty or missing value means the client list.
		String redirect = request.getParameter("redirect");
		
		if(Util.isNullOrEmpty(redirect)) {
			redirect = "client_list";
		}
		
		// change session
		String newTs = String.valueOf(System.currentTimeMillis());
		// The lookups below read keys ending in this new ts, so they rely on this call to have
		// placed the working objects there.
		Util.changeSession(request, sessions, newTs);
		
		// validate client session
		Client client = (Client)request.getSession().getAttribute("client_" + newTs);
		if (client == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		// validate clientTarget session
		ClientTarget clientTargets = (ClientTarget)request.getSession().getAttribute("clientTargets_" + newTs);
		// A missing target slot ends the flow like a missing client; the new ClientTarget made
		// here is not stored.
		if(clientTargets == null) {
			clientTargets = new ClientTarget();
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		try {
			// Client and adaptor fields are read too, so values typed on the form before pressing
			// add survive the redirect. Their validation messages go to errors, which this method
			// never saves.
			loadParameterClient(request, form, client, errors);
			loadParameterAdaptor(request, form, adaptor, errors);
			loadParameterClientTarget(request, form, clientTargets, clientTargetErrors);
			
			// Only the target's own fields decide whether it is added.
			if(clientTargetErrors.isEmpty()) {
				String index = request.getParameter("idx");
				
				ClientTarget [] clientTarget = client.getClientTargetsArr();
				
				// An idx parameter comes from a prior doEditClientTarget and means replace that
				// position. Without it the target is appended, starting from an empty array when
				// the client has none. Example: with two targets and no idx the array grows to
				// three; with idx "1" the second target is replaced.
				if(index != null) {
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(clientTarget, idx, clientTargets);
					client.setClientTargetsArr(clientTarget);
				} else if (clientTarget == null && index == null){
					ClientTarget [] clientTargetNew = new ClientTarget[0];
					clientTargetNew = (ClientTarget [])ArrayUtil.addToArray(clientTargetNew, clientTargets);
					client.setClientTargetsArr(clientTargetNew);
				} else {
					clientTarget = (ClientTarget []) ArrayUtil.addToArray(clientTarget, clientTargets);
					client.setClientTargetsArr(clientTarget);
				}
				
				// A fresh empty slot, so the target entry fields are blank after the redirect.
				request.getSession().setAttribute("clientTargets_" + newTs, new ClientTarget());
				request.getSession().setAttribute("client_" + newTs, client);
				request.getSession().setAttribute("adaptor_" + newTs, adaptor);
				request.removeAttribute("idx");
				
				// The focused field is passed through the redirect so the next page can restore
				// it.
				String itemFocus = request.getParameter("itemFocus");
				response.sendRedirect("adaptor.do?action=" + redirect + "&redirect=" +  "true" + "&itemFocus=" + itemFocus + "&ts="  + newTs);
				return null;
			
			}
		} catch (Exception e) {
			e.printStackTrace();
			clientTargetErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Only target validation errors and exceptions are shown here. Errors collected from the
		// client and adaptor fields are not saved on this path.
		if(!clientTargetErrors.isEmpty()) {
			saveErrors(request, clientTargetErrors);
		}
		
		// Validation errors return to the create or edit page with focus on the target id field;
		// any other redirect value falls back to the client list.
		if("client_create".equalsIgnoreCase(redirect)) {
			log.info("client_create");
			request.setAttribute("itemFocus", "idClientTarget");
			forward = mapping.findForward(redirect);
		}
		else if("client_edit".equalsIgnoreCase(redirect)) 
		{
			log.info("client_edit");
			request.setAttribute("itemFocus", "idClientTarget");
			forward = mapping.findForward(redirect);
		}
		else
		{
			log.info("masuk else untuk client list");
			request.setAttribute("itemFocus", null);
			forward = doClientList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Loads one existing client target into the entry slot for editing. The "sequence" parameter
	 * picks the element, and the same index is exposed as the "idx" request attribute so the page
	 * can post it back and doAddClientTarget replaces that element instead of appending. The
	 * chosen page is then shown by forward, not by redirect.
	 */
	public ActionForward doEditClientTarget(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if (redirect == null) 
			redirect = "client_list";
		
		// change session
		String newTs = String.valueOf(System.currentTimeMillis());
		// The following lookups use keys ending in this new ts.
		Util.changeSession(request, sessions, newTs);
		
		// validate client session
		Client client = (Client)request.getSession().getAttribute("client_" + newTs);
		if(client == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		try {
			ClientTarget [] clientTarget = client.getClientTargetsArr();
			
			// A zero-based position in the client's target array. A missing or non-numeric
			// sequence, a null array or an index past the end throws and becomes a general error
			// below.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			client.setClientTargetsArr(clientTarget);
			
			ClientTarget clientTargets = clientTarget[idx];
			
			request.getSession().setAttribute("clientTargets_" + newTs, clientTargets);
			request.getSession().setAttribute("client_" + newTs, client);
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			// Read by the page to send idx with the next add.
			request.setAttribute("idx", idx);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} 
		
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
		}
		
		// Same choice of page as the add action: create or edit page with the target id focused,
		// or else the client list.
		if("client_create".equalsIgnoreCase(redirect)) {
			log.info("client_create");
			request.setAttribute("itemFocus", "idClientTarget");
			forward = mapping.findForward(redirect);
		}
		else if("client_edit".equalsIgnoreCase(redirect)) 
		{
			log.info("client_edit");
			request.setAttribute("itemFocus", "idClientTarget");
			forward = mapping.findForward(redirect);
		}
		else
		{
			log.info("masuk else");
			request.setAttribute("itemFocus", null);
			forward = doClientList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Removes the target at position "sequence" from the client's array, stores the client and
	 * adaptor under the new ts and redirects to the "redirect" page with redirect=true and that
	 * ts. A missing redirect means the client list.
	 */
	public ActionForward doDeleteClientTarget(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if(redirect == null)
			redirect = "client_list";
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		//validate client
		Client client = (Client)request.getSession().getAttribute("client_"+newTs);
		if(client == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		//validate adaptor
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_"+newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		try {
			// Zero-based index; a bad value or a failure in ArrayUtil.removeFromArray goes to the
			// catch block, which renders the chosen page with the error.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			
			ClientTarget [] clientTarget = client.getClientTargetsArr();
			clientTarget = (ClientTarget []) ArrayUtil.removeFromArray(clientTarget, idx);
			
			client.setClientTargetsArr(clientTarget);
			request.getSession().setAttribute("client_" + newTs, client);
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			
			// The redirect with the new ts lets the create or edit page pick up the shortened
			// array.
			response.sendRedirect("adaptor.do?action=" + redirect + "&redirect=" + "true" + "&ts=" + newTs);
			log.info("[][][][][][][][]"+redirect+"&redirect=");
			return null;
		} catch (Exception e) {	
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			if(!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			// The error path picks the page the same way as the other target actions.
			if("client_create".equalsIgnoreCase(redirect)) {
				log.info("client_create");
				request.setAttribute("itemFocus", "idClientTarget");
				forward = mapping.findForward(redirect);
			}else if("client_edit".equalsIgnoreCase(redirect)) {
				log.info("client_edit");
				forward = mapping.findForward(redirect);
			}else {
				log.info("masuk else untuk client list");
				request.setAttribute("itemFocus", null);
				forward = doClientList(mapping, form, request, response);
			}
		}
		return forward;
	}
	
	/**
	 * Saves a new client and its adaptor. The four working objects are moved to a new ts; if any
	 * is missing the user goes back to the client list. Only the client fields are read from this
	 * form; the adaptor's description and asynchronous values are those stored by the last add of
	 * a target or codex. The save is refused when an adaptor with the same id exists, or when
	 * there are no targets or no codexes. Otherwise the composite ids are rebuilt, the adaptor and
	 * then the client are saved and logged, and the user is redirected to a cleared client list.
	 */
	public ActionForward doClientCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		boolean saveClient = false;
		
		String client_filterSb = "";
		
		// change session
		String ts = String.valueOf(System.currentTimeMillis());
		// The lookups below read keys ending in this new ts, relying on this call to have moved
		// the working objects there.
		Util.changeSession(request, sessions, ts);
		
		// validate client session
		Client client = (Client)request.getSession().getAttribute("client_" + ts);
		if (client == null) {
			response.sendRedirect("adaptor.do?action=client_list");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_" + ts);
		if (adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_list");
			return null;
		}

		// validate clientTargets session
		ClientTarget clientTargets = (ClientTarget) request.getSession().getAttribute("clientTargets_" + ts);
		if (clientTargets == null) {
			response.sendRedirect("adaptor.do?action=client_list");
			return null;
		}
		
		// validate adaptorCodex session
		AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute("adaptorCodexes_" + ts);
		if (adaptorCodexes == null) {
			response.sendRedirect("adaptor.do?action=client_list");
			return null;
		}
		
		// Obtained outside the try, so a failure here reaches the caller instead of the error
		// page.
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		try {
			// Sets client fields, including the adaptorId that the duplicate check uses.
			loadParameterClient(request, form, client, errors);
			
			//==== START DAO Adaptor ===//
			NameValue [] filterArray = new NameValue[1];
			
			// One named parameter whose name "id" matches the :id placeholder of the query below.
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(client.getAdaptorId());
			filterArray[0] = filter;
			
			client_filterSb = " AND adaptor.id = :id";
			
			// Looks for an adaptor that already has the client's adaptor id.
			Adaptor adaptorTrue = (Adaptor)psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", 
					"FROM Adaptor adaptor WHERE 1 = 1 " + client_filterSb, filterArray);
			//==== END DAO Adaptor ===//
			
			if(adaptorTrue != null) {
				// An existing adaptor means the id is taken. Example: creating a client with
				// adaptorId "A1" while an adaptor "A1" exists adds error.code and nothing is
				// saved.
				log.info("error.code");
				errors.add("error.client",	new ActionMessage("error.code"));
			}
			
			// A client must have at least the array of targets built by the add action; none added
			// yet leaves it null.
			ClientTarget [] clientTarget = client.getClientTargetsArr();
			if (clientTarget == null) {
				errors.add("error.client", new ActionMessage("error.client.clientTarget"));
			}
			
			// Likewise the adaptor must have a codex array from the codex add action.
			AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
			if(adaptorCodex == null) {
				errors.add("error.serverPort", new ActionMessage("error.client.adaptorCodexes"));
			}
			
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			// Every check above adds to errors, so reaching this block means both arrays are
			// non-null and the id is unused.
			if (errors.isEmpty()) {
				// The adaptor takes the client's adaptorId, so both records are stored under one
				// id.
				adaptor.setId(client.getAdaptorId());
				adaptor.setModifiedBy(callerPrincipal);
				adaptor.setTimestamp(Calendar.getInstance());
				
				Adaptor adaptorNew = adaptor;
				Client newClient = client;
				
				if(newClient != null) {
					// The array has the same length as the client's current targets and is filled
					// one for one below.
					ClientTarget[] clientTargetNew = new ClientTarget[clientTarget.length];
					
					if(clientTarget != null) {
						// Each target gets a new composite id that pairs the client object with
						// the target's own id string, the only part the form filled in. Every
						// target's seq is set to 1.
						for(int i= 0; i < clientTarget.length; i++) {
							String idClient = newClient.getAdaptorId();
							newClient.setAdaptorId(idClient);
							ClientTarget_id idCompositeNew = new ClientTarget_id();
							ClientTarget clientTargetSetId = clientTarget[i];
							idCompositeNew.setClientId(newClient);
							idCompositeNew.setId(clientTargetSetId.getId().getId());
							clientTargetSetId.setId(idCompositeNew);
							clientTargetSetId.setSeq(new Integer(1));
							//Set Array
							clientTargetNew[i] = clientTargetSetId;
						}
					
					}
					// The client now holds targets whose ids point at it, ready to be saved with
					// it.
					client.setClientTargetsArr(clientTargetNew);
					System.out.println("----- newnewClient.getClientTargets().size() ---- " + newClient.getClientTargets().size());
					ClientTarget[] clientTargetNewObj = client.getClientTargetsArr();
					if(errors.isEmpty()) {
						for(int i = 0; i < clientTargetNewObj.length; i++) {
							ClientTarget target = clientTargetNewObj[i];
						}
						
						saveClient = true;
						
					}
				} else {
					log.info("error save client");
					errors.add("error.client", new ActionMessage("error.client.errorSaveClient"));
				}
				
				// The codexes get the same treatment: new composite ids pairing the adaptor with
				// each codex's own id string.
				if(adaptorNew != null) {
					AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodex.length];
					
					if(adaptorCodex != null) {
						for(int i = 0; i < adaptorCodex.length; i++) {
							String idAdaptor = adaptorNew.getId();
							adaptorNew.setId(idAdaptor);
							AdaptorCodex adaptorCodexSetId = adaptorCodex[i];
							AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
							idCompositeNew.setAdaptorId(adaptorNew);
							idCompositeNew.setId(adaptorCodexSetId.getId().getId());
							adaptorCodexSetId.setId(idCompositeNew);
							//Set Array
							adaptorCodexNew[i] = adaptorCodexSetId;
						}
					}
					adaptor.setAdaptorCodexesArr(adaptorCodexNew);
					AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();
					
					if(errors.isEmpty()) {
						for(int i=0; i < adaptorCodexNewObj.length; i++) {
							AdaptorCodex codex = adaptorCodexNewObj[i];
						}
						
						// The adaptor is saved and logged before the client is saved. If the
						// client save then throws, the adaptor stays saved and the error is shown
						// on the create page.
						psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
						
						
						// Activity logging
						String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
						// The adaptor is read back with its codexes so the log records the stored
						// state.
						Adaptor adaptorLog = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
						// Create logs pass null as the last argument; the edit actions pass the
						// old and new objects in the last two.
						Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "adaptor & adaptor codex at client create", "MWUI", adaptorLog, null);
						request.setAttribute("adaptor_"+ts, adaptor);
						request.setAttribute("client_" + ts, client);
						
						// The client is read back with its targets after saving so the log shows
						// the stored result.
						if(saveClient) {
							psiConfig.save("hibernate-mwconfig.cfg.xml", client, null);
							String filterStr = "$INCLUDE=clientTargets/*";
							Client clientLog = (Client)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Client", newClient.getAdaptorId(), filterStr);
							Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "client & client target at client Create",  "MWUI", clientLog, null);
							
							request.setAttribute("adaptor_"+ts, adaptor);
							request.setAttribute("client_" + ts, client);
						}
					}
				}else {
					log.info("error save adaptor");
					errors.add("error.client", new ActionMessage("error.client.errorSaveAdaptor"));
				}
				// Sent only when the initial checks passed; the list filters are cleared.
				response.sendRedirect("adaptor.do?action=client_list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Validation or save errors go back to the create page; the working objects are still
		// under the new ts in the session.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("client_create");
		}
		return forward;
	}
	
	/**
	 * Starts or resumes a new server port form, like doClientCreate but for a ServerPort, an
	 * Adaptor and an empty AdaptorCodex slot, with no targets. With clear=true it resets the
	 * session, picks a new ts, creates the objects and loads the codex choices, queried on every
	 * call instead of the session cache. With redirect=true it passes the given ts to the page.
	 */
	public ActionForward doServerPortCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			String newTs = String.valueOf(System.currentTimeMillis());
			
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				
				// Resets the session with the persistence client, as the other create and edit
				// starts do.
				Util.clearSession(request, psiConfig);
				
				request.setAttribute("ts", newTs);
				
				// These two are looked up as request attributes, which a fresh request does not
				// carry, so new objects are made and later stored in the session.
				ServerPort serverPort = (ServerPort) request.getAttribute("serverPort_"+newTs);
				if(serverPort == null) {
					serverPort = new ServerPort();
					request.setAttribute("serverPort_"+newTs, serverPort);
				}
				
				Adaptor adaptor = (Adaptor) request.getAttribute("adaptor_"+newTs);
				if(adaptor == null) {
					adaptor = new Adaptor();
					request.setAttribute("adaptor_"+newTs, adaptor);
				}
				
				// The codex slot is looked up in the session, unlike the two objects above.
				AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute("adaptorCodexes_"+newTs);
				if(adaptorCodexes == null) {
					adaptorCodexes = new AdaptorCodex();
					request.getSession().setAttribute("adaptorCodexes_"+newTs, adaptorCodexes);
				}
				
				// Queried every time here; the client pages instead cache the list under
				// "session.codexList".
				id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
				Object [] codex = codexList.getItems();
				request.getSession().setAttribute("codexList", codex);
				
				// Session storage is what the add, delete and save actions read later under the
				// same ts.
				request.getSession().setAttribute("serverPort_"+newTs, serverPort);
				request.getSession().setAttribute("adaptor_"+newTs, adaptor);
				request.getSession().setAttribute("adaptorCodexes_"+newTs, adaptorCodexes);
				
			} else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				// Used after a codex add or delete redirected here with the ts of the changed
				// objects.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} 
		
		// On error the server port list is rendered in the same request with the messages.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doServerPortList(mapping, form, request, response);
		}else{
			
			if(request.getParameter("serverPortFocus") != null)
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort" + formField(request.getParameter("topsFocus")) + ".focus();</script>");
			else if (request.getAttribute("serverPortFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort" + formField((String)request.getAttribute("topsFocus")) + ".focus();</script>");
			}else {
				// Without a focus request the adaptorId field gets focus.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.adaptorId.focus();</script>");
			}
				
			forward = mapping.findForward("serverPort_create");
		}
		return forward;
	}
	
	/**
	 * Saves a new server port and its adaptor. It moves the three working objects to a new ts and
	 * returns to the list if any is missing. It reads only the server port fields from this form,
	 * refuses an adaptor id already in use or an adaptor without codexes, then rebuilds each
	 * codex's composite id to point at the adaptor. The adaptor is saved before the server port,
	 * both are logged, and the user is redirected to a cleared server port list. The adaptor's
	 * description and asynchronous values are those stored by the last codex add.
	 */
	public ActionForward doServerPortCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String serverPort_filterSb = "";
		
		String ts = String.valueOf(System.currentTimeMillis());
		// The lookups below use keys ending in this new ts.
		Util.changeSession(request, sessions, ts);
		
		// validate serverPort session
		ServerPort serverPort = (ServerPort)request.getSession().getAttribute("serverPort_" + ts);
		if(serverPort == null) {
			response.sendRedirect("adaptor.do?action=serverPort_list");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_" + ts);
		if (adaptor == null) {
			response.sendRedirect("adaptor.do?action=serverPort_list");
			return null;
		}
		
		// validate adaptorCodexes session
		AdaptorCodex adaptorCodexes = (AdaptorCodex) request.getSession().getAttribute("adaptorCodexes_" + ts);
		if (adaptorCodexes == null) {
			response.sendRedirect("adaptor.do?action=serverPort_list");
			return null;
		}
		
		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			// Fills the server port from the form; its adaptorId feeds the duplicate check.
			loadParameter(request, form, serverPort, errors);
			
			//==== START DAO Adaptor ===//
			NameValue [] filterArray = new NameValue[1];
			
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(serverPort.getAdaptorId());
			filterArray[0] = filter;
			
			serverPort_filterSb = " AND adaptor.id = :id";
			
			// Finds an adaptor that already uses the server port's adaptor id.
			Adaptor adaptorTrue = (Adaptor)psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", 
					"FROM Adaptor adaptor WHERE 1 = 1 " + serverPort_filterSb, filterArray);
			//==== END DAO Adaptor ===//
			
			
			if (adaptorTrue != null) {
				// An existing adaptor blocks the create with error.code.
				log.info("masuk errorlah harusnya");
				errors.add("error.serverPort", new ActionMessage("error.code"));
			}
			
			// A server port needs at least one codex added beforehand.
			AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
			if (adaptorCodex == null) {
				errors.add("error.serverPort", new ActionMessage("error.serverPort.create"));
			}
							
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			if(errors.isEmpty()) {
				
				// The adaptor takes the server port's adaptorId, so both share one id.
				adaptor.setId(serverPort.getAdaptorId());
				adaptor.setModifiedBy(callerPrincipal);
				adaptor.setTimestamp(Calendar.getInstance());
				
				Adaptor adaptorNew = adaptor;
				ServerPort newServerPort = serverPort;									
				
					if(newServerPort != null) {
						// adaptorCodex is non-null here, since a null array added an error and
						// skipped this block.
						AdaptorCodex [] adaptorCodexNew  = new	AdaptorCodex[adaptorCodex.length];	
							
						if(adaptorCodex != null) {
						for(int i = 0; i < adaptorCodex.length; i++) 
							{	
								// Each codex gets a new composite id pairing the adaptor object
								// with the codex's own id string from the form.
								AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
								AdaptorCodex adaptorCodexSetId = adaptorCodex[i];
								String idAdaptor = newServerPort.getAdaptorId();
								
								System.out.println("idAdaptor ::::: "+idAdaptor);
								System.out.println("adaptorNew ::::: "+adaptorNew.getId());
								
								newServerPort.setAdaptorId(idAdaptor);								
								idCompositeNew.setAdaptorId(adaptorNew);
								idCompositeNew.setId(adaptorCodexSetId.getId().getId());
								adaptorCodexSetId.setId(idCompositeNew);
									
								//Set Array
								adaptorCodexNew[i] = adaptorCodexSetId;
							}			
						}
						adaptor.setAdaptorCodexesArr(adaptorCodexNew);
						AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();
						
						if(errors.isEmpty()) {
							for (int i=0; i < adaptorCodexNewObj.length; i++) {
								AdaptorCodex codex = 
									adaptorCodexNewObj[i];
							}							
							
							// The adaptor, with the codexes pointing at it, is saved first, then
							// the server port.
							psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
							psiConfig.save("hibernate-mwconfig.cfg.xml", newServerPort, null);
							
							// Activity logging
							String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
							Adaptor adaptorLog = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
							// The adaptor is logged as read back with its codexes; the server port
							// is logged as the object just saved.
							Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "Adaptor & adaptor codex at server port create", "MWUI", adaptorLog, null);
							Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "Server port create",  "MWUI", newServerPort, null);
							request.setAttribute("adaptor_" + ts, adaptor);
							request.setAttribute("serverPort_" + ts, serverPort);
							
							// Redirects only after both saves and logs succeeded; a failure before
							// this goes to the create page with a general error.
							response.sendRedirect("adaptor.do?action=serverPort_list&clear=true");
						}
					}else {
						log.info("error save serverPort");
						errors.add("error.serverPort", new ActionMessage("error.serverPort.errorSaveAdaptorCodex"));
					}	
			}
		}catch(Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Errors show on the create page with the session objects left as they were.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("serverPort_create");
		}
		return forward;
	}

	/**
	 * Redirects to client_detail with clear=true so the detail page loads fresh data for the given
	 * adaptorId.
	 */
	public ActionForward doNewDetailClient(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String adaptorId = request.getParameter("adaptorId");
		response.sendRedirect("adaptor.do?action=client_detail&clear=true&adaptorId=" + adaptorId);
		return forward;
	}
	
	/**
	 * Shows one client read-only. With clear=true it loads the client by its adaptorId, including
	 * targets, and the adaptor by the same id, including codexes, and stores them with an empty
	 * target slot under a new ts. With redirect=true it reuses the given ts; otherwise it calls
	 * Util.changeSession with a new ts. Errors fall back to the client list.
	 */
	public ActionForward doClientDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			String ts = String.valueOf(System.currentTimeMillis());
			String adaptorId = request.getParameter("adaptorId");
			// Example for the quoting below: adaptorId a'b becomes 'a''b' inside the clause. A
			// missing parameter becomes the text "null" through String.valueOf.
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))){
				Util.clearSession(request);
				request.setAttribute("ts", ts);
				
				//Adaptor Codex
				String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*";
				//Client Target
				String filterStr = "$INCLUDE=clientTargets/*";
				// quotes are doubled so the id stays inside the string literal
				String id_filterSb = " AND client.adaptorId = '" + String.valueOf(adaptorId).replace("'", "''") + "'";
				
				// The client is found by a query on adaptorId; the adaptor is fetched by primary
				// key with the same value.
				Client client = (Client)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Client client WHERE 1=1 " + id_filterSb, filterStr);
				Adaptor adaptor = (Adaptor)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", request.getParameter("adaptorId"), filterAdaptorStr);
				
				request.getSession().setAttribute("client_" + ts, client);
				request.getSession().setAttribute("adaptor_" + ts, adaptor);
				// Empty target slot, matching what the create and edit pages keep under this
				// prefix.
				request.getSession().setAttribute("clientTargets_" + ts, new ClientTarget());
				
			} else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				ts = request.getParameter("ts");
				request.setAttribute("ts", ts);
			} else {
				// Without clear or redirect, the objects move to a new ts, but no ts attribute is
				// set for the page.
				Util.changeSession(request, sessions, String.valueOf(ts));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Errors are shown on the client list rendered in this request.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doClientList(mapping, form, request, response);
		}else{
			forward = mapping.findForward("client_detail");
		}	
		return forward;	
	}

	
	/**
	 * Starts or resumes the client edit page. With clear=true it resets the session, makes sure
	 * the codex choices are in the session and stores empty Adaptor, Client, target and codex
	 * objects under a new ts; the edit search then fills them. With redirect=true it reuses the
	 * given ts, otherwise it moves the objects with Util.changeSession. The client and adaptor are
	 * then read and stored back under the ts in use, and a focus script is set for the page.
	 */
	public ActionForward doClientEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient( ctx );
			
			System.out.println("************************************************************");
			System.out.println("Debug client.edit.01");
			
			String newTs = String.valueOf(System.currentTimeMillis());
			// clear=true begins a new edit with blank objects.
			if(request.getParameter("clear") !=null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			
				Util.clearSession(request,psiConfig);
				
				// Uses the codex list cached for the session, querying only when none is cached
				// yet.
				id.co.zenlabex.service.List codexList = (id.co.zenlabex.service.List) request.getSession().getAttribute("session.codexList");
				if(codexList==null) {
					codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
					request.getSession().setAttribute("session.codexList", codexList);
				}
			
				Object [] codex = codexList.getItems();
				System.out.println("************************************************************");
				System.out.println("Debug client.edit.02");
				request.getSession().setAttribute("codexList", codex);
				
				request.setAttribute("ts", newTs);
				request.getSession().setAttribute("adaptor_" + newTs, new Adaptor());
				request.getSession().setAttribute("client_"+newTs, new Client());
				request.getSession().setAttribute("clientTargets_"+newTs, new ClientTarget());
				request.getSession().setAttribute("adaptorCodexes_"+newTs, new AdaptorCodex());
			}else if(request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))){
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			} else {
				Util.changeSession(request, sessions, String.valueOf(newTs));
			}
				// Runs for all three branches and writes back whatever is stored under the chosen
				// ts, even null.
				Client client = (Client) request.getSession().getAttribute("client_"+newTs);	
				request.getSession().setAttribute("client_"+newTs, client);
				Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+newTs);
				request.getSession().setAttribute("adaptor_"+newTs, adaptor);
				System.out.println("************************************************************");
				System.out.println("Debug client.edit.03");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("client_edit");
		}else{
			// Focus comes from the itemFocus parameter, then the request attribute set by the
			// target and codex actions, else the adaptorId field; names go through formField.
			if(request.getParameter("itemFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client" +
						formField(request.getParameter("itemFocus"))	+	".focus();</script>");
			}else if (request.getAttribute("itemFocus") !=null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client" +
						formField((String)request.getAttribute("itemFocus"))	+	".focus();</script>");
			}else {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client.adaptorId.focus();</script>");
			}
			forward = mapping.findForward("client_edit");
		}	
		return forward;
	}
		
	/**
	 * Loads an existing client for editing by the id in "idSearch". Adaptor and client are queried
	 * by that id, with codexes and targets, and stored under a new ts with empty entry slots and
	 * the codex choices. An empty id, a missing client or a failure puts blank objects in their
	 * place and shows the edit page with the errors.
	 */
	public ActionForward doEditSearchClient(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
	throws Exception {
		ActionMessages errors = new ActionMessages();
	
		String newTs = String.valueOf(System.currentTimeMillis());
		// The session keys written below end in this new ts.
		Util.changeSession(request, sessions, newTs);
		
	//define client
		Client client = null;
	//define adaptor
		Adaptor adaptor = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		String id1=null;
		
	try {
		// A missing idSearch parameter makes trim throw, which ends up as a general error; a blank
		// one gives error.client.idSearch.
		id1 = request.getParameter("idSearch").trim();
		if(Util.isNullOrEmpty(id1)) {
				errors.add("errors.client", new ActionMessage("error.client.idSearch"));
		}
		if(errors.isEmpty()) {
				try {
					// No NameValue array is passed; the searched id is put into the filter string,
					// in the same name=value form as the :id and :adaptorId placeholders, next to
					// the include part.
					String adaptorCodex_filterStr = "id=" + id1 + ";$INCLUDE=adaptorCodexes/*";
					//Client Target
					String client_filterStr = "adaptorId=" + id1 + ";$INCLUDE=clientTargets/*";
					
					adaptor =(Adaptor)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Adaptor adaptor WHERE id = :id", adaptorCodex_filterStr);
					
					client = (Client) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Client client WHERE adaptorId = :adaptorId", client_filterStr);
				
				} catch (Exception e) {
					// Wraps any query failure so the outer catch records it as a general error.
					throw new RuntimeException(e.getMessage(), e);
				}
				
				// The adaptor test is true either way, so the error depends only on whether a
				// client was found.
				if((adaptor != null || adaptor == null) && client == null) {
						errors.add("error.general", new ActionMessage("error.client.notExist"));
				}
				// Stored even when null; the error branch below then replaces them with blank
				// objects.
				request.getSession().setAttribute("client_"+newTs, client);
				request.getSession().setAttribute("adaptor_" + newTs, adaptor);
				request.getSession().setAttribute("clientTargets_"+newTs, new ClientTarget());
				request.getSession().setAttribute("adaptorCodexes_"+newTs, new AdaptorCodex());
				// Codex choices are queried again here instead of using the session cache.
				request.getSession().setAttribute("codexList", psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0).getItems());
		}
		
	} catch (Exception e) {
		log.error(e.getMessage(), e);
		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	}
	
	// On any error the page gets a blank Adaptor and Client under the new ts, so the edit form
	// renders empty.
	if(!errors.isEmpty()) {
		saveErrors(request, errors);
		
		adaptor = new Adaptor();
		request.getSession().setAttribute("adaptor_"+ newTs, adaptor);
		client = new Client();
		request.getSession().setAttribute("client_"+newTs, client);
		
		request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client.adaptorId.focus();</script>");
	}else {
		// Focus rules are the same as in doClientEdit.
		if(request.getParameter("itemFocus") != null)
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client" + formField(request.getParameter("itemFocus")) + ".focus();</script>");
		else if(request.getAttribute("itemFocus") != null) 
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client" + formField((String)request.getAttribute("itemFocus")) + ".focus();</script>");
		else
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.client.adaptorId.focus();</script>");
	}
	
	// Every outcome shows the client edit page; there is no redirect.
	return mapping.findForward("client_edit");
	
	}
	
	/**
	 * Saves an edited client and its adaptor. It moves the objects to a new ts and returns to the
	 * list when the adaptor or client is missing. Deep copies are taken before the form is read,
	 * so the logs can show old and new values. After reading the client and adaptor fields and
	 * checking that both arrays exist, it saves the adaptor and the client, then each target and
	 * each codex separately with rebuilt composite ids. Unlike create, there is no check for an
	 * existing id.
	 */
	public ActionForward doClientEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// change session
		String ts = String.valueOf(System.currentTimeMillis());
		// The lookups below use keys ending in this new ts.
		Util.changeSession(request, sessions, ts);
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+ts);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_list");
			return null;
		}
		
		// validate client session
		Client client = (Client)request.getSession().getAttribute("client_" + ts);
		if(client == null) {
			response.sendRedirect("adaptor.do?action=client_list");
			return null;
		}
		
		try {
			// Copies taken before the form overwrites the session objects, so they hold the values
			// from before this edit.
			Adaptor adaptorOld = (Adaptor) CopyObject.deepCopy(adaptor);
			Client clientOld = (Client) CopyObject.deepCopy(client);
			
			// Form errors from these two calls also block the save, through the errors check
			// below.
			loadParameterClient(request, form, client, errors);
			loadParameterAdaptor(request, form, adaptor, errors);
			
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			// The adaptor id follows the client's adaptorId, keeping the two records under one
			// key.
			adaptor.setId(client.getAdaptorId());
			adaptor.setModifiedBy(callerPrincipal);
			adaptor.setTimestamp(Calendar.getInstance());
			
			// The adaptor and client are saved only once the form and the empty-array checks pass.
			AdaptorCodex [] adaptorCodexes = adaptor.getAdaptorCodexesArr();
			if (adaptorCodexes == null) {
				log.info("adaptorCodexes==null");
				errors.add("errors.client", new ActionMessage("error.client.adaptorCodexes"));
			}
				
			ClientTarget[] clientTargets = client.getClientTargetsArr();
			if (clientTargets == null) {
				log.info("clientTargets==null");
				errors.add("errors.client", new ActionMessage("error.client.clientTarget"));
			}
			
			if(errors.isEmpty()) {
				// Adaptor and client are saved first; the returned objects are then used as the
				// owners in the composite ids.
				Adaptor adaptorNew = (Adaptor)psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
				Client clientNew = (Client)psiConfig.save("hibernate-mwconfig.cfg.xml", client, null);
				if(clientNew != null && clientTargets != null) {
					// Rebuilt one for one: each target's id pairs the saved client with the
					// target's own id string.
					ClientTarget[] clientTargetNew = new ClientTarget[clientTargets.length];
					
					if(clientTargets != null) {
						for (int i = 0; i < clientTargets.length; i++) {
							String idAdaptorClient = clientNew.getAdaptorId();
							clientNew.setAdaptorId(idAdaptorClient);
							ClientTarget clientTargetSetId = clientTargets[i];
							ClientTarget_id idCompositeNew = new ClientTarget_id();
							idCompositeNew.setClientId(clientNew);
							idCompositeNew.setId(clientTargetSetId.getId().getId());
							clientTargetSetId.setId(idCompositeNew);
							//Set Array
							clientTargetNew[i] = clientTargetSetId;
						}
					}
					client.setClientTargetsArr(clientTargetNew);
					ClientTarget[] clientTargetNewObj = client.getClientTargetsArr();
					
					if(errors.isEmpty()) {
						for (int i=0; i < clientTargetNewObj.length; i++) {
							ClientTarget newObjClientTarget = clientTargetNewObj[i];
							// Each target is saved on its own, after the client it points to.
							psiConfig.save("hibernate-mwconfig.cfg.xml", newObjClientTarget, null);
						}
					}
				}
				
				// Codexes are rebuilt and saved the same way against the saved adaptor; logging
				// also runs only inside this block.
				if(adaptorNew != null && adaptorCodexes != null) {
					AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodexes.length];
					
					if(adaptorCodexes != null) {
						for (int i = 0; i < adaptorCodexes.length; i++) {
							AdaptorCodex adaptorCodexSetId = adaptorCodexes[i];
							String idAdaptor = adaptorNew.getId();
							adaptorNew.setId(idAdaptor);
							AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
							idCompositeNew.setAdaptorId(adaptorNew);
							idCompositeNew.setId(adaptorCodexSetId.getId().getId());
							adaptorCodexSetId.setId(idCompositeNew);
							//Set Array
							adaptorCodexNew[i] = adaptorCodexSetId;
						}
					}
					adaptor.setAdaptorCodexesArr(adaptorCodexNew);
					AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();
					
					if(errors.isEmpty()) {
						for (int i=0; i<adaptorCodexNewObj.length; i++) {
							AdaptorCodex newObjAdaptorCodex = adaptorCodexNewObj[i];
							psiConfig.save("hibernate-mwconfig.cfg.xml", newObjAdaptorCodex, null);
						}
					}
					
					// Activity logging for adaptor & client
					String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
					String filterStr = "$INCLUDE=clientTargets/*";
					// Both records are read back with their children so the logs compare the
					// pre-edit copies with the stored state.
					Adaptor adaptorLog = (Adaptor)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
					Client clientLog = (Client)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Client", clientNew.getAdaptorId(), filterStr);
					
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "adaptor & adaptor codex at client edit", "MWUI", adaptorOld, adaptorLog);
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "client & client target at client edit", "MWUI", clientOld, clientLog);
				}
				// Returns to the list without clear=true, so the list keeps its filters and
				// offset.
				response.sendRedirect("adaptor.do?action=client_list");
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Errors show on the client edit page with the session objects holding the values just
		// entered.
		if(!errors.isEmpty()) {
			log.info("masuk sini !!");
			saveErrors(request, errors);
			forward = mapping.findForward("client_edit");
		}
		return forward;
	}
	
	/**
	 * Loads an existing server port and its adaptor with codexes by the id in "idSearch", the
	 * server port counterpart of doEditSearchClient. Results go under a new ts with an empty codex
	 * slot and the codex choices. An empty id, a missing server port or a failure puts blank
	 * objects in their place.
	 */
	public ActionForward doServerPortEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		Adaptor adaptor = null;
		ServerPort serverPort = null;
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		String id1 = null;
		
		try {
		
			// A missing parameter makes trim throw and becomes a general error; a blank one gives
			// error.serverPort.idSearch.
			id1 = request.getParameter("idSearch").trim();
			if(Util.isNullOrEmpty(id1)) {
				errors.add("errors.serverPort", new ActionMessage("error.serverPort.idSearch"));
			}
			if(errors.isEmpty()) {
				try {
					// Same filter-string form as the client search; the server port string has no
					// include part.
					String adaptorCodex_filterStr = "id=" + id1 + ";$INCLUDE=adaptorCodexes/*";
					String serverPort_filterStr = "adaptorId=" + id1;
					
					adaptor = (Adaptor)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Adaptor adaptor WHERE id = :id", adaptorCodex_filterStr);
					
					serverPort = (ServerPort)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM ServerPort serverPort WHERE adaptorId = :adaptorId", serverPort_filterStr);
					
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}
				
				// The adaptor part is true either way, so only a missing server port raises
				// error.serverPort.notExist.
				if((adaptor == null || adaptor != null) && serverPort == null) {
					errors.add("error.general", new ActionMessage("error.serverPort.notExist"));
				}
				request.getSession().setAttribute("adaptor_" + newTs, adaptor);
				request.getSession().setAttribute("serverPort_" + newTs, serverPort);
				request.getSession().setAttribute("adaptorCodexes_" + newTs, new AdaptorCodex());
				// Codex choices are queried on every search.
				request.getSession().setAttribute("codexList", psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0).getItems());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Errors leave blank Adaptor and ServerPort objects under the new ts, so the form renders
		// empty.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			
			adaptor = new Adaptor();
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			serverPort = new ServerPort();
			request.getSession().setAttribute("serverPort_" + newTs, serverPort );
			// Focus goes to the codex id field on error.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.idAdaptorCodexes.focus();</script>");
		} else {
			if(request.getParameter("itemFocus") != null) 
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort" + formField(request.getParameter("itemFocus")) + ".focus();</script>");
			else if (request.getAttribute("itemFocus") != null)
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort" + formField((String) request.getAttribute("itemFocus")) + ".focus();</script>");
			else
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.idAdaptorCodexes.focus();</script>");
		}
		return mapping.findForward("serverPort_edit");
	}

	/**
	 * Starts or resumes the server port edit page, as doClientEdit does for clients. With
	 * clear=true it resets the session, loads the codex choices and stores empty Adaptor,
	 * ServerPort and codex objects under a new ts; with redirect=true it reuses the given ts,
	 * otherwise it moves the objects with Util.changeSession. The adaptor and server port are then
	 * stored back under the ts in use and a focus script is chosen.
	 */
	public ActionForward doServerPortEdit(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			String newTs = String.valueOf(System.currentTimeMillis());
			// clear=true starts a new edit round with blank objects; the search action fills them.
			if(request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
				
				Util.clearSession(request, psiConfig);
				
				// Queried on each clear, not taken from the session cache.
				id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
				Object [] codex = codexList.getItems();
				request.getSession().setAttribute("codexList", codex);
				
				request.setAttribute("ts", newTs);
				request.getSession().setAttribute("adaptor_" + newTs, new Adaptor());
				request.getSession().setAttribute("serverPort_"+newTs, new ServerPort());
				request.getSession().setAttribute("adaptorCodexes_"+newTs, new AdaptorCodex());
				
			} else if(request.getParameter("redirect") != null && 
					"true".equalsIgnoreCase(request.getParameter("redirect"))) {
				// The ts of the objects that a codex add or delete just changed.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
			} else {
				Util.changeSession(request, sessions, String.valueOf(newTs));
			}
				// Runs in all three branches and writes back what is stored under the chosen ts,
				// even null.
				Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+newTs);
				request.getSession().setAttribute("adaptor_" + newTs, adaptor);
				ServerPort serverPort = (ServerPort) request.getSession().getAttribute("serverPort_" + newTs);
				request.getSession().setAttribute("serverPort_"+newTs, serverPort);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("serverPort_edit");
		} else {
			// Focus comes from the itemFocus parameter, then the request attribute, else the
			// adaptorId field.
			if(request.getParameter("itemFocus") != null) 
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort" + formField(request.getParameter("itemFocus")) + ".focus();</script>");
			else if (request.getAttribute("itemFocus") != null)
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort" + formField((String)request.getAttribute("itemFocus")) + ".focus();</script>");
			else
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.serverPort.adaptorId.focus();</script>");
			forward = mapping.findForward("serverPort_edit");
		}	
		return forward;
	}

	/**
	 * Saves an edited server port and its adaptor. After moving the objects to a new ts and
	 * checking they exist, it keeps deep copies for the log, reads the adaptor and server port
	 * fields, and when valid saves the adaptor and the server port. It then rebuilds and saves
	 * each codex against the saved adaptor, logs old against stored values, and redirects to a
	 * cleared server port list.
	 */
	public ActionForward doServerPortEditOk(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) 
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String ts = String.valueOf(System.currentTimeMillis());
		// The lookups below use keys ending in this new ts.
		Util.changeSession(request, sessions, ts);
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_"+ts);
		if (adaptor == null) {
			response.sendRedirect("adaptor.do?action=serverPort_list");
			return null;
		}

		// validate serverPort session
		ServerPort serverPort = (ServerPort) request.getSession().getAttribute("serverPort_"+ts);
		if (serverPort == null) {
			response.sendRedirect("adaptor.do?action=serverPort_list");
			return null;
		}
		
		try {
			// Copies taken before the form overwrites the session objects, for the before/after
			// logs.
			Adaptor adaptorOld = (Adaptor) CopyObject.deepCopy(adaptor);
			ServerPort serverPortOld = (ServerPort) CopyObject.deepCopy(serverPort);
			
			// Unlike create, both the adaptor and the server port fields are read from this form.
			loadParameterAdaptor(request, form, adaptor, errors);
			loadParameter(request, form, serverPort, errors);
			
			if(errors.isEmpty()) {
				// The adaptor id follows the server port's adaptorId.
				adaptor.setId(serverPort.getAdaptorId());
				
				// Both main records are saved before their codexes.
				Adaptor adaptorNew = (Adaptor)psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
				ServerPort serverPortNew = (ServerPort)psiConfig.save("hibernate-mwconfig.cfg.xml", serverPort, null);
				AdaptorCodex [] adaptorCodexes = adaptor.getAdaptorCodexesArr();
				
				if(adaptorNew != null) {
					AdaptorCodex[] adaptorCodexNew = new AdaptorCodex[adaptorCodexes.length];
					
					if(adaptorCodexes != null) {
						for(int i = 0; i < adaptorCodexes.length; i++) {
							AdaptorCodex adaptorCodexSetId = adaptorCodexes[i];
							String idAdaptor = adaptorNew.getId();
							adaptorNew.setId(idAdaptor);
							AdaptorCodex_id idCompositeNew = new AdaptorCodex_id();
							// Each codex id pairs the saved adaptor with the codex's own id
							// string.
							idCompositeNew.setAdaptorId(adaptorNew);
							idCompositeNew.setId(adaptorCodexSetId.getId().getId());
							adaptorCodexSetId.setId(idCompositeNew);
							
							//Set Array
							adaptorCodexNew[i] = adaptorCodexSetId;
						}
					}
					adaptor.setAdaptorCodexesArr(adaptorCodexNew);
					AdaptorCodex[] adaptorCodexNewObj = adaptor.getAdaptorCodexesArr();
					
					if(errors.isEmpty()) {
						for(int i = 0; i < adaptorCodexNewObj.length; i++) {
							AdaptorCodex newObjAdaptorCodex = adaptorCodexNewObj[i];
							// Each codex is saved separately after its adaptor.
							psiConfig.save("hibernate-mwconfig.cfg.xml", newObjAdaptorCodex, null);
						}
					}
					
					// Activity logging
					String filterAdaptorStr = "$INCLUDE=adaptorCodexes/*;";
					Adaptor adaptorLog = (Adaptor)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", adaptorNew.getId(), filterAdaptorStr);
					// The server port is read back by its adaptorId, the key it shares with the
					// adaptor.
					ServerPort serverPortLog = (ServerPort)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "ServerPort", serverPortNew.getAdaptorId(), null);
					
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "Adaptor & adaptor codex at server port edit", "MWUI", adaptorOld, adaptorLog);
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "Server port edit", "MWUI", serverPortOld, serverPortLog);
				}
				// Unlike the client edit, this returns to the list with its filters cleared.
				response.sendRedirect("adaptor.do?action=serverPort_list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if(!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("serverPort_edit");
		}
		return forward;
	}
	
	/**
	 * Copies the server port fields from the request onto the given object and adds a message to
	 * errors for each bad value. The object is changed even when errors are found, so the page
	 * shows what was entered. A missing adaptorId, server or group parameter makes trim throw and
	 * is caught as one general error; fields after that point are left unchanged.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, 
			ServerPort serverPort, ActionMessages errors) throws Exception { 
		 
		 try {
			 // set adaptorId 
			 String adaptorId = request.getParameter("adaptorId").trim();
			 // Set before the check, so a blank id still overwrites the stored one, then
			 // error.serverPort.adaptorId is added.
			 serverPort.setAdaptorId(adaptorId);
			 if(Util.isNullOrEmpty(adaptorId)) {
				 errors.add("error.serverPort", new ActionMessage("error.serverPort.adaptorId"));
			 }
			 
			 // set port
			 String portStr = request.getParameter("port");
			 // Port is required. Example: an empty field gives 0 with error.serverPort.port; "-5"
			 // gives 0 with the negatif message; "8080" is used as is.
			 Integer port = 0;
			 if(Util.isNullOrEmpty(portStr)) {
				 port = 0;
				 errors.add("error.serverPort", new ActionMessage("error.serverPort.port"));
			 } else {
				 try {
					// No trim is done, so " 80" fails to parse.
					port = new Integer(portStr);
					if(port.compareTo(0) < 0) {
						port = 0;
						errors.add("error.serverPort", new ActionMessage("error.serverPort.port.negatif"));
					}
				 } catch (NumberFormatException e) {
					// A non-number such as "abc" leaves port at 0 and adds the invalid message.
					errors.add("error.serverPort", new ActionMessage("error.serverPort.port.invalid"));
				}
			 }
			 serverPort.setPort(port);
			 
			 // set server
			 String server = request.getParameter("server").trim();
			 // Server and group are optional; blank input is stored as null instead of an empty
			 // string.
			 serverPort.setServer(server);
			 if(Util.isNullOrEmpty(server)) {
				 server = null;
				 serverPort.setServer(server);
			 }
			 
			 //set group
			 String group = request.getParameter("group").trim();
			 serverPort.setGroup(group);
			 if(Util.isNullOrEmpty(group)) {
				 group = null;
				 serverPort.setGroup(group);
			 }
			 
		 } catch (Exception e) {
			 // Any exception ends the loading early and is recorded as a general error with its
			 // message.
			 log.error(e.getMessage(), e);
			 errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		 } 
	}
	
	/**
	 * Copies the client fields from the request onto the given client and adds a message to errors
	 * for each bad value. Text fields are trimmed and stored as null when blank; numeric fields
	 * are parsed without trimming. A missing adaptorId, closeQueue, controlQueue or node parameter
	 * makes trim throw; the catch records one general error and leaves the remaining fields
	 * untouched.
	 */
	public void loadParameterClient(HttpServletRequest request, ActionForm form, Client client, ActionMessages errors) throws Exception {
        try {

            //--Adaptor ID---//
            String adaptorId = request.getParameter("adaptorId").trim();
			// Stored even when blank, so the form shows the blank value along with
			// error.client.adaptorId.
			client.setAdaptorId(adaptorId);
            if (Util.isNullOrEmpty(adaptorId)) {
				errors.add("error.client",
				           new ActionMessage("error.client.adaptorId"));

            }

            //-Idle Wait ---//
            String idleWaitStr = request.getParameter("idleWait");
            // idleWait is optional: blank gives 0. A negative value is stored as null, unlike the
            // other numeric fields, which fall back to 0.
            Long idleWait = 0L;
            if (Util.isNullOrEmpty(idleWaitStr)) {
				idleWait = 0L;
			} else {
				try {
					// Example: "30" gives 30; " 30" with a space throws, stays 0 and adds
					// error.client.idleWait.invalid.
					idleWait = new Long(idleWaitStr);
					if (idleWait.compareTo(0L) < 0) {
						idleWait = null;
						errors.add("error.client", new ActionMessage("error.client.idleWait.negatif"));
					}
				} catch (NumberFormatException e) {
					errors.add("error.client", new ActionMessage("error.client.idleWait.invalid"));
				}
            }
			client.setIdleWait(idleWait);

            //-Timeout--//
            String timeoutStr = request.getParameter("timeout");
            // Timeout: blank gives 0, negative gives 0 with an error, a non-number stays 0 with an
            // error.
            Integer timeout = 0;
            if (Util.isNullOrEmpty(timeoutStr)) {
				timeout = 0;
			} else {
				try {
					timeout = new Integer(timeoutStr);
					if (timeout.compareTo(0) < 0) {
						timeout = 0;
						errors.add("error.client", new ActionMessage("error.client.timeout.negatif"));
					}
				} catch (NumberFormatException e) {
					errors.add("error.client", new ActionMessage("error.client.timeout.invalid"));
				}
            }
			client.setTimeout(timeout);

            //-Close Queue--//
            String closeQueue = request.getParameter("closeQueue").trim();
			client.setCloseQueue(closeQueue);
			if (Util.isNullOrEmpty(closeQueue)) {
				client.setCloseQueue(null);
            }

            //-Control Queue--//
            String controlQueue = request.getParameter("controlQueue").trim();
			client.setControlQueue(controlQueue);
			if (Util.isNullOrEmpty(controlQueue)) {
				client.setControlQueue(null);
            }

            //--Keep Conn--//
            String keepConnStr = request.getParameter("keepConn");
            // keepConn is the one numeric client field that stays null when blank; a negative
            // value becomes 0 with an error.
            Integer keepConn = null;
            if (Util.isNullOrEmpty(keepConnStr)) {
				keepConn = null;
			} else {
				try {
					keepConn = new Integer(keepConnStr);
					if (keepConn.compareTo(0) < 0) {
						keepConn = 0;
						errors.add("error.client", new ActionMessage("error.client.keepConn.negatif"));
					}
				} catch (NumberFormatException e) {
					errors.add("error.client", new ActionMessage("error.client.keepConn.invalid"));
				}
            }
			client.setKeepConn(keepConn);

            //--reuse Delay--//
            String reuseDelayStr = request.getParameter("reuseDelay");
            // reuseDelay follows the same rules as timeout.
            Integer reuseDelay = 0;
            if (Util.isNullOrEmpty(reuseDelayStr)) {
				reuseDelay = 0;
			} else {
				try {
					reuseDelay = new Integer(reuseDelayStr);
					if (reuseDelay.compareTo(0) < 0) {
						reuseDelay = 0;
						errors.add("error.client", new ActionMessage("error.client.reuseDelay.negatif"));
					}
				} catch (NumberFormatException e) {
					errors.add("error.client", new ActionMessage("error.client.reuseDelay.invalid"));
				}
            }
			client.setReuseDelay(reuseDelay);

            //--Node--//
            String node = request.getParameter("node").trim();
			// Node is optional; blank input is stored as null.
			client.setNode(node);
			if (Util.isNullOrEmpty(node)) {
				node = null;
				client.setNode(node);
            }

        } catch (Exception e) {
            // Records the exception as a general error so the caller's errors check blocks the
            // save.
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
    }
	
	/**
	 * Copies the entry fields of one client target onto the given object: a new composite id
	 * holding only the target id string (the client part is set when the client is saved), the
	 * host, and the weight. Only the weight is validated; a blank target id or host is accepted as
	 * an empty string. Problems go into the separate target error list that decides whether the
	 * add goes ahead.
	 */
	public void loadParameterClientTarget (HttpServletRequest request, ActionForm form,
			ClientTarget clientTargets, ActionMessages clientTargetErrors) throws Exception {
				 try {
						 // A missing idClientTarget or host parameter makes trim throw and is
						 // caught as a general target error.
						 String idClientTarget = request.getParameter("idClientTarget").trim();
						 ClientTarget_id idComposite = new ClientTarget_id();
						 idComposite.setId(idClientTarget);
						 clientTargets.setId(idComposite); 
						
						 // set host 
						 String host = request.getParameter("host").trim();
						 clientTargets.setHost(host);
						  
						 // set weight 
						 String weightStr = request.getParameter("weight");
						 log.info("request parameter weight= " + weightStr);
						 Integer weight = 0;
						 // Weight: blank gives 0; "-1" gives 0 with the negatif error; "x" stays 0
						 // with the invalid error. No trim is done before parsing.
						 if(Util.isNullOrEmpty(weightStr)) {
							 weight = 0; 
						 } else {
							 try {
								 weight = new Integer(weightStr);
								if(weight.compareTo(0) < 0) {
									weight = 0;
									clientTargetErrors.add("error.client", new ActionMessage("error.clientTarget.weight.negatif"));
								}
							 } catch (NumberFormatException e) {
								 clientTargetErrors.add("error.client", new ActionMessage("error.clientTarget.weight.invalid"));
							}
						}
						clientTargets.setWeight(weight);
				 } 
				 catch (Exception e) {
					 // Any exception becomes a general target error, which keeps the target from
					 // being added.
					 log.error(e.getMessage(), e);
					 clientTargetErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				 }
			 }
	
	/* SERVER CODEX */
	
	public ActionForward doAddAdaptorCodexServerPort(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Adds or replaces one adaptor codex during a server port create or edit. After moving the
		// objects to a new ts, it needs the server port and adaptor in the session; a missing
		// codex slot is simply created. It reads the server port, adaptor and codex fields from
		// the form, writes the codex into the adaptor's array when the codex fields are valid,
		// empties the slot and redirects to the "redirect" page with redirect=true and the ts.
		ActionForward forward = null; 
		ActionMessages errors = new ActionMessages();
		ActionMessages adaptorCodexesErrors = new ActionMessages();
		
		// An empty or missing value means the server port list.
		String redirect = request.getParameter("redirect");
		if(Util.isNullOrEmpty(redirect))
			redirect = "serverPort_list";
		
		// change session 
		String newTs = String.valueOf(System.currentTimeMillis());
		// The lookups below read keys ending in this new ts.
		Util.changeSession(request, sessions, newTs);
		
		// validate serverPort session
		ServerPort serverPort = (ServerPort)request.getSession().getAttribute("serverPort_" + newTs);
		if(serverPort == null) {
			response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_" + newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
			return null;
		}
		
		// validate adaptorCodexes session
		AdaptorCodex  adaptorCodexes = (AdaptorCodex)request.getSession().getAttribute("adaptorCodexes_" + newTs);
		// Unlike the target add, a missing codex slot does not end the flow.
		if (adaptorCodexes == null) {
			adaptorCodexes = new AdaptorCodex(); 
		}
		
		try {
			// Reading the server port and adaptor fields here is how values typed before pressing
			// add, such as the adaptor's description and asynchronous, reach the session objects
			// that the create save later stores.
			loadParameter(request, form, serverPort, errors);
			loadParameterAdaptor(request, form, adaptor, errors);
			loadParameterAdaptorCodexServerPort(request, form, adaptorCodexes, adaptorCodexesErrors);
			
			// Only codex field errors stop the add; errors from the other fields do not.
			if(adaptorCodexesErrors.isEmpty()) {
				
				String index = request.getParameter("idx");
				AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
				
				// An idx from doEditAdaptorCodexServerPort replaces that position; otherwise the
				// codex is appended, starting from an empty array when the adaptor has none.
				// Example: two codexes and no idx give three; idx "0" replaces the first.
				if(index != null) {
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(adaptorCodex, idx, adaptorCodexes);
					adaptor.setAdaptorCodexesArr(adaptorCodex);
				} else if (adaptorCodex == null && index == null) {
					AdaptorCodex [] adaptorCodexNew = new AdaptorCodex[0];
					adaptorCodexNew = (AdaptorCodex [])ArrayUtil.addToArray(adaptorCodexNew, adaptorCodexes);
					adaptor.setAdaptorCodexesArr(adaptorCodexNew);
				} else {
					adaptorCodex = (AdaptorCodex [])ArrayUtil.addToArray(adaptorCodex, adaptorCodexes);
					adaptor.setAdaptorCodexesArr(adaptorCodex);
				}
				// A fresh empty slot so the codex fields are blank after the redirect.
				request.getSession().setAttribute("adaptorCodexes_" + newTs, new AdaptorCodex());
				request.getSession().setAttribute("adaptor_" + newTs, adaptor);
				request.getSession().setAttribute("serverPort_" + newTs, serverPort);
				
				request.removeAttribute("idx");
				
				String itemFocus = request.getParameter("itemFocus");
				// The redirect carries the page to show, the focused field and the ts of the
				// updated objects.
				response.sendRedirect("adaptor.do?action=" + redirect +"&redirect=" + "true" + "&itemFocus=" + itemFocus + "&ts=" + newTs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			adaptorCodexesErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Only codex validation errors lead back to the page named by "redirect". The codex list is
		// queried again because the form needs it. Other errors alone return a null forward.
		if(!adaptorCodexesErrors.isEmpty()) {
			errors.add(adaptorCodexesErrors);
			saveErrors(request, errors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0,0);
			Object [] codex = codexList.getItems();
			request.getSession().setAttribute("codexList", codex);
			
			forward = mapping.findForward(redirect);
		}
		return forward;
	}
	
	/**
	 * Puts the adaptor codex at position "sequence" into the entry slot and exposes the index as
	 * the "idx" request attribute, so the next add replaces that element. On error it reloads the
	 * codex choices. It then forwards to the create or edit page with the codex id field focused,
	 * or else renders the server port list.
	 */
	public ActionForward doEditAdaptorCodexServerPort(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// get redirect param
		String redirect = request.getParameter("redirect");
		if(Util.isNullOrEmpty(redirect)) {
			redirect = "serverPort_list";
		}
		log.info("redirect1 : : ");
		// change session 
		String newTs = String.valueOf(System.currentTimeMillis());
		// The lookups below use keys ending in this new ts.
		Util.changeSession(request, sessions, newTs);
		
		// validate serverPort session
		ServerPort serverPort = (ServerPort) request.getSession().getAttribute("serverPort_"+newTs);
		if(serverPort == null) {
			response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_" + newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=serverPort_create&clear=true");
			return null;
		}
		
		try {
			log.info("redirect2 : : ");
			AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
			// Zero-based; a missing or bad value, a null array or an index past the end goes to
			// the catch as a general error.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			adaptor.setAdaptorCodexesArr(adaptorCodex);
			
			AdaptorCodex adaptorCodexes = adaptorCodex[idx];
			
			request.getSession().setAttribute("adaptorCodexes_" + newTs, adaptorCodexes);
			request.getSession().setAttribute("serverPort_" + newTs, serverPort);
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			// The page sends this back as idx when the codex is saved again.
			request.setAttribute("idx", idx);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// The page needs the codex choices to render again, so they are queried on error.
		if(!errors.isEmpty()) {
			log.info("ERROR");
			saveErrors(request, errors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
			Object [] codex = codexList.getItems();
			
			request.getSession().setAttribute("codexList", codex);
		}
		
		// Create and edit pages are shown by forward; any other redirect value renders the server
		// port list.
		if("serverPort_create".equalsIgnoreCase(redirect)) {
			log.info("serverPort_create");
			
			request.setAttribute("itemFocus", "idAdaptorCodexes");
			forward = mapping.findForward(redirect);
		} else if("serverPort_edit".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "idAdaptorCodexes");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doServerPortList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Removes the adaptor codex at position "sequence" and redirects to the "redirect" page with
	 * redirect=true and the new ts. Missing session objects redirect to that same page with
	 * clear=true, not to the create page as the add and edit actions do.
	 */
	public ActionForward doDeleteAdaptorCodexServerPort(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		// get redirect param
		String redirect = request.getParameter("redirect");
		// Only a null value falls back to the list; an empty string is used as given.
		if(redirect == null)
			redirect = "serverPort_list";
		
		// change session 
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		// validate serverPort session
		ServerPort serverPort = (ServerPort)request.getSession().getAttribute("serverPort_" + newTs);
		if(serverPort == null) {
			response.sendRedirect("adaptor.do?action=" + redirect + "&clear=true");
			return null;
		}
		
		// validate adaptor session 
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_" + newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=" + redirect + "&clear=true");
			return null;
		}
		
		try {
			// Zero-based index; bad input or a failure in ArrayUtil.removeFromArray is handled in
			// the catch, which renders a page instead of redirecting.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			
			AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
			adaptorCodex = (AdaptorCodex [])ArrayUtil.removeFromArray(adaptorCodex, idx);
			
			adaptor.setAdaptorCodexesArr(adaptorCodex);
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			request.getSession().setAttribute("serverPort_" + newTs, serverPort);
			
			// The page picks up the shorter array from the objects stored under this ts.
			response.sendRedirect("adaptor.do?action=" + redirect + "&redirect=" + "true" + "&ts=" + newTs);
			return null;
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
			if(!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			// The error path chooses create page, edit page or server port list the same way as
			// the edit action.
			if("serverPort_create".equalsIgnoreCase(redirect)) {
				log.info("serverPort_create");
				request.setAttribute("itemFocus", "idClientTarget");
				forward = mapping.findForward(redirect);
			} else if ("serverPort_edit".equalsIgnoreCase(redirect)) {
				log.info("serverPort_edit");
				request.setAttribute("itemFocus", "idClientTarget");
				forward = mapping.findForward(redirect);
			} else {
				request.setAttribute("itemFocus", null);
				forward = doServerPortList(mapping, form, request, response);
			}
		}
		return forward;
	}
	
	/* CODEX CLIENT */
	
	public ActionForward doAddAdaptorCodexClient(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Client counterpart of doAddAdaptorCodexServerPort: it moves the objects to a new ts,
		// needs the client and adaptor, creates a codex slot if missing, reads client, adaptor and
		// codex fields, and on valid codex fields writes the codex into the adaptor's array at idx
		// or appends it, then redirects with the ts. Missing client or adaptor sends the user to a
		// fresh client create.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages adaptorCodexesErrors = new ActionMessages();
		
		// get redirect param
		String redirect = request.getParameter("redirect");
		if (Util.isNullOrEmpty(redirect))
			redirect = "client_list";
		
		// change session
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		// validate client session
		Client client = (Client)request.getSession().getAttribute("client_" + newTs);
		if(client == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		// validate adaptor session
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_" + newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}
		
		// validate adaptorCodexes session
		AdaptorCodex adaptorCodexes = (AdaptorCodex)request.getSession().getAttribute("adaptorCodexes_" + newTs);
		// A missing codex slot is created instead of ending the flow.
		if (adaptorCodexes == null) {
			adaptorCodexes = new AdaptorCodex();
		}
		try {
			// Client and adaptor fields are read so the form's typed values, including the
			// adaptor's description and asynchronous, are kept for the later save.
			loadParameterClient(request, form, client, errors);
			loadParameterAdaptor(request, form, adaptor, errors);
			loadParameterAdaptorCodexClient(request, form, adaptorCodexes, adaptorCodexesErrors);
			
			// Only codex field errors block the add. Example: an existing array of one codex with
			// no idx becomes two.
			if(adaptorCodexesErrors.isEmpty()) {
				String index = request.getParameter("idx");
				AdaptorCodex[] adaptorCodex = adaptor.getAdaptorCodexesArr();
				
				if(index != null) {
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(adaptorCodex, idx, adaptorCodexes);
					adaptor.setAdaptorCodexesArr(adaptorCodex);
				} else if (adaptorCodex == null && index == null) {
					AdaptorCodex [] adaptorCodexNew = new AdaptorCodex[0];
					adaptorCodexNew = (AdaptorCodex[])ArrayUtil.addToArray(adaptorCodexNew, adaptorCodexes);
					adaptor.setAdaptorCodexesArr(adaptorCodexNew);
				} else {
					adaptorCodex = (AdaptorCodex[])ArrayUtil.addToArray(adaptorCodex, adaptorCodexes);
					adaptor.setAdaptorCodexesArr(adaptorCodex);
				}
				
				// Empty slot so the codex fields are blank after the redirect.
				request.getSession().setAttribute("adaptorCodexes_" + newTs, new AdaptorCodex());
				request.getSession().setAttribute("adaptor_" + newTs, adaptor);
				request.getSession().setAttribute("client_" + newTs, client);
				
				request.removeAttribute("idx");
				
				String itemFocus = request.getParameter("itemFocus");
				// Returns to the chosen page with the focused field and the ts of the updated
				// objects.
				response.sendRedirect("adaptor.do?action=" + redirect + "&redirect=" + "true" + "&itemFocus=" + itemFocus + "&ts=" + newTs);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			adaptorCodexesErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// Codex validation errors go back to the page named by "redirect", with the session objects
		// as they are.
		if(!adaptorCodexesErrors.isEmpty()) {
			
			// Codex errors are merged into errors so both sets of messages are saved together.
			errors.add(adaptorCodexesErrors);
			saveErrors(request, errors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
					"FROM Codex codex WHERE 1=1", null, 0, 0);
			Object [] codex = codexList.getItems();
			request.getSession().setAttribute("codexList", codex);
			
			forward = mapping.findForward(redirect);
		}
		return forward;
	}
	
	/**
	 * Client counterpart of doEditAdaptorCodexServerPort: the codex at position "sequence" goes
	 * into the entry slot and its index into the "idx" attribute, so the next codex add replaces
	 * it. The create or edit page is then shown with the codex id field focused, or else the
	 * client list.
	 */
	public ActionForward doEditAdaptorCodexClient(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// get redirect param
		String redirect = request.getParameter("redirect");
		if(Util.isNullOrEmpty(redirect)) {
			redirect = "client_list";
		}

		// change session
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		// validate client session
		Client client = (Client) request.getSession().getAttribute("client_" + newTs);
		if(client == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}

		// validate adaptor session
		Adaptor adaptor = (Adaptor) request.getSession().getAttribute("adaptor_" + newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=client_create&clear=true");
			return null;
		}

		try {

			AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
			// Zero-based; bad input or an index past the end becomes a general error.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			adaptor.setAdaptorCodexesArr(adaptorCodex);

			AdaptorCodex adaptorCodexes = adaptorCodex[idx];
			
			request.getSession().setAttribute("adaptorCodexes_" + newTs, adaptorCodexes);
			request.getSession().setAttribute("client_" + newTs, client);
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			// Posted back by the page as idx for the replacing add.
			request.setAttribute("idx", idx);
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// The codex choices are queried again so the page can render after an error.
		if(!errors.isEmpty()) {
			saveErrors(request, errors);

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0);
			Object [] codex = codexList.getItems();

			request.getSession().setAttribute("codexList", codex);
		}

		// Create and edit pages are shown by forward; any other value renders the client list.
		if("client_create".equalsIgnoreCase(redirect)) {
			
			request.setAttribute("itemFocus", "idAdaptorCodexes");
			forward = mapping.findForward(redirect);
		} else if("client_edit".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "idAdaptorCodexes");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doClientList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Client counterpart of doDeleteAdaptorCodexServerPort: it removes the codex at "sequence"
	 * from the adaptor and redirects with the new ts. Missing session objects send the user to the
	 * "redirect" page with clear=true.
	 */
	public ActionForward doDeleteAdaptorCodexClient(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// get redirect param
		String redirect = request.getParameter("redirect");
		if(redirect == null)
			redirect = "client_list";

		// change session 
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		// validate client session
		Client client = (Client)request.getSession().getAttribute("client_" + newTs);
		// A null client means no working objects under the new ts.
		if(client == null) {
			response.sendRedirect("adaptor.do?action=" + redirect + "&clear=true");
			return null;
		}

		// validate adaptor session 
		Adaptor adaptor = (Adaptor)request.getSession().getAttribute("adaptor_" + newTs);
		if(adaptor == null) {
			response.sendRedirect("adaptor.do?action=" + redirect + "&clear=true");
			return null;
		}

		try {
			int idx = Integer.parseInt(request.getParameter("sequence"));

			AdaptorCodex [] adaptorCodex = adaptor.getAdaptorCodexesArr();
			// Zero-based index; a failure is handled in the catch, which renders a page instead of
			// redirecting.
			adaptorCodex = (AdaptorCodex[])ArrayUtil.removeFromArray(adaptorCodex, idx);

			adaptor.setAdaptorCodexesArr(adaptorCodex);
			request.getSession().setAttribute("adaptor_" + newTs, adaptor);
			request.getSession().setAttribute("client_" + newTs, client);

			// The page then reads the shorter codex array stored under this ts.
			response.sendRedirect("adaptor.do?action=" + redirect + "&redirect=" + "true" + "&ts=" + newTs);
			return null;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			if(!errors.isEmpty()) {
				saveErrors(request, errors);
			}
			if("client_create".equalsIgnoreCase(redirect)) {
				request.setAttribute("itemFocus", "idClientTarget");
				forward = mapping.findForward(redirect);
			} else if("client_edit".equalsIgnoreCase(redirect)) { 
				request.setAttribute("itemFocus", "idClientTarget");
				forward = mapping.findForward(redirect);
			} else {
				request.setAttribute("itemFocus", null);
				forward = doClientList(mapping, form, request, response);
			}
		}
		return forward;
	}

	// LOAD PARAMETER ADAPTOR
	public void loadParameterAdaptor(HttpServletRequest request, ActionForm form, 
			Adaptor adaptor, ActionMessages errors) throws Exception {
		// Copies the adaptor's description and asynchronous fields from the request and stamps it
		// with the logged-in user and the current time. A missing description or asynchronous
		// parameter makes trim throw; the catch records a general error, and the stamp is then not
		// set.
		try {
			
			//description
			String description = request.getParameter("description").trim();
			// Logs the trimmed description of every adaptor read from a form.
			log.info("description adaptor :"+description);
			adaptor.setDescription(description);
			// A blank description is stored as null.
			if(Util.isNullOrEmpty(description)) {
				description = null;
				adaptor.setDescription(description);
			}
			
			// asynchronous
			String asynchronousStr = request.getParameter("asynchronous").trim();
			// asynchronous is optional: blank gives null. It is trimmed before parsing, unlike the
			// client's numeric fields, so " 1" gives 1.
			Integer asynchronous = null;
			if(Util.isNullOrEmpty(asynchronousStr)) {
				asynchronous = null;
			} else {
				try {
					// Example: "-2" gives 0 with the negatif error; "1" gives 1.
					asynchronous = new Integer(asynchronousStr);
					if(asynchronous.compareTo(0) < 0) {
						asynchronous = 0;
						errors.add("error.adaptor", new ActionMessage("error.adaptor.asynchronous.negatif"));						
					}
				} catch (NumberFormatException e) {
					// A non-number such as "yes" leaves asynchronous null and adds the invalid
					// error.
					errors.add("error.adaptor", new ActionMessage("error.adaptor.asynchronous.invalid"));
				}
			}
			adaptor.setAsynchronous(asynchronous);
			
			// modifiedBy
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			// Each form read updates modifiedBy and the timestamp, even when errors are found.
			adaptor.setModifiedBy(callerPrincipal);
			adaptor.setTimestamp(Calendar.getInstance());
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	
	
	// LOAD PARAMETER ADAPTOR CODEX SERVER 
	public void loadParameterAdaptorCodexServerPort(HttpServletRequest request, 
			ActionForm form, AdaptorCodex adaptorCodexes, ActionMessages adaptorCodexesErrors) throws Exception {
		// Reads one server-side codex entry: a new composite id holding only the codex id string,
		// the adaptor part being filled when the adaptor is saved, plus the chosen codex. A blank
		// codex choice clears the reference and adds an error under "error.serverPort".
		try {
			// A missing idAdaptorCodexes or codex parameter makes trim throw and is caught as a
			// general codex error.
			String idAdaptorCodexes = request.getParameter("idAdaptorCodexes").trim();
			AdaptorCodex_id idComposite = new AdaptorCodex_id();
			idComposite.setId(idAdaptorCodexes);
			adaptorCodexes.setId(idComposite);
			
			String codex = request.getParameter("codex").trim();
			// The codex must be chosen; the entry id is not checked for blank.
			if(Util.isNullOrEmpty(codex)) {
				adaptorCodexes.setCodexId(null);
				adaptorCodexesErrors.add("error.serverPort", new ActionMessage("error.adaptorCodex.codex"));
			} else {
				// Only the id of the Codex is set; the chosen value is used as the codex's key.
				Codex codexObj = new Codex();
				codexObj.setId(codex);
				adaptorCodexes.setCodexId(codexObj);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			adaptorCodexesErrors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
	}
	
	// LOAD PARAMETER ADAPTOR CODEX CLIENT 
		public void loadParameterAdaptorCodexClient(HttpServletRequest request, 
						ActionForm form, AdaptorCodex adaptorCodexes, 
						ActionMessages adaptorCodexesErrors) throws Exception {
			// Same as loadParameterAdaptorCodexServerPort except that a missing codex choice is
			// filed under "error.client", for the client pages.
			try {
				String idAdaptorCodexes = request.getParameter("idAdaptorCodexes").trim();
				AdaptorCodex_id idComposite = new AdaptorCodex_id();
				idComposite.setId(idAdaptorCodexes);
				adaptorCodexes.setId(idComposite);
				
				String codex = request.getParameter("codex").trim();
				// A blank codex choice clears the reference and blocks the add in
				// doAddAdaptorCodexClient.
				if(Util.isNullOrEmpty(codex)) {
					adaptorCodexes.setCodexId(null);
					adaptorCodexesErrors.add("error.client", new ActionMessage("error.adaptorCodex.codex"));
				} else {
					Codex codexObj = new Codex();
					codexObj.setId(codex);
					adaptorCodexes.setCodexId(codexObj);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				adaptorCodexesErrors.add("error.general", new ActionMessage("error.general",e.getMessage()));
			}
		}
}
