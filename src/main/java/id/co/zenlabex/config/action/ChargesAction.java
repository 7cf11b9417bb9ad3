/*
 * Struts action behind the screens that list, show and edit Charges records through the
 * hibernate-mwconfig.cfg.xml configuration. execute sends requests without a login.user session
 * attribute to the login page, sets a default theme, and then dispatches on the action parameter,
 * falling back to the list. The list keeps its filters and paging offset in session attributes, so
 * a later request without those parameters repeats the same query; clearSession wipes them. Saving
 * reloads the record by id, copies the form fields in through loadParameter, saves it, logs before
 * and after copies and redirects to a cleared list. On errors it shows the edit view again, with
 * the record list from setChargesPageEdit.
 */
package id.co.zenlabex.config.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Charges;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.math.BigDecimal;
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

public class ChargesAction extends Action {
	/**
	 * Logger named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(getClass());
	
	/**
	 * Returns the forward chosen by the handler, or null when a redirect has already been sent and
	 * Struts must not forward.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) 
    throws Exception {
		
		ActionForward forward=null;
		
		String action = request.getParameter("action");
        // Set before the login check, so the login redirect also carries this header.
        response.setHeader("Pragma", "no-cache");

        String callerPrincipal = (String) request.getSession().getAttribute("login.user");
    	// No login.user in the session means no logged-in user; returning null after the redirect
    	// stops any further forwarding.
    	if (callerPrincipal == null) {
    		response.sendRedirect("./login.jsp");
    		return null;
    	}  
    	
    	String themes = (String)request.getSession().getAttribute("user.themes");
    	// Stores default when the theme is null or empty, so later pages in the session find a
    	// value.
    	if (Util.isNullOrEmpty(themes)) {
    		themes = "default";
    		request.getSession().setAttribute("user.themes", themes);
    	} 
    	// Action names match without regard to case; a null or unknown action falls to doList in
    	// the final else.
    	if ("list".equalsIgnoreCase(action)) {
			forward = doList(mapping,form,request,response);
		} else if ("detail".equalsIgnoreCase(action)) {
			forward = doDetail(mapping,form,request,response);
		} else if ("edit_search".equalsIgnoreCase(action)) {
			forward = doEditSearch(mapping,form,request,response);
		} else if ("edit".equalsIgnoreCase(action)) {
			forward = doEdit(mapping,form,request,response);
		} else if ("edit_ok".equalsIgnoreCase(action)) {
			forward = doEditOk(mapping,form,request,response);
		} else {
			forward = doList(mapping,form,request,response);
		}
    	
    	return forward;
	}
    
	/**
	 * Removes the six stored list filters and the stored paging offset, so the next doList builds
	 * an unfiltered query from offset 0. The sort attributes are not removed, but doList
	 * overwrites them from request parameters on each call.
	 */
	public void clearSession(HttpServletRequest request) throws Exception {
    	request.getSession().removeAttribute("charges_id_filter");
    	request.getSession().removeAttribute("charges_c1Name_filter");
    	request.getSession().removeAttribute("charges_c2Name_filter");
    	request.getSession().removeAttribute("charges_c3Name_filter");
    	request.getSession().removeAttribute("charges_c4Name_filter");
    	request.getSession().removeAttribute("charges_c5Name_filter");
    	request.getSession().removeAttribute("start");
    }
	
    public ActionForward doList(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) 
    throws Exception {
        
    	// clear=true, in any case, wipes the stored filters before they are read below; doEditOk
    	// redirects here with it to return to an unfiltered list.
    	if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
        	clearSession(request);
        }

    	// Sort field and direction come only from the request and are not restored from the
    	// session, so a request without them loses the sort.
    	String charges_fieldOrder = request.getParameter("charges_fieldOrder");
        String charges_orderType = request.getParameter("charges_orderType");

        String param_charges_id_filter = request.getParameter("charges_id_filter"); 
        String param_charges_c1Name_filter = request.getParameter("charges_c1Name_filter");
        String param_charges_c2Name_filter = request.getParameter("charges_c2Name_filter");
        String param_charges_c3Name_filter = request.getParameter("charges_c3Name_filter");
        String param_charges_c4Name_filter = request.getParameter("charges_c4Name_filter");
        String param_charges_c5Name_filter = request.getParameter("charges_c5Name_filter");
        
        // A filter missing from the request falls back to its session copy, so later requests need
        // not repeat it. An empty parameter is not null, so it is kept and turns that filter off.
        if (param_charges_id_filter == null) {
        	param_charges_id_filter = (String)request.getSession().getAttribute("charges_id_filter");
        }
        if (param_charges_c1Name_filter == null) {
        	param_charges_c1Name_filter = (String)request.getSession().getAttribute("charges_c1Name_filter");
        }
        if (param_charges_c2Name_filter == null) {
        	param_charges_c2Name_filter = (String)request.getSession().getAttribute("charges_c2Name_filter");
        }
        if (param_charges_c3Name_filter == null) {
        	param_charges_c3Name_filter = (String)request.getSession().getAttribute("charges_c3Name_filter");
        }
        if (param_charges_c4Name_filter == null) {
        	param_charges_c4Name_filter = (String)request.getSession().getAttribute("charges_c4Name_filter");
        }
        if (param_charges_c5Name_filter == null) {
        	param_charges_c5Name_filter = (String)request.getSession().getAttribute("charges_c5Name_filter");
        }
        
        // Stored as empty strings when absent, never as null.
        request.getSession().setAttribute("charges_fieldOrder", charges_fieldOrder == null ? "" : charges_fieldOrder);
        request.getSession().setAttribute("charges_orderType", charges_orderType == null ? "" : charges_orderType);
        
        // Query fragments and bound parameters are built together: each active filter appends an
        // AND ... like :name fragment and a NameValue with the same name, so placeholder names and
        // parameter names must stay matched.
        StringBuffer charges_filterSb = new StringBuffer();
        List<NameValue> filterList = new LinkedList<NameValue>();
        NameValue filter = null;
        
        // The trimmed value is wrapped in % wildcards; for example an id filter of " CH1 " binds
        // %CH1% and matches any id containing CH1.
        if (!Util.isNullOrEmpty(param_charges_id_filter) && param_charges_id_filter.length() > 0) {
        	filter = new NameValue();
	    	filter.setName("id");
	    	filter.setValue("%"+param_charges_id_filter.trim()+"%");
	    	filterList.add(filter);
	        charges_filterSb.append(" AND charges.id like :id ");
	    }
        // Saved untrimmed, even when null or empty, so an empty submission replaces the stored
        // filter.
        request.getSession().setAttribute("charges_id_filter", param_charges_id_filter);
        
        // Same pattern as the id filter, repeated for the c1Name through c5Name columns.
        if (!Util.isNullOrEmpty(param_charges_c1Name_filter) && param_charges_c1Name_filter.length() > 0) {
        	filter = new NameValue();
	    	filter.setName("c1Name");
	    	filter.setValue("%"+param_charges_c1Name_filter.trim()+"%");
	    	filterList.add(filter);
	        charges_filterSb.append(" AND charges.c1Name like :c1Name ");
	    }
        request.getSession().setAttribute("charges_c1Name_filter", param_charges_c1Name_filter);
        
        if (!Util.isNullOrEmpty(param_charges_c2Name_filter) && param_charges_c2Name_filter.length() > 0) {
        	filter = new NameValue();
	    	filter.setName("c2Name");
	    	filter.setValue("%"+param_charges_c2Name_filter.trim()+"%");
	    	filterList.add(filter);
	        charges_filterSb.append(" AND charges.c2Name like :c2Name ");
	    }
        request.getSession().setAttribute("charges_c2Name_filter", param_charges_c2Name_filter);
        
        if (!Util.isNullOrEmpty(param_charges_c3Name_filter) && param_charges_c3Name_filter.length() > 0) {
        	filter = new NameValue();
	    	filter.setName("c3Name");
	    	filter.setValue("%"+param_charges_c3Name_filter.trim()+"%");
	    	filterList.add(filter);
	        charges_filterSb.append(" AND charges.c3Name like :c3Name ");
	    }
        request.getSession().setAttribute("charges_c3Name_filter", param_charges_c3Name_filter);
        
        if (!Util.isNullOrEmpty(param_charges_c4Name_filter) && param_charges_c4Name_filter.length() > 0) {
        	filter = new NameValue();
	    	filter.setName("c4Name");
	    	filter.setValue("%"+param_charges_c4Name_filter.trim()+"%");
	    	filterList.add(filter);
	        charges_filterSb.append(" AND charges.c4Name like :c4Name ");
	    }
        request.getSession().setAttribute("charges_c4Name_filter", param_charges_c4Name_filter);
        
        if (!Util.isNullOrEmpty(param_charges_c5Name_filter) && param_charges_c5Name_filter.length() > 0) {
        	filter = new NameValue();
	    	filter.setName("c5Name");
	    	filter.setValue("%"+param_charges_c5Name_filter.trim()+"%");
	    	filterList.add(filter);
	        charges_filterSb.append(" AND charges.c5Name like :c5Name ");
	    }
        request.getSession().setAttribute("charges_c5Name_filter", param_charges_c5Name_filter);
        
        ActionForward forward = null;        
        String order = null;
        // only a plain property path and asc/desc may go into the ORDER BY clause
        if (charges_fieldOrder != null && charges_orderType != null
        		&& charges_fieldOrder.matches("[A-Za-z0-9_.]+") && charges_orderType.matches("(?i)asc|desc")) {
        	// For example charges_fieldOrder=charges.c1Name with charges_orderType=DESC gives
        	// charges.c1Name DESC; a value failing either pattern leaves order null and the query
        	// unsorted.
        	order = charges_fieldOrder + " " + charges_orderType;
        }
        // Pages hold 20 rows; start is the row offset passed to the query and to Pager.
        int start = 0;
        int count = 20;

        try {       
        	// A non-numeric start makes parseInt throw, and the empty catch swallows it. start
        	// then stays 0, and the stored start keeps its old value because the setAttribute line
        	// is skipped.
        	try {
                String startStr = request.getParameter("start");
                if (startStr == null) {
                	startStr = (String)request.getSession().getAttribute("start");
                }
                if (startStr != null) {
                    start = Integer.parseInt(startStr);
                }
                request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
            } catch (Exception e) {
            }
            
            // Converts the filter list to the array the query call takes; the array is empty when
            // no filter is active.
            NameValue[] filterArray = new NameValue[filterList.size()]; 
            for (int i=0; i<filterList.size(); i++) {
            	filterArray[i] = filterList.get(i);
            }
                        
            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
            	
            // WHERE 1=1 lets every filter fragment begin with AND. For example one id filter plus
            // a sort gives FROM Charges charges WHERE 1=1  AND charges.id like :id  ORDER BY
            // charges.id asc, with :id bound from filterArray.
            id.co.zenlabex.service.List list = psi.query("hibernate-mwconfig.cfg.xml", "FROM Charges charges WHERE 1=1 "+charges_filterSb+(Util.isNullOrEmpty(order)?"":" ORDER BY "+order), filterArray, start, count);
            Object[] items = list.getItems();
            
            // getTotal is the total match count, not the page size; Pager combines it with start
            // to build the paging markup.
            String paging = Pager.generatePaging(start, list.getTotal());
            String pagingItem = Pager.generatePagingItem(start, list.getTotal());
            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);
            
            request.setAttribute("chargesList", items);
            request.setAttribute("charges_start", new Integer(start));
            
            // Script snippet placed in the request to move keyboard focus to the id filter field.
            request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges.charges_id_filter.focus();</script>");
            
            forward = mapping.findForward("list");
        } catch (Exception e) {
        	// Any failure while querying is logged, and the user is redirected to the application
        	// root instead of seeing the list.
        	log.error(e.getMessage(), e);
        	response.sendRedirect("./"); 
        	return null;
        }
        return forward;
    }
    
    /**
     * Loads one Charges by the id parameter into the charges request attribute for the detail
     * view. If the lookup throws, the error is saved and the list view is built instead.
     */
    public ActionForward doDetail(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	ActionForward forward=null;
        ActionMessages errors = new ActionMessages();
               
        try {
        	ServletContext ctx = getServlet().getServletContext();
        	PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
            
			String id = request.getParameter("id");
          	Charges charges = (Charges)psi.queryById("hibernate-mwconfig.cfg.xml", "Charges", id, null);
          	request.setAttribute("charges", charges);
    		
    	} catch (Exception e) {
    		log.error(e.getMessage(), e);
    		errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    	}
    	if (!errors.isEmpty()) {
            saveErrors(request, errors);
    		forward = doList(mapping,form,request,response);
        } else {
        	forward = mapping.findForward("detail");
        }
        return forward;
            
    }
    
    /**
     * Shows the edit form. If no charges attribute was set earlier in this request, an empty
     * Charges and the raw id parameter are exposed instead.
     */
    public ActionForward doEdit(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	
    	ActionForward forward=null;
        ActionMessages errors = new ActionMessages();

        try {
        	Charges charges = (Charges)request.getAttribute("charges");
        	if (charges == null) {
        		request.setAttribute("charges", new Charges());
        		request.setAttribute("charges_id", request.getParameter("id"));
        	}
        	
        	ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
            
            // setChargesPageEdit catches its own exceptions, so failures inside it never reach the
            // catch below.
            setChargesPageEdit(request, psi);

        } catch (Exception e) {
        	log.error(e.getMessage(), e);
        	errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

        // On error no forward is chosen, so the method returns null.
        if (!errors.isEmpty()) {
            saveErrors(request,errors);
        } else {                    
        	// The itemFocus parameter is pasted into script, so it is used only when it is all
        	// word characters. An itemFocus request attribute is used as is. Without either, focus
        	// goes to id_search.
        	if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
        		request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges."+request.getParameter("itemFocus")+".focus();</script>");
            } else if (request.getAttribute("itemFocus") != null) {
            	request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges."+(String)request.getAttribute("itemFocus")+".focus();</script>");
            } else {
            	request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges.id_search.focus();</script>");
            }
        	
        	forward = mapping.findForward("edit");
        }	
        
        return forward;
    }
    
    /**
     * Looks up the record whose id is given in id_search and shows it in the edit form. It returns
     * the edit forward at its end, saving errors when the id is empty, the record is missing or a
     * step fails.
     */
    private ActionForward doEditSearch(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		
		Charges charges = null;
		charges = (Charges)request.getAttribute("charges");		 
		if (charges == null) {
			charges = new Charges();
			request.setAttribute("charges", charges);
		}
		
		ServletContext ctx = getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);		
		String id = request.getParameter("id_search");
			
        try {
        	if (Util.isNullOrEmpty(id)) {
    			errors.add("error.charges", new ActionMessage("error.charges.id"));
    		} else {
    			charges.setId(id);
    		}
    		
    		if (errors.isEmpty()) {
    			// The filter is passed as a name=value string; for example an id_search of CH1
    			// gives id=CH1, bound to :id.
    			String charges_filterStr = "id="+id;
    			charges = (Charges)psi.queryUnique("hibernate-mwconfig.cfg.xml", "FROM Charges charges WHERE id = :id", charges_filterStr);
    			// A null result means no match. charges then stays null, so the focus step below
    			// skips the deviceName branch.
    			if (charges == null) {
    				errors.add("error.general", new ActionMessage("error.charges.notExist"));
    			} else {
    				request.setAttribute("charges", charges);
    			}
    		}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
        
        try {
        	log.info("itemFocus :: "+request.getParameter("itemFocus"));
        	// If the lookup threw, charges is still the object given the searched id at the setId
        	// call, so this branch is taken in that case too.
        	if (charges != null && charges.getId() != null) {
                request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges.deviceName.focus();</script>");    
            } else if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
        		request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges."+request.getParameter("itemFocus")+".focus();</script>");
        	} else if (request.getAttribute("itemFocus") != null) {
        		request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges."+(String)request.getAttribute("itemFocus")+".focus();</script>");
            } else {
                request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges.id_search.focus();</script>");    
            }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On any error, a blank Charges carrying only the searched id replaces whatever was found,
		// so the form shows just that id.
		if (!errors.isEmpty()) {
    		saveErrors(request, errors);
    		Charges c = new Charges();
    		c.setId(id);
    		request.setAttribute("charges", c);
    	}
        // Runs on both paths, so the edit page gets the record list whether or not errors
        // occurred.
        setChargesPageEdit(request, psi);
        
        return mapping.findForward("edit");
	}
    
    /**
     * Saves an edited record. A missing record redirects to the blank edit screen. Success saves
     * the record, logs the change and redirects to the cleared list. Failures show the edit view
     * again with the errors.
     */
    public ActionForward doEditOk(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
    	ActionForward forward=null;
        ActionMessages errors = new ActionMessages();
        
        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
        
        // queryById below replaces this default; it remains in use only if that call throws first.
        Charges charges = (Charges)request.getAttribute("charges");
        if (charges == null) {
        	charges = new Charges();
        	request.setAttribute("charges", charges);
        }
        
        try {
        	charges = (Charges)psi.queryById("hibernate-mwconfig.cfg.xml", "Charges", request.getParameter("id"), null);
        	if (charges == null) {
        		response.sendRedirect("charges.do?action=edit");
        		return null;
        	} else {
        		// The deep copy is taken before loadParameter changes charges, so the activity log
        		// gets the pre-edit values.
        		Charges chargesOld = (Charges)CopyObject.deepCopy(charges);
            	// loadParameter reports bad input through errors instead of throwing, so one bad
            	// field skips the save.
            	loadParameter(request,form,charges,errors,psi);
            	
        		if (errors.isEmpty()) {
        			// UPDATE CHARGES BY EDIT
        			System.out.println("============================== UPDATE CHARGES =========================================");
              		// The object returned by save is logged as the new state, next to the pre-edit
              		// copy.
              		Charges chargesNew = (Charges)psi.save("hibernate-mwconfig.cfg.xml", charges, null);
              		Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok", "", "",
              				"MWUI", chargesOld, chargesNew);
              		request.getSession().setAttribute("charges", charges);
              		// Redirect after save; clear=true makes doList drop all stored filters.
              		response.sendRedirect("charges.do?action=list&clear=true");
              		return null;
        		}
        	}
        	
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		try {
			if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
        		request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges."+request.getParameter("itemFocus")+".focus();</script>");
        	} else if (request.getAttribute("itemFocus") != null) {
        		request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges."+(String)request.getAttribute("itemFocus")+".focus();</script>");
            } else {
            	// Unlike the other handlers, the default focus here is the id field rather than
            	// id_search.
            	request.setAttribute("focus","<script type='text/javascript' language='javascript'>document.forms.charges.id.focus();</script>");
            }
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}	
        
        if (!errors.isEmpty()) {
        	// Puts back the object with the submitted values, so the form shows what the user
        	// entered next to the messages.
        	request.setAttribute("charges", charges);
        	setChargesPageEdit(request, psi);
        	saveErrors(request, errors);
        	forward = mapping.findForward("edit");
        }
        return forward;
    }
    
    /**
     * Copies five groups of Name, Value, Script and Account fields from the request into charges,
     * turning empty text into null. Values are parsed as BigDecimal; a bad number adds its
     * cNValue.invalid message and leaves the old value in place. For example c2Value=12,5 fails to
     * parse, while 12.5 is stored.
     */
    public void loadParameter(HttpServletRequest request, ActionForm form, Charges charges, ActionMessages errors,
			PersistanceServiceInterface psi) throws Exception { 
    	try {
    		String c1Name = null;
        	c1Name = request.getParameter("c1Name");
	    	// Each text field is set first and then replaced by null when empty, so an empty input
	    	// is saved as null rather than an empty string.
	    	charges.setC1Name(c1Name);
	       	if (Util.isNullOrEmpty(c1Name)) {
	       		charges.setC1Name(null);
	    	}
	    	
	    	String c1Value = null;
        	c1Value = request.getParameter("c1Value");
        	// A blank value clears the stored number instead of being parsed.
        	if (Util.isNullOrEmpty(c1Value)) {
	       		charges.setC1Value(null);
	    	} else {
	    		try {
	    			charges.setC1Value(new BigDecimal(c1Value));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.charges", new ActionMessage("error.charges.c1Value.invalid"));
				}
	    	}
	    	
	    	String c1Script = null;
        	c1Script = request.getParameter("c1Script");
	    	charges.setC1Script(c1Script);
	       	if (Util.isNullOrEmpty(c1Script)) {
	       		charges.setC1Script(null);
	    	}
	    	
	    	String c1Account = null;
        	c1Account = request.getParameter("c1Account");
	    	charges.setC1Account(c1Account);
	       	if (Util.isNullOrEmpty(c1Account)) {
	       		charges.setC1Account(null);
	    	}
	       	
	       	String c2Name = null;
        	c2Name = request.getParameter("c2Name");
	    	charges.setC2Name(c2Name);
	       	if (Util.isNullOrEmpty(c2Name)) {
	       		charges.setC2Name(null);
	    	}
	    	
	    	String c2Value = null;
        	c2Value = request.getParameter("c2Value");
        	if (Util.isNullOrEmpty(c2Value)) {
	       		charges.setC2Value(null);
	    	} else {
	    		try {
	    			charges.setC2Value(new BigDecimal(c2Value));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.charges", new ActionMessage("error.charges.c2Value.invalid"));
				}
	    	}
	    	
	    	String c2Script = null;
        	c2Script = request.getParameter("c2Script");
	    	charges.setC2Script(c2Script);
	       	if (Util.isNullOrEmpty(c2Script)) {
	       		charges.setC2Script(null);
	    	}
	    	
	    	String c2Account = null;
        	c2Account = request.getParameter("c2Account");
	    	charges.setC2Account(c2Account);
	       	if (Util.isNullOrEmpty(c2Account)) {
	       		charges.setC2Account(null);
	    	}
	       	
	       	String c3Name = null;
        	c3Name = request.getParameter("c3Name");
	    	charges.setC3Name(c3Name);
	       	if (Util.isNullOrEmpty(c3Name)) {
	       		charges.setC3Name(null);
	    	}
	    	
	    	String c3Value = null;
        	c3Value = request.getParameter("c3Value");
        	if (Util.isNullOrEmpty(c3Value)) {
	       		charges.setC3Value(null);
	    	} else {
	    		try {
	    			charges.setC3Value(new BigDecimal(c3Value));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.charges", new ActionMessage("error.charges.c3Value.invalid"));
				}
	    	}
	    	
	    	String c3Script = null;
        	c3Script = request.getParameter("c3Script");
	    	charges.setC3Script(c3Script);
	       	if (Util.isNullOrEmpty(c3Script)) {
	       		charges.setC3Script(null);
	    	}
	    	
	    	String c3Account = null;
        	c3Account = request.getParameter("c3Account");
	    	charges.setC3Account(c3Account);
	       	if (Util.isNullOrEmpty(c3Account)) {
	       		charges.setC3Account(null);
	    	}
	       	
	       	String c4Name = null;
        	c4Name = request.getParameter("c4Name");
	    	charges.setC4Name(c4Name);
	       	if (Util.isNullOrEmpty(c4Name)) {
	       		charges.setC4Name(null);
	    	}
	    	
	    	String c4Value = null;
        	c4Value = request.getParameter("c4Value");
        	if (Util.isNullOrEmpty(c4Value)) {
	       		charges.setC4Value(null);
	    	} else {
	    		try {
	    			charges.setC4Value(new BigDecimal(c4Value));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.charges", new ActionMessage("error.charges.c4Value.invalid"));
				}
	    	}
	    	
	    	String c4Script = null;
        	c4Script = request.getParameter("c4Script");
	    	charges.setC4Script(c4Script);
	       	if (Util.isNullOrEmpty(c4Script)) {
	       		charges.setC4Script(null);
	    	}
	    	
	    	String c4Account = null;
        	c4Account = request.getParameter("c4Account");
	    	charges.setC4Account(c4Account);
	       	if (Util.isNullOrEmpty(c4Account)) {
	       		charges.setC4Account(null);
	    	}
	       	
	       	String c5Name = null;
        	c5Name = request.getParameter("c5Name");
	    	charges.setC5Name(c5Name);
	       	if (Util.isNullOrEmpty(c5Name)) {
	       		charges.setC5Name(null);
	    	}
	    	
	    	String c5Value = null;
        	c5Value = request.getParameter("c5Value");
        	if (Util.isNullOrEmpty(c5Value)) {
	       		charges.setC5Value(null);
	    	} else {
	    		try {
	    			charges.setC5Value(new BigDecimal(c5Value));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					errors.add("error.charges", new ActionMessage("error.charges.c5Value.invalid"));
				}
	    	}
	    	
	    	String c5Script = null;
        	c5Script = request.getParameter("c5Script");
	    	charges.setC5Script(c5Script);
	       	if (Util.isNullOrEmpty(c5Script)) {
	       		charges.setC5Script(null);
	    	}
	    	
	    	String c5Account = null;
        	c5Account = request.getParameter("c5Account");
	    	charges.setC5Account(c5Account);
	       	if (Util.isNullOrEmpty(c5Account)) {
	       		charges.setC5Account(null);
	    	}
	       	
	    	// modifiedBy and timestamp are set on every call, even when some fields failed; the
	    	// caller then skips the save.
	    	String callerPrincipal = (String) request.getSession().getAttribute("login.user");
	    	charges.setModifiedBy(callerPrincipal);
	    	charges.setTimestamp(Calendar.getInstance());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}
    
	/**
	 * Runs FROM Charges with start and count 0 and stores the items as a List in chargesList,
	 * while doList stores an Object array under that name. Failures are only logged, leaving the
	 * attribute unset.
	 */
	private void setChargesPageEdit(HttpServletRequest request,
			PersistanceServiceInterface psi) {
		try {
			List<Charges> chargesList = new LinkedList<Charges>();
        	id.co.zenlabex.service.List chargesObj = psi.query("hibernate-mwconfig.cfg.xml", "FROM Charges", null, 0, 0);        	
        	Object[] chargesArray = chargesObj.getItems();
        	// A null or empty item array still yields an empty list in the request.
        	if (chargesArray != null && chargesArray.length > 0) {
        		for (int i=0;i<chargesArray.length;i++) {
        			chargesList.add((Charges)chargesArray[i]);
        		}
        	}
        	request.setAttribute("chargesList", chargesList);
        	
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
