/*
 * Encodes the data extra as a 480-pixel square QR code, draws it pixel by pixel into a bitmap and
 * shows it under the headers title together with the raw text. The back button closes the screen,
 * and an encoding error closes it instead of showing an empty image.
 */
package com.elrebex.adapter.scan.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrano.eshop.R;

import java.util.Collections;

/** 显示 "data" 的二维码，标题为 "headers"。 */
public class GenQRCodeActivity extends Activity {

	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_adapter_gen_qrcode);
		String data = getIntent().getStringExtra("data");
		((TextView) findViewById(R.id.headTitle)).setText(getIntent().getStringExtra("headers"));
		((TextView) findViewById(R.id.textview_qrcode)).setText(data);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The UTF-8 hint makes non-Latin text, such as Chinese, go into the code as UTF-8
			// bytes.
			BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, SIZE, SIZE,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major fill: pixel x=3, y=2 goes to index 2*480+3 = 963; get takes the
					// column first, then the row.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			((ImageView) findViewById(R.id.qrcode_imageview))
					.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			finish();
		}
	}
}
