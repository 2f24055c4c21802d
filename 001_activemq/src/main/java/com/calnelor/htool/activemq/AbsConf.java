/*
 * Loads ActiveMQ connection and pool settings from a properties file whose path each subclass
 * supplies, checks the required ones, and exposes them through getters and setters. The
 * constructor runs init(), which reads the file through ConfUtil and fills each field only while
 * it is still null, using getConfValue. Boolean and integer settings are converted by appending ""
 * and parsing the text. Construction ends in IllegalArgumentException when location, username or
 * password is blank.
 */
package com.calnelor.htool.activemq;

import com.calnelor.htool.common.util.ConfUtil;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public abstract class AbsConf {

    /**
     * 服务地址
     */
    private String location;


    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 连接池开关
     */
    private Boolean poolEnable;

    /**
     * 是否拦截等待
     */
    private Boolean blockIfSessionPoolIsFull;


    /**
     * 连接最大数
     */
    private Integer maxConnections;

    /**
     * 连接激活最大数
     */
    private Integer maxSessionActive;

    /**
     * 超时时间
     */
    private Integer idleTimeout;

    /**
     * Read from activemq.pool.expiryTimeout. Like the other integer settings it has no default
     * value.
     */
    private Integer expiryTimeout;


    /**
     * getConfigPath() is abstract and is called from here, so a subclass must return its path
     * without using its own fields, which are not yet initialised at this point.
     */
    public AbsConf() {
        init();
    }
    /**
     * 初始化加载配置文件
     */
    private void init(){
        String confPath = getConfigPath();
        Properties confValue = ConfUtil.loadProperties(confPath);

        // Every field is still null here, so each value comes from the file. If loadProperties
        // returns null, getConfValue returns null for every key.
        location = (String) getConfValue(confValue, "activemq.location", location);
        username = (String) getConfValue(confValue, "activemq.username", username);
        password = (String) getConfValue(confValue, "activemq.password", password);
        // A missing key yields the text "null", which Boolean.valueOf turns into false. For the
        // integer keys below, the same text makes Integer.valueOf throw NumberFormatException.
        poolEnable = Boolean.valueOf(getConfValue(confValue, "activemq.pool.enable", poolEnable) + "");
        blockIfSessionPoolIsFull = Boolean.valueOf(getConfValue(confValue, "activemq.pool.blockIfSessionPoolIsFull", blockIfSessionPoolIsFull) + "");
        maxConnections = Integer.valueOf(getConfValue(confValue, "activemq.pool.maxConnections", maxConnections) + "");
        maxSessionActive = Integer.valueOf(getConfValue(confValue, "activemq.pool.maxSessionActive", maxSessionActive) + "");
        idleTimeout = Integer.valueOf(getConfValue(confValue, "activemq.pool.idleTimeout", idleTimeout) + "");
        expiryTimeout = Integer.valueOf(getConfValue(confValue, "activemq.pool.expiryTimeout", expiryTimeout) + "");

        // Location is checked before the credentials, so a file missing both reports only the
        // location.
        if (StringUtils.isBlank(location)) {
            throw new IllegalArgumentException("activeMq config location is invalid!");
        } else if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            throw new IllegalArgumentException("activeMq config username or password is invalid!");
        }

        // These setters write back the values just assigned, so a subclass that overrides a setter
        // receives every loaded value.
        setLocation(location);
        setUsername(username);
        setPassword(password);
        setPoolEnable(poolEnable);
        setBlockIfSessionPoolIsFull(blockIfSessionPoolIsFull);
        setMaxConnections(maxConnections);
        setMaxSessionActive(maxSessionActive);
        setIdleTimeout(idleTimeout);
        setExpiryTimeout(expiryTimeout);
    }

    Object getConfValue(Properties confObj, String confKey, Object value){
        if (confObj != null && value == null) {
            return confObj.get(confKey);
        }
        return value;
    }

    /**
     * 获取默认路径
     * @return
     */
    public abstract String getConfigPath();

    /**
     * get poolEnable.
     * @return   poolEnable
     */
    public boolean isPoolEnable() {
        // Unboxes the stored Boolean. init always stores a non-null value, but after
        // setPoolEnable(null) this throws NullPointerException.
        return poolEnable;
    }

    /**
     * set poolEnable.
     * @param   poolEnable
     */
    public void setPoolEnable(Boolean poolEnable) {
        this.poolEnable = poolEnable;
    }

    /**
     * get maxConnections.
     * @return   maxConnections
     */
    public Integer getMaxConnections() {
        return maxConnections;
    }

    /**
     * set maxConnections.
     * @param   maxConnections
     */
    public void setMaxConnections(Integer maxConnections) {
        this.maxConnections = maxConnections;
    }

    /**
     * get maxSessionActive.
     * @return   maxSessionActive
     */
    public Integer getMaxSessionActive() {
        return maxSessionActive;
    }

    /**
     * set maxSessionActive.
     * @param   maxSessionActive
     */
    public void setMaxSessionActive(Integer maxSessionActive) {
        this.maxSessionActive = maxSessionActive;
    }

    /**
     * get idleTimeout.
     * @return   idleTimeout
     */
    public Integer getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * set idleTimeout.
     * @param   idleTimeout
     */
    public void setIdleTimeout(Integer idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    /**
     * get expiryTimeout.
     * @return   expiryTimeout
     */
    public Integer getExpiryTimeout() {
        return expiryTimeout;
    }

    /**
     * set expiryTimeout.
     * @param   expiryTimeout
     */
    public void setExpiryTimeout(Integer expiryTimeout) {
        this.expiryTimeout = expiryTimeout;
    }

    /**
     * get location.
     * @return   location
     */
    public String getLocation() {
        return location;
    }

    /**
     * set location.
     * @param   location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * get username.
     * @return   username
     */
    public String getUsername() {
        return username;
    }

    /**
     * set username.
     * @param   username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * get password.
     * @return   password
     */
    public String getPassword() {
        return password;
    }

    /**
     * set password.
     * @param   password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * get blockIfSessionPoolIsFull.
     * @return   blockIfSessionPoolIsFull
     */
    public boolean isBlockIfSessionPoolIsFull() {
        // The same unboxing rule as isPoolEnable applies after setBlockIfSessionPoolIsFull(null).
        return blockIfSessionPoolIsFull;
    }

    /**
     * set blockIfSessionPoolIsFull.
     * @param   blockIfSessionPoolIsFull
     */
    public void setBlockIfSessionPoolIsFull(Boolean blockIfSessionPoolIsFull) {
        this.blockIfSessionPoolIsFull = blockIfSessionPoolIsFull;
    }
}
