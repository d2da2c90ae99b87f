/*
 * Goes to AdminTabMainActivity, clears the activities above an existing instance of it, and closes
 * the caller with the left-right slide.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.admin.AdminTabMainActivity;
import com.syrano.eshop.R;

public class GoToAdminMainAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,Hook hook) {
		try {
			Intent intent = new Intent(context, AdminTabMainActivity.class);
			// No request parameters are read, so every call leads to the same screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
