/*
 * Handles the web screens for listing, viewing, creating and editing Host records stored through
 * the persistence service under the "hibernate-mwconfig.cfg.xml" configuration. execute checks the
 * session login, then dispatches on the "action" request parameter to one handler per screen or
 * submit. List filters, sort fields and the paging offset are kept in session attributes, so the
 * list keeps its state across requests until it is cleared. The create and edit submits share
 * loadParameter to copy and validate form fields into a Host before saving, then redirect back to
 * the list.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Host;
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

public class HostAction extends Action{
	/**
	 * Uses the runtime class, so a subclass logs under its own name rather than HostAction.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Stays null when a handler has already written a redirect, which tells Struts the
		// response is complete.
		ActionForward forward = null;
		String action = request.getParameter("action");
		
		// disable client cache
		response.setHeader("Pragma", "no-cache");
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		// With no logged-in user in the session, every action redirects to the login page before
		// any dispatch or data access.
		if(callerPrincipal==null){
			response.sendRedirect("./login.jsp");
			return null;
		}
		String themes = (String)request.getSession().getAttribute("user.themes");
		// Defaults the theme once per session so later pages can rely on "user.themes" being set.
		if(Util.isNullOrEmpty(themes)){
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		// Matching ignores case, so "LIST" and "list" behave the same.
		if("list".equalsIgnoreCase(action)){
    		forward = doList(mapping, form, request, response);    		
    	}else if("detail".equalsIgnoreCase(action)){
    		forward = doDetail(mapping, form, request, response);
    	}  else if("create".equalsIgnoreCase(action)){
    		forward = doCreate(mapping, form, request, response);
    	} else if("create_ok".equalsIgnoreCase(action)){
    		forward = doCreateOk(mapping, form, request, response);
    	}else if("edit_search".equalsIgnoreCase(action)){
			forward = doEditSearch(mapping, form, request, response);
    	} else if ("edit".equalsIgnoreCase(action)) {
    		forward = doEdit(mapping, form, request, response);
    	} else if ("edit_ok".equalsIgnoreCase(action)) {
    		forward = doEditOk(mapping, form, request, response);
    	}
    	else{
			// A missing or unknown action falls back to the list screen.
			forward = doList(mapping, form, request, response);
	    }
	    return forward; 
	}
	
	/**
	 * Resets the list filters and paging offset only; host_fieldOrder and host_orderType stay in
	 * the session.
	 */
	public void clearSession(HttpServletRequest request) throws Exception{
		request.getSession().removeAttribute("host_id_filter");
		request.getSession().removeAttribute("host_host_filter");
		request.getSession().removeAttribute("host_username_filter");
		request.getSession().removeAttribute("start");
	}
	
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// A "clear=true" request wipes the stored filters first, so the parameter-or-session
		// fallback below finds nothing stored.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
			this.clearSession(request);
		}
		
		String host_fieldOrder = request.getParameter("host_fieldOrder");
		String host_orderType = request.getParameter("host_orderType");
		String param_host_id_filter = request.getParameter("host_id_filter");
		String param_host_host_filter = request.getParameter("host_host_filter");
		String param_host_username_filter = request.getParameter("host_username_filter");
		// Request parameters win over stored values. Only a null parameter falls back to the
		// session, so a submitted empty filter replaces a stored one and turns that filter off.
		if(param_host_id_filter==null){
			param_host_id_filter = (String)request.getSession().getAttribute("host_id_filter");
		}
		if(param_host_host_filter==null){
			param_host_host_filter = (String)request.getSession().getAttribute("host_host_filter");
		}
		if(param_host_username_filter==null){
			param_host_username_filter = (String)request.getSession().getAttribute("host_username_filter");
		}
		
	
		request.getSession().setAttribute("host_fieldOrder", (host_fieldOrder == null) ? "":host_fieldOrder);
		request.getSession().setAttribute("host_orderType", (host_orderType == null) ? "":host_orderType);
		StringBuffer host_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
		// Each non-empty filter adds a named HQL parameter and its "like" clause together, so
		// clause and parameter count stay in step. For example, host filter " web " becomes
		// "%web%" bound to :host.
		if(!Util.isNullOrEmpty(param_host_id_filter)
				&& param_host_id_filter.length()>0){
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%"+param_host_id_filter.trim()+"%");
			filterList.add(filter);
			host_filterSb.append(" AND host.id like :id ");
		}
		// The raw untrimmed value is stored, so the next request without parameters rebuilds the
		// same filter.
		request.getSession().setAttribute("host_id_filter", param_host_id_filter);
		if(!Util.isNullOrEmpty(param_host_host_filter)
				&& param_host_host_filter.length()>0){
			filter = new NameValue();
			filter.setName("host");
			filter.setValue("%"+param_host_host_filter.trim()+"%");
			filterList.add(filter);
			host_filterSb.append(" AND host.host like :host ");
		}
		request.getSession().setAttribute("host_host_filter", param_host_host_filter);
		if(!Util.isNullOrEmpty(param_host_username_filter)
				&& param_host_username_filter.length()>0){
			filter = new NameValue();
			filter.setName("username");
			filter.setValue("%"+param_host_username_filter.trim()+"%");
			filterList.add(filter);
			host_filterSb.append(" AND host.username like :username ");
		}
		request.getSession().setAttribute("host_username_filter", param_host_username_filter);
		ActionForward forward = null;
		String order = null;
		// only plain field names and asc/desc may reach the ORDER BY clause
		if(host_fieldOrder!=null && host_orderType!=null
				&& host_fieldOrder.matches("[A-Za-z0-9_.]+")
				&& host_orderType.matches("(?i)(asc|desc)?")){
			order = host_fieldOrder+" "+host_orderType;
		}
		
		int start = 0;
		// Fixed page size passed to the query together with the start offset.
		int count = 20;
		try{
			try{
				String startStr = request.getParameter("start");
				if(startStr==null){
					startStr = (String)request.getSession().getAttribute("start");
				}
				if(startStr!=null){
					// If parsing throws, the empty catch leaves start at 0 and skips the session
					// update below, so the last good offset stays stored.
					start = Integer.parseInt(startStr);
				}
				request.getSession().setAttribute("start", ((startStr ==null) ? "0":startStr));			
			}catch(Exception e){				
			}
			
			// The query takes an array, so the filter list is copied in the order the clauses were
			// appended.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for(int i = 0 ; i<filterList.size();++i){
				filterArray[i] = (NameValue)filterList.get(i);
			}
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// "WHERE 1=1" lets every filter clause start with " AND " whatever its position.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Host host WHERE 1=1 "+host_filterSb+(Util.isNullOrEmpty(order)?"":" ORDER BY "+order), filterArray,start,count);
			Object[] items = (Object[])list.getItems();
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("hostList", items);
			request.setAttribute("host_start", new Integer(start));
			// Script the list page can emit to put the cursor in the id filter box.
			String focus = "<script type='text/javascript' language='javascript'>document.forms.host."+"host_id_filter"+".focus();</script>";
			request.setAttribute("focus", focus);
			forward = mapping.findForward("list");
		}catch(Exception e){
			// Any failure while querying or building the page sends the user to the application
			// root instead of an error page.
			log.error(e.getMessage(),e);
			response.sendRedirect("./");
			return null;
		}finally{
			
			
		}
		return forward;
	}
	
	public ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			try {
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
				String hostId = request.getParameter("id");		
				// Loads by the raw "id" parameter. A lookup that returns null without throwing
				// still forwards to the detail view.
				Host host = (Host) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Host", hostId, null);
				request.setAttribute("host", host);
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		}finally{
			
		}
		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			// On a lookup error the messages are saved and the list is rendered in place of the
			// detail page.
			forward = doList(mapping, form, request, response);
		} else{
			forward = mapping.findForward("detail");
			
		}
		return forward;
		
	}
	private ActionForward doEditSearch(ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		ActionMessages errors = new ActionMessages();
		// Reuses a Host already on the request, else a blank one, so the edit page always has a
		// "host" attribute.
		Host host = (Host)request.getAttribute("host");
		if(host==null){
			host = new Host();
			request.setAttribute("host", host);
		}
		String idSearch = null;
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try{
			//validation
			idSearch = request.getParameter("idSearch");
			if(Util.isNullOrEmpty(idSearch)){
				errors.add("error.host", new ActionMessage("error.host.idSearch"));			
			}						
			if(errors.isEmpty()){
				try{
					
					// Passed to queryUnique as a single "name=value" string rather than a
					// NameValue array.
					String host_filterStr = "id="+idSearch;
					
					
					host = (Host)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Host host WHERE id = :id", host_filterStr);
					
					
				}catch(Exception e){
					// Wrapping sends lookup failures to the outer catch, which records them as a
					// general error.
					throw new RuntimeException(e.getMessage(), e);
				}finally{
					
				}
								
				if(host==null){
					errors.add("error.general", new ActionMessage("error.host.notExist"));	
				}
				
				
				request.setAttribute("host", host);
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
			
		}
		
		// On any error the possibly null or stale result is replaced by a blank Host, so the edit
		// form renders empty alongside the messages.
		if(!errors.isEmpty()){
			this.saveErrors(request, errors);
			host = new Host();
			request.setAttribute("host", host);
		}
		

		// Always shows the edit page, whether or not the search succeeded.
		return mapping.findForward("edit");
		
	}
	
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		try{
			try{
							
				Host host = (Host) request.getAttribute("host");
				
				if(host==null){
					host = new Host();	
					request.setAttribute("host", host);
				}

			}catch (Exception e){
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		}finally{
			
		}
		if(!errors.isEmpty()){
			this.saveErrors(request, errors);
		}else{
			// the focused field name goes into a script, so only plain names are accepted
			if(request.getParameter("itemFocus")!=null && request.getParameter("itemFocus").matches("\\w+")){
			String focus = "<script type='text/javascript' language='javascript'>document.forms.host."+request.getParameter("itemFocus")+".focus();</script>";
			request.setAttribute("focus", focus);
			}else if(request.getAttribute("itemFocus")!=null){
				String focus = "<script type='text/javascript' language='javascript'>document.forms.host."+(String)request.getAttribute("itemFocus")+".focus();</script>";
				request.setAttribute("focus", focus);
			}else{
				String focus = "<script type='text/javascript' language='javascript'>document.forms.host.host.focus();</script>";
				request.setAttribute("focus", focus);
			}
			forward = mapping.findForward("edit");
		}
		return forward;
	}
	
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			try{
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
										
				// Reloads the stored record by id so only submitted fields overwrite it and
				// unsubmitted fields keep their stored values.
				Host host = (Host) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Host", request.getParameter("id"), null);
				if (host == null) {
					response.sendRedirect("host.do?action=edit");
					return null;
				}
				
				// The copy is taken before loadParameter mutates the record, giving the activity
				// log a before and after pair.
				Host hostOld = (Host) CopyObject.deepCopy(host);
				 
				loadParameter(request, form, host, errors);
				if(errors.isEmpty()){
					// The saved object returned by the service, not the submitted one, is logged
					// as the new state.
					Host newHost = (Host)psiConfig.save("hibernate-mwconfig.cfg.xml", host, null);
										
					Util.activityLogging(
							request,
							ctx,
							"",
							request.getRequestURL().toString()+"?action="+"edit_ok",
							"",
							"",
							"MWUI",
							hostOld, newHost
							
					);
					request.getSession().setAttribute("host",host);				
					// "clear=true" resets the list filters and offset so the saved record is
					// listed without stale filters.
					response.sendRedirect("host.do?action=list&clear=true");
					
					return null;
				}
					
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		}finally{
			
		}
		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			// On validation or save errors the edit page is shown again with the messages.
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}
	
	
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try {
			Host host = (Host)request.getAttribute("host");
			if (host == null) {
				host = new Host();
				request.setAttribute("host", host);			
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if(!errors.isEmpty()){
			this.saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}else{
			// the focused field name goes into a script, so only plain names are accepted
			if(request.getParameter("hostFocus")!=null && request.getParameter("hostFocus").matches("\\w+")){
			String focus = "<script type='text/javascript' language='javascript'>document.forms.host."+request.getParameter("hostFocus")+".focus();</script>";
			request.setAttribute("focus", focus);
			}else if(request.getAttribute("serverPortFocus")!=null){
				String focus = "<script type='text/javascript' language='javascript'>document.forms.host."+(String)request.getAttribute("hostFocus")+".focus();</script>";
				request.setAttribute("focus", focus);
			}else{
				// A new record starts with the cursor on the id field.
				String focus = "<script type='text/javascript' language='javascript'>document.forms.host.id.focus();</script>";
				request.setAttribute("focus", focus);
			}
			forward = mapping.findForward("create");
		}
		return forward;
	}
	
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Host host = (Host)request.getAttribute("host");
		if (host == null) {
			host = new Host();
			request.setAttribute("host", host);			
		}
		try {
			// Validation errors are collected but do not stop the duplicate check below, so both
			// kinds of message can appear together.
			loadParameter(request, form, host, errors);
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil
					.getDaoClient(ctx);
			String host_filterSb = null;
			NameValue[] filterArray = new NameValue[1];
			NameValue filter = new NameValue();
			filter.setName("id");
			filter.setValue(host.getId());
			filterArray[0] = filter;
			host_filterSb = " AND host.id = :id";
		
			// An exact id match with an existing Host is reported as a duplicate and blocks the
			// insert.
			if((Host)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Host host WHERE 1 = 1 "+host_filterSb, filterArray)!=null){
				errors.add("error.host", new ActionMessage("error.code"));			
			}
			if(errors.isEmpty()){												
				// saveOnly is used for new records, while the edit path uses save.
				psiConfig.saveOnly("hibernate-mwconfig.cfg.xml", host, null);
				
				// Only the new host is passed for a create, with null in the second object slot.
				Util.activityLogging(
						request,
						ctx,
						"",
						request.getRequestURL().toString()+"?action="+"create_ok",
						"",
						"",
						"MWUI",
						host,null
						
				);
				
				
				// After the redirect, forward stays null. Filters are not cleared, so the list
				// reopens with its previous filters and offset.
				response.sendRedirect("host.do?action=list");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
			
		}
		

		if (!errors.isEmpty()) {
			this.saveErrors(request, errors);
			forward = mapping.findForward("create");
		}

		return forward;
	}
	
	/**
	 * Fills the given Host from request parameters and adds messages to the caller's errors rather
	 * than throwing. Callers must check errors before saving.
	 */
	public void loadParameter (HttpServletRequest request, ActionForm form,  Host host,  ActionMessages errors) throws Exception{
		
		try{						
			
			// A missing parameter makes trim throw. The catch below turns that into a general
			// error, and fields already copied stay set.
			String idHost = request.getParameter("id").trim();
			host.setId(idHost);
			// id and host are mandatory. Empty values are stored as null and reported, while
			// username and context are optional and simply become null.
			if(Util.isNullOrEmpty(idHost)){
				host.setId(null);			
				errors.add("error.host", new ActionMessage("error.host.id"));			
			}
			String hostName = request.getParameter("host").trim();
			host.setHost(hostName);
			if(Util.isNullOrEmpty(hostName)){				
				host.setHost(null);
				errors.add("error.host", new ActionMessage("error.host.host"));			
			}
			String username = request.getParameter("username").trim();
			host.setUsername(username);
			if(Util.isNullOrEmpty(username)){				
				host.setUsername(null);
			}
			String password = request.getParameter("password").trim();
			// The masked value "*****" means the password was left unchanged, so the stored
			// password is kept.
			if(!password.equals("*****")){
				// A non-empty password is encrypted together with the username. An empty password
				// is passed with an empty string in place of the username.
				if(!Util.isNullOrEmpty(password)){
					String resultPass = id.co.zenlabex.config.Util.encryptPassword(username,password);
					host.setPassword(resultPass);
				}else{
					String resultPass = id.co.zenlabex.config.Util.encryptPassword("",password);
					host.setPassword(resultPass);
				}
			}
			String context = request.getParameter("context").trim();
			host.setContext(context);
			if(Util.isNullOrEmpty(context)){				
				host.setContext(null);
			}
			// Records the current login and time on every create or edit.
			String callerPrincipal = (String)request.getSession().getAttribute("login.user");
			host.setModifiedBy(callerPrincipal);
			host.setTimestamp(Calendar.getInstance());
			
		}catch(Exception e){
			log.error(e.getMessage(), e);
			errors.add("error.general",
					new ActionMessage("error.general", e.getMessage()));
		}		
		
	}
}
