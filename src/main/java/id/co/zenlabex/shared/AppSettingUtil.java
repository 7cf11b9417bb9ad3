/*
 * Looks up one setting value by code through the persistence service. It returns null when the
 * code is null or empty or no AppSetting matches, and logs any failure before rethrowing it
 * unchecked.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ePayment.AppSetting;

import org.apache.log4j.Logger;

public class AppSettingUtil {
	
	/**
	 * Logs under Util's category, not this class's.
	 */
	private static Logger log = Logger.getLogger(Util.class);
	
	public static String getAppSettingValue(PersistanceServiceInterface psi, String code) throws Exception {
		String settingValue = null;
		try {
			if (code != null && !"".equals(code)) { 
				AppSetting appSetting = (AppSetting) psi.queryById("hibernate-mwapp.cfg.xml", "AppSetting", code, null);
				if (appSetting != null) {
					settingValue = appSetting.getSettingValue();
				}
			}
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(), e);
		}
		return settingValue;
	}		
}
