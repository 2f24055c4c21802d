/*
 * Holds Redis connection and pool settings parsed once from a properties object into final fields.
 * The numeric and flag settings fall back to RedisConstants defaults when their key is absent.
 */
package com.calnelor.htool.redis;

import com.calnelor.htool.common.util.PropertiesExt;
import com.calnelor.htool.common.util.StringUtil;

/**
 * Redis connection settings read from the keys redis.host, redis.port, redis.password,
 * redis.database, redis.maxActive, redis.maxIdle, redis.maxWait, redis.testOnBorrow and
 * redis.testOnReturn; host and port have no default, a blank password means none.
 */
public class ConnectionConf {

    private final String host;
    private final int port;
    private final String password;
    private final int database;
    private final int maxActive;
    private final int maxIdle;
    private final int maxWait;
    private final boolean testOnBorrow;
    private final boolean testOnReturn;

    public ConnectionConf(PropertiesExt props) {
        host = props.getProperty("redis.host");
        // redis.port has no default: an absent key passes null to parseInt, which throws
        // NumberFormatException, so a port is required.
        port = Integer.parseInt(props.getProperty("redis.port"));
        String pass = props.getProperty("redis.password");
        // Both empty and whitespace-only passwords become null.
        password = StringUtil.isBlank(pass) ? null : pass;
        // Each default is turned into a string, so a present key and an absent key go through the
        // same parseInt; a non-numeric value throws NumberFormatException.
        database = Integer.parseInt(props.getProperty("redis.database", String.valueOf(RedisConstants.DEFAULT_DBINDEX)));
        maxActive = Integer.parseInt(props.getProperty("redis.maxActive", String.valueOf(RedisConstants.DEFAULT_MAXACTIVE)));
        maxIdle = Integer.parseInt(props.getProperty("redis.maxIdle", String.valueOf(RedisConstants.DEFAULT_MAXIDLE)));
        maxWait = Integer.parseInt(props.getProperty("redis.maxWait", String.valueOf(RedisConstants.DEFAULT_MAXWAIT)));
        // parseBoolean gives true only for "true" in any case; any other text, such as "yes",
        // gives false.
        testOnBorrow = Boolean.parseBoolean(props.getProperty("redis.testOnBorrow", RedisConstants.DEFAULT_TESTONBORROW));
        testOnReturn = Boolean.parseBoolean(props.getProperty("redis.testOnReturn", RedisConstants.DEFAULT_TESTONRETURN));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public int getDatabase() {
        return database;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    /**
     * Milliseconds.
     */
    public int getMaxWait() {
        return maxWait;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }
}
