/*
 * Stateless static helpers for the video screens: gesture math that turns scroll distances into a
 * volume level, a brightness setting or a scroll direction, with the resulting percentage written
 * into a TextView. Also formats play times, decodes bitmaps from bytes or an HTTP URL, and shows
 * or hides the navigation bar. Its extension test chooses between the embedded and VLC players,
 * and startPreviewActivity launches VideoPreview with the JSON string that activity parses under
 * PARAM_DATA.
 */
package com.elrebex.meiavideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.util.IOUtils;
import com.elrebex.meiavideo.VideoPreview;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;

public class VideoUtil {
    /* scroll the video in left or right direction */
    public static final int SCROLL_LR = 1; 
    
    /* scroll the video in up or down direction */
    public static final int SCROLL_UPDOWN = 2;
    
    /* the interval to change the video value */
    public static final int VIDEO_INTERVAL = 3;
    
    /**
     * Scroll pixels per volume step in getVolumeValue.
     */
    public static final int INTERVAL = 6;
    
    /**
     * Intent extra key written by startPreviewActivity and read by VideoPreview.onCreate.
     */
    public final static String PARAM_DATA = "data";
    
    private static final String TAG = "[VideoUtil]";
    
    /**
     * Example: current 5, distanceY 30, max 15 gives 5 + 30/6 = 10, shown as 10*100/15 = 66%.
     * maxVolume must be positive, because it is also the divisor of the percentage.
     */
    public static int getVolumeValue(TextView tv, float distanceY, int currentVolume, int maxVolume) {
        
        Log.d(TAG, currentVolume + "/" + maxVolume);
        
        float volumeValue = currentVolume + (distanceY/INTERVAL);
        int nextVolume;
        
        if(volumeValue <= 0) {
            nextVolume = 0;
        } else if (volumeValue >= maxVolume) {
            nextVolume = maxVolume;
        } else {
            // The cast truncates, so 10.9 becomes 10.
            nextVolume = (int)volumeValue;
        }
        
        int showVolumeValue = nextVolume*100/maxVolume;
        tv.setText(showVolumeValue + "%");
        return nextVolume;
    }
    
    /**
     * Equal magnitudes count as an up-down scroll.
     */
    public static int gestureOrientation(float distanceX, float distanceY) {
        if(Math.abs(distanceX) > Math.abs(distanceY)) {
            return SCROLL_LR;
        } else {
            return SCROLL_UPDOWN;
        }
    }
    
    /**
     * Only the first event's X is used, compared against half the display width.
     */
    public static boolean isRightSide(MotionEvent e1 , MotionEvent e2 , Activity ctx) {
        float mOldX = e1.getX();
        
        Point point = new Point();  
        ctx.getWindowManager().getDefaultDisplay().getSize(point);  
        int windowWidth = point.x ;
        return mOldX > windowWidth /2;
    }
    
    public static void setScreenBrightness(Activity ctx, TextView tv, float distanceY) {
        float mBrightness;
        
        //get current brightness
        mBrightness = ctx.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window follows the system setting, so such values
        // start from the midpoint 0.5.
        if (mBrightness <= 0.00f)
            mBrightness = 0.5f;
        if (mBrightness < 0.01f)
            mBrightness = 0.01f;
        
        // 90 pixels of scroll change brightness by the full range; example 0.5 + 45/90 = 1.0,
        // shown as 100%.
        float distancePercent = (distanceY/90.0f);
        
        android.view.WindowManager.LayoutParams lpa = ctx.getWindow().getAttributes();
        float result = mBrightness + distancePercent;
        if(result > 1.0f) {
            result = 1.0f;
        } else if (result <0.01f) {
            result = 0.01f;
        }
        tv.setText((int)(100*result) + "%");

        lpa.screenBrightness = result;
        ctx.getWindow().setAttributes(lpa);
    }
    
    /**
     * Example: 3,725,000 ms is 3725 s and formats as "1:02:05"; 65,000 ms formats as "01:05". Null
     * is returned only if formatting throws.
     */
    public static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        try {
            int totalSeconds = timeMs / 1000;

            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;

            mFormatBuilder.setLength(0);
            if (hours > 0) {
                return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                        .toString();
            } else {
                return mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mFormatter != null) {
                mFormatter.close();
            }
        }
        return null;
    }
    
    /**
     * An empty array yields null, and decodeByteArray also returns null for bytes it cannot
     * decode; a null array throws.
     */
    public static Bitmap bytes2Bitmap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }
    
    public static boolean isUseEmbedVideo(String url) {
        if(url != null){
            String tmpUrl = url.toLowerCase();
            // The test is on the end of the whole string, so "a.mp4?x=1" is not matched.
            if(tmpUrl.endsWith("mp4") || tmpUrl.endsWith("3gp")) {
                return true;
            }
        }
        return false;
    }
    
    public static void startPreviewActivity(Context ctx ,String data) {
        
        Intent intent = new Intent(ctx, VideoPreview.class);
        intent.putExtra(VideoUtil.PARAM_DATA, data);
        // With CLEAR_TOP, an existing VideoPreview in the task has the activities above it cleared
        // before the new data is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);        
    }
    
    /**
     * From API 14 the flag goes to the decor view; older versions set it in the window's layout
     * parameters.
     */
    public static void setNavigationBar(Activity context, int flag) {
        Window window = context.getWindow();
        if (Build.VERSION.SDK_INT >= 14) {
            window.getDecorView().setSystemUiVisibility(flag);
        } else {
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = flag;
            window.setAttributes(params);
        }
    }

    public static void hideNavigationBar(Activity context) {
        setNavigationBar(context, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void showNavigationBar(Activity context) {
        setNavigationBar(context, View.SYSTEM_UI_FLAG_VISIBLE);
    }
    
    /**
     * Same test as VideoPreview.isLandscape, for any activity.
     */
    public static boolean isScreenLandscape(Activity context) {
        Configuration mConfiguration = context.getResources()
                .getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }

        return false;
    }
    
    /**
     * Blocking download with a 6-second connect timeout and no read timeout set; any exception, or
     * a stream that is not a decodable image, yields null.
     */
    public static Bitmap getHttpBitmap(String url){   
        URL myFileURL;   
        Bitmap bitmap=null;   
        InputStream is = null;
        try{      
            myFileURL = new URL(url);      
            //获得连接     
             HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();
             conn.setConnectTimeout(6000);//设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
             conn.setDoInput(true);
             conn.setUseCaches(false);//不缓存本地图片
             is = conn.getInputStream();
             bitmap = BitmapFactory.decodeStream(is);     
        }catch(Exception e){
             e.printStackTrace();
        } finally {
            IOUtils.close(is);
        }
        return bitmap;        
     }

}
