package com.base.util;

/**
 * Compares dotted version names part by part as numbers, so "1.10" is newer than "1.9" and "2.0"
 * equals "2". A part that is not a number counts as 0.
 */
public class AppVersionComparator {

	/** Positive when v1 is newer than v2, negative when older, 0 when the same. */
	public static int compareVersion(String v1, String v2) {
		// "1.2.3" splits into three parts.
		String[] a = v1.trim().split("\\.");
		String[] b = v2.trim().split("\\.");
		// The shorter version is padded with 0, so "2.0" equals "2", and "1.a" equals "1.0".
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = Integer.compare(part(a, i), part(b, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			// Parts beyond the int range also count as 0.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
