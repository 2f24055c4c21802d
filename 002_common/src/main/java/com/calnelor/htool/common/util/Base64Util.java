package com.calnelor.htool.common.util;

import java.util.Base64;

public class Base64Util {

	private Base64Util() {
	}

	/**
	 * Encodes the bytes as standard Base64 and returns the encoded bytes.
	 */
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

}
