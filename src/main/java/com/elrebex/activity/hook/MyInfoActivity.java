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
import com.base.util.NameValueStore;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.adapter.scan.qrcode.GenQRCodeActivity;
import com.elrebex.hook.HookURLResolverMeia;
import com.syrano.eshop.R;

public class MyInfoActivity extends HookActivity {

		
		private Button backBtn;
		
		private Hook hook;
		private Handler handler;
		private TextView headTitle;
		private WebView webView;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.meia_view_hook_webview);
			init();
		}
		
		private void init() {
			
			String webTitle = "个人信息";
			String weburl  = Welcome.CLIENT_PACK_BASE_PATH
					+ "myaccount.html";
			
			createHandler();
			headTitle = (TextView) findViewById(R.id.headTitle);
			backBtn=(Button) findViewById(R.id.backBtn);
			backBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MyInfoActivity.this.finish();
					slideLeftToRight();
				}
			});
			headTitle.setText(webTitle); 
			
			// Built after createHandler so the Hook gets a non-null handler.
			hook = new Hook(this, handler);

			webView = (WebView) findViewById(R.id.webView);

			setCommonWebView();
		
	        // Loaded after setCommonWebView so the hook interface and the client are in place for
	        // the first page.
	        webView.loadUrl(weburl);
		}
		
		private void setCommonWebView() {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);			
			webView.requestFocus();
			webView.clearCache(false);
	        webView.addJavascriptInterface(hook, "hook");
	        
	        webView.setWebViewClient(new WebViewClient(){	
				
				@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return commonShouldOverrideUrlLoading(view, url);
		        }
				
			    @Override    
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {    
			        super.onPageStarted(view, url, favicon);   
			        Log.i("demo", "@@@@@@@@@@@@");
			    }
			   
			    public void onPageFinished(WebView view, String url) {    
			        super.onPageFinished(view, url);   
			        Log.i("demo", "########");
			    }	   
			   
			});
		}
		
		@Override
		protected void configureWebView(WebView webview) {
			super.configureWebView(webview);
			// Adds the same hook interface to any WebView passed here, not only to the field set
			// up in setCommonWebView.
			webview.addJavascriptInterface(hook, "hook");
		}
		
		public void createHandler() {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						switch (msg.what) {
						case 1: {
							break;
						}
						case 2:{
							break;
						}
						case 3: {
							break;
						}
						case 4: {
							break;
						}
						
						}
					}
					if (msg != null)
						super.handleMessage(msg);
				}
			};
		}
		
		
		public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
			if (!hookHandle(view, url)) {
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
		
		public boolean hookHandle(WebView webview, String url) {
			try {
				if (url.startsWith("meia://")) {
					HookURLAction action = HookURLResolverMeia.resolve(url);
					if (action != null) {
						synchronized (this) {
							action.execute(this, webview, hook);
						}
					} else {
						webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
					}
					
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				return true;
			}
		}
		
		/**
		 * Starts GoToNextActivity with the right-to-left slide transition.
		 */
		public void goTo(){
			
			Intent intent = new Intent();
			intent.setClass(this, GoToNextActivity.class);
			startActivity(intent);
            slideRightToLeft();     

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i("demo", "aaaaaaaa" + requestCode);
			Log.i("demo", "aaaaaabb" + resultCode);
			
			switch(requestCode) {
				case 20:
				{	
					if(resultCode == RESULT_OK) {
						String refresh = data.getExtras().getString("refresh");
						Log.i("demo", "dddddd" + refresh);
						if(refresh.equals("true")){
							webView.reload();
						}
					}
				}
				break;

				case 1:
				{	
					if(resultCode == RESULT_OK) {
						Bundle bundle = data.getExtras();
						// Request 1 shows the returned "result" string in GenQRCodeActivity under
						// a header text.
						Intent intent = new Intent(this, GenQRCodeActivity.class);
						intent.putExtra("data", bundle.getString("result"));
						intent.putExtra("headers", "扫描内容");
						startActivity(intent);
					}
				}
				break;
				
				case 2:
				{
					if(resultCode == RESULT_OK) {
						Bundle bundle = data.getExtras();
						String image64Capture = bundle.getString("image64Capture");
						String imageURL = bundle.getString("imageURL");
						// Saves the URL and the captured image string under two keys in
						// NameValueStore before the page callback runs.
						NameValueStore tstore = new NameValueStore(this);
						tstore.setAttribute("personalFaceImageURL", imageURL);
						tstore.setAttribute("personalFaceImage64", image64Capture);
						String callbackjs = bundle.getString("callbackjs");
						// 转义后作为JS字符串参数传入
						String safeImageURL = String.valueOf(imageURL).replace("\\", "\\\\").replace("\"", "\\\"");
						// Calls the page function named by the callbackjs extra, with the escaped
						// URL as its one double-quoted argument.
						webView.loadUrl("javascript:" + callbackjs + "(\"" + safeImageURL +  "\")");
					}
				}
				break;
			}
		}
}
