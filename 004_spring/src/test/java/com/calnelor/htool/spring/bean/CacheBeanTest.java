/*
 * Tests CacheBean, whose enhance() returns a Users object whose @Cache methods are answered
 * through an ICacheService. That service comes from the Spring context when one is defined there,
 * and otherwise from ServiceLoader, which must fail when no provider is visible. MapCacheService
 * keeps plain maps so the tests can read stored values and the expiry each write asked for. Users
 * counts how often its method bodies actually run, and holds latches that pause one call
 * mid-flight. The assertions pin down how keys are built from #-expressions, hashed keys,
 * JSON-quoted stored values and the choice between expiring and plain writes.
 */
package com.calnelor.htool.spring.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.calnelor.htool.spring.annotation.Cache;
import com.calnelor.htool.spring.service.ICacheService;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

public class CacheBeanTest {

	/**
	 * Keeps entries in a map; also registered for ServiceLoader among the test resources.
	 */
	public static class MapCacheService implements ICacheService {
		/**
		 * Holds values as the caching layer writes them, which the tests expect to be JSON text,
		 * e.g. "\"plain value\"" including the quotes.
		 */
		final Map<String, String> store = new HashMap<>();
		/**
		 * Filled only by the expiring overload, as text like "3 SECONDS", so a missing key shows
		 * that the two-argument set was chosen.
		 */
		final Map<String, String> expires = new HashMap<>();

		@Override
		public String get(String key) {
			return store.get(key);
		}

		@Override
		public void set(String key, String value) {
			store.put(key, value);
		}

		@Override
		public void set(String key, String value, int expire, TimeUnit timeUnit) {
			store.put(key, value);
			expires.put(key, expire + " " + timeUnit);
		}
	}

	/**
	 * The first test expects find's second call to be served from the cache, so that User is
	 * rebuilt from the stored text rather than constructed in find.
	 */
	public static class User {
		public Integer id;
		public String name;

		public User() {
		}

		User(Integer id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static class Users {
		/**
		 * Counts body runs; a cache hit leaves it unchanged, which is how the tests tell hits from
		 * misses.
		 */
		int calls;
		/**
		 * entered opens once slow("a") is inside its body; release keeps that call blocked until
		 * the main thread lets it return.
		 */
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);

		@Cache(name = "plain", expire = 0)
		public String plain() {
			calls++;
			return "plain value";
		}

		/**
		 * The key parts are joined with no separator: id 7 and name bob give user_7bob.
		 */
		@Cache(name = "user_#id,#user.name", expire = 3, timeUnit = TimeUnit.SECONDS)
		public User find(Integer id, User user) {
			calls++;
			return new User(id, user.name + "!");
		}

		/**
		 * With isHashed the key is the name followed by Arrays.hashCode of the arguments; no
		 * expire is given here, and the first test expects the write to carry 5 MINUTES.
		 */
		@Cache(name = "hashed_", isHashed = true)
		public String hashed(String value) {
			calls++;
			return value.toUpperCase();
		}

		@Cache(name = "slow_#value", expire = 0)
		public String slow(String value) throws InterruptedException {
			if (value.equals("a")) {
				entered.countDown();
				release.await();
			}
			return value.toUpperCase();
		}

		/**
		 * outer calls plain on itself; the second test expects that inner call to be cached under
		 * plain as well.
		 */
		@Cache(name = "outer", expire = 0)
		public String outer() {
			return "outer " + plain();
		}
	}

	@Configuration
	static class CacheConfig {
		@Bean
		MapCacheService cacheService() {
			return new MapCacheService();
		}

		@Bean
		CacheBean<Users> users() {
			CacheBean<Users> bean = new CacheBean<>();
			bean.setRef(new Users());
			return bean;
		}
	}

	@Test
	public void servesCachedMethodsFromTheContextsCacheService() {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(CacheConfig.class)) {
			MapCacheService cache = ctx.getBean(MapCacheService.class);
			// Here the ICacheService used is the context's MapCacheService bean.
			Users users = (Users) ctx.getBean(CacheBean.class).enhance();

			assertEquals("plain value", users.plain());
			assertEquals("plain value", users.plain());
			assertEquals("\"plain value\"", cache.store.get("plain"));
			// expire = 0 selects the two-argument set, so no expiry is recorded.
			assertFalse(cache.expires.containsKey("plain"));

			User bob = new User(7, "bob");
			assertEquals("bob!", users.find(7, bob).name);
			User cached = users.find(7, bob);
			assertEquals(Integer.valueOf(7), cached.id);
			assertEquals("bob!", cached.name);
			assertEquals("3 SECONDS", cache.expires.get("user_7bob"));

			assertEquals("ABC", users.hashed("abc"));
			assertEquals("ABC", users.hashed("abc"));
			assertEquals("5 MINUTES", cache.expires.get("hashed_" + Arrays.hashCode(new Object[] {"abc"})));
			// Three body runs for six calls: each method ran only on its first call.
			assertEquals(3, users.calls);
		}
	}

	@Test
	public void concurrentAndNestedCallsStoreUnderTheirOwnKeys() throws Exception {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(CacheConfig.class)) {
			MapCacheService cache = ctx.getBean(MapCacheService.class);
			Users users = (Users) ctx.getBean(CacheBean.class).enhance();
			Thread first = new Thread(() -> {
				try {
					users.slow("a");
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			first.start();
			// Waits until slow("a") is blocked inside its body, so slow("b") runs while the other
			// call is still in progress; each must still land under its own key.
			users.entered.await();
			users.slow("b");
			users.release.countDown();
			first.join();
			assertEquals("\"A\"", cache.store.get("slow_a"));
			assertEquals("\"B\"", cache.store.get("slow_b"));

			users.outer();
			assertEquals("\"outer plain value\"", cache.store.get("outer"));
			assertEquals("\"plain value\"", cache.store.get("plain"));
		}
	}

	@Test
	public void findsTheCacheServiceThroughServiceLoaderOrRefuses() {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
			// No ICacheService bean is registered here, so enhance has to find MapCacheService
			// through ServiceLoader.
			ctx.registerBean(CacheBean.class);
			ctx.refresh();
			CacheBean<Users> bean = ctx.getBean(CacheBean.class);
			bean.setRef(new Users());
			Users users = (Users) bean.enhance();
			users.plain();
			users.plain();
			assertEquals(1, users.calls);

			Thread thread = Thread.currentThread();
			ClassLoader loader = thread.getContextClassLoader();
			// An empty loader with no parent sees no provider files, so the lookup comes up empty;
			// the finally restores the original loader for the rest of the run.
			thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
			try {
				assertThrows(IllegalArgumentException.class, bean::enhance);
			} finally {
				thread.setContextClassLoader(loader);
			}
		}
	}
}
