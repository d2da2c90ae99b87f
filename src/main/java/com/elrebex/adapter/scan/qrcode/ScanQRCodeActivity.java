/*
 * Runs the camera preview on a SurfaceView and tries to decode every preview frame with reader,
 * returning the first text found under resultKey plus the caller's callbackjs, then closing. The
 * camera is opened in onResume and released in onPause, so it is held only while the screen is in
 * front; surfaceCreated attaches the preview display if a camera is open then. layout, reader and
 * resultKey are protected so a subclass constructor can replace them before onCreate uses them.
 */
package com.elrebex.adapter.scan.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrano.eshop.R;

/**
 * 扫描二维码：解码相机预览帧，读到后以 "result" 返回，连同调用页面的 "callbackjs"。
 * 没有相机时提示相机不可用。
 */
public class ScanQRCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	protected int layout = R.layout.meia_adapter_scan_qrcode_capture;
	protected Reader reader = new QRCodeReader();
	protected String resultKey = "result";
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Having no camera and failing to open one, for instance while another app holds it,
			// both leave camera null.
			camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			// Not cancelable, so the only way out is the button, which finishes the screen.
			new AlertDialog.Builder(this).setMessage("相机不可用").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).show();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The frame callback is cleared before stopping and releasing, so no frame arrives for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The whole frame is used unrotated; PlanarYUVLuminanceSource reads only the first
			// width*height bytes, the luminance plane of the preview data.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			setResult(RESULT_OK, new Intent().putExtra(resultKey, text).putExtra("callbackjs",
					getIntent().getStringExtra("callbackjs")));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			// Reset after every attempt, found or not, so no reader state carries from one frame
			// into the next.
			reader.reset();
		}
	}
}
