/*
 * Persists a privilege keyed by a caller-set code, with name, path, priority, status and type
 * text, an optional parent privilege of the same type, and audit fields. NhRole gathers these
 * through its nhprivileges set.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class NhPrivilege implements java.io.Serializable {

	/**
	 * No generator, so the code must be set before persist, and two objects with the same code
	 * stand for one row.
	 */
	@Id
	private String code;

	private String name;

	private String path;

	/**
	 * Integer rather than int, so a row may store no priority and the getter may return null.
	 */
	private Integer priority;

	private String status;

	private String type;

	/**
	 * Self-reference building a privilege tree. With no fetch attribute the JPA default for a
	 * many-to-one applies, which is eager, so loading one privilege loads its chain of parents.
	 */
	@ManyToOne
	private NhPrivilege parent;

	private String modifiedBy;

	private Calendar modifiedDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public NhPrivilege getParent() {
		return parent;
	}

	public void setParent(NhPrivilege parent) {
		this.parent = parent;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Calendar modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
