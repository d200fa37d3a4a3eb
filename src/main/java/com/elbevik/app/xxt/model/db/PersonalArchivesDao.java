/*
 * Maps a user's archive to the xxt_personal_archives table through ORMLite annotations. It holds
 * four nullable text columns for two photo lists, profile data and study data, each with a plain
 * getter and setter. Unlike the other row classes it does not extend BaseDB.
 */
package com.elbevik.app.xxt.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * @描述：用户档案数据表模型
 */
@DatabaseTable(tableName = "xxt_personal_archives")
public class PersonalArchivesDao implements Serializable {

    /**
     * Each column name is spelled exactly like its field, including the capital letters of
     * UserPhotoList and FamilyPhotoList, so renaming a field here changes nothing in the table
     * unless columnName changes too.
     */
    @DatabaseField(canBeNull = true, columnName = "UserPhotoList")//个人相册
    private String UserPhotoList;
    @DatabaseField(canBeNull = true, columnName = "FamilyPhotoList")//家庭相册
    private String FamilyPhotoList;
    @DatabaseField(canBeNull = true, columnName = "profileInfo")//档案信息
    private String profileInfo;
    @DatabaseField(canBeNull = true, columnName = "studyInfo")//学习信息
    private String studyInfo;

    public String getStudyInfo() {
        return studyInfo;
    }

    public void setStudyInfo(String studyInfo) {
        this.studyInfo = studyInfo;
    }

    public String getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(String profileInfo) {
        this.profileInfo = profileInfo;
    }

    public String getUserPhotoList() {
        return UserPhotoList;
    }

    public void setUserPhotoList(String userPhotoList) {
        this.UserPhotoList = userPhotoList;
    }

    public String getFamilyPhotoList() {
        return FamilyPhotoList;
    }

    public void setFamilyPhotoList(String familyPhotoList) {
        this.FamilyPhotoList = familyPhotoList;
    }

}
