package com.elbevik.android.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、日期工具类
 * <p>
 * Dates from the server and from the screens are text in the form "yyyy-MM-dd HH:mm:ss"
 * (DATE_TIME_FORMAT); toDate, compareDate and friendlyTime read that form.
 */
public class StringUtil {

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 判断字符串是否为空（null、""或只有空白）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The comma-separated list without its entry at index, joined again with no leading or trailing
	 * comma: "a,b,c" without 1 is "a,c". An index outside the list leaves every entry.
	 */
	public static String removeEntry(String joined, int index) {
		String[] parts = joined.split(",");
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < parts.length; i++) {
			if (i != index) {
				if (!first) {
					sb.append(",");
				}
				sb.append(parts[i]);
				first = false;
			}
		}
		return sb.toString();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String str) {
		return !isEmpty(str) && EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * 当前时间，按给定格式
	 */
	public static String getNowTime(String format) {
		return getDateFormat(new Date(), format);
	}

	/**
	 * 格式化日期；null日期得到""
	 */
	public static String getDateFormat(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 毫秒时间转字符串
	 */
	public static String longDate2Str(long time, String format) {
		return getDateFormat(new Date(time), format);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转日期；text that does not start with that form gives null. Text after
	 * the seconds is ignored, so "2015-03-02 10:20:30:00" reads as 10:20:30.
	 */
	public static Date toDate(String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 比较两个时间字符串: 1 when date1 is later, -1 when earlier, 0 when equal or when either
	 * cannot be read.
	 */
	public static int compareDate(String date1, String date2) {
		Date d1 = toDate(date1);
		Date d2 = toDate(date2);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return compareDate(d1, d2);
	}

	/**
	 * 比较两个日期: 1 when date1 is later, -1 when earlier, 0 when equal.
	 */
	public static int compareDate(Date date1, Date date2) {
		long t1 = date1.getTime();
		long t2 = date2.getTime();
		return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
	}

	/**
	 * 友好的时间显示: "刚刚" under a minute, "N分钟前", "N小时前" the same day, "昨天 HH:mm",
	 * "前天 HH:mm", "N天前" within ten days, else the date. Text that is not a date is returned
	 * as it is.
	 */
	public static String friendlyTime(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return sdate;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);

		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		int days = daysBetween(then, now);
		if (days == 0) {
			if (diff < 60 * 1000L) {
				return "刚刚";
			} else if (diff < 60 * 60 * 1000L) {
				return (diff / (60 * 1000L)) + "分钟前";
			}
			return (diff / (60 * 60 * 1000L)) + "小时前";
		} else if (days == 1) {
			return "昨天 " + getDateFormat(time, "HH:mm");
		} else if (days == 2) {
			return "前天 " + getDateFormat(time, "HH:mm");
		} else if (days > 2 && days <= 10) {
			return days + "天前";
		}
		return getDateFormat(time, "yyyy-MM-dd");
	}

	/**
	 * 与 friendlyTime 相同
	 */
	public static String friendly_time(String sdate) {
		return friendlyTime(sdate);
	}

	/**
	 * Calendar days from one day to a later one; negative when "from" is later.
	 */
	private static int daysBetween(Calendar from, Calendar to) {
		Calendar a = (Calendar) from.clone();
		Calendar b = (Calendar) to.clone();
		for (Calendar c : new Calendar[] { a, b }) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Rounded so that a daylight-saving day of 23 or 25 hours still counts as one.
		return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 解析字符串数组: a JSON array text (["a","b"]) or a list separated by "," or "|". Empty items
	 * are left out; empty text gives null.
	 */
	public static String[] parseStringArray(String str) {
		if (isEmpty(str)) {
			return null;
		}
		String text = str.trim();
		List<String> items = new ArrayList<String>();
		JSONArray array = null;
		if (text.startsWith("[")) {
			try {
				array = JSON.parseArray(text);
			} catch (JSONException e) {
				// Not JSON after all: read it as a separated list below.
			}
		}
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				String item = array.getString(i);
				if (!isEmpty(item)) {
					items.add(item.trim());
				}
			}
		} else {
			for (String item : text.split("[,|]")) {
				if (!isEmpty(item)) {
					items.add(item.trim());
				}
			}
		}
		return items.toArray(new String[items.size()]);
	}
}
