/*
 * Holds one comment row of the xxt_growpath_commentlist table, where ORMLite maps each annotated
 * field to the column of the same name and every column is a nullable String, including the
 * identifiers and CreateDate. The getters and setters only read and write those fields, with no
 * checks or conversion, so any parsing of dates or ids falls to callers.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds instances for query results through the implicit no-argument constructor, so
 * adding a constructor with arguments means declaring a no-argument one beside it.
 */
@DatabaseTable(tableName = "xxt_growpath_commentlist")
public class XxtGrowPathCommentList implements Serializable {

	/**
	 * Id carries no id or generatedId flag, so ORMLite treats it as an ordinary column, and DAO
	 * operations that work by id need a field marked as the id.
	 */
	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;
	@DatabaseField(columnName = "SchoolId", canBeNull = true)
	private String SchoolId;
	@DatabaseField(columnName = "ParentId", canBeNull = true)
	private String ParentId;
	@DatabaseField(columnName = "UserId", canBeNull = true)
	private String UserId;
	@DatabaseField(columnName = "TrueName", canBeNull = true)
	private String TrueName;
	@DatabaseField(columnName = "TargetUserId", canBeNull = true)
	private String TargetUserId;
	@DatabaseField(columnName = "TargetId", canBeNull = true)
	private String TargetId;
	@DatabaseField(columnName = "Context", canBeNull = true)
	private String Context;
	@DatabaseField(columnName = "Category", canBeNull = true)
	private String Category;
	@DatabaseField(columnName = "State", canBeNull = true)
	private String State;
	/**
	 * CreateDate and CreateDateString are separate columns; nothing here derives one from the
	 * other, so setting one leaves the other as it was.
	 */
	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;
	@DatabaseField(columnName = "CreateDateString", canBeNull = true)
	private String CreateDateString;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getTargetUserId() {
		return TargetUserId;
	}

	public void setTargetUserId(String targetUserId) {
		TargetUserId = targetUserId;
	}

	public String getTargetId() {
		return TargetId;
	}

	public void setTargetId(String targetId) {
		TargetId = targetId;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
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
