/*
 * Ends the pull-to-refresh animation of the tab now shown in MainActivity, for the three tab
 * fragments that hold a pull_refresh_webview. Any other fragment is left alone. A context that is
 * not MainActivity, or a view that is missing, ends in the failure callback.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookURLAction;
import com.base.view.pulltorefresh.PullToRefreshWebView;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.activity.main.MeiGouFragment;
import com.elrebex.activity.main.MeiLiFragment;
import com.elrebex.activity.main.MeiaFragment;
import com.syrano.eshop.R;

/**
 * 刷新完成
 */
public class RefreshDoneAction extends HookURLAction {

	@Override
	public void execute(Context context, WebView webview, Hook hook) {
		try {
			MainActivity act=(MainActivity)context;
			
			
			Fragment f=act.mTabHost.getCurrentFragment();
			
			
			// Each branch looks up the refresh view in its fragment's root view, so it only works
			// once that fragment's view exists.
			if(f instanceof MeiLiFragment){
 				 MeiLiFragment mf=(MeiLiFragment)f;
 				 PullToRefreshWebView r=(PullToRefreshWebView) mf.getRootView().findViewById(R.id.pull_refresh_webview);
 				 r.onRefreshComplete();
				
			}else if(f instanceof MeiGouFragment){
				
				MeiGouFragment mf=(MeiGouFragment)f;
				 PullToRefreshWebView r=(PullToRefreshWebView) mf.getRootView().findViewById(R.id.pull_refresh_webview);
				 r.onRefreshComplete();
				
			}
			else if(f instanceof MeiaFragment){
				
				MeiaFragment mf=(MeiaFragment)f;
				 PullToRefreshWebView r=(PullToRefreshWebView) mf.getRootView().findViewById(R.id.pull_refresh_webview);
				 r.onRefreshComplete();
				
			}
			
			
			
		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
		}
	}

}
