package com.base.hook;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One native function a page calls with a meia://function=NAME&... link. The resolver hands the
 * link's parameters to setParams, then calls execute on the screen that got the link; the action
 * answers by loading javascript:CALLBACK(...) into the page, or the fail script.
 */
public abstract class HookURLAction {

	private Map<String, String> params;

	public abstract void execute(Context context, WebView webview, Hook hook);

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/** Calls the page's hookAPIFailCall(), which every client pack page defines. */
	public static String gethookAPIFailCallScript() {
		return "javascript:hookAPIFailCall()";
	}

	public void executeHookAPIFailCallJs(WebView webview) {
		loadUrlInMainThread(webview, gethookAPIFailCallScript());
	}

	/** javascript:callbackJs(data), data being script text (a JSON value) or null for none. */
	public static String getCallbackJs(String callbackJs, String data) {
		// A null data gives CALLBACK(). For example "done" with {"code":"0000"} gives
		// javascript:done({"code":"0000"}).
		return "javascript:" + callbackJs + "(" + (data == null ? "" : data) + ")";
	}

	/** The answer object {"code":code}: "0000" when it worked, an error code otherwise. */
	public static String getErrorResponseJson(String code) {
		try {
			return new JSONObject().put("code", code).toString();
		} catch (JSONException e) {
			// put with a literal key and a string value does not fail, so this is only rethrown
			// unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	public static void loadUrlInMainThread(final WebView webview, final String url) {
		// WebView must be driven from the main thread, so calls from other threads are posted to
		// it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			webview.loadUrl(url);
		} else {
			webview.post(new Runnable() {
				@Override
				public void run() {
					webview.loadUrl(url);
				}
			});
		}
	}

	/**
	 * The script that has the page call datajs() and hand the result, with url, method and the
	 * callback's name, to hook.hookMethod, which makes the request natively.
	 */
	public static String getProxyDataJs(String url, String datajs, String method, String callbackJs,
			String hookMethod) {
		// datajs is inserted as code. The url, the method and the callback name are inserted as
		// quoted strings.
		return "javascript:(function(){var hookData=" + datajs + "();window.hook." + hookMethod + "(" + toJsString(url)
				+ "," + toJsString(method) + "," + toJsString(callbackJs)
				+ ",typeof hookData==='string'?hookData:JSON.stringify(hookData));})()";
	}

	/** A JavaScript string literal that survives the URL decoding of javascript: URLs. */
	static String toJsString(String value) {
		// A "%" would be percent-decoded in a javascript: URL, so it becomes \x25, which
		// JavaScript reads back as "%". "50%" becomes "50\x25", and null becomes "null".
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\x25");
	}
}
