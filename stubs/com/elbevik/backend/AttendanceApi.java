package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the platform's attendance paths: the card-swipe log of a student (KxLogByUser) and
 * of a teacher's classes or an admin's school (KxLogList); the classes and pupils that the
 * attendance picker lists (/sms/ClassSels, /sms/ClassXXSels) are AddressBookApi's. The swipes
 * come from the gate card readers, which the app cannot post: they are the seed table "swipes" (a
 * day given as days before today, so the log always has a today). A swipe at a video gate of the seed table
 * "cameras" lists its video card (the gate, the time, in or out), one at a photo gate its photo.
 * Each swipe also becomes an event in the table "attendance" (UserCode and TrueName of the
 * student, School, ClassCode, Time "yyyy-MM-dd HH:mm:ss") for the home list.
 */
class AttendanceApi implements Backend.Registrar {

	/** The platform's clock: a swipe's time of day is the school's, in China. */
	static final TimeZone SCHOOL_ZONE = TimeZone.getTimeZone("GMT+8");

	@Override
	public void register(final Backend backend) {
		datedSwipes(backend);
		backend.register("/sms/KxLogByUser", request -> {
			String code = request.need("usercode");
			JSONObject student = LoginApi.accountByCode(backend, code);
			if (student != null && student.getIntValue("UserType") == 4) {
				// a parent's own code stands for the child
				student = LoginApi.accountByCode(backend, student.getString("StudentAndFamilyCode"));
			}
			if (student == null || student.getIntValue("UserType") != 3) {
				throw new Backend.ApiException(0, "用户不存在");
			}
			return Backend.page(log(backend, Collections.singletonList(student), day(request)), request);
		});
		backend.register("/sms/KxLogList", request -> {
			String day = day(request);
			List<JSONObject> students = new ArrayList<JSONObject>();
			for (JSONObject c : visibleClasses(backend, request)) {
				students.addAll(AddressBookApi.pupils(backend, c.getString("ClassCode")));
			}
			return Backend.page(log(backend, students, day), request);
		});
	}

	/**
	 * Gives each seeded swipe its Time (the day counted back from today, the school's time of
	 * day), its UnixTime, and the photo of a photo gate; records each as an attendance event.
	 */
	private static void datedSwipes(Backend backend) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat school = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		school.setTimeZone(SCHOOL_ZONE);
		JSONArray attendance = backend.table("attendance");
		for (Object o : backend.table("swipes")) {
			JSONObject swipe = (JSONObject) o;
			JSONObject student = LoginApi.accountByCode(backend, swipe.getString("UserCode"));
			if (swipe.containsKey("Time") || student == null) {
				continue;
			}
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, -swipe.getIntValue("DaysAgo"));
			String time = dayFormat.format(day.getTime()) + " " + swipe.getString("At");
			swipe.put("Time", time);
			try {
				swipe.put("UnixTime", String.valueOf(school.parse(time).getTime() / 1000));
			} catch (ParseException e) {
				throw new IllegalArgumentException("swipe time " + time, e);
			}
			JSONObject gate = camera(backend, swipe.getString("Device"));
			if (gate != null && "photo".equals(gate.getString("Kind"))) {
				swipe.put("Photo", backend.storeFile("gate_" + time.replaceAll("[^0-9]", "") + ".png",
						Base64.getDecoder().decode(gate.getString("Snapshot"))));
			}
			attendance.add(new JSONObject(true).fluentPut("UserCode", student.getString("UserCode"))
					.fluentPut("TrueName", student.getString("TrueName")).fluentPut("School", student.getString("Schools"))
					.fluentPut("ClassCode", student.getString("ClassCode")).fluentPut("Time", time));
		}
	}

	/** The kqtime of a request, yyyy-MM-dd, or "" for every day. */
	private static String day(Backend.Request request) throws Backend.ApiException {
		String day = request.param("kqtime").trim();
		if (day.length() > 0 && !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new Backend.ApiException(0, "日期格式不正确");
		}
		return day;
	}

	/**
	 * The log as the app reads it: one row per student and day with swipes (newest day first),
	 * the day's times in order, and per time the gate's video card or photo.
	 */
	private static List<JSONObject> log(Backend backend, List<JSONObject> students, String day) {
		List<JSONObject> swipes = new ArrayList<JSONObject>();
		for (Object o : backend.table("swipes")) {
			JSONObject swipe = (JSONObject) o;
			if (swipe.containsKey("Time") && (day.length() == 0 || swipe.getString("Time").startsWith(day + " "))) {
				swipes.add(swipe);
			}
		}
		Collections.sort(swipes, (a, b) -> a.getString("Time").compareTo(b.getString("Time")));
		Map<String, Row> rows = new LinkedHashMap<String, Row>();
		for (JSONObject swipe : swipes) {
			for (JSONObject student : students) {
				if (student.getString("UserCode").equals(swipe.getString("UserCode"))) {
					String date = swipe.getString("Time").substring(0, 10);
					Row row = rows.get(date + student.getString("UserCode"));
					if (row == null) {
						row = new Row(student, swipe, date);
						rows.put(date + student.getString("UserCode"), row);
					}
					row.add(swipe, camera(backend, swipe.getString("Device")));
				}
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Row row : rows.values()) {
			out.add(0, row.json());
		}
		return out;
	}

	/** One student's swipes of one day, in the fields of the app's XxtAttendanceHome. */
	private static class Row {
		final JSONObject json = new JSONObject(true);
		final List<String> times = new ArrayList<String>();
		final List<String> devices = new ArrayList<String>();
		final List<String> photos = new ArrayList<String>();
		final JSONArray cards = new JSONArray();

		Row(JSONObject student, JSONObject swipe, String date) {
			json.put("TrueName", student.getString("TrueName"));
			json.put("ClassCode", student.getString("ClassCode"));
			json.put("ClassName", student.getString("ClassName"));
			json.put("School", student.getString("Schools"));
			json.put("CardNumber", swipe.getString("CardId"));
			json.put("CardDayTime", date + " 00:00:00");
			json.put("CardDayTimeString", date);
			json.put("UserCode", student.getString("UserCode"));
			json.put("Avatar", "");
			json.put("UserLvList", "");
			json.put("UserLvListString", "");
			json.put("IsErr", "0");
			json.put("IsVideo", "0");
		}

		/** A swipe at a gate: a video gate marks the day as video (1), a photo gate as photo (2). */
		void add(JSONObject swipe, JSONObject gate) {
			times.add(swipe.getString("Time").substring(11));
			devices.add(swipe.getString("Device"));
			cards.add(new JSONObject(true).fluentPut("Sign", swipe.getString("Sign"))
					.fluentPut("UnixTime", swipe.getString("UnixTime")).fluentPut("MathId", swipe.getString("Device"))
					.fluentPut("CardId", swipe.getString("CardId")));
			if (gate != null && "gate".equals(gate.getString("Kind"))) {
				json.put("IsVideo", "1");
			} else if (swipe.containsKey("Photo")) {
				json.put("IsVideo", "2");
				photos.add(swipe.getString("Photo"));
			}
		}

		JSONObject json() {
			json.put("TimeList", String.join(",", times));
			json.put("TimeListString", String.join(",", times));
			json.put("MathCodeList", String.join(",", devices));
			json.put("VideoCardList", cards.toJSONString());
			json.put("PhtotList", String.join(",", photos));
			return json;
		}
	}

	/**
	 * The classes the caller may look at: every class of the school for its admin (user type 1),
	 * the classes a teacher leads or belongs to; anyone else is refused.
	 */
	private static List<JSONObject> visibleClasses(Backend backend, Backend.Request request) throws Backend.ApiException {
		String school = request.need("school");
		JSONObject account = LoginApi.accountByCode(backend, request.need("usercode"));
		if (account == null || !school.equals(account.getString("Schools"))) {
			throw new Backend.ApiException(0, "用户不存在");
		}
		int type = account.getIntValue("UserType");
		if (type != 1 && type != 2) {
			throw new Backend.ApiException(0, "无权查看");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : backend.find("classes", "School", school)) {
			if (type == 1 || account.getString("UserCode").equals(c.getString("Leader"))
					|| c.getString("ClassCode").equals(account.getString("ClassCode"))) {
				out.add(c);
			}
		}
		return out;
	}

	static JSONObject camera(Backend backend, String deviceId) {
		List<JSONObject> cameras = backend.find("cameras", "DeviceId", deviceId);
		return cameras.isEmpty() ? null : cameras.get(0);
	}
}
