/*
 * Static helpers that each return one device fact as a string: app version, screen size and class,
 * SIM and model, wifi and network details and the system release, plus a random string. Several
 * return an empty string or "none" instead of throwing when a service or value is missing.
 */
package com.elrebex.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.SecureRandom;

/** The device facts Welcome reports to the backend. */
public class DeviceInfoUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Each character is drawn with SecureRandom from the 36 lower-case letters and digits; a
	 * length of 0 gives an empty string.
	 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** "1" for a tablet, "0" for a phone. */
	public static String isTabletDevice(Context context) {
		// Keeps only the size bits of screenLayout, so both LARGE and XLARGE count as tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 0: the SIM's operator code and phone type; 1: the device name. */
	public static String getSimAndType(Context context, int which) {
		// Any value other than 1 takes the SIM branch.
		if (which == 1) {
			return Build.MANUFACTURER + " " + Build.MODEL;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code and the phone type constant are joined by "|".
		return tm == null ? "" : tm.getSimOperator() + "|" + tm.getPhoneType();
	}

	public static String getWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 0: the wifi MAC address; 1: the wifi IP address. */
	public static String getLocalMacAddressFromWifiInfo(Context context, int which) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		if (info == null) {
			return "";
		}
		if (which == 0) {
			// String.valueOf turns a null address into the text "null".
			return String.valueOf(info.getMacAddress());
		}
		int ip = info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile connections report their subtype name, for example "LTE".
		return info.getSubtypeName();
	}

	public static String getOperatingSystem() {
		return "Android " + Build.VERSION.RELEASE;
	}
}
