/*
 * Turns the outcome of a comment request into messages for the given handler, which then handles
 * them on its own thread instead of the request's. The listener keeps the comment text it was
 * built with, so the success message can carry it. A start event does nothing.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.listener.OnSyncListener;

/**
 * Reports success as what 2 carrying the text sent, which makes the handler prepend the comment,
 * and an error as what 3.
 */
class FootMarkNewSchoolCommentSyncListener
extends OnSyncListener
{
	FootMarkNewSchoolCommentSyncListener(FootMarkNewSchoolCommentDialogSureListener dialogListener,Handler handler,String text) {
		this.dialogListener = dialogListener;
		this.handler = handler;
		this.text = text;
	}
	private final Handler handler;
	private final String text;
	final FootMarkNewSchoolCommentDialogSureListener dialogListener;
	@Override
	public void onSyncError(int type)
    {
		// The type argument is ignored. Only the what code goes to the handler, with no text.
		this.handler.sendEmptyMessage(FootMarkNewSchoolAdapter.UPDATE_COMMENT_FAIL);
    }
    
    @Override
    public void onSyncStart(int type) {}

    
    @Override
    public void onSyncSuccess(int type,String response)
    {
    	Message message = new Message();
		message.what = FootMarkNewSchoolAdapter.UPDATE_COMMENT_SUC;
		// This is the text captured at construction, so the handler shows exactly what was sent,
		// whatever the response holds.
		message.obj = text;
		this.handler.sendMessage(message);
    }
    
    @Override
    public boolean isShowErrorMsg()
    {
      return false;
    }
}
