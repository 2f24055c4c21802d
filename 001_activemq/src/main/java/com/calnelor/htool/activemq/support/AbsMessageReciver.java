/*
 * Base for JMS consumers. A subclass implements doMessage, a connection is injected with
 * setConnection, and createReciverListener then builds the session, destination and consumer,
 * routes each delivered message to doMessage, and starts the connection. For topics, the clientId
 * given to the constructor serves both as the connection's client ID and as the durable
 * subscription name. close() releases consumer, session and connection in that order.
 */
package com.calnelor.htool.activemq.support;

import com.calnelor.htool.activemq.MessageType;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息消费者<br>
 * clientId:topic使用，用于设置客户端ID
 */
public abstract class AbsMessageReciver {

    private static final Logger logger = LoggerFactory.getLogger(AbsMessageReciver.class);

    private Connection connection;

    private Session session;

    private MessageConsumer consumer;

    private String clientId;

    public AbsMessageReciver() {

    }

    public AbsMessageReciver(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 设置jms连接
     */
    public AbsMessageReciver setConnection(Connection connection) {
        this.connection = connection;

        return this;
    }

    /**
     * 创建消息消费者监听器<br>
     * 调用此方法后，则开始监听mq消息
     */
    public void createReciverListener(String queueOrTopicName, MessageType messageType) throws JMSException {
        Destination destination;

        try {
            if (messageType == MessageType.TOPIC) {
                // JMS allows a client ID only before the connection is otherwise used, so it is
                // set before the session is created.
                connection.setClientID(clientId);
            }

            // With no transaction and auto-acknowledge, each message is acknowledged when
            // onMessage returns.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

            if (messageType == MessageType.QUEUE) {
                destination = session.createQueue(queueOrTopicName);
            } else {
                destination = session.createTopic(queueOrTopicName);
            }

            if (messageType == MessageType.TOPIC) {
                // A durable subscriber also receives messages published while this client was
                // offline, as long as it reconnects with the same client ID and subscription name.
                consumer = session.createDurableSubscriber((Topic) destination, clientId);
            } else {
                consumer = session.createConsumer(destination);
            }

            consumer.setMessageListener(new MessageListener() {
                @Override
                public void onMessage(Message jmsMessage) {
                    AbsMessageReciver.this.doMessage(jmsMessage);
                }
            });

            // Messages reach the listener only after start(), so this comes last, once the
            // listener is in place.
            connection.start();
        } catch (Exception e) {
            // Logged and rethrown, so the caller learns that listening did not start.
            logger.error("{}", e);
            throw e;
        }
    }

    /**
     * 消息处理
     */
    public abstract void doMessage(Message jmsMessage);

    /**
     * 关闭相关资源<br>
     * 注意：消费者讲在程序关闭时才需要调用
     */
    public void close() throws JMSException {
        // Each resource is null-checked because close() may run even when createReciverListener
        // failed partway or was never called.
        if (consumer != null) {
            consumer.close();
        }

        if (session != null) {
            session.close();
        }

        if (connection != null) {
            connection.close();
        }
    }

}
