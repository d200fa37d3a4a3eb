/*
 * Click handler that notifies the listener through onCancel and then dismisses the dialog. Nothing
 * else is closed or exited.
 */
package com.elbevik.app.xxt.util;

import android.content.DialogInterface;

import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitDismissListener implements DialogInterface.OnClickListener {
    private final OnDialogExitListener listener;

    ExitDismissListener(OnDialogExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
        dialog.dismiss();
    }
}
