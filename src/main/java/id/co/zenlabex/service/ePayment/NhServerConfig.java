/*
 * Persists a server configuration row under a caller-set Long id: a status text, synch start and
 * stop times as Calendar values, and audit fields.
 */
package id.co.zenlabex.service.ePayment;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class NhServerConfig implements java.io.Serializable {

	/**
	 * Unlike the generated ids of the other entities, this key has no generator, so the caller
	 * picks it before persist.
	 */
	@Id
	private Long id;

	private String serverStatus;

	/**
	 * Nothing here ties start to stop: no check keeps start before stop or requires both to be
	 * set.
	 */
	private Calendar synchStartTime;

	private Calendar synchStopTime;

	private String modifiedBy;

	private Calendar modifiedDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}

	public Calendar getSynchStartTime() {
		return synchStartTime;
	}

	public void setSynchStartTime(Calendar synchStartTime) {
		this.synchStartTime = synchStartTime;
	}

	public Calendar getSynchStopTime() {
		return synchStopTime;
	}

	public void setSynchStopTime(Calendar synchStopTime) {
		this.synchStopTime = synchStopTime;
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
