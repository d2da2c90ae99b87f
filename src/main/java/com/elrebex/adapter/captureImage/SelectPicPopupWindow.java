/*
 * Bottom popup of two action buttons plus a cancel button, built from a layout and button ids
 * passed in, so subclasses reuse it for other two-choice menus. Both action buttons share the
 * caller's listener, which tells them apart by view id.
 */
package com.elrebex.adapter.captureImage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syrano.eshop.R;

/** 底部弹出的选图菜单：拍照或从相册选择，点击交给调用方处理；“取消”关闭菜单。 */
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Uses the photo menu layout, with take-photo as the first button and pick-photo as the
	 * second.
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, R.layout.meia_adapter_captureimage_select_photo, R.id.btn_take_photo,
				R.id.btn_pick_photo);
	}

	/** A bottom menu of the layout's two buttons and its btn_cancel. */
	protected SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout, int firstBtn,
			int secondBtn) {
		super(context);
		// Inflated without a parent; the width and height set below give the popup its size
		// instead.
		View view = LayoutInflater.from(context).inflate(layout, null);
		view.findViewById(firstBtn).setOnClickListener(itemsOnClick);
		view.findViewById(secondBtn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input focus while it is shown.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
