/*
 * Starts a barcode scan for a page and returns the scanned value to the page's callback. execute
 * checks that a camera exists and can be opened, then starts ScanBarCodeActivity with request code
 * 4, passing the callback name and function. onActionResult reads the callback name and scanIsbn
 * back from the returned intent and runs the script in the web view that execute stored. All the
 * work happens in execute; dataProcess does nothing.
 */
package com.elrebex.hook.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.webkit.WebView;

import com.base.hook.Hook;
import com.base.hook.HookException;
import com.base.hook.HookGetJsDataAction;
import com.base.hook.HookURLAction;
import com.base.log.MeiaLog;
import com.base.util.StringUtil;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.adapter.scan.barcode.ScanBarCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 扫描条形码
 * 
 */
public class ScanBarCodeAction extends HookGetJsDataAction {
	private final static Logger LOG = new MeiaLog(ScanBarCodeAction.class);
	/**
	 * Kept from execute so the scan result, which arrives later, has a view to run in.
	 */
	private WebView webview = null;
	private MainActivity activity;

	@Override
	public void execute(Context context, WebView webview, Hook hook) {

		try {

			this.webview = webview;	
			
			String function= getParams().get("function");
			// activity is set before the camera checks because the unavailable-camera dialog takes
			// its message and button text from it.
			this.activity = (MainActivity) context;
			
			if (!checkCameraHardware(activity)) {
				createCameraUnavailableDialog();
			} else {
				Camera c = null;
				// Having the camera feature is not enough: Camera.open throws when the camera
				// cannot be opened, so it is opened once as a test.
				try {
					c = Camera.open();
				} catch (Exception e) {
					createCameraUnavailableDialog();
				}
				if (c == null) {
					createCameraUnavailableDialog();
				}else{
					// The test camera is released before the scan activity starts, so that
					// activity can open the camera itself.
					c.release();					
					Intent intent = new Intent(context, ScanBarCodeActivity.class);
					String callbackJs= getParams().get("callbackjs");
					// A missing callbackjs throws after the camera check, which leads to the
					// failure callback and an error log.
					if (StringUtil.isNullOrEmpty(callbackJs)) 
						throw new HookException("request parameter missing");
					 
					intent.putExtra("callbackjs", callbackJs);
					intent.putExtra("function", function);
					activity.startActivityForResult(intent, 4);
				}

			}

		} catch (Exception e) {
			executeHookAPIFailCallJs(webview);
			LOG.error("Fail to execute the hook:{}", e.getMessage());
		}
	}

	@Override
	public void onActionResult(Context context, Handler mHandler, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			String callbackJs =data.getStringExtra("callbackjs");
			String scanIsbn = data.getStringExtra("scanIsbn");
			// An empty scan value is only logged, and the page gets no callback.
			if (!StringUtil.isNullOrEmpty(scanIsbn)) {
				String script = HookURLAction.getCallbackJs(callbackJs, scanIsbn);
				LOG.debug("execute data script:"+script);
				loadUrlInMainThread(webview, script);
			} else {
				LOG.debug("Fail to execute the hook:There is an wrong scan result!");
			}
		}
	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			return true;
		else
			return false;
	}

	/** Create unavailable camera dialog */
	private void createCameraUnavailableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.cameraUnavailableDialogMsg)
				.setPositiveButton(activity.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void dataProcess(Context context, WebView webview, Handler mHandler, String dataValue, JSONObject jo)
			throws JSONException, HookException {
 
 
	}

}
