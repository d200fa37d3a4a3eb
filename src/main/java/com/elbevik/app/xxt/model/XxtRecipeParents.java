/*
 * Maps one row of the xxtrecipeparents table onto the same twelve nullable String columns that
 * XxtRecipe uses, stored in a table of its own so the two kinds of rows stay apart. Accessors are
 * plain and ORMLite builds rows through the implicit no-argument constructor. No field is marked
 * id, so id-based update, delete and lookup calls don't apply.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtrecipeparents")
public class XxtRecipeParents {
	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;
	@DatabaseField(columnName = "School", canBeNull = true)
	private String School;
	@DatabaseField(columnName = "UserId", canBeNull = true)
	private String UserId;
	@DatabaseField(columnName = "Truename", canBeNull = true)
	private String Truename;
	@DatabaseField(columnName = "State", canBeNull = true)
	private String State;
	@DatabaseField(columnName = "Title", canBeNull = true)
	private String Title;
	@DatabaseField(columnName = "WContext", canBeNull = true)
	private String WContext;
	@DatabaseField(columnName = "FileUrl", canBeNull = true)
	private String FileUrl;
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

	/**
	 * This setter sits ahead of getState but belongs with the CreateDate accessors further down;
	 * it writes the same field as setCreateData.
	 */
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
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

	/**
	 * setCreateData assigns the same CreateDate field as setCreateDate, so either call stores the
	 * same value; ORMLite reads fields directly by default, so neither name affects persistence.
	 */
	public void setCreateData(String createData) {
		CreateDate = createData;
	}

	public String getCreateDateString() {
		return CreateDateString;
	}

	public void setCreateDateString(String createDateString) {
		CreateDateString = createDateString;
	}

	/**
	 * UpdateDate and UpdateDateString are independent columns; a change to one leaves the other as
	 * it was.
	 */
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
