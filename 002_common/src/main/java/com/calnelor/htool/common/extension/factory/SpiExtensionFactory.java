/*
 * Resolves an extension for an interface annotated with SPI by reading the annotation's value
 * through AnnotationHelper. An empty value uses the JDK ServiceLoader and returns the first
 * provider it finds. Any other value is passed to ExtensionLoader, which loads the extension by
 * that value. Types that are not annotated interfaces, a missing provider, or any exception all
 * yield null.
 */
package com.calnelor.htool.common.extension.factory;

import com.calnelor.htool.common.extension.ExtensionLoader;
import com.calnelor.htool.common.extension.IExtensionFactory;
import com.calnelor.htool.common.extension.SPI;
import com.calnelor.htool.common.util.AnnotationHelper;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiExtensionFactory implements IExtensionFactory {

	protected static final Logger logger = LoggerFactory.getLogger(SpiExtensionFactory.class);

	@Override
	public <T> T getExtension(Class<T> type, String name) {

		if (type.isInterface() && type.isAnnotationPresent(SPI.class)) {

			Annotation annotation = AnnotationHelper.getInstance().getClassAnnotation(type, SPI.class);

			try {
				Object value = AnnotationHelper.getInstance().getAnnotationInfo(annotation, "value");

				// jdk spi
				if (value.toString().length() == 0) {

					// load spi service
					ServiceLoader<T> services = ServiceLoader.load(type);
					Iterator<T> iterator = services.iterator();

					if (iterator.hasNext()) {
						return iterator.next();
					} else {
						return null;
					}

				} else {
					// loader
					ExtensionLoader<T> serviceLoader = ExtensionLoader.getServiceLoader(type);

					return serviceLoader.loadExtentionService(value.toString());
				}

			} catch (Exception e) {

				// The failure is logged at debug level only, and control falls through to the null
				// return below.
				logger.debug("{}", e);
			}
		}

		return null;
	}
}
