/*
 * Tries one JDBC connection to an AS400 host read from the AS400_HOST application setting. It
 * prints a message and closes the connection on success, or prints the stack trace on failure.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.ServiceUtil;

import java.sql.Connection;
import java.sql.DriverManager;

public class TestAS400 {
	public static void main(String[] args) {
		try {
			System.out.println("--------------- AS400 ----------------");
			// Loads the AS400 JDBC driver class so that DriverManager can resolve the jdbc:as400
			// URL.
			Class.forName("com.ibm.as400.access.AS400JDBCDriver") ;
			String host = AppSettingUtil.getAppSettingValue(ServiceUtil.getDaoClient(null), "AS400_HOST");
			System.out.println("IP : " + host + " --");
	        Connection conn = DriverManager.getConnection("jdbc:as400://" + host + ";libraries=BWQDAT;","<username>", "<password>");
	        if (conn != null) {
				System.out.println("Koneksi Berhasil");
				conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
