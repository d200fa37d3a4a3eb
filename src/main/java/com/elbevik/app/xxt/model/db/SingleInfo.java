/*
 * Maps one single-chat partner to a row of the xxt_single_info table through ORMLite annotations,
 * with plain getters and setters. It stores the partner's id, name and avatar, the logged-in
 * user's id, the creation time, the latest message and an unread counter. It extends BaseDB and is
 * Serializable like the group table.
 */
package com.elbevik.app.xxt.model.db;

import com.elbevik.app.xxt.model.db.base.BaseDB;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 单聊信息表
 */
@DatabaseTable(tableName = "xxt_single_info")
public class SingleInfo extends BaseDB implements Serializable {

    /**
     * Unique on its own, not paired with loginUid, so the table keeps at most one row per partner
     * id whatever loginUid holds. Inserting a second row with the same id fails the constraint.
     */
    @DatabaseField(canBeNull = false, unique = true, columnName = "oppositeUid")//聊天目标的UID
    private String oppositeUid;

    @DatabaseField(canBeNull = true, columnName = "loginUid")//登录人UID
    private String loginUid;

    @DatabaseField(canBeNull = true, columnName = "oppositeName")//聊天目标的昵称
    private String oppositeName;

    @DatabaseField(canBeNull = true, columnName = "oppositeAvatar")//聊天目标的头像
    private String oppositeAvatar;

    @DatabaseField(canBeNull = true, columnName = "createDate")//创建时间
    private String createDate;

    @DatabaseField(canBeNull = true, columnName = "lastTalk")//最新的聊天内容记录
    private String lastTalk;

    /**
     * Not null with a default of 0. It is a primitive int, so an object built in code also starts
     * at 0.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "unReadCount")//未读数量
    private int unReadCount;

    public String getOppositeUid() {
        return oppositeUid;
    }

    public void setOppositeUid(String oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }

    public String getOppositeName() {
        return oppositeName;
    }

    public void setOppositeName(String oppositeName) {
        this.oppositeName = oppositeName;
    }

    public String getOppositeAvatar() {
        return oppositeAvatar;
    }

    public void setOppositeAvatar(String oppositeAvatar) {
        this.oppositeAvatar = oppositeAvatar;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastTalk() {
        return lastTalk;
    }

    public void setLastTalk(String lastTalk) {
        this.lastTalk = lastTalk;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
