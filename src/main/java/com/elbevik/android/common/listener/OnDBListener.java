package com.elbevik.android.common.listener;

/**
 * 
 * 公用数据库回调
 *
 */
public abstract class OnDBListener {

	
	/**
	 * 
	 * 开始
	 *
	 */
	public abstract void onStart();
	
			

	/**
	 * 
	 * 出错
	 *
	 */
	public abstract void onError();
	
}
