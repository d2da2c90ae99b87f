/*
 * Inflates layouts without a parent and checks that each id the screens look up exists with the
 * class they cast it to, so a layout edit that drops or retypes a view fails here rather than at
 * runtime. has reports a failure with the id in hex and the view found, which is null when the id
 * is missing.
 */
package com.syrano.eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.view.pulltorefresh.PullToRefreshWebView;
import com.elrebex.activity.main.FragmentTabHost;
import com.elrebex.view.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each layout inflates with the views its screen looks up, of the type the screen casts them to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * With a null parent the root's layout params are not applied; only the view tree is checked.
	 */
	private View inflate(int layout) {
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
	}

	private static void has(View root, Class<?> type, int... ids) {
		for (int id : ids) {
			View v = root.findViewById(id);
			// isInstance is false for null, so a missing id fails. Subclasses pass, e.g. any
			// Button subclass for Button.
			assertTrue(Integer.toHexString(id) + " is " + v, type.isInstance(v));
		}
	}

	@Test
	public void webScreens() {
		// Both web layouts must share the root id meia_view_hook_webview and the same set of
		// views.
		for (int layout : new int[] { R.layout.meia_view_hook_webview, R.layout.meia_view_hook_webview2 }) {
			View v = inflate(layout);
			assertEquals(R.id.meia_view_hook_webview, v.getId());
			has(v, Button.class, R.id.backBtn, R.id.rightBtn, R.id.saveBtn, R.id.confrimServiceBtn);
			has(v, TextView.class, R.id.headTitle);
			has(v, FrameLayout.class, R.id.ft_head_ref);
			has(v, WebView.class, R.id.webView);
			has(v, RoundProgressBar.class, R.id.roundProgressBar);
		}
		View shop = inflate(R.layout.meia_hook_shopdetail);
		has(shop, Button.class, R.id.backBtn, R.id.shareBtn);
		has(shop, FrameLayout.class, R.id.ft_head_ref);
		has(shop, WebView.class, R.id.webView);
		View admin = inflate(R.layout.meia_admin_logon);
		has(admin, TextView.class, R.id.headTitle);
		has(admin, FrameLayout.class, R.id.ft_head_ref);
		has(admin, WebView.class, R.id.webView);
		has(inflate(R.layout.meia_view_laisee_webview), WebView.class, R.id.webView);
		has(inflate(R.layout.meia_main_mine), WebView.class, R.id.webView);
		has(inflate(R.layout.meia_admin_tab1), ImageView.class, R.id.mh_home_item1, R.id.mh_home_item2,
				R.id.mh_home_item3, R.id.mh_home_item4, R.id.mh_home_item5, R.id.mh_home_item6,
				R.id.mh_home_item7, R.id.mh_home_item8);
		has(inflate(R.layout.meia_photoview_imageshower), ImageView.class, R.id.imageView1);
		View gesture = inflate(R.layout.activity_gesture_verify);
		has(gesture, Button.class, R.id.backBtn);
		has(gesture, TextView.class, R.id.headTitle, R.id.text_tip, R.id.text_forget_gesture);
		has(gesture, FrameLayout.class, R.id.gesture_container);
		// The welcome layouts only need to inflate; no view in them is checked.
		inflate(R.layout.meia_onboarding_welcome);
		inflate(R.layout.syrano_onboarding_welcome);
	}

	@Test
	public void mainTabs() {
		View main = inflate(R.layout.meia_main);
		// FragmentTabHost must carry the framework id android.R.id.tabhost.
		has(main, FragmentTabHost.class, android.R.id.tabhost);
		has(main, FrameLayout.class, R.id.realtabcontent);
		has(inflate(R.layout.meia_main_tab_item_view), ImageView.class, R.id.imageview);
		for (int layout : new int[] { R.layout.meia_main_home, R.layout.meia_main_meili, R.layout.meia_main_meigou }) {
			has(inflate(layout), PullToRefreshWebView.class, R.id.pull_refresh_webview);
		}
	}

	@Test
	public void video() {
		View preview = inflate(R.layout.activity_video_preview);
		has(preview, FrameLayout.class, R.id.video_fragment, R.id.webview_fragment);
		View v = inflate(R.layout.fragment_video);
		has(v, ImageButton.class, R.id.btn_back, R.id.btn_ff, R.id.btn_fit_to_width, R.id.btn_next, R.id.btn_play,
				R.id.btn_previous, R.id.btn_ready, R.id.btn_rew, R.id.btn_start);
		has(v, RelativeLayout.class, R.id.iv_pre, R.id.rl_mediaControler, R.id.rl_volume);
		has(v, ImageView.class, R.id.iv_preview, R.id.iv_volume);
		has(v, SeekBar.class, R.id.mediacontroller_progress);
		has(v, SurfaceView.class, R.id.sv);
		has(v, TextView.class, R.id.time, R.id.time_current, R.id.tv_volume);
		// Any view type passes; video_loading only has to exist.
		has(v, View.class, R.id.video_loading);
		// time and time_current must lie inside rl_mediaControler, not just anywhere in the
		// fragment.
		has(v.findViewById(R.id.rl_mediaControler), TextView.class, R.id.time, R.id.time_current);
	}
}
