/*
 * Applies the outcome of a like or comment request to one school entry on the handler's thread.
 * Each message code shows a toast. The two success codes also change the entry in place and call
 * notifyDataSetChanged so the adapter redraws it, while the failure codes leave the entry
 * unchanged.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class FootMarkNewSchoolUpdateHandler extends Handler {
	  final FootMarkNewSchoolAdapter adapter;
	  private final XxtGrowPathSchool data;
	  
	  FootMarkNewSchoolUpdateHandler(FootMarkNewSchoolAdapter adapter, XxtGrowPathSchool data)
	  {
	    this.adapter = adapter;
	    this.data = data;
	  }
	  
	  @Override
	  public void handleMessage(Message msg) {
		  switch (msg.what) {
		case FootMarkNewSchoolAdapter.UPDATE_ZAN_SUC:
			CustomToast.toastMessage(adapter.owner.mAppContext, "赞成功",
					false);
			// The like count is kept as a string, so it is parsed, raised by one and written back;
			// for example "4" becomes "5" and "0" becomes "1".
			if(Integer.valueOf(data.getGoodCount()) == 0){
				data.setGoodCount("1");
			}else{
				data.setGoodCount((Integer.valueOf(data.getGoodCount())+1) + "");
			}
			data.setIsZan("1");
			// The discuss flag is cleared before notifyDataSetChanged so the redraw already sees
			// it.
			data.setShowDiscuss(false);
			adapter.notifyDataSetChanged();
			break;
		case FootMarkNewSchoolAdapter.UPDATE_ZAN_FAIL:
			CustomToast.toastMessage(adapter.owner.mAppContext, "服务器繁忙,请稍后再试",
					false);
			break;
		case FootMarkNewSchoolAdapter.UPDATE_COMMENT_SUC:
			CustomToast.toastMessage(adapter.owner.mAppContext, "评论成功",
					false);
			XxtGrowPathCommentData commentData = new XxtGrowPathCommentData();
			List<XxtGrowPathCommentData> commentList = data
					.getCommentList();
			// The comment shown is built from the text sent, which the message carries, not from
			// the response. It is inserted at index 0 so it appears first.
			commentData.setTrueName(adapter.owner.trueName);
			// msg.obj must be the String that was sent. It is trimmed and passed through
			// ExpressionSpanner, and the plain text of the result is stored as the comment
			// content.
			commentData.setContext(ExpressionSpanner
					.toFaceExpressionText(adapter.owner.mActivity,
							((String) msg.obj).trim(), false)
					.toString());
			commentList.add(0, commentData);
			data.setShowDiscuss(false);
			adapter.notifyDataSetChanged();
			break;
		case FootMarkNewSchoolAdapter.UPDATE_COMMENT_FAIL:
			CustomToast.toastMessage(adapter.owner.mAppContext, "评论失败,请稍后再试",
					false);
			break;

		}
	  }
}
