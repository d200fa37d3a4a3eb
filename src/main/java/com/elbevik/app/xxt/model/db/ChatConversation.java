package com.elbevik.app.xxt.model.db;

import java.io.Serializable;

/**
 * 聊天界面的一条消息
 * <p>
 * Built by ChatServiceAct.addMsgToConversation from a raw chat message and shown by
 * ChatListAdapter. It is kept in memory only, not stored in a table.
 */
public class ChatConversation implements Serializable {

    /** Sender uid of system messages. */
    private static final String SYS_UID = "0";

    private int sn;//消息序号，实时收到的消息为0，之后由update_sn广播补上
    private String uuid;//消息的唯一标识，用于匹配补发的序号
    private String uid;//发送者ID
    private String sendTime;//发送时间
    private String content;//文本内容，或多媒体文件的远程地址
    private String localUrl;//多媒体文件的本地文件名
    private String userName;//发送者姓名
    private String userAvater;//发送者头像
    private int msgType;//0系统 1文本 2图片 3语音 4视频
    private int srcFrom;//1自己发送的，0他人发送的

    /**
     * True when the given sender uid is the system sender "0".
     */
    public boolean isMsgFromSys(String uid) {
        return SYS_UID.equals(uid);
    }

    /**
     * True when this message was sent by the given login user. Chat uids are user codes with a
     * leading "3" written as "4" (the rule ChatService and ChatServiceAct apply), so the code is
     * compared both as it is and in that form. False when either side is missing.
     */
    public boolean isMsgFromMine(String loginUserCode) {
        if (uid == null || loginUserCode == null || loginUserCode.length() == 0) {
            return false;
        }
        return uid.equals(loginUserCode) || uid.equals(loginUserCode.replaceFirst("^3", "4"));
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvater() {
        return userAvater;
    }

    public void setUserAvater(String userAvater) {
        this.userAvater = userAvater;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSrcFrom(int srcFrom) {
        this.srcFrom = srcFrom;
    }
}
