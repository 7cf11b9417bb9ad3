// Stand-in for the bank's AS400 host service: a branch of the bank.
package id.co.zenlabex.service.as400;

public class Branch implements java.io.Serializable {

	private String code;
	private String name;

	public Branch(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
