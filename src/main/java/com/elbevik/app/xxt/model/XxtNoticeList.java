/*
 * Maps a four-column row of the xxtnoticelist table onto nullable String fields for ORMLite,
 * reached through plain getters and setters with no other logic.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtnoticelist")
public class XxtNoticeList {
    @DatabaseField(columnName = "Id", canBeNull = true)
    private String Id;
    @DatabaseField(columnName = "Title", canBeNull = true)
    private String Title;
    @DatabaseField(columnName = "Content", canBeNull = true)
    private String Content;
    /**
     * Date is plain text, so ordering rows by it follows string comparison unless callers parse it
     * first.
     */
    @DatabaseField(columnName = "Date", canBeNull = true)
    private String Date;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

}
