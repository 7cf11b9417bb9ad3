/*
 * Persists connection settings under a caller-set string key: dsn, JDBC driver class name, JDBC
 * URL, login name and password as plain string columns, plus audit fields. DataQuery rows refer to
 * it.
 */
package id.co.zenlabex.service.rekon;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class DbConnection implements java.io.Serializable {

	/**
	 * No generator, so the key must be set before persist; it is the value DataQuery's join column
	 * holds.
	 */
	@Id
	private String dbconnectionPk;

	private String dsn;

	/**
	 * Held as text only; nothing in this class loads the driver or opens a connection.
	 */
	private String jdbcDriver;

	private String jdbcUrl;

	private String loginName;

	private String password;

	private String modifiedBy;

	private Calendar timestamp;

	public String getDbconnectionPk() {
		return dbconnectionPk;
	}

	public void setDbconnectionPk(String dbconnectionPk) {
		this.dbconnectionPk = dbconnectionPk;
	}

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}
}
