package com.module.pushMessage.xg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import com.base.activities.HookActivity;
import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.elrebex.activity.Constants;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookURLResolverMeia;
import com.elrebex.view.RoundProgressBar;
import com.syrano.eshop.R;
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONObject;

public class ContentActivity extends HookActivity {
	private String webTitle;
	private String webUrl;

	private String imgurl;

	private WebView webView;

	private RoundProgressBar mRoundProgressBar;

	private Button backBtn;

	private Button rightBtn;

	private Hook hook;
	private Handler handler;
	private String handleType;

	private TextView headTitle;

	private String viewType;
	private final String kWebTitle = "openTitle";
	private final String kWebUrl = "openUrl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Constants.APP_FLAG == Constants.AppFlag.syrano) {
			setContentView(R.layout.meia_view_hook_webview2);
		} else {
			setContentView(R.layout.meia_view_hook_webview);
		}
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		init();
	}

	private void init() {
		Log.d("demo", "()>>>>>>>>>>>>>>>>>>>");
		Bundle bundle = getIntent().getExtras();
		try {
			// A missing bundle or a value of another type here throws and reaches the outer catch,
			// which finishes the activity.
			XGPushClickedResult message = (XGPushClickedResult) bundle
					.get("tag.tpush.NOTIFIC");
			if (message != null) {
				String customContent = message.getCustomContent();
				Log.d("demo", "customContent>>>>>>>>>>>>>>>>>>>"+customContent);
				if (customContent != null && customContent.length() != 0) {
					try {
						JSONObject obj = new JSONObject(customContent);
						View v = findViewById(R.id.ft_head_ref);
						// A title of "hide_hander" hides the header bar. If the title key is
						// absent, getString throws and no page is set.
						if ("hide_hander".equals(obj.getString(kWebTitle))) {
							v.setVisibility(View.GONE);
						} else {
							v.setVisibility(View.VISIBLE);
						}
						if (!obj.isNull(kWebTitle) && !obj.isNull(kWebUrl)) {
							webTitle = obj.getString(kWebTitle);
							webUrl = obj.getString(kWebUrl);
							// Bare names are local pages, so "order" becomes CLIENT_PACK_BASE_PATH
							// + "order.html". URLs starting with "file:" or "http" are kept as
							// given.
							if (webUrl != null && !webUrl.startsWith("file:")
									&& !webUrl.startsWith("http")) {
								webUrl = Welcome.CLIENT_PACK_BASE_PATH
										+ webUrl + ".html";
							} else if (webUrl != null
									&& webUrl.startsWith("http")) {
								webUrl = obj.getString(kWebUrl);
							} else if (webUrl != null
									&& webUrl.startsWith("https")) {
								webUrl = obj.getString(kWebUrl);
							}
							Log.i("demo", "===webUrl==" + webUrl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// finish() only schedules closing; execution continues to the check below.
			finish();
		}
		if (webTitle == null || webUrl == null || webTitle.equals("")
				|| webUrl.equals("")) {
			finish();
			return;
		}

		headTitle = (TextView) findViewById(R.id.headTitle);
		headTitle.setText(webTitle);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				slideLeftToRight();
			}
		});
		// Only for this title, an extra header button calls the page's goToReservationForm script.
		if (webTitle.equals("预约确认")) {
			rightBtn = (Button) findViewById(R.id.rightBtn);
			rightBtn.setText("预约台");
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					webView.loadUrl("javascript:goToReservationForm()");
				}
			});
		}
		// The handler has to exist before Hook is built, because Hook receives it.
		createHandler();
		hook = new Hook(this, handler);
		webView = (WebView) findViewById(R.id.webView);
		setCommonWebView();
		// If the inherited openOutside reports it handled the URL, nothing is loaded here and the
		// activity closes.
		if (openOutside(this, webUrl)) {
			finish();
			return;
		}
		webView.loadUrl(webUrl);
	}

	private void setCommonWebView() {
		webView.clearCache(false);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();

		// Page scripts reach the Hook object under the name "hook".
		webView.addJavascriptInterface(hook, "hook");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
				// No message type has its own case, so every message, including the 1 sent by
				// loadurl, only gets default handling.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {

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
		// Points the hook at the view about to load, so later hook actions act on it.
		hook.setWebview(view);
		handler.sendEmptyMessage(1);
		view.loadUrl(url);
	}

	public boolean hookHandle(WebView webview, String url) {
		boolean result = false;
		try {
			if (url.startsWith("meia://")) {
				HookURLAction action = HookURLResolverMeia.resolve(url);
				if (action != null) {
					// Actions run one at a time per activity instance.
					synchronized (this) {
						action.execute(this, webview, hook);
					}
				} else {
					webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
				}
				result = true;
			}
		} catch (Exception e) {
			webview.loadUrl(HookURLAction.gethookAPIFailCallScript());
			result = true;
		}
		return result;
	}

	public String getHandleType() {
		return handleType;
	}

	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}
}
