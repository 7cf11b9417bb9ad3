package id.co.zenlabex.json;

/** One teller of the teller look-up's JSON answer. */
public class TellerJsonMap {

	private String tellerId;
	private String tellerName;
	private String ctrlUnitId;

	/**
	 * Values are stored as given, null included; nothing else can set them.
	 */
	public TellerJsonMap(String tellerId, String tellerName, String ctrlUnitId) {
		this.tellerId = tellerId;
		this.tellerName = tellerName;
		this.ctrlUnitId = ctrlUnitId;
	}
}
