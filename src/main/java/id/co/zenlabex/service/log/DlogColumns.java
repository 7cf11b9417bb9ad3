/*
 * As a mapped superclass it has no table of its own; each field becomes a column of every subclass
 * entity's table, and the two subclasses here, Dlog and DlogList, both map to the Dlog table, so
 * they read the same rows. It holds an identity key, code, source, dir and corellationId text, two
 * Calendar values, an eagerly fetched DlogMd reference and forty value columns. Accessors are
 * plain field reads and writes with no checks.
 */
package id.co.zenlabex.service.log;

import java.util.Calendar;
import javax.persistence.*;

/** The columns of the Dlog table that the message log's entities share: metadata and v_1 to v_40. */
@MappedSuperclass
public abstract class DlogColumns implements java.io.Serializable {

	/**
	 * Identity generation: the database assigns the key on insert, so a new Dlog holds null here
	 * until persisted, while DlogList, being immutable, only reads keys already assigned.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String code;

	private String source;

	/**
	 * A free text column; the code sets no allowed values for it.
	 */
	private String dir;

	/**
	 * Field spelled corellationId, and the column takes the field name by default, so renaming the
	 * field would also rename the mapped column unless a Column annotation keeps the old name.
	 */
	private String corellationId;

	/**
	 * Two separate Calendar columns; nothing in this class sets either or keeps an order between
	 * them.
	 */
	private Calendar reqtimestamp;

	private Calendar timestamp;

	/**
	 * The typeDmd column holds the DlogMd key, its type string. Eager fetch loads that DlogMd row,
	 * with its codex and labels, along with each log row; a null column gives a null reference.
	 */
	@ManyToOne(fetch = FetchType.EAGER) @JoinColumn(name = "typeDmd")
	private DlogMd typeDmd;

	/**
	 * v_1 to v_40 are forty independent string columns, each with its own getter and setter;
	 * nothing here fills them, checks them or requires any to be set.
	 */
	private String v_1;

	private String v_2;

	private String v_3;

	private String v_4;

	private String v_5;

	private String v_6;

	private String v_7;

	private String v_8;

	private String v_9;

	private String v_10;

	private String v_11;

	private String v_12;

	private String v_13;

	private String v_14;

	private String v_15;

	private String v_16;

	private String v_17;

	private String v_18;

	private String v_19;

	private String v_20;

	private String v_21;

	private String v_22;

	private String v_23;

	private String v_24;

	private String v_25;

	private String v_26;

	private String v_27;

	private String v_28;

	private String v_29;

	private String v_30;

	private String v_31;

	private String v_32;

	private String v_33;

	private String v_34;

	private String v_35;

	private String v_36;

	private String v_37;

	private String v_38;

	private String v_39;

	private String v_40;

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getCorellationId() {
		return corellationId;
	}

	public void setCorellationId(String corellationId) {
		this.corellationId = corellationId;
	}

	public Calendar getReqtimestamp() {
		return reqtimestamp;
	}

	public void setReqtimestamp(Calendar reqtimestamp) {
		this.reqtimestamp = reqtimestamp;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the DlogMd loaded with this row, whose fields c_1 to c_40 sit alongside v_1 to v_40
	 * by number.
	 */
	public DlogMd getTypeDmd() {
		return typeDmd;
	}

	public void setTypeDmd(DlogMd typeDmd) {
		this.typeDmd = typeDmd;
	}

	/**
	 * Each value getter returns its field unchanged, null included, so a caller reading a column
	 * the message did not fill gets null.
	 */
	public String getV_1() {
		return v_1;
	}

	public void setV_1(String v_1) {
		this.v_1 = v_1;
	}

	public String getV_2() {
		return v_2;
	}

	public void setV_2(String v_2) {
		this.v_2 = v_2;
	}

	public String getV_3() {
		return v_3;
	}

	public void setV_3(String v_3) {
		this.v_3 = v_3;
	}

	public String getV_4() {
		return v_4;
	}

	public void setV_4(String v_4) {
		this.v_4 = v_4;
	}

	public String getV_5() {
		return v_5;
	}

	public void setV_5(String v_5) {
		this.v_5 = v_5;
	}

	public String getV_6() {
		return v_6;
	}

	public void setV_6(String v_6) {
		this.v_6 = v_6;
	}

	public String getV_7() {
		return v_7;
	}

	public void setV_7(String v_7) {
		this.v_7 = v_7;
	}

	public String getV_8() {
		return v_8;
	}

	public void setV_8(String v_8) {
		this.v_8 = v_8;
	}

	public String getV_9() {
		return v_9;
	}

	public void setV_9(String v_9) {
		this.v_9 = v_9;
	}

	public String getV_10() {
		return v_10;
	}

	public void setV_10(String v_10) {
		this.v_10 = v_10;
	}

	public String getV_11() {
		return v_11;
	}

	public void setV_11(String v_11) {
		this.v_11 = v_11;
	}

	public String getV_12() {
		return v_12;
	}

	public void setV_12(String v_12) {
		this.v_12 = v_12;
	}

	public String getV_13() {
		return v_13;
	}

	public void setV_13(String v_13) {
		this.v_13 = v_13;
	}

	public String getV_14() {
		return v_14;
	}

	public void setV_14(String v_14) {
		this.v_14 = v_14;
	}

	public String getV_15() {
		return v_15;
	}

	public void setV_15(String v_15) {
		this.v_15 = v_15;
	}

	public String getV_16() {
		return v_16;
	}

	public void setV_16(String v_16) {
		this.v_16 = v_16;
	}

	public String getV_17() {
		return v_17;
	}

	public void setV_17(String v_17) {
		this.v_17 = v_17;
	}

	public String getV_18() {
		return v_18;
	}

	public void setV_18(String v_18) {
		this.v_18 = v_18;
	}

	public String getV_19() {
		return v_19;
	}

	public void setV_19(String v_19) {
		this.v_19 = v_19;
	}

	public String getV_20() {
		return v_20;
	}

	public void setV_20(String v_20) {
		this.v_20 = v_20;
	}

	public String getV_21() {
		return v_21;
	}

	public void setV_21(String v_21) {
		this.v_21 = v_21;
	}

	public String getV_22() {
		return v_22;
	}

	public void setV_22(String v_22) {
		this.v_22 = v_22;
	}

	public String getV_23() {
		return v_23;
	}

	public void setV_23(String v_23) {
		this.v_23 = v_23;
	}

	public String getV_24() {
		return v_24;
	}

	public void setV_24(String v_24) {
		this.v_24 = v_24;
	}

	public String getV_25() {
		return v_25;
	}

	public void setV_25(String v_25) {
		this.v_25 = v_25;
	}

	public String getV_26() {
		return v_26;
	}

	public void setV_26(String v_26) {
		this.v_26 = v_26;
	}

	public String getV_27() {
		return v_27;
	}

	public void setV_27(String v_27) {
		this.v_27 = v_27;
	}

	public String getV_28() {
		return v_28;
	}

	public void setV_28(String v_28) {
		this.v_28 = v_28;
	}

	public String getV_29() {
		return v_29;
	}

	public void setV_29(String v_29) {
		this.v_29 = v_29;
	}

	public String getV_30() {
		return v_30;
	}

	public void setV_30(String v_30) {
		this.v_30 = v_30;
	}

	public String getV_31() {
		return v_31;
	}

	public void setV_31(String v_31) {
		this.v_31 = v_31;
	}

	public String getV_32() {
		return v_32;
	}

	public void setV_32(String v_32) {
		this.v_32 = v_32;
	}

	public String getV_33() {
		return v_33;
	}

	public void setV_33(String v_33) {
		this.v_33 = v_33;
	}

	public String getV_34() {
		return v_34;
	}

	public void setV_34(String v_34) {
		this.v_34 = v_34;
	}

	public String getV_35() {
		return v_35;
	}

	public void setV_35(String v_35) {
		this.v_35 = v_35;
	}

	public String getV_36() {
		return v_36;
	}

	public void setV_36(String v_36) {
		this.v_36 = v_36;
	}

	public String getV_37() {
		return v_37;
	}

	public void setV_37(String v_37) {
		this.v_37 = v_37;
	}

	public String getV_38() {
		return v_38;
	}

	public void setV_38(String v_38) {
		this.v_38 = v_38;
	}

	public String getV_39() {
		return v_39;
	}

	public void setV_39(String v_39) {
		this.v_39 = v_39;
	}

	/**
	 * v_40 is the last value column; a further position would need a new field and accessor pair
	 * here and a matching label column in DlogMd, which also stops at 40.
	 */
	public String getV_40() {
		return v_40;
	}

	public void setV_40(String v_40) {
		this.v_40 = v_40;
	}
}
