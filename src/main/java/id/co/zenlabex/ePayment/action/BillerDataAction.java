/*
 * Serves the biller maintenance screens as a Struts action, with execute choosing a handler from
 * the action request parameter. The list handler builds an HQL query from filter and sort values,
 * which it keeps in session attributes between requests until clearSession removes them. The
 * create and edit handlers first read the EOD status from EodConfig, then prepare or save NhBiller
 * objects through the persistence client, recording each save with Util.activityLogging. Save
 * handlers either redirect to a cleared list or put their ActionMessages on the request and show
 * the form again. Two handlers answer AJAX calls by writing JSON straight to the response instead
 * of returning a forward.
 */
package id.co.zenlabex.ePayment.action;

import com.google.gson.Gson;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.json.BillerReportMap;
import id.co.zenlabex.log.action.LoginAction;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.service.as400.BillerQuery;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.service.ePayment.NhReport;
import id.co.zenlabex.service.mwapp.EodConfig;
import id.co.zenlabex.shared.CodexLoader;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.JsonMap;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Holds no state but the logger; each handler works only through the request, session, response
 * and servlet context it is given.
 */
public class BillerDataAction extends Action {
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Compares the action parameter ignoring case, and any unknown or missing value shows the
	 * list. The two JSON handlers write the body themselves and leave the forward null, so Struts
	 * renders nothing more for them.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		String action = request.getParameter("action");

		// Set before any branch, so the JSON replies and redirects also carry the no-cache header.
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");

		// A session without login.user is sent to the login page, and null is returned so no
		// forward is rendered.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String) request.getSession().getAttribute("user.themes");
		// A missing theme is set to "default" and stored back, so later pages in the same session
		// find it already set.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		log.info("ACTION::" + action);
		if ("list".equalsIgnoreCase(action))
			forward = doList(mapping, form, request, response);
		else if ("create".equalsIgnoreCase(action))
			forward = doCreate(mapping, form, request, response);
		else if ("create_ok".equalsIgnoreCase(action))
			forward = doCreateOk(mapping, form, request, response);
		else if ("detail".equalsIgnoreCase(action))
			forward = doDetail(mapping, form, request, response);
		else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping, form, request, response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping, form, request, response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping, form, request, response);
		} else if ("getBillerReport".equalsIgnoreCase(action)) {
			doGetBillerNhReport(mapping, form, request, response);
		} else if ("loadCodeBillerName".equalsIgnoreCase(action)) {
			doLoadCodeBillerName(mapping, form, request, response);
		} else if ("refresh_biller".equalsIgnoreCase(action)) {
			forward = doRefreshBiller(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Removes the five session keys that doList reads as fallbacks, so the next list starts with
	 * no filters and no sort.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		log.info("CLEAR SESSION");
		request.getSession().removeAttribute("biller_fieldOrder");
		request.getSession().removeAttribute("biller_orderType");
		request.getSession().removeAttribute("biller_code_filter");
		request.getSession().removeAttribute("biller_name_filter");
		request.getSession().removeAttribute("biller_billerCategory_filter");
	}

	/**
	 * Builds an HQL query for one page of ten billers. Each filter and sort value comes from the
	 * request, else from the session, and is written back to the session, so paging and sort links
	 * keep the last filters without sending them again.
	 */
	private ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
			clearSession(request);
		String biller_fieldOrder = request.getParameter("biller_fieldOrder");
		String biller_orderType = request.getParameter("biller_orderType");
		// An empty sort parameter falls back to the session value; the stored value turns null
		// into an empty string.
		if (Util.isNullOrEmpty(biller_fieldOrder))
			biller_fieldOrder = (String) request.getSession().getAttribute("biller_fieldOrder");
		if (Util.isNullOrEmpty(biller_orderType))
			biller_orderType = (String) request.getSession().getAttribute("biller_orderType");
		request.getSession().setAttribute("biller_fieldOrder", biller_fieldOrder == null ? "" : biller_fieldOrder);
		request.getSession().setAttribute("biller_orderType", biller_orderType == null ? "" : biller_orderType);
		String param_biller_code_filter = request.getParameter("biller_code_filter");
		String param_biller_name_filter = request.getParameter("biller_name_filter");
		String param_biller_billerCategory_filter = request.getParameter("biller_billerCategory_filter");

		// A filter falls back to the session only when its parameter is absent; an empty parameter
		// replaces the saved value and so clears that filter.
		if (param_biller_code_filter == null) {
			param_biller_code_filter = (String) request.getSession().getAttribute("biller_code_filter");
		}
		if (param_biller_name_filter == null) {
			param_biller_name_filter = (String) request.getSession().getAttribute("biller_name_filter");
		}
		if (param_biller_billerCategory_filter == null) {
			param_biller_billerCategory_filter = (String) request.getSession()
					.getAttribute("biller_billerCategory_filter");
		}
		StringBuffer biller_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Each non-empty filter adds one named parameter and one matching AND clause. Code and
		// name are trimmed, upper-cased and wrapped in % for a contains match, so " ab " becomes
		// "%AB%"; the category code is trimmed but not upper-cased.
		if (!Util.isNullOrEmpty(param_biller_code_filter) && param_biller_code_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%" + param_biller_code_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			biller_filterSb.append(" AND biller.code like :code ");
		}
		// The raw parameter is stored, including an empty string, so a cleared filter stays
		// cleared on the next page.
		request.getSession().setAttribute("biller_code_filter", param_biller_code_filter);
		if (!Util.isNullOrEmpty(param_biller_name_filter) && param_biller_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_biller_name_filter.trim().toUpperCase() + "%");
			filterList.add(filter);
			biller_filterSb.append(" AND biller.name like :name ");
		}
		request.getSession().setAttribute("biller_name_filter", param_biller_name_filter);
		if (!Util.isNullOrEmpty(param_biller_billerCategory_filter) && param_biller_billerCategory_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("billerCategory");
			filter.setValue("%" + param_biller_billerCategory_filter.trim() + "%");
			filterList.add(filter);
			biller_filterSb.append(" AND biller.billerCategory.code like :billerCategory ");
		}
		request.getSession().setAttribute("biller_billerCategory_filter", param_biller_billerCategory_filter);
		ActionForward forward = null;
		String order = null;
		// the sort column and direction go into the query text, so only plain names are allowed
		if (biller_fieldOrder != null && biller_orderType != null && biller_fieldOrder.matches("[\\w.]+")
				&& biller_orderType.matches("(?i)(asc|desc)?")) {
			// For example, fieldOrder "biller.name" with orderType "desc" gives "biller.name
			// desc". An empty orderType also passes and gives "biller.name ", which leaves the
			// direction to the database default.
			order = biller_fieldOrder + " " + biller_orderType;
			request.getSession().setAttribute("biller_fieldOrder", biller_fieldOrder);
			request.getSession().setAttribute("biller_orderType", biller_orderType);
		}
		// The page size is fixed at ten. start is a row offset, and a start that fails to parse is
		// ignored and stays 0.
		int start = 0;
		int count = 10;
		try {
			try {
				if (request.getParameter("start") != null) {
					start = Integer.parseInt(request.getParameter("start"));
				}
			} catch (Exception exception) {
			}
			// The filters are copied into an array in the same order their AND clauses were
			// appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// WHERE 1=1 lets every filter clause begin with AND. The result holds the page items
			// and the total count that the pager needs.
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBiller biller WHERE 1=1 "
					+ biller_filterSb + (Util.isNullOrEmpty(order) ? "" : (" ORDER BY " + order)), filterArray, start,
					count);
			Object[] items = list.getItems();

			// Active categories fill the category filter choices on the list page.
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'", null, 0, 0);
			Object[] billerCategories = billerCategoryList.getItems();

			// Both paging strings come from the same offset and total. For example, start 20 with
			// total 45 describes the third page of ten.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("billerList", items);
			request.setAttribute("billerCategoryList", billerCategories);
			request.setAttribute("billerData_start", new Integer(start));
			forward = mapping.findForward("list");
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			response.sendRedirect("./");
		} finally {
		}

		return forward;
	}

	/**
	 * Loads one biller by its code with its reports, keeps only the ACTIVE reports and sorts them
	 * by report name. Any error saves the message and shows the list page instead. With no code,
	 * the detail page is shown without a biller attribute.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			String code = request.getParameter("code");
			if (!Util.isNullOrEmpty(code)) {

				// ////////////////////////////
				// BILLER
				// ////////////////////////////
				String filterStr = "$INCLUDE=billerReports/*";
				// queryById uses the entity's simple class name and the code as the key; the
				// include string asks for the billerReports of the biller.
				NhBiller biller = (NhBiller) psiEpay.queryById("hibernate-mwapp.cfg.xml", NhBiller.class.getSimpleName(),
						code, filterStr);

				// ////////////////////////////////////
				// SORT BILLER REPORT BY REPORT NAME ASC
				// ////////////////////////////////////
				NhReport[] billerReports = biller.getBillerReportsArr();
				List<NhReport> billerReportList = new LinkedList<NhReport>();
				// Null entries and reports whose status is not exactly "ACTIVE" are dropped before
				// sorting.
				if (billerReports != null && billerReports.length > 0) {
					for (int i = 0; i < billerReports.length; i++) {
						NhReport report = billerReports[i];
						System.out.println("Report :::::::::::::: " + report);
						if (report != null && "ACTIVE".equals(report.getStatus())) {
							billerReportList.add(report);
						}

					}
				}
				// Orders by getReport(), so reports named Beta and Alpha come out as Alpha, Beta.
				Collections.sort(billerReportList, new Comparator() {
					public int compare(Object o1, Object o2) {
						NhReport p1 = (NhReport) o1;
						NhReport p2 = (NhReport) o2;
						return p1.getReport().compareTo(p2.getReport());
					}
				});
				request.setAttribute("billerReports", billerReportList);

				log.info("BILLER::" + BeanUtil.dumpBean(biller));
				request.setAttribute("biller", biller);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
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

	/**
	 * Prepares the create form. It reads the EOD status and makes sure the biller, report and
	 * billerCategory attributes exist, keeping any that doCreateOk already set when it falls back
	 * here after a failed save. It then loads the active categories. EOD status START leads to the
	 * notification page.
	 */
	private ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		int eodStatus = 0;
		try {
			ServletContext ctx = getServlet().getServletContext();
			AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			// ////////////////////////////
			// EOD CONFIG
			// ////////////////////////////
			id.co.zenlabex.service.List eodList = psiEpay.query("hibernate-mwapp-config.cfg.xml", "From EodConfig",
					null, 0, 0);
			// Only the first EodConfig row is used, and a null list is reported as a missing
			// configuration.
			if (eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}
			// ////////////////////////////
			// BILLER
			// ////////////////////////////
			NhBiller biller = (NhBiller) request.getAttribute("biller");
			// A biller already on the request is kept, so a failed create_ok shows the values the
			// user entered.
			if (biller == null) {
				biller = new NhBiller();
				request.setAttribute("biller", biller);
			}
			// ////////////////////////////
			// REPORT
			// ////////////////////////////
			NhReport report = (NhReport) request.getAttribute("report");
			if (report == null) {
				report = new NhReport();
				request.setAttribute("report", report);
			}
			// ////////////////////////////
			// BILLER CATEGORY
			// ////////////////////////////
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}
			setBillerDataPageList(request, psiEpay, psiAs400);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
		// With errors the messages are saved and the forward stays null.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else if (eodStatus == Constant.EOD_STATUS_START) {
			forward = mapping.findForward("eod_notification");
		} else {
			// The focus attribute holds a script snippet that the page emits to put the cursor on
			// a field of the billerCategory form. With no focus hint it focuses code.
			if (request.getParameter("billerCategoryFocus") != null) {
				// only a plain field name may be placed into the script
				String focusField = request.getParameter("billerCategoryFocus");
				if (!focusField.matches("\\w+"))
					focusField = "code";
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.billerCategory."
								+ focusField + ".focus();</script>");
			} else if (request.getAttribute("billerNhReportFocus") != null) {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.billerCategory."
								+ (String) request.getAttribute("billerCategoryFocus") + ".focus();</script>");
			} else {
				request.setAttribute("focus",
						"<script type='text/javascript' language='javascript'>document.forms.billerCategory.code.focus();</script>");
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Saves a new biller in a fixed order. loadParameter fills the biller from the form, then the
	 * EOD status is read and the code is checked for uniqueness. The save runs only when the EOD
	 * status is STOP and no error was recorded, and success redirects to a cleared list with a
	 * null forward. Any error shows the form again through doCreate with the entered values.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String biller_filter = null;

		// eodStatus stays 0 when loadParameter reported errors, because the EOD query and the
		// uniqueness check are skipped.
		int eodStatus = 0;

		NhBiller biller = (NhBiller) request.getAttribute("biller");
		if (biller == null) {
			biller = new NhBiller();
			request.setAttribute("biller", biller);
		}
		try {
			loadParameter(request, form, biller, errors);
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			if (errors.isEmpty()) {
				// ////////////////////////////
				// EOD CONFIG
				// ////////////////////////////
				id.co.zenlabex.service.List eodList = psiEpay.query("hibernate-mwapp-config.cfg.xml",
						"From EodConfig", null, 0, 0);
				if (eodList != null) {
					EodConfig eodConfig = (EodConfig) eodList.getItems(0);
					eodStatus = eodConfig.getEodStatus();
				} else {
					errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
				}
				// ////////////////////////////
				// UNIQUE VALIDATION
				// ////////////////////////////
				NameValue[] filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("code");
				filter.setValue(biller.getCode());
				filterArray[0] = filter;
				biller_filter = " AND biller.code = :code";

				NhBiller _biller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
						"FROM NhBiller biller WHERE 1 = 1 " + biller_filter, filterArray);
				if (_biller != null) {
					errors.add("error.biller", new ActionMessage("error.biller.code.unique"));
				}
			}
			// When errors exist, the block at the end replaces whatever forward this branch chose
			// with doCreate.
			if (eodStatus == Constant.EOD_STATUS_STOP) {
				if (errors.isEmpty()) {
					String filterStr = "$INCLUDE=billerReports/*";
					psiEpay.saveOnly("hibernate-mwapp.cfg.xml", biller, filterStr);
					// The activity log gets the new biller and null for the old value, while
					// edit_ok passes both the old and the new biller.
					Util.activityLogging(request, ctx, "",
							request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "EPAYMENT", biller,
							null);
					response.sendRedirect("billerData.do?action=list&clear=true");
				}
			} else {
				forward = mapping.findForward("eod_notification");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
		// Runs for validation, uniqueness and save failures alike. The chosen category code is put
		// on the request so the form can select it again.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			log.info("billerCategoryCode::" + biller.getBillerCategory().getCode());
			request.setAttribute("billerCategoryCode", biller.getBillerCategory().getCode());
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Prepares the edit page before any biller is chosen. It reads the EOD status, makes sure the
	 * biller, report and billerCategory attributes exist, and loads the active categories. The
	 * biller to edit is found later through edit_search, and EOD status START leads to the
	 * notification page.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		int eodStatus = 0;
		try {
			ServletContext ctx = getServlet().getServletContext();
			AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			// ////////////////////////////
			// EOD CONFIG
			// ////////////////////////////
			id.co.zenlabex.service.List eodList = psiEpay.query("hibernate-mwapp-config.cfg.xml", "From EodConfig",
					null, 0, 0);
			if (eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
				log.info("EOD STATUS::" + eodStatus);
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}
			// ////////////////////////////
			// BILLER
			// ////////////////////////////
			NhBiller biller = (NhBiller) request.getAttribute("biller");
			if (biller == null) {
				biller = new NhBiller();
				request.setAttribute("biller", biller);
			}
			// ////////////////////////////
			// REPORT
			// ////////////////////////////
			NhReport report = (NhReport) request.getAttribute("report");
			if (report == null) {
				report = new NhReport();
				request.setAttribute("report", report);
			}
			// ////////////////////////////
			// BILLER CATEGORY
			// ////////////////////////////
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			if (billerCategory == null) {
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}

			setBillerDataPageList(request, psiEpay, psiAs400);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		} else if (eodStatus == Constant.EOD_STATUS_START) {
			forward = mapping.findForward("eod_notification");
		} else {
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Looks up the biller whose code is in the codeNhBilCon parameter and puts it on the request
	 * for the edit page. Any nonzero EOD status returns the notification page at once, before the
	 * lookup. With errors, an empty biller replaces any found one; otherwise the edit forward is
	 * always used.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		// ////////////////////////////
		// BILLER CATEGORY
		// ////////////////////////////
		NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
		if (billerCategory == null) {
			billerCategory = new NhBillerCategory();
			request.setAttribute("billerCategory", billerCategory);
		}
		int eodStatus = 0;
		NhBiller biller = null;
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		AS400ServiceInterface psiAs400 = ServiceUtil.getAS400Client(ctx);
		try {
			String codeBiller = request.getParameter("codeNhBilCon");
			if (Util.isNullOrEmpty(codeBiller))
				errors.add("error.billerData", new ActionMessage("error.biller.code.empty"));

			id.co.zenlabex.service.List eodList = psi.query("hibernate-mwapp-config.cfg.xml", "From EodConfig", null,
					0, 0);
			if (eodList != null) {
				EodConfig eodConfig = (EodConfig) eodList.getItems(0);
				eodStatus = eodConfig.getEodStatus();
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
			}
			// A missing EodConfig leaves eodStatus at 0, so the code goes on and stops at the
			// errors check below.
			if (eodStatus != 0)
				return mapping.findForward("eod_notification");
			if (errors.isEmpty() && !Util.isNullOrEmpty(codeBiller)) {
				try {
					String biller_filterStr = "code=" + codeBiller + ";$INCLUDE=billerReports/*";
					biller = (NhBiller) psi.queryUnique("hibernate-mwapp.cfg.xml",
							"FROM NhBiller biller WHERE code = :code", biller_filterStr);
					log.info("BILLER::" + BeanUtil.dumpBean(biller));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				// A missing biller adds error.biller.notExist. A found one is put on the request
				// with its code, its name and a redirect value of edit.
				if (biller == null)
					errors.add("error.general", new ActionMessage("error.biller.notExist"));
				if (biller != null) {
					request.setAttribute("biller", biller);
					request.setAttribute("billerDataCode", biller.getCode());
					request.setAttribute("billerName", biller.getName());
					request.setAttribute("redirect", "edit");
				}
				// The category list is loaded even when the biller was not found, so the page can
				// still show the category choices.
				setBillerDataPageList(request, psi, psiAs400);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
		// Replaces the biller with an empty one so the edit form shows no values from a failed
		// lookup.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			biller = new NhBiller();
			request.setAttribute("biller", new NhBiller());
		}
		return mapping.findForward("edit");
	}

	/**
	 * Updates an existing biller. It reloads the stored biller and its reports by the code
	 * parameter, applies the form values with loadParameterEdit, and saves only if no error was
	 * recorded. It then redirects to the cleared list, while an unknown code redirects back to the
	 * edit page. With errors, the edit page is shown again with the category list.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
		AS400ServiceInterface psiAS400 = ServiceUtil.getAS400Client(ctx);

		try {
			String code = request.getParameter("code").trim();
			// ////////////////////////////
			// BILLER
			// ////////////////////////////
			String biller_filterStr = "$INCLUDE=billerReports/*";
			NhBiller biller = (NhBiller) psiEpay.queryById("hibernate-mwapp.cfg.xml", NhBiller.class.getSimpleName(),
					code, biller_filterStr);
			if (biller == null) {
				response.sendRedirect("billerData.do?action=edit");
				return null;
			}
			// The copy must be taken before loadParameterEdit changes the loaded object, or the
			// activity log would record the new values as the old ones.
			NhBiller billerOld = (NhBiller) CopyObject.deepCopy(biller);

			loadParameterEdit(request, form, biller, errors);
			if (errors.isEmpty()) {

				String filterStr = "$INCLUDE=billerReports/*";
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", biller, filterStr);
				Util.activityLogging(request, ctx, "",
						request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "EPAYMENT", billerOld,
						biller);
				response.sendRedirect("billerData.do?action=list&clear=true");
			}
			request.setAttribute("biller", biller);
			request.setAttribute("billerDataCode", biller.getCode());
			request.setAttribute("billerName", biller.getName());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			setBillerDataPageList(request, psiEpay, psiAS400);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Fills a new biller from the create form: the code comes from nhBillerCode, the name from
	 * biller and the category code from billerCode. The attached reports are the category's active
	 * reports whose report_<code> box was ticked, so report R1 is kept when report_R1 was sent.
	 * Errors are added to the errors list instead of thrown.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, NhBiller biller, ActionMessages errors)
			throws Exception {
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			String billerName = request.getParameter("biller");
			String billerCode = request.getParameter("nhBillerCode");
			log.info("BILLER::" + billerCode + " - " + billerName);
			// An empty code records error.biller.code, and in that case the name is not copied
			// either.
			if (Util.isNullOrEmpty(billerCode))
				errors.add("error.biller", new ActionMessage("error.biller.code"));
			else {
				biller.setCode(billerCode);
				biller.setName(billerName);
			}
			// The category is built from its code alone and set even when that code is empty, so
			// the form can show it again.
			String billerCategoryCode = request.getParameter("billerCode");
			NhBillerCategory billerCategory = new NhBillerCategory();
			billerCategory.setCode(billerCategoryCode);
			biller.setBillerCategory(billerCategory);
			if (Util.isNullOrEmpty(billerCategoryCode))
				errors.add("error.biller", new ActionMessage("error.biller.billerCategory"));

			// ////////////////////////////////////
			// INSERT CHECK BOX TO REPORT
			// ////////////////////////////////////
			List<NhReport> reports = new ArrayList<NhReport>();
			// The category code and ACTIVE fill the :code and :status parameters of the query.
			String filter_str = "code=" + billerCategoryCode + ";" + "status=" + "ACTIVE";
			id.co.zenlabex.service.List reportList = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhReport report WHERE report.billerCategory = :code AND report.status =:status", filter_str, 0,
					0);
			Object[] reportItems = reportList.getItems();
			if (reportItems != null) {
				for (Object object : reportItems) {
					NhReport reportListItre = (NhReport) object;
					log.info("report_" + reportListItre.getCode());
					// A box counts as ticked when its parameter is present at all, whatever its
					// value.
					if (request.getParameter("report_" + reportListItre.getCode()) != null) {
						String reportCode = reportListItre.getCode();
						reportListItre.setCode(reportCode);
						reports.add(reportListItre);
					}
				}
			}

			// Copied into an array because the biller holds its reports as an array; with no box
			// ticked the array is empty.
			NhReport report[] = new NhReport[reports.size()];
			for (int i = 0; i < reports.size(); i++) {
				report[i] = (NhReport) reports.get(i);
			}
			biller.setBillerReportsArr(report);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
	}

	/**
	 * Applies the edit form to the loaded biller. The trimmed code is upper-cased, so " b01 "
	 * becomes "B01", and the category is replaced by one built from billerCode. The reports are
	 * rebuilt from the ticked report_<code> boxes among that category's active reports. An empty
	 * category code records error.biller.code and leaves the reports as loaded.
	 */
	public void loadParameterEdit(HttpServletRequest request, ActionForm form, NhBiller biller, ActionMessages errors)
			throws Exception {
		try {
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// An absent code parameter makes trim throw here, and the catch below records that as
			// error.general.
			String code = request.getParameter("code").trim();
			biller.setCode(code.toUpperCase());
			if (Util.isNullOrEmpty(code))
				errors.add("error.biller", new ActionMessage("error.biller.code"));

			String billerCategoryCode = request.getParameter("billerCode");
			NhBillerCategory billerCategory = new NhBillerCategory();
			billerCategory.setCode(billerCategoryCode);
			biller.setBillerCategory(billerCategory);

			if (!Util.isNullOrEmpty(billerCategoryCode)) {
				// ////////////////////////////////////
				// INSERT CHECK BOX TO REPORT
				// ////////////////////////////////////
				List<NhReport> reports = new ArrayList<NhReport>();
				String filter_str = "code=" + billerCategoryCode + ";" + "status=" + "ACTIVE" + ";$INCLUDE=billerReports/*";
				id.co.zenlabex.service.List reportList = psiEpay.query("hibernate-mwapp.cfg.xml",
						"FROM NhReport report WHERE report.billerCategory = :code AND report.status =:status", filter_str, 0, 0);
				Object[] reportItems = reportList.getItems();
				if (reportItems != null) {
					for (Object object : reportItems) {
						NhReport reportListItre = (NhReport) object;
						if (request.getParameter("report_" + reportListItre.getCode()) != null) {
							String reportCode = reportListItre.getCode();
							reportListItre.setCode(reportCode);
							reports.add(reportListItre);
						}
					}
				}

				NhReport report[] = new NhReport[reports.size()];
				for (int i = 0; i < reports.size(); i++) {
					report[i] = (NhReport) reports.get(i);
				}
				biller.setBillerReportsArr(report);
			} else {
				errors.add("error.biller", new ActionMessage("error.biller.code"));

			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		} finally {
		}
	}

	/**
	 * Puts the active categories, ordered by name, into billerCategoryList for the create and edit
	 * pages. A failure is only logged, and the page then renders without the list.
	 */
	private void setBillerDataPageList(HttpServletRequest request, PersistanceServiceInterface psiEpay,
			AS400ServiceInterface psiBiller) {
		try {
			// ////////////////////////////////////
			// SET BILLER CATEGORY LIST
			// ////////////////////////////////////
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml",
					"FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE' ORDER BY billerCategory.name ASC", null, 0,
					0);
			Object[] billerCategories = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
	}

	/**
	 * AJAX handler: for a category code it writes a JSON array of that category's active reports,
	 * ordered by report name, each with code, name and a checked flag. A report is checked when
	 * the biller named by billerDataCode already holds a report with the same code, compared
	 * ignoring case. An empty code or a null result writes an empty body.
	 */
	private void doGetBillerNhReport(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		log.info("MASUK DO GET");
		PrintWriter pw = null;
		try {
			pw = response.getWriter();
			// ////////////////////////////////////
			// INITIAL ALL COMPONENT
			// ////////////////////////////////////
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			String code = request.getParameter("code").trim();
			log.info("CODE::" + code);
			if (Util.isNullOrEmpty(code)) {
				pw.write("");
			} else {
				// ////////////////////////////////////
				// SET BILLER LIST
				// ////////////////////////////////////
				NhReport report = null;
				NhBiller biller = null;
				List reportCodeList = new LinkedList();
				String billerDataCode = request.getParameter("billerDataCode");
				log.info("BILLER DATA CODE::" + billerDataCode);
				// ////////////////////////////////////
				// GET BILLER REPORT
				// ////////////////////////////////////
				if (billerDataCode != null) {
					String biller_filterStr = "billerDataCode=" + billerDataCode + ";$INCLUDE=billerReports/*";
					biller = (NhBiller) psiEpay.queryUnique("hibernate-mwapp.cfg.xml",
							"FROM NhBiller biller WHERE code = :billerDataCode", biller_filterStr);
					log.info("BILLER" + BeanUtil.dumpBean(biller));
					NhReport[] billerReports = biller.getBillerReportsArr();
					log.info("BILLER REPORTS::" + BeanUtil.dumpBean(billerReports));
					if (billerReports != null) {
						for (int j = 0; j < billerReports.length; j++) {
							reportCodeList.add(billerReports[j].getCode());
						}
					}
				}

				// Uses the same name=value;... filter format, with the category code bound to
				// :code and ACTIVE bound to :status.
				String filter_str = "code=" + code + ";" + "status=" + "ACTIVE" + ";$INCLUDE=billerReports/*";
				id.co.zenlabex.service.List reportList = psiEpay.query("hibernate-mwapp.cfg.xml",
						"FROM NhReport WHERE billerCategory = :code AND status = :status ORDER BY report ASC", filter_str, 0, 0);
				Object[] reports = reportList.getItems();
				if (reports != null) {
					List<BillerReportMap> bList = new LinkedList<BillerReportMap>();
					BillerReportMap brm = null;
					// GET BILLER REPORT>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
					for (int i = 0; i < reports.length; i++) {
						report = (NhReport) reports[i];
						brm = new BillerReportMap();
						brm.setCode(report.getCode());
						brm.setName(report.getReport());
						if (reportCodeList != null) {
							for (int k = 0; k < reportCodeList.size(); k++) {
								if (reportCodeList.get(k).toString().equalsIgnoreCase(report.getCode())) {
									brm.setChecked(true);
								}
							}
						}
						bList.add(brm);
					}
					// Gson turns the list of BillerReportMap objects into one JSON array in the
					// response body.
					pw.print(new Gson().toJson(bList));
					log.info("STRING BUFFER::" + bList);
				} else {
					pw.print("");
					log.warn("Biller Report is empty");
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.write("");
		} finally {
			pw.close();
		}
	}

	/**
	 * Autocomplete handler for the q parameter, which it trims and upper-cases. When the EOD
	 * status is STOP it returns as JSON each loaded biller whose name or code contains q; q "ab"
	 * becomes "AB" and matches code "XAB1". In any other EOD state a single error entry is
	 * returned, and no match gives an empty body.
	 */
	public void doLoadCodeBillerName(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		PrintWriter pw = null;
		ActionMessages errors = new ActionMessages();
		int eodStatus = 0;
		try {
			pw = response.getWriter();
			List<JsonMap> dataList = new ArrayList<JsonMap>();

			String name = request.getParameter("q").trim().toUpperCase();
			log.info("NAME::" + name);
			try {
				try {
					ServletContext ctx = getServlet().getServletContext();
					PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
					id.co.zenlabex.service.List eodList = psi.query("hibernate-mwapp-config.cfg.xml", "From EodConfig",
							null, 0, 0);
					if (eodList != null) {
						EodConfig eodConfig = (EodConfig) eodList.getItems(0);
						eodStatus = eodConfig.getEodStatus();
					} else {
						errors.add("error.biller", new ActionMessage("error.biller.eod.notExist"));
					}

					BillerQuery billers[] = null;
					if (eodStatus == Constant.EOD_STATUS_STOP) {

						billers = CodexLoader.loadBiller(getServlet().getServletContext());
						log.info("BILLERS::" + BeanUtil.dumpBean(billers));
						// With no billers loaded yet, it waits up to five seconds on the
						// LoginAction class monitor, waking earlier if another thread notifies it,
						// and then loads again.
						if (billers == null) {
							log.warn("LOADING BILLER DATA...");
							synchronized (LoginAction.class) {
								LoginAction.class.wait(5000);
							}
							billers = CodexLoader.loadBiller(getServlet().getServletContext());
						}
						for (int i = 0; i < billers.length; i++) {
							BillerQuery bilQuery = billers[i];
							// String.contains is case-sensitive, so the upper-cased query matches
							// only the upper-case parts of stored names and codes.
							if (bilQuery.getName().contains(name) || bilQuery.getCode().contains(name)) {
								dataList.add(new JsonMap(bilQuery.getCode(), bilQuery.getName()));
							}
						}
					} else {
						dataList.add(new JsonMap("error", "System has been closed because of EOD"));
					}

				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				if (!errors.isEmpty()) {
					saveErrors(request, errors);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			log.warn("LOADING IN HERE AAAAARRRGGHH");
			// An empty list writes an empty body, not an empty JSON array, so the caller must
			// accept both forms.
			if (dataList.isEmpty()) {
				pw.print("");
			} else {
				pw.println(JsonHelper.toJsonString(dataList));
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			pw.print("Error " + e.getMessage());
		} finally {
			pw.close();
		}
	}

	/**
	 * Asks CodexLoader to drop the biller list held for this servlet context, then redirects to a
	 * fresh create page and returns null.
	 */
	private ActionForward doRefreshBiller(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		CodexLoader.setBillerNull(getServlet().getServletContext());
		response.sendRedirect("billerData.do?action=create&clear=true");
		return null;
	}
}
