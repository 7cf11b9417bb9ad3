package id.co.zenlabex.config;

import com.solvano.util.BeanUtil;
import com.velvivio.helper.EncryptHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Helpers of the middleware configuration screens. */
public class Util {

	/** The stored form of a connection's password: what EncryptHelper.decrypt gives back. */
	public static String encryptPassword(String user, String password) throws Exception {
		return new EncryptHelper().encrypt(password);
	}

	public static String dumpBean(Object bean) {
		return BeanUtil.dumpBean(bean);
	}

	public static void pump(InputStream in, OutputStream out) throws IOException {
		// transferTo copies until end of stream and closes neither stream, so the caller still
		// owns both.
		in.transferTo(out);
	}
}
