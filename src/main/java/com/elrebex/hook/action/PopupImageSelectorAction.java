/*
 * Lets a web page pick a photo from the camera or the album, crop it to the size the page asks
 * for, and upload it, then sends the resulting URLs to a page callback. dataProcess reads the
 * callback name and target size, then shows a popup whose buttons start the camera (request 22) or
 * the album picker (request 21). onActionResult turns either reply into a crop request (23) that
 * writes output.jpg, then reads that file into bitMap and hands it to saveAndCallback. Any other
 * result is handled as a scan reply that carries its own callback name and result text.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.base.util.NetworkUtils;
import com.elrebex.adapter.captureImage.SelectPicPopupWindow;
import com.elrebex.view.RoundProgressBar;
import com.syrano.eshop.R;
import com.module.fileUpload.webservice.PhotoUploadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupImageSelectorAction extends HookGetJsDataAction {

	/**
	 * Set from the context in dataProcess and later used for the content resolver, the progress
	 * bar and the upload task, so dataProcess must run before any result arrives.
	 */
	private Activity activity;
	/**
	 * Page function that receives the uploaded URLs, taken from the callbackjs parameter.
	 */
	private String callbackJs = null;
	private String function = null;
	private int progressCount = 0;

	/**
	 * Crop aspect ratio and output size in pixels: 640 by 640 unless the page data gives a width
	 * and height.
	 */
	private int image_width = 640;
	private int image_height = 640;
	/**
	 * Cropped image waiting for upload; null when the last read of output.jpg gave nothing.
	 */
	private Bitmap bitMap;
	private String handleType;
	private RoundProgressBar mRoundProgressBar;
	SelectPicPopupWindow menuWindow;

	/**
	 * 拍照
	 */
	private final static String IMAGE_FILE_NAME = "takephoto.jpg";
	/**
	 * The crop step writes this file and getImageToView reads it back.
	 */
	private final static String IMAGE_OUTPUT_FILE_NAME = "output.jpg";

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The popup closes first, whatever was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {

			// 拍摄照片
			case R.id.btn_take_photo:

				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// The camera writes the full photo to takephoto.jpg, and the handler for
					// request 22 crops that same file.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
					((Activity) context).startActivityForResult(intentFromCapture,
							22);
				} else {
					Toast.makeText(context.getApplicationContext(),"内存卡不存在",Toast.LENGTH_SHORT).show();
				}
				break;

			// 从相册中选择
			case R.id.btn_pick_photo:
				// The album picker returns the chosen image as the intent's data URI, which
				// onActionResult passes to the crop step.
				Intent getAlbum = new Intent(Intent.ACTION_PICK);
				getAlbum.setType("image/*");
				((Activity) context).startActivityForResult(getAlbum, 21);
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void dataProcess(Context context, WebView webview, Handler mHandler,
			String dataValue, JSONObject jo) throws JSONException,
			HookException {

		this.webview = webview;
		this.activity = (Activity) context;

		// A null parameter map aborts with HookException before any popup is shown.
		Map<String, String> map = getParams();
		if (map == null)
			throw new HookException();

		this.callbackJs = map.get("callbackjs");
		this.function = map.get("function");
		this.handleType=map.get("handleType");

		
		// width and height are optional, and a missing or non-numeric value is skipped silently.
		// Each read updates its own field, so data of {"width":300} alone gives 300 by 640, or 300
		// by the height left from an earlier call.
		try {
			JSONObject data = new JSONObject(dataValue);
			Log.d("demo", "data==" + data);
			this.image_width=data.getInt("width");
			this.image_height=data.getInt("height");
			Log.d("demo", "image_width==" +image_width);
			Log.d("demo", "image_height==" +image_height);
		} catch (JSONException e) {
		}
 
		// A new popup is built on each call, and its buttons go to itemsOnClick, which uses
		// menuWindow to dismiss it.
		menuWindow = new SelectPicPopupWindow(activity, itemsOnClick);
		// 显示窗口

		menuWindow.showAtLocation(
				(View) activity.findViewById(R.id.meia_view_hook_webview),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

	}

	@Override
	public void onActionResult(Context context, Handler mHandler,
			int resultCode, Intent data) {
		// 21 is the number the album picker was started with; its data URI is cropped into
		// output.jpg.
		if (resultCode == 21) {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					File outputFile = new File(Environment
							.getExternalStorageDirectory(),
							IMAGE_OUTPUT_FILE_NAME);
					// If no intent comes back, data.getData() throws here and the catch shows the
					// crop-failed message.
					startPhotoZoom(data.getData(), outputFile);

				} else {
					
					
					Toast.makeText(context.getApplicationContext(),
							"内存卡不存在", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Toast.makeText(context, "裁剪失败，请重试！", Toast.LENGTH_LONG)
						.show();
			}

		} else if (resultCode == 22) {
			// 22 is the camera request, and the photo is read back from takephoto.jpg because the
			// camera was told to write there.
			try {
				// 判断是否有SD卡

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					File outputFile = new File(Environment
							.getExternalStorageDirectory(),
							IMAGE_OUTPUT_FILE_NAME);

					startPhotoZoom(Uri.fromFile(tempFile), outputFile);

				} else {
					Toast.makeText(context.getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Toast.makeText(context, "存储失败，请重试！", Toast.LENGTH_LONG).show();
			}

		} else if (resultCode == 23) {

			// 以下代码保存剪切后的照片
			if (data != null) {
				// 23 is the crop request: the cropped file is decoded and then uploaded, and a
				// failure in either step shows the upload-failed message.
				try {
					getImageToView(data);
					saveAndCallback();
				} catch (Exception e) {
					Toast.makeText(context, "上传失败，请重试！", Toast.LENGTH_LONG)
							.show();
				}

			}
		} else {
			try {

				// 如果是处理扫描结果
				if (resultCode == Activity.RESULT_OK && data != null
						&& data.getExtras() != null) {
					Bundle bundle = data.getExtras();
					// A missing callbackjs extra makes toString throw, which ends in the catch and
					// shows the load-failed message.
					String callbackJs = bundle.get("callbackjs").toString();
					String result = bundle.getString("result");
					webview.loadUrl("javascript:" + callbackJs + "(" + toJsString(result)
							+ ")");
				}

			} catch (Exception e) {
				Toast.makeText(context, "加载失败，请重试！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Turns a value into a quoted JavaScript string literal. JSONObject.quote escapes quotes and
	 * backslashes, and each % becomes \x25 so the javascript: URL does not read it as a percent
	 * escape. For example a"b% becomes "a\"b\x25", and null becomes the text "null" in quotes.
	 */
	private static String toJsString(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\x25");
	}

	/** 有网络时上传图片，完成后回调页面 */
	protected void saveAndCallback() {

		try {

			// A null bitmap means output.jpg could not be decoded; the exception goes to the catch
			// below and shows the upload-failed message.
			if (bitMap == null) {
				throw new IllegalStateException("no cropped picture");
			}
			// With no network the user sees only a toast, and the page callback is not called.
			if (!NetworkUtils.isNetworkAvailable(this.context)) {
				Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				return;
			} else {
				
				final WebView webView = webview;
				PhotoUploadTask.DidCallbackListener cb=new PhotoUploadTask.DidCallbackListener(){

					@Override
					public void callback(List<String> listUrl) {
						 	// Both strings are built the same way, so the page gets the same
						 	// comma-joined list twice. For [a, b] the script is
						 	// callbackJs("a,b","a,b"), and an empty list gives two empty strings.
						 	StringBuffer capture = new StringBuffer();
							StringBuffer thumb = new StringBuffer();
							
							boolean first = true;
							
							for(int i=0;i<listUrl.size();i++){
								String result=listUrl.get(i);
								if(!first){
									capture.append(",");
									thumb.append(",");
								}
								capture.append(result);
								thumb.append(result);
								first=false;
							}
							
						String callback = "javascript:" + callbackJs + "(\""
									+ capture + "\",\"" + thumb + "\")";

							webView.loadUrl(callback);
					}};

							
							
					// The task takes an array, and here it holds the one cropped bitmap.
					Bitmap[] args=new Bitmap[1];
					args[0]=bitMap;
					PhotoUploadTask task = new PhotoUploadTask(this.activity, args,cb);
				 
					// The progress bar is looked up in the activity's layout on each upload and
					// given to the task before it starts.
					RoundProgressBar mRoundProgressBar=(RoundProgressBar)this.activity.findViewById(R.id.roundProgressBar);
					task.setRoundProgressBar(mRoundProgressBar);
					task.execute();

			}

		 
		} catch (Exception e) {
			Toast.makeText(context, "上传失败，请重试！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Asks the crop activity to return the bitmap inside the result intent, with output at half
	 * the target size: 640 by 640 gives 320 by 320.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", this.image_width);
		intent.putExtra("aspectY", this.image_height);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", this.image_width/2);
		intent.putExtra("outputY", this.image_height/2);
		intent.putExtra("return-data", true);

		((Activity) context).startActivityForResult(intent, 23);
	}

	/**
	 * Asks the crop activity to write a JPEG of image_width by image_height into outputFile
	 * instead of returning data, so the result must be read from the file. The file is created
	 * first if it is absent; if that fails, the storage-failed message shows and no crop starts.
	 */
	public void startPhotoZoom(Uri uri, File outputFile) {

		try {
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例

			intent.putExtra("aspectX", this.image_width);
			intent.putExtra("aspectY", this.image_height);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", this.image_width);
			intent.putExtra("outputY", this.image_height);
			((Activity) context).startActivityForResult(intent, 23);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "存储失败，请重试！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		// 没有读到裁剪结果时不上传旧图片
		bitMap = null;
		// Extras only decide whether to read; the image itself comes from output.jpg, not from the
		// intent.
		Bundle extras = data.getExtras();
		if (extras != null) {
			try {
				// 判断是否有SD卡
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File outputFile = new File(Environment
							.getExternalStorageDirectory(),
							IMAGE_OUTPUT_FILE_NAME);
					try (InputStream in = activity.getContentResolver().openInputStream(
							Uri.fromFile(outputFile))) {
						// decodeStream returns null for content it cannot decode, and
						// saveAndCallback then rejects the null.
						bitMap = BitmapFactory.decodeStream(in);
					}
				} else {
					Toast.makeText(context.getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Errors only print a stack trace, and bitMap stays null.
				e.printStackTrace();
			}
		}
	}

}
