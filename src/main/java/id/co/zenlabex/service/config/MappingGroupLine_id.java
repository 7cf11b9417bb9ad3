/*
 * Compares line keys by their three parts joined into one string, with the hash built from the
 * same string.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;

/** The composite key of MappingGroupLine: the mapping id, the group number and the line name. */
@Embeddable
public class MappingGroupLine_id implements java.io.Serializable {

	private String mappingId;

	private Long mappingGroupId;

	private String name;

	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

	public Long getMappingGroupId() {
		return mappingGroupId;
	}

	public void setMappingGroupId(Long mappingGroupId) {
		this.mappingGroupId = mappingGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object other) {
		return other instanceof MappingGroupLine_id && Objects.equals(key(), ((MappingGroupLine_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Joins the parts with slashes, so mapping M1, group 3 and name A give "M1/3/A". A null part
	 * appears as the text null, so two keys with the same null parts are equal and hash alike.
	 */
	private String key() {
		return mappingId + "/" + mappingGroupId + "/" + name;
	}
}
