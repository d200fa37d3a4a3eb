/*
 * Maps table xxtselectyijibanji, a name taken from the annotation rather than the class name. It
 * has four nullable String columns (Code, Name, BanZhuRen and UserTotalCount), each behind a plain
 * getter and setter.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no id field, ORMLite cannot update, delete or fetch these rows by id.
 */
@DatabaseTable(tableName = "xxtselectyijibanji")
public class XxtSelectYijiZijian {
	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;
	@DatabaseField(columnName = "Name", canBeNull = true)
	private String Name;
	@DatabaseField(columnName = "BanZhuRen", canBeNull = true)
	private String BanZhuRen;
	@DatabaseField(columnName = "UserTotalCount", canBeNull = true)
	private String UserTotalCount;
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
	public String getBanZhuRen() {
		return BanZhuRen;
	}
	public void setBanZhuRen(String banZhuRen) {
		BanZhuRen = banZhuRen;
	}
	public String getUserTotalCount() {
		return UserTotalCount;
	}
	public void setUserTotalCount(String userTotalCount) {
		UserTotalCount = userTotalCount;
	}
	
}
