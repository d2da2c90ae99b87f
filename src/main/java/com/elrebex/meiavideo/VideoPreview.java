/*
 * Shows a single video above a web page, taking its settings from a JSON string passed in the
 * launching intent. onCreate parses the URL, preview-image URL and web URL, then picks an embedded
 * or VLC player fragment by the video URL's file extension and puts it in the video container,
 * with a web view fragment below. In portrait the video is sized to the screen width at 16:9; in
 * landscape it fills the parent, the window goes fullscreen and the web view is hidden. A local
 * "play" broadcast either reuses the current player or swaps in the other kind, and the receiver
 * registered in onCreate is removed in onDestroy.
 */
package com.elrebex.meiavideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elrebex.hook.action.OpenPreviewVideoAction;
import com.elrebex.meiavideo.util.VideoUtil;
import com.elrebex.meiavideo.view.EmbedVideoFragment;
import com.elrebex.meiavideo.view.VideoWebviewFragment;
import com.elrebex.meiavideo.view.VlcVideoFragment;
import com.syrano.eshop.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPreview extends FragmentActivity {
    
    private static final String TAG = "[VideoPreview]";
    /**
     * Player kinds passed to setDefaultFragment; any other value adds no fragment but still
     * commits an empty transaction.
     */
    public static final int EMBED_VIDEO = 1;
    public static final int VLC_VIDEO = 2;
    /**
     * These three stay null if the intent data is not valid JSON.
     */
    String url = null;
    String preImgUrl = null;
    String weburl=null;

    /**
     * setDefaultFragment removes one player before creating the other, so at most one of these two
     * is non-null at a time.
     */
    private VlcVideoFragment vlcVideoFragment;
    private EmbedVideoFragment embedVideo;
    private VideoWebviewFragment webviewFragment;
    private View videoView,webviewView;
    
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        Log.d(TAG ,"VideoPreview onCreated");
       
        setContentView(R.layout.activity_video_preview);

        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with the data extra, as startPreviewActivity does.
        String dataValue = getIntent().getExtras().getString(VideoUtil.PARAM_DATA);
        try {
            JSONObject obj=new JSONObject(dataValue);
            url = obj.optString(OpenPreviewVideoAction.JSON_VIDEO_URL);
            preImgUrl = obj.optString(OpenPreviewVideoAction.JSON_VIDEO_PREIMG_URL);
            weburl = obj.optString(OpenPreviewVideoAction.JSON_VIDEO_WEBURL);
        } catch (JSONException e) {    
            e.printStackTrace();
        }
        
        // A URL ending in "mp4" or "3gp" in any case, such as "clip.MP4", gets the embedded
        // player; anything else, including a null URL after a parse failure, gets VLC.
        if(VideoUtil.isUseEmbedVideo(url)) {
            setDefaultFragment(EMBED_VIDEO ,url, preImgUrl);
        } else {
            setDefaultFragment(VLC_VIDEO ,url, preImgUrl);
        }
        setWebViewFragment(weburl);
        // The container views exist in the inflated layout, so they can be looked up even though
        // the fragment transactions above are not yet applied.
        videoView = findViewById(R.id.video_fragment);
        webviewView = findViewById(R.id.webview_fragment);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Must run after webviewView is found, because both orientation handlers change its
        // visibility.
        initWindow();
        setVideoSize(videoView);
        
        initBroadcast();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("video","onConfigurationChanged");
        setVideoSize(videoView);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            setVideoLandscape();
        } else {
            setVideoPortrait();
        }
    }

    public void initWindow() {
        Configuration mConfiguration = this.getResources()
                .getConfiguration(); // 获取设置的配置信息

        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            setVideoLandscape();
        } else {
            setVideoPortrait();
        }
    }

    /**
     * Returns the same result as isLandscape.
     */
    public boolean isScreenChange() {

        Configuration mConfiguration = this.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            videoView.getWidth();
        }

        return false;

    }

    // 设置video尺寸
    private void setVideoSize(View view ) {
        // Portrait example: a 1080-pixel-wide display gives 1080 by 1080*9/16 = 607 pixels, with
        // integer division dropping the half pixel.
        if (isLandscape()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
        } else {
            DisplayMetrics dm=new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, 
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = width*9/16;
            view.setLayoutParams(params);
        }
    }

    /**
     * Any orientation that is not landscape, including an undefined one, yields false.
     */
    public boolean isLandscape() {
        Configuration mConfiguration = this.getResources()
                .getConfiguration(); // 获取设置的配置信息

        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
        
    }

    /**
     * Only sets fullscreen and hides the web view; the video size is set by setVideoSize, which
     * onConfigurationChanged calls first.
     */
    public void setVideoLandscape() {
        Log.d("video", "\ufffd\ufffd\u01f0\ufffd\ufffd\u013b\u03aa\ufffd\ufffd\ufffd\ufffd");

        // 设置无标题自带全屏功能实现
        // 全屏LayoutParams.FLAG_FULLSCREEN
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // GONE, not INVISIBLE, so the web view takes no space while the video fills the screen.
        webviewView.setVisibility(View.GONE);

    }

    /**
     * Undoes setVideoLandscape: shows the web view again and sizes the video back to the 16:9
     * strip.
     */
    public void setVideoPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        webviewView.setVisibility(View.VISIBLE);
        
        setVideoSize(videoView);


        Log.d("video", "\ufffd\ufffd\u01f0\ufffd\ufffd\u013b\u03aa\ufffd\ufffd\ufffd\ufffd");
    }
    
    /**
     * If a player of the requested kind already exists, nothing replaces it and the new url and
     * preImgUrl are not passed on, so the receiver calls playByUrl in that case instead. Both
     * player kinds receive the same argument keys.
     */
    private void setDefaultFragment(int type , String url, String preImgUrl){
        Bundle bundle = new Bundle();
        bundle.putString(OpenPreviewVideoAction.JSON_VIDEO_URL, url);
        bundle.putString(OpenPreviewVideoAction.JSON_VIDEO_PREIMG_URL, preImgUrl);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(type == EMBED_VIDEO) {
            if(vlcVideoFragment != null) {
                transaction.remove(vlcVideoFragment);
                vlcVideoFragment = null;
            }
            
            if (embedVideo == null) {
                embedVideo = new EmbedVideoFragment();
                embedVideo.setArguments(bundle);
                transaction.replace(R.id.video_fragment, embedVideo);
            }
            
        } else if(type == VLC_VIDEO ){
            if(embedVideo != null) {
                transaction.remove(embedVideo);
                embedVideo= null;
            }
            
            if (vlcVideoFragment == null) {
                vlcVideoFragment = new VlcVideoFragment();
                vlcVideoFragment.setArguments(bundle);
                
                transaction.replace(R.id.video_fragment, vlcVideoFragment);
            }
        }

        transaction.commit();
    }
    
    /**
     * Adds the web view fragment only on the first call; later calls commit an empty transaction.
     */
    private void setWebViewFragment(String url){
        Bundle bundle = new Bundle();
        bundle.putString(OpenPreviewVideoAction.JSON_VIDEO_WEBURL, url);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(webviewFragment == null) {
            webviewFragment = new VideoWebviewFragment();
            webviewFragment.setArguments(bundle);
            transaction.replace(R.id.webview_fragment, webviewFragment);
        }
        transaction.commit();
    }
    
    /**
     * Reads the literal "url" key; a null bundle counts as VLC, as does any URL without an mp4 or
     * 3gp ending.
     */
    public boolean useVlcVideo(Bundle bundle) {
        if( bundle != null ) {
            String url = bundle.getString("url");
            if(VideoUtil.isUseEmbedVideo(url)) {
                return false;
            } else {
                return true;
            }
        }
        
        return true;
        
    }    
    
    /**
     * Set by initBroadcast and read by onDestroy to unregister the same receiver.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;
    
    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this process.
     */
    public void initBroadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("play");
        
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("play")) {
                    String url = intent.getStringExtra("url");
                    // Same extension rule as onCreate: an existing player of the matching kind
                    // plays the new URL directly; otherwise setDefaultFragment removes the other
                    // player and creates a matching one with this URL as its argument.
                    if(VideoUtil.isUseEmbedVideo(url)) {
                        if (embedVideo != null) {
                            embedVideo.playByUrl(url);
                        } else {
                            setDefaultFragment(EMBED_VIDEO, url, preImgUrl);
                        }
                    } else {
                        if (vlcVideoFragment != null) {
                            vlcVideoFragment.playByUrl(url);
                        } else {
                            setDefaultFragment(VLC_VIDEO ,url, preImgUrl);
                        }
                    }
                }
                
            }
            
        };
        
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);

    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initBroadcast so the receiver does not outlive the
        // activity.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
    
}
