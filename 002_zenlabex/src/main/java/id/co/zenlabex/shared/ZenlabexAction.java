/*
 * Wraps the Struts action servlet and checks each GET and POST against a menu string kept in the
 * session before passing the request on. Each request first resets the session timeout from a
 * stored application setting and logs the request headers. When the session holds a non-empty
 * menu, the last URL segment's ".do" name must appear in that menu as a whole word, or the user is
 * sent to error.jsp with a "userError" message in the session; login.do passes without this check.
 * Without a menu, GET rebuilds it from the session's user, while POST looks the user up, checks
 * the password and stores user and menu before dispatching.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;

import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;

/**
 * Calls to super.doGet and super.doPost hand an allowed request to the normal Struts action
 * dispatch.
 */
public class ZenlabexAction extends ActionServlet{

	private static final long serialVersionUID = 5206645546596454785L;

	 public void doGet(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		 System.out.println("************************ DO GET EPAYMENT **********************************");
		 initSessionTimeout(request, response);
		 Enumeration e = request.getHeaderNames();
		 log.info("doGet ENTER ["+request.getRequestURI()+"] ["+request.getQueryString()+"]  "+Thread.currentThread().getId());
		 log.info("[][][][][][][][][][][][][][][][][]  sessionId "+request.getSession().getId());
		 while ( e.hasMoreElements() ){
			 String key = (String) e.nextElement();
			 log.info("[][][][][][][][][][][][][][][][][] "+key+" : "+request.getHeader(key));
		 }
		 
		 // A non-empty menu string selects the access check; null or empty selects the rebuild or
		 // login branch.
		 String menu = (String)request.getSession().getAttribute("myMenu");
		 if(!Util.isNullOrEmpty(menu)){
				// A URL ending in "/app/payment.do" gives the last segment "payment.do" and the
				// name "payment". A last segment without ".do" leaves the name empty, which
				// menuHasAction always rejects.
				String[] s = request.getRequestURL().toString().split("/");
				for(int i=0; i<s.length;i++){
					log.info("splitResults ::"+s[i]);
				}
				String name ="";
				// login.do skips the menu check, so a session that already has a menu can still
				// reach the login action.
				if(!"login.do".equals(s[s.length-1])){
					log.info("doget NOT equal....");
					if(s[s.length-1].endsWith(".do")){
						name = s[s.length-1].split("\\.do")[0];
					}
					log.info("doget name from '' : "+name);
					if(menuHasAction(menu, name)){
						log.info("masuk home.jsp");
						super.doGet(request, response);
					}else{
						request.getSession().setAttribute("userError", "You don't have access");
						response.sendRedirect("error.jsp");
					}
				}else{
					log.info("doget equal....");
					super.doGet(request, response);
				}
			 }else{
				 log.info("masuk menu == null do get");
				 NhAppUser user = (NhAppUser)request.getSession().getAttribute("login.user");
				 // With no user in the session there is nothing to build a menu from, so the
				 // request is redirected without dispatching.
				 if(user==null){
					 response.sendRedirect("./login.jsp");
				 }else if(Util.isNullOrEmpty(menu)){
					 if(user!=null){
					 	// An inactive user is still dispatched below, but the menu is not rebuilt
					 	// and "login.user" is not set again.
					 	if(user.getStatus().equalsIgnoreCase(Constant.STATUS_ACTIVE)){
					 		request.getSession().setAttribute("login.user", user);
					 		Util.updateMenu(request, user);
					 	}
					 }
					 super.doGet(request, response);
				 }
			 }
		 log.info("doGet LEAVE ["+request.getRequestURI()+"] "+Thread.currentThread().getId());
	 }
	 
	 public void doPost(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		 System.out.println("************************ DO POST EPAYMENT **********************************");
		 initSessionTimeout(request, response);
		 System.out.println("doPost ENTER ["+request.getRequestURI()+"] ["+request.getQueryString()+"]  "+Thread.currentThread().getId());
		 String menu = (String)request.getSession().getAttribute("myMenu");
		 Enumeration e = request.getHeaderNames();
		 System.out.println("[][][][][][][][][][][][][][][][][]  sessionId "+request.getSession().getId());
		 while ( e.hasMoreElements() ){
			 String key = (String) e.nextElement();
			 log.info("[][][][][][][][][][][][][][][][][] HEADER "+key+" : "+request.getHeader(key));
		 }
		 // Only parameter names are logged here, not their values.
		 e = request.getParameterNames();
		 while ( e.hasMoreElements() ){
			 String key = (String) e.nextElement();
			 log.info("[][][][][][][][][][][][][][][][][] PARAM "+key);
		 }
		 
		
		 if(!Util.isNullOrEmpty(menu)){
			String[] s = request.getRequestURL().toString().split("/");
			for(int i=0; i<s.length;i++){
				log.info("splitResults ::"+s[i]);
			}
			String name ="";
			if(!"login.do".equals(s[s.length-1])){
				log.info("dopost NOT equal....");
				if(s[s.length-1].endsWith(".do")){
					name = s[s.length-1].split("\\.do")[0];
				}
				log.info("dopost name from '' : "+name);
				if(menuHasAction(menu, name)){
					super.doPost(request, response);
				}else{
					request.getSession().setAttribute("userError", "You don't have access");
					response.sendRedirect("error.jsp");
				}
			}else{
				log.info("dopost equal....");
				super.doPost(request, response);
			}
		 }else{
			 log.info("masuk menu == null do post");
			 String username = request.getParameter("username");
			 log.info("do post username : "+username);
			 // A POST with no "username" parameter cannot be a login attempt, so it is sent to the
			 // login page.
			 if(username==null){
				 response.sendRedirect("./login.jsp");
			 }else if(Util.isNullOrEmpty(menu)){
				 // The lookup below uses the upper-cased form of the submitted name.
				 username = username.toUpperCase();
				 ServletContext ctx = this.getServletContext();
				 PersistanceServiceInterface psi = null;
				 try {
					// If this fails, psi stays null, the queryUnique call throws and is caught,
					// and user stays null, so the request is dispatched without a login.
					psi = ServiceUtil.getDaoClient(ctx);
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
				 NameValue[] filterArray 	= new NameValue[1];
		   		 NameValue filter 		= null;
		   		 filter = new NameValue();
		 		 filter.setName("loginName");
		 		 filter.setValue(username);
		 		 filterArray[0] = filter;
		 		 
		 		 NhAppUser user = null;
		 		 try {
		 			user = (NhAppUser)psi.queryUnique(Constant.MWAPP_DS, "FROM NhAppUser nhAppUser WHERE nhAppUser.loginName = :loginName", filterArray);
				} catch (Exception e1) {
					log.error(e1.getMessage(), e1);
				}
		 		 
				 // only a user whose password matches is put in the session before the login action
				 if(user!=null && user.getPassword().equalsIgnoreCase(MD5.getInstance().hashData(user.getLoginName()+"|"+request.getParameter("password")))){
				 	if(user.getStatus().equalsIgnoreCase(Constant.STATUS_ACTIVE)){
				 		request.getSession().setAttribute("login.user", user);
				 		Util.updateMenu(request, user);
				 	}
				 }
				 // Dispatch happens whether or not the check passed, so the action also runs for
				 // failed logins, with no "login.user" set by this method.
				 super.doPost(request, response);
			 }
		 }
		 log.info("doPost LEAVE ["+request.getRequestURI()+"] "+Thread.currentThread().getId());
	}

	 /**
	  * The name must not have a word character or hyphen directly before or after it, and
	  * Pattern.quote makes its characters literal. "pay" is found in "home,pay,report" but not in
	  * "payment" or "e-pay".
	  */
	 private static boolean menuHasAction(String menu, String name) {
		return !name.isEmpty() && Pattern.compile("(?<![\\w-])" + Pattern.quote(name) + "(?![\\w-])").matcher(menu).find();
	 }

	 /**
	  * Runs first in both handlers. It creates the session if needed and sets its idle limit in
	  * seconds; a setting of "900" gives 900 plus SERVER_SESSION_TIMEOUT.
	  */
	 public void initSessionTimeout(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException{
		System.out.println("******************************* INIT SESSION : EPAYMENT *******************************");
		HttpSession session = request.getSession(true);
		ServletContext ctx = getServletContext();
		System.out.println("******************************* INIT SESSION : EPAYMENT (2) *******************************");
		try {
			log.info("-------------------------------------------- session is new");
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(ctx);
			AppSetting timeoutPersitance = (AppSetting)psiEpay.queryById(Constant.MWAPP_DS, AppSetting.class.getSimpleName(),Constant.WEB_SESSION_TIMEOUT, null);
			System.out.println("AppSetting :: "+timeoutPersitance);
			// A missing setting fails the request before any dispatch.
			if(timeoutPersitance==null)throw new RuntimeException("There is no "+Constant.WEB_SESSION_TIMEOUT+ " in application setting");
			System.out.println("******************************* INIT SESSION : EPAYMENT (3) *******************************");
			session.setMaxInactiveInterval(Integer.parseInt(timeoutPersitance.getSettingValue())+Constant.SERVER_SESSION_TIMEOUT);
			// The raw setting text is kept as a request attribute for use later in the same
			// request.
			request.setAttribute(Constant.WEB_SESSION_TIMEOUT, timeoutPersitance.getSettingValue());
			System.out.println("******************************* INIT SESSION : EPAYMENT (4 : "+timeoutPersitance.getSettingValue()+") *******************************");
		} catch (Exception e) {
			// Every failure, including a non-numeric setting rejected by parseInt, is rethrown
			// unchecked, so the calling handler stops before dispatching.
			throw new RuntimeException(e.getMessage(),e);
		}	
	}

}
