package com.elrebex.activity.main;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.base.view.pulltorefresh.PullToRefreshWebView;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.util.saveImage.SaveImage;

public class WebViewFragment extends Fragment {

	public WebView webview;
	/**
	 * This static field holds the most recently loaded WebView across all fragments. onDestroy
	 * clears it only if it still points to this fragment's view.
	 */
	public static WebView webview_;
	private Hook hook;

	private String weburl = "index.html";

	private Handler handler;
	
	private boolean openrefresh = false;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base class builds no view. Subclasses use getPullRefreshWebView or getWebView.
		return null;
	}

	/**
	 * @param rootView
	 *            根布局
	 * @param weburl
	 *            加载的本地页面地址
	 * @param layout
	 *            根布局名称
	 * @param pullrefreshwebViewId
	 *            webview浏览器名称
	 * @param inflater
	 * @param container
	 * @return
	 */
	public View getPullRefreshWebView(View rootView, String weburl, int layout, int pullrefreshwebViewId, LayoutInflater inflater, ViewGroup container,
			boolean isSetFocus) {
		// 具有底部拉升刷新的布局
		if (rootView == null || openrefresh) {
			// openrefresh is never set true, so the view is inflated and loaded only the first
			// time.
			rootView = inflater.inflate(layout, container, false);
			PullToRefreshWebView pullRefreshWebView = (PullToRefreshWebView) rootView.findViewById(pullrefreshwebViewId);
			WebView webView = pullRefreshWebView.getRefreshableView();
			this.loadWebview(webView, weburl, isSetFocus);
		}
		if (!openrefresh) {
			// A cached view may still be attached to its old container. It must be detached before
			// the fragment manager adds it again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	/**
	 * @param rootView
	 *            根布局
	 * @param weburl
	 *            加载的本地页面地址
	 * @param layout
	 *            根布局名称
	 * @param webViewId
	 *            webview浏览器名称
	 * @param inflater
	 * @param container
	 * @return
	 */
	public View getWebView(View rootView, String weburl, int layout, int webViewId, LayoutInflater inflater, ViewGroup container, boolean isSetFocus) {
		// 普通的布局
		if (rootView == null || openrefresh) {
			rootView = inflater.inflate(layout, container, false);
			WebView webView = (WebView) rootView.findViewById(webViewId);
			this.loadWebview(webView, weburl, isSetFocus);
		}
		if (!openrefresh) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	/**
	 * 加载Webview
	 * 
	 * @param weburl
	 *            加载页面的地址
	 */
	public void loadWebview(WebView web, String weburl, boolean isSetFocus) {
		this.weburl = weburl;
		webview = web;
		webview_ = webview;

		// The hook must exist before setCommonWebView, which exposes it to page scripts as "hook".
		createHandler();

		hook = new Hook(getActivity(), handler);
		setCommonWebView(isSetFocus);
		webview.loadUrl(this.weburl);
	}
	
	public void setCommonWebView(boolean isSetFocus) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.requestFocus();
		webview.clearCache(true);

		webview.addJavascriptInterface(hook, "hook");

		// 触摸时让WebView获取焦点
		if (Build.VERSION.SDK_INT < 19 && isSetFocus) { // android 4.4 以下
			webview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						v.requestFocusFromTouch();
						break;
					}

					return false;
				}
			});
		}

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is consumed here. It goes to a hook action, to loadurl, or out
				// of the app.
				return commonShouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo", "@@@@@@@@@@@@");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo", "########");
			}
			
		});

		View.OnCreateContextMenuListener l = new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// 实现思路就是先准备事件监听器,然后使用我们准备的事件监听器与menu菜单相关联
				MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() // 菜单点击事件监听器
				{
					@Override
					public boolean onMenuItemClick(MenuItem item) // 实现菜单点击事件
					{
						boolean result = false;// 记录消费状态
						// The item is matched by its title, so this text must equal the one added
						// below.
						if ("保存图片到手机".equals(String.valueOf(item.getTitle()))) {
							new SaveImage(imgurl).execute();
							result = true;
						}
						return result;
					}
				};
				if (v instanceof WebView) {
					// 获取某类控件的触发事件,返回一个HitTestResult类的实例
					WebView.HitTestResult result = ((WebView) v).getHitTestResult();
					if (null == result) {
						return;
					}
					int type = result.getType(); // 获取事件类型

					if (type == WebView.HitTestResult.IMAGE_TYPE
							|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) { // 判断用户选择的一定是图片这一点.
						// 给该图片加入一个菜单选项，点击就调用handler
						imgurl = result.getExtra(); // 该响应事件的附加标题或url
						menu.add(0, v.getId(), 0, "保存图片到手机").setOnMenuItemClickListener(handler);
					}

				}
			}
		};

		webview.setOnCreateContextMenuListener(l);
	}

	
	private String imgurl = null;

	public void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {

					}
				}
				if (msg != null) {
					super.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * 页面内连接跳转处理程序
	 * 
	 * @param view
	 * @param url
	 * @return
	 */
	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		if (!hookHandle(view, url)) {
			loadurl(view, url);
		}
		return true;
	}

	/**
	 * 加载远程页面入口
	 * 
	 * @param view
	 * @param url
	 */
	public void loadurl(WebView view, String url) {
		if (HookActivity.openOutside(view.getContext(), url)) {
			return;
		}
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}

	/**
	 * 页面内跳转入口
	 * 
	 * @param webview
	 * @param url
	 * @return
	 */
	public boolean hookHandle(WebView webview, String url) {
		try {
			if (url.startsWith("meia://")) {
				HookURLAction action = HookURLResolverMeia.resolve(url);
				if (action != null) {
					synchronized (this) {
						action.execute(getActivity(), webview, hook);
					}
				} else {
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;
			}
			return false;
		} catch (Exception e) {
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static reference is cleared only if it still points to this fragment's WebView, so a
		// newer one from another fragment is kept.
		if (webview_ == webview) {
			webview_ = null;
		}
	}
}
