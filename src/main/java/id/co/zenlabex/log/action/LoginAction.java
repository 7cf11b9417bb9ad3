/*
 * Sets up a user's session after the servlet container has authenticated the request, and handles
 * logout. execute sets a default theme and the locale, removes stale login keys through
 * clearSession, and either ends the session or hands off to doLoginOk. doLoginOk takes the
 * container principal, gets its roles from Util.objRoller and builds menu text with Util.getMenu
 * from the persistence service. It stores the user name, roles and menu in the session. Whether
 * the user gets the success or the failure forward depends only on whether the session key
 * userError is empty at the end.
 */
package id.co.zenlabex.log.action;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.shared.Constant;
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
	protected Log log = LogFactory.getLog(getClass());

	public LoginAction() {
		super();
	}

	@Override
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
    throws Exception {
    	System.out.println("******************************* LOGIN ******************************* ");
    	new AS400ServiceInterface();
        ActionForward forward = null;
        String action = request.getParameter("action");

        response.setHeader("Pragma", "no-cache");
        // The theme is set to "default" only when the session has none, so a theme already in the
        // session is kept.
        String themes = (String)request.getSession().getAttribute("user.themes");
        if (Util.isNullOrEmpty(themes)) {
        	themes = "default";
        	request.getSession().setAttribute("user.themes", themes);
        }
        request.getSession().setAttribute("currentLocale", Constant.locale);
        // The request must carry an authenticated principal.
        String callerPrincipal = request.getUserPrincipal().getName();
        if (callerPrincipal != null) {
        	// Removing login.user, userError and myMenu first means a userError left from an
        	// earlier attempt cannot send this login to the failure forward.
        	clearSession(request);
        } else {
        	clearSession(request);
        }
        // Logout ends the session and redirects to login.do. Returning null tells Struts that the
        // response is already complete.
        if ("logout".equalsIgnoreCase(action)) {
        	request.getSession().invalidate();
        	response.sendRedirect("login.do");
        	return null;
        }

        forward = doLoginOk(mapping, form, request, response);

        return forward;
    }

    public void clearSession(HttpServletRequest request) throws Exception {
		request.getSession().removeAttribute("login.user");
		request.getSession().removeAttribute("userError");
		request.getSession().removeAttribute("myMenu");
	}

    public ActionForward doLoginOk(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {

        if (request.getParameter("clear") != null &&
            "true".equalsIgnoreCase(request.getParameter("clear"))) {
			clearSession(request);
		}

        ActionForward forward = null;

        try {
			String callerPrincipal;
			List objRoleCaller;
			String menu;

			log.info("remote address == " + request.getRemoteAddr());
			// If getLocalHost fails, the exception leaves Address before any logging and is caught
			// below, which sets userError and leads to the failure forward.
			Address();

			ServletContext ctx = this.getServlet().getServletContext();
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(ctx);

			callerPrincipal = request.getUserPrincipal().getName();

			log.info("User Login ::::::::::::::::::::::::::::::::::::::::::::::::" + callerPrincipal);

			Util util	=	new Util();

			objRoleCaller = util.objRoller(callerPrincipal);

			if (callerPrincipal != null) {
				log.info("START MENU LOGIN ACTION");

				// The menu text is built from the persistence service and the roles looked up
				// above, and is stored in the session as myMenu.
				menu = Util.getMenu(psiConfig, request, callerPrincipal, objRoleCaller);
				log.info("END MENU LOGIN ACTION");
				try   {
					javax.servlet.http.HttpSession session = request.getSession();
					session.setAttribute("login.user", callerPrincipal);
					session.setAttribute("objRoleCaller", objRoleCaller);
					session.setAttribute("myMenu", menu);

				} catch  (Exception e)  {
					log.info(e);
				}

			} else {
				request.getSession().setAttribute("userError", "This user does not exist");
			}

		} catch (Exception e) {
			// Any failure while looking up roles or building the menu sets userError to "Null
			// User". That value makes the check below choose the failure forward.
			e.printStackTrace();
			request.getSession().setAttribute("userError", "Null User");
		}

		// Only userError decides the forward: null or empty gives success, anything else gives
		// failure.
		if (Util.isNullOrEmpty((String)request.getSession().getAttribute("userError"))) {
			forward = (ActionForward)mapping.findForward("success");
		} else {
			forward = (ActionForward)mapping.findForward("failure");
		}

    	return forward;
    }

    /**
     * Writes the server's own address, host name and canonical host name to the log. Only the
     * canonical-name lookup is caught here.
     */
    private void Address() throws UnknownHostException {
		InetAddress address = InetAddress.getLocalHost();
		log.info("address.getHostAddress() == " + address.getHostAddress());
		log.info("address.getHostName() == " + address.getHostName());
		try {
			log.info("address.getLocalHost() == " + InetAddress.getLocalHost().getCanonicalHostName());
		} catch(UnknownHostException e) {
			e.printStackTrace();
		}
	}

    /**
     * Ends the session and returns a null forward. Exceptions are printed and are not rethrown.
     */
    public ActionForward doLogout(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        ActionForward forward = null;

        try {
			log.info("after set strust LOGOUT");

        	request.getSession().invalidate();
        	HttpSession s = request.getSession(false);
        	s = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

        return forward;
    }

}
