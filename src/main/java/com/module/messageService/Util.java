/*
 * Tells whether a service with the given class name appears among the running services that
 * ActivityManager reports.
 */
package com.module.messageService;

import android.app.ActivityManager;
import android.content.Context;

public class Util {

	/**
	 *
	 * 判断 服务是否启动
	 * 
	 * @param ctx
	 * @param className
	 * @return 判断结果
	 */
	public static boolean isServiceRunning(Context ctx, String className) {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// The match ignores case and compares against the fully qualified class name.
			if (className.equalsIgnoreCase(service.service.getClassName()))
				return true;
		}
		return false;
	}

}
