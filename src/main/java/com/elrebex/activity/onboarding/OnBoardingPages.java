/*
 * Shows three full-screen intro layouts in a ViewPager, picked by APP_FLAG: one set for syrano,
 * the other set otherwise. All pages are inflated up front, and the adapter only adds and removes
 * those same views, so page state survives paging. Only the last page's start button leads on.
 */
package com.elrebex.activity.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.base.util.NameValueStore;
import com.elrebex.activity.Constants;
import com.elrebex.activity.Constants.AppFlag;
import com.syrano.eshop.R;

import java.util.ArrayList;
import java.util.List;

/** 首次使用的引导页：最后一页的按钮记下引导已看过，并前往 Welcome 会打开的页面。 */
public class OnBoardingPages extends Activity {

	private static final int[] MEIA_PAGES = { R.layout.meia_onboarding_page_01,
			R.layout.meia_onboarding_page_02, R.layout.meia_onboarding_page_03 };
	private static final int[] SYRANO_PAGES = { R.layout.syrano_onboarding_page_01,
			R.layout.syrano_onboarding_page_02, R.layout.syrano_onboarding_page_03 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meia_onboarding_pagers);
		final List<View> pages = new ArrayList<View>();
		for (int layout : Constants.APP_FLAG == AppFlag.syrano ? SYRANO_PAGES : MEIA_PAGES) {
			pages.add(LayoutInflater.from(this).inflate(layout, null));
		}
		// Each set's last layout needs a start_btn view. The button writes onboardingPageShowed
		// and opens the screen Welcome.mainPageIntent picks from the stored adminSession and
		// shopId ("" when never set). It then finishes, so Back does not return here.
		pages.get(pages.size() - 1).findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NameValueStore store = new NameValueStore(OnBoardingPages.this);
				store.setAttribute("onboardingPageShowed", "false");
				startActivity(Welcome.mainPageIntent(OnBoardingPages.this, store.getAttribute("adminSession"),
						store.getAttribute("shopId")));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guidePagers);
		// Keeps every page alive beside the current one, matching an adapter that never recreates
		// views.
		pager.setOffscreenPageLimit(pages.size());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
