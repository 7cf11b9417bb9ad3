/*
 * Signs in through the LDAP login form: a correct bind lands on the console home page with the
 * user's name and a sign-out link, while a wrong or empty password ends at login.jsp.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpClient;

import org.junit.Test;

public class LdapLoginTest extends WebTest {

	@Test
	public void directoryUserLandsOnTheConsoleWithNoSecondSignIn() throws Exception {
		String home = new Browser().post("/ldapLogin.do", "j_username", "mdwuser", "j_password", "mdwpass");
		assertTrue(home, home.contains("mdwuser") && home.contains("Sign out"));
		// mdwuser is in the mdwadmin group only, so the ePayment screens are not in its menu
		assertFalse(home.contains("billerData.do"));
	}

	@Test
	public void failedBindGoesBackToTheSignInPage() throws Exception {
		Browser browser = new Browser(HttpClient.Redirect.NEVER);
		assertTrue(browser.post("/ldapLogin.do", "j_username", "mdwuser", "j_password", "wrong").endsWith("/login.jsp"));
		// An empty password is refused in the same way as a wrong one.
		assertTrue(browser.post("/ldapLogin.do", "j_username", "mdwuser", "j_password", "").endsWith("/login.jsp"));
	}
}
