package com.elbevik.app.xxt.util;

import android.content.DialogInterface;

import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitCancelDialogListener
  implements DialogInterface.OnClickListener
{
  private final OnDialogExitListener listener;

  ExitCancelDialogListener(OnDialogExitListener paramOnDialogExitListener)
  {
    this.listener = paramOnDialogExitListener;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Cancel path: the listener is told and the dialog closed; nothing is exited.
    this.listener.onCancel();
    paramDialogInterface.dismiss();
  }
}
