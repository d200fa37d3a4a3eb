package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's home pages (/sms/TeacherIndexPage, /sms/ParentIndexPage): one event
 * per module category, built from the rows the other areas store (a notice sent, homework set, a
 * news item, a card swipe, a recipe, a week plan, a leave request). Each event carries the latest
 * row that concerns the user (CurTime, Description), and as NoReadCount the rows addressed to the
 * user that came after the client's cuttime (the SynDate of its previous call). A category without
 * such rows comes with the CurTime "9999-12-31 23:59:59" and no description; so do the class
 * cameras (19) of a school that has them.
 */
class IndexApi implements Backend.Registrar {

	/** CurTime of a category that has no event. */
	static final String NO_EVENT = "9999-12-31 23:59:59";

	/**
	 * Where each category's rows are, in one place. A row concerns the user when its School (if it
	 * has one) is the user's, and its sender field, or one of the audience fields for the user's
	 * kind (teacher or parent), holds one of the user's keys; a row whose audience fields are all
	 * empty concerns the whole school where the source says so. A field may hold one value, a list
	 * joined by "," "|" or ";", or a JSON array. Keys: code (UserCode), mail (MailNum), login (the
	 * login name), class (ClassCode), child (a parent's StudentAndFamilyCode), led (the classes
	 * whose Leader the user is). A row filter is "Field=value" or "Field!=value". The time of a row
	 * is the first of its time fields that holds "yyyy-MM-dd[ HH:mm[:ss]]".
	 */
	static final Map<Integer, Source> SOURCES = new LinkedHashMap<Integer, Source>();

	static {
		String time = "Time,SendTime,SendDateString,SendDate,CreateDateString,CreateDate";
		String addressed = "UserCodes:code,UserCodes:child,ClassCodes:class";
		//     category, table, row filter, time fields, description, sender, teacher audience, parent audience, school-wide when no audience
		source(1, "notices", "Type!=8", time, "{Title}", "UserCode:code", addressed, addressed, false);
		source(2, "newsAndAtv", "Type=0", time, "{Title}", "UserCode:code", "", "", true);
		source(3, "newsAndAtv", "Type=1", time, "{Title}", "UserCode:code", "", "", true);
		source(4, "attendance", null, "Time,CardDayTimeString,CardDayTime", "{TrueName}", "", "ClassCode:led", "UserCode:child", false);
		source(5, "notices", "Type=8", time, "{Title}", "UserCode:code", addressed, addressed, false);
		source(7, "recipes", null, time, "{Title}", "UserCode:code", "ClassCodes:class", "ClassCodes:class", true);
		source(8, "weekplans", null, time, "{Title}", "UserCode:code", "ClassCodes:class", "ClassCodes:class", false);
		source(9, "leaves", null, time, "{Truename} {Reason}", "UserCode:code", "ClassCode:led", "", false);
	}

	static final class Source {
		String table;
		String filterField;
		String filterValue;
		boolean filterNot;
		String[] timeFields;
		String description;
		String[] sender;
		String[] teacherAudience;
		String[] parentAudience;
		boolean schoolWide;
	}

	private static void source(int category, String table, String filter, String timeFields, String description,
			String sender, String teacherAudience, String parentAudience, boolean schoolWide) {
		Source s = new Source();
		s.table = table;
		if (filter != null) {
			s.filterNot = filter.contains("!=");
			s.filterField = filter.substring(0, filter.indexOf(s.filterNot ? "!=" : "="));
			s.filterValue = filter.substring(filter.indexOf('=') + 1);
		}
		s.timeFields = timeFields.split(",");
		s.description = description;
		s.sender = split(sender);
		s.teacherAudience = split(teacherAudience);
		s.parentAudience = split(parentAudience);
		s.schoolWide = schoolWide;
		SOURCES.put(category, s);
	}

	private static String[] split(String list) {
		return list.length() == 0 ? new String[0] : list.split(",");
	}

	@Override
	public void register(final Backend backend) {
		backend.register("/sms/TeacherIndexPage", request -> index(backend, request, false));
		backend.register("/sms/ParentIndexPage", request -> index(backend, request, true));
	}

	private static JSONArray index(Backend backend, Backend.Request request, boolean parent) throws Backend.ApiException {
		String userCode = request.need("usercode");
		String school = request.need("school");
		String cuttime = time(request.need("cuttime"));
		if (cuttime == null) {
			throw new Backend.ApiException(0, "时间格式错误");
		}
		JSONObject account = LoginApi.accountByCode(backend, userCode);
		if (account == null) {
			throw new Backend.ApiException(0, "用户不存在");
		}
		if (!school.equals(account.getString("Schools"))) {
			throw new Backend.ApiException(0, "用户不属于该学校");
		}
		if (parent != (account.getIntValue("UserType") == 4)) {
			throw new Backend.ApiException(0, parent ? "不是家长账号" : "不是教职工账号");
		}
		Map<String, List<String>> keys = new HashMap<String, List<String>>();
		keys.put("code", values(userCode));
		keys.put("mail", values(account.getString("MailNum")));
		keys.put("class", values(request.param("classcode", account.getString("ClassCode"))));
		keys.put("child", values(account.getString("StudentAndFamilyCode")));
		keys.put("login", values(loginName(backend, userCode)));
		List<String> led = new ArrayList<String>();
		for (JSONObject c : backend.find("classes", "Leader", userCode)) {
			led.add(c.getString("ClassCode"));
		}
		keys.put("led", led);

		JSONArray events = new JSONArray();
		for (Map.Entry<Integer, Source> entry : SOURCES.entrySet()) {
			Source s = entry.getValue();
			String latestTime = null;
			JSONObject latest = null;
			int unread = 0;
			List<Object> rows;
			synchronized (backend) {
				rows = new ArrayList<Object>(backend.table(s.table));
			}
			for (Object o : rows) {
				JSONObject row = (JSONObject) o;
				String rowTime = rowTime(row, s);
				String rowSchool = row.getString("School");
				if (rowTime == null || (s.filterField != null && s.filterNot == s.filterValue.equals(row.getString(s.filterField)))
						|| (rowSchool != null && rowSchool.length() > 0 && !rowSchool.equals(school))) {
					continue;
				}
				boolean sent = holds(row, s.sender, keys);
				String[] audience = parent ? s.parentAudience : s.teacherAudience;
				boolean addressed = holds(row, audience, keys) || (s.schoolWide && empty(row, audience));
				if (!sent && !addressed) {
					continue;
				}
				if (latestTime == null || rowTime.compareTo(latestTime) >= 0) {
					latestTime = rowTime;
					latest = row;
				}
				if (!sent && rowTime.compareTo(cuttime) > 0) {
					unread++;
				}
			}
			JSONObject event = new JSONObject(true);
			event.put("Category", entry.getKey());
			event.put("CurTime", latest == null ? NO_EVENT : latestTime);
			event.put("Description", latest == null ? "" : describe(s.description, latest));
			event.put("NoReadCount", unread);
			events.add(event);
		}
		// the class cameras (category 19) are live, with no rows of their own: there when the school's
		// FunCode lists them and the school has a class camera
		for (JSONObject s : backend.find("schools", "Id", school)) {
			boolean cameras = false;
			for (JSONObject camera : backend.find("cameras", "School", school)) {
				cameras |= "class".equals(camera.getString("Kind"));
			}
			if (cameras && values(s.get("FunCode")).contains("19")) {
				events.add(new JSONObject(true).fluentPut("Category", 19).fluentPut("CurTime", NO_EVENT)
						.fluentPut("Description", "").fluentPut("NoReadCount", 0));
			}
		}
		return events;
	}

	private static String loginName(Backend backend, String userCode) {
		JSONObject account = LoginApi.accountByCode(backend, userCode);
		return account == null ? null : SettingsApi.userOf(backend, account).getString("yhm");
	}

	/** Whether one of the row's fields "Field:key" holds the user's key. */
	private static boolean holds(JSONObject row, String[] fields, Map<String, List<String>> keys) {
		for (String f : fields) {
			List<String> held = values(row.get(f.substring(0, f.indexOf(':'))));
			for (String key : keys.get(f.substring(f.indexOf(':') + 1))) {
				if (held.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean empty(JSONObject row, String[] fields) {
		for (String f : fields) {
			if (!values(row.get(f.substring(0, f.indexOf(':')))).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static List<String> values(Object field) {
		List<String> out = new ArrayList<String>();
		if (field instanceof List) {
			for (Object v : (List<?>) field) {
				out.add(String.valueOf(v).trim());
			}
		} else if (field != null) {
			for (String v : String.valueOf(field).split("[,|;]")) {
				if (v.trim().length() > 0) {
					out.add(v.trim());
				}
			}
		}
		return out;
	}

	/** The first of the source's time fields that holds a time, as yyyy-MM-dd HH:mm:ss, or null. */
	private static String rowTime(JSONObject row, Source s) {
		for (String f : s.timeFields) {
			String t = time(row.getString(f));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" (or with a T) as yyyy-MM-dd HH:mm:ss. */
	static String time(String value) {
		if (value == null || !value.trim().matches("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}(:\\d{2})?)?")) {
			return null;
		}
		String t = value.trim().replace('T', ' ');
		return t.length() == 10 ? t + " 00:00:00" : t.length() == 16 ? t + ":00" : t;
	}

	private static String describe(String template, JSONObject row) {
		StringBuffer out = new StringBuffer();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher(template);
		while (m.find()) {
			String v = row.getString(m.group(1));
			m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(v == null ? "" : v));
		}
		m.appendTail(out);
		return out.toString().trim();
	}
}
