/*
 * Keys a parser entry by its parser and entry id; the parser part is the many-to-one that Parser's
 * entry list is mapped by, fetched lazily.
 */
package id.co.zenlabex.service.config;

import java.util.Objects;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

/** The composite key of ParserCodex: the parser and the codex entry id. */
@Embeddable
public class ParserCodex_id implements java.io.Serializable {

	@ManyToOne(fetch = FetchType.LAZY)
	private Parser parserId;

	private String id;

	public Parser getParserId() {
		return parserId;
	}

	public void setParserId(Parser parserId) {
		this.parserId = parserId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean equals(Object other) {
		return other instanceof ParserCodex_id && Objects.equals(key(), ((ParserCodex_id) other).key());
	}

	public int hashCode() {
		return Objects.hashCode(key());
	}

	/**
	 * Uses only the parser's id, so two keys holding different Parser objects with the same id are
	 * equal. Parser P with id 7 gives "P/7", and no parser gives "null/7".
	 */
	private String key() {
		return (parserId == null ? null : parserId.getId()) + "/" + id;
	}
}
