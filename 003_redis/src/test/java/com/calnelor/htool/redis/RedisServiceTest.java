/*
 * Runs Jedis and Redisson clients from RedisService against a live Redis server. The clients are
 * built from redis.properties or from copies with the database changed. The tests check plain and
 * expiring values, that both clients see the same data, that each service stays on its own
 * database, and how each client fails with nothing listening.
 */
package com.calnelor.htool.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.calnelor.htool.common.util.ConfUtil;
import com.calnelor.htool.common.util.PropertiesExt;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.redisson.api.RedissonClient;
import org.redisson.client.codec.StringCodec;

import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * Needs redis-server on the port of redis.properties; .ci/run starts it.
 */
public class RedisServiceTest {

    @Test
    public void jediserSetsGetsAndExpires() throws Exception {
        Jediser jediser = new RedisService("redis.properties").createJedis();
        jediser.set("htool:test:plain", "value");
        assertEquals("value", jediser.get("htool:test:plain"));

        // A 200 ms time to live, given in milliseconds.
        jediser.set("htool:test:expiring", "value", 200, TimeUnit.MILLISECONDS);
        assertEquals("value", jediser.get("htool:test:expiring"));
        // Waits 500 ms, well past the 200 ms time to live, so the key has expired.
        Thread.sleep(500);
        assertNull(jediser.get("htool:test:expiring"));
    }

    @Test
    public void redissonWorksOnTheSameServer() {
        RedisService service = new RedisService("redis.properties");
        RedissonClient redisson = service.createRedisson();
        try {
            redisson.getBucket("htool:test:redisson", StringCodec.INSTANCE).set("from redisson");
            // Written through Redisson with a string codec, so Jedis reads the same plain text
            // back.
            assertEquals("from redisson", service.createJedis().get("htool:test:redisson"));
        } finally {
            redisson.shutdown();
        }
    }

    /**
     * Copies the loaded settings into a new object before changing the database, so the properties
     * returned by loadProperties stay unchanged.
     */
    private static RedisService onDatabase(int database) {
        PropertiesExt props = new PropertiesExt();
        props.putAll(ConfUtil.loadProperties("redis.properties"));
        props.setProperty("redis.database", String.valueOf(database));
        return new RedisService(props);
    }

    @Test
    public void eachServiceKeepsItsOwnDatabaseForBothClients() {
        RedisService first = onDatabase(1);
        RedisService second = onDatabase(2);
        second.createJedis().set("htool:test:db", "second");
        first.createJedis().set("htool:test:db", "first");
        // The first service's write to the same key did not replace the second service's value, so
        // the two services use different databases.
        assertEquals("second", second.createJedis().get("htool:test:db"));

        RedissonClient redisson = first.createRedisson();
        try {
            // Redisson on the first service reads database 1, the same one its Jedis wrote.
            assertEquals("first", redisson.getBucket("htool:test:db", StringCodec.INSTANCE).get());
        } finally {
            redisson.shutdown();
        }
    }

    @Test
    public void failsWhereNothingListens() {
        PropertiesExt props = new PropertiesExt();
        props.setProperty("redis.host", "127.0.0.1");
        props.setProperty("redis.port", "1");
        RedisService service = new RedisService(props);
        // Jedis fails only when a command runs.
        assertThrows(JedisConnectionException.class, () -> service.createJedis().get("key"));
        // Redisson's failure shows as a null client instead of an exception.
        assertNull(service.createRedisson());
    }
}
