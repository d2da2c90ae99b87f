package com.elrebex.activity.hook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;
import com.syrano.eshop.R;

/**
 * 支付失败页面，返回时通知上一页刷新
 */
public class PayFailActivity extends HookActivity {
	/**
	 * Inflated in onCreate; init expects headTitle, backBtn and webView in it.
	 */
	private int layout = R.layout.meia_view_hook_webview;	
	
	public Dialog dialog;
	private TextView headTitle;
	private String webTitle = "支付失败";
	
	private Button backBtn;
	private Button saveBtn;
	private WebView webView;
	/**
	 * Loaded once at startup.
	 */
	private String weburl = Welcome.CLIENT_PACK_BASE_PATH+"payFail.html";
	
	private Handler handler;
	private Hook hook;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(layout);
		
		// init needs the layout set first, because every view lookup depends on it.
		init();
	}
	private void init()
	{
		headTitle=(TextView)findViewById(R.id.headTitle);
		headTitle.setText(webTitle);
		
		backBtn=(Button)this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent();  
				Bundle b = new Bundle();  
				// Key and value match what the onActivityResult methods in this package test
				// before calling webView.reload().
				b.putString("refresh", "true");  
				in.putExtras(b);  
				// Set before finish so the result reaches the activity that started this one for a
				// result.
				setResult(Activity.RESULT_OK, in);
				finish();
				slideLeftToRight();
			}
		});
		
		// Hook takes the handler in its constructor, so the handler must exist first.
		createHandler();
		hook = new Hook(this, handler);
		webView = (WebView)findViewById(R.id.webView);
		setCommonWebView();
		webView.loadUrl(weburl);
		
	}
	
	private void setCommonWebView(){
		
		// Passing false clears only the memory cache.
		webView.clearCache(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		// Added before the first load so the page's scripts can find "hook".
		webView.addJavascriptInterface(hook, "hook");
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always true, so this class, not the WebView, decides how each link is loaded.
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
	}
	@Override
	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
	}
	
	public void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 has a case, and it does nothing; messages then go to the base
				// Handler.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0: {
						break;
					}

					}
				}
				if (msg != null) {
					super.handleMessage(msg);
				}
			}
		};
	}
	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		if (hookHandle(view, url) == false) {
			loadurl(view, url);
		}
		return true;
	}
	
	public void loadurl(WebView view, String url) {
		if (openOutside(view.getContext(), url)) {
			return;
		}
		// Points the Hook at the navigating view before the load starts.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}
	
	// 处理 meia:// 链接，已处理返回 true
	public boolean hookHandle(WebView webview, String url) {
		
		// Exceptions from startsWith on a null url, from resolve or from execute are all turned
		// into the failure script, and the URL is consumed.
		try {
			if (url.startsWith("meia://") ) {
				HookURLAction hookURLAction = HookURLResolverMeia.resolve(url);
				if (hookURLAction != null) {
					// Serializes the action with other code that locks this activity.
					synchronized (this) {
						hookURLAction.execute(this, webview, hook);
					}
				} else {
					// A meia link that resolves to no action is still consumed, and the page is
					// told the call failed.
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;
			}
		} catch (Exception e) {
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("demo", "aaaaaaaa"+requestCode);
		Log.i("demo", "aaaaaabb"+resultCode);
		// Reload happens only when the result is OK and refresh is "true".
		if(resultCode==Activity.RESULT_OK){
			Bundle b = data.getExtras();//data为回传的Intent
			
			String refresh = b.getString("refresh");
			Log.i("demo", "dddddd"+refresh);
			if(refresh.equals("true")){
				webView.reload();
			}
		}
	}
}
