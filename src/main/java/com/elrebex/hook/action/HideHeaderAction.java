/*
 * Deals with the native header above the web page, then calls the page's callback with no
 * arguments. In a GoToNextActivity host the ft_head_ref frame is hidden; in a MainActivity host
 * the current tab fragment is checked instead.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.GoToNextActivity;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.activity.main.MeiLiFragment;
import com.syrano.eshop.R;

import java.util.Map;

public class HideHeaderAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview,final Hook hook) {
		try {
			// 解析参数
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			String callbackjs = map.get("callbackjs");
			if (context instanceof MainActivity) {
				MainActivity activity = (MainActivity) context;
				Fragment frag = activity.mTabHost.getCurrentFragment();
				if ( frag instanceof MeiLiFragment ){
					MeiLiFragment meili = (MeiLiFragment)frag;
				}
			}else {
				// Every host that is not a MainActivity is cast to GoToNextActivity. Other hosts
				// throw at this cast, or get a null frame if the layout lacks ft_head_ref, and
				// both cases reach the failure callback.
				FrameLayout headFrameLayout = (FrameLayout) ((GoToNextActivity) context).findViewById(R.id.ft_head_ref);
				headFrameLayout.setVisibility(View.GONE);
			}
			webview.loadUrl("javascript:" + callbackjs + "()");

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
