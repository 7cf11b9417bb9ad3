package id.co.zenlabex.json;

/** A report definition on the biller report list, checked when the biller has it. */
public class BillerReportMap {

	private String code;
	private String name;
	/**
	 * Defaults to false, so a report stays unchecked until the biller is found to have it.
	 */
	private boolean checked;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
