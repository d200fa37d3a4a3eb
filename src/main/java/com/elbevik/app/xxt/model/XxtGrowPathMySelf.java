/*
 * Carries one entry that is either read from a fastjson JSONObject or loaded by ORMLite from the
 * xxt_growpath_myself table. The JSON constructor copies the key of each column field into that
 * String field, then converts the nested CommentList and ZanList arrays into
 * XxtGrowPathCommentData and XxtGrowPathZanData objects. Only the annotated String fields are
 * columns; the two lists and the isShowDiscuss and isAddDiscuss flags live only in memory, so a
 * row loaded from the table has empty lists and both flags false.
 */
package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "xxt_growpath_myself")
public class XxtGrowPathMySelf implements Serializable {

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
	 * ViewCount and GoodCount are kept as Strings exactly as received, so arithmetic on them needs
	 * a parse by the caller, and a missing key leaves them null.
	 */
	@DatabaseField(columnName = "ViewCount", canBeNull = true)
	private String ViewCount;
	@DatabaseField(columnName = "GoodCount", canBeNull = true)
	private String GoodCount;
	@DatabaseField(columnName = "TargetId", canBeNull = true)
	private String TargetId;
	@DatabaseField(columnName = "RecordDate", canBeNull = true)
	private String RecordDate;
	@DatabaseField(columnName = "RecordDateString", canBeNull = true)
	private String RecordDateString;
	@DatabaseField(columnName = "CreateDate", canBeNull = true)
	private String CreateDate;
	@DatabaseField(columnName = "CreateDateString", canBeNull = true)
	private String CreateDateString;
	/**
	 * getString turns a JSON boolean or number into its text, so code testing IsZan must compare
	 * against that text rather than a boolean.
	 */
	@DatabaseField(columnName = "IsZan", canBeNull = true)
	private String IsZan;

	/**
	 * CommentList starts as an empty ArrayList, so it is non-null unless setCommentList passes
	 * null; it has no column, so it is lost when the entry is stored through ORMLite and read
	 * back.
	 */
	private List<XxtGrowPathCommentData> CommentList = new ArrayList<XxtGrowPathCommentData>();

	/**
	 * isShowDiscuss and isAddDiscuss have no column, but they are not transient, so Java
	 * serialization carries them along with the other fields.
	 */
	private boolean isShowDiscuss;

	private List<XxtGrowPathZanData> ZanList = new ArrayList<XxtGrowPathZanData>();

	private boolean isAddDiscuss = false;

	/**
	 * Returns the live list rather than a copy, so adding to it changes this entry.
	 */
	public List<XxtGrowPathZanData> getZanList() {
		return ZanList;
	}

	/**
	 * Replaces the list reference outright; the passed list is shared, not copied, and null is
	 * accepted.
	 */
	public void setZanList(List<XxtGrowPathZanData> zanList) {
		ZanList = zanList;
	}

	public boolean isAddDiscuss() {
		return isAddDiscuss;
	}

	public void setAddDiscuss(boolean isAddDiscuss) {
		this.isAddDiscuss = isAddDiscuss;
	}

	public boolean isShowDiscuss() {
		return isShowDiscuss;
	}

	public void setShowDiscuss(boolean isShowDiscuss) {
		this.isShowDiscuss = isShowDiscuss;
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

	/**
	 * ORMLite creates rows through this no-argument constructor, which leaves every String null,
	 * both lists empty and both flags false.
	 */
	public XxtGrowPathMySelf() {

	}

	/**
	 * Each getString returns null for an absent key, so a partial JSON object yields an entry with
	 * null fields rather than an error; a null obj throws NullPointerException at the first
	 * lookup.
	 */
	public XxtGrowPathMySelf(JSONObject obj) {
		super();
		this.Id = obj.getString("Id");
		this.SchoolId = obj.getString("SchoolId");
		this.UserId = obj.getString("UserId");
		this.Truename = obj.getString("Truename");
		this.Avatar = obj.getString("Avatar");
		this.Context = obj.getString("Context");
		this.State = obj.getString("State");
		this.Category = obj.getString("Category");
		this.ClassCode = obj.getString("ClassCode");
		this.ClassName = obj.getString("ClassName");
		this.PhotoUrl = obj.getString("PhotoUrl");
		this.VideoUrl = obj.getString("VideoUrl");
		this.SoundUrl = obj.getString("SoundUrl");
		this.ViewCount = obj.getString("ViewCount");
		this.GoodCount = obj.getString("GoodCount");
		this.TargetId = obj.getString("TargetId");
		this.RecordDate = obj.getString("RecordDate");
		this.RecordDateString = obj.getString("RecordDateString");
		this.CreateDate = obj.getString("CreateDate");
		this.CreateDateString = obj.getString("CreateDateString");
		this.IsZan = obj.getString("IsZan");

		isShowDiscuss = false;

		// A missing or empty CommentList array leaves the initial empty list in place. Otherwise
		// each element is cast to JSONObject, so an element of another type throws
		// ClassCastException and aborts construction, and the list keeps the array's order.
		JSONArray commentArray = obj.getJSONArray("CommentList");
		if (commentArray != null && commentArray.size() != 0) {
			this.CommentList.clear();
			for (Object commentObj : commentArray) {
				XxtGrowPathCommentData entity = new XxtGrowPathCommentData((JSONObject) commentObj);
				this.CommentList.add(entity);
			}
		}
		// ZanList follows the same rule: a null or empty array leaves the empty list, and each
		// element becomes one XxtGrowPathZanData in array order.
		JSONArray zanArray = obj.getJSONArray("ZanList");
		if (zanArray != null && zanArray.size() != 0) {
			this.ZanList.clear();
			for (Object zanObj : zanArray) {
				XxtGrowPathZanData entity = new XxtGrowPathZanData((JSONObject) zanObj);
				this.ZanList.add(entity);
			}
		}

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

	/**
	 * Concatenates the column fields, CommentList and the flags; null fields print as null, and
	 * CommentList prints through ArrayList's toString, which calls each element's toString.
	 */
	@Override
	public String toString() {
		return "XxtGrowPathMySelf [Id=" + Id + ", SchoolId=" + SchoolId + ", UserId=" + UserId + ", Truename="
				+ Truename + ", Avatar=" + Avatar + ", Context=" + Context + ", State=" + State + ", Category="
				+ Category + ", ClassCode=" + ClassCode + ", ClassName=" + ClassName + ", PhotoUrl=" + PhotoUrl
				+ ", VideoUrl=" + VideoUrl + ", SoundUrl=" + SoundUrl + ", ViewCount=" + ViewCount + ", GoodCount="
				+ GoodCount + ", TargetId=" + TargetId + ", RecordDate=" + RecordDate + ", RecordDateString="
				+ RecordDateString + ", CreateDate=" + CreateDate + ", CreateDateString=" + CreateDateString
				+ ", IsZan=" + IsZan + ", CommentList=" + CommentList + ", isShowDiscuss=" + isShowDiscuss
				+ ", isAddDiscuss=" + isAddDiscuss + "]";
	}

}
