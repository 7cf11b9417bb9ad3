/*
 * Serves the Struts screens for listing, viewing, creating and editing DataQuery records, each
 * tied to a DbConnection. execute checks the session login, makes sure a theme is set, then
 * dispatches on the "action" parameter to one handler, falling back to the list. The list keeps
 * its filters and page start in the session between requests, and clearSession resets them. The
 * create and edit forms post to doCreateOk and doEditOk, which copy the request fields onto an
 * entity through loadParameter and then save it. On failure they show the form again with the
 * gathered ActionMessages; on success they redirect to the list.
 */
package id.co.zenlabex.rekon.action;

import id.co.zenlabex.config.action.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.rekon.DataQuery;
import id.co.zenlabex.service.rekon.DbConnection;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.service.ServiceUtil;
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

public class DataQueryAction extends Action{

	/**
	 * The logger takes the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");

		// Sent before the login check, so redirects to the login page also carry the no-cache
		// hint.
		response.setHeader("Pragma", "no-cache");
		// The session attribute "login.user" is the only login check here; without it every action
		// redirects to the login page and returns null, so Struts forwards nothing.
		String callerPrincipal =(String)request.getSession().getAttribute("login.user");
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes =(String)request.getSession().getAttribute("user.themes");
		// A missing or empty theme is stored as "default" once per session, so later requests skip
		// this branch.
		if(Util.isNullOrEmpty(themes)){
			themes="default";
			request.getSession().setAttribute("user.themes",themes);
		}

		// Matching ignores case, and an unknown or absent action falls through to the list view.
		if ("list".equalsIgnoreCase(action))
			forward = doList(mapping, form, request, response);
		else if ("detail".equalsIgnoreCase(action))
			forward = doDetail(mapping, form, request, response);
		else if ("create".equalsIgnoreCase(action))
			forward = doCreate(mapping, form, request, response);
		else if ("create_ok".equalsIgnoreCase(action))
			forward = doCreateOk(mapping, form, request, response);
		else if ("edit_search".equalsIgnoreCase(action))
			forward = doEditSearch(mapping, form, request, response);
		else if ("edit".equalsIgnoreCase(action))
			forward = doEdit(mapping, form, request, response);
        else if ("edit_ok".equalsIgnoreCase(action))
            forward = doEditOk(mapping, form, request, response);
		else
			forward = doList(mapping, form, request, response);

		return forward;
	}

	/**
	 * Resets the list's filters and page start, but not the sort field or sort direction, which
	 * doList overwrites on every call anyway.
	 */
	public void clearSession(HttpServletRequest request)throws Exception{
		request.getSession().removeAttribute("dataQuery_dbconnectionFk_filter");
		request.getSession().removeAttribute("dataQuery_queryCode_filter");
		request.getSession().removeAttribute("start");
	}
 
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// With clear=true the session filters are dropped first, so the session fallbacks below
		// find nothing unless the request sends values.
		if ((request.getParameter("clear") != null) && "true".equalsIgnoreCase(request.getParameter("clear"))) clearSession(request);
		String dataQuery_fieldOrder=request.getParameter("dataQuery_fieldOrder");
		String dataQuery_orderType=request.getParameter("dataQuery_orderType");
		String param_dataQuery_dbconnectionFk_filter=request.getParameter("dataQuery_dbconnectionFk_filter");
		String param_dataQuery_queryCode_filter=request.getParameter("dataQuery_queryCode_filter");

		// A filter falls back to the session only when the parameter is absent; an empty parameter
		// is kept as is, which removes that filter and also blanks the stored value.
		if(param_dataQuery_dbconnectionFk_filter==null) 
			param_dataQuery_dbconnectionFk_filter=(String)request.getSession().getAttribute("dataQuery_dbconnectionFk_filter");
		if(param_dataQuery_queryCode_filter==null) 
			param_dataQuery_queryCode_filter=(String)request.getSession().getAttribute("dataQuery_queryCode_filter");

		request.getSession().setAttribute("dataQuery_fieldOrder",dataQuery_fieldOrder==null?"":dataQuery_fieldOrder);
		request.getSession().setAttribute("dataQuery_orderType",dataQuery_orderType==null?"":dataQuery_orderType);

		StringBuffer dataQuery_filterSb=new StringBuffer();
		List<NameValue> filterList=new LinkedList<NameValue>();
		NameValue filter=null;
		// Each non-empty filter becomes a LIKE match on a named parameter, wrapped in wildcards:
		// entering " Q01 " gives the value "%Q01%" and the clause " AND dataQuery.queryCode like
		// :queryCode ".
		if(!Util.isNullOrEmpty(param_dataQuery_dbconnectionFk_filter) && param_dataQuery_dbconnectionFk_filter.length()>0){
			filter=new NameValue();
			filter.setName("dbconnectionFk");
			filter.setValue("%"+param_dataQuery_dbconnectionFk_filter.trim()+"%");
			filterList.add(filter);

			dataQuery_filterSb.append(" AND dataQuery.dbconnectionFk like :dbconnectionFk ");
		}
		// Stored even when empty or null, so the next request without parameters reuses exactly
		// what this one used.
		request.getSession().setAttribute("dataQuery_dbconnectionFk_filter",param_dataQuery_dbconnectionFk_filter);
		if(!Util.isNullOrEmpty(param_dataQuery_queryCode_filter) && param_dataQuery_queryCode_filter.length()>0){
			filter=new NameValue();
			filter.setName("queryCode");
			filter.setValue("%"+param_dataQuery_queryCode_filter.trim()+"%");
			filterList.add(filter);

			dataQuery_filterSb.append(" AND dataQuery.queryCode like :queryCode ");
		}
		request.getSession().setAttribute("dataQuery_queryCode_filter",param_dataQuery_queryCode_filter);

		ActionForward forward = null;
		String order = null;

		// only plain field names and a sort direction may reach the query
		if (dataQuery_fieldOrder != null && dataQuery_orderType != null
				&& dataQuery_fieldOrder.matches("[\\w.]*") && dataQuery_orderType.matches("(?i)(asc|desc)?")){
			// For example, fieldOrder "dataQuery.queryCode" with orderType "desc" gives
			// "dataQuery.queryCode desc", which is later appended after " ORDER BY ".
			order = dataQuery_fieldOrder + " " + dataQuery_orderType;
		}

		int start = 0;
		// Fixed page size passed to the query together with the start offset.
		int count = 20;
		try{
			try{
				String tmp = request.getParameter("start");

				// With no start parameter the previous offset in the session is used, so paging
				// survives a filter or sort request.
				if (tmp == null) {
					tmp = (String)request.getSession().getAttribute("start");
				}

				if (tmp != null) {
					// If parsing fails, the empty catch leaves start at 0 and skips the session
					// update below, so the stored start keeps its old value.
					start = Integer.parseInt(tmp);
				}

				request.getSession().setAttribute("start",(tmp == null ? "0" : tmp));
			} catch (Exception ex) {
			}

			// The query call takes an array, so the collected filters are copied into one in the
			// order they were added, matching the order of the clauses in dataQuery_filterSb.
			NameValue[] filterArray=new NameValue[filterList.size()];
			for(int i=0;i< filterList.size();i++) {
				filterArray[i]=(NameValue) filterList.get(i);
			}

			ServletContext ctx=getServlet().getServletContext();
            PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);

			//dbconnectionFk=================================================
			id.co.zenlabex.service.List dbconnectionFkList=psiApp.query("hibernate-mwapp.cfg.xml","FROM DbConnection dbConnection WHERE 1=1 "+" ORDER BY dbConnection.dsn",null,0,0);
			Object []dbconnectionFkItems=dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList",dbconnectionFkItems);
			log.info("dbconnectionFkList ::::");

			// Builds the HQL as the fixed prefix, then the AND clauses, then an optional ORDER BY,
			// and fetches one page of up to 20 rows starting at start.
			id.co.zenlabex.service.List list=psiApp.query("hibernate-mwapp.cfg.xml","FROM DataQuery dataQuery WHERE 1=1 "+dataQuery_filterSb+(Util.isNullOrEmpty(order)?"":(" ORDER BY "+order)),filterArray,start,count);

			Object []items=list.getItems();

			// Both paging fragments are built from the same start and the total count returned
			// with the page.
			String paging=Pager.generatePaging(start,list.getTotal());
			String pagingItem=Pager.generatePagingItem(start,list.getTotal());

			request.setAttribute("paging",paging);
			request.setAttribute("pagingItem",pagingItem);
			request.setAttribute("dataQueryList",items);
			request.setAttribute("dataQuery_start", new Integer(start));
			request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery.dataQuery_queryCode_filter.focus();</script>");

			forward = mapping.findForward("list");
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			// Any failure in loading the list redirects to the application root instead of showing
			// an error page.
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try{
			ServletContext ctx=getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// A missing or non-numeric dataqueryPk throws here; the catch turns it into an error
			// message.
			Long dataqueryPk=new Long(request.getParameter("dataqueryPk"));
			log.info("dataqueryPk ::"+dataqueryPk);

			DataQuery dataQuery=(DataQuery)psiConfig.queryById("hibernate-mwapp.cfg.xml","DataQuery",dataqueryPk,null);
			request.setAttribute("dataQuery", dataQuery);

		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		if (!errors.isEmpty()){
			saveErrors(request, errors);
			// On error the list is shown instead, with the saved messages, so the list's own
			// session filters apply.
			forward = doList(mapping, form, request, response);
		}
		else 
			forward = mapping.findForward("detail");

		return forward;
	}
	
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionMessages errors = new ActionMessages();

		DataQuery dataQuery = null;

		String queryCodeSearch = null;
 
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiApp=ServiceUtil.getDaoClient(ctx);
 
		try{

			queryCodeSearch = request.getParameter("queryCodeSearch");

			if (Util.isNullOrEmpty(queryCodeSearch))
				errors.add("error.dataQuery", new ActionMessage("error.dataQuery.queryCodeSearch"));

			if (errors.isEmpty()){

				try{

					// The lookup key is passed as a single "queryCode=value" string that names the
					// query parameter.
					String dataQuery_filterStr="queryCode="+queryCodeSearch;
					dataQuery=(DataQuery)psiApp.queryUnique("hibernate-mwapp.cfg.xml","FROM DataQuery dataQuery WHERE queryCode = :queryCode",dataQuery_filterStr);

					log.info("dataQuery :::: " + BeanUtil.dumpBean(dataQuery));
				}catch(Exception e){
					// Any failure in the lookup is rethrown unchecked so the outer catch records
					// it as a general error.
					throw new RuntimeException(e.getMessage(),e);
				}

				if (dataQuery == null)
					errors.add("error.dataQuery", new ActionMessage("error.dataQuery.notExist"));

				// The result, which may be null, is put in the session, where doEdit later reads
				// it.
				request.getSession().setAttribute("dataQuery", dataQuery);
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		if (!errors.isEmpty()){
			saveErrors(request, errors);
			request.getSession().setAttribute("dataQuery", dataQuery);
		}

		// Every outcome, including validation and lookup errors, ends on the edit page.
		return mapping.findForward("edit");
	}

	public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try{
			ServletContext ctx=getServlet().getServletContext();
            PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);


			//dbconnectionFk=================================================
			String orderDbConnection="dbConnection.dsn ASC";
			// The full DbConnection list, ordered by dsn ascending, fills the connection choice on
			// the edit form.
			id.co.zenlabex.service.List dbconnectionFkList=psiApp.query("hibernate-mwapp.cfg.xml","FROM DbConnection dbConnection WHERE 1=1 "+" ORDER BY "+orderDbConnection,null,0,0);
			Object []dbconnectionFkItems=dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList",dbconnectionFkItems);
			if ((request.getParameter("clear") != null) && "true".equalsIgnoreCase(request.getParameter("clear"))){
				// With clear=true the session is cleared through Util.clearSession and a fresh
				// empty DataQuery becomes the form object.
				Util.clearSession(request, psiApp);

				DataQuery dataQuery = new DataQuery();

				request.getSession().setAttribute("dataQuery", dataQuery);
			}else{
				// Otherwise the entity placed in the session by doEditSearch is shown; it may be
				// null if no search ran.
				DataQuery dataQuery = (DataQuery)request.getSession().getAttribute("dataQuery");

				request.getSession().setAttribute("dataQuery", dataQuery);
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		if (!errors.isEmpty()){
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		}else{
			// the focus field name is written into a script, so only plain names are accepted
			if(request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")){
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery."+request.getParameter("itemFocus")+".focus();</script>");
			}else if(request.getAttribute("itemFocus") != null){
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery."+(String)request.getAttribute("itemFocus")+".focus();</script>");
			}else{
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery.queryCode.focus();</script>");
			}
			forward = mapping.findForward("edit");
		}

		return forward;
	}

    public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiApp = ServiceUtil.getDaoClient(ctx);
            // The record is loaded fresh by dataQueryPk, so edits always apply to the stored row
            // and never to the copy kept in the session.
            DataQuery dataQuery = (DataQuery) psiApp.queryById("hibernate-mwapp.cfg.xml", "DataQuery", new Long(request
                    .getParameter("dataQueryPk")), null);

            // A missing record sends the user back to the edit screen instead of saving anything.
            if (dataQuery == null) {
                response.sendRedirect("dataQuery.do?action=edit");
                return null;
            }

            // The deep copy keeps the values from before loadParameter changes the entity, so the
            // activity log gets both the old and the new state.
            DataQuery dataQueryOld = (DataQuery) CopyObject.deepCopy(dataQuery);
            loadParameter(request, form, dataQuery, errors);

            if (errors.isEmpty()) {

                DataQuery dataQueryObj = (DataQuery) psiApp.save("hibernate-mwapp.cfg.xml", dataQuery, null);
                Util.activityLogging(request,ctx,"", request.getRequestURL().toString() + "?action=" + "edit_ok","", "", "MWUI", dataQueryOld,dataQueryObj );
                request.setAttribute("dataQuery", dataQueryObj);
                // The redirect uses clear=true, so the list opens without the earlier filters.
                response.sendRedirect("dataQuery.do?action=list&clear=true");

                return null;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            // On errors the edit page is shown again with the messages; forward stays null only
            // when a redirect was already sent.
            forward = mapping.findForward("edit");
        }

        return forward;
    }	

	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try{
			// doCreateOk puts the submitted entity in the request before calling here on errors,
			// so the form shows what the user entered instead of blank fields.
			DataQuery dataQuery = (DataQuery)request.getAttribute("dataQuery");
			if (dataQuery == null){
				dataQuery = new DataQuery();
				request.setAttribute("dataQuery",dataQuery);
			}

			ServletContext ctx=getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			//dbconnectionFk=================================================
			String order="dbConnection.dsn ASC";
			id.co.zenlabex.service.List dbconnectionFkList=psiConfig.query("hibernate-mwapp.cfg.xml","FROM DbConnection dbConnection WHERE 1=1 "+" ORDER BY "+order,null,0,0);
			Object []dbconnectionFkItems=dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList",dbconnectionFkItems);

			request.setAttribute("dataQuery", dataQuery);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		if (!errors.isEmpty()){
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}else{
			// the focus field name is written into a script, so only plain names are accepted
			if(request.getParameter("dataQueryFocus") != null && request.getParameter("dataQueryFocus").matches("\\w+")){
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery."+request.getParameter("dataQueryFocus")+".focus();</script>");
			}else if(request.getAttribute("dataQueryFocus") != null){
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery."+(String)request.getAttribute("dataQueryFocus")+".focus();</script>");
			}else{
				request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.dataQuery.dsn.focus();</script>");
			}
			forward = mapping.findForward("create");
		}

		return forward;
	}

	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		// The entity is placed in the request before validation so that doCreate can redisplay it
		// if saving fails.
		DataQuery dataQuery = (DataQuery)request.getAttribute("dataQuery");
		if (dataQuery == null){
			dataQuery = new DataQuery();
			request.setAttribute("dataQuery",dataQuery);
		}

		try{
			// Validation and parsing problems land in errors without throwing, so the save below
			// runs only when loadParameter found nothing wrong.
			loadParameter(request, form, dataQuery, errors);

			ServletContext ctx=getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			if ( dataQuery != null && errors.isEmpty() ){
				// saveOnly is used for new records, while doEditOk uses save; only the new entity
				// is logged, with no previous state.
				psiConfig.saveOnly("hibernate-mwapp.cfg.xml", dataQuery, null);
				Util.activityLogging(request,ctx,"", request.getRequestURL().toString() + "?action=" + "create_ok","", "", "MWUI", dataQuery, null);
				// The redirect does not clear the list filters, so the user comes back to the same
				// filtered view.
				response.sendRedirect("dataQuery.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}

		if (!errors.isEmpty()){
			saveErrors(request, errors);
			// On failure the create form is rebuilt with the same request, which still holds the
			// submitted entity and the saved errors.
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Copies the form fields onto the given entity and stamps who changed it and when; any failure
	 * is logged and added to errors instead of being thrown.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, DataQuery dataQuery, ActionMessages errors) throws Exception {
		try{
			// A missing queryCode or queryLine parameter throws on trim, and the catch reports it
			// as a general error; a blank value is stored as null.
			String queryCode=request.getParameter("queryCode").trim();
			dataQuery.setQueryCode(queryCode);
			if(Util.isNullOrEmpty(queryCode)) dataQuery.setQueryCode(null);
			String queryLine=request.getParameter("queryLine").trim();
			dataQuery.setQueryLine(queryLine);
			if(Util.isNullOrEmpty(queryLine)) dataQuery.setQueryLine(null);

			ServletContext ctx=getServlet().getServletContext();
            PersistanceServiceInterface psiApp=ServiceUtil.getDaoClient(ctx);

			// The connection is looked up by its id before the range check, so an id of 0 or less
			// still runs a lookup but leaves the link null.
			Long dbconnectionFk=new Long(request.getParameter("dbconnectionFk"));
			DbConnection dbConnection=(DbConnection)psiApp.queryById("hibernate-mwapp.cfg.xml","DbConnection",dbconnectionFk,null);

			dataQuery.setDbconnectionFk(dbConnection);
			if(dbconnectionFk<=0) dataQuery.setDbconnectionFk(null);
			// The modifier comes from WSSubject and not from the "login.user" session attribute
			// checked in execute.
			dataQuery.setModifiedBy(WSSubject.getCallerPrincipal());
			dataQuery.setTimestamp(Calendar.getInstance());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
		}
	}
	
}
