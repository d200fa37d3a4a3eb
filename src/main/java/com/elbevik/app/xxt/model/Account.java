/*
 * Serializable profile of a signed-in user: login name and password, role code, school, class,
 * contact, mail and card details, plus term fields. Every field is a String except the Integer
 * UserType. Static helpers turn a role code from 1 to 4 into a default avatar drawable or a
 * Chinese role name, with the USER_ROLE_* constants as the shared keys.
 */
package com.elbevik.app.xxt.model;

import com.elbevik.app.xxt.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用户类
 */
public class Account implements Serializable {
	private String Mobile;
	private String Card1;
	private String Card2;
	private String Card3;
	private String Card4;

	/**
	 * 获取用户头像
	 * 
	 * @param UserType
	 */
	public static int getUserAvatarByRole(int UserType) {
		// Chooses a drawable resource id by role code; for example, 3 gives
		// ic_default_user_student. Any code outside 1 to 4 falls through to 0, which names no
		// drawable, so callers have to check for it.
		switch (UserType) {
		case USER_ROLE_ADMIN:
			return R.drawable.ic_default_user_admin;
		case USER_ROLE_PARENTS:
			return R.drawable.ic_default_user_parents;
		case USER_ROLE_STUDENT:
			return R.drawable.ic_default_user_student;
		case USER_ROLE_TEACHER:
			return R.drawable.ic_default_user_teacher;
		}
		return 0;
	}

	/**
	 * These four codes match the documented UserType values. They are the only keys of
	 * USER_ROLE_MAP and the only cases in getUserAvatarByRole.
	 */
	public static final int USER_ROLE_ADMIN = 1;
	public static final int USER_ROLE_TEACHER = 2;
	public static final int USER_ROLE_STUDENT = 3;
	public static final int USER_ROLE_PARENTS = 4;

	// 用户角色
	public static HashMap<Integer, String> USER_ROLE_MAP = new HashMap<Integer, String>();

	static {
		// Runs once when the class loads. The map is public and not final, so other code can
		// change its entries or replace it, and looking up any code not put here returns null.
		USER_ROLE_MAP.put(USER_ROLE_ADMIN, "校管理员");
		USER_ROLE_MAP.put(USER_ROLE_TEACHER, "教师");
		USER_ROLE_MAP.put(USER_ROLE_STUDENT, "学生");
		USER_ROLE_MAP.put(USER_ROLE_PARENTS, "家长");
	}

	// 登录用户名
	private String yhm;
	// 密码
	private String mm;
	
	public String getYhm() {
		return yhm;
	}

	public void setYhm(String yhm) {
		this.yhm = yhm;
	}

	public String getMm() {
		return mm;
	}

	public void setMm(String mm) {
		this.mm = mm;
	}
	public String getMailPwd() {
		return MailPwd;
	}

	/**
	 * Sets the mail password that sits next to MailNum; it is a separate field from mm, the login
	 * password that getMm returns.
	 */
	public void setMailPwd(String mailPwd) {
		MailPwd = mailPwd;
	}
	public String getCard1() {
		return Card1;
	}

	public void setCard1(String card1) {
		Card1 = card1;
	}

	public String getCard2() {
		return Card2;
	}

	public void setCard2(String card2) {
		Card2 = card2;
	}

	public String getCard3() {
		return Card3;
	}

	public void setCard3(String card3) {
		Card3 = card3;
	}

	public String getCard4() {
		return Card4;
	}

	public void setCard4(String card4) {
		Card4 = card4;
	}

	public String getSchools() {
		return Schools;
	}

	public void setSchools(String schools) {
		Schools = schools;
	}

	public String getSchoolType() {
		return SchoolType;
	}

	public void setSchoolType(String schoolType) {
		SchoolType = schoolType;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getSchoolFunCode() {
		return SchoolFunCode;
	}

	public void setSchoolFunCode(String schoolFunCode) {
		SchoolFunCode = schoolFunCode;
	}

	public String getStudentAndFamilyCode() {
		return StudentAndFamilyCode;
	}

	public void setStudentAndFamilyCode(String studentAndFamilyCode) {
		StudentAndFamilyCode = studentAndFamilyCode;
	}

	public String getStudentAndFamilyTrueName() {
		return StudentAndFamilyTrueName;
	}

	public void setStudentAndFamilyTrueName(String studentAndFamilyTrueName) {
		StudentAndFamilyTrueName = studentAndFamilyTrueName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getVIP() {
		return VIP;
	}

	public void setVIP(String vIP) {
		VIP = vIP;
	}

	/**
	 * Returns the boxed value, which stays null until setUserType runs. Passing a null to
	 * getUserAvatarByRole unboxes it and throws NullPointerException, while
	 * USER_ROLE_MAP.get(null) just returns null.
	 */
	public Integer getUserType() {
		return UserType;
	}

	public void setUserType(Integer UserType) {
		this.UserType = UserType;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String TrueName) {
		this.TrueName = TrueName;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String Avatar) {
		this.Avatar = Avatar;
	}

	public String getMailNum() {
		return MailNum;
	}

	public void setMailNum(String MailNum) {
		this.MailNum = MailNum;
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String UserCode) {
		this.UserCode = UserCode;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getClassCode() {
		return ClassCode;
	}

	public void setClassCode(String ClassCode) {
		this.ClassCode = ClassCode;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getXueQi() {
		return XueQi;
	}

	public void setXueQi(String XueQi) {
		this.XueQi = XueQi;
	}

	public String getXueNian() {
		return XueNian;
	}

	public void setXueNian(String XueNian) {
		this.XueNian = XueNian;
	}

	
	/**
	 * 用户类型 1:管理员,2:老师,3:学生,4:家长
	 */
	private Integer UserType;

	/**
	 * The fields from here down are read and written only through the accessors above; none of
	 * them is checked or derived from another.
	 */
	private String UserCode;
	private String UserName;
	private String ClassCode;
	private String ClassName;

	private String Schools;
	private String SchoolType;
	private String SchoolName;
	private String SchoolFunCode;
	private String StudentAndFamilyCode;
	private String StudentAndFamilyTrueName;

	/**
	 * 用户真实姓名
	 */
	private String TrueName;

	private String Sex;
	private String VIP;

	/**
	 * 用户头像
	 */
	private String Avatar;

	/**
	 * 邮箱帐号
	 */
	private String MailNum;
	private String MailPwd;

	/**
	 * Set and read as given; nothing in the class relates them to each other or to a format.
	 */
	private String XueNian;
	private String XueQi;

}
