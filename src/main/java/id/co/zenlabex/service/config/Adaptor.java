/*
 * JPA entity for an adaptor: a few plain columns plus its list of AdaptorCodex entries, which save
 * and delete carry along through the cascade. The array accessors copy between the list and
 * arrays, and the array setter links entries that have no adaptor back to this one so that their
 * keys point at it.
 */
package id.co.zenlabex.service.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Adaptor implements java.io.Serializable {

	@Id
	private String id;

	private String description;

	private Integer asynchronous;

	/**
	 * An entry removed from this list is deleted when the adaptor is saved; the list starts empty
	 * rather than null, so a new Adaptor counts as having no entries instead of leaving them
	 * unset.
	 */
	@OneToMany(mappedBy = "id.adaptorId", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER) @Fetch(FetchMode.SUBSELECT)
	private List<AdaptorCodex> adaptorCodexes = new ArrayList<AdaptorCodex>();

	private String modifiedBy;

	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(Integer asynchronous) {
		this.asynchronous = asynchronous;
	}

	public List<AdaptorCodex> getAdaptorCodexes() {
		return adaptorCodexes;
	}

	public void setAdaptorCodexes(List<AdaptorCodex> adaptorCodexes) {
		this.adaptorCodexes = adaptorCodexes;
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
	public AdaptorCodex[] getAdaptorCodexesArr() {
		return adaptorCodexes.isEmpty() ? null : adaptorCodexes.toArray(new AdaptorCodex[adaptorCodexes.size()]);
	}

	public void setAdaptorCodexesArr(AdaptorCodex[] adaptorCodexes) {
		// A null array becomes an empty list, so saving afterwards deletes every stored entry
		// instead of keeping them.
		this.adaptorCodexes = new ArrayList<AdaptorCodex>(adaptorCodexes == null ? java.util.Collections.<AdaptorCodex>emptyList() : java.util.Arrays.asList(adaptorCodexes));
		// an entry added on the screen belongs to this adaptor
		for (AdaptorCodex entry : this.adaptorCodexes) {
			// Entries with no key are left as they are.
			if (entry.getId() != null && entry.getId().getAdaptorId() == null) {
				entry.getId().setAdaptorId(this);
			}
		}
	}
}
