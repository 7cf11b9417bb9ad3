// Stand-in for the bank's AS400 host service: a payment purpose (keperluan bayar) of a biller.
package id.co.zenlabex.service.as400;

public class KeperluanBayar implements java.io.Serializable {

	private String code;
	private String name;

	public KeperluanBayar(String code, String name) {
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
