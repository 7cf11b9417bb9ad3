/*
 * Serves the web screens for configuring reconciliation channels, their recon processes and the
 * recon actions under each process, dispatching on the "action" request parameter. Channels are
 * listed with a name filter, ordering and paging; a new channel is saved first, and then the user
 * builds its recon processes and actions in forms. The work in progress lives in the HTTP session
 * under keys such as "channel_<ts>", "reconProcesses_<ts>" and "reconActions_<ts>". Here ts is a
 * millisecond timestamp that travels between requests in the "ts" parameter. The add, edit and
 * delete handlers call Util.changeSession to move those entries to a fresh ts, change them, and
 * redirect back with the new ts. Processes reach the store only in doCreateReconProcessOk; data
 * query edits and two XML tree endpoints share the same dispatcher.
 */
package id.co.zenlabex.rekon.action;

import id.co.zenlabex.config.action.WSSubject;
import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.rekon.Channel;
import id.co.zenlabex.service.rekon.DataQuery;
import id.co.zenlabex.service.rekon.ReconAction;
import id.co.zenlabex.service.rekon.ReconProcess;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.RekonConfigUtil;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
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
 * Struts action whose fields hold no per-user data; each user's state is kept in request
 * attributes or in session entries keyed by ts, so concurrent requests do not share anything
 * through this object.
 */
public class RekonConfigAction extends Action {
	protected Log log = LogFactory.getLog(getClass());
	// session attribute prefixes that Util.changeSession re-keys to a fresh timestamp
	private String[] sessions = { "channel", "reconProcesses", "reconActions"};
	/**
	 * Every branch but the two tree endpoints returns the ActionForward chosen by a handler; a
	 * null return means the handler already sent a redirect or wrote the response body itself.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		String action = request.getParameter("action");	
		
		// Set on every response, including the login redirect, so that browsers do not reuse
		// cached copies of pages built from session state.
		response.setHeader("Pragma", "no-cache");	
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		// No "login.user" in the session means no login: the user is sent to the login page and
		// null is returned so that Struts does not forward anywhere.
		if(callerPrincipal==null){
			response.sendRedirect("./login.jsp");
			return null;
		}	
		
		String themes = (String)request.getSession().getAttribute("user.themes");
		// A missing or empty theme is replaced with "default" and written back, so later requests
		// and views find a value.
		if(Util.isNullOrEmpty(themes)){
			themes="default";
			request.getSession().setAttribute("user.themes", themes);
		}	
		
		// Action names match without regard to case; a missing or unknown action falls through to
		// the channel list in the final else.
		if("list".equalsIgnoreCase(action)){
			forward = doList(mapping, form, request, response);
		}
		else if("detail".equalsIgnoreCase(action)){
			forward = doDetail(mapping, form, request, response);
		}
		else if("create".equalsIgnoreCase(action)){
			forward = doCreate(mapping, form, request, response);
		}
		else if("create_ok".equalsIgnoreCase(action)){
			forward = doCreateOk(mapping, form, request, response);
		}	
		else if("create_reconProcess".equalsIgnoreCase(action)){
			forward = doCreateReconProcess(mapping, form, request, response);
		}
		else if("add_reconProcess".equalsIgnoreCase(action)){
			forward = doAddReconProcess(mapping, form, request, response);
		}
		else if("edit_reconProcess".equalsIgnoreCase(action)){
			forward = doEditReconProcess(mapping, form, request, response);
		}
		else if("delete_reconProcess".equalsIgnoreCase(action)){
			forward = doDeleteReconProcess(mapping, form, request, response);
		}
		else if("create_reconProcess_ok".equalsIgnoreCase(action)){
			forward = doCreateReconProcessOk(mapping, form, request, response);
		}
		else if("create_reconAction".equalsIgnoreCase(action)){
			forward = doCreateReconAction(mapping, form, request, response);
		}
		else if("search_channelProcess".equalsIgnoreCase(action)){
			forward = doSearchChannelProcess(mapping, form, request, response);
		}
		else if("edit_reconProcessAddReconAction".equalsIgnoreCase(action)){
			forward = doEditReconProcessAddReconAction(mapping, form, request, response);
		}
		else if("add_reconAction".equalsIgnoreCase(action)){
			forward = doAddReconAction(mapping, form, request, response);
		}
		else if("edit_search".equalsIgnoreCase(action)){
			forward = doEditSearch(mapping, form, request, response);
		}
		else if("edit".equalsIgnoreCase(action)){
			forward = doEdit(mapping, form, request, response);
		}
		else if("edit_ok".equalsIgnoreCase(action)){
			forward = doEditOk(mapping, form, request, response);
		}
		else if("generateReconProcessTree".equalsIgnoreCase(action)){
			// Both tree endpoints write XML straight to the response and leave forward null.
			doGenerateReconProcessTree(request,response);
		}
		else if("generateChannelReconProcessTree".equalsIgnoreCase(action)){
			// Parsed here before the handler runs; a missing or non-numeric channelFk throws
			// NumberFormatException out of execute, because nothing here catches it.
			Long channelFk = new Long(request.getParameter("channelFk"));
			doGenerateChannelReconProcessTree(request,response,channelFk);
		}
		else {
			forward = doList(mapping, form, request, response);
		}
	
		return forward;
	}

	/**
	 * Forgets the remembered name filter and page start, so the next doList shows the first page
	 * without a filter; the ordering entries are not removed because doList overwrites them on
	 * every call.
	 */
	public void clearSession(HttpServletRequest request)throws Exception{
		request.getSession().removeAttribute("channel_channelName_filter");	
		request.getSession().removeAttribute("start");
	}
	
	// keeps only characters valid in a field name, so request values cannot inject script or query text
	private static String safeName(String value){
		// Example: "channel.channelName" comes back unchanged, while "name desc" becomes
		// "namedesc" because the space is removed; null stays null.
		return value==null?null:value.replaceAll("[^A-Za-z0-9_.]", "");
	}
	
	/**
	 * Builds an HQL query on Channel from an optional name filter and optional ordering, reads the
	 * page start from the request or the session, fetches 20 rows and puts the rows and the paging
	 * markup into request attributes for the "list" view.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {		
		
		// Runs before the filter and start are read, so with clear=true their session fallbacks
		// below find nothing.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
			clearSession(request);
		}		
		
		String channel_fieldOrder = request.getParameter("channel_fieldOrder");
		String channel_orderType = request.getParameter("channel_orderType");
		String param_channel_channelName_filter = request.getParameter("channel_channelName_filter");

			
		// A request without the filter parameter reuses the filter from the session, so paging
		// links keep the last filter; an empty parameter is not null and therefore clears it.
		if(param_channel_channelName_filter == null)param_channel_channelName_filter = (String)request.getSession().getAttribute("channel_channelName_filter");
		
		// Ordering is stored as "" when absent, but the query below uses only this request's
		// values, so a page link without both order parameters is unordered.
		request.getSession().setAttribute("channel_fieldOrder",channel_fieldOrder==null?"":channel_fieldOrder);
		request.getSession().setAttribute("channel_orderType",channel_orderType==null?"":channel_orderType);
	
		StringBuffer channel_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		
		// The value is wrapped in % for a contains match and bound as the named parameter
		// :channelName; for example " bank " becomes "%bank%".
		if(!Util.isNullOrEmpty(param_channel_channelName_filter) && param_channel_channelName_filter.length()>0){
			filter = new NameValue();
			filter.setName("channelName");
			filter.setValue("%"+(param_channel_channelName_filter.trim())+"%");
			filterList.add(filter);
			channel_filterSb.append(" AND channel.channelName like :channelName ");
		}
		
		request.getSession().setAttribute("channel_channelName_filter",param_channel_channelName_filter);
		
		ActionForward forward = null;
		String order = null;
		// Ordering applies only when both parameters are present; channel.channelName and DESC
		// give "channel.channelName DESC".
		if(channel_fieldOrder!=null && channel_orderType!=null){
			order = safeName(channel_fieldOrder) + " " +safeName(channel_orderType);
		}
		 
		int start = 0;
		// Page size is 20 rows, counting from the zero-based start offset.
		int count = 20;
		
		
		try{			
			// The start comes from the request, else from the session; a non-numeric value throws
			// before the session is updated, so start stays 0 and the old session value is kept.
			try{
				String startStr = request.getParameter("start");
						
				if(startStr == null) startStr = (String)request.getSession().getAttribute("start");
				if(startStr!=null) start = Integer.parseInt(startStr);
				request.getSession().setAttribute("start",startStr==null?"0":startStr);
			
			}catch(Exception e){}
	
			// The persistence query takes its bound parameters as a NameValue array, so the list
			// is copied element by element.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for(int i=0;i<filterList.size();i++){
				filterArray[i] = (NameValue)filterList.get(i);
			}
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
	
			
			// "WHERE 1=1" lets the optional filter clause always start with AND, and the ORDER BY
			// is appended only when an order was built.
			id.co.zenlabex.service.List list = psiApp.query(
					"hibernate-mwrecon.cfg.xml",
					"FROM Channel channel WHERE 1=1 " + channel_filterSb + (Util.isNullOrEmpty(order)?"":" ORDER BY " + order), 
					filterArray, 
					start, 
					count);
			Object[] items = list.getItems();
			// Both paging strings are derived from the current start and the total row count that
			// the query reports, not from the rows returned.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			
			request.setAttribute("paging",paging);
			request.setAttribute("pagingItem",pagingItem);
			request.setAttribute("channelList",items);
			request.setAttribute("channel_start", new Integer(start));
		
			// Script text the view is expected to output so that the cursor lands in the name
			// filter field.
			request.setAttribute("focus", 
					"<script type='text/javascript' language='javascript'>"+
					"document.forms.channel.channel_channelName_filter.focus();"+
					"</script>");
			
			forward = mapping.findForward("list");	
				
		}catch(Exception e){
			log.error(e.getMessage(),e);
			response.sendRedirect("./");
			return null;
		}
		
		return forward;

	}
	
	/**
	 * Loads one Channel by the channelPk parameter for the "detail" view; on failure the error is
	 * saved and the channel list is shown instead.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		log.info("doDetail");
		
		try{	
			
			ServletContext ctx = this.getServlet().getServletContext();					
			PersistanceServiceInterface psiConfig = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			
			// new String(null) throws NullPointerException, so a missing channelPk ends in the
			// catch below and the list is shown with error.general.
			String channelPk	= new String(request.getParameter("channelPk"));
		
			log.info("dataqueryPk ::" +channelPk);
			
			Channel channel = (Channel)psiConfig.queryById("hibernate-mwrecon.cfg.xml", "Channel",channelPk,null);
			
			
			log.info("CHANNEL : : :" +BeanUtil.dumpBean(channel));
			request.setAttribute("channel", channel);
				
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else{
			
			forward = mapping.findForward("detail");	
		}
		
		return forward;
	}
	
	/**
	 * Looks up a DataQuery by its queryCode and stores the result in the session under
	 * "dataQuery"; every outcome forwards to "edit", with errors saved when there are any.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();
		DataQuery dataQuery = null;
		String queryCodeSearch = null;
		ServletContext ctx = this.getServlet().getServletContext();					
		PersistanceServiceInterface psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		try {
			queryCodeSearch = request.getParameter("queryCodeSearch");
			// A blank search code adds an error and skips the lookup, which leaves the session's
			// "dataQuery" untouched until the error branch below.
			if(Util.isNullOrEmpty(queryCodeSearch))errors.add("error.dataQuery", new ActionMessage("error.dataQuery.queryCodeSearch"));
			if (errors.isEmpty()) {
				try {
					// The filter goes to queryUnique as "name=value" text, so a code of ABC
					// becomes "queryCode=ABC" and is bound to :queryCode.
					String dataQuery_filterStr = "queryCode=" + queryCodeSearch;
					dataQuery = (DataQuery)psiApp.queryUnique(
						"hibernate-mwrecon.cfg.xml", 
						"FROM DataQuery dataQuery WHERE queryCode = :queryCode",
						dataQuery_filterStr
					);	
					log.info("dataQuery :::: " + BeanUtil.dumpBean(dataQuery));
				}catch(Exception e) {
					// Wrapped and rethrown so that the outer catch turns a lookup failure into
					// error.general.
					throw new RuntimeException(e.getMessage(),e);
				}
				if(dataQuery == null)errors.add("error.dataQuery", new ActionMessage("error.dataQuery.notExist"));
				// Stored even when null, so a search that finds nothing clears the DataQuery that
				// was being edited.
				request.getSession().setAttribute("dataQuery", dataQuery);
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			// On errors the session holds the search result, which is null if no query was found
			// or the code was blank.
			request.getSession().setAttribute("dataQuery", dataQuery);
		}
		return mapping.findForward("edit");
	}
	
	/**
	 * Prepares the data query edit form: puts the DbConnection rows, ordered by dsn, into the
	 * request, then either resets the session DataQuery or keeps the one already there, and picks
	 * which field gets focus.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
				
		try{		
			ServletContext ctx = this.getServlet().getServletContext();					
			PersistanceServiceInterface psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
								
		    String orderDbConnection = "dbConnection.dsn ASC";
			id.co.zenlabex.service.List dbconnectionFkList = psiApp.query(
					"hibernate-mwrecon.cfg.xml",
					"FROM DbConnection dbConnection WHERE 1=1 " + " ORDER BY " + orderDbConnection,
					null,
					0,
					0);
			Object[] dbconnectionFkItems = dbconnectionFkList.getItems();
			request.setAttribute("dbconnectionFkList", dbconnectionFkItems);
			
			// clear=true runs Util.clearSession and then starts an empty DataQuery, so the form
			// opens blank.
			if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){					
				Util.clearSession(request,psiApp);
				request.getSession().setAttribute("dataQuery", new DataQuery());
			}else{
				DataQuery dataQuery = (DataQuery)request.getSession().getAttribute("dataQuery");
				
				request.getSession().setAttribute("dataQuery", dataQuery);
			}
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = mapping.findForward("detail");
		}
		else{
			
			// Focus goes first to a field named in the itemFocus parameter, after sanitizing, then
			// to an itemFocus request attribute set by another handler, and otherwise to
			// queryCode.
			if(request.getParameter("itemFocus")!=null){							
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>"+
						"document.forms.dataQuery."+safeName(request.getParameter("itemFocus"))+".focus();"+
						"</script>");
			}
			else if(request.getAttribute("itemFocus")!=null){							
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>"+
						"document.forms.dataQuery."+(String)request.getAttribute("itemFocus")+".focus();"+
						"</script>");
			}
			else{
				request.setAttribute("focus", 
					"<script type='text/javascript' language='javascript'>"+
					"document.forms.dataQuery.queryCode.focus();"+
					"</script>");
			}
			forward = mapping.findForward("edit");	
		}
		
		return forward;
	}	
	
	/**
	 * Loads the DataQuery named by dataQueryPk, applies the submitted values, saves it, logs the
	 * old and new state, and redirects to the data query list; validation or store errors return
	 * to the "edit" view.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		PersistanceServiceInterface psiApp = null;
				
		try{	
			ServletContext ctx = this.getServlet().getServletContext();
			psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			DataQuery dataQuery = (DataQuery)psiApp.queryById("hibernate-mwrecon.cfg.xml","DataQuery",request.getParameter("dataQueryPk"),null);
			
			// An unknown or missing pk sends the user back to the data query edit page rather than
			// saving anything.
			if(dataQuery==null){
				response.sendRedirect("dataQuery.do?action=edit");
				return null;
			}
			// The copy is taken before the request values are applied, so the activity log
			// receives the state before and after the change.
			DataQuery dataQueryOld = (DataQuery)CopyObject.deepCopy(dataQuery);
			// the submitted values are read as the data query screen reads them
			DataQueryAction dataQueryAction = new DataQueryAction();
			// The helper is created here and not by Struts, so its servlet is set by hand before
			// its parameter loader is called.
			dataQueryAction.setServlet(getServlet());
			dataQueryAction.loadParameter(request, form, dataQuery, errors);
			
			if(errors.isEmpty()){
				
				// The saved object returned by the store is what gets logged and placed in the
				// request.
				DataQuery dataQueryObj  = (DataQuery)psiApp.save("hibernate-mwrecon.cfg.xml",dataQuery,null);
				Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action="+"edit_ok","","","MWUI",dataQueryOld,dataQueryObj);
				request.setAttribute("dataQuery", dataQueryObj);
				response.sendRedirect("dataQuery.do?action=list&clear=true");
				return null;
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Reached when the loader added errors or an exception was caught; the edit view is shown
		// again with the messages.
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}
		
		return forward;	
	}

	
	
	/**
	 * Prepares the channel create form with the Channel from the request attribute, or a new empty
	 * one, and with a focus script; the "create" forward is used unless an error occurs.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try{
				Channel channel = (Channel)request.getAttribute("channel");
				if(channel==null){
					channel = new Channel();
					request.setAttribute("channel", channel);
				}						
				
				request.setAttribute("channel",channel);
				
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else{
			
			// A channelFocus parameter names the field to focus after sanitizing; without one,
			// focus defaults to channelName.
			if(request.getParameter("channelFocus")!=null){							
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>"+
						"document.forms.channel."+safeName(request.getParameter("channelFocus"))+".focus();"+
						"</script>");
			}
			else if(request.getAttribute("dataQueryFocus")!=null){							
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>"+
						"document.forms.channel."+(String)request.getAttribute("channelFocus")+".focus();"+
						"</script>");
			}
			else{
				request.setAttribute("focus", 
						"<script type='text/javascript' language='javascript'>"+
						"document.forms.channel.channelName.focus();"+
						"</script>");
			}
			
			forward = mapping.findForward("create");	
		}
		
		return forward;
	}	
	
	/**
	 * Opens the recon process form; clear=true starts a new working set under a new ts, while
	 * redirect=true keeps the ts passed in so the view reads what an earlier handler stored before
	 * redirecting.
	 */
	public ActionForward doCreateReconProcess(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		log.info("MASUK doCreateReconProcess :::");
		
		try{
			ServletContext ctx = this.getServlet().getServletContext();
			
			PersistanceServiceInterface psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			// The millisecond clock value becomes the suffix of every working session key for this
			// form.
			String newTs  = String.valueOf(System.currentTimeMillis());
			
			if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
				log.info("doCreateReconProcess ::::: " );
				// The session is reset before the new working objects are stored, so they replace
				// anything left from an earlier form.
				Util.clearSession(request,psiApp);
								
				request.setAttribute("ts", newTs);
				Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);
				if(channel==null){
					channel = new Channel();
					
					request.getSession().setAttribute("channel_"+newTs, channel);
				}					
				ReconProcess reconProcess = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+newTs);
				if(reconProcess==null){
					reconProcess = new ReconProcess();						
					request.getSession().setAttribute("reconProcess_"+newTs, reconProcess);
				}
				// These two keys are the ones the add, edit, delete and save handlers read after
				// Util.changeSession.
				request.getSession().setAttribute("channel_"+newTs, channel);
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcess);
			}
			else if (request.getParameter("redirect")!=null && "true".equalsIgnoreCase(request.getParameter("redirect"))){
				newTs = request.getParameter("ts");					
				request.setAttribute("ts", newTs);
			}			
			// The channel list for the form's channel dropdown is loaded on both paths.
			setPageList(request,psiApp);
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// On failure the list filter and start are cleared too, so the list shown is the first
		// page without a filter.
		if(!errors.isEmpty()){
			clearSession(request);
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else{
			
				
			if(request.getParameter("reconProcessFocus")!=null){							
				request.setAttribute("focus", 
						"<script language='javascript'>"+
						"document.forms.reconProcess."+safeName(request.getParameter("reconProcessFocus"))+".focus();"+
						"</script>");
			}
			else{
				request.setAttribute("focus", 
						"<script language='javascript'>"+
						"document.forms.reconProcess.reconProcess.focus();"+
						"</script>");
			}
			
			forward = mapping.findForward("create_reconProcess");	
		}
		
		return forward;
	}	
	
	/**
	 * Validates the submitted recon process fields into the working ReconProcess and either
	 * replaces an element of the channel's process array or appends to it; success redirects to
	 * the screen named by redirect with the new ts, failure redisplays it.
	 */
	public ActionForward doAddReconProcess(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages reconProcessErrors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		// When no target is given, the redirect goes to the channel list.
		if(Util.isNullOrEmpty(redirect))redirect = "list";
													
		String newTs = String.valueOf(System.currentTimeMillis());	
		// Session entries move to the fresh newTs, and every lookup below uses that suffix.
		Util.changeSession(request,sessions,newTs);
		
		Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);
		
		ReconProcess reconProcess = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+newTs);		
		// Without a working process the form state is gone, so the user starts over from a cleared
		// process form.
		if(reconProcess==null){
			reconProcess = new ReconProcess();
			response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true");
			return null;
		}
		try{	
			
			loadParameterReconProcess(request,form,reconProcess,reconProcessErrors);
			
			if(reconProcessErrors.isEmpty()){
				
				String index = request.getParameter("idx");
				
				ReconProcess[] reconProcesses = channel.getReconProcessesArr();
				
				// An idx parameter means an edit: the element at that position is replaced.
				// Without it the new process is appended; for example two processes become three,
				// and a channel with no array gets one of length one.
				if(index!=null){
					int idx = Integer.parseInt(index);
					ArrayUtil.setToArray(reconProcesses,idx,reconProcess);
					channel.setReconProcessesArr(reconProcesses);
					
				}
				else if(reconProcesses==null && index==null){
					
					ReconProcess[] reconProcessNew = new ReconProcess[0];
					reconProcessNew = (ReconProcess[])ArrayUtil.addToArray(reconProcessNew,reconProcess);
					channel.setReconProcessesArr(reconProcessNew);
				
				}
				else{
						
					reconProcesses = (ReconProcess[])ArrayUtil.addToArray(reconProcesses,reconProcess);
					channel.setReconProcessesArr(reconProcesses);
				
				}
				
				// A new blank process replaces the working one so that the next form starts empty,
				// while the added process stays in the channel's array.
				request.getSession().setAttribute("reconProcesses_"+newTs, new ReconProcess());
				request.getSession().setAttribute("channel_"+newTs, channel);
				request.removeAttribute("idx");
				
				String itemFocus = request.getParameter("itemFocus");
				// An absent itemFocus is concatenated as the text "null"; the ts sent in the URL
				// lets the target page find the entries stored above.
				response.sendRedirect("rekonConfig.do?action="+redirect+"&redirect="+"true"+"&itemFocus="+itemFocus+"&ts="+newTs);
				return null;
			}
			
		}catch(Exception e){	
			e.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Only validation messages are saved here; create_reconProcess and edit_reconProcess
		// forward with focus on reconProcessData, and any other target shows the list.
		if(!reconProcessErrors.isEmpty()){
			saveErrors(request, reconProcessErrors);
		}
		setPageList(request, ServiceUtil.getDaoClient(getServlet().getServletContext()));
		
		if("create_reconProcess".equalsIgnoreCase(redirect)){
			log.info("create_reconProcess");
			request.setAttribute("itemFocus", "reconProcessData");
			
			forward = mapping.findForward(redirect);
		}
		else if("edit_reconProcess".equalsIgnoreCase(redirect)){
			log.info("edit_reconProcess");
			
			request.setAttribute("itemFocus", "reconProcessData");
			forward = mapping.findForward(redirect);
		}
		else{	
			log.info("masuk else untuk list");
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		
		return forward;
	}		
	
	/**
	 * Puts the channel's process at position "sequence" into the session as the working process
	 * and exposes the position as idx; doAddReconProcess replaces the element at an idx parameter
	 * instead of appending.
	 */
	public ActionForward doEditReconProcess(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		if(redirect==null)redirect = "list";
		String newTs = String.valueOf(System.currentTimeMillis());	
		
		Util.changeSession(request,sessions,newTs);
		
		Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);
		// A missing working channel means the session state was lost, so the user is sent to a
		// cleared process form.
		if(channel==null){
			response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true");
			return null;
		}
		
		try{
			ReconProcess[] reconProcesses = channel.getReconProcessesArr();
			// A missing, non-numeric or out-of-range sequence throws, and the catch reports it as
			// error.general; a null process array fails the same way.
			int idx = Integer.parseInt(request.getParameter("sequence"));
			channel.setReconProcessesArr(reconProcesses);
			
			ReconProcess reconProcess = (ReconProcess)reconProcesses[idx];
			request.getSession().setAttribute("reconProcesses_"+newTs,reconProcess);
			request.getSession().setAttribute("channel_"+newTs, channel);
			setPageList(request, ServiceUtil.getDaoClient(getServlet().getServletContext()));
			request.setAttribute("idx",idx);
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
		
		}
		
		// Unlike the add handler, success is not followed by a redirect: the view named by
		// redirect is forwarded to directly, or the list is shown.
		if("create_reconProcess".equalsIgnoreCase(redirect)){
			log.info("create_reconProcess");
			request.setAttribute("itemFocus", "reconProcessData");
			
			forward = mapping.findForward(redirect);
		}
		else if("edit_reconProcess".equalsIgnoreCase(redirect)){
			log.info("edit_reconProcess");
			
			request.setAttribute("itemFocus", "reconProcessData");
			forward = mapping.findForward(redirect);
		}
		else{	
			log.info("masuk else untuk list");
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		
		return forward;
	}

	
	/**
	 * Removes the process at position "sequence" from the working channel and redirects to the
	 * screen named by redirect with the new ts; failures are reported on that screen or on the
	 * list.
	 */
	public ActionForward doDeleteReconProcess(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		log.info("doDeleteReconProcess");
		
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		log.info("DODOL=================================================="+redirect);
		if(redirect==null)redirect = "list";
		String newTs = String.valueOf(System.currentTimeMillis());	
		
		Util.changeSession(request,sessions,newTs);
		
		Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);
		if(channel==null){
			response.sendRedirect("rekonConfig.do?action=create_reconProcess&clear=true");
			return null;
		}
		
		try{	
			log.info("doDeleteReconProcess");
			int idx = Integer.parseInt(request.getParameter("sequence"));
			ReconProcess[] reconProcesses = channel.getReconProcessesArr();
			
			// The array returned by ArrayUtil.removeFromArray is what the channel keeps from now
			// on.
			reconProcesses = (ReconProcess[])ArrayUtil.removeFromArray(reconProcesses,idx);
			
			channel.setReconProcessesArr(reconProcesses);
			request.getSession().setAttribute("channel_"+newTs, channel);
			
			
			// Returns right after the redirect, so the error handling below runs only when an
			// exception was thrown.
			response.sendRedirect("rekonConfig.do?action="+redirect+"&redirect="+"true"+"&ts="+newTs);
			return null;
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			if(!errors.isEmpty()){
				saveErrors(request, errors);
			}
			
			log.info("doDeleteReconProcess ::: check redirect");
			if("create_reconProcess".equalsIgnoreCase(redirect)){
				log.info("create_reconProcess");
				request.setAttribute("itemFocus", "reconProcessData");
				
				forward = mapping.findForward(redirect);
			}
			else if("edit_reconProcess".equalsIgnoreCase(redirect)){
				log.info("edit_reconProcess");
				
				request.setAttribute("itemFocus", "reconProcessData");
				forward = mapping.findForward(redirect);
			}
			else{	
				log.info("masuk else untuk list");
				request.setAttribute("itemFocus", null);
				forward = doList(mapping, form, request, response);
			}
			
			return forward;
		}
		
	}
	
	/**
	 * Saves each recon process held in the working channel's array and then redirects to the
	 * cleared channel list; a missing channel or working process sends the user to the list
	 * without saving.
	 */
	public ActionForward doCreateReconProcessOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		log.info("doCreateReconProcessOk");
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String ts = String.valueOf(System.currentTimeMillis());	
		Util.changeSession(request,sessions,ts);
		
		Channel channel = (Channel)request.getSession().getAttribute("channel_"+ts);
		if(channel==null){
			response.sendRedirect("rekonConfig.do?action=list");
			return null;
		}
		// Only the presence of the working process is checked; what gets saved is the channel's
		// process array, not this object.
		ReconProcess reconProcesses = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+ts);
		
		if(reconProcesses==null){
			response.sendRedirect("rekonConfig.do?action=list");
			return null;
		}
		
		try{	
			ServletContext ctx = this.getServlet().getServletContext();					
			PersistanceServiceInterface psiConfig = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			
			ReconProcess[] reconProcess = channel.getReconProcessesArr();	
			

			// A channel with no process array is refused with
			// error.reconProcess.createReconProcess.
			if(reconProcess==null){
				errors.add("error.reconProcess", new ActionMessage("error.reconProcess.createReconProcess"));
				
			}

			if(errors.isEmpty()){						
										
				
				ReconProcess[] reconProcessNewObj = channel.getReconProcessesArr();
				ReconProcess newObjReconProcess = null;
				
				if(errors.isEmpty()){
					// Each process is saved with its own call; an exception stops the loop and is
					// reported as error.general.
					for (int i=0;i<reconProcessNewObj.length;i++){
						newObjReconProcess = (ReconProcess)reconProcessNewObj[i];
						psiConfig.save(
								"hibernate-mwrecon.cfg.xml", 
								newObjReconProcess, 
								null
							);
					}
					
					request.setAttribute("channel_"+ts,channel);
					request.setAttribute("reconProcess_"+ts,reconProcess);
					
					// forward stays null after this redirect, so execute returns null.
					response.sendRedirect("rekonConfig.do?action=list&clear=true");
				}
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		// Errors forward to "serverPort_create", with the channel list loaded again for that view.
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			setPageList(request, ServiceUtil.getDaoClient(getServlet().getServletContext()));
			forward = mapping.findForward("serverPort_create");
		}
		
		return forward;
	}	
	
	/**
	 * Opens the recon action form in the same way as doCreateReconProcess, and also seeds a blank
	 * working ReconAction under "reconActions_<ts>" when clear=true; it forwards to
	 * "create_reconAction".
	 */
	public ActionForward doCreateReconAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		log.info("MASUK doCreateReconAction :::");
		
		try{
			ServletContext ctx = this.getServlet().getServletContext();	
			PersistanceServiceInterface psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			String newTs  = String.valueOf(System.currentTimeMillis());
			
			if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
				log.info("doCreateReconAction ::::: " );
				Util.clearSession(request,psiApp);
								
				request.setAttribute("ts", newTs);
				Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);
				log.info("channel from doCreateReconAction"+BeanUtil.dumpBean(channel));
				if(channel==null){
					channel = new Channel();					
					request.getSession().setAttribute("channel_"+newTs, channel);
				}					
				ReconProcess reconProcess = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+newTs);
				if(reconProcess==null){
					reconProcess = new ReconProcess();						
					request.getSession().setAttribute("reconProcess_"+newTs, reconProcess);
				}
				// The action key is seeded here because doAddReconAction restarts the form when it
				// finds no working action.
				ReconAction reconActions = (ReconAction)request.getSession().getAttribute("reconActions_"+newTs);
				if(reconActions==null){
					reconActions = new ReconAction();						
					request.getSession().setAttribute("reconActions_"+newTs, reconActions);
				}
				request.getSession().setAttribute("channel_"+newTs, channel);
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcess);
				request.getSession().setAttribute("reconActions_"+newTs, reconActions);
			}
			else if (request.getParameter("redirect")!=null && "true".equalsIgnoreCase(request.getParameter("redirect"))){
				newTs = request.getParameter("ts");					
				request.setAttribute("ts", newTs);
			}			
			setPageList(request,psiApp);
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			clearSession(request);
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else{
			
				
			if(request.getParameter("reconProcessFocus")!=null){							
				request.setAttribute("focus", 
						"<script language='javascript'>"+
						"document.forms.reconProcess."+safeName(request.getParameter("reconProcessFocus"))+".focus();"+
						"</script>");
			}
			else{
				request.setAttribute("focus", 
						"<script language='javascript'>"+
						"document.forms.reconProcess.reconProcess.focus();"+
						"</script>");
			}
			
			forward = mapping.findForward("create_reconAction");	
		}
		
		return forward;
	}	

	
	
	/**
	 * Loads the Channel named by channelFk and makes it the working channel under a fresh ts,
	 * seeding a blank process and action when none exist; it returns the "create_reconAction"
	 * forward in every case, with any errors saved.
	 */
	private ActionForward doSearchChannelProcess(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;
		Channel channel = null;
		ServletContext ctx = this.getServlet().getServletContext();	
		PersistanceServiceInterface psi = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request,sessions,ts);
		
		try{
			// new Long(null) throws NumberFormatException, so a missing channelFk is caught by the
			// outer handler and shown as error.general.
			Long channelPk = new Long(request.getParameter("channelFk"));
			
			log.info("CODE CHANNEL::"+channelPk);
			
			try{
				log.info("MASUK SEARCH " );
				// Passed as the filter argument of queryById, in the same slot that other lookups
				// here fill with null.
				String filterStr = "$INCLUDE=reconProcesses/*";
				channel = (Channel)psi.queryById("hibernate-mwrecon.cfg.xml", "Channel",channelPk,filterStr);
				log.info("CHANNEL::&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&777"+BeanUtil.dumpBean(channel));
				
				request.getSession().setAttribute("channel_"+ts, channel);
				ReconProcess reconProcess = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+ts);
				if(reconProcess==null){
					reconProcess = new ReconProcess();						
					request.getSession().setAttribute("reconProcess_"+ts, reconProcess);
				}
				ReconAction reconActions = (ReconAction)request.getSession().getAttribute("reconActions_"+ts);
				if(reconActions==null){
					reconActions = new ReconAction();						
					request.getSession().setAttribute("reconActions_"+ts, reconActions);
				}
				request.getSession().setAttribute("reconProcesses_"+ts, reconProcess);
				request.getSession().setAttribute("reconActions_"+ts, reconActions);
				
			}catch(Exception e){
				log.error(e.getMessage(),e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = mapping.findForward("list");
		}		
		
		// The channel list is loaded even after an error, so the dropdown is still filled.
		setPageList(request, psi);
		return mapping.findForward("create_reconAction");
	}
	
	
	/**
	 * Validates the submitted recon action fields into the working ReconAction and either replaces
	 * an element of the working process's action array or appends to it; success redirects with
	 * the new ts, failure redisplays the page named by redirect.
	 */
	public ActionForward doAddReconAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages reconActionErrors = new ActionMessages();
		
		log.info("masuk ::: >>>> doAddReconAction");
		String redirect = request.getParameter("redirect");
		if(Util.isNullOrEmpty(redirect))redirect = "list";
													
		String newTs = String.valueOf(System.currentTimeMillis());	
		Util.changeSession(request,sessions,newTs);		

		Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);		
		log.info("channel from doGenerateChannelReconProcessTree"+BeanUtil.dumpBean(channel));	
		// Unlike the process handlers, a missing channel is replaced with a new empty one instead
		// of restarting the form.
		if(channel==null){
			channel = new Channel();					
			request.getSession().setAttribute("channel_"+newTs, channel);
		}
		
		log.info("bean channel from doAddReconAction"+BeanUtil.dumpBean(channel));
		
		ReconProcess reconProcesses = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+newTs);		
		// A missing working process or working action restarts the action form with clear=true.
		if(reconProcesses==null){
			reconProcesses = new ReconProcess();
			response.sendRedirect("rekonConfig.do?action=create_reconAction&clear=true");
			return null;
		}
		
		ReconAction reconActions = (ReconAction)request.getSession().getAttribute("reconActions_"+newTs);
		if(reconActions==null){
			reconActions = new ReconAction();
			response.sendRedirect("rekonConfig.do?action=create_reconAction&clear=true");
			return null;
		}
		
		
		try{	
			
			// Failures in the loader go into reconActionErrors, which decides between the redirect
			// and redisplaying the form.
			loadParameterReconAction(request,form,reconActions,reconActionErrors);
			
			if(reconActionErrors.isEmpty()){
				
				String index = request.getParameter("idx");
				
				ReconAction[] reconAction = reconProcesses.getReconActionsArr();
				
				// idx present replaces the action at that position; otherwise the action is
				// appended, and a process with no array gets a new one of length one.
				if(index!=null){					
					int idx = Integer.parseInt(index);				
					ArrayUtil.setToArray(reconAction,idx,reconActions);					
					reconProcesses.setReconActionsArr(reconAction);					
				}
				else if(reconAction==null && index==null){					
					ReconAction[] reconActionNew = new ReconAction[0];
					reconActionNew = (ReconAction[])ArrayUtil.addToArray(reconActionNew,reconActions);
					reconProcesses.setReconActionsArr(reconActionNew);				
				}
				else{					
					reconAction = (ReconAction[])ArrayUtil.addToArray(reconAction,reconActions);
					reconProcesses.setReconActionsArr(reconAction);				
				}
				
				// A blank action replaces the working one so the next form starts empty, while the
				// working process keeps the action just added.
				request.getSession().setAttribute("reconActions_"+newTs, new ReconAction());
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
				request.getSession().setAttribute("channel_"+newTs, channel);
				
				log.info("CHANNEL ============================================= >>"+BeanUtil.dumpBean(channel));
				
				request.removeAttribute("idx");
				
				String itemFocus = request.getParameter("itemFocus");
				response.sendRedirect("rekonConfig.do?action="+redirect+"&redirect="+"true"+"&itemFocus="+itemFocus+"&ts="+newTs);
				return null;
			}
			
		}catch(Exception e){	
			e.printStackTrace();
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!reconActionErrors.isEmpty()){
			saveErrors(request, reconActionErrors);
		}
		// create_reconAction and edit_reconAction forward to their views; any other target shows
		// the channel list.
		setPageList(request, ServiceUtil.getDaoClient(getServlet().getServletContext()));
		
		if("create_reconAction".equalsIgnoreCase(redirect)){
			log.info("create_reconAction");			
			forward = mapping.findForward(redirect);
		}
		else if("edit_reconAction".equalsIgnoreCase(redirect)){
			log.info("edit_reconProcess");					
			forward = mapping.findForward(redirect);
		}
		else{	
			log.info("masuk else untuk list");			
			forward = doList(mapping, form, request, response);
		}
		
		return forward;
	}
	
	/**
	 * Fills a Channel from the form, stores it with status 1, logs the activity and sends the user
	 * on to a cleared recon process form; validation or store errors return to the "create" view.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();		
				
		Channel channel = (Channel)request.getAttribute("channel");		
		if(channel==null){
			channel = new Channel();
			request.setAttribute("channel", channel);
		}	
		try{					
			// The loader reports a missing channelName as error.general in errors, which blocks
			// the save below.
			loadParameter(request,form,channel,errors);
			ServletContext ctx = this.getServlet().getServletContext();
	        
	        PersistanceServiceInterface psiConfig = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
	        
			
			if(channel!=null && errors.isEmpty()){
				channel.setChannelStatus(1);
				// saveOnly is used for the insert here, while edits elsewhere call save.
				psiConfig.saveOnly("hibernate-mwrecon.cfg.xml", channel, null);
				Util.activityLogging(request,ctx,"",request.getRequestURL().toString()+"?action="+"create_ok","","","MWUI",channel,null);
				response.sendRedirect("rekonConfig.do?action="+"create_reconProcess"+"&clear=true");
			}
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = mapping.findForward("create");
		}
		
		return forward;
	}	
	
	
	
	/**
	 * Selects the channel's process at position "sequence", in the iteration order of
	 * channel.getReconProcesses(), as the working process that new actions are added to, then
	 * redirects to the screen named by redirect with the new ts.
	 */
	public ActionForward doEditReconProcessAddReconAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String redirect = request.getParameter("redirect");
		if(redirect==null)redirect = "list";
		String newTs = String.valueOf(System.currentTimeMillis());	
		
		Util.changeSession(request,sessions,newTs);
		
		Channel channel = (Channel)request.getSession().getAttribute("channel_"+newTs);
		// A missing working channel or working action sends the user to the redirect target with
		// clear=true.
		if(channel==null){
			response.sendRedirect("rekonConfig.do?action="+redirect+"&clear=true");
			return null;
		}
		
		ReconAction reconAction = (ReconAction)request.getSession().getAttribute("reconActions_"+newTs);
		if(reconAction==null){
			response.sendRedirect("rekonConfig.do?action="+redirect+"&clear=true");
			return null;
		}
		
		try{
			int seq = Integer.parseInt(request.getParameter("sequence"));
			Collection items = channel.getReconProcesses();
			Iterator itr = items.iterator();
			ReconProcess reconProcesses = null;
			int i=0;
			// A sequence past the end leaves reconProcesses null; for example sequence=2 with two
			// processes stores null, and doAddReconAction then restarts the action form.
			while(itr.hasNext()){
				ReconProcess rp = (ReconProcess)itr.next();
				if(i==seq){
					reconProcesses = rp;
					break;
				}
				i++;
			}

			request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
			
			// When no exception is thrown the method returns here, so the forwards below are used
			// only after an error.
			response.sendRedirect("rekonConfig.do?action="+redirect+"&redirect="+"true"+"&ts="+newTs);
			return null;
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		if(!errors.isEmpty()){
			saveErrors(request, errors);
		}
		
		if("create_reconAction".equalsIgnoreCase(redirect)){
			forward = mapping.findForward(redirect);
		}
		else if("edit_reconAction".equalsIgnoreCase(redirect)){
			forward = mapping.findForward(redirect);
		}
		else{	
			request.setAttribute("itemFocus", null);
			forward = doList(mapping, form, request, response);
		}
		
		return forward;	
	}

	
	/**
	 * Copies channelName from the request into the Channel, storing a blank name as null, and
	 * stamps the modifier and the current time; a missing parameter throws NullPointerException on
	 * trim, which is reported as error.general.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form,Channel channel, ActionMessages errors) throws Exception {		
		try{	
			String channelName =request.getParameter("channelName").trim();
			channel.setChannelName(channelName);		
			if(Util.isNullOrEmpty(channelName))channel.setChannelName(null);
			
			// The modifier comes from WSSubject.getCallerPrincipal(), not from the session's
			// "login.user".
			channel.setModifiedBy(WSSubject.getCallerPrincipal());
			channel.setTimestamp(Calendar.getInstance());
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}		
	}	
	
	
	
	/**
	 * Copies reconProcessData, startRecon and formType, trimmed and with blanks turned into null,
	 * plus channelFk, into the process. Any missing parameter throws and is reported through
	 * reconProcessErrors, and fields set before it stay on the object.
	 */
	public void loadParameterReconProcess(HttpServletRequest request, ActionForm form,ReconProcess reconProcess,ActionMessages reconProcessErrors) throws Exception {		
		try{
			String reconProcessData =request.getParameter("reconProcessData").trim();
			reconProcess.setReconProcess(reconProcessData);		
			if(Util.isNullOrEmpty(reconProcessData))reconProcess.setReconProcess(null);
			
			String startRecon = request.getParameter("startRecon").trim();
			reconProcess.setStartRecon(startRecon);		
			if(Util.isNullOrEmpty(startRecon))reconProcess.setStartRecon(null);
			
			String formType = request.getParameter("formType").trim();
			reconProcess.setFormType(formType);		
			if(Util.isNullOrEmpty(formType))reconProcess.setFormType(null);		
			
			// channelFk is copied as given, without trimming, and a missing value throws
			// NullPointerException.
			String channelFk = new String(request.getParameter("channelFk"));
			reconProcess.setChannelFk(channelFk);
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			reconProcessErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}		
	}
	
	/**
	 * Copies the recon action fields from the request; every parameter is required. The numeric
	 * ones must parse: for example reconStep "abc" raises NumberFormatException, whose message is
	 * reported as error.general.
	 */
	public void loadParameterReconAction(HttpServletRequest request, ActionForm form,ReconAction reconActions,ActionMessages reconActionErrors) throws Exception {
		
		try{
			
			// The foreign keys are kept as trimmed strings, while the type keys are parsed into
			// Long ids further down.
			String channelFk = new String(request.getParameter("channelFk").trim());
			reconActions.setChannelFk(channelFk);
			
			String reconProcessFk = new String (request.getParameter("reconProcessFk").trim());
			reconActions.setReconprocessFk(reconProcessFk);
			
			Integer reconStep = new Integer(request.getParameter("reconStep").trim());			
			reconActions.setReconStep(reconStep);
			
			ServletContext ctx = this.getServlet().getServletContext();	
			ServiceUtil.getDaoClient(ctx);
			
			Long recontypeFk = new Long(request.getParameter("recontypeFk").trim());
			reconActions.setRecontypeFkId(recontypeFk);			
			
			Long scheduletypeFk = new Long(request.getParameter("scheduletypeFk").trim());
			reconActions.setScheduletypeFkId(scheduletypeFk);
			
			// Unlike the process loader, an empty description stays "" and is not turned into
			// null.
			String reconDesc =request.getParameter("reconDesc").trim();
			reconActions.setReconDesc(reconDesc);
			
		}catch(Exception e){
			log.error(e.getMessage(),e);
			reconActionErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
	}
	
	/**
	 * Writes the recon process tree built by RekonConfigUtil.getReconProcessTree for channelFk as
	 * the XML body; a blank channelFk or an exception produces an empty body, and the writer is
	 * closed in every case that opened it.
	 */
	public void doGenerateReconProcessTree(HttpServletRequest request, HttpServletResponse response)throws Exception{
		
	    PrintWriter pw = null;
		try{
			log.info("doGenerateReconProcessTree <><><>");
			ServletContext ctx = this.getServlet().getServletContext();
			
			PersistanceServiceInterface psi = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
			response.setContentType("text/xml");
		    pw = response.getWriter();
	    
		    if(Util.isNullOrEmpty(request.getParameter("channelFk"))){
		    	pw.write("");
		    }
		    else{
		    	String channelFk = new String(request.getParameter("channelFk").trim());
		    	log.info("channelFk ==== " +channelFk);
		    	pw.write(RekonConfigUtil.getReconProcessTree(psi,channelFk));
		    }
		}catch(Exception e){
			// Logged only as a warning, because the caller receives an empty body instead of an
			// error page.
			log.warn(e.getMessage(),e);
			pw.write("");
		}finally{
			if(pw!=null)pw.close();
		}	
	}
	
	/**
	 * Loads the Channel and the recon_type and schedule_type attribute lists, stores working
	 * session entries under a fresh ts, then writes the XML from
	 * RekonConfigUtil.getChannelReconProcessTree, which receives the request carrying those
	 * attributes.
	 */
	public void doGenerateChannelReconProcessTree(HttpServletRequest request, HttpServletResponse response,Long channelFk)throws Exception{
	    PrintWriter pw = null;
	
		log.info("doGenerateChannelReconProcessTree <><><>");
		ServletContext ctx = this.getServlet().getServletContext();					
		
		PersistanceServiceInterface psiApp = (PersistanceServiceInterface)ServiceUtil.getDaoClient(ctx);
		response.setContentType("text/xml");
		// The writer is obtained before the try, so a failure here propagates instead of producing
		// an empty body.
		pw = response.getWriter();
		try{
					
				Long channelPk = new Long(request.getParameter("channelFk"));
				
				String newTs  = String.valueOf(System.currentTimeMillis());
				
						
				log.info("doCreateReconProcess ::::: " );
				request.setAttribute("ts", newTs);				
				Channel channel = (Channel)psiApp.queryById("hibernate-mwrecon.cfg.xml", "Channel",channelPk,null);
				log.info("channel from doGenerateChannelReconProcessTree"+BeanUtil.dumpBean(channel));	
				// An unknown channel is replaced by a new empty Channel, so the session entries
				// below are still created.
				if(channel==null){
					channel = new Channel();					
					request.getSession().setAttribute("channel_"+newTs, channel);
				}
				
				ReconProcess reconProcesses = (ReconProcess)request.getSession().getAttribute("reconProcesses_"+newTs);		
				if(reconProcesses==null){
					reconProcesses = new ReconProcess();					
					request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
				}
				ReconAction reconActions = (ReconAction)request.getSession().getAttribute("reconActions_"+newTs);
				if(reconActions==null){
					reconActions = new ReconAction();					
					request.getSession().setAttribute("reconActions_"+newTs, reconActions);
				}			
				
				String order = "attribute.name ASC";						
				// The attribute lists come from the "hibernate-mwapp-config.cfg.xml"
				// configuration, unlike the recon tables, and are ordered by attribute name.
				id.co.zenlabex.service.List reconTypeList = psiApp.query(
						"hibernate-mwapp-config.cfg.xml",
						"FROM Attribute attribute WHERE 1=1 AND attribute.type='recon_type'" + " ORDER BY " + order,
						null,
						0,
						0);
				Object[] reconTypeItems = reconTypeList.getItems();
				
				id.co.zenlabex.service.List scheduleTypeList = psiApp.query(
						"hibernate-mwapp-config.cfg.xml",
						"FROM Attribute attribute WHERE 1=1 AND attribute.type='schedule_type'" + " ORDER BY " + order,
						null,
						0,
						0);
				Object[] scheduleTypeItems = scheduleTypeList.getItems();
				
				request.setAttribute("reconTypeList", reconTypeItems);
				request.setAttribute("scheduleTypeList", scheduleTypeItems);
				request.getSession().setAttribute("channel_"+newTs, channel);
				request.getSession().setAttribute("reconProcesses_"+newTs, reconProcesses);
				request.getSession().setAttribute("reconActions_"+newTs, reconActions);
		
		    if(Util.isNullOrEmpty(request.getParameter("channelFk"))){
		    	pw.write("");
		    }
		    else{
		    	
		    	// The channelFk argument is replaced by a fresh parse of the trimmed request
		    	// value.
		    	channelFk = new Long(request.getParameter("channelFk").trim());
		    	log.info("channelFk ==== " +channelFk);
		    	pw.write(RekonConfigUtil.getChannelReconProcessTree(psiApp,channelFk,request));
		    }
		}catch(Exception e){
			log.warn(e.getMessage(),e);
			pw.write("");
		}finally{
			if(pw!=null)pw.close();
		}	
	}
	
	/**
	 * Puts every Channel, ordered by name, into "channelFkList" for the forms' dropdowns; a query
	 * failure is only logged, so the page still renders without the list.
	 */
	private void setPageList(HttpServletRequest request,PersistanceServiceInterface psiApp) {
		try{
			String order = "channel.channelName ASC";						
			
				id.co.zenlabex.service.List channelFkList = psiApp.query(
						"hibernate-mwrecon.cfg.xml",
						"FROM Channel channel WHERE 1=1 " + " ORDER BY " + order,
						null,
						0,
						0);
				Object[] channelFkItems = channelFkList.getItems();			
			
			request.setAttribute("channelFkList", channelFkItems);
		
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
	}	
}
