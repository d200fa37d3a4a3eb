/*
 * Holds one posted entry, with its text, media URLs, counts, comments and likes, as both an
 * ORMLite row and a Java-serializable object. The JSON constructor copies each scalar key into a
 * same-named String field. It also builds the comment and like lists from nested arrays, which
 * ORMLite never stores because they carry no DatabaseField. getParentId derives a family-side
 * account id from UserId, and isFamilyNotice turns that into a yes/no test.
 */
package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every column is a nullable String, counts and dates included, so sorting or arithmetic on
 * ViewCount, GoodCount or the dates needs parsing first; no field is marked id, so ORMLite's
 * id-based update, delete and queryForId calls don't apply to this table.
 */
@DatabaseTable(tableName = "xxt_growpath_school")
public class XxtGrowPathSchool implements Serializable {
	// Main Data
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
	@DatabaseField(columnName = "Context", canBeNull = true)
	private String Context;
	/**
	 * State, Category and IsZan hold codes as text, so tests on them must compare strings, and a
	 * missing value reads back as null.
	 */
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
	@DatabaseField(columnName = "ViewCount", canBeNull = true)
	private String ViewCount;
	@DatabaseField(columnName = "GoodCount", canBeNull = true)
	private String GoodCount;
	@DatabaseField(columnName = "TargetId", canBeNull = true)
	private String TargetId;
	/**
	 * RecordDate and CreateDate each travel with a ...String twin; both are copied from JSON as
	 * given, and nothing here keeps a pair in step, so a setter call on one leaves the other as it
	 * was.
	 */
	@DatabaseField(columnName = "RecordDate", canBeNull = true)
	private String RecordDate;
	@DatabaseField(columnName = "RecordDateString", canBeNull = true)
	private String RecordDateString;
	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;
	@DatabaseField(columnName = "CreateDateString", canBeNull = true)
	private String CreateDateString;
	@DatabaseField(columnName = "IsZan", canBeNull = true)
	private String IsZan;
	// Comment and like lists
	private List<XxtGrowPathCommentData> CommentList = new ArrayList<XxtGrowPathCommentData>();
	/**
	 * Both lists start empty rather than null and have no DatabaseField, so they live only in
	 * memory and in Java serialization; an entry read back through ORMLite has them empty.
	 */
	private List<XxtGrowPathZanData> ZanList = new ArrayList<XxtGrowPathZanData>();

	/**
	 * ORMLite builds rows through this no-argument constructor, which leaves every scalar field
	 * null, the two lists empty and both flags false.
	 */
	public XxtGrowPathSchool() {
	}

	/**
	 * fastjson's getString returns null for a missing key, so an absent key leaves its field null;
	 * a null item throws NullPointerException on the first read.
	 */
	public XxtGrowPathSchool(JSONObject item) {
		this.Id = item.getString("Id");
		this.SchoolId = item.getString("SchoolId");
		this.UserId = item.getString("UserId");
		this.Truename = item
				.getString("Truename");
		this.Avatar = item.getString("Avatar");
		this.Context = item
				.getString("Context");
		this.State = item.getString("State");
		this.Category = item
				.getString("Category");
		this.ClassCode = item.getString("ClassCode");
		this.ClassName = item.getString("ClassName");
		this.PhotoUrl = item.getString("PhotoUrl");
		this.VideoUrl = item.getString("VideoUrl");
		this.SoundUrl = item.getString("SoundUrl");
		this.ViewCount = item
				.getString("ViewCount");
		this.GoodCount = item
				.getString("GoodCount");
		this.TargetId = item
				.getString("TargetId");
		this.RecordDate = item
				.getString("RecordDate");
		this.RecordDateString = item
				.getString("RecordDateString");
		this.CreateDate = item
				.getString("CreateDate");
		this.CreateDateString = item
				.getString("CreateDateString");
		this.IsZan = item.getString("IsZan");
		// Entries built from JSON start with the discussion area hidden, the same false the
		// no-argument constructor gets from the field default.
		this.isShowDiscuss = false;

		// A missing or empty CommentList array keeps the list empty, not null; each element must
		// be a JSON object, or the cast throws ClassCastException and construction fails partway.
		JSONArray CommentArray = item
				.getJSONArray("CommentList");
		if (CommentArray != null && CommentArray.size() != 0) {
			CommentList.clear();
			for (Object object : CommentArray) {
				JSONObject jSONObject = (JSONObject) object;
				XxtGrowPathCommentData data = new XxtGrowPathCommentData(
						jSONObject);
				this.CommentList.add(data);
			}
		}

		// Likes follow the same rules as comments; a ZanList of two objects yields two
		// XxtGrowPathZanData entries in array order.
		JSONArray ZanArray = item
				.getJSONArray("ZanList");
		if (ZanArray != null && ZanArray.size() != 0) {
			ZanList.clear();
			for (Object object : ZanArray) {
				JSONObject jSONObject = (JSONObject) object;
				XxtGrowPathZanData data = new XxtGrowPathZanData(jSONObject);
				this.ZanList.add(data);

			}
		}

	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this entry; after
	 * setZanList(null) it returns null.
	 */
	public List<XxtGrowPathZanData> getZanList() {
		return ZanList;
	}

	public void setZanList(List<XxtGrowPathZanData> zanList) {
		ZanList = zanList;
	}

	// Whether the discussion area is shown; not persisted
	private boolean isShowDiscuss;

	/**
	 * The flag has no DatabaseField, so it never reaches the table, but unlike isPlaying it is not
	 * transient, so Java serialization carries it along.
	 */
	public boolean isShowDiscuss() {
		return isShowDiscuss;
	}

	public void setShowDiscuss(boolean isShowDiscuss) {
		this.isShowDiscuss = isShowDiscuss;
	}

	// Whether this entry's sound is playing; not persisted
	private transient boolean isPlaying;

	/**
	 * isPlaying is transient, so a deserialized entry always comes back false here and has to be
	 * set again.
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * The parent account behind the poster, or null when the poster is not on the family side.
	 * The first digit of a user id is its role (Account.USER_ROLE_*): a parent's id ("4...") is
	 * its own, and a student's id ("3...") maps to its parent's by writing the leading 3 as 4, the
	 * rule the chat code uses for user codes. Teachers and admins give null.
	 */
	public String getParentId() {
		// A null UserId gives null before any prefix test, so isFamilyNotice is false for it.
		if (UserId == null) {
			return null;
		}
		// Only the first character is tested: "4123" comes back unchanged.
		if (UserId.startsWith("4")) {
			return UserId;
		}
		if (UserId.startsWith("3")) {
			// The ^ anchor limits the change to the leading digit: "3103" becomes "4103", and the
			// later 3 stays.
			return UserId.replaceFirst("^3", "4");
		}
		// Any other first character, and an empty UserId, fall through to null.
		return null;
	}

	/**
	 * True when the entry was posted from the family side (a student or a parent), false for
	 * school posts by teachers and admins.
	 */
	public boolean isFamilyNotice() {
		// UserId "3103" yields a parent id and so true; "2103" yields null and so false.
		return getParentId() != null;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public List<XxtGrowPathCommentData> getCommentList() {
		return CommentList;
	}

	public void setCommentList(List<XxtGrowPathCommentData> commentList) {
		CommentList = commentList;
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

	public String getTargetId() {
		return TargetId;
	}

	public void setTargetId(String targetId) {
		TargetId = targetId;
	}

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

	public String getIsZan() {
		return IsZan;
	}

	public void setIsZan(String isZan) {
		IsZan = isZan;
	}

	@Override
	public String toString() {
		// The output covers the scalar columns plus CommentList and isShowDiscuss, with each
		// comment printed through its own toString; ZanList and isPlaying don't appear.
		return "XxtGrowPathClass [Id=" + Id + ", SchoolId=" + SchoolId
				+ ", UserId=" + UserId + ", Truename=" + Truename + ", Avatar="
				+ Avatar + ", Context=" + Context + ", State=" + State
				+ ", Category=" + Category + ", ClassCode=" + ClassCode
				+ ", ClassName=" + ClassName + ", PhotoUrl=" + PhotoUrl
				+ ", VideoUrl=" + VideoUrl + ", SoundUrl=" + SoundUrl
				+ ", ViewCount=" + ViewCount + ", GoodCount=" + GoodCount
				+ ", TargetId=" + TargetId + ", RecordDate=" + RecordDate
				+ ", RecordDateString=" + RecordDateString + ", CreateDate="
				+ CreateDate + ", CreateDateString=" + CreateDateString
				+ ", IsZan=" + IsZan + ", CommentList=" + CommentList
				+ ", isShowDiscuss=" + isShowDiscuss + "]";
	}

}
