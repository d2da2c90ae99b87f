package com.base.util;

public class StringUtil {

	public static boolean IsNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
