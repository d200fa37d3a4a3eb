/*
 * Sends a typed comment for the post held by the dialog listener. It URL-encodes the edit box text
 * into the fragment's content field and builds the request URL from the post id and the fragment's
 * school and user codes. It then hands the URL to the fragment's syncGet with a
 * CommentSyncListener that reports back through the shared handler. Empty input only shows a
 * toast.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 评论发送监听类
 */
class CommentSendClickListener implements View.OnClickListener {

    private final Handler handler;
    final CommentDialogClickListener dialogListener;

    CommentSendClickListener(CommentDialogClickListener commentDialogClickListener, Handler handler) {
        dialogListener = commentDialogClickListener;
        this.handler = handler;
    }

    public void onClick(View v) {
        // Null text and text that StringUtil treats as empty both go to the toast branch, so no
        // request is made.
        if (dialogListener.adapter.fragment.editText.getText() != null && !StringUtil.isEmpty(dialogListener.adapter.fragment.editText.getText().toString())) {
            try {
                // requestType 2 is stored on the fragment and passed to syncGet as the result
                // code.
                dialogListener.adapter.fragment.requestType = 2;
                // Encoding keeps characters such as & or spaces in the comment from breaking the
                // query string; a space, for example, becomes +.
                dialogListener.adapter.fragment.content = URLEncoder.encode(dialogListener.adapter.fragment.editText.getText().toString(), "UTF-8");
                final String url = "http://api.example/xq/BComment?target=" + dialogListener.data.getId() + "&category=6&school=" + dialogListener.adapter.fragment.schoolCode + "&usercode=" + dialogListener.adapter.fragment.userCode + "&wcontent=" + dialogListener.adapter.fragment.content;
                // The target is the post whose comment button opened the dialog. The dialog is
                // dismissed right after the request is issued.
                dialogListener.adapter.fragment.syncGet(new CommentSyncListener(this, handler), dialogListener.adapter.fragment.requestType, url);
                dialogListener.adapter.notifyDataSetChanged();
                dialogListener.adapter.fragment.dialog.dismiss();
            } catch (UnsupportedEncodingException e) {
                // If this is reached, the exception came from the encode call, so no request was
                // sent and the dialog stays open.
                e.printStackTrace();
            }

        } else {
            CustomToast.toastMessage(dialogListener.adapter.fragment.mActivity, "请先输入内容", false);
        }

    }
}
