package id.co.zenlabex.shared;

/** A name and value shown on a view, ordered by name. */
public class NameValueView implements Comparable<NameValueView> {

	private String name;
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

	public int compareTo(NameValueView other) {
		return name.compareTo(other.name);
	}
}
