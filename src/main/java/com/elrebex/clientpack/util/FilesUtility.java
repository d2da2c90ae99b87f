/*
 * File helpers for the client pack code: recursive delete, an MD5 hex digest of a file, and UTF-8
 * text write and read, where write also creates missing parent folders.
 */
package com.elrebex.clientpack.util;

import com.base.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FilesUtility {

	/** Deletes a file or a whole folder; a null or missing path does nothing. */
	public static void delete(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	/**
	 * Children go first because File.delete fails on a folder that is not empty; listFiles is null
	 * for a plain or missing file, which ends the recursion. Failed deletes are ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** MD5 of the file's bytes as lower-case hex; the server's configuration uses the same hash. */
	public static String calculateFileHash(String path) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md5.update(buffer, 0, len);
			}
		} finally {
			IOUtils.close(in);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// A byte is formatted as its unsigned value, so -1 gives "ff" and 10 gives "0a"; the
			// 16 digest bytes give 32 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static void writeToFile(String content, String pathName) throws IOException {
		File file = new File(pathName);
		ensureDirectoryExists(file.getParent());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} finally {
			IOUtils.close(out);
		}
	}

	public static String readFromFile(File file) throws IOException {
		// The buffer is sized from the file's length at the time of the call.
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			// read may return fewer bytes than asked, so this loops until the buffer is full, and
			// an early end of the stream throws.
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n == -1) {
					throw new IOException("Unexpected end of " + file);
				}
				read += n;
			}
		} finally {
			IOUtils.close(in);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static void ensureDirectoryExists(String path) throws IOException {
		File dir = new File(path);
		// An existing folder passes; mkdirs also creates any missing parent folders.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + path);
		}
	}
}
