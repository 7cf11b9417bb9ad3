package id.co.zenlabex.shared;

import java.sql.Connection;
import java.sql.DriverManager;

public class TestAS400 {
	public static void main(String[] args) {
		try {
			System.out.println("--------------- AS400 ----------------");
			Class.forName("com.ibm.as400.access.AS400JDBCDriver") ;
			System.out.println("IP : 203.0.113.10 --");
	        Connection conn = DriverManager.getConnection("jdbc:as400://203.0.113.10;libraries=BWQDAT;","<username>", "<password>");
	        if (conn != null) {
				System.out.println("Koneksi Berhasil");
				conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
