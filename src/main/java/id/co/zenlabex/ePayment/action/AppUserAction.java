/*
 * Runs the user-administration screens of a Struts web application. `execute` reads the "action"
 * request parameter and dispatches either to page handlers, which return a forward or redirect, or
 * to ajax handlers, which write JSON straight to the response. Handlers read and save `NhAppUser`
 * records through `PersistanceServiceInterface` against the "hibernate-mwapp.cfg.xml"
 * configuration, and keep list filters and sort order between requests in session attributes named
 * "appUser_…". Form posts go through `loadParameter`, which copies request fields onto the entity,
 * and `setupPage`, which puts role, biller, biller-group and account lists into request attributes
 * for the page. Account numbers come from a separate JNDI datasource that is opened and closed
 * within each call. On failure, handlers save `ActionMessages` and render another handler's page
 * instead.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;
import com.velvivio.helper.EncryptHelper;

import id.co.zenlabex.ePayment.validation.AppUserValidation;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhAppUserAccount;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.service.ePayment.NhRole;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.BillerGroupUtil;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.MD5;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.SkipUtil;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * A Struts action; all requests for the mapping go through `execute`, which picks the handler from
 * the "action" parameter.
 */
public class AppUserAction extends Action {
 
	protected Log		log		= LogFactory.getLog(getClass());
	/**
	 * Spring web context, assigned at the start of every `execute` call. `doCreateOk` reads it to
	 * fetch the "appUserValidation" bean, so handlers rely on `execute` having set it first.
	 */
	WebApplicationContext context = null;
	
	/**
	 * Dispatches on the "action" parameter, compared case-insensitively, so "LIST" and "list" both
	 * reach `doList`. The four ajax actions leave the forward null because they have already
	 * written the response; a null forward tells Struts to render nothing more. A missing or
	 * unknown action falls back to the user list.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		
		response.setHeader("Pragma", "no-cache");
		
		// Fetched on every request and stored in the instance field, so handlers that run later in
		// the same call can look up Spring beans.
		context = (WebApplicationContext) WebApplicationContextUtils.getRequiredWebApplicationContext(getServlet().getServletContext());
		// Makes sure every session has a theme name; when none is stored yet, "default" is stored
		// so later pages can read it.
		String themes = (String) request.getSession().getAttribute("user.themes");
    	if (Util.isNullOrEmpty(themes)) {
    		themes = "default";
    		request.getSession().setAttribute("user.themes",themes);
    	}
    	
		log.info("action: "+action);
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
		} else if ("update_status".equalsIgnoreCase(action)) {
			forward = doUpdateStatus(mapping, form, request, response);
		} else if ("reset_password".equalsIgnoreCase(action)) {
			forward = doResetPassword(mapping, form, request, response);
		} else if ("getBillers".equalsIgnoreCase(action)) {
			getBillers(mapping, form, request, response);
		} else if ("getUser".equalsIgnoreCase(action)) {
			getUser(mapping, form, request, response);
		} else if ("getBillerGroups".equalsIgnoreCase(action)) {
			getBillerGroups(mapping, form, request, response);
		}else if ("getAccounts".equalsIgnoreCase(action)) {
			getAccounts(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Resets the list page's saved state. It removes the status, sort field, sort direction, page
	 * start and the username, first-name and last-name filters. The company, department and
	 * biller-name filter attributes that `doList` also stores are left in place.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("appUser");
		request.getSession().removeAttribute("appUser_status");
		request.getSession().removeAttribute("appUser_fieldOrder");
		request.getSession().removeAttribute("appUser_orderType");
		request.getSession().removeAttribute("appUser_start");
			
		request.getSession().removeAttribute("appUser_username_filter");
		request.getSession().removeAttribute("appUser_firstName_filter");
		request.getSession().removeAttribute("appUser_lastName_filter");
		
	} 

	/**
	 * Builds the paged user list. Each filter comes from the request and falls back to the session
	 * value; the result is turned into HQL clauses with named parameters and stored back in the
	 * session. The query then returns one page of 10 rows, starting at the "start" parameter.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// clear all session if there is a parameter clear == true
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))	) {
			clearSession(request);
		}

		
		// Unlike the filters, status is not read back from the session; a request without
		// "appUser_status" always lists ACTIVE users.
		String appUser_status = request.getParameter("appUser_status");
		String appUser_fieldOrder = request.getParameter("appUser_fieldOrder");
		String appUser_orderType = request.getParameter("appUser_orderType");
				
		String param_appUser_username_filter = request.getParameter("appUser_username_filter");
		String param_appUser_firstName_filter = request.getParameter("appUser_firstName_filter");
		String param_appUser_lastName_filter = request.getParameter("appUser_lastName_filter");
		
		String param_appUser_company_filter = request.getParameter("appUser_company_filter");
		String param_appUser_department_filter = request.getParameter("appUser_department_filter");
		String param_appUser_billerName_filter = request.getParameter("appUser_billerName_filter");

		if (Util.isNullOrEmpty(appUser_status)) {
			appUser_status = "ACTIVE";
		}

		// Sort field and direction fall back to the session when they are missing or empty, so
		// paging links that omit them keep the previous order.
		if (Util.isNullOrEmpty(appUser_fieldOrder)) {
			appUser_fieldOrder = (String) request.getSession().getAttribute("appUser_fieldOrder");
		}
		if (Util.isNullOrEmpty(appUser_orderType)) {
			appUser_orderType = (String) request.getSession().getAttribute("appUser_orderType");
		}

		// The filters fall back to the session only when the parameter is absent (null). An
		// explicitly empty value replaces the stored one and turns that filter off. For example,
		// submitting appUser_username_filter="" stores "" instead of a previously saved "ADMIN".
		if (param_appUser_username_filter == null) {
			param_appUser_username_filter =  (String) request.getSession().getAttribute("appUser_username_filter");
		}
		if (param_appUser_firstName_filter == null) {
			param_appUser_firstName_filter =  (String) request.getSession().getAttribute("appUser_firstName_filter");
		}
		if (param_appUser_lastName_filter == null) {
			param_appUser_lastName_filter =  (String) request.getSession().getAttribute("appUser_lastName_filter");
		}

		if (param_appUser_company_filter == null) {
			param_appUser_company_filter = (String) request.getSession().getAttribute("appUser_company_filter");
		} 
		if(param_appUser_department_filter == null) {
			param_appUser_department_filter = (String) request.getSession().getAttribute("appUser_department_filter");
		}
		if(param_appUser_billerName_filter == null) {
			param_appUser_billerName_filter = (String) request.getSession().getAttribute("appUser_billerName_filter");
		}

		// The status written here is always non-null, because the empty case was already replaced
		// with ACTIVE above.
		request.getSession().setAttribute("appUser_status",
				appUser_status == null ? "ACTIVE" : appUser_status);
		
		request.getSession().setAttribute("appUser_fieldOrder",
				appUser_fieldOrder == null ? "" : appUser_fieldOrder);
		request.getSession().setAttribute("appUser_orderType",
				appUser_orderType == null ? "" : appUser_orderType);
				
		// Each clause starts with " AND " so that it can follow the "WHERE 1=1" base. Every
		// clause's named parameter has a matching `NameValue` in `filterList` with the same name.
		StringBuffer appUser_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		if (!Util.isNullOrEmpty(param_appUser_username_filter)
				&& param_appUser_username_filter.length() > 0) {

			filter = new NameValue();
			filter.setName("loginName");
			// Username, first-name and last-name filters are trimmed, uppercased and wrapped in
			// wildcards, e.g. " jo " becomes "%JO%". This matches the uppercase form in which
			// create and edit save these fields.
			filter.setValue("%" + param_appUser_username_filter.trim().toUpperCase()+ "%" );
			filterList.add(filter);

			appUser_filterSb.append(" AND appUser.loginName like :loginName ");

		}
		request.getSession().setAttribute("appUser_username_filter",param_appUser_username_filter);

		if (!Util.isNullOrEmpty(param_appUser_firstName_filter)
				&& param_appUser_firstName_filter.length() > 0) {
			
			filter = new NameValue();
			filter.setName("firstName");
			filter.setValue("%" + param_appUser_firstName_filter.trim().toUpperCase()+ "%" );
			filterList.add(filter);
			
			appUser_filterSb.append(" AND appUser.firstName like :firstName ");
	
		}
		request.getSession().setAttribute("appUser_firstName_filter",param_appUser_firstName_filter);
		
		if (!Util.isNullOrEmpty(param_appUser_lastName_filter)
				&& param_appUser_lastName_filter.length() > 0) {
			
			filter = new NameValue();
			filter.setName("lastName");
			filter.setValue("%" + param_appUser_lastName_filter.trim().toUpperCase()+ "%" );
			filterList.add(filter);
			
			appUser_filterSb.append(" AND appUser.lastName like :lastName ");

		}
		request.getSession().setAttribute("appUser_lastName_filter",param_appUser_lastName_filter);
		
		if (!Util.isNullOrEmpty(param_appUser_company_filter)
				&& param_appUser_company_filter.length() > 0) {
			
			filter = new NameValue();
			// Company, department and biller-name filters are trimmed but not uppercased, so they
			// match the stored code or name as typed. They navigate the baseCompany,
			// baseDepartment and biller associations.
			filter.setName("baseCompany");
			filter.setValue("%" + param_appUser_company_filter.trim()+ "%" );
			filterList.add(filter);
			
			appUser_filterSb.append(" AND appUser.baseCompany.code like :baseCompany ");

		}
		request.getSession().setAttribute("appUser_company_filter",param_appUser_company_filter);
		
		if (!Util.isNullOrEmpty(param_appUser_department_filter)
				&& param_appUser_department_filter.length() > 0) {
			
			filter = new NameValue();
			filter.setName("baseDepartment");
			filter.setValue("%" + param_appUser_department_filter.trim()+ "%" );
			filterList.add(filter);
			
			appUser_filterSb.append(" AND appUser.baseDepartment.code like :baseDepartment ");

		}
		request.getSession().setAttribute("appUser_department_filter",param_appUser_department_filter);
		
		if (!Util.isNullOrEmpty(param_appUser_billerName_filter)
				&& param_appUser_billerName_filter.length() > 0) {
			
			filter = new NameValue();
			filter.setName("billerName");
			filter.setValue("%" + param_appUser_billerName_filter.trim()+ "%" );
			filterList.add(filter);
			
			appUser_filterSb.append(" AND appUser.biller.name like :billerName ");

		}
		request.getSession().setAttribute("appUser_billerName_filter",param_appUser_billerName_filter);
	
		
		// Status is always added as an exact-match parameter, so the list shows one status at a
		// time.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(appUser_status);
		filterList.add(filter);
		appUser_filterSb.append(" AND (appUser.status)=:status ");	

		ActionForward forward = null;

		String order = null;
		// The sort expression is concatenated into the HQL rather than bound, so it is used only
		// when the field looks like a property path and the direction is ASC, DESC or empty. For
		// example, "loginName" + "desc" gives "loginName desc", while "name,status" fails the
		// pattern and the list stays unsorted. An empty field never matches, because the pattern
		// needs at least one character.
		if (appUser_fieldOrder != null && appUser_orderType != null
				&& appUser_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& appUser_orderType.matches("(?i)(ASC|DESC)?")) {
			order = appUser_fieldOrder + " " + appUser_orderType;
			
			request.getSession().setAttribute("appUser_fieldOrder",appUser_fieldOrder);
			request.getSession().setAttribute("appUser_orderType",appUser_orderType);
			
		}
	
		//buat paging
		int start = 0;
		// Page size is fixed at 10 rows; `start` is the row offset of the first row shown.
		int count = 10;
		
		try {
			
			try {
				// A missing or non-numeric "start" makes `parseInt` throw, which is swallowed, so
				// the list opens at offset 0.
				start = Integer.parseInt(request.getParameter("start"));
			}catch(Exception ex){
				// keep the first page
			}

			// Copies the filters, in insertion order, into the array form that the query API
			// takes.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = filterList.get(i);
			}

			// The query uses the array returned by `SkipUtil.setAppUserCompact`, not the one built
			// above.
			filterArray = SkipUtil.setAppUserCompact(filterArray);

			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);

			// Passes start and count, so only one page of `NhAppUser` rows comes back, while
			// `getTotal` reports the full match count used for paging.
			id.co.zenlabex.service.List appUserList = psi.query("hibernate-mwapp.cfg.xml",
					"FROM NhAppUser appUser WHERE 1=1 "
							+ appUser_filterSb
							+ (Util.isNullOrEmpty(order) ? "" : " ORDER BY "+ order),
					filterArray,
					start,
					count
			);
															
			Object[] appUserItems = appUserList.getItems();

			//buat paging
			String paging = Pager.generatePaging(start, appUserList.getTotal());		
			// Both paging strings are built from the current offset and the total number of
			// matches.
			String pagingItem = Pager.generatePagingItem(start, appUserList.getTotal());		
			
			log.info(">>> total "+appUserList.getTotal());
			log.info(">>> start "+start);
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			
			request.setAttribute("appUserList", appUserItems);
			request.setAttribute("appUser_start", new Integer(start));
			
			// FORWARD
			forward = mapping.findForward("list");

		} catch (Exception e) {
			
			// Any failure while querying sends the browser to "./" and returns null, so Struts
			// does not forward as well.
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
			
		}

		return forward;
	}

	/**
	 * Shows the create form. It reuses an `NhAppUser` already in the request (left there by a
	 * failed `doCreateOk`) so entered values are shown again; otherwise it starts from a blank
	 * user.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// clear all session if there is a parameter clear == true
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))
					) {
			clearSession(request);
		}

		NhAppUser appUser = null;

		try {
				
			// trying to load data existing
			appUser = (NhAppUser) request.getAttribute("appUser");
			if (appUser == null) {
				appUser = new NhAppUser();
				request.setAttribute("appUser", appUser);
			}

		} catch (Exception e) {

			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
		}// end of try/catch

		if (!errors.isEmpty()) {

			saveErrors(request, errors);

			forward = doList(mapping, form, request, response);

		} else {

			// FOCUS ELEMENT
			if (request.getParameter("appUserFocus") != null
					&& request.getParameter("appUserFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				// The focus field name is embedded in a script, so the parameter is used only when
				// it is a plain identifier. Without one, the form focuses the codeStart field.
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.appUser."
								+ request.getParameter("appUserFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("uomFocus") != null) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.appUser."
								+ request.getAttribute("appUserFocus")
								+ ".focus();</script>");
			} else {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.appUser.codeStart.focus();</script>");
			}

			// Fills the role, biller, biller-group and account lists that the create page needs.
			setupPage(request, form, appUser, errors);

			// Echoes the typed biller name back, trimmed, so the biller text box keeps its value
			// after a redisplay.
			String billerName = request.getParameter("biller_name");
			if(billerName == null) {
				request.setAttribute("biller_name","");
			}else {
				request.setAttribute("biller_name", billerName.trim());
			}
			
			// FORWARD
			forward = mapping.findForward("create");

		}

		return forward;
	}

	/**
	 * Saves a new user. The form is copied onto the request's `NhAppUser` and validated; on
	 * success the entity is normalised, given the default password and saved with its roles and
	 * accounts, and the browser is redirected to a cleared list. On any error, the create page is
	 * rendered again through `doCreate` with the same entity.
	 */
	public ActionForward doCreateOk(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		NhAppUser appUser = (NhAppUser) request.getAttribute("appUser");
		if (appUser == null) {
			appUser = new NhAppUser();
			request.setAttribute("appUser", appUser);
		}

		try {
			
			// The validator comes from the Spring context held in `context`, which `execute` set
			// for this request.
			AppUserValidation appUserValidation = (AppUserValidation) context.getBean("appUserValidation");
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			loadParameter(request, form, appUser, errors);

			ActionMessages _errorsValidation = appUserValidation.validateCreate(appUser);
			// Validation messages are merged with any errors `loadParameter` recorded, so either
			// source blocks the save.
			errors.add(_errorsValidation);

			//insert jika ga ada error
			if (errors.isEmpty()) {
				// The login name is uppercased before the password is hashed, and the hash
				// includes that uppercase name. For "budi" the stored hash is of "BUDI|" followed
				// by the default password.
				log.debug("appUser data valid, try to save ...");

				//set uppercase untuk loginname
				appUser.setLoginName(appUser.getLoginName().toUpperCase()); 
				
				// First and last names are stored uppercase, which the list filters depend on
				// since they uppercase their input.
				appUser.setFirstName(appUser.getFirstName().toUpperCase());
				appUser.setLastName(appUser.getLastName().toUpperCase());
				
				appUser.setModifiedDate(Calendar.getInstance());
				
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				appUser.setModifiedBy(callerPrincipal);
				
				// first login nya 0
				appUser.setFirstLogin(new Integer(0));
				// New users always start with first-login and retry counters at 0 and status
				// ACTIVE, whatever the form sent.
				appUser.setLoginRetry( new Integer(0)); 
				
				// status nya active
				appUser.setStatus("ACTIVE");
				
				// The initial password is taken from the "default.password" setting, not from the
				// form. If that setting is missing, dereferencing the null result throws and the
				// create page shows a general error.
				AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "default.password",null);
				String defaultPassword = appSetting.getSettingValue();
				
				log.info("default password loaded");
				
				//decode the defaultPassword
				EncryptHelper encryptHelper = new EncryptHelper();
				// The setting value is stored encrypted; it is decrypted here and set as the
				// password so it can be hashed next.
				defaultPassword = encryptHelper.decrypt(defaultPassword);
				appUser.setPassword(defaultPassword);
				
				//save dengan password yg di-hash
				MD5 md5 = MD5.getInstance();
				// Stores the MD5 `hashData` result of loginName + "|" + password, replacing the
				// plain value set just before.
				appUser.setPassword(md5.hashData(appUser.getLoginName()
						+ "|"
						+ appUser.getPassword()));
				
				//save dengan include roles dan accountnumbers
				String filterStr = "$INCLUDE=roles/*,accountNumbers/*";
				
				// The include filter asks the save to cascade the roles and account-number
				// collections along with the user row.
				log.info("APP USER:: "+BeanUtil.dumpBean(appUser));
				log.info("APP USER ACCOUNT :: " +BeanUtil.dumpBean(appUser.getAccountNumbers()));
				
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, filterStr);

				// Success ends with a redirect to the list with clear=true, and `forward` stays
				// null.
				response.sendRedirect("appUser.do?action=list&clear=true");

			} //end of if errors save
			
		} catch (Exception e) {

			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
			
		}
		
		// On failure the messages are saved, and `doCreate` renders the create page from the same
		// request attribute, so the values the user entered stay visible.
		if (!errors.isEmpty()) {
			
			saveErrors(request, errors);
			
			setupPage(request, form, appUser, errors);

			if (log.isDebugEnabled()) {
				log.debug(BeanUtil.dumpBean(appUser));
			}
			
			// FORWARD
			forward = doCreate(mapping, form, request, response);
			
		}

		return forward;
		
	}

	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		NhAppUser appUser = null;

		// clear all session if there is a parameter clear == true
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))
					) {
			clearSession(request);
		}

		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			
			// Loads the user named by the "loginName" parameter, including its roles and account
			// numbers.
			String filterStr = "$INCLUDE=roles/*,accountNumbers/*";
			appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", request
							.getParameter("loginName"),filterStr);

			// Builds the detail page's role view: inactive roles are removed and the rest are
			// sorted by name before the array is set back on the user.
			NhRole[] roles = appUser.getRolesArr();
			List<NhRole> roleList = new ArrayList<NhRole>();
			if (roles != null) {

				// After a removal the index steps back so the element shifted into slot i is
				// checked too. For [A active, B inactive, C inactive], B is removed at i=1, i
				// returns to 1 on the next pass, and C is removed as well.
				for(int i=0; i<roles.length; i++){
					if(roles[i].getStatus().equalsIgnoreCase("INACTIVE")){
						roles = (NhRole[]) ArrayUtil.removeFromArray(roles, i);
						i--;
					}
				}
				
				// `Arrays.asList` is backed by the array, so sorting the list reorders the array
				// in place. `toArray(roles)` then fills that same array, because it is exactly the
				// right size.
				roleList = Arrays.asList(roles);
				Collections.sort(roleList, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						NhRole p1 = (NhRole) o1;
						NhRole p2 = (NhRole) o2;
						return p1.getName().compareTo(p2.getName());
					}
				});
				
				roles = ((NhRole[]) roleList.toArray(roles));
				appUser.setRolesArr(roles);
			}

			// Loads the full biller record by the code of the user's biller, for display.
			NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", NhBiller.class.getSimpleName(), appUser.getBiller().getCode(), null);
			NhBillerGroup billerGroup = null;
			// Biller group 0 means "All": a placeholder group with id 0 and name "All" is shown
			// instead of a database lookup.
			if(appUser.getBillerGroup().intValue() == 0){
				billerGroup = new NhBillerGroup();
				billerGroup.setId(new Long(0));
				billerGroup.setName("All");
			}else{
				billerGroup = (NhBillerGroup)psi.queryById("hibernate-mwapp.cfg.xml", NhBillerGroup.class.getSimpleName(), appUser.getBillerGroup(), null);
			}
			
			
			request.setAttribute("appUser_status", appUser.getStatus());
			request.setAttribute("appUser", appUser);
			request.setAttribute("biller", biller);
			request.setAttribute("billerGroup", billerGroup);
			
		} catch (Exception e) {

			log.error(e.getMessage(), e);
			
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));

		}

		// If the user or its biller cannot be loaded, the messages are saved and the list page is
		// shown instead of the detail page.
		if (!errors.isEmpty()) {

			saveErrors(request, errors);

			// FORWARD
			forward = doList(mapping, form, request, response);
			

		} else {

			log.debug("user detail: "+BeanUtil.dumpBean(appUser));
			// FORWARD
			forward = mapping.findForward("detail");

		}

		return forward;
	}

	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// clear all session if there is a parameter clear == true
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))
					) {
			clearSession(request);
		}
		
		// The edit page works on the user that `doEditSearch` left in the session attribute
		// "appUser".
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);

		try {

			// clear all session if there is a parameter clear == true
			if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))){
				// With clear=true the session is also cleared through `Util.clearSession`, and the
				// session user is set to null, so the edit page opens with no user selected.
				Util.clearSession(request, psi);
				request.getSession().setAttribute("appUser", null);
			}
			
			// trying to load data existing
			NhAppUser appUser = (NhAppUser) request.getSession().getAttribute("appUser");

			request.getSession().setAttribute("appUser", appUser);

		} catch (Exception e) {

			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));

		}

		if (!errors.isEmpty()) {

			saveErrors(request, errors);

			// FORWARD
			forward = mapping.findForward("detail");

		} else {

			// FOCUS ELEMENT
			if (request.getParameter("itemFocus") != null
					&& request.getParameter("itemFocus").matches("[A-Za-z_][A-Za-z0-9_]*")) {
				// The focus field name is embedded in a script, so a request parameter is used
				// only when it is a plain identifier. Otherwise a request attribute of the same
				// name is used, and failing that the codeStart field.
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.appUser."
								+ request.getParameter("itemFocus")
								+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.appUser."
								+ request.getAttribute("itemFocus")
								+ ".focus();</script>");
			} else {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.appUser.codeStart.focus();</script>");
			}

			String billerName = request.getParameter("biller_name");
			if(billerName == null) {
				request.setAttribute("biller_name","");
			}else {
				request.setAttribute("biller_name", billerName.trim());
			}
		
			// FORWARD
			forward = mapping.findForward("edit");

		}

		return forward;
	}

	/**
	 * Looks up users whose login name contains the "q" parameter and writes the matches, ordered
	 * by login name, to the response as a JSON list. It writes nothing when there are no matches.
	 * It then records messages or fills the page lists, and returns the "edit" forward.
	 */
	private ActionForward getUser(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		ActionMessages errors = new ActionMessages();

		NhAppUser appUser = null;
		
		String loginName = null;
		
		PersistanceServiceInterface psi = null;
		PrintWriter out = null;
		
		try {
			
			psi = ServiceUtil.getDaoClient(null);
			out = response.getWriter();
			
			if (errors.isEmpty()) {

				// The search text is trimmed, uppercased and wrapped in wildcards, e.g. "adm"
				// becomes "%ADM%". A missing "q" parameter throws here and ends in the
				// general-error branch.
				loginName = request.getParameter("q").trim();

				if (Util.isNullOrEmpty(loginName)) {
					errors.add("error.appUser", new ActionMessage("error.appUser.idSearch"));
				}

				try {
					
					log.debug("loginName:: "+loginName);
					
					NameValue[] filterArray = new NameValue[1];
					NameValue filter = new NameValue();
					filter.setName("loginName");
					filter.setValue("%"+loginName.toUpperCase()+"%");
					filterArray[0] = filter;
					
					// The loop below reads items from 0 up to `getTotal`, so it expects this call,
					// made with start 0 and count 0, to return every match.
					id.co.zenlabex.service.List hAppUserList = psi.query("hibernate-mwapp.cfg.xml",
							"FROM NhAppUser u WHERE u.loginName LIKE :loginName ORDER BY u.loginName ASC",
							filterArray,
							0,
							0);

					// add to list
					List<NhAppUser> appUserList = new ArrayList<NhAppUser>();
					for (int i = 0; i < hAppUserList.getTotal(); i++) {
						appUserList.add((NhAppUser) hAppUserList.getItems(i));
					}
					
					if(appUserList.size() > 0){
						out.println(JsonHelper.toJsonString(appUserList));
					}
					
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}

				if (appUser == null) {
					errors.add("error.appUser", new ActionMessage("error.appUser.notExist"));
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));

		}

		if (!errors.isEmpty()) {
			
			log.debug("!errors.isEmpty()");
			saveErrors(request, errors);

			request.getSession().setAttribute("appUser", appUser);

		} else {

			if (log.isDebugEnabled()) {
				log.debug(BeanUtil.dumpBean(appUser));
			}

			setupPage(request, form, appUser, errors);
		}

		return mapping.findForward("edit");
		
	}
	
	/**
	 * Finds one user by exact login name for editing. The "idSearch" parameter is trimmed and
	 * uppercased, and the result is stored in the session attribute "appUser", which `doEdit` and
	 * the edit page read. On success, the page lists are filled and the biller text is set to
	 * "code - name".
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionMessages errors = new ActionMessages();

		NhAppUser appUser = null;
		
		String id = null;

		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);

		try {

			if (errors.isEmpty()) {

				// A missing "idSearch" parameter throws here; the outer catch turns that into a
				// general error.
				id = request.getParameter("idSearch").trim()
						.toUpperCase();

				if (Util.isNullOrEmpty(id)) {
					errors.add("error.appUser", new ActionMessage(
							"error.appUser.idSearch"));
				}

				try {
					
					log.info("app user id::"+id);
					
					String appUser_filterStr = "id=" + id.toUpperCase() + ";$INCLUDE=roles/*,accountNumbers/*";

					appUser = (NhAppUser) psi.queryUnique("hibernate-mwapp.cfg.xml",
							"FROM NhAppUser u WHERE u.loginName = :id",
							appUser_filterStr);
					
					log.info("APP USER OBJ:: "+BeanUtil.dumpBean(appUser));
					
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}

				// When no user matches, a not-exist message is added and the session user becomes
				// null, so the edit page shows no stale user.
				if (appUser == null) {
					errors.add("error.appUser", new ActionMessage("error.appUser.notExist"));
				}
				
				request.getSession().setAttribute("appUser", appUser);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));

		}

		if (!errors.isEmpty()) {
			
			log.debug("!errors.isEmpty()");
			saveErrors(request, errors);

			request.getSession().setAttribute("appUser", appUser);

		} else {

			if (log.isDebugEnabled()) {
				log.debug(BeanUtil.dumpBean(appUser));
			}

			setupPage(request, form, appUser, errors);
			
			// `setupPage` has just put the user's biller into the request; its code and name
			// become the text of the biller field.
			NhBiller biller = (NhBiller)request.getAttribute("biller");
			if(biller != null){
				request.setAttribute("biller_name", biller.getCode() +" - "+ biller.getName());
			}
		}

		return mapping.findForward("edit");
	}

	
	/**
	 * Saves changes to an existing user. The stored record is reloaded with its accounts, and a
	 * deep copy is taken as the "before" state. The form is applied and validated, the user is
	 * saved and the change is logged, and the browser is redirected to a cleared list. On errors
	 * the edit page is shown again with the entered values.
	 */
	public ActionForward doEditOk(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		NhAppUser appUser = null;
		String filterStr = null;
		
		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			// The user is found by the posted "loginName", and `loadParameter` later writes the
			// same trimmed value back, so the login name itself does not change here.
			String loginName = request.getParameter("loginName").trim();
			String filter = "$INCLUDE=accountNumbers/*";
			appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", loginName,filter);

			// If the login name matches nothing, the browser goes back to the edit search page
			// without any message.
			if (appUser == null) {

				response.sendRedirect("appUser.do?action=edit");
				return null;

			}

			// The copy is taken before `loadParameter` changes the entity, so it keeps the stored
			// values. The activity log uses it as the old state, and the password is restored from
			// it.
			NhAppUser appUserOld = (NhAppUser) CopyObject.deepCopy(appUser);
			
			loadParameter(request, form, appUser, errors);

			// Here the validator is built directly and given the DAO client, rather than fetched
			// from the Spring context as in `doCreateOk`.
			AppUserValidation appUserValidation = new AppUserValidation();
			appUserValidation.setPsi(psi);
			
			ActionMessages _errorsValidation = appUserValidation.validateEdit(appUser);
			errors.add(_errorsValidation);

			if (errors.isEmpty()) {
				
				appUser.setFirstName(appUser.getFirstName().toUpperCase());
				appUser.setLastName(appUser.getLastName().toUpperCase());
				
				appUser.setModifiedDate(Calendar.getInstance());
				
				// Audit fields come from the session's "login.user". The password is then copied
				// back from the snapshot, so any password field the edit form sent through
				// `loadParameter` is discarded.
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				appUser.setModifiedBy(callerPrincipal);
			
				// keep the stored password
				appUser.setPassword(appUserOld.getPassword());
				
				// When the user has an account collection, it is saved along with the roles;
				// otherwise only the roles are included.
				if(appUser.getAccountNumbers() != null){
					filterStr = "$INCLUDE=roles/*,accountNumbers/*";
				}else{
					filterStr = "$INCLUDE=roles/*";
				}
				
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, filterStr);

				request.setAttribute("appUser", appUser);

				if (log.isDebugEnabled()) {
					log.debug(BeanUtil.dumpBean(appUser));
				}

				// Records the change with both the old snapshot and the updated user, under the
				// request URL plus "?action=edit_ok".
				Util.activityLogging(request,
						getServlet().getServletContext(), "",
						request.getRequestURL().toString() + "?action="
								+ "edit_ok", "", "", "EPAYMENT",
						appUserOld,
						appUser);

				response.sendRedirect("appUser.do?action=list&clear=true");

				return null;

			} 

		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
		}

		System.out.println("********************** Debug 5");
		// Reached only when validation or loading failed. The edit page is rendered again from the
		// entity holding the submitted values, with the biller text echoed back.
		if (!errors.isEmpty()) {
			
			log.info(BeanUtil.dumpBean(appUser));
			
			saveErrors(request, errors);
			
			setupPage(request, form, appUser, errors);

			String billerName = request.getParameter("biller_name");
			if(billerName == null) {
				request.setAttribute("biller_name","");
			}else {
				request.setAttribute("biller_name", billerName.trim());
			}
			request.setAttribute("appUser", appUser);

			
			// FORWARD
			forward = mapping.findForward("edit");

		}

		return forward;
	}

	/**
	 * Sets a user's status from the "status" parameter, which defaults to ACTIVE when empty.
	 * Setting ACTIVE also resets the password to the default and clears the login counters. The
	 * change is saved, logged against a deep copy of the old record, and followed by a redirect to
	 * the list; on failure the detail page is shown with the messages.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String filterStr;
			
			filterStr = "$INCLUDE=roles/*";
			// Loads the user, including roles, named by the "loginName" parameter. The copy made
			// next holds the state before the change, for the activity log.
			NhAppUser appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser",
						request.getParameter("loginName"),filterStr);
			NhAppUser appUserOld = (NhAppUser) CopyObject.deepCopy(appUser);
			
			String status = request.getParameter("status");
			if (Util.isNullOrEmpty(status)) {
				status = "ACTIVE";
			}
			
			if (errors.isEmpty()) {
				
				appUser.setStatus(status);
				appUser.setModifiedDate(Calendar.getInstance());
				
				String callerPrincipal = (String) request.getSession().getAttribute("login.user");
				appUser.setModifiedBy(callerPrincipal);
				
				// on activation reset the password to the default
				if (appUser.getStatus().equals("ACTIVE")) {
					
					// Reactivating a user resets the password the same way creation does. For user
					// "BUDI" the stored value becomes the hash of "BUDI|" plus the decrypted
					// "default.password" setting, and first-login and retry counters go back to 0.
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "default.password",null);
					String defaultPassword = appSetting.getSettingValue();
					
					log.info("default password loaded");
					
					//decode the defaultPassword
					EncryptHelper encryptHelper = new EncryptHelper();
					defaultPassword = encryptHelper.decrypt(defaultPassword);
					appUser.setPassword(defaultPassword);
					
					//save dengan password yg di-hash
					MD5 md5 = MD5.getInstance();
					appUser.setPassword(md5.hashData(appUser.getLoginName()
							+ "|"
							+ appUser.getPassword()));
					// first login & login retry di-set ke nol
					appUser.setFirstLogin(new Integer(0));
					appUser.setLoginRetry(new Integer(0));
				} 
				// Unlike the create and edit saves, this passes no include filter.
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser,null);
				
				// The redirect to the list has no clear flag, so the filters and sort saved in the
				// session still apply.
				Util.activityLogging(request, 
						getServlet().getServletContext(), "", 
						request.getRequestURL().toString()+"?action=update_status", "", "", "EPAYMENT", 
						appUserOld, 
						appUser);

				// REDIRECT
				response.sendRedirect("appUser.do?action=list");
			}

			
		} catch (Exception e) {

			log.error(e.getMessage(), e);
			
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));

		}
		
		if (!errors.isEmpty()) {
			
			saveErrors(request, errors);
			
			// `doDetail` reloads the user from the same "loginName" parameter to show the error on
			// the detail page.
			forward = doDetail(mapping, form, request, response);

		}

		return forward;
	}

	/**
	 * Resets a user's password to the decrypted "default.password" setting, hashed with the login
	 * name, and sets first-login and retry counters to 0. It saves, writes an activity log entry
	 * and redirects to the list. When no user matches, nothing is saved and neither a redirect nor
	 * a forward is produced.
	 */
	public ActionForward doResetPassword(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String filterStr;
			
			filterStr = "$INCLUDE=roles/*";
			NhAppUser appUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser",
						request.getParameter("loginName"),filterStr);
			NhAppUser appUserOld = (NhAppUser) CopyObject.deepCopy(appUser);

			
			//check supaya dia masih ada
			if (appUser != null) {
					
					// Same password derivation as in create: decrypt the stored setting, then
					// store the MD5 hash of loginName + "|" + password.
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "default.password",null);
					String defaultPassword = appSetting.getSettingValue();
					
					log.info("default password loaded");
					
					//decode the defaultPassword
					EncryptHelper encryptHelper = new EncryptHelper();
					defaultPassword = encryptHelper.decrypt(defaultPassword);
					appUser.setPassword(defaultPassword);
					
					//save dengan password yg di-hash
					MD5 md5 = MD5.getInstance();
					appUser.setPassword(md5.hashData(appUser.getLoginName()
							+ "|"
							+ appUser.getPassword()));
								
				// Zeroing both counters makes the account behave as at first creation.
				appUser.setFirstLogin(new Integer(0));
				appUser.setLoginRetry(new Integer(0));
				
				// Saved without an include filter, as in `doUpdateStatus`.
				psi.saveOnly("hibernate-mwapp.cfg.xml", appUser,null);
				
				Util.activityLogging(request, 
						getServlet().getServletContext(), "", 
						request.getRequestURL().toString()+"?action=reset_password", "", "", "EPAYMENT", 
						appUserOld, 
						appUser);


				//everything fine
				response.sendRedirect("appUser.do?action=list");
			}

		} catch (Exception e) {

			log.error(e.getMessage(), e);
			
			errors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));

		}
		
		if (!errors.isEmpty()) {
			
			saveErrors(request, errors);
			
			// On failure the detail page for the same login name is shown with the messages.
			forward = doDetail(mapping, form, request, response);

		}

		return forward;
	}
	
	/**
	 * Copies submitted fields onto the given user and records problems in `errors` instead of
	 * throwing. Fields are read in a fixed order. A required parameter that is missing (login
	 * name, first name, last name, biller or billerGroups) throws a `NullPointerException` on
	 * `trim`, which the outer catch turns into a general error. Fields after that point keep their
	 * previous values.
	 */
	public void loadParameter(HttpServletRequest request,
			ActionForm form,
			NhAppUser appUser,
			ActionMessages errors)
			throws Exception {
		
		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			String loginName = request.getParameter("loginName").trim();
			appUser.setLoginName(loginName);

			// The password is replaced only when a non-empty value is posted; otherwise the entity
			// keeps its current password.
			if (!Util.isNullOrEmpty(request.getParameter("password"))) {
				String password = request.getParameter("password").trim();
				appUser.setPassword(password);
			}
			
			String firstName = request.getParameter("firstName").trim();
			appUser.setFirstName(firstName);
			
			String lastName = request.getParameter("lastName").trim();
			appUser.setLastName(lastName);
			
			// The biller is chosen by its exact code, taken from the "biller" parameter.
			String billerCode = request.getParameter("biller").trim();
			log.info("BILLER CODE IS:: "+billerCode);
			
			//find by queryUnique
			NameValue[] filterArray = new NameValue[1];
			// If the biller query itself throws, the exception is swallowed and the user's biller
			// is not changed.
			NameValue filter = new NameValue();
			filter = new NameValue();
			filter.setName("code");
			filter.setValue(billerCode);
			filterArray[0] = filter;
			NhBiller biller;
			try {
				
				// When no biller has that code, a "biller not exists" message is added.
				biller = (NhBiller) psi.queryUnique("hibernate-mwapp.cfg.xml",
						"FROM NhBiller b WHERE b.code=:code",
						filterArray);
				
				if (biller == null) {
					errors.add("error.appUser", new ActionMessage("error.appUser.biller.notexists"));
					appUser.setBiller(null);
				}
				appUser.setBiller(biller);
			}catch(Exception e){
				// biller stays unchanged
			}
			
			// A non-numeric group id is ignored and the previous group kept. For example, "12"
			// sets group 12.
			String billerGroup = request.getParameter("billerGroups").trim();
			try {
				appUser.setBillerGroup(Long.parseLong(billerGroup));
			}catch(Exception e) {
				// biller group stays unchanged
			}

			
			
			// `getParameterValues` returns null when no role is selected; reading its length then
			// throws, and the catch adds the "roles empty" message.
			String[] _roles = request.getParameterValues("roleList");
			try{
				if(_roles.length>0){
					NhRole[] roles = new NhRole[_roles.length];
					
					for(int i=0; i<_roles.length; i++){
												
						// Each selected value is used as an `NhRole` id; an id that `queryById`
						// does not find leaves its slot in the array null.
						NhRole role = (NhRole)psi.queryById("hibernate-mwapp.cfg.xml", "NhRole", _roles[i],null);
						if(role != null){
							roles[i] = role;
						}
						
					}
						log.info("Got Selected roles " + roles.length);
						
						appUser.setRolesArr(roles);
						
						System.out.println("Roles.length [Arr] "+roles);
						System.out.println("Roles.length [Collection] "+"********************* ");
						// Prints the name of each role in the user's role collection to standard
						// output.
						Collection ro = appUser.getRoles();
						Iterator itrRo = ro.iterator();
						while(itrRo.hasNext()) {
							NhRole role = (NhRole)itrRo.next();
							System.out.println("Role ? "+role.getName());
						}
					
				}
				
			} catch(Exception e){
				errors.add("error.appUser", new ActionMessage("error.appUser.roles.empty"));				
			}
			
			
			// Each selected account number from "accountsRight" becomes a new `NhAppUserAccount`
			// with only `acctno` set. With none selected, the user gets an empty array rather than
			// keeping its old accounts.
			String[] accounts = request.getParameterValues("accountsRight");
			try {
				if(accounts != null && accounts.length>0){
					NhAppUserAccount[] accountNumbers = new NhAppUserAccount[accounts.length];

					log.info("LENGTH:: "+accounts.length);
					for(int i=0; i<accounts.length; i++){
						NhAppUserAccount account = new NhAppUserAccount();
						log.info("accounts:: "+accounts[i]);
						account.setAcctno(accounts[i]);
						accountNumbers[i] = account;
					}
					
					log.info("Got Selected "+ accountNumbers.length);
					
					log.info("ACCOUNT NUMBERS:: "+BeanUtil.dumpBean(accountNumbers));
					
					appUser.setAccountNumbersArr(accountNumbers);
					
				}else{
					appUser.setAccountNumbersArr(new NhAppUserAccount[(0)]);
				}
			}catch(Exception e) {
				// Failures here are rethrown so the outer catch records them as a general error.
				throw new RuntimeException(e.getMessage());
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		}
	}

	/**
	 * Prepares the lists a create or edit page needs: active roles, the user's assigned accounts,
	 * the biller, and the biller-group options. When the user has accounts, it also queries the
	 * external account database and publishes the biller's accounts that are not yet assigned.
	 * Failures become general errors. The result set, statement and connection are closed in the
	 * finally block whether or not the query ran.
	 */
	public void setupPage(HttpServletRequest request,
						  ActionForm form,
						  NhAppUser appUser,
						  ActionMessages errors)
			throws Exception {

		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg = null;
		Connection conn = null;

		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			// Loads every role whose status is 'ACTIVE', and the loop below copies items up to
			// `getTotal` into a list for the "roleList" attribute.
			id.co.zenlabex.service.List roleList = psi.query("hibernate-mwapp.cfg.xml",
					"FROM NhRole role WHERE role.status = 'ACTIVE'",
					null,
					0,
					0);

			// add to list
			List<NhRole> roles = new ArrayList<NhRole>();
			for (int i = 0; i < roleList.getTotal(); i++) {
				roles.add((NhRole) roleList.getItems(i));
			}

			// put to attribute
			request.setAttribute("roleList", roles);
			
			NhAppUserAccount[] accounts = null;
			// "accountList" is set only when the user has an account collection; the same array is
			// later used to filter the available accounts.
			if(appUser.getAccountNumbers() != null){
				//acount right
				accounts = (NhAppUserAccount[])appUser.getAccountNumbersArr();
				request.setAttribute("accountList", accounts);
				
			}
			
			// When the user has no biller, an empty `NhBiller` is put in the request instead, and
			// its code is what the biller-group lookup below receives.
			NhBiller biller = new NhBiller();
			if(appUser.getBiller() != null && !appUser.getBiller().equals("")) {
				biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", NhBiller.class.getSimpleName(), appUser.getBiller().getCode(), null);
			}
			
			//get billerGroups
			log.info("setupage biller "+BeanUtil.dumpBean(biller));
			request.setAttribute("biller", biller);
			List<NhBillerGroup> billerGroupList = new ArrayList<NhBillerGroup>();
			
			// The option list always begins with an "All" entry whose id is
			// `Constant.BILLER_GROUP_ALL`. The groups `BillerGroupUtil` returns for the biller
			// code follow in order, each built from the map's "id" and "longName".
			NhBillerGroup bg = new NhBillerGroup();
			bg.setId(Constant.BILLER_GROUP_ALL);
			bg.setName("All");
			billerGroupList.add(bg);
			List<Map<String,Object>> billerGroup  = BillerGroupUtil.getBillerGroupList(psi, biller.getCode());
			
			for (Map<String,Object> map : billerGroup) {
				bg = new NhBillerGroup();
				bg.setId((Long)map.get("id"));
				bg.setName((String)map.get("longName"));
				billerGroupList.add(bg);
			}
			
			request.setAttribute("billerGroupList", billerGroupList);
			
			
			// The account-database lookup runs only for users that have an account collection.
			if(appUser.getAccountNumbers() != null){
				
				log.info("before connect");
				// The returned connection is kept in `xconn` and closed in finally; `conn` itself
				// stays null in this method.
				xconn = initialAS400Connection(conn,psi);
				log.info("after connect");
				String as400Schema = "";
				// The schema fragment defaults to "". If the setting lookup fails, an error is
				// recorded but the query still runs with the empty fragment.
				try {
					AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA",null);
					if(appSetting != null)
						as400Schema = appSetting.getSettingValue();
					
				} catch (Exception e) {
					log.error(e.getMessage(),e);
					errors.add("error.general", new ActionMessage("error.general",	e.getMessage()));
				}
				long ts = System.currentTimeMillis();

				log.info("start query as400" );
				
				// The schema setting is spliced into both library names, so a value of "X" gives
				// "BWXDAT.UNACCT" joined to "RBXDAT.DDMAST". Only the biller code is bound as a
				// parameter.
				String sql = "SELECT ACCTNO FROM BW"+as400Schema+"DAT."+ "UNACCT unacct JOIN RB"+as400Schema+"DAT."+"DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# AND UNCODE = ? ORDER BY ACCTNO ASC";
				log.info("sql :: "+sql);
				PreparedStatement pstmt = xconn.prepareStatement(sql);
				stmtg = pstmt;
				pstmt.setString(1, biller.getCode());
				rsg = pstmt.executeQuery();
				
				log.info("finish query as400 :: "
						+ (System.currentTimeMillis() - ts));

				//set dari select As400 ke list
				List accountNumberList = new LinkedList();
				// Each row becomes a map with the single key "acctno", holding the trimmed account
				// number.
				while(rsg.next()){
					Map map = new HashMap();
					String acctno = rsg.getString(1).trim();
					
					map.put("acctno", acctno);
										
					accountNumberList.add(map);
					
				}
				
				// The full biller account list is published only when the request carries no
				// "accountsRight" value.
				String accountRight = request.getParameter("accountsRight");
				log.info("ACCOUNT NUMBER RIGHT::"+accountRight);
				if(Util.isNullOrEmpty(accountRight)){
					request.setAttribute("accountNumberList", accountNumberList);
				}
				
				// Computes the biller's accounts not yet assigned to the user. For biller accounts
				// [A, B, C] and user accounts [B], "accountsList" becomes [A, C].
				if(accounts != null){

					// accounts of the biller that are not yet assigned to the user
					List<Map> accountsList = new LinkedList<Map>();
					String acc = null;
					for (int i = 0; i < accountNumberList.size(); i++) {
						Map accountNumber = (Map) accountNumberList.get(i);
						boolean isFound = false;

						log.info((i+1) + ". appUser.account :: " + accountNumber.get("acctno").toString());

						for (int j = 0; j < accounts.length; j++) {
							if(Util.isNullOrEmpty(acc)){
								acc = accountNumber.get("acctno").toString();
							}
							NhAppUserAccount accountNumber2 = (NhAppUserAccount) accounts[j];
							// The match checks the one-entry map's values, so it compares the
							// biller account number with the user account's `acctno` for exact
							// equality.
							if (accountNumber.containsValue(accountNumber2.getAcctno())) {
								isFound = true;
								break;
							}
						}
						
						if(!isFound){
							Map map = new HashMap();
							map.put("acctno", accountNumber.get("acctno").toString());
							accountsList.add(map);
						}
					}
					
					log.info("accounts list:: "+BeanUtil.dumpBean(accountsList));
					request.setAttribute("accountsList", accountsList);
				}
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general",
					e.getMessage()));
		} finally {
			// Each resource is closed in its own try, so a failure while closing one is logged and
			// the others are still closed.
			if (rsg != null) {
				try {
					rsg.close();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			if (stmtg != null) {
				try {
					stmtg.close();
					stmtg = null;
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			if (xconn != null) {
				try {
					xconn.close();
					xconn = null;
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			
		}

	}
	
	//ajax	
	public void getBillers(ActionMapping mapping,
							 ActionForm form,
							 HttpServletRequest request,
							 HttpServletResponse response) throws Exception{

		// Ajax lookup for the biller picker. The "q" text is matched as a substring of the biller
		// name or code, and matches are written as JSON pairs of code and name, ordered by name.
		// No matches produce an empty body. Errors are only logged, and the writer is always
		// closed.
		log.info("get biller invoked");
		
		PrintWriter out = response.getWriter();
		
		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String name = request.getParameter("q").trim();
			
			log.info("search criteria "+name);

			//find by code or name
			NameValue[] filterArray = new NameValue[2];
			
			// The search text is not uppercased, so "abc" becomes "%abc%" for both the name and
			// code comparisons.
			NameValue filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + name + "%");
			filterArray[0] = filter;
			
			NameValue filterCode = new NameValue();
			filterCode.setName("code");
			filterCode.setValue("%" + name + "%");
			filterArray[1] = filterCode;

			// Passes start 0 and count 0; the loop then reads items up to `getTotal`.
			id.co.zenlabex.service.List billerList = psi.query("hibernate-mwapp.cfg.xml",
					"FROM NhBiller b WHERE b.name LIKE :name OR b.code LIKE :code ORDER BY b.name ASC",
					filterArray, 0, 0);

			List<JsonMap> dataList = new ArrayList<JsonMap>();
			if (billerList.getTotal() > 0) {
				for (int i = 0; i < billerList.getTotal(); i++) {
					NhBiller biller = (NhBiller) billerList.getItems(i);
					dataList.add(new JsonMap(biller.getCode(),biller.getName()));
				}
				out.println(JsonHelper.toJsonString(dataList));
			}else {
				log.info("biller data is empty");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			out.close();
		}
	}
	
	/**
	 * Ajax lookup of biller groups for the "biller" code. The JSON list always starts with the
	 * pair "0" / "All", followed by one pair per group: the id as a string and the long name.
	 * Errors are only logged, and the writer is closed in finally.
	 */
	public void getBillerGroups(ActionMapping mapping,
			 ActionForm form,
			 HttpServletRequest request,
			 HttpServletResponse response) throws Exception{

		log.info("get biller groups invoked");
	
		PrintWriter out = response.getWriter();
		
		try {
			
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			String biller = request.getParameter("biller").trim();
			
			List<JsonMap> dataList = new ArrayList<JsonMap>();
			List<Map<String,Object>> billerGroup = BillerGroupUtil.getBillerGroupList(psi,biller);

			// The "All" entry uses id "0", the same value `doDetail` treats as all groups.
			dataList.add(new JsonMap("0","All"));
			for (Map<String,Object> map : billerGroup) {
				log.info(BeanUtil.dumpBean(map));
				// The group id is read as a `Long` and sent as text, e.g. 12 becomes "12".
				String name = ((Long)map.get("id")).toString();
				String value = (String)map.get("longName");
				dataList.add(new JsonMap(name,value));
			}
			
			if (dataList.size() > 0) {
				out.println(JsonHelper.toJsonString(dataList));
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			out.close();
		}
	}
	
	//ajax	
	private void getAccounts(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Ajax lookup of a biller's accounts from the external account database, for the code in
		// "billerAccount". Rows are written as a JSON list of account number and short name,
		// ordered by account number. Errors are only logged; the finally block closes the result
		// set, statement, connection and writer, each in its own try.
		log.info("get accounts invoked");
		
		PrintWriter out = response.getWriter();
		
		Connection xconn = null;
		Statement stmtg = null;
		ResultSet rsg = null;
		Connection conn = null;

		try {
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(null);
			
			log.info("before connect");
			// Opens the connection through `initialAS400Connection`, which throws a
			// `RuntimeException` when the datasource cannot be reached; that exception is logged
			// below and nothing is written.
			xconn = initialAS400Connection(conn,psi);
			log.info("after connect");
			
			String as400Schema = "";
			// A failed setting lookup is only logged, and the query runs with an empty schema
			// fragment.
			try {
				AppSetting appSetting = (AppSetting)psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "EPAYMENT_AS400_SCHEMA",null);
				if(appSetting != null)
					as400Schema = appSetting.getSettingValue();
				
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
			
			// A missing "billerAccount" parameter throws here; the result is logged only and the
			// response body stays empty.
			String biller = request.getParameter("billerAccount").trim();
			
			log.info("BILLER:: "+biller);
			
			long ts = System.currentTimeMillis();

			log.info("start query as400" );
			
			// Same join as in `setupPage`, but it also selects the short name column; the biller
			// code is bound as the only parameter.
			String sql = "SELECT ACCTNO, SNAME FROM BW"+as400Schema+"DAT."+ "UNACCT unacct JOIN RB"+as400Schema+"DAT."+"DDMAST ddmast ON ddmast.ACCTNO = unacct.UNACC# AND UNCODE = ? ORDER BY ACCTNO ASC";
			log.info("sql :: "+sql);
			PreparedStatement pstmt = xconn.prepareStatement(sql);
			stmtg = pstmt;
			pstmt.setString(1, biller);
			rsg = pstmt.executeQuery();
			
			log.info("finish query as400 :: "
					+ (System.currentTimeMillis() - ts));
			
			List<JsonMap> dataList = new ArrayList<JsonMap>();
			// Declared outside the loop, so a null column in a row leaves that variable holding
			// the value from the previous row.
			String name = null;
			String value = null;
			if (rsg != null) {
				while (rsg.next()) {
					if (rsg.getString(1) != null) {
						name = rsg.getString(1).trim();	
					}
					
					if(rsg.getString(2) != null) {
						value = rsg.getString(2).trim();
					}
				
					log.info("NAME:: "+name);
					dataList.add(new JsonMap(name, value));
				}
				
				log.info("SIZE:: "+dataList.size());
				
				out.println(JsonHelper.toJsonString(dataList));
			}		
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			if(rsg!=null){
				try{
					rsg.close();
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			}
			if(stmtg!= null){
				try{
					stmtg.close();
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			}
			if(xconn!= null){
				try{
					xconn.close();
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			}
			if(conn != null){
				try{
					conn.close();
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			}
			
			if(out != null){
				try{
					out.close();
				}catch(Exception e){
					log.error(e.getMessage(),e);
				}
			}
		}
	}

	
	/**
	 * Opens a new JDBC connection from the JNDI datasource "jdbc/as400/btn_ds", creating a new
	 * `InitialContext` on each call. The caller owns the returned connection and must close it.
	 * The `conn` parameter is only reassigned locally, so the caller's variable is unchanged.
	 */
	private Connection initialAS400Connection(Connection conn,PersistanceServiceInterface psi){

		try{

			
			System.out.println("connecting as400");
			InitialContext ctx = new InitialContext();
			DataSource ds = (DataSource)ctx.lookup("jdbc/as400/btn_ds");
			conn = ds.getConnection();
			
			log.info("connected");
			
			return conn;
			
		}catch(Exception e){
			// Lookup or connection failures are logged and rethrown unchecked with the original
			// cause, so callers land in their own catch blocks.
			log.error(e.getMessage(),e);
			throw new RuntimeException(e.getMessage(),e);
		}
	}
}
