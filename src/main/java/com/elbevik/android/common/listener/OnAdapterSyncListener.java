package com.elbevik.android.common.listener;

import java.util.HashMap;

/**
 * 公用listview adapter刷新回调
 */
public interface OnAdapterSyncListener {

	/**
	 * 进行adapter刷新绑定
	 * @param position
	 *            位置
	 * @param param
	 *            参数
	 */
	void onSyncOptions(int position, HashMap<String, String> param);

}
