/*
 * Struts action for the role administration screens. It lists roles with paged, sortable filters,
 * shows one role, creates and edits roles with their privilege sets, and changes a role's status.
 * execute requires a logged-in user in the session and dispatches on the "action" parameter to one
 * do* method. Each do* method gets the persistence client from the servlet context and runs HQL
 * against the hibernate-mwapp-config.cfg.xml configuration. List filters, sort order and page
 * start live in session attributes so the list keeps the user's view, and clearSession drops them.
 * Form submissions are copied onto a Role, saved, logged with before and after copies and answered
 * by a redirect; on validation errors the entry screen is drawn again with the messages.
 */
package id.co.zenlabex.mwapp.action;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.config.Dbconn;
import id.co.zenlabex.service.mwapp.Privilege;
import id.co.zenlabex.service.mwapp.Role;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.LdapUtil;
import id.co.zenlabex.shared.Pager;
import id.co.zenlabex.shared.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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

public class RoleAction extends Action
{
	/**
	 * Logger named after the runtime class, used to trace the requested action and to record
	 * exceptions caught in the do* methods.
	 */
	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Gate and dispatcher for every request to this action. The action name is matched
	 * case-insensitively, and a missing or unknown value falls through to the list screen. When
	 * the chosen method has already redirected it returns null, and execute passes that on so
	 * Struts does not forward as well.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		String action = request.getParameter("action");
		// HTTP/1.0 no-cache header, so a browser does not show a stale copy of a list or form
		// after a save.
		response.setHeader("Pragma", "no-cache");
		log.info("ACTION :: " + action);
		String themes = (String) request.getSession().getAttribute("user.themes");
		// A session without a theme gets "default", stored back so later pages read the same
		// value.
		if (Util.isNullOrEmpty(themes))
		{
			themes = "default";
			request.getSession().setAttribute("user.themes", themes);
		}
		String callerPrincipal = (String) request.getSession().getAttribute("login.user");

		// Without a "login.user" session value no screen is served; the redirect is sent and null
		// stops Struts from forwarding. The same session value is later written as modifiedBy on
		// saved roles.
		if(callerPrincipal == null)
		{
			response.sendRedirect("./login.jsp");
			return null;
		}

		if ("list".equalsIgnoreCase(action))
		{
			forward = doList(mapping, form, request, response);
		}
		else if ("update_status".equalsIgnoreCase(action))
		{
			forward = doUpdateStatus(mapping, form, request, response);
		}
		else if ("detail".equalsIgnoreCase(action))
		{
			forward = doDetail(mapping, form, request, response);
		}
		else if ("create".equalsIgnoreCase(action))
		{
			forward = doCreate(mapping, form, request, response);
		}
		else if ("create_ok".equalsIgnoreCase(action))
		{
			forward = doCreateOk(mapping, form, request, response);
		}
		else if ("edit".equalsIgnoreCase(action))
		{
			forward = doEdit(mapping, form, request, response);
		}
		else if ("edit_search".equalsIgnoreCase(action))
		{
			forward = doEditSearch(mapping, form, request, response);
		}
		else if ("edit_ok".equalsIgnoreCase(action))
		{
			forward = doEditOk(mapping, form, request, response);
		}
		else
		{
			forward = doList(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Drops the list screen's remembered state, so the next doList starts from its defaults:
	 * status ACTIVE, no filters, no sort and page start 0. doList calls it first when the request
	 * carries clear=true, which the create and edit redirects send.
	 */
	public void clearSession(HttpServletRequest request) throws Exception
	{
		request.getSession().removeAttribute("role_status");
		request.getSession().removeAttribute("role_fieldOrder");
		request.getSession().removeAttribute("role_orderType");
		request.getSession().removeAttribute("role_start");
		request.getSession().removeAttribute("role_id_filter");
		request.getSession().removeAttribute("role_name_filter");
		request.getSession().removeAttribute("role_type_filter");
		// Removing "start" is what resets paging, because doList reads it back whenever the
		// request has no start parameter.
		request.getSession().removeAttribute("start");
	}

	/**
	 * Builds the role list page. Each filter and sort value comes from the request first and the
	 * session second, is written back to the session, and becomes an HQL fragment with a matching
	 * named parameter. The role query then returns one page of ten rows plus the total used by the
	 * pager. Any failure in the query stage is logged and the user is redirected to the
	 * application root instead of the list.
	 */
	public ActionForward doList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
		{
			clearSession(request);
		}
		String role_status = request.getParameter("role_status");
		String role_fieldOrder = request.getParameter("role_fieldOrder");
		String role_orderType = request.getParameter("role_orderType");
		String param_role_id_filter = request.getParameter("role_id_filter");
		String param_role_name_filter = request.getParameter("role_name_filter");
		String param_role_type_filter = request.getParameter("role_type_filter");

		// Status is never taken from the session: a request without role_status lists ACTIVE
		// roles, even after another status was chosen earlier.
		if (Util.isNullOrEmpty(role_status))
		{
			role_status = "ACTIVE";
		}

		// Sort field and direction use an empty check, so an empty request value keeps the
		// remembered sort. The three filters below use a null check instead: submitting an empty
		// filter box clears that filter, and only an absent parameter restores the stored one.
		if (Util.isNullOrEmpty(role_fieldOrder))
		{
			role_fieldOrder = (String) request.getSession().getAttribute("role_fieldOrder");
		}

		if (Util.isNullOrEmpty(role_orderType))
		{
			role_orderType = (String) request.getSession().getAttribute("role_orderType");
		}

		if (param_role_id_filter == null)
		{
			param_role_id_filter = (String) request.getSession().getAttribute("role_id_filter");
		}

		if (param_role_name_filter == null)
		{
			param_role_name_filter = (String) request.getSession().getAttribute("role_name_filter");
		}

		if (param_role_type_filter == null)
		{
			param_role_type_filter = (String) request.getSession().getAttribute("role_type_filter");
		}

		request.getSession().setAttribute("role_status", role_status == null ? "ACTIVE" : role_status);
		// Null is stored as an empty string; on the next request that empty session value fails
		// the field pattern below, so no ORDER BY is added.
		request.getSession().setAttribute("role_fieldOrder", role_fieldOrder == null ? "" : role_fieldOrder);
		request.getSession().setAttribute("role_orderType", role_orderType == null ? "" : role_orderType);

		// Filter
		StringBuffer role_filterSb = new StringBuffer();
		List<NameValue> filterList = new LinkedList<NameValue>();
		NameValue filter = null;

		// Filters are substring matches. For role_id_filter " adm " the value becomes "%adm%" and
		// " AND role.id like :id " is appended, so the name in the fragment must equal the
		// NameValue name. The typed text goes in as the parameter value, not into the query
		// string.
		if (!Util.isNullOrEmpty(param_role_id_filter) && param_role_id_filter.length() > 0)
		{
			filter = new NameValue();
			filter.setName("id");
			filter.setValue("%" + param_role_id_filter.trim() + "%");
			filterList.add(filter);
			role_filterSb.append(" AND role.id like :id ");
		}

		request.getSession().setAttribute("role_id_filter", param_role_id_filter);

		if (!Util.isNullOrEmpty(param_role_name_filter) && param_role_name_filter.length() > 0)
		{
			filter = new NameValue();
			filter.setName("name");
			filter.setValue("%" + param_role_name_filter.trim() + "%");
			filterList.add(filter);
			role_filterSb.append(" AND role.name like :name ");
		}

		request.getSession().setAttribute("role_name_filter", param_role_name_filter);

		if (!Util.isNullOrEmpty(param_role_type_filter) && param_role_type_filter.length() > 0)
		{
			filter = new NameValue();
			filter.setName("type");
			filter.setValue("%" + param_role_type_filter.trim() + "%");
			filterList.add(filter);
			role_filterSb.append(" AND role.type like :type ");
		}
		
		request.getSession().setAttribute("role_type_filter", param_role_type_filter);
		
		// The status condition is added on every call, so only roles whose status equals
		// role_status (ACTIVE by default) are listed.
		filter = new NameValue();
		filter.setName("status");
		filter.setValue(role_status);
		filterList.add(filter);
		role_filterSb.append(" AND (role.status)=:status ");

		ActionForward forward = null;
		String order = null;
		// Field and direction are concatenated into the HQL. They are used only when the field is
		// word characters and dots and the direction is asc, desc or empty, in any letter case.
		// For example "role.name" with "DESC" gives "role.name DESC", while "name;x" leaves the
		// list unsorted. The rejected value was already stored in the session above, so later
		// requests without a sort parameter stay unsorted too.
		if (role_fieldOrder != null && role_orderType != null && role_fieldOrder.matches("[\\w.]+") && role_orderType.trim().matches("(?i)(asc|desc)?"))
		{
			order = role_fieldOrder + " " + role_orderType;
			request.getSession().setAttribute("role_fieldOrder", role_fieldOrder);
			request.getSession().setAttribute("role_orderType", role_orderType);
		}

		int start = 0;
		// Page size is fixed at ten rows; start is the row offset passed to the query and to
		// Pager.
		int count = 10;
		try
		{
			// A start value that does not parse as an int is ignored. The exception skips the
			// session update, so start stays 0 for this request while the session keeps its
			// previous value.
			try
			{
				// Start
				String startStr = request.getParameter("start");
				if (startStr == null)
					startStr = (String) request.getSession().getAttribute("start");

				if (startStr != null)
					start = Integer.parseInt(startStr);

				request.getSession().setAttribute("start", startStr == null ? "0" : startStr);
			}
			catch (Exception ex)
			{
			}
			// The query takes an array, so the collected filters are copied over in the order
			// their fragments were appended.
			NameValue filterArray[] = new NameValue[filterList.size()];
			for (int i = 0; i < filterList.size(); i++)
			{
				filterArray[i] = (NameValue) filterList.get(i);

			}
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
			// Role
			id.co.zenlabex.service.List list = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Role role WHERE 1=1 " + role_filterSb + (Util.isNullOrEmpty(order) ? "" : " ORDER BY " + order), filterArray, start, count);
			Object[] items = list.getItems();
			String paging = Pager.generatePaging(start, list.getTotal());
			String pagingItem = Pager.generatePagingItem(start, list.getTotal());

			// Attribute
			String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
			String attribute_order = "attribute.name ASC";
			// Role types for the screen come from Attribute rows of type ROLE_TYPE, sorted by
			// name.
			id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 " + attribute_filterSb + " ORDER BY " + attribute_order, null, 0, 0);
			Object[] typeItems = attributeList.getItems();
			
			request.setAttribute("paging", paging);
			request.setAttribute("pagingItem", pagingItem);
			request.setAttribute("roleList", items);
			request.setAttribute("typeList", typeItems);			

			// role_start goes to the page as an Integer, along with the script that puts the
			// cursor in the id filter box.
			request.setAttribute("role_start", new Integer(start));
			request.setAttribute("focus", "<script language='javascript' type='text/javascript'> document.forms.role.role_id_filter.focus();</script>");
			forward = mapping.findForward("list"); // success
			return forward;
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			response.sendRedirect("./");
			return null;
		}
	}

	/**
	 * Prepares the create form. A Role already placed in the request is kept, so after a failed
	 * save in doCreateOk the entered values reappear. It then loads the LDAP group list, the
	 * active privileges sorted by name and the ROLE_TYPE attributes for the form's choices. If any
	 * lookup throws, the error is saved and the list screen is shown instead.
	 */
	public ActionForward doCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			Role role = (Role) request.getAttribute("role");
			if (role == null)
			{
				role = new Role();
				request.setAttribute("role", role);
			}
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// groupList is null when the directory lookup fails; getGroupList handles its own
			// errors, so that case does not send the user back to the list.
			List groupList = getGroupList();
			request.setAttribute("groupList", groupList);

			String filterSb = "AND privilege.status = 'ACTIVE'";
			String order = "privilege.name ASC";
			id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE 1=1 " + filterSb + "ORDER BY " + order, null, 0, 0);
			Object[] privilegeItems = privilegeList.getItems();
			request.setAttribute("privilegesSetList", privilegeItems);

			String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
			String attribute_order = "attribute.name ASC";
			id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 " + attribute_filterSb + " ORDER BY " + attribute_order, null, 0, 0);
			Object[] typeItems = attributeList.getItems();
			request.setAttribute("typeList", typeItems);

		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}

		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else
		{
			// the focused field name is written into a script, so only plain identifiers are accepted
			if (request.getParameter("roleFocus") != null && request.getParameter("roleFocus").matches("\\w+"))
			{
				request.setAttribute("focus", "<script language='javascript' type='text/javascript'>document.forms.role." + request.getParameter("roleFocus") + ".focus();</script>");
			}
			else if (request.getAttribute("roleFocus") != null)
			{
				request.setAttribute("focus", "<script language='javascript' type='text/javascript'>document.forms.role." + (String) request.getAttribute("roleFocus") + ".focus();</script>");
			}
			else
			{
				request.setAttribute("focus", "<script language='javascript' type='text/javascript'>document.forms.role." + "code" + ".focus();</script>");
			}
			forward = mapping.findForward("create"); // success
		}

		return forward;
	}

	/**
	 * Handles the create form submission. loadParameter copies and validates the fields, then two
	 * unique lookups reject an id or a name already used by another role. Both checks run even
	 * when field validation already failed, so several messages can show at once. Only with no
	 * errors is the role saved, logged and answered by a redirect to a cleared list, leaving the
	 * forward null; otherwise doCreate draws the form again.
	 */
	public ActionForward doCreateOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		String role_filterSb = "";
		Role role = (Role) request.getAttribute("role");
		if (role == null)
		{
			role = new Role();
			request.setAttribute("role", role);
		}
		// Untuk combo type status
		// Menampilkan Role TYPE ketika Gagal OK
		String type = request.getParameter("type");
		// The chosen type is echoed back so the type drop-down keeps its selection when the form
		// is redrawn.
		if (!Util.isNullOrEmpty(type))
		{
			request.setAttribute("typeName", type);
		}
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			loadParameter(request, form, role, errors);

			NameValue filterArray[] = new NameValue[1];
			NameValue filter = new NameValue();

			// Existing-id check against the trimmed "userNameList" value that loadParameter stored
			// as the role id.
			filter.setName("id");
			filter.setValue(role.getId());
			filterArray[0] = filter;
			role_filterSb = " AND role.id = :id";
			Role exist = (Role) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Role role WHERE 1=1 " + role_filterSb, filterArray);

			if (exist != null)
			{
				errors.add("error.role", new ActionMessage("error.code"));
			}

			// Check duplicate name
			filter = new NameValue();

			filter.setName("name");
			filter.setValue(role.getName());
			filterArray[0] = filter;
			role_filterSb = " AND role.name = :name";
			exist = (Role) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Role role WHERE 1=1 " + role_filterSb, filterArray);

			if (exist != null)
			{
				errors.add("error.role", new ActionMessage("error.name"));
			}

			if (errors.isEmpty())
			{
				String role_filterStr = "$INCLUDE=privileges";
				Role roleNew = (Role) psiConfig.save("hibernate-mwapp-config.cfg.xml", role, role_filterStr);
				// The activity log receives the saved role as the new state and null as the old
				// one, as there was no earlier record.
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "create_ok", "", "", "MWUI", roleNew, null);
				// After the redirect the method returns null, so Struts does not also forward to a
				// view.
				response.sendRedirect("role.do?action=list&clear=true");
			}
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}

		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			// Untuk combo type status
			request.setAttribute("typeName", type);
			// The unsaved role is kept in the session as well as the request; doCreate reads only
			// the request attribute, and that is what refills the form.
			request.getSession().setAttribute("role", role);
			forward = doCreate(mapping, form, request, response);
		}

		return forward;
	}

	/**
	 * Copies the create form onto role and adds a message to errors for each missing required
	 * value; the id comes from the "userNameList" parameter. If "userNameList" or "name" is
	 * absent, trim throws, the catch records a general error, and the fields after it are left
	 * unset.
	 */
	public void loadParameter(HttpServletRequest request, ActionForm form, Role role, ActionMessages errors) throws Exception
	{
		try
		{
			String roleId = request.getParameter("userNameList").trim();
			role.setId(roleId);
			if (Util.isNullOrEmpty(roleId))
			{
				errors.add("error.id", new ActionMessage("error.role.id"));
			}
			String name = request.getParameter("name").trim();
			role.setName(name);
			if (Util.isNullOrEmpty(name))
			{
				errors.add("error.role", new ActionMessage("error.role.name"));
			}
			String type = request.getParameter("type");
			if (Util.isNullOrEmpty(type))
			{
				errors.add("error.role", new ActionMessage("error.role.type"));
			}
			else
			{
				role.setType(type.trim());
			}

			// Status, timestamp and modifiedBy are not form fields: each call marks the role
			// ACTIVE, stamps the current time and records the logged-in user.
			role.setStatus("ACTIVE");
			role.setTimestamp(Calendar.getInstance());
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			role.setModifiedBy(callerPrincipal);

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			// Privileges are chosen by parameter presence. Each active privilege whose id appears
			// as a request parameter name is added whatever the value, so a ticked checkbox named
			// P01 selects privilege P01 and an unticked one sends nothing. Inactive privileges are
			// never queried here, so they cannot be selected.
			List<Privilege> privileges = new ArrayList<Privilege>();
			id.co.zenlabex.service.List privilegeList = psi.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE privilege.status='ACTIVE'", null, 0, 0);
			Object[] privilegesItems = privilegeList.getItems();

			for (Object object : privilegesItems)
			{
				Privilege privilegesListItre = (Privilege) object;
				if (request.getParameter(privilegesListItre.getId()) != null)
				{
					privileges.add(privilegesListItre);
				}
			}

			// The selection is copied to an array because Util.arrayToCollection builds the
			// collection that setPrivileges receives.
			Privilege[] privilegeArray = new Privilege[privileges.size()];

			for (int i = 0; i < privileges.size(); i++)
			{
				privilegeArray[i] = (Privilege) privileges.get(i);
			}
			Util util = new Util();
			role.setPrivileges(util.arrayToCollection(privilegeArray));
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}
	}

	/**
	 * Same copying and privilege selection as loadParameter, for the existing role doEditOk
	 * loaded. The id is not read from the form, so the stored key stays. Because status is set to
	 * ACTIVE here too, saving an edit also makes an inactive role ACTIVE.
	 */
	public void loadParameterUpdate(HttpServletRequest request, ActionForm form, Role role, ActionMessages errors) throws Exception
	{
		try
		{
			String name = request.getParameter("name").trim();
			role.setName(name);
			if (Util.isNullOrEmpty(name))
			{
				errors.add("error.role", new ActionMessage("error.role.name"));
			}
			String type = request.getParameter("type");
			if (Util.isNullOrEmpty(type))
			{
				errors.add("error.role", new ActionMessage("error.role.type"));
			}
			else
			{
				role.setType(type.trim());
			}

			role.setStatus("ACTIVE");
			role.setTimestamp(Calendar.getInstance());
			String callerPrincipal = (String) request.getSession().getAttribute("login.user");
			role.setModifiedBy(callerPrincipal);

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			List<Privilege> privileges = new ArrayList<Privilege>();
			id.co.zenlabex.service.List privilegeList = psi.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE privilege.status='ACTIVE'", null, 0, 0);
			Object[] privilegesItems = privilegeList.getItems();

			for (Object object : privilegesItems)
			{
				Privilege privilegesListItre = (Privilege) object;
				if (request.getParameter(privilegesListItre.getId()) != null)
				{
					privileges.add(privilegesListItre);
				}
			}

			Privilege[] privilegeArray = new Privilege[privileges.size()];

			for (int i = 0; i < privileges.size(); i++)
			{
				privilegeArray[i] = (Privilege) privileges.get(i);
			}
			Util util = new Util();
			role.setPrivileges(util.arrayToCollection(privilegeArray));
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}
	}

	/**
	 * Changes one role's status from the id and status parameters. A deep copy is taken before the
	 * change so the activity log gets the role as it was and as saved. On success the user returns
	 * to the list with the session filters kept, since no clear flag is sent. If loading or saving
	 * throws, the detail screen is shown with the error.
	 */
	public ActionForward doUpdateStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);

			String filterStr = "$INCLUDE=privileges/*";
			String roleId = request.getParameter("id");

			Role role = (Role) psi.queryById("hibernate-mwapp-config.cfg.xml", "Role", roleId, filterStr);
			Role roleOld = (Role) CopyObject.deepCopy(role);// to log
			if (errors.isEmpty())
			{
				// The status parameter is stored as sent, with no check against a fixed set of
				// values.
				role.setStatus(request.getParameter("status"));
				Role roleNew = (Role) psi.save("hibernate-mwapp-config.cfg.xml", role, null);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=update_status", "", "", "MWUI", roleOld, roleNew);
			}
			else
			{
				request.setAttribute("role", role);
			}

		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}

		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			forward = doDetail(mapping, form, request, response);
		}
		else
		{
			response.sendRedirect("role.do?action=list");
		}

		return forward;
	}

	/**
	 * Shows one role, found by the id parameter, with its privileges sorted by name. An unknown id
	 * leaves role null, the next line throws, and the caught error sends the user to the list with
	 * a message.
	 */
	public ActionForward doDetail(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String filterStr = "$INCLUDE=privileges/*";
			Role role = (Role) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Role", request.getParameter("id"), filterStr);

			Collection<Privilege> privilegeBags = role.getPrivileges();
			Util util = new Util();
			// The privileges move to an array, then a list, are sorted, and are put back through
			// arrayToCollection, so the detail page iterates them in name order. String.compareTo
			// puts uppercase names before lowercase ones, and a null name throws.
			Privilege[] privileges = new Privilege[privilegeBags.size()];
			Iterator itrPriv = privilegeBags.iterator();
			int index = 0;

			while (itrPriv.hasNext())
			{
				Privilege privilege = (Privilege) itrPriv.next();
				privileges[index] = privilege;
				index++;
			}
			List<Privilege> privilegeList = new ArrayList<Privilege>();
			if (privileges != null)
			{
				for (int i = 0; i < privileges.length; i++)
				{
					privilegeList.add(privileges[i]);
				}
				// menyorting secara alphabet
				Collections.sort(privilegeList, new Comparator()
				{
					public int compare(final Object o1, final Object o2)
					{
						Privilege p1 = (Privilege) o1;
						Privilege p2 = (Privilege) o2;
						return p1.getName().compareTo(p2.getName());
					}
				});

				// toArray fills the existing array because its length equals the list size, so the
				// array now holds the sorted order.
				privileges = (Privilege[]) privilegeList.toArray(privileges);
				role.setPrivileges(util.arrayToCollection(privileges));
			}
			// Status is passed upper-cased for the page, separately from the role object.
			request.setAttribute("role_status", role.getStatus().toUpperCase());
			request.setAttribute("role", role);
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}

		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			forward = doList(mapping, form, request, response);
		}
		else
		{
			forward = mapping.findForward("detail"); // success
		}

		return forward;
	}

	/**
	 * Shows the edit screen before a role is chosen. It sets up an empty Role unless one is
	 * already in the request, puts the LDAP groups in the session and loads the active privileges
	 * by name. On an error the messages are saved but no forward is returned.
	 */
	private ActionForward doEdit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();
		Role role = (Role) request.getAttribute("role");
		if (role == null)
		{
			role = new Role();
			request.setAttribute("role", role);
		}
		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			// List group list
			List groupList = getGroupList();
			// Unlike doCreate, the group list is kept in the session, so it stays available to
			// later edit requests.
			request.getSession().setAttribute("groupList", groupList);

			String filterSb = "AND privilege.status = 'ACTIVE'";
			String order = "privilege.name ASC";
			id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", " FROM Privilege privilege WHERE 1=1 " + filterSb + "ORDER BY " + order, null, 0, 0);
			Object[] privilegeItems = privilegeList.getItems();
			request.setAttribute("privilegesSetList", privilegeItems);

		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}

		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
		}
		else
		{
			forward = mapping.findForward("edit"); // success
		}

		return forward;
	}

	/**
	 * Loads the role whose id was typed into idSearch into the edit form, together with the
	 * privilege and role type choices. A blank or absent id, an unknown id or any exception adds
	 * an error, and the form is reset to an empty Role. The edit view is returned in every case.
	 */
	private ActionForward doEditSearch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionMessages errors = new ActionMessages();
		Role role = (Role) request.getAttribute("role");
		if (role == null)
		{
			role = new Role();
			request.setAttribute("role", role);
		}
		String idSearch = null;
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);
		try
		{
			idSearch = request.getParameter("idSearch").trim();
			if (Util.isNullOrEmpty(idSearch))
			{
				errors.add("error.role", new ActionMessage("error.role.idSearch"));
			}
			
			if (errors.isEmpty())
			{
				try
				{
					NameValue filterArray[] = new NameValue[2];
					NameValue filter = new NameValue();

					filter.setName("id");
					filter.setValue(idSearch);
					filterArray[0] = filter;
					
					filter = new NameValue();

					filter.setName("$INCLUDE");
					filter.setValue("privileges/*");
					filterArray[1] = filter;

					// Role ada atau tidak
					role = (Role) psiConfig.queryUnique("hibernate-mwapp-config.cfg.xml", "FROM Role role WHERE id = :id", filterArray);
				}
				catch (Exception ex)
				{
					// Query failures are rethrown unchecked and end in the outer catch as a
					// general error.
					throw new RuntimeException(ex.getMessage(), ex);
				}
				// A missing role only adds a message; the choice lists below are still loaded,
				// then the role is replaced by an empty one.
				if (role == null)
				{
					errors.add("error.general", new ActionMessage("error.role.notExist"));
				}

				request.setAttribute("role", role);
				
				String filterSb = "AND privilege.status = 'ACTIVE'";
				String order = "privilege.name ASC";
				id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE 1=1 " + filterSb + "ORDER BY " + order, null, 0, 0);
				Object[] privilegeItems = privilegeList.getItems();
				request.setAttribute("privilegesSetList", privilegeItems);

				String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
				String attribute_order = "attribute.name ASC";
				id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 " + attribute_filterSb + " ORDER BY " + attribute_order, null, 0, 0);
				Object[] typeItems = attributeList.getItems();
				request.setAttribute("typeList", typeItems);
			}
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}
		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			role = new Role();
			request.setAttribute("role", role);
		}
		return mapping.findForward("edit"); // success
	}

	/**
	 * Saves the edit form for the role named by the id parameter, and a role that no longer exists
	 * sends the user back to the edit search. The deep copy taken before loadParameterUpdate is
	 * the before-image for the activity log. On success the response is a redirect to a cleared
	 * list and null is returned. On validation errors the changed but unsaved role and the choice
	 * lists go into the request, so the form shows what was typed.
	 */
	public ActionForward doEditOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		ActionForward forward = null;
		ActionMessages errors = new ActionMessages();

		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String filterStr = "$INCLUDE=privileges/*";
			Role role = (Role) psiConfig.queryById("hibernate-mwapp-config.cfg.xml", "Role", request.getParameter("id"), filterStr);
			if (role == null)
			{
				response.sendRedirect("role.do?action=edit");
				return null;
			}
			Role roleOld = (Role) CopyObject.deepCopy(role);
			loadParameterUpdate(request, form, role, errors);
			if (errors.isEmpty())
			{
				String role_filterStr = "$INCLUDE=privileges";
				Role roleLog = (Role) psiConfig.save("hibernate-mwapp-config.cfg.xml", role, role_filterStr);
				Util.activityLogging(request, ctx, "", request.getRequestURL().toString() + "?action=" + "edit_ok", "", "", "MWUI", roleOld, roleLog);
				response.sendRedirect("role.do?action=list&clear=true");
			}
			else
			{
				request.setAttribute("role", role);
				
				String filterSb = "AND privilege.status = 'ACTIVE'";
				String order = "privilege.name ASC";
				id.co.zenlabex.service.List privilegeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Privilege privilege WHERE 1=1 " + filterSb + "ORDER BY " + order, null, 0, 0);
				Object[] privilegeItems = privilegeList.getItems();
				request.setAttribute("privilegesSetList", privilegeItems);

				String attribute_filterSb = "AND attribute.type = 'ROLE_TYPE'";
				String attribute_order = "attribute.name ASC";
				id.co.zenlabex.service.List attributeList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Attribute attribute WHERE 1=1 " + attribute_filterSb + " ORDER BY " + attribute_order, null, 0, 0);
				Object[] typeItems = attributeList.getItems();
				request.setAttribute("typeList", typeItems);
			}

		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
			errors.add("error.general", new ActionMessage("error.general", ex.getMessage()));
		}

		// After an exception the choice lists may not have been loaded when the edit view is
		// forwarded to.
		if (!errors.isEmpty())
		{
			saveErrors(request, errors);
			forward = mapping.findForward("edit");
		}

		return forward;
	}

	/**
	 * Reads the directory connection settings from the Dbconn row with code LDAP_LIVE in the
	 * hibernate-mwconfig.cfg.xml configuration, then asks LdapUtil for the group list. The row's
	 * driver column is passed as the search base. Any failure, including a missing row, is printed
	 * and null is returned, so callers must accept a null list.
	 */
	public List getGroupList()
	{
		List groupList = null;

		try
		{
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			String url = "";
			String base = "";
			String userBind = "";
			String passBind = "";
			String dbCode = "LDAP_LIVE";
			Dbconn dbconn = (Dbconn) psiConfig.queryById("hibernate-mwconfig.cfg.xml", "Dbconn", dbCode, null);
			url = dbconn.getUrl();
			base = dbconn.getDriver();
			userBind = dbconn.getUsername();
			passBind = dbconn.getPassword();
			// The settings are echoed to standard output with the password masked.
			System.out.println("url : " + url);
			System.out.println("base : " + base);
			System.out.println("userBind : " + userBind);
			System.out.println("passBind : ****");

			try
			{
				groupList = LdapUtil.getMdwGroups(url, base, userBind, passBind);
			}
			catch (Exception ex)
			{
				groupList = null;
				ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return groupList;
	}
}
