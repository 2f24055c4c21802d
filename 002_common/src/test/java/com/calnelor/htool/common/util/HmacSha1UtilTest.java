/*
 * Checks HmacSha1Util against a known value, and that a null key gives null.
 */
package com.calnelor.htool.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HmacSha1UtilTest {

	@Test
	public void signsWithHmacSha1InBase64() {
		// RFC 2202 test case 2
		assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", HmacSha1Util.encrypt("what do ya want for nothing?", "Jefe"));
		assertNull(HmacSha1Util.encrypt("value", null));
	}
}
