/*
 * Runs a Struts admin screen that maps a device, within a teller group, to a teller, and stores
 * each mapping as a DevTellerMap row through the persistence service for
 * hibernate-mwconfig.cfg.xml. execute checks the session login and then picks a handler from the
 * "action" parameter. Each page handler fills request attributes and returns a named forward, or
 * writes a redirect and returns null. List filters and the paging offset are kept in session
 * attributes so they carry over between requests. The create and edit flows share loadParameter
 * for validation and setDevTellerMapPageList for the group choices. The two teller endpoints write
 * plain text or JSON straight to the response, and they share a cached teller array and its group
 * on the action instance, guarded by synchronizing on this.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.json.TellerJsonMap;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.service.as400.Teller;
import id.co.zenlabex.service.config.DevTellerMap;
import id.co.zenlabex.service.mwapp.Attribute;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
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
 * Struts 1 reuses one Action instance for every request to its mapping, so the two instance fields
 * below are shared by all users of this screen.
 */
public class DevTellerMapAction extends Action {
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Tellers last fetched from the AS400 service for the group in the next field. doLoadTeller
	 * reuses them while the requested group matches, doReloadTeller always refreshes them, and
	 * either endpoint sets them to null when a request arrives with an empty group.
	 */
	Teller[] tellerArray = null;
	/**
	 * Group name that tellerArray was loaded for. doLoadTeller compares it case-insensitively with
	 * the requested group to decide whether the cache can be reused.
	 */
	String group = null;
	
	public DevTellerMapAction() {
	}
	
	/**
	 * Dispatches on the "action" request parameter, compared case-insensitively. A missing or
	 * unknown value falls through to doList. A null return means the response has already been
	 * written or redirected, so Struts performs no forward.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");
		
		response.setHeader("Pragma", "no-cache");
		
		// "login.user" is the session attribute that holds the logged-in user's name. When it is
		// absent the browser is sent to the login page, and returning null stops Struts from also
		// forwarding.
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		
		// Any page rendered later can rely on "user.themes" being set, because an empty value is
		// replaced with "default" and saved back to the session.
		String themes = (String)request.getSession().getAttribute("user.themes");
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
		} else if ("loadTeller".equalsIgnoreCase(action)) {
			// forward stays null for both teller endpoints because they write the response body
			// themselves.
			doLoadTeller(mapping, form, request, response);
		} else if ("reloadTeller".equalsIgnoreCase(action)) {
			doReloadTeller(mapping, form, request, response);
		} else {
			// defaultnya ke view
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Removes five of the saved list filters and the saved paging offset, so the next doList
	 * starts on the first page with those filters empty.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("devTellerMap_group_filter");
		request.getSession().removeAttribute("devTellerMap_tellerId_filter");
		request.getSession().removeAttribute("devTellerMap_deviceId_filter");
		request.getSession().removeAttribute("devTellerMap_deviceName_filter");
		request.getSession().removeAttribute("devTellerMap_ctrlUnitId_filter");
		request.getSession().removeAttribute("start");
	}
	
	/**
	 * Builds one filtered, sorted page of mappings. The query starts as "FROM DevTellerMap
	 * devTellerMap WHERE 1=1" so that every active filter can be appended as " AND ..." with a
	 * matching named parameter in filterList. The clause order and the NameValue order must stay
	 * paired by name.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// clear filter jika parameter clear ada
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		
		String devTellerMap_fieldOrder = request.getParameter("devTellerMap_fieldOrder");
		String devTellerMap_orderType = request.getParameter("devTellerMap_orderType");
		
		String param_devTellerMap_group_filter = request.getParameter("devTellerMap_group_filter");
		String param_devTellerMap_deviceId_filter = request.getParameter("devTellerMap_deviceId_filter");
		String param_devTellerMap_deviceName_filter = request.getParameter("devTellerMap_deviceName_filter");
		String param_devTellerMap_terminalId_filter = request.getParameter("devTellerMap_terminalId_filter");
		String param_devTellerMap_terminalIp_filter = request.getParameter("devTellerMap_terminalIp_filter");
		String param_devTellerMap_tellerId_filter = request.getParameter("devTellerMap_tellerId_filter");
		String param_devTellerMap_ctrlUnitId_filter = request.getParameter("devTellerMap_ctrlUnitId_filter");
		
		// A parameter that is absent (null) falls back to the value saved in the session. A
		// parameter sent as an empty string is not null, so it replaces the saved value and
		// switches that filter off.
		if (param_devTellerMap_group_filter == null)
			param_devTellerMap_group_filter = (String)request.getSession().getAttribute("devTellerMap_group_filter");
		
		if (param_devTellerMap_deviceId_filter == null)
			param_devTellerMap_deviceId_filter = (String)request.getSession().getAttribute("devTellerMap_deviceId_filter");
		
		if (param_devTellerMap_deviceName_filter == null)
			param_devTellerMap_deviceName_filter = (String)request.getSession().getAttribute("devTellerMap_deviceName_filter");
		
		if (param_devTellerMap_terminalId_filter == null)
			param_devTellerMap_terminalId_filter = (String)request.getSession().getAttribute("devTellerMap_terminalId_filter");
		
		if (param_devTellerMap_terminalIp_filter == null)
			param_devTellerMap_terminalIp_filter = (String)request.getSession().getAttribute("devTellerMap_terminalIp_filter");
		
		if (param_devTellerMap_tellerId_filter == null)
			param_devTellerMap_tellerId_filter = (String)request.getSession().getAttribute("devTellerMap_tellerId_filter");
		
		if (param_devTellerMap_ctrlUnitId_filter == null)
			param_devTellerMap_ctrlUnitId_filter = (String)request.getSession().getAttribute("devTellerMap_ctrlUnitId_filter");
		
		// Saved for the view. Unlike the filters, the order is never read back from the session
		// here, and a missing parameter is stored as an empty string.
		request.getSession().setAttribute("devTellerMap_fieldOrder", (devTellerMap_fieldOrder == null ? "" : devTellerMap_fieldOrder));
		request.getSession().setAttribute("devTellerMap_orderType", (devTellerMap_orderType == null ? "" : devTellerMap_orderType));
		
		StringBuffer devTellerMap_filterSb = new StringBuffer();
		
		List<NameValue> filterList = new LinkedList<NameValue>();
		
		NameValue filter = null;
		
		// Group is matched exactly against the trimmed input. The other filters below use LIKE
		// with the input wrapped in '%', which makes them substring matches.
		if (!Util.isNullOrEmpty(param_devTellerMap_group_filter) && param_devTellerMap_group_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("group");
			filter.setValue(param_devTellerMap_group_filter.trim());
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.group = :group ");
		}
		// Saved even when null, so the value chosen above, whether from the request or from the
		// session, is what the next request falls back to.
		request.getSession().setAttribute("devTellerMap_group_filter", param_devTellerMap_group_filter);
		
		if (!Util.isNullOrEmpty(param_devTellerMap_deviceId_filter) && param_devTellerMap_deviceId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("deviceId");
			// For example, an input of " AB1 " becomes "%AB1%", which matches any deviceId
			// containing "AB1".
			filter.setValue("%" + param_devTellerMap_deviceId_filter.trim() + "%");
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.deviceId like :deviceId ");
		}
		request.getSession().setAttribute("devTellerMap_deviceId_filter", param_devTellerMap_deviceId_filter);
		
		if (!Util.isNullOrEmpty(param_devTellerMap_deviceName_filter) && param_devTellerMap_deviceName_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("deviceName");
			filter.setValue("%" + param_devTellerMap_deviceName_filter.trim() + "%");
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.deviceName like :deviceName ");
		}
		request.getSession().setAttribute("devTellerMap_deviceName_filter", param_devTellerMap_deviceName_filter);
		
		if (!Util.isNullOrEmpty(param_devTellerMap_terminalId_filter) && param_devTellerMap_terminalId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("terminalId");
			filter.setValue("%" + param_devTellerMap_terminalId_filter.trim() + "%");
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.terminalId like :terminalId ");
		}
		request.getSession().setAttribute("devTellerMap_terminalId_filter", param_devTellerMap_terminalId_filter);
		
		if (!Util.isNullOrEmpty(param_devTellerMap_terminalIp_filter) && param_devTellerMap_terminalIp_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("terminalIp");
			filter.setValue("%" + param_devTellerMap_terminalIp_filter.trim() + "%");
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.terminalIp like :terminalIp ");
		}
		request.getSession().setAttribute("devTellerMap_terminalIp_filter", param_devTellerMap_terminalIp_filter);
		
		if (!Util.isNullOrEmpty(param_devTellerMap_tellerId_filter) && param_devTellerMap_tellerId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("tellerId");
			filter.setValue("%" + param_devTellerMap_tellerId_filter.trim() + "%");
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.tellerId like :tellerId ");
		}
		request.getSession().setAttribute("devTellerMap_tellerId_filter", param_devTellerMap_tellerId_filter);
		
		if (!Util.isNullOrEmpty(param_devTellerMap_ctrlUnitId_filter) && param_devTellerMap_ctrlUnitId_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("ctrlUnitId");
			filter.setValue("%" + param_devTellerMap_ctrlUnitId_filter.trim() + "%");
			
			filterList.add(filter);
			devTellerMap_filterSb.append(" AND devTellerMap.ctrlUnitId like :ctrlUnitId ");
		}
		request.getSession().setAttribute("devTellerMap_ctrlUnitId_filter", param_devTellerMap_ctrlUnitId_filter);
		
		ActionForward forward = null;
		String order = null;
		
		// order parts go straight into the query, so only plain field names and asc/desc are accepted
		if (devTellerMap_fieldOrder != null && devTellerMap_orderType != null
				&& devTellerMap_fieldOrder.matches("[A-Za-z0-9_.]+")
				&& devTellerMap_orderType.matches("(?i)(asc|desc)?")) {
			// With fieldOrder "deviceId" and orderType "desc" this gives "deviceId desc". An empty
			// fieldOrder leaves order null, so the query gets no ORDER BY.
			order = devTellerMap_fieldOrder + " " + devTellerMap_orderType;
		}
		
		// count is the fixed page size of 20 rows, and start is the zero-based offset of the first
		// row on the page.
		int start = 0;
		int count = 20;
		
		try {
			
			// The offset comes from the "start" parameter and falls back to the session value. If
			// parsing throws, for example on "abc", the exception is swallowed before the session
			// is updated, so start stays 0 and the old saved offset is kept.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String)request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr == null ? "0" : startStr));
			} catch (Exception e) {
			}
			
			// The persistence call takes the filters as an array, so the list is copied in the
			// same order the clauses were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue)filterList.get(i);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// Fetches at most count rows beginning at row start. getTotal on the result is the
			// full number of matching rows, which the pager needs to build its page links.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM DevTellerMap devTellerMap WHERE 1=1 " + devTellerMap_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);
			Object[] items = list.getItems();
			// Both paging strings are derived only from the current offset and the total. For
			// example, start 40 with a total of 95 is the third page of 20.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("devTellerMapList", items);
			request.setAttribute("devTellerMap_start", new Integer(start));
			// A ready-made script string that puts the cursor in the group filter field of the
			// form named devTellerMap.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.devTellerMap.devTellerMap_group_filter.focus();</script>");
			
			// Also gives the list view the group choices for its filter.
			setDevTellerMapPageList(request, psiConfig);
			forward = mapping.findForward("list");
			return forward;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
	}
	
	/**
	 * Loads one mapping by its numeric "id" parameter for the detail view. A missing or
	 * non-numeric id, or a failing lookup, becomes an error.general message, and the list is shown
	 * instead with that message.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String id = null;
		
		try {
			
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
				id = request.getParameter("id");
				// Long.parseLong throws on a null or non-numeric id, and the inner catch turns
				// that into an error.
				DevTellerMap devTellerMap = (DevTellerMap)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "DevTellerMap", Long.parseLong(id), null);
				request.setAttribute("devTellerMap", devTellerMap);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			
		} catch (Throwable e) {
			throw e;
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
	 * Prepares the edit page. It reuses a devTellerMap that an earlier handler left in the
	 * request; otherwise it starts a blank one seeded from the "group" and "deviceId" parameters.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			DevTellerMap devTellerMap = (DevTellerMap)request.getAttribute("devTellerMap");
			if (devTellerMap == null) {
				devTellerMap = new DevTellerMap();
				devTellerMap.setGroup(request.getParameter("group"));
				devTellerMap.setDeviceId(request.getParameter("deviceId"));
				request.setAttribute("devTellerMap", devTellerMap);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			setDevTellerMapPageList(request, psiConfig);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else {
			// Focus is chosen in order: an itemFocus parameter, reduced to name characters by
			// focusName; then an itemFocus request attribute, used as it stands; otherwise the
			// group_search field. The same three-step choice repeats in the handlers below with
			// different default fields.
			if (request.getParameter("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ focusName(request.getParameter("itemFocus")) 
						+ ".focus();</script>"
				);
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ (String)request.getAttribute("itemFocus") 
						+ ".focus();</script>"
				);
			} else {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group_search.focus();</script>"
				);
			}
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	/**
	 * First step of editing: finds an existing mapping by group and deviceId. Both values are
	 * required, and each missing one adds its own message. When found, the handler also looks up
	 * the teller in the AS400 service so the form can show the teller's label. Every path ends on
	 * the "edit" forward.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		
		// Starts from a request-scoped object so that the search values can be set on it before
		// the lookup replaces it.
		DevTellerMap devTellerMap = (DevTellerMap)request.getAttribute("devTellerMap");
		if (devTellerMap == null) {
			devTellerMap = new DevTellerMap();
			request.setAttribute("devTellerMap", devTellerMap);
		}
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		String group = request.getParameter("group_search");
		String deviceId = request.getParameter("deviceId_search");
		
		try {
			if (Util.isNullOrEmpty(group)) {
				errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.group"));
			} else {
				devTellerMap.setGroup(group);
			}
			
			if (Util.isNullOrEmpty(deviceId)) {
				errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.deviceId"));
			} else {
				devTellerMap.setDeviceId(deviceId);
			}
			
			if (errors.isEmpty()) {
				// Filter string passed to queryUnique, with the deviceId value wrapped in double
				// quotes and the group value left bare.
				String devTellerMap_filterStr = "group=" + group + ";deviceId=\"" + deviceId + "\"";
				devTellerMap = (DevTellerMap)psiConfig.queryUnique(
						"hibernate-mwconfig.cfg.xml", 
						"FROM DevTellerMap devTellerMap WHERE group = :group AND deviceId = :deviceId", 
						devTellerMap_filterStr
				);
				
				// No row for this group and deviceId gives a notExist error, and devTellerMap
				// stays null for the focus step below.
				if (devTellerMap == null) {
					errors.add("error.general", new ActionMessage("error.devTellerMap.notExist"));
				} else {
					// The group's Attribute row holds, in its description, the key the AS400
					// service uses; that key is upper-cased before the teller lookup.
					String tellerGroup_filterStr = "name=" + devTellerMap.getGroup();
					Attribute tellerGroup = (Attribute)psiConfig.queryUnique(
							"hibernate-mwapp-config.cfg.xml", 
							"FROM Attribute attribute WHERE type = 'DEVICE_TELLER_GROUP' AND name = :name", 
							tellerGroup_filterStr
					);
					
					AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
					Teller teller = psiAs400.getTellerByGroupAndId(
							"hibernate-mwapp-config.cfg.xml",
							tellerGroup.getDescription().toUpperCase(), 
							devTellerMap.getTellerId()	
					);
					
					// Without a matching teller, the "combine" and "tellerName" attributes are
					// simply not set. For example, tellerId "T01" with a null teller name and
					// ctrlUnitId "C1" gives "T01 -  - C1".
					if (teller != null) {
						String combine = devTellerMap.getTellerId().concat(" - ")
								.concat(teller.getTellerName() == null ? "" : teller.getTellerName())
								.concat(" - ").concat(devTellerMap.getCtrlUnitId());
						request.setAttribute("combine", combine);
						request.setAttribute("tellerName", teller.getTellerName());
					}
					
					request.setAttribute("devTellerMap", devTellerMap);
				}
			} 
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		try {
			log.info("itemFocus :: " + request.getParameter("itemFocus"));
			
			// A found row has a database id, so the cursor moves to deviceName, the first field
			// the user edits. Otherwise the search fields get the focus.
			if (devTellerMap != null && devTellerMap.getId() != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.devTellerMap.deviceName.focus();</script>");
			} else {
				if (request.getParameter("itemFocus") != null) {
					request.setAttribute(
							"focus", 
							"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
							+ focusName(request.getParameter("itemFocus")) 
							+ ".focus();</script>"
					);
				} else if (request.getAttribute("itemFocus") != null) {
					request.setAttribute(
							"focus", 
							"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
							+ (String)request.getAttribute("itemFocus") 
							+ ".focus();</script>"
					);
				} else {
					request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group_search.focus();</script>");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On any error, the group choices are reloaded and the form object is replaced with a
		// fresh one holding only the searched group and deviceId, so no half-loaded data is shown.
		// groupList is set only on this path.
		if (!errors.isEmpty()) {
			try {
				setDevTellerMapPageList(request, psiConfig);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			saveErrors(request, errors);
			
			DevTellerMap dtm = new DevTellerMap();
			dtm.setGroup(group);
			dtm.setDeviceId(deviceId);
			request.setAttribute("devTellerMap", dtm);
		}
		return mapping.findForward("edit");
	}
	
	/**
	 * Saves an edited mapping. The row is reloaded by the "id" parameter, so group and deviceId
	 * always come from the database and not from the form. On success it redirects to the list
	 * with clear=true; on errors it returns to the edit view.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		DevTellerMap devTellerMap = (DevTellerMap)request.getAttribute("devTellerMap");
		
		if (devTellerMap == null) {
			devTellerMap = new DevTellerMap();
			request.setAttribute("devTellerMap", devTellerMap);
		}
		
		try {
			
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
				
				// A non-numeric or missing id throws, and the inner catch turns that into an
				// error.
				devTellerMap = (DevTellerMap)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "DevTellerMap", Long.parseLong(request.getParameter("id")), null);
				
				// An id that no longer exists sends the user back to the edit search page.
				if (devTellerMap == null) {
					response.sendRedirect("devTellerMap.do?action=edit");
					return null;
				}
				// The copy must be taken before loadParameter, because loadParameter changes the
				// loaded object in place. The copy is the "before" state passed to the activity
				// log.
				DevTellerMap devTellerMapOld = (DevTellerMap)CopyObject.deepCopy(devTellerMap);
				
				// The id is set here, so loadParameter skips group and deviceId and does not run
				// the duplicate check.
				loadParameter(request, form, devTellerMap, errors, psiConfig);
				
				if (errors.isEmpty()) {
					// save returns the stored entity, which is logged as the "after" state next to
					// devTellerMapOld.
					DevTellerMap devTellerMapNew = (DevTellerMap)psiConfig.save("hibernate-mwconfig.cfg.xml", devTellerMap, null);
					Util.activityLogging(
							request, 
							ctx, 
							"", 
							request.getRequestURL().toString() + "?action=" + "edit_ok", 
							"", 
							"", 
							"MWUI", 
							devTellerMapOld, 
							devTellerMapNew
					);
					request.getSession().setAttribute("devTellerMap", devTellerMap);
					// clear=true makes doList drop the saved filters and offset.
					response.sendRedirect("devTellerMap.do?action=list&clear=true");
					return null;
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		} catch (Throwable e) {
			throw e;
		}
		
		try {
			if (request.getParameter("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ focusName(request.getParameter("itemFocus")) 
						+ ".focus();</script>"
				);
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ (String)request.getAttribute("itemFocus") 
						+ ".focus();</script>"
				);
			} else {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group.focus();</script>"
				);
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
	 * Shows an empty create form with the group choices. If loading the page data fails, it falls
	 * back to the list view with the error.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try {
			DevTellerMap devTellerMap = (DevTellerMap)request.getAttribute("devTellerMap");
			if (devTellerMap == null) {
				devTellerMap = new DevTellerMap();
				request.setAttribute("devTellerMap", devTellerMap);
			}
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			setDevTellerMapPageList(request, psiConfig);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			if (request.getParameter("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ focusName(request.getParameter("itemFocus")) 
						+ ".focus();</script>"
				);
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ (String)request.getAttribute("itemFocus") 
						+ ".focus();</script>"
				);
			} else {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group.focus();</script>"
				);
			}
			forward = mapping.findForward("create");
		}
		
		return forward;
	}
	
	/**
	 * Creates a mapping from the form. loadParameter validates every field and rejects a group and
	 * deviceId pair that already exists. On success the new row is saved, logged and the browser
	 * is redirected to the list with its saved filters kept. On failure the create form is shown
	 * again with the messages.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		// A new DevTellerMap has no id, which is what makes loadParameter treat it as new data.
		DevTellerMap devTellerMap = (DevTellerMap)request.getAttribute("devTellerMap");
		
		if (devTellerMap == null) {
			devTellerMap = new DevTellerMap();
			request.setAttribute("devTellerMap", devTellerMap);
		}
		PersistanceServiceInterface psiConfig = null;
		
		try {
			ServletContext ctx = getServlet().getServletContext();
			psiConfig = ServiceUtil.getDaoClient(ctx);
			loadParameter(request, form, devTellerMap, errors, psiConfig);
			
			if (errors.isEmpty()) {
				// The new object is passed to the activity log as its first state argument, with
				// null for the second.
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", devTellerMap, null);
				Util.activityLogging(
						request, 
						ctx, 
						"", 
						request.getRequestURL().toString() + "?action=" + "create_ok", 
						"", 
						"", 
						"MWUI", 
						devTellerMap, 
						null
				);
				response.sendRedirect("devTellerMap.do?action=list");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		try {
			if (request.getParameter("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ focusName(request.getParameter("itemFocus")) 
						+ ".focus();</script>"
				);
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap." 
						+ (String)request.getAttribute("itemFocus") 
						+ ".focus();</script>"
				);
			} else {
				request.setAttribute(
						"focus", 
						"<script type='text/javascript' language='javascript'>document.forms.devTellerMap.group.focus();</script>"
				);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// If getDaoClient itself failed, psiConfig is still null here; setDevTellerMapPageList
		// catches the resulting exception and only logs it.
		if (!errors.isEmpty()) {
			try {
				setDevTellerMapPageList(request, psiConfig);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}
		
		return forward;
	}
	
	/**
	 * Lookup endpoint that searches the tellers of a group for the text in "q" and writes the
	 * matches as JSON. The search runs only while the first EodConfig row has status
	 * EOD_STATUS_STOP; otherwise a single entry carrying an error message is written. An empty
	 * result is written as an empty body, and a failure is written as "Error " followed by the
	 * message.
	 */
	public void doLoadTeller(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		int eodStatus = 0;
		try {
			System.out.println("check2");
			pw = response.getWriter();
			
			List<TellerJsonMap> tellerList = new ArrayList<TellerJsonMap>();
			
			String param = request.getParameter("q");
			String group = request.getParameter("group");
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			// Reads the EodConfig rows; only the first item decides whether teller searches are
			// allowed.
			id.co.zenlabex.service.List eodList = psi.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0,0);
			System.out.println("eodList: "+eodList);
			if(eodList!=null)
			{
				System.out.println("if");
				EodConfig eodConfig = (EodConfig)eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
				
				System.out.println("eodStatus :: "+eodStatus);
				if(eodStatus==Constant.EOD_STATUS_STOP)
				{
					
					if (!Util.isNullOrEmpty(group)) {
						
						System.out.println("tellerArray :: "+tellerArray);
						Teller[] tellers;
						// The cache check, a possible reload and the copy into the local variable
						// tellers all happen under one lock, so a concurrent reload cannot swap
						// the array between the check and the loop. The loop then reads only the
						// local copy.
						synchronized (this) {
						// The cache is refetched when it is empty or was loaded for another group.
						// For example, a cache for "grpA" is reused for a request with group
						// "GRPA", because the names are compared case-insensitively.
						if (tellerArray == null || !group.equalsIgnoreCase(this.group)) {
							System.out.println("load teller again");
							String tellerGroup_filterStr = "name=" + group;
							Attribute tellerGroup = (Attribute)psi.queryUnique(
									"hibernate-mwapp-config.cfg.xml", 
									"FROM Attribute attribute WHERE type = 'DEVICE_TELLER_GROUP' AND name = :name", 
									tellerGroup_filterStr
							);
							AS400ServiceInterface psiAS400 = ServiceUtil.getAS400Client(ctx);
			
							// Same group-to-key step as in doEditSearch: the Attribute
							// description, upper-cased, selects the tellers in the AS400 service.
							tellerArray = psiAS400.getTellerList("hibernate-mwapp-config.cfg.xml", tellerGroup.getDescription().toUpperCase());
							this.group = group;
						}
						tellers = tellerArray;
						}
						System.out.println("tellerArray.length :: "+tellers.length);
						for (int i = 0; i < tellers.length; i++) {
							Teller teller = tellers[i];
							
							// String.contains is case-sensitive. For example, q "01" matches
							// tellerId "T01" but q "t01" does not. A null teller name is skipped,
							// so such a teller can still match on its id or ctrlUnitId.
							if (teller.getTellerId().contains(param) 
									|| (teller.getTellerName() != null && teller.getTellerName().contains(param)) 
									|| teller.getCtrlUnitId().contains(param)) {
								tellerList.add(
										new TellerJsonMap(
												teller.getTellerId(), 
												teller.getTellerName(), 
												teller.getCtrlUnitId()
										)
								);
							}
						}
					} else {
						// An empty group drops the cached tellers so the next search loads them
						// again.
						tellerArray = null;
						this.group = null;
					}
				}
				else
				{
					System.out.println("else");
					// While the EOD status is anything other than EOD_STATUS_STOP, the client
					// receives this single entry with "error" in the teller id position.
					tellerList.add(new TellerJsonMap("error", "System has been closed because of EOD", ""));
					
				}
			}
			
			// An empty list, including the case of an empty group, is sent as an empty body rather
			// than as a JSON array.
			if (tellerList.isEmpty()) {
				pw.print("");
			} else {
				pw.println(JsonHelper.toJsonString(tellerList));
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.print("Error " + e.getMessage());
		} finally {
			pw.close();
		}
	}
	
	/**
	 * Forces a fresh load of the cached tellers for "group", whatever is cached now, under the
	 * same EOD status check as doLoadTeller. On success the response body is always empty;
	 * failures are written as "Error " followed by the message.
	 */
	public void doReloadTeller(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		int eodStatus = 0;
		try {
			System.out.println("check1");
			pw = response.getWriter();
			
			List<TellerJsonMap> tellerList = new ArrayList<TellerJsonMap>();
			
			String group = request.getParameter("group");
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List eodList = psi.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null, 0,0);
			
			if(eodList!=null)
			{
				EodConfig eodConfig = (EodConfig)eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
				
				System.out.println("eodStatus :: "+eodStatus);
				if(eodStatus==Constant.EOD_STATUS_STOP)
				{
					if (!Util.isNullOrEmpty(group)) {
						String tellerGroup_filterStr = "name=" + group;
						Attribute tellerGroup = (Attribute)psi.queryUnique(
								"hibernate-mwapp-config.cfg.xml", 
								"FROM Attribute attribute WHERE type = 'DEVICE_TELLER_GROUP' AND name = :name", 
								tellerGroup_filterStr
						);
						AS400ServiceInterface psiAS400 = ServiceUtil.getAS400Client(ctx);
						
						// Both fields are assigned under the same lock that doLoadTeller uses, so
						// that method never sees an array from one group paired with the name of
						// another.
						synchronized (this) {
						tellerArray = psiAS400.getTellerList("hibernate-mwapp-config.cfg.xml", tellerGroup.getDescription().toUpperCase());
						this.group = group;
						System.out.println("tellerArray.length :: "+tellerArray.length);
						}
					} else {
						tellerArray = null;
						this.group = null;
					}
				}
				else
				{
				
					tellerList.add(new TellerJsonMap("error", "System has been closed because of EOD", ""));
					
				}
			}
			pw.print("");
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.print("Error " + e.getMessage());
		} finally {
			pw.close();
		}
	}
	
	/**
	 * Copies the form parameters onto the entity and appends a message to errors for each required
	 * value that is missing. It throws nothing that it catches itself; callers learn of every
	 * failure only through errors. Group and deviceId are read only for a new object (null id),
	 * because on edit they stay as loaded.
	 */
	public void loadParameter(
			HttpServletRequest request, 
			ActionForm form, 
			DevTellerMap devTellerMap, 
			ActionMessages errors, 
			PersistanceServiceInterface psiConfig
	) throws Exception {
		
		try {
			if (devTellerMap.getId() == null) {// jika id = NULL berarti Data Baru
				String group = request.getParameter("group");
				devTellerMap.setGroup(group);
				// An empty input is stored as null rather than as an empty string, and the missing
				// field is reported. The same pattern repeats for each required field below.
				if (Util.isNullOrEmpty(group)) {
					devTellerMap.setGroup(null);
					errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.group"));
				}
				String deviceId = request.getParameter("deviceId");
				devTellerMap.setDeviceId(deviceId);
				if (Util.isNullOrEmpty(deviceId)) {
					devTellerMap.setDeviceId(null);
					errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.deviceId"));
				}
			}
			
			String deviceName = request.getParameter("deviceName");
			devTellerMap.setDeviceName(deviceName);
			if (Util.isNullOrEmpty(deviceName)) {
				devTellerMap.setDeviceName(null);
				errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.deviceName"));
			}
			
			String terminalId = request.getParameter("terminalId");
			devTellerMap.setTerminalId(terminalId);
			if (Util.isNullOrEmpty(terminalId)) {
				devTellerMap.setTerminalId(null);
				errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.terminalId"));
			}
			
			String terminalIp = request.getParameter("terminalIp");
			devTellerMap.setTerminalIp(terminalIp);
			if (Util.isNullOrEmpty(terminalIp)) {
				devTellerMap.setTerminalIp(null);
				errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.terminalIp"));
			}
			
			String tellerId = request.getParameter("tellerId");
			devTellerMap.setTellerId(tellerId);
			if (Util.isNullOrEmpty(tellerId)) {
				devTellerMap.setTellerId(null);
				errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.tellerId"));
			} else {
				String tellerName = request.getParameter("tellerName");
				
				String ctrlUnitId = request.getParameter("ctrlUnitId");
				devTellerMap.setCtrlUnitId(ctrlUnitId);
				
				// For example, "T01", "NAME" and "C1" give "T01 - NAME - C1". A missing tellerName
				// or ctrlUnitId parameter makes concat throw, and the catch at the end turns that
				// into an error.general message.
				String combine = tellerId.concat(" - ")
						.concat(tellerName)
						.concat(" - ").concat(ctrlUnitId);
				request.setAttribute("combine", combine);
				request.setAttribute("tellerName", tellerName);
			}
			
			// Every create and edit records the logged-in user name and the current time as the
			// last modification.
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			devTellerMap.setModifiedBy(callerPrincipal);
			
			devTellerMap.setTimestamp(Calendar.getInstance());
			
			//cek data sudah pernah ada atau belum
			if (errors.isEmpty() && devTellerMap.getId() == null) {
				String devTellerMap_filterStr = "group=" + devTellerMap.getGroup() + ";deviceId=\"" + devTellerMap.getDeviceId() + "\"";
				Long count = (Long)psiConfig.queryUnique(
						"hibernate-mwconfig.cfg.xml", 
						"SELECT COUNT(*) FROM DevTellerMap WHERE group = :group AND deviceId = :deviceId", 
						devTellerMap_filterStr
				);
				
				log.info("count :: " + count);
				// Any existing row with the same group and deviceId, that is a count of 1 or more,
				// rejects the create.
				if (count > 0) {
					errors.add("error.devTellerMap", new ActionMessage("error.devTellerMap.alreadyExist"));
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
	
	/**
	 * Puts every Attribute of type DEVICE_TELLER_GROUP into the request as "groupList" for the
	 * group choices. A query failure is only logged, and in that case "groupList" is not set.
	 */
	private void setDevTellerMapPageList(HttpServletRequest request, PersistanceServiceInterface psi) {
		try {
			List<Attribute> groupList = new LinkedList<Attribute>();
			
			id.co.zenlabex.service.List groupListObj = psi.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute WHERE type='DEVICE_TELLER_GROUP'", null, 0, 0);
			Object[] groupArray = groupListObj.getItems();
			if (groupArray != null && groupArray.length > 0) {
				for (int i = 0; i < groupArray.length; i++) {
					Attribute group = (Attribute)groupArray[i];
					groupList.add(group);
				}
			}
			request.setAttribute("groupList", groupList);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	// keeps only characters that can appear in a form field name
	private String focusName(String name) {
		// For example, "device-Name" becomes "deviceName", so the value can be placed after
		// "document.forms.devTellerMap." in the focus script.
		return name.replaceAll("[^A-Za-z0-9_]", "");
	}
}
