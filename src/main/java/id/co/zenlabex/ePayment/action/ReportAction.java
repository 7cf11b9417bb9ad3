/*
 * Runs the Struts actions for listing, viewing, creating, editing, status-changing and downloading
 * stored report definitions. Each request is dispatched by its "action" parameter after a login
 * check. Every database access goes through a persistence client from ServiceUtil, using the
 * "hibernate-mwapp.cfg.xml" configuration and HQL text over NhReport. The list page keeps its
 * filters and sort order in session attributes between requests, and clearSession resets them.
 * Create and edit both fill the entity through loadParameter; on errors they re-render their own
 * form page, and on success they redirect to the list with clear=true.
 */
package id.co.zenlabex.ePayment.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.ePayment.form.ReportForm;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhBillerCategory;
import id.co.zenlabex.service.ePayment.NhFilter;
import id.co.zenlabex.service.ePayment.NhReport;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.InputStream;
import java.io.OutputStream;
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
import org.apache.struts.upload.FormFile;

public class ReportAction extends Action
{

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Redirects to the login page and returns null when the session has no "login.user", so none
	 * of the handlers below run for an anonymous session. An absent or unknown action falls
	 * through to the list.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		String action = request.getParameter("action");

		response.setHeader("Pragma", "no-cache");

		String callerPrincipal = (String) request.getSession().getAttribute("login.user");
		if (callerPrincipal == null)
		{
			response.sendRedirect("./login.jsp");
			return null;
		}

		// A blank theme is replaced by "default" and written back to the session, so later
		// requests find it set.
		String themes = (String) request.getSession().getAttribute("user.themes");
		if (Util.isNullOrEmpty(themes))
		{
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}

		if ("list".equalsIgnoreCase(action))
		{
			forward = doList(mapping, form, request, response);
		}
		else if ("create".equalsIgnoreCase(action))
		{
			forward = doCreate(mapping, (ActionForm) form, request, response);
		}
		else if ("create_ok".equalsIgnoreCase(action))
		{
			forward = doCreateOk(mapping, form, request, response);
		}
		else if ("detail".equalsIgnoreCase(action))
		{
			forward = doDetail(mapping, (ActionForm) form, request, response);
		}
		else if ("edit".equalsIgnoreCase(action))
		{
			forward = doEdit(mapping, (ActionForm) form, request, response);
		}
		else if ("edit_search".equalsIgnoreCase(action))
		{
			forward = doEditSearch(mapping, (ActionForm) form, request, response);
		}
		else if ("edit_ok".equalsIgnoreCase(action))
		{
			forward = doEditOk(mapping, (ActionForm) form, request, response);
		}
		else if ("downloadJasper".equalsIgnoreCase(action))
		{
			// The download handler writes the file straight into the response, so returning null
			// stops Struts from forwarding to a page after the body is written.
			downloadJasper(mapping, (ActionForm) form, request, response);
			return null;
		}
		else if ("update_status".equalsIgnoreCase(action))
		{
			forward = doUpdateStatus(mapping, form, request, response);
		}
		else
		{
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Drops every list-page filter, the status and the sort order, so the next doList falls back
	 * to its defaults. doList calls this when clear=true; the create and edit handlers redirect
	 * with that flag after a save.
	 */
	public void clearSession(HttpServletRequest request) throws Exception
	{

		request.getSession().removeAttribute("report_status");
		request.getSession().removeAttribute("report_fieldOrder");
		request.getSession().removeAttribute("report_orderType");
		request.getSession().removeAttribute("report_code_filter");
		request.getSession().removeAttribute("report_name_filter");
		request.getSession().removeAttribute("report_filename_filter");

	}

	/**
	 * Builds the list query by appending one condition per filled filter, and collects the
	 * matching named parameters in the same order. Filters and sort order come from the request,
	 * or else from the session, and are stored back so paging links keep them. It shows ten rows
	 * from "start" and forwards to "list". On a query failure it redirects to the site root
	 * instead.
	 */
	private ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Only a literal "true" (in any case) clears the session state; any other value is
		// ignored.
		if (request.getParameter("clear") != null)
		{
			if ("true".equalsIgnoreCase(request.getParameter("clear")))
			{
				clearSession(request);
			}
		}

		String report_status = request.getParameter("report_status");
		String report_fieldOrder = request.getParameter("report_fieldOrder");
		String report_orderType = request.getParameter("report_orderType");

		// Status is not read back from the session: a request without it always lists ACTIVE
		// reports.
		if (Util.isNullOrEmpty(report_status))
		{
			report_status = "ACTIVE";
		}

		if (Util.isNullOrEmpty(report_fieldOrder))
		{
			report_fieldOrder = (String) request.getSession().getAttribute("report_fieldOrder");
		}

		if (Util.isNullOrEmpty(report_orderType))
		{
			report_orderType = (String) request.getSession().getAttribute("report_orderType");
		}

		request.getSession().setAttribute("report_status", report_status == null ? "ACTIVE" : report_status);
		request.getSession().setAttribute("report_fieldOrder", report_fieldOrder == null ? "" : report_fieldOrder);
		request.getSession().setAttribute("report_orderType", report_orderType == null ? "" : report_orderType);

		String param_report_code_filter;
		String param_report_report_filter;
		String param_report_filename_filter;

		param_report_code_filter = request.getParameter("report_code_filter");
		param_report_report_filter = request.getParameter("report_name_filter");
		param_report_filename_filter = request.getParameter("report_filename_filter");

		// Only an absent parameter (null) falls back to the session. A parameter sent empty
		// replaces the stored value, which clears that filter.
		if (param_report_code_filter == null)
		{
			param_report_code_filter = (String) request.getSession().getAttribute("report_code_filter");
		}

		if (param_report_report_filter == null)
		{
			param_report_report_filter = (String) request.getSession().getAttribute("report_name_filter");
		}
		
		if (param_report_filename_filter == null)
		{
			param_report_filename_filter = (String) request.getSession().getAttribute("report_filename_filter");
		}

		StringBuffer billerReport_filterSb = new StringBuffer();

		List<NameValue> filterList = new LinkedList<NameValue>();

		NameValue filter = null;

		if (!Util.isNullOrEmpty(param_report_code_filter))
		{
			if (param_report_code_filter.length() > 0)
			{
				filter = new NameValue();
				filter.setName("code");
				// The code filter is trimmed, upper-cased and wrapped for a contains match, so "
				// ab " becomes "%AB%".
				filter.setValue("%" + param_report_code_filter.trim().toUpperCase() + "%");
				filterList.add(filter);
				billerReport_filterSb.append(" AND report.code like :code ");
			}
		}
		request.getSession().setAttribute("report_code_filter", param_report_code_filter);

		if (!Util.isNullOrEmpty(param_report_report_filter))
		{
			if (param_report_report_filter.length() > 0)
			{
				filter = new NameValue();
				filter.setName("report");
				// The name filter is trimmed but keeps its case, so " Daily " becomes "%Daily%".
				filter.setValue("%" + param_report_report_filter.trim() + "%");
				filterList.add(filter);
				billerReport_filterSb.append(" AND report.report like :report ");
			}
		}
		request.getSession().setAttribute("report_name_filter", param_report_report_filter);
		
		if (!Util.isNullOrEmpty(param_report_filename_filter))
		{
			if (param_report_filename_filter.length() > 0)
			{
				filter = new NameValue();
				filter.setName("filename");
				filter.setValue("%" + param_report_filename_filter.trim() + "%");
				filterList.add(filter);
				billerReport_filterSb.append(" AND report.filename like :filename ");
			}
		}
		request.getSession().setAttribute("report_filename_filter", param_report_filename_filter);

		// The status condition is added on every request, so the query always filters by exactly
		// one status.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(report_status);
		filterList.add(filter);
		billerReport_filterSb.append(" AND (report.status)=:status ");

		ActionForward forward = null;
		String order = null;

		// Both parts must pass before an order is built. "report.code" with "DESC" gives
		// "report.code DESC", which the second pattern at the query accepts. "code;x" fails here
		// and leaves order null. Two empty values pass here but give " ", which the second pattern
		// rejects, so no ORDER BY is added.
		if (report_fieldOrder != null && report_orderType != null
				&& report_fieldOrder.matches("[\\w.]*") && report_orderType.matches("(?i)(asc|desc)?"))
		{
			order = report_fieldOrder + " " + report_orderType;
			request.getSession().setAttribute("report_fieldOrder", report_fieldOrder);
			request.getSession().setAttribute("report_orderType", report_orderType);
		}

		try
		{
			int start = 0;
			// The page size is fixed at ten; only the offset comes from the request.
			int count = 10;

			try
			{
				// A non-numeric "start" leaves the offset at 0 instead of failing the request.
				if (request.getParameter("start") != null)
				{
					start = Integer.parseInt(request.getParameter("start"));
				}
			}
			catch (Exception e)
			{
			}

			// The persistence call takes an array, so the list is copied in the order the
			// conditions were appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
			{
				filterArray[i] = (NameValue) filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// the ordering comes from the request, so only a plain field name and direction is accepted
			id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE 1=1 " + billerReport_filterSb + (Util.isNullOrEmpty(order) || !order.matches("[\\w.]+\\s*\\w*") ? "" : " ORDER BY " + order), filterArray, start, count);
			Object[] items = list.getItems();
			// Both paging fragments are computed from the same start and the total reported by the
			// query, and are handed to the page as request attributes.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("reportList", items);
			request.setAttribute("billerReport_start", new Integer(start));
			forward = mapping.findForward("list");

		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}
		finally
		{
		}

		return forward;

	}
	
	/**
	 * Sends the stored template bytes of the report whose code is in the "code" parameter as a
	 * file attachment. Any failure, including an unknown code that leaves report null, is only
	 * printed. The response is then left without a body.
	 */
	private void downloadJasper(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			String code = request.getParameter("code");
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", code, null);
			byte[] data = report.getJasper();
			// The stored filename lacks an extension, so "invoice" is sent as "invoice.jrxml".
			response.setHeader("Content-disposition", "attachment; filename=\"" + report.getFilename() + ".jrxml\"");
			response.setHeader("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = response.getOutputStream();
			os.write(data);
			os.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads one report by its "code" parameter into the "report" request attribute. It forwards to
	 * "detail" only when the lookup raised nothing; otherwise it saves the error and returns a
	 * null forward.
	 */
	private ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			String code = request.getParameter("code");
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", code, null);
			request.setAttribute("report", report);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);

		}
		else
		{
			forward = mapping.findForward("detail");
		}
		return forward;
	}

	/**
	 * Prepares the create form. It reuses any "report" and "billerCategory" already placed on the
	 * request, so doCreateOk can redisplay what the user entered. It also loads every filter and
	 * every ACTIVE biller category for the page's choices.
	 */
	private ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			// When called from doCreateOk after a failed save, this attribute already holds the
			// filled entity; only a fresh visit creates an empty one.
			NhReport report = (NhReport) request.getAttribute("report");
			if (report == null)
			{
				report = new NhReport();
				request.setAttribute("report", report);
			}
			
			NhBillerCategory billerCategory = (NhBillerCategory) request.getAttribute("billerCategory");
			if (billerCategory == null)
			{
				billerCategory = new NhBillerCategory();
				request.setAttribute("billerCategory", billerCategory);
			}
			
			id.co.zenlabex.service.List filterList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhFilter filter", null, 0, 0);
			Object[] filters = filterList.getItems();
			request.setAttribute("filters", filters);
			
			id.co.zenlabex.service.List billerCategoryList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'", null, 0, 0);
		
			Object billerCategories[] = billerCategoryList.getItems();
			request.setAttribute("billerCategoryList", billerCategories);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
		}
		else
		{
			// the focus target is written into a script, so only a plain field name is accepted
			if (request.getParameter("billerReportFocus") != null && request.getParameter("billerReportFocus").matches("\\w+"))
			{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerReport." + request.getParameter("billerReportFocus") + ".focus();</script>");
			}
			else if (request.getAttribute("billerReportFocus") != null)
			{
				// Falls back to a focus target placed on the request as an attribute.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerReport." + ((String) request.getAttribute("billerReportFocus")) + ".focus();</script>");
			}
			else
			{
				// With neither a parameter nor an attribute, focus lands on the code field.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerReport.code.focus();</script>");
			}

			forward = mapping.findForward("create");
		}
		return forward;
	}

	/**
	 * Fills a new report from the request and rejects it when its code already exists. Only an
	 * error-free report is saved and logged, followed by a redirect to a cleared list. Any error
	 * sends control back through doCreate with the entered values still on the request.
	 */
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// The same object is stored as the "report" attribute before loading, so doCreate shows
		// the user's input if the save is refused.
		NhReport billerReport = (NhReport) request.getAttribute("report");
		if (billerReport == null)
		{
			billerReport = new NhReport();
			request.setAttribute("report", billerReport);
		}

		try
		{
			// Validation problems are collected in errors, not thrown, so the uniqueness check
			// below still runs and all messages appear together.
			loadParameter(request, form, billerReport, errors);

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NameValue[] filterArray = new NameValue[1];

			NameValue filter = new NameValue();
			filter.setName("code");
			filter.setValue(billerReport.getCode());
			filterArray[0] = filter;

			String billerReport_filter = " AND report.code = :code";

			// The code compared here is the upper-cased one set by loadParameter, so "ab" and "AB"
			// clash.
			NhReport originalBillerReport = (NhReport) psiEpay.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE 1 = 1 " + billerReport_filter, filterArray);

			if (originalBillerReport != null)
			{
				errors.add("error.report", new ActionMessage("error.report.code.unique"));
			}

			if (errors.isEmpty())
			{
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", billerReport, null);

				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "Biller_Report_Create", "", "", billerReport, null);

				// After the redirect, forward stays null and errors stays empty, so no second
				// response is produced.
				response.sendRedirect("report.do?action=list&clear=true");
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			// doCreate adds its lookups and returns the "create" forward, or null if those lookups
			// fail as well.
			forward = doCreate(mapping, form, request, response);
		}
		return forward;
	}

	/**
	 * Shows the edit page with all reports ordered by name. If that query fails it forwards to
	 * "detail" with the error instead.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		NhReport report = (NhReport) request.getAttribute("report");
		if (report == null)
		{
			report = new NhReport();
			request.setAttribute("report", report);
		}

		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			
			id.co.zenlabex.service.List billerReportList = psiEpay.query("hibernate-mwapp.cfg.xml", "FROM NhReport report ORDER BY report.report ASC", null, 0, 0);

			Object billerReports[] = billerReportList.getItems();
			request.setAttribute("reportList", billerReports);

		}
		catch (Exception e)
		{

			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}

		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			forward = mapping.findForward("detail");
		}
		else
		{
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Looks up the report named by "reportCode" and places it, its trimmed status and the page's
	 * choice lists on the request. It always forwards to "edit". On any error, a blank report and
	 * the lists are supplied so the form still renders.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionMessages errors = new ActionMessages();
		NhReport report = null;
		String code = null;

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

		try
		{
			// A missing "reportCode" makes trim throw; the outer catch turns that into a general
			// error.
			code = request.getParameter("reportCode").trim();

			if (Util.isNullOrEmpty(code))
			{
				errors.add("error.billerReport", new ActionMessage("error.report.empty"));
			}

			if (errors.isEmpty())
			{
				if (!Util.isNullOrEmpty(code))
				{
					try
					{
						log.info("CODE::"+code);
						String billerReport_filterStr = "code="+code;
						report = (NhReport) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE code = :code", billerReport_filterStr);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e.getMessage(), e);
					}
					finally
					{
					}

					if (report == null)
					{
						errors.add("error.general", new ActionMessage("error.billerReport.notExist"));
					}
					else
					{
						request.setAttribute("report", report);
						// The status is trimmed before it is exposed, so padded values from
						// storage compare cleanly on the page.
						request.setAttribute("report_status", report.getStatus().trim());
						log.info("STATUS::"+report.getStatus().trim());
						setBillerReportPageList(request, psi);
					}

				}
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			// The blank report replaces any partly set attribute, so the form never shows a stale
			// lookup next to an error.
			request.setAttribute("report", new NhReport());
			setBillerReportPageList(request, psi);
		}
		
		return mapping.findForward("edit");
	}

	/**
	 * Applies the posted fields to the stored report that matches "code". It saves the report and
	 * logs both the old and new versions, then redirects to a cleared list. An unknown code
	 * redirects back to the edit search. On errors the report is re-read by code and the edit page
	 * is shown again with its lists.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

		try
		{
			String code = request.getParameter("code").trim();
			log.info("CODE::"+code);
			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", code, null);
			
			if(report == null){
				response.sendRedirect("report.do?action=edit");
				return null;
			}

			// The copy is taken before loadParameter changes the entity, so the activity log gets
			// the values as they were before the edit.
			NhReport reportOld = (NhReport) CopyObject.deepCopy(report);
			
			log.info("reportOld >> " + BeanUtil.dumpBean(reportOld));

			// Because the loaded entity is passed in, a missing upload keeps its stored template
			// instead of raising the template error.
			loadParameter(request, form, report, errors);

			if (errors.isEmpty())
			{
				psiEpay.saveOnly("hibernate-mwapp.cfg.xml", report, null);
				request.setAttribute("report", report);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "Biller_Report_Edit", "", "", reportOld, report);
				
				response.sendRedirect("report.do?action=list&clear=true");
			}

		}
		catch (Exception e)
		{

			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));

		}
		finally
		{
		}

		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			String code = request.getParameter("code");

			String billerReport_filterStr = "code="+code;
			
			// Runs only on the error path and needs a usable "code" parameter; a failure here
			// propagates out of the action.
			NhReport report = (NhReport) psiEpay.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhReport report WHERE code =:code", billerReport_filterStr);
			
			request.setAttribute("report", report);
			setBillerReportPageList(request, psiEpay);
			forward = mapping.findForward("edit");
		}
		return forward;
	}

	/**
	 * Sets the report's status to the raw "status" parameter, saves it and logs the change. If the
	 * code is unknown, report is null and the setter throws. The catch then re-shows the list with
	 * the error.
	 */
	private ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);

			NhReport report = (NhReport) psiEpay.queryById("hibernate-mwapp.cfg.xml", "NhReport", request.getParameter("code"), null);
			report.setStatus(request.getParameter("status"));
			psiEpay.saveOnly("hibernate-mwapp.cfg.xml", report, null);

			Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "update_status", "Biller_Report_Update_Status", "", "", report, null);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}
		if (!errors.isEmpty())
		{
			this.saveErrors(request, errors);
			forward = doList(mapping, (ActionForm) form, (HttpServletRequest) request, (HttpServletResponse) response);
		}
		else
		{
			// The redirect omits clear=true, so the list keeps the filters stored in the session.
			response.sendRedirect("report.do?action=list");
		}
		return forward;
	}

	/**
	 * Copies the posted code, name, upload, filter and biller category into the given report and
	 * appends a message for each blank value. It carries on after each failed check so all
	 * messages are gathered. An exception, such as a missing parameter, adds a general error
	 * instead of propagating. A report saved after this call has status ACTIVE and the current
	 * user as modifier, because saving happens only when errors stays empty.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, NhReport report, ActionMessages errors) throws Exception
	{
		try
		{
			String code = request.getParameter("code");
			code = code.trim();
			log.info("CODE::"+code);
			// The code is set even when blank, so a redisplayed form shows exactly what was
			// submitted.
			report.setCode(code.toUpperCase());
			if (Util.isNullOrEmpty(code))
			{
				errors.add("error.billerReport", new ActionMessage("error.report.code"));
			}
			
			String reportName = request.getParameter("report");
			reportName = reportName.trim();
			log.info("NAME::"+reportName);
			report.setReport(reportName);
			if (Util.isNullOrEmpty(reportName))
			{
				errors.add("error.billerReport", new ActionMessage("error.report.name"));
			}
			
			ReportForm reportForm = (ReportForm) form;
			FormFile formFile = reportForm.getUploadFile();
			String filename = formFile.getFileName();
			// Without an upload, an existing template is kept. Only a report that has none yet
			// gets an error.
			if (Util.isNullOrEmpty(filename)) {
				if(report.getJasper() == null) {
					errors.add("error.billerReport", new ActionMessage("error.report.jasper"));
				}
			} 
			else 
			{
				// The extension is cut at the last dot, so "invoice.jrxml" becomes "invoice". A
				// name without a dot makes substring throw, which ends in the general error.
				String filenameSubs = filename.substring(0, filename.lastIndexOf("."));
				InputStream inputStream = formFile.getInputStream();
				// The buffer is sized by the reported file size; a zero-size upload stores an
				// empty array.
				byte[] buf = new byte[formFile.getFileSize()];
				// a single read may return fewer bytes than the upload holds
				int offset = 0;
				int read;
				while (offset < buf.length && (read = inputStream.read(buf, offset, buf.length - offset)) > 0)
				{
					offset += read;
				}
				
				// In either branch an uploaded file replaces the stored bytes and filename.
				if(report.getJasper() == null) {
					report.setJasper(buf);
					report.setFilename(filenameSubs);
				} 
				else 
				{
					if(report.getJasper() != null && !Util.isNullOrEmpty(filename)){
						report.setJasper(buf);
						report.setFilename(filenameSubs);
					}
				}
			}
			
			String filterCode = request.getParameter("filter");
			filterCode = filterCode.trim();
			NhFilter filter = new NhFilter();
			// The filter is referenced by a new object carrying only its upper-cased code, so " fx
			// " links to code "FX".
			filter.setCode(filterCode.toUpperCase());
			report.setFilter(filter);
			if (Util.isNullOrEmpty(filterCode))
			{
				errors.add("error.billerReport", new ActionMessage("error.report.filter"));
			}
			
			String billerCode = request.getParameter("billerCode".trim());
			NhBillerCategory billerCategory = new NhBillerCategory();
			// The biller category code is trimmed but not upper-cased, unlike the filter code.
			billerCategory.setCode(billerCode.trim());
			report.setBillerCategory(billerCategory);
			if (Util.isNullOrEmpty(billerCode))
			{
				errors.add("error.billerReport", new ActionMessage("error.report.billerCategory"));
			}
			
			report.setStatus("ACTIVE");
			report.setModifiedDate(Calendar.getInstance());
			final String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			report.setModifiedBy(callerPrincipal);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		finally
		{
		}
	}

	/**
	 * Puts all reports, all filters and the ACTIVE biller categories on the request for the edit
	 * page. A failure is only logged, so lists set before the failing query stay on the request
	 * and the rest are absent.
	 */
	private void setBillerReportPageList(HttpServletRequest request, PersistanceServiceInterface psi)
	{
		try
		{
			id.co.zenlabex.service.List billerReportList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhReport report ORDER BY report.report ASC", null, 0, 0);

			Object[] billerReports = billerReportList.getItems();

			request.setAttribute("reportList", billerReports);

			id.co.zenlabex.service.List filterList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhFilter filter", null, 0, 0);
			
			Object[] filters = filterList.getItems();
			
			request.setAttribute("filters", filters);
			
			id.co.zenlabex.service.List billerCategoryList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerCategory billerCategory WHERE billerCategory.status = 'ACTIVE'", null, 0, 0);
		
			Object billerCategories[] = billerCategoryList.getItems();
			
			request.setAttribute("billerCategoryList", billerCategories);
			
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
	}

}
