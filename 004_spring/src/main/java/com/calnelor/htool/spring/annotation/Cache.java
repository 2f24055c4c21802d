/*
 * Marks a method, kept at run time, whose result is cached under a key built from name, optionally
 * extended by an argument hash, with an expiry.
 */
package com.calnelor.htool.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 用于spring 框架下@cache缓存扩展
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {
    	public String name();
    	public boolean isHashed() default false;
    	/**
    	 * Zero stores with no expiry; any other value is passed with timeUnit to the cache
    	 * service.
    	 */
    	public int expire() default 5;
    	public TimeUnit timeUnit() default TimeUnit.MINUTES;
}
