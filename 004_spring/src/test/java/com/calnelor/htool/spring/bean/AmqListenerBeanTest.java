/*
 * Starts a broker on its own port and builds a Spring context whose AmqListenerBean registers one
 * listener per @AmqListener method of Listeners. The queue prefix is set to "test." before the
 * context starts, and each method's queue name gets that prefix unless its annotation sets prefix
 * to false. Messages go through the context's own AmqService. The test waits for one call per
 * method and checks the arguments each signature receives: text alone, properties then text, or
 * message id, properties and text. It also checks that a delivery whose listener threw is
 * delivered again. The prefix is cleared and the broker stopped afterwards.
 */
package com.calnelor.htool.spring.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.calnelor.htool.activemq.MessageType;
import com.calnelor.htool.activemq.support.AmqService;
import com.calnelor.htool.common.util.ConfUtil;
import com.calnelor.htool.spring.annotation.AmqListener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

public class AmqListenerBeanTest {

	/**
	 * Not the port of conf/activemq.properties, so only the context's AmqService reaches it.
	 */
	private static final String LOCATION = "tcp://localhost:61617";

	/**
	 * Each method records a tagged array, so calls from different queues can be told apart
	 * whatever order they arrive in.
	 */
	public static class Listeners {
		final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
		int fourCalls;

		@AmqListener(queueName = "one")
		public void one(String text) {
			received.add(new Object[] {"one", text});
		}

		/**
		 * prefix is false, so this listener uses "htool.two" as written while the others get
		 * "test.".
		 */
		@AmqListener(queueName = "htool.two", prefix = false)
		public void two(Map<String, String> properties, String text) {
			received.add(new Object[] {"two", properties.get("k"), text});
		}

		@AmqListener(queueName = "three")
		public void three(String messageId, Map<String, String> properties, String text) {
			// Stores only whether the id starts with "ID:", because the full message id differs on
			// each run.
			received.add(new Object[] {"three", messageId.startsWith("ID:"), properties.get("k"), text});
		}

		@AmqListener(queueName = "four")
		public void four(String text) {
			// Throws on the first delivery only, so a recorded call shows the message arrived a
			// second time, with fourCalls equal to 2.
			if (++fourCalls == 1) {
				throw new IllegalStateException("fails the first time");
			}
			received.add(new Object[] {"four", text, fourCalls});
		}
	}

	@Configuration
	static class ListenerConfig {
		@Bean
		AmqService amqService() {
			return new AmqService(new ActiveMQConnectionFactory(LOCATION));
		}

		@Bean
		Listeners listeners() {
			return new Listeners();
		}

		@Bean
		AmqListenerBean<Listeners> listenerBean(Listeners listeners) {
			AmqListenerBean<Listeners> bean = new AmqListenerBean<>();
			bean.setRef(listeners);
			bean.setMethods(Arrays.stream(Listeners.class.getDeclaredMethods())
					.filter(m -> m.isAnnotationPresent(AmqListener.class)).toArray(Method[]::new));
			return bean;
		}
	}

	@Test
	public void registersAListenerPerAnnotatedMethod() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(LOCATION);
		broker.start();
		// Set before the context is created, so the listeners subscribe under the "test." prefix
		// when they are registered.
		ConfUtil.setProperty("application.properties", "amq.receiver.queueName.prefix", "test.");
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(ListenerConfig.class)) {
			AmqService service = ctx.getBean(AmqService.class);
			Map<String, String> properties = Collections.singletonMap("k", "v");
			// Sent to the prefixed names that the listeners subscribed to.
			service.createSender("test.one", MessageType.QUEUE).sendMessage("first");
			service.createSender("htool.two", MessageType.QUEUE).sendMessage(properties, "second");
			service.createSender("test.three", MessageType.QUEUE).sendMessage(properties, "third");
			service.createSender("test.four", MessageType.QUEUE).sendMessage("fourth");

			BlockingQueue<Object[]> received = ctx.getBean(Listeners.class).received;
			// Keyed by the method tag because the four queues deliver in no fixed order; four
			// polls cover four methods.
			Map<Object, Object[]> byMethod = new HashMap<>();
			for (int i = 0; i < 4; i++) {
				Object[] call = received.poll(10, TimeUnit.SECONDS);
				assertTrue("a listener got nothing", call != null);
				byMethod.put(call[0], call);
			}
			assertArrayEquals(new Object[] {"one", "first"}, byMethod.get("one"));
			assertArrayEquals(new Object[] {"two", "v", "second"}, byMethod.get("two"));
			assertArrayEquals(new Object[] {"three", true, "v", "third"}, byMethod.get("three"));
			// the failed delivery comes again
			assertArrayEquals(new Object[] {"four", "fourth", 2}, byMethod.get("four"));
		} finally {
			// Cleared even on failure, so later tests that read the shared settings see no prefix.
			ConfUtil.setProperty("application.properties", "amq.receiver.queueName.prefix", "");
			broker.stop();
		}
	}
}
