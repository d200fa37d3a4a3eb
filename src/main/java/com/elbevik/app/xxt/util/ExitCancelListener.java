/*
 * Click handler that calls onCancel on the stored OnDialogExitListener before dismissing the
 * dialog, so the listener must be non-null.
 */
package com.elbevik.app.xxt.util;

import android.content.DialogInterface;

import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitCancelListener implements DialogInterface.OnClickListener {

    private final OnDialogExitListener listener;

    ExitCancelListener(OnDialogExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
        dialog.dismiss();
    }

}
