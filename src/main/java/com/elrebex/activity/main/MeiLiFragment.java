package com.elrebex.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.activity.onboarding.Welcome;
import com.syrano.eshop.R;

public class MeiLiFragment extends WebViewFragment {
	private String weburl = Welcome.CLIENT_PACK_BASE_PATH + "meili-home.html";
	private int layout = R.layout.meia_main_meili;
	private int webViewId =  R.id.pull_refresh_webview;
	
	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept so a re-created tab reuses its page. Passing true makes touches request
		// focus below API 19.
		rootView = getPullRefreshWebView(rootView, weburl, layout, webViewId, inflater, container, true);

        return rootView;
	}
	
	public View getRootView(){
		return rootView;		
	}
	
}
