package com.elbevik.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's leave paths (/xq/AddStudentLeave, StudentLeaveList, TeacherLeaveList,
 * UpdateStudentLeave): a parent's leave request for the child is kept in the table "leaves" (the
 * parent's UserCode, the student, school, class code, state IsAudit 0 pending / 1 approved /
 * 2 rejected, times "yyyy-MM-dd HH:mm:ss", and the fields the app reads); the parent lists their own
 * requests, the class teacher (the class's Leader) lists the requests of the classes they lead and
 * approves or rejects a pending one.
 */
class LeaveApi implements Backend.Registrar {

	static final String TABLE = "leaves";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void register(final Backend backend) {
		backend.register("/xq/AddStudentLeave", request -> {
			String userCode = request.need("usercode");
			String school = request.need("school");
			String classCode = request.need("classcode");
			String reason = request.need("reason").trim();
			String start = time(request.need("stime"));
			String end = time(request.need("etime"));
			String lunch = request.need("lunch");
			JSONObject parent = LoginApi.accountByCode(backend, userCode);
			if (parent == null || parent.getIntValue("UserType") != 4 || !school.equals(parent.getString("Schools"))
					|| !classCode.equals(parent.getString("ClassCode"))) {
				throw new Backend.ApiException(0, "家长不存在");
			}
			if (!"0".equals(lunch) && !"1".equals(lunch)) {
				throw new Backend.ApiException(0, "参数错误 lunch");
			}
			if (end.compareTo(start) <= 0) {
				throw new Backend.ApiException(0, "结束时间须晚于开始时间");
			}
			JSONObject teacher = classTeacher(backend, classCode);
			String now = Backend.now();
			JSONObject leave = new JSONObject(true);
			leave.put("Id", backend.newId());
			leave.put("UserCode", userCode);
			leave.put("UserId", userCode);
			leave.put("Truename", request.param("truename", parent.getString("TrueName")));
			leave.put("Avatar", parent.getString("Avatar") == null ? "" : parent.getString("Avatar"));
			leave.put("StudentCode", parent.getString("StudentAndFamilyCode"));
			leave.put("StudentName", parent.getString("StudentAndFamilyTrueName"));
			leave.put("School", school);
			leave.put("ClassCode", classCode);
			leave.put("ClasssCode", classCode);
			leave.put("ClassName", request.param("classname", parent.getString("ClassName")));
			leave.put("TeaherCode", teacher == null ? "" : teacher.getString("UserCode"));
			leave.put("TeaherName", teacher == null ? "" : teacher.getString("TrueName"));
			leave.put("Reason", reason);
			leave.put("IfhaveLunch", lunch);
			leave.put("IsAudit", "0");
			leave.put("LvStartDate", start);
			leave.put("LvStartDateString", start);
			leave.put("LvEndDate", end);
			leave.put("LvEndDateString", end);
			leave.put("CreateDate", now);
			leave.put("CreateDateString", now);
			backend.table(TABLE).add(leave);
			return "";
		});
		backend.register("/xq/StudentLeaveList", request -> {
			String school = request.need("school");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject leave : backend.find(TABLE, "UserCode", request.need("usercode"))) {
				if (school.equals(leave.getString("School"))) {
					rows.add(leave);
				}
			}
			return Backend.page(newestFirst(rows), request);
		});
		backend.register("/xq/TeacherLeaveList", request -> {
			String teacherCode = request.need("usercode");
			String school = request.need("school");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject leave : backend.find(TABLE, "School", school)) {
				if (leads(backend, teacherCode, leave.getString("ClassCode"))) {
					rows.add(leave);
				}
			}
			return Backend.page(newestFirst(rows), request);
		});
		backend.register("/xq/UpdateStudentLeave", request -> {
			String teacherCode = request.need("teachercode");
			String state = request.need("isadu");
			List<JSONObject> found = backend.find(TABLE, "Id", request.need("lvid"));
			if (found.isEmpty()) {
				throw new Backend.ApiException(0, "请假条不存在");
			}
			if (!"1".equals(state) && !"2".equals(state)) {
				throw new Backend.ApiException(0, "参数错误 isadu");
			}
			JSONObject leave = found.get(0);
			if (!leads(backend, teacherCode, leave.getString("ClassCode"))) {
				throw new Backend.ApiException(0, "不是该班的班主任");
			}
			synchronized (backend) {
				if (!"0".equals(leave.getString("IsAudit"))) {
					throw new Backend.ApiException(-5, "该请假已审核");
				}
				leave.put("IsAudit", state);
				leave.put("TeaherCode", teacherCode);
				leave.put("TeaherName", request.param("teachername", leave.getString("TeaherName")));
				leave.put("AuditDate", Backend.now());
			}
			return "";
		});
	}

	/** A time as the platform keeps it; anything else is refused. */
	private static String time(String text) throws Backend.ApiException {
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		format.setLenient(false);
		try {
			return format.format(format.parse(text.trim()));
		} catch (ParseException e) {
			throw new Backend.ApiException(0, "时间格式错误 " + text);
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.sort(rows, (a, b) -> {
			int byTime = b.getString("CreateDate").compareTo(a.getString("CreateDate"));
			return byTime != 0 ? byTime : Integer.compare(b.getIntValue("Id"), a.getIntValue("Id"));
		});
		return rows;
	}

	/** Whether the teacher is the Leader of the class. */
	private static boolean leads(Backend backend, String teacherCode, String classCode) {
		for (JSONObject c : backend.find("classes", "ClassCode", classCode)) {
			if (teacherCode.equals(c.getString("Leader"))) {
				return true;
			}
		}
		return false;
	}

	/** The identity of the class's Leader, or null. */
	private static JSONObject classTeacher(Backend backend, String classCode) {
		List<JSONObject> classes = backend.find("classes", "ClassCode", classCode);
		String leader = classes.isEmpty() ? null : classes.get(0).getString("Leader");
		return leader == null ? null : LoginApi.accountByCode(backend, leader);
	}
}
