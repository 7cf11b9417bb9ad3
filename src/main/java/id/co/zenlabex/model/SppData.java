/*
 * Plain data holder for one record: identity, faculty and program fields, an account, a remark,
 * nine tagihan slots, and operator, pin and metode values. Every value is a String with a matching
 * getter and setter, so the bean can be filled and read by property name; nothing here parses,
 * converts or validates anything.
 */
package id.co.zenlabex.model;

public class SppData {
	
	/**
	 * Even values that look numeric are kept as Strings, so callers must parse and format them,
	 * and null or blank input is stored as given.
	 */
	private String nim;
	private String name;
	private String faculty;
	private String idProdi;
	private String nameProdi;
	private String angkatan;
	private String rekGiro;
	private String remark;
	
	/**
	 * The nine slots are separate numbered fields, not an array. Code that handles all of them
	 * must call each accessor by name, and a tenth slot needs its own field plus a getter and
	 * setter.
	 */
	private String tagihan01;
	private String tagihan02;
	private String tagihan03;
	private String tagihan04;
	private String tagihan05;
	private String tagihan06;
	private String tagihan07;
	private String tagihan08;
	private String tagihan09;
	
	/**
	 * These three fields sit apart from the record data above; nothing in this class links them to
	 * it.
	 */
	private String kodeOperator;
	private String pin;
	private String metode;
	
	/**
	 * Each accessor stores or returns the reference as given, with no trimming, defaulting or null
	 * check.
	 */
	public String getNim() {
		return nim;
	}
	public void setNim(String nim) {
		this.nim = nim;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFaculty() {
		return faculty;
	}
	public void setFaculty(String faculty) {
		this.faculty = faculty;
	}
	public String getIdProdi() {
		return idProdi;
	}
	public void setIdProdi(String idProdi) {
		this.idProdi = idProdi;
	}
	public String getNameProdi() {
		return nameProdi;
	}
	public void setNameProdi(String nameProdi) {
		this.nameProdi = nameProdi;
	}
	public String getAngkatan() {
		return angkatan;
	}
	public void setAngkatan(String angkatan) {
		this.angkatan = angkatan;
	}
	public String getRekGiro() {
		return rekGiro;
	}
	public void setRekGiro(String rekGiro) {
		this.rekGiro = rekGiro;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTagihan01() {
		return tagihan01;
	}
	public void setTagihan01(String tagihan01) {
		this.tagihan01 = tagihan01;
	}
	public String getTagihan02() {
		return tagihan02;
	}
	public void setTagihan02(String tagihan02) {
		this.tagihan02 = tagihan02;
	}
	public String getTagihan03() {
		return tagihan03;
	}
	public void setTagihan03(String tagihan03) {
		this.tagihan03 = tagihan03;
	}
	public String getTagihan04() {
		return tagihan04;
	}
	public void setTagihan04(String tagihan04) {
		this.tagihan04 = tagihan04;
	}
	public String getTagihan05() {
		return tagihan05;
	}
	public void setTagihan05(String tagihan05) {
		this.tagihan05 = tagihan05;
	}
	public String getTagihan06() {
		return tagihan06;
	}
	public void setTagihan06(String tagihan06) {
		this.tagihan06 = tagihan06;
	}
	public String getTagihan07() {
		return tagihan07;
	}
	public void setTagihan07(String tagihan07) {
		this.tagihan07 = tagihan07;
	}
	public String getTagihan08() {
		return tagihan08;
	}
	public void setTagihan08(String tagihan08) {
		this.tagihan08 = tagihan08;
	}
	public String getTagihan09() {
		return tagihan09;
	}
	public void setTagihan09(String tagihan09) {
		this.tagihan09 = tagihan09;
	}
	public String getKodeOperator() {
		return kodeOperator;
	}
	public void setKodeOperator(String kodeOperator) {
		this.kodeOperator = kodeOperator;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getMetode() {
		return metode;
	}
	public void setMetode(String metode) {
		this.metode = metode;
	}
}
