/*
 * Struts action that lets a logged-in user assign biller groups to app users of their own biller.
 * execute redirects to the login page when the session has no "login.user", then dispatches on the
 * "action" parameter to one of three flows: show the edit page, save an assignment, or return one
 * user's details as XML. Saving goes through loadParameter, which copies the stored user record
 * and the parsed biller group into a new NhAppUser and reports problems as ActionMessages. A valid
 * save redirects back to the edit page, and any error re-forwards to that page with its lists
 * rebuilt by setPageEditBillerGroup. The biller that scopes every list and the ownership check
 * always comes from the session user, never from the request.
 */
package id.co.zenlabex.basic.action;

import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.service.ePayment.NhBiller;
import id.co.zenlabex.shared.BillerGroupUtil;
import id.co.zenlabex.shared.Util;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Map;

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

public class AppUserAction extends Action {
  private Logger log = Logger.getLogger(this.getClass());

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    ActionForward forward = null;

    String action = request.getParameter("action");

    // Asks browsers and proxies not to cache these pages, since they show per-biller user data.
    response.setHeader("Pragma", "no-cache");

    NhAppUser loginUser = (NhAppUser) request.getSession().getAttribute("login.user");
    // Every handler below reads the session user and its biller, so a missing session user ends
    // the request here with a redirect and no forward.
    if (loginUser == null) {
      response.sendRedirect("./login.jsp");
      return null;
    }
    if ("edit_biller_group".equalsIgnoreCase(action)) {
      forward = doEditBillerGroup(mapping, form, request, response);
    } else if ("edit_biller_group_ok".equalsIgnoreCase(action)) {
      forward = doEditBillerGroupOk(mapping, form, request, response);
    } else if ("get_app_user".equalsIgnoreCase(action)) {
      // This handler writes the response body itself, so forward stays null and Struts renders no
      // view afterwards.
      doGetAppUser(request, response);
    } else {
      // A missing or unknown action falls back to showing the edit page.
      forward = doEditBillerGroup(mapping, form, request, response);
    }
    return forward;
  }

  private ActionForward doEditBillerGroup(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    ActionMessages errors = new ActionMessages();
    try {
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
      NhAppUser appUserLogin = (NhAppUser) request.getSession().getAttribute("login.user");
      // A fresh user that carries only the session biller is enough for setPageEditBillerGroup,
      // which reads just the biller code, and it also serves as the empty form bean "appUser".
      NhAppUser appUser = new NhAppUser();
      appUser.setBiller(appUserLogin.getBiller());
      setPageEditBillerGroup(request, psi, appUser, errors);
      request.setAttribute("appUser", appUser);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    // Errors suppress any focus script; otherwise focus goes to the itemFocus parameter, then the
    // itemFocus attribute, then loginName, so itemFocus=billerGroup yields
    // document.forms.appUser.billerGroup.focus().
    if (!errors.isEmpty()) {
      saveErrors(request, errors);
    } else if (request.getParameter("itemFocus") != null
        && request.getParameter("itemFocus").matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
      // only plain field names are placed into the script
      request.setAttribute("focus",
          "<script type='text/javascript' language='javascript'>document.forms.appUser."
              + request.getParameter("itemFocus") + ".focus();</script>");
    } else if (request.getAttribute("itemFocus") != null) {
      request.setAttribute("focus",
          "<script type='text/javascript' language='javascript'>document.forms.appUser."
              + (String) request.getAttribute("itemFocus") + ".focus();</script>");
    } else {
      request.setAttribute("focus",
          "<script type='text/javascript' language='javascript'>document.forms.appUser.loginName.focus();</script>");
    }
    return mapping.findForward("edit_biller_group");
  }

  private ActionForward doEditBillerGroupOk(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {
    ActionMessages errors = new ActionMessages();
    ServletContext ctx = getServlet().getServletContext();
    PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
    NhAppUser appUser = null;
    try {
      appUser = new NhAppUser();
      // loadParameter records problems in errors instead of throwing, so the isEmpty check below
      // decides whether anything is saved.
      this.loadParameter(request, form, appUser, errors, psi);
      NhAppUser userLogin = (NhAppUser) request.getSession().getAttribute("login.user");
      // The stored biller is loaded only to put its name into the activity log entry.
      NhBiller biller = (NhBiller) psi.queryById("hibernate-mwapp.cfg.xml", NhBiller.class.getSimpleName(), userLogin.getBiller().getCode(), null);
      // The biller comes from the session, which keeps the saved record inside the logged-in
      // user's biller.
      appUser.setBiller(userLogin.getBiller());
      if (errors.isEmpty()) {
        appUser.setModifiedBy(userLogin.getLoginName());
        appUser.setModifiedDate(Calendar.getInstance());

        try {
          psi.saveOnly("hibernate-mwapp.cfg.xml", appUser, null);
          // Save Activity Master
          Util.activityLogging(request, ctx, userLogin.getLoginName(), biller.getName(), request.getRequestURL().toString() + "?action=" + "edit", "Epayment_AppUser_Assign", "", "EPAYMENT", (Object) appUser, null);
        } catch (Exception e) {
          // Wrapping passes a save or logging failure to the outer catch, which turns it into a
          // general error and re-shows the page with the entered values.
          throw new RuntimeException(e);
        }
        // Redirecting after a successful save means a browser refresh reloads the edit page
        // instead of posting the save again.
        response.sendRedirect("appUser.do?action=edit_biller_group&clear=true");
        return null;
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
    if (!errors.isEmpty()) {
      saveErrors(request, errors);
      // The forwarded page needs appUserList and billerGroupList again, so they are rebuilt before
      // returning.
      this.setPageEditBillerGroup(request, psi, appUser, errors);
      request.setAttribute("appUser", appUser);
    }
    return mapping.findForward("edit_biller_group");
  }

  private void loadParameter(HttpServletRequest request, ActionForm form, NhAppUser appUser,
      ActionMessages errors, PersistanceServiceInterface psi) {
    try {
      String loginName = request.getParameter("loginName");
      if (Util.isNullOrEmpty(loginName)) {
        errors.add("appUser.loginName", new ActionMessage("error.appUser.loginName"));
      } else {
        // The login name is used as the lookup id, so this fetches the stored record that the
        // submitted login name refers to.
        NhAppUser appUserTemp = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", NhAppUser.class.getSimpleName(), loginName, null);
        NhAppUser userLogin = (NhAppUser) request.getSession().getAttribute("login.user");
        // Codes are compared as text through String.valueOf, so a user of another biller, or with
        // no biller, gets the same loginName error as an empty field, and billerGroup is never
        // read.
        if (appUserTemp.getBiller() == null || !String.valueOf(appUserTemp.getBiller().getCode()).equals(String.valueOf(userLogin.getBiller().getCode()))) {
          errors.add("appUser.loginName", new ActionMessage("error.appUser.loginName"));
          return;
        }
        // Copying the stored fields means the save writes back the existing record, with only
        // billerGroup and the modified fields changed.
        appUser.setFirstLogin(appUserTemp.getFirstLogin());
        appUser.setFirstName(appUserTemp.getFirstName());
        appUser.setLastName(appUserTemp.getLastName());
        appUser.setLoginName(appUserTemp.getLoginName());
        appUser.setLoginRetry(appUserTemp.getLoginRetry());
        appUser.setPassword(appUserTemp.getPassword());
        appUser.setStatus(appUserTemp.getStatus());
      }
      String billerGroup = request.getParameter("billerGroup");
      if (Util.isNullOrEmpty(billerGroup)) {
        errors.add("appUser.billerGroup", new ActionMessage("error.appUser.billerGroup"));
      } else {
        // A non-numeric value throws NumberFormatException, which the catch below reports as a
        // general error; "12" becomes 12L.
        long billerGroupLong = Long.parseLong(billerGroup);
        appUser.setBillerGroup(billerGroupLong);
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
  }

  private void setPageEditBillerGroup(HttpServletRequest request, PersistanceServiceInterface psi,
      NhAppUser appUser, ActionMessages errors) {
    try {
      // The filter lists name=value pairs matching the query's named parameters; biller code 5
      // gives "biller=5;status=ACTIVE".
      String appUser_filterStr = "biller=" + appUser.getBiller().getCode() + ";status=" + "ACTIVE";
      List appUserList = psi.query("hibernate-mwapp.cfg.xml",
              "FROM " + NhAppUser.class.getSimpleName() + " WHERE biller = :biller AND status = :status ORDER BY firstName", appUser_filterStr,0, 0);
      request.setAttribute("appUserList", appUserList.getItems());

      // Each map describes one biller group of this biller and feeds the group selector on the
      // page.
      java.util.List<Map<String, Object>> billerGroupList = BillerGroupUtil.getBillerGroupList(psi, appUser.getBiller().getCode());
      request.setAttribute("billerGroupList", billerGroupList);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
    }
  }

  /**
   * Writes a small XML document for the AJAX lookup, or an empty body when the login name is
   * missing, does not match an active user, or the query fails.
   */
  public void doGetAppUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
    PrintWriter pw = null;

    try {
      ServletContext ctx = getServlet().getServletContext();
      PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
      response.setContentType("text/xml");
      pw = response.getWriter();
      if (!Util.isNullOrEmpty(request.getParameter("loginName"))) {
        // Whitespace around the typed login name is trimmed so that it still matches.
        String loginName = request.getParameter("loginName").trim();
        List appUserList = null;
        try {
          String appUser_filterStr = "loginName=" + loginName + ";status=" + "ACTIVE";
          appUserList = psi.query("hibernate-mwapp.cfg.xml", "FROM " + NhAppUser.class.getSimpleName() + " WHERE loginName = :loginName AND status = :status", appUser_filterStr,0, 0);
        } catch (Exception e) {
          // A failed query leaves appUserList null, which the check below treats the same as no
          // match.
          log.warn(e.getMessage(), e);
        }
        if (appUserList == null || appUserList.getItems() == null || appUserList.getItems().length <= 0) {
          pw.write("");
        } else {
          StringBuffer sb = new StringBuffer();
          Object[] items = appUserList.getItems();
          // Only the first matching user is reported, even if the query returns several.
          NhAppUser appUser = (NhAppUser) items[0];
          sb.append("<APPUSERS>");
          sb.append("<APPUSER>");
          sb.append("<FIRST_NAME>" + escapeXml(appUser.getFirstName()) + "</FIRST_NAME>");
          sb.append("<LAST_NAME>" + escapeXml(appUser.getLastName()) + "</LAST_NAME>");
          sb.append("<BILLER_GROUP>" + appUser.getBillerGroup() + "</BILLER_GROUP>");
          sb.append("</APPUSER>");
          sb.append("</APPUSERS>");
          pw.write(sb.toString());
        }
      } else {
        pw.write("");
      }
    } catch (Exception e) {
      log.warn(e.getMessage(), e);
      pw.write("");
    } finally {
      // Closing the writer ends the response for every outcome, including the empty-body cases.
      pw.close();
    }
  }

  // Escapes XML special characters in element text
  private static String escapeXml(Object value) {
    // The ampersand is replaced first so the entities added by later replacements are not escaped
    // twice; Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;, and null becomes the text "null".
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;");
  }
}
