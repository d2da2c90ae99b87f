/*
 * Adds the current item to the cart when the web page asks: it reads the request parameters, calls
 * addProductToCart on the hosting StoreItemDetailActivity, then calls the page's named JavaScript
 * callback with no arguments.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookURLAction;
import com.elrebex.activity.hook.StoreItemDetailActivity;

import java.util.Map;

/**
 * 添加商品到购物车
 */
public class AddProductToCarAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			// 解析参数
			Map<String, String> map = getParams();
			if (map == null) {
				throw new HookException();
			} else {
				hook.setMap(map);
			}
			String callbackJs = map.get("callbackjs");
			// 添加商品
			StoreItemDetailActivity shopDetailActivity = (StoreItemDetailActivity) context;
			shopDetailActivity.addProductToCart();
			webview.loadUrl("javascript:" + callbackJs + "()");

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}
}
