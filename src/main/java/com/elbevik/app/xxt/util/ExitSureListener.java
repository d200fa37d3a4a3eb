/*
 * Click handler that confirms leaving the app. It calls onSureExit on the listener, dismisses the
 * dialog, then has the shared ActivityTracker exit the app with the stored context, so the
 * listener runs before both.
 */
package com.elbevik.app.xxt.util;

import android.content.Context;
import android.content.DialogInterface;

import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitSureListener implements DialogInterface.OnClickListener
{
  private final OnDialogExitListener listener;
  private final Context context;

  ExitSureListener(OnDialogExitListener listener, Context context)
  {
    this.listener = listener;
    this.context = context;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.listener.onSureExit();
    dialog.dismiss();
    ActivityTracker.getInstance().exitApp(this.context);
  }
}
