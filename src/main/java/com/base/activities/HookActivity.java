package com.base.activities;

import android.app.Activity;
import android.webkit.WebView;

import com.elrebex.view.CustomProgress;
import com.syrano.eshop.R;

/**
 * Base of the web screens: the page transitions, the loading dialog that the showLoading and
 * hideLoading links show on the screen in front, and a running status (1 running, 2 paused, 0
 * stopped) that screens set.
 */
public class HookActivity extends Activity {

	public static CustomProgress customProgress;
	private int activityStatus;

	@Override
	protected void onResume() {
		super.onResume();
		customProgress = new CustomProgress(this, "加载中...", false, null);
	}

	public void slideLeftToRight() {
		overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
	}

	public void slideRightToLeft() {
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	protected void configureWebView(WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
	}
}
