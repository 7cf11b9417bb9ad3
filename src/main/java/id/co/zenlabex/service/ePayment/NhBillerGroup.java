/*
 * Persists a biller group row: a database-generated id, code, name and status text, a link to one
 * NhBiller, an optional link to a parent group of the same type, and who changed it and when.
 * Accessors read and write fields with no checks or defaults.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class NhBillerGroup implements java.io.Serializable {

	/**
	 * The database assigns this on insert, so a new group reports null here until it is persisted
	 * and flushed.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String code;

	private String name;

	private String status;

	@ManyToOne(fetch = FetchType.EAGER)
	private NhBiller biller;

	/**
	 * Self-reference that lets groups form a tree. Eager fetch loads the parent with the group,
	 * and that parent's parent in turn; a null value stores no parent.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private NhBillerGroup parent;

	private String modifiedBy;

	private Calendar modifiedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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

	public NhBiller getBiller() {
		return biller;
	}

	public void setBiller(NhBiller biller) {
		this.biller = biller;
	}

	public NhBillerGroup getParent() {
		return parent;
	}

	public void setParent(NhBillerGroup parent) {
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
