/*
 * Opens the gallery picker as soon as the screen starts, shows the chosen picture, and when
 * confirm is tapped cuts the largest centred square, scales it, uploads it off the main thread and
 * returns the result extras to the caller. The decoded bitmap in picture is the state shared
 * between onActivityResult and crop, and crop does nothing until it is set. A cancelled pick or an
 * unreadable picture closes the screen.
 */
package com.elrebex.adapter.captureImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.module.fileUpload.webservice.PhotoUpload;
import com.syrano.eshop.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 头像裁剪：从相册选一张图，裁成居中的正方形（边长取页面数据的 width，默认 640）后上传，
 * 返回 imageURL、原图和缩略图的 Base64（image64Capture、image64Thumb）以及 callbackjs。
 */
public class CropPictureActivity extends Activity {

	private static final int PICK_PICTURE = 1;
	private static final int THUMB_SIZE = 120;
	private Bitmap picture;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_adapter_captureimage_crop);
		imageView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crop();
			}
		});
		startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Any failure here, including a null data intent after a cancelled pick, leaves
			// picture null, so the check below finishes the screen.
			picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
		} catch (Exception e) {
			picture = null;
		}
		if (resultCode != RESULT_OK || picture == null) {
			finish();
		} else {
			imageView.setImageBitmap(picture);
		}
	}

	private void crop() {
		if (picture == null) {
			return;
		}
		int size = 640;
		try {
			// A missing or malformed jsondata extra is swallowed and keeps the default of 640.
			size = new JSONObject(getIntent().getStringExtra("jsondata")).optInt("width", size);
		} catch (Exception e) {
		}
		// Example: an 800x600 picture gives side 600, an x offset of (800-600)/2 = 100 and a y
		// offset of 0.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
		final Bitmap capture = Bitmap.createScaledBitmap(square, size, size, true);
		// The thumbnail is scaled from the square, not from capture, so it does not depend on the
		// chosen width.
		final Bitmap thumb = Bitmap.createScaledBitmap(square, THUMB_SIZE, THUMB_SIZE, true);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Only capture is uploaded; the thumbnail is returned to the caller only as
				// Base64.
				return new PhotoUpload().uploadBitmap(CropPictureActivity.this, capture);
			}

			@Override
			protected void onPostExecute(String url) {
				// A null URL counts as a failed upload, and the screen stays open so confirm can
				// be tapped again.
				if (url == null) {
					Toast.makeText(CropPictureActivity.this, "上传失败，请重试！", Toast.LENGTH_LONG).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("imageURL", url)
						.putExtra("image64Capture", base64(capture)).putExtra("image64Thumb", base64(thumb))
						.putExtra("callbackjs", getIntent().getStringExtra("callbackjs")));
				finish();
			}
		}.execute();
	}

	private static String base64(Bitmap bitmap) {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the Base64 text on one line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
	}
}
