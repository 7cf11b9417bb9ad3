/*
 * Stores a mapping with its list of MappingGroup rows, which load along with it, and lets callers
 * read or replace that list as an array. The link to the groups is only read from this side; each
 * group's own key carries the mapping id.
 */
package id.co.zenlabex.service.config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class Mapping implements java.io.Serializable {

	@Id
	private String id;

	private String description;

	/**
	 * Insertable and updatable false mean saving a Mapping never writes the mappingId join column.
	 * SUBSELECT loads the groups of all mappings fetched by one query in a single second query.
	 */
	@OneToMany(fetch = FetchType.EAGER) @JoinColumn(name = "mappingId", insertable = false, updatable = false) @Fetch(FetchMode.SUBSELECT)
	private List<MappingGroup> mappingGroups = new ArrayList<MappingGroup>();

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

	public List<MappingGroup> getMappingGroups() {
		return mappingGroups;
	}

	public void setMappingGroups(List<MappingGroup> mappingGroups) {
		this.mappingGroups = mappingGroups;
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
	public MappingGroup[] getMappingGroupsArr() {
		return mappingGroups.isEmpty() ? null : mappingGroups.toArray(new MappingGroup[mappingGroups.size()]);
	}

	/**
	 * A null array leaves an empty list, not null. The array is copied into a new list, so later
	 * writes to the array do not reach the groups held here.
	 */
	public void setMappingGroupsArr(MappingGroup[] mappingGroups) {
		this.mappingGroups = new ArrayList<MappingGroup>(mappingGroups == null ? java.util.Collections.<MappingGroup>emptyList() : java.util.Arrays.asList(mappingGroups));
	}
}
