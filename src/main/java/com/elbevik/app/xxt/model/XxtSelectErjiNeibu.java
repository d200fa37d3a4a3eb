/*
 * Carries nine String properties with plain getters and setters and is Serializable. Unlike the
 * annotated model classes beside it, it has no ORMLite annotations, so it maps to no table through
 * this class.
 */
package com.elbevik.app.xxt.model;

import java.io.Serializable;

public class XxtSelectErjiNeibu implements Serializable {
	/**
	 * Keep this value unchanged while the serialized shape stays compatible; changing it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -904765562616322578L;
	
	/**
	 * Each getX/setX pair below reads or writes the capitalized field of the same name with no
	 * checks, so null passes through unchanged.
	 */
	private String MailNumber;
	private String Name;
	private String Dept;
	private String Tel1;
	private String DepatName;
	private String Avatar;
	private String UserCode;
	private String IsBindToken;
	private String IsBindHuanXin;
	public String getMailNumber() {
		return MailNumber;
	}
	public void setMailNumber(String mailNumber) {
		MailNumber = mailNumber;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDept() {
		return Dept;
	}
	public void setDept(String dept) {
		Dept = dept;
	}
	public String getTel1() {
		return Tel1;
	}
	public void setTel1(String tel1) {
		Tel1 = tel1;
	}
	public String getDepatName() {
		return DepatName;
	}
	public void setDepatName(String depatName) {
		DepatName = depatName;
	}
	public String getAvatar() {
		return Avatar;
	}
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	public String getUserCode() {
		return UserCode;
	}
	public void setUserCode(String userCode) {
		UserCode = userCode;
	}
	public String getIsBindToken() {
		return IsBindToken;
	}
	public void setIsBindToken(String isBindToken) {
		IsBindToken = isBindToken;
	}
	public String getIsBindHuanXin() {
		return IsBindHuanXin;
	}
	public void setIsBindHuanXin(String isBindHuanXin) {
		IsBindHuanXin = isBindHuanXin;
	}
}
