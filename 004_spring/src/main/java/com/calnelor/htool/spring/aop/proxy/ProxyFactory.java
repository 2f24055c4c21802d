package com.calnelor.htool.spring.aop.proxy;

import com.calnelor.htool.spring.aop.aspect.IAspect;

/**
 * Builds an object of the target's type whose calls pass through the aspect.
 */
public interface ProxyFactory {

    /**
     * 产生代理对象
     * @param target 目标对象
     * @param aspect 拦截器
     * @return 代理对象
     */
    <T> T getProxy(T target, IAspect aspect);

}
