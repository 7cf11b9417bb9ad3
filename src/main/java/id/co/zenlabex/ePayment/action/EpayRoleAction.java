/*
 * Serves the web screens that list, create, edit, show and change the status of NhRole records and
 * the NhPrivilege set each role holds. Each request first needs a "login.user" value in the
 * session and is then routed by its "action" parameter to one handler method. The list keeps its
 * filters, sort and page offset in session attributes, mostly prefixed "nhrole_", so a later
 * request without those parameters shows the same view, and "clear=true" wipes them first. Create
 * and edit both read the form through loadParameter, save through the persistence service, write
 * an activity log entry and redirect to the list. Handlers that collect errors in ActionMessages
 * hand control back to the form or list method instead.
 */
package id.co.zenlabex.ePayment.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
import id.co.zenlabex.service.ePayment.NhPrivilege;
import id.co.zenlabex.service.ePayment.NhRole;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.LdapUtil;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
 * Struts shares one Action instance across requests, so the only field is the logger and all
 * per-request state travels through the request and the session.
 */
public class EpayRoleAction extends Action {
	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Picks a handler from the "action" parameter and returns its forward. A null return means the
	 * handler has already redirected the response, or has set no forward.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		// avoid show from cache
		response.setHeader("Pragma", "no-cache");
		// The session user name is the login check for every action here. Returning null after the
		// redirect stops Struts from also forwarding the response.
		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		log.info("ACTION :: " + action);
		// Stores "default" in the session when no theme is set, so pages rendered later find a
		// theme value.
		String themes = (String) request.getSession().getAttribute(
				"user.themes");
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		// Action names are matched case-insensitively. A missing or unknown action falls through
		// to doList.
		if ("list_init".equalsIgnoreCase(action)) {
			doListInit(mapping, form, request, response);
		} else if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("create".equalsIgnoreCase(action)) {
			forward = doCreate(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		}else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Drops all saved list state, including the shared "start" key. The next doList then begins at
	 * offset 0 with status ACTIVE and no filters or sort.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("nhrole_status");
		request.getSession().removeAttribute("nhrole_fieldOrder");
		request.getSession().removeAttribute("nhrole_orderType");
		request.getSession().removeAttribute("nhrole_start");
		request.getSession().removeAttribute("nhrole_code_filter");
		request.getSession().removeAttribute("nhrole_name_filter");
		request.getSession().removeAttribute("start");
	}

	public void doListInit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

	}

	/**
	 * Builds an HQL query over NhRole from the request parameters, falling back to the values
	 * saved in the session. It fetches one page of 10 rows and forwards to "list" with the rows
	 * and the paging markup.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Clearing runs before any session fallback is read, so "clear=true" together with new
		// parameters starts from those parameters alone.
		if ((request.getParameter("clear") != null)
				&& ("true".equalsIgnoreCase(request.getParameter("clear")))) {
			clearSession(request);
		}
		
		String nhrole_status = request.getParameter("nhrole_status");
		String nhrole_fieldOrder = request.getParameter("nhrole_fieldOrder");
		String nhrole_orderType = request.getParameter("nhrole_orderType");
		
		String param_nhrole_code_filter = request.getParameter("nhrole_code_filter"); //role code
		String param_nhrole_name_filter = request.getParameter("nhrole_name_filter"); //role name
		
		// Status is never read back from the session. Any request without "nhrole_status" shows
		// ACTIVE roles, while sort and filters keep their saved values.
		if(Util.isNullOrEmpty(nhrole_status)){
			nhrole_status = "ACTIVE";
		}
		
		if(Util.isNullOrEmpty(nhrole_fieldOrder)){
			nhrole_fieldOrder = (String) request.getSession().getAttribute("nhrole_fieldOrder");
		}

		if(Util.isNullOrEmpty(nhrole_orderType)){
			nhrole_orderType = (String) request.getSession().getAttribute("nhrole_orderType");
		}
		
		// The filters fall back only when the parameter is absent (null). A submitted empty value
		// is stored as is and so clears the saved filter.
		if(param_nhrole_code_filter == null){
			param_nhrole_code_filter = (String) request.getSession().getAttribute("nhrole_code_filter");
		}

		if(param_nhrole_name_filter == null){
			param_nhrole_name_filter = (String) request.getSession().getAttribute("nhrole_name_filter");
		}

		// Missing sort values are stored as empty strings, so the session always holds a string
		// for these keys after a list request.
		request.getSession().setAttribute("nhrole_status", (nhrole_status == null) ? "ACTIVE" : nhrole_status);
		request.getSession().setAttribute("nhrole_fieldOrder", (nhrole_fieldOrder == null) ? "" : nhrole_fieldOrder);
		request.getSession().setAttribute("nhrole_orderType", (nhrole_orderType == null) ? "" : nhrole_orderType);
		
		StringBuffer nhrole_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		// The code filter is trimmed, upper-cased and wrapped in % for a substring LIKE, so " ab "
		// becomes "%AB%". The name filter below is only trimmed, so its case is kept.
		if (!Util.isNullOrEmpty(param_nhrole_code_filter) && param_nhrole_code_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%" + param_nhrole_code_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			nhrole_filterSb.append(" AND nhrole.code like :code ");
		}
		
		request.getSession().setAttribute("nhrole_code_filter", param_nhrole_code_filter);
		
		if (!Util.isNullOrEmpty(param_nhrole_name_filter) && param_nhrole_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_nhrole_name_filter.trim() + "%");
			filterList.add(filter);
			nhrole_filterSb.append(" AND nhrole.name like :name ");
		}
		
		request.getSession().setAttribute("nhrole_name_filter", param_nhrole_name_filter);
		
		// The status condition is always added, so the list shows exactly one status at a time.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(nhrole_status);
		filterList.add(filter);
		nhrole_filterSb.append(" AND (nhrole.status)=:status ");
		
		ActionForward forward = null;
		String order = null;
		// The order text is pasted into the HQL, so it is used only when the field looks like a
		// dotted identifier and the type is ASC or DESC in any case. For example "nhrole.name"
		// with "desc" gives "nhrole.name desc". Values that fail the check were still stored at
		// the earlier step, but they are rejected again here on every request.
		if ((nhrole_fieldOrder != null) && (nhrole_orderType != null)
				&& nhrole_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& nhrole_orderType.matches("(?i)ASC|DESC")) {
			order = nhrole_fieldOrder + " " + nhrole_orderType;
			request.getSession().setAttribute("nhrole_fieldOrder", nhrole_fieldOrder);
			request.getSession().setAttribute("nhrole_orderType", nhrole_orderType);
		}

		// start is the row offset of the page and count the page size.
		int start = 0;
		int count = 10;

		try
		{
			// A non-numeric "start" throws inside parseInt before the session is written. start
			// then stays 0 and the saved "start" keeps its old value.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute(
							"start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}

				request.getSession().setAttribute("start",
						(startStr == null) ? "0" : startStr);
			} catch (Exception localExecption) {
			}

			// The query API takes an array, so the named parameters are copied into one in the
			// same order they were added.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			// "WHERE 1=1" lets every filter clause begin with AND. With code filter "ab" and no
			// sort, the HQL is "FROM NhRole nhrole WHERE 1=1 AND nhrole.code like :code AND
			// (nhrole.status)=:status".
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhRole nhrole WHERE 1=1 "
					+ nhrole_filterSb + ((Util.isNullOrEmpty(order))?"":(" ORDER BY " + order)), filterArray,
					start, count);
			Object[] items = list.getItems();
			
			// Both paging strings are derived from the same start offset and the total row count
			// the query reports.
			String paging = Pager.generatePaging(start,
					list.getTotal());
			
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			
			request.setAttribute("nhRoleList", items);
			// The offset is also exposed as an Integer request attribute under "nhrole_start",
			// which is separate from the session "start" string.
			request.setAttribute("nhrole_start", new Integer(start));
			request.setAttribute("focus", "<script language='javascript'>document.forms.nhrole.nhrole_code_filter.focus();</script>");

			log.info("action list Role epayment");
			forward = mapping.findForward("list");
			return forward;
		} catch (Exception e) {
			
			// Any query or paging failure is logged and the user is sent to the application root,
			// so the method returns null.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
		} finally {
		}
		return null;
	}
	
	/**
	 * Prepares the create form. It reuses an NhRole already on the request, as doCreateOk leaves
	 * one after failed validation, and loads all ACTIVE privileges sorted by name for the
	 * selection list.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();
		try
		{
			try
			{
				NhRole nhrole = (NhRole) request.getAttribute("nhrole");
				if (nhrole == null) {
					nhrole = new NhRole();
					request.setAttribute("nhrole", nhrole);
				}
				
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				
				String filterSb = "AND nhprivilege.status = 'ACTIVE'";
				String order = "nhprivilege.name ASC";
				
				// The privilege HQL is built from filterSb followed directly by "ORDER BY" plus
				// the order text, with null parameters and 0, 0 as the paging arguments.
				id.co.zenlabex.service.List nhPrivilegesSetList = psiEpay.query("hibernate-mwapp.cfg.xml",
						"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb
								+ "ORDER BY " + order, null, 0, 0);
				
				Object[] nhPrivilegeItems = nhPrivilegesSetList.getItems();
				
				request.setAttribute("nhPrivilegesSetList", nhPrivilegeItems);
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e
						.getMessage()));
			}
		} finally {

		}

		// A failure while loading privileges sends the user back to the list with the error
		// attached, not to the form.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// A focus field named in the request is put into the script only if it matches the
			// identifier pattern. A request attribute is used as it stands, and otherwise the code
			// field gets focus.
			if (request.getParameter("nhroleFocus") != null
					&& request.getParameter("nhroleFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				request.setAttribute(
						"focus",
						"<script language='javascript'>document.forms.nhrole."
								+ request.getParameter("nhroleFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("nhroleFocus") != null) {
				request.setAttribute(
						"focus",
						"<script language='javascript'>document.forms.nhrole."
								+ (String) request.getAttribute("nhroleFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute(
						"focus",
						"<script language='javascript'>document.forms.nhrole.code.focus();</script>");
			}

			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Validates and saves a new role. loadParameter fills it from the form, then duplicate code
	 * and name are checked, and the role is saved only if no error was collected.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String role_filterSb = "";
	
		// Putting the role on the request lets doCreate, after errors, show the values the user
		// entered.
		NhRole nhrole = (NhRole) request.getAttribute("nhrole");
		if (nhrole == null) {
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				// loadParameter only collects errors, so the duplicate checks below still run and
				// all messages are shown together.
				this.loadParameter(request, form, nhrole, errors);
	
				//check existing code and name
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("code");
				filter.setValue(nhrole.getCode());
				filterArray[0] = filter;
				role_filterSb = " AND nhrole.code = :code";
				
				NhRole circleExisting = (NhRole) psiEpay
						.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhRole nhrole WHERE 1=1 "
								+ role_filterSb, filterArray);
	
				// Any existing row with the same code counts as a clash, whatever its status.
				if (circleExisting != null) {
					errors.add("error.nhrole", new ActionMessage("error.code"));
				}
				
				filter = new NameValue();
				filter.setName("name");
				filter.setValue(nhrole.getName());
				filterArray[0] = filter;
				role_filterSb = " AND nhrole.name = :name";
				
				circleExisting = (NhRole) psiEpay
						.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhRole nhrole WHERE 1=1 "
								+ role_filterSb, filterArray);
	
				if (circleExisting != null) {
					errors.add("error.nhrole", new ActionMessage("error.name"));
				}
	
				// Saves with the include option naming the nhprivileges association, which passes
				// along the privilege array loadParameter set. The activity log is given the new
				// role and null as the old value.
				if (errors.isEmpty()) {
					String nhrole_filterStr = "$INCLUDE=nhprivileges";
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhrole, nhrole_filterStr);
					Util.activityLogging(request, ctx, "", request
							.getRequestURL().toString()
							+ "?action=" + "create_ok", "", "", "EPAYMENT", nhrole, null);
	
					// The redirect uses clear=true, so the list opens with default filters, and
					// forward stays null because the response is already committed.
					response.sendRedirect("epayRole.do?action=list&clear=true");
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e
						.getMessage()));
			}
		} finally {

		}

		// On any error, doCreate rebuilds the form with the messages and the role kept on the
		// request.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Copies the form into the given role and records problems in errors instead of throwing. A
	 * missing "code" or "name" parameter causes an exception in trim or toUpperCase, which is
	 * caught here and reported as error.general.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,
			NhRole nhrole, ActionMessages errors) throws Exception {
		try {
			// Upper-casing happens before trimming, so " fin_admin " is stored as "FIN_ADMIN".
			String code = request.getParameter("code").toUpperCase().trim();
			nhrole.setCode(code);
			if (Util.isNullOrEmpty(code)) {
				errors.add("error.nhrole", new ActionMessage(
						"error.nhrole.id"));
			}
			
			String name = request.getParameter("name").trim();
			nhrole.setName(name);
			if (Util.isNullOrEmpty(name)) {
				errors.add("error.nhrole", new ActionMessage("error.nhrole.name"));
			}

			// Status is always set to ACTIVE, so saving through edit_ok also makes an inactive
			// role ACTIVE again.
			nhrole.setStatus("ACTIVE");
			// The modification stamp is the current time and the session login user.
			nhrole.setModifiedDate(Calendar.getInstance());
			String callerPrincipal = (String) request.getSession()
					.getAttribute("login.user");
			nhrole.setModifiedBy(callerPrincipal);

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			List<NhPrivilege> nhprivileges = new ArrayList<NhPrivilege>();	
			// A privilege is selected when a request parameter named after its code is present,
			// whatever its value. Only ACTIVE privileges are checked, and the resulting array
			// replaces the role's whole privilege set.
			id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhPrivilege nhprivilege WHERE nhprivilege.status='ACTIVE'", null, 0, 0);
									
			Object[] nhprivilegesItems = nhprivilegeList.getItems();
			for(Object object : nhprivilegesItems)
			{
				NhPrivilege nhprivilegesListItre = (NhPrivilege) object;
				if(request.getParameter(nhprivilegesListItre.getCode())!=null)
				{
					nhprivileges.add(nhprivilegesListItre);
				}
			}		
			
			NhPrivilege[] nhprivilegeArray = new NhPrivilege[nhprivileges.size()];
			for(int i=0; i<nhprivileges.size();i++){
				nhprivilegeArray[i]=nhprivileges.get(i);
			}
			
			System.out.println("------------------- SIZE PRIVILEGES ------------------- "+ nhprivilegeArray.length);
			
			nhrole.setNhprivilegesArr(nhprivilegeArray);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
	}
	
	/**
	 * Changes only the status of the role named by "code" and saves it, logging the role before
	 * and after the change. On success it redirects to the list without clear, so the filters and
	 * page are kept. On failure it shows the detail page with the error.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				// The privileges are loaded with the role, so the deep copy taken next records
				// them too.
				String filterStr = "$INCLUDE=nhprivileges/*";
				String id = request.getParameter("code");
				NhRole nhrole = (NhRole) psiEpay.queryById(
						"hibernate-mwapp.cfg.xml", "NhRole", id, filterStr);
				// The copy is taken before setStatus, so the activity log receives the untouched
				// old state next to the changed role.
				NhRole nhroleOld = (NhRole) CopyObject.deepCopy(nhrole);
				
				if (errors.isEmpty()) {
					// The status is taken from the "status" parameter exactly as sent, without
					// case change or validation.
					nhrole.setStatus(request.getParameter("status"));
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhrole, null);
					Util.activityLogging(request, ctx, "", request
							.getRequestURL().toString()
							+ "?action=" + "update_status", "", "", "EPAYMENT", nhroleOld,
							nhrole);
				} else {
					request.setAttribute("nhrole", nhrole);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e
						.getMessage()));
			}
		} finally {

		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		} else {
			response.sendRedirect("epayRole.do?action=list");
		}
		return forward;
	}
	
	/**
	 * Shows the edit page with the role on the request, or an empty NhRole when none is there,
	 * plus the ACTIVE privileges sorted by name. The role itself is looked up by doEditSearch, not
	 * here. After an error the forward stays null.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		NhRole nhrole = (NhRole) request.getAttribute("nhrole");
		if (nhrole == null) {
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}
		
		try
		{
			try
			{	
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				String filterSb = "AND nhprivilege.status = 'ACTIVE'";
				String order = "nhprivilege.name ASC";
				id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml",
							"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb
								+ "ORDER BY " + order, null, 0, 0);	
				Object[] nhprivilegeItems = nhprivilegeList.getItems();
				request.setAttribute("nhprivilegesSetList", nhprivilegeItems);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e
						.getMessage()));
			}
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
	 * Looks up a role by the exact trimmed "codeSearch" value and always forwards to the edit
	 * page. After any error the role is replaced by an empty one, so the form shows no stale data.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		NhRole nhrole = (NhRole) request.getAttribute("nhrole");
		if (nhrole == null) {
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}

		String codeSearch=null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		try {
			// A missing "codeSearch" parameter throws on trim and ends in the outer catch as
			// error.general.
			codeSearch = request.getParameter("codeSearch").trim();
	        
			if (Util.isNullOrEmpty(codeSearch)) {
				errors.add("error.nhrole", new ActionMessage(
						"error.nhrole.codeSearch"));
			}
			
			if (errors.isEmpty()) {
				try {
					// The second array element passes the "$INCLUDE" option through the parameter
					// array, next to the bound ":code" value, so the privileges are loaded with
					// the role.
					NameValue[] filterArray = new NameValue[2];
			        NameValue filter = new NameValue();
			        filter.setName("code");
			        filter.setValue(codeSearch);
			        filterArray[0] = filter;
			        
			        filter = new NameValue();
			        filter.setName("$INCLUDE");
			        filter.setValue("nhprivileges/*");
			        filterArray[1] = filter;
			        
					nhrole = (NhRole) psiEpay.queryUnique(
							"hibernate-mwapp.cfg.xml", "FROM NhRole nhrole WHERE code = :code", filterArray);
					
				} catch (Exception e) {
					// Lookup failures are rethrown so the outer catch reports them as
					// error.general with the same message.
					throw new RuntimeException(e.getMessage(), e);
				}

				// When no role matches, the not-exist error is recorded, and the null set here is
				// replaced by an empty role further down.
				if (nhrole == null) {
					errors.add("error.general", new ActionMessage(
							"error.nhrole.notExist"));
				}
				request.setAttribute("nhrole", nhrole);
				
				String filterSb = "AND nhprivilege.status = 'ACTIVE'";
				String order = "nhprivilege.name ASC";
				id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml",
						"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb
								+ "ORDER BY " + order, null, 0, 0);
				
				Object[] nhprivilegeItems = nhprivilegeList.getItems();
				request.setAttribute("nhprivilegesSetList", nhprivilegeItems);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			nhrole = new NhRole();
			request.setAttribute("nhrole", nhrole);
		}
		return mapping.findForward("edit");
	}
	
	/**
	 * Reloads the role named by the posted "code", keeps a deep copy for the log, overwrites its
	 * fields through loadParameter and saves it. When no role matches, it redirects to the empty
	 * edit page.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			try
			{
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
				String filterStr = "$INCLUDE=nhprivileges/*";
				NhRole nhrole = (NhRole) psiEpay.queryById(
						"hibernate-mwapp.cfg.xml", "NhRole", request
								.getParameter("code"), filterStr);
				if (nhrole == null) {
					response.sendRedirect("epayRole.do?action=edit");
					return null;
				}
				
					NhRole nhroleOld = (NhRole) CopyObject.deepCopy(nhrole);
					// Code, name, status, modification stamp and the privilege set are all
					// replaced from the form.
					this.loadParameter(request, form, nhrole, errors);
					if (errors.isEmpty()) {
						String nhrole_filterStr = "$INCLUDE=nhprivileges";
						// Saves with the same include option as create, so the privileges chosen
						// in the form are passed along with the role.
						psiEpay.saveOnly("hibernate-mwapp.cfg.xml", nhrole, nhrole_filterStr);
						
						request.setAttribute("nhrole", nhrole);
						
						Util.activityLogging(request, ctx, "", request
								.getRequestURL().toString()
								+ "?action=" + "edit_ok", "", "", "EPAYMENT", nhroleOld, nhrole);	
						
						// After saving, the list opens with cleared filters, and forward stays
						// null because the response has been redirected.
						response.sendRedirect("epayRole.do?action=list&clear=true");
					}
					else {
						// On validation errors the edited role is shown again. The privilege list
						// is reloaded because the edit page needs it to draw the selection.
						request.setAttribute("nhrole", nhrole);
						
						String filterSb = "AND nhprivilege.status = 'ACTIVE'";
						String order = "nhprivilege.name ASC";
						id.co.zenlabex.service.List nhprivilegeList = psiEpay.query("hibernate-mwapp.cfg.xml",
								"FROM NhPrivilege nhprivilege WHERE 1=1 " + filterSb
								+ "ORDER BY " + order, null, 0, 0);
						
						Object[] nhprivilegeItems = nhprivilegeList.getItems();
						request.setAttribute("nhprivilegesSetList", nhprivilegeItems);
					}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e
						.getMessage()));
			}
		} finally {

		}

		// Errors from an exception also land on the edit page, but in that case the privilege list
		// may not have been set.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Loads one role with its privileges, sorts them by name and forwards to "detail". A missing
	 * role leads to a NullPointerException, which is caught, and the user is sent to the list with
	 * the error.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			String filterStr = "$INCLUDE=nhprivileges/*";
			NhRole nhrole = (NhRole) psiEpay.queryById(
					"hibernate-mwapp.cfg.xml", "NhRole", request
							.getParameter("code"), filterStr);
			
			
			NhPrivilege[] nhprivileges=nhrole.getNhprivilegesArr();			
			List<NhPrivilege> nhprivilegeList = new ArrayList<NhPrivilege>();
			
			if (nhprivileges != null) {
				for(int i=0; i<nhprivileges.length;i++){
					nhprivilegeList.add(nhprivileges[i]);
				}
				// Sorting uses String.compareTo, which is case-sensitive: "Approve" and "Report"
				// give Approve, Report, but any upper-case name sorts before a lower-case one. A
				// privilege with a null name would throw here.
				Collections.sort(nhprivilegeList, new Comparator() {
					public int compare(Object o1, Object o2) {
						NhPrivilege p1 = (NhPrivilege) o1;
						NhPrivilege p2 = (NhPrivilege) o2;
						return p1.getName()
								.compareTo(p2.getName());

					}
				});
				// The list has as many elements as the array, so toArray writes the sorted order
				// back into the same array.
				nhprivileges=nhprivilegeList.toArray(nhprivileges);
				nhrole.setNhprivilegesArr(nhprivileges);
			}
			
						
			// Status is upper-cased for the page. A role with a null status throws here and ends
			// on the list page with an error.
			request.setAttribute("nhrole_status", nhrole.getStatus().toUpperCase());
			request.setAttribute("nhrole", nhrole);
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
	 * Reads the connection record with id "LDAP" from the configuration database and asks LdapUtil
	 * for the groups. It returns null when either the record lookup or the directory call fails.
	 */
	public List getGroupList() {
		List groupList = null;
		try
		{
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);
			String dbCode = "LDAP";

			Dbconn dbconn = (Dbconn) psiConfig.queryById(
					"hibernate-mwconfig.cfg.xml", "Dbconn", dbCode, null);

			String url = dbconn.getUrl();
			log.info("URL :" + url);

			// The record's driver column is used as the directory search base, not as a driver
			// class.
			String base = dbconn.getDriver();
			log.info("BASE :" + base);

			String userBind = dbconn.getUsername();
			log.info("USERNAME :" + userBind);

			String passBind = dbconn.getPassword();

			try {
				groupList = LdapUtil
						.getMdwGroups(url, base, userBind, passBind);
				log.info("GROUP LIST" + groupList);
			} catch (Exception e) {
				// A failed directory call leaves null, so callers must handle a null list as well
				// as an empty one.
				groupList = null;
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return groupList;
	}
}
