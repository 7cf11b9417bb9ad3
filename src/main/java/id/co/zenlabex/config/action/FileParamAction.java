/*
 * Lists, shows, creates and edits FileParam records in the "hibernate-mwconfig.cfg.xml" store, and
 * answers a lookup that returns matching file ids as JSON. execute turns away requests without a
 * logged-in user, then sends the "action" parameter to one handler; any unknown action shows the
 * list. The list keeps its filters and sort choice in session attributes, so a later request
 * without those parameters reuses them. Create and edit both read the form through loadParameter,
 * which writes into the record and adds messages to the shared ActionMessages. On success they
 * save the record, write an activity log entry and redirect to the list; on error they show their
 * form again with the saved errors.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.FileParam;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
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

public class FileParamAction extends Action{
	
	protected Log log = LogFactory.getLog(this.getClass());
	
	public FileParamAction() {
	
	}

	public ActionForward execute(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		String action = request.getParameter("action");
		response.setHeader("Pragma", "no-cache");
		
		String callerPrincipal = (String)request.getSession().getAttribute("login.user");
		
		// Without a "login.user" session attribute the browser is redirected to the login page and
		// null is returned, so Struts does no forward of its own.
		if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");			
			return null;
		}
		
		String themes = (String)request.getSession().getAttribute("user.themes");
		if(Util.isNullOrEmpty(themes)){
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}		
		
		if("list".equalsIgnoreCase(action)) {
			forward = this.doList(mapping, from, request, response);
		} else if("detail".equalsIgnoreCase(action)) {
			forward = this.doDetail(mapping, from, request, response);
		} else if("create".equalsIgnoreCase(action)) {
			forward = this.doCreate(mapping, from, request, response);
		} else if("create_ok".equalsIgnoreCase(action)) {
			forward = this.doCreateOk(mapping, from, request, response);
		} else if("edit".equalsIgnoreCase(action)) {
			forward = this.doEdit(mapping, from, request, response);
		} else if("edit_search".equalsIgnoreCase(action)) {
			forward = this.doEditSearch(mapping, from, request, response);
		} else if("edit_ok".equalsIgnoreCase(action)) {
			forward = this.doEditOk(mapping, from, request, response);		
		} else if("loadFileParamFileId".equalsIgnoreCase(action)) {
			// This action writes its answer straight to the response, so forward stays null and no
			// page is forwarded.
			this.doLoadFileParamId(mapping, from, request, response);	
		} else {
			forward = this.doList(mapping, from, request, response);					
		}
		
		return forward;
	}
	
	public void clearSession(HttpServletRequest request) throws Exception {
	}
	
	private ActionForward doList(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception{	
		
		
		// A "clear=true" parameter runs clearSession before the list is built.
		if(request.getParameter("clear")!=null && "true".equalsIgnoreCase(request.getParameter("clear"))){
			this.clearSession(request);
		}
		
		log.info("MASUK LIST");
		
		String fileParam_fieldOrder = request.getParameter("fileParam_fieldOrder");
		String fileParam_orderType = request.getParameter("fileParam_orderType");
		String param_fileParam_fileId_filter = request.getParameter("fileParam_fileId_filter");
		String param_fileParam_name_filter = request.getParameter("fileParam_name_filter");
		String param_fileParam_value_filter = request.getParameter("fileParam_value_filter");
		
		
		// A filter missing from the request falls back to the value kept in the session by an
		// earlier list call; an empty parameter is not null, so it still overrides the session
		// value.
		if(param_fileParam_fileId_filter==null){
			param_fileParam_fileId_filter = (String)request.getSession().getAttribute("fileParam_fileId_filter");
		}
		
		if(param_fileParam_name_filter==null){
			param_fileParam_name_filter = (String)request.getSession().getAttribute("fileParam_name_filter");
		}
		
		if(param_fileParam_value_filter==null){
			param_fileParam_value_filter = (String)request.getSession().getAttribute("fileParam_value_filter");
		}
		
		request.getSession().setAttribute("fileParam_fieldOrder", (fileParam_fieldOrder==null?"":fileParam_fieldOrder));
		request.getSession().setAttribute("fileParam_orderType", (fileParam_orderType==null?"":fileParam_orderType));
		
		StringBuffer fileParam_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		
		NameValue filter = null;
		// Each filter is wrapped in % wildcards after trimming: a fileId filter " ab " becomes
		// "%ab%" and adds the clause " AND fileParam.fileId like :fileId ", bound through the
		// parameter list rather than joined into the query text.
		if(!Util.isNullOrEmpty(param_fileParam_fileId_filter) && param_fileParam_fileId_filter.length()>0){
			filter = new NameValue();
			filter.setName("fileId");
			filter.setValue("%"+param_fileParam_fileId_filter.trim()+"%");
			filterList.add(filter);
			fileParam_filterSb.append(" AND fileParam.fileId like :fileId ");
		}
		
		if(!Util.isNullOrEmpty(param_fileParam_name_filter) && param_fileParam_name_filter.length()>0){
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%"+param_fileParam_name_filter.trim()+"%");
			filterList.add(filter);
			fileParam_filterSb.append(" AND fileParam.name like :name ");
		}
			
		// Only the fileId and name filters are stored back into the session, so the next list call
		// without parameters repeats them.
		request.getSession().setAttribute("fileParam_fileId_filter", param_fileParam_fileId_filter);
		request.getSession().setAttribute("fileParam_name_filter", param_fileParam_name_filter);

		ActionForward forward = null;
		String order = null;
		
		// order values go straight into the query, so only plain field names and asc/desc are accepted
		if(fileParam_fieldOrder!=null && fileParam_orderType!=null
				&& fileParam_fieldOrder.matches("[A-Za-z0-9_.]+") && fileParam_orderType.matches("(?i)(asc|desc)?")){
			order = fileParam_fieldOrder + " " + fileParam_orderType;
		}

		int start = 0;
		// Pages are always 20 rows; a missing or non-numeric "start" parameter leaves the offset
		// at 0.
		int count = 20;
		
		try{
			
			try{
				start = Integer.parseInt(request.getParameter("start"));
			}catch (Exception e) {}		
			
			// The query call takes an array, so the collected filters are copied over in the order
			// they were added.
			NameValue[] filterArray = new NameValue[filterList.size()];
			for(int i=0; i<filterList.size(); i++) {
				filterArray[i] = (NameValue)filterList.get(i);
			}
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);	
			id.co.zenlabex.service.List list = 
				psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE 1=1 " + fileParam_filterSb + ((Util.isNullOrEmpty(order)) ? "" : " ORDER BY " + order), filterArray, start, count);	

			Object[] items = list.getItems();
			// Both paging strings come from the same start offset and total row count, so the
			// navigation links and the item range stay in step.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			
			request.setAttribute("paging", paging);		
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("fileParamList", items);
			
			request.setAttribute("fileParam_start", new Integer(start));
	
			forward = mapping.findForward("list");
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			// On any failure the browser is sent to the application root and forward stays null.
			response.sendRedirect("./");
		}finally{
		}
		
		return forward;
	}
	
	private ActionForward doDetail(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception{	
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);	
			
			String fileParamId  = request.getParameter("id");
			// The record is fetched by the "id" request parameter; the page's "xmlText" attribute
			// is filled from the record's name, or from an empty string when the name is null.
			FileParam fileParam = (FileParam)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "FileParam", fileParamId, null);
			request.setAttribute("fileParam", fileParam);
			
			String text = fileParam.getName();
			request.setAttribute("xmlText", (text == null ? "" : new String(text)));

		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}		
		
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			// On failure the errors are saved and the list page is shown in place of the detail
			// page.
			forward = this.doList(mapping, from, request, response);
		}else{
			forward = mapping.findForward("detail");
		}		
		
		return forward;
	}
	
	private ActionForward doCreate(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception{	
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			
			// A record already placed in the request, such as one that failed validation in the
			// create handler, is kept so the form shows the entered values again.
			FileParam fileParam = (FileParam)request.getAttribute("fileParam");
			if(fileParam == null){
				fileParam = new FileParam();
				request.setAttribute("fileParam", fileParam);
			}			
			
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}		
		
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			forward = this.doList(mapping, from, request, response);
		}else{
			//set focus pada element
			if(request.getParameter("fileParamFocus") != null && request.getParameter("fileParamFocus").matches("[A-Za-z0-9_]+")){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.fileParam." + request.getParameter("fileParamFocus") + ".focus();</script>");
			}else if(request.getAttribute("fileParamFocus") != null){
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.fileParam." + (String)request.getAttribute("fileParamFocus") + ".focus();</script>");
			}else{
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.fileParam.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}		
		
		return forward;
	}
	
	private ActionForward doCreateOk(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception{	
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		String fileParam_filterSb = "";
		FileParam fileParam = (FileParam)request.getAttribute("fileParam");
		if(fileParam == null){
			fileParam = new FileParam();
			request.setAttribute("fileParam", fileParam);
		}	
		
		try{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);	
		
			// loadParameter only adds messages; the duplicate check below runs even when the
			// fileId is missing, and both kinds of error are reported together.
			this.loadParameter(request, from, fileParam, errors);
			
			//array of filter
			NameValue[] filterArray = new NameValue[1];
			
			NameValue filter = new NameValue();
			filter.setName("fileId");
			filter.setValue(fileParam.getFile_id());
			filterArray[0] = filter;
			
			fileParam_filterSb = " AND fileParam.fileId = :fileId";
			
			// A record whose fileId exactly equals the new one counts as a duplicate, so each
			// fileId can be created only once through this form.
			FileParam isDuplicate = (FileParam)psiConfig.queryUnique("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE 1 = 1 " + fileParam_filterSb, filterArray);
			if(isDuplicate != null){
				errors.add("error.fileParam", new ActionMessage("error.fileParam.unique.id"));
			}
			
			if(errors.isEmpty()){
				
				FileParam fileParamNew = (FileParam) psiConfig.save("hibernate-mwconfig.cfg.xml", fileParam, null);
				
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+("create_ok"), "", "", "MWUI", fileParamNew, null);
				
				// After a successful save the browser is redirected to a fresh list with cleared
				// filters, and forward stays null because the response is already committed.
				response.sendRedirect("fileParam.do?action=list&clear=true");
			}			
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}		
		
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			// On error the same request goes back through the create handler, which finds the
			// filled-in record in the request and shows it again with the messages.
			forward = this.doCreate(mapping, from, request, response);
		}		
		
		return forward;
	}
	
	/**
	 * Shows the edit form with the record found in the request, or an empty one; if errors are
	 * collected they are saved, forward stays null and no page is shown.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception{	
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try{
			FileParam fileParam = (FileParam)request.getAttribute("fileParam");
			if(fileParam == null){
				fileParam = new FileParam();
				request.setAttribute("fileParam", fileParam);
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}		
		
		if(!errors.isEmpty()){
			saveErrors(request, errors);
		}else{
			forward = mapping.findForward("edit");		
		}		
		
		return forward;
	}
	
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception {
		
		ActionMessages errors = new ActionMessages();
		
		ActionForward forward = null;		
		FileParam fileParam = null;
		
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);	
		
		try{

			String fileParamId = request.getParameter("idFileParam");
			log.info("CODE BILL::" + fileParamId);
			
			// An empty or missing "idFileParam" adds a message; the lookup below runs only when it
			// is present.
			if(Util.isNullOrEmpty(fileParamId)){
				errors.add("error.code", new ActionMessage("error.fileParam.id"));
			}
			
			if(errors.isEmpty() && !Util.isNullOrEmpty(fileParamId)){
				
				try{
					String fileParam_filterStr = "id=" + fileParamId;
					// The record is matched on fileId, with the filter passed as a single
					// "id=<value>" string instead of a NameValue array.
					fileParam = (FileParam)psi.queryUnique("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE fileId = :id", fileParam_filterStr);
				}catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}finally{
				}
				
				request.setAttribute("fileParam", fileParam);
				forward = mapping.findForward("edit");
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}
		
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			
			// Whenever any error was collected, the edit form is shown with an empty record so the
			// page never gets a null or partly loaded one.
			request.setAttribute("fileParam", new FileParam());
			forward = mapping.findForward("edit");		
		}	
		
		return forward;
	}
	
	private ActionForward doEditOk(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response)throws Exception{	
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);	
		
		try{
			// The record to change is loaded by the "id" parameter; if it is not found, the
			// browser is sent back to the empty edit form.
			FileParam fileParam = 
				(FileParam)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "FileParam", request.getParameter("id"), null);	

			if(fileParam == null){
				response.sendRedirect("fileParam.do?action=edit");
				return null;
			}
			
			// The copy is taken before loadParameter writes into the record, so the activity log
			// receives the stored state as old and the saved one as new.
			FileParam fileParamOld = (FileParam)CopyObject.deepCopy(fileParam);	
			this.loadParameter(request, from, fileParam, errors);
			
			if(errors.isEmpty()){	
			
				FileParam fileParamNew = (FileParam) psiConfig.save("hibernate-mwconfig.cfg.xml", fileParam, null);
				
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+("edit_ok"), "", "", "MWUI", fileParamOld, fileParamNew);
				
				response.sendRedirect("fileParam.do?action=list&clear=true");
			}
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}		
		
		if(!errors.isEmpty()){
			saveErrors(request, errors);
			
			// On error the record is queried again by id for the form, and the messages are saved
			// in the request.
			FileParam fileParam = 
				(FileParam)psiConfig.queryById("hibernate-mwconfig.cfg.xml", "FileParam", request.getParameter("id"), null);	
			request.setAttribute("fileParam", fileParam);
			
			forward = mapping.findForward("edit");
		}
		
		return forward;
	}

	/**
	 * Copies the "fileId" request parameter into the record even when it is empty, then adds a
	 * field error for a null or empty value; callers decide from the shared errors whether to
	 * save.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm from,
			FileParam fileParam, ActionMessages errors)throws Exception {
		
		try{
			String fileId = request.getParameter("fileId");	
			log.info("ID::" + fileId);
			fileParam.setFile_id(fileId);
			
			if(Util.isNullOrEmpty(fileId)){
				errors.add("error.fileParam", new ActionMessage("error.fileParam.fileId"));
			}
			
		}catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}finally{
		}
	}
	
	private void doLoadFileParamId(ActionMapping mapping, ActionForm from,
			HttpServletRequest request, HttpServletResponse response){	
	
		log.info("MASUK DO LOAD ID");
		
		PrintWriter pw = null;
		
		try{
			pw = response.getWriter();
			
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);	
			
			StringBuffer sb = new StringBuffer();		
			// The "q" parameter is trimmed before it is wrapped in % wildcards, so "q= AB "
			// searches for "%AB%".
			String name = request.getParameter("q").trim();
			log.info("NAME::" + name);

			try{

				NameValue[] filterArray = new NameValue[1];
				
				NameValue filter = new NameValue();
				filter.setName("name");
				filter.setValue("%" + name + "%");
				filterArray[0] = filter;		
				
				List<String> dataList = new ArrayList<String>();
				// Rows are matched on their id with the pattern, ordered by id ascending, and
				// start and count are both passed as 0.
				id.co.zenlabex.service.List list = psiEpay.query("hibernate-mwconfig.cfg.xml", "FROM FileParam fileParam WHERE fileParam.id like :name ORDER BY id ASC", filterArray, 0, 0);
				if(list.getTotal() > 0){
					for(int i=0; i<list.getTotal(); i++){					
						FileParam fileParam = (FileParam)list.getItems(i);
						// A row is kept only when its fileId also contains the search text,
						// matched case-sensitively, so the answer lists file ids rather than
						// record ids.
						if(fileParam.getFile_id().contains(name)){
							dataList.add(fileParam.getFile_id());
						}
					}
					
					if(dataList.size() > 0){
						// The JSON array is written only when at least one file id matched;
						// otherwise nothing is printed for the results.
						pw.println(JsonHelper.toJsonString(dataList));
					}
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if(sb.length() == 0){
				pw.print("");
			}else{ 
				log.info("BUFFER::" + sb.toString());
				pw.print(sb.toString());
			}
		}catch(Exception e){
			log.error(e.getMessage(), e);
			// An outer failure writes "Error " and the exception message as the response body, and
			// the writer is closed in every case.
			pw.print("Error " + e.getMessage());
		}finally{
			pw.close();
		}
	}
}
