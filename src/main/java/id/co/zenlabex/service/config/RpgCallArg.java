/*
 * Describes one argument of a call by name, type and length, keyed by its call and argument
 * number.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class RpgCallArg implements java.io.Serializable {

	/**
	 * The argument number in the key is a Long set by the caller; nothing here assigns it.
	 */
	@EmbeddedId
	private RpgCallArg_id id;

	private String name;

	private String type;

	private Integer length;

	public RpgCallArg_id getId() {
		return id;
	}

	public void setId(RpgCallArg_id id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}
}
