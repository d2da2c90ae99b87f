package com.base.hook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.base.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An action that first gets the page's data: with datajs=FN the page runs FN() and passes the
 * result to hook.setData, and dataProcess then gets it as dataValue (without datajs, dataValue is
 * null). Actions that start another screen get its result in onActionResult.
 */
public abstract class HookGetJsDataAction extends HookURLAction implements HookURLActionInterface {

	protected Context context;
	protected WebView webview;

	public abstract void dataProcess(Context context, WebView webview, Handler mHandler, String dataValue,
			JSONObject jo) throws JSONException, HookException;

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		this.context = context;
		this.webview = webview;
		Map<String, String> map = getParams();
		// Without parameters the action only answers with the fail script.
		if (map == null) {
			executeHookAPIFailCallJs(webview);
			return;
		}
		hook.setMap(map);
		hook.setWebview(webview);
		// This must be set before the script runs, or setData would not find this action.
		hook.pendingAction = this;
		String datajs = map.get("datajs");
		if (StringUtil.isNullOrEmpty(datajs)) {
			// Without datajs the action is processed at once, on this thread, with dataValue null.
			hook.process(this, null);
		} else {
			// A string result is passed as it is, and anything else is passed through
			// JSON.stringify.
			loadUrlInMainThread(webview, "javascript:(function(){var hookData=" + datajs
					+ "();window.hook.setData(typeof hookData==='string'?hookData:JSON.stringify(hookData));})()");
		}
	}

	@Override
	public void dataProcess(Context context, WebView webView, Handler handler, String dataValue, JSONObject data,
			Hook hookInstance) throws JSONException, HookException {
		// Adapts the hook-aware call to the simpler abstract one; the Hook is dropped.
		dataProcess(context, webView, handler, dataValue, data);
	}

	@Override
	public void onActionResult(Context context, Handler handler, int requestCode, Intent data) {
	}
}
