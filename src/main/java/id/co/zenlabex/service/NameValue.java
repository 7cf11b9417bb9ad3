package id.co.zenlabex.service;

/** A named query parameter; the name "$INCLUDE" names associations to load instead. */
public class NameValue {

	/**
	 * Any name starting with "$" is never bound as a parameter.
	 */
	private String name;
	/**
	 * A String is converted to the parameter's type when bound.
	 */
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
