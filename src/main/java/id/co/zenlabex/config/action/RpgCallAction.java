/*
 * Struts action behind the RpgCall screens: it lists, creates, shows and edits RpgCall records and
 * the ordered RpgCallArg arguments attached to each. execute checks for a logged-in user, then
 * dispatches on the "action" parameter to one of the do* handlers. A record being built or edited
 * lives in the HTTP session under "rpgCall_<ts>", and the argument being typed lives under
 * "rpgCallArgs_<ts>". Here ts is a millisecond timestamp handed between requests in the "ts"
 * parameter, and "rpgCall.state" records whether the user is creating or editing. The argument
 * handlers change the in-session array and send the user back to the form, while create_ok and
 * edit_ok validate the fields, number the arguments from 1 and save through the persistence client
 * taken from the servlet context.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Host;
import id.co.zenlabex.service.config.RpgCall;
import id.co.zenlabex.service.config.RpgCallArg;
import id.co.zenlabex.service.config.RpgCallArg_id;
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

public class RpgCallAction extends Action {

	/**
	 * Prefixes of the per-draft session keys; they are passed to Util.changeSession and match the
	 * "rpgCall_" and "rpgCallArgs_" keys built throughout this class.
	 */
	private String[] sessions = new String[] { "rpgCall", "rpgCallArgs" };

	private Logger log = Logger.getLogger(getClass());

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");

		response.setHeader("Pragma", "no-cache");
		log.info("ACTION >>>>> " + action);

		// Every request needs "login.user" in the session; without it the user is redirected to
		// the login page and null is returned, because the redirect has already answered the
		// request.
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");

		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("new".equalsIgnoreCase(action)) {
			// user click new in list page
			forward = doNew(mapping, form, request, response);
		} else if ("newDetail".equalsIgnoreCase(action)) {
			forward = doNewDetail(mapping, form, request, response);
		} else if ("create".equals(action)) {
			// Unlike the other actions, "create" is matched case-sensitively, so "Create" falls
			// through to the list.
			forward = doCreate(mapping, form, request, response);
		} else if ("add_rpgCallArg".equalsIgnoreCase(action)) {
			forward = doAddRpgCallArg(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("doGetRpgCallArgs".equalsIgnoreCase(action)) {
			// nothing to do; forward stays null
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);

		} else if ("edit".equalsIgnoreCase(action)) {
			// user hit edit from list page
			forward = doEdit(mapping, form, request, response);

		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else if ("edit_rpgCallArg".equalsIgnoreCase(action)) {
			forward = doEditRpgCallArgs(mapping, form, request, response);
		} else if ("delete_rpgCallArg".equalsIgnoreCase(action)) {
			forward = doDeleteRpgCallArg(mapping, form, request, response);
		} else if ("create_ok".equalsIgnoreCase(action)) {
			forward = doCreateOk(mapping, form, request, response);
		} else {
			// A missing or unknown action shows the list.
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	public void clearSession(HttpServletRequest request) throws Exception {
		// Draft keys are suffixed with the request's ts. With no ts a fresh timestamp is used, so
		// the two draft removals only reach keys made in that same millisecond, while the filter
		// and paging attributes are always removed.
		String ts = request.getParameter("ts");
		if (ts == null) {
			ts = String.valueOf(System.currentTimeMillis());
		}

		request.getSession().removeAttribute("rpgCall_" + ts);
		request.getSession().removeAttribute("rpgCallArgs_" + ts);

		request.getSession().removeAttribute("rpgCall_id_filter");
		request.getSession().removeAttribute("rpgCall_cmd_filter");

		request.getSession().removeAttribute("start");

	}

	// ======================================================================================================
	// =============================================== LIST
	// =========================================================
	// ======================================================================================================
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Builds one page of RpgCall rows: filters and paging come from the request or fall back
		// to the session, and the result and pager markup are set as request attributes for the
		// "list" forward. clear=true wipes the remembered filters and offset before the parameters
		// are read.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String rpgCall_fieldOrder 	= request.getParameter("rpgCall_fieldOrder");
		String rpgCall_orderType 	= request.getParameter("rpgCall_orderType");

		String param_rpgCall_id_filter 		= request.getParameter("rpgCall_id_filter");
		String param_rpgCall_cmd_filter 	= request.getParameter("rpgCall_cmd_filter");

		// A filter missing from the request falls back to the one remembered in the session, so
		// paging links need not repeat it; an empty parameter is not null and therefore replaces
		// the remembered value.
		if(param_rpgCall_id_filter == null) {
			param_rpgCall_id_filter = (String)request.getSession().getAttribute("rpgCall_id_filter");
		}
		if(param_rpgCall_cmd_filter == null) {
			param_rpgCall_cmd_filter = (String)request.getSession().getAttribute("rpgCall_cmd_filter");			
		}

		// Sort settings are stored as "" when absent and are not read back from the session here,
		// so sorting lasts only while the request carries it.
		request.getSession().setAttribute("rpgCall_fieldOrder", (rpgCall_fieldOrder == null) ? "" : rpgCall_fieldOrder);
		request.getSession().setAttribute("rpgCall_orderType", (rpgCall_orderType == null) ? "" : rpgCall_orderType);


		StringBuffer rpgCall_filterSb 	= new StringBuffer();

		List<NameValue> filterList 		= new LinkedList<NameValue>();
		NameValue filter 				= null;
		
		//FILTER ID	
		if (!Util.isNullOrEmpty(param_rpgCall_id_filter) && param_rpgCall_id_filter.length() > 0) {
			// Substring match: an input of " ab " becomes "%ab%" bound to :id, and the matching
			// AND clause is appended in the same step so each placeholder has its NameValue.
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%"	+ param_rpgCall_id_filter.trim() + "%");
			filterList.add(filter);
			rpgCall_filterSb.append(" AND rpgCall.id like :id ");
		}
		// Setting null on an HttpSession removes the attribute, so an absent filter also forgets
		// any old one.
		request.getSession().setAttribute("rpgCall_id_filter", param_rpgCall_id_filter);
			
		//FILTER CMD
		if (!Util.isNullOrEmpty(param_rpgCall_cmd_filter) && param_rpgCall_cmd_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("cmd");
			filter.setValue("%"	+ param_rpgCall_cmd_filter.trim() + "%");
			filterList.add(filter);
			rpgCall_filterSb.append(" AND rpgCall.cmd like :cmd ");
		}
		request.getSession().setAttribute("rpgCall_cmd_filter", param_rpgCall_cmd_filter);

		
		ActionForward forward = null;

		String order = null;
		// Field and direction are pasted into the HQL, so they are used only when the field looks
		// like an identifier or dotted path and the direction is ASC or DESC; for example
		// "rpgCall.cmd" and "desc" give " ORDER BY rpgCall.cmd desc", while anything else leaves
		// the list unsorted.
		if ( (rpgCall_fieldOrder != null) && (rpgCall_orderType != null)
				&& rpgCall_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("ASC".equalsIgnoreCase(rpgCall_orderType) || "DESC".equalsIgnoreCase(rpgCall_orderType)) ) {
			order = rpgCall_fieldOrder + " " + rpgCall_orderType;
		}

		// start is a row offset and count a fixed page size, so start=40 asks for rows 41 to 60.
		int start = 0;
		final int count = 20;
		try {

			// A start value that is not an integer throws before the session is updated; the
			// exception is swallowed and the page begins at offset 0.
			try {
				String startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String) request.getSession().getAttribute("start");
				}
				if (startStr != null) {
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", (startStr == null) ? "0" : startStr);
			} catch (Exception e) {
			}

			NameValue[] filterArray = new NameValue[filterList.size()];

			for (int i=0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// "WHERE 1=1" lets every optional filter clause begin with AND, even when none or only
			// the second filter is present.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml",
					"FROM RpgCall rpgCall WHERE 1=1 "
							+ rpgCall_filterSb
							+ (Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order)), filterArray,
					start, count);

			Object[] items = list.getItems();
			// The pager markup is built from the same offset and the total row count the query
			// reports.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);

			request.setAttribute("rpgCallList", items);
			request.setAttribute("rpgCall_start", new Integer(start));

			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall.rpgCall_id_filter.focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			response.sendRedirect("./");
			return null;
		} finally {
		}
		return forward;
	}
	
	public ActionForward doNew(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		// Starts a fresh draft: create with clear=true makes new session objects under a new
		// timestamp. Null is returned because the redirect already answers.
		response.sendRedirect("rpgCall.do?action=create" + "&clear=true");
		return forward;
	}
	
	
	/*======================== Create ================================*/

	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Prepares the create form. clear=true starts a new draft, redirect=true resumes the draft
		// named by the ts parameter, and the host list is always loaded; on failure the list page
		// is shown with the error.
		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		try {

			// The argument handlers read this state to decide which page to return to when an
			// argument fails validation.
			request.getSession().setAttribute("rpgCall.state", "create");

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String newTs = String.valueOf(System.currentTimeMillis());
			
			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {

				// The two-argument Util.clearSession runs before the new draft is stored, so a
				// draft left from an earlier create does not survive.
				Util.clearSession(request, psiConfig);
				request.setAttribute("ts", newTs);

				// The key is brand new here, so these lookups normally find nothing and fresh
				// objects are stored.
				RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_" + newTs);

				if (rpgCall == null) {
					rpgCall = new RpgCall();
					request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
				}

				RpgCallArg rpgCallArgs = (RpgCallArg)request.getSession().getAttribute("rpgCallArgs_" + newTs);

				if (rpgCallArgs == null) {
					rpgCallArgs = new RpgCallArg();
					request.getSession().setAttribute("rpgCallArgs_" + newTs, rpgCallArgs);
				}

				request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
				request.getSession().setAttribute("rpgCallArgs_" + newTs, rpgCallArgs);

			} else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				// Reached after an argument add or delete, which redirects here with the ts of the
				// draft being worked on.
				newTs = request.getParameter("ts");
				request.setAttribute("ts", newTs);

			}

			// Without clear or redirect, newTs is a fresh timestamp and this lookup returns null;
			// setRpgCallPageList does not use the record, so the page still gets its host list.
			RpgCall rpgCall = (RpgCall)request.getSession().getAttribute("rpgCall_" + newTs);

			setRpgCallPageList(request, psiConfig, rpgCall);
		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));

		} finally {
		}

		if (!errors.isEmpty()) {
			// Removes the draft for the request's ts and shows the list with the error, so the
			// user starts again from there.
			clearSession(request);
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {

			// A requested focus field is written into the script only when Util.isFieldName
			// accepts it; otherwise the cursor goes to txCode.
			if (Util.isFieldName(request.getParameter("rpgCallFocus"))) {

				request.setAttribute("focus","<script language='javascript'>document.forms.rpgCall."
								+ request.getParameter("rpgCallFocus")
								+ ".focus();</script>");
			} else {

				request.setAttribute("focus","<script language='javascript'>document.forms.rpgCall.txCode.focus();</script>");
			}

			forward = mapping.findForward("create");
		}
		return forward;
	}

	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Saves a new RpgCall: form fields are loaded into the draft, duplicates of id and cmd are
		// rejected, an argument array is required, the arguments are numbered and the call is
		// saved with them. On any error the create page is shown again with the draft left in the
		// session.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String rpgCall_filterSb = "";
		String ts = String.valueOf(System.currentTimeMillis());
		// Util.changeSession is given a fresh ts, and the draft lookups below depend on it having
		// placed the objects under that key; if either is missing the user goes back to the list.
		Util.changeSession(request, sessions, ts);

		RpgCall rpgCall = (RpgCall) request.getSession().getAttribute("rpgCall_" + ts);
		if (rpgCall == null) {
			response.sendRedirect("rpgCall.do?action=list");
			return null;
		}

		RpgCallArg rpgCallArgs = (RpgCallArg) request.getSession().getAttribute("rpgCallArgs_" + ts);
		if (rpgCallArgs == null) {
			response.sendRedirect("rpgCall.do?action=list");
			return null;
		}

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		try {
			try {
				// loadParameter adds its validation errors but does not stop, so the duplicate
				// checks run on whatever values it loaded.
				loadParameter(request, form, rpgCall, errors);
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				
				//check duplicate id
				filter.setName("id");
				// One filter slot is reused: first it binds :id, then it is replaced to bind :cmd.
				filter.setValue(rpgCall.getId());
				filterArray[0] = filter;
				rpgCall_filterSb = " AND rpgCall.id = :id";
				

				// A non-null unique result means a stored RpgCall already has this id.
				if ((RpgCall)
						psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
								"FROM RpgCall rpgCall WHERE 1 = 1 " + rpgCall_filterSb,
								filterArray) != null) {
					errors.add("error.rpgCall", new ActionMessage(
							"error.code"));
				}
				
				//check duplicate cmd
				filter = new NameValue();
				filter.setName("cmd");
				filter.setValue(rpgCall.getCmd());
				filterArray[0] = filter;
				rpgCall_filterSb = " AND rpgCall.cmd = :cmd";

				if ((RpgCall)
						psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
								"FROM RpgCall rpgCall WHERE 1 = 1 " + rpgCall_filterSb,
								filterArray) != null) {
					errors.add("error.rpgCall", new ActionMessage(
							"error.unique.cmd"));
				}
				
				// A null argument array, meaning no argument was ever added, blocks the save.
				RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
				if (rpgCallArg == null) {
					errors.add("error.rpgCall", new ActionMessage(
						"error.rpgCall.create"));
				}
			
				if (errors.isEmpty()) {
					// Each argument gets a composite key made of a new RpgCall holding only the
					// parent id plus a sequence from 1 in array order, so three arguments get 1, 2
					// and 3 whatever ids they had.
					RpgCallArg[] rpgCallArgNew = new RpgCallArg[rpgCallArg.length];
					if (rpgCallArg != null) {
						long j = 1;
						for (int i=0 ; i<rpgCallArg.length ; i++) {
							RpgCallArg_id idComposite = new RpgCallArg_id();
							RpgCallArg rpgCallArgSetID = rpgCallArg[i];
							RpgCall rpgNew = new RpgCall();
							String idRpgCall = rpgCall.getId();
							
							rpgNew.setId(idRpgCall);
							idComposite.setRpgCallId(rpgNew);
							idComposite.setId(j);
							rpgCallArgSetID.setId(idComposite);
											
							rpgCallArgNew[i] = rpgCallArgSetID;
							log.info(">>>>>>>>::::::::::>>>>>>>>>>> nilai set id "+j);
							j++;
						}
					}
					rpgCall.setRpgCallArgsArr(rpgCallArgNew);
				}
			} catch (Exception e) {
				// Exceptions here become messages, which keeps the save below from running.
				log.error(e.getMessage(),e);
				errors.add("error.general", new ActionMessage("error.general", e
						.getMessage()));

			}

			if (errors.isEmpty()) {
				// The same include filter is passed to save that detail and edit use when loading
				// the call with its arguments.
				String filterStr = "$INCLUDE=rpgCallArgs/*";

				RpgCall rpgCallNew = (RpgCall) psiConfig.save("hibernate-mwconfig.cfg.xml", rpgCall, filterStr);

				// The saved object returned by the persistence client is what the activity log
				// records.
				Util.activityLogging(request, ctx, "", request
						.getRequestURL().toString()
						+ "?action=" + "create_ok", "", "", "MWUI",
						rpgCallNew, null);

				request.setAttribute("rpgCall" + "_" + ts, rpgCallNew);

				// clear=true resets the list filters and paging, so the new record is looked for
				// on an unfiltered first page.
				response.sendRedirect("rpgCall.do?action=list&clear=true");
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// The host list has to be reloaded because the create page is rendered by forward, not
			// through doCreate.
			setRpgCallPageList(request, psiConfig, rpgCall);
			forward = mapping.findForward("create");
		}
		return forward;
	}

	// ======================================================================================================
	// =============================================== add,edit,delete details
	// ================================================
	// ======================================================================================================
	public ActionForward doAddRpgCallArg(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Adds or replaces one argument in the draft's array. The argument form is validated on
		// its own, and on success the user is redirected to the page named by "redirect" with the
		// same ts, so that page resumes the draft.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages rpgCallsItemsErrors = new ActionMessages();

		String redirect = request.getParameter("redirect");
		// The redirect value is used both as an action name in the redirect URL and as a forward
		// name on error.
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}

		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		RpgCall rpgCall = (RpgCall) request.getSession().getAttribute(
		"rpgCall" + "_" + newTs);
		if (rpgCall == null) {
			// Without a draft there is nothing to attach the argument to, so a new create begins.
			response.sendRedirect("rpgCall.do?action=create&clear=true");
			return null;
		}

		RpgCallArg rpgCallArgs = (RpgCallArg) request.getSession()
		.getAttribute("rpgCallArgs" + "_" + newTs);

		if (rpgCallArgs == null) {
			rpgCallArgs = new RpgCallArg();
		}

		log.info("MASUK addRpgCallArg");

		try {			
			// The call's own fields are reloaded first so that values typed on the page survive
			// the round trip; only the argument's validation decides whether it is accepted.
			loadParameter(request, form, rpgCall, errors);
			loadParameterrpgCallsItems(request, rpgCallArgs, rpgCallsItemsErrors);
			
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			setRpgCallPageList(request, psiConfig, rpgCall);

			if (rpgCallsItemsErrors.isEmpty()) {
				String index = request.getParameter("idx");

				RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();

				// An idx parameter replaces the element at that position, as when an argument
				// chosen for editing is resubmitted. Otherwise the argument is appended: with two
				// arguments the array grows to three with the new one last, and a null array
				// starts from an empty one.
				if (index != null) {
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(rpgCallArg, idx, rpgCallArgs);
					rpgCall.setRpgCallArgsArr(rpgCallArg);
				} else if ((rpgCallArg == null) && (index == null)) {
					RpgCallArg[] rpgCallArgNew = new RpgCallArg[0];
					rpgCallArgNew = (RpgCallArg[]) ArrayUtil.addToArray(
							rpgCallArgNew, rpgCallArgs);
					rpgCall.setRpgCallArgsArr(rpgCallArgNew);
				} else {
					rpgCallArg = (RpgCallArg[]) ArrayUtil.addToArray(
							rpgCallArg, rpgCallArgs);
					rpgCall.setRpgCallArgsArr(rpgCallArg);
				}

				// A blank argument replaces the one just stored so that the next form starts empty
				// and later edits don't alter the stored element.
				request.getSession().setAttribute("rpgCallArgs" + "_" + newTs,
						new RpgCallArg());
				request.getSession().setAttribute("rpgCall" + "_" + newTs, rpgCall);

				request.removeAttribute("idx");

				String itemFocus = request.getParameter("itemFocus");

				// redirect=true with the same ts makes the target handler reuse this draft instead
				// of starting a new one; a missing itemFocus is concatenated as the text "null".
				response.sendRedirect("rpgCall.do?action="
						+ redirect + "&redirect="	+ "true" + "&itemFocus="
						+ itemFocus + "&ts=" + newTs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rpgCallsItemsErrors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!rpgCallsItemsErrors.isEmpty()) {
			saveErrors(request, rpgCallsItemsErrors);

			String state = (String) request.getSession().getAttribute(
			"rpgCall" + ".state");

			// Only an edit state forwards straight to the named mapping; a null or create state
			// rebuilds the create page through doCreate.
			if (state == null) {
				forward = doCreate(mapping, form, request, response);
			} else if ("edit".equalsIgnoreCase(state)) {
				forward = mapping.findForward(redirect);
			} else {
				forward = doCreate(mapping, form, request, response);
			}
		}

		return forward;
	}
	
	
	/**
	 * Puts the argument at position "sequence" into the editing slot and exposes that position as
	 * request attribute idx. A non-numeric or out-of-range sequence ends up as a general error
	 * rather than an exception.
	 */
	public ActionForward doEditRpgCallArgs(ActionMapping mapping,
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
		"rpgCall" + "_" + newTs);
		// A lost draft sends the user to the target page with clear=true, which starts it over.
		if (rpgCall == null) {
			response.sendRedirect("rpgCall.do?action=" + redirect
					+ "&clear=true");
			return null;
		}

		try {
			RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();
			int idx = Integer.parseInt(request.getParameter("sequence"));
			rpgCall.setRpgCallArgsArr(rpgCallArg);
			RpgCallArg rpgCallArgs = rpgCallArg[idx];
			request.getSession().setAttribute("rpgCallArgs" + "_" + newTs,
					rpgCallArgs);
			request.getSession().setAttribute("rpgCall" + "_" + newTs, rpgCall);
			request.setAttribute("idx", new Integer(idx));
		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}

		// Create and edit pages are rendered directly with hosts loaded and focus on cmd; any
		// other target shows the list.
		if ("create".equalsIgnoreCase(redirect)
				|| "edit".equalsIgnoreCase(redirect)) {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
			.getDaoClient(ctx);

			setRpgCallPageList(request, psiConfig, rpgCall);
			request.setAttribute("itemFocus", "cmd");
			forward = mapping.findForward(redirect);
		} else {
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}
	
	/**
	 * Removes the argument at position "sequence" from the draft and redirects back with the same
	 * ts. On failure only a create target re-renders its page; edit and every other target show
	 * the list.
	 */
	public ActionForward doDeleteRpgCallArg(ActionMapping mapping,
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
		"rpgCall" + "_" + newTs);
		if (rpgCall == null) {
			response.sendRedirect("rpgCall.do?action=" + redirect
					+ "&clear=true");
			return null;
		}

		try {
			int idx = Integer.parseInt(request.getParameter("sequence"));

			RpgCallArg[] rpgCallArg = rpgCall.getRpgCallArgsArr();

			// Positions after idx move down by one, so any sequence numbers shown on the page
			// change after a removal.
			rpgCallArg = (RpgCallArg[]) ArrayUtil.removeFromArray(rpgCallArg,
					idx);

			rpgCall.setRpgCallArgsArr(rpgCallArg);

			request.getSession().setAttribute("rpgCall" + "_" + newTs,
					rpgCall);

			response.sendRedirect("rpgCall.do?action=" + redirect + "&redirect="
					+ "true" + "&ts=" + newTs);

			return null;
		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
			if (!errors.isEmpty()) {
				saveErrors(request, errors);
			}

			if ("create".equalsIgnoreCase(redirect)) {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil
				.getDaoClient(ctx);
				setRpgCallPageList(request, psiConfig, rpgCall);
				request.setAttribute("itemFocus", "cmd");
				forward = mapping.findForward(redirect);
			} else {
				request.setAttribute("itemFocus", null);
				forward = doList(mapping, form, request, response);
			}

			return forward;
		}
	}

	/**
	 * Loads every Host ordered by id into request attribute "hostList" for the form. The rpgCall
	 * argument is not used, and a failed query is only logged, so the page renders without a host
	 * list.
	 */
	private void setRpgCallPageList(
			HttpServletRequest request,
			PersistanceServiceInterface psiConfig,
			RpgCall rpgCall) {

		try {
			String orderHost = "host.id ASC";

			id.co.zenlabex.service.List hostList = psiConfig
			.query("hibernate-mwconfig.cfg.xml",
					"FROM Host host WHERE 1=1 ORDER BY "
							+ orderHost, null, 0, 0);

			Object[] hostItems = hostList.getItems();
		
			request.setAttribute("hostList", hostItems);
			

		} catch (Exception e) {
			
			log.error(e.getMessage(),e);

			
		} finally {
		}
	}
	
	public ActionForward doNewDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;

		String rpgCallId = request.getParameter("id");

		// A missing id is concatenated as the text "null".
		response.sendRedirect("rpgCall.do?action=detail" + "&clear=true&id="
				+ rpgCallId);
		return forward;
	}

	/**
	 * Read-only view. clear=true loads the call with its arguments by id into a new draft,
	 * redirect=true resumes the draft named by ts, and any other request only calls changeSession;
	 * errors fall back to the list.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;

		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
			.getDaoClient(ctx);

			String ts = String.valueOf(System.currentTimeMillis());
			String rpgCallId = request.getParameter("id");

			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				// This is the one-argument Util.clearSession, unlike the create and edit paths,
				// which pass the persistence client.
				Util.clearSession(request);

				request.setAttribute("ts", ts);

				// id is bound as a parameter instead of being concatenated into the query
				String filterStr = "id=" + rpgCallId + ";$INCLUDE=rpgCallArgs/*";
				String id_filterSb = " AND rpgCall.id = :id";

				RpgCall rpgCall = (RpgCall) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml",
								"FROM RpgCall rpgCall WHERE 1=1 " + id_filterSb,filterStr);

				// If no call has the id, null is stored, which removes the key, so the detail page
				// finds no record.
				request.getSession().setAttribute("rpgCall_" + ts, rpgCall);
				request.getSession().setAttribute("rpgCallArgs_" + ts, new RpgCallArg());
			} else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				ts = request.getParameter("ts");

				request.setAttribute("ts", ts);

			} else {
				Util.changeSession(request, sessions, String.valueOf(ts));
			}

		} catch (Exception e) {
			log.error(e.getMessage(),e);

			
			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		} finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);

			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}

		return forward;
	}
	
	/*====================SearchEdit=========================*/

	public ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Loads the call typed into "idSearch" together with its arguments into a new draft in
		// edit state. Errors leave a blank RpgCall in the draft so the edit page still renders;
		// every outcome forwards to "edit".
		ActionMessages errors = new ActionMessages();

		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);

		RpgCall rpgCall = null;

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		String rpgCallId = null;

		try {
			// A missing idSearch parameter throws here and is reported as a general error.
			rpgCallId = request.getParameter("idSearch").trim();
			if (Util.isNullOrEmpty(rpgCallId)) {
				errors.add("errors.rpgCall", new ActionMessage("error.rpgCall.idSearch"));
			}

			if (errors.isEmpty()) { 

				try {
					String rpgCall_filterStr = "id=" + rpgCallId
					+ ";$INCLUDE=rpgCallArgs/*";

					rpgCall = (RpgCall) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml","FROM RpgCall rpgCall WHERE id = :id",rpgCall_filterStr);

				} catch (Exception e) {
					// Query failures are rethrown so the outer catch turns them into a general
					// message.
					throw new RuntimeException(e.getMessage(), e);
				} finally {	}

				if (rpgCall == null) {
					errors
					.add("errors.rpgCall", new ActionMessage(
							"error.rpgCall.notExist"));
				}

				// On not-found, null is stored here, which removes the key; the error branch below
				// then puts a blank record in its place.
				request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);
				request.getSession().setAttribute("rpgCall.state", "edit");
				request.getSession().setAttribute("rpgCallArgs_" + newTs,new RpgCallArg());
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		} finally {
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			rpgCall = new RpgCall();
			request.getSession().setAttribute("rpgCall_" + newTs, rpgCall);

			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.rpgCall.idRpgCallArgs.focus();</script>");
		} else {
			// Focus target, in order: an itemFocus parameter that Util.isFieldName accepts, then
			// an itemFocus request attribute set earlier in the same request, then idRpgCallArgs.
			if (Util.isFieldName(request.getParameter("itemFocus"))) {
				request
				.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.rpgCall."
						+ request.getParameter("itemFocus")
						+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
				.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.rpgCall."
						+ (String) request
								.getAttribute("itemFocus")
								+ ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.rpgCall.idRpgCallArgs.focus();</script>");
			}
		}

		return mapping.findForward("edit");
	}
	
	/*===================edit=====================*/

	private ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		// Opens the edit page: clear=true starts a blank draft and puts the full host list in the
		// session, redirect=true resumes the draft named by ts, and other requests call
		// changeSession. The session state becomes "edit" in every case.
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try {

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
			.getDaoClient(ctx);

			request.getSession().setAttribute("rpgCall" + ".state", "edit");

			String newTs = String.valueOf(System.currentTimeMillis());

			if (request.getParameter("clear") != null
					&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
				Util.clearSession(request, psiConfig);

				id.co.zenlabex.service.List hostList = psiConfig.query(
						"hibernate-mwconfig.cfg.xml",
						"FROM Host host WHERE 1=1", null, 0, 0);

				Object[] host = hostList.getItems();
				// Unlike setRpgCallPageList, which uses a request attribute, this list goes into
				// the session and is unordered.
				request.getSession().setAttribute("hostList", host);
				request.setAttribute("ts", newTs);
				request.getSession().setAttribute("rpgCall" + "_" + newTs,
						new RpgCall());
				request.getSession().setAttribute("rpgCallArgs" + "_" + newTs,
						new RpgCallArg());
			} else if (request.getParameter("redirect") != null
					&& "true".equalsIgnoreCase(request.getParameter("redirect"))) {

				newTs = request.getParameter("ts");

				request.setAttribute("ts", newTs);

			} else {
				Util.changeSession(request, sessions, String.valueOf(newTs));
			}

			RpgCall rpgCall = (RpgCall) request.getSession().getAttribute(
			"rpgCall" + "_" + newTs);

			request.getSession().setAttribute("rpgCall" + "_" + newTs,
					rpgCall);

		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors.add("error.general", new ActionMessage("error.general", e
					.getMessage()));

		} finally {
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		} else {
			if (Util.isFieldName(request.getParameter("itemFocus"))) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.rpgCall."
										+ request
												.getParameter("itemFocus")
										+ ".focus();</script>");
			} else if (request.getAttribute("itemFocus") != null) {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.rpgCall."
										+ (String) request
												.getAttribute("itemFocus")
										+ ".focus();</script>");
			} else {
				request
						.setAttribute(
								"focus",
								"<script type='text/javascript' language='javascript'>document.forms.rpgCall.idRpgCallArgs.focus();</script>");
			}

			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Saves an edited call: the form fields are loaded into the draft, the arguments are
	 * renumbered from 1 with a key that points at the draft itself, then the call and each
	 * argument are saved in turn before the user returns to the list.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, ts);

		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		
		RpgCall rpgCall = (RpgCall) request.getSession().getAttribute("rpgCall" + "_" + ts);
		// A missing draft, for example after the session was cleared, sends the user to the list.
		if (rpgCall == null) {
			response.sendRedirect("rpgCall.do?action=list");
			return null;
		}

		try {
			loadParameter(request, form, rpgCall, errors);
			if (errors.isEmpty()) {
				// the call is saved once its arguments have their ids, since the save cascades to them
				RpgCall rpgCallNew = rpgCall;
				RpgCallArg[] rpgCallArgs = rpgCall.getRpgCallArgsArr();

				if (rpgCallNew != null) {
					// A null argument array is treated as an empty one, so a call with no
					// arguments can still be saved here.
					RpgCallArg[] rpgCallArgsNew = new RpgCallArg[rpgCallArgs == null ? 0 : rpgCallArgs.length];
					if (rpgCallArgs != null) {
						long j = 1;
						for (int i=0 ; i<rpgCallArgs.length ; i++) {
							RpgCallArg rpgCallArgSetId = rpgCallArgs[i];
							String idRpgCall = rpgCallNew.getId();
							
							rpgCallNew.setId(idRpgCall);
							RpgCallArg_id idCompositeNew = new RpgCallArg_id();
							idCompositeNew.setRpgCallId(rpgCallNew);
							idCompositeNew.setId(j);
							rpgCallArgSetId.setId(idCompositeNew);
				
							rpgCallArgsNew[i] = rpgCallArgSetId;		
							j++;
						}
					}
					rpgCall.setRpgCallArgsArr(rpgCallArgsNew);
					rpgCallNew = (RpgCall) psiConfig.save("hibernate-mwconfig.cfg.xml", rpgCall, null);
					System.out.println("******************************** SAVE rpgCallNew ************************************ " + rpgCallNew);
					
					RpgCallArg[] rpgCallArgNewObj = rpgCall.getRpgCallArgsArr();
					if (errors.isEmpty()) {
						// Each argument is saved on its own after the call, using the composite
						// keys set above.
						for (int i=0; rpgCallArgNewObj != null && i < rpgCallArgNewObj.length; i++) {
							RpgCallArg newObjRpgCallArg = rpgCallArgNewObj[i];

							System.out.println("******************************** SAVE RpgCallArg ************************************ " + newObjRpgCallArg);
							psiConfig.save("hibernate-mwconfig.cfg.xml", newObjRpgCallArg, null);
						}
					}
					String filterAdaptorStr = "$INCLUDE=rpgCallArgs/*";
					
					
					RpgCall call = (RpgCall) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "RpgCall", rpgCallNew.getId(), filterAdaptorStr);
				}

				// Null is returned after the redirect, so the errors check below is reached only
				// when validation failed or something threw.
				response.sendRedirect("rpgCall.do?action=list&clear=true");
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;

	}
	
	/*checking input parameter Hardcore*/
	public void loadParameter(HttpServletRequest request, ActionForm form,
			RpgCall rpgCall, ActionMessages errors) throws Exception {

		// Copies id, cmd, host and timeout from the request into the given call, adding messages
		// to errors rather than throwing. A missing id or cmd parameter throws on trim, which is
		// caught as a general error and leaves the later fields unset.
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			//RpgCall id
			String rpgCallId = request.getParameter("id").trim();
			rpgCall.setId(rpgCallId);
			
			if (Util.isNullOrEmpty(rpgCallId)) {
				errors.add("error.rpgCall", new ActionMessage("error.rpgCall.id"));
			}
			
			//RpgCall cmd
			String cmd = request.getParameter("cmd").trim();
			rpgCall.setCmd(cmd);
			if (Util.isNullOrEmpty(cmd)) {
				errors.add("error.rpgCall", new ActionMessage("error.rpgCall.cmd"));
			}

			//RpgCall host-id
			String hostId = request.getParameter("host");
			// The host is looked up before the empty check, so an empty host id still reaches
			// queryById.
			Host host = (Host) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Host", hostId, null);
			rpgCall.setHost(host);
			if (Util.isNullOrEmpty(hostId)) {
				errors.add("error.rpgCall", new ActionMessage("error.rpgCall.host"));
			}

			//timeout
			String timeoutStr = request.getParameter("timeout");
			// Timeout rules: empty gives 0; "-5" gives 0 plus a negative-value error; "abc" leaves
			// 0 plus an invalid-number error; "30" gives 30.
			Integer timeout = new Integer(0);
			if (Util.isNullOrEmpty(timeoutStr)) {
				timeout = new Integer(0);
			} else {
				try {
					timeout = new Integer(timeoutStr);
					if (timeout.compareTo(new Integer(0)) < 0) {
						timeout = new Integer(0);
						errors.add("error.rpgCall", new ActionMessage("error.rpgCall.timeout.negatif"));
					}
				} catch (NumberFormatException e) {
					errors.add("error.rpgCall", new ActionMessage("error.rpgCall.timeout.invalid"));
				}
			}
			rpgCall.setTimeout(timeout);
			
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			// The current user and time are written on every load, so each save records who
			// changed the call and when.
			rpgCall.setModifiedBy(callerPrincipal);
			rpgCall.setTimestamp(Calendar.getInstance());
		} catch (Exception e) {
			log.error(e.getMessage(),e);

			errors
			.add("error.general", new ActionMessage("error.general", e
					.getMessage()));
		} finally {
		}
	}

	/*checking input parameter Hardcore*/
	public void loadParameterrpgCallsItems(HttpServletRequest request,
			RpgCallArg rpgCallArgs, ActionMessages rpgCallsItemsErrors) throws Exception {

		//RpgCallArg name
		String name 	= request.getParameter("name").trim();
		// There is no catch here: a missing name or type parameter throws from trim and goes to
		// the caller, where doAddRpgCallArg turns it into a general error.
		rpgCallArgs.setName(name);
		if (Util.isNullOrEmpty(name)) {
			rpgCallsItemsErrors.add("error.rpgCall", new ActionMessage("error.rpgCallArg.name"));
		}

		//RpgCallArg type
		String type 	= request.getParameter("type").trim();
		rpgCallArgs.setType(type);
		if (Util.isNullOrEmpty(type)) {
			rpgCallsItemsErrors.add("error.rpgCall", new ActionMessage("error.rpgCallArg.type"));
		}

		//RpgCallArg length
		String lengthStr 	= request.getParameter("length");
		// Length rules: empty gives 0 plus a missing-length error; "-3" gives 0 plus a
		// negative-value error; "abc" leaves Integer.MIN_VALUE plus an invalid-number error; "12"
		// gives 12.
		Integer length = Integer.MIN_VALUE;

		if (Util.isNullOrEmpty(lengthStr)) {
			length = new Integer(0);
			rpgCallsItemsErrors.add("error.rpgCall", new ActionMessage("error.rpgCallArg.lengthStr"));
		} else {
			try {
				length = new Integer(lengthStr);
				if(length.compareTo(new Integer(0)) < 0) {
					length = new Integer(0);
					rpgCallsItemsErrors.add("error.rpgCall",new ActionMessage("error.rpgCallArg.length.negatif"));
				}
			} catch (NumberFormatException e) {
				rpgCallsItemsErrors.add("error.rpgCall",new ActionMessage("error.rpgCallArg.length.invalid"));
			}
		}
		rpgCallArgs.setLength(length);
	}
	
}
