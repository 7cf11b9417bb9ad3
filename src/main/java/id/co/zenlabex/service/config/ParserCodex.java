/*
 * Links one entry of a parser to a Codex, which is loaded eagerly whenever the entry is; the key
 * holds the parser and the entry id.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class ParserCodex implements java.io.Serializable {

	@EmbeddedId
	private ParserCodex_id id;

	@ManyToOne(fetch = FetchType.EAGER)
	private Codex codexId;

	public ParserCodex_id getId() {
		return id;
	}

	public void setId(ParserCodex_id id) {
		this.id = id;
	}

	public Codex getCodexId() {
		return codexId;
	}

	public void setCodexId(Codex codexId) {
		this.codexId = codexId;
	}
}
