/*
 * Asks the server whether the user has a consumption password and opens the matching gesture
 * screen, verification when body.isPwd is "1" and setup otherwise. The session comes from
 * NameValueStore and is sent as a query parameter. execute loads nothing on success, since the
 * opened activity takes over. A non-200 status, a network error or a body without body.isPwd makes
 * checkHaveSetPwd return false, which execute turns into the fail callback.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.hook.GestureVerifyActivity;
import com.elrebex.activity.personal.GestureEditActivity;
import com.syrano.eshop.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 检查是否已设置美容消费密码，跳转到验证或设置密码界面
 * 
 */
public class ShowConsumSetting extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);
			// 查询失败时页面收到错误回调
			if (!checkHaveSetPwd(context)) {
				executeHookAPIFailCallJs(webview);
			}

		} catch (Exception e) {
			// 失败执行错误js
			executeHookAPIFailCallJs(webview);
		}
	}

	/**
	 * The HTTP call is synchronous, so this returns only after the response is read; it returns
	 * true only once an activity has been started.
	 */
	public boolean checkHaveSetPwd(final Context context) {

		HttpClient httpClient = new DefaultHttpClient();

		NameValueStore tstore = new NameValueStore(context);
		String session = tstore.getAttribute("session");
		// The session is concatenated without encoding; a missing session is sent as the text
		// "null".
		String url = Constants.getApiHost() + "/user/getIsConsumPwd.do?session=" + session;
		
		try {
			HttpPost postMethod = new HttpPost(url);
			HttpResponse response = httpClient.execute(postMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream instream = response.getEntity().getContent();// 获取响应信息
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				StringBuffer sb = new StringBuffer();
				// Line breaks are dropped while joining the body, which JSON parsing tolerates.
				for (String s = reader.readLine(); s != null; s = reader.readLine()) {
					sb.append(s);
				}
				
				String isPwd = null;
				instream.close();
				try {
					JSONObject jsonData = new JSONObject(sb.toString());
					JSONObject jsonDataBody = jsonData.getJSONObject("body");
					// getString converts a numeric 1 to "1" as well, and throws when isPwd is
					// absent, which returns false.
					isPwd = jsonDataBody.getString("isPwd");
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				Intent intent = new Intent();
				// Both screens are started with request code 1 and CLEAR_TOP; only the verify
				// screen also gets isEditPwd=true.
				if (isPwd != null && isPwd.equals("1")) {
					intent.setClass(context, GestureVerifyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("jsondata", "验证美容消费密码");
					intent.putExtra("isEditPwd", true);
					((Activity) context).startActivityForResult(intent, 1);
				} else {
					intent.setClass(context, GestureEditActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("jsondata", "设置美容消费密码");
					((Activity) context).startActivityForResult(intent, 1);
				}
				((Activity) context).overridePendingTransition(R.anim.page_in_rightleft,
						R.anim.page_out_rightleft);
				return true;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// Reached on a non-200 status or a caught encoding, protocol or I/O error.
		return false;
	}
}
