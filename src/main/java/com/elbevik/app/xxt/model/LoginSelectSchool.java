/*
 * Plain String bean pairing an id with a school name; the accessors only store and return.
 */
package com.elbevik.app.xxt.model;

public class LoginSelectSchool {

	/**
	 * 区号 的ID
	 */
	private String Id;

	/**
	 * 学校名称
	 */
	private String Name;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
