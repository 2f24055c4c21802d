/*
 * Publishes text messages to one queue or topic fixed at construction. Each sendMessage call opens
 * a fresh connection and a transacted session, sends one persistent TextMessage with an optional
 * JMS type and string properties, commits, and then closes the session and connection through
 * close(). The shorter overloads delegate to the four-argument one, passing a null type and/or an
 * empty property map. No connection or session is kept between calls.
 */
package com.calnelor.htool.activemq.support;

import com.calnelor.htool.activemq.MessageType;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息发布者
 *
 */
public class MessageSender {

    private final static Logger logger = LoggerFactory.getLogger(MessageSender.class);

    private ConnectionFactory connectionFactory;

    private MessageType messageType;

    private String queueOrTopicName;

    public MessageSender(ConnectionFactory connectionFactory, MessageType messageType, String queueOrTopicName) {
        this.connectionFactory = connectionFactory;
        this.messageType = messageType;
        this.queueOrTopicName = queueOrTopicName;
    }

    private Session createSession(Connection connection) throws JMSException {
        // The session is transacted, so the message is delivered only after session.commit(). JMS
        // ignores the acknowledge mode for transacted sessions.
        return connection.createSession(true, Session.AUTO_ACKNOWLEDGE);
    }


    /**
     * The destination type follows messageType: QUEUE gives a queue, and any other value gives a
     * topic.
     */
    private Destination getDestination(Session session) throws JMSException {
        Destination destination;
        if (messageType == MessageType.QUEUE) {
            destination = session.createQueue(queueOrTopicName);
        } else {
            destination = session.createTopic(queueOrTopicName);
        }
        return destination;
    }

    /**
     * 发送消息
     *
     * @param message 消息
     */
    public void sendMessage(String message) throws JMSException {
        sendMessage(null, new HashMap<String, String>(), message);
    }

    /**
     * 发送消息
     *
     * @param jmsType 消息类型
     * @param message 消息
     */
    public void sendMessage(String jmsType, String message) throws JMSException {
        sendMessage(jmsType, new HashMap<String, String>(), message);
    }

    /**
     * 发送消息
     * @param properties    属性
     * @param message       消息
     * @throws JMSException
     */
    public void sendMessage(Map<String, String> properties, String message) throws JMSException {
        sendMessage(null, properties, message);
    }

    /**
     * 发送消息
     *
     * @param jmsType    消息类型
     * @param properties 属性
     * @param message    消息
     */
    public void sendMessage(String jmsType, Map<String, String> properties, String message)
            throws JMSException {

        // A null, empty or whitespace-only message is sent as the empty string. For example, "  "
        // becomes "".
        if (StringUtils.isBlank(message)) {
            message = "";
        }

        // The connection is created outside the try, so a failure here propagates and leaves
        // nothing to close.
        Connection connection = connectionFactory.createConnection();
        Session session = null;
        // Closed in finally, so a failed send leaves no connection or session open.
        try {
            session = createSession(connection);

            MessageProducer producer = session.createProducer(getDestination(session));
            // PERSISTENT asks the broker to store the message so that it survives a broker
            // restart.
            producer.setDeliveryMode(DeliveryMode.PERSISTENT);

            TextMessage textMessage = session.createTextMessage(message);

            if (jmsType != null) {
                textMessage.setJMSType(jmsType);
            }

            // properties must not be null, since isEmpty() is called on it directly. Example:
            // {"k": "v"} sets string property k to "v".
            if (!properties.isEmpty()) {

                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    textMessage.setStringProperty(entry.getKey(), entry.getValue());
                }
            }

            producer.send(textMessage);
            // The send takes effect only on commit. If send or commit throws, the exception
            // propagates after the finally block has closed everything.
            session.commit();
        } finally {
            close(session, connection);
        }
    }

    /**
     * Close errors are logged and swallowed, so a send that already committed is never reported as
     * failed because of them. The connection is closed even when closing the session fails.
     */
    public void close(Session session, Connection connection) {
        // The session is closed before its connection.
        try {
            if (session != null) {
                session.close();
            }
        } catch (JMSException e) {
            logger.error("{}", e);
        }

        try {
            if (connection != null) {
                connection.close();
            }
        } catch (JMSException e) {
            logger.error("{}", e);
        }
    }

}
