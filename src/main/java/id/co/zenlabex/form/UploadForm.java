/*
 * Struts form bean that carries one uploaded file from a multipart request to an action.
 */
package id.co.zenlabex.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class UploadForm extends ActionForm {

	private static final long serialVersionUID = 1L;

	private FormFile uploadFile;
	
	/**
	 * Always returns a new, empty ActionErrors, so Struts never rejects this form at validation,
	 * even when no file was sent.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors(); 
		return errors;		
	}

	public FormFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(FormFile uploadFile) {
		this.uploadFile = uploadFile;
	}
}
