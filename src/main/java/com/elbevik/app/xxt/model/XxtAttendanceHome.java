/*
 * Maps one row of the xxtattendancehome table with ORMLite, holding every column as a nullable
 * String behind a getter and setter pair. Several columns come in raw and String-suffixed pairs,
 * such as CardDayTime with CardDayTimeString and TimeList with TimeListString. Each setter assigns
 * only its own field, so keeping a pair consistent is up to the caller. Fields ending in List are
 * single text columns, not collections, so any splitting into items happens outside this class.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * All columns below allow null, so a row can be inserted with only some fields set.
 */
@DatabaseTable(tableName = "xxtattendancehome")
public class XxtAttendanceHome {

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getClassCode() {
		return ClassCode;
	}

	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getSchool() {
		return School;
	}

	public void setSchool(String school) {
		School = school;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public String getCardDayTime() {
		return CardDayTime;
	}

	public void setCardDayTime(String cardDayTime) {
		CardDayTime = cardDayTime;
	}

	public String getCardDayTimeString() {
		return CardDayTimeString;
	}

	public void setCardDayTimeString(String cardDayTimeString) {
		CardDayTimeString = cardDayTimeString;
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getTimeList() {
		return TimeList;
	}

	public void setTimeList(String timeList) {
		TimeList = timeList;
	}

	public String getMathCodeList() {
		return MathCodeList;
	}

	public void setMathCodeList(String mathCodeList) {
		MathCodeList = mathCodeList;
	}

	public String getUserLvList() {
		return UserLvList;
	}

	public void setUserLvList(String userLvList) {
		UserLvList = userLvList;
	}

	public String getUserLvListString() {
		return UserLvListString;
	}

	public void setUserLvListString(String userLvListString) {
		UserLvListString = userLvListString;
	}

	public String getTimeListString() {
		return TimeListString;
	}

	public void setTimeListString(String timeListString) {
		TimeListString = timeListString;
	}

	public String getIsErr() {
		return IsErr;
	}

	public void setIsErr(String isErr) {
		IsErr = isErr;
	}

	public String getIsVideo() {
		return IsVideo;
	}

	public void setIsVideo(String isVideo) {
		IsVideo = isVideo;
	}

	public String getVideoCardList() {
		return VideoCardList;
	}

	public void setVideoCardList(String videoCardList) {
		VideoCardList = videoCardList;
	}

	public String getPhtotList() {
		return PhtotList;
	}

	public void setPhtotList(String phtotList) {
		PhtotList = phtotList;
	}

	@DatabaseField(columnName = "TrueName", canBeNull = true)
	private String TrueName;

	@DatabaseField(columnName = "ClassCode", canBeNull = true)
	private String ClassCode;

	@DatabaseField(columnName = "ClassName", canBeNull = true)
	private String ClassName;

	@DatabaseField(columnName = "School", canBeNull = true)
	private String School;

	@DatabaseField(columnName = "CardNumber", canBeNull = true)
	private String CardNumber;

	/**
	 * CardDayTime and CardDayTimeString are separate columns; setting one leaves the other as it
	 * was.
	 */
	@DatabaseField(columnName = "CardDayTime", canBeNull = true)
	private String CardDayTime;

	@DatabaseField(columnName = "CardDayTimeString", canBeNull = true)
	private String CardDayTimeString;

	@DatabaseField(columnName = "UserCode", canBeNull = true)
	private String UserCode;

	@DatabaseField(columnName = "Avatar", canBeNull = true)
	private String Avatar;

	/**
	 * A single String column, so ORMLite stores it as one text value. Whatever list it carries
	 * must already be encoded as text.
	 */
	@DatabaseField(columnName = "TimeList", canBeNull = true)
	private String TimeList;

	@DatabaseField(columnName = "MathCodeList", canBeNull = true)
	private String MathCodeList;

	/**
	 * UserLvList and UserLvListString are stored independently, like the other raw and String
	 * pairs in this class.
	 */
	@DatabaseField(columnName = "UserLvList", canBeNull = true)
	private String UserLvList;

	@DatabaseField(columnName = "UserLvListString", canBeNull = true)
	private String UserLvListString;

	@DatabaseField(columnName = "TimeListString", canBeNull = true)
	private String TimeListString;

	/**
	 * A flag held as text, like IsVideo below, so checks must compare strings rather than test a
	 * boolean.
	 */
	@DatabaseField(columnName = "IsErr", canBeNull = true)
	private String IsErr;

	@DatabaseField(columnName = "IsVideo", canBeNull = true)
	private String IsVideo;

	@DatabaseField(columnName = "VideoCardList", canBeNull = true)
	private String VideoCardList;

	/**
	 * The columnName string, not the field name, decides the SQL column. Editing it points this
	 * field at another column, and existing rows then read back as null here.
	 */
	@DatabaseField(columnName = "PhtotList", canBeNull = true)
	private String PhtotList;

}
