/*
 * Holds one grow-path record, mapped to the xxt_growpath_class table through ORMLite and also
 * buildable from a fastjson JSONObject. The JSON constructor copies each scalar key into a String
 * field and resets isShowDiscuss to false. It also turns each element of the CommentList array
 * into an XxtGrowPathCommentData. CommentList and isShowDiscuss carry no DatabaseField annotation,
 * so ORMLite neither stores nor loads them; they travel with the object only under Java
 * serialization.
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
 * Serializable, and ArrayList and XxtGrowPathCommentData are serializable too, so the comment list
 * is written out along with the record.
 */
@DatabaseTable(tableName = "xxt_growpath_class")
public class XxtGrowPathClass implements Serializable{

	/**
	 * Not marked id or generatedId, so ORMLite finds no id field here. Id-based DAO calls such as
	 * queryForId or update do not apply to this table.
	 */
	@DatabaseField(columnName = "Id", canBeNull = true)
	private String Id;
	
	@DatabaseField(columnName = "SchoolId", canBeNull = true)
	private String SchoolId;
	
	@DatabaseField(columnName = "UserId", canBeNull = true)
	private String UserId;
	
	/**
	 * The column and the JSON key are both spelled Truename, while XxtGrowPathCommentData reads
	 * TrueName. fastjson keys are case-sensitive, so each class must keep its own spelling.
	 */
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
	
	@DatabaseField(columnName = "IsZan", canBeNull = true)
	private String IsZan;
	
	/**
	 * Starts as an empty list, so after the no-arg constructor, or a JSON object with no comments,
	 * the getter returns an empty list rather than null.
	 */
	private List<XxtGrowPathCommentData> CommentList = new ArrayList<XxtGrowPathCommentData>();
	
	/**
	 * Not annotated, so a row loaded by ORMLite always has this flag false. Only the JSON
	 * constructor and setShowDiscuss change it.
	 */
	private boolean isShowDiscuss;
	
	/**
	 * ORMLite builds objects from query results through this no-arg constructor and then fills the
	 * annotated fields. Removing it would stop rows from loading.
	 */
	public XxtGrowPathClass(){
		
	}
	
	/**
	 * getString returns null for a missing key and the value's text form otherwise, so a numeric
	 * ViewCount of 12 arrives as "12". A null jsonObj throws NullPointerException on the first
	 * read.
	 */
	public XxtGrowPathClass(JSONObject jsonObj){
		this.Id = jsonObj.getString("Id");
		
		this.SchoolId = jsonObj.getString("SchoolId");
		
		this.UserId = jsonObj.getString("UserId");
		
		this.Truename = jsonObj.getString("Truename");
		
		this.Avatar = jsonObj.getString("Avatar");
		
		this.Context = jsonObj.getString("Context");
		
		this.State = jsonObj.getString("State");
		
		this.Category = jsonObj.getString("Category");
		
		this.ClassCode = jsonObj.getString("ClassCode");
		
		this.ClassName = jsonObj.getString("ClassName");
		
		this.PhotoUrl = jsonObj.getString("PhotoUrl");
		
		this.VideoUrl = jsonObj.getString("VideoUrl");
		
		this.SoundUrl = jsonObj.getString("SoundUrl");
		
		this.ViewCount = jsonObj.getString("ViewCount");
		
		this.GoodCount = jsonObj.getString("GoodCount");
		
		this.TargetId = jsonObj.getString("TargetId");
		
		this.RecordDate = jsonObj.getString("RecordDate");
		
		this.RecordDateString = jsonObj.getString("RecordDateString");
		
		this.CreateDate = jsonObj.getString("CreateDate");
		
		this.CreateDateString = jsonObj.getString("CreateDateString");
		
		this.IsZan = jsonObj.getString("IsZan");
		
		// A record built from JSON always starts with this flag false.
		this.isShowDiscuss = false;
		
		// getJSONArray yields null when the key is absent.
		JSONArray jsonArray = jsonObj.getJSONArray("CommentList");
		// A missing or empty array returns early, leaving CommentList as the empty list from its
		// initializer.
		if (jsonArray == null || jsonArray.size() == 0) {
			return;
		}
		// Clearing before the loop keeps the list equal to this array's contents only.
		CommentList.clear();
		XxtGrowPathCommentData data;
		// Elements are added in array order, so an array of three objects yields three comments in
		// the same order. An element that is not a JSONObject fails the cast with
		// ClassCastException. A null element reaches the comment constructor and throws
		// NullPointerException.
		for(Object json : jsonArray){
			data = new XxtGrowPathCommentData((JSONObject)json);
			CommentList.add(data);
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
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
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
	 * Returns the live list, not a copy, so adding or removing through the result changes this
	 * record.
	 */
	public List<XxtGrowPathCommentData> getCommentList() {
		return CommentList;
	}
	/**
	 * Replaces the list reference; passing null makes getCommentList return null afterwards.
	 */
	public void setCommentList(List<XxtGrowPathCommentData> commentList) {
		CommentList = commentList;
	}
	
	public boolean isShowDiscuss() {
		return isShowDiscuss;
	}

	public void setShowDiscuss(boolean isShowDiscuss) {
		this.isShowDiscuss = isShowDiscuss;
	}

	/**
	 * Embeds CommentList through the list's own toString. XxtGrowPathCommentData does not override
	 * toString, so each comment prints as its class name and hash code.
	 */
	@Override
	public String toString() {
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
