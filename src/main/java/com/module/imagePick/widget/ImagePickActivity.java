/*
 * Lists every image path in the media store, newest first, as a grid of downsampled thumbnails
 * with a checkbox each. A tap toggles a selection of ImageBean kept in picking order. indexOf
 * finds a selected entry by path, and the grid is refreshed after each tap so the checkboxes
 * follow the list. The finish button returns the list under Extra.IMAGES with RESULT_OK, even when
 * it is empty.
 */
package com.module.imagePick.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.module.constant.Extra;
import com.module.imagePick.entity.ImageBean;
import com.syrano.eshop.R;

import java.util.ArrayList;
import java.util.List;

/** 相册选图：列出设备上的图片，点选后“完成”以 ImageBean 列表（"images"）返回。 */
public class ImagePickActivity extends Activity {

	private final List<String> paths = new ArrayList<String>();
	private final ArrayList<ImageBean> selected = new ArrayList<ImageBean>();
	private Button finishBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_image_select);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.module_image_select_item, parent, false);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Each side is decoded at one eighth, so a 4000×3000 photo becomes a 500×375
				// thumbnail. The file is decoded again on every bind.
				options.inSampleSize = 8;
				((ImageView) view.findViewById(R.id.image_item))
						.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
				((CheckBox) view.findViewById(R.id.image_check)).setChecked(indexOf(paths.get(position)) >= 0);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = indexOf(paths.get(position));
				if (index >= 0) {
					// A selected picture is removed by its index and any other picture is
					// appended, so the returned order is the order of picking.
					selected.remove(index);
				} else {
					selected.add(new ImageBean(paths.get(position)));
				}
				finishBtn.setText("完成(" + selected.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
		// finishBtn is assigned after the grid listener is created but before any tap can reach
		// it, since taps arrive only after onCreate returns.
		finishBtn = (Button) findViewById(R.id.select_finish);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(Extra.IMAGES, selected));
				finish();
			}
		});
	}

	private int indexOf(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).path.equals(path)) {
				return i;
			}
		}
		return -1;
	}
}
