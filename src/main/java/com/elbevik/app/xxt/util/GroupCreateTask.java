/*
 * Background job that creates a private chat group from the chosen members and name. It reports
 * the outcome through one of three UI-thread runnables: created, offline or error. The connection
 * check decides between creating the group and prompting a reconnect, and only EaseMobException is
 * caught.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.elbevik.app.xxt.AppContext;

class GroupCreateTask implements Runnable
{
  private final String[] members;
  private final String groupName;
  private final Activity activity;
  private final SharedPreferences preferences;
  private final AppContext appContext;
  final GroupCreateClickListener clickListener;

  GroupCreateTask(GroupCreateClickListener clickListener, String[] members, String groupName, Activity activity, SharedPreferences preferences, AppContext appContext)
  {
    this.clickListener = clickListener;
    this.members = members;
    this.groupName = groupName;
    this.activity = activity;
    this.preferences = preferences;
    this.appContext = appContext;
  }

  public void run() {
    try {
      // 成员账号开头的 3 换成 4
      for (int i = 0; i < this.members.length; i++) {
        // The array is changed in place, so the caller sees the rewritten ids; e.g. "3123" becomes
        // "4123" and "5123" is left unchanged.
        this.members[i] = this.members[i].replaceFirst("^3", "4");
      }
      if (EMChatManager.getInstance().isConnected()) {
        // The group is created with an empty description and false as the last argument.
        EMGroup group = EMGroupManager.getInstance().createPrivateGroup(this.groupName, "", this.members, false);
        this.activity.runOnUiThread(new GroupCreatedRunnable(this, this.activity, group));
      } else {
        // When disconnected, no group is created; the offline runnable triggers a login so that a
        // later attempt can succeed.
        this.activity.runOnUiThread(new GroupCreateOfflineRunnable(this, this.activity, this.preferences, this.appContext));
      }
    } catch (EaseMobException e) {
      // A failure here also comes after the member ids were already rewritten.
      this.activity.runOnUiThread(new GroupCreateErrorRunnable(this, this.activity, e));
    }
  }
}
