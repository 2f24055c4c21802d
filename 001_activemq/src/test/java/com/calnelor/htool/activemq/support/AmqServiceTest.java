/*
 * Sends and receives over an embedded in-memory broker through AmqService. A Collector subscribes,
 * a sender writes, and Collector.next blocks until a message arrives. One broker is started for
 * the whole class on port 61616 and stopped at the end. The tests check queue delivery and the
 * message type and properties, that a failed send frees its connection, and that durable topic
 * subscriptions are kept per client id.
 */
package com.calnelor.htool.activemq.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.calnelor.htool.activemq.MessageType;
import com.calnelor.htool.activemq.MqDefaultConf;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against an embedded broker at conf/activemq.properties' location.
 */
public class AmqServiceTest {

    /**
     * Shared by all tests and started once, so every test's service connects to the same broker.
     */
    private static BrokerService broker;

    /**
     * Receiver that hands each delivered message to a blocking queue, letting the test thread wait
     * for deliveries made on the listener's thread.
     */
    static class Collector extends AbsMessageReciver {
        final BlockingQueue<TextMessage> messages = new LinkedBlockingQueue<>();

        Collector(String clientId) {
            super(clientId);
        }

        @Override
        public void doMessage(Message jmsMessage) {
            messages.add((TextMessage) jmsMessage);
        }

        TextMessage next() throws InterruptedException {
            // Waits up to 10 seconds and returns null on timeout, so a lost message fails at the
            // next dereference or assertion.
            return messages.poll(10, TimeUnit.SECONDS);
        }
    }

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        // Non-persistent and without JMX, so nothing is written to disk and no management port is
        // opened between runs.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://localhost:61616");
        broker.start();
        broker.waitUntilStarted();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
    }

    @Test
    public void sendsAndReceivesOnAQueue() throws Exception {
        AmqService service = new AmqService(new MqDefaultConf());
        // A null client id is used for the queue listener; only the topic test relies on a client
        // id.
        Collector reciver = new Collector(null);
        service.createReciverListener(reciver, "htool.test.queue", MessageType.QUEUE);

        MessageSender sender = service.createSender("htool.test.queue", MessageType.QUEUE);
        sender.sendMessage("plain");
        sender.sendMessage("order.created", "typed");
        sender.sendMessage(Collections.singletonMap("tenant", "t1"), "with properties");

        // One consumer on one queue receives in send order: plain, then typed, then with
        // properties.
        TextMessage plain = reciver.next();
        assertEquals("plain", plain.getText());
        // A message sent without a type carries no JMS type.
        assertNull(plain.getJMSType());
        TextMessage typed = reciver.next();
        assertEquals("typed", typed.getText());
        assertEquals("order.created", typed.getJMSType());
        TextMessage withProperties = reciver.next();
        assertEquals("with properties", withProperties.getText());
        assertEquals("t1", withProperties.getStringProperty("tenant"));
        reciver.close();
    }

    @Test
    public void failedSendClosesItsConnection() throws Exception {
        AmqService service = new AmqService(new ActiveMQConnectionFactory("tcp://localhost:61616"));
        // Records the broker's client count before the send so that any connection left open
        // afterwards would show up as a difference.
        int connections = broker.getBroker().getClients().length;
        // An empty destination name makes sendMessage throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.createSender("", MessageType.QUEUE).sendMessage("lost"));
        assertEquals(connections, broker.getBroker().getClients().length);
    }

    @Test
    public void durableTopicSubscriberGetsWhatWasPublishedWhileAway() throws Exception {
        AmqService service = new AmqService(new ActiveMQConnectionFactory("tcp://localhost:61616"));
        Collector first = new Collector("clientId-topic-1");
        service.createReciverListener(first, "htool.test.topic", MessageType.TOPIC);
        Collector sameId = new Collector("clientId-topic-1");
        // A second subscriber with the same client id is refused while the first is still
        // connected.
        assertThrows(JMSException.class, () -> service.createReciverListener(sameId, "htool.test.topic", MessageType.TOPIC));
        sameId.close();
        first.close();

        // Published while no subscriber is connected; only the durable subscription under
        // clientId-topic-1 keeps the message.
        service.createSender("htool.test.topic", MessageType.TOPIC).sendMessage("while away");

        Collector again = new Collector("clientId-topic-1");
        service.createReciverListener(again, "htool.test.topic", MessageType.TOPIC);
        // Reconnecting with the same client id delivers the message published while away.
        assertEquals("while away", again.next().getText());
        again.close();
    }
}
