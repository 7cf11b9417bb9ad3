/*
 * Lists, shows, creates and edits Attribute records through the persistence service, always with
 * the hibernate-mwapp-config.cfg.xml configuration. execute turns away sessions that have no
 * login.user, sets a default theme and dispatches on the action parameter, using doList when the
 * action is missing or unknown. The list filters and the paging offset are kept in the session, so
 * coming back to the list restores them until clearSession runs through clear=true. Editing has
 * three steps. doEditSearch finds an attribute by name and puts it in the session. doEdit shows
 * that attribute or a blank one. doEditOk reloads the record by id, applies the form through
 * loadParameter, saves it and logs the before and after copies.
 */
package id.co.zenlabex.mwapp.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.mwapp.Attribute;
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

public class AttributeAction extends Action {
	protected Log log = LogFactory.getLog(getClass());

	public AttributeAction() {

	}

	@Override
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
        ActionForward forward = null;
        String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache");

        // login.user is the session key the login flow sets. Without it the user is sent to
        // login.jsp, and null tells Struts the response is already complete.
        String callerPrincipal = (String)request.getSession().getAttribute("login.user");
        System.out.println("CALLER : " + callerPrincipal);
        if (callerPrincipal == null) {
			response.sendRedirect("./login.jsp");
			return null;
		}

        String themes = (String)request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes)) {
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
        } else if ("edit_search".equalsIgnoreCase(action)) {
            forward = doEditSearch(mapping, form, request, response);
        } else if ("edit".equalsIgnoreCase(action)) {
            forward = doEdit(mapping, form, request, response);
        } else if ("edit_ok".equalsIgnoreCase(action)) {
            forward = doEditOk(mapping, form, request, response);
        } else {
        	forward = doList(mapping, form, request, response);
        }

        return forward;
    }

    /**
     * Resets the three list filters and the page offset. The sort keys are left in the session.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("attribute_id_filter");
		request.getSession().removeAttribute("attribute_name_filter");
		request.getSession().removeAttribute("attribute_type_filter");
		request.getSession().removeAttribute("start");
	}

    public ActionForward doList(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        if (request.getParameter("clear") != null &&
            "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

        // Sort settings come only from this request. They are copied into the session, but this
        // method never reads them back from there.
        String attribute_fieldOrder = request.getParameter("attribute_fieldOrder");
        String attribute_orderType = request.getParameter("attribute_orderType");
        String param_attribute_id_filter = request.getParameter("attribute_id_filter");
		String param_attribute_name_filter = request.getParameter("attribute_name_filter");
		String param_attribute_type_filter = request.getParameter("attribute_type_filter");

		// The session value is used only when the parameter is absent. A submitted empty field
		// gives "" rather than null, so it clears a saved filter.
		if (param_attribute_id_filter == null) {
			param_attribute_id_filter = (String)request.getSession().getAttribute("attribute_id_filter");
		}
		if (param_attribute_name_filter == null) {
			param_attribute_name_filter = (String)request.getSession().getAttribute("attribute_name_filter");
		}
		if (param_attribute_type_filter == null) {
			param_attribute_type_filter = (String)request.getSession().getAttribute("attribute_type_filter");
		}

		request.getSession().setAttribute("attribute_fieldOrder", attribute_fieldOrder == null ? "" : attribute_fieldOrder);
		request.getSession().setAttribute("attribute_orderType", attribute_orderType == null ? "" : attribute_orderType);

		StringBuffer attribute_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// Each non-empty filter adds a named parameter and an HQL clause with the same placeholder
		// name. For example, an id filter of " 12 " becomes the value "%12%" for " AND
		// attribute.id like :id ", which matches any id containing 12.
		if (!Util.isNullOrEmpty(param_attribute_id_filter) &&  param_attribute_id_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_attribute_id_filter.trim() + "%");
			filterList.add(filter);

			attribute_filterSb.append(" AND attribute.id like :id ");
		}
		// The filter is stored even when it is null, so an absent parameter with no saved value
		// stays absent on the next request.
		request.getSession().setAttribute("attribute_id_filter", param_attribute_id_filter);

		if (!Util.isNullOrEmpty(param_attribute_name_filter) &&  param_attribute_name_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_attribute_name_filter.trim() + "%");
			filterList.add(filter);

			attribute_filterSb.append(" AND attribute.name like :name ");
		}
		request.getSession().setAttribute("attribute_name_filter", param_attribute_name_filter);

		if (!Util.isNullOrEmpty(param_attribute_type_filter) &&  param_attribute_type_filter.length() > 0) {
			filter = new NameValue();
			filter.setName("type");
			filter.setValue("%" + param_attribute_type_filter.trim() + "%");
			filterList.add(filter);

			attribute_filterSb.append(" AND attribute.type like :type ");
		}
		request.getSession().setAttribute("attribute_type_filter", param_attribute_type_filter);

        ActionForward forward = null;
        String order = null;
        // only plain field names and a sort direction may reach the query text
		if (attribute_fieldOrder != null && attribute_orderType != null
				&& attribute_fieldOrder.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& attribute_orderType.matches("(?i)(asc|desc)?")) {
        	// For example, "attribute.name" with "desc" gives "attribute.name desc". An empty
        	// orderType also passes the check and gives "attribute.name ", which leaves the
        	// direction to the query's default.
        	order = attribute_fieldOrder + " " +attribute_orderType;
		}

		int start = 0;
		// Each page holds 20 rows. start is the row offset of the first row.
		int count = 20;
        try {
			String startStr = null;
			try {
				startStr = request.getParameter("start");
				if (startStr == null) {
					startStr = (String)request.getSession().getAttribute("start");
				}
				// A non-numeric start throws here, and the empty catch swallows it. start then
				// stays 0, and the session value is not updated, because the setAttribute below is
				// skipped.
				if (startStr != null) start = Integer.parseInt(startStr);
				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
			} catch (Exception ex) {}

			// The filters are copied into an array because the query method takes NameValue[].
			NameValue[] filterArray = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++) {
				filterArray[i] = ((NameValue)filterList.get(i));
			}

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// "WHERE 1=1" lets every filter clause begin with AND. With a name filter and a sort,
			// the query reads "FROM Attribute attribute WHERE 1=1  AND attribute.name like :name
			// ORDER BY attribute.name desc". The query returns one page of items and the total
			// count.
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 " + attribute_filterSb + ((Util.isNullOrEmpty(order)) ? "" : " ORDER BY " + order), filterArray, start, count);

			Object items[] = list.getItems();
			// The paging links and the item-range text are both computed from the offset and the
			// total row count.
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);

			request.setAttribute("attributeList", items);
			request.setAttribute("attribute_start", new Integer(start));
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute.attribute_id_filter.focus();</script>");
			forward = mapping.findForward("list");
		} catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any failure while querying is logged, and the user is redirected to the application
            // root without a forward.
            response.sendRedirect("./");
            return null;
		}

        return forward;
    }

    /**
     * Loads one attribute by the id parameter. If id is missing or is not a number, the Long
     * constructor throws, the error is saved and the list is shown instead.
     */
    public ActionForward doDetail(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

        	Long attributeId = new Long(request.getParameter("id"));
            Attribute attribute = (Attribute)psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Attribute", attributeId, null);
            request.setAttribute("attribute", attribute);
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
    * Always ends on the edit forward. Errors are saved to the request, and the lookup result, even
    * when it is null, is put in the session for doEdit to use.
    */
   private ActionForward doEditSearch(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
	throws Exception {

		ActionMessages errors = new ActionMessages();
		Attribute attribute = null;
		String nameSearch = null;

        ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

		try {
			nameSearch = request.getParameter("nameSearch");

			// An empty search name adds a validation error, so attribute stays null and the null
			// is stored in the session below.
			if (Util.isNullOrEmpty(nameSearch)) {
				errors.add("error.attribute", new ActionMessage("error.attribute.nameSearch"));
			}

			if (errors.isEmpty()) {

				try {
					String attribute_filterStr;
					// The bound value is passed as a "name=value" string. Its name part must match
					// the :name placeholder in the query.
					attribute_filterStr = "name=" + nameSearch ;

					attribute = (Attribute)psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE name = :name", attribute_filterStr);
                    log.info("ATTRIBUTE :::: " + BeanUtil.dumpBean(attribute));
				} catch (Exception e) {
					// Query failures are wrapped and caught by the outer catch, which records them
					// as a general error.
					throw new RuntimeException(e.getMessage(), e);
				}

				if (attribute == null) {
					errors.add("error.attribute", new ActionMessage("error.attribute.notExist"));
				}

				// The result replaces any attribute already in the session, even when nothing was
				// found.
				request.getSession().setAttribute("attribute",attribute);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		if (!errors.isEmpty()) {
			saveErrors(request, errors);
			request.getSession().setAttribute("attribute",attribute);
		}

		return mapping.findForward("edit");
	}

    /**
     * With clear=true, the shared session state is reset and a new blank Attribute is shown.
     * Otherwise the attribute already in the session is shown again.
     */
    public ActionForward doEdit(ActionMapping mapping,
				                 ActionForm form,
				                 HttpServletRequest request,
				                 HttpServletResponse response)
	    throws Exception {
	    	ActionForward forward = null;
	        ActionMessages errors = new ActionMessages();

	        try {
				ServletContext ctx = this.getServlet().getServletContext();
				PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

				if (request.getParameter("clear") != null &&
		            "true".equalsIgnoreCase(request.getParameter("clear"))) {
					Util.clearSession(request, psiConfig);
					Attribute attribute = new Attribute();
					request.getSession().setAttribute("attribute", attribute);
					System.out.println("NEW ATTRIBUTE ::::::::::::::::: attribute.getId() : " + attribute.getId());
				} else {
					Attribute attribute = (Attribute)request.getSession().getAttribute("attribute");
					// If the session has no attribute, the getId call throws. The catch records a
					// general error, and the detail forward is used.
					System.out.println("SESSION ATTRIBUTE ::::::::::::::::: attribute.getId() : " + attribute.getId());
					request.getSession().setAttribute("attribute", attribute);
				}

			} catch (Exception e) {
	            log.error(e.getMessage(), e);
	            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}

	        if (!errors.isEmpty()) {
        		saveErrors(request, errors);
				forward = mapping.findForward("detail");
			} else {
				// the focus field name is written into a script, so only plain identifiers are accepted
				if (request.getParameter("itemFocus") != null && request.getParameter("itemFocus").matches("\\w+")) {
					request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute." + request.getParameter("itemFocus") + ".focus();</script>");
				} else if (request.getAttribute("itemFocus") != null) {
					request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute." + (String)request.getAttribute("itemFocus") + ".focus();</script>");
				} else {
					// When no focus field is requested, the cursor goes to the name field.
					request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute.name.focus();</script>");
				}
				forward = mapping.findForward("edit");
			}

	        return forward;
	}

   /**
    * Reloads the record from the database by the id parameter instead of using the session copy.
    * An unknown id redirects back to the edit step.
    */
   public ActionForward doEditOk(ActionMapping mapping,
	                         ActionForm form,
		                         HttpServletRequest request,
		                         HttpServletResponse response)
		    throws Exception {
		    	ActionForward forward = null;
		    	ActionMessages errors = new ActionMessages();

		        try {
					ServletContext ctx = this.getServlet().getServletContext();
					PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

					Attribute attribute = (Attribute)psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Attribute", new Long(request.getParameter("id")), null);

					if (attribute == null) {
						response.sendRedirect("attribute.do?action=edit");
						return null;
					}

					// The deep copy is taken before loadParameter changes the record, so the
					// activity log receives both the old and the new state.
					Attribute attributeOld = (Attribute)CopyObject.deepCopy(attribute);

					loadParameter(request, form, attribute, errors);

					// Nothing is saved if loadParameter reported any error. In that case the edit
					// view is shown again with the errors.
					if (errors.isEmpty()) {
						psiConfig.saveOnly("hibernate-mwapp-config.cfg.xml", attribute, null);
						Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", attributeOld, attribute);
						request.setAttribute("attribute", attribute);

						// After a successful save, clear=true resets the list filters and offset
						// before the list is shown.
						response.sendRedirect("attribute.do?action=list&clear=true");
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

    /**
     * Reuses an Attribute already in the request if there is one; otherwise it starts with a blank
     * one for the create form.
     */
    public ActionForward doCreate(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();

        try {
            Attribute attribute = (Attribute)request.getAttribute("attribute");
			if (attribute == null) {
				attribute = new Attribute();
				request.setAttribute("attribute", attribute);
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
			if (request.getParameter("attributeFocus") != null && request.getParameter("attributeFocus").matches("\\w+")) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute." + request.getParameter("attributeFocus") + ".focus();</script>");
			} else if (request.getAttribute("serverPortFocus") != null) {
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute." + (String)request.getAttribute("attributeFocus") + ".focus();</script>");
			} else {
				// When no focus field is requested, the cursor goes to the id field.
				request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.attribute.id.focus();</script>");
			}
			forward = mapping.findForward("create");
		}

        return forward;
    }

    public ActionForward doCreateOk(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        Attribute attribute = (Attribute)request.getAttribute("attribute");
		if (attribute == null) {
			attribute = new Attribute();
			request.setAttribute("attribute", attribute);
		}

        try {
			// loadParameter trims and uppercases the name, so the duplicate check below compares
			// the stored form. For example, " color " is checked as "COLOR".
			loadParameter(request, form, attribute, errors);

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			if (attribute != null) {
				Attribute check = (Attribute)psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE name = :name", "name=" + attribute.getName());
				// An existing record with the same name adds error.name, and nothing is saved.
				if (check != null) {
					errors.add("error.attribute", new ActionMessage("error.name"));
				}
				if (errors.isEmpty()) {
					psiConfig.saveOnly("hibernate-mwapp-config.cfg.xml", attribute, null);
					// For a create, the new record is logged with null as the second state.
					Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", attribute, null);

					// The redirect has no clear=true, so the saved list filters and offset still
					// apply.
					response.sendRedirect("attribute.do?action=list");
					return null;
				}
			}
		} catch (Exception e) {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

        // Validation errors or a duplicate name send the user back to the create form with the
        // messages.
        if (!errors.isEmpty()) {
    		saveErrors(request, errors);
			forward = mapping.findForward("create");
		}

        return forward;
    }

    /**
     * Copies the form fields onto the given attribute and adds a validation message to errors for
     * each problem, so callers check errors.isEmpty() before saving. Name and type are required:
     * if either is blank, that field is set to null and an error is added. A blank description is
     * stored as null without an error. If a parameter is missing, trim throws, the catch records a
     * general error, and the fields after it are left unchanged.
     */
    public void loadParameter(HttpServletRequest request,
				              ActionForm form,
				              Attribute attribute,
				              ActionMessages errors) throws Exception {
			try {
				String name = request.getParameter("name").trim().toUpperCase();
				attribute.setName(name);
		    	if (Util.isNullOrEmpty(name)) {
		    		attribute.setName(null);
		    		errors.add("error.attribute", new ActionMessage("error.attribute.name"));
				}

		    	String type = request.getParameter("type").trim();
		    	attribute.setType(type);
				if (Util.isNullOrEmpty(type)) {
					attribute.setType(null);
					errors.add("error.attribute", new ActionMessage("error.attribute.type"));
				}

				String desc = request.getParameter("description").trim();
				attribute.setDescription(desc);
				if (Util.isNullOrEmpty(desc)) {
					attribute.setDescription(null);
				}

				// modifiedBy comes from the logged-in user in the session, and the timestamp is
				// the current time.
				String callerPrincipal = (String)request.getSession().getAttribute("login.user");

				attribute.setModifiedBy(callerPrincipal);
				attribute.setTimestamp(Calendar.getInstance());

			} catch (Exception e) {
				log.error(e.getMessage(), e);
				errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
			}
		}

}
