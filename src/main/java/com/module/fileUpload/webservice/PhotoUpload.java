/*
 * Compresses a bitmap to JPEG at quality 80 and POSTs the raw bytes to the API host's upload
 * endpoint, with the stored session as a query parameter. It then reads url from the body object
 * of the JSON reply. A null bitmap, a non-200 status or any exception yields null, and an opened
 * connection is always disconnected.
 */
package com.module.fileUpload.webservice;

import android.app.Activity;
import android.graphics.Bitmap;

import com.base.util.IOUtils;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Uploads a picture as JPEG to the backend, which answers with the URL that serves it. */
public class PhotoUpload {

	/** The uploaded picture's URL, or null when the upload failed. */
	public String uploadBitmap(Activity activity, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			String session = new NameValueStore(activity).getAttribute("session");
			// URL-encoding stops characters such as & or = in the session from breaking the query.
			// A missing session makes encode throw, and the catch turns that into null.
			conn = (HttpURLConnection) new URL(Constants.getApiHost() + "/file/upload.do?session="
					+ URLEncoder.encode(session, "UTF-8")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = conn.getOutputStream();
			out.write(jpeg.toByteArray());
			// The body must be written and closed before getResponseCode, which completes the
			// request and waits for the status.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new JSONObject(new String(IOUtils.readAll(conn.getInputStream()), "UTF-8")).getJSONObject("body")
					.getString("url");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
