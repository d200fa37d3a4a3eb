/*
 * Maps one row of the xxtrecipe table onto twelve nullable String columns for ORMLite. Each field
 * has a plain getter and setter and there is no other logic. ORMLite builds rows through the
 * implicit no-argument constructor, and since no field is marked id, its id-based update, delete
 * and lookup calls don't apply.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtrecipe")
public class XxtRecipe {

	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;
	@DatabaseField(columnName = "School", canBeNull = true)
	private String School;
	@DatabaseField(columnName = "UserId", canBeNull = true)
	private String UserId;
	@DatabaseField(columnName = "Truename", canBeNull = true)
	private String Truename;
	/**
	 * State is a text code, so compare it as a string and expect null when the column holds none.
	 */
	@DatabaseField(columnName = "State", canBeNull = true)
	private String State;
	@DatabaseField(columnName = "Title", canBeNull = true)
	private String Title;
	/**
	 * ORMLite maps by the columnName given here, so renaming the WContext field alone leaves the
	 * stored column as it is.
	 */
	@DatabaseField(columnName = "WContext", canBeNull = true)
	private String WContext;
	@DatabaseField(columnName = "FileUrl", canBeNull = true)
	private String FileUrl;
	/**
	 * Create and update times each come as a raw value and a ...String text in separate columns,
	 * so changing one of a pair leaves the other stale until it is set too.
	 */
	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;
	@DatabaseField(columnName = "CreateDateString", canBeNull = true)
	private String CreateDateString;
	@DatabaseField(columnName = "UpdateDate", canBeNull = true)
	private String UpdateDate;
	@DatabaseField(columnName = "UpdateDateString", canBeNull = true)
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

	public String getTruename() {
		return Truename;
	}

	public void setTruename(String truename) {
		Truename = truename;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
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

}
