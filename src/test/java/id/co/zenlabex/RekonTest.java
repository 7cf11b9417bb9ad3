/*
 * Signs in and drives the reconciliation screens with form posts, then checks fragments of the
 * returned HTML. In multi-step flows, the ts parameter of each request is computed from the page
 * the previous step returned, so the steps of a flow must run in the order written. Channel 1 and
 * its process P1 with MATCH and DAILY entries are expected to exist before the tests start.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Reconciliation: database connections, data queries, channels with processes and actions. */
public class RekonTest extends WebTest {

	@Test
	public void databaseConnectionAndDataQueryAreCreatedAndEdited() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Creates a connection to an in-memory H2 database, and the detail page is expected to
		// show its JDBC URL.
		browser.post("/databaseConnection.do", "action", "create_ok", "dbconnectionPk", "BILLING", "dsn", "billing", "jdbcDriver", "org.h2.Driver",
				"jdbcUrl", "jdbc:h2:mem:billing", "loginName", "sa", "password", "pw");
		assertTrue(browser.get("/databaseConnection.do?action=detail&dbconnectionPk=BILLING").contains("<td>jdbc:h2:mem:billing</td>"));
		browser.post("/dataQuery.do", "action", "create_ok", "queryCode", "Q_BILL", "dbconnectionFk", "BILLING", "queryLine", "SELECT 1");
		// The detail page shows the connection's dsn, billing, rather than its key, together with
		// the edited query line.
		browser.post("/dataQuery.do", "action", "edit_ok", "dataqueryPk", "Q_BILL", "queryCode", "Q_BILL", "dbconnectionFk", "BILLING", "queryLine", "SELECT 2");
		String detail = browser.get("/dataQuery.do?action=detail&dataqueryPk=Q_BILL");
		assertTrue(detail.contains("<td>billing</td>") && detail.contains("<td>SELECT 2</td>"));
		// The same edit sent to rekonConfig.do, keyed by dataQueryPk, must also reach the stored
		// query.
		browser.post("/rekonConfig.do", "action", "edit_ok", "dataQueryPk", "Q_BILL", "queryCode", "Q_BILL", "dbconnectionFk", "BILLING", "queryLine", "SELECT 3");
		assertTrue(browser.get("/dataQuery.do?action=detail&dataqueryPk=Q_BILL").contains("<td>SELECT 3</td>"));
		// Blank code and query line must each produce their own validation message on the returned
		// page.
		String empty = browser.post("/dataQuery.do", "action", "create_ok", "queryCode", "", "dbconnectionFk", "", "queryLine", "");
		assertTrue(empty.contains("Data query query code is required or not valid.") && empty.contains("Data query query line is required or not valid."));
	}

	@Test
	public void channelGetsItsProcessesAndTheTreeShowsThemWithTheirActions() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/rekonConfig.do", "action", "create_ok", "channelName", "KIOSK");
		String page = browser.get("/rekonConfig.do?action=create_reconProcess&clear=true");
		// Field pairs shared by the add step; with merges them with the step's own action and ts
		// pairs.
		String[] process = { "redirect", "create_reconProcess", "channelFk", "2", "reconProcessData", "Match kiosk", "startRecon", "03:00", "formType", "DB" };
		page = browser.post("/rekonConfig.do", with(process, "action", "add_reconProcess", "ts", ts(page)));
		page = browser.get("/rekonConfig.do?action=edit_reconProcess&sequence=0&redirect=create_reconProcess&ts=" + ts(page));
		// channelFk 2 must come back selected in the edit form, where it is labelled TELLER.
		assertTrue(page.contains("<option value=\"2\" selected>TELLER</option>"));
		// This save posts blank fields and is still expected to succeed, relying on the process
		// added earlier in the same flow.
		assertTrue(browser.post("/rekonConfig.do", "action", "create_reconProcess_ok", "ts", ts(page), "redirect", "create_reconProcess",
				"channelFk", "", "reconProcessData", "", "startRecon", "", "formType", "").contains("KIOSK"));
		assertTrue(browser.get("/rekonConfig.do?action=generateReconProcessTree&channelFk=2").contains("Match kiosk"));
		// Channel 1's tree must show its existing process together with its recon and schedule
		// types.
		String tree = browser.get("/rekonConfig.do?action=generateReconProcessTree&channelFk=1");
		assertTrue(tree.contains("Load ATM journal") && tree.contains("MATCH") && tree.contains("DAILY"));
		page = browser.get("/rekonConfig.do?action=create_reconProcess&clear=true");
		// The same save on a fresh form, with no process added, must be refused with this message.
		assertTrue(browser.post("/rekonConfig.do", "action", "create_reconProcess_ok", "ts", ts(page), "redirect", "create_reconProcess",
				"channelFk", "", "reconProcessData", "", "startRecon", "", "formType", "").contains("Add at least one process to the channel."));
	}

	@Test
	public void actionAddedUnderAChosenProcessIsStored() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String page = browser.get("/rekonConfig.do?action=create_reconAction&clear=true");
		page = browser.get("/rekonConfig.do?action=search_channelProcess&channelFk=1&ts=" + ts(page));
		assertTrue(page.contains("Channel ATM"));
		// sequence=0 picks the channel's first process as the one the new action hangs under.
		page = browser.get("/rekonConfig.do?action=edit_reconProcessAddReconAction&sequence=0&redirect=create_reconAction&ts=" + ts(page));
		String form = browser.get("/rekonConfig.do?action=generateChannelReconProcessTree&channelFk=1&ts=" + ts(page));
		assertTrue(form.contains("name=\"reconProcessFk\" value=\"P1\"") && form.contains("<option value=\"1\">MATCH</option>"));
		String[] action = { "redirect", "create_reconAction", "channelFk", "1", "reconProcessFk", "P1", "recontypeFk", "1", "scheduletypeFk", "2",
				"reconDesc", "Match with host" };
		// A non-numeric reconStep must be rejected with an error element, while 2 on the next post
		// is accepted.
		page = browser.post("/rekonConfig.do", with(action, "action", "add_reconAction", "ts", ts(page), "reconStep", "x"));
		assertTrue(page.contains("class=\"error\""));
		page = browser.post("/rekonConfig.do", with(action, "action", "add_reconAction", "ts", ts(page), "reconStep", "2"));
		assertTrue(browser.get("/rekonConfig.do?action=generateChannelReconProcessTree&channelFk=1&ts=" + ts(page)).contains("Match with host"));
		// Only after this save must the action appear in the stored tree that is read without a
		// ts.
		browser.post("/rekonConfig.do", "action", "create_reconProcess_ok", "ts", ts(page));
		assertTrue(browser.get("/rekonConfig.do?action=generateReconProcessTree&channelFk=1").contains("Match with host"));
	}
}
