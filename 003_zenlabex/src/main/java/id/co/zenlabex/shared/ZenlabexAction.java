/*
 * Guards Struts requests with a menu string kept in the session. Each request first sets its
 * session timeout from an application setting. The last URL segment, minus ".do", must then appear
 * in the session's "myMenu" before Struts handles the request. When the menu is missing it is
 * built through Util.getMenu and stored with the user name and role list, after which GET runs the
 * whole check again. doGet takes the caller from the container principal, while doPost starts from
 * a fixed name and, once the menu is gone, reads the user from "login.user".
 */
package id.co.zenlabex.shared;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.AppSetting;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;

public class ZenlabexAction extends ActionServlet {

	private static final long serialVersionUID = 5206645546596454785L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		log.info("doGet");
		log.info("------------------------- SENA ------------------------------");
		initSessionTimeout(request, response);
		// Null when the container has not authenticated the request, which leads to the
		// error-or-pass-through branch at the end of doGet.
		String callerPrincipal = request.getUserPrincipal() != null ? request.getUserPrincipal().getName() : null;
		log.info("--------- callerPrincipal = " + callerPrincipal);
		if (callerPrincipal != null) {
			String menu = (String) request.getSession().getAttribute("myMenu");
			if (!Util.isNullOrEmpty(menu)) {
				log.info(" request.getRequestURL().toString()" + request.getRequestURL().toString());
				String[] splitResults = request.getRequestURL().toString().split("/");
				for (int i = 0; i < splitResults.length; i++) {
					log.info("splitResults ::" + splitResults[i]);
				}
				String name = "";
				//Check uri while menu exist in session
				if (!"login.do".equals(splitResults[splitResults.length - 1])) {
					log.info("doget NOT equal....");
					// A last segment without ".do" leaves name empty, and menuHasAction rejects an
					// empty name, so the request is denied. A URL ending in "/app/" loses its
					// trailing empty piece in split, so "app" is the last segment here.
					if (splitResults[(splitResults.length - 1)].endsWith(".do"))
						name = splitResults[(splitResults.length - 1)].split("\\.do")[0];
					log.info("doget name from '' : " + name);
					if (menuHasAction(menu, name)) {
						super.doGet(request, response);
					} else {
						request.getSession().setAttribute("userError", "You don't have access");
						// The redirect is relative, so the browser asks for error.jsp beside the
						// current URL; the message waits in the session as "userError".
						response.sendRedirect("error.jsp");
					}
				} else {

					log.info("doget equal....");
					super.doGet(request, response);
				}
			} else {
				log.info("masuk sini ya???");
				//Re authentication do user_session

				if (Util.isNullOrEmpty(menu)) {
					//Load the user's menu from DB
					ServletContext ctx = this.getServletContext();
					PersistanceServiceInterface psiConfig = null;
					try {
						// If the DAO client cannot be obtained the exception is only printed, and
						// psiConfig is still null when passed to Util.getMenu.
						psiConfig = ServiceUtil.getDaoClient(ctx);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callerPrincipal = request.getUserPrincipal().getName();
					List objRoleCaller = new Util().objRoller(callerPrincipal);
					if (callerPrincipal != null) {
						log.info("START MENU ZENLABEX ACTION");
						String menu2 = Util.getMenu(psiConfig, request, callerPrincipal, objRoleCaller);
						log.info("END MENU ZENLABEX ACTION");
						try {
							HttpSession session = request.getSession();
							// Later requests read these attributes: "myMenu" for the check above,
							// and "login.user" for doPost when the menu is absent.
							session.setAttribute("login.user", callerPrincipal);
							session.setAttribute("objRoleCaller", objRoleCaller);
							session.setAttribute("myMenu", menu2);
						} catch (Exception e) {
							log.info(e);
						}
					}
				}
				String loadedMenu = (String) request.getSession().getAttribute("myMenu");
				if (!Util.isNullOrEmpty(loadedMenu)) {
					// The nested call runs initSessionTimeout again and now takes the menu branch,
					// so this URL is checked against the freshly loaded menu. It does not recurse
					// further because the menu is no longer empty.
					doGet(request, response);
				} else {
					super.doGet(request, response);
				}
			}
		} else {
			log.info("MASUK ERROR ");
			// An unauthenticated request goes to error.jsp only when an earlier denial left
			// "userError" in the session; otherwise Struts handles it.
			String error = (String) request.getSession().getAttribute("userError");
			if (!Util.isNullOrEmpty(error)) {
				response.sendRedirect("error.jsp");
			} else {
				log.info("doGet");
				super.doGet(request, response);
			}
		}
	}

	//doPost
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		log.info("doPost invoke zenlabex action");
		initSessionTimeout(request, response);
		String callerPrincipal = "admin";
		log.info("--------- callerPrincipal = " + callerPrincipal);
		if (callerPrincipal != null) {
			String menu = (String) request.getSession().getAttribute("myMenu");
			if (!Util.isNullOrEmpty(menu)) {
				String[] splitResults = request.getRequestURL().toString().split("/");

				String name = "";
				if (!"login.do".equals(splitResults[(splitResults.length - 1)])) {
					log.info("dopost NOT equal....");
					if (splitResults[(splitResults.length - 1)].endsWith(".do"))
						name = splitResults[(splitResults.length - 1)].split("\\.do")[0];
					log.info("dopost name from '' : " + name);
					if (menuHasAction(menu, name)) {
						super.doGet(request, response);
					} else {
						request.getSession().setAttribute("userError", "You don't have access");
						// Unlike doGet, a denial here forwards on the server to /error.jsp, so the
						// browser URL stays the same and the page sees this request's attributes.
						getServletConfig().getServletContext().getRequestDispatcher("/error.jsp").forward(request, response);
					}
				} else {
					log.info("dopost equal....");
					super.doGet(request, response);
				}
			} else {
				log.info("masuk menu kosong==null");
				// With no menu, the user comes from the session; if no user is stored, the request
				// is forwarded to login.jsp and processing stops.
				callerPrincipal = (String) request.getSession().getAttribute("login.user");
				if (callerPrincipal == null) {
					log.info("MASUK sendRedirect after session user == null");
					getServletConfig().getServletContext().getRequestDispatcher("/login.jsp").forward(request, response);
					return;
				} else if (Util.isNullOrEmpty(menu)) {
					//Load the user's menu from DB
					ServletContext ctx = this.getServletContext();
					PersistanceServiceInterface psiConfig = null;
					try {
						psiConfig = ServiceUtil.getDaoClient(ctx);
					} catch (Exception e) {
						e.printStackTrace();
					}
					log.info("callerPrincipal from" + callerPrincipal);
					List objRoleCaller = new Util().objRoller(callerPrincipal);
					if (callerPrincipal != null) {
						log.info("START MENU ZENLABEX ACTION");
						String menu2 = Util.getMenu(psiConfig, request, callerPrincipal, objRoleCaller);
						log.info("END MENU ZENLABEX ACTION");
						try {
							HttpSession session = request.getSession();
							session.setAttribute("login.user", callerPrincipal);
							session.setAttribute("objRoleCaller", objRoleCaller);
							session.setAttribute("myMenu", menu2);
						} catch (Exception e) {
							log.info(e);
						}
					}
				}
				// The menu loaded above is used by later requests; this request goes to Struts
				// without a menu check.
				super.doPost(request, response);
			}
		} else {
			log.info("MASUK ERROR POST");
			String error = (String) request.getSession().getAttribute("userError");
			if (!Util.isNullOrEmpty(error)) {
				getServletConfig().getServletContext().getRequestDispatcher("/error.jsp").forward(request, response);
			} else {
				log.info("doPost");
				super.doPost(request, response);
			}
		}
	}

	/**
	 * Matches name as a whole token, where neither side may touch a letter, digit, underscore or
	 * hyphen. Example: in "href='userList.do'", "userList" matches because "'" and "." bound it,
	 * while "user" does not because "L" follows it. Pattern.quote keeps characters in name
	 * literal.
	 */
	static boolean menuHasAction(String menu, String name) {
		return !name.isEmpty() && Pattern.compile("(?<![\\w-])" + Pattern.quote(name) + "(?![\\w-])").matcher(menu).find();
	}

	/**
	 * Runs before any menu check in both doGet and doPost. It creates the session if needed, reads
	 * WEB_SESSION_TIMEOUT through the DAO client, and stores the raw value as a request attribute.
	 */
	public void initSessionTimeout(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Set session timeout
	    HttpSession session = request.getSession(true);
	
	    // Log session info
	    log.info("request.getRequestURL() = " + request.getRequestURL().toString());

	    log.info("request.getRequestURI() = " + request.getRequestURI().toString());
	    log.info("request.getRemoteAddr()) = " + request.getRemoteAddr().toString());
	    ServletContext ctx = this.getServletContext();
	    
	    try{
	      	log.info("-------------------------------------------- session is new");
	    		PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
	      	AppSetting  appSetting = (AppSetting) psiEpay.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "WEB_SESSION_TIMEOUT", null);
	   			log.info("WEB_SESSION_TIMEOUT [][][][][]" + BeanUtil.dumpBean(appSetting));
	      	if(appSetting == null){
	      		throw new RuntimeException("There is no WEB_SESSION_TIMEOUT in application setting");
	      	} else {
	      		// The setting is in seconds and gets 60 more. Example: "1800" gives a 1860-second
	      		// inactivity limit.
	      		session.setMaxInactiveInterval((Integer.parseInt(appSetting.getSettingValue()))+60);
	   				request.setAttribute("WEB_SESSION_TIMEOUT", appSetting.getSettingValue());
	       }
	 	}catch (Exception e) {
	 		e.printStackTrace();
      // Any failure, including a missing setting or a non-numeric value, is rethrown unchecked, so
      // the request stops before any menu check.
      throw new RuntimeException(e.getMessage(),e);
	 	}
	}  
}
