/*
 * Applies the results of a class-feed row's like and comment requests to that row's item, then
 * redraws the list. One instance is built per row item together with the adapter. Messages arrive
 * keyed by the adapter's UPDATE_* codes. On a like success it raises the item's string-stored
 * count and marks the item as liked. On a comment success it puts a comment, made from the
 * activity's name and edit text, at the top of the list. A failure only shows a toast.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class FootMarkParentsChildClassUpdateHandler extends Handler {

	FootMarkParentsChildClassUpdateHandler(
			FootMarkParentsChildClassAdapter adapter,
			XxtGrowPathClass data) {
		super();
		this.adapter = adapter;
		this.data = data;
	}

	private final XxtGrowPathClass data;
	final FootMarkParentsChildClassAdapter adapter;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FootMarkParentsChildClassAdapter.UPDATE_ZAN_SUC:
			CustomToast.toastMessage(adapter.act.mAppContext, "赞成功", false);
			// The count is stored as a string and parsed here, so a non-numeric count throws
			// NumberFormatException. For example, "4" becomes "5".
			if (Integer.valueOf(data.getGoodCount()) == 0) {
				data.setGoodCount("1");
			} else {
				data.setGoodCount((Integer.valueOf(data.getGoodCount()) + 1)
						+ "");
			}
			data.setIsZan("1");
			// Closes the row's discuss area, and notifyDataSetChanged then redraws it.
			data.setShowDiscuss(false);
			this.adapter.notifyDataSetChanged();
			break;
		case FootMarkParentsChildClassAdapter.UPDATE_ZAN_FAIL:
			CustomToast.toastMessage(adapter.act.mAppContext, "服务器繁忙,请稍后再试", false);
			break;
		case FootMarkParentsChildClassAdapter.UPDATE_COMMENT_SUC:
			CustomToast.toastMessage(adapter.act.mAppContext, "评论成功", false);
			XxtGrowPathCommentData newCommentData = new XxtGrowPathCommentData();
			List<XxtGrowPathCommentData> list = data.getCommentList();
			newCommentData.setTrueName(adapter.act.trueName);
			// The text comes from the activity's edit text when the message is handled, not when
			// the comment was sent. It passes through ExpressionSpanner and is stored as a plain
			// string.
			newCommentData.setContext(ExpressionSpanner
					.toFaceExpressionText(adapter.act.mActivity,
							adapter.act.editText.getText().toString().trim(), false).toString());
			// Inserting at index 0 shows the newest comment first.
			list.add(0, newCommentData);
			data.setShowDiscuss(false);
			this.adapter.notifyDataSetChanged();
			break;
		case FootMarkParentsChildClassAdapter.UPDATE_COMMENT_FAIL:
			CustomToast.toastMessage(adapter.act.mAppContext, "评论失败,请稍后再试", false);
			break;
		}
	}
}
