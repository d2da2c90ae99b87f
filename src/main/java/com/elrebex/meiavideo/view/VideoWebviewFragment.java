package com.elrebex.meiavideo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrebex.activity.main.WebViewFragment;
import com.elrebex.hook.action.OpenPreviewVideoAction;
import com.syrano.eshop.R;

public class VideoWebviewFragment extends WebViewFragment{
	
	private int layout = R.layout.meia_main_mine;
	private int webViewId = R.id.webView; 
	private View rootView = null; 
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		 
		
        Bundle bundle = getArguments();
        
        String weburl = "http://"; 
        if (bundle != null && bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_WEBURL) != null) { 
          	weburl = bundle.getString(OpenPreviewVideoAction.JSON_VIDEO_WEBURL);
        } 

		rootView = getWebView(rootView, weburl, layout,
					webViewId, inflater, container, false);

		return rootView;
	}

	/**
	 * Returns the view built in onCreateView, or null before it has run.
	 */
	public View getRootView() {
		return rootView;
	}
	 
}
