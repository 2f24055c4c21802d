/*
 * Builds a CGLIB subclass proxy of a bean's class whose calls go to the given callback, then
 * copies the bean's non-final declared fields into the proxy so it carries the same state. On any
 * failure the exception is logged at debug level and the unproxied bean is returned. The IAspect
 * overload first wraps target and aspect in a CglibMethodInterceptor.
 */
package com.calnelor.htool.spring.aop.proxy;

import com.calnelor.htool.spring.aop.aspect.IAspect;
import com.calnelor.htool.spring.aop.interceptor.CglibMethodInterceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.proxy.Callback;
import org.springframework.cglib.proxy.Enhancer;

/**
 * 
 * 	针对类级的proxy 设计
 * 
 * 	对于继承属性值的处理；采用反射属性方式
 * 	对于final field 由于context的推迟化初始、目标实体状态的不确定性采用shallow copy 做对算法作下优化处理
 * 
 */
public class CglibProxyFactory implements ProxyFactory {
	
	private final static Logger logger = LoggerFactory.getLogger(CglibProxyFactory.class);

	public <T> T getProxy(T bean, Callback callback) {
		try {
			Class<?> parentClass = bean.getClass();
			
			Enhancer enhancer = new Enhancer();
	        enhancer.setSuperclass(parentClass);
	        enhancer.setClassLoader(parentClass.getClassLoader());
	        enhancer.setCallback(callback);
	        
	        @SuppressWarnings("unchecked")
			T beanProxy = (T) enhancer.create();
	        
	        //命中瓶颈：
	        //final field 无法传递 jvm 初始化推迟策略：由于final field 依赖于运行时赋值 无法transit； 建议注释代码块 或者 Field.setAccessible 进行操作
	        boolean accessFlags = false;
	        // Only fields declared on the bean's own class are copied; inherited fields keep
	        // whatever the proxy's constructor gave them.
	        for (Field field : parentClass.getDeclaredFields()) {
	            if (Modifier.isFinal(field.getModifiers())) continue;
	            accessFlags = field.isAccessible();
	            if (!accessFlags) field.setAccessible(true);
	            field.set(beanProxy, field.get(bean));
	            field.setAccessible(accessFlags);
	        }
	        
			return beanProxy;
		} catch (Exception e) {
			logger.debug("{}", e);
		}

		return bean;
	}

	@Override
	public <T> T getProxy(T target, IAspect aspect) {
		return getProxy(target, new CglibMethodInterceptor(target, aspect));
	}
	
}
