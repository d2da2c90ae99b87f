/*
 * A single eager instance that initialises the IM SDK with APP_KEY and keeps the IM kit used to
 * log in.
 */
package com.elrebex.openim;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

/** Holds the IM kit of the user logged in to customer-service chat. */
public class LoginSampleHelper {

	public static final String APP_KEY = "YOUR_OPENIM_APP_KEY";
	private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();
	/**
	 * Created by the first login or initIMKit call and then kept: later logins reuse it whatever
	 * userId they pass, unless initIMKit is called again.
	 */
	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return INSTANCE;
	}

	public void initSDK_Sample(Application application) {
		YWAPI.init(application, APP_KEY);
	}

	public void initIMKit(String userId, String appKey) {
		mIMKit = YWAPI.getIMKitInstance(userId, appKey);
	}

	public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
		if (mIMKit == null) {
			initIMKit(userId, appKey);
		}
		// The kit reports the login outcome through callback.
		mIMKit.login(userId, password, callback);
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}
}
