/*
 * Shows the ImageBean list from the images extra in a swipeable pager, starting at the position
 * extra (0 if absent). A current/total label follows the page-change listener. Each page is a new
 * ImageView whose bitmap is decoded on its own thread and set through post. The images extra must
 * be present, because the adapter and the label use it without a null check.
 */
package com.elrebex.widget.photoview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.IOUtils;
import com.module.imagePick.entity.ImageBean;
import com.syrano.eshop.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** 图片浏览：左右翻看 "images" 中的图片，从 "position" 那张开始，并显示“第几张/共几张”。 */
public class ImageBrowserActivity extends Activity {

	private List<ImageBean> images;
	private TextView pageText;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_photoview_imagebrowser);
		images = (List<ImageBean>) getIntent().getSerializableExtra("images");
		pageText = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		ViewPager pager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImageBrowserActivity.this);
				load(view, images.get(position).path);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// The label is set directly so it is correct even when no page change is reported, as with
		// a start position of 0.
		showPage(position);
	}

	private void showPage(int position) {
		// Positions are 0-based and the label is 1-based, so position 2 of 5 images reads 3/5.
		pageText.setText((position + 1) + "/" + images.size());
	}

	/** Loads a URL or a file path off the main thread. */
	private static void load(final ImageView view, final String path) {
		new Thread(new Runnable() {
			public void run() {
				InputStream in = null;
				try {
					in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// The bitmap is applied through post because views may be changed only on the
					// UI thread. A null decode result clears the image, and an exception leaves
					// the page empty.
					view.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
				} finally {
					IOUtils.close(in);
				}
			}
		}).start();
	}
}
