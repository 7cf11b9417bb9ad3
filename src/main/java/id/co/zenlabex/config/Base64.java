package id.co.zenlabex.config;

/** Base64 text of the message log's raw bytes. */
public class Base64 {

	/**
	 * The basic decoder throws IllegalArgumentException on line breaks or any character outside
	 * the Base64 alphabet.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
