/*
 * JPA entity that maps an error code within a group, keyed by ErrorMap_id, to a target value with
 * a detail text and change tracking.
 */
package id.co.zenlabex.service.config;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class ErrorMap implements java.io.Serializable {

	@EmbeddedId
	private ErrorMap_id id;

	private String target;

	private String detail;

	/**
	 * This property is named modified_by, unlike modifiedBy in the other entities, so HQL and the
	 * bean accessors must use that spelling.
	 */
	private String modified_by;

	private Calendar timestamp;

	public ErrorMap_id getId() {
		return id;
	}

	public void setId(ErrorMap_id id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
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
