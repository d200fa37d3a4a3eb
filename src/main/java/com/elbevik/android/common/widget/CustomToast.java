package com.elbevik.android.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing
 * behind it. Callable from any thread; the toast is shown on the main thread.
 */
public class CustomToast {

	private static Toast sToast;

	/**
	 * @param context any context; the application context is kept
	 * @param message the text to show
	 * @param isLong true for Toast.LENGTH_LONG, false for Toast.LENGTH_SHORT
	 */
	public static void toastMessage(Context context, final String message, final boolean isLong) {
		final Context appContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(appContext, message, isLong);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(appContext, message, isLong);
				}
			});
		}
	}

	private static void show(Context context, String message, boolean isLong) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		sToast.show();
	}
}
