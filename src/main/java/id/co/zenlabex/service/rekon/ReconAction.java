/*
 * JPA entity for one step of a reconciliation process, with a generated UUID key and plain string
 * references to its channel and owning process. The reconciliation type and the schedule type are
 * each mapped twice on one column: a writable Long id and an eagerly loaded, read-only Attribute.
 */
package id.co.zenlabex.service.rekon;

import id.co.zenlabex.service.mwapp.Attribute;
import javax.persistence.*;

@Entity
public class ReconAction implements java.io.Serializable {

	@Id @GeneratedValue(generator = "uuid") @org.hibernate.annotations.GenericGenerator(name = "uuid", strategy = "uuid2")
	private String reconActionPk;

	private String channelFk;

	/**
	 * ReconProcess joins its reconActions list on this column and never writes it, so setting this
	 * value is what attaches the action to a process.
	 */
	private String reconprocessFk;

	private Integer reconStep;

	private String reconDesc;

	/**
	 * Change the reconciliation type through this id. The Attribute mapped on the same column is
	 * insertable=false and updatable=false, so setting that Attribute alone does not change the
	 * stored column.
	 */
	@Column(name = "recontypeFk")
	private Long recontypeFkId;

	/**
	 * Loaded together with the row and resolved from recontypeFkId.
	 */
	@ManyToOne(fetch = FetchType.EAGER) @JoinColumn(name = "recontypeFk", insertable = false, updatable = false)
	private Attribute recontypeFk;

	/**
	 * Writable id for the schedule type; it works like recontypeFkId.
	 */
	@Column(name = "scheduletypeFk")
	private Long scheduletypeFkId;

	@ManyToOne(fetch = FetchType.EAGER) @JoinColumn(name = "scheduletypeFk", insertable = false, updatable = false)
	private Attribute scheduletypeFk;

	public String getReconActionPk() {
		return reconActionPk;
	}

	public void setReconActionPk(String reconActionPk) {
		this.reconActionPk = reconActionPk;
	}

	public String getChannelFk() {
		return channelFk;
	}

	public void setChannelFk(String channelFk) {
		this.channelFk = channelFk;
	}

	public String getReconprocessFk() {
		return reconprocessFk;
	}

	public void setReconprocessFk(String reconprocessFk) {
		this.reconprocessFk = reconprocessFk;
	}

	public Integer getReconStep() {
		return reconStep;
	}

	public void setReconStep(Integer reconStep) {
		this.reconStep = reconStep;
	}

	public String getReconDesc() {
		return reconDesc;
	}

	public void setReconDesc(String reconDesc) {
		this.reconDesc = reconDesc;
	}

	public Long getRecontypeFkId() {
		return recontypeFkId;
	}

	public void setRecontypeFkId(Long recontypeFkId) {
		this.recontypeFkId = recontypeFkId;
	}

	public Attribute getRecontypeFk() {
		return recontypeFk;
	}

	public void setRecontypeFk(Attribute recontypeFk) {
		this.recontypeFk = recontypeFk;
	}

	public Long getScheduletypeFkId() {
		return scheduletypeFkId;
	}

	public void setScheduletypeFkId(Long scheduletypeFkId) {
		this.scheduletypeFkId = scheduletypeFkId;
	}

	public Attribute getScheduletypeFk() {
		return scheduletypeFk;
	}

	public void setScheduletypeFk(Attribute scheduletypeFk) {
		this.scheduletypeFk = scheduletypeFk;
	}
}
