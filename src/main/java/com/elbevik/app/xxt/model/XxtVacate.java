/*
 * Holds one row of table xxtvacate as twenty-three nullable String columns mapped by ORMLite, each
 * with a getter and setter that pass values through unchanged. Date values come in pairs such as
 * LvStartDate and LvStartDateString, and both members of each pair are stored as text. Keeping
 * each pair consistent is left to whoever sets them, since nothing here links them.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Id is an ordinary column, not marked id = true, so ORMLite treats the table as having no id
 * field. As a result, update, delete and queryForId are unavailable, and this mapping does not
 * reject duplicate Id values.
 */
@DatabaseTable(tableName = "xxtvacate")
public class XxtVacate{

	@DatabaseField(columnName = "Id", canBeNull = true)
    private String Id;
    @DatabaseField(columnName = "School", canBeNull = true)
    private String School;
    @DatabaseField(columnName = "UserId", canBeNull = true)
    private String UserId;
    @DatabaseField(columnName = "Truename", canBeNull = true)
    private String Truename;
    @DatabaseField(columnName = "Avatar", canBeNull = true)
    private String Avatar;
    /**
     * ORMLite uses the columnName strings, such as ClasssCode and TeaherCode, as written. The
     * field and accessor names follow them, so changing an annotation value would point the
     * mapping at a different column than existing rows use.
     */
    @DatabaseField(columnName = "ClasssCode", canBeNull = true)
    private String ClasssCode;
    @DatabaseField(columnName = "ClassName", canBeNull = true)
    private String ClassName;
    @DatabaseField(columnName = "TeaherCode", canBeNull = true)
    private String TeaherCode;
    @DatabaseField(columnName = "TeaherName", canBeNull = true)
    private String TeaherName;
    @DatabaseField(columnName = "Reason", canBeNull = true)
    private String Reason;
    /**
     * Card1 to Card4 are four separate columns rather than a collection, so each must be read and
     * null-checked on its own.
     */
    @DatabaseField(columnName = "Card1", canBeNull = true)
    private String Card1;
    @DatabaseField(columnName = "Card2", canBeNull = true)
    private String Card2;
    @DatabaseField(columnName = "Card3", canBeNull = true)
    private String Card3;
    @DatabaseField(columnName = "Card4", canBeNull = true)
    private String Card4;
    /**
     * IfhaveLunch and IsAudit hold text, not booleans, so their values are compared as strings and
     * either may be null.
     */
    @DatabaseField(columnName = "IfhaveLunch", canBeNull = true)
    private String IfhaveLunch;
    @DatabaseField(columnName = "IsAudit", canBeNull = true)
    private String IsAudit;
    @DatabaseField(columnName = "QJSource", canBeNull = true)
    private String QJSource;
    /**
     * Each date is kept as two independent columns, one raw and one with the String suffix;
     * setting one never updates the other.
     */
    @DatabaseField(columnName = "LvStartDate", canBeNull = true)
    private String LvStartDate;
    @DatabaseField(columnName = "LvStartDateString", canBeNull = true)
    private String LvStartDateString;
    @DatabaseField(columnName = "LvEndDate", canBeNull = true)
    private String LvEndDate;
    @DatabaseField(columnName = "LvEndDateString", canBeNull = true)
    private String LvEndDateString;
    @DatabaseField(columnName = "CreateDate", canBeNull = true)
    private String CreateDate;
    @DatabaseField(columnName = "CreateDateString", canBeNull = true)
    private String CreateDateString;
	/**
	 * The accessors only return or store the reference. Because Strings are immutable, a getter's
	 * result cannot alter the stored value.
	 */
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getSchool() {
		return School;
	}
	public void setSchool(String school) {
		School = school;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getTruename() {
		return Truename;
	}
	public void setTruename(String truename) {
		Truename = truename;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getClasssCode() {
		return ClasssCode;
	}
	public void setClasssCode(String classsCode) {
		ClasssCode = classsCode;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getTeaherCode() {
		return TeaherCode;
	}
	public void setTeaherCode(String teaherCode) {
		TeaherCode = teaherCode;
	}
	public String getTeaherName() {
		return TeaherName;
	}
	public void setTeaherName(String teaherName) {
		TeaherName = teaherName;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public String getCard1() {
		return Card1;
	}
	public void setCard1(String card1) {
		Card1 = card1;
	}
	public String getCard2() {
		return Card2;
	}
	public void setCard2(String card2) {
		Card2 = card2;
	}
	public String getCard3() {
		return Card3;
	}
	public void setCard3(String card3) {
		Card3 = card3;
	}
	public String getCard4() {
		return Card4;
	}
	public void setCard4(String card4) {
		Card4 = card4;
	}
	public String getIfhaveLunch() {
		return IfhaveLunch;
	}
	public void setIfhaveLunch(String ifhaveLunch) {
		IfhaveLunch = ifhaveLunch;
	}
	public String getIsAudit() {
		return IsAudit;
	}
	public void setIsAudit(String isAudit) {
		IsAudit = isAudit;
	}
	/**
	 * Because the first two letters are capitals, JavaBean introspection keeps the property name
	 * as QJSource for getQJSource and setQJSource rather than lowercasing it.
	 */
	public String getQJSource() {
		return QJSource;
	}
	public void setQJSource(String qJSource) {
		QJSource = qJSource;
	}
	public String getLvStartDate() {
		return LvStartDate;
	}
	public void setLvStartDate(String lvStartDate) {
		LvStartDate = lvStartDate;
	}
	public String getLvStartDateString() {
		return LvStartDateString;
	}
	public void setLvStartDateString(String lvStartDateString) {
		LvStartDateString = lvStartDateString;
	}
	public String getLvEndDate() {
		return LvEndDate;
	}
	public void setLvEndDate(String lvEndDate) {
		LvEndDate = lvEndDate;
	}
	public String getLvEndDateString() {
		return LvEndDateString;
	}
	public void setLvEndDateString(String lvEndDateString) {
		LvEndDateString = lvEndDateString;
	}
	/**
	 * CreateDate and CreateDateString are plain text like the leave dates, with no ordering or
	 * format enforced here.
	 */
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getCreateDateString() {
		return CreateDateString;
	}
	public void setCreateDateString(String createDateString) {
		CreateDateString = createDateString;
	}
   
}
