/*
 * Serializable chat participant holding a user code, avatar and real name. It also holds an icon
 * type taken from the ICON_TYPE_* constants and two display flags, all plain get/set values.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class ChatUser implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized ChatUser data readable after compatible edits;
     * changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4385388256965883216L;
    public static final int ICON_TYPE_ADD = 1;
    public static final int ICON_TYPE_DELETE = 2;
    public static final int ICON_TYPE_AVATAR = 3;

    private String userCode;// 用户Code
    private String avatar;// 头像
    private String trueName;// 真实姓名
    /**
     * Starts at 0, which matches none of ICON_TYPE_ADD, ICON_TYPE_DELETE or ICON_TYPE_AVATAR until
     * setIconType runs; both flags start false.
     */
    private int iconType;
    private boolean isShowDel;
    private boolean isShowIcon;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
    }

    public boolean isShowIcon() {
        return isShowIcon;
    }

    public void setShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

}
