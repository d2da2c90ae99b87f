/*
 * Closes the current activity with RESULT_OK and a refresh extra of "true", so an activity that
 * started it for a result can reload, then plays the slide animation.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.syrano.eshop.R;

public class GoBackToRefreshAction extends HookURLAction{

	@Override
	public void execute(Context context, WebView webview,Hook hook) {
		try {
			// The result is built and set before finish(), so it is in place when the activity
			// closes and is delivered to the caller.
			Intent in = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("refresh", "true");
			in.putExtras(bundle);
			((Activity) context).setResult(Activity.RESULT_OK, in);
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
