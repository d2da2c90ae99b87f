/*
 * Opens the image picker when a web page asks, and later uploads the picked images and reports
 * their URLs back to the page. dataProcess must run first: it stores the web view, the activity
 * and the callback name in fields, then starts the picker with request code 19. onActionResult
 * reads those fields when the result comes in. It turns each picked file into a resized bitmap,
 * uploads them with PhotoUploadTask, and on completion calls the page's callback with the uploaded
 * URLs.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.base.util.NetworkUtils;
import com.elrebex.view.RoundProgressBar;
import com.syrano.eshop.R;
import com.module.fileUpload.webservice.PhotoUploadTask;
import com.module.imagePick.entity.ImageBean;
import com.module.imagePick.widget.ImagePickActivity;
import com.module.imagePreview.util.BitmapUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickAction extends HookGetJsDataAction{
    /**
     * Taken from the "callbackjs" parameter and read later by the upload callback, which runs it
     * only if it passes isCallbackName.
     */
    private String callbackJs=null;
	private String handleType;
	private String function=null;
	private Activity activity;
	@Override
	public void dataProcess(Context context, WebView webview,Handler mHandler, String dataValue,
			JSONObject jo) throws JSONException, HookException{
		this.webview=webview;
		// The context must be an Activity, because the result comes back through
		// startActivityForResult; any other context throws ClassCastException here.
		this.activity=(Activity)context;
		java.util.Map<String,String> map=this.getParams();
		if (map==null) {
			throw new HookException();
		}
		function=map.get("function");
		callbackJs=map.get("callbackjs");
		Intent intent = new Intent(context,ImagePickActivity.class);
		((Activity) context).startActivityForResult(intent, 19);
	}

	@Override
	public void onActionResult(Context context,Handler mHandler, int resultCode, Intent data) {
		try {
			// A cancelled picker does nothing at all, and with no network only a toast is shown
			// and nothing is uploaded.
			if (resultCode==Activity.RESULT_OK ) {
				 if (!NetworkUtils.isNetworkAvailable(context)) {  
					 Toast.makeText(context,"当前没有可用网络！",Toast.LENGTH_LONG).show();
				 }else{
					 if(data==null || data.getExtras()==null) return;
					 Bundle bundle=data.getExtras();
					 final WebView  webView=this.webview;
					 // The callback joins the uploaded URLs with commas and passes the same string
					 // twice, as capture and thumbnail. For example, ["a","b"] becomes
					 // cb("a,b","a,b"), and an empty list becomes cb("","").
					 PhotoUploadTask.DidCallbackListener didCallbackListener=new PhotoUploadTask.DidCallbackListener() {
						
						@Override
						public void callback(List<String> result) {
							StringBuffer sbCapture=new StringBuffer();
							StringBuffer sbThumb=new StringBuffer();
							boolean isFirst=true;
							for (int i = 0; i < result.size(); i++) {
								String url=result.get(i);
								if(!isFirst) {
									sbCapture.append(",");
									sbThumb.append(",");
								}
								sbCapture.append(url);
								sbThumb.append(url);
								isFirst=false;
							}
							// The name is spliced directly into a javascript: URL, so only a plain
							// or dotted identifier is ever run.
							if (!isCallbackName(ImagePickAction.this.callbackJs)) {
								return;
							}
							String callJs = "javascript:"+ImagePickAction.this.callbackJs+"(\"" + sbCapture + "\",\"" + sbThumb + "\")";
							webView.loadUrl(callJs);
						}
					};
					 // A missing "images" extra makes size() throw here, and the outer catch
					 // reports this as the retry toast.
					 List<ImageBean> imagesList=(List<ImageBean>)bundle.getSerializable("images");
					 Bitmap[] dataToUploads=new Bitmap[imagesList.size()];
					 for (int i = 0; i < imagesList.size(); i++) {
						 ImageBean imageBean= imagesList.get(i);
						 try {
							// If a file fails to resize, the stack trace is printed and its slot
							// stays null in the array given to the upload task.
							dataToUploads[i]=BitmapUtil.reviseImageSize(imageBean.path);
						} catch (IOException e) {
							e.printStackTrace();
						}
					 }
					 PhotoUploadTask uploadTask = new PhotoUploadTask(activity, dataToUploads, didCallbackListener);
						// The progress bar is looked up in the stored activity's current layout.
						RoundProgressBar   mRoundProgressBar = (RoundProgressBar)activity.findViewById(R.id.roundProgressBar);
						 uploadTask.setRoundProgressBar(mRoundProgressBar);
						 uploadTask.execute(new String[0]);
				}
			}
		} catch (Exception e) {
			Toast.makeText(context,"上传失败，请重试！",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Accepts dotted JavaScript identifier chains such as "app.onPick" or "$cb". Rejects null, "",
	 * "1x", "a..b" and "a.b()".
	 */
	private static boolean isCallbackName(String name) {
		return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

}
