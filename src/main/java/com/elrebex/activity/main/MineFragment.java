package com.elrebex.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.activity.onboarding.Welcome;
import com.syrano.eshop.R;

public class MineFragment extends WebViewFragment {
	
	private String weburl = Welcome.CLIENT_PACK_BASE_PATH + "mine_logon.html";
	private int layout = R.layout.meia_main_mine;
	private int webViewId =  R.id.webView;
	
	private View rootView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// This is a plain WebView with no pull-to-refresh. Passing true makes touches request
		// focus below API 19.
		rootView = getWebView(rootView, weburl, layout, webViewId,inflater, container, true);
		
		return rootView;
	}
	
	public View getRootView(){
		return rootView;
	}
	
}
