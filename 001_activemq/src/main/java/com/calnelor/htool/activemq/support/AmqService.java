/*
 * Creates message senders and receiver connections from either a pooled or a plain ActiveMQ
 * connection factory. The AbsConf constructor builds a plain factory from the credentials and
 * location. When pooling is enabled, it wraps that factory in a PooledConnectionFactory configured
 * with the pool settings. createSender and createReciverListener use the pooled factory whenever
 * it is set and fall back to the plain one otherwise.
 */
package com.calnelor.htool.activemq.support;

import com.calnelor.htool.activemq.AbsConf;
import com.calnelor.htool.activemq.MessageType;

import javax.jms.Connection;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSslConnectionFactory;
import org.apache.activemq.pool.PooledConnectionFactory;

/**
 * 基于ActiveMQ消息支持服务
 *
 */
public class AmqService {

    /**
     * When non-null, it takes precedence over connectionFactory for every sender and receiver
     * created here.
     */
    private PooledConnectionFactory connectionPoolFactory;

    private ActiveMQConnectionFactory connectionFactory;

    private ActiveMQSslConnectionFactory sslConnectionFactory;

    public AmqService() {

    }

    /**
     * 根据配置信息创建ConnectionFactory
     */
    public AmqService(AbsConf conf) {
        //初始化化连接
        setConnectionFactory(new ActiveMQConnectionFactory(conf.getUsername(), conf.getPassword(), conf.getLocation()));
        if (conf.isPoolEnable()) {
            // The pool wraps the plain factory, so pooled connections still use the configured
            // credentials and location.
            connectionPoolFactory = new PooledConnectionFactory(connectionFactory);
            connectionPoolFactory.setBlockIfSessionPoolIsFull(conf.isBlockIfSessionPoolIsFull());
            // These integer getters are unboxed into the pool setters. After AbsConf.init they
            // hold parsed values.
            connectionPoolFactory.setMaxConnections(conf.getMaxConnections());
            connectionPoolFactory.setMaximumActiveSessionPerConnection(conf.getMaxSessionActive());
            connectionPoolFactory.setIdleTimeout(conf.getIdleTimeout());
            connectionPoolFactory.setExpiryTimeout(conf.getExpiryTimeout());
        }

    }

    /**
     * Only the pooled factory is set, so both create methods use it.
     */
    public AmqService(PooledConnectionFactory connectionPoolFactory) {
        this.connectionPoolFactory = connectionPoolFactory;
    }

    /**
     * Only the plain factory is set, so every sender and receiver gets an unpooled connection.
     */
    public AmqService(ActiveMQConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public void setConnectionPoolFactory(PooledConnectionFactory connectionPoolFactory) {
        this.connectionPoolFactory = connectionPoolFactory;
    }

    public void setConnectionFactory(ActiveMQConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    public MessageSender createSender(String queueOrTopicName, MessageType messageType) throws JMSException {

        if (connectionPoolFactory != null) {
            // The sender keeps the factory rather than a connection and opens a connection for
            // each message it sends.
            return new MessageSender(connectionPoolFactory, messageType, queueOrTopicName);
        }
        return new MessageSender(connectionFactory, messageType, queueOrTopicName);
    }

    /**
     * Each call opens a new connection, which the receiver then owns and closes in its close().
     * Connection creation and the receiver's setup errors propagate.
     */
    public void createReciverListener(AbsMessageReciver reciver, String queueOrTopicName, MessageType messageType) throws JMSException {
        Connection connection;

        if (connectionPoolFactory != null) {
            connection = connectionPoolFactory.createConnection();
        } else {
            connection = connectionFactory.createConnection();
        }
        reciver.setConnection(connection).createReciverListener(queueOrTopicName, messageType);
    }

}
