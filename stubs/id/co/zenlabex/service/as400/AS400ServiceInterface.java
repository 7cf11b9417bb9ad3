// Stand-in for the bank's AS400 host service: answers from the AS400 stand-in's database
// (standin/As400DataSource, rows in as400.sql). The configuration name the callers pass is not used.
package id.co.zenlabex.service.as400;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import standin.As400DataSource;

public class AS400ServiceInterface {

	private static final As400DataSource DATABASE = new As400DataSource();

	public Teller[] getTellerList(String cfg, String group) throws SQLException {
		return tellers(rows("SELECT TELLER_ID, TELLER_NAME, CTRL_UNIT_ID FROM TELLER WHERE TELLER_GROUP = ? ORDER BY TELLER_ID", group));
	}

	/** The teller, or null when the group has none with that id. */
	public Teller getTellerByGroupAndId(String cfg, String group, String tellerId) throws SQLException {
		Teller[] tellers = tellers(rows("SELECT TELLER_ID, TELLER_NAME, CTRL_UNIT_ID FROM TELLER WHERE TELLER_GROUP = ? AND TELLER_ID = ?", group, tellerId));
		return tellers.length == 0 ? null : tellers[0];
	}

	/** The billers whose code starts with the filter; an empty filter gives all. */
	public BillerQuery[] queryBiller(String cfg, String filter) throws SQLException {
		List<BillerQuery> billers = new ArrayList<BillerQuery>();
		for (String[] row : rows("SELECT CODE, NAME FROM BILLER WHERE CODE LIKE ? ORDER BY CODE", filter + "%")) {
			billers.add(new BillerQuery(row[0], row[1]));
		}
		return billers.toArray(new BillerQuery[billers.size()]);
	}

	/** The payment purposes of the biller. */
	public KeperluanBayar[] getKeperluanBayar(String cfg, String billerCode) throws SQLException {
		List<KeperluanBayar> purposes = new ArrayList<KeperluanBayar>();
		for (String[] row : rows("SELECT CODE, NAME FROM KEPERLUAN_BAYAR WHERE BILLER = ? ORDER BY CODE", billerCode)) {
			purposes.add(new KeperluanBayar(row[0], row[1]));
		}
		return purposes.toArray(new KeperluanBayar[purposes.size()]);
	}

	/** The branches whose code lies between the two, both included. */
	public Branch[] getBranchList(String cfg, BigDecimal codeStart, BigDecimal codeEnd) throws SQLException {
		List<Branch> branches = new ArrayList<Branch>();
		for (String[] row : rows("SELECT CODE, NAME FROM BRANCH WHERE CODE BETWEEN ? AND ? ORDER BY CODE", codeStart.toPlainString(), codeEnd.toPlainString())) {
			branches.add(new Branch(row[0], row[1]));
		}
		return branches.toArray(new Branch[branches.size()]);
	}

	/** Every row of the query, each column as text. */
	private static List<String[]> rows(String sql, String... values) throws SQLException {
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection connection = DATABASE.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			ResultSet result = statement.executeQuery();
			int columns = result.getMetaData().getColumnCount();
			while (result.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = result.getString(i + 1);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private static Teller[] tellers(List<String[]> rows) {
		List<Teller> tellers = new ArrayList<Teller>();
		for (String[] row : rows) {
			tellers.add(new Teller(row[0], row[1], row[2]));
		}
		return tellers.toArray(new Teller[tellers.size()]);
	}
}
