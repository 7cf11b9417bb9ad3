/*
 * Keeps two caches in static fields for the servlet layer. The first is a factory, built on first
 * use from the web app's db-config.xml. The second is a biller array, fetched through the AS400
 * client and reused for one minute. Callers in the same class loader share these fields, so
 * whichever request first needs a cache pays for building it.
 */
package id.co.zenlabex.shared;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.mbplugin.codex.CodexFactory;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.as400.AS400ServiceInterface;
import id.co.zenlabex.service.as400.BillerQuery;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Load Codex Factory specific to <b>Codex</b> based application
 *
 */
public class CodexLoader {
	protected static Log log = LogFactory.getLog("CodexLoader");

	public static CodexFactory cf;

	private static BillerQuery[] billers = null;

	private static long billerTS = 0;

	/**
	 * Builds the factory only while the field is still null; later calls return the same instance
	 * and ignore ctx.
	 */
	public static CodexFactory getCodexFactory(ServletContext ctx)
			throws Exception {

		if (cf == null) {
			log.info("[START] MASUK SERVLET CODEX");

			cf = new CodexFactory(null, "db://"
					+ ctx.getRealPath("/WEB-INF/classes/db-config.xml"));

			log.info("[END] MASUK SERVLET CODEX ");
		}
		return cf;
	}

	/**
	 * Clearing the array first makes the following loadBiller call query again instead of
	 * returning the cached result.
	 */
	public static void setBillerNull(ServletContext ctx) throws Exception {
		billers = null;
		if (billers == null) {
			loadBiller(ctx);
		}
	}

	public static BillerQuery[] loadBiller(ServletContext ctx) throws Exception {

		// The cached array is reused only while its expiry timestamp is still in the future.
		if (billers != null && billerTS > System.currentTimeMillis()) {
			return billers;

		}

		AS400ServiceInterface psiBiller = ServiceUtil.getAS400Client(ctx);
		System.out
				.println("---------------------- INIT BILLER ----------------------------");
		billers = psiBiller.queryBiller("hibernate-mwapp.cfg.xml", "");
		log.info(BeanUtil.dumpBean(billers));
		// The expiry is now plus 60,000 ms, so a load at t=1,000,000 is served from cache until
		// t=1,060,000.
		billerTS = System.currentTimeMillis() + (1 * 60 * 1000);
		return billers;
	}
}
