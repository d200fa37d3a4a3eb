package com.elbevik.app.xxt.model.json;

import com.elbevik.app.xxt.model.json.base.BaseJson;

/**
 * One parent contact record. It extends BaseJson, so each entry also carries the ResultCode,
 * ResultMessage, SynDate and Value fields.
 */
public class ParentContacts extends BaseJson {
	/**
	 * This field is public while the others are private. The getter and setter still read and
	 * write this same field.
	 */
	public String UserCode;
	/** 姓名 */
	private String TrueName;
	/** 头像 */
	private String Avatar;
	/** 号码 */
	private String MailNumber;
	/**
	 * Kept as a String, like IsBindHuanXin. Nothing in this class turns these flags into booleans.
	 */
	private String IsBindToken;
	/** 是否绑定环信 */
	private String IsBindHuanXin;

	/**
	 * @return the userCode
	 */
	public String getUserCode() {
		return UserCode;
	}

	/**
	 * @param userCode the userCode to set
	 */
	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	/**
	 * @return the trueName
	 */
	public String getTrueName() {
		return TrueName;
	}

	/**
	 * @param trueName
	 *            the trueName to set
	 */
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return Avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	/**
	 * @return the mailNumber
	 */
	public String getMailNumber() {
		return MailNumber;
	}

	/**
	 * @param mailNumber
	 *            the mailNumber to set
	 */
	public void setMailNumber(String mailNumber) {
		MailNumber = mailNumber;
	}

	/**
	 * @return the isBindToken
	 */
	public String getIsBindToken() {
		return IsBindToken;
	}

	/**
	 * @param isBindToken
	 *            the isBindToken to set
	 */
	public void setIsBindToken(String isBindToken) {
		IsBindToken = isBindToken;
	}

	/**
	 * @return the isBindHuanXin
	 */
	public String getIsBindHuanXin() {
		return IsBindHuanXin;
	}

	/**
	 * @param isBindHuanXin the isBindHuanXin to set
	 */
	public void setIsBindHuanXin(String isBindHuanXin) {
		IsBindHuanXin = isBindHuanXin;
	}
}
