/*
 * Computes an HMAC-SHA1 of a string keyed by another string and returns it Base64-encoded, or null
 * if any step throws.
 */
package com.calnelor.htool.common.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HmacSha1Util {

	private static final Logger logger = LoggerFactory.getLogger(HmacSha1Util.class);
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";


	private HmacSha1Util() {
	}

	public static String encrypt(String value, String key) {

		byte[] result = null;
		
		try {
		
			// The key and value bytes both come from the platform default charset.
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
		
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
		
			mac.init(signingKey);
			
			byte[] rawHmac = mac.doFinal(value.getBytes());
			
			result=Base64Util.encode(rawHmac);
			
		} catch (Exception e) {
			 
			logger.error("{}", e);
		}
		
		// The result stays null only when the catch above ran.
		if(result!=null){
			
			return new String(result);
		
		}else{
			
			return null;
		}
	}

}
