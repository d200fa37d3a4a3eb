/*
 * Holds one like on a post, who gave it and when, as plain String fields filled from a JSON
 * object, with no ORMLite mapping, so it exists only inside its entry's ZanList.
 */
package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONObject;

public class XxtGrowPathZanData {
	/**
	 * Each field starts as its own key name, which the no-argument constructor keeps; the JSON
	 * constructor replaces all four, putting null where a key is missing.
	 */
	private String UserId = "UserId";
	private String TrueName = "TrueName";
	private String CreateDate = "CreateDate";
	private String CreateDateString = "CreateDateString";

	public XxtGrowPathZanData() {

	}

	public XxtGrowPathZanData(JSONObject item) {
		this.UserId = item.getString("UserId");
		this.TrueName = item
				.getString("TrueName");
		this.CreateDate = item
				.getString("CreateDate");
		this.CreateDateString = item
				.getString("CreateDateString");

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
