/*
 * Keeps one static BillerQuery array that every caller reads and replaces.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.as400.BillerQuery;

public class NewObjBiller {
	
	private static BillerQuery[] billers;

	
	public static BillerQuery[] getBillers() {
		// Returns null until setBillers has been called.
		return billers;
	}

	public static void setBillers(BillerQuery[] billers) {
		NewObjBiller.billers = billers;
	}
	
	
}
