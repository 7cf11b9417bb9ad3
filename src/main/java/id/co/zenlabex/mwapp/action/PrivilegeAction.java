/*
 * Runs the create, list, detail, status-change and edit screens for privilege records as a Struts
 * action. execute turns away requests without a "login.user" session attribute and sends each
 * other request to a handler chosen by the "action" parameter, with the list as the default. Each
 * handler gets a persistence client from the servlet context and runs HQL against the
 * "hibernate-mwapp-config.cfg.xml" configuration. The list keeps its filters, sort order and page
 * offset in the session between requests. When a handler meets errors it saves them as
 * ActionMessages and hands over to another handler (create_ok to create, update_status to detail,
 * create and detail to list), and a successful write redirects back to the list.
 */
package id.co.zenlabex.mwapp.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.mwapp.Privilege;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Holds no per-request state in fields, so the request, the session and the persistence service
 * carry all data from one handler to the next.
 */
public class PrivilegeAction extends Action {

    /**
     * The logger is keyed to the runtime class, so a subclass logs under its own name.
     */
    private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Sets headers, gives the session a default theme, requires a logged-in user, then sends the
	 * request to one handler by the action name.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
    	ActionForward forward = null;
    	String action = request.getParameter("action");
    	// Set before the login check, so the redirect to the login page carries the no-cache
    	// header as well.
    	response.setHeader("Pragma", "no-cache");

    	log.info("ACTION :: " + action);

    	// A missing or empty theme becomes "default" and is written back, so later requests in the
    	// same session find it set.
    	String themes = (String)request.getSession().getAttribute("user.themes");
    	if(Util.isNullOrEmpty(themes)){
    		themes = "default";
    		request.getSession().setAttribute("user.themes", themes);
    	}

    	String callerPrincipal = (String) request.getSession().getAttribute("login.user");
        if (callerPrincipal == null) {
            // Returning null after the redirect tells Struts not to forward, because the response
            // has already been sent.
            response.sendRedirect("./login.jsp");
            return null;
        }
        // Comparing from the literal side makes a missing action parameter fall through to the
        // final else instead of throwing.
        if("list".equalsIgnoreCase(action)){
    		forward = this.doList(mapping, form, request, response);
    	}else if("create".equalsIgnoreCase(action)){
    		forward = this.doCreate(mapping, form, request, response);
    	}else if("create_ok".equalsIgnoreCase(action)){
    		forward = this.doCreateOk(mapping, form, request, response);
    	}else if("detail".equalsIgnoreCase(action)){
    		forward = this.doDetail(mapping, form, request, response);
    	}else if("update_status".equalsIgnoreCase(action)){
    		forward = this.doUpdateStatus(mapping, form, request, response);
    	}else if("edit_search".equalsIgnoreCase(action)){
    		forward = this.doEditSearch(mapping, form, request, response);
    	}else if("edit".equalsIgnoreCase(action)){
    		forward = this.doEdit(mapping, form, request, response);
    	}else if("edit_ok".equalsIgnoreCase(action)){
    		forward = this.doEditOk(mapping, form, request, response);
    	}else{
    		// An unknown action name also shows the list.
    		forward = this.doList(mapping, form, request, response);
    	}
		return forward;
	}

	/**
	 * Removes every key that doList reads back from the session, so the next list uses default
	 * status, no filters, no sort and the first page.
	 */
	public void clearSession(HttpServletRequest request) throws Exception
    {
		// doList itself never reads this key back; status always comes from the request.
		request.getSession().removeAttribute("privilege_status");
		request.getSession().removeAttribute("privilege_fieldOrder");
		request.getSession().removeAttribute("privilege_orderType");

		request.getSession().removeAttribute("privilege_id_filter");
		request.getSession().removeAttribute("privilege_name_filter");
		request.getSession().removeAttribute("privilege_type_filter");
		request.getSession().removeAttribute("privilege_priority_filter");
		request.getSession().removeAttribute("start");

	}

	/**
	 * Merges request parameters with saved session values to build an HQL filter, then loads one
	 * page of ten rows. A value is taken from the request first, then from the session, then from
	 * a default. It also stores the resulting state back in the session.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Runs before any parameter is read, so filters sent in the same request as clear=true
		// still apply.
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

		String privilege_status = request.getParameter("privilege_status");
		String privilege_fieldOrder = request.getParameter("privilege_fieldOrder");
		String privilege_orderType = request.getParameter("privilege_orderType");

		String param_privilege_type_filter = request.getParameter("privilege_type_filter");
		String param_privilege_id_filter = request.getParameter("privilege_id_filter");
		String param_privilege_name_filter = request.getParameter("privilege_name_filter");
		String param_privilege_priority_filter = request.getParameter("privilege_priority_filter");

		// Status is taken from the request only, so any list request without it shows ACTIVE
		// records.
		if(Util.isNullOrEmpty(privilege_status)){
			privilege_status = "ACTIVE";
		}
		// Sort field and direction fall back to the session when missing or empty. The filters
		// below fall back only when the parameter is missing entirely.
		if(Util.isNullOrEmpty(privilege_fieldOrder)){
			privilege_fieldOrder = (String)request.getSession().getAttribute("privilege_fieldOrder");
		}
		if(Util.isNullOrEmpty(privilege_orderType)){
			privilege_orderType = (String)request.getSession().getAttribute("privilege_orderType");
		}
		// Because only null falls back, a submitted empty field clears its filter, while a paging
		// link that leaves the field out keeps the saved value.
		if(param_privilege_id_filter == null){
			param_privilege_id_filter = (String)request.getSession().getAttribute("privilege_id_filter");
		}
		if(param_privilege_name_filter == null){
			param_privilege_name_filter = (String)request.getSession().getAttribute("privilege_name_filter");
		}
		if(param_privilege_type_filter == null){
			param_privilege_type_filter = (String)request.getSession().getAttribute("privilege_type_filter");
		}
		if(param_privilege_priority_filter == null){
			param_privilege_priority_filter = (String)request.getSession().getAttribute("privilege_priority_filter");
		}
		// Order values are stored as "" instead of null; the validated values are written again
		// further down.
		request.getSession().setAttribute("privilege_status" , privilege_status == null ? "ACTIVE" : privilege_status);
		request.getSession().setAttribute("privilege_fieldOrder" , privilege_fieldOrder == null ? "" : privilege_fieldOrder);
		request.getSession().setAttribute("privilege_orderType" , privilege_orderType == null ? "" : privilege_orderType);

		// Each clause added to the buffer uses a named parameter whose name matches a NameValue
		// added to the list at the same time.
		StringBuffer privilege_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// Wraps the value for a substring LIKE, for example "menu" becomes "%menu%".
		if(!Util.isNullOrEmpty(param_privilege_type_filter) && param_privilege_type_filter.length() > 0){
			filter = new NameValue();
			filter.setName("type");
			filter.setValue("%" + param_privilege_type_filter.trim() + "%");
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.type like :type ");
		}
		// Stored even when null or empty, which is how a cleared filter is remembered.
		request.getSession().setAttribute("privilege_type_filter", param_privilege_type_filter);

		if(!Util.isNullOrEmpty(param_privilege_id_filter) && param_privilege_id_filter.length() > 0){
			filter = new NameValue();
			filter.setName("id");
			// The id text is uppercased, matching loadParameter, which stores ids uppercased, for
			// example "adm" becomes "%ADM%".
			filter.setValue("%" + param_privilege_id_filter.toUpperCase().trim() + "%");
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.id like :id ");
		}
		request.getSession().setAttribute("privilege_id_filter", param_privilege_id_filter);

		if(!Util.isNullOrEmpty(param_privilege_name_filter) && param_privilege_name_filter.length() > 0){
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_privilege_name_filter.trim() + "%");
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.name like :name ");
		}
		request.getSession().setAttribute("privilege_name_filter", param_privilege_name_filter);

		if(!Util.isNullOrEmpty(param_privilege_priority_filter) && param_privilege_priority_filter.length() > 0){
			filter = new NameValue();
			filter.setName("priority");
			// Matched as text like the others, for example "1" becomes "%1%".
			filter.setValue("%" + param_privilege_priority_filter.trim() + "%");
			filterList.add(filter);
			privilege_filterSb.append(" AND privilege.priority like :priority ");
		}
		request.getSession().setAttribute("privilege_priority_filter", param_privilege_priority_filter);

		// The status clause is always added and is an exact match, so the list shows one status at
		// a time.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(privilege_status);
		filterList.add(filter);
		privilege_filterSb.append(" AND (privilege.status)=:status ");

		ActionForward forward = null;
		String  order = null;

		// A sort is applied only when the field looks like an identifier or a dotted path and the
		// direction is ASC or DESC. For example "privilege.name" with "desc" gives "privilege.name
		// desc", while "name x" fails the pattern and gives no ORDER BY.
		if(privilege_fieldOrder != null && privilege_orderType != null
				&& privilege_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("ASC".equalsIgnoreCase(privilege_orderType) || "DESC".equalsIgnoreCase(privilege_orderType))){
			order = privilege_fieldOrder + " " + privilege_orderType;
			request.getSession().setAttribute("privilege_fieldOrder", privilege_fieldOrder);
			request.getSession().setAttribute("privilege_orderType", privilege_orderType);
		}

		// Fixed page size; count is passed to the query as the row limit.
		int start = 0;
		int count = 10;

		try{

			// A start value that cannot be parsed, such as "abc", is logged and leaves start at 0.
			// The throw comes before the session write, so the saved offset stays as it was.
			try{
    			String startStr = request.getParameter("start");
    			if(startStr == null){
    				startStr = (String)request.getSession().getAttribute("start");
    			}
    			if(startStr != null){
    				start = Integer.parseInt(startStr);
    			}
    			request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
    		}catch(Exception e){
    			log.error(e.getMessage(), e);
    		}

			// The query API takes an array, so the list is copied in filter order.
			NameValue[] filterArray = new NameValue[filterList.size()];

			for(int i = 0;i<filterList.size();i++){
				filterArray[i] = filterList.get(i);
			}

			ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// The base "WHERE 1=1" lets every stored clause begin with AND, whichever filters are
			// present.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1=1 "+privilege_filterSb + (Util.isNullOrEmpty(order) ? "" :
				(" ORDER BY " + order)), filterArray, start, count);

			Object[] items = list.getItems();

			// Both paging strings are built from the current offset and the total row count that
			// the query returns.
			String paging = Pager.generatePaging(start, list.getTotal());
            String pagingItem = Pager.generatePagingItem(start, list.getTotal());

            request.setAttribute("paging", paging);
            request.setAttribute("pagingItem", pagingItem);

			request.setAttribute("privilegeList", items);
			request.setAttribute("privilege_start", new Integer(start));
			// Puts focus on the id filter field of the form named "privilege".
			request.setAttribute("focus", "<script language='javascript' type='text/javascript'>document.forms.privilege.privilege_id_filter.focus();</script>");
			forward = mapping.findForward("list");
		}catch(Exception e){
			log.error(e.getMessage(), e);
			response.sendRedirect("./");
			return null;
		}

		return forward;
	}

	/**
	 * Prepares the create page. A privilege already in the request, such as the one doCreateOk
	 * leaves after failed validation, is reused so the form shows the values that were entered.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
	    ActionMessages errors = new ActionMessages();

	    try{
	    Privilege privilege = (Privilege)request.getAttribute("privilege");

	    if (privilege == null) {
	      privilege = new Privilege();
	      request.setAttribute("privilege", privilege);
	    }

	    ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

      // Loads the parent choices into the request before the page is shown.
      setParentList(request, psiConfig);

      request.setAttribute("privilege", privilege);

	    }catch(Exception e){
	      log.error(e.getMessage(), e);
	      errors.add("error.general", new ActionMessage("error.general",e.getMessage()));
	    }

	    if (!errors.isEmpty()) {
	      this.saveErrors(request, errors);
	      // On a failure, the list is shown with the error message instead of the form.
	      forward = this.doList(mapping, form, request, response);
	    }
	    else{
	      // A requested focus field is embedded in script only when it is made of word characters;
	      // without one, focus goes to the id field.
	      if(request.getParameter("privilegeFocus")!=null && request.getParameter("privilegeFocus").matches("\\w+"))
	    	  request.setAttribute("focus","<script language='javascript' type='text/javascript'>document.forms.privilege."+request.getParameter("privilegeFocus") + ".focus();</script>");
	      else if(request.getAttribute("roleFocus")!=null)
	    	  request.setAttribute("focus","<script language='javascript' type='text/javascript'>document.forms.privilege."+(String)request.getAttribute("privilegeFocus") + ".focus();</script>");
	      else
	    	  request.setAttribute("focus","<script language='javascript' type='text/javascript'>document.forms.privilege.id.focus();</script>");
	      forward = mapping.findForward("create");
	    }

		return forward;
	}

	/**
	 * Fills a privilege from the form, rejects a duplicate id or name, saves it and logs the
	 * activity. After a save it redirects to a cleared list. Otherwise it shows the create page
	 * again with the errors.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
    ActionMessages errors = new ActionMessages();
    String filterSb = "";

    // Stored in the request at once so that doCreate finds the same object on the error path.
    Privilege privilege = (Privilege)request.getAttribute("privilege");
    if (privilege == null) {
      privilege = new Privilege();
      request.setAttribute("privilege", privilege);
  }

    try{

        ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      // Validation errors pile up in errors, and the duplicate lookups below still run, so one
      // reply can report several problems.
      loadParameter(request, form, privilege, errors);

      // One slot is enough because each lookup binds a single parameter; the slot is replaced
      // before the name check.
      NameValue[] filterArray = new NameValue[1];
      NameValue filter = new NameValue();
      filter.setName("id");
      filter.setValue(privilege.getId());
      filterArray[0] = filter;
      filterSb = " AND privilege.id = :id";
      // Any existing row with the same uppercased id counts as a duplicate.
      Privilege data_duplicate_code  = (Privilege)psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1=1 "+filterSb, filterArray);
      if ( data_duplicate_code != null) {
    	  errors.add("error.privilege",new ActionMessage("error.code"));
      }

      filter = new NameValue();
      filter.setName("name");
      filter.setValue(privilege.getName());
      filterArray[0] = filter;
      filterSb = " AND privilege.name = :name";
      // Names are compared exactly as trimmed by loadParameter.
      Privilege data_duplicate_name  = (Privilege)psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1=1 "+filterSb, filterArray);
      if ( data_duplicate_name != null) {
    	  errors.add("error.privilege",new ActionMessage("error.name"));
      }

      if(errors.isEmpty()){
        // The saved object returned by save is logged as the new value, with null as the old
        // value, because nothing existed before.
        Privilege privilegeNew = (Privilege)psiConfig.save("hibernate-mwapp-config.cfg.xml", privilege,null);
        // Logging Activity
			Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"create_ok","", "", "MWUI", privilegeNew, null);
	      // clear=true resets the list filters. forward stays null because the response is now a
	      // redirect.
	      response.sendRedirect("privilege.do?action=list&clear=true");
      }
      else
        request.setAttribute("privilege", privilege);

    }catch(Exception e){
      log.error(e.getMessage(), e);
      errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
    }

    if (!errors.isEmpty()) {
      this.saveErrors(request, errors);
      // doCreate finds the filled privilege in the request, so the form shows the submitted values
      // again.
      forward = this.doCreate(mapping, form, request, response);
    }

		return forward;
	}

	/**
	 * Copies id, name, type, path, parent and priority from the request into the given privilege,
	 * trimming each value, and adds a message to errors for each required field that is empty. If
	 * a parameter is missing, the call on its null value throws, the exception is caught as a
	 * general error, and the fields after it stay unset.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, Privilege privilege, ActionMessages errors) throws Exception {
    try{

      // For example " adm01 " is stored as "ADM01".
      String privilegeId = request.getParameter("id").toUpperCase().trim();
      privilege.setId(privilegeId);
      if(Util.isNullOrEmpty(privilegeId))
        errors.add("error.privilege", new ActionMessage("error.privilege.id"));

      String name = request.getParameter("name").trim();
      privilege.setName(name);
      if (Util.isNullOrEmpty(name))
        errors.add("error.privilege", new ActionMessage("error.privilege.name"));

      String type = request.getParameter("type").trim();
      privilege.setType(type);
      // An empty type is stored as null instead of "".
      if(Util.isNullOrEmpty(type)){
    	  privilege.setType(null);
    	  errors.add("error.privilege", new ActionMessage("error.privilege.type"));
      }

      String path = request.getParameter("path").trim();
      privilege.setPath(path);
      if(Util.isNullOrEmpty(path))
        errors.add("error.privilege", new ActionMessage("error.privilege.path"));

      // The parent is a new Privilege holding only the given id, and an empty value means the
      // privilege has no parent.
      String parentCode = request.getParameter("parent").trim();
      if(Util.isNullOrEmpty(parentCode)){
        privilege.setParent(null);
      }else{
    	  Privilege parent = new Privilege();
    	  parent.setId(parentCode);

    	  privilege.setParent(parent);
      }

      // An empty priority becomes 0. Text that is not a number makes parseInt throw, which ends in
      // the general error.
      String priority = request.getParameter("priority").trim();
      if(Util.isNullOrEmpty(priority))
        privilege.setPriority(0);
      else
        privilege.setPriority(Integer.parseInt(priority));

      String callerPrincipal = (String) request.getSession().getAttribute("login.user");
      // Status is always forced to ACTIVE here; doEditOk puts the old status back afterwards. The
      // timestamp and modifiedBy record the current time and the session user.
      privilege.setStatus("ACTIVE");
      privilege.setTimestamp(Calendar.getInstance());
      privilege.setModifiedBy(callerPrincipal);

    }catch(Exception e){
      log.error(e.getMessage(), e);
      errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
    }
  }

	/**
	 * Loads one privilege by the id parameter for the detail page and exposes its uppercased
	 * status. If queryById returns null, getStatus throws and the list is shown with the error.
	 */
	public	ActionForward doDetail(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

    try{
        ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

      Privilege privilege = (Privilege)psiConfig.queryById("hibernate-mwapp-config.cfg.xml","Privilege", request.getParameter("id"), null);

      request.setAttribute("privilege_status",privilege.getStatus().toUpperCase());
      request.setAttribute("privilege", privilege);

    }catch(Exception e){
      log.error(e.getMessage(), e);
      errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
    }

    if (!errors.isEmpty()) {
      this.saveErrors(request, errors);
      forward = this.doList(mapping, form, request, response);
    }
    else{
      forward = mapping.findForward("detail");
    }

		return forward;
	}

	/**
	 * Sets a privilege's status to the requested value after two checks. A top-level privilege
	 * with active children cannot be made inactive, and a child cannot be made active while its
	 * parent is inactive. On success it redirects to the list; otherwise the detail page shows the
	 * errors.
	 */
	public	ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

    try{
    	System.out.println("--------------------- UPDATE STATUS ----------------------------");
        ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

      Privilege privilege = (Privilege)psiConfig.queryById("hibernate-mwapp-config.cfg.xml","Privilege", request.getParameter("id"), null);
      String status = request.getParameter("status");
      // A missing or empty status means ACTIVE. The checks below compare exact uppercase strings.
      if(Util.isNullOrEmpty(status))
        status = "ACTIVE";

      String filterSb = "";
      // a top-level privilege may not be deactivated while it has active children
      if(status.equals("INACTIVE") && privilege.getParent() == null){
        NameValue[] filterArray = new NameValue[1];
        NameValue filter = new NameValue();
        filter.setName("id");
        filter.setValue(privilege.getId());
        filterArray[0] = filter;
        // Looks for rows whose parent is this privilege and which are still active; any one match
        // blocks the change.
        filterSb = " AND privilege.parent = :id AND privilege.status = 'ACTIVE'";
        id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1 = 1 "+filterSb, filterArray, 0, 0);
        if(list.getItems() != null && list.getItems().length > 0){
          System.out.println("----- error.activeChild -----");
          errors.add("error.privilege",new ActionMessage("error.activeChild"));
        }
      }

      // a child privilege may not be activated while its parent is inactive
      if(status.equals("ACTIVE") && privilege.getParent() != null){
        NameValue[] filterArray = new NameValue[1];
        NameValue filter = new NameValue();
        filter.setName("parentCode");
        // The lookup matches the parent's id and is true only when that parent is INACTIVE.
        filter.setValue(privilege.getParent().getId());
        filterArray[0] = filter;
        filterSb = " AND privilege.id = :parentCode AND privilege.status = 'INACTIVE'";
        id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1 = 1 "+filterSb, filterArray, 0, 0);
        if(list.getItems() != null && list.getItems().length > 0){
          System.out.println("----- error.inactiveParent -----");
          errors.add("error.privilege",new ActionMessage("error.inactiveParent"));
        }
      }

      if(errors.isEmpty()){
        privilege.setStatus(status);
        // The status is changed only after both checks pass. Unlike create and edit, this path
        // writes no activity log.
        psiConfig.saveOnly("hibernate-mwapp-config.cfg.xml",privilege, null);
        // No clear parameter here, so the list keeps its saved filters and page.
        response.sendRedirect("privilege.do?action=list");
      }

    }catch(Exception e){
      log.error(e.getMessage(), e);
      e.printStackTrace();
      errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
    }

    if (!errors.isEmpty()) {
      this.saveErrors(request, errors);
      // doDetail reads the id parameter again and loads the record, which still holds its old
      // status.
      forward = this.doDetail(mapping, form, request, response);
    }

		return forward;
	}

  /**
   * Prepares the edit page with a list of active privileges other than the current one, sorted by
   * name. That list is stored in the session, while setParentList and doList use request
   * attributes under the same name.
   */
  public ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	  ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

    try{

        ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      Privilege privilege = (Privilege)request.getAttribute("privilege");
      if (privilege == null) {
        privilege = new Privilege();
        request.setAttribute("privilege", privilege);
      }

      StringBuffer filterSb = new StringBuffer();
      String order = "privilege.name ASC";
      // The current privilege's id is put into the query text so that it is left out of its own
      // list.
      filterSb.append("AND privilege.status = 'ACTIVE' AND privilege.id !='"+privilege.getId()+"'");
      id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1=1 "+filterSb+ " ORDER BY "+order, null, 0, 0);
      Object[] privilegeItems = privilegeList.getItems();

      request.setAttribute("privilege", privilege);
      request.getSession().setAttribute("privilegeList", privilegeItems);

    }catch(Exception e){
      log.error(e.getMessage(), e);
      errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
    }

    if (!errors.isEmpty()){
      this.saveErrors(request, errors);
    }else{
      // A focus field from the parameter must be made of word characters. Otherwise a request
      // attribute is used, and the default is the name field.
      if(request.getParameter("itemFocus")!=null && request.getParameter("itemFocus").matches("\\w+"))
    	  request.setAttribute("focus","<script language='javascript'>document.forms.privilege."+request.getParameter("itemFocus") + ".focus();</script>");
      else if(request.getAttribute("itemFocus")!=null)
    	  request.setAttribute("focus","<script language='javascript'>document.forms.privilege."+(String)request.getAttribute("itemFocus") + ".focus();</script>");
      else
    	  request.setAttribute("focus","<script language='javascript'>document.forms.privilege.name.focus();</script>");
      forward = mapping.findForward("edit");
    }

    return forward;
  }

  /** The parents that the create and edit pages offer: the active privileges whose path is ./ */
  private void setParentList(HttpServletRequest request, PersistanceServiceInterface psiConfig) {
      // The path and status are fixed values written into the query, and the result sorted by name
      // replaces any "privilegeList" request attribute.
      String filter = "AND privilege.path = './' AND privilege.status = 'ACTIVE'";
      String order = "privilege.name ASC";
      id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1=1 "+filter+ " ORDER BY "+order, null, 0, 0);
      Object[] privilegeItems = privilegeList.getItems();
      request.setAttribute("privilegeList", privilegeItems);
  }

  /**
   * Looks up a privilege by the idSearch parameter and always forwards to the edit page. It loads
   * the parent choices only when the lookup ran, and it shows an empty form with the errors when
   * anything failed.
   */
  private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	  ActionMessages errors = new ActionMessages();

      Privilege privilege = (Privilege)request.getAttribute("privilege");
      if (privilege == null) {
        privilege = new Privilege();
        request.setAttribute("privilege", privilege);
      }

      String idSearch = null;

      ServletContext ctx = this.getServlet().getServletContext();
          PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
      try{


        // A missing idSearch parameter makes trim throw, which the outer catch reports as a
        // general error.
        idSearch = request.getParameter("idSearch").trim();

        if (Util.isNullOrEmpty(idSearch))
              errors.add("error.privilege", new ActionMessage("error.privilege.idSearch"));

        if (errors.isEmpty()){
          try{
        	  // The lookup failure is rethrown unchecked so that the outer catch logs it and adds
        	  // it as a general error.
        	  privilege = (Privilege)psiConfig.queryById("hibernate-mwapp-config.cfg.xml","Privilege", idSearch, null);
          }catch(Exception e){
            throw new RuntimeException(e.getMessage(), e);
          }
          // A null result adds not-exist. The null is still put in the request but is replaced by
          // an empty privilege below.
          if(privilege==null)
        	  errors.add("error.general",new ActionMessage("error.privilege.notExist"));


          request.setAttribute("privilege", privilege);
          setParentList(request, psiConfig);
        }

      }catch(Exception e){
        log.error(e.getMessage(), e);
        errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
      }

      if (!errors.isEmpty()){
        this.saveErrors(request, errors);
        // An empty privilege makes the edit page show a blank form with the errors.
        privilege = new Privilege();
        request.setAttribute("privilege", privilege);
      }
      return mapping.findForward("edit");
  }

  /**
   * Applies the submitted fields to an existing privilege and keeps its status. It saves and logs
   * the change with a copy of the record from before the edit, then redirects to a cleared list.
   * On validation errors it shows the edit page again with the entered values.
   */
  public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionForward forward = null;
	ActionMessages errors = new ActionMessages();

    try{

        ServletContext ctx = this.getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
            Privilege privilege = (Privilege)psiConfig.queryById("hibernate-mwapp-config.cfg.xml","Privilege", request.getParameter("id"), null);
      // An unknown id sends the user back to the edit action instead of showing an error.
      if(privilege == null){
        response.sendRedirect("privilege.do?action=edit");
        return null;
      }

      // The deep copy is taken before loadParameter changes the loaded object, so the activity log
      // gets the values from before the edit.
      Privilege privilegeOld = (Privilege)CopyObject.deepCopy(privilege);

      loadParameter(request, form, privilege, errors);
      // Undoes the ACTIVE that loadParameter sets, so status changes go only through
      // update_status.
      privilege.setStatus(privilegeOld.getStatus());

      String filterSb = "";
      if(errors.isEmpty()){
        Privilege privilegeLog = (Privilege)psiConfig.save("hibernate-mwapp-config.cfg.xml", privilege, null);
        // Logging Activity
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString()+"?action="+"edit_ok","", "", "MWUI", privilegeOld, privilegeLog);
		      response.sendRedirect("privilege.do?action=list&clear=true");
		      return null;
      }

      String order = "privilege.name ASC";
      // On the error path the parent choices are active privileges that have no parent.
      filterSb = "AND privilege.parent is null AND privilege.status = 'ACTIVE'";
      id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml","FROM Privilege privilege WHERE 1=1 "+filterSb+" ORDER BY "+order, null, 0, 0);
      Object[] privilegeItems = privilegeList.getItems();
      request.setAttribute("privilegeList", privilegeItems);

      request.setAttribute("privilege", privilege);

    }catch(Exception e){
      log.error(e.getMessage(), e);
      errors.add("error.general",
    		  new ActionMessage("error.general",e.getMessage()));
    }

    if (!errors.isEmpty()) {
      this.saveErrors(request, errors);
      // The edit page is shown with the privilege as filled from the request, together with the
      // saved errors.
      forward = mapping.findForward("edit");
    }
    return forward;
  }

}
