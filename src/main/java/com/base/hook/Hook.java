package com.base.hook;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.base.util.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * The page's "hook" JavaScript object. Its methods are what the actions' scripts call back:
 * setData with the data a HookGetJsDataAction asked for, setProxyData / setProxyJsonData with a
 * request to make natively. They run on the WebView's JavaScript thread, so the work is handed to
 * the screen's handler (main thread) or a thread of its own.
 */
public class Hook {

	private final Context context;
	private final Handler handler;
	private Map<String, String> map;
	private WebView webview;
	/**
	 * The action whose datajs result setData delivers. HookGetJsDataAction.execute sets it before
	 * the page's script runs.
	 */
	HookURLActionInterface pendingAction;

	public Hook(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public void setWebview(WebView webview) {
		this.webview = webview;
	}

	@JavascriptInterface
	public void setData(final String dataValue) {
		// Read now on the JavaScript thread, so the posted work gets the action that was pending
		// when the page answered.
		final HookURLActionInterface action = pendingAction;
		handler.post(new Runnable() {
			@Override
			public void run() {
				process(action, dataValue);
			}
		});
	}

	void process(HookURLActionInterface action, String dataValue) {
		JSONObject data = null;
		try {
			// Only a JSON object becomes data. Arrays, strings, numbers and text that does not
			// parse give null, while dataValue keeps the raw text.
			Object value = dataValue == null ? null : new JSONTokener(dataValue).nextValue();
			data = value instanceof JSONObject ? (JSONObject) value : null;
		} catch (Exception e) {
		}
		try {
			action.dataProcess(context, webview, handler, dataValue, data, this);
		} catch (Exception e) {
			// Any failure inside the action is answered with the page's fail script.
			HookURLAction.loadUrlInMainThread(webview, HookURLAction.gethookAPIFailCallScript());
		}
	}

	/** Sends data as form fields (GET query or POST body); the reply reaches the callback as a string. */
	@JavascriptInterface
	public void setProxyData(String url, String method, String callbackJs, String data) {
		proxy(url, method, callbackJs, data, false);
	}

	/** Sends data as a JSON body; the JSON reply reaches the callback as a value. */
	@JavascriptInterface
	public void setProxyJsonData(String url, String method, String callbackJs, String data) {
		proxy(url, method, callbackJs, data, true);
	}

	private void proxy(final String url, final String method, final String callbackJs, final String data,
			final boolean json) {
		// Taken before the thread starts, so the answer goes to this page even if setWebview is
		// called meanwhile.
		final WebView view = webview;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String script;
				try {
					String reply = request(url, method, data, json);
					if (json) {
						Object value = new JSONTokener(reply).nextValue();
						// The reply is spliced into the script as it is, so only an object or an
						// array passes. Anything else ends at the fail script.
						if (!(value instanceof JSONObject || value instanceof JSONArray)) {
							throw new JSONException("not a JSON reply: " + reply);
						}
						script = HookURLAction.getCallbackJs(callbackJs, reply.trim());
					} else {
						// In form mode the reply reaches the callback quoted as a string literal.
						script = HookURLAction.getCallbackJs(callbackJs, HookURLAction.toJsString(reply));
					}
				} catch (Exception e) {
					script = HookURLAction.gethookAPIFailCallScript();
				}
				HookURLAction.loadUrlInMainThread(view, script);
			}
		}).start();
	}

	private static String request(String url, String method, String data, boolean json) throws Exception {
		boolean post = "POST".equalsIgnoreCase(method);
		String body = json ? data : formFields(data);
		// A GET carries the body in the query. For example "/a?x=1" with body "y=2" becomes
		// "/a?x=1&y=2", and "/a" becomes "/a?y=2".
		if (!post && body.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + body;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The connect and the read each get 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", json ? "application/json;charset=UTF-8"
						: "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 2xx counts as success: 204 passes, while 304 or 404 go to the fail script.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			return new String(IOUtils.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** A JSON object becomes k=v&...; any other text is sent as it is. */
	private static String formFields(String data) throws Exception {
		JSONObject fields;
		try {
			// A non-object, text that does not parse, or null falls to the catch. Null is sent as
			// "", other text as it is. Example: {"a":"1 2","b":"x"} becomes a=1+2&b=x, in the
			// object's key order.
			fields = (JSONObject) new JSONTokener(data).nextValue();
		} catch (Exception e) {
			return data == null ? "" : data;
		}
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String key = keys.next();
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(fields.optString(key), "UTF-8"));
		}
		return sb.toString();
	}
}
