/*
 * Handles the web screens for mapping configuration records: a filtered, sorted and paged list,
 * creating and editing a Mapping, building a MappingGroup with its lines across several requests
 * before saving it, and detail views of a mapping or a group. execute checks for a logged-in user
 * and then dispatches on the "action" request parameter. Many handlers answer with a redirect back
 * to mapping.do. The redirect names the next action plus either clear=true, which starts over, or
 * redirect=true&ts=..., which continues work already in progress. Work in progress lives in the
 * HTTP session under keys made of a base name, an underscore and a millisecond timestamp. All
 * database access goes through the PersistanceServiceInterface from ServiceUtil.getDaoClient,
 * using the "hibernate-mwconfig.cfg.xml" configuration.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Mapping;
import id.co.zenlabex.service.config.MappingGroup;
import id.co.zenlabex.service.config.MappingGroupLine;
import id.co.zenlabex.service.config.MappingGroupLine_id;
import id.co.zenlabex.service.config.MappingGroup_id;
import id.co.zenlabex.service.config.RpgCall;
import id.co.zenlabex.service.config.RpgCallArg;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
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

public class MappingAction extends Action {

	/**
	 * Base names of the session entries that handlers address as name + "_" + ts, for example
	 * "mappingGroups_1700000000000"; the array is passed to Util.changeSession before such
	 * lookups.
	 */
	private String[] sessions = { "mapping", "mappingGroups", "mappingGroupLines" };

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Requires the "login.user" session attribute. Without it the user is sent to login.jsp and
	 * null is returned, so Struts forwards nowhere. Otherwise exactly one handler is chosen from
	 * the action parameter.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		String action = request.getParameter("action");

		// Set before the login check, so even the login redirect carries the no-cache header.
		response.setHeader("Pragma", "no-cache");
		log.info("ACTION :::: " + action);

		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");

		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		// Every name except "create" is matched ignoring case; "CREATE" fails the exact equals
		// test and ends in the final else, which shows the list.
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("newDetail".equalsIgnoreCase(action)) {
			forward = doNewDetail(mapping, form, request, response);

		} else if ("newDetailMappingGroupLine".equalsIgnoreCase(action)) {
			forward = doNewDetailMappingGroupLine(mapping, form, request,
					response);
		} else if ("newCreate".equalsIgnoreCase(action)) {
			forward = doNewCreate(mapping, form, request, response);

		} else if ("create".equals(action)) {
			forward = doCreate(mapping, form, request, response);

		} else if ("newAddMappingGroup".equalsIgnoreCase(action)) {
			forward = doNewAddMappingGroup(mapping, form, request, response);

		} else if ("createNewMappingGroup".equalsIgnoreCase(action)) {
			forward = doCreateMappingGroup(mapping, form, request, response);

		} else if ("add_mapping_group_ok".equalsIgnoreCase(action)) {
			forward = doCreateMappingGroupOk(mapping, form, request, response);

		} else if ("add_mappingGroupLine".equalsIgnoreCase(action)) {
			forward = doAddMappingGroupLine(mapping, form, request, response);
		} else if ("edit_mappingGroupLine".equalsIgnoreCase(action)) {
			forward = doEditMappingGroupLine(mapping, form, request, response);

		} else if ("delete_mappingGroupLine".equalsIgnoreCase(action)) {
			forward = doDeleteMappingGroupLine(mapping, form, request, response);

		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);

		} else if ("detail_mappingGroupLine".equalsIgnoreCase(action)) {
			forward = doDetailMappingGroupLine(mapping, form, request, response);

		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);

		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);

		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);

		} else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Removes the three work-in-progress entries for the posted ts, plus the saved page offset.
	 * Without a ts parameter the current time is used as the suffix, so the keys removed are the
	 * ones named by that moment.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		String ts = request.getParameter("ts");

		if (ts == null) {
			ts = String.valueOf(System.currentTimeMillis());
		}
		// Each key is base name + "_" + ts, matching the names built from the sessions field.
		request.getSession().removeAttribute("mapping_" + ts);
		request.getSession().removeAttribute("mappingGroups_" + ts);
		request.getSession().removeAttribute("mappingGroupLines_" + ts);

		// Dropping "start" makes the next list request begin at offset 0 unless a start parameter
		// is sent.
		request.getSession().removeAttribute("start");
	}

	// list
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// With clear=true the session state is reset before the filter and page values are read,
		// so the list starts fresh.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		// Sort settings come only from this request. They are written to the session below, but
		// this method never reads them back.
		String mapping_fieldOrder = request.getParameter("mapping_fieldOrder");
		String mapping_orderType = request.getParameter("mapping_orderType");

		String param_mapping_id_filter = request.getParameter("mapping_id_filter");

		// A missing filter parameter reuses the one stored by an earlier list request, so the
		// filter survives paging. An empty parameter is not null and so replaces the stored
		// filter.
		if (param_mapping_id_filter == null) {
			param_mapping_id_filter = (String) request.getSession()
					.getAttribute("mapping_id_filter");
		}

		request.getSession().setAttribute("mapping_fieldOrder", mapping_fieldOrder == null ? ""
				: mapping_fieldOrder);
		request.getSession().setAttribute("mapping_orderType", mapping_orderType == null ? "" : mapping_orderType);

		StringBuffer mapping_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// A filter like "ab " is trimmed and wrapped to "%ab%", bound to :id, and matched with
		// LIKE, so any id containing "ab" qualifies.
		if (!Util.isNullOrEmpty(param_mapping_id_filter) && param_mapping_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_mapping_id_filter.trim() + "%");
			filterList.add(filter);
			mapping_filterSb.append(" AND mapping.id like :id ");
		}
		// Storing null here has the same effect as HttpSession.removeAttribute, which clears a
		// stored filter.
		request.getSession().setAttribute("mapping_id_filter", param_mapping_id_filter);


		ActionForward forward = null;

		String order = null;

		// only plain field names and a sort direction go into the ORDER BY clause
		if (mapping_fieldOrder != null && mapping_orderType != null
				&& mapping_fieldOrder.matches("[\\w.]+") && mapping_orderType.matches("(?i)asc|desc")) {
			order = mapping_fieldOrder + " " + mapping_orderType;
		}

		// Fixed page size of 20 rows; start is the row offset of the first row shown.
		int start = 0;
		int count = 20;

		try {
			try {
				String startStr = request.getParameter("start");

				if (startStr == null) {
					// Falls back to the offset saved by the last list request, so returning to the
					// list keeps the same page.
					startStr = (String) request.getSession().getAttribute("start");

				}

				if (startStr != null) {
					start = Integer.parseInt(startStr);

				}
				// Saved as the original string, and as "0" when neither the request nor the
				// session had one.
				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);

			} catch (Exception e) {
			}

			// The persistence call takes an array, so the filter list is copied into one in the
			// same order as the :name placeholders were appended.
			NameValue filterArray[] = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			log.info("QUERY MAPPING [][][][][][][][] "
					+ "FROM Mapping mapping WHERE 1=1" + mapping_filterSb
					+ Util.isNullOrEmpty(order) + order);

			// The WHERE 1=1 prefix lets every optional filter start with " AND". The query returns
			// one page of items plus the total row count, which the paging text below needs.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Mapping mapping WHERE 1=1 " + mapping_filterSb
					+ (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);

			Object items[] = list.getItems();

			// Both paging values are computed from the current offset and the total reported by
			// the query.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);

			request.setAttribute("mappingList", items);

			request.setAttribute("mapping_start", new Integer(start));

			forward = mapping.findForward("list");

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		return forward;
	}

	/**
	 * Sends the browser to the create screen through a redirect and returns null, so nothing is
	 * forwarded from this request.
	 */
	public ActionForward doNewCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;

		response.sendRedirect("mapping.do?action=create" + "&clear=true");
		return forward;
	}

	/**
	 * Makes sure a Mapping is present under the "mapping" request attribute for the create form.
	 * After the redirect from doNewCreate there is never one, so a new empty Mapping is used.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			Mapping mappingObj = (Mapping) request.getAttribute("mapping");

			if (mappingObj == null) {
				mappingObj = new Mapping();
				request.setAttribute("mapping", mappingObj);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// Errors can only come from the catch above; in that case the list is shown with the error
		// messages.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			// FOCUS DEFAULT
			if (request.getParameter("mappingFocus") != null
					&& request.getParameter("mappingFocus").matches("\\w+")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>"
								+ "document.forms.mapping."
								+ request.getParameter("mappingFocus") + ".focus();"
								+ "</script>");
			} else if (request.getAttribute("mappingFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>"
								+ "document.forms.mapping."
								+ (String) request.getAttribute("mappingFocus") + ".focus();"
								+ "</script>");
			} else {
				// Default focus is the id field of the "mapping" form.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>"
								+ "document.forms.mapping.id.focus();"
								+ "</script>");
			}

			forward = mapping.findForward("create");

		}
		return forward;
	}

	/**
	 * Saves a new Mapping from the posted id and description. It first looks for an existing
	 * Mapping with the same id and reports "error.code" if one is found. On success it redirects
	 * to the list. On any error it forwards back to "create", where the request attribute shows
	 * the values entered.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Mapping mappingObj = (Mapping) request.getAttribute("mapping");

		if (mappingObj == null) {
			mappingObj = new Mapping();
			request.setAttribute("mapping", mappingObj);
		}

		try {
			// loadParameter writes the posted values onto mappingObj and adds any validation
			// errors to the same errors collection.
			loadParameter(request, form, mappingObj, errors);

			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			String mappingObj_filterSb = null;

			NameValue filterArray[] = new NameValue[1];

			NameValue filter = new NameValue();
			filter.setName("id");
			// The id is bound as the :id parameter, so it is compared with = as an exact match.
			filter.setValue(mappingObj.getId());
			filterArray[0] = filter;

			mappingObj_filterSb = " AND mapping.id = :id";

			// This lookup runs even when loadParameter already reported errors, so duplicate-id
			// and field errors can appear together.
			Mapping tmp = (Mapping) psiConfig.queryUnique(
					"hibernate-mwconfig.cfg.xml", "FROM Mapping mapping WHERE 1 = 1 "
							+ mappingObj_filterSb, filterArray);

			if (tmp != null) {
				errors.add("error.mapping", new ActionMessage(
						"error.code"));
			}

			if (errors.isEmpty()) {
				String callerPrincipal = (String) request.getSession()
						.getAttribute("login.user");
				// The current login user and the current time are stamped on the record before it
				// is saved.
				mappingObj.setModifiedBy(callerPrincipal);
				mappingObj.setTimestamp(Calendar.getInstance());

				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", mappingObj, null);
				// Records the create as an activity entry whose URL ends in "?action=create_ok".
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", mappingObj, null);
				response.sendRedirect("mapping.do?action=list");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}

		return forward;
	}

	/**
	 * Works on the session entry "rpgCall_" + ts rather than the mapping entries. It selects the
	 * argument at the posted "sequence" index and stores it as "rpgCallArgs_" + ts, with idx as a
	 * request attribute. A missing or non-numeric sequence, or one past the array end, raises an
	 * exception that becomes a general error.
	 */
	public ActionForward doEditMappingGroup(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");

		if (redirect == null) {
			redirect = "list";
		}

		String newTs = String.valueOf(System.currentTimeMillis());
		// Subsequent session lookups use the newly generated ts, so they find data only under keys
		// that carry this value.
		Util.changeSession(request, sessions, newTs);

		RpgCall rpgCall = (RpgCall) request.getSession().getAttribute("rpgCall_" + newTs);

		// Without the call in the session, the user is sent to rpgCall.do with clear=true to start
		// over.
		if (rpgCall == null) {
			response.sendRedirect("rpgCall.do?" + "action=" + redirect + "&clear=true");
			return null;
		}

		try {
			RpgCallArg rpgCallArg[] = rpgCall.getRpgCallArgsArr();

			int idx = Integer.parseInt(request.getParameter("sequence"));

			rpgCall.setRpgCallArgsArr(rpgCallArg);

			RpgCallArg rpgCallArgs = rpgCallArg[idx];

			request.getSession().setAttribute("rpgCallArgs_" + newTs, rpgCallArgs);
			request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
			request.setAttribute("idx", idx);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}

		// With redirect "create" the create forward is shown with focus on cmd; any other value
		// shows the mapping list.
		if ("create".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "cmd");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Removes the argument at the posted "sequence" index from the session's RpgCall and stores
	 * the call back. It then redirects to rpgCall.do with redirect=true and the same ts, so that
	 * page keeps using these session keys. The code after the catch runs only when the removal
	 * failed.
	 */
	public ActionForward doDeleteMappingGroup(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");

		if (redirect == null) {
			redirect = "list";
		}

		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		RpgCall rpgCall = (RpgCall) request.getSession().getAttribute(
				"rpgCall_" + newTs);

		if (rpgCall == null) {
			response.sendRedirect("rpgCall.do?action=" + redirect + "&clear=true");
			return null;
		}

		try {
			int idx = Integer.parseInt(request.getParameter("sequence"));

			RpgCallArg rpgCallArg[] = rpgCall.getRpgCallArgsArr();

			// ArrayUtil.removeFromArray returns the array that is stored back. The original array
			// held by rpgCall is replaced, not changed in place.
			rpgCallArg = (RpgCallArg[]) ArrayUtil.removeFromArray(rpgCallArg, idx);

			rpgCall.setRpgCallArgsArr(rpgCallArg);

			request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);

			response.sendRedirect("rpgCall.do?" + "action=" + redirect + "&redirect=" + "true" + "&ts=" + newTs);

			return null;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}

		if ("create".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "cmd");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	// -------------------------- MAPPING GROUP --------------------------

	// NEW ADD MAPPING GROUP
	public ActionForward doNewAddMappingGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Passes the mapping id on to the group creation screen through a redirect, with
		// clear=true so that screen starts new work-in-progress state.
		ActionForward forward = null;
		
		String idMapping = request.getParameter("id");		

		response.sendRedirect("mapping.do?action=" + "createNewMappingGroup&id="+ idMapping + "&clear=true");
		return forward;
	}

	// CREATE MAPPING GROUP
	public ActionForward doCreateMappingGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Prepares or resumes the screen that builds a new group for a mapping. With clear=true it
		// loads the parent Mapping with its groups and starts empty group and line buffers under a
		// new ts. With redirect=true it reuses the ts that add and delete line redirects pass
		// back. Both ways end at the "add_mgLine" forward unless an exception occurred.
		log.info("doCreateNewMappingGroup");
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String newTs = String.valueOf(System.currentTimeMillis());

			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				// Resets session state through the two-argument Util overload before new keys are
				// created for this ts.
				Util.clearSession(request, psiConfig);
				// The ts is given to the page as a request attribute so later form posts can carry
				// it back.
				request.setAttribute("ts", newTs);

				// cari di parameter mapping
								
				String idMapping = request.getParameter("id");
				
				//id parameter
				log.info("id Mapping :::::::::::::::::" + idMapping);
				
				String filterMappingObjStr = "$INCLUDE=mappingGroups/*"; //menyertakan
				
				Mapping mappingObj= (Mapping) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", 
						"FROM Mapping mapping WHERE 1 = 1 AND mapping.id='"
							+ String.valueOf(idMapping).replace("'", "''") +"'",
							filterMappingObjStr);
				
				// Stored under the plain key "mapping", without a ts suffix;
				// doCreateMappingGroupOk reads it from there to find the parent and its existing
				// groups.
				request.getSession().setAttribute("mapping", mappingObj);

				// -------------------------- STEP 1
				// isi mappingGroup
				MappingGroup mappingGroups = (MappingGroup) request.getSession().getAttribute("mappingGroups_" + newTs);

				// newTs was generated just above, so normally nothing is stored yet, and a fresh
				// MappingGroup becomes the buffer for the group header.
				if (mappingGroups == null) {
					mappingGroups = new MappingGroup();
					request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
				}

				// -------------------------- STEP 2
				// isi mappingGroupLines
				MappingGroupLine mappingGroupLines = (MappingGroupLine) request
						.getSession().getAttribute("mappingGroupLines_" + newTs);

				// The line buffer holds the fields of the line currently in the form, separate
				// from the group's array of lines.
				if (mappingGroupLines == null) {
					mappingGroupLines = new MappingGroupLine();
					request.getSession().setAttribute("mappingGroupLines_" + newTs, mappingGroupLines);
				}

				//cek mappingGroup
				id.co.zenlabex.service.List mappingGroupIdList = psiConfig.query("hibernate-mwconfig.cfg.xml",
						"FROM MappingGroup mappingGroup WHERE 1=1", null, 0, 0);

				Object mappingGroupIdItems[] = mappingGroupIdList.getItems();
				request.getSession().setAttribute("mappingGroupIdList", mappingGroupIdItems);

				request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
				request.getSession().setAttribute("mappingGroupLines_" + newTs, mappingGroupLines);
			
			
			} else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				// On a continuation request the posted ts selects the same session entries built
				// when the screen was first opened.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);
				
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// On failure the ts-keyed entries are removed before the list is shown.
		if (!errors.isEmpty()) {
			clearSession(request);
			saveErrors(request, errors);

			forward = doList(mapping, form, request, response);

		} else {
			if (request.getParameter("mappingGroupFocus") != null
					&& request.getParameter("mappingGroupFocus").matches("\\w+")) {
				request.setAttribute("focus", "<script language='javascript'>" + "document.forms.mappingGroup."
						+ request.getParameter("mappingGroupFocus") + ".focus();" + "</script>");
			} else {
				request.setAttribute("focus", "<script language='javascript'>" + "document.forms.mappingGroup.source.focus();"
						+ "</script>");
			}
			
			forward = mapping.findForward("add_mgLine");
		}
		return forward;
	}

	// CREATE MAPPING GROUP OK
	public ActionForward doCreateMappingGroupOk(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Saves the group being built in the session as a new child of the session "mapping". Any
		// of the three session entries being absent sends the user back to the list. At least one
		// line must have been added. The group id is derived from the existing groups, and the
		// group is saved with psiConfig.save.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		log.info("doCreateMappingGroupOk");

		String ts = String.valueOf(System.currentTimeMillis());
		// Lookups below use the ts-suffixed keys for this generated value; "mapping" itself is
		// read without a suffix.
		Util.changeSession(request, sessions, ts);

		Mapping mappingObj = (Mapping) request.getSession().getAttribute("mapping");

		if (mappingObj == null) {
			response.sendRedirect("mapping.do?action=list");
			return null;
		}

		MappingGroup mappingGroup = (MappingGroup) request.getSession()
				.getAttribute("mappingGroups_" + ts);

		if (mappingGroup == null) {
			response.sendRedirect("mapping.do?action=list");
			return null;
		}

		MappingGroupLine mappingGroupLines = (MappingGroupLine) request
				.getSession().getAttribute("mappingGroupLines_" + ts);

		if (mappingGroupLines == null) {
			response.sendRedirect("mapping.do?action=list");
			return null;
		}

		ServletContext ctx = this.getServlet().getServletContext();

		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			// Copies source, target and include settings from the request onto the buffered group.
			// A missing parameter throws inside it, and the catch below turns that into a general
			// error.
			loadParameterMappingGroup(request, form, mappingGroup, errors);

			// A null line array means no line was ever added through doAddMappingGroupLine.
			if (mappingGroup.getMappingGroupLinesArr() == null) {
				errors.add("error.mapping", new ActionMessage(
						"error.mappingGroup.mappingGroupLine"));
			}

			if (errors.isEmpty()) {
				log.info("++++++++++++++++++++++++++++++");
				// These are the groups loaded through the $INCLUDE filter when
				// doCreateMappingGroup stored this mapping in the session.
				MappingGroup mappingGroups[] = mappingObj.getMappingGroupsArr();
				log.info("mappingObj.getMappingGroups() :::: ");

				Long idMapping = null;

				if (mappingObj != null) {
					log.info("----------------------- masuk cek mappingGroup");

					// After the loop, idMapping holds the id of the last group in array order. The
					// new group gets that value plus one; for example, groups 1, 2, 3 give 4. The
					// first group of a mapping gets 1.
					for (int i = 0; mappingGroups != null && i < mappingGroups.length; i++) {
						idMapping = mappingGroups[i].getId().getMappingGroupId();
						log.info("idMapping=================================="+ idMapping);
					}

					MappingGroup_id idCompositeNew = new MappingGroup_id();
					// The composite key is the parent mapping id plus this derived group number.
					idCompositeNew.setMappingGroupId(idMapping == null ? 1L : idMapping + 1L);

					log.info("idMappingGroup =======" + idCompositeNew.getMappingGroupId());

					idCompositeNew.setMappingId(mappingObj.getId());

					log.info("idMapping =======" + idCompositeNew.getMappingId());

					mappingGroup.setId(idCompositeNew);

					// A null return from save is treated as a failed save and reported as
					// "error.client.errorSaveClient".
					MappingGroup mappingGroupObjNew = (MappingGroup) psiConfig
							.save("hibernate-mwconfig.cfg.xml", mappingGroup, null);
					

					MappingGroupLine mappingGroupLine[] = mappingGroup
							.getMappingGroupLinesArr();
					
					// mencari mappingGroupLine
					// ketika save sukses

					if (mappingGroupObjNew != null) {
						log.info("masuk mappingGroupObjNew != null");

						MappingGroupLine mappingGroupLineObjNew[] = new MappingGroupLine[mappingGroupLine.length];

						if (mappingGroupLine != null) {
							for (int i = 0; i < mappingGroupLine.length; i++) {
								log.info("set ID for mappingGroup");

								Long mappingGroupId = mappingGroupObjNew.getId()
										.getMappingGroupId();
								String mappingId = mappingGroupObjNew.getId()
										.getMappingId();

								MappingGroupLine_id idCompositeObjNew = new MappingGroupLine_id();

								MappingGroupLine mappingGroupLineSetId = mappingGroupLine[i];

								idCompositeObjNew.setMappingGroupId(mappingGroupId);

								log.info("idCompositeObjNew.setMappingGroupId(mappingGroupId) :::: "
												+ idCompositeObjNew.getMappingGroupId());

								idCompositeObjNew.setMappingId(mappingId);

								log.info("idCompositeObjNew.setMappingId(mappingId) :::: "
												+ idCompositeObjNew.getMappingId());

								idCompositeObjNew.setName(idCompositeObjNew.getName());


							}

						}
					} else {
						log.info("error save client");
						errors.add("error.client", new ActionMessage("error.client.errorSaveClient"));
					}
					
					
				}
				response.sendRedirect("mapping.do?action="+ "list" + "&clear=" + "true");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			// On errors the "client_create" forward is shown with the saved messages.
			forward = mapping.findForward("client_create");
		}
		return forward;
	}

	// ADD MAPPING GROUP LINE
	public ActionForward doAddMappingGroupLine(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Adds the line in the form to the buffered group, or replaces an existing line when an
		// "idx" parameter is posted. The group header fields are also re-read on every call, so
		// edits to them are not lost between line posts. Only line validation errors block the
		// change.
		log.info("doAddMappingGroupLine");

		ActionForward forward = null;
		ActionMessages mappingGroupErrors = new ActionMessages();
		ActionMessages mappingGroupLinesErrors = new ActionMessages();

		String redirect = request.getParameter("redirect");

		// An empty redirect value is treated like a missing one.
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		log.info("1");
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		MappingGroup mappingGroups = (MappingGroup) request.getSession()
				.getAttribute("mappingGroups_" + newTs);

		// Either buffer missing means the screen was not prepared for this ts, so the user is
		// redirected to the create action with clear=true.
		if (mappingGroups == null) {
			response.sendRedirect("mapping.do?action="
					+ "create" + "&clear=true");
			log.info("2");
			return null;
		}

		MappingGroupLine mappingGroupLines = (MappingGroupLine) request
				.getSession().getAttribute("mappingGroupLines_" + newTs);

		if (mappingGroupLines == null) {
			log.info("3");
			mappingGroupLines = new MappingGroupLine();

			response.sendRedirect("mapping.do?action="
					+ "create" + "&clear=true");
			return null;
		}
		try {
			// Header values go into the session group object itself, while line values go into the
			// separate line buffer.
			loadParameterMappingGroup(request, form, mappingGroups,
					mappingGroupErrors);
			loadParameterMappingGroupLine(request, mappingGroupLines,
					mappingGroupLinesErrors);

			// loadParameterMappingGroup never adds to mappingGroupErrors, so only a missing name
			// or text blocks the add or replace.
			if (mappingGroupLinesErrors.isEmpty()) {

				String index = request.getParameter("idx");

				MappingGroupLine mappingGroupLine[] = mappingGroups
						.getMappingGroupLinesArr();

				if (index != null) {
					log.info("4");
					// idx is the position chosen by doEditMappingGroupLine; a non-numeric value
					// throws and is reported by the catch below.
					int idx = Integer.parseInt(index);

					ArrayUtil.setToArray(mappingGroupLine, idx,
							mappingGroupLines);

					// After a replace there is no redirect; control falls through to the routing
					// code below and renders the redirect target directly.
					mappingGroups.setMappingGroupLinesArr(mappingGroupLine);
					// the buffer held the replaced line itself; the next add starts from a new one
					request.getSession().setAttribute("mappingGroupLines_" + newTs, new MappingGroupLine());

				} else {
					if (mappingGroupLine == null && index == null) {
						// jika datanya null, tempat tampung dibikin dulu 0
						log.info("5");
						// The first line of a group starts from an empty array, so after this add
						// the group holds one line.
						MappingGroupLine mgl[] = new MappingGroupLine[0];

						mgl = (MappingGroupLine[]) ArrayUtil.addToArray(mgl,
								mappingGroupLines);
						mappingGroups.setMappingGroupLinesArr(mgl);

					} else {
						log.info("6");
						// Later lines are appended, so a group with 2 lines holds 3 after this
						// call.
						mappingGroupLine = (MappingGroupLine[]) ArrayUtil
								.addToArray(mappingGroupLine, mappingGroupLines);

						mappingGroups
								.setMappingGroupLinesArr(mappingGroupLine);
					}

					// A new empty buffer is stored so the next form starts blank, while the added
					// object stays in the group's array.
					request.getSession().setAttribute("mappingGroupLines_" + newTs, new MappingGroupLine());
					request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
					request.removeAttribute("idx");

					String itemFocus = request.getParameter("itemFocus");

					// Concatenating a missing itemFocus writes the text "null". With redirect=true
					// and the same ts, doCreateMappingGroup resumes this group instead of clearing
					// it.
					response.sendRedirect("mapping.do?action=" + redirect
							+ "&redirect=" + "true" + "&itemFocus="
							+ itemFocus + "&ts=" + newTs);
					log.info("100");
					return null;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mappingGroupErrors.add("error.general", new ActionMessage(
					"error.general", e.getMessage()));
		}
		// Reached after a replace, a validation error or an exception. Line errors are merged into
		// the group errors so the page shows both sets.
		log.info("101");
		mappingGroupErrors.add(mappingGroupLinesErrors);
		saveErrors(request, mappingGroupErrors);
		// Routing by redirect value: the group screen, a "client_edit" screen with focus on
		// idClientTarget, or the mapping list for anything else.
		if ("createNewMappingGroup".equalsIgnoreCase(redirect)) {
			log.info("createNewMappingGroup");
			forward = mapping.findForward(redirect);

		} else if ("client_edit".equalsIgnoreCase(redirect)) {
			log.info("client_edit");
			request.setAttribute("itemFocus", "idClientTarget");
			forward = mapping.findForward(redirect);

		} else {
			log.info("masuk else untuk  list");
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);

		}
		return forward;
	}

	// EDIT MAPPING GROUP LINE
	public ActionForward doEditMappingGroupLine(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Loads the line at the posted "sequence" index into the line buffer so the form shows it.
		// It also puts idx on the request so the next post can make doAddMappingGroupLine replace
		// that position. The buffer is the same object as the array element.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");

		if (redirect == null) {
			redirect = "list";
		}
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);


		MappingGroup mappingGroups = (MappingGroup) request.getSession().getAttribute("mappingGroups_" + newTs);

		// Without a buffered group for this ts, the user is sent to the redirect action with
		// clear=true.
		if (mappingGroups == null) {
			response.sendRedirect("mapping.do?action=" + redirect + "&clear=true");
			return null;
		}

		try {
			MappingGroupLine mgl[] = mappingGroups.getMappingGroupLinesArr();

			// A missing or non-numeric sequence, or one outside the array, throws and is shown as
			// a general error, and the chosen screen is still rendered.
			int idx = Integer.parseInt(request.getParameter("sequence"));

			mappingGroups.setMappingGroupLinesArr(mgl);

			MappingGroupLine mappingGroupLines = mgl[idx];

			request.getSession().setAttribute("mappingGroupLines_" + newTs, mappingGroupLines);
			request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);
			request.setAttribute("idx", idx);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));

		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}

		// For the group screen the "add_mgLine" forward is used directly; for any other redirect
		// value the list is shown.
		if ("createNewMappingGroup".equalsIgnoreCase(redirect)) {
			log.info("masuk redirect createNewMappingGroup edit");
			forward = mapping.findForward("add_mgLine");
		} else {

			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	// DELETE MAPPING GROUP LINE
	public ActionForward doDeleteMappingGroupLine(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Removes the line at the posted "sequence" index from the buffered group and stores the
		// group back. It then redirects to the redirect action with redirect=true and the same ts,
		// so the group screen reloads with the shortened list. The code after the catch runs only
		// on failure.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");

		if (redirect == null) {
			redirect = "list";
		}

		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		MappingGroup mappingGroups = (MappingGroup) request.getSession()
				.getAttribute("mappingGroups_" + newTs);

		if (mappingGroups == null) {
			response.sendRedirect("mapping.do?action="
					+ redirect + "&clear=true");
			return null;
		}

		try {
			int idx = Integer.parseInt(request.getParameter("sequence"));

			MappingGroupLine mappingGroupLine[] = mappingGroups
					.getMappingGroupLinesArr();

			mappingGroupLine = (MappingGroupLine[]) ArrayUtil.removeFromArray(mappingGroupLine, idx);

			mappingGroups.setMappingGroupLinesArr(mappingGroupLine);

			request.getSession().setAttribute("mappingGroups_" + newTs, mappingGroups);

			response.sendRedirect("mapping.do?" + "action=" + redirect
					+ "&redirect=" + "true" + "&ts=" + newTs);

			return null;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}

		// Only the value "create" gets its own forward here, with focus on name; other values,
		// including createNewMappingGroup, show the list.
		if ("create".equalsIgnoreCase(redirect)) {
			request.setAttribute("itemFocus", "name");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	// DETAIL MAPPING
	public ActionForward doNewDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Passes the mapping id on to the detail screen through a redirect with clear=true, which
		// makes doDetail load it from the database.
		ActionForward forward = null;

		String id = request.getParameter("id");

		response.sendRedirect("mapping.do?action="
				+ "detail" + "&clear=true" + "&id=" + id);
		return forward;
	}

	/**
	 * With clear=true it loads the Mapping and its groups by id into "mapping_" + ts and starts an
	 * empty group buffer. With redirect=true it reuses the posted ts. Otherwise it calls
	 * Util.changeSession with a new ts. Success always forwards to "detail"; exceptions show the
	 * list with errors.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String ts = String.valueOf(System.currentTimeMillis());

			String id = request.getParameter("id");

			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request);
				request.setAttribute("ts", ts);
				String filterStr = "$INCLUDE=mappingGroups/*"; //menyertakan yang ada dibawahnya
				// Quotes are doubled so the id stays inside the literal; a missing id becomes the
				// text "null" through String.valueOf, and the query then looks for that id.
				String id_filterSb = " AND mapping.id = '" + String.valueOf(id).replace("'", "''") + "'";

				Mapping mappingObj = (Mapping) psiConfig.queryUnique(
						"hibernate-mwconfig.cfg.xml", "FROM Mapping mapping WHERE 1=1 "
								+ id_filterSb, filterStr);
				
				request.getSession().setAttribute("mapping_" + ts, mappingObj);
				request.getSession().setAttribute("mappingGroups_" + ts, new MappingGroup());
			} else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				ts = request.getParameter("ts");
				request.setAttribute("ts", ts);
				
			} else {
				Util.changeSession(request, sessions, String.valueOf(ts));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		return forward;
	}

	// DETAIL MAPPING GROUP LINE
	public ActionForward doNewDetailMappingGroupLine(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Passes both parts of the group's composite key on to the group detail screen through a
		// redirect with clear=true.
		ActionForward forward = null;
		log.info("doNewDetailMappingGroupLine");
		String mappingId = request.getParameter("mappingId");		
		String mappingGroupId = request.getParameter("mappingGroupId");

		response.sendRedirect("mapping.do?action="
				+ "detail_mappingGroupLine" + "&clear=true" + "&mappingId=" + mappingId + "&mappingGroupId=" + mappingGroupId);
		
		return forward;
	}

	/**
	 * Loads one MappingGroup, with its lines, by its two-part key into "mappingGroup_" + ts. That
	 * name is singular and is not one of the base names in the sessions field. It also starts an
	 * empty line buffer. The ts handling for redirect=true and for plain requests matches
	 * doDetail.
	 */
	public ActionForward doDetailMappingGroupLine(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		log.info("masuk doDetailMappingGroupLine");

		try {
			ServletContext ctx = this.getServlet().getServletContext();

			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);

			String ts = String.valueOf(System.currentTimeMillis());
			
			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request);
				request.setAttribute("ts", ts);
				String filterStr = "$INCLUDE=mappingGroupLines/*";
				
				// Both key parts are compared as quoted literals with quotes doubled. The missing
				// leading space is covered by the trailing space of "1 = 1 ".
				String mappingGroupParamMappingId_filterSb = "AND mappingGroup.id.mappingId ='"
						+ String.valueOf(request.getParameter("mappingId")).replace("'", "''") + "'";

				log.info("mappingGroupParamMappingId_filterSb :: "+ mappingGroupParamMappingId_filterSb);
				
				String mappingGroupParamId_filterSb = " AND mappingGroup.id.mappingGroupId ='"
						+ String.valueOf(request.getParameter("mappingGroupId")).replace("'", "''") + "'";

				log.info("mappingGroupParamId_filterSb :: "+ mappingGroupParamId_filterSb);
				
				MappingGroup mappingGroup = (MappingGroup) psiConfig
						.queryUnique(
								"hibernate-mwconfig.cfg.xml",
								"FROM MappingGroup mappingGroup WHERE 1 = 1 "
										+ mappingGroupParamMappingId_filterSb
										+ mappingGroupParamId_filterSb,
								filterStr);
				
				request.getSession().setAttribute("mappingGroup_" + ts,
						mappingGroup);
				
				request.getSession().setAttribute("mappingGroupLines_" + ts, new MappingGroupLine());

			} else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
				ts = request.getParameter("ts");
				request.setAttribute("ts", ts);
				
			} else {
				Util.changeSession(request, sessions, String.valueOf(ts));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail_GroupLine");
		}
		return forward;
	}

	// EDIT MAPPING
	private ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// Opens the edit form for the Mapping stored under "mapping_" + ts after
		// Util.changeSession. It also makes sure an "rpgCallArgs_" + ts entry exists. The focus
		// script targets the form named "rpgCall", defaulting to its cmd field.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		String ts = String.valueOf(System.currentTimeMillis());
		log.info("ts sebelum changeSession" + ts);
		Util.changeSession(request, sessions, ts);

		try {
			log.info("ts sesudah chageSession" + ts);
			Mapping mappingObj = (Mapping) request.getSession().getAttribute(
					"mapping_" + ts);

			log.info("doEdit" + mappingObj);

			// No mapping in the session means there is nothing to edit, so the user goes back to
			// the list; an IOException from the redirect ends up in the catch as a general error.
			if (mappingObj == null) {
				log.info("sini kah?? hate hate hate");
				response.sendRedirect("mapping.do?action=list");
				return null;
			}

			RpgCallArg rpgCallArgs = (RpgCallArg) request.getSession()
					.getAttribute("rpgCallArgs_" + ts);

			if (rpgCallArgs == null) {
				rpgCallArgs = new RpgCallArg();
				request.getSession().setAttribute("rpgCallArgs_" + ts,
						rpgCallArgs);
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		// Errors send the user to the "detail" forward instead of the edit form.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		} else {
			if (request.getParameter("itemFocus") != null
					&& request.getParameter("itemFocus").matches("\\w+")) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms." + "rpgCall" + "."
								+ request.getParameter("itemFocus") + ".focus();"
								+ "</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms." + "rpgCall" + "."
								+ (String) request.getAttribute("itemFocus") + ".focus();"
								+ "</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>"
								+ "document.forms." + "rpgCall" + "." + "cmd"
								+ ".focus();" + "</script>");
			}

			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Applies the posted id and description to the session Mapping, stamps the user and time,
	 * saves with saveOnly and redirects to the list with clear=true. Validation errors or
	 * exceptions forward back to "edit". Unlike doCreateOk, it does not check whether the posted
	 * id already exists.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, ts);

		log.info("EDIT_OK");
		ServletContext ctx = this.getServlet().getServletContext();

		PersistanceServiceInterface psiConfig = ServiceUtil
				.getDaoClient(ctx);

		Mapping mappingObj = (Mapping) request.getSession().getAttribute(
				"mapping_" + ts);

		if (mappingObj == null) {
			response.sendRedirect("mapping.do?action=list");
			return null;
		}

		try {
			// loadParameter also replaces the object's id with the posted one before saving.
			loadParameter(request, form, mappingObj, errors);

			if (errors.isEmpty()) {
				String callerPrincipal = (String) request.getSession()
						.getAttribute("login.user");
				mappingObj.setModifiedBy(callerPrincipal);
				mappingObj.setTimestamp(Calendar.getInstance());

				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", mappingObj, null);

				response.sendRedirect("mapping.do?"
						+ "action=" + "list" + "&clear="
						+ "true");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	// load parameter mapping
	public void loadParameter(HttpServletRequest request, ActionForm form, Mapping mappingObj, ActionMessages errors)
			throws Exception {
		// Copies id and description from the request onto the Mapping and records a field error
		// for each one left empty. A missing parameter makes trim throw, which becomes a general
		// error. Values are set before validation so the form can show what was entered.
		try {
			String id_mapping = request.getParameter("id").trim();

			mappingObj.setId(id_mapping);

			if (Util.isNullOrEmpty(id_mapping)) {
				errors.add("error.mappping", new ActionMessage("error.mapping.id"));
			}

			String description_mapping = request.getParameter("description").trim();
			
			if (Util.isNullOrEmpty(description_mapping)) {
				errors.add("error.mappping", new ActionMessage("error.mapping.description"));
			}

			// An empty description is stored as null instead of the empty string.
			mappingObj.setDescription(description_mapping);

			if (Util.isNullOrEmpty(description_mapping)) {
				mappingObj.setDescription(null);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	// loadParameter mappingGroup
	public void loadParameterMappingGroup(HttpServletRequest request,ActionForm form,
											MappingGroup mappingGroups, ActionMessages mappingGroupErrors) throws Exception {
		// Unlike loadParameter, there is no catch here: a missing source, target or includeId
		// parameter throws from trim, and the caller's catch reports it. Empty source or target
		// values are stored as null.
		String source_mappingGroup = request.getParameter("source").trim();

		mappingGroups.setSource(source_mappingGroup);

		if (Util.isNullOrEmpty(source_mappingGroup)) {
			mappingGroups.setSource(null);
		}

		String target_mappingGroup = request.getParameter("target").trim();

		mappingGroups.setTarget(target_mappingGroup);

		if (Util.isNullOrEmpty(target_mappingGroup)) {
			mappingGroups.setTarget(null);
		}

		// An empty value clears both include fields together, so they are always set or cleared as
		// a pair.
		String includeIdMappingId = request.getParameter("includeId").trim();

		if (Util.isNullOrEmpty(includeIdMappingId)) {
			mappingGroups.setIncludeId(null);
			mappingGroups.setIncludeMappingId(null);

		} else {
			// value is "includeId,includeMappingId"
			String includeId = includeIdMappingId.substring(0,includeIdMappingId.indexOf(','));
			Long includeIdLong = (Long) new Long(includeId);

			String includeMappingId = includeIdMappingId.substring(includeIdMappingId.indexOf(',') + 1);

			mappingGroups.setIncludeId(includeIdLong);
			log.info("mappingGroups.setIncludeId(includeIdLong) ::: "+ mappingGroups.getIncludeId());

			mappingGroups.setIncludeMappingId(includeMappingId);
			log.info("mappingGroups.setIncludeMappingId(includeMappingId) ::: "+ mappingGroups.getIncludeMappingId());

		}
	}

	// load parameter mappingGroupLine
	public void loadParameterMappingGroupLine(HttpServletRequest request,MappingGroupLine mappingGroupLines, ActionMessages mappingGroupLinesErrors)
			throws Exception {
		// Fills the line buffer with a new key that carries only the name, and sets the text. The
		// group and mapping parts of the key are not set here. Empty name or text each add an
		// error, but the values are still stored on the buffer.
		String name_mappingGroupLine = request.getParameter("name").trim();

		MappingGroupLine_id idComposite = new MappingGroupLine_id();

		idComposite.setName(name_mappingGroupLine);
		log.info("idComposite.setName(name)" + idComposite.getName());

		if (Util.isNullOrEmpty(name_mappingGroupLine)) {
			
			mappingGroupLinesErrors.add("error.mappingGroupLines", new ActionMessage("error.mappingGroupLines.name"));
		}
		
		// A new key object is created on every call, so the key of a line being replaced in place
		// is swapped, not edited.
		mappingGroupLines.setId(idComposite);

		String text_mappingGroupLine = request.getParameter("text").trim();
		
		mappingGroupLines.setText(text_mappingGroupLine);
		log.info("mappingGroupLines.setText(text)" + mappingGroupLines.getText());

		if (Util.isNullOrEmpty(text_mappingGroupLine)) {
			mappingGroupLinesErrors.add("error.mappingGroupLines", new ActionMessage("error.mappingGroupLines.text"));
		}
	}
}
