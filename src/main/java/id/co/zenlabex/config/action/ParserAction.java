/*
 * Serves the pages for browsing, creating and editing Parser records and their ParserCodex
 * entries, dispatching on the "action" request parameter once a logged-in user is found in the
 * session. A parser being created or edited is kept in the HTTP session under keys ending in a
 * millisecond timestamp, "parser_<ts>" and "parserCodexes_<ts>". The add, edit and delete codex
 * actions change its codex array there and then redirect back to the create or edit page with that
 * ts. Only create_ok and edit_ok write to the database, after loadParameter has copied the id from
 * the request; both then write an activity log entry and redirect to the list. The session value
 * "parser.state" records whether the user is in the create or the edit flow, which decides where
 * codex validation errors return.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Codex;
import id.co.zenlabex.service.config.Parser;
import id.co.zenlabex.service.config.ParserCodex;
import id.co.zenlabex.service.config.ParserCodex_id;
import id.co.zenlabex.shared.ArrayUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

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

public class ParserAction extends Action {
    /**
     * Base names of the per-edit session entries, passed to Util.changeSession; the code after
     * each such call looks objects up as the name plus "_" plus the timestamp, as in
     * "parser_<ts>".
     */
    private String[] sessions = {
          "parser"
       ,  "parserCodexes"
    } ;

    protected Log log = LogFactory.getLog(getClass());

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache");
        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        if (callerPrincipal == null) {
            response.sendRedirect("./login.jsp");
            return null;
        }
        // The default theme is written back to the session, so later requests in the same session
        // find it already set.
        String themes = (String) request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes)) {
            themes = "default";
            request.getSession().setAttribute("user.themes", themes);
        }
        if ("list".equalsIgnoreCase(action)) {
            forward = doList(mapping, form, request, response);
        }else if ("newDetail".equalsIgnoreCase(action)){
            forward = doNewDetailParser(mapping, form, request, response);
        }else if ("detail".equalsIgnoreCase(action)){
            forward = doDetail(mapping, form, request, response);
        } else if ("create".equalsIgnoreCase(action)) {
            forward = doCreate(mapping, form, request, response);
        }else if ("create_ok".equalsIgnoreCase(action)){
            forward = doCreateOk(mapping, form, request, response);
        }else if ("add_parserCodex".equalsIgnoreCase(action)){
            forward = doAddParserCodex(mapping, form, request, response);
        }else if ("edit_parserCodex".equalsIgnoreCase(action)){
            forward = doEditParserCodex(mapping, form, request, response);
        }else if ("delete_parserCodex".equalsIgnoreCase(action)){
            forward = doDeleteParserCodex(mapping, form, request, response);
        }else if ("edit_search".equalsIgnoreCase(action)){
            forward = doEditSearch(mapping, form, request, response);
        }else if ("edit".equalsIgnoreCase(action)){
            forward = doEdit(mapping, form, request, response);
        }else if ("edit_ok".equalsIgnoreCase(action)){
            forward = doEditOk(mapping, form, request, response);
        }else {
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }


    /**
     * Drops the list page's remembered id filter and page start, so the next doList starts on the
     * first page with no id filter.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
        request.getSession().removeAttribute("parser_id_filter");
        request.getSession().removeAttribute("parser_type_filter");
        request.getSession().removeAttribute("start");
    }

    /**
     * Builds and runs the paged parser query. For the id filter and the start offset, request
     * parameters take priority over the copies in the session, and the values used are written
     * back to the session so later list requests keep them. Any failure is logged, the browser is
     * sent to the application root, and null is returned.
     */
    public ActionForward doList(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response
    ) throws Exception {
        // Clearing happens before the parameters are read, so clear=true combined with a new
        // filter still applies the new filter.
        if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
            clearSession(request);
        }

        String parser_fieldOrder = request.getParameter("parser_fieldOrder");
        String parser_orderType = request.getParameter("parser_orderType");
        String param_parser_id_filter = request.getParameter("parser_id_filter");
        // Only a missing parameter falls back to the remembered filter; an empty one is kept as
        // the filter and matches all rows.
        if (param_parser_id_filter == null) {
            param_parser_id_filter = (String) request.getSession().getAttribute("parser_id_filter");
        }

        request.getSession().setAttribute("parser_fieldOrder", (parser_fieldOrder == null) ? "" : parser_fieldOrder);
        request.getSession().setAttribute("parser_orderType", (parser_orderType == null) ? "" : parser_orderType);

        StringBuffer parser_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;
        // This is a partial match: filter text " ab " is trimmed and bound to :id as "%ab%", which
        // matches ids such as "xabc". The session keeps the untrimmed text.
        if (!Util.isNullOrEmpty(param_parser_id_filter) && param_parser_id_filter.length() > 0) {
            filter = new NameValue();
            filter.setName("id");
            filter.setValue("%" + param_parser_id_filter.trim() + "%");
            filterList.add(filter);
            parser_filterSb.append(" AND parser.id like :id ");
        }
        // This is saved even when null, and a null value removes the session attribute.
        request.getSession().setAttribute("parser_id_filter", param_parser_id_filter);

        ActionForward forward = null;
        String order = null;
        // only plain field names and sort directions go into the query text
        if (parser_fieldOrder != null && parser_orderType != null
                && parser_fieldOrder.matches("[A-Za-z0-9_.]+") && parser_orderType.matches("(?i)(asc|desc)?")) {
            // With parser_fieldOrder "id" and parser_orderType "desc" this yields "id desc". An
            // empty orderType also passes the pattern and gives "id ", which leaves the direction
            // to the database default.
            order = parser_fieldOrder + " " + parser_orderType;
        }

        // start is a zero-based row offset, and count fixes the page size at 20 rows.
        int start = 0;
        int count = 20;
        try {
            // A non-numeric start is ignored and start stays 0. Because parseInt throws before the
            // session write, the remembered start is not overwritten on that path. When neither
            // request nor session has a start, "0" is stored.
            try{
                String startStr = request.getParameter("start");
                if (startStr == null) {
                    startStr = (String) request.getSession().getAttribute("start");
                }
                if (startStr != null) {
                    start = Integer.parseInt(startStr);
                }
                request.getSession().setAttribute("start", (startStr == null) ? "0" : startStr);
            }catch(Exception e){
            }

            // The named parameters go into the array in the same order their clauses were
            // appended.
            NameValue[] filterArray = new NameValue[filterList.size()];
            for (int i = 0; i < filterList.size(); i++) {
                filterArray[i] = (NameValue) filterList.get(i);
            }

            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            // The WHERE 1=1 clause lets each optional filter be appended as " AND ..." without
            // tracking whether it is the first condition.
            id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwconfig.cfg.xml",
                                                              "FROM Parser parser WHERE 1=1 " + parser_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order),
                                                              filterArray, start, count);
            Object[] items = list.getItems();
            // The paging markup is built from the offset and the total row count reported by the
            // query, not from the number of items on this page.
            String paging = Pager.generatePaging(start, list.getTotal());
            String pagingItem = Pager.generatePagingItem(start, list.getTotal());
            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);

            request.setAttribute("parserList", items);
            request.setAttribute("parser_start", new Integer(start));
            forward = mapping.findForward("list");
        } catch (Exception e) {
            this.log.error(e.getMessage(), e);
            response.sendRedirect("./");
            return null;
        }
        return forward;
    }
    
    /**
     * Redirects to the detail action with clear=true, so the parser is loaded fresh by its id.
     * Returns null because the redirect already completed the response.
     */
    public ActionForward doNewDetailParser(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws Exception {
    	ActionForward forward = null;
    	String parserId = request.getParameter("id");
    	response.sendRedirect("parser.do?action=detail&clear=true&id="+parserId);
    	return forward;
    }

    /**
     * Prepares the detail view. With clear=true it calls Util.clearSession, loads the parser by id
     * together with its codexes, stores it under a new timestamp key and puts that ts on the
     * request. With redirect=true it reuses the ts sent by the page. Otherwise it calls
     * Util.changeSession with the session names and a new timestamp. Any exception is shown as a
     * general error on the list page.
     */
    public ActionForward doDetail(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response
    ) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            String ts = String.valueOf(System.currentTimeMillis());
            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
                Util.clearSession(request);
                request.setAttribute("ts", ts);

                // The same include filter string is used each time this class loads a parser by id
                // together with its parserCodexes.
                String filterStr = "$INCLUDE=parserCodexes/*";
                Parser parser = (Parser) psiConfig.queryById("hibernate-mwconfig.cfg.xml","Parser",request.getParameter("id"),filterStr);
                request.getSession().setAttribute("parser_" + ts, parser);
                // A fresh ParserCodex is stored as the working codex entry, under the same key
                // that the add action later reads and resets.
                request.getSession().setAttribute("parserCodexes_" + ts, new ParserCodex());
                
            } else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
                ts = request.getParameter("ts");
                request.setAttribute("ts", ts);
            } else {
                Util.changeSession(request, sessions, String.valueOf(ts));
            }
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
     * Shows the create page and marks the flow as "create", which doAddParserCodex checks when an
     * entry fails validation. With clear=true it clears the session, makes a blank Parser and
     * ParserCodex under a new timestamp key, and stores all Codex rows, ordered by id, as
     * "codexList". With redirect=true it only passes on the ts it was given. With neither
     * parameter it leaves the session unchanged. It also sets a script that focuses a form field.
     */
    public ActionForward doCreate(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
            request.getSession().setAttribute("parser.state", "create");
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            String newTs = String.valueOf(System.currentTimeMillis());
            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
                Util.clearSession(request, psiConfig);
                request.setAttribute("ts", newTs);

                // The lookup is on the request, under a key made from a timestamp taken moments
                // earlier, so normally a blank Parser is created here. Its session copy is written
                // further down.
                Parser parser = (Parser)request.getAttribute("parser_" + newTs);
                if (parser == null) {
                    parser   = new Parser();
                    request.setAttribute("parser_" + newTs, parser);
                }
   
                ParserCodex parserCodexes = (ParserCodex)request.getSession().getAttribute("parserCodexes_" + newTs);
                if (parserCodexes == null) {
                	parserCodexes   = new ParserCodex();
                    request.getSession().setAttribute("parserCodexes_" + newTs, parserCodexes);
                }

                id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
	                    "FROM Codex codex WHERE 1=1 order by id asc ", null, 0, 0);
	             Object[] codex = codexList.getItems();
	             // "codexList" is the session key that the codex add and edit error paths,
	             // doEditSearch and doEdit also refresh.
	             request.getSession().setAttribute("codexList", codex);
	             
                request.getSession().setAttribute("parser_" + newTs, parser);
                request.getSession().setAttribute("parserCodexes_" + newTs, parserCodexes);
                
            } else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
                newTs = request.getParameter("ts");
                request.setAttribute("ts", newTs);
            } 
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doList(mapping, form, request, response);
        } else {
            // The focus target comes first from a request parameter, used only if isFieldName
            // accepts it ("idParserCodexes" passes, "id;x" does not). Next comes a request
            // attribute set earlier in the same request, and otherwise the id field.
            if (request.getParameter("parserFocus") != null && isFieldName(request.getParameter("parserFocus"))) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser." + request.getParameter("parserFocus") + ".focus();</script>");
            } else if (request.getAttribute("parserFocus") != null) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser." + (String)request.getAttribute("parserFocus") + ".focus();</script>");
            } else {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser.id.focus();</script>");
            }
            forward = mapping.findForward("create");
        }
        return forward;
    }

    /**
     * Saves a new parser. It switches to a new timestamp key and redirects to the list if the
     * working parser or codex entry is missing. It then copies the id from the request and refuses
     * to save if a parser with that id already exists or if the parser has no codex array. On
     * success each codex entry gets a composite key pointing at the parser, the parser is saved,
     * the stored state is logged, and the browser is redirected to the list. On errors the create
     * page is shown again through doCreate.
     */
    public ActionForward doCreateOk(ActionMapping mapping,
    								  ActionForm form,
				                      HttpServletRequest request,
				                      HttpServletResponse response) throws Exception {
	
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		NameValue[] filterArray;
		String parser_filterSb = "";
		String ts = String.valueOf(System.currentTimeMillis());
		
		// From here on, ts is the suffix of the session entries this request works on.
		Util.changeSession(request, sessions, ts);
		
		//GET SESSION PARSER
		Parser parser = (Parser) request.getSession().getAttribute("parser_" + ts);
		if (parser == null) {
        	response.sendRedirect("parser.do?action=list");
            return null;
		}
		//GET SESSION PARSER CODEX
		ParserCodex parserCodexes = (ParserCodex) request.getSession().getAttribute("parserCodexes_" + ts);
		if (parserCodexes == null){
			response.sendRedirect("parser.do?action=list");
    		return null;
		}
		
        try {
	            ServletContext ctx = getServlet().getServletContext();
	            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	            // Sets the id, modifier and timestamp on the session parser from the request,
	            // adding any problem to errors.
	            loadParameter(request, form, parser, errors);
	            
	            filterArray = new NameValue[1];
				NameValue filter = new NameValue();
				filter.setName("id");
				filter.setValue(parser.getId());
				filterArray[0] = filter;
				parser_filterSb = " AND parser.id = :id";
				
				// An exact-match lookup on :id; finding any row means the id is already taken,
				// which is reported with the "error.code" message.
				Parser isUniqueParser = (Parser) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml","FROM Parser parser WHERE 1=1 " + parser_filterSb,filterArray);
				
				if (isUniqueParser != null) {
					//if exist, error
					errors.add("error.parser", new ActionMessage("error.code"));
				}
				
				// Entries are added only through doAddParserCodex, so a parser whose array was
				// never set fails with "error.parser.create".
				ParserCodex[] parserCodex = parser.getParserCodexesArr();
				if (parserCodex == null) {
					errors.add("error.parser", new ActionMessage("error.parser.create"));
				}
				
				if (errors.isEmpty()) {
					//SET TIMESTAMP
					String callerPrincipal = (String)request.getSession().getAttribute("login.user");
					parser.setModifiedBy(callerPrincipal);
					parser.setTimestamp(Calendar.getInstance());
	            	
					//PARSER		
					Parser parserNew = (Parser) parser;
					
					//SAVE PARSER CODEX		
					if (parserNew != null) {
                        // The new array holds the same ParserCodex objects, each with its key
                        // replaced by one tied to the parser being saved.
                        ParserCodex[] parserCodexNew = new ParserCodex[parserCodex.length];
                        if (parserCodex != null) {
                            for (int i = 0; i < parserCodex.length; i++) {
                                String idParser = parserNew.getId();
                                parserNew.setId(idParser);
                            	ParserCodex_id idCompositeNew = new ParserCodex_id();
                            	ParserCodex parserCodexSetId = (ParserCodex) parserCodex[i];
                            	//SET PARSER (FK) IN PARSER CODEX
                            	idCompositeNew.setParserId(parserNew);
                            	// The entry's own id comes from the key set by
                            	// loadParameterParserCodex. For an entry whose key id is "A1", the
                            	// new key is (this parser, "A1"). An entry with a null key throws
                            	// here and is reported as a general error.
                            	idCompositeNew.setId(parserCodexSetId.getId().getId());
                            	parserCodexSetId.setId(idCompositeNew);
                            	parserCodexNew[i] = parserCodexSetId;
                            }
                        }
                        parser.setParserCodexesArr(parserCodexNew);
                        // Only the parser is passed to save here, whereas doEditOk also saves each
                        // codex entry separately.
                        psiConfig.save("hibernate-mwconfig.cfg.xml", parser, null);

						//LOG CHANGE
                        ParserCodex [] parserCodexNewObj = parser.getParserCodexesArr();
                        if (errors.isEmpty()) {
                            for (int i = 0; i < parserCodexNewObj.length; i++) {
                                ParserCodex codex = (ParserCodex) parserCodexNewObj[i];
                            }
							String filterStr = "$INCLUDE=parserCodexes/*";
							// The parser is reloaded after saving, so the log records what the
							// store returns. Create passes it as the first object and null as the
							// second, whereas doEditOk passes the before and after states.
							Parser parserLog = (Parser) psiConfig.queryById("hibernate-mwconfig.cfg.xml","Parser",parserNew.getId(),filterStr);
							//			logging
							Util.activityLogging(request,
												 ctx,
												 "",
												 request.getRequestURL().toString() + "?action=" + "create_ok",
												 "",
												 "parser & parser codex at parser create",
												 "MWUI",
												 parserLog,
												 null
							);
							// end of store log
				
							request.setAttribute("parser_" + ts, parser);
                            // clear=true makes doList drop the remembered filter and page start.
                            response.sendRedirect("parser.do?action=list&clear=true");
						}
					} else {
						errors.add("error.parser", new ActionMessage("error.parser.errorSaveParser"));
					}
				}
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }

		// Validation and save errors are saved on the request, and the create form is shown again
		// through doCreate.
		if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = doCreate(mapping, form, request, response);
        }
        return forward;
    }

    /**
     * Adds a codex entry to the working parser in the session, or replaces one. It loads the
     * parser fields and the entry fields from the request. A valid entry is then written at
     * position idx or appended, the working entry is reset to a blank ParserCodex, and the browser
     * is redirected to the page named by redirect (default "list") with redirect=true and the ts,
     * so that page keeps using the same session keys. When the entry is invalid, the codex list is
     * reloaded and the page is shown again, based on parser.state.
     */
    public ActionForward doAddParserCodex(ActionMapping mapping,
    		  ActionForm form,
              HttpServletRequest request,
              HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		ActionMessages parserCodexesErrors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		//GET SESSION PARSER
		Parser parser = (Parser) request.getSession().getAttribute("parser_" + newTs);
		// With no working parser there is nothing to add to, so a fresh create is started.
		if (parser == null){
			response.sendRedirect("parser.do?action=create&clear=true");
    		return null;
		}
		//GET SESSION PARSERCODEX
		ParserCodex parserCodexes = (ParserCodex) request.getSession().getAttribute("parserCodexes_" + newTs);
		// A missing working entry is replaced by a blank one, which is filled from the request
		// below.
		if (parserCodexes == null){
			parserCodexes = new ParserCodex();
		}
		
		try {
			
			//LOAD PARSER DATA FROM PARAMETER
			loadParameter(request, form, parser, errors);
			//LOAD PARSER CODEX FROM PARAMETER
			loadParameterParserCodex(request, form, parserCodexes, parserCodexesErrors);
	        if (parserCodexesErrors.isEmpty()) {
	        	String index = request.getParameter("idx");
            	ParserCodex[] parserCodex = parser.getParserCodexesArr();
            	// idx is present when the page is editing an entry picked through
            	// doEditParserCodex; for example, idx 1 targets the second entry. The array
            	// reference passed to setToArray is the one stored back on the parser.
            	if (index != null) {
                    int idx = Integer.parseInt(index);
                    ArrayUtil.setToArray(parserCodex, idx, parserCodexes);
	                parser.setParserCodexesArr(parserCodex);
	            } else {
	            	// With no array yet, the entry goes into a new empty array, so the parser
	            	// starts with exactly that one entry.
	            	if((parserCodex == null) && (index == null)){
	            		ParserCodex[] parserCodexNew = new ParserCodex[0];
	            		parserCodexNew = (ParserCodex[]) ArrayUtil.addToArray(parserCodexNew, parserCodexes);
	            		parser.setParserCodexesArr(parserCodexNew);
	            	}else{
		            	parserCodex = (ParserCodex[]) ArrayUtil.addToArray(parserCodex, parserCodexes);
		            	parser.setParserCodexesArr(parserCodex);
	            	}
	            }
            	//CLEAR ParserCodex LIST FIELD VALUES AFTER ADD/EDIT
			    request.getSession().setAttribute("parserCodexes_" + newTs, new ParserCodex());
			    //SET PARSER TO SESSION
			    request.getSession().setAttribute("parser_" + newTs, parser);
			    request.removeAttribute("idx");
            	String itemFocus = request.getParameter("itemFocus");
            	// itemFocus is sent back in the URL, so the target page can focus the same field
            	// again.
            	response.sendRedirect("parser.do?action=" + redirect + "&redirect=" + "true" + "&itemFocus=" + itemFocus + "&ts=" + newTs);
	        }
        } catch (Exception e) {
            // Exceptions are turned into entry errors, so they take the error path below.
            e.printStackTrace();
            parserCodexesErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
		if (!parserCodexesErrors.isEmpty()) {
			 saveErrors(request, parserCodexesErrors);
			 ServletContext ctx = getServlet().getServletContext();
	         PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	         
	         id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
		                    "FROM Codex codex WHERE 1=1", null, 0, 0);
		             Object[] codex = codexList.getItems();
		             request.getSession().setAttribute("codexList", codex);
	         
	         // doCreate sets parser.state to "create", and doEdit and doEditSearch set it to
	         // "edit". Only "edit" forwards straight to the redirect mapping; any other or missing
	         // state goes through doCreate.
	         String state = (String)request.getSession().getAttribute("parser.state");
             if (state == null) {
                 forward = doCreate(mapping, form, request, response);
             } else if ("edit".equalsIgnoreCase(state)) {
                 forward = mapping.findForward(redirect);
             } else {
                 forward = doCreate(mapping, form, request, response);
             }
		}
		return forward;
    }
	
    /**
     * Puts the codex entry at position "sequence" into the working entry slot and sets idx on the
     * request. When the page sends that value back as the idx parameter, doAddParserCodex replaces
     * this entry instead of appending. It then forwards to the create or edit mapping named by
     * redirect with focus on the entry id field, or to the list for any other value.
     */
    public ActionForward doEditParserCodex(ActionMapping mapping,
    										 ActionForm form,
                                             HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if (Util.isNullOrEmpty(redirect)) {
			redirect = "list";
		}
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		//GET SESSION PARSER
		Parser parser = (Parser) request.getSession().getAttribute("parser_" + newTs);
		if (parser == null){
			response.sendRedirect("parser.do?action=create&clear=true");
    		return null;
		}
		try {
        	ParserCodex[] parserCodex = parser.getParserCodexesArr();
            // For example, sequence 0 selects the first entry. A missing, non-numeric or
            // out-of-range sequence, or a parser with no array, throws and is reported as a
            // general error.
            int idx = Integer.parseInt(request.getParameter("sequence"));
            parser.setParserCodexesArr(parserCodex);
            //SET PARSER CODEX TO SESSION TO BE EDITED
            ParserCodex parserCodexes = parserCodex[idx];
            request.getSession().setAttribute("parserCodexes_" + newTs, parserCodexes);
            //SET PARSER TO SESSION
            request.getSession().setAttribute("parser_" + newTs, parser);
            request.setAttribute("idx", idx);
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        
		// On failure the codex list is reloaded into the session before the forward below.
		if (!errors.isEmpty()) {
			 saveErrors(request, errors);
			 ServletContext ctx = getServlet().getServletContext();
	         PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
	        
	         id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
		                    "FROM Codex codex WHERE 1=1", null, 0, 0);
		             Object[] codex = codexList.getItems();
		             request.getSession().setAttribute("codexList", codex);
		
		}
        if ("create".equalsIgnoreCase(redirect)) {
            request.setAttribute("itemFocus", "idParserCodexes");
            forward = mapping.findForward(redirect);
        } else if ("edit".equalsIgnoreCase(redirect)) {
            request.setAttribute("itemFocus", "idParserCodexes");
            forward = mapping.findForward(redirect);
        } else {
            request.setAttribute("itemFocus", null);
            forward = doList(mapping, form, request, response);
        }
        return forward;
    }
	
    /**
     * Removes the entry at position "sequence" from the working parser and redirects back to the
     * page named by redirect, with redirect=true and the ts. Unlike the add and edit handlers, an
     * empty redirect parameter is kept as it is; only a missing one becomes "list". On failure it
     * shows the create or edit forward, or the list page.
     */
    public ActionForward doDeleteParserCodex(ActionMapping mapping,
    										   ActionForm form,
                                               HttpServletRequest request,
                                               HttpServletResponse response) throws Exception {
		
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String redirect = request.getParameter("redirect");
		if (redirect == null) {
			redirect = "list";
		}
		
		String newTs = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, newTs);
		
		//GET SESSION PARSER
		Parser parser = (Parser) request.getSession().getAttribute("parser_" + newTs);
		// Without a working parser, the target page is restarted with clear=true.
		if (parser == null) {
			response.sendRedirect("parser.do?action=" + redirect + "&clear=true");
			return null;
		}
		try {
			int idx = Integer.parseInt(request.getParameter("sequence"));
			ParserCodex[] parserCodex = parser.getParserCodexesArr();
			// The array returned by removeFromArray replaces the parser's array.
			parserCodex = (ParserCodex[]) ArrayUtil.removeFromArray(parserCodex,idx);
			parser.setParserCodexesArr(parserCodex);
			//SET PARSER TO SESSION
			request.getSession().setAttribute("parser_" + newTs, parser);
			response.sendRedirect("parser.do?action=" + redirect + "&redirect=" + "true" + "&ts=" + newTs);
			return null;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general",new ActionMessage("error.general", e.getMessage()));
		
			if (!errors.isEmpty()) {
				saveErrors(request, errors);
			}
	
			// A failure is shown on the create or edit forward named by redirect, with focus on
			// the entry id field, and any other redirect value shows the list.
			if ("create".equalsIgnoreCase(redirect)) {
					request.setAttribute("itemFocus", "idParserCodexes");
					forward = mapping.findForward(redirect);
			} else if ("edit".equalsIgnoreCase(redirect)) {
					request.setAttribute("itemFocus", "idParserCodexes");
					forward = mapping.findForward(redirect);
			} else {
					request.setAttribute("itemFocus", null);
					forward = doList(mapping, form, request, response);
			}
			return forward;
		}
	}
    
    /**
     * Loads an existing parser named by the idSearch parameter as the working object for editing.
     * It stores the found parser with a blank codex entry under a new timestamp key, refreshes
     * "codexList" and sets the flow to "edit". If idSearch is empty or no parser matches, an error
     * is saved and a blank Parser is stored instead. The edit forward is returned on every path.
     */
    public ActionForward doEditSearch(ActionMapping mapping,
				    					ActionForm form,
				                        HttpServletRequest request,
				                        HttpServletResponse response) throws Exception {
        ActionMessages errors = new ActionMessages();
        String newTs = String.valueOf(System.currentTimeMillis());
        
        Util.changeSession(request, sessions, newTs);

        Parser parser = null;

        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
        String parserId = null;

        try {
            // A missing idSearch throws on trim and ends as a general error.
            parserId = request.getParameter("idSearch").trim();
            if (Util.isNullOrEmpty(parserId)) {
            	//if null error
                errors.add("errors.parser", new ActionMessage("error.parser.idSearch"));
            }

            if (errors.isEmpty()) {
	            try {
	            	String parserCodex_filterStr = "id=" +parserId+ ";$INCLUDE=parserCodexes/*";
	                parser = (Parser) psiConfig.queryUnique("hibernate-mwconfig.cfg.xml","FROM Parser parser WHERE id = :id",parserCodex_filterStr);
	            } catch (Exception e) {
	                // The exception is wrapped and rethrown, so the outer handler logs it and
	                // records a general error.
	                throw new RuntimeException(e.getMessage(), e);
	            }
	            
	            if (parser == null) {
	                //if null, error
	                errors.add("error.general", new ActionMessage("error.parser.notExist"));
	            }         
	            //SET FOUND PARSER AND EMPTY PARSER CODEX TO SESSION
	            request.getSession().setAttribute("parser_" + newTs, parser);
	            request.getSession().setAttribute("parserCodexes_" + newTs, new ParserCodex());
	            request.getSession().setAttribute("codexList", psiConfig.query("hibernate-mwconfig.cfg.xml", "FROM Codex codex WHERE 1=1", null, 0, 0).getItems());
	            request.getSession().setAttribute("parser.state", "edit");
            } 
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        // After any error the working key holds a blank Parser rather than null.
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            parser = new Parser();
            request.getSession().setAttribute("parser_" + newTs, parser);
            request.setAttribute("focus",
                    "<script type='text/javascript' language='javascript'>document.forms.parser.idParserCodexes.focus();</script>");
        } else {
        	// The focus target is chosen the same way as in doCreate, using itemFocus, which the
        	// codex handlers set to the entry id field.
        	if (request.getParameter("itemFocus") != null && isFieldName(request.getParameter("itemFocus"))) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser." + request.getParameter("itemFocus") + ".focus();</script>");
            } else if (request.getAttribute("itemFocus") != null) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser." + (String)request.getAttribute("itemFocus") + ".focus();</script>");
            } else {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser.idParserCodexes.focus();</script>");
            }
        }
        return mapping.findForward("edit");
    }


    /**
     * Shows the edit page and marks the flow as "edit". With clear=true it clears the session,
     * reloads the codex list ordered by id, and stores a blank Parser and ParserCodex under a new
     * timestamp. With redirect=true it reuses the ts from the request. Otherwise it calls
     * Util.changeSession with the session names and a new timestamp. Any exception is saved as a
     * general error and the edit forward is still shown.
     */
    public ActionForward doEdit(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try {
        	
        	ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

        	request.getSession().setAttribute("parser.state", "edit");
            String newTs = String.valueOf(System.currentTimeMillis());
            if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
                Util.clearSession(request, psiConfig);
                
                id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
	                    "FROM Codex codex WHERE 1=1 order by id asc", null, 0, 0);
	             Object[] codex = codexList.getItems();
	             request.getSession().setAttribute("codexList", codex);
	             
                request.setAttribute("ts", newTs);
                request.getSession().setAttribute("parser_" + newTs, new Parser());
                request.getSession().setAttribute("parserCodexes_" + newTs, new ParserCodex());
                
            } else if (request.getParameter("redirect") != null && "true".equalsIgnoreCase(request.getParameter("redirect"))) {
                newTs = request.getParameter("ts");
                request.setAttribute("ts", newTs);
            } else {
                Util.changeSession(request, sessions, String.valueOf(newTs));
            }
            
            Parser parser = (Parser)request.getSession().getAttribute("parser_" + newTs);
            request.getSession().setAttribute("parser_" + newTs, parser);
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        } else {
            // The focus target follows the same order as in doCreate, but reads the itemFocus
            // parameter and attribute.
            if (request.getParameter("itemFocus") != null && isFieldName(request.getParameter("itemFocus"))) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser." + request.getParameter("itemFocus") + ".focus();</script>");
            } else if (request.getAttribute("itemFocus") != null) {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser." + (String)request.getAttribute("itemFocus") + ".focus();</script>");
            } else {
                request.setAttribute("focus",
                        "<script type='text/javascript' language='javascript'>document.forms.parser.id.focus();</script>");
            }
            forward = mapping.findForward("edit");
        }
        return forward;
    }
	
    /**
     * Saves changes to an existing parser. A deep copy taken before the request values are applied
     * serves as the before-state for the activity log. After the parser is saved, each codex entry
     * gets a composite key pointing at the saved parser and is saved separately. The parser is
     * then reloaded with its codexes as the after-state, and the browser is redirected to the
     * list. Errors show the edit forward.
     */
    public ActionForward doEditOk(ActionMapping mapping,
    								ActionForm form,
                                    HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		
		String ts = String.valueOf(System.currentTimeMillis());
		Util.changeSession(request, sessions, ts);
		
		ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
        
        //GET SESSION PARSER
        Parser parser = (Parser) request.getSession().getAttribute("parser_" + ts);
        if (parser == null) {
        	response.sendRedirect("parser.do?action=list");
            return null;
        }
        try {
	        	// The copy is taken before loadParameter changes the session parser in place, so
	        	// the log can show the old values.
	        	Parser parserOld = (Parser) CopyObject.deepCopy(parser);
	            loadParameter(request, form, parser, errors);
	            
	            if (errors.isEmpty()) {
	                // The codex keys point at the object returned by save, not at the session
	                // parser.
	                Parser parserNew = (Parser) psiConfig.save("hibernate-mwconfig.cfg.xml", parser, null);
	                ParserCodex[] parserCodexes = (ParserCodex[]) parser.getParserCodexesArr();
                    if (parserNew != null) {
                        // A null codex array becomes an empty one, so the per-entry loop below
                        // does nothing.
                        ParserCodex[] parserCodexNew = new ParserCodex[parserCodexes == null ? 0 : parserCodexes.length];
                        if (parserCodexes != null) {
                            for (int i = 0; i < parserCodexes.length; i++) {
                                ParserCodex parserCodexSetId = (ParserCodex) parserCodexes[i];
                                String idParser = parserNew.getId();
                                parserNew.setId(idParser);
                                ParserCodex_id idCompositeNew = new ParserCodex_id();
                                idCompositeNew.setParserId(parserNew);
                                idCompositeNew.setId(parserCodexSetId.getId().getId());
                                parserCodexSetId.setId(idCompositeNew);
                                parserCodexNew[i] = parserCodexSetId;
                            }
                        }
                        parser.setParserCodexesArr(parserCodexNew);
                        ParserCodex[] parserCodexNewObj = parser.getParserCodexesArr();
                        if (errors.isEmpty()) {
                            for (int i = 0; i < parserCodexNewObj.length; i++) {
                                ParserCodex newObjParserCodex = (ParserCodex) parserCodexNewObj[i];
                                // Each entry is saved separately after its key was reset, which
                                // the create path does not do.
                                psiConfig.save("hibernate-mwconfig.cfg.xml", newObjParserCodex, null);
                            }
						    //			logging
                            String filterStr = "$INCLUDE=parserCodexes/*";
						    Parser parserLog = (Parser) psiConfig.queryById("hibernate-mwconfig.cfg.xml","Parser",parserNew.getId(),filterStr);
							Util.activityLogging(request,
                                                     ctx,
                                                     "",
                                                     request.getRequestURL().toString() + "?action=" + "edit_ok",
                                                     "",
                                                     "Parser & parser codex at parser edit",
                                                     "MWUI",
                                                     parserOld,
                                                     parserLog
                            );
				    		// end of store log
                        }
                    }
                    // This runs only when there were no errors, and clear=true makes the list
                    // start unfiltered on the first page.
                    response.sendRedirect("parser.do?action=list&clear=true");
                    return null;
	        	}
	        } catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
	        }

        if (!errors.isEmpty()) {
            saveErrors(request, errors);
            forward = mapping.findForward("edit");
        }
        return forward;
	}


    
   // ************************************************************************************************************************************************
   // Utils
   // ************************************************************************************************************************************************

    // a focus target from the request must be a plain form field name before it goes into a script
    private static boolean isFieldName(String value) {
        // "idParserCodexes" passes. "id.focus();x" and the empty string fail, because the pattern
        // allows only letters, digits and underscores and needs at least one character.
        return value.matches("[A-Za-z0-9_]+");
    }

    /**
     * Copies the trimmed "id" parameter into the parser, adding error.parser.id when it is empty.
     * It then stamps the logged-in user and the current time as modifier and timestamp. Any
     * exception, including a missing id parameter, is logged and added to errors rather than
     * thrown.
     */
    public void loadParameter(HttpServletRequest request,
 			 					ActionForm form,
 			 					Parser parser,
 			 					ActionMessages errors) throws Exception {
        try {
			String parserId = request.getParameter("id").trim();
			// The id is set before it is checked, so an empty id still replaces the parser's
			// previous id.
			parser.setId(parserId);
			if (Util.isNullOrEmpty(parserId)) {
				errors.add("error.parser", new ActionMessage("error.parser.id"));
			}

            //SET TIMESTAMP
            String callerPrincipal = (String)request.getSession().getAttribute("login.user");
            // The modifier and timestamp are set on every call, so create and edit both record the
            // last user to submit, even when validation fails.
            parser.setModifiedBy(callerPrincipal);
            parser.setTimestamp(Calendar.getInstance());

			ServletContext ctx = getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			//COLLECT THE CODEXES CHECKED IN THE REQUEST
			NameValue[] filterArray;
			filterArray = new NameValue[0];
			List<Codex> codexes = new ArrayList<Codex>();
			
			id.co.zenlabex.service.List codexList = psiConfig.query("hibernate-mwconfig.cfg.xml",
                    									"FROM Codex codex WHERE 1=1", filterArray, 0, 0);

			Object[] codexesItems = codexList.getItems();
			
			for (Object object : codexesItems) {
				Codex codexesListItre = (Codex)object;			
				if(request.getParameter(codexesListItre.getId()) != null) {
					codexes.add(codexesListItre);
				}
			}

            Codex[] codexArray = new Codex[codexes.size()];
            for (int ks = 0; ks < codexes.size(); ks++) {
				codexArray[ks] = (Codex)codexes.get(ks);
			}
		} catch (Exception e) {
           this.log.error(e.getMessage(), e);
           errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}	

 	}
	    
    /**
     * Fills the working codex entry from the idParserCodexes and codex parameters. A field that is
     * empty after trimming is set to null on the entry and reported with its own message, so both
     * problems can be reported at once. A filled field gets a new composite key, or a new Codex
     * holding only the id. A missing parameter throws on trim and is recorded as a general error.
     */
    public void loadParameterParserCodex(HttpServletRequest request,
 			 								 ActionForm form,
 			 								 ParserCodex parserCodexes,
 			 								 ActionMessages parserCodexesErrors) throws Exception {
        try {
        	String idParserCodexes = request.getParameter("idParserCodexes").trim();
			if (Util.isNullOrEmpty(idParserCodexes)) {
				//if null then error
				parserCodexes.setId(null);
				parserCodexesErrors.add("error.parser", new ActionMessage("error.parser.idParserCodex"));
			} else {
				// Only the entry's own id is set here; doCreateOk or doEditOk fills in the parser
				// side of the key when saving.
				ParserCodex_id idComposite = new ParserCodex_id();
				idComposite.setId(idParserCodexes);
				parserCodexes.setId(idComposite);
			}
			//CHECK FOR CODEX ID
			String codex = request.getParameter("codex").trim();
			if (Util.isNullOrEmpty(codex)) {
				//if null then error
				parserCodexes.setCodexId(null);
				parserCodexesErrors.add("error.parser", new ActionMessage("error.parser.codex"));
			} else {
				// This Codex holds only the id taken from the request; it is not loaded from the
				// database.
				Codex codexObj = new Codex();
				codexObj.setId(codex);
				parserCodexes.setCodexId(codexObj);
			}
		} catch (Exception e) {
           log.error(e.getMessage(), e);
           parserCodexesErrors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
     }
}
