/*
 * Each create call returns a new CGLIB-based ProxyFactory; the private constructor prevents
 * instantiation.
 */
package com.calnelor.htool.spring.aop;

import com.calnelor.htool.spring.aop.proxy.CglibProxyFactory;
import com.calnelor.htool.spring.aop.proxy.ProxyFactory;

/**
 * 实例化代理工厂类.
 */
public final class ProxyUtil {

    private ProxyUtil() {}

    /**
     * 创建代理工厂类
     * @return 代理工厂
     */
    public static ProxyFactory create() {

        return new CglibProxyFactory();
    }

}
