package com.elrebex.activity.admin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;
import com.syrano.eshop.R;

public class AdminTabMainActivity extends HookActivity{
	private String webUrl=Welcome.CLIENT_PACK_BASE_PATH+"authentication/syrano_home.html";
	private WebView webView;
	private Hook hook;
	private Handler handler;
	private TextView headTitle;
	/**
	 * Kept as a field, although init only uses it to hide the view.
	 */
	private View ft_head_ref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_admin_logon);
		init();
	}
	
	private void init(){
		ft_head_ref=findViewById(R.id.ft_head_ref);
		ft_head_ref.setVisibility(View.GONE);
		headTitle=(TextView)findViewById(R.id.headTitle);
		headTitle.setText("美后");
		headTitle.setTextSize(23);
		// The handler must exist before Hook is built, and the hook before setCommonWebView adds
		// it to the WebView.
		createHandler();
		hook=new Hook(this,handler);
		webView=(WebView)findViewById(R.id.webView);
		setCommonWebView();
		webView.loadUrl(webUrl);
	}
	private void setCommonWebView(){
		// false clears only the in-memory cache, not files on disk.
		webView.clearCache(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		webView.addJavascriptInterface(hook, "hook");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return commonShouldOverrideUrlLoading(view,url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo","@@@@@@@@@@@@");
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo","########");
			}
		});
	}
	@Override
	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
	}
	public void createHandler(){
		// Bound to the looper of the thread that runs onCreate; the what=1 messages from loadurl
		// reach it, and every message is forwarded to the base Handler.
		handler=new Handler(){
			//处理子线程给我们发送的消息。
			@Override
			public void handleMessage(Message msg) {
				//这里校验一下，如果当前的线程已经被中断了，我们就不进行任何操作；
				if (!Thread.currentThread().isInterrupted()) {
					if (msg.what==1) {
					}
				}
				if (msg!=null) {
					super.handleMessage(msg);
				}
			}
		};
	}
	/**
	 * Returns true in every case, so the WebView never loads a URL by itself.
	 */
	public boolean commonShouldOverrideUrlLoading(WebView view, String url){
		if(!hookHandle(view,url)){
			loadurl(view,url);
		}
		return true;
	}
	public void loadurl(WebView view,String url){
		if (openOutside(view.getContext(), url)) {
			return;
		}
		// The hook is re-pointed at this view before each load, so hook calls target the page
		// being shown.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}
	public boolean hookHandle(WebView webview, String url){
		try{
			if(url.startsWith("meia://")){
				HookURLAction action=HookURLResolverMeia.resolve(url);
				if(action!=null){
					synchronized(this){
						action.execute(this,webview,hook);
					}
				}else{
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				return true;
			}
		}catch(Exception e){
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			return true;
		}		
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the latest intent.
		setIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if ((keyCode == KeyEvent.KEYCODE_BACK)  
	                && event.getAction() == KeyEvent.ACTION_DOWN) {
	            // exitTime starts at 0, so the first press only shows the toast. Example: a press
	            // at t=10000 ms sets exitTime to 10000. A second press at 11500 (gap 1500 ≤ 2000)
	            // finishes and exits the process. A second press at 12500 (gap 2500) shows the
	            // toast again and resets exitTime.
	            if ((System.currentTimeMillis() - exitTime) > 2000)  
	            {  
	            	Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();                                
	                exitTime = System.currentTimeMillis();  
	            } else  
	            {  
	                finish();  
	                System.exit(0);  
	            }  
	            // Consuming the back press stops the default behaviour of closing the activity.
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
		}  
	
	/**
	 * Time in milliseconds of the last back press that showed the toast.
	 */
	private long exitTime = 0;
}
