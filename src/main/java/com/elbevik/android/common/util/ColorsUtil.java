/*
 * Holds one Context and reads color values from its Resources with the getColor call that takes no
 * theme.
 */
package com.elbevik.android.common.util;

import android.content.Context;

/**
 * 颜色资源读取
 */
public class ColorsUtil {

	private final Context context;

	public ColorsUtil(Context context) {
		this.context = context;
	}

	/**
	 * 颜色资源的值
	 */
	@SuppressWarnings("deprecation")
	public int getColor(int resId) {
		return context.getResources().getColor(resId);
	}
}
