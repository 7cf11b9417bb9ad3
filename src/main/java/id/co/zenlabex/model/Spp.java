/*
 * Plain bean holding one SPP upload's header values, all kept as Strings, and the SppData rows
 * entered under it; it runs no checks or conversions, so a count in data or a date in date is only
 * text, and every field stays null until its setter is called.
 */
package id.co.zenlabex.model;

import java.util.List;

/**
 * Header of one SPP upload file (institution, payment code, date, record count, year and
 * semester) with the student rows entered under it.
 */
public class Spp {

	private String codeInstitusi;
	private String codePayment;
	private String date;
	private String data;
	private String tahun;
	private String semester;
	/**
	 * The setter keeps the list passed in, not a copy, so later changes to that list show through
	 * getSppData.
	 */
	private List<SppData> sppData;

	public String getCodeInstitusi() {
		return codeInstitusi;
	}
	public void setCodeInstitusi(String codeInstitusi) {
		this.codeInstitusi = codeInstitusi;
	}
	public String getCodePayment() {
		return codePayment;
	}
	public void setCodePayment(String codePayment) {
		this.codePayment = codePayment;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getTahun() {
		return tahun;
	}
	public void setTahun(String tahun) {
		this.tahun = tahun;
	}
	public String getSemester() {
		return semester;
	}
	public void setSemester(String semester) {
		this.semester = semester;
	}
	public List<SppData> getSppData() {
		return sppData;
	}
	public void setSppData(List<SppData> sppData) {
		this.sppData = sppData;
	}
}
