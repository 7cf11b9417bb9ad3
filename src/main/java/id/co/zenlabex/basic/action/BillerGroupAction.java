/*
 * Runs the biller group maintenance screen for a logged-in user: showing the edit page, creating
 * and editing groups, switching them between ACTIVE and INACTIVE, and serving a group tree as XML.
 * execute checks the session user and then dispatches on the "action" parameter. Each handler gets
 * the persistence client from the servlet context and works through the hibernate-mwapp.cfg.xml
 * configuration. A successful save writes an activity log entry and redirects to edit_initial;
 * anything else forwards to "edit" with request attributes (biller, billerGroup, parentList,
 * focus) and the saved errors. Problems are gathered in an ActionMessages collection instead of
 * being thrown, so one request can report several at once.
 */
package id.co.zenlabex.basic.action;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.service.ePayment.NhBillerGroup;
import id.co.zenlabex.shared.BillerGroupUtil;
import id.co.zenlabex.shared.CopyObject;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.Calendar;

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
 * Its only field is the logger, so request data is never kept on the instance and one shared
 * Struts action instance can serve concurrent requests.
 */
public class BillerGroupAction extends Action {

	private Logger log = Logger.getLogger(this.getClass());

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionForward forward = null;
		// A missing or unknown action value falls through to doEditInitial in the final else.
		String action = request.getParameter("action");
		// Asks browsers and proxies not to cache the page, so the status and parent lists shown
		// are always fetched fresh.
		response.setHeader("Pragma", "no-cache");

		// Every handler below reads "login.user" again and calls getBiller() on it without a null
		// check, so this guard has to stay ahead of the dispatch.
		NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
		if (loginUser == null) {
			response.sendRedirect("./login.jsp");
			// Returning null tells Struts the response is already handled, so it does no forward
			// after the redirect.
			return null;
		}

		// Matching ignores case, so "EDIT_OK" and "edit_ok" reach the same handler;
		// generateBillerGroupTree writes its own XML body and leaves forward null.
		if ("edit_initial".equalsIgnoreCase(action))
			forward = doEditInitial(mapping, form, request, response);
		else if ("activate".equalsIgnoreCase(action))
			forward = doActivate(mapping, form, request, response);
		else if ("inactivate".equalsIgnoreCase(action))
			forward = doInactivate(mapping, form, request, response);
		else if ("edit".equalsIgnoreCase(action))
			forward = doEdit(mapping, form, request, response);
		else if ("edit_ok".equalsIgnoreCase(action))
			forward = doEditOk(mapping, form, request, response);
		else if ("generateBillerGroupTree".equalsIgnoreCase(action))
			doGenerateBillerGroupTree(request, response);
		else
			forward = doEditInitial(mapping, form, request, response);

		// A null forward here means a handler already redirected or wrote the response itself.
		return forward;
	}

	/**
	 * Builds the initial edit page: it loads the user's biller and the list of parent candidates,
	 * or records an authorization error for a user whose biller code is "ALL".
	 */
	private ActionForward doEditInitial(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		ActionMessages errors = new ActionMessages();
		// ------------------------------

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			NhAppUser appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");

			// The "ALL" check ignores case, so a biller code of "all" is also refused.
			if (! "ALL".equalsIgnoreCase(appUserLogin.getBiller().getCode())) {
				// Ambil data Biller
				NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUserLogin.getBiller().getCode(), null);

				// Mengeset class Combobox Biller Group
				setBillerGroupPageEdit(request, psi, biller.getCode(), errors);

				// -------------------
				// Mengeset object-object yang akan ditampilkan di JSP
				// -------------------
				request.setAttribute("biller", biller);

			} else {
				// User dengan biller "ALL" tidak boleh mengelola Biller Group
				errors.add("error.general", new ActionMessage("error.billerGroup.assign.notAuthorize"));
			}
		} catch (Exception e) {
			// Any failure, including a null biller from the lookup, becomes a general error
			// carrying the exception message, and the page still forwards to "edit".
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}

		// The focus script is built only when there are no errors. A request parameter is stripped
		// to letters, digits and underscore (for example "name');x" becomes "namex"), a request
		// attribute is used as given, and with neither the parent field gets focus.
		if (! errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else if (request.getParameter("itemFocus") != null) {
			// "itemFocus" dari HttpRequest Parameter
			// "billerGroup" adalah nama dari formBean <html:form>
			// Hanya karakter nama field yang diizinkan masuk ke script
			request.setAttribute("focus", new StringBuilder()
				.append("<script type='text/javascript' language='javascript'>")
				.append("document.forms.").append("billerGroup").append(".")
				.append(request.getParameter("itemFocus").replaceAll("[^A-Za-z0-9_]", ""))
				.append(".focus();")
				.append("</script>")
				.toString()
			);
		} else if (request.getAttribute("itemFocus") != null) {
			// "itemFocus" dari HttpRequest Attribute
			// "billerGroup" adalah nama dari formBean <html:form>
			request.setAttribute("focus", new StringBuilder()
				.append("<script type='text/javascript' language='javascript'>")
				.append("document.forms.").append("billerGroup").append(".")
				.append((String) request.getAttribute("itemFocus"))
				.append(".focus();")
				.append("</script>")
				.toString()
			);
		} else {
			// "itemFocus" tidak ada
			// "billerGroup" adalah nama dari formBean <html:form>
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerGroup.parent.focus();</script>");
		}

		// Every path, whether it had errors or not, ends on the same "edit" mapping.
		return mapping.findForward("edit");
	}
	
	/**
	 * Sets a group to ACTIVE, looking it up by code within the user's biller, but only while its
	 * parent, if it has one, is ACTIVE.
	 */
	public ActionForward doActivate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			NhAppUser appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");

			// The code is upper-cased before the lookup to match how loadParameter stores codes,
			// so "k001" finds the group saved as "K001".
			String code = request.getParameter("billerGroupCode");
			NhBillerGroup billerGroup = null;
			if (! Util.isNullOrEmpty(code)) {
				// Ambil data NhBillerGroup berdasarkan code
				String billerGroup_filterStr = new StringBuilder("code=").append(code.toUpperCase())
						.append(";biller=").append(appUserLogin.getBiller().getCode())
						.toString();
				// The filter string gives each named HQL parameter its value, separated by
				// semicolons; including the user's biller code keeps groups of other billers out
				// of the result.
				List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE code = :code AND biller.code = :biller", billerGroup_filterStr, 0, 0);
				Object[] billerGroupArray = billerGroupList.getItems();
				// Only the first match is used. Codes are kept unique per biller by loadParameter,
				// so normally at most one row comes back.
				if (billerGroupArray != null && billerGroupArray.length > 0) {
					billerGroup = (NhBillerGroup)billerGroupArray[0];

					// Check apakah Parent-nya Active
					if (billerGroup.getParent() != null) {
						// The parent is read again by id so that the check sees its current stored
						// status, not the state of the association loaded with the child.
						NhBillerGroup billerGroupParent = (NhBillerGroup)psi.queryById("hibernate-mwapp.cfg.xml", "NhBillerGroup", billerGroup.getParent().getId(), null);
						// Rule kept: a child can be active only under an active parent. Example:
						// with K003 under K001 and K001 INACTIVE, activating K003 gives
						// error.billerGroup.parent.isInactive and nothing is saved.
						if (! "ACTIVE".equalsIgnoreCase(billerGroupParent.getStatus())) {
							errors.add("error.general", new ActionMessage("error.billerGroup.parent.isInactive"));
						}
					}

					// The save runs only when the parent check added no error.
					if (errors.isEmpty()) {
						// Mengset Status ke "ACTIVE"
						billerGroup.setStatus("ACTIVE");
						// Audit fields record who made the change and when, using the server's
						// current time.
						billerGroup.setModifiedBy(appUserLogin.getLoginName());
						billerGroup.setModifiedDate(Calendar.getInstance());

						// Save activated billerGroup
						psi.save("hibernate-mwapp.cfg.xml", billerGroup, null);

						// ------------------------------
						// JIKA SAMPAI DISINI, BERARTI SAVE SUKSES TANPA EXCEPTION
						// ------------------------------
						// Ambil data Biller
						NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUserLogin.getBiller().getCode(), null);

						// The activity log entry is written only when the user's biller is found.
						// It passes the updated group as the old entity and null as the new one,
						// under the fixed action "update_status".
						if (biller != null) {
							Util.activityLogging(
									request, ctx, appUserLogin.getLoginName(),
									biller.getName(), // DUMMY, PASTIKAN AUTHORIZED USER MELIATH BILLER YANG SESUAI
									new StringBuilder()
											.append(request.getRequestURL().toString())
											.append("?action=").append("update_status") // activity nya selalu "update_status" untuk Aktif/Inaktif
											.toString(),
									/*service_code*/"Epayment_Biller_Group_Maintain",
									/*sub_service*/"",
									/*module_code*/"EPAYMENT",
									billerGroup, // old_entity
									null // new entity
									);
						}

						// ------------------------------
						response.sendRedirect("billerGroup.do"
								+ "?action=edit_initial"
								+ "&clear=true");
						// Redirecting after the save means a browser refresh reloads edit_initial
						// and does not repeat the status change.
						return null;
						
					}
				} else {
					// The group is not found for this code and biller, so the page is rebuilt with
					// a null billerGroup and a not-exist error.
					billerGroup = null;
					errors.add("error.general", new ActionMessage("error.billerGroup.notExist"));
				}
			}

			// Error path: the biller and parent list are loaded again so the edit page can render
			// beside the error messages.
			if (! errors.isEmpty()) {
				// Ambil data Biller
				NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUserLogin.getBiller().getCode(), null);

				// Mengeset class Combobox Biller Group
				setBillerGroupPageEdit(request, psi, biller.getCode(), errors);

				// -------------------
				// Mengeset object-object yang akan ditampilkan di JSP
				// -------------------
				request.setAttribute("biller", biller);
				// billerGroup is null when the code was not found, and otherwise holds the group
				// with its status unchanged.
				request.setAttribute("billerGroup", billerGroup);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (! errors.isEmpty()) {
			this.saveErrors(request, errors);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Sets a group to INACTIVE, looking it up by code within the user's biller, but only when none
	 * of its direct children is ACTIVE.
	 */
	public ActionForward doInactivate(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			NhAppUser appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");

			String code = request.getParameter("billerGroupCode");
			NhBillerGroup billerGroup = null;
			if (! Util.isNullOrEmpty(code)) {
				// Ambil data NhBillerGroup berdasarkan code
				String billerGroup_filterStr = new StringBuilder("code=").append(code.toUpperCase())
						.append(";biller=").append(appUserLogin.getBiller().getCode())
						.toString();
				List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE code = :code AND biller.code = :biller", billerGroup_filterStr, 0, 0);
				Object[] billerGroupArray = billerGroupList.getItems();
				if (billerGroupArray != null && billerGroupArray.length > 0) {
					billerGroup = (NhBillerGroup)billerGroupArray[0];

					// Check apakah Child-nya Tidak Active
					billerGroup_filterStr = new StringBuilder("parent=").append(billerGroup.getId())
							.append(";status=").append("ACTIVE")
							.toString();
					// Only rows whose parent.id is this group's id are checked, meaning direct
					// children, not deeper descendants.
					billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE parent.id = :parent AND status = :status", billerGroup_filterStr, 0, 0);
					billerGroupArray = billerGroupList.getItems();
					// Example: group A has child B ACTIVE and child C INACTIVE; the query returns
					// B, so the else branch records error.billerGroup.hasActiveChildren and A
					// stays ACTIVE.
					if (billerGroupArray == null || billerGroupArray.length <= 0) {
						// Mengset Status ke "INACTIVE"
						billerGroup.setStatus("INACTIVE");
						billerGroup.setModifiedBy(appUserLogin.getLoginName());
						billerGroup.setModifiedDate(Calendar.getInstance());

						// Save inactivated billerGroup
						psi.save("hibernate-mwapp.cfg.xml", billerGroup, null);

						// ------------------------------
						// JIKA SAMPAI DISINI, BERARTI SAVE SUKSES TANPA EXCEPTION
						// ------------------------------
						// Ambil data Biller
						NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUserLogin.getBiller().getCode(), null);

						if (biller != null) {
							Util.activityLogging(
									request, ctx, appUserLogin.getLoginName(),
									biller.getName(), // DUMMY, PASTIKAN AUTHORIZED USER MELIATH BILLER YANG SESUAI
									new StringBuilder()
											.append(request.getRequestURL().toString())
											.append("?action=").append("update_status") // activity nya selalu "update_status" untuk Aktif/Inaktif
											.toString(),
									/*service_code*/"Epayment_Biller_Group_Maintain",
									/*sub_service*/"",
									/*module_code*/"EPAYMENT",
									billerGroup, // old_entity
									null // new entity
									);
						}

						// ------------------------------
						response.sendRedirect("billerGroup.do"
								+ "?action=edit_initial"
								+ "&clear=true");
						// Post-redirect-get again: a refresh will not repeat the status change.
						return null;
					} else {
						errors.add("error.general", new ActionMessage("error.billerGroup.hasActiveChildren"));
					}
				} else {
					billerGroup = null;
					errors.add("error.general", new ActionMessage("error.billerGroup.notExist"));
				}
			}

			// Rebuilds the page on failure with the same attributes that doActivate sets.
			if (! errors.isEmpty()) {
				// Ambil data Biller
				NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUserLogin.getBiller().getCode(), null);

				// Mengeset class Combobox Biller Group
				setBillerGroupPageEdit(request, psi, biller.getCode(), errors);

				// -------------------
				// Mengeset object-object yang akan ditampilkan di JSP
				// -------------------
				request.setAttribute("biller", biller);
				request.setAttribute("billerGroup", billerGroup);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (! errors.isEmpty()) {
			this.saveErrors(request, errors);
		}

		return mapping.findForward("edit");
	}
	
	/**
	 * Loads one group by code into the form for editing. Without a code it only fills in the
	 * biller and parent list, which gives a blank form.
	 */
	public ActionForward doEdit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ActionMessages errors = new ActionMessages();
		// ------------------------------

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			NhAppUser appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");

			String code = request.getParameter("billerGroupCode");
			if (! Util.isNullOrEmpty(code)) {
				NhBillerGroup billerGroup = null;
					// Ambil data NhBillerGroup berdasarkan code
					String billerGroup_filterStr = new StringBuilder("code=\"").append(code.toUpperCase()).append("\"")
							.append(";biller=").append(appUserLogin.getBiller().getCode())
							.toString();
					List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE code = :code AND biller.code = :biller", billerGroup_filterStr, 0, 0);
					Object[] billerGroupArray = billerGroupList.getItems();
					// When there is no match, billerGroup is set as a null attribute next to the
					// not-exist error.
					if (billerGroupArray != null && billerGroupArray.length > 0) {
						billerGroup = (NhBillerGroup)billerGroupArray[0];
					} else {
						billerGroup = null;
						errors.add("error.general", new ActionMessage("error.billerGroup.notExist"));
					}
				request.setAttribute("billerGroup", billerGroup);
			}

			// The biller and parent list are loaded whether or not a code was given.
			NhBiller biller = (NhBiller)psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", appUserLogin.getBiller().getCode(), null);

			// Mengeset class Combobox BillerGroup
			setBillerGroupPageEdit(request, psi, biller.getCode(), errors);

			// -------------------
			// Mengeset object-object yang akan ditampilkan di JSP
			// -------------------
			request.setAttribute("biller", biller);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		if (! errors.isEmpty()) {
			this.saveErrors(request, errors);
		} else if (request.getParameter("itemFocus") != null) {
			// "itemFocus" dari HttpRequest Parameter
			// "billerGroup" adalah nama dari formBean <html:form>
			// Hanya karakter nama field yang diizinkan masuk ke script
			request.setAttribute("focus", new StringBuilder()
				.append("<script type='text/javascript' language='javascript'>")
				.append("document.forms.").append("billerGroup").append(".")
				.append(request.getParameter("itemFocus").replaceAll("[^A-Za-z0-9_]", ""))
				.append(".focus();")
				.append("</script>")
				.toString()
			);
		} else if (request.getAttribute("itemFocus") != null) {
			// "itemFocus" dari HttpRequest Attribute
			// "billerGroup" adalah nama dari formBean <html:form>
			request.setAttribute("focus", new StringBuilder()
				.append("<script type='text/javascript' language='javascript'>")
				.append("document.forms.").append("billerGroup").append(".")
				.append((String) request.getAttribute("itemFocus"))
				.append(".focus();")
				.append("</script>")
				.toString()
			);
		} else {
			// "itemFocus" tidak ada
			// "billerGroup" adalah nama dari formBean <html:form>
			request.setAttribute("focus", "<script type='text/javascript' language='javascript'>document.forms.billerGroup.parent.focus();</script>");
		}

		// This ends with the same focus handling as doEditInitial.
		return mapping.findForward("edit");
	}

	/**
	 * Saves a create, when billerGroupId is empty, or an update of an existing group, then
	 * redirects to edit_initial on success or re-shows the form with errors.
	 */
	private ActionForward doEditOk(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ActionMessages errors = new ActionMessages();

		// ------------------------------
		ServletContext ctx = this.getServlet().getServletContext();
		PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
		NhAppUser userLogin = (NhAppUser) request.getSession().getAttribute("login.user");
		NhBillerGroup billerGroup = null;

		try {
			String billerGroupIdStr = request.getParameter("billerGroupId");
			// An empty id means create. A non-empty id that is not a number throws
			// NumberFormatException, which the outer catch turns into a general error.
			if (Util.isNullOrEmpty(billerGroupIdStr)) {
				// CREATE BILLER GROUP
				billerGroup = new NhBillerGroup();
			} else {
				// EDIT BILLER GROUP
				// Ambil data NhBillerGroup berdasarkan ID
				billerGroup = (NhBillerGroup) psi.queryById("hibernate-mwapp.cfg.xml", "NhBillerGroup", Long.parseLong(billerGroupIdStr), null);
				// A group that does not exist or belongs to another biller is reported as not
				// existing and replaced with a new object, so its data is never edited or shown
				// back.
				if (! belongsToBiller(billerGroup, userLogin)) {
					errors.add("error.general", new ActionMessage("error.billerGroup.notExist"));
					billerGroup = new NhBillerGroup();
				}
			}

			// ==============================

			// Old entity untuk keperluan activity logging
			NhBillerGroup billerGroupOld = new NhBillerGroup();
			// The deep copy is taken before loadParameter changes the group, so the update log can
			// compare before and after. For a create, billerGroupOld keeps a null id, which later
			// selects the create log entry.
			if (billerGroup.getId() != null) {
				billerGroupOld = (NhBillerGroup) CopyObject.deepCopy(billerGroup);
				log.info(new StringBuilder("billerGroupOld >> ").append(BeanUtil.dumpBean(billerGroupOld)).toString());
			}

			// Load billerGroup params
			loadParameter(request, form, billerGroup, errors, psi);

			// The save runs only when neither the ownership check nor loadParameter recorded an
			// error.
			if (errors.isEmpty()) {
				// SET BILLER YANG SESUAI LOGIN USER (HARUSNYA)
				// Ambil data Biller
				NhBiller biller = (NhBiller) psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", userLogin.getBiller().getCode(), null);
				// The biller always comes from the logged-in user, never from request parameters.
				billerGroup.setBiller(biller);

				// Set "ACTIVE" secara default kalau bukan UPDATE
				if (billerGroup.getId() == null)
					billerGroup.setStatus("ACTIVE");

				// Update MODIFIED BY & DATE
				billerGroup.setModifiedBy(userLogin.getLoginName());
				// Status is set to ACTIVE only for new groups; updates leave the status unchanged,
				// since status changes go through doActivate and doInactivate.
				billerGroup.setModifiedDate(Calendar.getInstance());

				// Save Biller Group
				try {
					// saveOnly is used here, whereas the status handlers call save.
					psi.saveOnly("hibernate-mwapp.cfg.xml", billerGroup, null);

					// ------------------------------
					// JIKA SAMPAI DISINI, BERARTI SAVE SUKSES TANPA EXCEPTION
					// ------------------------------

					if (billerGroupOld.getId() == null) {
						// ------------------------
						// Activity Logging untuk CREATE
						// ------------------------
						Util.activityLogging(
								request, ctx, userLogin.getLoginName(),
								biller.getName(),
								new StringBuilder()
										.append(request.getRequestURL().toString())
										.append("?action=").append("create_ok")
										.toString(),
								/*service_code*/"Epayment_Biller_Group_Maintain",
								/*sub_service*/"",
								/*module_code*/"EPAYMENT",
								billerGroup, // old_entity
								null // new entity
						);
					} else {
						// ------------------------
						// Activity Logging untuk UPDATE
						// ------------------------
						Util.activityLogging(
								request, ctx, userLogin.getLoginName(),
								biller.getName(),
								new StringBuilder()
										.append(request.getRequestURL().toString())
										.append("?action=").append("edit_ok")
										.toString(),
								/*service_code*/"Epayment_Biller_Group_Maintain",
								/*sub_service*/ "",
								/*module_code*/ "EPAYMENT",
								billerGroupOld, // old_entity
								billerGroup // new entity
								);
					}
				} catch (Exception e) {
					// Wrapping the exception sends control to the outer catch, which records a
					// general error and skips the redirect below.
					throw new RuntimeException(e);// Kirim ke kondisi exception-nya
				}

				// Reached only after a successful save and log; redirecting avoids a second submit
				// on refresh.
				response.sendRedirect("billerGroup.do"
						+ "?action=edit_initial"
						+ "&clear=true");
				return null;

			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
		
		// On failure the form is rebuilt from billerGroup, which already holds the submitted
		// values that loadParameter copied in, so the user sees what they entered.
		if (! errors.isEmpty()) {
			this.saveErrors(request, errors);

			// Ambil data Biller
			NhBiller biller = (NhBiller) psi.queryById("hibernate-mwapp.cfg.xml", "NhBiller", userLogin.getBiller().getCode(), null);

			// Mengeset class Combobox Biller Group
			setBillerGroupPageEdit(request, psi, userLogin.getBiller().getCode(), errors);

			// -------------------
			// Mengeset object-object yang akan ditampilkan di JSP
			// -------------------
			request.setAttribute("biller", biller);
			// When the id failed the ownership check, this is the fresh empty object, not the
			// stored group.
			request.setAttribute("billerGroup", billerGroup);
		}

		return mapping.findForward("edit");
	}

	/**
	 * Copies parent, code and name from the request into the group and appends per-field errors.
	 * Uniqueness and hierarchy are checked only once all three fields are valid.
	 */
	private void loadParameter(HttpServletRequest request, ActionForm form, NhBillerGroup billerGroup, ActionMessages errors, PersistanceServiceInterface psi) {

		try {
			NhAppUser userLogin = (NhAppUser) request.getSession().getAttribute("login.user");

			// Set Parent
			String parentStr = request.getParameter("parent");
			NhBillerGroup parent = null;
			// An empty parent parameter makes the group a top-level group.
			if (Util.isNullOrEmpty(parentStr)) {
				billerGroup.setParent(null);
			} else {
				// When the id matches no row, parent is null and the else branch clears the
				// parent, so the group becomes top-level; a parent from another biller is refused
				// instead.
				parent = (NhBillerGroup) psi.queryById("hibernate-mwapp.cfg.xml", "NhBillerGroup", Long.parseLong(parentStr), null);
				if (parent != null && ! belongsToBiller(parent, userLogin)) {
					errors.add("billerGroup.parent", new ActionMessage("error.billerGroup.notExist"));
				} else {
					billerGroup.setParent(parent);
				}
			}

			// Set Code
			String code = request.getParameter("code");
			if (Util.isNullOrEmpty(code)) {
				errors.add("billerGroup.code", new ActionMessage("error.billerGroup.code"));
			} else {
				// Codes are stored upper-case; the lookups in doActivate, doInactivate and doEdit
				// depend on this.
				billerGroup.setCode(code.toUpperCase());
			}

			// Set Name
			String name = request.getParameter("name");
			if (Util.isNullOrEmpty(name)) {
				errors.add("billerGroup.name", new ActionMessage("error.billerGroup.name"));
			} else {
				billerGroup.setName(name);
			}

			// Skipping the database checks when a field is invalid avoids running a query with a
			// null code.
			if (errors.isEmpty()) {
				// Set Check Uniqness
				if (billerGroup.getId() == null) {
					// CREATE CODE UNIK. Jadi kalau sudah ada, maka lemparkan error
					String billerGroup_filterStr = new StringBuilder("biller=").append(userLogin.getBiller().getCode())
							.append(";code=").append(code.toUpperCase())
							.toString();
					// On create, any existing group with the same code under this biller is a
					// conflict.
					List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE biller.code = :biller AND code = :code", billerGroup_filterStr, 0, 0);
					if (billerGroupList != null && billerGroupList.getItems() != null
							&& billerGroupList.getItems().length > 0) {
						errors.add("billerGroup.code", new ActionMessage("error.billerGroup.alreadyExist", code.toUpperCase()));
					}
				} else {
					String billerGroup_filterStr = new StringBuilder("biller=").append(userLogin.getBiller().getCode())
							.append(";code=").append(code.toUpperCase())
							.append(";id=").append(billerGroup.getId())
							.toString();
					// On update the group's own id is excluded, so saving group id 5 with its
					// unchanged code K005 raises no conflict, while taking another group's code
					// does.
					List billerGroupList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE biller.code = :biller AND code = :code AND id != :id", billerGroup_filterStr, 0, 0);
					if (billerGroupList != null && billerGroupList.getItems() != null
							&& billerGroupList.getItems().length > 0) {
						errors.add("billerGroup.code", new ActionMessage("error.billerGroup.alreadyExist", code.toUpperCase()));
					}

					// Selain Mengecek apakah code sudah ada dalam Biller Group yang sama
					// Apakah Parent-nya Bukan Itself dan Bukan Descendant-Nya
					/*
					Book: K001, id = 1

					Book: K003, id = 3, parent = K001 (UPDATE -> true)
					Book: K004, id = 4, parent = K003 (UPDATE -> true)

					Book: K005, id = 5, parent = K003 (UPDATE -> true)
					Book: K006, id = 6, parent = K005 (UPDATE -> true)

					Book K001 -> set parent keK004 (descendant)(K004 -> K003 -> K001 -> null) (rekursif, True)

					Book K001 -> set parent ke java (non descendant)(null) (rekursif = False)
					*/
					if (billerGroup.getParent() != null
							&& billerGroup.getParent().getId().longValue() == billerGroup.getId().longValue()) {

						// A group cannot be its own parent; the ids are compared as long values,
						// not by object identity.
						errors.add("billerGroup.parent", new ActionMessage("error.billerGroup.parent.isItself", code.toUpperCase()));

					} else if (billerGroup.getParent() != null
							&& BillerGroupUtil.checkParentIsDescendant(psi, billerGroup.getId(), billerGroup.getParent().getId())) {

						// The cycle check is passed to BillerGroupUtil with the group's id and the
						// proposed parent's id; a true result is reported as
						// error.billerGroup.parent.isDescendant.
						errors.add("billerGroup.parent", new ActionMessage("error.billerGroup.parent.isDescendant", code.toUpperCase()));
					}
				}
			}
			
		} catch (Exception e) {
			// Parse and query failures turn into a general error, so doEditOk sees a non-empty
			// error list and does not save.
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * Returns false for a null group, a group with no biller or a biller with no code; otherwise
	 * it compares codes exactly, with case mattering.
	 */
	private boolean belongsToBiller(NhBillerGroup billerGroup, NhAppUser user) {
		return billerGroup != null && billerGroup.getBiller() != null
				&& billerGroup.getBiller().getCode() != null
				&& billerGroup.getBiller().getCode().equals(user.getBiller().getCode());
	}

	/**
	 * Fills the parent combo box with all ACTIVE groups of the given biller sorted by name; a
	 * failure is added to the caller's errors instead of being thrown.
	 */
	private void setBillerGroupPageEdit(HttpServletRequest request, PersistanceServiceInterface psi, String biller, ActionMessages errors) {
		try {
			// The bare braces only limit the scope of the filter string; parentList is declared
			// outside them so it can be used afterwards.
			List parentList = null; {
				// Ambil semua Biller Group yang ACTIVE milik Biller ini
				String billerGroup_filterStr = new StringBuilder("biller=").append(biller)
						.append(";status=").append("ACTIVE")
						.toString();
				parentList = psi.query("hibernate-mwapp.cfg.xml", "FROM NhBillerGroup WHERE biller.code = :biller AND status = :status ORDER BY name", billerGroup_filterStr, 0, 0);
			}

			// The JSP receives the raw item array, not the List wrapper.
			request.setAttribute("parentList", parentList.getItems());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
		}
	}

	/**
	 * untuk generate tree yang diakses lewat AJAX.<br>
	 * nanti hasil XML akan disalin atau di-get oleh dhtml
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void doGenerateBillerGroupTree(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Answers the AJAX tree request with an XML body that BillerGroupUtil builds for one
		// biller code; every refusal or failure writes an empty body instead.
		PrintWriter pw = null;

		try {
			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
			response.setContentType("text/xml");
			pw = response.getWriter();

			// Without a biller parameter the response is empty.
			if (Util.isNullOrEmpty(request.getParameter("biller"))) {
				pw.write("");
			} else {
				String biller = request.getParameter("biller").trim();
				NhAppUser appUserLogin = (NhAppUser)request.getSession().getAttribute("login.user");
				String loginBiller = appUserLogin.getBiller().getCode();
				// A user whose biller is "ALL" may ask for any biller's tree; any other user gets
				// a tree only when the trimmed parameter equals their own code exactly.
				if (! "ALL".equalsIgnoreCase(loginBiller) && ! biller.equals(loginBiller)) {
					pw.write("");
				} else {
					pw.write(BillerGroupUtil.getBillerGroupTree(psi, biller));
				}
			}
		} catch (Exception e) {
			// Failures are logged at warn level and the client gets an empty body, not an error
			// status.
			log.warn(e.getMessage(), e);
			pw.write("");
		} finally {
			// Closing the writer ends the response, since this path returns no forward.
			pw.close();
		}
	}

}
