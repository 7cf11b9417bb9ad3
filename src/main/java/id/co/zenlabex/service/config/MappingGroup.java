/*
 * Stores one group of a mapping, keyed by mapping id and group number, with its source, target,
 * include references and lines. Whenever the key or the array of lines is set, ownLines copies the
 * group key into each line key, so lines made on the screen land under this group. The two setters
 * may be called in either order, since each runs the copy.
 */
package id.co.zenlabex.service.config;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
public class MappingGroup implements java.io.Serializable {

	@EmbeddedId
	private MappingGroup_id id;

	private String source;

	private String target;

	private Long includeId;

	private String includeMappingId;

	/**
	 * Both join columns are read-only here, so a line's link to its group comes only from the
	 * line's own key. MERGE carries a merge of the group on to its lines.
	 */
	@OneToMany(cascade = CascadeType.MERGE, fetch = FetchType.EAGER) @JoinColumns({ @JoinColumn(name = "mappingId", referencedColumnName = "mappingId", insertable = false, updatable = false), @JoinColumn(name = "mappingGroupId", referencedColumnName = "mappingGroupId", insertable = false, updatable = false) }) @Fetch(FetchMode.SUBSELECT)
	private List<MappingGroupLine> mappingGroupLines = new ArrayList<MappingGroupLine>();

	public MappingGroup_id getId() {
		return id;
	}

	public void setId(MappingGroup_id id) {
		this.id = id;
		ownLines();
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Long getIncludeId() {
		return includeId;
	}

	public void setIncludeId(Long includeId) {
		this.includeId = includeId;
	}

	public String getIncludeMappingId() {
		return includeMappingId;
	}

	public void setIncludeMappingId(String includeMappingId) {
		this.includeMappingId = includeMappingId;
	}

	public List<MappingGroupLine> getMappingGroupLines() {
		return mappingGroupLines;
	}

	public void setMappingGroupLines(List<MappingGroupLine> mappingGroupLines) {
		this.mappingGroupLines = mappingGroupLines;
	}

	/** Null while there are none, as the callers expect. */
	public MappingGroupLine[] getMappingGroupLinesArr() {
		return mappingGroupLines.isEmpty() ? null : mappingGroupLines.toArray(new MappingGroupLine[mappingGroupLines.size()]);
	}

	/**
	 * Null gives an empty list, and the array is copied before the lines are keyed.
	 */
	public void setMappingGroupLinesArr(MappingGroupLine[] mappingGroupLines) {
		this.mappingGroupLines = new ArrayList<MappingGroupLine>(mappingGroupLines == null ? java.util.Collections.<MappingGroupLine>emptyList() : java.util.Arrays.asList(mappingGroupLines));
		ownLines();
	}

	/** The lines added on the screen take the key of this group. */
	private void ownLines() {
		for (MappingGroupLine line : mappingGroupLines) {
			if (id != null && line.getId() != null) {
				line.getId().setMappingId(id.getMappingId());
				line.getId().setMappingGroupId(id.getMappingGroupId());
			}
		}
	}
}
