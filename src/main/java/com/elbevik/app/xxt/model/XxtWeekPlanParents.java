/*
 * Holds one row of the xxtweekplanparents table. Its fourteen nullable string columns, their names
 * and their accessors repeat those of XxtWeekPlan, so the two can be filled field by field from
 * the same data, while each class reads and writes only its own table. ORMLite instantiates it
 * through the implicit no-argument constructor and fills the fields directly by columnName. Adding
 * a constructor with parameters would therefore also require declaring a no-argument one.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtweekplanparents")
public class XxtWeekPlanParents {

    /**
     * Column names are fixed by columnName rather than taken from the field names, so existing
     * rows still load if a field is renamed. Every column accepts null.
     */
    @DatabaseField(canBeNull = true, columnName = "Id")
    private String Id;
    @DatabaseField(canBeNull = true, columnName = "UserId")
    private String UserId;
    @DatabaseField(canBeNull = true, columnName = "School")
    private String School;
    /**
     * State is kept as free text; no value is checked or converted here.
     */
    @DatabaseField(canBeNull = true, columnName = "State")
    private String State;
    @DatabaseField(canBeNull = true, columnName = "Truename")
    private String Truename;
    @DatabaseField(canBeNull = true, columnName = "Title")
    private String Title;
    @DatabaseField(canBeNull = true, columnName = "ClassCode")
    private String ClassCode;
    @DatabaseField(canBeNull = true, columnName = "ClassName")
    private String ClassName;
    @DatabaseField(canBeNull = true, columnName = "WContext")
    private String WContext;
    @DatabaseField(canBeNull = true, columnName = "FileUrl")
    private String FileUrl;
    @DatabaseField(canBeNull = true, columnName = "CreateDate")
    private String CreateDate;
    @DatabaseField(canBeNull = true, columnName = "CreateDateString")
    private String CreateDateString;
    @DatabaseField(canBeNull = true, columnName = "UpdateDate")
    private String UpdateDate;
    @DatabaseField(canBeNull = true, columnName = "UpdateDateString")
    private String UpdateDateString;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchool() {
        return School;
    }

    public void setSchool(String school) {
        School = school;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getClassCode() {
        return ClassCode;
    }

    /**
     * getTruename and setTruename sit between the ClassCode getter and setter. Method order has no
     * effect on ORMLite's column mapping, which follows the field annotations.
     */
    public String getTruename() {
        return Truename;
    }

    public void setTruename(String truename) {
        Truename = truename;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getWContext() {
        return WContext;
    }

    public void setWContext(String wContext) {
        WContext = wContext;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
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

    /**
     * CreateDateString is stored apart from CreateDate, so updating one of these columns does not
     * touch the other.
     */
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

    /**
     * Like every setter here, it stores the argument as given, including null.
     */
    public void setUpdateDateString(String updateDateString) {
        UpdateDateString = updateDateString;
    }
}
