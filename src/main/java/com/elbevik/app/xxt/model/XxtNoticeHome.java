/*
 * Maps one row of the xxtzuoyehome table onto seventeen nullable String fields for ORMLite. Each
 * field has a plain getter and setter and there is no other logic. Rows come from the implicit
 * no-argument constructor, and since no field is marked id, ORMLite's id-based update, delete and
 * queryForId calls don't apply.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtzuoyehome")
public class XxtNoticeHome {
    /**
     * IsOur and IsRead hold flags as text, so tests must compare strings, and a null column reads
     * back as null, not as false.
     */
    @DatabaseField(columnName = "IsOur", canBeNull = true)
    private String IsOur;
    @DatabaseField(columnName = "FileUrl", canBeNull = true)
    private String FileUrl;
    @DatabaseField(columnName = "Id", canBeNull = true)
    private String Id;
    @DatabaseField(columnName = "SID", canBeNull = true)
    private String SID;
    /**
     * Sender and receiver details sit in single String columns; nothing here splits or joins them,
     * so a value holding several entries is stored and returned exactly as given.
     */
    @DatabaseField(columnName = "SendMailS", canBeNull = true)
    private String SendMailS;
    @DatabaseField(columnName = "SendNames", canBeNull = true)
    private String SendNames;
    @DatabaseField(columnName = "AcceptMailS", canBeNull = true)
    private String AcceptMailS;
    @DatabaseField(columnName = "AcceptNames", canBeNull = true)
    private String AcceptNames;
    /**
     * Type and TypeName are stored independently; setting one doesn't update the other.
     */
    @DatabaseField(columnName = "Type", canBeNull = true)
    private String Type;
    @DatabaseField(columnName = "TypeName", canBeNull = true)
    private String TypeName;
    @DatabaseField(columnName = "Title", canBeNull = true)
    private String Title;
    @DatabaseField(columnName = "Context", canBeNull = true)
    private String Context;
    @DatabaseField(columnName = "IsRead", canBeNull = true)
    private String IsRead;
    /**
     * SendDate and EndDate each have a ...String column alongside, and the pairs are separate
     * fields that nothing here keeps in step.
     */
    @DatabaseField(columnName = "SendDate", canBeNull = true)
    private String SendDate;
    @DatabaseField(columnName = "SendDateString", canBeNull = true)
    private String SendDateString;
    @DatabaseField(columnName = "EndDate", canBeNull = true)
    private String EndDate;
    @DatabaseField(columnName = "EndDateString", canBeNull = true)
    private String EndDateString;

    public String getIsOur() {
        return IsOur;
    }

    /**
     * Each setter's parameter shares its field's name, so this. is what reaches the field; without
     * it the parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setIsOur(String IsOur) {
        this.IsOur = IsOur;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String SID) {
        this.SID = SID;
    }

    public String getSendMailS() {
        return SendMailS;
    }

    public void setSendMailS(String SendMailS) {
        this.SendMailS = SendMailS;
    }

    public String getSendNames() {
        return SendNames;
    }

    public void setSendNames(String SendNames) {
        this.SendNames = SendNames;
    }

    public String getAcceptMailS() {
        return AcceptMailS;
    }

    public void setAcceptMailS(String AcceptMailS) {
        this.AcceptMailS = AcceptMailS;
    }

    public String getAcceptNames() {
        return AcceptNames;
    }

    public void setAcceptNames(String AcceptNames) {
        this.AcceptNames = AcceptNames;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String Context) {
        this.Context = Context;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String IsRead) {
        this.IsRead = IsRead;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String SendDate) {
        this.SendDate = SendDate;
    }

    public String getSendDateString() {
        return SendDateString;
    }

    public void setSendDateString(String SendDateString) {
        this.SendDateString = SendDateString;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getEndDateString() {
        return EndDateString;
    }

    public void setEndDateString(String EndDateString) {
        this.EndDateString = EndDateString;
    }
}
