/*
 * Maps one row of xxtnoticesendhomeselectinternalcommunication to six nullable String columns.
 * Because it is also Serializable, the same object can be both persisted by ORMLite and passed
 * around in serialized form.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed identifier shifts with any change to fields or
 * methods. No field is marked as the id, so ORMLite cannot update or delete these rows by id.
 */
@DatabaseTable(tableName = "xxtnoticesendhomeselectinternalcommunication")
public class XxtSelectYijiNeibu implements Serializable {
	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;
	@DatabaseField(columnName = "Name", canBeNull = true)
	private String Name;
	@DatabaseField(columnName = "UserTotalCount", canBeNull = true)
	private String UserTotalCount;
	@DatabaseField(columnName = "ParCode", canBeNull = true)
	private String ParCode;
	/**
	 * UserList and Children are each a single text column, so any list or nested content must be
	 * encoded into the string before setting and decoded after reading; this class does no
	 * parsing.
	 */
	@DatabaseField(columnName = "UserList", canBeNull = true)
	private String UserList;
	@DatabaseField(columnName = "Children", canBeNull = true)
	private String Children;
	public String getUserTotalCount() {
		return UserTotalCount;
	}
	public void setUserTotalCount(String userTotalCount) {
		UserTotalCount = userTotalCount;
	}
	public String getUserList() {
		return UserList;
	}
	public void setUserList(String userList) {
		UserList = userList;
	}
	public String getChildren() {
		return Children;
	}
	public void setChildren(String children) {
		Children = children;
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
	
}
