/*
 * Starts a Spring context that wires an ActiveMQ listener and a Redis-backed cache, then exercises
 * both from main. The sender puts two messages on the inbox queue, and main waits up to ten
 * seconds on a latch that the listener counts down. The cache part calls price twice for each of
 * two items and prints whether the method body ran or the value came from Redis. A failed wait
 * only prints a notice; the cache part runs either way.
 */
package com.calnelor.htool.example;

import com.calnelor.htool.activemq.AmqHelper;
import com.calnelor.htool.activemq.MessageType;
import com.calnelor.htool.activemq.MqDefaultConf;
import com.calnelor.htool.activemq.support.AmqService;
import com.calnelor.htool.activemq.support.MessageSender;
import com.calnelor.htool.redis.Jediser;
import com.calnelor.htool.redis.RedisService;
import com.calnelor.htool.spring.annotation.AmqListener;
import com.calnelor.htool.spring.annotation.Cache;
import com.calnelor.htool.spring.bean.AmqListenerBean;
import com.calnelor.htool.spring.bean.CacheBean;
import com.calnelor.htool.spring.service.ICacheService;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * htool as a caller uses it: an @AmqListener method gets two messages, and a @Cache method is
 * served from Redis. Needs ActiveMQ at conf/activemq.properties' location and redis-server at
 * redis.properties' port.
 */
public class Example {

    /**
     * Prints what reaches the queue inbox.
     */
    public static class Inbox {
        /**
         * Counted down once per delivered message, matching the two sends in main.
         */
        final CountDownLatch received = new CountDownLatch(2);

        @AmqListener(queueName = "inbox")
        public void onMessage(Map<String, String> properties, String text) {
            System.out.println("listener got: " + text + " " + properties);
            received.countDown();
        }
    }

    /**
     * A lookup worth caching; ran tells whether the last call ran the method.
     */
    public static class Prices {
        /**
         * Set by the body and cleared by main before each call, so it stays false when the value
         * comes from the cache.
         */
        boolean ran;

        /**
         * The key is example_price_ plus the item, e.g. example_price_apple, kept ten seconds, so
         * a second run within that time finds even the first call cached.
         */
        @Cache(name = "example_price_#item", expire = 10, timeUnit = TimeUnit.SECONDS)
        public String price(String item) {
            ran = true;
            // "apple" gives 5.00 and "pear" gives 4.00.
            return item.length() + ".00";
        }
    }

    /**
     * Keeps the cache in Redis.
     */
    public static class RedisCacheService implements ICacheService {
        /**
         * Built from redis.properties when the bean is created; all three methods forward to this
         * one Jediser.
         */
        private final Jediser jediser = new RedisService("redis.properties").createJedis();

        @Override
        public String get(String key) {
            return jediser.get(key);
        }

        @Override
        public void set(String key, String value) {
            jediser.set(key, value);
        }

        @Override
        public void set(String key, String value, int expire, TimeUnit timeUnit) {
            jediser.set(key, value, expire, timeUnit);
        }
    }

    @Configuration
    static class ExampleConfig {
        @Bean
        AmqService amqService() {
            return new AmqService(new MqDefaultConf());
        }

        @Bean
        Inbox inbox() {
            return new Inbox();
        }

        @Bean
        AmqListenerBean<Inbox> inboxListener(Inbox inbox) throws NoSuchMethodException {
            AmqListenerBean<Inbox> bean = new AmqListenerBean<>();
            bean.setRef(inbox);
            bean.setMethods(new Method[] {Inbox.class.getMethod("onMessage", Map.class, String.class)});
            return bean;
        }

        @Bean
        RedisCacheService cacheService() {
            return new RedisCacheService();
        }

        @Bean
        CacheBean<Prices> prices() {
            CacheBean<Prices> bean = new CacheBean<>();
            bean.setRef(new Prices());
            return bean;
        }
    }

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
            // Targets the queue name built from the same "inbox" that the listener's annotation
            // names.
            MessageSender sender = ctx.getBean(AmqService.class)
                    .createSender(AmqHelper.buildQueueName("inbox"), MessageType.QUEUE);
            sender.sendMessage("hello");
            // Unlike the first send, this message carries one property, lang=fr, besides its text.
            sender.sendMessage(Collections.singletonMap("lang", "fr"), "bonjour");
            if (!ctx.getBean(Inbox.class).received.await(10, TimeUnit.SECONDS)) {
                System.out.println("the listener did not get both messages");
            }

            // prices is the only CacheBean in this context, so getBean(CacheBean.class) is
            // unambiguous.
            Prices prices = (Prices) ctx.getBean(CacheBean.class).enhance();
            for (String item : new String[] {"apple", "apple", "pear", "pear"}) {
                // When neither key is already stored, apple runs and then comes from Redis, and
                // pear does the same.
                prices.ran = false;
                String price = prices.price(item);
                System.out.println("price(" + item + ") = " + price + (prices.ran ? ", ran the method" : ", from Redis"));
            }
        }
        // AmqListenerBean keeps no handle on its listeners' connections, so they stay open.
        System.exit(0);
    }
}
