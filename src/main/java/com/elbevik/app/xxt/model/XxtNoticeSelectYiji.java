package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知的一级选择缓存：可选的分组（班级、部门）
 * <p>
 * Same columns as the sibling XxtSelectYiji* caches. OrmSQLiteHelper creates the table; no code
 * reads or writes rows yet.
 */
@DatabaseTable(tableName = "xxtnoticeselectyiji")
public class XxtNoticeSelectYiji {
	@DatabaseField(columnName = "Code", canBeNull = true)
	private String Code;
	@DatabaseField(columnName = "Name", canBeNull = true)
	private String Name;
	@DatabaseField(columnName = "ParCode", canBeNull = true)
	private String ParCode;
	@DatabaseField(columnName = "UserTotalCount", canBeNull = true)
	private String UserTotalCount;
}
