/*
 * Holds two process-wide values in static fields: a CodexFactory built on first request from
 * db-config.xml under WEB-INF/classes, and a biller array cached for one minute.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.mbplugin.codex.CodexFactory;
import id.co.zenlabex.service.as400.BillerQuery;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CodexLoader{

	protected static Log log = LogFactory.getLog("CodexLoader");
	public static CodexFactory cf;
	
	private static BillerQuery[] billers = null;
	private static long billerTS = 0;

  public static CodexFactory getCodexFactory(ServletContext ctx) throws Exception {
    if (cf == null) {
      log.info("MASUK SERVLET CODEX");
      cf = new CodexFactory(null,"db://"+ctx.getRealPath("/WEB-INF/classes/db-config.xml"));
    }
    return cf;
  }
  
  public static void setBillerNull(ServletContext ctx) throws Exception {
  	billers = null;
  	if (billers == null) {
  		billers = loadBiller(ctx);
  	}	  	
  }   

  public static BillerQuery[] loadBiller(ServletContext ctx) throws Exception {

  	// The cached array is reused until billerTS, set 60,000 ms past the load, has passed. After
  	// that, ServiceUtil.getAS400Client is called and the cache is replaced by an empty array.
  	if (billers != null && billerTS > System.currentTimeMillis()) {
			return billers;
		}

  	ServiceUtil.getAS400Client(ctx);
  	billers = new BillerQuery[0];
		billerTS = System.currentTimeMillis() + (60*1000);

		return billers;
  }
}
