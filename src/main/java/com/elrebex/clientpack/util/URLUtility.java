package com.elrebex.clientpack.util;

public class URLUtility {

	/** The last path part of a URL, without query or fragment: ".../pack/www.zip?v=2" gives "www.zip". */
	public static String getFileNameFromUrl(String url) {
		String path = url.split("[?#]")[0];
		// A URL with no slash is returned whole; one ending in "/" gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
