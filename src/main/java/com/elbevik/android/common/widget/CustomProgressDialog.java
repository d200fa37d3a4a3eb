package com.elbevik.android.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's one progress dialog: a spinner with a message. showProgressDialog replaces the dialog
 * on screen, hideProgressDialog dismisses it; hiding when nothing is shown does nothing.
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog sDialog;

	private CustomProgressDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		content.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(pad, 0, 0, 0);
		content.addView(text);
		setContentView(content);
	}

	/**
	 * @param context    the activity the dialog belongs to
	 * @param cancelable whether the back key closes the dialog
	 * @param message    the text beside the spinner
	 */
	public static void showProgressDialog(Context context, boolean cancelable, String message) {
		hideProgressDialog();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		sDialog = new CustomProgressDialog(context, message);
		sDialog.setCancelable(cancelable);
		sDialog.setCanceledOnTouchOutside(false);
		sDialog.show();
	}

	public static void hideProgressDialog() {
		CustomProgressDialog dialog = sDialog;
		sDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The window of a finished activity is already gone.
			}
		}
	}
}
