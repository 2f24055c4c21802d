package com.calnelor.htool.activemq;

/**
 * 消息消费类型
 */
public enum MessageType {
    /**
     * 队列
     */
    QUEUE,
    /**
     * 主题
     */
    TOPIC;

}
