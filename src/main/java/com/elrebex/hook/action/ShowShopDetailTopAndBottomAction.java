/*
 * Makes the ft_head_ref frame of the store item detail screen visible; it reads no parameters and
 * loads no success callback, only the fail callback when the cast or view lookup throws.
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

//显示商店详情页顶部栏、底部栏
public class ShowShopDetailTopAndBottomAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			StoreItemDetailActivity shopDetail = (StoreItemDetailActivity) context;
			FrameLayout fr = (FrameLayout) shopDetail.findViewById(R.id.ft_head_ref);
			fr.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
