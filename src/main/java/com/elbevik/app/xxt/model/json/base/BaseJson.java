package com.elbevik.app.xxt.model.json.base;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Base for parsed server replies. Compare getResultCode() with RETCODE_SUCCESS to decide whether a
 * reply succeeded.
 * <p>
 * T names the type the caller reads the Value as (BaseJson&lt;String&gt; for a plain text
 * Value). The Value itself is kept as the reply's text, so raw uses read it the same way.
 */
public class BaseJson<T> implements Serializable {
	public static final int RETCODE_SUCCESS = 1;
	private static final long serialVersionUID = 7976955313334747926L;
	private int resultCode;
	private String resultMessage;
	private String syncDate;
	private String value;

	public BaseJson() {
		super();
	}

	public BaseJson(JSONObject jsonObject) {
		super();
		// fastjson's getIntValue yields 0 when the key is missing, so a reply without ResultCode
		// never equals RETCODE_SUCCESS.
		resultCode = jsonObject.getIntValue("ResultCode");
		resultMessage = jsonObject.getString("ResultMessage");
		// The JSON key is "SynDate", not "SyncDate". Renaming it here stops the field from being
		// filled.
		syncDate = jsonObject.getString("SynDate");
		value = jsonObject.getString("Value");
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
