/*
 * Holds fixed Redis connection values as static constants; the private constructor blocks
 * instantiation.
 */
package com.calnelor.htool.redis;

public final class RedisConstants {

    private RedisConstants() {}

    public static final Integer DEFAULT_DBINDEX = 0;
    public static final Integer DEFAULT_MAXACTIVE = 1024;
    public static final Integer DEFAULT_MAXIDLE = 200;
    public static final Integer DEFAULT_MAXWAIT = 1000;
    /**
     * RedisService gives every Redisson client this pool size directly, whatever the connection
     * config says.
     */
    public static final Integer DEFAULT_CONNECTIONPOOLSIZE = 600;

    public static final Integer CONNECTION_TIMEOUT = 10*1000; // 10s

    public static final String DEFAULT_TESTONBORROW = "true";
    public static final String DEFAULT_TESTONRETURN = "true";
}
