package com.elrebex.clientpack.network;

import com.elrebex.clientpack.util.FilesUtility;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloader {

	/** Saves the file at url as pathName and throws unless its hash is the expected one. */
	public static void download(String url, String pathName, String hash) throws Exception {
		// The whole body is held in memory before it is written.
		byte[] body = JsonDownloader.get(url);
		FileOutputStream out = new FileOutputStream(pathName);
		try {
			out.write(body);
		} finally {
			out.close();
		}
		// Hashed from the file on disk, so the check covers what was written. A failing file stays
		// on disk; DownloadClientPackTask deletes it.
		String actual = FilesUtility.calculateFileHash(pathName);
		// A null expected hash always fails.
		if (hash == null || !hash.equalsIgnoreCase(actual)) {
			throw new IOException("Hash of " + url + " is " + actual + ", expected " + hash);
		}
	}
}
