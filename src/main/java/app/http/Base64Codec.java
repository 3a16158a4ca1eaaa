package app.http;

import android.util.Base64;

/**
 * Codec for AppUtils.rsaEncrypt: decode reads the hexadecimal key numbers of the configuration
 * (a leading "00" keeps the modulus positive), encode writes the cipher text as Base64.
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static byte[] decode(String data) {
		byte[] l_bytes = new byte[data.length() / 2];
		for (int i = 0; i < l_bytes.length; i++) {
			l_bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
		}
		return l_bytes;
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
