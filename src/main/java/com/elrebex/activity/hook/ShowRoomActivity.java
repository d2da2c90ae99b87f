package com.elrebex.activity.hook;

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
import com.elrebex.hook.HookURLResolverMeia;
import com.syrano.eshop.R;

public class ShowRoomActivity extends HookActivity {
	private WebView webView;
	private Hook hook;
	private Handler handler;
	
	private TextView headTitle;
	private Button backBtn;
	
	private String webTitle;
	private String webUrl;
	
	public void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.meia_view_hook_webview); 
	    init();
	} 	
	
	private void init(){
		// Both values are read before any view is set up, so the title and URL are fixed for this
		// instance.
		Bundle bundle = getIntent().getExtras();
		webTitle = bundle.getString("headers");
		webUrl= bundle.getString("url");
		
		headTitle=(TextView)findViewById(R.id.headTitle);
		headTitle.setText(webTitle);
		
		backBtn=(Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowRoomActivity.this.finish();
				slideLeftToRight();
			}
		});
		
		// Hook needs the handler, and setCommonWebView needs the Hook, so these three steps must
		// stay in this order.
		createHandler();
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView); 
		setCommonWebView();
		// Checked before the first load. When openOutside returns true, the page is never shown.
		if (openOutside(this, webUrl)) {
			finish();
			return;
		}
		webView.loadUrl(webUrl); 
	}

	private void setCommonWebView(){ 
		// Passing false clears only the in-memory cache and leaves disk files in place.
		webView.clearCache(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.addJavascriptInterface(hook, "hook");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Always returns true, so every page navigation is performed by this activity or
				// absorbed by a hook.
				return commonShouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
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
	
	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
	}
	
	public void createHandler(){
		handler = new Handler() { 
	        public void handleMessage(Message msg) {  
	            // Messages of every kind continue to the base handleMessage; loadurl's what 1 has
	            // an empty case.
	            if (!Thread.currentThread().isInterrupted()) {
	                switch (msg.what) {
	                	case 1:
	                		break;
	                }
	            }
	            if (msg != null){  
	            	super.handleMessage(msg);
	            }
	        } 
	    };
	}
	
 	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		if(!hookHandle(view,url)){ 
			loadurl(view,url); 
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
		try{
			if (url.startsWith("meia://")) {
				HookURLAction hookURLAction = HookURLResolverMeia.resolve(url);
				if(hookURLAction != null) { 
						// Holding the activity's monitor prevents two actions started from here
						// from running at once.
						synchronized (this) {
							hookURLAction.execute(this, webview, hook);
						}					
				}
				else
				{
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;	
			}
		}catch(Exception e){
			// Any exception from resolving or executing is swallowed here; the page receives the
			// failure callback script instead.
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}
		return false;
	}
}
