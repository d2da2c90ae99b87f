/*
 * Gives fragment-based screens HookActivity's loading dialog and right-to-left transition. Each
 * onResume rebuilds the static customProgress, so it belongs to whichever of these screens resumed
 * last.
 */
package com.base.activities;

import android.support.v4.app.FragmentActivity;

import com.elrebex.view.CustomProgress;
import com.syrano.eshop.R;

/** HookActivity's counterpart for screens made of fragments. */
public class HookFragmentActivity extends FragmentActivity {

	public static CustomProgress customProgress;

	@Override
	protected void onResume() {
		super.onResume();
		customProgress = new CustomProgress(this, "加载中...", false, null);
	}

	public void slideRightToLeft() {
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
	}
}
