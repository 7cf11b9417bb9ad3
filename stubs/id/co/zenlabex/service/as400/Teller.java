// Stand-in for the bank's AS400 host service: a teller as the service gives it.
package id.co.zenlabex.service.as400;

public class Teller implements java.io.Serializable {

	private String tellerId;
	private String tellerName;
	private String ctrlUnitId;

	public Teller(String tellerId, String tellerName, String ctrlUnitId) {
		this.tellerId = tellerId;
		this.tellerName = tellerName;
		this.ctrlUnitId = ctrlUnitId;
	}

	public String getTellerId() {
		return tellerId;
	}

	public String getTellerName() {
		return tellerName;
	}

	public String getCtrlUnitId() {
		return ctrlUnitId;
	}
}
