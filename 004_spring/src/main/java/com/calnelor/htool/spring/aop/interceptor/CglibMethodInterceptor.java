/*
 * Runs an IAspect around calls made on a CGLIB proxy. before can short-circuit the call. Otherwise
 * the superclass method runs on the proxy. An exception whose cause is an
 * InvocationTargetException goes to afterException, and after decides whether the caller gets the
 * result or null.
 */
package com.calnelor.htool.spring.aop.interceptor;

import com.calnelor.htool.spring.aop.aspect.IAspect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;

/**
 * 基于CGLIB的方法拦截器.
 */
public class CglibMethodInterceptor implements MethodInterceptor {

    private Object target;

    private IAspect aspect;

    /**
     * 传递目标对象进行访问改进
     * @param target 目标对象
     * @param aspect 拦截器/切面
     */
    public CglibMethodInterceptor(final Object target, final IAspect aspect) {
        this.target = target;
        this.aspect = aspect;
    }

    /**
     * 获取目标对象
     * @return 目标对象
     */
    public Object getTarget() {
        return target;
    }

    @Override
    public Object intercept(final Object obj, final Method method, final Object[] args,
                            final MethodProxy proxy) throws Throwable {
        Object result = null;

        // A non-null value from before is returned as it is, and the real method and after are
        // then skipped.
        Object beforeResult = aspect.before(target, method, args);
        if (null != beforeResult) {
            return beforeResult;
        }

        try {
            // invokeSuper runs the original method on the proxy instance obj; the stored target is
            // only passed to the aspect hooks.
            result = proxy.invokeSuper(obj, args);
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if (!(cause instanceof InvocationTargetException)) {
                throw e;
            }

            // The wrapped exception is passed unwrapped, and the call carries on with result still
            // null.
            aspect.afterException(target, method, args,
                    ((InvocationTargetException) cause).getTargetException());
        }

        // after returning false makes the proxy return null even when the method produced a value.
        if (aspect.after(target, method, args, result)) {
            return result;
        }

        return null;
    }

}
