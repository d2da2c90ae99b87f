package com.elrebex.clientpack.network;

import com.base.util.IOUtils;
import com.elrebex.clientpack.util.Cons;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a JSON document over HTTP GET and hands its text to createInstance. */
public abstract class JsonDownloader<T> {

	private final String url;

	public JsonDownloader(String url) {
		this.url = url;
	}

	/**
	 * Receives the reply decoded as UTF-8. An exception thrown here ends up in
	 * DownloadResult.error.
	 */
	protected abstract T createInstance(String jsonString);

	public DownloadResult<T> download() {
		DownloadResult<T> result = new DownloadResult<T>();
		try {
			result.value = createInstance(new String(get(url), "UTF-8"));
		} catch (Exception e) {
			result.error = e;
		}
		return result;
	}

	/** The body of a 200 reply; anything else is an IOException. */
	static byte[] get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The same limit applies separately to connecting and to each wait for data.
		conn.setConnectTimeout(Cons.CONNECTION_TIMEOUT);
		conn.setReadTimeout(Cons.CONNECTION_TIMEOUT);
		try {
			// Every status but 200 fails, other 2xx codes such as 204 included.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			return IOUtils.readAll(conn.getInputStream());
		} finally {
			// Runs after the body has been read in full or the request failed.
			conn.disconnect();
		}
	}
}
