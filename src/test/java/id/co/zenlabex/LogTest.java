/*
 * Checks the message log screen (dlog.do) and the activity log (nhLogActivity.do) by matching
 * fragments of the returned HTML, JSON or XML. Each test signs in on its own Browser before any
 * request and reads rows that already exist; the activity-log test first makes its own entry by
 * saving a query on another screen.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The message log with its decoding, and the activity log. */
public class LogTest extends WebTest {

	@Test
	public void messageLogListsWithFilters() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String all = browser.get("/dlog.do?action=list&dlog_timestamp_start_filter=12/12/2026");
		// The start-timestamp filter is expected to give a single page that includes C-1004, while
		// the ISO type filter keeps C-1001 and drops C-1002.
		assertTrue(all.contains("Page <b>1</b> of 1 pages.") && all.contains("<td>C-1004</td>"));
		String iso = browser.get("/dlog.do?action=list&dlog_type_filter=ISO");
		assertTrue(iso.contains("<td>C-1001</td>"));
		assertFalse(iso.contains("<td>C-1002</td>"));
		assertEquals("[{\"name\":\"PAN\",\"id\":\"v_1\"},{\"name\":\"AMOUNT\",\"id\":\"v_2\"}]", browser.get("/dlog.do?action=getCList&type=ISO"));
	}

	@Test
	public void detailDecodesByTheMessageType() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Id 1 is expected as named fields plus a broker log, ids 3 to 5 as a Raw value, and
		// doLoadRaw returns id 5's raw value wrapped in XML.
		String codex = browser.get("/dlog.do?action=detail&id=1");
		assertTrue(codex.contains("<th>AMOUNT</th><td><pre>000000010000</pre>") && codex.contains("<th>Broker Log</th><td><pre>APPROVED</pre>"));
		assertTrue(browser.get("/dlog.do?action=detail&id=3").contains("<th>Raw</th><td><pre>ACCOUNT=0012345678 BAL=150000</pre>"));
		assertTrue(browser.get("/dlog.do?action=detail&id=4").contains("<th>Raw</th><td><pre>AQJiaW5hcnk=</pre>"));
		assertTrue(browser.get("/dlog.do?action=detail&id=5").contains("<th>Raw</th><td><pre>bGVnYWN5</pre>"));
		assertEquals("<dlog><raw>bGVnYWN5</raw></dlog>", browser.get("/dlog.do?action=doLoadRaw&id=5"));
	}

	@Test
	public void aChangeOnAnotherScreenAppearsInTheActivityLog() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/dbquery.do", "action", "create_ok", "id", "AUDITED", "query", "SELECT 1");
		String list = browser.get("/nhLogActivity.do?action=list&clear=true&nhLogActivity_name_filter=dbquery");
		boolean logged = false;
		// The filtered list may hold several dbquery rows, so every detail id in it is opened and
		// one mentioning id=AUDITED is enough.
		java.util.regex.Matcher ids = java.util.regex.Pattern.compile("action=detail&id=(\\d+)").matcher(list);
		while (ids.find()) {
			logged |= browser.get("/nhLogActivity.do?action=detail&id=" + ids.group(1)).contains("id=AUDITED");
		}
		assertTrue(logged);
	}
}
