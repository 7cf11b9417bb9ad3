/*
 * Uploads bill files and enters SPP rows through the biller portal, then reads what arrived in
 * target/ftp, the FTP server's home. Bill files go as multipart uploads and must arrive unchanged.
 * SPP rows build up in a form chained by ts, and upload_ok writes them to spp.txt as fixed-width
 * fields. Target files are deleted first so that a leftover cannot satisfy the assertions.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The biller portal's bill uploads and SPP data, both sent to the FTP server. */
public class PortalUploadTest extends WebTest {

	static final Path FTP_HOME = Path.of("target/ftp");

	/** A bill line of the biller 1001 (not PDAM): operator code at 20, payment code at 22. */
	static String line(String nim, String operator, String payment) {
		// Twenty-four pipe-separated placeholders, mostly their own indexes, of which positions 3,
		// 20 and 22 are replaced.
		String[] fields = "0|1|2|nim|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|19|op|21|pay|23".split("\\|");
		fields[3] = nim;
		fields[20] = operator;
		fields[22] = payment;
		// Each line ends with a line break, like the header lines the tests build.
		return String.join("|", fields) + "\n";
	}

	static String upload(Browser browser, String contentType, String content) throws Exception {
		return browser.postFile("/portal/upload.do", "uploadFile", contentType, content, "action", "upload_ok");
	}

	@Test
	public void wellFormedFileArrivesOnTheFtpServer() throws Exception {
		Browser browser = PortalTest.biller();
		Files.deleteIfExists(FTP_HOME.resolve("UN1001"));
		// The header's last field, 2, equals the number of lines that follow.
		String file = "1001|SPP|12122026|2\n" + line("2020110001", "01", "SPP") + line("2020110002", "02", "SPP");
		assertTrue(upload(browser, "text/plain", file).contains("File UN1001 in bytes is success uploaded"));
		assertEquals(file, Files.readString(FTP_HOME.resolve("UN1001")));
	}

	@Test
	public void badLinesAreRefusedWithTheirMessage() throws Exception {
		Browser browser = PortalTest.biller();
		// Each file differs from a valid one in one place: institution 2002, payment PDAM,
		// operator 09, a record count of 3 for one line, a two-field header, or a text/csv content
		// type.
		assertTrue(upload(browser, "text/plain", "2002|SPP|12122026|1\n" + line("1", "01", "SPP"))
				.contains("Upload file kode institusi is not valid."));
		assertTrue(upload(browser, "text/plain", "1001|SPP|12122026|1\n" + line("1", "01", "PDAM"))
				.contains("Upload file kode pembayaran is not valid."));
		assertTrue(upload(browser, "text/plain", "1001|SPP|12122026|1\n" + line("1", "09", "SPP"))
				.contains("Upload file kode operator is not valid."));
		assertTrue(upload(browser, "text/plain", "1001|SPP|12122026|3\n" + line("1", "01", "SPP"))
				.contains("Upload file record is not valid."));
		assertTrue(upload(browser, "text/plain", "1001|SPP\n").contains("Upload format is required or not valid."));
		assertTrue(upload(browser, "text/csv", "1001|SPP|12122026|1\n" + line("1", "01", "SPP"))
				.contains("Upload file format is required or not valid."));
	}

	/** The fields of one SPP row, entered under the screen's ts. */
	static String[] row(String page, String nim, String name, String... more) {
		// more carries extra pairs such as idx, which makes the post replace the row at that index
		// instead of adding one.
		return with(new String[] { "action", "add_SppData", "redirect", "create", "ts", ts(page), "nim", nim, "name", name,
			"faculty", "ENGINEERING", "idProdi", "ENG01", "nameProdi", "CIVIL", "angkatan", "2020", "rekGiro", "1001000001",
			"remark", "SPP 2026", "tagihan01", "1500000", "kodeOperator", "01", "pin", "1234", "metode", "1" }, more);
	}

	@Test
	public void sppRowsEnteredOnTheScreenArriveOnTheFtpServer() throws Exception {
		Browser browser = PortalTest.biller();
		Files.deleteIfExists(FTP_HOME.resolve("spp.txt"));
		String page = browser.get("/portal/spp.do?action=create&clear=true");
		page = browser.post("/portal/spp.do", row(page, "2020110001", "STUDENT A"));
		page = browser.post("/portal/spp.do", row(page, "2020119999", "STUDENT X"));
		// Sequence 1 is STUDENT X, the second row added, so removing it leaves STUDENT A, and
		// STUDENT B then becomes sequence 1.
		page = browser.get("/portal/spp.do?action=delete_SppData&redirect=create&sequence=1&ts=" + ts(page));
		page = browser.post("/portal/spp.do", row(page, "2020110002", "STUDENT B"));
		page = browser.get("/portal/spp.do?action=edit_SppData&redirect=create&sequence=1&ts=" + ts(page));
		assertTrue(page.contains("name=\"idx\" value=\"1\"") && page.contains("value=\"STUDENT B\""));
		// With idx 1, this post replaces STUDENT B with STUDENT C instead of adding a row.
		page = browser.post("/portal/spp.do", row(page, "2020110002", "STUDENT C", "idx", "1"));
		assertTrue(page.contains("<td>STUDENT A</td>") && page.contains("<td>STUDENT C</td>") && !page.contains("2020119999"));
		browser.post("/portal/spp.do", "action", "upload_ok", "ts", ts(page), "codeInstitusi", "1001", "codePayment", "SPP",
				"date", "12/12/2026", "data", "2", "tahun", "2026", "semester", "1");
		String[] lines = Files.readString(FTP_HOME.resolve("spp.txt")).split("\n");
		// The header zero-pads the row count to five digits, so 2 becomes 00002.
		assertEquals("1001|SPP|12122026|00002", lines[0]);
		// lines[2] is the second row, STUDENT C: its text fields are padded on the right with
		// spaces, the account is zero-padded to 20 digits, tagihan01 1500000 becomes 0001500000,
		// and the unset amounts are zeros.
		assertEquals("2026-1|000000|00000|2020110002      |STUDENT C            |ENGINEERING              |ENG01     "
				+ "|CIVIL                    |2020|00000000001001000001|SPP 2026            |0001500000|0000000000|0000000000"
				+ "|0000000000|0000000000|0000000000|0000000000|0000000000|0000000000|011001|SPP|1234      |1", lines[2]);
	}

	@Test
	public void sppIsNotSentWithoutRowsOrHeader() throws Exception {
		Browser browser = PortalTest.biller();
		String page = browser.get("/portal/spp.do?action=create&clear=true");
		page = browser.post("/portal/spp.do", "action", "upload_ok", "ts", ts(page), "codeInstitusi", "1001", "codePayment", "SPP",
				"date", "12/12/2026", "data", "0", "tahun", "2026", "semester", "1");
		assertTrue(page.contains("Spp data is empty."));
		// A row with an empty nim is refused when it is added.
		page = browser.post("/portal/spp.do", row(page, "", "STUDENT A"));
		assertTrue(page.contains("Spp data nim is required or not valid."));
	}
}
