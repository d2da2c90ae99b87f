/*
 * Puts a hidden header above a WebView it creates itself, and takes over vertical drags only when
 * the page is scrolled to its top. onInterceptTouchEvent records where the finger went down and
 * takes a downward move once it passes the touch slop. onTouchEvent then shows the header and
 * reloads on a release past the threshold. It also sets refreshing, which blocks new pulls until
 * the owner calls onRefreshComplete.
 */
package com.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrano.eshop.R;

/**
 * WebView with pull-down refresh: pulling the page down from its top past the threshold and
 * releasing reloads it, and the header keeps saying "refreshing" until onRefreshComplete.
 */
public class PullToRefreshWebView extends LinearLayout {

	private final View header;
	private final TextView headerText;
	private final WebView webView;
	private final int touchSlop;
	private final int threshold;
	private boolean refreshing;
	private float downY;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.base_view_pulltorefresh_header_vertical, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		header.setVisibility(GONE);
		addView(header);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Pull distance needed to refresh: 64dp, for example 128 px on a density-2 screen.
		threshold = (int) (64 * getResources().getDisplayMetrics().density);
	}

	public WebView getRefreshableView() {
		return webView;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		// While refreshing, or when the page is scrolled down, moves stay with the WebView so it
		// scrolls normally.
		return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing
				&& webView.getScrollY() == 0 && ev.getY() - downY > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		// Measured from the downY recorded at interception; on ACTION_DOWN the value is not used.
		boolean pastThreshold = ev.getY() - downY > threshold;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(VISIBLE);
			headerText.setText(pastThreshold ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
			if (pastThreshold) {
				refreshing = true;
				headerText.setText(R.string.pull_to_refresh_refreshing_label);
				webView.reload();
			} else {
				header.setVisibility(GONE);
			}
			return true;
		// Any other action, such as a cancel, drops the pull and hides the header without
		// reloading.
		default:
			header.setVisibility(GONE);
			return true;
		}
	}
}
