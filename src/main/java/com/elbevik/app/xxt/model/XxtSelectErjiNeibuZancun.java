/*
 * Maps one row of xxtselecterjineibuzancun to four nullable String columns: erjimail, erjiname,
 * erjicode and yijicode. Each column has a plain getter and setter.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * There is no id field, so ORMLite's id-based update, delete and queryForId are unavailable here.
 * Unlike XxtSelectErjiBanji, this class is not Serializable.
 */
@DatabaseTable(tableName = "xxtselecterjineibuzancun")
public class XxtSelectErjiNeibuZancun {
	@DatabaseField(columnName = "erjimail", canBeNull = true)
	private String erjimail;
	@DatabaseField(columnName = "erjiname", canBeNull = true)
	private String erjiname;
	@DatabaseField(columnName = "erjicode", canBeNull = true)
	private String erjicode;
	@DatabaseField(columnName = "yijicode", canBeNull = true)
	private String yijicode;
	public String getErjimail() {
		return erjimail;
	}
	public void setErjimail(String erjimail) {
		this.erjimail = erjimail;
	}
	public String getErjiname() {
		return erjiname;
	}
	public void setErjiname(String erjiname) {
		this.erjiname = erjiname;
	}
	public String getErjicode() {
		return erjicode;
	}
	public void setErjicode(String erjicode) {
		this.erjicode = erjicode;
	}
	public String getYijicode() {
		return yijicode;
	}
	public void setYijicode(String yijicode) {
		this.yijicode = yijicode;
	}
}
