/*
 * Takes the user back from the web page to the app's entry screen and closes the current activity
 * with a left-right slide. The syrano build goes to the admin logon screen and other builds go to
 * the main screen.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.Constants;
import com.elrebex.activity.admin.AdminLogonActivity;
import com.elrebex.activity.main.MainActivity;
import com.syrano.eshop.R;

public class BackToHomeAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,Hook hook) {
		try {
			
			Intent intent = null;
			if (Constants.APP_FLAG == Constants.AppFlag.syrano) {
				intent = new Intent(context, AdminLogonActivity.class);
			}else {
				intent = new Intent(context, MainActivity.class);
			}
			// CLEAR_TOP removes any activities above an existing instance of the target, so the
			// pages opened in between leave the back stack; finish() then drops the calling
			// activity as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
