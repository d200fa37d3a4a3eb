package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's login paths: the account list of a login name, the push token, the
 * forgotten-password SMS, the school's own server, and the region and school lists.
 */
class LoginApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/login2", request -> {
			JSONObject user = userByLogin(backend, request.need("user"));
			if (user == null || !user.getString("mm").equals(request.need("password"))) {
				throw new Backend.ApiException(0, "用户名或密码错误");
			}
			JSONArray accounts = new JSONArray();
			for (Object o : user.getJSONArray("accounts")) {
				accounts.add(account(backend, (JSONObject) o, user));
			}
			return accounts;
		});
		backend.register("/sms/SetUserToken", request -> {
			JSONObject account = accountByCode(backend, request.need("user"));
			if (account == null) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			account.put("PushToken", request.need("token"));
			account.put("Device", request.param("device"));
			return "";
		});
		backend.register("/sms/ForgetPass", request -> {
			String mobile = request.need("mobile");
			for (Object o : backend.table("users")) {
				JSONObject user = (JSONObject) o;
				if (mobile.equals(user.getString("Mobile"))) {
					backend.table("sms").add(new JSONObject().fluentPut("Mobile", mobile)
							.fluentPut("Text", "password: " + user.getString("mm")).fluentPut("Time", Backend.now()));
					return "";
				}
			}
			throw new Backend.ApiException(0, "该手机号未绑定账号");
		});
		backend.register("/CmsInfo/GetUroot", request -> {
			List<JSONObject> schools = backend.find("schools", "Id", request.need("s"));
			return schools.isEmpty() ? "" : schools.get(0).getString("Server");
		});
		backend.register("/sms/GetCityList", request -> backend.table("cities"));
		backend.register("/sms/GetSchoolList", request -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject school : backend.find("schools", "City", request.need("city"))) {
				out.add(new JSONObject().fluentPut("Id", school.getString("Id")).fluentPut("Name", school.getString("Name")));
			}
			return out;
		});
	}

	static JSONObject userByLogin(Backend backend, String login) {
		List<JSONObject> users = backend.find("users", "yhm", login.trim());
		return users.isEmpty() ? null : users.get(0);
	}

	/** The stored identity with this user code, or null. */
	static JSONObject accountByCode(Backend backend, String userCode) {
		for (Object u : backend.table("users")) {
			for (Object a : ((JSONObject) u).getJSONArray("accounts")) {
				if (userCode.equals(((JSONObject) a).getString("UserCode"))) {
					return (JSONObject) a;
				}
			}
		}
		return null;
	}

	/** An identity as the app reads it, with its school's name and kind filled in. */
	static JSONObject account(Backend backend, JSONObject stored, JSONObject user) {
		JSONObject account = new JSONObject(true);
		account.putAll(stored);
		account.put("UserName", user.getString("yhm"));
		account.put("Mobile", user.getString("Mobile"));
		List<JSONObject> schools = backend.find("schools", "Id", stored.getString("Schools"));
		if (!schools.isEmpty()) {
			account.put("SchoolName", schools.get(0).getString("Name"));
			account.put("SchoolType", schools.get(0).getString("SchoolType"));
			account.put("SchoolFunCode", schools.get(0).getString("FunCode"));
		}
		return account;
	}
}
