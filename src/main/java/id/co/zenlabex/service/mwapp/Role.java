/*
 * Persists a role under a caller-set string id with name, type, status, audit fields and a
 * many-to-many collection of Privilege.
 */
package id.co.zenlabex.service.mwapp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Role implements java.io.Serializable {

	@Id
	private String id;

	private String name;

	private String type;

	private String status;

	/**
	 * Eager with subselect: the privileges of several loaded roles arrive in one extra query.
	 * Unlike the set in NhRole, this list-backed collection does not drop an entry added twice.
	 */
	@ManyToMany(fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	private Collection<Privilege> privileges = new ArrayList<Privilege>();

	private String modifiedBy;

	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Collection<Privilege> getPrivileges() {
		return privileges;
	}

	/**
	 * Stores the given collection itself, so later changes the caller makes to it show up in this
	 * role.
	 */
	public void setPrivileges(Collection<Privilege> privileges) {
		this.privileges = privileges;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}
}
