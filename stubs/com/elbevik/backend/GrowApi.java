/*
 * Registers handlers that keep growth records, their likes and their comments in three backend
 * tables, and read them back. Publishing checks that the author belongs to the school and that
 * every listed class code exists there. Each feed passes its own filter to list(), which copies
 * the matching records, orders them by descending numeric Id, pages them, and adds like and
 * comment counts, IsZan, the first mmcount comments and, with bzan=1, the likes. Deleting a record
 * also drops its likes and comments. Table writes and the building of each list page hold the lock
 * on the backend.
 */
package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's growth-record paths (成长足迹): publish (/xq/AdGrowing), the feeds
 * (/xq/GrowingListSchool by school, /xq/GrowingListMClass of the classes a teacher has,
 * /xq/GrowingList by class or by author), the classes with their record counts
 * (/xq/GrowingClassList), likes (/xq/BZan), comments (/xq/BComment, /xq/BGetCommentList) and
 * deletes (/xq/RemoveGrowing, /xq/RemoveComment).
 * Records are kept in the table POSTS (Id, SchoolId, UserId, Truename, Avatar, Category, Title,
 * Context, ClassCode and ClassName (comma lists; empty for a record kept to oneself), PhotoUrl
 * ('|'-joined), SoundUrl, VideoUrl, CreateDate "yyyy-MM-dd HH:mm:ss" ...), likes in LIKES
 * (TargetId, UserId, TrueName, Category, CreateDate) and comments in COMMENTS (Id, TargetId,
 * UserId, TrueName, Context, Category, CreateDate ...). A listed record carries GoodCount, IsZan
 * (whether loginuser liked it), its newest comments (bcm=1: mmcount of them) and, with bzan=1, its
 * likes.
 */
class GrowApi implements Backend.Registrar {

	static final String POSTS = "growth";
	static final String LIKES = "growZans";
	static final String COMMENTS = "growComments";

	@Override
	public void register(final Backend backend) {
		backend.register("/xq/AdGrowing", request -> {
			String school = request.need("school");
			JSONObject author = LoginApi.accountByCode(backend, request.need("usercode"));
			if (author == null || !school.equals(author.getString("Schools"))) {
				throw new Backend.ApiException(0, "用户不属于该学校");
			}
			String content = request.param("wcontent").trim();
			String photos = param(request, "photoUrl", "photourl");
			String sound = param(request, "soundurl", "soundUrl");
			String video = param(request, "videourl", "videoUrl");
			if (content.isEmpty() && photos.isEmpty() && sound.isEmpty() && video.isEmpty()) {
				throw new Backend.ApiException(0, "内容不能为空");
			}
			List<String> codes = new ArrayList<String>();
			List<String> names = new ArrayList<String>();
			for (String code : request.param("classcodelist").split(",")) {
				if (code.trim().length() > 0) {
					JSONObject cls = classOf(backend, school, code.trim());
					if (cls == null) {
						throw new Backend.ApiException(0, "班级不存在: " + code);
					}
					codes.add(cls.getString("ClassCode"));
					names.add(cls.getString("ClassName"));
				}
			}
			String now = Backend.now();
			JSONObject post = new JSONObject(true);
			post.put("Id", backend.newId());
			post.put("SchoolId", school);
			post.put("UserId", author.getString("UserCode"));
			post.put("Truename", author.getString("TrueName"));
			post.put("Avatar", author.getString("Avatar") == null ? "" : author.getString("Avatar"));
			post.put("Category", request.param("category", "0"));
			post.put("Title", request.param("title"));
			post.put("Context", content);
			post.put("State", "1");
			post.put("ClassCode", String.join(",", codes));
			post.put("ClassName", String.join(",", names));
			post.put("PhotoUrl", photos);
			post.put("SoundUrl", sound);
			post.put("VideoUrl", video);
			post.put("ViewCount", "0");
			post.put("TargetId", "");
			post.put("RecordDate", now);
			post.put("RecordDateString", now);
			post.put("CreateDate", now);
			post.put("CreateDateString", now);
			synchronized (backend) {
				backend.table(POSTS).add(post);
			}
			return post.getString("Id");
		});
		backend.register("/xq/GrowingListSchool", request -> {
			String school = request.need("school");
			return list(backend, request, post -> school.equals(post.getString("SchoolId")));
		});
		backend.register("/xq/GrowingListMClass", request -> {
			String school = request.need("school");
			Set<String> classes = classesOf(backend, school, request.need("usercode"), request.intParam("usertype", 0));
			return list(backend, request, post -> school.equals(post.getString("SchoolId"))
					&& !Collections.disjoint(classes, codes(post.getString("ClassCode"))));
		});
		backend.register("/xq/GrowingList", request -> {
			String classCode = request.param("classcode").trim();
			String userCode = request.param("usercode").trim();
			if (classCode.isEmpty() && userCode.isEmpty()) {
				throw new Backend.ApiException(0, "缺少参数 classcode");
			}
			return list(backend, request, post -> (classCode.isEmpty() || codes(post.getString("ClassCode")).contains(classCode))
					&& (userCode.isEmpty() || userCode.equals(post.getString("UserId"))));
		});
		backend.register("/xq/GrowingClassList", request -> {
			String school = request.need("school");
			JSONArray out = new JSONArray();
			Set<String> mine = classesOf(backend, school, request.need("usercode"), request.intParam("usertype", 0));
			for (JSONObject cls : backend.find("classes", "School", school)) {
				String code = cls.getString("ClassCode");
				if (mine.contains(code)) {
					int posts = 0;
					for (Object o : backend.table(POSTS)) {
						posts += codes(((JSONObject) o).getString("ClassCode")).contains(code) ? 1 : 0;
					}
					JSONObject leader = LoginApi.accountByCode(backend, String.valueOf(cls.getString("Leader")));
					out.add(new JSONObject(true).fluentPut("TotalGrowingCount", String.valueOf(posts)).fluentPut("Code", code)
							.fluentPut("Name", cls.getString("ClassName"))
							.fluentPut("BanZhuRen", leader == null ? "" : leader.getString("TrueName"))
							.fluentPut("UserTotalCount", String.valueOf(AddressBookApi.pupils(backend, code).size())));
				}
			}
			return out;
		});
		backend.register("/xq/BZan", request -> {
			JSONObject post = post(backend, request.need("target"));
			JSONObject user = user(backend, request.need("usercode"));
			synchronized (backend) {
				for (JSONObject like : backend.find(LIKES, "TargetId", post.getString("Id"))) {
					if (user.getString("UserCode").equals(like.getString("UserId"))) {
						throw new Backend.ApiException(-5, "你已经赞过了");
					}
				}
				String now = Backend.now();
				backend.table(LIKES).add(new JSONObject(true).fluentPut("TargetId", post.getString("Id"))
						.fluentPut("UserId", user.getString("UserCode")).fluentPut("TrueName", user.getString("TrueName"))
						.fluentPut("Category", request.param("category")).fluentPut("CreateDate", now)
						.fluentPut("CreateDateString", now));
			}
			return "";
		});
		backend.register("/xq/BComment", request -> {
			JSONObject post = post(backend, request.need("target"));
			JSONObject user = user(backend, request.need("usercode"));
			String content = request.need("wcontent").trim();
			String now = Backend.now();
			JSONObject comment = new JSONObject(true);
			comment.put("Id", backend.newId());
			comment.put("SchoolId", post.getString("SchoolId"));
			comment.put("ParentId", request.param("parentid", "0"));
			comment.put("UserId", user.getString("UserCode"));
			comment.put("TrueName", user.getString("TrueName"));
			comment.put("TargetUserId", post.getString("UserId"));
			comment.put("TargetId", post.getString("Id"));
			comment.put("Context", content);
			comment.put("Category", request.param("category"));
			comment.put("State", "1");
			comment.put("CreateDate", now);
			comment.put("CreateDateString", now);
			synchronized (backend) {
				backend.table(COMMENTS).add(comment);
			}
			return comment;
		});
		backend.register("/xq/BGetCommentList", request -> {
			JSONObject post = post(backend, request.need("target"));
			return Backend.page(newestFirst(backend.find(COMMENTS, "TargetId", post.getString("Id"))), request);
		});
		backend.register("/xq/RemoveGrowing", request -> {
			JSONObject post = post(backend, request.need("id"));
			synchronized (backend) {
				backend.table(POSTS).remove(post);
				backend.table(LIKES).removeAll(backend.find(LIKES, "TargetId", post.getString("Id")));
				backend.table(COMMENTS).removeAll(backend.find(COMMENTS, "TargetId", post.getString("Id")));
			}
			return "";
		});
		backend.register("/xq/RemoveComment", request -> {
			List<JSONObject> comments = backend.find(COMMENTS, "Id", request.need("id"));
			if (comments.isEmpty()) {
				throw new Backend.ApiException(0, "评论不存在");
			}
			synchronized (backend) {
				backend.table(COMMENTS).remove(comments.get(0));
			}
			return "";
		});
	}

	private interface Filter {
		boolean keeps(JSONObject post);
	}

	/** A page of the records the filter keeps, newest first, each as the feeds read it. */
	private static JSONObject list(Backend backend, Backend.Request request, Filter filter) {
		String loginUser = request.param("loginuser");
		int comments = "1".equals(request.param("bcm")) ? request.intParam("mmcount", 5) : 0;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (backend) {
			for (Object o : backend.table(POSTS)) {
				if (filter.keeps((JSONObject) o)) {
					rows.add((JSONObject) o);
				}
			}
			JSONObject page = Backend.page(newestFirst(rows), request);
			List<Object> shown = new ArrayList<Object>();
			for (Object o : page.getJSONArray("List")) {
				JSONObject post = (JSONObject) o;
				JSONObject row = new JSONObject(true);
				row.putAll(post);
				List<JSONObject> likes = backend.find(LIKES, "TargetId", post.getString("Id"));
				boolean mine = false;
				for (JSONObject like : likes) {
					mine |= loginUser.equals(like.getString("UserId"));
				}
				List<JSONObject> said = newestFirst(backend.find(COMMENTS, "TargetId", post.getString("Id")));
				row.put("GoodCount", String.valueOf(likes.size()));
				row.put("ObjectCount", String.valueOf(said.size()));
				row.put("IsZan", mine ? "1" : "0");
				row.put("CommentList", new JSONArray(new ArrayList<Object>(said.subList(0, Math.min(comments, said.size())))));
				if ("1".equals(request.param("bzan"))) {
					row.put("ZanList", new JSONArray(new ArrayList<Object>(likes)));
				}
				shown.add(row);
			}
			page.put("List", shown);
			return page;
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("Id"), a.getLongValue("Id"));
			}
		});
		return sorted;
	}

	private static Set<String> codes(String commaList) {
		Set<String> out = new LinkedHashSet<String>();
		for (String code : String.valueOf(commaList).split(",")) {
			if (code.trim().length() > 0 && !"null".equals(code)) {
				out.add(code.trim());
			}
		}
		return out;
	}

	/** The classes of a school a user sees: the whole school for an administrator (usertype 1). */
	private static Set<String> classesOf(Backend backend, String school, String userCode, int userType) {
		JSONObject account = LoginApi.accountByCode(backend, userCode);
		Set<String> own = account == null ? new LinkedHashSet<String>() : codes(account.getString("ClassCode"));
		Set<String> out = new LinkedHashSet<String>();
		for (JSONObject cls : backend.find("classes", "School", school)) {
			if (userType == 1 || own.contains(cls.getString("ClassCode")) || userCode.equals(cls.getString("Leader"))) {
				out.add(cls.getString("ClassCode"));
			}
		}
		return out;
	}

	private static JSONObject classOf(Backend backend, String school, String code) {
		for (JSONObject cls : backend.find("classes", "ClassCode", code)) {
			if (school.equals(cls.getString("School"))) {
				return cls;
			}
		}
		return null;
	}

	/** The stored record with this id; an unknown id is refused. */
	private static JSONObject post(Backend backend, String id) throws Backend.ApiException {
		List<JSONObject> posts = backend.find(POSTS, "Id", id.trim());
		if (posts.isEmpty()) {
			throw new Backend.ApiException(0, "该记录不存在");
		}
		return posts.get(0);
	}

	private static JSONObject user(Backend backend, String userCode) throws Backend.ApiException {
		JSONObject account = LoginApi.accountByCode(backend, userCode.trim());
		if (account == null) {
			throw new Backend.ApiException(0, "用户不存在");
		}
		return account;
	}

	/** The first of the names the callers use for one field (their spelling differs). */
	private static String param(Backend.Request request, String... names) {
		for (String name : names) {
			if (request.params.containsKey(name)) {
				return request.param(name).trim();
			}
		}
		return "";
	}
}
