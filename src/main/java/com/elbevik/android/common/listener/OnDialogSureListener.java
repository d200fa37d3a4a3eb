package com.elbevik.android.common.listener;

/**
 * 
 * 公用dialog确定回调
 *
 */
public abstract class OnDialogSureListener {

	/**
	 * 
	 * 点击确定
	 *
	 * @param content 内容
	 */
	public abstract void onSure(String content);
	
	/**
	 * 是否点击后自动消失dialog
	 * @return
	 */
	public boolean autoDimiss(){
		// Defaults to true, so the dialog is dismissed after a click unless a subclass overrides
		// this.
		return true;
	}
	
	/**
	 * 是否设置点击外围消失dailog
	 * @return
	 */
	public abstract boolean cancelable();
}
