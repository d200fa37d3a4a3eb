/*
 * Receives the outcome codes of a like or a comment for one class row and updates that row in
 * place. Code 0 means a like succeeded and raises the count, code 2 means a comment was posted and
 * is shown at the top of the row's comments, and codes 1 and 3 only show failure toasts.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class ClassAdapterHandler extends Handler {
	final XxtGrowPathClassAdapter adapter;
	private final XxtGrowPathClass data;

	ClassAdapterHandler(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc) {
		this.adapter = adapter;
		data = xgpc;
	}

	@Override
	public void handleMessage(Message arg0) {
		switch (arg0.what) {
		case 0:
			CustomToast.toastMessage(adapter.fragment.mAppContext, "赞成功", false);
			// The count is stored as a string, so a non-numeric value throws
			// NumberFormatException. For example, "4" becomes "5", and isZan "1" then blocks a
			// second like in ThumbUpListener.
			if (Integer.valueOf(data.getGoodCount()).intValue() == 0) {
				data.setGoodCount("1");
			} else {
				data.setGoodCount(String.valueOf(Integer.valueOf(
						data.getGoodCount()).intValue() + 1));
			}
			data.setIsZan("1");
			adapter.notifyDataSetChanged();
			break;
		case 1:
			CustomToast.toastMessage(adapter.fragment.mAppContext, "服务器繁忙,请稍后再试", false);
			break;
		case 2:
			CustomToast.toastMessage(adapter.fragment.mAppContext, "评论成功", false);
			// The new comment is built locally from the fragment's trueName and the edit box text,
			// with face tags converted by ExpressionSpanner. It is inserted at index 0, so it
			// shows first.
			XxtGrowPathCommentData bcd = new XxtGrowPathCommentData();
			List<XxtGrowPathCommentData> listCD = data.getCommentList();
			bcd.setTrueName(adapter.fragment.trueName);
			bcd.setContext(ExpressionSpanner.toFaceExpressionText(
					adapter.fragment.mActivity, adapter.fragment.editText
							.getText().toString().trim(), false).toString());
			listCD.add(0, bcd);
			adapter.notifyDataSetChanged();
			break;
		case 3:
			CustomToast.toastMessage(adapter.fragment.mAppContext, "评论失败,请稍后再试", false);
			break;
		}
	}
}
