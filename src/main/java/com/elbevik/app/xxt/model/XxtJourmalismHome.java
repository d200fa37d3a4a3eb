/*
 * Maps one row of the xxtxinwenhome table onto fifteen String fields for ORMLite. Each field pairs
 * with a same-named nullable column and has a plain getter and setter, with no other logic.
 * ORMLite fills instances through the implicit no-argument constructor.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No field is marked id, so ORMLite can insert and query these rows but can't update, delete or
 * look one up by id.
 */
@DatabaseTable(tableName = "xxtxinwenhome")
public class XxtJourmalismHome {
	@DatabaseField(columnName = "IsZan", canBeNull = true)
	private String IsZan;
	/**
	 * ZanCount, like every value here, is text, so numeric sorting or adding to it needs parsing
	 * first, and a null column stays null.
	 */
	@DatabaseField(columnName = "ZanCount", canBeNull = true)
	private String ZanCount;
	@DatabaseField(columnName = "Address", canBeNull = true)
	private String Address;
	/**
	 * StartDateString and EndDateString exist only as text, whereas CreateDate has both a raw
	 * column and a ...String column.
	 */
	@DatabaseField(columnName = "StartDateString", canBeNull = true)
	private String StartDateString;
	@DatabaseField(columnName = "EndDateString", canBeNull = true)
	private String EndDateString;
	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;
	@DatabaseField(columnName = "School", canBeNull = true)
	private String School;
	@DatabaseField(columnName = "Type", canBeNull = true)
	private String Type;
	@DatabaseField(columnName = "Title", canBeNull = true)
	private String Title;
	@DatabaseField(columnName = "Content", canBeNull = true)
	private String Content;
	@DatabaseField(columnName = "FileUrl", canBeNull = true)
	private String FileUrl;
	@DatabaseField(columnName = "Username", canBeNull = true)
	private String Username;
	@DatabaseField(columnName = "TrueName", canBeNull = true)
	private String TrueName;
	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;
	@DatabaseField(columnName = "CreateDateString", canBeNull = true)
	private String CreateDateString;

	
	
	/**
	 * ORMLite by default reads and writes the fields directly, so renaming an accessor leaves the
	 * stored column alone, while changing a columnName moves the value to another column.
	 */
	public String getIsZan() {
		return IsZan;
	}

	public void setIsZan(String isZan) {
		IsZan = isZan;
	}

	public String getZanCount() {
		return ZanCount;
	}

	public void setZanCount(String zanCount) {
		ZanCount = zanCount;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getStartDateString() {
		return StartDateString;
	}

	public void setStartDateString(String startDateString) {
		StartDateString = startDateString;
	}

	public String getEndDateString() {
		return EndDateString;
	}

	public void setEndDateString(String endDateString) {
		EndDateString = endDateString;
	}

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

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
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

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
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
