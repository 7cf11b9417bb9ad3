/*
 * Struts form bean that carries one uploaded file from a multipart request to its action; validate
 * returns an empty error list, so every request passes through.
 */
package id.co.zenlabex.ePayment.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class ReportForm extends ActionForm{

    private static final long serialVersionUID = 1L;

    /**
     * Struts fills this from the multipart field named uploadFile.
     */
    private FormFile uploadFile;

    public ReportForm() {
    }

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
