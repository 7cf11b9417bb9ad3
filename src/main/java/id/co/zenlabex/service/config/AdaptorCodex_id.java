/*
 * Embedded key whose equality and hash depend only on the adaptor's id and the entry id, joined
 * into one string.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/** The composite key of AdaptorCodex: the adaptor and the codex entry id. */
@Embeddable
public class AdaptorCodex_id implements java.io.Serializable {

	/**
	 * Lazy reference; key() reads only its getId.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private Adaptor adaptorId;

	private String id;

	public Adaptor getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(Adaptor adaptorId) {
		this.adaptorId = adaptorId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public boolean equals(Object other) {
		return other instanceof AdaptorCodex_id && Objects.equals(key(), ((AdaptorCodex_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Example: adaptor A1 and id X give A1/X; with no adaptor the result is null/X, so two such
	 * keys match on the entry id alone.
	 */
	private String key() {
		return (adaptorId == null ? null : adaptorId.getId()) + "/" + id;
	}
}
