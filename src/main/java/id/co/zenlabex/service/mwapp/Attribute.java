/*
 * Persists an attribute under a database-generated id: name, description and type text, who
 * modified it, and a Calendar timestamp. Accessors only read and write fields.
 */
package id.co.zenlabex.service.mwapp;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class Attribute implements java.io.Serializable {

	/**
	 * The database fills this on insert, so a new, unsaved Attribute reports null here.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private String description;

	private String type;

	private String modifiedBy;

	private Calendar timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
