/*
 * Applies the result of a like or comment request to one school post, then redraws the adapter.
 * Each instance is bound to a single XxtGrowPathSchool, so every message updates that item. The
 * no-argument Handler constructor ties it to the creating thread's Looper, so handleMessage runs
 * on that thread.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class FootMarkParentsChildSchoolUpdateHandler extends Handler {

	final FootMarkParentsChildSchoolAdapter adapter;
	private final XxtGrowPathSchool data;

	FootMarkParentsChildSchoolUpdateHandler(FootMarkParentsChildSchoolAdapter adapter,
			XxtGrowPathSchool xxtGrowPathSchool) {
		super();
		this.adapter = adapter;
		this.data = xxtGrowPathSchool;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		// like succeeded
		case FootMarkParentsChildSchoolAdapter.UPDATE_ZAN_SUC:

			CustomToast.toastMessage(adapter.parent.mAppContext, "赞成功", false);
			// The count string must parse as an integer; both branches add one, so "0" gives "1"
			// and "4" gives "5".
			if (Integer.valueOf(data.getGoodCount()).intValue() == 0) {
				data.setGoodCount("1");
			} else {
				data.setGoodCount((Integer.valueOf(data.getGoodCount()).intValue() + 1) + "");
			}
			// Marking the post liked makes the next like click show the already-liked toast
			// instead of sending another request.
			data.setIsZan("1");
			data.setShowDiscuss(false);
			adapter.notifyDataSetChanged();

			break;
		// like failed
		case FootMarkParentsChildSchoolAdapter.UPDATE_ZAN_FAIL:

			CustomToast.toastMessage(adapter.parent.mAppContext, "服务器繁忙,请稍后再试", false);

			break;
		// comment succeeded
		case FootMarkParentsChildSchoolAdapter.UPDATE_COMMENT_SUC:

			CustomToast.toastMessage(adapter.parent.mAppContext, "评论成功", false);
			XxtGrowPathCommentData xgpcd = new XxtGrowPathCommentData();
			List<XxtGrowPathCommentData> list = data.getCommentList();
			xgpcd.setTrueName(adapter.parent.trueName);
			// The comment text is the text sent, which the message carries.
			xgpcd.setContext(ExpressionSpanner.toFaceExpressionText(adapter.parent.mActivity, ((String) msg.obj).trim(), false).toString());
			// msg.obj must be a String or the cast fails; inserting at index 0 puts the new
			// comment first in the list the row draws.
			list.add(0, xgpcd);
			data.setShowDiscuss(false);

			adapter.notifyDataSetChanged();

			break;
		// comment failed
		case FootMarkParentsChildSchoolAdapter.UPDATE_COMMENT_FAIL:

			CustomToast.toastMessage(adapter.parent.mAppContext, "评论失败,请稍后再试", false);

			break;
		default:
			break;
		}

	}

}
