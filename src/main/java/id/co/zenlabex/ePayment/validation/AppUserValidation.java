package id.co.zenlabex.ePayment.validation;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.NhAppUser;
import id.co.zenlabex.shared.Util;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/** The rules of an ePayment user as the users screen saves it. */
public class AppUserValidation {

	private PersistanceServiceInterface psi;

	public void setPsi(PersistanceServiceInterface psi) {
		this.psi = psi;
	}

	/** A new user also needs a login name that no user has, compared without case. */
	public ActionMessages validateCreate(NhAppUser appUser) {
		// Starts from the edit rules, so a create returns every edit error as well as the
		// uniqueness one.
		ActionMessages errors = validateEdit(appUser);
		// Skipped for an empty login name, which already has its error; this also keeps
		// toUpperCase off a null.
		if (!Util.isNullOrEmpty(appUser.getLoginName())
				&& psi.queryById("hibernate-mwapp.cfg.xml", "NhAppUser", appUser.getLoginName().toUpperCase(), null) != null) {
			errors.add("error.appUser", new ActionMessage("error.appUser.loginName.unique"));
		}
		return errors;
	}

	/** A login name and a biller group (the action checks the biller and the roles). */
	public ActionMessages validateEdit(NhAppUser appUser) {
		ActionMessages errors = new ActionMessages();
		if (Util.isNullOrEmpty(appUser.getLoginName())) {
			errors.add("error.appUser", new ActionMessage("error.appUser.loginName"));
		}
		if (appUser.getBillerGroup() == null) {
			errors.add("error.appUser", new ActionMessage("error.appUser.billerGroup"));
		}
		return errors;
	}
}
