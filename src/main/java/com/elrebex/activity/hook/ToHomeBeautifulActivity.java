package com.elrebex.activity.hook;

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
 * Shows the fixed booking page; confirming opens GoToNextActivity with the order page.
 */
public class ToHomeBeautifulActivity extends HookActivity {
	
	private Button backBtn,confrimServiceBtn;
	private TextView headTitle;
	private Handler handler;
	private Hook hook;
	private WebView webView;
	private String webTitle;
	private String weburl;
	
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_view_hook_webview);
		init();		
	}

	private void init() {

		webTitle = "到家美预约";
		// Built from the client package base path, so the page comes from the same base as other
		// pages.
		weburl = Welcome.CLIENT_PACK_BASE_PATH + "meili-daojiamei-yuyue.html";
		createHandler();
		
		headTitle=(TextView) findViewById(R.id.headTitle);
		backBtn=(Button) findViewById(R.id.backBtn);
		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		confrimServiceBtn=(Button) findViewById(R.id.confrimServiceBtn);
		// INVISIBLE keeps the save button's space, so the header layout does not shift.
		saveBtn.setVisibility(View.INVISIBLE);
		confrimServiceBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToHomeBeautifulActivity.this.finish();
				ToHomeBeautifulActivity.this.slideLeftToRight();
			}
		});

		confrimServiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This screen finishes before the next starts, so back from the order page skips
				// it.
				ToHomeBeautifulActivity.this.finish();
				Intent intent=new Intent(ToHomeBeautifulActivity.this, GoToNextActivity.class);
				intent.putExtra("headers","到家美服务");
				intent.putExtra("url", Welcome.CLIENT_PACK_BASE_PATH + "daojiamei_order.html");
				startActivity(intent);
				ToHomeBeautifulActivity.this.overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
			}
		});

		headTitle.setText(webTitle);
		// The handler is created in createHandler() above, before Hook needs it.
		hook=new Hook(this, handler);
		webView=(WebView)findViewById(R.id.webView);
	    setCommonWebView();
		webView.loadUrl(weburl);
	}
	@SuppressWarnings("deprecation")
	private void setCommonWebView() {
		//setting javascript enabled
		webView.getSettings().setJavaScriptEnabled(true);
		
		//The scrollbar not take up space on the view and will be overlaid.
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		 
		//Call requestFocus() first to set the view in touch mode. 
		webView.requestFocus();
		
		//clearCache(boolean includeDiskFiles) Clear the resource cache.
		webView.clearCache(false);
		
		//Inject the supplied Java object into this WebView.
		webView.addJavascriptInterface(hook, "hook");

		//Sets the WebViewClient that will receive various notifications and requests.
		//This will replace the current handler.
		//If no WebViewClient is set, the WebView assumes that the host application handles the URL loading.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return commonShouldOverrideUrlLoading(view, url);
			}

			//界面开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo", "@@@@@@@@@@@@");
			}

			//Notify the host application a page has finished loading.
			//This method is called only for main frame. When onPageFinished() is called, the rendering picture may not be updated yet.
			//To get the notification for new picture, use WebView.PictureListener.onNewPicture(WebView, Picture).
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo", "########");
			}
		});

	}



	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
		// Registers hook on any WebView the base class configures, not only this screen's view.
		webview.addJavascriptInterface(hook, "hook");
	}

	public void createHandler(){		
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
     * Always returns true: loading goes through hookHandle or loadurl.
     */
    public boolean commonShouldOverrideUrlLoading(WebView view,String url){
    	if (hookHandle(view, url) == false) {
			loadurl(view, url);
		}
		return true;
	}
	
	public void loadurl(WebView view, String url) {
		if (openOutside(view.getContext(), url)) {
			return;
		}
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}

	public boolean hookHandle(WebView webview,String url){
		try {
			if (url.startsWith("meia://")) {
				HookURLAction hookUrl = HookURLResolverMeia.resolve(url);
				if(hookUrl!=null){
					synchronized(this){
						hookUrl.execute(ToHomeBeautifulActivity.this, webview, hook);
					}
				}else{
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;
			}
		} catch (Exception ex) {
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}
		return false;		
		
	}

	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i("demo", "aaaaaaaa" + requestCode);
			Log.i("demo", "aaaaaabb" + resultCode);
			if (resultCode == RESULT_OK) {
				// An OK result must carry extras; only refresh "true" reloads.
				String refresh=data.getExtras().getString("refresh");
				Log.i("demo", "dddddd"+refresh);
				if ("true".equals(refresh)) {
					webView.reload();
				}
			}
		}
}
