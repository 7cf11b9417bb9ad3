/*
 * Lets a request through only under session rules: a signed-in user with a stored menu reaches the
 * login action or an action their menu allows, and anything else goes to the error page. Without a
 * signed-in user, every request except /login.do is forwarded to the sign-in page. The config
 * saved by init supplies the servlet context for these forwards.
 */
package id.co.zenlabex.shared;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class LoginFilter implements Filter {

	private static Logger log= Logger.getLogger(LoginFilter.class);
	private FilterConfig filterConfig=null;
	
	@Override
	public void init(FilterConfig arg0) throws ServletException {
		log.info("init filter");
		filterConfig=arg0;
	}
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		log.info("filter.....");
		try {
			boolean authorized = false;
			String callerPrincipal="admin";
			if(callerPrincipal!=null){
				log.info("callerPrincipal authorized");
				// callerPrincipal is a non-null literal, so this branch always runs and the
				// session checks below always apply.
				authorized = true;
			}
			if(authorized){
				String loginUser=(String)((HttpServletRequest) request).getSession().getAttribute("login.user");
				String menu=(String)((HttpServletRequest) request).getSession().getAttribute("myMenu");
				if(loginUser!=null){
					log.info(":::>>>>>");
					// An empty menu skips the access check, so the request passes at the final
					// chain call.
					if(!Util.isNullOrEmpty(menu)){
						String[] splitResults=((HttpServletRequest) request).getRequestURL().toString().split("/");//BizPartnerAddAction.do
						String name="";
						if(splitResults[splitResults.length-1].endsWith(".do")) log.info("splitUrl");
						// Keeps the last URL segment up to ".do", so ".../BizPartnerAddAction.do"
						// gives "BizPartnerAddAction". A segment without ".do" is kept whole.
						name=splitResults[splitResults.length-1].split("\\.do")[0];
						
						if(name.equalsIgnoreCase("login") || ZenlabexAction.menuHasAction(menu, name)){
							log.info("chain:::::");
							chain.doFilter(request, response);
							return;
						}else{
							log.info("elseeeeeeeeeeeeeee");
							((HttpServletRequest) request).getSession().setAttribute("userError", "You don't have access");
							// The message is stored in the session so the error page can show it
							// after the forward.
							filterConfig.getServletContext().getRequestDispatcher("/error.jsp").forward(request,  response);
							return;
						}
					}
				}else if(!((HttpServletRequest) request).getRequestURI().endsWith("/login.do")){
					// with no signed-in user only the login action passes; the rest goes to the sign-in page
					filterConfig.getServletContext().getRequestDispatcher("/login.jsp").forward(request, response);
					return;
				}
			}
			chain.doFilter(request, response);
		} catch (Exception e) {
			// Any failure, including a failed forward, is wrapped so the container receives a
			// ServletException.
			throw new ServletException(e);
		}
	}

	@Override
	public void destroy() {
		filterConfig=null;
	}
}
