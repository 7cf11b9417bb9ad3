/*
 * Stores a parser with its ParserCodex entries, which load, save and delete with it. Each entry
 * points back to its parser through the parserId part of its own key. setParserCodexesArr fills
 * that link for new entries before the parser is saved.
 */
package id.co.zenlabex.service.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Parser implements java.io.Serializable {

	@Id
	private String id;

	/**
	 * The entries own the link (mappedBy the key's parserId). With orphan removal, an entry taken
	 * out of this list is deleted on flush.
	 */
	@OneToMany(mappedBy = "id.parserId", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	private List<ParserCodex> parserCodexes = new ArrayList<ParserCodex>();

	private String modifiedBy;

	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ParserCodex> getParserCodexes() {
		return parserCodexes;
	}

	public void setParserCodexes(List<ParserCodex> parserCodexes) {
		this.parserCodexes = parserCodexes;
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

	/** Null while there are none, as the callers expect. */
	public ParserCodex[] getParserCodexesArr() {
		return parserCodexes.isEmpty() ? null : parserCodexes.toArray(new ParserCodex[parserCodexes.size()]);
	}

	/**
	 * Null gives an empty list. Entries that already name a parser keep it, and entries with no
	 * key are left as they are.
	 */
	public void setParserCodexesArr(ParserCodex[] parserCodexes) {
		this.parserCodexes = new ArrayList<ParserCodex>(parserCodexes == null ? java.util.Collections.<ParserCodex>emptyList() : java.util.Arrays.asList(parserCodexes));
		// an entry added on the screen belongs to this parser
		for (ParserCodex entry : this.parserCodexes) {
			if (entry.getId() != null && entry.getId().getParserId() == null) {
				entry.getId().setParserId(this);
			}
		}
	}
}
