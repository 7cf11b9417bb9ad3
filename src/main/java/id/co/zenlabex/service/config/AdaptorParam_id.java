/*
 * Embedded key compared through one string joined from its two parts, so equal parts always give
 * equal keys and equal hashes.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;

/** The composite key of AdaptorParam: the adaptor id and the parameter name. */
@Embeddable
public class AdaptorParam_id implements java.io.Serializable {

	private String adaptorId;

	private String name;

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public boolean equals(Object other) {
		return other instanceof AdaptorParam_id && Objects.equals(key(), ((AdaptorParam_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Example: adaptor A1 and name port give A1/port; a null part appears as the text null, as in
	 * null/port.
	 */
	private String key() {
		return adaptorId + "/" + name;
	}
}
