// Stand-in for the bank's AS400 host service: a biller as the service gives it.
package id.co.zenlabex.service.as400;

public class BillerQuery implements java.io.Serializable {

	private String code;
	private String name;

	public BillerQuery(String code, String name) {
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
