/*
 * Logs in to the IM service and then refreshes the cached shop logo. getLogonInfo uses credentials
 * cached in NameValueStore, or on first use fetches them over HTTP and caches them. This fetch
 * runs synchronously on the thread that calls execute. loadShopPicThread then starts a thread that
 * only posts message 1 to the handler. The handler runs update_shop_pic on the looper of the
 * thread that built this action, not on the new thread.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.openim.OpenImActivity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OpenImAction extends HookURLAction{
	/**
	 * Filled by getLogonInfo, either from the store or from the server response, and passed to
	 * loginIM.
	 */
	private String userId,password;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 is acted on; it reads the shop id and admin session from the store
			// and refreshes the logo with them.
			if (msg.what==1) {
				NameValueStore store = new NameValueStore(Welcome.context);
			String shopId=store.getAttribute("shopId");
			String session=store.getAttribute("adminSession");
			update_shop_pic(shopId,session);
			}
		}
	};
	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		Log.d("demo", "=======================================");
		getLogonInfo();
		loadShopPicThread();
	}

	private void getLogonInfo() {
		Log.d("demo", "getLogonInfo()>>>>>>>>>>");
		NameValueStore tstore = new NameValueStore(Welcome.context);
		// Only an empty stored id or password triggers the server request; otherwise the cached
		// pair is reused.
		if ("".equals(tstore.getAttribute("openImUserId"))||"".equals(tstore.getAttribute("openImUserPassword"))) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				Log.d("demo", "222222222222222222222");
				NameValueStore store = new NameValueStore(Welcome.context);
				// The session is cut to its first 40 characters and lowercased. A shorter session
				// throws StringIndexOutOfBoundsException, which the catch below logs, and no login
				// happens.
				String url = Constants.getApiHostDeviceInfo()+ "/getUserInfoAlbc.do?sessionId="+ toLowerCase(store.getAttribute("adminSession").substring(0, 40))+"&userId="+store.getAttribute("shopId")+"&userType=1";
				url = url.replaceAll(" ", "%20");
				HttpGet getMethod = new HttpGet(url);
				HttpResponse response = httpClient.execute(getMethod);
				Log.d("demo", "HttpStatus.SC_OK==" + HttpStatus.SC_OK);
				// On any status other than 200, nothing is cached and no login is attempted.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String retSrc = EntityUtils.toString(response.getEntity());
					JSONObject jsonObject = new JSONObject(retSrc).getJSONObject("body").getJSONObject("userInfo");
					userId = jsonObject.getString("userId");
					password = jsonObject.getString("password");
					NameValueStore tstores = new NameValueStore(Welcome.context);
					// Caching the pair makes the next execute take the else branch and skip the
					// request.
					tstores.setAttribute("openImUserId", jsonObject.get("userId")+"");
					tstores.setAttribute("openImUserPassword", jsonObject.get("password")+"");
					OpenImActivity login_im = new OpenImActivity();
					login_im.loginIM(userId, password, "YOUR_OPENIM_APP_KEY");
				}
			} catch (Exception e) {
				Log.d("demo", "-===-" + e.toString());
			} finally {
				// Runs on both success and failure, so each request's connections are released.
				httpClient.getConnectionManager().shutdown();
			}
		}else {
			Log.d("demo", "11111111111111111111");
			userId=tstore.getAttribute("openImUserId");
			password=tstore.getAttribute("openImUserPassword");
			OpenImActivity login_im = new OpenImActivity();
			login_im.loginIM(userId, password, "YOUR_OPENIM_APP_KEY");
		}
		
	}
	private void loadShopPicThread(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Failures of any kind are only logged, and the previously stored "shop_pic" is left as it
	 * was.
	 */
	private static void update_shop_pic(String shopId,String session) {
		try {
			Log.d("demo", "-----------------");
			HttpClient httpClient = new DefaultHttpClient();
			String url = Constants.getApiHostDeviceInfo()+"/queryShopInfo.do?shopId="+ shopId+"&session="+session;
			url = url.replaceAll(" ", "%20");
			HttpGet getMethod = new HttpGet(url);
			HttpResponse response = httpClient.execute(getMethod);
			Log.d("demo", "-----------------"+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(response.getEntity());
				Log.d("demo", "retSrc===============" + retSrc);
				JSONObject jsonObject = new JSONObject(retSrc).getJSONObject("body").getJSONObject("shopInfo");// json对象
				Log.d("demo", "logo===============" + jsonObject.get("logo"));
				NameValueStore tstore = new NameValueStore(Welcome.context);
				// A JSON null logo is stored as the string "null", because JSONObject.NULL is
				// concatenated with "".
				tstore.setAttribute("shop_pic",jsonObject.get("logo")+"");
			}
		} catch (Exception e) {
			Log.d("demo", "exception==" + e.toString());
		}

	}
	
	/**
	 * Lowers every character that Character.isUpperCase accepts and copies the rest unchanged; for
	 * example, "AbC1" becomes "abc1".
	 */
	private String toLowerCase(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isUpperCase(c)) {
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
