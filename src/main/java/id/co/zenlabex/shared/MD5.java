package id.co.zenlabex.shared;

/** The MD5 hash that the ePayment users' passwords are stored as (of "loginName|password"). */
public class MD5 {

	private static final MD5 INSTANCE = new MD5();

	/**
	 * One shared instance; it holds no state.
	 */
	public static MD5 getInstance() {
		return INSTANCE;
	}

	/** The hash in lower-case hexadecimal. */
	public String hashData(String data) {
		return Util.encrypt(data);
	}
}
