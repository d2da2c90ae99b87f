/*
 * Passes the page's raw data string to VideoUtil.startPreviewActivity to open a video preview.
 * Null or empty data is ignored, and any exception is printed rather than reported to the page.
 */
package com.elrebex.hook.action;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.elrebex.meiavideo.util.VideoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPreviewVideoAction extends HookGetJsDataAction{
	public static String JSON_VIDEO_URL="videoUrl";

	public static String JSON_VIDEO_PREIMG_URL="videoPreImgUrl";
	public static String JSON_VIDEO_WEBURL="weburl";
	@Override
	public void dataProcess(Context context, WebView webview, Handler mHandler,String dataValue, JSONObject jo) throws JSONException, HookException {
		try {
			// The string is passed through whole, without being parsed with the key constants
			// above.
			if (dataValue!=null&&dataValue.length()>0) {
				VideoUtil.startPreviewActivity(context, dataValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
