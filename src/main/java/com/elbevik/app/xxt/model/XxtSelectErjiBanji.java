/*
 * Holds one row of the xxtselecterjibanji table as eleven nullable String columns that ORMLite
 * maps through the field annotations. Each column has a getter and setter that return or store the
 * value as given, with no checks.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No field is marked as the id, so ORMLite's id-based DAO calls such as queryForId, update and
 * deleteById cannot be used on this table; rows are written with create and read through queries.
 * No serialVersionUID is declared, so the serialized identifier is computed from the class shape
 * and changes when members are added, removed or retyped.
 */
@DatabaseTable(tableName = "xxtselecterjibanji")
public class XxtSelectErjiBanji implements Serializable{
	/**
	 * The columnName strings, not the Java field names, decide which stored column each field maps
	 * to.
	 */
	@DatabaseField(columnName = "UserCode", canBeNull = true)
	private String UserCode;
	@DatabaseField(columnName = "ClassCode", canBeNull = true)
	private String ClassCode;
	@DatabaseField(columnName = "ClassName", canBeNull = true)
	private String ClassName;
	@DatabaseField(columnName = "TrueName", canBeNull = true)
	private String TrueName;
	@DatabaseField(columnName = "Mail", canBeNull = true)
	private String Mail;
	@DatabaseField(columnName = "UserTel", canBeNull = true)
	private String UserTel;
	@DatabaseField(columnName = "JzTel", canBeNull = true)
	private String JzTel;
	@DatabaseField(columnName = "MemType", canBeNull = true)
	private String MemType;
	@DatabaseField(columnName = "Avatar", canBeNull = true)
	private String Avatar;
	/**
	 * IsBindToken and IsBindHuanXin are stored as text, not booleans, and either may be null.
	 */
	@DatabaseField(columnName = "IsBindToken", canBeNull = true)
	private String IsBindToken;
	@DatabaseField(columnName = "IsBindHuanXin", canBeNull = true)
	private String IsBindHuanXin;
	public String getUserCode() {
		return UserCode;
	}
	public void setUserCode(String userCode) {
		UserCode = userCode;
	}
	public String getClassCode() {
		return ClassCode;
	}
	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getMail() {
		return Mail;
	}
	public void setMail(String mail) {
		Mail = mail;
	}
	public String getUserTel() {
		return UserTel;
	}
	public void setUserTel(String userTel) {
		UserTel = userTel;
	}
	public String getJzTel() {
		return JzTel;
	}
	public void setJzTel(String jzTel) {
		JzTel = jzTel;
	}
	public String getMemType() {
		return MemType;
	}
	public void setMemType(String memType) {
		MemType = memType;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getIsBindToken() {
		return IsBindToken;
	}
	public void setIsBindToken(String isBindToken) {
		IsBindToken = isBindToken;
	}
	public String getIsBindHuanXin() {
		return IsBindHuanXin;
	}
	public void setIsBindHuanXin(String isBindHuanXin) {
		IsBindHuanXin = isBindHuanXin;
	}
}
