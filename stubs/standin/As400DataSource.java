// Stand-in for the bank's AS400 host database (JNDI jdbc/as400/btn_ds): an in-memory H2 database
// made once from as400.sql. DB2 accepts the column name UNACC# as it is; H2 needs it quoted, so
// the SQL is quoted here before H2 runs it, and the callers' SQL stays as it is.
package standin;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

public class As400DataSource implements DataSource {

	private static final JdbcDataSource H2 = new JdbcDataSource();

	static {
		H2.setURL("jdbc:h2:mem:as400;DB_CLOSE_DELAY=-1");
		try (Connection connection = H2.getConnection()) {
			RunScript.execute(connection, new InputStreamReader(
					As400DataSource.class.getResourceAsStream("/as400.sql"), StandardCharsets.UTF_8));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	static String quote(String sql) {
		return sql.replaceAll("(?<![\"\\w])(?i)UNACC#", "\"UNACC#\"");
	}

	public Connection getConnection() throws SQLException {
		return wrap(Connection.class, H2.getConnection());
	}

	/**
	 * The user name and password are ignored, and every caller gets the same H2 database, unlike a
	 * DB2 data source, which signs on as that user.
	 */
	public Connection getConnection(String username, String password) throws SQLException {
		return getConnection();
	}

	/** The connection, or a statement it makes, with every SQL string argument quoted. */
	private static <T> T wrap(Class<T> type, T target) {
		return type.cast(Proxy.newProxyInstance(As400DataSource.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String) {
				args[0] = quote((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return "createStatement".equals(method.getName()) ? wrap(Statement.class, (Statement) result) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}

	public PrintWriter getLogWriter() {
		return null;
	}

	public void setLogWriter(PrintWriter out) {
	}

	public void setLoginTimeout(int seconds) {
	}

	public int getLoginTimeout() {
		return 0;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLException("not a wrapper");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return false;
	}
}
