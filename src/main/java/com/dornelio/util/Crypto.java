package com.dornelio.util;

import android.util.Base64;

/**
 * Encoding of ShareNotifier's record file: the bytes XOR-ed with a rolling key, then Base64 on one
 * line. decode reverses encode.
 */
public class Crypto {
	private static final byte[] KEY = {0x5a, 0x13, 0x77, 0x2c, 0x41, 0x0e, 0x69, 0x38};
	
	public static String encode(byte[] data) {
		return Base64.encodeToString(mix(data), Base64.NO_WRAP);
	}
	
	public static byte[] decode(String text) {
		return mix(Base64.decode(text, Base64.NO_WRAP));
	}
	
	private static byte[] mix(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ i);
		}
		return out;
	}
}
