package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's account settings and personal archive paths: the password change
 * (/sms/ResetUserPass, which changes the login's "mm" that /sms/login2 checks), the avatar upload
 * (/sms/SetUserAvatar, kept as the identity's Avatar), a person's profile
 * (/muser/GetUserMessageInfo, with the dream text and its view count when userex=yes), the dream
 * text and its view count (/MUser/AddUserExtion, /MUser/UpdateUserExtion), and the family (category
 * 1) and happy (category 2) photos kept in the table "familyPhotos" (/MUser/GetUserFamilyPhoto,
 * AddUserFamilyPhoto, RemoveUserFamilyPhoto).
 */
class SettingsApi implements Backend.Registrar {

	static final String PHOTOS = "familyPhotos";

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/ResetUserPass", request -> {
			String name = request.need("username");
			String oldPass = request.need("oldpass");
			String newPass = request.need("newpass");
			JSONObject account = LoginApi.accountByCode(backend, name);
			JSONObject user = account == null ? LoginApi.userByLogin(backend, name) : userOf(backend, account);
			String school = request.param("school");
			if (user == null || account != null && school.length() > 0 && !school.equals(account.getString("Schools"))) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			if (newPass.length() < 6) {
				throw new Backend.ApiException(-1, "新密码不能少于6位");
			}
			synchronized (backend) {
				if (!oldPass.equals(user.getString("mm"))) {
					throw new Backend.ApiException(-1, "原密码错误");
				}
				user.put("mm", newPass);
			}
			return "";
		});
		backend.register("/sms/SetUserAvatar", request -> {
			JSONObject account = account(backend, request.need("user"));
			if (!request.need("school").equals(account.getString("Schools"))) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			if (request.files.isEmpty()) {
				throw new Backend.ApiException(0, "没有文件");
			}
			String name = request.files.keySet().iterator().next();
			String url = backend.storeFile(request.fileNames.get(name), request.files.get(name));
			account.put("Avatar", url);
			return url;
		});
		backend.register("/muser/GetUserMessageInfo", request -> {
			JSONObject stored = account(backend, request.need("usercode"));
			JSONObject info = LoginApi.account(backend, stored, userOf(backend, stored));
			if ("yes".equals(request.param("userex"))) {
				info.put("Dream", stored.getString("Dream") == null ? "" : stored.getString("Dream"));
				info.put("DreamViewCount", stored.getIntValue("DreamViewCount"));
			} else {
				info.remove("Dream");
				info.remove("DreamViewCount");
			}
			return info;
		});
		backend.register("/MUser/AddUserExtion", request -> {
			JSONObject account = account(backend, request.need("usercode"));
			if (!request.params.containsKey("wcontext")) {
				throw new Backend.ApiException(0, "缺少参数 wcontext");
			}
			account.put("Dream", request.param("wcontext"));
			return "";
		});
		backend.register("/MUser/UpdateUserExtion", request -> {
			JSONObject account = account(backend, request.need("usercode"));
			if (!"cct".equals(request.need("cmd"))) {
				throw new Backend.ApiException(0, "参数错误 cmd");
			}
			synchronized (backend) {
				account.put("DreamViewCount", account.getIntValue("DreamViewCount") + 1);
			}
			return "";
		});
		backend.register("/MUser/GetUserFamilyPhoto", request -> {
			String userCode = request.need("usercode");
			String category = category(request);
			List<JSONObject> photos = new ArrayList<JSONObject>();
			for (JSONObject photo : backend.find(PHOTOS, "UserCode", userCode)) {
				if (category.equals(photo.getString("Category"))) {
					photos.add(photo);
				}
			}
			Collections.reverse(photos);
			return Backend.page(photos, request);
		});
		backend.register("/MUser/AddUserFamilyPhoto", request -> {
			String userCode = request.need("usercode");
			account(backend, userCode);
			JSONObject photo = new JSONObject(true);
			photo.put("Id", backend.newId());
			photo.put("UserCode", userCode);
			photo.put("Category", category(request));
			photo.put("PhotoUrl", request.need("photourl"));
			photo.put("PhotoName", request.param("photoname"));
			photo.put("CreateDate", Backend.now());
			backend.table(PHOTOS).add(photo);
			JSONArray added = new JSONArray();
			added.add(photo);
			return added;
		});
		backend.register("/MUser/RemoveUserFamilyPhoto", request -> {
			List<JSONObject> photos = backend.find(PHOTOS, "Id", request.need("id"));
			if (photos.isEmpty()) {
				throw new Backend.ApiException(0, "照片不存在");
			}
			backend.table(PHOTOS).remove(photos.get(0));
			return "";
		});
	}

	private static String category(Backend.Request request) throws Backend.ApiException {
		String category = request.need("category");
		if (!"1".equals(category) && !"2".equals(category)) {
			throw new Backend.ApiException(0, "参数错误 category");
		}
		return category;
	}

	/** The stored identity with this user code; an unknown one is refused. */
	private static JSONObject account(Backend backend, String userCode) throws Backend.ApiException {
		JSONObject account = LoginApi.accountByCode(backend, userCode);
		if (account == null) {
			throw new Backend.ApiException(0, "用户不存在");
		}
		return account;
	}

	/** The login (the users row: yhm, mm, Mobile) that holds this identity. */
	static JSONObject userOf(Backend backend, JSONObject account) {
		for (Object u : backend.table("users")) {
			for (Object a : ((JSONObject) u).getJSONArray("accounts")) {
				if (a == account) {
					return (JSONObject) u;
				}
			}
		}
		return null;
	}
}
