/*
 * Persists a named query under a caller-set string key: a code, the query text in a large text
 * column, the DbConnection it belongs to, and audit fields.
 */
package id.co.zenlabex.service.rekon;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class DataQuery implements java.io.Serializable {

	@Id
	private String dataqueryPk;

	private String queryCode;

	/**
	 * Lob on a String maps to a character large object, so the query text is not held to an
	 * ordinary column length.
	 */
	@Lob
	private String queryLine;

	/**
	 * Eager fetch loads the DbConnection row with each DataQuery; with no JoinColumn, the join
	 * column name is built from this field name and the DbConnection key.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private DbConnection dbconnectionFk;

	private String modifiedBy;

	private Calendar timestamp;

	public String getDataqueryPk() {
		return dataqueryPk;
	}

	public void setDataqueryPk(String dataqueryPk) {
		this.dataqueryPk = dataqueryPk;
	}

	public String getQueryCode() {
		return queryCode;
	}

	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}

	public String getQueryLine() {
		return queryLine;
	}

	public void setQueryLine(String queryLine) {
		this.queryLine = queryLine;
	}

	public DbConnection getDbconnectionFk() {
		return dbconnectionFk;
	}

	public void setDbconnectionFk(DbConnection dbconnectionFk) {
		this.dbconnectionFk = dbconnectionFk;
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
