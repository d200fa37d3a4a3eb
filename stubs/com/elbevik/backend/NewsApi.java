package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the platform's school news and activities paths: publish (/sms/SendNewsAndAtv),
 * the paged list of a school (/sms/NewsAndAtvList), likes (/sms/Zan), comments
 * (/sms/SendNewAtvComment, /sms/GetNewAtvCommentList) and delete (/sms/RemoveNewsAndAtv).
 * Items are kept in the table "newsAndAtv" (Type 0 news / 1 activity, the sender's UserCode,
 * School, ClassCodes, Time "yyyy-MM-dd HH:mm:ss", and the fields the app reads), likes in
 * "newsAndAtvZan" and comments in "newsAndAtvComment".
 */
class NewsApi implements Backend.Registrar {

	static final String ITEMS = "newsAndAtv";
	static final String LIKES = "newsAndAtvZan";
	static final String COMMENTS = "newsAndAtvComment";

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/SendNewsAndAtv", request -> {
			int type = type(request);
			String school = request.need("school");
			String login = request.need("username");
			JSONObject sender = LoginApi.userByLogin(backend, login);
			JSONObject identity = null;
			for (Object o : sender == null ? new JSONArray() : sender.getJSONArray("accounts")) {
				if (school.equals(((JSONObject) o).getString("Schools"))) {
					identity = (JSONObject) o;
				}
			}
			if (identity == null) {
				throw new Backend.ApiException(0, "用户不属于该学校");
			}
			JSONObject item = new JSONObject(true);
			String now = Backend.now();
			item.put("Id", backend.newId());
			item.put("Type", type);
			item.put("UserCode", identity.getString("UserCode"));
			item.put("School", school);
			item.put("ClassCodes", identity.getString("ClassCode"));
			item.put("Time", now);
			item.put("Title", request.need("title"));
			item.put("Content", request.need("nacnt"));
			item.put("FileUrl", request.param("fileurl"));
			item.put("Username", login);
			item.put("TrueName", request.param("truename", identity.getString("TrueName")));
			item.put("Address", type == 1 ? request.need("address") : "");
			item.put("StartDateString", type == 1 ? request.need("stime") : "");
			item.put("EndDateString", type == 1 ? request.need("etime") : "");
			item.put("CreateDate", now);
			item.put("CreateDateString", now);
			synchronized (backend) {
				backend.table(ITEMS).add(item);
			}
			return item.getString("Id");
		});
		backend.register("/sms/NewsAndAtvList", request -> {
			int type = type(request);
			String loginUser = request.param("loginuser");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject item : backend.find(ITEMS, "School", request.need("school"))) {
				if (item.getIntValue("Type") == type) {
					JSONObject row = new JSONObject(true);
					row.putAll(item);
					List<JSONObject> likes = backend.find(LIKES, "Target", item.getString("Id"));
					boolean mine = false;
					for (JSONObject like : likes) {
						mine |= loginUser.equals(like.getString("UserCode"));
					}
					row.put("ZanCount", String.valueOf(likes.size()));
					row.put("IsZan", mine ? "1" : "0");
					rows.add(row);
				}
			}
			// newest first
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.getLongValue("Id"), a.getLongValue("Id"));
				}
			});
			return Backend.page(rows, request);
		});
		backend.register("/sms/Zan", request -> {
			String userCode = request.need("usercode");
			JSONObject item = item(backend, request.need("target"));
			synchronized (backend) {
				for (JSONObject like : backend.find(LIKES, "Target", item.getString("Id"))) {
					if (userCode.equals(like.getString("UserCode"))) {
						throw new Backend.ApiException(-5, "已赞过");
					}
				}
				backend.table(LIKES).add(new JSONObject(true).fluentPut("Target", item.getString("Id"))
						.fluentPut("UserCode", userCode).fluentPut("School", request.param("school"))
						.fluentPut("Time", Backend.now()));
			}
			return "";
		});
		backend.register("/sms/SendNewAtvComment", request -> {
			JSONObject item = item(backend, request.need("target"));
			String now = Backend.now();
			JSONObject comment = new JSONObject(true);
			comment.put("Id", backend.newId());
			comment.put("Target", item.getString("Id"));
			comment.put("School", request.param("school"));
			comment.put("Username", request.need("username"));
			comment.put("TrueName", request.param("truename"));
			comment.put("Content", request.need("wcontent"));
			comment.put("CreateDate", now);
			comment.put("CreateDateString", now);
			synchronized (backend) {
				backend.table(COMMENTS).add(comment);
			}
			return comment.getString("Id");
		});
		backend.register("/sms/GetNewAtvCommentList", request -> {
			JSONObject item = item(backend, request.need("target"));
			return Backend.page(backend.find(COMMENTS, "Target", item.getString("Id")), request);
		});
		backend.register("/sms/RemoveNewsAndAtv", request -> {
			JSONObject item = item(backend, request.need("id"));
			synchronized (backend) {
				backend.table(ITEMS).remove(item);
				backend.table(LIKES).removeAll(backend.find(LIKES, "Target", item.getString("Id")));
				backend.table(COMMENTS).removeAll(backend.find(COMMENTS, "Target", item.getString("Id")));
			}
			return "";
		});
	}

	private static int type(Backend.Request request) throws Backend.ApiException {
		String type = request.need("type");
		if (!type.equals("0") && !type.equals("1")) {
			throw new Backend.ApiException(0, "类型错误 " + type);
		}
		return Integer.parseInt(type);
	}

	/** The stored news or activity with this id; an unknown id is refused. */
	private static JSONObject item(Backend backend, String id) throws Backend.ApiException {
		List<JSONObject> items = backend.find(ITEMS, "Id", id);
		if (items.isEmpty()) {
			throw new Backend.ApiException(0, "该新闻或活动不存在");
		}
		return items.get(0);
	}
}
