/*
 * Dialog button handler that dismisses the dialog and then asks the shared ActivityTracker to exit
 * the app, using the context given at construction.
 */
package com.elbevik.app.xxt.util;

import android.content.Context;
import android.content.DialogInterface;

import com.elbevik.android.error.ActivityTracker;

class ExitAllActivitiesListener
  implements DialogInterface.OnClickListener
{
  private final Context context;

  ExitAllActivitiesListener(Context context)
  {
    this.context = context;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    ActivityTracker.getInstance().exitApp(this.context);
  }
}
