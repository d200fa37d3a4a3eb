/*
 * Dialog button handler that dismisses the dialog and opens a chooser to email the given report
 * text to the configured support addresses. It then exits the app through ActivityTracker.
 */
package com.elbevik.app.xxt.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.config.AccountPrefsHelper;

import java.util.Date;

class SendErrorReportListener
  implements DialogInterface.OnClickListener
{
  private final String reportText;
  private final Context context;

  SendErrorReportListener(Context context, String reportText)
  {
    this.context = context;
    this.reportText = reportText;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    Intent intent = new Intent("android.intent.action.SEND");
    // The message/rfc822 type limits the chooser to apps that handle email.
    intent.setType("message/rfc822");
    intent.putExtra("android.intent.extra.EMAIL", AccountPrefsHelper.supportEmails);
    // The subject is a string resource, then a fixed label, then the current time formatted as
    // yyyy-MM-dd HH:mm.
    intent.putExtra("android.intent.extra.SUBJECT", new StringBuilder(String.valueOf(this.context.getString(2131165319))).append("错误日志").append(StringUtil.getDateFormat(new Date(), "yyyy-MM-dd HH:mm")).toString());
    intent.putExtra("android.intent.extra.TEXT", this.reportText);
    this.context.startActivity(Intent.createChooser(intent, "发送错误报告"));
    // exitApp runs right after the chooser is started, not after the mail is sent.
    ActivityTracker.getInstance().exitApp(this.context);
  }
}
