package id.co.zenlabex.shared;

import com.google.gson.Gson;

/** The JSON text of the look-up answers. */
public class JsonHelper {

	/**
	 * A new Gson per call; by Gson's default, null fields are left out.
	 */
	public static String toJsonString(Object object) {
		return new Gson().toJson(object);
	}
}
