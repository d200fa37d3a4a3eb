package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.view.activity.frame.FootMarkNewAct.XxtGrowPathClassAdapter;

import java.util.List;

/**
 * Applies the results of like and comment requests to one class item on the UI thread. Messages 0
 * and 2 are successes; 1 and 3 only show failure toasts.
 */
class ClassAdapterHandler extends Handler {
	private final XxtGrowPathClassAdapter adapter;

	private final XxtGrowPathClass data;

	ClassAdapterHandler(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xagm) {
		this.adapter = adapter;
		this.data = xagm;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CustomToast.toastMessage(adapter.owner.mAppContext, "赞成功", false);
			// GoodCount is kept as a numeric string and must parse as an int. Example: "0" becomes
			// "1", and "5" becomes "6".
			if (Integer.valueOf(data.getGoodCount()) == 0) {
				data.setGoodCount("1");
			} else {
				data.setGoodCount(Integer.valueOf(data.getGoodCount()) + 1
						+ "");
			}
			data.setShowDiscuss(false);
			adapter.notifyDataSetChanged();
			break;
		case 1:
			CustomToast.toastMessage(adapter.owner.mAppContext, "服务器繁忙,请稍后再试",
					false);
			break;
		case 2:
			CustomToast.toastMessage(adapter.owner.mAppContext, "评论成功", false);
			XxtGrowPathCommentData d = new XxtGrowPathCommentData();
			List<XxtGrowPathCommentData> list = data.getCommentList();
			d.setTrueName(adapter.owner.trueName);
			// Reads the comment text from the owner's edit field at the time the message is
			// handled, so the field must still hold it.
			SpannableStringBuilder b = ExpressionSpanner.toFaceExpressionText(
					adapter.owner.mActivity,
					adapter.owner.editText.getText().toString().trim(), false);
			d.setContext(b.toString());
			// Index 0 puts the new comment at the top. The comment list must not be null.
			list.add(0, d);
			data.setShowDiscuss(false);
			adapter.notifyDataSetChanged();
			break;
		case 3:
			CustomToast.toastMessage(adapter.owner.mAppContext, "评论失败,请稍后再试",
					false);
			break;
		default:
			break;
		}
	}

}
