/*
 * Persists a role keyed by code with name, status, audit fields and a many-to-many set of
 * NhPrivilege. The set accessors share the live collection, while the array accessors copy into
 * and out of it.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class NhRole implements java.io.Serializable {

	@Id
	private String code;

	private String name;

	private String status;

	/**
	 * Eager with a subselect: loading several roles fetches all their privileges in one extra
	 * query instead of one per role. It starts as an empty set, so a new role can take privileges
	 * without a setter call first.
	 */
	@ManyToMany(fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	private Set<NhPrivilege> nhprivileges = new HashSet<NhPrivilege>();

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Set<NhPrivilege> getNhprivileges() {
		return nhprivileges;
	}

	public void setNhprivileges(Set<NhPrivilege> nhprivileges) {
		this.nhprivileges = nhprivileges;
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

	/** Null while there are none, as the callers expect. */
	public NhPrivilege[] getNhprivilegesArr() {
		// Copies the set into a new array in the set's iteration order, which a HashSet does not
		// fix; two privileges give a length-2 array, and edits to that array leave the set alone.
		return nhprivileges.isEmpty() ? null : nhprivileges.toArray(new NhPrivilege[nhprivileges.size()]);
	}

	public void setNhprivilegesArr(NhPrivilege[] nhprivileges) {
		// A null array becomes an empty set. Otherwise the entries are copied into a fresh
		// HashSet; NhPrivilege defines no equals of its own, so identity decides and the same
		// object listed twice is kept once.
		this.nhprivileges = new HashSet<NhPrivilege>(nhprivileges == null ? java.util.Collections.<NhPrivilege>emptyList() : java.util.Arrays.asList(nhprivileges));
	}
}
