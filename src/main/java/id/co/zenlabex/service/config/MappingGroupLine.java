/*
 * Stores one named text line of a mapping group as a large object, keyed by mapping id, group
 * number and name; MappingGroup fills the first two parts of that key.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class MappingGroupLine implements java.io.Serializable {

	@EmbeddedId
	private MappingGroupLine_id id;

	@Lob
	private String text;

	public MappingGroupLine_id getId() {
		return id;
	}

	public void setId(MappingGroupLine_id id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
