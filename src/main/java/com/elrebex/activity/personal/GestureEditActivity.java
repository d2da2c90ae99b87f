/*
 * Makes the user draw the same gesture twice. The first code is held in mFirstPassword, and a
 * matching second one is posted to the backend by SavePassword. A mismatch, a too-short code or a
 * failed save clears mFirstPassword, so drawing starts over. GestureContentView reports each
 * drawing through onGestureCodeInput, and warn shows errors in red with a shake. On success the
 * screen returns RESULT_OK and, with toConsumption, opens the consumption record first.
 */
package com.elrebex.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.view.GestureContentView;
import com.elrebex.view.GestureDrawline;
import com.syrano.eshop.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 设置美容消费手势密码：绘制两次，一致则保存到服务器；toConsumption 时保存后前往美容消费记录。
 * resetPwd 表示重设已忘记的密码。
 */
public class GestureEditActivity extends Activity {

	/**
	 * Codes shorter than this many characters are rejected and do not count as a first drawing.
	 */
	private static final int MIN_NODES = 4;
	private TextView mTextTip;
	private TextView mTextReset;
	private GestureContentView mGestureContentView;
	private String mFirstPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		String title = getIntent().getStringExtra("jsondata");
		// resetPwd takes precedence over any jsondata title; otherwise an absent or empty jsondata
		// gets the default title.
		if (getIntent().getBooleanExtra("resetPwd", false)) {
			title = "重设美容消费密码";
		} else if (title == null || title.isEmpty()) {
			title = "设置美容消费密码";
		}
		((TextView) findViewById(R.id.headTitle)).setText(title);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reset link discards the first drawing, so the next one is taken as a new
				// first drawing.
				mFirstPassword = null;
				mTextReset.setVisibility(View.INVISIBLE);
				mTextTip.setText(R.string.set_gesture_pattern);
			}
		});
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			public void onGestureCodeInput(String inputCode) {
				onCodeDrawn(inputCode);
			}

			public void checkedSuccess() {
			}

			public void checkedFail() {
			}
		});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container));
	}

	private void onCodeDrawn(String code) {
		if (code.length() < MIN_NODES) {
			warn(getString(R.string.set_gesture_pattern_reason));
		} else if (mFirstPassword == null) {
			mFirstPassword = code;
			mGestureContentView.clearDrawlineState(0L);
			mTextTip.setText(R.string.setup_gesture_pattern_again);
			mTextReset.setVisibility(View.VISIBLE);
		} else if (mFirstPassword.equals(code)) {
			mGestureContentView.clearDrawlineState(0L);
			new SavePassword().execute(code);
		} else {
			mFirstPassword = null;
			mTextReset.setVisibility(View.INVISIBLE);
			warn("与上一次绘制不一致，请重新设置");
		}
	}

	private void warn(String message) {
		mGestureContentView.clearDrawlineState(1300L);
		mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + message + "</font>"));
		mTextTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	/** Stores the password for the user's session; "1" in body.setPwd means it was stored. */
	private class SavePassword extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... code) {
			try {
				// The stored session, which is "" when none was set.
				String session = new NameValueStore(GestureEditActivity.this).getAttribute("session");
				HttpResponse response = new DefaultHttpClient().execute(new HttpPost(Constants.getApiHost()
						+ "/user/setConsumPwd.do?session=" + URLEncoder.encode(session, "UTF-8") + "&password="
						+ code[0]));
				// Saved only if the reply is HTTP 200 and body.setPwd is "1". A network error, bad
				// JSON or a missing field falls into the catch and counts as not saved.
				return response.getStatusLine().getStatusCode() == 200 && "1".equals(new JSONObject(
						EntityUtils.toString(response.getEntity())).getJSONObject("body").getString("setPwd"));
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// Runs on the main thread; on failure both drawings must be made again.
			if (!saved) {
				mFirstPassword = null;
				warn("保存失败，请重新绘制");
				return;
			}
			Toast.makeText(GestureEditActivity.this, "美容消费密码已设置", Toast.LENGTH_SHORT).show();
			// The record screen is started before finish, so it opens in place of this one.
			if (getIntent().getBooleanExtra("toConsumption", false)) {
				startActivity(new Intent(GestureEditActivity.this, CosmetologyRecordActivity.class)
						.putExtra("jsondata", "美容消费"));
			}
			setResult(RESULT_OK);
			finish();
		}
	}
}
