package com.elbevik.android.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂项工具类
 */
public class Tools {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** Year, month and day at the start of a date text: "2015-03-02 ...", "2015年03月02日 ...". */
	private static final Pattern DATE = Pattern.compile("^\\s*(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	/**
	 * 用系统播放器播放视频
	 */
	public static void playVideo(Context context, String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 日期是星期几, e.g. "星期一" for "2015-03-02 10:20:30"; "" when the text does not start with
	 * a date.
	 */
	public static String getWeek(String date) {
		if (date == null) {
			return "";
		}
		Matcher m = DATE.matcher(date);
		if (!m.find()) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setLenient(false);
		try {
			c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
			return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (IllegalArgumentException e) {
			// month or day out of range
			return "";
		}
	}

	/**
	 * 把地址列表连成一个字符串, separated by "|" as the readers split it; "" for an empty list.
	 */
	public static String getUrlStr(List<String> urls) {
		StringBuilder sb = new StringBuilder();
		if (urls != null) {
			for (String url : urls) {
				if (StringUtil.isEmpty(url)) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(url);
			}
		}
		return sb.toString();
	}

	/**
	 * 去除重复元素（保持顺序）. The list itself is changed and also returned. Elements are
	 * compared with equals.
	 */
	public static <T> List<T> removeDuplicate2(List<T> list) {
		LinkedHashSet<T> unique = new LinkedHashSet<T>(list);
		list.clear();
		list.addAll(unique);
		return list;
	}
}
