package com.elbevik.app.xxt.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人档案的一张照片（家庭照片、幸福时光）
 * <p>
 * One element of the List array of /MUser/GetUserFamilyPhoto and of the /MUser/AddUserFamilyPhoto
 * reply. Id is what /MUser/RemoveUserFamilyPhoto?id= takes; PhotoUrl is the photo's address
 * (the field that AddUserFamilyPhoto stores as photourl).
 */
public class UserPhoto {
	private String Id;
	private String ImageUrl;

	/**
	 * Reads Id and PhotoUrl from one element. A missing key gives null.
	 */
	public UserPhoto(JSONObject item) {
		this.Id = item.getString("Id");
		this.ImageUrl = item.getString("PhotoUrl");
	}

	/**
	 * One UserPhoto per object in the array, in order. A null array gives an empty list; elements
	 * that are not JSON objects are skipped.
	 */
	public static List<UserPhoto> parseArray(JSONArray array) {
		List<UserPhoto> list = new ArrayList<UserPhoto>();
		if (array != null) {
			for (Object object : array) {
				if (object instanceof JSONObject) {
					list.add(new UserPhoto((JSONObject) object));
				}
			}
		}
		return list;
	}

	/**
	 * The photo addresses of the array, in the same order as parseArray's list, for the image
	 * viewer.
	 */
	public static List<String> imageUrlItems(JSONArray array) {
		List<String> urls = new ArrayList<String>();
		for (UserPhoto photo : parseArray(array)) {
			urls.add(photo.getImageUrl());
		}
		return urls;
	}

	public String getId() {
		return Id;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
