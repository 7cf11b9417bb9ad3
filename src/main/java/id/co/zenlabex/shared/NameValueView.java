package id.co.zenlabex.shared;

import id.co.zenlabex.service.NameValue;

/** A name and value shown on a view, ordered by name. */
public class NameValueView extends NameValue implements Comparable<NameValueView> {

	/**
	 * Case-sensitive; a null name on either side throws NullPointerException.
	 */
	public int compareTo(NameValueView other) {
		return getName().compareTo(other.getName());
	}
}
