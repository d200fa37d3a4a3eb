/*
 * Maps one row of the xxt_growpath_chooseclass table with ORMLite using five nullable String
 * columns and their getters and setters. XxtGrowPathClassList declares the same columns under the
 * same names but with a different tableName. The two classes therefore read and write separate
 * tables, even though their rows look alike.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxt_growpath_chooseclass")
public class XxtGrowPathChooseClass {

	/**
	 * A count held as text; summing or comparing it needs parsing first, which throws on null or
	 * non-numeric values.
	 */
	@DatabaseField(columnName = "TotalGrowingCount", canBeNull = true)
	private String TotalGrowingCount;

	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;
	
	@DatabaseField(columnName = "Name", canBeNull = true)
	private String Name;
	
	@DatabaseField(columnName = "BanZhuRen", canBeNull = true)
	private String BanZhuRen;
	
	@DatabaseField(columnName = "UserTotalCount", canBeNull = true)
	private String UserTotalCount;
	
	public String getTotalGrowingCount() {
		return TotalGrowingCount;
	}

	public void setTotalGrowingCount(String totalGrowingCount) {
		TotalGrowingCount = totalGrowingCount;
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
