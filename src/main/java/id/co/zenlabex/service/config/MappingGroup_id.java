/*
 * Compares group keys by mapping id and group number joined into one string, with hashCode built
 * from that same string so that equal keys hash alike.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;

/** The composite key of MappingGroup: the mapping id and the group number. */
@Embeddable
public class MappingGroup_id implements java.io.Serializable {

	private String mappingId;

	private Long mappingGroupId;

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

	public boolean equals(Object other) {
		return other instanceof MappingGroup_id && Objects.equals(key(), ((MappingGroup_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Mapping M1 with group 3 gives "M1/3"; a null group number gives "M1/null".
	 */
	private String key() {
		return mappingId + "/" + mappingGroupId;
	}
}
