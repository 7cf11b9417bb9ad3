/*
 * Handles the login lifecycle of a Struts web application. execute reads the "action" request
 * parameter and sends each request to the login, logout, change-password form or change-password
 * submission handler, and any other value goes to login. The handlers share state through the HTTP
 * session, mainly "login.user", which holds the logged-in NhAppUser, and "myMenu", which holds the
 * menu built by Util.getMenu. Login finds the user by upper-cased login name and compares a hash
 * of "loginName|password" with the stored value. It then completes login, forces a password
 * change, or counts the failure against a configured retry limit. A password change needs a
 * session user and re-checks the old password before it stores the new hash.
 */
package id.co.zenlabex.action;

import com.solvano.util.BeanUtil;
import com.velvivio.helper.EncryptHelper;

import id.co.zenlabex.service.NameValue;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.shared.Constant;
import id.co.zenlabex.shared.MD5;
import id.co.zenlabex.shared.Util;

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
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class LoginAction extends Action
{
    /**
     * Logger keyed to the runtime class, so a subclass logs under its own name.
     */
    protected Log log = LogFactory.getLog( getClass() );
    
    public LoginAction()
    {
        super();
    }
    
    /**
     * Dispatch ignores case, and a missing or unknown action falls through to the login handler. A
     * null return tells Struts not to forward, which the redirecting branches rely on because they
     * have already written the response.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        
        ActionForward forward = null;
        String action = request.getParameter("action");
        // Asks browsers and proxies not to cache these pages.
        response.setHeader("Pragma", "no-cache");
        // Read once before dispatch; only the "back" branch uses it.
        NhAppUser loginUser = (NhAppUser)request.getSession().getAttribute("login.user");
        log.info("ACTION LOGIN :: " +action);
        String themes = (String) request.getSession().getAttribute("user.themes");
        // Gives a new session the "default" theme so later pages always find a theme attribute.
        if(Util.isNullOrEmpty(themes)){
            themes = "default";
            request.getSession().setAttribute("user.themes",themes);
        }
        
        // These are copied on every request, whatever the action, so the session always carries
        // the current locale and number patterns from Constant.
        request.getSession().setAttribute("currentLocale", Constant.locale);
        request.getSession().setAttribute("numberFormat", Constant.numberFormat.toPattern());
        request.getSession().setAttribute("textBoxNumberFormat", Constant.textBoxNumberFormat.toPattern());
        
        if ("login_ok".equalsIgnoreCase(action))
        {
            forward = doLoginOk(mapping, form, request, response);
        }
        
        else if ("back".equalsIgnoreCase(action))
        {
            // A first-login flag of 0 means the password has not been changed yet, so "back" logs
            // the user out instead of reaching the home page. Both redirects leave forward null.
            if(loginUser.getFirstLogin()== 0){
                log.info("back from change password for first login = 0");
                response.sendRedirect("./login.do?action=logout");
            }else{
                response.sendRedirect("./home.jsp");
            }
        }
        else if ("logout".equalsIgnoreCase(action))
        {
            forward = doLogout(mapping, form, request, response);
        }
        else if ("change_password".equalsIgnoreCase(action))
        {
            forward = doChangePassword(mapping, form, request, response);
        }

        else if ("change_password_ok".equalsIgnoreCase(action))
        {
            forward = doChangePasswordOk(mapping, form, request, response);
        }
        else
        {
            // in case called by other pages, that will do the same with login_ok
            forward = doLoginOk(mapping, form, request, response);
        }
        
        return forward;
    }
    
    /**
     * Removes only the login-related attributes (user, error messages, menu); theme, locale and
     * format attributes stay in the session.
     */
    public void clearSession(HttpServletRequest request) throws Exception {
        request.getSession().removeAttribute("login.user");
        request.getSession().removeAttribute("userError");
        request.getSession().removeAttribute("myMenu");
    }
    
    /**
     * Returns "success", "change_password" or "failure", and any collected error always ends in
     * "failure". A user whose status is neither ACTIVE nor INACTIVE, or whose first-login flag is
     * neither 0 nor 1, gets a null forward with no error.
     */
    public ActionForward doLoginOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
   
        
    
        // A clear=true parameter drops any earlier login attributes before this attempt.
        if (request.getParameter("clear") != null && "true".equalsIgnoreCase(request.getParameter("clear")))
        {
            clearSession(request);
        }
        ActionMessages errors = new ActionMessages();
        ActionForward forward = null;
        NhAppUser nhAppUser = null;
        
        log.info("ACTION doLoginOk");
        try {
            // The name is upper-cased so the lookup matches however it was typed. A missing
            // parameter stays null and is reported as a missing login name.
            String loginName = request.getParameter("username") == null ? null : request.getParameter("username").toUpperCase();
            log.info("login name = "+loginName);
            
            if (Util.isNullOrEmpty(loginName))
            {
                errors.add("error.login", new ActionMessage("error.login.loginName"));
            }
            
            if (!Util.isNullOrEmpty(loginName))
            {
                ServletContext ctx = getServlet().getServletContext();
                PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
                // The query gets two entries: the bound loginName parameter, and an "$INCLUDE"
                // entry listing the association paths (roles with their privileges, and account
                // numbers) passed to the persistence service.
                NameValue[] filterArray = new NameValue[2];
                
                NameValue filter = null;
                
                filter = new NameValue();
                filter.setName("loginName");
                filter.setValue(loginName.toUpperCase());
                filterArray[0] = filter;
                
                filter = new NameValue();
                filter.setName("$INCLUDE");
                filter.setValue("roles/*/nhprivileges/*,accountNumbers/*");
                filterArray[1] = filter;
          
                // queryUnique expects at most one user per login name; no match gives null and the
                // userNotExist error.
                nhAppUser = (NhAppUser) psi.queryUnique("hibernate-mwapp.cfg.xml", "FROM NhAppUser nhAppUser WHERE nhAppUser.loginName = :loginName",filterArray); 
                System.out.println("APP USER OB::"+(nhAppUser != null ? nhAppUser.getLoginName() : null));
                
                
                if(nhAppUser != null){
                    String passwordBasic = request.getParameter("password");
                    MD5 md5Hash = MD5.getInstance();
                    // The stored password is the hash of the login name and the password joined by
                    // "|". For example, user ALICE with password secret hashes the string
                    // "ALICE|secret".
                    String dataHashForPass = nhAppUser.getLoginName()+"|"+passwordBasic;
                    String password = md5Hash.hashData(dataHashForPass);
                
                    // An empty password adds an error, but the hash comparison below still runs.
                    if (Util.isNullOrEmpty(passwordBasic))
                    {
                    	errors.add("error.login", new ActionMessage("error.login.password"));
                    }

                    System.out.println("---->>> password[****]");
                    // The comparison ignores letter case and surrounding whitespace on both
                    // hashes.
                    if(nhAppUser.getPassword().trim().equalsIgnoreCase(password.trim()))
                    {
                        // Only ACTIVE users are logged in. INACTIVE adds an error, and any other
                        // status adds none.
                        if (nhAppUser.getStatus().equalsIgnoreCase("ACTIVE"))
                        {
                        	// The user goes into the session before the first-login check so both
                        	// branches below have it.
                        	request.getSession().setAttribute("login.user", nhAppUser);
                        	// A flag of 1 means the password has already been changed. The menu is
                        	// built and stored, the retry counter is reset and saved, and the user
                        	// goes to "success".
                        	if (nhAppUser.getFirstLogin() == 1)
                            {
                                // get menu user
                                String menu = Util.getMenu(request, nhAppUser);
                                log.info("Menu from login ::" + BeanUtil.dumpBean(menu));
                                
                                // A failure to store session attributes is only logged, and login
                                // still goes on to "success".
                                try
                                {
                                    HttpSession session = request.getSession();
                                    session.setAttribute("login.user", nhAppUser);
                                    session.setAttribute("myMenu",menu);
                                }
                                catch (Exception e)
                                {
                                	log.info(e);
                                }
                                // Resetting to 0 on success means failed attempts count only in an
                                // unbroken run of failures.
                                nhAppUser.setLoginRetry(new Integer(0));
                                psi.save("hibernate-mwapp.cfg.xml", nhAppUser, null);
                                log.info("Login Succes");
                                forward = mapping.findForward("success");
                            }
                        	else if (nhAppUser.getFirstLogin() == 0)
                            {
                                // A flag of 0 sends the user to the change-password page. No menu
                                // is built and the retry counter is left as it is.
                                log.info("First Login 0 change_password");
                                request.getSession().setAttribute("login.user", nhAppUser);
                                forward = mapping.findForward("change_password");
                            }
                        }
                        else if (nhAppUser.getStatus().equalsIgnoreCase("INACTIVE"))
                        {
                            log.info("notActive");
                            errors.add("error.login", new ActionMessage("error.login.notActive"));
                        }
                    }
                    else
                    {
                        log.info("login Retry");
                        // The retry limit is the AppSetting with code LOGIN_RETRY and is parsed
                        // each time it is used. A non-numeric value throws and surfaces as a
                        // general error.
                        AppSetting appSetting = (AppSetting) psi.queryUnique("hibernate-mwapp.cfg.xml","FROM AppSetting appSetting WHERE appSetting.code='LOGIN_RETRY'", null); 
                        String constantRetry = appSetting.getSettingValue();
                        
                        // With a limit of 3: the first failure moves the count from 0 to 1
                        // (errorPassword), the second from 1 to 2 (errorPassword), and the third
                        // from 2 to 3, which sets the status to INACTIVE and adds matchPassword.
                        // Once the count sits at the limit, later failures leave it unchanged but
                        // still report matchPassword.
                        if(nhAppUser.getLoginRetry() == 0)
                        {
                            nhAppUser.setLoginRetry(1);
                            errors.add("error.login", new ActionMessage("error.login.errorPassword"));
                        }
                        else if(nhAppUser.getLoginRetry() < Integer.parseInt(constantRetry))
                        {
                            nhAppUser.setLoginRetry(nhAppUser.getLoginRetry()+1);
                            // Only the second failure gets this message. With a larger limit,
                            // failures between the second and the limit add no message, but the
                            // forward is still "failure".
                            if(nhAppUser.getLoginRetry() == 2){
                                errors.add("error.login", new ActionMessage("error.login.errorPassword"));
                            }                            
                            if(nhAppUser.getLoginRetry()== Integer.parseInt(constantRetry)){
                                nhAppUser.setStatus("INACTIVE");
                            }
                        }
                        // The counter and any INACTIVE status are saved before the limit check, so
                        // a lockout persists.
                        psi.save("hibernate-mwapp.cfg.xml", nhAppUser, null);
                        if (nhAppUser.getLoginRetry() == Integer.parseInt(constantRetry))
                        {
                            errors.add("error.login", new ActionMessage("error.login.matchPassword"));
                        }
                        forward = mapping.findForward("failure");
                    }
                }else if(nhAppUser == null){
                    // An unknown login name only adds an error; no retry counter is touched.
                    log.info("userNotExist or null");
                    errors.add("error.login", new ActionMessage("error.login.userNotExist"));
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, including from the persistence service, becomes a general error
            // carrying its message, so the request ends in "failure".
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        
        // Collected errors override any forward chosen above and are saved for the failure page to
        // display.
        if (!errors.isEmpty()) 
        {
            log.info("failure");
            saveErrors(request, errors);
            forward = mapping.findForward("failure");
        }
        
        return forward;
    }
    
    /**
     * Shows the change-password page only when the session has a user. Otherwise it redirects to
     * login.jsp and returns null so Struts does nothing more.
     */
    public ActionForward doChangePassword(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        try
        {
            NhAppUser nhAppUser = (NhAppUser)request.getSession().getAttribute("login.user");
            if(nhAppUser == null)
            {
                response.sendRedirect("./login.jsp");
                return null;
            }
            request.getSession().setAttribute("login.user", nhAppUser);
        }
        catch(Exception e)
        {
            log.error(e.getMessage(), e);
            errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        
        // Errors here can only come from the catch above, and they also send the browser back to
        // login.jsp.
        if (!errors.isEmpty()) 
        {
            response.sendRedirect("./login.jsp");
        }
        else 
        {
            forward = mapping.findForward("change_password");
        }
        
        return forward;
    }
    
    /**
     * Validates the submitted fields, re-checks the old password against the stored user, then
     * saves the new hash with the first-login flag set to 1 and the retry count set to 0. It
     * refreshes the session user and menu and forwards to "success"; any error returns to
     * "change_password" with messages.
     */
    public ActionForward doChangePasswordOk(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	log.info("DO CHANGE PASSWORD OK");
        ActionForward forward = null;
        ActionMessages errors = new ActionMessages();
        ServletContext ctx = getServlet().getServletContext();
        PersistanceServiceInterface psi = ServiceUtil.getDaoClient(ctx);
        NhAppUser nhAppUser = (NhAppUser)request.getSession().getAttribute("login.user");
        if(nhAppUser == null)
        {
            response.sendRedirect("./login.jsp");
            return null;
        }
        try
        {
            // The login name comes from the session, not the request, so a submission can only
            // change the logged-in user's password.
            String loginName = nhAppUser.getLoginName();
            String password = request.getParameter("password");
            if (Util.isNullOrEmpty(password))
            {
                errors.add("error.login", new ActionMessage("error.login.oldPassword"));
            }
            
            String newPassword = request.getParameter("newPassword");
            if (Util.isNullOrEmpty(newPassword))
            {
            	log.info("Util.isNullOrEmpty(newPassword)");
                errors.add("error.login", new ActionMessage("error.login.newPassword"));
            }
            
            String confirmNewPass = request.getParameter("confirmNewPass");
            if (Util.isNullOrEmpty(confirmNewPass))
            {
            	log.info("Util.isNullOrEmpty(confirmNewPass)");
                errors.add("error.login", new ActionMessage("error.login.confirmNewPass"));
            }
            
            // Every check runs, so one submission can report several messages at once.
            if(!newPassword.equals(confirmNewPass))
            {
            	log.info("!newPassword.equals(confirmNewPass)");
            	errors.add("error.login", new ActionMessage("error.login.matchPassword"));
            }
            
            if(newPassword.equals(password))
            {
            	log.info("newPassword.equals(password)");
            	errors.add("error.login", new ActionMessage("error.login.matchOldPassword"));
            }
            
            // New passwords need at least 6 characters; for example, "abc12" (5) is rejected.
            if(newPassword.length() < 6)
            {
            	log.info("newPassword.length < 6");
            	errors.add("error.login", new ActionMessage("error.login.passwordLength"));
            }
            
            try{
                // The "default.password" setting is stored encrypted, decrypted with EncryptHelper
                // and compared ignoring case, so a new password equal to it is refused. Any
                // exception here is rethrown and becomes a general error in the outer catch.
                AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml","AppSetting", "default.password", null);
                EncryptHelper encryptHelper = new EncryptHelper();
                if ( appSetting != null  ) {
                    log.info("DEFAULT PASS::****");
                    String defaultPass = appSetting.getSettingValue();
                    String defaultPassword = encryptHelper.decrypt(defaultPass);
                    if(newPassword.equalsIgnoreCase(defaultPassword))
                    {
                        log.info("newPassword.equals(defaultPass)");
                        errors.add("error.login", new ActionMessage("error.login.matchDefaultPass"));
                    }
                }
            }catch(Exception e){
                throw new RuntimeException(e.getMessage(), e);
            }
            
            // The database is read and written only after every field check has passed.
            if (errors.isEmpty())
            {
            	// The user is reloaded by login name so the old-password check uses the stored
            	// hash rather than the session copy.
            	nhAppUser = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", loginName, null);
            	MD5 md5Hash = MD5.getInstance();
            	
            	// Uses the same "loginName|password" hashing as login, so the old password must
            	// match exactly what login would accept.
            	if(nhAppUser.getPassword().equalsIgnoreCase(md5Hash.hashData(loginName+"|"+password)))
            	{
            		// Setting the flag to 1 lets the next login go straight to "success" instead
            		// of the change-password page.
            		nhAppUser.setFirstLogin(new Integer(1));
            		nhAppUser.setLoginRetry(new Integer(0));
            		String dataHashForPass = loginName+"|"+ newPassword;
            		String passwordAppUser = md5Hash.hashData(dataHashForPass);
            		nhAppUser.setPassword(passwordAppUser);
            		psi.save("hibernate-mwapp.cfg.xml", nhAppUser, null);
            		
            		//refresh appUser ke menu
                    String filterSb="";	
                    // Unlike login, this include loads roles and privileges but not account
                    // numbers.
                    filterSb = "$INCLUDE=roles/*/nhprivileges/*";
                    
                    // The user is reloaded after the save so the session holds the persisted
                    // record with the roles needed to build the menu.
                    NhAppUser nhAppUserObjNew = (NhAppUser)psi.queryById("hibernate-mwapp.cfg.xml","NhAppUser", nhAppUser.getLoginName(), filterSb); 
                    String menu = Util.getMenu(request, nhAppUserObjNew);
                    // A failure to store session attributes is only logged; the change has already
                    // been saved.
                    try
                    {
                        HttpSession session = request.getSession();
                        session.setAttribute("login.user", nhAppUserObjNew);
                        session.setAttribute("myMenu",menu);
                    }
                    catch (Exception e)
                    {
                    	log.info(e);
                    }
                    forward = mapping.findForward("success");
            	}
            	else
            	{
            		log.info("masuk oldPasswordWrong");
            		errors.add("error.login", new ActionMessage("error.login.oldPasswordWrong"));
            	}
            }
        }
        catch(Exception e)
        {
        	errors.add("error.general", new ActionMessage("error.general", e.getMessage()));
        }
        
        if (!errors.isEmpty()) 
        {
        	log.info("error");
            saveErrors(request, errors);
            // Puts the user back so the change-password page still has it; after a successful
            // reload this is the database copy.
            request.getSession().setAttribute("login.user", nhAppUser);
            forward = mapping.findForward("change_password");
        }
        
        return forward;
    }
    
    
    /**
     * Invalidating the session also drops the theme, locale and format attributes, which execute
     * sets again on the next request. The handler returns null because the redirect has already
     * written the response, and an exception only prints its stack trace.
     */
    public ActionForward doLogout(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        ActionForward forward = null;
        try
        {
        	log.info("LOGOUT");
            request.getSession().invalidate();
            response.sendRedirect("./login.do?act=logout&err=0");
            return null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return forward;
        }
    }
    
}
