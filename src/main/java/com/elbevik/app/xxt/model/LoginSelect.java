/*
 * Plain bean for one entry of a login choice: an id, an area code, a school name and its initial
 * letters. All four are Strings, and the accessors do no checks.
 */
package com.elbevik.app.xxt.model;

public class LoginSelect {

	/**
	 * 区号 的ID
	 */
	private String Id;
	/**
	 * 区号
	 */
	private String QuHao;

	/**
	 * 学校名称
	 */
	private String Name;
	/**
	 * 学校 首字母
	 */
	private String Brief;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getQuHao() {
		return QuHao;
	}

	public void setQuHao(String quHao) {
		QuHao = quHao;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getBrief() {
		return Brief;
	}

	public void setBrief(String brief) {
		Brief = brief;
	}

}
