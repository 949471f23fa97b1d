package com.telbemex.framework.common;

import java.util.Collection;

/**
 * Null and empty checks.
 */
public class EmptyUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}

	/** False for null and for an empty string. */
	public static boolean isNotEmpty(Object value) {
		return value != null && !(value instanceof CharSequence && ((CharSequence) value).length() == 0);
	}
}
