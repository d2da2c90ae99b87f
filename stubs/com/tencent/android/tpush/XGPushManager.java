/*
 * Stand-in for the XG (Tencent) push SDK and its server: registering needs the access key, a
 * registered device can be sent a notification with push(), and the app's notification callback
 * (or, without one, the status bar) receives it.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	private static XGPushNotifactionCallback notifactionCallback;
	private static String account;

	public static void registerPush(Context context, String acc, XGIOperateCallback callback) {
		if (XGPushConfig.accessKey == null || acc == null || acc.isEmpty()) {
			callback.onFail(acc, 10004, "access key or account missing");
			return;
		}
		account = acc;
		callback.onSuccess(context.getPackageName() + "/" + acc, 0);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		account = null;
		callback.onSuccess(null, 0);
	}

	public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
		notifactionCallback = callback;
	}

	/** The account the device is registered under, or null. */
	public static String getAccount() {
		return account;
	}

	/** The push server's side: a message for the registered device; false when none is. */
	public static boolean push(Context context, String title, String content, String customContent, String activity) {
		if (account == null) {
			return false;
		}
		XGNotifaction n = new XGNotifaction(context, title, content, customContent, activity);
		if (notifactionCallback != null) {
			notifactionCallback.handleNotify(n);
		} else {
			n.doNotify();
		}
		return true;
	}

	/** The real SDK counts app opens here; the stand-in has no statistics. */
	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}
