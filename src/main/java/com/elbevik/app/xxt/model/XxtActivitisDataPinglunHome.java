/*
 * ORMLite mapping for table xxthuodongdatapinglunhome with seven nullable String columns: Id,
 * School, Username, TrueName, Content, CreateDate and CreateDateString. The class adds no logic;
 * its accessors store and return values unchanged.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxthuodongdatapinglunhome")
public class XxtActivitisDataPinglunHome {

    /**
     * Declared without id = true, so the table has no ORMLite id field, and several rows may share
     * one Id or leave it null.
     */
    @DatabaseField(canBeNull = true, columnName = "Id")
    private String Id;

    @DatabaseField(canBeNull = true, columnName = "School")
    private String School;

    /**
     * Username and TrueName are stored independently. Their column names are fixed by columnName,
     * so renaming the fields does not move the columns.
     */
    @DatabaseField(canBeNull = true, columnName = "Username")
    private String Username;

    @DatabaseField(canBeNull = true, columnName = "TrueName")
    private String TrueName;

    @DatabaseField(canBeNull = true, columnName = "Content")
    private String Content;

    /**
     * CreateDate and CreateDateString are separate text columns; nothing here derives one from the
     * other, so each has to be set on its own.
     */
    @DatabaseField(canBeNull = true, columnName = "CreateDate")
    private String CreateDate;

    @DatabaseField(canBeNull = true, columnName = "CreateDateString")
    private String CreateDateString;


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

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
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
}
