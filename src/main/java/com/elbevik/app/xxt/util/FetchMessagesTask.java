/*
 * Background task that passes the owner VoicePlayer's message to EMChatManager.asyncFetchMessage
 * off the UI thread. Afterwards it tells the owner's adapter on the UI thread to refresh.
 */
package com.elbevik.app.xxt.util;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

/** 异步获取消息后刷新列表 */
class FetchMessagesTask extends AsyncTask<Void, Void, Void> {

    final VoicePlayer owner;

    FetchMessagesTask(VoicePlayer owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        EMChatManager.getInstance().asyncFetchMessage(owner.message);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        owner.adapter.notifyDataSetChanged();
    }

}
