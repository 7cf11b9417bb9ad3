package id.co.zenlabex.config.form;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/** The codex screen's form: the uploaded XML file. */
public class CodexForm extends ActionForm {

	/**
	 * Struts fills this from the request field named uploadFile, through the setter.
	 */
	private FormFile uploadFile;

	public FormFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(FormFile uploadFile) {
		this.uploadFile = uploadFile;
	}
}
