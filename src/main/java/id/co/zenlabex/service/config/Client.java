/*
 * JPA entity for an adaptor's client settings, keyed by the adaptor id, with its list of
 * ClientTarget entries saved and deleted along with it. The array accessors work as in Adaptor:
 * the getter gives null when the list is empty, and the setter links unlinked targets to this
 * client.
 */
package id.co.zenlabex.service.config;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Client implements java.io.Serializable {

	/**
	 * Mapped as a plain String key, with no association to the Adaptor entity.
	 */
	@Id
	private String adaptorId;

	private String node;

	/**
	 * The numeric settings use wrapper types, so an unset value is held as null rather than 0.
	 */
	private Integer timeout;

	private String closeQueue;

	private String controlQueue;

	private Long idleWait;

	private Integer keepConn;

	private Integer reuseDelay;

	/**
	 * A target removed from this list is deleted on save; subselect fetching loads the targets of
	 * all the clients read by one query in a single extra query.
	 */
	@OneToMany(mappedBy = "id.clientId", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	private List<ClientTarget> clientTargets = new ArrayList<ClientTarget>();

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getCloseQueue() {
		return closeQueue;
	}

	public void setCloseQueue(String closeQueue) {
		this.closeQueue = closeQueue;
	}

	public String getControlQueue() {
		return controlQueue;
	}

	public void setControlQueue(String controlQueue) {
		this.controlQueue = controlQueue;
	}

	public Long getIdleWait() {
		return idleWait;
	}

	public void setIdleWait(Long idleWait) {
		this.idleWait = idleWait;
	}

	public Integer getKeepConn() {
		return keepConn;
	}

	public void setKeepConn(Integer keepConn) {
		this.keepConn = keepConn;
	}

	public Integer getReuseDelay() {
		return reuseDelay;
	}

	public void setReuseDelay(Integer reuseDelay) {
		this.reuseDelay = reuseDelay;
	}

	public List<ClientTarget> getClientTargets() {
		return clientTargets;
	}

	public void setClientTargets(List<ClientTarget> clientTargets) {
		this.clientTargets = clientTargets;
	}

	/** Null while there are none, as the callers expect. */
	public ClientTarget[] getClientTargetsArr() {
		return clientTargets.isEmpty() ? null : clientTargets.toArray(new ClientTarget[clientTargets.size()]);
	}

	public void setClientTargetsArr(ClientTarget[] clientTargets) {
		// A null array gives an empty list, which on save removes every stored target.
		this.clientTargets = new ArrayList<ClientTarget>(clientTargets == null ? java.util.Collections.<ClientTarget>emptyList() : java.util.Arrays.asList(clientTargets));
		// an entry added on the screen belongs to this client
		for (ClientTarget entry : this.clientTargets) {
			if (entry.getId() != null && entry.getId().getClientId() == null) {
				entry.getId().setClientId(this);
			}
		}
	}
}
