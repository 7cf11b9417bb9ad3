/*
 * Bean pairing a mandatory and an optional group of NameValueView entries; both start null until
 * set.
 */
package id.co.zenlabex.shared;

public class LogView {
	
	private Mandatory mandatory;
	private Optional optional;
	
	public Mandatory getMandatory() {
		return mandatory;
	}
	public void setMandatory(Mandatory mandatory) {
		this.mandatory = mandatory;
	}
	public Optional getOptional() {
		return optional;
	}
	public void setOptional(Optional optional) {
		this.optional = optional;
	}
	
	
	
	
	
}
