package com.base.util.oss.aliyun;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.elrebex.activity.Constants;

/** The app's OSS (object storage) client and bucket, set up once at start by Welcome. */
public class CustomOSSServiceProvider {

	public static final String BUCKET = "eshop";
	private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
	private static OSSClient service;

	public static void init(Context context) {
		// The endpoint is built from HOST as it is when init runs.
		service = new OSSClient(Constants.HOST + "/oss", ACCESS_KEY_ID);
	}

	public static OSSClient getService() {
		// A call before init fails loudly instead of returning null.
		if (service == null) {
			throw new IllegalStateException("OSS service not initialised");
		}
		return service;
	}
}
