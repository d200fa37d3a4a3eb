package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's recipe and week-plan paths (/xq/AddFood, TFoodList, UFoodList,
 * RemoveFood, AddPlan, TPlanList, UPlanList, RemovePlan) and for the grade/class list a teacher
 * chooses classes from (/sms/ClassSelsFilterGrade). Recipes are kept in the table "recipes" (one
 * school's kitchen: they reach the whole school), week plans in "weekplans" (they reach the classes
 * they were sent to). Each row holds the sender's UserCode, its School, ClassCodes (an array; empty
 * for a recipe) and Time ("yyyy-MM-dd HH:mm:ss"), beside the fields the app reads.
 */
class PlansApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/xq/AddFood", request -> {
			JSONObject row = posted(backend, request);
			row.put("ClassCodes", new JSONArray());
			synchronized (backend) {
				backend.table("recipes").add(row);
			}
			return "";
		});
		backend.register("/xq/TFoodList", request -> Backend.page(newestFirst(backend, "recipes", request.need("school"), null), request));
		backend.register("/xq/UFoodList", request -> Backend.page(newestFirst(backend, "recipes", request.need("school"), null), request));
		backend.register("/xq/RemoveFood", request -> remove(backend, "recipes", request.need("id"), "食谱不存在"));

		backend.register("/xq/AddPlan", request -> {
			String school = request.need("school");
			List<String> codes = new ArrayList<String>();
			List<String> names = new ArrayList<String>();
			for (String code : request.need("classcodelist").split(",")) {
				JSONObject cls = classOf(backend, school, code.trim());
				if (cls == null) {
					throw new Backend.ApiException(0, "班级不存在: " + code);
				}
				codes.add(cls.getString("ClassCode"));
				names.add(cls.getString("ClassName"));
			}
			JSONObject row = posted(backend, request);
			row.put("ClassCodes", new JSONArray(new ArrayList<Object>(codes)));
			row.put("ClassCode", String.join(",", codes));
			row.put("ClassName", request.param("classnamelist").length() > 0 ? request.param("classnamelist") : String.join(",", names));
			synchronized (backend) {
				backend.table("weekplans").add(row);
			}
			return "";
		});
		backend.register("/xq/TPlanList", request -> {
			String school = request.need("school");
			if (request.intParam("usertype", 0) == 1) {
				return Backend.page(newestFirst(backend, "weekplans", school, null), request);
			}
			// a teacher: the plans he sent, and those sent to his class
			String userCode = request.need("usercode");
			JSONObject account = LoginApi.accountByCode(backend, userCode);
			String classCode = account == null ? "" : account.getString("ClassCode");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject row : newestFirst(backend, "weekplans", school, null)) {
				if (userCode.equals(row.getString("UserCode")) || row.getJSONArray("ClassCodes").contains(classCode)) {
					out.add(row);
				}
			}
			return Backend.page(out, request);
		});
		backend.register("/xq/UPlanList", request -> Backend.page(
				newestFirst(backend, "weekplans", request.need("school"), request.need("classcode")), request));
		backend.register("/xq/RemovePlan", request -> remove(backend, "weekplans", request.need("id"), "周计划不存在"));

		backend.register("/sms/ClassSelsFilterGrade", request -> {
			String school = request.need("school");
			String userCode = request.param("usercode");
			JSONObject account = LoginApi.accountByCode(backend, userCode);
			List<String> own = account == null ? new ArrayList<String>()
					: Arrays.asList(String.valueOf(account.getString("ClassCode")).split(","));
			boolean wholeSchool = request.intParam("usertype", 0) == 1;
			JSONArray grades = new JSONArray();
			for (JSONObject grade : backend.find("grades", "School", school)) {
				JSONArray classes = new JSONArray();
				for (JSONObject cls : backend.find("classes", "GradeCode", grade.getString("GradeCode"))) {
					if (wholeSchool || own.contains(cls.getString("ClassCode")) || userCode.equals(cls.getString("Leader"))) {
						JSONObject leader = LoginApi.accountByCode(backend, String.valueOf(cls.getString("Leader")));
						classes.add(new JSONObject(true).fluentPut("Code", cls.getString("ClassCode"))
								.fluentPut("Name", cls.getString("ClassName"))
								.fluentPut("BanZhuRen", leader == null ? "" : leader.getString("TrueName"))
								.fluentPut("UserTotalCount", AddressBookApi.pupils(backend, cls.getString("ClassCode")).size())
								.fluentPut("GradeCode", grade.getString("GradeCode")));
					}
				}
				if (!classes.isEmpty()) {
					grades.add(new JSONObject(true).fluentPut("GradeCode", grade.getString("GradeCode"))
							.fluentPut("GradeName", grade.getString("GradeName")).fluentPut("ClassList", classes));
				}
			}
			return grades;
		});
	}

	/**
	 * A new row from what the app posts. The app URL-encodes title, content and file list itself
	 * before the form encodes them again; the platform decodes them once more.
	 */
	private static JSONObject posted(Backend backend, Backend.Request request) throws Backend.ApiException {
		String userCode = request.need("usercode");
		String school = request.need("school");
		String title = decoded(request.need("title")).trim();
		String content = decoded(request.need("wcontent")).trim();
		if (title.length() == 0 || content.length() == 0) {
			throw new Backend.ApiException(0, "标题和内容不能为空");
		}
		String now = Backend.now();
		JSONObject row = new JSONObject(true);
		row.put("Id", backend.newId());
		row.put("UserCode", userCode);
		row.put("UserId", userCode);
		row.put("School", school);
		row.put("Truename", request.param("truename"));
		row.put("State", "1");
		row.put("Title", title);
		row.put("WContext", content);
		row.put("FileUrl", decoded(request.param("fileurl")));
		row.put("Time", now);
		row.put("CreateDate", now);
		row.put("CreateDateString", now);
		row.put("UpdateDate", now);
		row.put("UpdateDateString", now);
		return row;
	}

	private static String decoded(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return value;
		}
	}

	/** The school's rows, newest first; with a class code only those sent to that class. */
	private static List<JSONObject> newestFirst(Backend backend, String table, String school, String classCode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : backend.find(table, "School", school)) {
			if (classCode == null || row.getJSONArray("ClassCodes").contains(classCode)) {
				out.add(0, row);
			}
		}
		return out;
	}

	private static String remove(Backend backend, String table, String id, String missing) throws Backend.ApiException {
		List<JSONObject> rows = backend.find(table, "Id", id);
		if (rows.isEmpty()) {
			throw new Backend.ApiException(0, missing);
		}
		synchronized (backend) {
			backend.table(table).remove(rows.get(0));
		}
		return "";
	}

	private static JSONObject classOf(Backend backend, String school, String code) {
		for (JSONObject cls : backend.find("classes", "ClassCode", code)) {
			if (school.equals(cls.getString("School"))) {
				return cls;
			}
		}
		return null;
	}
}
