/*
 * Persists one row per type string, keyed by that string, holding a codex text and forty label
 * columns c_1 to c_40. DlogColumns points at a row through its typeDmd column, and the eager fetch
 * there means each loaded log row carries its DlogMd with all these fields. Accessors read and
 * write fields with no checks or defaults.
 */
package id.co.zenlabex.service.log;

import javax.persistence.*;

/** A message type: the codex that decodes it and the labels c_1 to c_40 of its values. */
@Entity
public class DlogMd implements java.io.Serializable {

	/**
	 * The type string is the primary key with no generator; it must be set before persist, and it
	 * is the exact value log rows store in their typeDmd column to find this row.
	 */
	@Id
	private String type;

	/**
	 * Held as plain text; nothing in this class reads or interprets it, and it may be null.
	 */
	private String codex;

	/**
	 * c_1 to c_40 pair with v_1 to v_40 of DlogColumns by number, forty each; a null label column
	 * stores no label for that position.
	 */
	private String c_1;

	private String c_2;

	private String c_3;

	private String c_4;

	private String c_5;

	private String c_6;

	private String c_7;

	private String c_8;

	private String c_9;

	private String c_10;

	private String c_11;

	private String c_12;

	private String c_13;

	private String c_14;

	private String c_15;

	private String c_16;

	private String c_17;

	private String c_18;

	private String c_19;

	private String c_20;

	private String c_21;

	private String c_22;

	private String c_23;

	private String c_24;

	private String c_25;

	private String c_26;

	private String c_27;

	private String c_28;

	private String c_29;

	private String c_30;

	private String c_31;

	private String c_32;

	private String c_33;

	private String c_34;

	private String c_35;

	private String c_36;

	private String c_37;

	private String c_38;

	private String c_39;

	private String c_40;

	/**
	 * Returns the key, the same value that log rows hold in their typeDmd column.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the stored text as it is; this class does not act on its content.
	 */
	public String getCodex() {
		return codex;
	}

	public void setCodex(String codex) {
		this.codex = codex;
	}

	/**
	 * Each label getter returns its field unchanged, so a caller labelling v_N gets null back when
	 * no c_N was stored.
	 */
	public String getC_1() {
		return c_1;
	}

	public void setC_1(String c_1) {
		this.c_1 = c_1;
	}

	public String getC_2() {
		return c_2;
	}

	public void setC_2(String c_2) {
		this.c_2 = c_2;
	}

	public String getC_3() {
		return c_3;
	}

	public void setC_3(String c_3) {
		this.c_3 = c_3;
	}

	public String getC_4() {
		return c_4;
	}

	public void setC_4(String c_4) {
		this.c_4 = c_4;
	}

	public String getC_5() {
		return c_5;
	}

	public void setC_5(String c_5) {
		this.c_5 = c_5;
	}

	public String getC_6() {
		return c_6;
	}

	public void setC_6(String c_6) {
		this.c_6 = c_6;
	}

	public String getC_7() {
		return c_7;
	}

	public void setC_7(String c_7) {
		this.c_7 = c_7;
	}

	public String getC_8() {
		return c_8;
	}

	public void setC_8(String c_8) {
		this.c_8 = c_8;
	}

	public String getC_9() {
		return c_9;
	}

	public void setC_9(String c_9) {
		this.c_9 = c_9;
	}

	public String getC_10() {
		return c_10;
	}

	public void setC_10(String c_10) {
		this.c_10 = c_10;
	}

	public String getC_11() {
		return c_11;
	}

	public void setC_11(String c_11) {
		this.c_11 = c_11;
	}

	public String getC_12() {
		return c_12;
	}

	public void setC_12(String c_12) {
		this.c_12 = c_12;
	}

	public String getC_13() {
		return c_13;
	}

	public void setC_13(String c_13) {
		this.c_13 = c_13;
	}

	public String getC_14() {
		return c_14;
	}

	public void setC_14(String c_14) {
		this.c_14 = c_14;
	}

	public String getC_15() {
		return c_15;
	}

	public void setC_15(String c_15) {
		this.c_15 = c_15;
	}

	public String getC_16() {
		return c_16;
	}

	public void setC_16(String c_16) {
		this.c_16 = c_16;
	}

	public String getC_17() {
		return c_17;
	}

	public void setC_17(String c_17) {
		this.c_17 = c_17;
	}

	public String getC_18() {
		return c_18;
	}

	public void setC_18(String c_18) {
		this.c_18 = c_18;
	}

	public String getC_19() {
		return c_19;
	}

	public void setC_19(String c_19) {
		this.c_19 = c_19;
	}

	public String getC_20() {
		return c_20;
	}

	public void setC_20(String c_20) {
		this.c_20 = c_20;
	}

	public String getC_21() {
		return c_21;
	}

	public void setC_21(String c_21) {
		this.c_21 = c_21;
	}

	public String getC_22() {
		return c_22;
	}

	public void setC_22(String c_22) {
		this.c_22 = c_22;
	}

	public String getC_23() {
		return c_23;
	}

	public void setC_23(String c_23) {
		this.c_23 = c_23;
	}

	public String getC_24() {
		return c_24;
	}

	public void setC_24(String c_24) {
		this.c_24 = c_24;
	}

	public String getC_25() {
		return c_25;
	}

	public void setC_25(String c_25) {
		this.c_25 = c_25;
	}

	public String getC_26() {
		return c_26;
	}

	public void setC_26(String c_26) {
		this.c_26 = c_26;
	}

	public String getC_27() {
		return c_27;
	}

	public void setC_27(String c_27) {
		this.c_27 = c_27;
	}

	public String getC_28() {
		return c_28;
	}

	public void setC_28(String c_28) {
		this.c_28 = c_28;
	}

	public String getC_29() {
		return c_29;
	}

	public void setC_29(String c_29) {
		this.c_29 = c_29;
	}

	public String getC_30() {
		return c_30;
	}

	public void setC_30(String c_30) {
		this.c_30 = c_30;
	}

	public String getC_31() {
		return c_31;
	}

	public void setC_31(String c_31) {
		this.c_31 = c_31;
	}

	public String getC_32() {
		return c_32;
	}

	public void setC_32(String c_32) {
		this.c_32 = c_32;
	}

	public String getC_33() {
		return c_33;
	}

	public void setC_33(String c_33) {
		this.c_33 = c_33;
	}

	public String getC_34() {
		return c_34;
	}

	public void setC_34(String c_34) {
		this.c_34 = c_34;
	}

	public String getC_35() {
		return c_35;
	}

	public void setC_35(String c_35) {
		this.c_35 = c_35;
	}

	public String getC_36() {
		return c_36;
	}

	public void setC_36(String c_36) {
		this.c_36 = c_36;
	}

	public String getC_37() {
		return c_37;
	}

	public void setC_37(String c_37) {
		this.c_37 = c_37;
	}

	public String getC_38() {
		return c_38;
	}

	public void setC_38(String c_38) {
		this.c_38 = c_38;
	}

	public String getC_39() {
		return c_39;
	}

	public void setC_39(String c_39) {
		this.c_39 = c_39;
	}

	/**
	 * c_40 is the last label; adding a position means a new c_ field and accessors here and a
	 * matching v_ field in DlogColumns.
	 */
	public String getC_40() {
		return c_40;
	}

	public void setC_40(String c_40) {
		this.c_40 = c_40;
	}
}
