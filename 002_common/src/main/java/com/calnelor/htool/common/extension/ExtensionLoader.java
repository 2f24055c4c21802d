package com.calnelor.htool.common.extension;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Loads the extensions of one type by name. The names come from the class path resources
 * META-INF/htool/{type's full name}, each line name=implementation class.
 */
public class ExtensionLoader<T> {

	private static final String DIRECTORY = "META-INF/htool/";

	private static final ConcurrentMap<Class<?>, ExtensionLoader<?>> LOADERS = new ConcurrentHashMap<>();

	private final Class<?> type;

	private final Properties names = new Properties();

	private ExtensionLoader(Class<?> type) {
		this.type = type;
		try {
			Enumeration<URL> urls = type.getClassLoader().getResources(DIRECTORY + type.getName());
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					names.load(in);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read extensions of " + type.getName(), e);
		}
	}

	/**
	 * One loader per type, made on first use.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ExtensionLoader<T> getServiceLoader(Class<T> type) {
		return (ExtensionLoader<T>) LOADERS.computeIfAbsent(type, ExtensionLoader::new);
	}

	/**
	 * A new instance of the class registered under the name; an unknown name throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public T loadExtentionService(String name) {
		String className = names.getProperty(name);
		if (className == null) {
			throw new IllegalArgumentException("no extension " + name + " of " + type.getName());
		}
		try {
			return (T) Class.forName(className.trim(), true, type.getClassLoader()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create extension " + name + " of " + type.getName(), e);
		}
	}
}
