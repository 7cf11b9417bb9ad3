/*
 * Exercises the ePayment user, setting, role, privilege and category screens through a signed-in
 * Browser. Some tests read or change the stored NhAppUser directly through
 * PersistanceServiceInterface with the mwapp configuration. The expected passwords are checked
 * against the MD5 helper. The default password setting is expected to be Welcome1, and the test
 * that changes it restores that value.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.shared.MD5;

import org.junit.Test;

/** ePayment: app settings, users, roles, privileges and biller categories. */
public class EpaymentTest extends WebTest {

	/**
	 * Shared user fields. Each test adds its own loginName and action.
	 */
	private static final String[] USER = { "firstName", "Sari", "lastName", "Dewi", "biller", "1001", "billerGroups", "2",
			"roleList", "BILLER_VIEWER", "accountsRight", "1001000002" };

	@Test
	public void userIsCreatedWithTheDefaultPasswordAndItsRolesAndAccounts() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The login name is sent lower-case and read back as SARI.
		browser.post("/appUser.do", with(USER, "action", "create_ok", "loginName", "sari"));
		String detail = browser.get("/appUser.do?action=detail&loginName=SARI");
		// Group 2 of biller 1001 is expected to show as Engineering.
		assertTrue(detail.contains("<td>BILLER_VIEWER</td>") && detail.contains("<td>1001000002</td>") && detail.contains("Engineering"));
		NhAppUser user = (NhAppUser) new PersistanceServiceInterface().queryById("hibernate-mwapp.cfg.xml", "NhAppUser", "SARI", null);
		// With the stored login name SARI and the default Welcome1, the expected hash is that of
		// "SARI|Welcome1".
		assertEquals(MD5.getInstance().hashData("SARI|Welcome1"), user.getPassword());
	}

	@Test
	public void userRulesRefuseADuplicateLoginNameAndEmptyFields() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// BILLER1 is expected to exist already.
		assertTrue(browser.post("/appUser.do", with(USER, "action", "create_ok", "loginName", "biller1"))
				.contains("A user with this login name already exists."));
		// Every error must be reported on the same page: empty login name, empty biller group,
		// unknown biller NONE, and no role chosen.
		String empty = browser.post("/appUser.do", "action", "create_ok", "loginName", "", "firstName", "", "lastName", "", "biller", "NONE", "billerGroups", "");
		assertTrue(empty.contains("Enter the login name.") && empty.contains("Choose a biller group.")
				&& empty.contains("Choose an existing biller.") && empty.contains("Choose at least one role."));
	}

	@Test
	public void resetPasswordGoesBackToTheDefault() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/appUser.do", with(USER, "action", "create_ok", "loginName", "reset1"));
		PersistanceServiceInterface psi = new PersistanceServiceInterface();
		NhAppUser user = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", "RESET1", null);
		user.setPassword("changed");
		// Changes the stored password directly so that the reset has something to undo.
		psi.save("hibernate-mwapp.cfg.xml", user, null);
		browser.get("/appUser.do?action=reset_password&loginName=RESET1");
		user = (NhAppUser) psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", "RESET1", null);
		assertEquals(MD5.getInstance().hashData("RESET1|Welcome1"), user.getPassword());
	}

	@Test
	public void aPasswordSettingIsTypedInAnEmptyBoxAndServesTheUsersMadeAfterwards() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// The password setting's edit page shows an empty password box, not the stored value.
		assertTrue(browser.get("/appSetting.do?action=edit_search&codeSearch=default.password")
				.contains("<input type=\"password\" name=\"settingValue\" value=\"\"/>"));
		String[] setting = { "action", "edit_ok", "code", "default.password", "name", "default.password",
				"description", "Password of a new or reset portal user, encrypted" };
		browser.post("/appSetting.do", with(setting, "settingValue", "Welcome2"));
		try {
			browser.post("/appUser.do", with(USER, "action", "create_ok", "loginName", "typed1"));
			// A fresh Browser signs in to the portal as the new user with Welcome2, which proves
			// the changed setting applied to a user made afterwards.
			assertTrue(PortalTest.signIn(new Browser(), "typed1", "Welcome2").contains("This is your first sign-in"));
		} finally {
			// Restores Welcome1 even when the test fails, since other tests expect new users to
			// get that default.
			browser.post("/appSetting.do", with(setting, "settingValue", "Welcome1"));
		}
	}

	@Test
	public void lookUpsAnswerJsonFromTheDatabaseAndTheAs400() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		assertTrue(browser.get("/appUser.do?action=getBillers&q=UN").startsWith("[{\"name\":\"1001\",\"value\":\"UNIVERSITAS NUSANTARA"));
		assertTrue(browser.get("/appUser.do?action=getBillerGroups&biller=1001").contains("{\"name\":\"3\",\"value\":\"Faculties - Law\"}"));
		// Compared exactly: both accounts of biller 1001, in account-number order.
		assertEquals("[{\"name\":\"1001000001\",\"value\":\"UNIV OPERATIONAL\"},{\"name\":\"1001000002\",\"value\":\"UNIV TUITION\"}]",
				browser.get("/appUser.do?action=getAccounts&billerAccount=1001").trim());
		assertTrue(browser.get("/appUser.do?action=getUser&q=BILLER1").contains("\"loginName\":\"BILLER1\""));
	}

	@Test
	public void settingRoleAndCategoryAreCreatedAndDuplicatesRefused() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/appSetting.do", "action", "create_ok", "code", "REPORT_DATE_FORMAT", "name", "REPORT_DATE_FORMAT", "settingValue", "yyyyMMdd", "description", "");
		assertTrue(browser.post("/appSetting.do", "action", "create_ok", "code", "REPORT_DATE_FORMAT", "name", "x", "settingValue", "x", "description", "")
				.contains("The code is already used."));
		// The role code is sent as "auditor" and read back as AUDITOR. P_PYCLOG=on ticks that
		// privilege.
		browser.post("/epayRole.do", "action", "create_ok", "code", "auditor", "name", "Auditor", "P_PYCLOG", "on");
		assertTrue(browser.get("/epayRole.do?action=detail&code=AUDITOR").contains("<td>P_PYCLOG</td>"));
		// A priority of -1 is refused.
		assertTrue(browser.post("/epayPrivilege.do", "action", "create_ok", "code", "p_neg", "name", "N", "type", "T", "path", "x", "parent", "", "priority", "-1")
				.contains("Nhprivilege priority must not be negative."));
		browser.post("/billerCategory.do", "action", "create_ok", "code", "tax", "name", "Tax");
		// A second category with the same code is refused.
		assertTrue(browser.post("/billerCategory.do", "action", "create_ok", "code", "tax", "name", "Tax").contains("Biller category code already exists."));
	}
}
