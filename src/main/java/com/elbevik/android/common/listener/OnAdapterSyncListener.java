package com.elbevik.android.common.listener;

import java.util.HashMap;
import java.util.Map;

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

	/**
	 * Takes the parameters as any Map (the contact adapters build theirs as Map) and hands them
	 * to {@link #onSyncOptions(int, HashMap)}: the same object when it already is a HashMap, a
	 * HashMap copy otherwise.
	 */
	default void onSyncOptions(int position, Map<String, String> param) {
		onSyncOptions(position, param == null || param instanceof HashMap
				? (HashMap<String, String>) param : new HashMap<String, String>(param));
	}

}
