/*
 * Drives the adaptor screens through a signed-in Browser. Multi-step forms resend all their fields
 * on each post, along with the ts value from the previous page and the redirect naming the form.
 * Each test then checks the HTML of the detail page. The tests expect ISO_SERVER and HOST_CLIENT
 * to exist already, with HOST_CLIENT on node NODE1 and ISO_SERVER using an ISO8583 codex.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Adaptors: server ports and clients with their targets and codexes, and adaptor parameters. */
public class AdaptorTest extends WebTest {

	/**
	 * Alternating field names and values. Index 4 holds "timeout" and index 5 holds its value
	 * "10", which the refusal test replaces.
	 */
	private static final String[] CLIENT = { "adaptorId", "CARD_CLIENT", "node", "N1", "timeout", "10", "closeQueue", "CQ", "controlQueue", "KQ",
			"idleWait", "5", "keepConn", "1", "reuseDelay", "0", "description", "Card host", "asynchronous", "0" };

	@Test
	public void clientIsCreatedWithATargetAndACodexThenATargetIsReplaced() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// clear=true opens an empty create form, and the page's ts value goes with the next post.
		String page = browser.get("/adaptor.do?action=client_create&clear=true");
		// Resends all client fields with every step so the form keeps them while target T1 is
		// added.
		page = browser.post("/adaptor.do", with(CLIENT, "action", "add_clientTarget", "ts", ts(page), "redirect", "client_create",
				"idClientTarget", "T1", "host", "localhost:7001", "weight", "1"));
		page = browser.post("/adaptor.do", with(CLIENT, "action", "add_adaptorCodexClient", "ts", ts(page), "redirect", "client_create",
				"idAdaptorCodexes", "REQ", "codex", "ISO8583"));
		// create_client_ok stores the client with the target and codex gathered in the earlier
		// steps.
		browser.post("/adaptor.do", with(CLIENT, "action", "create_client_ok", "ts", ts(page), "redirect", "client_create"));
		assertTrue(browser.get("/adaptor.do?action=newDetailClient&adaptorId=CARD_CLIENT").contains("<td>localhost:7001</td>"));

		page = browser.get("/adaptor.do?action=client_edit_search&idSearch=CARD_CLIENT");
		// sequence=0 removes the first target, which is the only one (T1). After T2 is added, the
		// detail should show 7002 and no longer 7001.
		page = browser.get("/adaptor.do?action=delete_clientTarget&sequence=0&redirect=client_edit&ts=" + ts(page));
		page = browser.post("/adaptor.do", with(CLIENT, "action", "add_clientTarget", "ts", ts(page), "redirect", "client_edit",
				"idClientTarget", "T2", "host", "localhost:7002", "weight", "1"));
		browser.post("/adaptor.do", with(CLIENT, "action", "client_edit_ok", "ts", ts(page), "redirect", "client_edit"));
		String detail = browser.get("/adaptor.do?action=newDetailClient&adaptorId=CARD_CLIENT");
		assertTrue(detail.contains("<td>localhost:7002</td>"));
		assertFalse(detail.contains("<td>localhost:7001</td>"));
	}

	@Test
	public void serverPortIsCreatedWithACodex() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String[] port = { "adaptorId", "POS_SERVER", "port", "5412", "server", "localhost", "group", "POS", "description", "POS", "asynchronous", "0" };
		String page = browser.get("/adaptor.do?action=serverPort_create&clear=true");
		page = browser.post("/adaptor.do", with(port, "action", "add_adaptorCodexServerPort", "ts", ts(page), "redirect", "serverPort_create",
				"idAdaptorCodexes", "REQ", "codex", "ISO8583"));
		browser.post("/adaptor.do", with(port, "action", "create_serverPort_ok", "ts", ts(page), "redirect", "serverPort_create"));
		String detail = browser.get("/adaptor.do?action=newDetail_ServerPort&adaptorId=POS_SERVER");
		assertTrue(detail.contains("<td>5412</td>") && detail.contains("<td>ISO8583</td>"));
	}

	@Test
	public void clientWithoutTargetsOrWithANegativeTimeoutIsRefused() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String page = browser.get("/adaptor.do?action=client_create&clear=true");
		// Cloned so the shared CLIENT array stays unchanged for the other tests.
		String[] bad = CLIENT.clone();
		bad[5] = "-5";
		// No target was added, so the same page must report both the negative timeout and the
		// missing target.
		page = browser.post("/adaptor.do", with(bad, "action", "create_client_ok", "ts", ts(page), "redirect", "client_create"));
		assertTrue(page.contains("Client timeout must not be negative."));
		assertTrue(page.contains("Add at least one target to the client."));
	}

	@Test
	public void adaptorParameterIsCreatedAndEdited() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// These posts carry no ts or redirect. The second one changes the value from 50 to 60.
		browser.post("/adaptorParam.do", "action", "create_ok", "adaptorId", "ISO_SERVER", "name", "BACKLOG", "value", "50", "description", "ISO", "asynchronous", "0");
		browser.post("/adaptorParam.do", "action", "edit_ok", "adaptorId", "ISO_SERVER", "name", "BACKLOG", "value", "60", "description", "ISO", "asynchronous", "0");
		assertTrue(browser.get("/adaptorParam.do?action=detail&id=ISO_SERVER&name=BACKLOG").contains("<td>60</td>"));
		assertTrue(browser.get("/adaptor.do?action=newDetail_ServerPort&adaptorId=ISO_SERVER").contains("<td>ISO8583</td>"));
		// An empty parameter name is refused.
		assertTrue(browser.post("/adaptorParam.do", "action", "create_ok", "adaptorId", "ISO_SERVER", "name", "", "value", "", "description", "", "asynchronous", "0")
				.contains("Adaptor param name is required or not valid."));
	}

	@Test
	public void refusedEditStoresNothingAndAMissingCodexIsReportedOnTheEditPage() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Timeout -5 and node NEWNODE are posted as an edit of an existing client.
		String[] client = { "adaptorId", "HOST_CLIENT", "node", "NEWNODE", "timeout", "-5", "closeQueue", "CLOSE.Q", "controlQueue", "CONTROL.Q",
				"idleWait", "60", "keepConn", "1", "reuseDelay", "0", "description", "Core banking client", "asynchronous", "1" };
		String page = browser.get("/adaptor.do?action=client_edit_search&idSearch=HOST_CLIENT");
		assertTrue(browser.post("/adaptor.do", with(client, "action", "client_edit_ok", "ts", ts(page), "redirect", "client_edit"))
				.contains("Client timeout must not be negative."));
		// The node is still NODE1, so the refused edit stored none of the posted fields.
		assertTrue(browser.get("/adaptor.do?action=newDetailClient&adaptorId=HOST_CLIENT").contains("<td>NODE1</td>"));
		page = browser.get("/adaptor.do?action=serverPort_edit_search&idSearch=ISO_SERVER");
		// Sends an empty codex while adding a codex to a server port. The error must appear while
		// the edit page stays shown.
		page = browser.post("/adaptor.do", "action", "add_adaptorCodexServerPort", "ts", ts(page), "redirect", "serverPort_edit", "adaptorId",
				"ISO_SERVER", "port", "5410", "server", "localhost", "group", "ATM", "description", "x", "asynchronous", "0", "idAdaptorCodexes", "X", "codex", "");
		assertTrue(page.contains("Adaptor codex codex is required or not valid.") && page.contains("<h2>Edit server port</h2>"));
	}
}
