/*
 * Provides getCallerPrincipal, which always returns null and supplies no caller name.
 */
package id.co.zenlabex.config.action;

public class WSSubject {
	public static String getCallerPrincipal() {
		return null;
	}
}
