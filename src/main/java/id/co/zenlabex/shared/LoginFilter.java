/*
 * Servlet filter that passes a request down the chain only when its servlet path ends in error.jsp
 * and it has no path info. Any other request is forwarded to login.do when the container reports a
 * remote user, and to login.jsp when it does not. The login.jsp forward happens only while init
 * has stored a FilterConfig. Any exception, including the cast of a non-HTTP request, is printed
 * to standard error, and the response is left as it is.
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
	private Logger log=Logger.getLogger(this.getClass());
    private FilterConfig filterConfig = null;
    
	/**
	 * Whitespace-only strings count as empty, because the value is trimmed before its length is
	 * checked.
	 */
	public static boolean isNullOrEmpty(String szPar) {
        if (szPar == null || szPar.trim().length() == 0) {
          return true;
        }
        return false;
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
    	log.info("MASUK FILTER");
        try {
            boolean authorized = false;
            
            if (request instanceof javax.servlet.http.HttpServletRequest) {
                // getRemoteUser is null unless the container has authenticated the request, so a
                // non-null value is the only thing that sets authorized.
                String remoteUser = ((HttpServletRequest)request).getRemoteUser();
                log.info("remoteUser "+remoteUser);
                if (remoteUser != null) {
                    authorized = true;
                }
            }
            String userAgent = "";
            // This cast is not guarded by the instanceof check above, so a non-HTTP request throws
            // ClassCastException here and ends in the catch below.
            HttpServletRequest req = (HttpServletRequest)request;
            
            HttpServletRequest httpRequest=(HttpServletRequest)request;
            
            // error pages pass through without the login check
            if(httpRequest!=null && httpRequest.getRequestURL()!=null){
            	
            	String url=httpRequest.getRequestURL().toString();
            	log.info("url "+url);
            	String servletPath=httpRequest.getServletPath();
            	// Requiring null path info matches a direct request for the JSP, such as
            	// /error.jsp, and not a servlet path with extra path info after it.
            	if(servletPath!=null && httpRequest.getPathInfo()==null && servletPath.endsWith("error.jsp")){
            		chain.doFilter(request, response);
            		return;
            	}
            		
            }
            if (authorized) {
            	log.info("AUTHORIZED::"+authorized);
                userAgent=req.getHeader("user-agent");
                log.info("userAgent in authorized "+userAgent);
                request.getRequestDispatcher( "login.do" ).forward(request,response);
            }
            else {
                // Before init or after destroy, filterConfig is null, and an unauthenticated
                // request then gets neither a forward nor a chain call.
                if (filterConfig != null) {
                    userAgent=req.getHeader("user-agent");
                    log.info("userAgent "+userAgent);
                    request.getRequestDispatcher( "login.jsp" ).forward(request,response);
                }
            }
        }
        catch (Exception e) {
            System.err.println(e);
        }
    }

    public void destroy() {
        this.filterConfig = null;
    }
}
