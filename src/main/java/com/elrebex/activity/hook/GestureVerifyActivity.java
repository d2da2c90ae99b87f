/*
 * Checks a gesture-drawn consumption password against the server and then moves on to the next
 * screen. setUpViews reads the title and the isEditPwd mode from the intent extras, sets the
 * prompt, and puts a GestureContentView into the container. That view's input callback passes each
 * drawn code to verifyPwd, which posts it with the stored session on a background thread and reads
 * body.verifyPwd from the JSON reply. The result goes back to the UI thread, which opens the
 * password editor or the record screen, shows a wrong-password message, or asks the user to retry.
 * The forget link opens a reset page in GoToNextActivity.
 */
package com.elrebex.activity.hook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.activity.personal.CosmetologyRecordActivity;
import com.elrebex.activity.personal.GestureEditActivity;
import com.elrebex.view.GestureContentView;
import com.elrebex.view.GestureDrawline;
import com.syrano.eshop.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

//美容消费记录验证手势密码
public class GestureVerifyActivity extends Activity implements View.OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	private TextView mTextTip;

	private FrameLayout mGestureContainer;

	private GestureContentView mGestureContentView;

	private TextView mTextForget;
	/**
	 * Read from the "isEditPwd" extra in setUpViews; Bundle.getBoolean gives false when the extra
	 * is absent, so verify mode is the default.
	 */
	boolean isEditPwd = false;// 是否编辑密码。true为重置密码，false为验证密码

	/**
	 * The layout must be set before setUpViews looks up views, and setUpListeners depends on
	 * mTextForget, which setUpViews assigns, so the three calls must stay in this order.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		this.obtainExtraData();
		this.setUpViews();
		this.setUpListeners();
	}

	private void obtainExtraData() {
	}

	private void setUpViews() {
		Bundle bundle = this.getIntent().getExtras();
		String title = bundle.getString("jsondata");
		isEditPwd = bundle.getBoolean("isEditPwd");
		TextView header_title = (TextView) findViewById(R.id.headTitle);
		// A missing or empty "jsondata" extra falls back to the default verify title.
		if(title==null||title.isEmpty()){
			title="验证美容消费密码";
		}
		header_title.setText(title);
		Button header_back = (Button) findViewById(R.id.backBtn);
		header_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GestureVerifyActivity.this.finish();
			}
		});
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		mTextTip.setVisibility(View.VISIBLE);
		// In edit mode the user must first prove the current password, so the prompt asks for the
		// original one.
		if (!isEditPwd) {
			mTextTip.setText(Html.fromHtml("<font color='#000000'>请输入美容消费密码</font>"));
		} else {
			mTextTip.setText(Html.fromHtml("<font color='#000000'>请输入原美容消费密码</font>"));
		}
		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			// Each finished gesture arrives here as its code string and goes straight to the
			// server check; the other two callbacks take no action in this screen.
			@Override
			public void onGestureCodeInput(String inputCode) {
				verifyPwd(inputCode);
			}

			@Override
			public void checkedSuccess() {

			}

			@Override
			public void checkedFail() {

			}
		});
		// Attaches the gesture view to the container, so the container must already be looked up
		// above.
		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * Every gesture starts a new thread because the HTTP call blocks; UI changes are posted back
	 * with runOnUiThread.
	 */
	public void verifyPwd(final String pwd) {
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				NameValueStore tstore = new NameValueStore(GestureVerifyActivity.this);
				// The session saved under "session" identifies the user to the server alongside
				// the drawn code.
				String session = tstore.getAttribute("session");
				String url = Constants.getApiHost() + "/user/verifyConsumPwd.do";
				// Stays null unless a 200 reply is parsed fully; null later selects the retry
				// branch rather than the wrong-password branch.
				String isSuccess = null;
				try {
					HttpPost postMethod = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("session", session));
					params.add(new BasicNameValuePair("password", pwd));
					postMethod.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse response = httpClient.execute(postMethod);
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream is = response.getEntity().getContent();
						BufferedReader br = new BufferedReader(new InputStreamReader(is));
						StringBuffer sb = new StringBuffer();
						String str = null;
						// Lines are joined without separators, which is harmless for a JSON body.
						while ((str = br.readLine()) != null)
							sb.append(str);
						is.close();
						String json = sb.toString();
						// For a reply like {"body":{"verifyPwd":"1"}} this yields "1"; a missing
						// "body" or "verifyPwd" throws JSONException, which is caught and leaves
						// null.
						JSONObject jsonData = new JSONObject(json);
						JSONObject obj = jsonData.getJSONObject("body");
						isSuccess = obj.getString("verifyPwd");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on every caught failure, so the client's connections are
					// released either way.
					httpClient.getConnectionManager().shutdown();
				}
				// Copied to a final local so the UI-thread Runnable can capture it.
				final String verified = isSuccess;
				runOnUiThread(new Runnable() {
					public void run() {
						// Only the exact string "1" counts as a match; any other value the server
						// sends, such as "0", goes to the wrong-password branch.
						if ("1".equals(verified)) {
							mGestureContentView.clearDrawlineState(0L);
							GestureVerifyActivity.this.finish();
							// The mode picks the follow-up: edit mode opens the editor to set a
							// new password, verify mode opens the consumption record.
							if (isEditPwd) {
								Intent intent = new Intent();
								intent.setClass(GestureVerifyActivity.this, GestureEditActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("jsondata", "设置美容消费密码");
								startActivityForResult(intent, 1);
							} else {
								Intent intent = new Intent();
								intent.setClass(GestureVerifyActivity.this, CosmetologyRecordActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("jsondata", "美容消费");
								startActivityForResult(intent, 1);
							}
						} else if (verified != null) {
							// Wrong password: the tip turns red and shakes with R.anim.shake so
							// the user can draw again.
							mGestureContentView.clearDrawlineState(1300L);
							mTextTip.setVisibility(View.VISIBLE);
							mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
							Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
						} else {
							// 请求失败：清除手势，可重新绘制
							mGestureContentView.clearDrawlineState(0L);
							mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>验证失败，请重试！</font>"));
						}
					}
				});
			}
		}).start();

	}

	/**
	 * The reset page depends on the mode, and this screen finishes after launching it.
	 */
	private void setUpListeners() {
		mTextForget.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(GestureVerifyActivity.this, GoToNextActivity.class);
				intent.putExtra("headers", "重设美容密码");
				String webUrl = "";
				if (isEditPwd) {
					webUrl = Welcome.CLIENT_PACK_BASE_PATH + "resetConsumePwd.html";
				} else {
					webUrl = Welcome.CLIENT_PACK_BASE_PATH + "resetConsumePwd_torecord.html";
				}
				intent.putExtra("url", webUrl);
				startActivityForResult(intent, 20);
				overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
				GestureVerifyActivity.this.finish();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			this.finish();
			break;
		}
	}
}
