/*
 * JPA entity mapping a device to a teller, a control unit and a terminal within a group, under a
 * database-generated Long id; it only holds these values and checks none of them.
 */
package id.co.zenlabex.service.config;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class DevTellerMap implements java.io.Serializable {

	/**
	 * IDENTITY leaves a new row's id null until the insert, so save skips the stored-row lookup
	 * for it and the new id appears only on the copy that save returns; queryById converts a
	 * String id such as "15" to Long.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * The property group is stored in column tellerGroup; HQL refers to it as group.
	 */
	@Column(name = "tellerGroup")
	private String group;

	private String deviceId;

	private String deviceName;

	private String tellerId;

	private String ctrlUnitId;

	private String terminalId;

	private String terminalIp;

	private String modifiedBy;

	private Calendar timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTellerId() {
		return tellerId;
	}

	public void setTellerId(String tellerId) {
		this.tellerId = tellerId;
	}

	public String getCtrlUnitId() {
		return ctrlUnitId;
	}

	public void setCtrlUnitId(String ctrlUnitId) {
		this.ctrlUnitId = ctrlUnitId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTerminalIp() {
		return terminalIp;
	}

	public void setTerminalIp(String terminalIp) {
		this.terminalIp = terminalIp;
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
