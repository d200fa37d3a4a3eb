/*
 * Holds one row of table xxtvacatesparents with the same columns as XxtVacate except Avatar,
 * twenty-two nullable Strings in all, each mapped by ORMLite and exposed through a getter and
 * setter that store or return the value as given. The two classes share no code, so a column added
 * to one must be added to the other by hand if they are to stay alike.
 */
package com.elbevik.app.xxt.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows live in their own table, so records written through XxtVacate do not appear here. Id is not
 * marked as the id field, so ORMLite's update, delete and queryForId are unavailable, and
 * duplicate Id values are not rejected by this mapping.
 */
@DatabaseTable(tableName = "xxtvacatesparents")
public class XxtVacateParents {

	@DatabaseField(columnName = "Id", canBeNull = true)
    private String Id;
    @DatabaseField(columnName = "School", canBeNull = true)
    private String School;
    /**
     * UserId, ClasssCode and TeaherCode are plain text columns with no link enforced to any other
     * table.
     */
    @DatabaseField(columnName = "UserId", canBeNull = true)
    private String UserId;
    @DatabaseField(columnName = "Truename", canBeNull = true)
    private String Truename;
    /**
     * The columnName strings are what the database matches on, so they must stay exactly as
     * written, including ClasssCode and TeaherCode.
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
     * Card1 to Card4 are separate nullable columns; each must be checked on its own rather than as
     * a list.
     */
    @DatabaseField(columnName = "Card1", canBeNull = true)
    private String Card1;
    @DatabaseField(columnName = "Card2", canBeNull = true)
    private String Card2;
    @DatabaseField(columnName = "Card3", canBeNull = true)
    private String Card3;
    @DatabaseField(columnName = "Card4", canBeNull = true)
    private String Card4;
    @DatabaseField(columnName = "IfhaveLunch", canBeNull = true)
    private String IfhaveLunch;
    /**
     * IsAudit and IfhaveLunch are text, not booleans, and may be null.
     */
    @DatabaseField(columnName = "IsAudit", canBeNull = true)
    private String IsAudit;
    @DatabaseField(columnName = "QJSource", canBeNull = true)
    private String QJSource;
    /**
     * Each date is held twice, as a raw column and as a String-suffixed column; the setters update
     * only their own field, so the two copies can drift apart.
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
	 * The accessors only store or return the reference and do no validation, so empty and null
	 * values pass through unchanged.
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
	 * Because the first two letters are capitals, JavaBean introspection names this property
	 * QJSource, not qJSource.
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
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	/**
	 * CreateDateString, like CreateDate, is free text; nothing here checks that it matches the raw
	 * value.
	 */
	public String getCreateDateString() {
		return CreateDateString;
	}
	public void setCreateDateString(String createDateString) {
		CreateDateString = createDateString;
	}
    
}
