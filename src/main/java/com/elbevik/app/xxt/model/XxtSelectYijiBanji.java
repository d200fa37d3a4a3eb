/*
 * Maps the ORMLite columns Code, Name, ParCode and UserTotalCount of table xxtselectyijizijian. It
 * also holds an in-memory selection flag that is not persisted.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtselectyijizijian")
public class XxtSelectYijiBanji {
	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;
	@DatabaseField(columnName = "Name", canBeNull = true)
	private String Name;
	@DatabaseField(columnName = "ParCode", canBeNull = true)
	private String ParCode;
	/**
	 * UserTotalCount is held as text, so any numeric use needs parsing that copes with null.
	 */
	@DatabaseField(columnName = "UserTotalCount", canBeNull = true)
	private String UserTotalCount;
	/**
	 * Not annotated, so ORMLite never stores it. Every instance starts false, including those
	 * ORMLite builds when reading rows, and the flag lasts only as long as the object.
	 */
	private boolean isSelect = false;
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getParCode() {
		return ParCode;
	}
	public void setParCode(String parCode) {
		ParCode = parCode;
	}
	public String getUserTotalCount() {
		return UserTotalCount;
	}
	public void setUserTotalCount(String userTotalCount) {
		UserTotalCount = userTotalCount;
	}
}
