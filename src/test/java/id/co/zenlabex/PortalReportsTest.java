/*
 * Signs in as the seeded biller through PortalTest.biller() and checks the portal's inquiry,
 * report and download screens. Generated files come back as the response body, CSV or XLS content
 * or a PDF beginning with %PDF. Each stored file is listed as ready and can be fetched again by
 * name with download_file. A period that runs backwards, or is longer than the allowed history,
 * comes back as the page with an error.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The biller portal's balance and statement inquiry, Jasper reports and payment downloads. */
public class PortalReportsTest extends WebTest {

	@Test
	public void balanceAndStatementShowTheBillersAccount() throws Exception {
		Browser browser = PortalTest.biller();
		// The IDR balance search shows the account's name with its balance.
		assertTrue(browser.post("/portal/inquiry.do", "action", "view_balance_search", "currency", "IDR")
				.contains("<td>UNIV OPERATIONAL</td><td>151000000.00</td>"));
		String statement = browser.post("/portal/inquiry.do", "action", "view_statement_search", "rekening", "1001000001",
				"startDate", "01/12/2026", "endDate", "12/12/2026");
		assertTrue(statement.contains("<td>01/12/2026</td><td>01/12/2026</td><td>TUITION 2020110001</td>"));
		// The summary counts one debit and one credit with their totals, and the last row's
		// balance equals the balance screen's.
		assertTrue(statement.contains("Debit 1 (5000.00) Credit 1 (1000000.00)"));
		assertTrue(statement.contains("<td>1000000.00</td><td>151000000.00</td>") && statement.contains("value=\"01/12/2026\""));
	}

	@Test
	public void statementPeriodMustRunForwardAndFitTheLongestHistory() throws Exception {
		Browser browser = PortalTest.biller();
		assertTrue(browser.post("/portal/inquiry.do", "action", "view_statement_search", "rekening", "1001000001",
				"startDate", "12/12/2026", "endDate", "01/12/2026").contains("class=\"error\""));
		// PDF generation refuses a period longer than the allowed history with the period message.
		assertTrue(browser.post("/portal/inquiry.do", "action", "generate_report", "reportType", "PDF", "rekening", "1001000001",
				"startDate", "01/10/2026", "endDate", "12/12/2026").contains("Inquiry periode is not valid: 31"));
	}

	@Test
	public void statementFileIsMadeStoredAndDownloadedAgain() throws Exception {
		Browser browser = PortalTest.biller();
		String csv = browser.post("/portal/inquiry.do", "action", "generate_report", "reportType", "CSV", "rekening", "1001000001",
				"startDate", "01/12/2026", "endDate", "12/12/2026");
		assertTrue(csv.contains("Date,Remark,D/C,Amount,Balance") && csv.contains("C,1000000.00,151000000.00")
				&& csv.contains(",TUITION 2020110001,"));
		assertTrue(browser.post("/portal/inquiry.do", "action", "generate_report", "reportType", "PDF", "rekening", "1001000001",
				"startDate", "01/12/2026", "endDate", "12/12/2026").startsWith("%PDF"));
		// The stored name joins the account and both dates with their slashes removed, with the
		// report type as the extension.
		String name = "stmt_1001000001-01122026_12122026.CSV";
		assertTrue(browser.get("/portal/inquiry.do?action=view_statement&account=1001000001").contains(name + "</a></td><td>ready"));
		// tempStorageFolder names where the inquiry file was kept, and the download must equal the
		// CSV generated above.
		assertEquals(csv, browser.get("/portal/inquiry.do?action=download_file&tempStorageFolder=inquiry/1001-0&tempStorageName="
				+ name + "&name=" + name));
	}

	@Test
	public void paymentsReportListsTheBillersPaymentsOfThePeriod() throws Exception {
		Browser browser = PortalTest.biller();
		String csv = browser.post("/portal/report.do", "action", "generate_report", "code", "PAYMENTS", "reportType", "CSV",
				"periode_start_filter", "01/12/2026", "periode_end_filter", "12/12/2026");
		assertTrue(csv.contains("2020110001,STUDENT A,SPP,1000000"));
		assertTrue(browser.post("/portal/report.do", "action", "generate_report", "code", "PAYMENTS", "reportType", "XLS",
				"periode_start_filter", "01/12/2026", "periode_end_filter", "12/12/2026").length() > 0);
		// The XLS generated just before is listed as ready on the report screen.
		assertTrue(browser.get("/portal/report.do?action=report").contains(".xls</a></td><td>ready"));
		// A period whose end comes before its start is refused.
		assertTrue(browser.post("/portal/report.do", "action", "generate_report", "code", "PAYMENTS", "reportType", "CSV",
				"periode_start_filter", "12/12/2026", "periode_end_filter", "01/12/2026").contains("class=\"error\""));
	}

	@Test
	public void downloadWritesTheDaysPaymentsAndKeepsTheFile() throws Exception {
		Browser browser = PortalTest.biller();
		String file = browser.post("/portal/download.do", "action", "download_ok", "periode", "unhist",
				"startDate", "01/12/2026", "endDate", "12/12/2026");
		assertTrue(file.contains("2020110001") && file.contains("STUDENT B"));
		// The stored name holds both dates with dashes, and fetching it returns the file generated
		// above.
		String name = "TARIF_01-12-2026_12-12-2026";
		assertEquals(file, browser.get("/portal/download.do?action=download_file&name=" + name));
		// The periode value other is refused.
		assertTrue(browser.post("/portal/download.do", "action", "download_ok", "periode", "other",
				"startDate", "01/12/2026", "endDate", "12/12/2026").contains("class=\"error\""));
	}
}
