/*
 * Checks how queue names get the configured prefix and how client ids are joined; the shared
 * application.properties prefix is cleared after each test.
 */
package com.calnelor.htool.activemq;

import static org.junit.Assert.assertEquals;

import com.calnelor.htool.common.util.ConfUtil;

import org.junit.After;
import org.junit.Test;

public class AmqHelperTest {

    private static final String PREFIX = "amq.receiver.queueName.prefix";

    @After
    public void clearPrefix() {
        // Resets the shared prefix so that later tests, which read the same settings, see no
        // prefix.
        ConfUtil.setProperty("application.properties", PREFIX, "");
    }

    @Test
    public void buildsNames() {
        ConfUtil.setProperty("application.properties", PREFIX, "dev.");
        assertEquals("dev.order", AmqHelper.buildQueueName("order"));
        // A whitespace-only prefix is treated as no prefix, giving "order" rather than " order".
        ConfUtil.setProperty("application.properties", PREFIX, " ");
        assertEquals("order", AmqHelper.buildQueueName("order"));
        assertEquals("clientId-order-node1", AmqHelper.buildClientId("order", "node1"));
    }
}
