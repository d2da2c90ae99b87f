package com.elrebex.activity.hook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.adapter.share.SelectShareOptionsPopupWindow;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.util.saveImage.SaveImage;
import com.syrano.eshop.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//商家服务详情
public class StoreItemDetailActivity extends HookActivity {
	
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	
	private int layout= R.layout.meia_hook_shopdetail;	
	private Button shareBtn,backBtn;
	private TextView headTitle;
	private String webTitle,weburl;	
	private String itemId;
	private String imgurl;
	private Handler handler;
	private Hook hook;
	private WebView webView;
    private SelectShareOptionsPopupWindow menuWindow;
    /**
     * Created and registered in onCreate before init runs, so sendToWechat can call sendReq on it.
     */
    private IWXAPI api;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webTitle="";
		weburl="";
		setContentView(layout);
		//微信
		api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false);
		api.registerApp(WECHAT_APP_ID);
		init();	
	}

	private void init() {	
		headTitle=(TextView) findViewById(R.id.headTitle);
		// The launching intent must carry extras with "headers" for the title and "url" for the
		// page to load.
		Bundle bundle = this.getIntent().getExtras();
		webTitle = bundle.getString("headers");
		weburl = bundle.getString("url");
		headTitle.setText(webTitle);
		backBtn=(Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreItemDetailActivity.this.finish();
				StoreItemDetailActivity.this.slideLeftToRight();
			}
		});

		NameValueStore store = new NameValueStore(this);
		//从本地存储读取itemId
		itemId=store.getAttribute("itemId");

		shareBtn=(Button) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//设置弹出菜单里面的内容和监听
				menuWindow = new SelectShareOptionsPopupWindow(StoreItemDetailActivity.this, itemsOnClick);
				//显示窗口
				menuWindow.showAtLocation((View) StoreItemDetailActivity.this.findViewById(R.id.webView),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			}
		});
		cartView=(ImageView) findViewById(R.id.iv_cart);
		// The Handler has to exist before the Hook is constructed, because the Hook is given it.
		createHandler();
		hook=new Hook(this, handler);
		webView=(WebView)findViewById(R.id.webView);
		setCommonWebView();
		// This check runs after setup; if openOutside takes the URL, the activity closes without
		// loading anything.
		if (openOutside(this, weburl)) {
			finish();
			return;
		}
		webView.loadUrl(weburl);
	}


	//为弹出窗口showAtLocation实现按钮点击监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			// The popup is dismissed first, whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
				// Flag 1 selects the WeChat timeline scene in sendToWechat, and flag 0 selects a
				// chat session.
				case R.id.btn_send_friends :
					sendToWechat(1);
					break;
				case R.id.btn_send_friend :
					sendToWechat(0);
					break;
				default :
					break;
			}
		}
	};
	private ImageView cartView;
	/**
	 * Length of the cart animation in milliseconds, used by addProductToCart.
	 */
	private int animationDuration = 1500;//动画持续时间
	/**
	 * Incremented once per addProductToCart call.
	 */
	private int goodsNumber = 0;//商品数量

	//微信分享
	private void sendToWechat(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		String url;
		//根据指定不同的标识，跳转到不同（彰显个性）的分享链接页面。
		if (weburl.indexOf("sale") != -1) {
			url = Constants.getApiHostWebtouch()+"/webtouch/meia/shop-sale-product-detail-share.html?itemId="+itemId;	
		} else {
			url = Constants.getApiHostWebtouch()+"/webtouch/meia/shop-services-detail-share.html?itemId="+itemId;	
		}
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = webTitle;//分享标题
		// The description shows the share URL itself.
		msg.description =url;//分享文字
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// A flag other than 0 or 1 leaves scene unassigned.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if(flag == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		//sdk传进来的type为webpage
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@SuppressWarnings("deprecation")
	private void setCommonWebView() {

		webView.clearCache(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.requestFocus();
		// Page JavaScript reaches the Hook as "hook". This is set here, before init calls loadUrl.
		webView.addJavascriptInterface(hook, "hook");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is routed here, and the callee always returns true, so WebView
				// never loads a URL on its own.
				return commonShouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo", "@@@@@@@@@@@@");
			}

			//界面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo", "########");
			}
		});

		//下面这段代码用于在webview里面长按图片保存图片
		View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				//点击添加调用这个方法
				MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// This matches the menu item by the same title text that is added below.
						if ("保存图片到手机".equals(String.valueOf(item.getTitle()))) {
							// imgurl was captured when the menu was built for this long-press.
							new SaveImage(imgurl).execute();
							return true;

						}


						return false;
					}
				};

				if (v instanceof WebView) {
					WebView webView = (WebView) v;
					WebView.HitTestResult result = webView.getHitTestResult();

					// getHitTestResult can return null, and then no menu entry is added.
					if (null == result)
						return;

					int type = result.getType();
					// Only image hits, linked or not, get the save entry; other long-presses add
					// nothing.
					if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
							type == WebView.HitTestResult.IMAGE_TYPE) {
						// For image hit types, getExtra holds the image's URL.
						imgurl = result.getExtra();
						// Menu options for an image.
						menu.add(0, v.getId(), 0, "保存图片到手机").setOnMenuItemClickListener(handler);
					}

				}
			}
		};
		webView.setOnCreateContextMenuListener(onCreateContextMenuListener);
	}


	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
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
	 * Always returns true, whether the URL was handled as a hook or loaded through loadurl.
	 */
	public boolean commonShouldOverrideUrlLoading(WebView view,String url){
		if (hookHandle(view, url) == false) {
			loadurl(view, url);
		}
		return true;
	}

	public void loadurl(WebView view, String url) {
		// URLs that openOutside claims never load inside the WebView.
		if (openOutside(view.getContext(), url)) {
			return;
		}
		// The Hook is pointed at the navigating view before its page loads.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}

	public boolean hookHandle(WebView webview,String url){
		try {
			if (url.startsWith("meia://")) {
				HookURLAction hookUrl = HookURLResolverMeia.resolve(url);
				if(hookUrl!=null){
					// Locking on the activity runs hook actions one at a time.
					synchronized(this){
						hookUrl.execute(StoreItemDetailActivity.this, webview, hook);
					}
				}else{
					// An unresolvable meia URL loads the failure-callback script, and still counts
					// as handled.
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

	//创建移动动画的布局
	private ViewGroup createAnimLayout() {
		// The overlay goes on the decor view, so the flying icon draws above all other content.
		ViewGroup rootView = (ViewGroup)this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	//为移动动画中的视图设置位置
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// location holds window coordinates, applied as margins inside the full-window overlay.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}



	//添加商品到购物车：商品图标从页面中间飞入购物车图标
	public void addProductToCart() {
		goodsNumber++;
		ImageView ball = new ImageView(this);
		ball.setImageResource(R.drawable.cart_anim_icon);
		int[] start = new int[2];
		webView.getLocationInWindow(start);
		// The start point is the WebView's centre: for a 1080x1600 view at (0,100), start becomes
		// (540,900).
		start[0] += webView.getWidth() / 2;
		start[1] += webView.getHeight() / 2;
		int[] end = new int[2];
		cartView.getLocationInWindow(end);
		final ViewGroup animLayout = createAnimLayout();
		View view = addViewToAnimLayout(animLayout, ball, start);
		animLayout.addView(view);
		// With the cart at (980,40) and the start at (540,900), the icon moves by 440 in x and by
		// -860 in y.
		TranslateAnimation move = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
		move.setDuration(animationDuration);
		move.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// Removal is posted so it happens after the animation callback returns.
				animLayout.post(new Runnable() {
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(animLayout);
					}
				});
			}
		});
		view.startAnimation(move);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("demo", "aaaaaaaa" + requestCode);
		Log.i("demo", "aaaaaabb" + resultCode);
		// On RESULT_OK, data must be non-null and carry extras.
		if (resultCode == RESULT_OK) {
			String refresh=data.getExtras().getString("refresh");
			Log.i("demo", "dddddd"+refresh);
			// The page reloads only when "refresh" is exactly "true".
			if ("true".equals(refresh)) {
				webView.reload();
			}
		}
	}

}
