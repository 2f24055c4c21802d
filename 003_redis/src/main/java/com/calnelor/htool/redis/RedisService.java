/*
 * Builds two Redis client setups from one set of connection settings: a Jedis pool created at
 * once, and a Redisson config kept for later use. All three constructors funnel into the one
 * taking ConnectionConf, so settings loaded from a path or from a properties object end up
 * configured the same way. createJedis wraps the shared pool on each call, while createRedisson
 * builds a fresh client from the stored config.
 */
package com.calnelor.htool.redis;

import com.calnelor.htool.common.util.ConfUtil;
import com.calnelor.htool.common.util.PropertiesExt;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SingleServerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisService {
    private static final Logger logger = LoggerFactory.getLogger(RedisService.class);

    /**
     * Each instance keeps its own pool and config.
     */
    private JedisPool jedisPool;
    private Config config;

    public RedisService(String redisConfPath) {
        this(new ConnectionConf(ConfUtil.loadProperties(redisConfPath)));
    }

    public RedisService(PropertiesExt redisProps) {
        this(new ConnectionConf(redisProps));
    }

    public RedisService(ConnectionConf connConf) {
        // init JedisPool
        JedisPoolConfig jedisConfig = new JedisPoolConfig();
        jedisConfig.setMaxTotal(connConf.getMaxActive());
        jedisConfig.setMaxIdle(connConf.getMaxIdle());
        // The same max-wait value also sets Redisson's idle connection timeout below, so changing
        // it affects both clients.
        jedisConfig.setMaxWaitMillis(connConf.getMaxWait());
        jedisConfig.setTestOnBorrow(connConf.isTestOnBorrow());
        jedisConfig.setTestOnReturn(connConf.isTestOnReturn());
        // Jedis gets the database index here, and the Redisson setup below gets the same one.
        jedisPool = new JedisPool(jedisConfig, connConf.getHost(), connConf.getPort(), RedisConstants.CONNECTION_TIMEOUT,
                    connConf.getPassword(), connConf.getDatabase());

        // init RedissonClient
        config = new Config();
        SingleServerConfig singleServerConfig = config.useSingleServer();
        singleServerConfig.setAddress(new StringBuilder().append("redis://").append(connConf.getHost()).append(":").append(connConf.getPort()).toString());
        singleServerConfig.setPassword(connConf.getPassword());
        singleServerConfig.setDatabase(connConf.getDatabase());
        singleServerConfig.setIdleConnectionTimeout(connConf.getMaxWait());
        singleServerConfig.setConnectTimeout(RedisConstants.CONNECTION_TIMEOUT);
        singleServerConfig.setConnectionPoolSize(RedisConstants.DEFAULT_CONNECTIONPOOLSIZE);
    }

    public Jediser createJedis() {
        // Each call wraps the same pool built in the constructor, so every Jediser draws
        // connections from one shared pool.
        return new Jediser(jedisPool);
    }

    /**
     * Each call builds a new client from this instance's config and returns null if creation
     * throws.
     */
    public RedissonClient createRedisson() {
        try {
            return Redisson.create(config);
        } catch(Exception e) {
            // The error is logged only at debug level, so a failed creation can go unnoticed
            // unless the caller checks the return value.
            logger.debug("{}", e);
            return null;
        }
    }
}
