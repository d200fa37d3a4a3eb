package com.elbevik.app.xxt.model.db;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.xxt.model.db.base.BaseDB;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级成员信息表
 * <p>
 * One row per user code. DBHelper.batchInsertMember looks a member up by userCode and updates
 * that row by id, or creates a new one; MemberInfoDao.findByUserCode reads it back.
 */
@DatabaseTable(tableName = "xxt_member_info")
public class MemberInfo extends BaseDB implements Serializable {

    /**
     * userCode is unique and non-null: the batch insert matches members by it, so a second row
     * with the same code is rejected by the database.
     */
    @DatabaseField(canBeNull = false, unique = true, columnName = "userCode")//用户编号
    private String userCode;

    @DatabaseField(canBeNull = true, columnName = "trueName")//姓名
    private String trueName;

    @DatabaseField(canBeNull = true, columnName = "avatar")//头像
    private String avatar;

    @DatabaseField(canBeNull = true, columnName = "mobile")//手机号码
    private String mobile;

    public MemberInfo() {
    }

    /**
     * One user record of the /sms/ValidateUserList reply, read by the keys the server's user
     * records use elsewhere: UserCode, TrueName, Avatar and UserTel (the mobile number). A
     * missing key gives null.
     */
    public MemberInfo(JSONObject jsonObject) {
        this.userCode = jsonObject.getString("UserCode");
        this.trueName = jsonObject.getString("TrueName");
        this.avatar = jsonObject.getString("Avatar");
        this.mobile = jsonObject.getString("UserTel");
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
