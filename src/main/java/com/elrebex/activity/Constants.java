package com.elrebex.activity;

import android.app.Activity;

import com.elrebex.activity.admin.AdminTabMainActivity;
import com.elrebex.activity.main.MainActivity;

/**
 * The flavour, the environment and the backend addresses. Every address is built on HOST, which
 * points at the backend on this machine (the system property "eshop.host" overrides it).
 */
public class Constants {

	public enum AppFlag {
		syrano, meia
	}

	public enum EnvFlag {
		testing, demo, release
	}

	/** syrano (staff) for package com.syrano.eshop; a run may switch to meia (customers). */
	public static AppFlag APP_FLAG = AppFlag.syrano;

	public static EnvFlag ENV_FLAG = EnvFlag.release;

	/**
	 * The property is read once when the class loads, so later changes to it have no effect.
	 */
	public static String HOST = System.getProperty("eshop.host", "http://localhost:8089");

	/** The customers' (meia) API. */
	public static String getApiHost() {
		return HOST + "/api";
	}

	/** The shop staff's (syrano) API, which also takes the device report. */
	public static String getApiHostDeviceInfo() {
		return HOST + "/v2";
	}

	/** Where the shareable product pages live. */
	public static String getApiHostWebtouch() {
		return HOST;
	}

	public static String getSyraNoAppConfigURL() {
		return HOST + "/app/syrano.json";
	}

	public static String getMeiaAppConfigURL() {
		return HOST + "/app/meia.json";
	}

	public static long getXGAccessID() {
		return 0L;
	}

	public static String getXGAccessKey() {
		return "YOUR_XG_ACCESS_KEY";
	}

	/** The flavour's home screen, where the force-update check runs. */
	public static boolean isMainActivity(Activity activity) {
		// Every flavour other than meia is checked against AdminTabMainActivity.
		return APP_FLAG == AppFlag.meia ? activity instanceof MainActivity
				: activity instanceof AdminTabMainActivity;
	}
}
