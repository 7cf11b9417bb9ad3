/*
 * Persists a configuration row keyed by a caller-set string id, holding an Integer eodStatus and
 * who changed it and when.
 */
package id.co.zenlabex.service.mwapp;

import javax.persistence.*;

@Entity
public class EodConfig implements java.io.Serializable {

	@Id
	private String id;

	/**
	 * Integer, so null is a possible stored value besides any status number.
	 */
	private Integer eodStatus;

	private String modifiedBy;

	/**
	 * Uses java.util.Date rather than the Calendar the other entities use for change times, so
	 * code moving values between them must convert.
	 */
	private java.util.Date modifiedDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getEodStatus() {
		return eodStatus;
	}

	public void setEodStatus(Integer eodStatus) {
		this.eodStatus = eodStatus;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public java.util.Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(java.util.Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
