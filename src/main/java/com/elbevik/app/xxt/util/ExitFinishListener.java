/*
 * Click handler that confirms an exit in three steps: it dismisses the dialog, calls onSureExit on
 * the listener, then finishes the given activity.
 */
package com.elbevik.app.xxt.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.elbevik.android.common.listener.OnDialogExitListener;

class ExitFinishListener implements DialogInterface.OnClickListener {
    private final OnDialogExitListener listener;
    private final Activity activity;

    ExitFinishListener(OnDialogExitListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onSureExit();
        // The activity is finished after the callback, so the listener runs while the activity has
        // not yet been asked to finish.
        activity.finish();
    }
}
