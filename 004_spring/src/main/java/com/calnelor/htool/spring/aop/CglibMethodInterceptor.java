/*
 * Routes each intercepted call through an aspect: before may supply a value that replaces the
 * call, otherwise the superclass method runs on the proxy, and after decides whether its result or
 * null is returned.
 */
package com.calnelor.htool.spring.aop;

import com.calnelor.htool.spring.aop.aspect.IAspect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

/**
 * 
 * 	cglib 方法代理转换实现
 *
 * 
 */
public class CglibMethodInterceptor implements MethodInterceptor{
	
	private Object target;
	
	private IAspect aspect;
	
	public CglibMethodInterceptor(Object target,IAspect aspect) {
		this.target = target;
		this.aspect = aspect;
	}
	
	public Object getTarget() {
		return target;
	}

	@Override
	public Object intercept(Object obj, Method method, 
			Object[] args, MethodProxy proxy) throws Throwable {
		Object result = null;
		Object beforeResult = aspect.before(target,method, args);
		// A non-null value from before is returned without running the method or calling after.
		if(beforeResult!=null) return beforeResult;
		try{
			// invokeSuper runs the class's own method on the proxy object obj, not on target;
			// target is only handed to the aspect.
			result = proxy.invokeSuper(obj, args);
		}catch(Exception e){
			// Only an exception whose cause is an InvocationTargetException goes to
			// afterException; the call then reaches after with a null result instead of throwing.
			Throwable cause = e.getCause();
			if(! (cause instanceof  InvocationTargetException))
				throw e;
			aspect.afterException(target,method, args, ((InvocationTargetException)cause).getTargetException());
		}
		
		if(aspect.after(target,method, args, result))	
			return result;
		
		// When after returns false, the caller gets null even if the method produced a result.
		return null;
	}
}
