/*
 * Persists a filter as a code and a name; the code is the key, so it must be set before persist,
 * and NhReport rows point at it.
 */
package id.co.zenlabex.service.ePayment;

import javax.persistence.*;

@Entity
public class NhFilter implements java.io.Serializable {

	@Id
	private String code;

	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
