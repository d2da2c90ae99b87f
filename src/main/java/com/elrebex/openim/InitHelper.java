/*
 * Applies custom IM settings, initializes the SDK with the application through the login helper,
 * then turns on SDK logging.
 */
package com.elrebex.openim;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;

public class InitHelper {

    /**
     * 初始化相应的SDK设置
     */
    public static void initYWSDK(Application application) {
        CustomSampleHelper.initCustom();
        LoginSampleHelper.getInstance().initSDK_Sample(application);
        YWAPI.enableSDKLogOutput(true);
    }
}
