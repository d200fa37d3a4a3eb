package com.elbevik.android.common.listener;

import java.util.Map;

/**
 * 公用请求总回调
 */
public abstract class RequestListener {

	/**
	 * 请求开始（一般用于进度条显示）
	 */
	public abstract void onStart();

	/**
	 * 是否显示错误信息
	 * @return
	 */
	public boolean isShowErrorMsg(){
		// Defaults to true. Override it to return false and keep this request quiet on errors.
		// onComplete has empty defaults.
		return true;
	}

	/**
	 * 
	 * 请求出错（一般用于进度条隐藏）
	 * @param position
	 *            位置
	 */
	public abstract void onError(int position);

	/**
	 * 
	 * 同步数据（一般用于更新时间）
	 * @param position
	 *            位置
	 * @param string
	 *            数据
	 */
	public void onSyncDate(int position, String string) {

	}


	/**
	 *
	 * 请求成功
	 * @param result
	 *            成功结果Object类型
	 */
	public void onComplete(Object result) {

	}

	/**
	 *
	 * 请求成功
	 * @param result
	 *            成功结果Object类型
	 * @param param
	 *            请求参数集合
	 */
	public void onComplete(Object result, Map<String, Object> param) {

	}


}
