/*
 * ORMLite mapping for table myxiaoyuanwendao with eight nullable String columns, running from Id
 * and Title through Content, ImageUrl and Author to ListDate and ListDateStr. Each column is read
 * and written through plain accessors.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "myxiaoyuanwendao")
public class MyXiaoyuanWenDao {

    /**
     * Id is an ordinary column, not declared with id = true, so the table has no ORMLite id field
     * and accepts duplicate or null Id values.
     */
    @DatabaseField(canBeNull = true, columnName = "Id")
    private String Id;

    @DatabaseField(canBeNull = true, columnName = "Title")
    private String Title;

    @DatabaseField(canBeNull = true, columnName = "Description")
    private String Description;

    /**
     * Every columnName repeats its field name, so renaming a Java field keeps the schema, but an
     * edited columnName points at a different column.
     */
    @DatabaseField(canBeNull = true, columnName = "Content")
    private String Content;

    @DatabaseField(canBeNull = true, columnName = "ImageUrl")
    private String ImageUrl;

    @DatabaseField(canBeNull = true, columnName = "Author")
    private String Author;

    /**
     * ListDate and ListDateStr are both stored as text; nothing here derives one from the other or
     * keeps them in step.
     */
    @DatabaseField(canBeNull = true, columnName = "ListDate")
    private String ListDate;

    @DatabaseField(canBeNull = true, columnName = "ListDateStr")
    private String ListDateStr;

    public String getListDateStr() {
        return ListDateStr;
    }

    public void setListDateStr(String listDateStr) {
        ListDateStr = listDateStr;
    }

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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getListDate() {
        return ListDate;
    }

    public void setListDate(String listDate) {
        ListDate = listDate;
    }


}
