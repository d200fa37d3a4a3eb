/*
 * Holds one record of the xxtoriginalityshufadata table as twenty-seven nullable text columns,
 * from ids and user details through media URLs, counters and date pairs to CommentList and IsZan.
 * ORMLite creates an instance with the implicit no-argument constructor and writes each annotated
 * field directly by reflection, so the getters and setters serve application code only. No
 * accessor has logic of its own: a setter stores exactly what it is given, including null, and a
 * getter returns it unchanged. XxtOriginalityZuowen declares the same column names for its own
 * table.
 */
package com.elbevik.app.xxt.model.caisan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The explicit tableName keeps the table name fixed even if the class is renamed. No field sets id
 * = true, and ORMLite's id-based DAO calls such as queryForId, update, delete and refresh need an
 * id field, so they cannot be used with this class.
 */
@DatabaseTable(tableName = "xxtoriginalityshufadata")
public class XxtOriginalityShufaData {

	/**
	 * Id is an ordinary nullable text column rather than an ORMLite primary key, and nothing in
	 * these annotations rejects null or duplicate values.
	 */
	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;

	@DatabaseField(columnName = "SchoolId", canBeNull = true)
	private String SchoolId;

	@DatabaseField(columnName = "UserId", canBeNull = true)
	private String UserId;

	@DatabaseField(columnName = "Truename", canBeNull = true)
	private String Truename;

	@DatabaseField(columnName = "Avatar", canBeNull = true)
	private String Avatar;

	@DatabaseField(columnName = "UserType", canBeNull = true)
	private String UserType;

	@DatabaseField(columnName = "Title", canBeNull = true)
	private String Title;

	@DatabaseField(columnName = "Context", canBeNull = true)
	private String Context;

	@DatabaseField(columnName = "State", canBeNull = true)
	private String State;

	@DatabaseField(columnName = "Category", canBeNull = true)
	private String Category;

	@DatabaseField(columnName = "ClassCode", canBeNull = true)
	private String ClassCode;

	@DatabaseField(columnName = "ClassName", canBeNull = true)
	private String ClassName;

	@DatabaseField(columnName = "PhotoUrl", canBeNull = true)
	private String PhotoUrl;

	@DatabaseField(columnName = "VideoUrl", canBeNull = true)
	private String VideoUrl;

	@DatabaseField(columnName = "SoundUrl", canBeNull = true)
	private String SoundUrl;

	/**
	 * ViewCount, GoodCount and ObjectCount are stored as text, so a query that sorts on ViewCount
	 * compares strings and puts "10" before "9". Callers must parse these values before doing any
	 * arithmetic.
	 */
	@DatabaseField(columnName = "ViewCount", canBeNull = true)
	private String ViewCount;

	@DatabaseField(columnName = "GoodCount", canBeNull = true)
	private String GoodCount;

	@DatabaseField(columnName = "ObjectCount", canBeNull = true)
	private String ObjectCount;

	@DatabaseField(columnName = "TargetId", canBeNull = true)
	private String TargetId;

	/**
	 * Each date is kept twice: RecordDate with RecordDateString, and likewise CreateDate and
	 * UpdateDate. The two columns in a pair are independent, so updating one does not refresh its
	 * partner.
	 */
	@DatabaseField(columnName = "RecordDate", canBeNull = true)
	private String RecordDate;

	@DatabaseField(columnName = "RecordDateString", canBeNull = true)
	private String RecordDateString;

	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;

	@DatabaseField(columnName = "CreateDateString", canBeNull = true)
	private String CreateDateString;

	@DatabaseField(columnName = "UpdateDate", canBeNull = true)
	private String UpdateDate;

	@DatabaseField(columnName = "UpdateDateString", canBeNull = true)
	private String UpdateDateString;

	/**
	 * CommentList is one text column. Whatever list it carries is held as a single string and is
	 * not split or parsed by this class.
	 */
	@DatabaseField(columnName = "CommentList", canBeNull = true)
	private String CommentList;

	/**
	 * IsZan is text rather than a boolean, so it keeps whatever string the caller sets, and it is
	 * null when never set.
	 */
	@DatabaseField(columnName = "IsZan", canBeNull = true)
	private String IsZan;

	/**
	 * The accessors for CommentList and IsZan come before the others. Accessor order has no effect
	 * on the table, because ORMLite reads the annotated fields and not these methods.
	 */
	public String getCommentList() {
		return CommentList;
	}

	public void setCommentList(String commentList) {
		CommentList = commentList;
	}

	public String getIsZan() {
		return IsZan;
	}

	public void setIsZan(String isZan) {
		IsZan = isZan;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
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

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * The Context column is returned exactly as stored, with no trimming or conversion applied
	 * here.
	 */
	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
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

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public String getSoundUrl() {
		return SoundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		SoundUrl = soundUrl;
	}

	public String getViewCount() {
		return ViewCount;
	}

	public void setViewCount(String viewCount) {
		ViewCount = viewCount;
	}

	public String getGoodCount() {
		return GoodCount;
	}

	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}

	public String getObjectCount() {
		return ObjectCount;
	}

	public void setObjectCount(String objectCount) {
		ObjectCount = objectCount;
	}

	public String getTargetId() {
		return TargetId;
	}

	public void setTargetId(String targetId) {
		TargetId = targetId;
	}

	/**
	 * The RecordDate and RecordDateString accessors read and write separate fields, and neither
	 * derives its value from the other.
	 */
	public String getRecordDate() {
		return RecordDate;
	}

	public void setRecordDate(String recordDate) {
		RecordDate = recordDate;
	}

	public String getRecordDateString() {
		return RecordDateString;
	}

	public void setRecordDateString(String recordDateString) {
		RecordDateString = recordDateString;
	}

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

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getUpdateDateString() {
		return UpdateDateString;
	}

	/**
	 * This changes only the in-memory object. The stored row changes only when the object is
	 * written back through a DAO.
	 */
	public void setUpdateDateString(String updateDateString) {
		UpdateDateString = updateDateString;
	}

}
