/*
 * Holds one row of the xxtnoticehome table as sixteen nullable string columns mapped by ORMLite,
 * with a getter and setter for each column. The table name is given explicitly, so it does not
 * follow the class name. ORMLite loads rows through the implicit no-argument constructor and
 * assigns the fields directly, leaving the setters for code that fills objects itself.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtnoticehome")
public class XxtZuoyeHome {

    /**
     * Every column is named explicitly with matching capitalisation, so renaming a field keeps the
     * stored column. canBeNull = true stores and loads absent values as null.
     */
    @DatabaseField(canBeNull = true, columnName = "Id")
    private String Id;
    @DatabaseField(canBeNull = true, columnName = "SID")
    private String SID;
    /**
     * SendMailS with SendNames, and AcceptMailS with AcceptNames, are each two independent text
     * columns, and nothing here keeps a pair in step.
     */
    @DatabaseField(canBeNull = true, columnName = "SendMailS")
    private String SendMailS;
    @DatabaseField(canBeNull = true, columnName = "SendNames")
    private String SendNames;
    @DatabaseField(canBeNull = true, columnName = "AcceptMailS")
    private String AcceptMailS;
    @DatabaseField(canBeNull = true, columnName = "AcceptNames")
    private String AcceptNames;
    @DatabaseField(canBeNull = true, columnName = "Type")
    private String Type;
    @DatabaseField(canBeNull = true, columnName = "TypeName")
    private String TypeName;
    @DatabaseField(canBeNull = true, columnName = "Title")
    private String Title;
    @DatabaseField(canBeNull = true, columnName = "Context")
    private String Context;
    /**
     * IsRead is a string, not a boolean, so callers compare its text; the value is stored exactly
     * as set.
     */
    @DatabaseField(canBeNull = true, columnName = "IsRead")
    private String IsRead;
    /**
     * SendDate, EndDate and their String variants are four separate text columns. None is derived
     * from another, so each must be set on its own.
     */
    @DatabaseField(canBeNull = true, columnName = "SendDate")
    private String SendDate;
    @DatabaseField(canBeNull = true, columnName = "SendDateString")
    private String SendDateString;
    @DatabaseField(canBeNull = true, columnName = "EndDate")
    private String EndDate;
    @DatabaseField(canBeNull = true, columnName = "EndDateString")
    private String EndDateString;
    @DatabaseField(canBeNull = true, columnName = "FileUrl")
    private String FileUrl;

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSID() {
        return SID;
    }

    /**
     * Here the parameter has the same name as the field, so this.SID is required. A bare SID = SID
     * would assign the parameter to itself and leave the field unchanged. The other setters avoid
     * this because their parameter names start with a lowercase letter.
     */
    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getSendMailS() {
        return SendMailS;
    }

    public void setSendMailS(String sendMailS) {
        SendMailS = sendMailS;
    }

    public String getSendNames() {
        return SendNames;
    }

    public void setSendNames(String sendNames) {
        SendNames = sendNames;
    }
    public String getAcceptMailS() {
        return AcceptMailS;
    }

    public void setAcceptMailS(String acceptMailS) {
        AcceptMailS = acceptMailS;
    }

    public String getAcceptNames() {
        return AcceptNames;
    }

    public void setAcceptNames(String acceptNames) {
        AcceptNames = acceptNames;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }

    public String getSendDateString() {
        return SendDateString;
    }

    public void setSendDateString(String sendDateString) {
        SendDateString = sendDateString;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getEndDateString() {
        return EndDateString;
    }

    public void setEndDateString(String endDateString) {
        EndDateString = endDateString;
    }

}
