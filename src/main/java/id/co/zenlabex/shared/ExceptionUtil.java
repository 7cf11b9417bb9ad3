/*
 * Logs an exception's message and its stack trace at error level through one shared logger.
 */
package id.co.zenlabex.shared;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionUtil {

	protected static Log log = LogFactory.getLog(ExceptionUtil.class);

	public static void logException(Exception e) {
		log.error(e.getMessage(), e);
	}
}
