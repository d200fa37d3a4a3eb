package com.elbevik.android.common.listener;

/**
 * 
 * 公用dialog退出回调
 *
 */
public abstract class OnDialogExitListener {

	/**
	 * 
	 * 取消
	 *
	 */
	public void onCancel(){
		
	}
			
	
	/**
	 * 
	 * 确定退出
	 *
	 */
	public abstract void onSureExit();
}
