package com.elrebex.activity.hook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.Constants;
import com.elrebex.activity.admin.AdminTabMainActivity;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.hook.action.ImagePickAction;
import com.elrebex.hook.action.PopupImageSelectorAction;
import com.elrebex.hook.action.ScanQRCodeAction;
import com.elrebex.util.saveImage.SaveImage;
import com.elrebex.view.RoundProgressBar;
import com.syrano.eshop.R;

public class GoToNextActivity extends HookActivity{
	/**
	 * Name of the page's JavaScript function that the right button calls as "javascript:<name>()".
	 */
	public String rightCallback;
	/**
	 * Static copy of the right callback that the back handlers overwrite for the two attendance
	 * subpages; the right button uses it only when the title is the attendance title.
	 */
	public static String rightCallback_;
	private RoundProgressBar mRoundProgressBar;
	private String webUrl;
	private Button backBtn;// 返回
	/**
	 * Static, so it is reassigned in init and onResume, and onDestroy clears it only when it still
	 * points at this instance's button.
	 */
	public static Button rightBtn;// 保存
	private WebView webView;
	private Hook hook;
	private String dataJS;
	private String callbackJS;
	private Handler handler;
	private TextView headTitle; // 头部标签
	private String webTitle;
	private String rightText;
	private String refresh;
	private String toLogon;

	public static String header_title_text = "";// 当点击头部back的时候，需要给 首页tab栏设置 选中状态，
	/**
	 * Set by the context menu from the long-pressed image, then read when the save item is chosen.
	 */
	private String imgurl;
	private String handleType;
	private String viewType;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		viewType = bundle.getString("viewType");
		
		// Uses a constant-first comparison, so a missing "viewType" extra selects the default
		// layout.
		if("syrano".equals(viewType)){
			this.setContentView(R.layout.meia_view_hook_webview2);
		}else{
			this.setContentView(R.layout.meia_view_hook_webview);	
		}
		
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		init();
	}

	@Override
	protected void onResume() {// 生命周期方法 start activity的时候调用
		// Fetches the button again so the static reference points at the visible instance after
		// another instance replaced it.
		super.onResume();
		rightBtn = (Button) findViewById(R.id.rightBtn);
	}

	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		webTitle = bundle.getString("headers");// 标题
		// Under this app flag, the login page hides the native header.
		if(Constants.APP_FLAG==Constants.AppFlag.syrano&&webTitle.equals("登录")){
			View headView = findViewById(R.id.ft_head_ref);
			headView.setVisibility(View.GONE);
		}
		// Starts as the page title; the back handlers below overwrite it before finishing.
		header_title_text = webTitle;

		webUrl = bundle.getString("url");// webUrl

		try {
			dataJS = bundle.getString("datajs");
		} catch (Exception e) {
		}
		try {
			callbackJS = bundle.getString("callbackjs");
		} catch (Exception e) {
		}
		// right
		try {
			rightText = bundle.getString("rightText");
			rightCallback = bundle.getString("rightCallback");
			rightCallback_ = bundle.getString("rightCallback");
		} catch (Exception e) {
		}

		// refresh
		try {
			refresh = bundle.getString("refresh");
		} catch (Exception e) {
		}

		try {
			toLogon = bundle.getString("toLogon");
		} catch (Exception e) {
		}

		// head-title
		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText(webTitle);

		// back button
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("demo", "webTitle===" + webTitle);

				// The two attendance subpages send the user back to the attendance screen and set
				// the callback its right button should call, e.g. title "补考勤" sets rightCallback_
				// to "fillDuty".
				if (webTitle.equals("补考勤")) {
					header_title_text = "考勤排班";
					rightCallback_ = "fillDuty";
				} else if (webTitle.equals("班次表")) {
					header_title_text = "考勤排班";
					rightCallback_ = "goToAttendanceTable";
				} else if (webTitle.equals("消息") && Constants.APP_FLAG == Constants.AppFlag.syrano) {
					header_title_text = "";
					Intent intent = new Intent(GoToNextActivity.this, AdminTabMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					header_title_text = "";
				}
				Log.d("demo", "refresh====>>>>>>======|||||====" + refresh);
				// The caller gets RESULT_OK with refresh=true only when refresh is "true" and
				// toLogon is not; a parent GoToNextActivity turns this into a reload in case 20 of
				// onActivityResult.
				if ("true".equals(refresh) && !"true".equals(toLogon)) {
					Intent in = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("refresh", "true");
					in.putExtras(bundle);
					setResult(Activity.RESULT_OK, in);
				}
				if ("true".equals(toLogon)) {
				}
				GoToNextActivity.this.finish();
				slideLeftToRight();

			}
		});

		// right button
		rightBtn = (Button) findViewById(R.id.rightBtn);
		// The button is shown only when both text and callback are non-empty; INVISIBLE keeps its
		// space in the header.
		if (rightText != null && !rightText.equals("") && rightCallback != null && !rightCallback.equals("")) {
			rightBtn.setText(rightText);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					header_title_text = "";
					Log.d("demo", "rightCallback===" + rightCallback);
					// On the attendance screen the static callback is used, so after returning
					// from "班次表" a click runs javascript:goToAttendanceTable().
					if (webTitle.equals("考勤排班")) {
						String url = "javascript:" + rightCallback_ + "()";
						webView.loadUrl(url);
					} else {
						String url = "javascript:" + rightCallback + "()";
						webView.loadUrl(url);
					}
				}
			});
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.INVISIBLE);
		}

		// The handler must exist before Hook is built with it, and webView must be found before
		// setCommonWebView configures it.
		createHandler();
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView);
		setCommonWebView();
		Log.d("demo", "webUrl====>>>>>>======|||||====" + webUrl);
		// If openOutside returns true, the activity finishes without loading anything into the
		// WebView.
		if (openOutside(this, webUrl)) {
			finish();
			return;
		}
		webView.loadUrl(webUrl);
	}

	// 配置 webview
	private void setCommonWebView() {
		// The false argument clears only the in-memory cache and keeps the disk cache files.
		webView.clearCache(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		
		//设置webview调用原生方法的接口
		webView.addJavascriptInterface(hook, "hook");
		// 加载url
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return commonShouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("demo", "@@@@@@@@@@@@");

			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("demo", "########");
			}
		});

		// A long press offers "保存到手机" only on images; the image URL is saved in imgurl when the
		// menu is built, because the click listener runs later.
		View.OnCreateContextMenuListener lis = new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {

						if (item.getTitle() == "保存到手机") {
							new SaveImage(imgurl).execute();
							return true;
						}
						return false;
					}
				};

				if (v instanceof WebView) {
					WebView.HitTestResult result = ((WebView) v).getHitTestResult();

					// A null hit-test result means no menu entry is added.
					if (null == result)
						return;
					int t = result.getType();
					if (t == WebView.HitTestResult.IMAGE_TYPE || t == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
						imgurl = result.getExtra();
						Log.i("demo", "33333333333333333333");
						menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(handler);
					}

				}

			}
		};

		webView.setOnCreateContextMenuListener(lis);

	}

	@Override
	protected void configureWebView(WebView webview) {
		super.configureWebView(webview);
	}

	/**
	 * The handler is shared with Hook and with the action callbacks; every what value ends in the
	 * default Handler processing.
	 */
	public void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 只接收未被中断的线程消息
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					default:
						break;
					}
				}
				if (msg != null) {
					super.handleMessage(msg);
				}
			}
		};
	}

	// hook URLs are handled natively, the app's pages are loaded in the webview, others in the browser
	public boolean commonShouldOverrideUrlLoading(WebView view, String url) {
		// Returns true every time, so the WebView never loads a URL by itself; loadurl loads
		// non-hook URLs explicitly.
		if (!hookHandle(view, url)) {
			loadurl(view, url);
		}
		return true;
	}

	// 普通url：在当前webview中加载
	public void loadurl(WebView view, String url) {
		// The hook is pointed at the navigating view so later callbacks reach the page that made
		// the request.
		if (openOutside(view.getContext(), url)) {
			return;
		}
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}

	// 处理 meia:// 开头的hook url，已处理返回true
	public boolean hookHandle(final WebView webview, String url) {
		// An unknown function, or any exception, loads the failure script into the page; both
		// cases return true so the URL is never loaded as a page.
		try {
			if (url.startsWith("meia://")) {
				HookURLAction action = HookURLResolverMeia.resolve(url);
				if (action != null) {
					// Locking on the activity means only one action executes at a time.
					synchronized (this) {
						action.execute(this, webview, hook);
					}
				} else {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode != Activity.RESULT_CANCELED)
			switch (requestCode) {
			// Codes 11, 19 and 21 to 23 go to the action instance resolved by its function name;
			// codes 21 to 23 are passed on so one popup action can handle all three.
			case 11:
				ScanQRCodeAction scanQRCodeAction = (ScanQRCodeAction) HookURLResolverMeia.resolveByFunction("scanQRCode");
				if (null != scanQRCodeAction) {
					scanQRCodeAction.onActionResult(this, handler, resultCode, data);
				}
				break;
			case 19:
				ImagePickAction imagePickAction = (ImagePickAction) HookURLResolverMeia
						.resolveByFunction("imagePick");
				if (null != imagePickAction) {
					imagePickAction.onActionResult(this, handler, resultCode, data);
				}
				break;
			// 子页面要求刷新时重新加载
			case 20:

				Log.d("demo", "resultCode===" + resultCode);
				Log.d("demo", "RESULT_OK===" + RESULT_OK);
				if (resultCode == RESULT_OK) {

					// Expects the child to have returned extras holding "refresh", as the back
					// handler above does.
					Bundle bundle = data.getExtras();
					String refresh = bundle.getString("refresh");
					Log.d("demo", "dddddd" + refresh);

					if (refresh.equals("true")) {
						// 再次加载来刷新
						webView.reload();
					}
				}

				break;
			case 21:
				if (resultCode == RESULT_OK) {
					PopupImageSelectorAction popupImageSelectorAction = (PopupImageSelectorAction) HookURLResolverMeia
							.resolveByFunction("popupImageSelector");
					if (null != popupImageSelectorAction) {
						popupImageSelectorAction.onActionResult(this, this.handler, 21, data);
					}
				}
				break;
			case 22:
				if (resultCode == RESULT_OK) {
					PopupImageSelectorAction popupImageSelectorAction = (PopupImageSelectorAction) HookURLResolverMeia
							.resolveByFunction("popupImageSelector");
					if (null != popupImageSelectorAction) {
						popupImageSelectorAction.onActionResult(this, this.handler, 22, data);
					}
				}
				break;
			case 23:
				if (resultCode == RESULT_OK) {
					PopupImageSelectorAction popupImageSelectorAction = (PopupImageSelectorAction) HookURLResolverMeia
							.resolveByFunction("popupImageSelector");
					if (null != popupImageSelectorAction) {
						popupImageSelectorAction.onActionResult(this, this.handler, 23, data);
					}
				}
				break;
			}
	}

	public String getHandleType() {
		return handleType;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}

	/**
	 * On the archive-card page, back is handed to the page's HandleTouchPhoneBack script;
	 * elsewhere back applies the same title mapping as the back button, then finishes with the
	 * slide animation.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (webUrl.endsWith("mgt-archive-card.html") && keyCode == KeyEvent.KEYCODE_BACK) {
			String url = "javascript:HandleTouchPhoneBack()";
			webView.loadUrl(url);
			return false;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.d("demo", "==webTitle==" + webTitle);

				if (webTitle.equals("补考勤")) {
					header_title_text = "考勤排班";
					rightCallback_ = "fillDuty";
				} else if (webTitle.equals("班次表")) {
					header_title_text = "考勤排班";
					rightCallback_ = "goToAttendanceTable";
				} else if (webTitle.equals("消息") && Constants.APP_FLAG == Constants.AppFlag.syrano) {
					header_title_text = "";
					Intent intent = new Intent(GoToNextActivity.this, AdminTabMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					header_title_text = "";
				}
				GoToNextActivity.this.finish();
				slideLeftToRight();
			}
			return super.onKeyDown(keyCode, event);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still holds this instance's button, so a button from
		// another live instance is kept.
		if (rightBtn == findViewById(R.id.rightBtn)) {
			rightBtn = null;
		}
	}
}
