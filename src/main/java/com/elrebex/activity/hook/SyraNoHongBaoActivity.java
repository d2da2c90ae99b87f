package com.elrebex.activity.hook;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.base.util.StringUtil;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.hook.action.ImagePickAction;
import com.elrebex.hook.action.PopupImageSelectorAction;
import com.elrebex.hook.action.RegisterShakeListenerAction;
import com.elrebex.listener.ShakeListener;
import com.syrano.eshop.R;

import java.util.HashMap;

public class SyraNoHongBaoActivity extends HookActivity {

		
		/**
		 * The only page init loads; no intent extra changes it.
		 */
		private String weburl  = Welcome.CLIENT_PACK_BASE_PATH
				+ "redpacket/syrano_hongbao.html";
		private Button backBtn;
		
		private Hook hook;
		private Handler handler;
		private String handleType;
		private TextView headTitle;
		private WebView webView;
		
		private String webTitle = "红包";
		
		private Vibrator mVibrator;
		
		/**
		 * Inflated in onCreate; init looks up ft_head_ref, headTitle, backBtn and webView in it.
		 */
		private int layout = R.layout.meia_view_hook_webview2;
		private Button saveBtn;
		
		private ShakeListener mShakeListener = null;
		public Dialog dialog;
		
		/**
		 * Records whether the page asked for shake events, so onStop and onRestart can pause and
		 * resume the listener without losing that choice.
		 */
		private boolean isShakeRegistered = false;
	    /**
	     * Set by onWindowFocusChanged; shakes are ignored while another window has focus.
	     */
	    private boolean hasFocus = true;
	    
		private SoundPool sp;//声明一个SoundPool
		/**
		 * Maps the sound numbers 1 to 3 used by playSound to the sample IDs returned by
		 * SoundPool.load.
		 */
		private HashMap<Integer, Integer> spMap;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(layout);
			
			
			// init creates the handler, the Hook and the WebView before the shake listener that
			// writes to that WebView is set up.
			init();
			
			//用来判断Activity是否在运行
			setActivityStatus(1);
			
			setupShakeListener();

			Log.d("demo", "haobaohaobaohaobaohaobao");
		}
		
		private void setupShakeListener() {
			mVibrator = (Vibrator) getApplication().getSystemService(
					Service.VIBRATOR_SERVICE);
			mShakeListener = new ShakeListener(this);
			mShakeListener
					.setOnShakeListener(new ShakeListener.OnShakeListener() {

						// Stopping the listener and cancelling vibration first means one shake
						// gives one callback. In this class, only registerShakeListener and
						// onRestart start the listener again.
						public void onShake() {
							if(getActivityStatus() != 1) {
								return;
							}
							if (!hasFocus) {
								return;
							}

							mShakeListener.stop();
							mVibrator.cancel();

							// 利用handler延迟发送更改状态信息
							new Handler().postDelayed(new Runnable() {
								// Runs 200 ms after the shake on the looper of the thread that
								// called onShake; it plays sample 3 once, then vibrates for 500
								// ms.
								public void run() {

									playSound(3, 0);
									mVibrator.vibrate(500);
									String eventJs = RegisterShakeListenerAction
											.getShakeEventJs();
									// The page's shake callback is called only when one has been
									// recorded; a null or empty name skips it.
									if (!StringUtil.isNullOrEmpty(eventJs)) {
										String js = HookURLAction.getCallbackJs(
												eventJs, null);
										webView.loadUrl(js);
									}

								}
							}, 200);
						}
					});

			initSound();
		}
		
		/**
		 * Sets both channels to the current music volume divided by its maximum; for example,
		 * volume 6 of 15 gives 0.4. Only numbers 1 to 3 are filled in by initSound, and
		 * synchronized shares the activity's monitor with the hook actions run in hookHandle.
		 */
		public synchronized  void playSound(int sound, int number) {
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float audioMaxVolumn = am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
			float volumnCurrent = am
					.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
			float volumnRatio = volumnCurrent / audioMaxVolumn;
			sp.play(spMap.get(sound) // 播放指定声音
					, volumnRatio// 左声道音量
					, volumnRatio// 右声道音量
					, 1// 优先级，0为最低
					, number// 循环次数，0无不循环，-1无永远循环
					, 1f// 回放速度，范围在0.5-2.0之间，1为正常速度
			);
		}
		
		/**
		 * SoundPool.load works asynchronously, so a play request made before a sample finishes
		 * loading may produce no sound.
		 */
		public void initSound() {
			sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);// 最多同时播放5个声音
			spMap = new HashMap<Integer, Integer>();
			spMap.put(1, sp.load(this, R.raw.shake_match, 1));// 加载声音1
			spMap.put(2, sp.load(this, R.raw.shake_nomatch, 1));// 加载声音2
			spMap.put(3, sp.load(this, R.raw.shake_sound_male, 1));// 加载声音3
		}
		
		/**
		 * Sets the flag that onStop and onRestart check, then starts listening.
		 */
		public void registerShakeListener() {
			Log.d("demo","registerShakeListener()>>>>>");
			isShakeRegistered = true;
			mShakeListener.start();
		}
		
		public void unregisterShakeListener() {
			Log.d("demo","unregisterShakeListener()>>>>>");
			isShakeRegistered = false;
			mShakeListener.stop();
		}
		
		private void init() {
			
			findViewById(R.id.ft_head_ref).setVisibility(View.GONE);
		
			headTitle = (TextView) findViewById(R.id.headTitle);
			headTitle.setText(webTitle);
			
			backBtn=(Button) findViewById(R.id.backBtn);
			backBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					SyraNoHongBaoActivity.this.finish();
					slideLeftToRight();
				}
			});
			createHandler();
			// Built after createHandler so the Hook's constructor gets a non-null handler.
			hook = new Hook(this, handler);
			
			
			webView = (WebView) findViewById(R.id.webView);
			setCommonWebView();
			// Loaded after setCommonWebView so the page finds the hook object when it first loads.
			webView.loadUrl(weburl);
		}
		
		private void setCommonWebView() {
			//websettings
			
			webView.clearCache(false);
			
			webView.getSettings().setJavaScriptEnabled(true);
			
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);			
			
			webView.requestFocus();
	        
			// Exposes the Hook to page scripts under the global name hook.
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
			// Points the Hook at the view that is about to load, before the load starts.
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
		
		public String getHandleType() {
			return handleType;
		}

		public void setHandleType(String handleType) {
			this.handleType = handleType;
		}
		
		@Override
	    public void onWindowFocusChanged(boolean hasFocus) {
			this.hasFocus = hasFocus;
	    }
		
		@Override
	    protected void onStop() {
	        super.onStop();
	        // The status is 0 after stop, 2 after pause and 1 after create, resume and restart;
	        // the shake callback acts only at 1.
	        setActivityStatus(0);
	        if (isShakeRegistered) {
	            mShakeListener.stop();
	        }
	    }
		
		@Override
		protected void onPause() {
			super.onPause();
			setActivityStatus(2);
	    }
		
		@Override
		protected void onResume() {
			super.onResume();
			setActivityStatus(1);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Frees the samples that initSound loaded during onCreate via setupShakeListener.
			sp.release();
		}
		
		@Override
		protected void onRestart() {
			// The status goes back to 1 before super.onRestart, and the listener restarts only if
			// the page had registered for shakes.
			setActivityStatus(1);
			super.onRestart();
			if (isShakeRegistered) {
	            mShakeListener.start();
	        }
	    }
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled result is dropped for every request code before routing.
			if(resultCode == RESULT_CANCELED) {
				return;
			}
			switch(requestCode) {
					case 19:
					{
						// The action is looked up by function name and receives the result code; a
						// null lookup skips it.
						ImagePickAction action = (ImagePickAction)HookURLResolverMeia.resolveByFunction("imagePick");
						if(action != null) {
							action.onActionResult(this, handler, resultCode, data);
						}
					}
					break;
					case 21:     
					{
						// Request codes 21, 22 and 23 go only on RESULT_OK to the same popup image
						// selector action, which receives the request code, the only value that
						// differs among them.
						if(resultCode == RESULT_OK) {
							PopupImageSelectorAction action = (PopupImageSelectorAction)HookURLResolverMeia.resolveByFunction("popupImageSelector");
							if(action != null) {
								action.onActionResult(this, handler, requestCode, data);
							}
						}
					}
					break;
					
					case 22:     
					{
						if(resultCode == RESULT_OK) {
							PopupImageSelectorAction action = (PopupImageSelectorAction)HookURLResolverMeia.resolveByFunction("popupImageSelector");
							if(action != null) {
								action.onActionResult(this, handler, requestCode, data);
							}
						}
					}
					break;
					
					case 23:     
					{
						if(resultCode == RESULT_OK) {
							PopupImageSelectorAction action = (PopupImageSelectorAction)HookURLResolverMeia.resolveByFunction("popupImageSelector");
							if(action != null) {
								action.onActionResult(this, handler, requestCode, data);
							}
						}
					}
					break;		
			}
		}
}
