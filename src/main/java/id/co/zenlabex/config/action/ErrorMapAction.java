/*
 * A Struts action that manages error-map records, each keyed by a group and an original value,
 * through a persistence client taken from the servlet context. execute first requires a logged-in
 * session user, then dispatches on the "action" request parameter to list, create, detail, edit,
 * search or delete handlers. The list view keeps its filters, ordering and page start in the
 * session, so paging and sorting reuse earlier choices. The edit screen is a group search: after a
 * save or delete it rebuilds the group drop-down and reruns the search from "id_search", so the
 * same results stay on screen.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.ErrorMap;
import id.co.zenlabex.service.config.ErrorMap_id;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

public class ErrorMapAction extends Action {
    /**
     * Logger named after the runtime class, so a subclass logs under its own name.
     */
    protected Log log = LogFactory.getLog(this.getClass());

    ErrorMap_id[] groupArray = null;
    String group = null;

    private String[] sessions = { "errorMap" };

    public ErrorMapAction() {

    }

    /**
     *****************************************************************
     * Based on the parameter passed in, invoke the proper action method.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP Request we are processing
     * @param response
     *            The HTTP Response we are processing
     * @throws Exception
     */

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionForward forward   = null;
        String action           = request.getParameter("action");

        response.setHeader("Pragma", "no-cache");
        String themes = (String) request.getSession().getAttribute("user.themes");
        // Falls back to the "default" theme and stores it, so later requests and views find a
        // theme in the session.
        if (Util.isNullOrEmpty(themes)) {
            themes="default";
            request.getSession().setAttribute("user.themes", themes);
        }

        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        // Requests without a logged-in user go to the login page; returning null tells Struts the
        // response is already complete.
        if (callerPrincipal == null) {
            response.sendRedirect("./login.jsp");
            return null;
        }

        // Comparing from the literal side means a missing action parameter (null) fails every test
        // without throwing. Matching ignores case, so "LIST" and "list" dispatch alike.
        if ("list".equalsIgnoreCase(action)) {
            forward = this.doList(mapping, form, request, response);
        } else if ("create".equalsIgnoreCase(action)) {
            forward = this.doCreate(mapping, form, request, response);
        } else if ("create_ok".equalsIgnoreCase(action)) {
            forward = this.doCreateOk(mapping, form, request, response);
        } else if ("detail".equalsIgnoreCase(action)) {
            forward = this.doDetail(mapping, form, request, response);
        } else if("edit_search".equalsIgnoreCase(action)){
            forward = this.doEditSearch(mapping, form, request, response);
        } else if ("edit".equalsIgnoreCase(action)) {
            forward = this.doEdit(mapping, form, request, response);
        } else if ("edit_ok".equalsIgnoreCase(action)) {
            forward = this.doEditOk(mapping, form, request, response);
        } else if ("edit_list".equalsIgnoreCase(action)) {
            forward = this.doEditErrorMapList(mapping, form, request, response);
        } else if("delete_errorMap".equalsIgnoreCase(action)){
            forward = this.doDeleteErrorMap(mapping, form, request, response);
        } else {
            // Unknown or absent actions fall back to the list view.
            forward = this.doList(mapping, form, request, response);
        }
        return forward;
    }

    /**
     * Drops the stored list filters and page start, so the next doList builds its query with no
     * filters, starting from the first page.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
        request.getSession().removeAttribute("errorMap_group_filter");
        request.getSession().removeAttribute("errorMap_original_filter");
        request.getSession().removeAttribute("errorMap_id_filter");
        request.getSession().removeAttribute("errorMap_target_filter");
        request.getSession().removeAttribute("errorMap_detail_filter");
        request.getSession().removeAttribute("errorMap_modified_by_filter");
        request.getSession().removeAttribute("errorMap_timestamp_filter");
        request.getSession().removeAttribute("start");

        String ts = request.getParameter("ts");
        // Without a "ts" parameter the key is built from the current time in milliseconds, e.g.
        // "errorMap1700000000000".
        if (ts == null) ts= String.valueOf(System.currentTimeMillis());
        request.getSession().removeAttribute("errorMap"+ts);
    }

    /**
     *****************************************************************
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an ActionForward instance describing where and how control should be
     * forwarded, or null if the response has already been completed.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP Request we are processing
     * @param response
     *            The HTTP Response we are processing
     * @throws Exception
     */
    public ActionForward doList(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Clearing happens before the filters are read, so a "clear=true" request that also
        // carries filter parameters still applies those parameters.
        if (request.getParameter("clear") != null
                && "true".equalsIgnoreCase(request.getParameter("clear")))
            this.clearSession(request);

        String errorMap_fieldOrder = request.getParameter("errorMap_fieldOrder");
        String errorMap_orderType = request.getParameter("errorMap_orderType");

        String errorMap_original_filter = request.getParameter("errorMap_original_filter");
        String errorMap_group_filter = request.getParameter("errorMap_group_filter");
        String errorMap_id_filter = request.getParameter("errorMap_id_filter");
        String errorMap_target_filter = request.getParameter("errorMap_target_filter");
        String errorMap_detail_filter = request.getParameter("errorMap_detail_filter");
        String errorMap_modified_by_filter = request.getParameter("errorMap_modified_by_filter");
        String errorMap_timestamp_filter = request.getParameter("errorMap_timestamp_filter");

        // A request parameter wins over the session value. Only a missing parameter (null) falls
        // back, so a submitted blank field replaces the stored filter with an empty one.
        if (errorMap_original_filter == null)
            errorMap_original_filter = (String) request.getSession().getAttribute("errorMap_original_filter");
        if (errorMap_group_filter == null)
            errorMap_group_filter = (String) request.getSession().getAttribute("errorMap_group_filter");
        if (errorMap_id_filter == null)
            errorMap_id_filter = (String) request.getSession().getAttribute("errorMap_id_filter");
        if (errorMap_target_filter == null)
            errorMap_target_filter = (String) request.getSession().getAttribute("errorMap_target_filter");
        if (errorMap_detail_filter == null)
            errorMap_detail_filter = (String) request.getSession().getAttribute("errorMap_detail_filter");
        if (errorMap_modified_by_filter == null)
            errorMap_modified_by_filter = (String) request.getSession().getAttribute("errorMap_modified_by_filter");
        if (errorMap_timestamp_filter == null)
            errorMap_timestamp_filter = (String) request.getSession().getAttribute("errorMap_timestamp_filter");

        // The order inputs are stored as sent, with null stored as "", so the view can show the
        // current sort.
        request.getSession().setAttribute("errorMap_fieldOrder", errorMap_fieldOrder == null ? "" : errorMap_fieldOrder);
        request.getSession().setAttribute("errorMap_orderType", errorMap_orderType == null ? "" : errorMap_orderType);

        StringBuffer errorMap_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;

        // Each non-empty filter adds an AND clause and a named parameter of the same name. The
        // value is trimmed and wrapped in % for a contains match, e.g. " DB " becomes "%DB%" and
        // matches "ORADB01".
        if ( !Util.isNullOrEmpty(errorMap_group_filter) && errorMap_group_filter.length() > 0){
            filter = new NameValue();
            filter.setName("group");
            filter.setValue("%" + errorMap_group_filter.trim()+ "%");
            filterList.add(filter);
            errorMap_filterSb.append(" AND errorMap.id.group like :group ");
        }
        // Stored even when empty or null, which is how a later request without parameters sees the
        // same filter state.
        request.getSession().setAttribute("errorMap_group_filter", errorMap_group_filter);

        if ( !Util.isNullOrEmpty(errorMap_original_filter) && errorMap_original_filter.length() > 0){
            filter = new NameValue();
            filter.setName("original");
            filter.setValue("%" + errorMap_original_filter.trim()+ "%");
            filterList.add(filter);
            errorMap_filterSb.append(" AND errorMap.id.original like :original ");
        }
        request.getSession().setAttribute("errorMap_original_filter", errorMap_original_filter);

        if ( !Util.isNullOrEmpty(errorMap_target_filter) && errorMap_target_filter.length() > 0){
            filter = new NameValue();
            filter.setName("target");
            filter.setValue("%" + errorMap_target_filter.trim() + "%");
            filterList.add(filter);
            errorMap_filterSb.append(" AND errorMap.target like :target ");
        }
        request.getSession().setAttribute("errorMap_target_filter", errorMap_target_filter);

        if ( !Util.isNullOrEmpty(errorMap_detail_filter) && errorMap_detail_filter.length() > 0){
            filter = new NameValue();
            filter.setName("detail");
            filter.setValue("%" + errorMap_detail_filter.trim()+ "%");
            filterList.add(filter);
            errorMap_filterSb.append(" AND errorMap.detail like :detail ");
        }
        request.getSession().setAttribute("errorMap_detail_filter", errorMap_detail_filter);

        if ( !Util.isNullOrEmpty(errorMap_modified_by_filter) && errorMap_modified_by_filter.length() > 0){
            filter = new NameValue();
            filter.setName("modified_by");
            filter.setValue("%" + errorMap_modified_by_filter.trim()+ "%");
            filterList.add(filter);
            errorMap_filterSb.append(" AND errorMap.modified_by like :modified_by ");
        }
        request.getSession().setAttribute("errorMap_modified_by_filter", errorMap_modified_by_filter);

        ActionForward forward = null;
        String order = null;
        // Ordering is used only when the field is a dotted identifier and the type is "", "asc" or
        // "desc". Request text is concatenated straight into the query, so this check limits what
        // can reach it. E.g. "errorMap.target" with "desc" gives "errorMap.target desc".
        // "target;x" fails the pattern, leaving the list unordered.
        if (errorMap_fieldOrder != null && errorMap_orderType != null
                && errorMap_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && (errorMap_orderType.length() == 0
                        || "asc".equalsIgnoreCase(errorMap_orderType)
                        || "desc".equalsIgnoreCase(errorMap_orderType))) {
            order = errorMap_fieldOrder + " " + errorMap_orderType;
        }

        /* start count */
        int start = 0;
        // Page size: each query asks for at most 20 rows starting at the offset in start.
        int count = 20;
        try {
            String startStr = request.getParameter("start");
            if( startStr == null )
                startStr = (String) request.getSession().getAttribute("start");

            // A non-numeric value throws before the session update, so start stays 0 and the
            // previous stored start is left as it was.
            if( startStr != null )
                start = Integer.parseInt( startStr );

            // Keeps the raw start string so paging links without a "start" parameter return to the
            // same page.
            request.getSession().setAttribute("start", startStr==null?"0":startStr );
        } catch (Exception e) {
        }
        /* end count */

        NameValue[] filterArray = new NameValue[filterList.size()];
        // The persistence query takes its named parameters as an array in the same order as the
        // clauses.
        for (int i = 0; i < filterList.size(); i++) {
            filterArray[i] = (NameValue) filterList.get(i);
        }

        try {

            javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            // "WHERE 1=1" lets every filter append its clause with a leading AND. With only a
            // group filter, the query is "FROM ErrorMap errorMap WHERE 1=1  AND errorMap.id.group
            // like :group ". The total from this query drives the paging strings below.
            id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml","FROM ErrorMap errorMap WHERE 1=1 " + errorMap_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);
            Object[] items = list.getItems();

            String paging = Pager.generatePaging(start, list.getTotal());
            String pagingItem = Pager.generatePagingItem(start, list.getTotal());
            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);
            request.setAttribute("errorMapList", items);
            request.setAttribute("errorMap_start", new Integer(start));

            // The view writes this script into the page to put the cursor on the group filter.
            request.setAttribute("focus",
                    "<script type='text/javascript' language='javascript'>document.forms.errorMap.errorMap_group_filter.focus();</script>");

            forward = mapping.findForward("list");
        } catch (Exception e) {
            // Query or paging failures are logged and the user is sent to the application root
            // instead of a half-built list.
            log.error(e.getMessage(), e);
            response.sendRedirect("./");
            return null;
        }
        return forward;
    }

    /**
     *****************************************************************
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an ActionForward instance describing where and how control should be
     * forwarded, or null if the response has already been completed.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP Request we are processing
     * @param response
     *            The HTTP Response we are processing
     * @throws Exception
     */
    public ActionForward doCreate(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            // Reuses an ErrorMap already in the request, so when doCreateOk calls back here after
            // a failed validation the form shows the values the user typed.
            ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
            if (errorMap == null) {
                errorMap = new ErrorMap();
                request.setAttribute("errorMap", errorMap);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",
                    e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            // Setup failures are reported on the list page rather than the create form.
            forward = this.doList(mapping, form, request, response);
        } else {
            // The field name goes through focusField, so only identifier-like text is written into
            // the script.
            if (request.getParameter("errorMapFocus") != null) {
                request
                .setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap."
                        + focusField(request.getParameter("hostFocus"))
                        + ".focus();</script>");
            } else if (request.getAttribute("serverPortFocus") != null) {
                request
                .setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap."
                        + (String) request.getAttribute("hostFocus")
                        + ".focus();</script>");
            } else {
                // Without a focus hint the cursor goes to the form field named "id".
                request
                .setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap.id.focus();</script>");
            }
            forward = mapping.findForward("create");
        }
        return forward;
    }

    /**
     *****************************************************************
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an ActionForward instance describing where and how control should be
     * forwarded, or null if the response has already been completed.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP Request we are processing
     * @param response
     *            The HTTP Response we are processing
     * @throws Exception
     */
    public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        // Registered as a request attribute before loading, so that on failure doCreate finds this
        // partly filled object and redisplays it.
        ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
        if (errorMap == null) {
            errorMap = new ErrorMap();
            request.setAttribute("errorMap", errorMap);
        }

        try {
            // Fills the record from the request and adds a message to errors for each missing or
            // blank required value.
            loadParameter(request, form, errorMap, errors);

            javax.servlet.ServletContext ctx = this.getServlet()
            .getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            // A record with the same group and original already existing blocks the insert with a
            // uniqueness message.
            if (findErrorMap(psiConfig, request.getParameter("group"), request.getParameter("original")) != null) {
                errors.add("error.errorMap", new ActionMessage("error.errorMap.unique.groupOriginal"));
            }

            if (errors.isEmpty()) {
                // Saved only when every check passed. The returned object is the one passed to the
                // activity log.
                ErrorMap errorMapNew = (ErrorMap) psiConfig.save("hibernate-mwconfig.cfg.xml",errorMap,null);

                // Logs the create with the new record as first object and null as second; doEditOk
                // passes the old and new records in those positions.
                Util.activityLogging(
                        request,
                        ctx,
                        "",
                        request.getRequestURL().toString() + "?action=" + "create_ok",
                        "", "", "MWUI", errorMapNew, null);
                // Redirect after a successful save, so refreshing the browser does not resubmit.
                // forward stays null because the response is complete.
                response.sendRedirect("errorMap.do?action=list");
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            // Any error re-renders the create form with the messages and the entered values.
            forward = this.doCreate(mapping, form, request, response);
        }

        return forward;
    }

    /**
     *****************************************************************
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an ActionForward instance describing where and how control should be
     * forwarded, or null if the response has already been completed.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP Request we are processing
     * @param response
     *            The HTTP Response we are processing
     * @throws Exception
     */
    public ActionForward doDetail(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            javax.servlet.ServletContext ctx = this.getServlet()
            .getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            // Looks up by the exact group and original parameters. A missing record yields null,
            // which is still handed to the detail view.
            ErrorMap errorMap = findErrorMap(psiConfig, request.getParameter("group"), request.getParameter("original"));
            request.setAttribute("errorMap", errorMap);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",
                    e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            // Lookup failures show their message on the list page.
            forward = this.doList(mapping, form, request, response);
        } else {
            forward = mapping.findForward("detail");
        }
        return forward;
    }

    /**
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @throws Exception
     */
    public ActionForward doEdit(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            ErrorMap errorMap = (ErrorMap) request.getAttribute("errorMap");
            if (errorMap == null) {
                errorMap = new ErrorMap();
                request.setAttribute("errorMap", errorMap);
            }

            javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            // The edit page needs the distinct group names for its group search.
            setErrorMapGroupList(request,psiConfig);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",
                    e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        } else {
            // A focus hint from the request parameter wins, then one set as a request attribute by
            // earlier code, then the group search field.
            if (focusField(request.getParameter("itemFocus")) != null) {
                request.setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap."
                        + focusField(request.getParameter("itemFocus"))
                        + ".focus();</script>");
            } else if (request.getAttribute("itemFocus") != null) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap."
                        + (String) request.getAttribute("itemFocus")
                        + ".focus();</script>");
            } else {
                request
                .setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap.group_search.focus();</script>");
            }
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Handles the group search on the edit page: lists every record whose group equals "id_search"
     * exactly (no wildcards), for the user to pick one to edit.
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        ActionMessages errors = new ActionMessages();

        ErrorMap errorMap=(ErrorMap) request.getAttribute("errorMap");
        if(errorMap==null){
            errorMap=new ErrorMap();
            request.setAttribute("errorMap", errorMap);
        }
        String id_search=null;

        javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

        try{
            id_search=request.getParameter("id_search");

            setErrorMapGroupList(request, psiConfig);
            // Echoes the search text back so the search field keeps its value.
            request.setAttribute("idSearchGroupOriginal", id_search);

            // A blank search adds a message and skips the query.
            if(Util.isNullOrEmpty(id_search)){
                errors.add("error.errorMap", new ActionMessage("error.errorMap.id_searchFill"));
            }
            Object[] items = null;
            if(errors.isEmpty()){
                try{
                    NameValue groupFilter = new NameValue();
                    groupFilter.setName("group");
                    groupFilter.setValue(id_search);
                    id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml","FROM ErrorMap errorMap WHERE 1=1 AND errorMap.id.group = :group",new NameValue[] { groupFilter }, 0, 0);
                    // No match is reported as an error rather than an empty list.
                    if(list.getTotal()>0){
                        items = list.getItems();
                    }else{
                        errors.add("error.general", new ActionMessage("error.errorMap.notExist"));
                    }
                }catch(Exception e){
                    // Rethrown so the outer catch records it as a general error alongside any
                    // other messages.
                    throw new RuntimeException(e.getMessage(),e);
                }
                request.setAttribute("errorMapListUpdate", items);
            }

        }catch(Exception e){
            log.error(e.getMessage(),e);
            errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
        }
        if(!errors.isEmpty()){
            saveErrors(request,errors);

            // On any error the form is reset to a blank record, so nothing from a previous
            // selection is shown.
            errorMap = new ErrorMap();
            request.setAttribute("errorMap", errorMap);
        }
        // Both success and failure stay on the edit page.
        return mapping.findForward("edit");
    }

    /**
     *****************************************************************
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it). Return
     * an ActionForward instance describing where and how control should be
     * forwarded, or null if the response has already been completed.
     *
     * @param mapping
     *            The ActionMapping used to select this instance
     * @param form
     *            The ActionForm bean for this request (if any)
     * @param request
     *            The HTTP Request we are processing
     * @param response
     *            The HTTP Response we are processing
     * @throws Exception
     */
    public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

        try {
            // "group1" and "original1" name the record being edited. The new key and values come
            // from "group", "original", "target" and "detail" in loadParameter, so the key can be
            // changed here. If no record matches, a blank ErrorMap is filled instead.
            ErrorMap errorMap = findErrorMap(psiConfig, request.getParameter("group1"), request.getParameter("original1"));
            if(errorMap==null){
                errorMap = new ErrorMap();
            }
            // A deep copy made before loadParameter changes the record, so the activity log gets
            // the state before and after the change.
            ErrorMap errorMapOld = (ErrorMap)CopyObject.deepCopy(errorMap);

            this.loadParameter(request, form, errorMap, errors);

            if (errors.isEmpty()) {
                ErrorMap errorMapNew = (ErrorMap) psiConfig.save("hibernate-mwconfig.cfg.xml",errorMap,null);

                Util.activityLogging(
                        request,
                        ctx,
                        "",
                        request.getRequestURL().toString() + "?action=" + "edit_ok",
                        "", "", "MWUI", errorMapOld, errorMapNew);
                // After a save the form is cleared and the group list and the search results for
                // "id_search" are reloaded, so the list shows the updated record.
                request.setAttribute("errorMap", new ErrorMap());
                setErrorMapGroupList(request, psiConfig);
                this.setErrorMapSearch(request, psiConfig);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",
                    e.getMessage()));
        }

        // On error the page is rebuilt the same way. Here setErrorMapSearch runs outside a try, so
        // a query failure there propagates to the caller.
        if (!errors.isEmpty()) {
            saveErrors(request, errors);

            request.setAttribute("errorMap", new ErrorMap());
            setErrorMapGroupList(request, psiConfig);
            this.setErrorMapSearch( request, psiConfig);
            forward = mapping.findForward("edit");
        }

        // The edit view is returned in every case.
        return mapping.findForward("edit");
    }

    /**
     * Copies the form fields into errorMap, trimming each one, and stamps it with the session user
     * and the current time. Messages are added to errors, and no exception is thrown for bad
     * input. A missing parameter makes trim throw a NullPointerException, which the catch turns
     * into a general error. Fields after that point keep their previous values.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form,
            ErrorMap errorMap, ActionMessages errors) throws Exception {

        try {

            String group = request.getParameter("group").trim();
            // A blank group only records a message. The composite id is still set below with the
            // blank value, and callers check errors before saving.
            if (Util.isNullOrEmpty(group)) {
                errorMap.setId(null);
                errors.add("error.errorMap", new ActionMessage(
                "error.errorMap.group"));

            }

            String original = request.getParameter("original").trim();
            if (Util.isNullOrEmpty(original)) {
                errorMap.setId(null);
                errors.add("error.errorMap", new ActionMessage(
                "error.errorMap.original"));
            }

            // The key is rebuilt from the trimmed group and original on every call, so an edit can
            // move a record to a new key.
            ErrorMap_id compositeId = new ErrorMap_id();
            compositeId.setGroup(group);
            compositeId.setOriginal(original);
            errorMap.setId(compositeId);

            String target = request.getParameter("target").trim();
            errorMap.setTarget(target);

            String detail = request.getParameter("detail").trim();
            errorMap.setDetail(detail);

            // Records the logged-in user and the current time on every create and edit.
            String callerPrincipal = (String) request.getSession().getAttribute("login.user");
            errorMap.setModified_by(callerPrincipal);

            errorMap.setTimestamp(Calendar.getInstance());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",
                    e.getMessage()));
        }
    }

    /**
     * Opens one record from the search results in the edit form, keyed by "group1" and
     * "original1".
     */
    public ActionForward doEditErrorMapList(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        ErrorMap errorMap = null;

        try {

            javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            // The group list and the search results are rebuilt first, so the selected record
            // shows beside the same results.
            setErrorMapGroupList(request,psiConfig);
            setErrorMapSearch( request,psiConfig);

            // Logs the requested key parts at info level.
            log.info(request.getParameter("group1"));

            log.info(request.getParameter("original1"));

            errorMap = findErrorMap(psiConfig, request.getParameter("group1"), request.getParameter("original1"));

            // An unknown key sends the user back to a plain edit page; returning null tells Struts
            // the response is complete.
            if (errorMap == null) {
                response.sendRedirect("errorMap.do?action=edit");
                return null;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general",
                    e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        } else {
            // Same focus order as doEdit, but the default field here is "name".
            if (focusField(request.getParameter("itemFocus")) != null) {
                request.setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap."
                        + focusField(request.getParameter("itemFocus"))
                        + ".focus();</script>");
            } else if (request.getAttribute("itemFocus") != null) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap."
                        + (String) request.getAttribute("itemFocus")
                        + ".focus();</script>");
            } else {
                request
                .setAttribute(
                        "focus",
                        "<script type='text/javascript' language='javascript'>document.forms.errorMap.name.focus();</script>");
            }
            // The found record fills the edit form.
            request.setAttribute("errorMap", errorMap);
            forward = mapping.findForward("edit");
        }
        return forward;
    }

    /**
     * Loads each distinct group name, sorted ascending, and wraps it in a Map with the key "group"
     * for the view to iterate. A query that finds nothing still sets an empty list. A query
     * failure is only logged, and then no "groupList" attribute is set.
     */
    private void setErrorMapGroupList(HttpServletRequest request,PersistanceServiceInterface psi){
        try{
            List groupList= new LinkedList();
            id.co.zenlabex.service.List groupListObj = psi.query("hibernate-mwconfig.cfg.xml", "SELECT DISTINCT id.group FROM ErrorMap WHERE 1=1 order by id.group asc ", null, 0, 0);


            Object[] groupArray = groupListObj.getItems();
            if(groupArray!=null&&groupArray.length>0){
                for(int i =0;i<groupArray.length;i++){
                    Map mapGroup = new HashMap();

                    String group = (String)groupArray[i];
                    mapGroup.put("group",group);
                    groupList.add(mapGroup);

                }
            }
            request.setAttribute("groupList", groupList);
        }catch(Exception e){
            log.error(e.getMessage(),e);
        }
    }

    /**
     * Exact match on both key parts. Returns the first row, or null when nothing matches.
     */
    private ErrorMap findErrorMap(PersistanceServiceInterface psi, String group, String original) throws Exception {
        NameValue groupFilter = new NameValue();
        groupFilter.setName("group");
        groupFilter.setValue(group);
        NameValue originalFilter = new NameValue();
        originalFilter.setName("original");
        originalFilter.setValue(original);
        id.co.zenlabex.service.List list = psi.query("hibernate-mwconfig.cfg.xml","FROM ErrorMap errorMap WHERE 1 = 1 AND errorMap.id.group = :group AND errorMap.id.original = :original",new NameValue[] { groupFilter, originalFilter }, 0, 0);
        Object[] items = list.getItems();
        return (items != null && items.length > 0) ? (ErrorMap) items[0] : null;
    }

    /**
     * Accepts only a dotted identifier, such as "errorMap.target" or "group_search", and returns
     * null for anything else, e.g. "a-b", so request text placed into the focus script stays a
     * field name.
     */
    private String focusField(String name) {
        return (name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*")) ? name : null;
    }

    /**
     * Reruns the group search from "id_search" for the edit page. Unlike doEditSearch, an empty
     * result or a blank search adds no message and just leaves "errorMapListUpdate" null. A query
     * failure is rethrown as a RuntimeException.
     */
    private void setErrorMapSearch(HttpServletRequest request,PersistanceServiceInterface psiConfig){
        Object[] items=null;
        String id_search=null;
        id_search = request.getParameter("id_search");


        log.info(id_search);
        // Echoes the search text so the search box keeps it after the page reloads.
        request.setAttribute("idSearchGroupOriginal", id_search);

        try{
            NameValue groupFilter = new NameValue();
            groupFilter.setName("group");
            groupFilter.setValue(id_search);
            id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml","FROM ErrorMap errorMap WHERE 1=1 AND errorMap.id.group = :group",new NameValue[] { groupFilter }, 0, 0);
            if(list.getTotal()>0){
                items = list.getItems();
            }
        }catch(Exception e){
            throw new RuntimeException(e.getMessage(),e);
        }
        // Logs the array reference, not its contents.
        log.info("ITEMS:: "+ items);
        request.setAttribute("errorMapListUpdate", items);
    }

    /**
     * Deletes the record named by "group1" and "original1", then shows the edit page with the
     * group list and the current search refreshed.
     */
    public ActionForward doDeleteErrorMap(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        javax.servlet.ServletContext ctx = this.getServlet().getServletContext();

        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

        try{
            ErrorMap errorMap = findErrorMap(psiConfig, request.getParameter("group1"), request.getParameter("original1"));

            psiConfig.delete("hibernate-mwconfig.cfg.xml",errorMap);
            // After the delete the form is cleared, and the results for "id_search" are reloaded
            // so the deleted row disappears from them.
            request.setAttribute("errorMap", new ErrorMap());
            setErrorMapGroupList(request, psiConfig);
            this.setErrorMapSearch(request, psiConfig);

        }catch(Exception e){
            log.error(e.getMessage(),e);
            errors.add("error.general",new ActionMessage("error.general",e.getMessage()));
        }
        // On failure the message is saved and the edit page is rebuilt. A search query failure
        // here is not caught and reaches the caller.
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            request.setAttribute("errorMap", new ErrorMap());
            setErrorMapGroupList(request, psiConfig);
            this.setErrorMapSearch( request, psiConfig);
            forward = mapping.findForward("edit");
        }

        // The edit view is returned whether or not the delete succeeded.
        return mapping.findForward("edit");
    }
}
