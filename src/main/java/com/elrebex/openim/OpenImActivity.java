/*
 * Logs in to the IM service and, on success, opens a chat with a customer-service contact. loginIM
 * logs the inputs with the password masked, runs init to set up the kit, profile callback and
 * notifications, then logs in through the shared LoginSampleHelper. All toasts and the chat launch
 * go through the static Welcome.context.
 */
package com.elrebex.openim;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageSender;
import com.elrebex.activity.onboarding.Welcome;

 //在这个类里面实现跟客服的  对话

public class OpenImActivity {

	/**
	 * Set to the shared LoginSampleHelper instance by loginIM; null until then.
	 */
	public LoginSampleHelper loginHelper;

	/**
	 * loginIM calls this itself, so callers of loginIM need not call it first.
	 */
	public void init(String userId,String appKey) {
		//使用IMKit进行接口的调用之前，必须先调用初始化接口
		LoginSampleHelper.getInstance().initIMKit(userId, appKey);
		UserProfileSampleHelper.initProfileCallback();
		NotificationInitSampleHelper.init();
	}


	//登录
	public void loginIM(String userId,String password,String appKey) {
		

		Log.d("demo", "userId=="+userId);
		// Throws NullPointerException for a null userId, before any initialization happens.
		Log.d("demo", "userId.length()=="+userId.length());
		Log.d("demo", "password==***");
		Log.d("demo", "appKey=="+appKey);
		
		
		init(userId,appKey);
		
		// 登录到IMBA，需要完成2部操作
		// 1. 初始化Imkit，根据appkey和相应的关键信息。
		// 2. 登录到IMBA服务器
		// 详细代码，参见login_Sample
		loginHelper = LoginSampleHelper.getInstance();

		
		/**
		IMKit的初始化需要放在登录之前
		**/
		LoginSampleHelper.getInstance().initIMKit(userId, appKey);
		// The kit is fetched again from the singleton on success, so it is the one initIMKit set
		// up above.
		loginHelper.login_Sample(userId, password,appKey, new IWxCallback() {

			@Override
			public void onSuccess(Object... results) {
				Toast.makeText(Welcome.context, "登录成功", Toast.LENGTH_SHORT).show();
				Log.d("demo", "-------onSuccess-----");
				
				YWIMKit mKit = LoginSampleHelper.getInstance().getIMKit();
				EServiceContact contact = new EServiceContact("美后支持", 0);//直接与客服对话,所以这里实现跳转到与客服对话的地方
				Intent intent = mKit.getChattingActivityIntent(contact);
				Welcome.context.startActivity(intent);
			}

			@Override
			public void onProgress(int progress) {

				Log.d("demo", "-------onProgress-----");
				// Runs on each progress report, so several toasts may appear during one login.
				Toast.makeText(Welcome.context, "正在登录示例客服...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				
				Log.d("demo", "-------onError-----");
				// Only the message is logged; errorCode is dropped and the user sees nothing.
				Log.d("demo", "-------onError-----"+errorMessage);
			}
		});
	}


	public void test(){
		
		new YWMessageSender() {
		
			@Override
			public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
				
			}
		};
	}
	
	
}
