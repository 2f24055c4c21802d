/*
 * Checks ConfUtil's typed reads from application.properties, and how loading and setting
 * properties affect the shared settings. Missing keys give null for each type. Loading an extra
 * file merges its keys into the shared settings; loading a missing file changes nothing. toMap is
 * expected to give a copy.
 */
package com.calnelor.htool.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class ConfUtilTest {

	@Test
	public void readsApplicationPropertiesAndTypedValues() {
		assertEquals("htool", ConfUtil.get("app.name"));
		assertEquals(Integer.valueOf(8080), ConfUtil.getInt("app.port"));
		assertTrue(ConfUtil.getBoolean("app.debug"));
		assertEquals(0.75, ConfUtil.getDouble("app.ratio"), 0.0);
		// a literal "null" counts as missing
		assertNull(ConfUtil.get("app.none"));
		assertNull(ConfUtil.getInt("app.missing"));
	}

	@Test
	public void loadPropertiesAddsToTheSharedSettings() {
		PropertiesExt props = ConfUtil.loadProperties("conf/extra.properties");
		assertEquals("extra", ConfUtil.get("extra.key"));
		// The returned object holds the earlier application.properties keys as well as the extra
		// file's keys.
		assertEquals("htool", props.getProperty("app.name"));
		// a missing file leaves the settings as they were
		assertSame(props, ConfUtil.loadProperties("conf/missing.properties"));

		ConfUtil.setProperty("conf/extra.properties", "extra.set", "set");
		assertEquals("set", ConfUtil.getProperty("conf/extra.properties", "extra.set"));

		Map<String, Object> map = ConfUtil.toMap(props);
		// Writing to the map leaves the settings unchanged, so toMap returns a separate map.
		map.put("extra.key", "changed");
		assertEquals("extra", ConfUtil.get("extra.key"));
	}
}
