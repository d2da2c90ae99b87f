/*
 * Contract for actions found by function name: dataProcess handles one request's data against a
 * web view, and onActionResult receives a later result by request code.
 */
package com.base.hook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public interface HookURLActionInterface {

    public abstract void dataProcess(Context context, WebView webView,
                                     Handler handler, String dataValue, JSONObject data, Hook hookInstance) throws JSONException, HookException;

    public abstract void onActionResult(Context context, Handler handler,
                                        final int requestCode, Intent data);
}
