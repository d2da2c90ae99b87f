package com.base.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.elrebex.activity.Constants;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.view.CustomProgress;
import com.syrano.eshop.R;

/**
 * Base of the web screens: the page transitions, the loading dialog that the showLoading and
 * hideLoading links show on the screen in front, and a running status (1 running, 2 paused, 0
 * stopped) that screens set. Only the app's own pages run in a screen's WebView, where the hook
 * bridge is: openOutside hands any other address to the browser.
 */
public class HookActivity extends Activity {

	public static CustomProgress customProgress;
	private int activityStatus;

	@Override
	protected void onResume() {
		super.onResume();
		// A new dialog each time a screen comes to the front, so the shared static customProgress
		// always belongs to the screen the loading links should show it on.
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
		// The hook links and the callback scripts both need JavaScript.
		webview.getSettings().setJavaScriptEnabled(true);
	}

	/** A page of the installed client pack (not climbing out of it), or of the backend. */
	public static boolean isAppPage(String url) {
		String base = Welcome.CLIENT_PACK_BASE_PATH;
		return !base.isEmpty() && url.startsWith(base) && !url.substring(base.length()).contains("..")
				|| url.startsWith(Constants.HOST + "/");
	}

	/** Opens the address in the browser unless it is none or one of the app's pages; returns whether it did. */
	public static boolean openOutside(Context context, String url) {
		if (url == null || isAppPage(url)) {
			return false;
		}
		try {
			// The result is true even when no app takes the address, so the caller treats it as
			// handled either way.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
		return true;
	}
}
