/*
 * Handles a Struts login request for the principal the container reports. It sets the theme and
 * locale in the session, drops login attributes left from earlier, then either logs out or
 * rebuilds the session. The rebuild loads the principal's roles through Util, builds a menu with
 * the persistence service, and stores the name, roles and menu in the session. The userError
 * session attribute alone decides between the success and failure forwards.
 */
package id.co.zenlabex.log.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.shared.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends Action {

    protected Log log = LogFactory.getLog(this.getClass());

    public LoginAction() {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {

        System.out.println("******************************* LOGIN ******************************* ");
        ActionForward forward = null;

        String action = request.getParameter("action");
        response.setHeader("Pragma", "no-cache");
		String themes = (String) request.getSession().getAttribute(
				"user.themes");
		// Only an absent or empty theme is defaulted, so a theme chosen earlier in the session
		// survives each login.
		if(Util.isNullOrEmpty(themes)) {
		themes = "default";
                request.getSession().setAttribute(
                                "user.themes", themes);			
		}

        request.getSession().setAttribute("currentLocale", Constant.locale);

        // Both branches clear the same attributes, so stale login, error and menu values are gone
        // before logout or rebuild runs.
        String callerPrincipal = request.getUserPrincipal().getName();
        if (callerPrincipal != null) {
			clearSession(request);
        } else {
			clearSession(request);
        }

        // Logout invalidates the whole session and redirects to login.do; returning null tells
        // Struts the response is already handled, so no forward is looked up.
        if ("logout".equalsIgnoreCase(action)) {
            request.getSession().invalidate();
            response.sendRedirect("login.do");
            return null;
        }
        forward = doLoginOk(mapping, form, request, response);
        return forward;
    }


	/**
	 * Removes only the login name, the error flag and the menu; the theme, locale and
	 * objRoleCaller attributes stay in place.
	 */
	public void clearSession(HttpServletRequest request) throws Exception{
		
		request.getSession().removeAttribute("login.user");
		request.getSession().removeAttribute("userError");
		request.getSession().removeAttribute("myMenu");
	}

    public ActionForward doLoginOk(ActionMapping mapping,
                                   ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response)

            throws Exception {

        // clear=true in any letter case wipes the same attributes again; any other value, or no
        // parameter, leaves them.
        if (request.getParameter("clear") != null) {
            if ("true".equalsIgnoreCase(request.getParameter("clear"))) {
				clearSession(request);
            }
        }

        ActionForward forward = null;

        try {
            log.info("remote address == " + request.getRemoteAddr());
            Address();


            ServletContext ctx = getServlet().getServletContext();
            PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

            String callerPrincipal = request.getUserPrincipal().getName();

            log.info("User Login ::::::::::::::::::::::::::::::::::::::::::::::::" + callerPrincipal);

            Util util = new Util();
            List objRoleCaller = util.objRoller(callerPrincipal);
           
            if (callerPrincipal != null) {

                log.info("START MENU LOGIN ACTION");

                String menu = Util.getMenu(psiConfig, request, callerPrincipal, objRoleCaller);

                log.info("END MENU LOGIN ACTION");
                // A failure while storing these attributes is only logged, so the request can
                // still reach success with part of the session set.
                try {
                    HttpSession session = request.getSession();

                    session.setAttribute("login.user", callerPrincipal);
                    session.setAttribute("objRoleCaller", objRoleCaller);
                    session.setAttribute("myMenu", menu);
                } catch (Exception e) {
                    log.info(e);
                }
            } else {
                request.getSession().setAttribute("userError", "This user does not exist");
            }
        }
        catch(Exception e){
            // Any exception in the rebuild, including a failed service lookup or menu build, sets
            // userError to Null User, which sends the request to failure below.
            e.printStackTrace();
            request.getSession().setAttribute("userError", "Null User");
        }

        // An empty or absent userError means success; since execute cleared it first, only an
        // error from this call selects failure.
        if (Util.isNullOrEmpty((String) request.getSession().getAttribute("userError"))) {
            forward = mapping.findForward("success");
        } else {
            forward = mapping.findForward("failure");
        }
        return forward;
    }

    /**
     * Logs this host's address and names; a failure in the first lookup propagates to the caller's
     * catch, while one in the last is only printed.
     */
    private void Address() throws UnknownHostException {
        InetAddress address = InetAddress.getLocalHost();
        log.info("address.getHostAddress() == " + address.getHostAddress());
        log.info("address.getHostName() == " + address.getHostName());
        try {
            log.info("address.getLocalHost() == " + InetAddress.getLocalHost().getCanonicalHostName());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public ActionForward doLogout(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;

        try {
            log.info("after set strust LOGOUT");
            // Invalidating drops every session attribute at once; the null forward returned means
            // Struts does no forwarding.
            request.getSession().invalidate();
            HttpSession s = request.getSession(false);
            s = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return forward;
    }
}
