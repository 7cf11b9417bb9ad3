/*
 * Checks console access: a page asked for without signing in answers with the container sign-in
 * form, and signing in builds the menu from the database. A screen outside the menu is refused,
 * and signing out ends the session.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConsoleSignInTest extends WebTest {

	@Test
	public void consoleUrlAnswersWithTheSignInPage() throws Exception {
		assertTrue(new Browser().get("/attribute.do?action=list").contains("j_security_check"));
	}

	@Test
	public void signInBuildsTheMenuFromTheDatabase() throws Exception {
		String home = new Browser().signIn();
		assertTrue(home.contains("Signed in as admin"));
		// Menu entries appear as quoted script pairs of label and URL, each URL ending in a ts
		// parameter.
		assertTrue(home.contains("'Role','role.do?action=list&ts="));
		assertTrue(home.contains("'Biller Data','billerData.do?action=list&ts="));
	}

	@Test
	public void accessCheckRefusesAScreenOutsideTheMenu() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		assertTrue(browser.get("/upload.do").contains("You don't have access"));
	}

	@Test
	public void signOutEndsTheSession() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		assertTrue(browser.get("/login.do?action=logout").contains("j_security_check"));
		// After logout the login page no longer shows a signed-in user.
		assertFalse(browser.get("/login.do").contains("Signed in as"));
	}
}
