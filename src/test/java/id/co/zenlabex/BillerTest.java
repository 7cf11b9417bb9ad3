/*
 * Exercises the ePayment biller screens through a signed-in Browser. It covers biller data with
 * report checkboxes and JSON look-ups, the rules of the biller group tree, biller configurations
 * and their monitoring, the server synchronization window, and report templates. It relies on
 * existing data such as biller 1001 and its groups.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ePayment: biller data, biller groups, biller and server configuration, report definitions. */
public class BillerTest extends WebTest {

	@Test
	public void billerIsCreatedFromTheAs400WithItsReports() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The look-up answers a JSON array whose first entry is SCHOOL for the prefix SEK.
		assertTrue(browser.get("/billerData.do?action=loadCodeBillerName&q=SEK").startsWith("[{\"name\":\"SCHOOL\""));
		// The checkbox field report_BALANCES=on attaches the BALANCES report to the new biller.
		browser.post("/billerData.do", "action", "create_ok", "nhBillerCode", "SCHOOL", "biller", "SEKOLAH MANDIRI", "billerCode", "EDU", "report_BALANCES", "on");
		assertTrue(browser.get("/billerData.do?action=detail&code=SCHOOL").contains("<td>BALANCES</td>"));
		// Posting the same biller again is refused.
		assertTrue(browser.post("/billerData.do", "action", "create_ok", "nhBillerCode", "SCHOOL", "biller", "SEKOLAH MANDIRI", "billerCode", "EDU")
				.contains("Biller code already exists."));
		// Compared as an exact string, so field order and formatting count. Only BALANCES, the
		// report ticked above, has checked true.
		assertEquals("[{\"code\":\"BALANCES\",\"name\":\"Balances\",\"checked\":true},{\"code\":\"PAYMENTS\",\"name\":\"Payments\",\"checked\":false}]",
				browser.get("/billerData.do?action=getBillerReport&code=EDU&billerDataCode=SCHOOL"));
	}

	@Test
	public void billerGroupTreeKeepsItsRules() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String page = browser.get("/billerGroup.do?action=edit&clear=true");
		// edit_search loads the groups of biller 1001 into the edit form.
		page = browser.get("/billerGroup.do?action=edit_search&codeNhBilCon=1001&ts=" + ts(page));
		// The code is sent as "econ" and the tree is expected to show it upper-cased as ECON.
		page = browser.post("/billerGroup.do", "action", "add_billerGroup", "ts", ts(page), "redirect", "edit", "billerCode", "1001",
				"billerName", "U", "code", "econ", "name", "Economics", "parentCode", "1");
		assertTrue(browser.get("/billerGroup.do?action=generateBillerGroupTree&biller=1001").contains("ECON - Economics"));
		// Reusing the code is refused even with another name and an empty parent.
		page = browser.post("/billerGroup.do", "action", "add_billerGroup", "ts", ts(page), "redirect", "edit", "billerCode", "1001",
				"billerName", "U", "code", "econ", "name", "Again", "parentCode", "");
		assertTrue(page.contains("Biller group ECON already exists."));
		// Loads group FAC for editing. Group 2 is expected to lie below FAC, so choosing it as
		// FAC's parent is refused.
		page = browser.get("/billerGroup.do?action=edit_billerGroup&billerCode=1001&billerName=U&indexCode=FAC&ts=" + ts(page));
		page = browser.post("/billerGroup.do", "action", "add_billerGroup", "ts", ts(page), "redirect", "edit", "billerCode", "1001",
				"billerName", "U", "code", "FAC", "name", "Faculties", "parentCode", "2");
		assertTrue(page.contains("The parent of FAC cannot be one of its own descendants."));
		// FAC has child groups, so removing it is refused.
		assertTrue(browser.get("/billerGroup.do?action=remove_billerGroup&billerCode=1001&billerName=U&indexCode=FAC&redirect=edit&ts=" + ts(page))
				.contains("A group with child groups cannot be removed."));
	}

	@Test
	public void billerConfigurationTakesTheBillerByNameAndShowsInMonitoring() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String[] config = { "action", "create_ok", "nameBillerConfig", "PDAM KOTA", "AS400FILE", "PDAMF", "dbms", "H2", "datasourceProvider", "h2",
				"databaseHost", "db.pdam", "databasePort", "9092", "databaseName", "pdam", "databaseUser", "sa", "databasePassword", "pw",
				"defaultSchema", "PUBLIC", "synchronizeType", "0", "maxTagihan", "10" };
		browser.post("/nhBillerConfig.do", config);
		// The configuration created above is expected to get id 2002. It must be made ACTIVE
		// before the monitoring list shows it.
		browser.get("/nhBillerConfig.do?action=update_status&id=2002&status=ACTIVE");
		assertTrue(browser.get("/nhBillerConfig.do?action=list_monitoring&clear=true").contains("<td>2002</td>"));
		config[13] = "localhost";
		config[3] = "UNIVERSITAS NUSANTARA";
		// The changed post is expected to be refused with the database-host message.
		assertTrue(browser.post("/nhBillerConfig.do", config).contains("Another biller configuration uses this database host."));
	}

	@Test
	public void serverConfigurationKeepsTheSynchronizationWindow() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Start 20 and 5 is shown as "20:5", so the minutes are not zero-padded.
		assertTrue(browser.post("/nhServerConfig.do", "action", "edit_ok", "id", "1", "hhStart", "20", "mmStart", "5", "hhStop", "22", "mmStop", "50")
				.contains("<td>20:5 to 22:50</td>"));
	}

	@Test
	public void reportDefinitionKeepsItsUploadedTemplateAndNeedsOne() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Sends the template as a multipart file part. The code "dues" is stored and downloaded as
		// DUES, and the download must return the same text.
		browser.postFile("/report.do", "uploadFile", "application/xml", "<jasperReport name=\"dues\"/>", "action", "create_ok", "code", "dues",
				"report", "Dues", "filter", "ALLPL", "billerCode", "EDU");
		assertEquals("<jasperReport name=\"dues\"/>", browser.get("/report.do?action=downloadJasper&code=DUES"));
		// Without an uploaded template the create is refused, and NONE must not appear in the
		// list.
		assertTrue(browser.post("/report.do", "action", "create_ok", "code", "none", "report", "None", "filter", "ALLPL", "billerCode", "EDU")
				.contains("error"));
		assertFalse(browser.get("/report.do?action=list").contains("<td>NONE</td>"));
	}
}
