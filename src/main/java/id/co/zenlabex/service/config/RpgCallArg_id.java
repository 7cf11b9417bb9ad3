/*
 * Keys an argument by its call and number; the call part is the many-to-one that RpgCall's
 * argument list is mapped by, fetched lazily.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/** The composite key of RpgCallArg: the RPG call and the argument number. */
@Embeddable
public class RpgCallArg_id implements java.io.Serializable {

	@ManyToOne(fetch = FetchType.LAZY)
	private RpgCall rpgCallId;

	private Long id;

	public RpgCall getRpgCallId() {
		return rpgCallId;
	}

	public void setRpgCallId(RpgCall rpgCallId) {
		this.rpgCallId = rpgCallId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean equals(Object other) {
		return other instanceof RpgCallArg_id && Objects.equals(key(), ((RpgCallArg_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Uses only the call's id: call C with argument 2 gives "C/2", and a key with no call gives
	 * "null/2".
	 */
	private String key() {
		return (rpgCallId == null ? null : rpgCallId.getId()) + "/" + id;
	}
}
