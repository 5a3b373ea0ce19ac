/*
 * Stand-in for kobjects' Base64 (the library is not served by Maven Central): encodes bytes as
 * Base64 text with Android's own codec.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
