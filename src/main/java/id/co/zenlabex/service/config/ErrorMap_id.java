/*
 * Embedded key compared through one string joined from group and original, so equal parts give
 * equal keys and hashes.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** The composite key of ErrorMap: the group and the original code. */
@Embeddable
public class ErrorMap_id implements java.io.Serializable {

	/**
	 * The property group is stored in column errGroup; HQL still names it group.
	 */
	@Column(name = "errGroup")
	private String group;

	private String original;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}


	public boolean equals(Object other) {
		return other instanceof ErrorMap_id && Objects.equals(key(), ((ErrorMap_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Example: group G1 and original 05 give G1/05; a null part appears as the text null.
	 */
	private String key() {
		return group + "/" + original;
	}
}
