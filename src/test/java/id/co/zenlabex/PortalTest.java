/*
 * Drives the biller portal's own sign-in at /portal/login.do, separate from the console sign-in
 * that Browser.signIn() performs. signIn() posts one login_ok and returns the page, and biller()
 * hands back a Browser already signed in as biller1, which other portal test classes reuse. The
 * tests cover refused sign-ins, the first-sign-in password change, signed-out requests for portal
 * pages, and the biller's groups, users and payment log.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The biller portal: sign-in and passwords, biller groups, users' groups and the payment log. */
public class PortalTest extends WebTest {

	static String signIn(Browser browser, String user, String password) throws Exception {
		return browser.post("/portal/login.do", "action", "login_ok", "username", user, "password", password);
	}

	/** A browser signed in to the portal as the seeded biller user. */
	static Browser biller() throws Exception {
		Browser browser = new Browser();
		signIn(browser, "biller1", "secret1");
		return browser;
	}

	@Test
	public void seededUserSignsInToTheMenuOfItsRoles() throws Exception {
		String home = signIn(new Browser(), "biller1", "secret1");
		// The home page names the biller and builds a Payment log menu entry, and going back from
		// login returns the same menu.
		assertTrue(home.contains("Biller 1001") && home.contains("'Payment log','pycLog.do?action=list&ts="));
		assertTrue(biller().get("/portal/login.do?action=back").contains("'Payment log','pycLog.do?action=list&ts="));
	}

	@Test
	public void wrongAndEmptyPasswordsAreRefused() throws Exception {
		assertTrue(signIn(new Browser(), "viewer1", "wrong").contains("Wrong user name or password."));
		assertTrue(signIn(new Browser(), "viewer1", "").contains("Enter the password."));
		assertTrue(signIn(new Browser(), "nobody", "x").contains("The user does not exist."));
	}

	@Test
	public void firstSignInAsksForANewPasswordThatDiffersAndThenWorks() throws Exception {
		Browser console = new Browser();
		console.signIn();
		// The console creates the portal user whose first sign-in with the initial password asks
		// for a new one.
		console.post("/appUser.do", "action", "create_ok", "loginName", "first1", "firstName", "First", "lastName", "User", "biller", "1001",
				"billerGroups", "0", "roleList", "BILLER_VIEWER");
		Browser browser = new Browser();
		assertTrue(signIn(browser, "first1", "Welcome1").contains("This is your first sign-in"));
		// A new password equal to the old one is refused, and a different one opens the portal at
		// once.
		assertTrue(browser.post("/portal/login.do", "action", "change_password_ok", "password", "Welcome1", "newPassword", "Welcome1",
				"confirmNewPass", "Welcome1").contains("The new password must differ from the old one."));
		assertTrue(browser.post("/portal/login.do", "action", "change_password_ok", "password", "Welcome1", "newPassword", "mine123",
				"confirmNewPass", "mine123").contains("<h2>Biller portal</h2>"));
		// After the change, only the new password signs in.
		assertFalse(signIn(new Browser(), "first1", "Welcome1").contains("<h2>Biller portal</h2>"));
		assertTrue(signIn(new Browser(), "first1", "mine123").contains("<h2>Biller portal</h2>"));
		// The page of the sign-in that follows deactivation is not checked; the next portal page
		// is expected to send the inactive user back to sign-in.
		console.get("/appUser.do?action=update_status&loginName=FIRST1&status=INACTIVE");
		Browser inactive = new Browser();
		signIn(inactive, "first1", "mine123");
		assertTrue(inactive.get("/portal/pycLog.do?action=list").contains("Biller portal: sign in"));
	}

	@Test
	public void signedOutRequestForAPortalPageGetsTheSignIn() throws Exception {
		// Both JSP paths and a .do action show the sign-in page when there is no portal sign-in.
		assertTrue(new Browser().get("/portal/pages/home.jsp").contains("Biller portal: sign in"));
		assertTrue(new Browser().get("/portal/home.jsp").contains("Biller portal: sign in"));
		assertTrue(new Browser().get("/portal/pycLog.do?action=list").contains("Biller portal: sign in"));
	}

	@Test
	public void billerGroupsUsersAndPaymentLogShowTheBillersRows() throws Exception {
		Browser browser = biller();
		assertTrue(browser.get("/portal/billerGroup.do?action=generateBillerGroupTree&biller=1001").contains("LAW - Law"));
		// An empty billerGroupId makes edit_ok add MED under parent 1, after which it appears in
		// the tree.
		browser.post("/portal/billerGroup.do", "action", "edit_ok", "billerGroupId", "", "code", "MED", "name", "Medicine", "parent", "1");
		assertTrue(browser.get("/portal/billerGroup.do?action=generateBillerGroupTree&biller=1001").contains("MED - Medicine"));
		// Moving BILLER1 to group 3 returns the user list with the new group.
		assertTrue(browser.post("/portal/appUser.do", "action", "edit_biller_group_ok", "loginName", "BILLER1", "billerGroup", "3")
				.contains("<td>BILLER1</td><td>BUDI SANTOSO</td><td>3</td>"));
		String log = browser.get("/portal/pycLog.do?action=list");
		// The log shows the biller's own payment 2020110001 and not 9000000001; a date filter that
		// excludes it stays in the form.
		assertTrue(log.contains("<td>2020110001</td>") && !log.contains("<td>9000000001</td>"));
		log = browser.post("/portal/pycLog.do", "action", "list", "logDate_filter", "02/12/2026");
		assertTrue(log.contains("value=\"02/12/2026\"") && !log.contains("<td>2020110001</td>"));
	}
}
