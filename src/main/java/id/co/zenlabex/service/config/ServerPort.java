/*
 * Stores the server and port for an adaptor id, along with a group name.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class ServerPort implements java.io.Serializable {

	@Id
	private String adaptorId;

	private Integer port;

	private String server;

	/**
	 * Mapped to portGroup, since GROUP is an SQL keyword; port above is an Integer and may be
	 * null.
	 */
	@Column(name = "portGroup")
	private String group;

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
