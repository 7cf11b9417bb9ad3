/*
 * Signs a user in by binding to an LDAP directory with the name and password from j_username and
 * j_password, using the server address in the LDAP_URL app setting. After a successful bind it
 * searches for the same account, prints its distinguished name and group names, signs the user
 * into the container and redirects to login.do. A failed bind redirects back to login.jsp.
 */
package id.co.zenlabex.log.action;

import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.shared.AppSettingUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LdapLoginAction extends Action {

    protected Log log = LogFactory.getLog(this.getClass());

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception{

        ActionForward forward = null;
        try{

            String userName = request.getParameter("j_username");
            String password = request.getParameter("j_password");

            Hashtable env = new Hashtable();
            // Rdn.escapeValue escapes DN metacharacters, so a name such as Smith, J becomes
            // Smith\, J inside the bind DN instead of starting a new RDN.
            String  pn = "cn="+Rdn.escapeValue(userName)+",ou=middleware,dc=corp,dc=example";

            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, AppSettingUtil.getAppSettingValue(ServiceUtil.getDaoClient(getServlet().getServletContext()), "LDAP_URL"));
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, pn);
            env.put(Context.SECURITY_CREDENTIALS, password);

            InitialDirContext ctx = null;
            // an empty password would make the server accept an unauthenticated bind
            if(!password.isEmpty()){
                try{
                  // The bind itself checks the password; any failure leaves ctx null and routes to
                  // login.jsp below.
                  ctx = new InitialDirContext(env);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

            if(ctx != null) {
              NamingEnumeration results = null;
              try {

                SearchControls ctrls = new SearchControls();

                // Subtree scope searches every level under the base, not only its direct children.
                ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);

                results = ctx.search("ou=middleware,dc=corp,dc=example", "(&(sAMAccountName="+escapeLdapFilter(userName)+")(objectClass=user))", ctrls);

                // Only the first match is read; with no match, next() throws, the outer catch
                // prints it and execute returns a null forward.
                SearchResult result = (SearchResult)results.next();
                System.out.println("distinguisedName: " + result.getNameInNamespace());
                Attribute memberOf = result.getAttributes().get("memberOf");
                if(memberOf != null)
                {
                    for(int idx = 0; idx < memberOf.size(); idx++)
                    {
                        String strGroupIdCallerSubjectItem = memberOf.get(idx).toString();
                        // Extracts the first CN value: CN=Admins,OU=Groups,DC=corp finds cn= at 0,
                        // keeps Admins,OU=Groups,DC=corp, then cuts at the first comma to Admins.
                        // The lowercase copy is used only for the search, so the name keeps its
                        // case.
                        strGroupIdCallerSubjectItem = strGroupIdCallerSubjectItem.substring(strGroupIdCallerSubjectItem.toLowerCase().indexOf("cn=") + 3);
                        strGroupIdCallerSubjectItem = strGroupIdCallerSubjectItem.substring(0, strGroupIdCallerSubjectItem.indexOf(','));
                        System.out.println("memberOf: " + strGroupIdCallerSubjectItem);
                    }
                }

                // the container signs the checked user in too, so the console's actions see its principal
                request.login(userName, password);
                // The redirect is sent after the container login, so the next request carries the
                // authenticated principal.
                request.getSession().setAttribute("login.user",userName);
                response.sendRedirect("login.do");
                return null;
              } finally {
                // The finally block also runs after the redirect's return, closing the search
                // results and the directory connection.
                if(results != null) {
                    results.close();
                }
                ctx.close();
              }
            }else{
                response.sendRedirect("login.jsp");
                return null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return forward;
    }

    // Escapes the characters that have a special meaning in an LDAP search filter
    private static String escapeLdapFilter(String value) {
        // A null name stays null; otherwise a*b, for example, becomes a\2ab, so the value can only
        // match literally.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
