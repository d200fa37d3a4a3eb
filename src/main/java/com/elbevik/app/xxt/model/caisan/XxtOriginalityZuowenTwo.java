/*
 * Maps one row of the xxtoriginalityzuowentwo table to two nullable text columns, DateString and
 * GrowingList. ORMLite sets the fields directly, and the accessors only store and return them.
 */
package com.elbevik.app.xxt.model.caisan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtoriginalityzuowentwo")
public class XxtOriginalityZuowenTwo {

	@DatabaseField(columnName = "DateString", canBeNull = true)
	private String DateString;

	@DatabaseField(columnName = "GrowingList", canBeNull = true)
	private String GrowingList;

	public String getDateString() {
		return DateString;
	}

	public void setDateString(String dateString) {
		DateString = dateString;
	}

	public String getGrowingList() {
		return GrowingList;
	}

	public void setGrowingList(String growingList) {
		GrowingList = growingList;
	}
}
