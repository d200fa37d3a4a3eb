package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's address books, which the recipient picker, the contacts pages and
 * the attendance picker read: the school's internal departments (/sms/DepthSels, members
 * /sms/DepthXXSels), the classes a person may reach (/sms/ClassSels, pupils /sms/ClassXXSels) and
 * a person's own groups (/sms/UserCustomSels, members /sms/UserCustomXXSels, made with
 * /sms/CustomGroup2), a class's teachers as a parent sees them (/sms/StudentTeacherList) and the
 * invitation of a member who has no app yet (/sms/SendYaoQing, an SMS kept in "sms" like the
 * password SMS). Departments come from the seed table "depts"; classes and pupils from the
 * seeded classes and identities; own groups are stored in "customgroups" as the app makes them.
 */
class AddressBookApi implements Backend.Registrar {

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/DepthSels", request -> {
			String school = request.need("school");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject dept : backend.find("depts", "School", school)) {
				out.add(new JSONObject(true).fluentPut("Code", dept.getString("Code"))
						.fluentPut("Name", dept.getString("Name")).fluentPut("ParCode", dept.getString("ParCode"))
						.fluentPut("UserTotalCount", String.valueOf(dept.getJSONArray("Members").size())));
			}
			return out;
		});
		backend.register("/sms/DepthXXSels", request -> {
			JSONObject dept = group(backend, "depts", request.need("school"), request.need("deptcode"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object code : dept.getJSONArray("Members")) {
				JSONObject account = LoginApi.accountByCode(backend, (String) code);
				if (account != null) {
					out.add(new JSONObject(true).fluentPut("UserCode", code).fluentPut("Name", account.getString("TrueName"))
							.fluentPut("MailNumber", account.getString("MailNum")).fluentPut("Dept", dept.getString("Code"))
							.fluentPut("DepatName", dept.getString("Name")).fluentPut("Tel1", mobile(backend, (String) code))
							.fluentPut("Avatar", account.getString("Avatar")).fluentPut("IsBindToken", bound(account))
							.fluentPut("IsBindHuanXin", bound(account)));
				}
			}
			return out;
		});
		backend.register("/sms/ClassSels", request -> {
			String school = request.need("school");
			JSONObject me = LoginApi.accountByCode(backend, request.need("usercode"));
			if (me == null) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : backend.find("classes", "School", school)) {
				String code = c.getString("ClassCode");
				// the school's administrator reaches every class; others their own and those they lead
				if (me.getIntValue("UserType") == 1 || code.equals(me.getString("ClassCode"))
						|| me.getString("UserCode").equals(c.getString("Leader"))) {
					JSONObject leader = LoginApi.accountByCode(backend, c.getString("Leader"));
					out.add(new JSONObject(true).fluentPut("Code", code).fluentPut("Name", c.getString("ClassName"))
							.fluentPut("ParCode", c.getString("GradeCode"))
							.fluentPut("BanZhuRen", leader == null ? "" : leader.getString("TrueName"))
							.fluentPut("UserTotalCount", String.valueOf(pupils(backend, code).size())));
				}
			}
			return out;
		});
		backend.register("/sms/ClassXXSels", request -> {
			String school = request.need("school");
			if (request.param("classcode").length() == 0) {
				// the attendance picker's search: the pupils of the caller's classes with the name
				return byName(backend, school, request.need("usercode"), request.need("truename").trim());
			}
			String classCode = request.need("classcode");
			List<JSONObject> classes = backend.find("classes", "ClassCode", classCode);
			if (classes.isEmpty() || !school.equals(classes.get(0).getString("School"))) {
				throw new Backend.ApiException(0, "班级不存在");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject pupil : pupils(backend, classCode)) {
				String code = pupil.getString("UserCode");
				JSONObject parent = parentOf(backend, code);
				out.add(new JSONObject(true).fluentPut("UserCode", code).fluentPut("ClassCode", classCode)
						.fluentPut("ClassName", classes.get(0).getString("ClassName"))
						.fluentPut("TrueName", pupil.getString("TrueName")).fluentPut("Mail", pupil.getString("MailNum"))
						.fluentPut("UserTel", mobile(backend, code))
						.fluentPut("JzTel", parent == null ? "" : mobile(backend, parent.getString("UserCode")))
						.fluentPut("MemType", "3").fluentPut("Avatar", pupil.getString("Avatar"))
						.fluentPut("IsBindToken", bound(parent == null ? pupil : parent))
						.fluentPut("IsBindHuanXin", bound(parent == null ? pupil : parent)));
			}
			return out;
		});
		backend.register("/sms/UserCustomSels", request -> {
			JSONObject me = accountByMail(backend, request.need("mail"));
			if (me == null) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : backend.find("customgroups", "Owner", me.getString("UserCode"))) {
				out.add(new JSONObject(true).fluentPut("Code", g.getString("Code")).fluentPut("Name", g.getString("Name"))
						.fluentPut("BanZhuRen", me.getString("TrueName"))
						.fluentPut("UserTotalCount", String.valueOf(g.getJSONArray("Members").size())));
			}
			return out;
		});
		backend.register("/sms/UserCustomXXSels", request -> {
			JSONObject g = group(backend, "customgroups", request.need("school"), request.need("deptcode"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object code : g.getJSONArray("Members")) {
				JSONObject account = LoginApi.accountByCode(backend, (String) code);
				if (account != null) {
					out.add(new JSONObject(true).fluentPut("Code", code).fluentPut("TrueName", account.getString("TrueName"))
							.fluentPut("Mail", account.getString("MailNum")).fluentPut("UserTel", mobile(backend, (String) code))
							.fluentPut("Movetel", mobile(backend, (String) code)).fluentPut("TypeCode", g.getString("Code"))
							.fluentPut("TypeName", g.getString("Name")).fluentPut("Avatar", account.getString("Avatar"))
							.fluentPut("IsBindToken", bound(account)).fluentPut("IsBindHuanXin", bound(account)));
				}
			}
			return out;
		});
		backend.register("/sms/CustomGroup2", request -> {
			if (!"add".equals(request.need("cmd"))) {
				throw new Backend.ApiException(0, "不支持的操作 " + request.param("cmd"));
			}
			JSONObject owner = LoginApi.accountByCode(backend, request.need("userid"));
			if (owner == null) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			JSONArray members = new JSONArray();
			for (String code : request.need("joinner").split(",")) {
				if (LoginApi.accountByCode(backend, code.trim()) == null) {
					throw new Backend.ApiException(0, "用户不存在 " + code);
				}
				members.add(code.trim());
			}
			String code = "G" + backend.newId();
			backend.table("customgroups").add(new JSONObject(true).fluentPut("Code", code)
					.fluentPut("Name", request.need("groupname")).fluentPut("Owner", owner.getString("UserCode"))
					.fluentPut("School", owner.getString("Schools")).fluentPut("Members", members));
			return code;
		});
		backend.register("/sms/StudentTeacherList", request -> {
			String school = request.need("school");
			String classCode = request.need("classcode");
			List<JSONObject> classes = backend.find("classes", "ClassCode", classCode);
			if (classes.isEmpty() || !school.equals(classes.get(0).getString("School"))) {
				throw new Backend.ApiException(0, "班级不存在");
			}
			// the class's leader and the teachers whose class it is
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Object u : backend.table("users")) {
				for (Object a : ((JSONObject) u).getJSONArray("accounts")) {
					JSONObject t = (JSONObject) a;
					if (t.getIntValue("UserType") == 2 && (classCode.equals(t.getString("ClassCode"))
							|| t.getString("UserCode").equals(classes.get(0).getString("Leader")))) {
						out.add(new JSONObject(true).fluentPut("UserCode", t.getString("UserCode"))
								.fluentPut("TrueName", t.getString("TrueName")).fluentPut("Avatar", t.getString("Avatar"))
								.fluentPut("MailNumber", t.getString("MailNum")).fluentPut("IsBindToken", bound(t))
								.fluentPut("IsBindHuanXin", bound(t)));
					}
				}
			}
			return out;
		});
		backend.register("/sms/SendYaoQing", request -> {
			JSONObject from = LoginApi.accountByCode(backend, request.need("user"));
			JSONObject to = LoginApi.accountByCode(backend, request.need("buser"));
			if (from == null || to == null) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			if (!request.need("bschool").equals(from.getString("Schools"))) {
				throw new Backend.ApiException(0, "学校不符");
			}
			if ("1".equals(bound(to))) {
				throw new Backend.ApiException(0, to.getString("TrueName") + " 已在使用客户端");
			}
			String mobile = mobile(backend, to.getString("UserCode"));
			if (mobile == null || mobile.length() == 0) {
				throw new Backend.ApiException(0, "该用户没有手机号码");
			}
			backend.table("sms").add(new JSONObject().fluentPut("Mobile", mobile).fluentPut("Text",
					request.param("truename", from.getString("TrueName")) + " invites you to the school app")
					.fluentPut("Time", Backend.now()));
			return "";
		});
	}

	/** The pupils whose name holds the text, in the classes of the school that the caller reaches. */
	static List<JSONObject> byName(Backend backend, String school, String userCode, String name) throws Backend.ApiException {
		JSONObject me = LoginApi.accountByCode(backend, userCode);
		if (me == null) {
			throw new Backend.ApiException(0, "用户不存在");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : backend.find("classes", "School", school)) {
			String code = c.getString("ClassCode");
			if (me.getIntValue("UserType") == 1 || code.equals(me.getString("ClassCode"))
					|| me.getString("UserCode").equals(c.getString("Leader"))) {
				for (JSONObject pupil : pupils(backend, code)) {
					if (pupil.getString("TrueName").contains(name)) {
						out.add(new JSONObject(true).fluentPut("UserCode", pupil.getString("UserCode")).fluentPut("ClassCode", code)
								.fluentPut("ClassName", c.getString("ClassName")).fluentPut("TrueName", pupil.getString("TrueName"))
								.fluentPut("MemType", "3"));
					}
				}
			}
		}
		return out;
	}

	/** A department or own group of the school by its code; an unknown code is refused. */
	static JSONObject group(Backend backend, String table, String school, String code) throws Backend.ApiException {
		for (JSONObject g : backend.find(table, "Code", code)) {
			if (school.equals(g.getString("School"))) {
				return g;
			}
		}
		throw new Backend.ApiException(0, "分组不存在");
	}

	/** The pupils (identities of type 3) of a class. */
	static List<JSONObject> pupils(Backend backend, String classCode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object u : backend.table("users")) {
			for (Object a : ((JSONObject) u).getJSONArray("accounts")) {
				JSONObject account = (JSONObject) a;
				if (account.getIntValue("UserType") == 3 && classCode.equals(account.getString("ClassCode"))) {
					out.add(account);
				}
			}
		}
		return out;
	}

	/** The parent identity whose child is this pupil, or null. */
	static JSONObject parentOf(Backend backend, String pupilCode) {
		for (Object u : backend.table("users")) {
			for (Object a : ((JSONObject) u).getJSONArray("accounts")) {
				if (pupilCode.equals(((JSONObject) a).getString("StudentAndFamilyCode"))) {
					return (JSONObject) a;
				}
			}
		}
		return null;
	}

	/** The identity with this mail number, or null. */
	static JSONObject accountByMail(Backend backend, String mail) {
		for (Object u : backend.table("users")) {
			for (Object a : ((JSONObject) u).getJSONArray("accounts")) {
				if (mail.equals(((JSONObject) a).getString("MailNum"))) {
					return (JSONObject) a;
				}
			}
		}
		return null;
	}

	private static String mobile(Backend backend, String userCode) {
		JSONObject account = LoginApi.accountByCode(backend, userCode);
		return account == null ? "" : SettingsApi.userOf(backend, account).getString("Mobile");
	}

	/** "1" once the identity has registered a push token at login, else "0". */
	private static String bound(JSONObject account) {
		return account.getString("PushToken") == null ? "0" : "1";
	}
}
