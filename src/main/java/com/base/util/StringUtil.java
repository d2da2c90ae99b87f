/*
 * Null-or-empty string test; whitespace-only text counts as not empty.
 */
package com.base.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
