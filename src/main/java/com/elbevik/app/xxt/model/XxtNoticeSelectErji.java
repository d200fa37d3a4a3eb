package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知的二级选择缓存：一级分组下的成员
 * <p>
 * Same kind of columns as the sibling XxtSelectErji* caches; ParCode is the Code of the
 * XxtNoticeSelectYiji group the member belongs to. OrmSQLiteHelper creates the table; no code
 * reads or writes rows yet.
 */
@DatabaseTable(tableName = "xxtnoticeselecterji")
public class XxtNoticeSelectErji {
	@DatabaseField(columnName = "ParCode", canBeNull = true)
	private String ParCode;
	@DatabaseField(columnName = "UserCode", canBeNull = true)
	private String UserCode;
	@DatabaseField(columnName = "TrueName", canBeNull = true)
	private String TrueName;
	@DatabaseField(columnName = "Mail", canBeNull = true)
	private String Mail;
	@DatabaseField(columnName = "UserTel", canBeNull = true)
	private String UserTel;
}
