/*
 * Maps one row of the xxtattendancehomebofang table with ORMLite as four nullable String columns,
 * each behind a getter and setter. UnixTime is kept as text, so using it as a number needs
 * Long.parseLong in the caller, which fails on null or non-digit values.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "xxtattendancehomebofang")
public class XxtAttendanceHomeBofang {

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public String getUnixTime() {
		return UnixTime;
	}

	public void setUnixTime(String unixTime) {
		UnixTime = unixTime;
	}

	public String getMathId() {
		return MathId;
	}

	public void setMathId(String mathId) {
		MathId = mathId;
	}

	public String getCardId() {
		return CardId;
	}

	public void setCardId(String cardId) {
		CardId = cardId;
	}

	@DatabaseField(columnName = "Sign", canBeNull = true)
	private String Sign;

	@DatabaseField(columnName = "UnixTime", canBeNull = true)
	private String UnixTime;

	@DatabaseField(columnName = "MathId", canBeNull = true)
	private String MathId;

	@DatabaseField(columnName = "CardId", canBeNull = true)
	private String CardId;

}
