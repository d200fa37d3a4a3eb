/*
 * Shows the given message in a prompt dialog over an activity from a new thread. That thread
 * prepares its own Looper before the dialog call, then blocks in Looper.loop to keep handling the
 * thread's messages.
 */
package com.elbevik.android.error;

import android.app.Activity;
import android.os.Looper;

import com.elbevik.app.xxt.util.ChatUtils;

class CrashDialogThread extends Thread
  {
    private final Activity activity;
    final NetworkErrorHandler owner;
    private final String message;

    CrashDialogThread(NetworkErrorHandler owner, Activity activity, String message)
    {
      this.owner = owner;
      this.activity = activity;
      this.message = message;
    }

    public void run()
    {
      Looper.prepare();

      ChatUtils.showPromptDialog(this.activity, this.message);

      Looper.loop();
    }
  }
