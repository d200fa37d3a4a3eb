/*
 * Click handler that dismisses the dialog first and then calls onSureExit. It neither finishes an
 * activity nor exits the app itself.
 */
package com.elbevik.app.xxt.util;

import android.content.DialogInterface;

import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitConfirmOnlyListener implements DialogInterface.OnClickListener {

    private final OnDialogExitListener listener;

    ExitConfirmOnlyListener(OnDialogExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onSureExit();
    }

}
