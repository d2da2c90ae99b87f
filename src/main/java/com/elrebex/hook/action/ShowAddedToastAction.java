/*
 * Handles the added-to-cart hook: shows a toast on the store item detail screen, then calls the
 * page's callback; a missing map or a context that is not StoreItemDetailActivity goes to the fail
 * callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.StoreItemDetailActivity;

import java.util.Map;

// 提示
public class ShowAddedToastAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			Map<String, String> map = getParams();
			if (map == null)
				throw new HookException();
			hook.setMap(map);
			// h5的回调js，字符串
			String callbackjs = map.get("callbackjs");
			StoreItemDetailActivity shopDetail = (StoreItemDetailActivity) context;
			// 600 is passed as the duration; Toast treats any value other than LENGTH_LONG as the
			// short duration.
			Toast.makeText(shopDetail, "添加购物车成功", 600).show();
			webview.loadUrl("javascript:" + callbackjs + "()");
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
