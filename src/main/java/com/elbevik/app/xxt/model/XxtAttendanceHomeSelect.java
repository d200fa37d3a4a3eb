/*
 * Maps one row of the xxtattendancehomeselect table with ORMLite as three nullable String columns:
 * Code, Name and BanZhuRen. Each is reachable only through its getter and setter pair, and nothing
 * here validates or derives a value.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtattendancehomeselect")
public class XxtAttendanceHomeSelect {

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

	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;

	@DatabaseField(columnName = "Name", canBeNull = true)
	private String Name;

	@DatabaseField(columnName = "BanZhuRen", canBeNull = true)
	private String BanZhuRen;
}
