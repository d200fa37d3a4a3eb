/*
 * Reacts on the handler's thread to the outcome of a like or comment request for one school entry,
 * shows a toast, and on success updates that entry and redraws the adapter's list.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class FootMarkParentsSchoolUpdateHandler extends Handler
{
  final FootMarkParentsSchoolAdapter adapter;
  private final XxtGrowPathSchool school;

  FootMarkParentsSchoolUpdateHandler(FootMarkParentsSchoolAdapter adapter, XxtGrowPathSchool school)
  {
    this.adapter = adapter;
    this.school = school;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case FootMarkParentsSchoolAdapter.UPDATE_ZAN_SUC:
      CustomToast.toastMessage(adapter.act.mAppContext, "赞成功", false);
      // The count is a numeric string, so "0" becomes "1" and "4" becomes "5"; a non-numeric value
      // throws.
      if (Integer.valueOf(school.getGoodCount()).intValue() == 0)
        school.setGoodCount("1");
      else {
        school.setGoodCount(String.valueOf(Integer.valueOf(school.getGoodCount()).intValue() + 1));
      }

      school.setIsZan("1");
      // Clears the show-discuss flag before the redraw below renders this entry.
      school.setShowDiscuss(false);

      adapter.notifyDataSetChanged();
      break;
    case FootMarkParentsSchoolAdapter.UPDATE_ZAN_FAIL:
      CustomToast.toastMessage(adapter.act.mAppContext, "服务器繁忙,请稍后再试", false);
      break;
    case FootMarkParentsSchoolAdapter.UPDATE_COMMENT_SUC:
      CustomToast.toastMessage(adapter.act.mAppContext, "评论成功", false);
      XxtGrowPathCommentData comment = new XxtGrowPathCommentData();
      List commentList = school.getCommentList();
      comment.setTrueName(adapter.act.trueName);
      // The comment is built locally from the text sent, which the message carries, not from a
      // server reply.
      comment.setContext(ExpressionSpanner.toFaceExpressionText(adapter.act.mActivity, ((String) msg.obj).trim(), false).toString());

      // Index 0 puts the new comment at the head of the list, which must be non-null.
      commentList.add(0, comment);

      school.setShowDiscuss(false);

      adapter.notifyDataSetChanged();
      break;
    case FootMarkParentsSchoolAdapter.UPDATE_COMMENT_FAIL:
      // Both failure codes only show a toast and leave the school entry unchanged.
      CustomToast.toastMessage(adapter.act.mAppContext, "评论失败,请稍后再试", false);
    }
  }
}
