/*
 * Reuses the bottom popup with the share layout, whose first button sends to one friend and whose
 * second posts for all friends.
 */
package com.elrebex.adapter.share;

import android.app.Activity;
import android.view.View;

import com.elrebex.adapter.captureImage.SelectPicPopupWindow;
import com.syrano.eshop.R;

/** 底部弹出的分享菜单：发送给微信朋友或分享到朋友圈。 */
public class SelectShareOptionsPopupWindow extends SelectPicPopupWindow {

	public SelectShareOptionsPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.meia_adapter_share_options_select, R.id.btn_send_friend,
				R.id.btn_send_friends);
	}
}
