/*
 * Runs two lookups through a DAO client obtained with no servlet context and prints the results:
 * one AppSetting row by key from one Hibernate configuration, then a Role query from a second
 * configuration; any exception is printed rather than rethrown.
 */
import id.co.zenlabex.service.List;
import id.co.zenlabex.service.PersistanceServiceInterface;
import id.co.zenlabex.service.ServiceUtil;
import id.co.zenlabex.service.ePayment.AppSetting;

public class TestDAO {

	public static void main(String[] args) {

		try {
			System.out.println("Constant.MWAPP_DS hibernate-mwapp.cfg.xml");
			PersistanceServiceInterface psiEpay = ServiceUtil.getDaoClient(null);
			AppSetting appSetting = (AppSetting) psiEpay.queryById("hibernate-mwapp.cfg.xml", "AppSetting", "WEB_SESSION_TIMEOUT", null);
			System.out.println("---------------------------------------------- :: "+appSetting.getSettingValue());
			
			PersistanceServiceInterface psiConfig = ServiceUtil.getDaoClient(null);
			// The last two arguments take the paging start and count that ChargesAction also
			// passes; here both are 0.
			List roleList = psiConfig.query("hibernate-mwapp-config.cfg.xml", "FROM Role role ", null, 0, 0);
			System.out.println("---------------------------------------------- :: "+roleList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
