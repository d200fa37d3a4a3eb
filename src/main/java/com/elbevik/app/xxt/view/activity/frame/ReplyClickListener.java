package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.app.xxt.util.ChatUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks for confirmation, then posts the text in the activity's edit box as a comment on the item
 * whose id was last stored by DiscussClickListener.
 */
class ReplyClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final Handler handler;

    ReplyClickListener(XxtGrowPathClassAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        ChatUtils.showSureDialog(new OnDialogSureListener() {
            @Override
            public void onSure(String content) {
                try {
                    // The same request type, 2, is stored on the activity and also passed to
                    // syncGet.
                    adapter.footMarkNewAct.requestType = 2;
                    // The text is read from the edit box, not from onSure's content, and UTF-8
                    // encoded because it goes into the query string.
                    String wcontent = URLEncoder.encode(adapter.footMarkNewAct.editText.getText().toString(), "UTF-8");
                    String urlStr = "http://i.school.example/xq/BComment?" +
                            "target=" + adapter.footMarkNewAct.id +
                            "&category=6" +
                            "&school=" + adapter.footMarkNewAct.schoolCode +
                            "&usercode=" + adapter.footMarkNewAct.userCode +
                            "&wcontent=" + wcontent;
                    adapter.footMarkNewAct.syncGet(new CommentCallback(this, handler), adapter.footMarkNewAct.requestType, urlStr);
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch is not reached in practice.
                    e.printStackTrace();
                }
            }

            @Override
            public boolean cancelable() {
                return true;
            }
        }, adapter.footMarkNewAct.mActivity);
    }
}
