/*
 * Builds a title-less dialog from a layout whose message TextView shows the given text. show
 * constructs and displays the dialog in one call and returns it, so the caller can dismiss it
 * later. Touches outside never cancel it, and the back key cancels it only when cancelable is
 * true, which then calls cancelListener.
 */
package com.elrebex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.syrano.eshop.R;

/** The loading dialog: a spinner and a message. */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meia_view_custom_progress);
		((TextView) findViewById(R.id.message)).setText(message);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(cancelListener);
	}

	public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, message, cancelable, cancelListener);
		dialog.show();
		return dialog;
	}
}
