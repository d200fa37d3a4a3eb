/*
 * Plain holder of eight String fields with getters and setters and no ORMLite annotations, so it
 * is not mapped to any table. Its fields overlap those of XxtAttendanceHome, such as UserCode,
 * ClassCode, ClassName and TrueName. No code here copies values between the two classes.
 */
package com.elbevik.app.xxt.model;

public class XxtAttendanceHomeSelectData {
	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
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

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String mail) {
		Mail = mail;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getJzTel() {
		return JzTel;
	}

	public void setJzTel(String jzTel) {
		JzTel = jzTel;
	}

	public String getMemType() {
		return MemType;
	}

	public void setMemType(String memType) {
		MemType = memType;
	}

	private String UserCode;

	private String ClassCode;

	private String ClassName;

	private String TrueName;

	private String Mail;

	private String UserTel;

	private String JzTel;

	private String MemType;
}
