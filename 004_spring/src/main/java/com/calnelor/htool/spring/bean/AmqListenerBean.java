/*
 * Registers one message listener per supplied method once Spring has set the bean's properties.
 * Each method's AmqListener annotation gives the destination and its type. Every received text
 * message is unpacked into its string properties and text and passed by reflection to that method
 * on ref. The AmqService comes from the application context, or is built from a default
 * configuration when that lookup fails. ref and methods must be set, and the context supplied,
 * before afterPropertiesSet runs.
 */
package com.calnelor.htool.spring.bean;

import com.calnelor.htool.activemq.AmqHelper;
import com.calnelor.htool.activemq.MqDefaultConf;
import com.calnelor.htool.activemq.support.AbsMessageReciver;
import com.calnelor.htool.activemq.support.AmqService;
import com.calnelor.htool.spring.annotation.AmqListener;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * @amqListener 基于spring框架实现监听服务的注册
 * 模仿spring扩展包形式
 * 
 */
public class AmqListenerBean <T> implements InitializingBean,ApplicationContextAware{

	private ApplicationContext applicationContext;
	
	private T ref;
	/**
	 * Every method here must carry AmqListener; one without it makes afterPropertiesSet throw a
	 * NullPointerException when the annotation is read.
	 */
	private Method[] methods;
	
	public T getRef() {
		return ref;
	}
	public void setRef(T ref) {
		this.ref = ref;
	}
	
	public Method[] getMethods() {
		return methods;
	}
	public void setMethods(Method[] methods) {
		this.methods = methods;
	}	
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		AmqService amqService = null;
		try{
			// Lookup by type fails when there is no AmqService bean or more than one; either case
			// falls back to a new service built with MqDefaultConf.
			amqService = applicationContext.getBean(AmqService.class);
		}catch(Exception e){
			amqService = new AmqService(new MqDefaultConf());
		}
		
		
		String clientIdPrefix = getRef().getClass().getName();
		
		int index = 0;
		
		for(Method method : methods) {
			
			// index is raised before use, so it is 1-based: the second method of a ref class named
			// a.B gets the client prefix a.B2, which keeps client ids apart when methods share a
			// queue.
			index ++;
			
			AmqListener amqListener = method.getAnnotation(AmqListener.class);
			
			final String queueName = amqListener.prefix() ? AmqHelper.buildQueueName(amqListener.queueName()) : amqListener.queueName();
			
			String clientId =  AmqHelper.buildClientId(queueName, clientIdPrefix+index);
			amqService.createReciverListener(new AbsMessageReciver(clientId){

				@Override
				public void doMessage(Message jmsMessage) {
					// The cast needs a TextMessage; any other message type throws
					// ClassCastException out of doMessage before the handler is reached.
					TextMessage txtMessage = (TextMessage)jmsMessage;
					
					Map<String,String> properties = new HashMap<String,String>();
					// A failure while reading properties is ignored, leaving only the properties
					// read before it.
					try{
						Enumeration<String> propertyNames = txtMessage.getPropertyNames();
						while(propertyNames.hasMoreElements()){
							String name = propertyNames.nextElement();
							String value = txtMessage.getStringProperty(name);
							properties.put(name, value);
						}
					}catch(Exception e){}
					
					String message = null;
					try{
						message = txtMessage.getText();
						// The handler call is chosen by parameter count. One parameter takes the
						// text. Three take the message id, properties and text. Any other count
						// gets properties and text. A failure is rethrown to the JMS provider, which
						// delivers the message again.
						int parameterCount = method.getParameterCount();
						if(parameterCount==1) {
							method.invoke(AmqListenerBean.this.getRef(), message);
						}else if(parameterCount==3) {
							method.invoke(AmqListenerBean.this.getRef(), txtMessage.getJMSMessageID(),properties, message);
						}else {
							method.invoke(AmqListenerBean.this.getRef(),properties, message);
						}
					}catch(Exception e){
						throw new IllegalStateException("listener " + method + " failed", e);
					}
				}	
			},queueName,amqListener.messageType());
		}
	}
}
