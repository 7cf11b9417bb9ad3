/*
 * Stores a biller category by code with a name, a status, and who last changed it and when;
 * NhBiller refers to one through a many-to-one link that loads it eagerly.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class NhBillerCategory implements java.io.Serializable {

	/**
	 * The code is set by the caller and is the value NhBiller rows store to point at this
	 * category.
	 */
	@Id
	private String code;

	private String name;

	private String status;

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
