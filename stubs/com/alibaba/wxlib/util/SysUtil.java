/*
 * Stand-in for the OpenIM (Alibaba IM) SDK's process helper: the SDK runs a second ":TcmsService"
 * process, in which the app skips its own setup. Here there is only the app's process.
 */
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

	private static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static boolean isTCMSServiceProcess(Context context) {
		String name = Application.getProcessName();
		return name != null && name.endsWith(":TcmsService");
	}
}
