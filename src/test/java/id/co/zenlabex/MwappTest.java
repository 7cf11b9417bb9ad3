/*
 * Covers the console's attribute, privilege and role screens through signed-in requests. Names
 * entered in lower case are found upper case afterwards (teller as TELLER, audit as AUDIT).
 * Duplicate codes and empty required fields are expected as page messages. Privilege status
 * changes are checked against active child privileges and against the menu that a new sign-in
 * builds.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Attributes, privileges and roles. */
public class MwappTest extends WebTest {

	@Test
	public void attributeIsCreatedEditedAndListed() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/attribute.do", "action", "create_ok", "name", "teller", "type", "ROLE_TYPE", "description", "Teller");
		// The attribute created as teller is found as TELLER, and the TELL filter matches it but
		// not ADMIN.
		assertTrue(browser.get("/attribute.do?action=edit_search&nameSearch=TELLER").contains("value=\"Teller\""));
		String list = browser.get("/attribute.do?action=list&attribute_name_filter=TELL");
		assertTrue(list.contains("<td>TELLER</td>"));
		assertFalse(list.contains("<td>ADMIN</td>"));
	}

	@Test
	public void privilegeIsCreatedWithItsParent() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/privilege.do", "action", "create_ok", "id", "audit", "name", "Audit", "type", "MENU", "path",
				"audit.do?action=list", "parent", "OPERATION", "priority", "250");
		// The id audit is read back as AUDIT with its path and its parent OPERATION.
		String detail = browser.get("/privilege.do?action=detail&id=AUDIT");
		assertTrue(detail.contains("<td>audit.do?action=list</td>") && detail.contains("<td>OPERATION</td>"));
	}

	@Test
	public void roleOffersTheDirectoryGroupsAndKeepsItsPrivileges() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The create screen offers the directory group operators; DLOG=on grants that one
		// privilege, so the detail lists DLOG but not MONITOR.
		assertTrue(browser.get("/role.do?action=create").contains("<option value=\"operators\">"));
		browser.post("/role.do", "action", "create_ok", "userNameList", "operators", "name", "Operators", "type", "OPERATOR", "DLOG", "on");
		String detail = browser.get("/role.do?action=detail&id=operators");
		assertTrue(detail.contains("<td>DLOG</td>"));
		assertFalse(detail.contains("<td>MONITOR</td>"));
	}

	@Test
	public void duplicatesAndEmptyRequiredFieldsAreRefused() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The lower-case name admin is refused as already used.
		assertTrue(browser.post("/attribute.do", "action", "create_ok", "name", "admin", "type", "X", "description", "")
				.contains("The name is already used."));
		assertTrue(browser.post("/privilege.do", "action", "create_ok", "id", "ROLE", "name", "Other", "type", "MENU", "path", "x.do",
				"parent", "", "priority", "1").contains("The code is already used."));
		assertTrue(browser.post("/role.do", "action", "create_ok", "userNameList", "x", "name", "", "type", "ADMIN")
				.contains("Role name is required or not valid."));
	}

	@Test
	public void privilegeWithActiveChildrenStaysActive() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		assertTrue(browser.get("/privilege.do?action=update_status&id=SECURITY&status=INACTIVE")
				.contains("A privilege with active children cannot be made inactive."));
	}

	@Test
	public void inactivePrivilegeLeavesTheMenuAtTheNextSignIn() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.get("/privilege.do?action=update_status&id=DBQUERY&status=INACTIVE");
		browser.post("/privilege.do", "action", "edit_ok", "id", "DBQUERY", "name", "Database Query", "type", "MENU", "path",
				"dbquery.do?action=list", "parent", "CONFIG", "priority", "102");
		// A new sign-in builds a menu without dbquery.do, and a signed-out request for the page
		// followed by a sign-in gets the no-access message instead.
		assertFalse(new Browser().signIn().contains("dbquery.do"));
		Browser bookmark = new Browser();
		bookmark.get("/dbquery.do?action=list");
		assertTrue(bookmark.post("/j_security_check", "j_username", "admin", "j_password", "admin").contains("You don't have access"));
		// Reactivating puts the link back in the menu and leaves DBQUERY active for other tests.
		browser.get("/privilege.do?action=update_status&id=DBQUERY&status=ACTIVE");
		assertTrue(new Browser().signIn().contains("dbquery.do"));
	}
}
