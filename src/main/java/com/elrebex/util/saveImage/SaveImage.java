/*
 * Downloads the image at the constructor's URL into the public Pictures directory on a background
 * thread, then reports the outcome with a toast on the main thread. doInBackground hands
 * onPostExecute either the written File or null, and any exception on the way gives null. On
 * success the file is also handed to the media scanner. The arguments passed to execute are
 * ignored.
 */
package com.elrebex.util.saveImage;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.base.application.BaseApplication;
import com.base.util.IOUtils;
import com.elrebex.clientpack.util.URLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** 把网页中的图片保存到手机相册（Pictures 目录），完成后提示保存位置。 */
public class SaveImage extends AsyncTask<String, Void, File> {

	private final String url;

	public SaveImage(String url) {
		this.url = url;
	}

	@Override
	protected File doInBackground(String... params) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// mkdirs returns false when the directory already exists; that result is ignored, and
			// a real failure surfaces when the output file is opened.
			dir.mkdirs();
			String name = URLUtility.getFileNameFromUrl(url);
			// The millisecond prefix keeps repeated saves of the same URL from overwriting each
			// other, and image.jpg is used when the URL yields an empty name.
			File file = new File(dir, System.currentTimeMillis() + "_" + (name.length() == 0 ? "image.jpg" : name));
			in = new URL(url).openStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (Exception e) {
			return null;
		} finally {
			IOUtils.close(in);
			IOUtils.close(out);
		}
	}

	@Override
	protected void onPostExecute(File file) {
		Context context = BaseApplication.getContext();
		if (file == null) {
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		} else {
			// Scanning the new path lets the media store, and so gallery apps, list the picture.
			MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
			Toast.makeText(context, "图片已保存至" + file.getPath(), Toast.LENGTH_SHORT).show();
		}
	}
}
