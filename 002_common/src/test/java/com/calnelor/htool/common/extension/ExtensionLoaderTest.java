/*
 * Checks both extension lookups for ThreadPool: the @SPI-based factory and the name-based
 * ExtensionLoader. The factory is expected to give the SPI default whatever the name, and null for
 * a type without @SPI. The loader is expected to be one instance per type, map names to
 * implementations and reject unknown names.
 */
package com.calnelor.htool.common.extension;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calnelor.htool.common.extension.factory.SpiExtensionFactory;
import com.calnelor.htool.common.threadpool.ThreadPool;
import com.calnelor.htool.common.threadpool.support.cached.CachedThreadPool;
import com.calnelor.htool.common.threadpool.support.fixed.FixedThreadPool;
import com.calnelor.htool.common.threadpool.support.limited.LimitedThreadPool;

import org.junit.Test;

public class ExtensionLoaderTest {

	@Test
	public void factoryGivesTheSpiDefault() {
		// The name "fixed" is passed, yet a CachedThreadPool is expected, because the factory
		// returns the type's default rather than the named extension.
		assertTrue(new SpiExtensionFactory().getExtension(ThreadPool.class, "fixed") instanceof CachedThreadPool);
		// a type without @SPI is not handled
		assertNull(new SpiExtensionFactory().getExtension(Runnable.class, "fixed"));
	}

	@Test
	public void loaderGivesExtensionsByName() {
		ExtensionLoader<ThreadPool> loader = ExtensionLoader.getServiceLoader(ThreadPool.class);
		// Both calls share the cached loader for the type.
		assertSame(loader, ExtensionLoader.getServiceLoader(ThreadPool.class));
		assertTrue(loader.loadExtentionService("fixed") instanceof FixedThreadPool);
		assertTrue(loader.loadExtentionService("limited") instanceof LimitedThreadPool);
		// A name missing from every META-INF/htool resource throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> loader.loadExtentionService("unknown"));
	}
}
