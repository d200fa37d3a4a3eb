package com.elbevik.android.common.listener;

import com.elbevik.app.xxt.model.json.base.BaseJson;

/**
 * 公用数据同步回调
 */
public abstract class OnSyncListener {

	/**
	 * 进行数据同步开始（一般用于进度条显示）
	 * @param position
	 *            位置
	 */
	public abstract void onSyncStart(int position);

	/**
	 * 是否显示错误信息
	 * @return
	 */
	public boolean isShowErrorMsg(){
		// Defaults to true. Override it to return false and silence error messages for this sync.
		// Only the String onSyncSuccess is abstract, so subclasses must implement it.
		return true;
	}

	/**
	 * 
	 * 同步数据出错（一般用于进度条隐藏）
	 * @param position
	 *            位置
	 */
	public abstract void onSyncError(int position);

	/**
	 * 
	 * 同步数据成功（一般用于进度条隐藏）
	 * @param position
	 *            位置
	 * @param result
	 *            返回json为string
	 */
	public abstract void onSyncSuccess(int position, String result);

	/**
	 * 
	 * 同步数据成功（一般用于进度条隐藏）
	 * @param position
	 *            位置
	 * @param baseJson
	 *            返回json为BaseJson
	 */
	public void onSyncSuccess(int position, BaseJson baseJson) {

	}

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

}
