package com.calnelor.htool.redis;

import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * String commands, each on a Jedis borrowed from the pool and given back after.
 */
public class Jediser {

    private final JedisPool jedisPool;

    public Jediser(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    public String get(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.get(key);
        }
    }

    public String set(String key, String value) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.set(key, value);
        }
    }

    /**
     * Sets the value with a time to live of expire in unit.
     */
    public String set(String key, String value, long expire, TimeUnit unit) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.psetex(key, unit.toMillis(expire), value);
        }
    }
}
