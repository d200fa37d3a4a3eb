/*
 * UI-thread step run after a group is created. It hides the progress dialog, opens the chat screen
 * for the new group and closes four member-selection screens through ActivityTracker. Last, it
 * finishes the current activity.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMGroup;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.view.activity.ChatServiceV2Act;
import com.elbevik.app.xxt.view.activity.XxtNoticeSendSelectNameAct;
import com.elbevik.app.xxt.view.activity.XxtSelectYiJiBanjiAct;
import com.elbevik.app.xxt.view.activity.XxtSelectYiJiNeibuAct;
import com.elbevik.app.xxt.view.activity.XxtSelectYiJiZijianAct;

class GroupCreatedRunnable
  implements Runnable
{
  private final EMGroup group;
  private final Activity activity;
  final GroupCreateTask task;

  GroupCreatedRunnable(GroupCreateTask task, Activity activity, EMGroup group)
  {
    this.task = task;
    this.activity = activity;
    this.group = group;
  }

  public void run(){
    CustomProgressDialog.hideProgressDialog();
    Intent intent = new Intent(this.activity, ChatServiceV2Act.class);
    // The chat screen receives chatType 2 together with the new group's id as extras.
    intent.putExtra("chatType", 2);
    intent.putExtra("groupId", this.group.getGroupId());
    this.activity.startActivity(intent);
    // These screens are closed after startActivity, so the chat screen has already been requested
    // before the selection screens go away.
    ActivityTracker.getInstance().finishActivity(XxtNoticeSendSelectNameAct.class);
    ActivityTracker.getInstance().finishActivity(XxtSelectYiJiNeibuAct.class);
    ActivityTracker.getInstance().finishActivity(XxtSelectYiJiBanjiAct.class);
    ActivityTracker.getInstance().finishActivity(XxtSelectYiJiZijianAct.class);
    this.activity.finish();
  }
}
