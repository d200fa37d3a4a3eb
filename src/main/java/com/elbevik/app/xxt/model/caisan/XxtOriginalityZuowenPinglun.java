/*
 * Maps one row of the xxtoriginalityzuowenpinglun table to twelve nullable text columns: the ids
 * Id, SchoolId, ParentID, UserId, TargetUserId and TargetId, plus TrueName, Context, Category,
 * State and two creation-time columns. ORMLite fills the fields directly by reflection through the
 * implicit no-argument constructor, and the accessors simply store and return values.
 */
package com.elbevik.app.xxt.model.caisan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtoriginalityzuowenpinglun")
public class XxtOriginalityZuowenPinglun {

	/**
	 * Id is not marked id = true, so ORMLite's id-based DAO calls are not available for this
	 * table.
	 */
	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;

	@DatabaseField(columnName = "SchoolId", canBeNull = true)
	private String SchoolId;

	/**
	 * ParentID, like TargetId and TargetUserId, is a plain text column and not an ORMLite foreign
	 * field, so ORMLite does no join or lookup on it. Matching it to other rows needs a separate
	 * query.
	 */
	@DatabaseField(columnName = "ParentID", canBeNull = true)
	private String ParentID;

	@DatabaseField(columnName = "UserId", canBeNull = true)
	private String UserId;

	/**
	 * The column here is spelled TrueName, while XxtOriginalityShufaData and XxtOriginalityZuowen
	 * use Truename, so code copying between these classes calls getTrueName on one side and
	 * getTruename on the other.
	 */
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

	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;

	/**
	 * The creation time is split into CreateDate and CreateTimeString, two independent columns
	 * that the class does not keep in step.
	 */
	@DatabaseField(columnName = "CreateTimeString", canBeNull = true)
	private String CreateTimeString;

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

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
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

	public String getCreateTimeString() {
		return CreateTimeString;
	}

	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}

}
