package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's notices: sending one (/sms/SendNote, which homework also uses with
 * type 8), the sender's list (/sms/MySendNotes) and a receiver's list (/sms/MyReNotes). Each sent
 * note is one row of the table "notices": the fields the lists return, plus the sender's
 * UserCode, the School, the receivers as user codes (UserCodes) and whole classes (ClassCodes),
 * and SendTime ("yyyy-MM-dd HH:mm:ss"). The address-book groups a note names (departments, own
 * groups) are resolved to their members when it is sent; classes stay classes, so a parent finds
 * a note sent to the child's class or to the child.
 */
class NoticeApi implements Backend.Registrar {

	/** The Type of homework sent through /sms/SendNote; the notice lists leave it out. */
	static final String HOMEWORK = "8";

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/SendNote", request -> {
			String school = request.need("school");
			JSONObject sender = LoginApi.accountByCode(backend, request.need("usercode"));
			if (sender == null || !school.equals(sender.getString("Schools"))) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			String type = request.need("type");
			String title = HOMEWORK.equals(type) ? request.param("title") : request.need("title");
			String content = request.need("content");
			JSONArray userCodes = new JSONArray();
			JSONArray classCodes = new JSONArray();
			List<String> names = new ArrayList<String>();
			for (String code : split(request.param("codewsel"))) {
				List<JSONObject> classes = backend.find("classes", "ClassCode", code);
				if (!classes.isEmpty() && school.equals(classes.get(0).getString("School"))) {
					classCodes.add(code);
					names.add(classes.get(0).getString("ClassName"));
					continue;
				}
				JSONObject group = group(backend, school, code);
				names.add(group.getString("Name"));
				for (Object member : group.getJSONArray("Members")) {
					addOnce(userCodes, (String) member);
				}
			}
			for (String mail : split(request.param("seluserlist"))) {
				JSONObject account = AddressBookApi.accountByMail(backend, mail);
				if (account == null) {
					throw new Backend.ApiException(0, "接收人不存在 " + mail);
				}
				addOnce(userCodes, account.getString("UserCode"));
				names.add(account.getString("TrueName"));
			}
			if (userCodes.isEmpty() && classCodes.isEmpty()) {
				throw new Backend.ApiException(0, "请选择接收人");
			}
			String worktime = request.param("worktime");
			if (worktime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
				// the deadline wheel gives minutes; the lists carry "yyyy-MM-dd HH:mm:ss"
				worktime += ":00";
			}
			String now = Backend.now();
			String id = backend.newId();
			JSONObject note = new JSONObject(true);
			note.put("Id", id);
			note.put("SID", id);
			note.put("Type", type);
			note.put("TypeName", HOMEWORK.equals(type) ? "作业" : "通知");
			note.put("Title", title);
			note.put("Context", content);
			note.put("SendNames", request.param("truename", sender.getString("TrueName")));
			note.put("SendMailS", sender.getString("MailNum"));
			note.put("AcceptNames", String.join(",", names));
			note.put("AcceptMailS", request.param("seluserlist"));
			note.put("SendDate", now);
			note.put("SendDateString", now);
			note.put("EndDate", worktime);
			note.put("EndDateString", worktime);
			note.put("FileUrl", request.param("fileurl"));
			note.put("IsRead", "0");
			note.put("UserCode", sender.getString("UserCode"));
			note.put("School", school);
			note.put("UserCodes", userCodes);
			note.put("ClassCodes", classCodes);
			note.put("SendTime", now);
			backend.table("notices").add(note);
			return id;
		});
		backend.register("/sms/MySendNotes", request -> {
			JSONObject me = caller(backend, request);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject note : newestFirst(backend)) {
				if (me.getString("UserCode").equals(note.getString("UserCode"))) {
					out.add(listed(note, "1"));
				}
			}
			return Backend.page(out, request);
		});
		backend.register("/sms/MyReNotes", request -> {
			JSONObject me = caller(backend, request);
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject note : newestFirst(backend)) {
				if (isFor(note, me)) {
					out.add(listed(note, "0"));
				}
			}
			return Backend.page(out, request);
		});
	}

	/** The identity the list is asked for (by its school and mail number). */
	static JSONObject caller(Backend backend, Backend.Request request) throws Backend.ApiException {
		String school = request.need("school");
		JSONObject me = AddressBookApi.accountByMail(backend, request.need("mail"));
		if (me == null || !school.equals(me.getString("Schools"))) {
			throw new Backend.ApiException(0, "用户不存在");
		}
		return me;
	}

	/** Whether a note reaches this identity: it, its child, or the class it belongs to. */
	static boolean isFor(JSONObject note, JSONObject account) {
		if (!account.getString("Schools").equals(note.getString("School"))) {
			return false;
		}
		JSONArray users = note.getJSONArray("UserCodes");
		String child = account.getString("StudentAndFamilyCode");
		return users.contains(account.getString("UserCode")) || (child != null && users.contains(child))
				|| note.getJSONArray("ClassCodes").contains(account.getString("ClassCode"));
	}

	/** The notices (not homework), newest first. */
	private static List<JSONObject> newestFirst(Backend backend) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray table = backend.table("notices");
		for (int i = table.size() - 1; i >= 0; i--) {
			JSONObject note = table.getJSONObject(i);
			if (!HOMEWORK.equals(note.getString("Type"))) {
				out.add(note);
			}
		}
		return out;
	}

	/** A note as a list row, marked as the viewer's own ("1") or received ("0"). */
	private static JSONObject listed(JSONObject note, String isOur) {
		JSONObject row = new JSONObject(true);
		row.putAll(note);
		row.put("IsOur", isOur);
		return row;
	}

	/** A department or own group of the school; a code that names neither is refused. */
	private static JSONObject group(Backend backend, String school, String code) throws Backend.ApiException {
		try {
			return AddressBookApi.group(backend, "depts", school, code);
		} catch (Backend.ApiException notDept) {
			try {
				return AddressBookApi.group(backend, "customgroups", school, code);
			} catch (Backend.ApiException notOwn) {
				throw new Backend.ApiException(0, "接收组不存在 " + code);
			}
		}
	}

	private static List<String> split(String list) {
		List<String> out = new ArrayList<String>();
		for (String s : list.split(",")) {
			if (s.trim().length() > 0) {
				out.add(s.trim());
			}
		}
		return out;
	}

	private static void addOnce(JSONArray list, String value) {
		if (!list.contains(value)) {
			list.add(value);
		}
	}
}
