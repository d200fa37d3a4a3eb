/*
 * Holds one comment attached to a grow-path record, filled either field by field or from a
 * fastjson JSONObject whose keys match the field names. It has no ORMLite annotations, so it has
 * no table of its own. It is reached through the CommentList of XxtGrowPathClass, whose JSON
 * constructor creates one instance per array element.
 */
package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Serializable so that an XxtGrowPathClass holding these in CommentList can itself be serialized.
 * A non-serializable element would make that fail with NotSerializableException.
 */
public class XxtGrowPathCommentData implements Serializable{

	private String Id;
	
	private String SchoolId;
	
	private String ParentId;
	
	private String UserId;
	
	private String TrueName;
	
	private String TargetUserId;
	
	private String TargetId;
	
	private String Context;

	private String Category;

	private String State;
	
	private String CreateDate;
	
	private String CreateDateString;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public XxtGrowPathCommentData() {
	}
	
	/**
	 * Copies twelve keys with getString. An absent key leaves its field null, and a non-string
	 * value is stored as its text, so a numeric Id of 7 becomes "7". A null jsonObj throws
	 * NullPointerException.
	 */
	public XxtGrowPathCommentData(JSONObject jsonObj){
		this.Id = jsonObj.getString("Id");
		
		this.SchoolId = jsonObj.getString("SchoolId");
		
		this.ParentId = jsonObj.getString("ParentId");
		
		this.UserId = jsonObj.getString("UserId");
		
		// Reads TrueName with a capital N, unlike the Truename key read by XxtGrowPathClass.
		this.TrueName = jsonObj.getString("TrueName");
		
		this.TargetUserId = jsonObj.getString("TargetUserId");
		
		this.TargetId = jsonObj.getString("TargetId");
		
		this.Context = jsonObj.getString("Context");
		
		this.Category = jsonObj.getString("Category");
		
		this.State = jsonObj.getString("State");
		
		this.CreateDate = jsonObj.getString("CreateDate");
		
		this.CreateDateString = jsonObj.getString("CreateDateString");
		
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


	public String getParentId() {
		return ParentId;
	}


	public void setParentId(String parentId) {
		ParentId = parentId;
	}


	public String getUserId() {
		return UserId;
	}


	public void setUserId(String userId) {
		UserId = userId;
	}


	public String getTrueName() {
		return TrueName;
	}


	public void setTrueName(String trueName) {
		TrueName = trueName;
	}


	public String getTargetUserId() {
		return TargetUserId;
	}


	public void setTargetUserId(String targetUserId) {
		TargetUserId = targetUserId;
	}


	public String getTargetId() {
		return TargetId;
	}


	public void setTargetId(String targetId) {
		TargetId = targetId;
	}


	public String getContext() {
		return Context;
	}


	public void setContext(String context) {
		Context = context;
	}


	public String getCategory() {
		return Category;
	}


	public void setCategory(String category) {
		Category = category;
	}


	public String getState() {
		return State;
	}


	public void setState(String state) {
		State = state;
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
	
	
}
