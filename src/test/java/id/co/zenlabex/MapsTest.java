/*
 * Exercises four master-data screens through signed-in requests and checks the HTML they return.
 * Error maps and parameter maps are keyed by a group plus a second field, routing tables by a
 * numeric id read from the list, and device-teller maps take their teller choices from a
 * loadTeller lookup. Edits and deletes name the stored key in group1 and original1 or name1, next
 * to the new values. Duplicate keys and malformed dates are expected back as a message on the
 * page.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Error maps, parameter maps, routing tables and device-teller maps with the AS400's tellers. */
public class MapsTest extends WebTest {

	@Test
	public void errorMapIsCreatedEditedAndDeletedAndADuplicateRefused() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/errorMap.do", "action", "create_ok", "group", "POS", "original", "14", "target", "14", "detail", "Invalid card");
		// The same group and original as the row just created is refused, even with a different
		// target and detail.
		assertTrue(browser.post("/errorMap.do", "action", "create_ok", "group", "POS", "original", "14", "target", "1", "detail", "")
				.contains("Error map group original already exists."));
		// group1 and original1 select the stored row, and the remaining fields carry its new
		// values.
		browser.post("/errorMap.do", "action", "edit_ok", "group1", "POS", "original1", "14", "group", "POS", "original", "14", "target", "15", "detail", "Changed");
		assertTrue(browser.get("/errorMap.do?action=detail&group=POS&original=14").contains("<td>15</td>"));
		browser.post("/errorMap.do", "action", "delete_errorMap", "group1", "POS", "original1", "14");
		assertFalse(browser.get("/errorMap.do?action=list&errorMap_group_filter=POS").contains("<td>14</td>"));
	}

	@Test
	public void paramMapValueIsEdited() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/paramMap.do", "action", "create_ok", "group", "POS", "name", "LANG", "paramMapValue", "EN", "seq", "1", "description", "Language");
		browser.post("/paramMap.do", "action", "edit_ok", "group1", "POS", "name1", "LANG", "group", "POS", "name", "LANG", "paramMapValue", "ID", "seq", "1", "description", "Language");
		assertTrue(browser.get("/paramMap.do?action=detail&group=POS&name=LANG").contains("<td>ID</td>"));
		// Editing a key with no stored row (GONE) still returns the edit screen.
		assertTrue(browser.get("/paramMap.do?action=edit_list&group1=POS&name1=GONE").contains("<h2>Edit parameter maps</h2>"));
	}

	@Test
	public void routingTableIsCreatedAndDeactivatedAndABadDateRefused() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/routingTable.do", "action", "create_ok", "channel", "KIOSK", "codeStart", "700000", "codeEnd", "799999", "queue", "KIOSK.Q",
				"subcodex", "FIXED", "startDate", "01/02/2026", "endDate", "28/02/2026");
		String list = browser.get("/routingTable.do?action=list&routingTable_channel_filter=KIOSK&routingTable_status=ACTIVE");
		assertTrue(list.contains("<td>01/02/2026</td>"));
		// Extracts the id from the detail link just before KIOSK; (?s) lets .* cross line breaks,
		// and if nothing matches the whole page is left and the status change cannot find a row.
		String id = list.replaceAll("(?s).*action=detail&id=(\\d+)\">KIOSK.*", "$1");
		browser.get("/routingTable.do?action=update_status&id=" + id + "&status=INACTIVE");
		assertTrue(browser.get("/routingTable.do?action=list&routingTable_channel_filter=KIOSK&routingTable_status=INACTIVE").contains("KIOSK"));
		// A start date of 99/99 is refused with the start-date message.
		assertTrue(browser.post("/routingTable.do", "action", "create_ok", "channel", "X", "codeStart", "1", "codeEnd", "2", "queue", "Q",
				"subcodex", "FIXED", "startDate", "99/99", "endDate", "").contains("Routing table start date is not valid."));
	}

	@Test
	public void devTellerMapShowsTheTellerFromTheAs400AndRefusesADuplicateDevice() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// loadTeller answers with JSON of the group's tellers filtered by q, each with id, name
		// and control unit.
		assertEquals("[{\"tellerId\":\"A01\",\"tellerName\":\"ATM TELLER 1\",\"ctrlUnitId\":\"CU2\"}]",
				browser.get("/devTellerMap.do?action=loadTeller&group=ATM_TELLER&q=A0").trim());
		String[] device = { "action", "create_ok", "group", "ATM_TELLER", "deviceId", "ATM09", "deviceName", "Lobby ATM", "tellerId", "A01",
				"tellerName", "ATM TELLER 1", "ctrlUnitId", "CU2", "terminalId", "T09", "terminalIp", "127.0.0.1" };
		browser.post("/devTellerMap.do", device);
		// Posting the identical device fields a second time is refused as a duplicate.
		assertTrue(browser.post("/devTellerMap.do", device).contains("Dev teller map already exists."));
		// The edit form shows the teller as its id, name and control unit joined by " - ".
		assertTrue(browser.get("/devTellerMap.do?action=edit_search&group_search=ATM_TELLER&deviceId_search=ATM09").contains("A01 - ATM TELLER 1 - CU2"));
	}
}
