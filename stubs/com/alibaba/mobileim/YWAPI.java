/*
 * Stand-in for the OpenIM (Alibaba IM) SDK entry point: it keeps the application and hands out
 * the IM kit for a user. Sign-in and chat are not the real service (see YWIMKit).
 */
package com.alibaba.mobileim;

import android.app.Application;
import android.util.Log;

public class YWAPI {

	static Application application;
	static String appKey;
	static boolean logOutput;

	public static void init(Application app, String key) {
		application = app;
		appKey = key;
	}

	public static void enableSDKLogOutput(boolean enable) {
		logOutput = enable;
	}

	public static YWIMKit getIMKitInstance(String userId, String key) {
		if (logOutput) {
			Log.d("YWAPI", "IM kit for " + userId);
		}
		return new YWIMKit(userId, key);
	}
}
