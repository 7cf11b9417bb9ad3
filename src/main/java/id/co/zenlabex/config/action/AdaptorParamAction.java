/*
 * Serves a Struts page for listing, viewing, creating and editing adaptor parameters, each keyed
 * by an adaptor id and a name, together with the owning adaptor's description and asynchronous
 * setting. execute checks the session login, sets a default theme, then dispatches on the action
 * request parameter to one handler, and falls back to the list for anything else. Handlers query
 * and save through the persistence service using the hibernate-mwconfig.cfg.xml configuration.
 * They pass results to the view as request attributes and keep list filters, sort order and the
 * paging offset in the session between requests. The create and edit-save paths fill entities
 * through loadParameter and loadParameterAdaptor, save the adaptor before its parameter, record
 * both with Util.activityLogging, then redirect to the list.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Adaptor;
import id.co.zenlabex.service.config.AdaptorParam;
import id.co.zenlabex.service.config.AdaptorParam_id;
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

import id.co.zenlabex.config.action.WSSubject;

/**
 * Per-request state is kept in locals, request attributes and session attributes; the logger is
 * the only field, so handlers share nothing else on the instance.
 */
public class AdaptorParamAction extends Action{
    /**
     * The logger is keyed to the runtime class and receives caught exceptions, while progress
     * traces go to standard output.
     */
    protected Log log = LogFactory.getLog(getClass());
    /**
     * Entry point for every request to this action; a null return after a redirect tells Struts
     * not to forward anywhere.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {
        ActionForward forward = null; 
        System.out.println("AdaptorParam "+ AdaptorParam.class.getName()); 
        String action = request.getParameter("action");
        response.setHeader("Pragma","no-cache");
 
        // A missing login.user session attribute means nobody is logged in; the redirect and the
        // null return stop handling before any handler runs.
        String callerPrincipal = (String)request.getSession().getAttribute("login.user");
        if(callerPrincipal==null) 
        {
            response.sendRedirect("./login.jsp");
            return null;
        }
        // Views rely on user.themes being set, so an absent or empty value is replaced with
        // default and written back, and later requests skip this step.
        String themes = (String)request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes))
        {
            themes = "default";
            request.getSession().setAttribute("user.themes", themes);
        }
 
        // Action names are compared ignoring case, so EDIT_OK reaches doEditOk; a missing or
        // unknown action shows the list.
        if("list".equalsIgnoreCase(action)) 
            forward = doList(mapping, form, request, response);
        else if("detail".equalsIgnoreCase(action)) 
            forward = doDetail(mapping, form, request, response);
        else if("create".equalsIgnoreCase(action)) 
            forward = doCreate(mapping, form, request, response);
        else if("create_ok".equalsIgnoreCase(action)) 
            forward = doCreateOk(mapping, form, request, response);
        else if("edit_search".equalsIgnoreCase(action)) 
            forward = doEditSearch(mapping, form, request, response);
        else if("edit".equalsIgnoreCase(action)) 
            forward = doEdit(mapping, form, request, response);
        else if ("edit_list".equalsIgnoreCase(action)) 
            forward = doEditAdaptorParamList(mapping, form, request, response);     
        else if("edit_ok".equalsIgnoreCase(action)) 
            forward = doEditOk(mapping, form, request, response);                     
        else 
            forward = doList(mapping, form, request, response);
 
        return forward;
    }
    /**
     * Drops the saved filters and paging offset so the next doList starts on the first page with
     * no filter; the sort attributes stay, but doList rewrites them on every call anyway.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
        request.getSession().removeAttribute("adaptorParam_id_filter");
        request.getSession().removeAttribute("adaptorParam_name_filter");
        request.getSession().removeAttribute("start");
    }
    /**
     * Builds a filtered, sorted and paged HQL query over adaptor parameters, 20 rows per page, and
     * forwards to the list view with the rows and paging markup as request attributes.
     */
    public ActionForward doList(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {
        String param_adaptorParam_id_filter = null;
        String param_adaptorParam_name_filter = null;
        String adaptorParam_fieldOrder = null;
        String adaptorParam_orderType  = null;
 
        // clear=true wipes the saved filters and offset before they are read below, giving a fresh
        // list; the redirect after a successful edit uses this.
        if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) 
            clearSession(request);
 
        System.out.println("AdaptorParam:doList:1");
 
        // Sort field and direction come only from the request, never the session, so a request
        // without them stores empty strings below and the list comes back unsorted.
        adaptorParam_fieldOrder = request.getParameter("adaptorParam_fieldOrder");
        adaptorParam_orderType  = request.getParameter("adaptorParam_orderType");
 
         param_adaptorParam_id_filter = request.getParameter("adaptorParam_id_filter");
         param_adaptorParam_name_filter = request.getParameter("adaptorParam_name_filter");
  
        // A filter missing from the request falls back to its session copy, so paging links keep
        // the filter; an empty value sent in the request takes precedence and so clears it.
        if (param_adaptorParam_id_filter == null)
            param_adaptorParam_id_filter = (String)request.getSession().getAttribute("adaptorParam_id_filter");
        if (param_adaptorParam_name_filter == null)
            param_adaptorParam_name_filter = (String)request.getSession().getAttribute("adaptorParam_name_filter");

 
        // Sort settings are written to the session on every call, as empty strings when not sent.
        request.getSession().setAttribute("adaptorParam_fieldOrder", adaptorParam_fieldOrder==null?"":adaptorParam_fieldOrder);
        request.getSession().setAttribute("adaptorParam_orderType", adaptorParam_orderType==null?"":adaptorParam_orderType);
 
        StringBuffer adaptorParam_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;
 
        System.out.println("AdaptorParam:doList:2");
 
        // Each non-empty filter adds a named parameter and a matching AND clause, trimmed and
        // wrapped in % for a substring match; for example, id filter ab binds :id to %ab% against
        // adaptorParam.id.adaptorId.
        if (!Util.isNullOrEmpty(param_adaptorParam_id_filter) && param_adaptorParam_id_filter.length() > 0){
            filter = new NameValue();
            filter.setName("id");
            filter.setValue("%"+param_adaptorParam_id_filter.trim()+"%");
            filterList.add(filter);
            adaptorParam_filterSb.append(" AND adaptorParam.id.adaptorId like :id ");
        }
        // The untrimmed value is stored back; under the servlet API, storing null here has the
        // same effect as removing the attribute.
        request.getSession().setAttribute("adaptorParam_id_filter", param_adaptorParam_id_filter);
        
        if (!Util.isNullOrEmpty(param_adaptorParam_name_filter) && param_adaptorParam_name_filter.length() > 0){
            filter = new NameValue();
            filter.setName("name");
            filter.setValue("%"+param_adaptorParam_name_filter.trim()+"%");
            filterList.add(filter);
            adaptorParam_filterSb.append(" AND adaptorParam.id.name like :name ");
        }
        request.getSession().setAttribute("adaptorParam_name_filter", param_adaptorParam_name_filter);
   
 
        System.out.println("AdaptorParam:doList:3");
 
 
        ActionForward forward = null;
        String order = null;
        // Sorting applies only when both parts are present, the field is word characters and dots,
        // and the direction is asc, desc or empty in any case. For example, id.name with DESC
        // gives ORDER BY id.name DESC, while id;x fails the pattern and drops the sort.
        if (!(adaptorParam_fieldOrder == null || adaptorParam_orderType == null)
                && adaptorParam_fieldOrder.matches("[\\w.]+") && adaptorParam_orderType.matches("(?i)(asc|desc)?")){
            order = adaptorParam_fieldOrder + " " + adaptorParam_orderType;
        }
        // start is the zero-based row offset passed to query and count the page size.
        int start = 0;
        int count = 20;
 
        try{
            try {
                try{
                    // The offset comes from the request, else the session. A non-numeric value
                    // throws inside this inner try, leaving start at 0 and skipping the session
                    // update; an absent offset is saved as 0.
                    String startStr = request.getParameter("start");
                    if(startStr==null)
                        startStr = (String)request.getSession().getAttribute("start");
                    if (startStr != null)
                        start = Integer.parseInt(startStr);
                    request.getSession().setAttribute("start", startStr==null?"0":startStr);
                }catch(Exception e){/*start 0*/}
     
                // Copies the filters into the array form that query takes; with no filters the
                // array is empty and the clause string adds nothing.
                NameValue[] filterArray = new NameValue[filterList.size()];
                for (int i=0;i<filterList.size();i++) {
                    filterArray[i]=filterList.get(i);
                }
                System.out.println("AdaptorParam:doList:4");
                javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
                PersistanceServiceInterface psiConfig = id.co.zenlabex.service.ServiceUtil.getDaoClient(ctx);
                // The WHERE clause starts with 1=1 so each filter can be appended with a leading
                // AND, however many apply.
                id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM AdaptorParam adaptorParam WHERE 1=1 " + adaptorParam_filterSb +(Util.isNullOrEmpty(order)?"":" ORDER BY "+order), filterArray, start, count);
                Object items[]= list.getItems();
          
                System.out.println("AdaptorParam doList - items.length :::::::::::::: " + items.length);

                // Pager builds the page links and the item summary from the offset and the total
                // count of matching rows, not just the rows on this page.
                String paging = Pager.generatePaging(start, list.getTotal());
                String pagingItem = Pager.generatePagingItem(start, list.getTotal());
                request.setAttribute("paging", paging);
                request.setAttribute("pagingItem", pagingItem);    
                request.setAttribute("adaptorParamList", items);
                request.setAttribute("adaptorParam_start", new Integer(start));
                // focus holds a script the view emits to put the cursor in the id filter field.
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam.adaptorParam_id_filter.focus();</script>");
 
                System.out.println("AdaptorParam doList Done");
                forward = mapping.findForward("list");
 
                System.out.println("AdaptorParam:doList:5");
            }catch(Exception e){
                e.printStackTrace();
                response.sendRedirect("./");
                return null;
            }
        }catch(Throwable e){
            throw e;
        }
        return forward;
    }
 
    /**
     * Loads one parameter by the id and name request parameters, and its adaptor by the same id,
     * for the detail view. On an exception the message is saved and doList renders in its place,
     * so the user stays on the list and sees the error.
     */
    public ActionForward doDetail(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try{
            try {
                javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
                PersistanceServiceInterface psiConfig = id.co.zenlabex.service.ServiceUtil.getDaoClient(ctx);
                // Quotes in id and name are doubled before being placed inside the literal; the id
                // clause has no leading space and relies on the trailing space after 1 = 1 in the
                // query prefix.
                String adaptorParamId_filterSb= "AND adaptorParam.id.adaptorId ='"+escapeQuotes(request.getParameter("id"))+"'";
                String adaptorParamName_filterSb= " AND adaptorParam.id.name ='"+escapeQuotes(request.getParameter("name"))+"'";
                
                AdaptorParam adaptorParam = (AdaptorParam)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM AdaptorParam adaptorParam WHERE 1 = 1 "+adaptorParamId_filterSb +adaptorParamName_filterSb, null);
                // The adaptor is found with the same id parameter because a parameter's adaptorId
                // is its adaptor's id, as doCreateOk sets it.
                Adaptor adaptor = (Adaptor)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Adaptor adaptor WHERE 1=1 AND adaptor.id='"+escapeQuotes(request.getParameter("id"))+"'", null);
                request.setAttribute("adaptorParam", adaptorParam); 
                request.setAttribute("adaptor", adaptor); 
            }catch(Exception e){
                log.error(e.getMessage(), e);
                errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            }
        }catch(Throwable e){
            throw e;
        }
 
        if (!errors.isEmpty()) {
            this.saveErrors( request, errors );
            forward = doList(mapping, form, request, response);
        }else{
            forward = mapping.findForward("detail");
        }
 
        return forward;
    }
    
    
    
    /**
     * Looks up every parameter of the adaptor named by adaptorIdSearch and exposes them as
     * adaptorParamListUpdate. An empty search value or no matching rows adds an error instead, and
     * the edit view is returned in every case.
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception{
        ActionMessages errors = new ActionMessages();

        // Reuses an AdaptorParam already on the request, or creates an empty one, so the edit form
        // has a bean to bind.
        AdaptorParam adaptorParam = (AdaptorParam)request.getAttribute("adaptorParam");
        if(adaptorParam==null){
            adaptorParam = new AdaptorParam();
            request.setAttribute("adaptorParam", adaptorParam);
        }  
        String adaptorIdSearch = null;
        
        javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = id.co.zenlabex.service.ServiceUtil.getDaoClient(ctx);
        
        try{
            adaptorIdSearch = request.getParameter("adaptorIdSearch");
            if(Util.isNullOrEmpty(adaptorIdSearch)){
                errors.add("error.adaptorParam", new ActionMessage("error.adaptorParam.adaptorIdFill"));
            }
            Object items[] = null;
            if(errors.isEmpty()){
                try{
                    id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM AdaptorParam adaptorParam WHERE 1=1 AND adaptorParam.id.adaptorId='"+escapeQuotes(adaptorIdSearch)+"'", null, 0, 0);
                    // When nothing matches, items stays null and is still set as
                    // adaptorParamListUpdate below, next to the notExist error.
                    if(list.getTotal()>0){
                      items  = list.getItems();
                    }else{
                        errors.add("error.general", new ActionMessage("error.adaptorParam.notExist"));
                    }
                }catch(Exception e){
                    // Query failures are rewrapped so the outer catch logs them and adds
                    // error.general with the message.
                    throw new RuntimeException(e.getMessage(), e);
                }
                request.setAttribute("adaptorParamListUpdate", items);
            }
        }catch (Exception e) { 
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        } 
        if (!errors.isEmpty()) {
            this.saveErrors( request, errors );
            // On any error the form bean is replaced with an empty one, so nothing partly found
            // reaches the form.
            adaptorParam = new AdaptorParam();
            request.setAttribute("adaptorParam", adaptorParam);
        }   
        
        return mapping.findForward("edit");
    }

    /**
     * Makes sure an AdaptorParam bean is on the request and forwards to the edit view with a focus
     * script; when errors exist, they are saved and no forward is chosen.
     */
    public ActionForward doEdit(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try{
            try {
                AdaptorParam adaptorParam = (AdaptorParam)request.getAttribute("adaptorParam");
                if(adaptorParam==null){
                    adaptorParam = new AdaptorParam();
                    request.setAttribute("adaptorParam", adaptorParam);
                }
            }catch(Exception e){
                log.error(e.getMessage(), e);
                errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            }
        }catch(Throwable e){
            throw e;
        }
        
        if (!errors.isEmpty()) {
            this.saveErrors( request, errors );
        }else{
            // Focus goes to the field named by the itemFocus parameter when Util.isFieldName
            // accepts it, else to an itemFocus request attribute set earlier in the request, else
            // to the id field.
            if(Util.isFieldName(request.getParameter("itemFocus")))
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam."+ request.getParameter("itemFocus") +".focus();</script>");
            else if(request.getAttribute("itemFocus")!=null)
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam."+ (String)request.getAttribute("itemFocus") +".focus();</script>");
            else
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam.id.focus();</script>");
            forward = mapping.findForward("edit");
        }        
        
        return forward;
    }
    
    /**
     * Loads the adaptor by primary key and the parameter by id and name, then stores both in the
     * session for the edit_list view. A missing parameter redirects to the list; a query error
     * shows the edit view with the message.
     */
    public ActionForward doEditAdaptorParamList(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        
        Adaptor adaptor = null;
        AdaptorParam adaptorParam = null;
        
        try{
            try {
                javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
                PersistanceServiceInterface psiConfig = id.co.zenlabex.service.ServiceUtil.getDaoClient(ctx);
                // These clauses match doDetail, but the adaptor below is fetched with queryById
                // using the raw id parameter instead of an HQL literal.
                String adaptorParamId_filterSb= "AND adaptorParam.id.adaptorId ='"+escapeQuotes(request.getParameter("id"))+"'";
                String adaptorParamName_filterSb= " AND adaptorParam.id.name ='"+escapeQuotes(request.getParameter("name"))+"'";

                adaptor = (Adaptor)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", request.getParameter("id"), null);
                adaptorParam = (AdaptorParam)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM AdaptorParam adaptorParam WHERE 1 = 1 "+adaptorParamId_filterSb +adaptorParamName_filterSb, null);
                // No parameter for this id and name pair sends the browser back to the list, and
                // the null return stops any forward.
                if (adaptorParam==null) {
                    response.sendRedirect("adaptorParam.do?action=list");
                    return null;
                } 
            }catch(Exception e){
                log.error(e.getMessage(), e);
                errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            }
        }catch(Throwable e){
            throw e;
        }
        if (!errors.isEmpty()) { 
            this.saveErrors( request, errors );
            forward = mapping.findForward("edit");
        }else{ 
            if(Util.isFieldName(request.getParameter("itemFocus")))
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam."+ request.getParameter("itemFocus") +".focus();</script>");
            else if(request.getAttribute("itemFocus")!=null)
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam."+ (String)request.getAttribute("itemFocus") +".focus();</script>");
            else
                request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam.name.focus();</script>");
            // Session scope keeps these beans for requests after edit_list; each call overwrites
            // them, and clearSession does not remove them.
            request.getSession().setAttribute("adaptor", adaptor);
            request.getSession().setAttribute("adaptorParam", adaptorParam);
            forward = mapping.findForward("edit_list");
        }
        return forward;
    }  
    
    /**
     * Saves edits to an existing parameter and its adaptor. The parameter is found by the form's
     * adaptorId and name, and if none exists the browser goes to the edit action. Deep copies
     * taken before the form values are applied serve as the before values for activity logging.
     * Then both entities are saved and the browser goes to a cleared list; validation or save
     * errors redisplay the edit view with messages.
     */
    public ActionForward doEditOk(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        AdaptorParam adaptorParamOld = null;
        Adaptor adaptorOld = null;
    
        try{
            try{
                javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
                PersistanceServiceInterface psiConfig = id.co.zenlabex.service.ServiceUtil.getDaoClient(ctx);
                // The key here is the form's adaptorId parameter, not id as in doDetail and
                // doEditAdaptorParamList.
                String adaptorParamId_filterSb= "AND adaptorParam.id.adaptorId ='"+escapeQuotes(request.getParameter("adaptorId"))+"'";
                String adaptorParamName_filterSb= " AND adaptorParam.id.name ='"+escapeQuotes(request.getParameter("name"))+"'";
     
                AdaptorParam adaptorParamCek = (AdaptorParam)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM AdaptorParam adaptorParam WHERE 1 = 1 "+adaptorParamId_filterSb +adaptorParamName_filterSb, null);
                Adaptor adaptorCek = (Adaptor) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Adaptor", request.getParameter("adaptorId"), null);
                if(adaptorParamCek==null){
                    response.sendRedirect("adaptorParam.do?action=edit");
                    return null;
                }
                // The copies must be taken before the loaders change the loaded entities, or the
                // old and new values handed to activityLogging would be the same objects' current
                // state.
                adaptorParamOld = (AdaptorParam)CopyObject.deepCopy(adaptorParamCek);
                adaptorOld = (Adaptor)CopyObject.deepCopy(adaptorCek);

                // Both loaders add to the same errors, so a problem in either one blocks both
                // saves. loadParameter rebuilds the composite id from the same adaptorId and name
                // used in the lookup.
                loadParameter(request, form, adaptorParamCek, errors);
                loadParameterAdaptor(request, form,adaptorCek, errors);
                System.out.println("adaptorOld.getId() : " + adaptorOld.getId());
                System.out.println("adaptorOld.getDescription() : " + adaptorOld.getDescription());     
                System.out.println("adaptorParamOld.getId() : " + adaptorParamOld.getId());
                System.out.println("adaptorParamOld.getDescription() : " + adaptorParamOld.getValue());
                
                if(errors.isEmpty()){
                    System.out.println("Adaptor ID " + adaptorCek.getId());
                    System.out.println("Adaptor Description " + adaptorCek.getDescription());
                    System.out.println("---------------------- save Adaptor ----------------------"); 
                    // The adaptor is saved and logged with old then new values before the
                    // parameter; an exception from either save reaches the catch below and
                    // redisplays the edit view.
                    Adaptor adaptorNew = (Adaptor)psiConfig.save("hibernate-mwconfig.cfg.xml", adaptorCek, null) ;
                    System.out.println("adaptorNew ID " + adaptorNew.getId());
                    System.out.println("adaptorNew Description " + adaptorNew.getDescription());
                    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "", "Adaptor at adaptor param edit", "MWUI", adaptorOld, adaptorNew);
                    AdaptorParam adaptorParamNew = (AdaptorParam)psiConfig.save("hibernate-mwconfig.cfg.xml", adaptorParamCek, null) ;
                    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "","", "MWUI", adaptorParamOld, adaptorParamNew);
                    request.setAttribute("adaptorParam", adaptorParamCek); 
                    // clear=true makes doList drop the saved filters and offset, so the list
                    // reopens on the first page with no filter.
                    response.sendRedirect("adaptorParam.do?action=list&clear=true"); 
                    return null; 
                }
            }catch(Exception e){
                log.error(e.getMessage(), e);
                errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            }
        }catch(Throwable e){
            throw e;
        } 
        if (!errors.isEmpty()) {
            this.saveErrors( request, errors );
            forward = mapping.findForward("edit");
        }   
        return forward; 
    }

    /**
     * Prepares empty AdaptorParam and Adaptor beans, unless earlier code already put them on the
     * request, and forwards to the create view with a focus script.
     */
    public ActionForward doCreate(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception{
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
            try{
                AdaptorParam adaptorParam = (AdaptorParam)request.getAttribute("adaptorParam");
                if(adaptorParam==null){
                    adaptorParam = new AdaptorParam();
                    request.setAttribute("adaptorParam", adaptorParam);
                }
                Adaptor adaptor = (Adaptor)request.getAttribute("adaptor");
                if(adaptor==null){
                    adaptor = new Adaptor();
                    request.setAttribute("adaptor", adaptor);
                }
            }catch(Exception e){
                log.error(e.getMessage(), e);
                errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            }
                
            if (!errors.isEmpty()) {
                this.saveErrors( request, errors );
                forward = doList(mapping, form, request, response);
            }else{
                // Focus uses the hostFocus parameter only when adaptorParamFocus is also present
                // and hostFocus passes Util.isFieldName. Otherwise, if a serverPortFocus attribute
                // exists, it uses the hostFocus attribute; otherwise it uses the id field.
                if(request.getParameter("adaptorParamFocus")!=null && Util.isFieldName(request.getParameter("hostFocus")))
                    request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam."+ request.getParameter("hostFocus") +".focus();</script>");
                else if(request.getAttribute("serverPortFocus")!=null)
                    request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam."+ (String)request.getAttribute("hostFocus") +".focus();</script>");
                else
                    request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.adaptorParam.id.focus();</script>");
                forward = mapping.findForward("create");
            }
     
         
            return forward;
     
    }

    /**
     * Creates a parameter and writes the submitted adaptor fields. Both beans are filled by the
     * loaders; only when no errors were recorded is the adaptor saved and then the parameter, each
     * logged with the new object first and null second. Success redirects to the list and returns
     * a null forward; errors redisplay create with messages.
     */
    public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws Exception{
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        AdaptorParam adaptorParam = (AdaptorParam)request.getAttribute("adaptorParam");
        if (adaptorParam == null){
            adaptorParam = new AdaptorParam();
            request.setAttribute("adaptorParam", adaptorParam);
        }
        
        Adaptor adaptor = (Adaptor)request.getAttribute("adaptor");
        if (adaptor == null){
            adaptor = new Adaptor();
            request.setAttribute("adaptor", adaptor);
        }
        try{
            try {
                
                loadParameter(request, form, adaptorParam, errors);
                loadParameterAdaptor(request, form, adaptor, errors);
                javax.servlet.ServletContext ctx = this.getServlet().getServletContext();
                PersistanceServiceInterface psiConfig = id.co.zenlabex.service.ServiceUtil.getDaoClient(ctx);
               
                if (errors.isEmpty()) {
                    // The adaptor's id comes from the composite key that loadParameter just built,
                    // linking the two rows; loadParameterAdaptor never sets an id itself.
                    adaptor.setId(adaptorParam.getId().getAdaptorId());
                    adaptor.setAdaptorCodexes(null); // unset, so the save keeps the adaptor's stored codexes
                    Adaptor adaptorNew = (Adaptor)psiConfig.save("hibernate-mwconfig.cfg.xml", adaptor, null);
                    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"create_ok", "", "Adaptor at adaptor param create", "MWUI", adaptorNew, null);
                    
                    AdaptorParam adaptorParamNew = (AdaptorParam)psiConfig.save("hibernate-mwconfig.cfg.xml", adaptorParam, null);
                    Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"create_ok", "", "", "MWUI", adaptorParamNew, null);

                    // After the redirect forward stays null, so Struts performs no forward of its
                    // own.
                    response.sendRedirect("adaptorParam.do?action=list");
                }
            }catch(Exception e){
                log.error(e.getMessage(), e);
                errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
            }
        }catch(Throwable e){
            throw e;
        }
        if (!errors.isEmpty()) {
            this.saveErrors( request, errors );
            forward = mapping.findForward("create");
        }        
     
        return forward;
    }
 
    
    /**
     * Fills adaptorParam from the adaptorId, name and value request parameters and records
     * problems in errors, which callers must check before saving. For example, adaptorId ' A1 ',
     * name timeout and an empty value give the key (A1, timeout) and a null value.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, AdaptorParam adaptorParam,ActionMessages errors) throws Exception {
        try{
            // A missing adaptorId parameter makes trim throw; the catch below turns that into
            // error.general and skips the remaining fields.
            String adaptorId = request.getParameter("adaptorId").trim();
            // The null id set here is replaced a few steps below by the composite key, so the
            // error entry, not the id, is what marks the failure.
            if (Util.isNullOrEmpty(adaptorId)) {
                adaptorParam.setId(null);
                errors.add("error.adaptorParam", new ActionMessage("error.adaptorParam.adaptorId"));
            }
            // Unlike adaptorId and value, name is not trimmed, so surrounding spaces become part
            // of the key.
            String name = request.getParameter("name");
            if (Util.isNullOrEmpty(name)) {
                adaptorParam.setId(null);
                errors.add("error.adaptorParam", new ActionMessage("error.adaptorParam.name"));
            }

            // The key is built even after a field error, from whatever adaptorId and name were
            // read.
            AdaptorParam_id compositeId = new AdaptorParam_id();
            compositeId.setAdaptorId(adaptorId);
            compositeId.setName(name);
            adaptorParam.setId(compositeId); 
            
            // A missing value parameter throws from trim into error.general; an empty one is
            // stored as null.
            String value = request.getParameter("value").trim();
            adaptorParam.setValue(value);
            if (Util.isNullOrEmpty(value))
                adaptorParam.setValue(null);
        }catch(Exception e){
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage())); 
        }
    }
    
    /**
     * Fills the adaptor's description, asynchronous count, modifier and timestamp from the
     * request; a missing description or asynchronous parameter throws from trim and becomes
     * error.general.
     */
    public void loadParameterAdaptor(HttpServletRequest request, ActionForm form, Adaptor adaptor,ActionMessages errors) throws Exception{
        try{
            String description = request.getParameter("description").trim();
            adaptor.setDescription(description);
            if(Util.isNullOrEmpty(description))
                adaptor.setDescription(null);
            
            String asynchronousStr = request.getParameter("asynchronous").trim();
            Integer asynchronous = null;
            // Empty input gives null. A negative number such as -3 is stored as 0 and adds the
            // negatif error; non-numeric text adds the invalid error and leaves null, since the
            // assignment never completes.
            if(Util.isNullOrEmpty(asynchronousStr)){
                asynchronous = null;
            }else{
                try {
                    asynchronous = new Integer(asynchronousStr);
                    if(asynchronous.compareTo(0) < 0){
                        asynchronous = 0;
                        errors.add("error.adaptor", new ActionMessage("error.adaptor.asynchronous.negatif"));
                    }
                } catch (NumberFormatException e) {
                    errors.add("error.adaptor", new ActionMessage("error.adaptor.asynchronous.invalid"));
                }
            }
            adaptor.setAsynchronous(asynchronous);
            // The modifier comes from WSSubject.getCallerPrincipal rather than the login.user
            // session attribute checked in execute, and the timestamp is the server's current
            // time.
            adaptor.setModifiedBy(WSSubject.getCallerPrincipal());
            adaptor.setTimestamp(Calendar.getInstance());
          
        }catch(Exception e){
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage())); 
        }
    }

    // Doubles single quotes so a request value stays inside an HQL string literal.
    private static String escapeQuotes(String value) {
        // For example, O'Brien becomes O''Brien. A null input stays null, and Java string
        // concatenation in the callers then puts the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }
    
}
