package com.calnelor.htool.spring.aop.aspect;

import java.lang.reflect.Method;

/**
 * 
 * 	代理增强 前置增强；后置增强； 异常增强接口定义
 * 
 */
public interface IAspect {
	
	/**
	 * 	前置增强；
	 * @param target
	 * @param method
	 * @param args
	 * @return
	 */
	public Object before(Object target, Method method, Object[] args);

	/**
	 * 	后置增强
	 * @param target
	 * @param method
	 * @param args
	 * @param result
	 * @return
	 */
	public boolean after(Object target, Method method, Object[] args, Object result);
	
	/**
	 * 	异常增强
	 * @param target
	 * @param method
	 * @param args
	 * @param e
	 * @return
	 */
	public boolean afterException(Object target, Method method, Object[] args, Throwable e);
}
