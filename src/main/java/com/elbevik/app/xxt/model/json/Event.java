package com.elbevik.app.xxt.model.json;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.xxt.model.db.HomeEvent;

/**
 * One entry of the home-page event list the server returns: the event category (a
 * HomeEvent.EVENT_TYPE_* code), the time of its latest event, a description and the unread count.
 * HomeEvent.converList turns these into table rows.
 */
public class Event {
	/** 事件类别 */
	private int category;
	/** 最新事件的时间 */
	private String curTime;
	/** 描述 */
	private String description;
	/** 未读数量 */
	private int noReadCount;

	/**
	 * Reads the keys Category, CurTime, Description and NoReadCount. A missing number reads as 0
	 * (fastjson's getIntValue), and a missing CurTime as "", so callers can test it with
	 * startsWith.
	 */
	public Event(JSONObject jsonObject) {
		category = jsonObject.getIntValue("Category");
		curTime = jsonObject.getString("CurTime");
		if (curTime == null) {
			curTime = "";
		}
		description = jsonObject.getString("Description");
		noReadCount = jsonObject.getIntValue("NoReadCount");
	}

	/**
	 * The name of an event category from HomeEvent.EVENT_TYPE_MAP, or "" for a category that has
	 * no name there.
	 */
	public static String getCategoryName(int category) {
		String name = HomeEvent.EVENT_TYPE_MAP.get(category);
		return name == null ? "" : name;
	}

	public int getCategory() {
		return category;
	}

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

	public String getDescription() {
		return description;
	}

	public int getNoReadCount() {
		return noReadCount;
	}
}
