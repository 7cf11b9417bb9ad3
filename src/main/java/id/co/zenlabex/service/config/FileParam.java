/*
 * Persists a file id with its name, the name kept as a large object; since @Id sits on the field,
 * JPA maps the fields directly and the getFile_id accessor names play no part in the columns.
 */
package id.co.zenlabex.service.config;

import javax.persistence.*;

@Entity
public class FileParam implements java.io.Serializable {

	@Id
	private String fileId;

	@Lob
	private String name;

	public String getFile_id() {
		return fileId;
	}

	public void setFile_id(String fileId) {
		this.fileId = fileId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
