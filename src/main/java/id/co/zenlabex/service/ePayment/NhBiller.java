/*
 * Stores a biller by code with a fixed-width name, a category and a set of reports, both loaded
 * with it; the reports are reached only as an array.
 */
package id.co.zenlabex.service.ePayment;

import javax.persistence.*;

@Entity
public class NhBiller implements java.io.Serializable {

	@Id
	private String code;

	/** Fixed-width, as the host gives it: compared without trailing blanks. */
	@Column(columnDefinition = "CHAR(40)")
	private String name;

	@ManyToOne(fetch = FetchType.EAGER)
	private NhBillerCategory billerCategory;

	/**
	 * A HashSet, so a report listed twice is kept once, as NhReport's equals decides.
	 */
	@ManyToMany(fetch = FetchType.EAGER) @org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	private java.util.Set<NhReport> billerReports = new java.util.HashSet<NhReport>();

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

	public NhBillerCategory getBillerCategory() {
		return billerCategory;
	}

	public void setBillerCategory(NhBillerCategory billerCategory) {
		this.billerCategory = billerCategory;
	}

	/** Null while there are none, as the callers expect. */
	public NhReport[] getBillerReportsArr() {
		return billerReports.isEmpty() ? null : billerReports.toArray(new NhReport[billerReports.size()]);
	}

	/**
	 * Null gives an empty set, never null, so getBillerReportsArr then returns null again.
	 */
	public void setBillerReportsArr(NhReport[] billerReports) {
		this.billerReports = new java.util.HashSet<NhReport>(billerReports == null ? java.util.Collections.<NhReport>emptyList() : java.util.Arrays.asList(billerReports));
	}
}
