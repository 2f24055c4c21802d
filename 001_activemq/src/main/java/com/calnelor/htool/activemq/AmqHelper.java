/*
 * Builds ActiveMQ names: queue names with an optional configured prefix, and client IDs made from
 * a queue name and an identity.
 */
package com.calnelor.htool.activemq;

import com.calnelor.htool.common.util.ConfUtil;
import com.calnelor.htool.common.util.StringUtil;

/**
 * Amq辅助工具
 *
 */
public class AmqHelper {

    private static final String PREFIX = "amq.receiver.queueName.prefix";

    private AmqHelper() {
    }

    public static String buildQueueName(String queueName) {
        if(StringUtil.isBlank(ConfUtil.get(PREFIX))){
            return  queueName;
        }
        // Example: prefix "dev." and queueName "orders" give "dev.orders".
        return new StringBuilder().append(ConfUtil.get(PREFIX)).append(queueName).toString();
    }
    public static String buildClientId(String queueName, String identity) {
        // Example: "orders" and "node1" give "clientId-orders-node1".
        return new StringBuilder().append("clientId-").append(queueName).append("-").append(identity).toString();

    }
}
