/*
 * Checks that edit pages offer the same choices as the create pages, with the stored value
 * selected, and that list, form and detail pages show the filter values, rejected input and
 * formatted times their action holds.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Edit pages reached from a detail page offer the create page's choices; pages show what their action holds. */
public class EditPagesTest extends WebTest {

	@Test
	public void editFromTheDetailPageOffersTheChoicesWithTheStoredValueSelected() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The detail page is visited first so that the edit page is reached from it. The FIXED
		// option must still be offered.
		browser.get("/adaptor.do?action=newDetail_ServerPort&adaptorId=ISO_SERVER");
		assertTrue(browser.get("/adaptor.do?action=serverPort_edit_search&idSearch=ISO_SERVER").contains("<option value=\"FIXED\">FIXED</option>"));
		browser.get("/parser.do?action=newDetailParser&id=ISO_PARSER");
		assertTrue(browser.get("/parser.do?action=edit_search&idSearch=ISO_PARSER").contains("<option value=\"FIXED\">FIXED</option>"));
		assertTrue(browser.get("/routingTable.do?action=edit_list&id=1").contains("<option value=\"ISO8583\" selected>"));
		assertTrue(browser.get("/privilege.do?action=edit_search&idSearch=DBCONN").contains("<option value=\"CONFIG\" selected>"));
		assertTrue(browser.get("/charges.do?action=edit_search&id_search=TELKOM").contains("<option value=\"PLN\">PLN</option>"));
		// The id is the URL-encoded "1001 - UNIVERSITAS NUSANTARA " with a trailing space. The
		// stored database password is shown only as the placeholder.
		assertTrue(browser.get("/nhBillerConfig.do?action=edit_search&idNhBillerConfig=1001+-+UNIVERSITAS+NUSANTARA+").contains("name=\"databasePassword\" value=\"*****\""));
		assertTrue(browser.get("/billerData.do?action=edit_search&codeNhBilCon=1001").contains("var billerDataCode = '1001';"));
	}

	@Test
	public void pagesShowWhatTheirActionHolds() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The status filter from the query string is echoed back into the list form.
		assertTrue(browser.get("/billerCategory.do?action=list&billerCategory_status=INACTIVE").contains("name=\"billerCategory_status\" value=\"INACTIVE\""));
		assertTrue(browser.get("/nhBillerConfig.do?action=list_monitoring&nhBillerConfig_status=INACTIVE").contains("value=\"INACTIVE\""));
		// A refused report create keeps the typed report name in the form.
		assertTrue(browser.postFile("/report.do", "uploadFile", "text/plain", "x", "action", "create_ok", "code", "", "report", "Refused", "filter", "",
				"billerCode", "").contains("name=\"report\" value=\"Refused\""));
		// (?s) lets .* span lines. The request time must appear as two digits, two digits and four
		// digits separated by slashes, then a space.
		assertTrue(browser.get("/dlog.do?action=detail&id=1").matches("(?s).*<th>Request Time</th><td><pre>\\d\\d/\\d\\d/\\d{4} .*"));
	}
}
