/*
 * Joins path parts with exactly one slash between each.
 */
package com.elrebex.clientpack.util;

public class Paths {

	/** Joins path parts with single slashes: get("/data/files", "download/www"). */
	public static String get(String first, String... more) {
		StringBuilder sb = new StringBuilder(first);
		for (String part : more) {
			// No slash is added after an empty prefix or one already ending in '/', and one
			// leading slash of a part is dropped: get("a/", "/b") gives "a/b".
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
				sb.append('/');
			}
			sb.append(part.startsWith("/") ? part.substring(1) : part);
		}
		return sb.toString();
	}
}
