/*
 * Checks the monitor screen against the middleware engine's nodes and the EOD start, status and
 * stop actions through signed-in requests. One test points the CONFIG_MONITORING_IP setting at a
 * host that does not answer and restores localhost in finally, so later tests see a reachable
 * node.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.AppSetting;

import org.junit.Test;

/** The monitor against the middleware engine's nodes, and the EOD screen. */
public class MonitorEodTest extends WebTest {

	@Test
	public void stopAndStartChangeTheNextStatusAndKillClosesTheChannel() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// HOST_CLIENT's status is read from its port 5412 row, and stop and start each return the
		// monitor page with the new status.
		assertTrue(browser.get("/monitor.do?action=monitor").contains("port 5412 (HOST_CLIENT)</td><td>started"));
		assertTrue(browser.get("/monitor.do?action=stop&adaptorId=HOST_CLIENT").contains("port 5412 (HOST_CLIENT)</td><td>stopped"));
		assertTrue(browser.get("/monitor.do?action=start&adaptorId=HOST_CLIENT").contains("port 5412 (HOST_CLIENT)</td><td>started"));
		assertFalse(browser.get("/monitor.do?action=kill&adaptorId=HOST_CLIENT&correlId=HOST_CLIENT-1").contains("channel HOST_CLIENT-1"));
		// After kill, the channel is gone from the monitor page and the stats page shows the list
		// [2,2,3].
		assertTrue(browser.get("/monitor.do?action=monitor_stats").contains("<td>[2,2,3]</td>"));
	}

	@Test
	public void aNodeThatDoesNotAnswerIsReported() throws Exception {
		PersistanceServiceInterface psi = new PersistanceServiceInterface();
		// Reads and saves the setting through hibernate-mwapp.cfg.xml; the finally block saves
		// localhost back even when the assertion fails.
		AppSetting setting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "CONFIG_MONITORING_IP", null);
		setting.setSettingValue("127.0.0.2");
		psi.save("hibernate-mwapp.cfg.xml", setting, null);
		try {
			Browser browser = new Browser();
			browser.signIn();
			assertTrue(browser.get("/monitor.do?action=monitor").contains("Connection refused"));
		} finally {
			setting.setSettingValue("localhost");
			psi.save("hibernate-mwapp.cfg.xml", setting, null);
		}
	}

	@Test
	public void eodStartsAndStops() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		assertTrue(browser.get("/eod.do?action=start").contains("<td>RUNNING</td>"));
		assertTrue(browser.get("/eod.do?action=status").contains("<td>RUNNING</td>"));
		assertTrue(browser.get("/eod.do?action=stop").contains("<td>STOPPED</td>"));
	}
}
