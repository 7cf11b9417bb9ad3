package id.co.zenlabex.shared;

/** One entry of a JSON look-up: a value and the name shown for it. */
public class JsonMap {

	/**
	 * Both fields are set only by the constructor; there are no setters.
	 */
	private String name;
	private String value;

	public JsonMap(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
