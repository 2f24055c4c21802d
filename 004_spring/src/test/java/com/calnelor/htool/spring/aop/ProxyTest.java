/*
 * Runs one aspect through a CGLIB proxy and a JDK interface proxy and checks the same contract on
 * both. A non-null value from before replaces the call. A false value from after makes the proxy
 * return null. afterException sees exceptions thrown by the method. The CGLIB proxy is a subclass
 * carrying the target's field values.
 */
package com.calnelor.htool.spring.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnelor.htool.spring.aop.aspect.IAspect;
import com.calnelor.htool.spring.aop.proxy.JdkProxyFactory;

import java.lang.reflect.Method;

import org.junit.Test;

public class ProxyTest {

	public interface Greeting {
		String greet(String who);

		void fail();
	}

	public static class Greeter implements Greeting {
		String from = "nobody";
		/**
		 * Counts the calls that reached the real method, so the test can tell whether before
		 * skipped it.
		 */
		int calls;

		@Override
		public String greet(String who) {
			calls++;
			return "hello " + who + " from " + from;
		}

		@Override
		public void fail() {
			throw new IllegalStateException("failed");
		}
	}

	/**
	 * Aspect whose return values the test switches, recording the result and the exception it was
	 * given.
	 */
	static class RecordingAspect implements IAspect {
		Object beforeResult;
		boolean afterResult = true;
		Object result;
		Throwable exception;

		@Override
		public Object before(Object target, Method method, Object[] args) {
			return beforeResult;
		}

		@Override
		public boolean after(Object target, Method method, Object[] args, Object result) {
			this.result = result;
			return afterResult;
		}

		@Override
		public boolean afterException(Object target, Method method, Object[] args, Throwable e) {
			exception = e;
			// Returning false here is expected to keep the exception from reaching the caller.
			return false;
		}
	}

	/**
	 * Expects the proxy to run the real method when before returns null, to skip it when before
	 * returns a value, and to return null when after refuses.
	 */
	private static void checkAspect(Greeting proxy, RecordingAspect aspect, Greeter target) {
		assertEquals("hello you from me", proxy.greet("you"));
		assertEquals("hello you from me", aspect.result);

		aspect.beforeResult = "from before";
		int calls = target.calls;
		assertEquals("from before", proxy.greet("you"));
		// An unchanged count shows that a non-null before result kept the real method from
		// running.
		assertEquals(calls, target.calls);

		aspect.beforeResult = null;
		aspect.afterResult = false;
		// With after returning false, the proxy returns null even though greet produced a string.
		assertNull(proxy.greet("you"));
	}

	@Test
	public void cglibProxyIsOfTheTargetClassWithItsFields() {
		Greeter target = new Greeter();
		target.from = "me";
		RecordingAspect aspect = new RecordingAspect();
		Greeter proxy = ProxyUtil.create().getProxy(target, aspect);

		assertNotSame(Greeter.class, proxy.getClass());
		// The proxy subclass carries the field value set on the target.
		assertEquals("me", proxy.from);
		// the CGLIB interceptor runs the method on the proxy itself
		checkAspect(proxy, aspect, proxy);
	}

	@Test
	public void jdkProxyWorksThroughTheInterface() {
		Greeter target = new Greeter();
		target.from = "me";
		RecordingAspect aspect = new RecordingAspect();
		Greeting proxy = new JdkProxyFactory().getProxy((Greeting) target, aspect);

		checkAspect(proxy, aspect, target);
		aspect.afterResult = true;
		// This call does not throw, because afterException returns false.
		proxy.fail();
		assertTrue(aspect.exception instanceof IllegalStateException);
	}
}
