package com.calnelor.htool.common.util;

import java.lang.annotation.Annotation;

/**
 * Reads annotations and their attribute values by reflection.
 */
public final class AnnotationHelper {

	private static final AnnotationHelper INSTANCE = new AnnotationHelper();

	private AnnotationHelper() {
	}

	public static AnnotationHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * The annotation of that class on the type, or null when it has none.
	 */
	public Annotation getClassAnnotation(Class<?> type, Class<? extends Annotation> annotationClass) {
		return type.getAnnotation(annotationClass);
	}

	/**
	 * The value of the named attribute, e.g. "value".
	 */
	public Object getAnnotationInfo(Annotation annotation, String attribute) throws ReflectiveOperationException {
		return annotation.annotationType().getMethod(attribute).invoke(annotation);
	}
}
