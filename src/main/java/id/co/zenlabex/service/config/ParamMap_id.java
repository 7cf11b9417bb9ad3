/*
 * Identifies a parameter by group and name; equality and hash use both joined as group/name, so
 * group G and name N give "G/N".
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** The composite key of ParamMap: the group and the parameter name. */
@Embeddable
public class ParamMap_id implements java.io.Serializable {

	/**
	 * Mapped to paramGroup, since GROUP is an SQL keyword and does not work as a bare column name.
	 */
	@Column(name = "paramGroup")
	private String group;

	private String name;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public boolean equals(Object other) {
		return other instanceof ParamMap_id && Objects.equals(key(), ((ParamMap_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	private String key() {
		return group + "/" + name;
	}
}
