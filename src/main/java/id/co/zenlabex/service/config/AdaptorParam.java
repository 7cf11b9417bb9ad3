/*
 * JPA entity holding one named parameter value of an adaptor, keyed by AdaptorParam_id, which
 * keeps the adaptor id as a plain String rather than a reference.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class AdaptorParam implements java.io.Serializable {

	@EmbeddedId
	private AdaptorParam_id id;

	/**
	 * The value is stored in column paramValue; HQL still uses the property name value.
	 */
	@Column(name = "paramValue")
	private String value;

	private String description;

	public AdaptorParam_id getId() {
		return id;
	}

	public void setId(AdaptorParam_id id) {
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
}
