/*
 * Activity that shows one image, loaded from the url extra of its intent, and closes on any touch.
 * onCreate starts a background thread that calls getDrawableFromUrl. That thread then posts the
 * bitmap to the ImageView on the UI thread.
 */
package com.elrebex.entity.photoview.imageshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syrano.eshop.R;

import java.io.InputStream;
import java.net.URL;

public class ImageShowerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_photoview_imageshower);
		Bundle b=getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this activity must be started
		// with a url extra.
		final String url= b.getString("url");
		
		final ImageView ivPreview=(ImageView)this.findViewById(R.id.imageView1);
		// The image is loaded on a background thread, as Android blocks network access on the
		// main thread, and shown on the main thread.
		new Thread(new Runnable() {
			public void run() {
				final BitmapDrawable bmd=(BitmapDrawable)getDrawableFromUrl(url);
				runOnUiThread(new Runnable() {
					public void run() {
						// A null drawable, from a blank URL or a failed load, leaves the view
						// unchanged.
						if(bmd!=null){
							Bitmap bitmap=bmd.getBitmap();
							ivPreview.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			// Any touch event, including the first finger down, ends the activity.
			finish();
		return true;
	}
	/**
	 * Returns null for a null or empty URL and for any failure while opening or decoding the
	 * stream. The stream is closed in finally even when decoding throws.
	 */
	public  Drawable getDrawableFromUrl(String imgUrl){
		Drawable drawable =null;
		if(imgUrl!=null&&!imgUrl.equals("")){
			try {
				URL url = new URL(imgUrl);
				InputStream in = url.openStream();
				try {
					drawable = Drawable.createFromStream(in, imgUrl);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				drawable = null;	
			}
		}
		return drawable;
	}
}
