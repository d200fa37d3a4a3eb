package com.elbevik.app.xxt.util;

import android.content.Context;
import android.content.DialogInterface;

import com.elbevik.android.error.ActivityTracker;

class ExitAllActivitiesListener
  implements DialogInterface.OnClickListener
{
  private final Context context;

  ExitAllActivitiesListener(Context paramContext)
  {
    this.context = paramContext;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog closes before exitApp runs; no listener is notified on this path.
    paramDialogInterface.dismiss();
    ActivityTracker.getInstance().exitApp(this.context);
  }
}
