/*
 * JPA entity for one target of a client, keyed by ClientTarget_id, holding a host and two nullable
 * Integer settings, seq and weight, with no rules of its own on their values.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class ClientTarget implements java.io.Serializable {

	@EmbeddedId
	private ClientTarget_id id;

	private String host;

	private Integer seq;

	private Integer weight;

	public ClientTarget_id getId() {
		return id;
	}

	public void setId(ClientTarget_id id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}
}
