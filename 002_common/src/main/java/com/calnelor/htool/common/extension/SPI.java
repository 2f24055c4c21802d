/*
 * Runtime annotation for types, read reflectively; its value names the default extension, and an
 * empty string is the default.
 */
package com.calnelor.htool.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SPI {

	/**
	 * default extension name
	 * 
	 */
	String value() default "";

}
