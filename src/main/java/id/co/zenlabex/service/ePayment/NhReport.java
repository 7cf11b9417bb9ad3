/*
 * Persists a report definition keyed by code: report and filename text, an optional filter and
 * biller category loaded eagerly, the jasper bytes as a large object, a status and audit fields.
 * The byte field declares no lazy fetch, so its bytes are read along with the row.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class NhReport implements java.io.Serializable {

	@Id
	private String code;

	private String report;

	private String filename;

	/**
	 * Eager fetch brings the NhFilter row in with the report; a null value stores no filter.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	private NhFilter filter;

	@ManyToOne(fetch = FetchType.EAGER)
	private NhBillerCategory billerCategory;

	/**
	 * Stored as a binary large object column. The getter hands out the held array itself, so
	 * writing into it changes this entity's state.
	 */
	@Lob
	private byte[] jasper;

	private String status;

	private String modifiedBy;

	private Calendar modifiedDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public NhFilter getFilter() {
		return filter;
	}

	public void setFilter(NhFilter filter) {
		this.filter = filter;
	}

	public NhBillerCategory getBillerCategory() {
		return billerCategory;
	}

	public void setBillerCategory(NhBillerCategory billerCategory) {
		this.billerCategory = billerCategory;
	}

	public byte[] getJasper() {
		return jasper;
	}

	public void setJasper(byte[] jasper) {
		this.jasper = jasper;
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
