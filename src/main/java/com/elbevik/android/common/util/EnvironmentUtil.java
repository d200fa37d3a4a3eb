/*
 * Stateless static helpers. Each one asks a Context or Activity for one piece of system state
 * (display size, density, connectivity, package data, running services), or acts on the UI with a
 * toast or by hiding the keyboard. The two screen-size methods share displayMetrics, and
 * getCurrentTime delegates to StringUtil.
 */
package com.elbevik.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

/**
 * 运行环境工具类（屏幕、网络、包信息、提示）
 */
public class EnvironmentUtil {

	/**
	 * 显示短提示
	 */
	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘; nothing happens when no view has the focus.
	 */
	public static void hideInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The focused view's window token tells the input method which window's keyboard to
			// hide; flags 0 adds no extra conditions.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	private static DisplayMetrics displayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the passed object in place with the default display's metrics.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int screenWidth(Activity activity) {
		return displayMetrics(activity).widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int screenHeight(Activity activity) {
		return displayMetrics(activity).heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: at density 1.5, 3 dp is 4.5
		// + 0.5 = 5.0, giving 5, where plain truncation would give 4.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px 转 dp
	 */
	public static int px2dip(Context context, int pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 5 px at density 1.5 is 3.33 + 0.5 = 3.83, which gives 3
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 网络是否可用 (needs android.permission.ACCESS_NETWORK_STATE)
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the result is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 本应用的包信息; null when the package manager does not know it.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 指定包的版本名; "" when the package is not installed.
	 */
	public static String getAppVersion(Context context, String packageName) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			// versionName can be null, so it becomes "" just like a package that is not installed.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 服务是否正在运行
	 * 
	 * @param className
	 *            服务类的全名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am
				.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// Only an exact match on the full class name counts; the service's package is not
			// compared.
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 今天的日期 "yyyy-MM-dd"
	 */
	public static String getCurrentTime() {
		return StringUtil.getNowTime("yyyy-MM-dd");
	}
}
