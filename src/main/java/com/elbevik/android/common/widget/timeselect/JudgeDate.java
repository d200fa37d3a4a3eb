package com.elbevik.android.common.widget.timeselect;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * @param date   the text to check, e.g. the time a view shows
	 * @param format a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss"
	 * @return true when the whole text is a real date in that pattern ("2014-02-30" is not)
	 */
	public static boolean isDate(String date, String format) {
		if (date == null || date.length() == 0) {
			return false;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		dateFormat.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return dateFormat.parse(date, position) != null && position.getIndex() == date.length();
	}
}
