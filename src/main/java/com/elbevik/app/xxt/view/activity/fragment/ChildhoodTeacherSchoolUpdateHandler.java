/*
 * Turns result codes posted by comment and like requests into toasts and in-place edits of one
 * school item. It then refreshes the adapter so the list shows the change without reloading. Codes
 * it does not know are ignored.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;

import java.util.List;

class ChildhoodTeacherSchoolUpdateHandler extends Handler{
final ChildhoodTeacherSchoolAdapter adapter;
                ChildhoodTeacherSchoolUpdateHandler(
                                ChildhoodTeacherSchoolAdapter adapter, XxtGrowPathSchool school) {
        this.adapter=adapter;
                this.data=school;
        }
private final XxtGrowPathSchool data;
public void handleMessage(Message msg)
        {
switch (msg.what)
        {
default:
return;
            case ChildhoodTeacherSchoolAdapter.UPDATE_COMMENT_SUC:
CustomToast.toastMessage(this.adapter.fragment.mAppContext, "评论成功", false);
// The comment text is read from the fragment's edit field when this message is handled, so it
// reflects whatever the field holds at that moment.
XxtGrowPathCommentData comment = new XxtGrowPathCommentData();
List<XxtGrowPathCommentData> commentList = this.data.getCommentList();
comment.setTrueName(this.adapter.fragment.trueName);
comment.setContext(
                ExpressionSpanner.toFaceExpressionText(this.adapter.fragment.mActivity, this.adapter.fragment.editText.getText().toString().trim(), false).toString());

// Inserting at index 0 puts the new comment at the top of the item's list.
commentList.add(0, comment);
this.adapter.notifyDataSetChanged();
break;
case ChildhoodTeacherSchoolAdapter.UPDATE_COMMENT_FAIL:
CustomToast.toastMessage(this.adapter.fragment.mAppContext, "评论失败,请稍后再试", false);
break;
case ChildhoodTeacherSchoolAdapter.UPDATE_ZAN_SUC:
CustomToast.toastMessage(this.adapter.fragment.mAppContext, "赞成功", false);
// The count is kept as a numeric string, so "4" becomes "5"; a non-numeric count makes
// Integer.valueOf throw NumberFormatException.
if (Integer.valueOf(this.data.getGoodCount()).intValue() == 0) {
this.data.setGoodCount("1");
} else {
this.data.setGoodCount(Integer.valueOf(Integer.valueOf(this.data.getGoodCount()).intValue() + 1)+"");
}
// Once marked "1", the like click listener refuses further likes for this item.
this.data.setIsZan("1");
this.adapter.notifyDataSetChanged();
break;
case ChildhoodTeacherSchoolAdapter.UPDATE_ZAN_FAIL:
CustomToast.toastMessage(this.adapter.fragment.mAppContext, "服务器繁忙,请稍后再试", false);
}
}
}
