/*
 * Serves one Struts screen for browsing log records read through a persistence service. The screen
 * lists records with filters, sorting and paging, and shows a detail view that gathers related
 * records and decodes their raw payloads. It also returns a raw payload as XML and a type's column
 * labels as JSON. execute checks the session login and sends each request to one handler based on
 * the "action" parameter. doList keeps every filter in the session, so later requests such as
 * paging links reuse them. doList also builds the static typeMap once through getTypeList, and
 * doGetCList only reads that map, so a list request must run before getCList returns anything.
 */
package id.co.zenlabex.log.action;

import com.google.gson.Gson;

import id.co.zenlabex.json.DlogJsonMap;
import id.co.zenlabex.mbplugin.codex.Codex;
import id.co.zenlabex.mbplugin.codex.CodexContext;
import id.co.zenlabex.mbplugin.codex.CodexFactory;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.log.Dlog;
import id.co.zenlabex.service.log.DlogList;
import id.co.zenlabex.service.log.DlogMd;
import id.co.zenlabex.shared.CodexLoader;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Struts keeps one instance of an action per mapping and calls it from concurrent requests, so
 * per-request state lives in locals and the session. The only shared state is the static typeMap
 * and the formatSdf field.
 */
public class DlogAction extends Action {
	
	/**
	 * Maps each DlogMd type name, in ascending type order, to the list of {id, name} maps that
	 * addCList builds for it. It is filled on the first doList call and read by doList and
	 * doGetCList.
	 */
	private static LinkedHashMap typeMap;
	
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Has millisecond precision so that doDetail can embed a record's exact request time in its
	 * query text. SimpleDateFormat is not thread-safe, so every use of this field is synchronized
	 * on it.
	 */
	private SimpleDateFormat formatSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");


	/**
	 * Every request gets a no-cache header and a session theme first. Unauthenticated requests are
	 * then redirected to login. "list" and "detail" return a forward to render. "doLoadRaw" and
	 * "getCList" write the response themselves and leave forward null. Any other or missing action
	 * falls back to the list. Action names are compared case-insensitively.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		String themes = (String) request.getSession()
				.getAttribute("user.themes");
		// Defaults the theme to "default" when it is missing or empty, so views can always read a
		// value from the session.
		if (Util.isNullOrEmpty(themes)) {
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		String callerPrincipal = (String) request.getSession().getAttribute(
				"login.user");
		// A session without "login.user" counts as not logged in. Returning null after
		// sendRedirect tells Struts the response is already complete.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping, form, request, response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping, form, request, response);
		} else if ("doLoadRaw".equalsIgnoreCase(action)) {
			doLoadRaw(mapping, form, request, response);
		} else if ("getCList".equalsIgnoreCase(action)) {
			doGetCList(mapping, form, request, response);
		} else {
			forward = doList(mapping, form, request, response);
		}
		return forward;
	}
	
	/**
	 * Resets the list filters kept in the session. The start date is set to today in
	 * Constant.SDFDS format rather than removed, so a cleared list is still bounded by a start
	 * date.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("dlog_type_filter");
		request.getSession().removeAttribute("dlog_source_filter");
		request.getSession().removeAttribute("dlog_code_filter");
		request.getSession().setAttribute("dlog_timestamp_start_filter",
				Constant.SDFDS.format(new Date()));
		request.getSession().removeAttribute("dlog_timestamp_hour_start_filter");
		request.getSession().removeAttribute("dlog_timestamp_minute_start_filter");
		request.getSession().removeAttribute("dlog_timestamp_end_filter");
		request.getSession().removeAttribute("dlog_timestamp_hour_end_filter");
		request.getSession().removeAttribute("dlog_timestamp_minute_end_filter");
		request.getSession().removeAttribute("dlogMd_sma");
		request.getSession().removeAttribute("dlog_value_filter");
		request.getSession().removeAttribute("dlog_fieldOrder");
		request.getSession().removeAttribute("dlog_orderType");
		request.getSession().removeAttribute("start");
	}
	
	/**
	 * Each filter is resolved from the request parameter first, then the session, then a default.
	 * The result is written back to the session, so a later request without parameters repeats the
	 * same search. Conditions go into an HQL string as named parameters, and the matching values
	 * go into filterList. One page of 20 DlogList rows is then queried. Errors are saved as
	 * messages, and the "list" forward is always returned.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionMessages errors = new ActionMessages();
		
		// Clearing first empties the session, so every fallback below finds nothing and uses its
		// default.
		if (request.getParameter("clear") != null
				&& "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		// Set before the query runs, so these lists are available to the view even when the query
		// fails.
		request.setAttribute("hourList", Constant.HOUR_LIST);
		request.setAttribute("minuteList", Constant.MINUTE_LIST);
		
		String dlog_fieldOrder = request.getParameter("dlog_fieldOrder");
		String dlog_orderType = request.getParameter("dlog_orderType");
		String param_dlog_type_filter = (String) request
				.getParameter("dlog_type_filter");
		String param_dlog_source_filter = (String) request
				.getParameter("dlog_source_filter");
		String param_dlog_code_filter = (String) request
				.getParameter("dlog_code_filter");
		String param_dlogMd_label_filter = (String) request
				.getParameter("dlogMd_label_filter");
		String param_dlog_value_filter = (String) request
				.getParameter("dlog_value_filter");
		String param_dlog_timestamp_start_filter = (String) request
				.getParameter("dlog_timestamp_start_filter");
		String param_dlog_timestamp_hour_start_filter = (String) request
				.getParameter("dlog_timestamp_hour_start_filter");
		String param_dlog_timestamp_minute_start_filter = (String) request
				.getParameter("dlog_timestamp_minute_start_filter");
		String param_dlog_timestamp_end_filter = (String) request
				.getParameter("dlog_timestamp_end_filter");
		String param_dlog_timestamp_hour_end_filter = (String) request
				.getParameter("dlog_timestamp_hour_end_filter");
		String param_dlog_timestamp_minute_end_filter = (String) request
				.getParameter("dlog_timestamp_minute_end_filter");
		String param_dlog_sma_filter = (String) request
				.getParameter("dlogMd_sma");
		
		// Sort settings fall back to the session when the parameter is null or empty. The text
		// filters below fall back only when the parameter is absent. So a submitted empty text box
		// clears that filter, while an empty sort field keeps the previous sort.
		if (Util.isNullOrEmpty(dlog_fieldOrder)) {
			dlog_fieldOrder = (String) request.getSession().getAttribute(
					"dlog_fieldOrder");
		}
		if (Util.isNullOrEmpty(dlog_orderType)) {
			dlog_orderType = (String) request.getSession().getAttribute(
					"dlog_orderType");
		}
		
		if (param_dlog_type_filter == null) {
			param_dlog_type_filter = (String) request.getSession()
					.getAttribute("dlog_type_filter");
		}
		
		if (param_dlog_source_filter == null) {
			param_dlog_source_filter = (String) request.getSession()
					.getAttribute("dlog_source_filter");
		}
	
		if (param_dlog_code_filter == null) {
			param_dlog_code_filter = (String) request.getSession()
					.getAttribute("dlog_code_filter");
		}
		
		if (param_dlogMd_label_filter == null) {
			param_dlogMd_label_filter = (String) request.getSession()
					.getAttribute("dlogMd_label_filter");
		}
		
		if (param_dlog_value_filter == null) {
			param_dlog_value_filter = (String) request.getSession()
					.getAttribute("dlog_value_filter");
		}
		
		// The start date is never left empty: it comes from the request, then the session, then
		// today in Constant.SDFDS format. The time bound below is added only when this string
		// parses as dd/MM/yyyy.
		if (Util.isNullOrEmpty(param_dlog_timestamp_start_filter)) {
			param_dlog_timestamp_start_filter = (String) request.getSession()
					.getAttribute("dlog_timestamp_start_filter");
			if (Util.isNullOrEmpty(param_dlog_timestamp_start_filter)) {
				param_dlog_timestamp_start_filter = Constant.SDFDS
						.format(new Date());
			}
		}
		
		// Hour and minute default to "0", so with no input the start bound is midnight of the
		// chosen day.
		if (param_dlog_timestamp_hour_start_filter == null) {
			param_dlog_timestamp_hour_start_filter = (String) request
					.getSession().getAttribute(
							"dlog_timestamp_hour_start_filter");
			if (param_dlog_timestamp_hour_start_filter == null) {
				param_dlog_timestamp_hour_start_filter = "0";
			}
		}
		
		if (param_dlog_timestamp_minute_start_filter == null) {
			param_dlog_timestamp_minute_start_filter = (String) request
					.getSession().getAttribute(
							"dlog_timestamp_minute_start_filter");
			if (param_dlog_timestamp_minute_start_filter == null) {
				param_dlog_timestamp_minute_start_filter = "0";
			}
		}

		// The end fields have no defaults. Unless date, hour and minute are all set, the query
		// gets no upper time bound.
		if (param_dlog_timestamp_end_filter == null) {
			param_dlog_timestamp_end_filter = (String) request.getSession()
					.getAttribute("dlog_timestamp_end_filter");
		}
		
		if (param_dlog_timestamp_hour_end_filter == null) {
			param_dlog_timestamp_hour_end_filter = (String) request
					.getSession().getAttribute(
							"dlog_timestamp_hour_end_filter");
		}
		
		if (param_dlog_timestamp_minute_end_filter == null) {
			param_dlog_timestamp_minute_end_filter = (String) request
					.getSession().getAttribute(
							"dlog_timestamp_minute_end_filter");
		}
		
		if (param_dlog_sma_filter == null) {
			param_dlog_sma_filter = (String) request.getSession().getAttribute(
					"dlogMd_sma");
		}
		
		// Without a stored or requested sort, rows come newest first by request time.
		if (Util.isNullOrEmpty(dlog_fieldOrder)) {
			dlog_fieldOrder = "dlog.reqtimestamp";
		}
		if (Util.isNullOrEmpty(dlog_orderType)) {
			dlog_orderType = "desc";
		}
		
		request.getSession().setAttribute("dlog_fieldOrder",
				dlog_fieldOrder == null ? "" : dlog_fieldOrder);
		request.getSession().setAttribute("dlog_orderType",
				dlog_orderType == null ? "" : dlog_orderType);
		// Every clause starts with " AND " and is appended after "WHERE 1=1", so any subset of
		// filters yields valid HQL. Each named parameter in a clause needs a NameValue with the
		// same name in filterList.
		StringBuffer dlog_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Matches on a substring of the type. For example, input " abc " binds "%abc%" to
		// typeDlog. The untrimmed input is what gets stored in the session.
		if (!Util.isNullOrEmpty(param_dlog_type_filter)
				&& param_dlog_type_filter.length() > 0) {
			log.info("param_dlog_type_filter = "+param_dlog_type_filter);
			filter = new NameValue();
			filter.setName("typeDlog");
			filter.setValue("%" + param_dlog_type_filter.trim() + "%");
			filterList.add(filter);
			dlog_filterSb.append(" AND dlog.typeDmd.type like :typeDlog ");
			
		}
		
		request.getSession().setAttribute("dlog_type_filter",
				param_dlog_type_filter);
		
		Calendar param_dlog_timestamp_start_filter_cal = Calendar
				.getInstance();
		if (!Util.isNullOrEmpty(param_dlog_timestamp_start_filter)
				&& param_dlog_timestamp_start_filter.length() > 0) {
			if (!Util.isNullOrEmpty(param_dlog_timestamp_hour_start_filter)
					&& !Util.isNullOrEmpty(param_dlog_timestamp_minute_start_filter)) {
				// Parsing "dd/MM/yyyy" gives midnight of that day, then hour and minute are set.
				// For example, hour "9" and minute "30" give 09:30 of the chosen day. A bad date
				// or a non-numeric hour or minute is swallowed, and only this bound is dropped.
				try {
					param_dlog_timestamp_start_filter_cal
							.setTime(new SimpleDateFormat("dd/MM/yyyy")
									.parse(param_dlog_timestamp_start_filter));
					param_dlog_timestamp_start_filter_cal.set(Calendar.HOUR,
							Integer.parseInt(param_dlog_timestamp_hour_start_filter));
					param_dlog_timestamp_start_filter_cal.set(Calendar.MINUTE,
							Integer.parseInt(param_dlog_timestamp_minute_start_filter));
					filter = new NameValue();
					filter.setName("timestampStart");
					filter.setValue(param_dlog_timestamp_start_filter_cal
							.getTime());
					filterList.add(filter);
					dlog_filterSb
							.append(" AND dlog.reqtimestamp >= :timestampStart ");
				} catch (Exception e) {
				}
			}
		}
		
		// The raw strings are stored even when they failed to parse, so the form shows them again
		// exactly as typed.
		request.getSession().setAttribute("dlog_timestamp_start_filter",
				param_dlog_timestamp_start_filter);
		request.getSession().setAttribute(
				"dlog_timestamp_hour_start_filter",
				param_dlog_timestamp_hour_start_filter);
		request.getSession().setAttribute(
				"dlog_timestamp_minute_start_filter",
				param_dlog_timestamp_minute_start_filter);
		
		// Built the same way as the start bound, but adds reqtimestamp <= :timestampEnd.
		Calendar param_dlog_timestamp_end_filter_cal = Calendar
				.getInstance();
		if (!Util.isNullOrEmpty(param_dlog_timestamp_end_filter)
				&& param_dlog_timestamp_end_filter.length() > 0) {
			if (!Util.isNullOrEmpty(param_dlog_timestamp_hour_end_filter)
					&& !Util.isNullOrEmpty(param_dlog_timestamp_minute_end_filter)) {
				try {
					param_dlog_timestamp_end_filter_cal
							.setTime(new SimpleDateFormat("dd/MM/yyyy")
									.parse(param_dlog_timestamp_end_filter));
					param_dlog_timestamp_end_filter_cal.set(Calendar.HOUR,
							Integer.parseInt(param_dlog_timestamp_hour_end_filter));
					param_dlog_timestamp_end_filter_cal.set(Calendar.MINUTE,
							Integer.parseInt(param_dlog_timestamp_minute_end_filter));
					filter = new NameValue();
					filter.setName("timestampEnd");
					filter.setValue(param_dlog_timestamp_end_filter_cal
							.getTime());
					filterList.add(filter);
					dlog_filterSb
							.append(" AND dlog.reqtimestamp <= :timestampEnd ");
				} catch (Exception e) {
				}
			}
		}
		
		request.getSession().setAttribute("dlog_timestamp_end_filter",
				param_dlog_timestamp_end_filter);
		request.getSession().setAttribute(
				"dlog_timestamp_hour_end_filter",
				param_dlog_timestamp_hour_end_filter);
		request.getSession().setAttribute(
				"dlog_timestamp_minute_end_filter",
				param_dlog_timestamp_minute_end_filter);
		
		// Source and code filters use the same trimmed substring match as the type filter.
		if (!Util.isNullOrEmpty(param_dlog_source_filter)
				&& param_dlog_source_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("source");
			filter.setValue("%" + param_dlog_source_filter.trim() + "%");
			filterList.add(filter);
			dlog_filterSb.append(" AND dlog.source like :source ");
		}
		
		request.getSession().setAttribute("dlog_source_filter",
				param_dlog_source_filter);
		
		if (!Util.isNullOrEmpty(param_dlog_code_filter)
				&& param_dlog_code_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("code");
			filter.setValue("%" + param_dlog_code_filter.trim() + "%");
			filterList.add(filter);
			dlog_filterSb.append(" AND dlog.code like :code ");
		}
		
		request.getSession().setAttribute("dlog_code_filter",
				param_dlog_code_filter);
		
		// the label is put into the query as a column name, so only plain identifiers are accepted
		if (!Util.isNullOrEmpty(param_dlog_value_filter) && !Util.isNullOrEmpty(param_dlogMd_label_filter)
				&& !Util.isNullOrEmpty(param_dlog_sma_filter) && param_dlog_value_filter.length() > 0
				&& param_dlogMd_label_filter.matches("[A-Za-z0-9_]+")) {
			
			// "=" means the column contains the value and "!=" means it does not. Both bind
			// "%value%" under the parameter name "id", whatever the column is. Any other operator
			// value adds no condition.
			if (param_dlog_sma_filter.equals("=")) {
				filter = new NameValue();
				filter.setName("id");
				filter.setValue("%" + param_dlog_value_filter.trim() + "%");
				filterList.add(filter);
				dlog_filterSb.append(" AND dlog."+param_dlogMd_label_filter+" like :id ");
			}else if (param_dlog_sma_filter.equals("!=")) {
				filter = new NameValue();
				filter.setName("id");
				filter.setValue("%" + param_dlog_value_filter.trim() + "%");
				filterList.add(filter);
				dlog_filterSb.append(" AND dlog."+param_dlogMd_label_filter+" not like :id ");
			}
		}
		
		// The value, label and operator are stored even when no condition was added, for example
		// when the label fails the identifier pattern. The form therefore keeps showing them.
		request.getSession().setAttribute("dlog_value_filter",
				param_dlog_value_filter);
		
		request.getSession().setAttribute("dlogMd_label_filter",
				param_dlogMd_label_filter);
		
		request.getSession().setAttribute("dlogMd_sma",
				param_dlog_sma_filter);
		
		String order = null;
		// order field and direction go into the query text, so they must be a plain property path and asc/desc
		if (dlog_fieldOrder != null && dlog_orderType != null
				&& dlog_fieldOrder.matches("[A-Za-z0-9_.]+")
				&& ("asc".equalsIgnoreCase(dlog_orderType) || "desc".equalsIgnoreCase(dlog_orderType))) {
			// For example, the defaults give "dlog.reqtimestamp desc". If validation fails, order
			// stays null and the query has no ORDER BY.
			order = dlog_fieldOrder + " " + dlog_orderType;
		}
		
		// The page size appears here and in both Pager calls as 20, so these values must change
		// together.
		int start = 0;
		int count = 20;
		try {
			try {
				String startStr = null;
				// Get start values
				try {
					// Check if there's startParam set
					startStr = request.getParameter("start");
					// The start position comes from the request, then from the session value saved
					// by an earlier page. It stays 0 when neither exists. A non-numeric value
					// throws before the session is updated, so the previous stored start remains
					// and start stays 0.
					if (startStr == null) {
						// Get from next/back-ed value
						startStr = (String) request.getSession().getAttribute(
								"start");
					}
					if (startStr != null) {
						start = Integer.parseInt(startStr);
					}
					request.getSession().setAttribute("start",
							startStr == null ? "0" : startStr);
				} catch (Exception e) {

				}
				// Copies the filters in their original order, because the query API takes an
				// array.
				NameValue[] filterArray = new NameValue[filterList.size()];
				for (int i = 0; i < filterList.size(); i++) {
					filterArray[i] = filterList.get(i);
				}
				log.info("WHERE CLAUSE = "+dlog_filterSb.toString());
				System.out.println("------------ DLOGLIST ---------------  FROM DlogList dlog WHERE 1=1 "
						+ dlog_filterSb
						+ " order "
						+ order + " ??? " + filterArray);
				
				
				// With only a type filter "x" and the defaults, this runs "FROM DlogList dlog
				// WHERE 1=1  AND dlog.typeDmd.type like :typeDlog  ORDER BY dlog.reqtimestamp
				// desc" with typeDlog = "%x%". A timestampStart clause is also added if the start
				// date parsed.
				id.co.zenlabex.service.List list = psi
						.query("hibernate-mwlog.cfg.xml",
								"FROM DlogList dlog WHERE 1=1 "
										+ dlog_filterSb
										+ (Util.isNullOrEmpty(order) ? ""
												: " ORDER BY " + order),
								filterArray, start, count);
				
				Object[] items = list.getItems();
				String paging = null;
				paging = Pager.generatePagingNew(start, list.getTotal(), 20);
				String pagingItem = Pager.generatePagingItemNew(start, list.getTotal(), 20);

				id.co.zenlabex.service.List typeList = null;
				// The map is built on the first list request and then reused for the life of the
				// class, so later DlogMd changes do not show here. The local typeList is only
				// passed along as a placeholder that getTypeList overwrites.
				if (typeMap == null) {
					typeMap = getTypeList(psi, typeList);
				}
				// The view receives only the type names. Column details for a type come later
				// through getCList.
				request.setAttribute("dlogMdList", typeMap.keySet());
				request.setAttribute("paging", paging);
				request.setAttribute("pagingItem", pagingItem);
				request.setAttribute("dlogList", items);
				request.setAttribute("dlog_start", new Integer(start));
				
				// Each item is cast to DlogList. A different entity type would throw here, and the
				// catch below would report it as a general error.
				for (int i = 0; i < items.length; i++) {
					DlogList dlogList=(DlogList) items[i];
					System.out.println("-dlogList.getCode()- "+dlogList.getCode());
					System.out.println("-dlogList.getSource()- "+dlogList.getSource());
				}
				
				System.out.println("------------ DLOGLIST --------------- " + list.getTotal()
						+ " FROM DlogList dlog WHERE 1=1 "
						+ dlog_filterSb
						+ " order "
						+ order);
			} catch (Exception e) {
				// A failure anywhere in querying or paging becomes an error.general message
				// carrying the exception text. Attributes already set stay on the request, and the
				// list page is still rendered.
				e.printStackTrace();
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
		} finally {
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
		}
		return mapping.findForward("list");
	}
	
	/**
	 * Loads one Dlog by its id parameter, then fetches every Dlog with the same corellationId and
	 * exact reqtimestamp, ordered by timestamp. Each of those rows is turned into an ordered field
	 * map for display. The raw payload is decoded according to its type. On any error the list
	 * page is rendered instead, with the error attached.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			try {
				ServletContext ctx = getServlet().getServletContext();
				PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
				// A missing or non-numeric id throws NumberFormatException here. That exception
				// ends up as an error shown on the list page.
				Dlog dlog = (Dlog) psi.queryById("hibernate-mwlog.cfg.xml",
						"Dlog", new Long(request.getParameter("id")),
						null);
				String reqtimestamp;
				// Locked because formatSdf is shared across concurrent requests.
				synchronized (formatSdf) {
					reqtimestamp = formatSdf.format(dlog.getReqtimestamp().getTime());
				}
				String corellationId = dlog.getCorellationId();
				NameValue corellationFilter = new NameValue();
				corellationFilter.setName("corellationId");
				corellationFilter.setValue(corellationId);
				// The correlation id is bound as a parameter, while the formatted request time is
				// written into the query text as a quoted literal.
				String dlog_filterSb = "AND dlog.corellationId = :corellationId AND dlog.reqtimestamp ='"
				+ reqtimestamp + "'";
				
				String order = "dlog.timestamp";
				id.co.zenlabex.service.List dloglist = psi
						.query("hibernate-mwlog.cfg.xml",
								"FROM Dlog dlog WHERE 1=1 "
										+ dlog_filterSb
										+ (Util.isNullOrEmpty(order) ? ""
												: " ORDER BY " + order),
								new NameValue[] { corellationFilter }, 0, 0);
				
				Object[] dlogsLogs = dloglist.getItems();
				
				// If log4j has no appender on its root logger, this adds a console appender so the
				// codex logging below produces output.
				if (!org.apache.log4j.Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
					BasicConfigurator.configure();
				}
				
				log.info("BEFORE CODEX FACTORY");
				
				// The CodexFactory is looked up from the servlet context on each detail request
				// and shared by all rows in this loop.
				CodexFactory cf = CodexLoader.getCodexFactory(getServlet()
						.getServletContext());
				
				log.info("AFTER CODEX FACTORY");
				List listDlog = new LinkedList();
				if (dlogsLogs != null) {
					for (int i = 0; i < dlogsLogs.length; i++) {
						
						// Insertion order is kept so the view shows Id, Type, Dir, Source, Code,
						// times and correlation id first. Then come one labelled value, Raw_Codex,
						// Raw, any fields added by the codex, and Broker Log.
						Map<String, Object> msg = new LinkedHashMap<String, Object>();
						Dlog dl = (Dlog) dlogsLogs[i];
						// Id and Code are added only when present. The other standard fields are
						// added even when null.
						if (dl.getId() != null) {
							msg.put("Id", dl.getId());
						}
						msg.put("Type", dl.getTypeDmd().getType());
						log.info("Type Message "+dl.getTypeDmd().getType());
						msg.put("Dir", dl.getDir());
						msg.put("Source", dl.getSource());
						if (!Util.isNullOrEmpty(dl.getCode())) {
							msg.put("Code", dl.getCode());
						}
						msg.put("Request Time", dl.getReqtimestamp());
						msg.put("Timestamp", dl.getTimestamp());
						msg.put("Corellation Id", dl.getCorellationId());

						// Only the first non-null value among v_1 to v_40 is shown, under its
						// label c_n from the type metadata. For example, if v_1 is null and v_2
						// and v_5 are set, only v_2 appears, keyed by c_2.
						if (dl.getTypeDmd().getType() != null) {

							if (dl.getV_1() != null) {
								msg.put(dl.getTypeDmd().getC_1(), dl.getV_1());
							}
							 else if (dl.getV_2() != null) {
								msg.put(dl.getTypeDmd().getC_2(), dl.getV_2());
							}
							 else if (dl.getV_3() != null) {
								msg.put(dl.getTypeDmd().getC_3(), dl.getV_3());
							}
							 else if (dl.getV_4() != null) {
								msg.put(dl.getTypeDmd().getC_4(), dl.getV_4());
							}
							 else if (dl.getV_5() != null) {
								msg.put(dl.getTypeDmd().getC_5(), dl.getV_5());
							}
							 else if (dl.getV_6() != null) {
								msg.put(dl.getTypeDmd().getC_6(), dl.getV_6());
							}
							 else if (dl.getV_7() != null) {
								msg.put(dl.getTypeDmd().getC_7(), dl.getV_7());
							}
							 else if (dl.getV_8() != null) {
								msg.put(dl.getTypeDmd().getC_8(), dl.getV_8());
							}
							 else if (dl.getV_9() != null) {
								msg.put(dl.getTypeDmd().getC_9(), dl.getV_9());
							}
							 else if (dl.getV_10() != null) {
								msg.put(dl.getTypeDmd().getC_10(), dl.getV_10());
							}
							 else if (dl.getV_11() != null) {
								msg.put(dl.getTypeDmd().getC_11(), dl.getV_11());
							}
							 else if (dl.getV_12() != null) {
								msg.put(dl.getTypeDmd().getC_12(), dl.getV_12());
							}
							 else if (dl.getV_13() != null) {
								msg.put(dl.getTypeDmd().getC_13(), dl.getV_13());
							}
							 else if (dl.getV_14() != null) {
								msg.put(dl.getTypeDmd().getC_14(), dl.getV_14());
							}
							 else if (dl.getV_15() != null) {
								msg.put(dl.getTypeDmd().getC_15(), dl.getV_15());
							}
							 else if (dl.getV_16() != null) {
								msg.put(dl.getTypeDmd().getC_16(), dl.getV_16());
							}
							 else if (dl.getV_17() != null) {
								msg.put(dl.getTypeDmd().getC_17(), dl.getV_17());
							}
							 else if (dl.getV_18() != null) {
								msg.put(dl.getTypeDmd().getC_18(), dl.getV_18());
							}
							 else if (dl.getV_19() != null) {
								msg.put(dl.getTypeDmd().getC_19(), dl.getV_19());
							}
							 else if (dl.getV_20() != null) {
								msg.put(dl.getTypeDmd().getC_20(), dl.getV_20());
							}
							 else if (dl.getV_21() != null) {
								msg.put(dl.getTypeDmd().getC_21(), dl.getV_21());
							}
							 else if (dl.getV_22() != null) {
								msg.put(dl.getTypeDmd().getC_22(), dl.getV_22());
							}
							 else if (dl.getV_23() != null) {
								msg.put(dl.getTypeDmd().getC_23(), dl.getV_23());
							}
							 else if (dl.getV_24() != null) {
								msg.put(dl.getTypeDmd().getC_24(), dl.getV_24());
							}
							 else if (dl.getV_25() != null) {
								msg.put(dl.getTypeDmd().getC_25(), dl.getV_25());
							}
							 else if (dl.getV_26() != null) {
								msg.put(dl.getTypeDmd().getC_26(), dl.getV_26());
							}
							 else if (dl.getV_27() != null) {
								msg.put(dl.getTypeDmd().getC_27(), dl.getV_27());
							}
							 else if (dl.getV_28() != null) {
								msg.put(dl.getTypeDmd().getC_28(), dl.getV_28());
							}
							 else if (dl.getV_29() != null) {
								msg.put(dl.getTypeDmd().getC_29(), dl.getV_29());
							}
							 else if (dl.getV_30() != null) {
								msg.put(dl.getTypeDmd().getC_30(), dl.getV_30());
							}
							 else if (dl.getV_31() != null) {
								msg.put(dl.getTypeDmd().getC_31(), dl.getV_31());
							}
							 else if (dl.getV_32() != null) {
								msg.put(dl.getTypeDmd().getC_32(), dl.getV_32());
							}
							 else if (dl.getV_33() != null) {
								msg.put(dl.getTypeDmd().getC_33(), dl.getV_33());
							}
							 else if (dl.getV_34() != null) {
								msg.put(dl.getTypeDmd().getC_34(), dl.getV_34());
							}
							 else if (dl.getV_35() != null) {
								msg.put(dl.getTypeDmd().getC_35(), dl.getV_35());
							}
							 else if (dl.getV_36() != null) {
								msg.put(dl.getTypeDmd().getC_36(), dl.getV_36());
							}
							 else if (dl.getV_37() != null) {
								msg.put(dl.getTypeDmd().getC_37(), dl.getV_37());
							}
							 else if (dl.getV_38() != null) {
								msg.put(dl.getTypeDmd().getC_38(), dl.getV_38());
							}
							 else if (dl.getV_39() != null) {
								msg.put(dl.getTypeDmd().getC_39(), dl.getV_39());
							}
							
							 else if (dl.getV_40() != null) {
								msg.put(dl.getTypeDmd().getC_40(), dl.getV_40());
							 }
						}
						// Keeps the stored bytes unchanged, alongside whatever readable form is
						// put under "Raw" below.
						msg.put("Raw_Codex", dl.getRaw());
							
							// The lowercased type chooses how raw is shown. URL-like types, "rpg",
							// "error" and "error:"-prefixed types show it as text. "*" shows
							// Base64. Anything else goes through the codex named by the type
							// metadata.
							String type = dl.getTypeDmd().getType().toLowerCase();
							log.info("dl.getTypeDmd().getType().toLowerCase() >>>> "+type);
							if (type.startsWith("http://", 0)
									|| type.startsWith("https://", 0)
									|| type.equals("rpg") 
									|| type.equals("error") 
									|| type.startsWith("error:", 0)) {
								
								log.info("1[][][][][][]");
								// The bytes are Base64-encoded with commons-codec, decoded with
								// the project's own Base64 class, and then turned into a String
								// using the platform default charset.
								String rawData = new String(Base64.encodeBase64(dl.getRaw()));				
								byte[] b = id.co.zenlabex.config.Base64.decode(rawData);
								
								msg.put("Raw",new String(b));
							
							} else if (type.equalsIgnoreCase("*")){
							    // Base64 text keeps binary payloads displayable without any
							    // decoding.
							    String rawData = new String(Base64.encodeBase64(dl.getRaw()));
							    log.info("2[][][][][][]");
							    msg.put("Raw",rawData);
							}else {
								Codex c = null;
								// A failed codex lookup is only logged. c stays null, and the row
								// falls through to the Base64 display below.
								try {
									c = (Codex) cf.getCodex(dl.getTypeDmd().getCodex());
								} catch (Exception e) {
									log.error(e.getMessage(),e);
								}
								if (c != null) {
									log.info("code is ["+dlog.getCode()+"]");
									// When dlog's code starts with "TEXT:", raw is shown as plain
									// text and the codex is not used.
									if (dlog.getCode() != null && dlog.getCode().startsWith("TEXT:")) {
										String rawData = new String(Base64.encodeBase64(dl.getRaw()));
										byte[] b = id.co.zenlabex.config.Base64.decode(rawData);
										msg.put("Raw", new String(b));
											} else {
												log.info("dlog.\t().getType() codex "+dlog.getTypeDmd().getType());
												String rawData = new String(Base64.encodeBase64(dl.getRaw()));
												byte[] b = id.co.zenlabex.config.Base64.decode(rawData);
												log.info("b size "+b.length);
												// wrap gives an array-backed buffer at offset 0, so
												// array(), position() and remaining() refer directly
												// to b. The codex reads from the buffer and puts
												// decoded fields into msg. For example, if it
												// consumes 80 of 100 bytes, the last 20 bytes become
												// the trimmed "Broker Log" text.
												ByteBuffer buf = ByteBuffer.wrap(b);
												c.decode(new CodexContext(), msg,buf);

												if (buf.remaining() > 0) {

													msg.put("Broker Log",
															(new String(buf.array(),
																	buf.position(),
																	buf.remaining()))
																	.trim());
												}
												log.info("3[][][][]][][]");
												
											}

										}else {
										// Without a codex the payload can only be shown as Base64.
										log.info("4[][][][][][]");
										String rawData = new String(Base64.encodeBase64(dl.getRaw()));
										msg.put("Raw", rawData);
									}

									}

								// Every row is added whichever display branch was taken.
								listDlog.add(msg);

							}
						}

				request.setAttribute("listDlog", listDlog);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general",
						e.getMessage()));
			}
		} finally {
		}
		// On failure the detail view is skipped, and the list is rebuilt with the saved errors.
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		} else {
			forward = mapping.findForward("detail");
		}
		return forward;
		
	}
	
	
	/**
	 * Writes "<dlog><raw>…</raw></dlog>" with the payload Base64-encoded and passed through
	 * Util.forXML. A null payload yields the literal text "null". Exceptions are only logged, so
	 * the client may receive an empty or partial body. Nothing is forwarded, so the "dlog" request
	 * attribute has no reader in this class.
	 */
	protected void doLoadRaw(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			response.setContentType("text/xml");
			response.setHeader("Content-Type", "text/xml");
			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			Dlog dlog = (Dlog) psi.queryById("hibernate-mwlog.cfg.xml", "Dlog",
					new Long(request.getParameter("id")), null);
			request.setAttribute("dlog", dlog);
			StringBuffer sb = new StringBuffer();
			sb.append("<dlog>");
			if (dlog.getRaw() == null) {
				sb.append("<raw>null</raw>");
			} else {
				byte[] raw = dlog.getRaw();
				sb.append("<raw>"
						+ Util.forXML(new String(Base64.encodeBase64(raw)))
						+ "</raw>");
			}
			sb.append("</dlog>");
			log.info("----------------------- " + sb.toString()
					+ " --------------------------------");
			PrintWriter pw = response.getWriter();
			pw.write(sb.toString());
			// Closing the writer finishes the response that execute leaves unforwarded.
			pw.close();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Queries every DlogMd ordered by type ascending and rebuilds the static typeMap from scratch,
	 * mapping each type to its addCList result. The LinkedHashMap keeps that ascending order. If a
	 * type name repeats, the later row's list replaces the earlier one but keeps the first
	 * position. Being static synchronized, builds never interleave. The typeList argument is
	 * overwritten and does not change the caller's variable.
	 */
	private static synchronized LinkedHashMap getTypeList(
			PersistanceServiceInterface psi, id.co.zenlabex.service.List typeList) throws Exception {
		typeList = psi.query("hibernate-mwlog.cfg.xml",
				"FROM DlogMd WHERE 1=1 order by type ASC ", null, 0, 0);
		System.out.println("-------------------------------------------------------- getTypeList(PersistanceServiceInterface psi, id.co.zenlabex.service.List typeList) ----------------------------------------------------");
		Object[] typeItems = typeList.getItems();
		typeMap = new LinkedHashMap();
		Object typeObj;
		Map map;
		List<DlogJsonMap> cList;
		DlogMd dlogMd = null;
		for( int i = 0; i < typeItems.length;i++){
		 typeObj  = typeItems[i];
		 map = new HashMap();
		 cList = new LinkedList<DlogJsonMap>();
		 dlogMd = (DlogMd)typeObj;
		 
		 cList = addCList(dlogMd,cList);
		 map.put(dlogMd.getType(), cList);
		 typeMap.putAll(map);
		 
		}
	 return typeMap;
	}
	
	/**
	 * Appends one {"id": "v_n", "name": c_n} map for each non-empty label from c_1 to c_40, in
	 * ascending n. For example, labels only on c_1 and c_3 give two entries with ids v_1 and v_3.
	 * Ids are always v_n, which passes doList's identifier pattern for the label filter. A fresh
	 * map is made per slot, so entries are never shared. On an exception the entries added so far
	 * are returned. The lists hold plain maps at runtime despite the DlogJsonMap generic.
	 */
	public static List addCList(DlogMd dlogMd, List cList) throws Exception {
		try {
			Map cMap1 = new HashMap<Object, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_1())) {
				cMap1.put("id","v_1");
				cMap1.put("name", dlogMd.getC_1());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_2())) {
				cMap1.put("id", "v_2");
				cMap1.put("name", dlogMd.getC_2());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_3())) {
				cMap1.put("id", "v_3");
				cMap1.put("name", dlogMd.getC_3());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_4())) {
				cMap1.put("id", "v_4");
				cMap1.put("name", dlogMd.getC_4());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_5())) {
				cMap1.put("id", "v_5");
				cMap1.put("name", dlogMd.getC_5());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_6())) {
				cMap1.put("id", "v_6");
				cMap1.put("name", dlogMd.getC_6());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_7())) {
				cMap1.put("id", "v_7");
				cMap1.put("name", dlogMd.getC_7());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_8())) {
				cMap1.put("id", "v_8");
				cMap1.put("name", dlogMd.getC_8());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_9())) {
				cMap1.put("id", "v_9");
				cMap1.put("name", dlogMd.getC_9());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_10())) {
				cMap1.put("id", "v_10");
				cMap1.put("name", dlogMd.getC_10());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_11())) {
				cMap1.put("id", "v_11");
				cMap1.put("name", dlogMd.getC_11());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_12())) {
				cMap1.put("id", "v_12");
				cMap1.put("name", dlogMd.getC_12());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_13())) {
				cMap1.put("id", "v_13");
				cMap1.put("name", dlogMd.getC_13());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_14())) {
				cMap1.put("id", "v_14");
				cMap1.put("name", dlogMd.getC_14());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_15())) {
				cMap1.put("id", "v_15");
				cMap1.put("name", dlogMd.getC_15());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_16())) {
				cMap1.put("id", "v_16");
				cMap1.put("name", dlogMd.getC_16());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_17())) {
				cMap1.put("id", "v_17");
				cMap1.put("name", dlogMd.getC_17());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_18())) {
				cMap1.put("id", "v_18");
				cMap1.put("name", dlogMd.getC_18());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_19())) {
				cMap1.put("id", "v_19");
				cMap1.put("name", dlogMd.getC_19());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_20())) {
				cMap1.put("id", "v_20");
				cMap1.put("name", dlogMd.getC_20());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_21())) {
				cMap1.put("id", "v_21");
				cMap1.put("name", dlogMd.getC_21());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_22())) {
				cMap1.put("id", "v_22");
				cMap1.put("name", dlogMd.getC_22());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_23())) {
				cMap1.put("id", "v_23");
				cMap1.put("name", dlogMd.getC_23());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_24())) {
				cMap1.put("id", "v_24");
				cMap1.put("name", dlogMd.getC_24());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_25())) {
				cMap1.put("id", "v_25");
				cMap1.put("name", dlogMd.getC_25());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_26())) {
				cMap1.put("id", "v_26");
				cMap1.put("name", dlogMd.getC_26());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_27())) {
				cMap1.put("id", "v_27");
				cMap1.put("name", dlogMd.getC_27());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_28())) {
				cMap1.put("id", "v_28");
				cMap1.put("name", dlogMd.getC_28());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_29())) {
				cMap1.put("id", "v_29");
				cMap1.put("name", dlogMd.getC_29());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_30())) {
				cMap1.put("id", "v_30");
				cMap1.put("name", dlogMd.getC_30());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_31())) {
				cMap1.put("id", "v_31");
				cMap1.put("name", dlogMd.getC_31());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_32())) {
				cMap1.put("id", "v_32");
				cMap1.put("name", dlogMd.getC_32());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_33())) {
				cMap1.put("id", "v_33");
				cMap1.put("name", dlogMd.getC_33());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_34())) {
				cMap1.put("id", "v_34");
				cMap1.put("name", dlogMd.getC_34());
				
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_35())) {
				cMap1.put("id", "v_35");
				cMap1.put("name", dlogMd.getC_35());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_36())) {
				cMap1.put("id", "v_36");
				cMap1.put("name", dlogMd.getC_36());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_37())) {
				cMap1.put("id", "v_37");
				cMap1.put("name", dlogMd.getC_37());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_38())) {
				cMap1.put("id", "v_38");
				cMap1.put("name", dlogMd.getC_38());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_39())) {
				cMap1.put("id", "v_39");
				cMap1.put("name", dlogMd.getC_39());
				cList.add(cMap1);
			}
			
			cMap1 = new HashMap<DlogJsonMap, Object>();
			if (!Util.isNullOrEmpty(dlogMd.getC_40())) {
				cMap1.put("id", "v_40");
				cMap1.put("name", dlogMd.getC_40());
				cList.add(cMap1);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return cList;
	}
	
	/**
	 * Responds with the JSON array of column entries for the requested type. Gson turns each map
	 * into an object such as {"id":"v_1","name":"…"}. The body is empty when type is empty or
	 * matches no key, and on an exception. The writer is closed in finally on every path.
	 */
	private void doGetCList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	
		log.info("MASUK DO GET");
		PrintWriter pw = null;
		Gson gson = new Gson();
		try {
			pw = response.getWriter();
			String type = request.getParameter("type");
			log.info("TYPE::" + type);
			
			if (Util.isNullOrEmpty(type)) {
				pw.write("");
			} else {
				// Keys are compared with exact, case-sensitive equals. Map keys are unique, so at
				// most one array is written.
				Iterator iterator = typeMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object o = iterator.next();
					if (o instanceof String) {
						
						String key = (String) o;
						if (key.equals(type)) {
							List<DlogJsonMap> cList = (List) typeMap.get(key);
							pw.print(gson.toJson(cList));
							log.info("STRING BUFFER::" + cList);
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			pw.write("");
			return;
		} finally {
			pw.close();
		}
	}
	
}
