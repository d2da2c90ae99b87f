/*
 * Copies a file packed in the app's assets out to a real path, streaming it in 8 KB chunks so a
 * large asset never has to fit in memory.
 */
package com.elrebex.clientpack.util;

import android.content.res.AssetManager;

import com.base.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsHelper {

	/** Copies one bundled asset to targetPath, creating its folder. */
	public static void copyAssetFile(AssetManager assets, String assetPath, String targetPath) throws IOException {
		// The parent folder is made first; if it cannot be created the copy stops with an
		// IOException.
		FilesUtility.ensureDirectoryExists(new File(targetPath).getParent());
		// Opened before the try, so if opening fails there is nothing yet to close.
		InputStream in = assets.open(assetPath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(targetPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			IOUtils.close(in);
			IOUtils.close(out);
		}
	}
}
