/*
 * Stores one parameter value under a group and name, with a description, a sequence number and who
 * last changed it and when.
 */
package id.co.zenlabex.service.config;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class ParamMap implements java.io.Serializable {

	@EmbeddedId
	private ParamMap_id id;

	/**
	 * Keeps the column off the SQL keyword VALUE by naming it paramValue.
	 */
	@Column(name = "paramValue")
	private String value;

	private String description;

	private Integer seq;

	/**
	 * This field is spelled modified_by, and so is its default column, unlike the modifiedBy of
	 * the other entities.
	 */
	private String modified_by;

	private Calendar timestamp;

	public ParamMap_id getId() {
		return id;
	}

	public void setId(ParamMap_id id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getModified_by() {
		return modified_by;
	}

	public void setModified_by(String modified_by) {
		this.modified_by = modified_by;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}
}
