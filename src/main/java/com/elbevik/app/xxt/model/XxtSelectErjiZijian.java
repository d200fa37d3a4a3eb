/*
 * Maps one row of xxtselecterjizijian to ten nullable String columns through ORMLite annotations.
 * Each column has a getter and setter that pass values through unchanged, null included.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no id field, ORMLite cannot update, delete or look up these rows by id; inserts go through
 * create, and reads go through queries. ORMLite needs the implicit no-argument constructor to
 * build instances when reading rows, so adding a constructor with parameters also requires
 * declaring an empty one.
 */
@DatabaseTable(tableName = "xxtselecterjizijian")
public class XxtSelectErjiZijian {
	/**
	 * Existing databases are matched by these columnName strings, so they must stay exactly as
	 * written.
	 */
	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;
	@DatabaseField(columnName = "TrueName", canBeNull = true)
	private String TrueName;
	@DatabaseField(columnName = "Mail", canBeNull = true)
	private String Mail;
	@DatabaseField(columnName = "UserTel", canBeNull = true)
	private String UserTel;
	@DatabaseField(columnName = "TypeCode", canBeNull = true)
	private String TypeCode;
	@DatabaseField(columnName = "TypeName", canBeNull = true)
	private String TypeName;
	/**
	 * Movetel is a separate column from UserTel; both are free text with no format checks here.
	 */
	@DatabaseField(columnName = "Movetel", canBeNull = true)
	private String Movetel;
	@DatabaseField(columnName = "Avatar", canBeNull = true)
	private String Avatar;
	@DatabaseField(columnName = "IsBindToken", canBeNull = true)
	private String IsBindToken;
	@DatabaseField(columnName = "IsBindHuanXin", canBeNull = true)
	private String IsBindHuanXin;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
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
	public String getTypeCode() {
		return TypeCode;
	}
	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getMovetel() {
		return Movetel;
	}
	public void setMovetel(String movetel) {
		Movetel = movetel;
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
