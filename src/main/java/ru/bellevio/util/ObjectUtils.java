/*
 * Null-tolerant equality: two nulls match; null never matches non-null.
 */
package ru.bellevio.util;

public final class ObjectUtils {

	public static boolean equal(Object a, Object b) {
		if (a == b) {
			return true;
		}

		if (a == null) {
			return false;
		}

		return a.equals(b);
	}
}
