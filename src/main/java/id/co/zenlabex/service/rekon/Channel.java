/*
 * Persists a channel under a database-generated channelPk with name, Integer status and audit
 * fields, and exposes the ReconProcess rows whose channelFk column points at it. The list
 * accessors share the live list; the array accessors copy into and out of it.
 */
package id.co.zenlabex.service.rekon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Channel implements java.io.Serializable {

	/**
	 * The database assigns this on insert, so a new channel reports null until persisted.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long channelPk;

	private String channelName;

	private Integer channelStatus;

	/**
	 * The foreign key channelFk lives in the ReconProcess table. With insertable and updatable
	 * false, adding or removing list entries writes nothing to channelFk, so the link is set from
	 * the ReconProcess side. Eager with subselect loads the processes of several channels in one
	 * query.
	 */
	@OneToMany(fetch = FetchType.EAGER) @JoinColumn(name = "channelFk", insertable = false, updatable = false) @Fetch(FetchMode.SUBSELECT)
	private List<ReconProcess> reconProcesses = new ArrayList<ReconProcess>();

	private String modifiedBy;

	private Calendar timestamp;

	public Long getChannelPk() {
		return channelPk;
	}

	public void setChannelPk(Long channelPk) {
		this.channelPk = channelPk;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Integer getChannelStatus() {
		return channelStatus;
	}

	public void setChannelStatus(Integer channelStatus) {
		this.channelStatus = channelStatus;
	}

	public List<ReconProcess> getReconProcesses() {
		return reconProcesses;
	}

	public void setReconProcesses(List<ReconProcess> reconProcesses) {
		this.reconProcesses = reconProcesses;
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

	/** Null while there are none, as the callers expect. */
	public ReconProcess[] getReconProcessesArr() {
		// Copies the list into an array in list order; three processes give a length-3 array, and
		// edits to it leave the list alone.
		return reconProcesses.isEmpty() ? null : reconProcesses.toArray(new ReconProcess[reconProcesses.size()]);
	}

	public void setReconProcessesArr(ReconProcess[] reconProcesses) {
		// A null array yields an empty list; otherwise entries are copied in order with duplicates
		// kept, so later edits to the array do not reach the entity.
		this.reconProcesses = new ArrayList<ReconProcess>(reconProcesses == null ? java.util.Collections.<ReconProcess>emptyList() : java.util.Arrays.asList(reconProcesses));
	}
}
