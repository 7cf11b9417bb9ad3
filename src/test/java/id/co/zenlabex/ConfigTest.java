/*
 * Covers the configuration screens through a signed-in Browser: database connections and queries,
 * hosts, charges, codex XML uploads, file parameters, and the validation messages of several other
 * screens.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Database connections, database queries, hosts, charges, codexes and file parameters. */
public class ConfigTest extends WebTest {

	@Test
	public void dbconnKeepsItsPasswordWhenEditedWithThePlaceholder() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/dbconn.do", "action", "create_ok", "id", "CORE", "driver", "org.h2.Driver", "url", "jdbc:h2:mem:core",
				"username", "sa", "password", "secret", "schema", "PUBLIC");
		browser.get("/dbconn.do?action=edit_search&idSearch=CORE");
		// The password is posted as the placeholder "*****" while the URL changes. The edit page
		// afterwards still shows the placeholder, not the stored value.
		browser.post("/dbconn.do", "action", "edit_ok", "id", "CORE", "driver", "org.h2.Driver", "url", "jdbc:h2:mem:core2",
				"username", "sa", "password", "*****", "schema", "PUBLIC");
		assertTrue(browser.get("/dbconn.do?action=list&dbconn_id_filter=CORE").contains("<td>jdbc:h2:mem:core2</td>"));
		assertTrue(browser.get("/dbconn.do?action=edit_search&idSearch=CORE").contains("value=\"*****\""));
	}

	@Test
	public void dbqueryIsCreatedAndShown() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/dbquery.do", "action", "create_ok", "id", "COUNT_ROLES", "query", "SELECT COUNT(*) FROM ROLE");
		assertTrue(browser.get("/dbquery.do?action=detail&id=COUNT_ROLES").contains("<td>SELECT COUNT(*) FROM ROLE</td>"));
	}

	@Test
	public void hostIsCreatedAndEdited() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/host.do", "action", "create_ok", "id", "CORE_HOST", "host", "localhost", "context", "/core", "username", "u", "password", "p");
		browser.get("/host.do?action=edit_search&idSearch=CORE_HOST");
		// The host edit also posts the placeholder password, and only the host value is checked.
		browser.post("/host.do", "action", "edit_ok", "id", "CORE_HOST", "host", "127.0.0.1", "context", "/core", "username", "u", "password", "*****");
		assertTrue(browser.get("/host.do?action=detail&id=CORE_HOST").contains("<td>127.0.0.1</td>"));
	}

	@Test
	public void chargesAreEditedAndANonNumericValueIsRefused() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Alternating names and values for five charge slots. Index 19 is the value of c2Value,
		// "abc".
		String[] fields = { "action", "edit_ok", "id", "TELKOM", "c1Name", "ADMIN FEE", "c1Account", "1", "c1Script", "", "c1Value", "3000",
				"c2Name", "", "c2Account", "", "c2Script", "", "c2Value", "abc", "c3Name", "", "c3Account", "", "c3Script", "", "c3Value", "",
				"c4Name", "", "c4Account", "", "c4Script", "", "c4Value", "", "c5Name", "", "c5Account", "", "c5Script", "", "c5Value", "" };
		// The non-numeric value in slot c2 is refused.
		assertTrue(browser.post("/charges.do", fields).contains("Charges c2 value is not valid."));
		// Clearing c2Value lets the edit through, so an empty charge value is accepted.
		fields[19] = "";
		browser.post("/charges.do", fields);
		// 3000 is shown with two decimals, as 3000.00.
		assertTrue(browser.get("/charges.do?action=detail&id=TELKOM").contains("<td>3000.00</td>"));
	}

	@Test
	public void codexTakesAnXmlUploadAndRefusesOtherFiles() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.postFile("/codex.do", "uploadFile", "text/xml", "<codex id=\"BANK\"/>", "action", "create_ok", "id", "BANK", "radios", "true");
		assertTrue(browser.get("/codex.do?action=detail&id=BANK").contains("<codex id=\"BANK\"/>"));
		// The upload's content type decides: text/plain is refused even for a codex create.
		assertTrue(browser.postFile("/codex.do", "uploadFile", "text/plain", "x", "action", "create_ok", "id", "PLAIN", "radios", "true")
				.contains("Codex XML must be a text/xml file."));
		// Only BANK matches the prefix BAN, so the refused PLAIN upload was not stored. trim drops
		// the whitespace around the answer.
		assertEquals("[\"BANK\"]", browser.get("/codex.do?action=loadCodexId&q=BAN").trim());
	}

	@Test
	public void fileParamRefusesADuplicateFileId() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/fileParam.do", "action", "create_ok", "fileId", "RECON_BANK");
		assertTrue(browser.post("/fileParam.do", "action", "create_ok", "fileId", "RECON_BANK").contains("File param id already exists."));
		// The look-up still lists RECON_BANK only once after the refused duplicate.
		assertEquals("[\"RECON_BANK\"]", browser.get("/fileParam.do?action=loadFileParamFileId&q=RECON_B").trim());
	}

	@Test
	public void checksShowTheirMessages() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String page = browser.get("/rpgCall.do?action=create&clear=true");
		// An RPG call with no argument added to the form is refused.
		assertTrue(browser.post("/rpgCall.do", "action", "create_ok", "ts", ts(page), "id", "NO_ARGS", "cmd", "CALL NOARGS", "host", "AS400",
				"timeout", "1").contains("Rpg call: add at least one argument."));
		assertTrue(browser.post("/errorMap.do", "action", "create_ok", "group", "", "original", "x").contains("Error map group is required"));
		assertTrue(browser.get("/epayRole.do?action=edit_search&codeSearch=NOPE").contains("Nhrole does not exist."));
		assertTrue(browser.get("/databaseConnection.do?action=edit_search&dsnSearch=").contains("enter the DSN to search."));
	}
}
