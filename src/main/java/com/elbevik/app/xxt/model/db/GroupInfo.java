/*
 * Maps one chat group to a row of the xxt_group_info table through ORMLite annotations, with one
 * private field per column and a plain getter and setter for each. groupId is the only unique,
 * not-null key, so the table keeps at most one row per group. Every other column may be null
 * except the two counters, which default to 0 in the table. The class extends BaseDB and is
 * Serializable, so a whole row object can be handed on where Java serialization is used.
 */
package com.elbevik.app.xxt.model.db;

import com.elbevik.app.xxt.model.db.base.BaseDB;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 群信息表
 */
@DatabaseTable(tableName = "xxt_group_info")
public class GroupInfo extends BaseDB implements Serializable {

    /**
     * Values meant for nameChanged: 1 means the group name has been changed, 0 means it has not.
     * The column default of 0 is the same as NAME_CHANGED_NO.
     */
    public static final int NAME_CHANGED_YES = 1;
    public static final int NAME_CHANGED_NO = 0;

    /**
     * Unique and not null, so inserting a second row with a groupId that is already stored fails
     * the table's unique constraint.
     */
    @DatabaseField(canBeNull = false, unique = true, columnName = "groupId")//分组ID
    private Integer groupId;

    @DatabaseField(canBeNull = true, columnName = "memberIds")//群成员序列号
    private String memberIds;

    @DatabaseField(canBeNull = true, columnName = "groupName")//群名称
    private String groupName;

    @DatabaseField(canBeNull = true, columnName = "groupIcon")//群图标
    private String groupIcon;

    @DatabaseField(canBeNull = true, columnName = "creatorId")//创建者ID
    private String creatorId;

    @DatabaseField(canBeNull = true, columnName = "createDate")//创建时间
    private String createDate;

    @DatabaseField(canBeNull = true, columnName = "lastTalk")//最新的聊天内容记录
    private String lastTalk;

    /**
     * A primitive int, so an object built in code starts at 0, matching the column default.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "unReadCount")//未读数量
    private int unReadCount;

    /**
     * An Integer, unlike unReadCount, so getNameChanged can return null on an object built in code
     * until a value is set. Compare it with NAME_CHANGED_YES or NAME_CHANGED_NO with care, since
     * unboxing a null throws.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0", columnName = "nameChanged")//群名称是否改过
    private Integer nameChanged;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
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

    public Integer getNameChanged() {
        return nameChanged;
    }

    public void setNameChanged(Integer nameChanged) {
        this.nameChanged = nameChanged;
    }

}
