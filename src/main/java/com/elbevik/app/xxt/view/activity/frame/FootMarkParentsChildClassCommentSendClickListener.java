/*
 * Sends the text in the comment dialog as a comment on the listener's post. Non-empty text is
 * URL-encoded as UTF-8 and placed in a GET query with the post id, school code and user code. The
 * query goes to the activity's syncGet with request type 2 and a sync listener that carries the
 * handler. Empty text only shows a toast.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class FootMarkParentsChildClassCommentSendClickListener implements
		android.view.View.OnClickListener {
		
	final FootMarkParentsChildClassCommentClickListener dialogListener;

	private final Handler handler;

	FootMarkParentsChildClassCommentSendClickListener(
            final FootMarkParentsChildClassCommentClickListener dialogListener,
            final Handler handler) {
        this.dialogListener = dialogListener;
        this.handler = handler;
    }
		
	// 发送评论
	@Override
	public void onClick(View view) {
		FootMarkParentsChildAct act = dialogListener.adapter.act;
		// Null text and text that StringUtil treats as empty both go to the toast branch, so no
		// request is built.
		if(act.editText.getText()!=null&&!StringUtil.isEmpty(act.editText.getText().toString())){
				try {
					
					act.requestType = 2;
					// Encoding keeps spaces, ampersands and non-ASCII characters in the comment
					// from breaking the query string; for example, a space becomes "+".
					act.content = URLEncoder.encode(act.editText.getText().toString(), "UTF-8");
					String url =  "http://service.example/xq/BComment?target="+dialogListener.data.getId()
							+"&category=6&school="+act.schoolCode+"&usercode="
							+act.userCode+"&wcontent="+act.content;
					act.syncGet(new FootMarkParentsChildClassCommentSyncListener(this, handler),act.requestType, url);
					// The list refresh and the dismissal run right after the request is handed
					// off, without waiting for its result.
					dialogListener.adapter.notifyDataSetChanged();
					act.dialog.dismiss();
				} catch (UnsupportedEncodingException e) {
					// Java requires every platform to support UTF-8, so this branch is not reached
					// in practice.
					e.printStackTrace();
				}
			}else{
				CustomToast.toastMessage(act.mActivity, "请先输入内容", false);
			}
	}
}
