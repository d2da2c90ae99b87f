/*
 * Opens ImageBrowserActivity for a list of images sent by the page, using request code 1110 with
 * deletion enabled. The data string is parsed as JSON with an "imageList" array of paths and an
 * optional "position".
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.module.imagePick.entity.ImageBean;
import com.elrebex.widget.photoview.ImageBrowserActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewAction extends HookGetJsDataAction{

	@Override
	public void dataProcess(Context context, WebView webview,Handler mHandler, String dataValue,
			JSONObject jo) throws JSONException, HookException {
		this.webview=webview;
		java.util.Map<String,String> map=this.getParams();
		if (map==null) {
			throw new HookException();
		}
		String callbackJs=map.get("callbackjs");
		try {
			JSONObject data =new JSONObject(dataValue);
			// Malformed JSON or a missing "imageList" throws JSONException, and the catch below
			// returns silently without opening anything.
			JSONArray array=data.getJSONArray("imageList");
			// "position" is optional: without it the browser opens at its first image.
			String position=data.optString("position", null);
			List<ImageBean> imagesList=new ArrayList<ImageBean>();
			// Each element is read as a string path. For example,
			// {"imageList":["a.jpg","b.jpg"],"position":1} gives two beans and opens at index 1;
			// optString turns the number into "1".
			for (int i = 0; i < array.length(); i++) {
				imagesList.add(new ImageBean(array.getString(i)));
			}
			Intent intent = new Intent(context,ImageBrowserActivity.class);
			intent.putExtra("images", (Serializable)imagesList);
			if (position!=null) {
				// A non-numeric position throws NumberFormatException, which the JSONException
				// catch does not handle, so it propagates to the caller.
				intent.putExtra("position", Integer.parseInt(position));
			}
			intent.putExtra("isdel", true);
			((Activity) context).startActivityForResult(intent,1110);
		} catch (JSONException e) {
			return;
		}
	}

}
