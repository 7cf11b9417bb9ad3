// Stand-in for the locator of the bank's AS400 host service: hands out the stand-in service.
package id.co.zenlabex.service;

import java.net.URL;

import id.co.zenlabex.service.as400.AS400ServiceInterface;

public class AS400WSExport_AS400ServiceInterfaceHttpServiceLocator {

	public AS400ServiceInterface getAS400WSExport_AS400ServiceInterfaceHttpPort(URL url) {
		return new AS400ServiceInterface();
	}
}
