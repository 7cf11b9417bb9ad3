/*
 * Serves a Struts web page for managing Codex records, which are stored through the persistence
 * service set up by "hibernate-mwconfig.cfg.xml". The page lists records with a filter, sort order
 * and paging, shows one record, creates and edits records whose XML text comes from an uploaded
 * file, and answers a suggest box with matching ids as JSON. execute first checks for a logged-in
 * user in the session, then dispatches on the "action" parameter to one handler. Each handler
 * either puts data in request attributes and returns a named forward, or redirects and returns
 * null. The session carries list filter and order values between requests. Create and edit both
 * pass form input through loadParameter, which fills a Codex and collects validation errors that
 * the caller checks before saving.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.config.form.CodexForm;
import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.JsonHelper;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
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

public class CodexAction extends Action {

    /**
     * The logger is created from the runtime class, so a subclass logs under its own name.
     */
    protected Log log = LogFactory.getLog(getClass());

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws Exception {

        ActionForward forward = null;
        String action = request.getParameter("action");
        
        // The header is set before the login check, so it also goes out with the login redirect
        // and with the suggest-box reply.
        response.setHeader("Pragma", "no-cache");
        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        // Without "login.user" in the session, no handler runs, not even the suggest-box lookup.
        // Returning null tells Struts the response is already handled by the redirect.
        if (callerPrincipal == null) {
            response.sendRedirect("./login.jsp");
            return null;
        }
        
        String themes = (String) request.getSession().getAttribute("user.themes");
        // A missing or empty theme becomes "default" and is stored in the session, so later pages
        // in the same session find a value.
        if(Util.isNullOrEmpty(themes)) {
        	themes = "default";
        	request.getSession().setAttribute("user.themes", themes);
        }

        if ("list".equalsIgnoreCase(action)) {
            forward = doList(mapping, form, request, response);

        } else if ("detail".equalsIgnoreCase(action)) {
            forward = doDetail(mapping, form, request, response);

        } else if ("create".equalsIgnoreCase(action)) {
            forward = doCreate(mapping, form, request, response);
            
        } else if ("create_ok".equalsIgnoreCase(action)) {
            forward = doCreateOk(mapping, form, request, response);

         
        } else if ("edit".equalsIgnoreCase(action)) {
            forward = doEdit(mapping, form, request, response);
        
        } else if ("edit_search".equalsIgnoreCase(action)) {
         forward = doEditSearch(mapping, form, request, response);    

        } else if ("edit_ok".equalsIgnoreCase(action)) {
            forward = doEditOk(mapping, form, request, response);

        } else if ("loadCodexId".equalsIgnoreCase(action)) {
            // This handler writes its reply straight to the response, so forward stays null and
            // Struts forwards nowhere.
            doLoadCodexId(mapping, form, request, response);
            
        } else {
            // A missing or unknown action value falls back to the list view.
            forward = doList(mapping, form, request, response);
        }
        
        return forward;
    }
    
    /**
     * doList calls this when the request carries clear=true. The body is empty, so the filter
     * values stored in the session are kept.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
       
    }

    private ActionForward doList(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Only the second test decides the outcome: "true" in any letter case triggers
		// clearSession.
		if( request.getParameter( "clear" ) != null && "true".equalsIgnoreCase( request.getParameter( "clear" ) ) ){
		    clearSession( request );
		}

		log.info( "MASUK LIST" );
	
		/*=========logic simpan data parameter di session jika action is null==============*/
		String codex_fieldOrder = request.getParameter( "codex_fieldOrder" );
		String codex_orderType = request.getParameter( "codex_orderType" );
		
		String param_codex_id_filter = request.getParameter( "codex_id_filter" );
		String param_codex_date_filter = request.getParameter( "codex_date_filter" );
		
		// A filter absent from the request falls back to the copy kept in the session, so requests
		// that omit it, such as paging links, keep filtering. A filter sent as an empty value
		// replaces the stored one and so clears it.
		if( param_codex_id_filter == null ){
		    param_codex_id_filter = ( String ) request.getSession().getAttribute( "codex_id_filter" );
		}
	
		if( param_codex_date_filter == null){
		    param_codex_date_filter = ( String ) request.getSession().getAttribute( "codex_date_filter" );
		}
	
		// Unlike the filters, sort values are not read back from the session. A request without
		// them stores "" and gets an unsorted list.
		request.getSession().setAttribute( "codex_fieldOrder", codex_fieldOrder == null?"":codex_fieldOrder );
		request.getSession().setAttribute( "codex_orderType", codex_orderType == null?"":codex_orderType );
	
		StringBuffer codex_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;
	
		/*=========logic set filter, order by==============*/
		if( !Util.isNullOrEmpty( param_codex_id_filter ) && param_codex_id_filter.length()>0  ){
		    // For example, the filter "AB" binds :id to "%AB%" and appends " AND codex.id like
		    // :id", which matches every id that contains AB.
		    filter = new NameValue();
		    filter.setName( "id" );
		    filter.setValue( "%" + param_codex_id_filter.trim() + "%" );
		    filterList.add( filter );
		    codex_filterSb.append( " AND codex.id like :id " );
		}
	
		// The value is written back even when it is null, so the next request without the
		// parameter sees no filter.
		request.getSession().setAttribute( "codex_id_filter", param_codex_id_filter );
	
		//=======ini dipakai buat model filter===========
		ActionForward forward = null;
		String order = null;
	
		// only plain field names and asc/desc are put into the ORDER BY clause
		if( codex_fieldOrder != null && codex_orderType != null
			&& codex_fieldOrder.matches( "[A-Za-z0-9_.]+" )
			&& ( "asc".equalsIgnoreCase( codex_orderType ) || "desc".equalsIgnoreCase( codex_orderType ) ) ){
		    // For example, codex_fieldOrder "codex.id" with codex_orderType "DESC" gives "codex.id
		    // DESC", and the query then ends with " ORDER BY codex.id DESC".
		    order = codex_fieldOrder + " " + codex_orderType;
		}
	
		int start = 0;
		// Pages always hold 20 rows; start is the row offset, so the second page begins at 20.
		int count = 20;
		try {
		// If start is not a number, parsing throws, the inner catch ignores it, and the first page
		// (offset 0) is shown.
		try {
		    if( request.getParameter( "start" ) != null )
			start = Integer.parseInt( request.getParameter( "start" ) );
		}
		catch (Exception e) {}
	
		// The query call takes an array of named parameters, so the list is copied into one in the
		// same order.
		NameValue[] filterArray = new NameValue[ filterList.size() ];
		for( int i=0; i<filterList.size();i++ ){
		    filterArray[i] = filterList.get( i );
		}
	
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	
		// "WHERE 1=1" lets every filter clause start with AND, however many filters are present.
		id.co.zenlabex.service.List list = psiConfig.query( "hibernate-mwconfig.cfg.xml", "FROM Codex codex "
			+ "WHERE 1=1 "
			+ codex_filterSb
			+ ( Util.isNullOrEmpty( order )? "" : " ORDER BY " + order ),
			filterArray, start, count);
	
		Object[] items = list.getItems();
		// Pager builds the paging links and the item summary from the current offset and the total
		// row count; the view reads them as "paging" and "pagingItem".
		String paging = Pager.generatePaging(start, list.getTotal());
	
		String pagingItem = Pager.generatePagingItem(start, list.getTotal());
	
		request.setAttribute("paging", paging);
		request.setAttribute("pagingItem", pagingItem);
	
		request.setAttribute("codexList", items);
	
		request.setAttribute("codex_start", new Integer(start));
	
		forward = mapping.findForward("list");
		
		return forward;
	    
		} catch (Exception e) {
	    	log.error(e.getMessage(), e);
	    	response.sendRedirect("./");
	    	return null;
		}
    }

    /**
     * Looks up one Codex by the "id" parameter and exposes it, plus its XML text, to the detail
     * view. If the lookup throws, or returns null so that getXml throws, the error is saved and
     * the list is shown instead.
     */
    private ActionForward doDetail(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
	
		try {
		    ServletContext ctx = getServlet().getServletContext();
		    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	
		    String codexId = request.getParameter("id");
		    Codex codex = (Codex) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Codex", codexId, null);
	
		    request.setAttribute("codex", codex);
		    
		    String text = codex.getXml();
		    // A null XML field is shown as an empty text.
		    request.setAttribute("xmlText", text == null ? "" : new String(text));
		    
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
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
     * Reuses a Codex already placed in the request, as doCreateOk does before a failed save, so
     * the form shows the values the user entered; otherwise an empty Codex is shown. It also adds
     * a script that puts the cursor on one field.
     */
    private ActionForward doCreate(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
	
		try {
		    Codex codex = (Codex) request.getAttribute("codex");
		    
		    if (codex == null) {
			codex = new Codex();
			request.setAttribute("codex", codex);
		    }
		    
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	
		if (!errors.isEmpty()) {
		    saveErrors(request, errors);
		    forward = doList(mapping, form, request, response);
		    
		} else {
		    // the focus field name is written into a script, so only plain identifiers are accepted
		    if (request.getParameter("codexFocus") != null && request.getParameter("codexFocus").matches("[A-Za-z0-9_]+")) {
			// For example, codexFocus=name produces document.forms.codex.name.focus(). The request
			// parameter takes precedence, then a request attribute, then the id field.
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.codex." + request.getParameter("codexFocus") + ".focus();</script>");
		    } else if (request.getAttribute("codexFocus") != null) {
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.codex." + (String) request.getAttribute("codexFocus") + ".focus();</script>");
		    } else {
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.codex.id.focus();</script>");
		    }
	
		    forward = mapping.findForward("create");
		}
	
		return forward;
    }

    /**
     * Fills the request's Codex through loadParameter, rejects an id that already exists, saves
     * the record, logs the activity, and redirects to a cleared list. On any error it falls back
     * to doCreate, which finds the same Codex in the request and redisplays the entered values.
     */
    private ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
                                     HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
	
		String codex_filterSb = "";
		Codex codex = (Codex) request.getAttribute("codex");
	
		if (codex == null) {
		    codex = new Codex();
		    request.setAttribute("codex", codex);
		}
	
		try {
		    ServletContext ctx = getServlet().getServletContext();
		    PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	
		    loadParameter(request, form, codex, errors);
	
		    //check unique codex id
		    NameValue[] filterArray = new NameValue[1];
		    NameValue filter = new NameValue();
		    filter.setName("id");
		    filter.setValue(codex.getId());
		    filterArray[0] = filter;
	
		    // Uniqueness is checked by exact equality on id, unlike the list filter, which uses
		    // like.
		    codex_filterSb = " AND codex.id = :id";
	
		    Codex CodexDB = (Codex) psiConfig.queryUnique( "hibernate-mwconfig.cfg.xml",
			    "FROM Codex codex WHERE 1 = 1 " + codex_filterSb, filterArray);
	
		    // This error is added next to any errors loadParameter already recorded, so the form
		    // can show all of them together.
		    if (CodexDB != null) {
			errors.add("error.codex", new ActionMessage("error.codex.unique.id"));
		    }
	
		    if (errors.isEmpty()) {
			Codex codexNew = (Codex) psiConfig.save("hibernate-mwconfig.cfg.xml", codex, null);
	
			// For an insert, the activity log receives the saved object as its first record
			// argument and null as its second.
			Util.activityLogging(request, ctx, "",
				request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", codexNew, null);
	
			// After the redirect the forward stays null, because the response is already set to go
			// to the cleared list.
			response.sendRedirect("codex.do?action=list&clear=true");
		    }
	
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	
		if (!errors.isEmpty()) {
		    saveErrors(request, errors);
		    forward = doCreate(mapping, form, request, response);
		}
	
		return forward;
    }


    /**
     * Shows the edit form with the request's Codex, or with an empty one if none is set. If an
     * error is recorded, the errors are saved and a null forward is returned.
     */
    public ActionForward doEdit(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
	
		try {
		    Codex codex = (Codex) request.getAttribute("codex");
	
		    if (codex == null) {
			codex = new Codex();
			request.setAttribute("codex", codex);
		    }
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	
		if (!errors.isEmpty()) {
		    saveErrors(request, errors);
		} else {
		    forward = mapping.findForward("edit");
		}
	
		return forward;
    }

    /**
     * Looks up the record named by the "idCodex" parameter and shows it in the edit form. An empty
     * id adds error.codex.id.
     */
    private ActionForward doEditSearch(ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionMessages errors = new ActionMessages();
		ActionForward forward = null;
		Codex codex = null;
	
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
	
		try {
		    String codexId = request.getParameter("idCodex");
		    log.info("CODE BILL::" + codexId);
	
		    if (Util.isNullOrEmpty(codexId)) {
			errors.add("error.code", new ActionMessage("error.codex.id"));
		    }

		    if (errors.isEmpty() && !Util.isNullOrEmpty(codexId)) {
				try {
				    String codex_filterStr = "id=" + codexId;
				    codex = (Codex) psi.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Codex codex "
				        + "WHERE id = :id", codex_filterStr);
				} catch (Exception e) {
				    log.error(e.getMessage(), e);
				    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
				}
				
				// A query failure is recorded, but the attribute and forward are still set here;
				// the error branch below then replaces the Codex with a blank one.
				request.setAttribute("codex", codex);
				forward = mapping.findForward("edit");
		    }
	
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	
		// On any error the form gets a new, empty Codex rather than a partial result.
		if (!errors.isEmpty()) {
		    saveErrors(request, errors);
		    request.setAttribute("codex", new Codex());
		    forward = mapping.findForward("edit");
		}
	
		return forward;
    }

    /**
     * Loads the stored record by "id", applies the form input to it, and saves it. An id that
     * finds nothing redirects to the empty edit screen.
     */
    private ActionForward doEditOk(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
	
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	
		try {
		    Codex codex = (Codex) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Codex", 
			    request.getParameter("id"), null);
	
		    if (codex == null) {
			response.sendRedirect("codex.do?action=edit");
			return null;
		    }
	
		    // The copy has to be taken before loadParameter changes codex in place. Otherwise the
		    // activity log would receive the same state as both the old and the new record.
		    Codex codexOld = (Codex) CopyObject.deepCopy(codex);
	
		    loadParameter(request, form, codex, errors);
	
		    if (errors.isEmpty()) {
			Codex codexNew = (Codex) psiConfig.save("hibernate-mwconfig.cfg.xml", codex, null);
	
			Util.activityLogging(request, ctx, "",
				request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", codexOld, codexNew);
	
			response.sendRedirect("codex.do?action=list&clear=true");
		    }
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	
		// On errors the record is looked up again by id and shown in the edit form. Error messages
		// are saved first, so they appear next to the form.
		if (!errors.isEmpty()) {
		    saveErrors(request, errors);
	
		    Codex codex = (Codex) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Codex", request.getParameter("id"), null);
		    request.setAttribute("codex", codex);
	
		    forward = mapping.findForward("edit");
		}
	
		return forward;
    }

    /**
     * Copies request input into codex and adds errors instead of throwing. A missing "radios"
     * parameter makes equalsIgnoreCase throw. The outer catch then adds error.general, and the
     * remaining steps, including setting the id, are skipped.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, 
    		Codex codex, ActionMessages errors) throws Exception {
		try {  

	   	    String radio = request.getParameter("radios");
	   	    log.info("RADIO::" + radio);
	   	    
	   	    // "true" in any letter case sets allowPartial to 1; any other value sets it to 0.
	   	    if(radio.equalsIgnoreCase("true")) {
	   	    	codex.setAllowPartial(1);
	   	    } else {
	   	    	codex.setAllowPartial(0);
	   	    }
	        
	   	 	CodexForm codexForm = (CodexForm) form;
	   	 	FormFile formFile = codexForm.getUploadFile();
	   	 	String filename = formFile.getFileName();
	   	    
	   	    try {
			
		    StringBuffer sb = new StringBuffer();
		    // The whole upload is read into sb before any check, even if it is later rejected
		    // because of its type.
		    InputStreamReader reader = new InputStreamReader(formFile.getInputStream(), "UTF-8");
		    int len;
		    
		    // The upload is decoded as UTF-8 and appended one char at a time.
		    while ((len = reader.read()) != -1) {
			sb.append((char) len);
		    }
		    
		    // The choice uses the id codex holds before this method sets it from the request. With
		    // no id yet, this is an insert and a file is required. With an id, this is an update,
		    // and the stored XML is kept when no file is sent.
		    if(Util.isNullOrEmpty( codex.getId() ) ) {
	   	        //insert
	   	        if (Util.isNullOrEmpty(filename)) {
	   	            errors.add("error.codex", new ActionMessage("error.codex.xml"));
	   	        } else {
				
	   	            // The content type must equal "text/xml", ignoring case. A file sent as
	   	            // "application/xml", for example, gets error.codex.xml.type and its text is
	   	            // not stored.
	   	            if (!formFile.getContentType().equalsIgnoreCase("text/xml")) {
	   	                errors.add("error.codex", new ActionMessage("error.codex.xml.type"));
	   	                
	   	            } else {
	   	                codex.setXml(sb.toString());
	   	            }
	   	        }
			
		    } else {
	   	        //update
	   	        if (!Util.isNullOrEmpty(filename) && formFile.getContentType() != null) {
	   	            if (!formFile.getContentType().equalsIgnoreCase("text/xml")) {
	   	                errors.add("error.codex", new ActionMessage("error.codex.xml.type"));
	   	            } else {
	   	                codex.setXml(sb.toString());
	   	            }
	   	        }
		    } 
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		}
		
		 // The uploaded file's name is passed back to the view as "uploadFile_xml".
		 request.setAttribute("uploadFile_xml", filename);
	
		 //paramater others codex
	
         String codexId = request.getParameter("id");
	     log.info("ID::"+ codexId);
	     // The id always comes from the request and replaces any id codex held. An empty id adds
	     // error.codex.id.
	     codex.setId( codexId );
	     
	      if( Util.isNullOrEmpty( codexId ) ) errors.add( "error.codex", new ActionMessage( "error.codex.id" ) );
	      
	      String callerPrincipal = (String) request.getSession().getAttribute("login.user");
	      // The modifying user and the current time are set on every call that gets this far, even
	      // when errors were recorded.
	      codex.setModifiedBy( callerPrincipal );
	      codex.setTimestamp( Calendar.getInstance() );
		
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		    errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
   }
    
    //onSuggesBoxLoadCodexId    
    private void doLoadCodexId(ActionMapping mapping, ActionForm form,
			       HttpServletRequest request, HttpServletResponse response){
	
	log.info("MASUK DO LOAD ID");
	PrintWriter pw = null;
	try {
	    pw = response.getWriter();
	    ServletContext ctx = getServlet().getServletContext();
	    PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
	    
	    StringBuffer sb = new StringBuffer();
	    // trim throws when "q" is missing, and the outer catch then writes "Error " followed by
	    // the exception message.
	    String name = request.getParameter("q").trim();
	    log.info("NAME::" + name);
	    
	    try {
		NameValue[] filterArray = new NameValue[1];
		
		NameValue filter = new NameValue();
		filter.setName("name");
		// For example, q "AB" binds :name to "%AB%", which matches every id that contains AB.
		filter.setValue("%" + name + "%");
		
		filterArray[0] = filter;
		
		List<String> dataList = new ArrayList<String>();
		
		id.co.zenlabex.service.List list = 
		    psiEpay.query( "hibernate-mwconfig.cfg.xml",
				   "FROM Codex codex " +
				   "WHERE codex.id like :name " +
				   "ORDER BY id ASC",  filterArray, 0, 0); 
		
		if (list.getTotal() > 0) {
		    // The loop runs up to the reported total and reads each item by index.
		    for (int i = 0; i < list.getTotal(); i++) {
			Codex codex = (Codex)  list.getItems(i);
			
			// String.contains is case-sensitive, so only ids that contain q in the same letter
			// case are returned, whatever the database's like matching allows.
			if(codex.getId().contains(name)){
			    dataList.add(codex.getId());
			}
		    }
		    
		    if(dataList.size() > 0){
			// The matching ids are written as one JSON array. When nothing matches, no array is
			// written.
			pw.println(JsonHelper.toJsonString(dataList));
		    }
		}
		
	    } catch (Exception e) {
		// Query or output failures here only print a stack trace. The reply then carries nothing
		// from this block.
		e.printStackTrace();
	    }
	    
	    
	    // sb is never appended to, so this branch writes an empty string.
	    if (sb.length() == 0)
	    {
		pw.print("");
	    } else {
		log.info("BUFFER::" + sb.toString());
		pw.print(sb.toString());
	    }
	    
	} catch (Exception e) {
	    log.error(e.getMessage(), e);
	    pw.print("Error " + e.getMessage());
	    return;
	} finally {
	    // The writer is closed in every path, including after an error message, so nothing more
	    // can be added to the reply.
	    pw.close();
	} 
    }
  
    
}
