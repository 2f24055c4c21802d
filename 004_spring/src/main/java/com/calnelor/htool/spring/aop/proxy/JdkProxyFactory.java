/*
 * Builds a JDK dynamic proxy over the interfaces of the bean's class, with calls sent to the given
 * handler; the IAspect overload wraps target and aspect in a JdkMethodInterceptor first.
 */
package com.calnelor.htool.spring.aop.proxy;

import com.calnelor.htool.spring.aop.aspect.IAspect;
import com.calnelor.htool.spring.aop.interceptor.JdkMethodInterceptor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 	反射代理类：
 * 
 * 	1:基于interface的代理；
 * 	2:非 interface的属性，不支持代理 (接口代理层层包裹)；
 * 
 */
public class JdkProxyFactory implements ProxyFactory {
	
	private final static Logger logger = LoggerFactory.getLogger(JdkProxyFactory.class);

	@SuppressWarnings("unchecked")
	public <T> T getProxy(T bean, InvocationHandler handler) {
		try {
			// getInterfaces lists only interfaces declared directly on the bean's class, not those
			// of its superclasses; if newProxyInstance throws, the bean itself is returned.
			return (T) Proxy.newProxyInstance(bean.getClass().getClassLoader(), 
	                bean.getClass().getInterfaces(), 
	                handler );
		} catch (Exception e) {
			logger.debug("{}", e);
		}

		return bean;
	}

	@Override
	public <T> T getProxy(T target, IAspect aspect) {
		return getProxy(target, new JdkMethodInterceptor(target, aspect));
	}
	
}
