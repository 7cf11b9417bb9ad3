/*
 * Persists a privilege under a caller-set string id with name, path, priority, status and type, an
 * optional parent of the same type, and audit fields. Role gathers these in its privileges
 * collection.
 */
package id.co.zenlabex.service.mwapp;

import java.util.Calendar;
import javax.persistence.*;

@Entity
public class Privilege implements java.io.Serializable {

	/**
	 * No generator, so the id must be set before persist.
	 */
	@Id
	private String id;

	private String name;

	private String path;

	private Integer priority;

	private String status;

	private String type;

	/**
	 * Self-reference; with no fetch attribute the many-to-one default is eager, so each privilege
	 * load pulls in its ancestors too.
	 */
	@ManyToOne
	private Privilege parent;

	private String modifiedBy;

	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Privilege getParent() {
		return parent;
	}

	public void setParent(Privilege parent) {
		this.parent = parent;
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
}
