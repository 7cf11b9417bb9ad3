/*
 * Standalone check that loads the AS400 JDBC driver, opens one connection with a library list in
 * the URL, prints a message on success and closes it.
 */
package id.co.zenlabex.shared;

import java.sql.Connection;
import java.sql.DriverManager;

public class TestAS400 {
	public static void main(String[] args) {
		try {
			System.out.println("--------------- AS400 ----------------");
			// Loading the driver class registers it with DriverManager so the jdbc:as400 URL
			// resolves.
			Class.forName("com.ibm.as400.access.AS400JDBCDriver");
			Connection conn = null;
			System.out.println("IP : 203.0.113.10 --");
			conn = DriverManager.getConnection("jdbc:as400://203.0.113.10;libraries=BWIDAT;", "USERNAME", "PASSWORD");
			if (conn != null) {
				System.out.println("Koneksi Berhasil");
				conn.close();
			}
		}catch (Exception e) {e.printStackTrace();}
	}
}
