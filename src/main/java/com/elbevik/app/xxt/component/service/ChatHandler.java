/*
 * Turns messages posted to this Handler into ChatService actions, chosen by msg.what. A -9 shows a
 * fixed toast about a failed chat connection and a retry. A 153 calls reconnectChat on the
 * service. A 1 sends a home-screen chat-change broadcast through ChatUtils. NetworkCheckTask is
 * what posts 153 here.
 */
package com.elbevik.app.xxt.component.service;

import android.os.Handler;
import android.os.Message;

import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.app.xxt.util.ChatUtils;

import java.io.Serializable;
import java.util.HashMap;

class ChatHandler extends Handler {
    final ChatService service;

    ChatHandler(ChatService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -9:
                EnvironmentUtil.toastMessage(service.getApplicationContext(),
                        "聊天服务连接失败，正在尝试重连，请稍后再试!");
                break;
            case 153:
                service.reconnectChat();
                break;
            case 1: { // 通知首页聊天变更
                int dataId = msg.arg1;
                int action = msg.arg2;
                // msg.obj must be a Boolean or null, or this cast throws ClassCastException. A
                // null leaves out the isShowRed key, so arg1 7, arg2 2 and obj null broadcast only
                // chat_action_flag, targetId 7 and eventType 2.
                Boolean isShowRed = (Boolean) msg.obj;
                HashMap<String, Serializable> param = new HashMap<String, Serializable>();
                param.put("chat_action_flag",
                        "chat_action_flag_home_chat_changed");
                param.put("targetId", dataId);
                param.put("eventType", action);
                if (isShowRed != null) {
                    param.put("isShowRed", isShowRed);
                }
                ChatUtils.sendChatBroadcast(service.appContext, param);
            }

            break;

            default:
                break;
        }
    }
}
