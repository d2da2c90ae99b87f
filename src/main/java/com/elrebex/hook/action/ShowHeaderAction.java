/*
 * Makes the page's top bar visible, then calls the page's callback. In MainActivity, the current
 * tab fragment is looked up and checked against MeiLiFragment before the callback. Any other
 * context is cast to GoToNextActivity and its ft_head_ref container is shown.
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

// 显示顶部栏
public class ShowHeaderAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);
			// h5的回调js，字符串
			String callbackjs = map.get("callbackjs");
			if (context instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) context;
				Fragment f = mainActivity.mTabHost.getCurrentFragment();
				if (f instanceof MeiLiFragment) {
					MeiLiFragment f_h4 = (MeiLiFragment) f;
				}
			} else {
				// A context that is neither MainActivity nor GoToNextActivity fails this cast, and
				// a layout without ft_head_ref fails on the null view; both end in the fail
				// callback instead of the page callback.
				GoToNextActivity goToNextActivity = (GoToNextActivity) context;
				FrameLayout ll_head_container_data = (FrameLayout) goToNextActivity.findViewById(R.id.ft_head_ref);
				ll_head_container_data.setVisibility(View.VISIBLE);

			}
			// Loaded only after the header step, so the page callback follows a completed change.
			webview.loadUrl("javascript:" + callbackjs + "()");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
