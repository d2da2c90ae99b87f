/*
 * Closes the current activity when the page asks to go back and plays the left-right slide; the
 * request parameters are not read.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.syrano.eshop.R;

public class GoBackAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,Hook hook) {
		try {
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
