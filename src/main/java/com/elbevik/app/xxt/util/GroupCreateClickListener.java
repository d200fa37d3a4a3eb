/*
 * Click handler for a group-naming dialog: the cancel button closes the dialog, and the confirm
 * button checks the entered name and starts group creation. With a valid name it shows a progress
 * dialog and runs GroupCreateTask on a new thread. Each outcome runnable that task posts back to
 * the UI thread hides that progress dialog.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.R;

class GroupCreateClickListener implements View.OnClickListener
{
  private final Dialog dialog;
  private final EditText nameInput;
  private final Activity activity;
  private final String[] members;
  private final SharedPreferences preferences;
  private final AppContext appContext;

  GroupCreateClickListener(Dialog dialog, EditText nameInput, Activity activity, String[] members, SharedPreferences preferences, AppContext appContext)
  {
    this.dialog = dialog;
    this.nameInput = nameInput;
    this.activity = activity;
    this.members = members;
    this.preferences = preferences;
    this.appContext = appContext;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.button_cancel:
      this.dialog.dismiss();
      break;
    case R.id.button_sure:
      String str = this.nameInput.getText().toString();
      // An empty name shows an error toast and keeps the dialog open.
      if (StringUtil.isEmpty(str))
        CustomToast.toastMessage(this.activity, "请正确设置群组名称", false);
      else if (str.length() > 10) {
        CustomToast.toastMessage(this.activity, "群组名称不能超过10个字符", false);
      } else {
        CustomProgressDialog.showProgressDialog(this.activity, true, "正在创建群组");
        // The dialog closes right after the thread starts. The members array is handed over as is,
        // and the task rewrites its entries in place.
        new Thread(new GroupCreateTask(this, this.members, str, this.activity, this.preferences, this.appContext)).start();
        this.dialog.dismiss();
      }
      break;
    }
  }
}
