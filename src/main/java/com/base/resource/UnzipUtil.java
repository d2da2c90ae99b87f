/*
 * Extracts the entries of a zip file on disk into a target directory, creating folders as needed
 * and copying file contents through a 1 KB buffer. Each entry path is checked with
 * ensureInsideTarget before anything is created, so an entry such as ../x throws IOException.
 * close flushes a stream, then closes it, and drops any IOException.
 */
package com.base.resource;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
	public void unZipFolder(String zipPathName, String targetPath)
			throws Exception {
		InputStream in = null;
		ZipInputStream zipIn = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(zipPathName);
			zipIn = new ZipInputStream(in);

			ZipEntry zipEntry = null;
			while ((zipEntry = zipIn.getNextEntry()) != null) {

				String szName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// strip the trailing separator of the directory entry
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(targetPath + File.separator + szName);
					ensureInsideTarget(targetPath, folder);
					if (!folder.exists()) {
						folder.mkdirs();
					}

				} else {
					File file = new File(targetPath + File.separator + szName);
					ensureInsideTarget(targetPath, file);
					// A file entry may arrive before its directory entry, or with none at all, so
					// its parent folders are created here.
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					// get the output stream of the file
					out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					// read (len) bytes into buffer
					while ((len = zipIn.read(buffer)) != -1) {
						// write (len) byte from buffer at the position 0
						out.write(buffer, 0, len);
						out.flush();
					}
					// Closing after each entry releases that file; the finally block closes the
					// last out again.
					close(out);

				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			close(out);
			close(zipIn);
			close(in);

		}
	}

	/**
	 * Rejects zip entries whose path resolves outside the target directory.
	 */
	private void ensureInsideTarget(String targetPath, File entryFile) throws IOException {
		String targetDir = new File(targetPath).getCanonicalPath();
		String entryPath = entryFile.getCanonicalPath();
		// Appending the separator stops a sibling such as /out2 from passing as inside /out, and
		// the equality check admits the target itself.
		if (!entryPath.equals(targetDir) && !entryPath.startsWith(targetDir + File.separator)) {
			throw new IOException("Zip entry is outside of the target directory");
		}
	}

	/**
	 * Close IO resource.
	 */
	public void close(Closeable closeable) {
		if (null != closeable) {
			try {
				// Flushing before close pushes out any buffered bytes first.
				if (closeable instanceof Flushable) {
					((Flushable) closeable).flush();
				}
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
