/*
 * Embedded key compared through a string built from the owning client's adaptor id and the target
 * id.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/** The composite key of ClientTarget: the client and the target id. */
@Embeddable
public class ClientTarget_id implements java.io.Serializable {

	/**
	 * Lazy reference to the owning Client; key() needs only its adaptor id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Client clientId;

	private String id;

	public Client getClientId() {
		return clientId;
	}

	public void setClientId(Client clientId) {
		this.clientId = clientId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public boolean equals(Object other) {
		return other instanceof ClientTarget_id && Objects.equals(key(), ((ClientTarget_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Example: client C1 and id T2 give C1/T2; a key not yet linked to a client gives null/T2.
	 */
	private String key() {
		return (clientId == null ? null : clientId.getAdaptorId()) + "/" + id;
	}
}
