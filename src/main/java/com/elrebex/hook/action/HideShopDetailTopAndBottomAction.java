/*
 * Hides the ft_head_ref header frame of the hosting StoreItemDetailActivity; only this top frame
 * is changed. No request parameters are read, and no callback runs on success.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.StoreItemDetailActivity;
import com.syrano.eshop.R;

public class HideShopDetailTopAndBottomAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
		try {
			//隐藏顶部
		 	FrameLayout headFrameLayout = (FrameLayout) ((StoreItemDetailActivity) context).findViewById(R.id.ft_head_ref);
			// A missing frame or a different host activity throws here and triggers the failure
			// callback.
			headFrameLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
