/*
 * Maps one row of the xxtoriginalityshufa table to three nullable text columns: FecthDateTime,
 * FecthDateTimeString and GrowingList. ORMLite builds the object with the implicit no-argument
 * constructor and sets the fields directly, so the accessors matter only to application code.
 */
package com.elbevik.app.xxt.model.caisan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtoriginalityshufa")
public class XxtOriginalityShufa {

	@DatabaseField(columnName = "FecthDateTime", canBeNull = true)
	private String FecthDateTime;

	/**
	 * This column is independent of FecthDateTime, and neither setter changes the other.
	 */
	@DatabaseField(columnName = "FecthDateTimeString", canBeNull = true)
	private String FecthDateTimeString;

	@DatabaseField(columnName = "GrowingList", canBeNull = true)
	private String GrowingList;

	public String getFecthDateTime() {
		return FecthDateTime;
	}

	public void setFecthDateTime(String fecthDateTime) {
		FecthDateTime = fecthDateTime;
	}

	public String getFecthDateTimeString() {
		return FecthDateTimeString;
	}

	public void setFecthDateTimeString(String fecthDateTimeString) {
		FecthDateTimeString = fecthDateTimeString;
	}

	public String getGrowingList() {
		return GrowingList;
	}

	public void setGrowingList(String growingList) {
		GrowingList = growingList;
	}

}
