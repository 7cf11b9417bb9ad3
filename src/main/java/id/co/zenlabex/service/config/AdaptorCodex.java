/*
 * JPA row pairing one Adaptor with one Codex under the composite key AdaptorCodex_id; the
 * referenced Codex is loaded eagerly together with the row.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class AdaptorCodex implements java.io.Serializable {

	@EmbeddedId
	private AdaptorCodex_id id;

	@ManyToOne(fetch = FetchType.EAGER)
	private Codex codexId;

	public AdaptorCodex_id getId() {
		return id;
	}

	public void setId(AdaptorCodex_id id) {
		this.id = id;
	}

	public Codex getCodexId() {
		return codexId;
	}

	public void setCodexId(Codex codexId) {
		this.codexId = codexId;
	}
}
