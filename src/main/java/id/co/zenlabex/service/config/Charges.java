/*
 * JPA entity holding, under one assigned id, five numbered slots c1 to c5 that each carry a name,
 * an account, a script and a BigDecimal value, plus who changed the row and when. It has no
 * collections, so save in PersistanceServiceInterface merges it directly, and every field, null
 * ones included, replaces the stored value.
 */
package id.co.zenlabex.service.config;

import java.math.BigDecimal;
import java.util.Calendar;
import javax.persistence.*;

@Entity
public class Charges implements java.io.Serializable {

	/**
	 * Set by the caller, with no generated value, so it must be filled before save; queryById
	 * looks it up as given because the id type is String.
	 */
	@Id
	private String id;

	private String c1Name;

	private String c1Account;

	private String c1Script;

	/**
	 * BigDecimal keeps the exact decimal digits that are set; an unset value stays null rather
	 * than becoming zero.
	 */
	private BigDecimal c1Value;

	private String c2Name;

	private String c2Account;

	private String c2Script;

	private BigDecimal c2Value;

	private String c3Name;

	private String c3Account;

	private String c3Script;

	private BigDecimal c3Value;

	private String c4Name;

	private String c4Account;

	private String c4Script;

	private BigDecimal c4Value;

	private String c5Name;

	private String c5Account;

	private String c5Script;

	private BigDecimal c5Value;

	/**
	 * Stored as given; the entity does not fill modifiedBy or timestamp itself.
	 */
	private String modifiedBy;

	/**
	 * A query parameter for this field given as a java.util.Date is turned into a Calendar by
	 * convert before it is bound.
	 */
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getC1Name() {
		return c1Name;
	}

	public void setC1Name(String c1Name) {
		this.c1Name = c1Name;
	}

	public String getC1Account() {
		return c1Account;
	}

	public void setC1Account(String c1Account) {
		this.c1Account = c1Account;
	}

	public String getC1Script() {
		return c1Script;
	}

	public void setC1Script(String c1Script) {
		this.c1Script = c1Script;
	}

	public BigDecimal getC1Value() {
		return c1Value;
	}

	public void setC1Value(BigDecimal c1Value) {
		this.c1Value = c1Value;
	}

	public String getC2Name() {
		return c2Name;
	}

	public void setC2Name(String c2Name) {
		this.c2Name = c2Name;
	}

	public String getC2Account() {
		return c2Account;
	}

	public void setC2Account(String c2Account) {
		this.c2Account = c2Account;
	}

	public String getC2Script() {
		return c2Script;
	}

	public void setC2Script(String c2Script) {
		this.c2Script = c2Script;
	}

	public BigDecimal getC2Value() {
		return c2Value;
	}

	public void setC2Value(BigDecimal c2Value) {
		this.c2Value = c2Value;
	}

	public String getC3Name() {
		return c3Name;
	}

	public void setC3Name(String c3Name) {
		this.c3Name = c3Name;
	}

	public String getC3Account() {
		return c3Account;
	}

	public void setC3Account(String c3Account) {
		this.c3Account = c3Account;
	}

	public String getC3Script() {
		return c3Script;
	}

	public void setC3Script(String c3Script) {
		this.c3Script = c3Script;
	}

	public BigDecimal getC3Value() {
		return c3Value;
	}

	public void setC3Value(BigDecimal c3Value) {
		this.c3Value = c3Value;
	}

	public String getC4Name() {
		return c4Name;
	}

	public void setC4Name(String c4Name) {
		this.c4Name = c4Name;
	}

	public String getC4Account() {
		return c4Account;
	}

	public void setC4Account(String c4Account) {
		this.c4Account = c4Account;
	}

	public String getC4Script() {
		return c4Script;
	}

	public void setC4Script(String c4Script) {
		this.c4Script = c4Script;
	}

	public BigDecimal getC4Value() {
		return c4Value;
	}

	public void setC4Value(BigDecimal c4Value) {
		this.c4Value = c4Value;
	}

	public String getC5Name() {
		return c5Name;
	}

	public void setC5Name(String c5Name) {
		this.c5Name = c5Name;
	}

	public String getC5Account() {
		return c5Account;
	}

	public void setC5Account(String c5Account) {
		this.c5Account = c5Account;
	}

	public String getC5Script() {
		return c5Script;
	}

	public void setC5Script(String c5Script) {
		this.c5Script = c5Script;
	}

	public BigDecimal getC5Value() {
		return c5Value;
	}

	public void setC5Value(BigDecimal c5Value) {
		this.c5Value = c5Value;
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
