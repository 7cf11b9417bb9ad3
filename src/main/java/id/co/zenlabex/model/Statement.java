/*
 * Data holder for one statement line. Identifiers and codes are Strings, the date is a Calendar
 * and money values are BigDecimal, each exposed through a plain getter and setter.
 */
package id.co.zenlabex.model;

import java.math.BigDecimal;
import java.util.Calendar;

public class Statement {

	private String uncode;
	private String tracct;
	private String branch;
	/**
	 * Calendar is mutable and the accessors pass the same object in and out, so changing a
	 * returned Calendar also changes this record.
	 */
	private Calendar treff6;
	private String trtime;
	private String trdorc;
	private String trancd;
	/**
	 * Money fields use BigDecimal to keep exact decimal values. Compare them with compareTo,
	 * because equals also checks scale: 2.0 and 2.00 are not equal.
	 */
	private BigDecimal amt;
	private String serial;
	private String truser;
	private String auxtrc;
	private String trremk;
	private String trtktn;
	private BigDecimal stdbal;
	private String cfna2;
	private String cfna3;
	
	/**
	 * Kept apart from the other fields, and nothing here derives it from amt or stdbal, so whoever
	 * fills the record must set it explicitly.
	 */
	private BigDecimal currentBalance;
	
	public String getUncode() {
		return uncode;
	}
	public void setUncode(String uncode) {
		this.uncode = uncode;
	}
	public String getTracct() {
		return tracct;
	}
	public void setTracct(String tracct) {
		this.tracct = tracct;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public Calendar getTreff6() {
		return treff6;
	}
	public void setTreff6(Calendar treff6) {
		this.treff6 = treff6;
	}
	public String getTrtime() {
		return trtime;
	}
	public void setTrtime(String trtime) {
		this.trtime = trtime;
	}
	public String getTrdorc() {
		return trdorc;
	}
	public void setTrdorc(String trdorc) {
		this.trdorc = trdorc;
	}
	public String getTrancd() {
		return trancd;
	}
	public void setTrancd(String trancd) {
		this.trancd = trancd;
	}
	public BigDecimal getAmt() {
		return amt;
	}
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getTruser() {
		return truser;
	}
	public void setTruser(String truser) {
		this.truser = truser;
	}
	public String getAuxtrc() {
		return auxtrc;
	}
	public void setAuxtrc(String auxtrc) {
		this.auxtrc = auxtrc;
	}
	public String getTrremk() {
		return trremk;
	}
	public void setTrremk(String trremk) {
		this.trremk = trremk;
	}
	public String getTrtktn() {
		return trtktn;
	}
	public void setTrtktn(String trtktn) {
		this.trtktn = trtktn;
	}
	public BigDecimal getStdbal() {
		return stdbal;
	}
	public void setStdbal(BigDecimal stdbal) {
		this.stdbal = stdbal;
	}
	public String getCfna2() {
		return cfna2;
	}
	public void setCfna2(String cfna2) {
		this.cfna2 = cfna2;
	}
	public String getCfna3() {
		return cfna3;
	}
	public void setCfna3(String cfna3) {
		this.cfna3 = cfna3;
	}
	public BigDecimal getCurrentBalance() {
		return currentBalance;
	}
	public void setCurrentBalance(BigDecimal currentBalance) {
		this.currentBalance = currentBalance;
	}
}
