package id.co.zenlabex.service.ePayment;

import javax.persistence.*;

@Entity
public class NhBiller implements java.io.Serializable {

	@Id
	private String code;

	private String name;

	@ManyToOne(fetch = FetchType.EAGER)
	private NhBillerCategory billerCategory;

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

	public NhBillerCategory getBillerCategory() {
		return billerCategory;
	}

	public void setBillerCategory(NhBillerCategory billerCategory) {
		this.billerCategory = billerCategory;
	}
}
