/*
 * Dialog button handler that reports cancellation through onCancel on the stored listener and only
 * then dismisses the dialog.
 */
package com.elbevik.app.xxt.util;

import android.content.DialogInterface;

import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitCancelDialogListener
  implements DialogInterface.OnClickListener
{
  private final OnDialogExitListener listener;

  ExitCancelDialogListener(OnDialogExitListener listener)
  {
    this.listener = listener;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.listener.onCancel();
    dialog.dismiss();
  }
}
