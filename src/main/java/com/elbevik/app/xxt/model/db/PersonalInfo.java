/*
 * Holds a user's profile as a plain Serializable bean with no table annotations, so ORMLite does
 * not map it. Nearly every value, including counts and dates, is kept as a String, except
 * DreamViewCount and isMine. Besides its getters and setters, two helpers read digit prefixes.
 * getUserCodeFirstLetter parses the first character of UserCode. showTopItem tests whether a given
 * prefix starts with 3 or 4.
 */
package com.elbevik.app.xxt.model.db;

import com.elbevik.android.common.util.StringUtil;

import java.io.Serializable;

/**
 * 个人信息实体
 */

public class PersonalInfo implements Serializable {
    private String UserHomeName;
    private String VIP;//用户级别

    public String getVIP() {
        return VIP;
    }

    public void setVIP(String VIP) {
        this.VIP = VIP;
    }

    /**
     * Public and also reachable through isMine and setMine, so it can be changed without the
     * setter. It is a primitive, so it starts false.
     */
    public boolean isMine;//是否为自己
    private String UserType;//用户类型
    private String UserCode;//用户登录名
    private String UserName;
    private String TrueName;//真实姓名
    private String Avatar;//用户头像地址
    private String Sex;//用户性别
    private String SchoolFunCode;
    private String XueNian;//学年
    private String XueQi;//学期
    private String ClassCode;//班级代码
    private String ClassName;//班级名称
    private String Mobile;//手机号码
    private String SchoolType;//学校类型
    /**
     * A count kept as text, so callers must parse it themselves before doing arithmetic.
     */
    private String MailNum;//发送消息条数
    private String UpdateDate;
    /**
     * Paired with UpdateDate, as CreateDateString is paired with CreateDate. Each pair is set and
     * read independently, and nothing here derives one value from the other.
     */
    private String UpdateDateString;

    private String CreateDate;
    private String CreateDateString;
    /**
     * 梦想评论数
     */
    private int DreamViewCount;
    /**
     * 梦想
     */
    private String Dream;
    //学校名称
    private String SchoolName;
    //关联学校
    private String Schools;

    //关联学生真实信息
    private String StudentAndFamilyTrueName;

    //关联学生编码
    private String StudentAndFamilyCode;

    public String getStudentAndFamilyCode() {
        return StudentAndFamilyCode;
    }

    public void setStudentAndFamilyCode(String studentAndFamilyCode) {
        StudentAndFamilyCode = studentAndFamilyCode;
    }

    public String getStudentAndFamilyTrueName() {
        return StudentAndFamilyTrueName;
    }

    public void setStudentAndFamilyTrueName(String studentAndFamilyTrueName) {
        StudentAndFamilyTrueName = studentAndFamilyTrueName;
    }

    public String getSchools() {
        return Schools;
    }

    public void setSchools(String schools) {
        Schools = schools;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getMailNum() {
        return MailNum;
    }

    public void setMailNum(String mailNum) {
        MailNum = mailNum;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getSchoolFunCode() {
        return SchoolFunCode;
    }

    public void setSchoolFunCode(String schoolFunCode) {
        SchoolFunCode = schoolFunCode;
    }

    public String getXueNian() {
        return XueNian;
    }

    public void setXueNian(String xueNian) {
        XueNian = xueNian;
    }

    public String getXueQi() {
        return XueQi;
    }

    public void setXueQi(String xueQi) {
        XueQi = xueQi;
    }


    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }


    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getSchoolType() {
        return SchoolType;
    }

    public void setSchoolType(String schoolType) {
        SchoolType = schoolType;
    }

    //获取用户Code的第一位数字
    public int getUserCodeFirstLetter() {
        // Returns 0 for a null or empty UserCode.
        if (!StringUtil.isEmpty(UserCode)) {
            // Parses only the first character. For example, UserCode "3012" gives 3. A first
            // character that is not a digit makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(UserCode.substring(0, 1));
        }
        return 0;
    }

    /**
     * 是否显示置顶项：以3或4开头时显示
     */

    public static boolean showTopItem(String schoolTypePrefix) {
        // Static, and it reads only its argument. For example, "31" and "4" give true, while "13",
        // "" and null give false. Only the first character counts.
        return !StringUtil.isEmpty(schoolTypePrefix) && (schoolTypePrefix.startsWith("3") || schoolTypePrefix.startsWith("4"));
    }

    public String getDream() {
        return Dream;
    }

    public void setDream(String dream) {
        Dream = dream;
    }

    public int getDreamViewCount() {
        return DreamViewCount;
    }

    public void setDreamViewCount(int dreamViewCount) {
        DreamViewCount = dreamViewCount;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCreateDateString() {
        return CreateDateString;
    }

    public void setCreateDateString(String createDateString) {
        CreateDateString = createDateString;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getUpdateDateString() {
        return UpdateDateString;
    }

    public void setUpdateDateString(String updateDateString) {
        UpdateDateString = updateDateString;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public String getUserHomeName() {
        return UserHomeName;
    }

    public void setUserHomeName(String userHomeName) {
        UserHomeName = userHomeName;
    }
}
