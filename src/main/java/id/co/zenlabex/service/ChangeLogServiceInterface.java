package id.co.zenlabex.service;

import com.solvano.util.BeanUtil;

import id.co.zenlabex.service.log.LogActivity;

public class ChangeLogServiceInterface {

	/** Stores the activity with the object as it was before and after the change. */
	public void insert(String cfg, LogActivity logActivity, Object before, Object after) {
		// A null state leaves that side of the log unset; the dumps use the platform charset.
		if (before != null) {
			logActivity.setBefore(BeanUtil.dumpBean(before).getBytes());
		}
		if (after != null) {
			logActivity.setAfter(BeanUtil.dumpBean(after).getBytes());
		}
		// Saved in its own session and transaction.
		new PersistanceServiceInterface().saveOnly(cfg, logActivity, null);
	}
}
