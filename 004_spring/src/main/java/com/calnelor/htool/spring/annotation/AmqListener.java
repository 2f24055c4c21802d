/*
 * Marks a method, kept at run time, as a message listener: it names the destination, says whether
 * that name passes through the queue name builder, and gives the destination type.
 */
package com.calnelor.htool.spring.annotation;

import com.calnelor.htool.activemq.MessageType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 用于spring 框架下@amqListener监听消息队列注册模式扩展
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AmqListener {
    public String queueName();
    /**
     * When true, AmqListenerBean passes queueName through AmqHelper.buildQueueName before
     * registering; when false, the name is used as written.
     */
    public boolean prefix() default true;
    public MessageType messageType() default MessageType.QUEUE;
}
