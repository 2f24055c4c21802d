package com.calnelor.htool.spring.aop.interceptor;

import com.calnelor.htool.spring.aop.aspect.IAspect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基于动态代理的拦截器.
 */
public class JdkMethodInterceptor implements InvocationHandler {

    private Object target;

    private IAspect aspect;

    /**
     * 传递目标对象进行访问改进
     * @param target 目标对象
     * @param aspect 拦截器/切面
     */
    public JdkMethodInterceptor(final Object target, final IAspect aspect) {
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
    public Object invoke(final Object proxy, final Method method,
                         final Object[] args) throws Throwable {
        Object result = null;

        // A non-null value from before becomes the call's result as is; the target method and
        // after are then skipped.
        Object beforeResult = aspect.before(target, method, args);
        if (null != beforeResult) {
            return beforeResult;
        }

        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Method.invoke wraps the target's exception; afterException gets it unwrapped and
            // the call carries on with a null result. Any other exception is rethrown unchanged.
            aspect.afterException(target, method, args, e.getTargetException());
        }

        if (aspect.after(target, method, args, result)) {
            return result;
        }

        return null;
    }

}
