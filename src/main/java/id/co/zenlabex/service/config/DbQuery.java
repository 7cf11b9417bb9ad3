/*
 * JPA entity storing one query text under an assigned String id, plus who changed it and when.
 */
package id.co.zenlabex.service.config;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class DbQuery implements java.io.Serializable {

	@Id
	private String id;

	@Lob
	private String query;

	private String modifiedBy;

	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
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
