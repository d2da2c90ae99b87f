/*
 * Tests scanning and showing QR codes and bar codes. haveCamera registers a back camera so
 * scanning screens can open one. showCode draws a code with ZXing into a preview frame and passes
 * it through the shadow camera's preview callback, after a blank frame that must not end the scan.
 * Generated codes are checked by decoding the displayed bitmap with QRCodeReader. Scanned text
 * returns to the page as a call to callbackjs, or through onActionResult when ScanBarCodeAction is
 * driven by hand.
 */
package com.elrebex.adapter.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.hook.Hook;
import com.elrebex.activity.Constants.AppFlag;
import com.elrebex.activity.hook.MyInfoActivity;
import com.elrebex.activity.main.MainActivity;
import com.elrebex.adapter.scan.barcode.ScanBarCodeActivity;
import com.elrebex.adapter.scan.qrcode.GenQRCodeActivity;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;
import com.elrebex.hook.action.ScanBarCodeAction;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrano.eshop.AppRunner;
import com.syrano.eshop.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CodesTest {

	/**
	 * Without this call the camera feature and camera 0 are missing, which is the case
	 * noCameraSaysSo relies on.
	 */
	private static void haveCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** Shows the camera of a scanning screen a picture of the code, as an NV21 preview frame. */
	private static void showCode(Activity scanner, BarcodeFormat format, String text, int width, int height)
			throws Exception {
		BitMatrix code = new MultiFormatWriter().encode(text, format, width, height);
		// An NV21 frame holds a full-size Y plane followed by a half-size interleaved VU plane, so
		// width*height*3/2 bytes. For 240x240 that is 86400 bytes, of which the first 57600 are
		// luminance.
		byte[] frame = new byte[width * height * 3 / 2];
		// Chroma of 128 is neutral, which leaves a grey-scale image.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules get luminance 0 and light ones 255.
				frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// Reads the private camera field declared in ScanQRCodeActivity by reflection.
		Field field = ScanQRCodeActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Parameters parameters = camera.getParameters();
		// The preview size is set to the frame's dimensions so the buffer is read with the same
		// width and height it was written with.
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		// A frame of zeros holds no code, so the scanner must keep running.
		shadowOf(camera).invokePreviewCallback(new byte[width * height * 3 / 2]);
		assertTrue("a frame without a code is passed over", !scanner.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scanQRCodeForAPage() throws Exception {
		haveCamera();
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		runner.link("meia://function=GoToNextPage&webTitle=会员&weburl=admin_custom_home&viewType=syrano");
		// The scanned text is passed to scanned as a quoted string.
		runner.link("meia://function=scanQRCode&callbackjs=scanned");
		Activity scanner = runner.current();
		assertTrue(scanner instanceof ScanQRCodeActivity);
		showCode(scanner, BarcodeFormat.QR_CODE, "meia:member-1001", 240, 240);
		runner.settle();
		assertEquals("javascript:scanned(\"meia:member-1001\")", runner.lastLoaded());
	}

	@Test
	public void noCameraSaysSo() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.syrano);
		runner.tap("start_btn");
		runner.link("meia://function=GoToNextPage&webTitle=会员&weburl=admin_custom_home&viewType=syrano");
		runner.link("meia://function=scanQRCode&callbackjs=scanned");
		// Without haveCamera the scan link shows 相机不可用, and confirming it returns to the page
		// screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("相机不可用", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runner.settle();
		assertTrue(runner.current() instanceof com.elrebex.activity.hook.GoToNextActivity);

		runner = new AppRunner(null).launch(AppFlag.meia);
		MainActivity main = (MainActivity) runner.current();
		// Running ScanBarCodeAction by hand on MainActivity gives the dialog with the activity's
		// cameraUnavailableDialogMsg.
		ScanBarCodeAction action = new ScanBarCodeAction();
		Map<String, String> params = new HashMap<String, String>();
		params.put("function", "scanBarCode");
		params.put("callbackjs", "isbn");
		action.setParams(params);
		action.execute(main, runner.webView(), runner.hook());
		assertEquals(main.cameraUnavailableDialogMsg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void genQRCodeShowsTheCodeOfItsData() throws Exception {
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		runner.link("meia://function=genQRCode");
		assertShowsCode(runner.current(), "我的二维码", "示例门店");
	}

	/**
	 * Checks the title, then decodes the displayed bitmap's ARGB pixels, so the image itself must
	 * encode the data.
	 */
	private static void assertShowsCode(Activity shown, String title, String data) throws Exception {
		assertTrue(shown instanceof GenQRCodeActivity);
		assertEquals(title, ((TextView) shown.findViewById(R.id.headTitle)).getText().toString());
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.qrcode_imageview)).getDrawable())
				.getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		assertEquals(data, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
	}

	@Test
	public void myInfoShowsTheCodeItScanned() throws Exception {
		haveCamera();
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		runner.link("meia://function=GoToNextPage&webTitle=个人信息&weburl=myaccount&datajs=MyInfoActivity");
		MyInfoActivity myInfo = (MyInfoActivity) runner.current();
		// Started for a result from MyInfoActivity so the scan returns there. MyInfoActivity then
		// opens GenQRCodeActivity with the scanned text.
		myInfo.startActivityForResult(new android.content.Intent(myInfo, ScanQRCodeActivity.class), 1);
		runner.settle();
		showCode(runner.current(), BarcodeFormat.QR_CODE, "shop:1001", 200, 200);
		runner.settle();
		assertShowsCode(runner.current(), "扫描内容", "shop:1001");
	}

	@Test
	public void scanBarCodeReturnsTheIsbn() throws Exception {
		haveCamera();
		AppRunner runner = new AppRunner(null).launch(AppFlag.meia);
		runner.tap("start_btn");
		MainActivity main = (MainActivity) runner.current();
		Hook hook = runner.hook();
		ScanBarCodeAction action = new ScanBarCodeAction();
		Map<String, String> params = new HashMap<String, String>();
		params.put("function", "scanBarCode");
		params.put("callbackjs", "isbn");
		action.setParams(params);
		action.execute(main, runner.webView(), hook);
		runner.settle();
		Activity scanner = runner.current();
		assertTrue(scanner instanceof ScanBarCodeActivity);
		// An EAN-13 code drawn at 320x120; the scanner finishes once it has read it.
		showCode(scanner, BarcodeFormat.EAN_13, "9787111213826", 320, 120);
		assertTrue(scanner.isFinishing());
		// The result intent is handed to the action by hand, and the callback receives the number
		// without quotes.
		action.onActionResult(main, null, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		runner.settle();
		assertEquals("javascript:isbn(9787111213826)", runner.lastLoaded());
	}
}
