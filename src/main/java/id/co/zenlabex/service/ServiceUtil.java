/*
 * Static helpers that give servlet code its service clients. Server host and port are cached in
 * static fields that are filled once, by the setters or by the getters' fixed fallbacks. Whichever
 * runs first wins: after a getter has filled a field, the matching setter no longer changes it.
 * The AS400 client is built through a service locator from an HTTP URL made of those two values,
 * while the persistence and change-log clients are new instances on each call.
 */
package id.co.zenlabex.service;

import id.co.zenlabex.service.AS400WSExport_AS400ServiceInterfaceHttpServiceLocator;
import id.co.zenlabex.service.ChangeLogServiceInterface;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.as400.AS400ServiceInterface;

import java.net.URL;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceUtil {

	private static PersistanceServiceInterface psi = null;
	private static String port;
	private static String server;

	protected static Log logs = LogFactory.getLog(Class.class);

	/**
	 * On the first call with no port set, this stores the fixed fallback "0000", so setPort called
	 * afterwards has no effect.
	 */
	public static String getPort() throws NamingException {
		if (port == null) {
			InitialContext ctx = new InitialContext();
			port = "0000";
		}
		logs.info("port [][][][]"+ port);
		return port;
	}

	/**
	 * Only the first value is kept, and later calls are ignored.
	 */
	public static void setPort(String wsPort) {
		if (port == null) {
			port = wsPort;
		}
	}

	/**
	 * Works like getPort, storing the fallback "UNUSED" when no server was set first.
	 */
	public static String getServer() throws NamingException {
		if (server == null) {
			InitialContext ctx = new InitialContext();
			server = "UNUSED";
		}
		logs.info("server [][][][]" + server);
		return server;
	}

	public static void setServer(String wsServer) {
		if (server == null) {
			server = wsServer;
		}
	}

	/**
	 * Each call returns a new client, and the static psi field is left untouched.
	 */
	public static PersistanceServiceInterface getDaoClient(ServletContext ctx)throws Exception {
		PersistanceServiceInterface psiTemp = new PersistanceServiceInterface();
		return psiTemp;
		
	}
	
	public static AS400ServiceInterface getAS400Client(ServletContext ctx)throws Exception {
		AS400ServiceInterface psiAS400 = null;
		if (psiAS400 == null) {
			psiAS400 = (AS400ServiceInterface) (new AS400WSExport_AS400ServiceInterfaceHttpServiceLocator())
					.getAS400WSExport_AS400ServiceInterfaceHttpPort(new URL("http://" + ServiceUtil.getServer() + ":"
							+ ServiceUtil.getPort() + "/MWDAOWeb/sca/AS400WSExport"));
		}		
		return psiAS400;
	}
	
	public static ChangeLogServiceInterface getChangeLogClient(ServletContext ctx)throws Exception {
		ChangeLogServiceInterface changeLogInt = new ChangeLogServiceInterface();
		
		return changeLogInt;
	}
}
