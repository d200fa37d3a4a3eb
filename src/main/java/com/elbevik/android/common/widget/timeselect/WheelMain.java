package com.elbevik.android.common.widget.timeselect;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date (and time) wheels put into the view that a caller inflated for its time dialog. The wheels
 * are built here and added to that view when it is a ViewGroup. getTime() gives the chosen moment
 * as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" when made without time wheels.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** The screen height in pixels, set by the caller before initDateTimePicker; sizes the wheel text. */
	public int screenheight;

	private final View view;
	private final boolean hasSelectTime;
	private NumberPicker wvYear;
	private NumberPicker wvMonth;
	private NumberPicker wvDay;
	private NumberPicker wvHours;
	private NumberPicker wvMins;

	/**
	 * @param view          the dialog's content view; the wheels are added to it if it is a
	 *                      ViewGroup
	 * @param hasSelectTime whether hour and minute wheels follow the date wheels
	 */
	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * Builds the wheels and sets them to the given moment.
	 *
	 * @param year   e.g. 2014
	 * @param month  zero-based, as Calendar.MONTH gives it (0 is January)
	 * @param day    day of the month, from 1
	 * @param hour   0-23
	 * @param minute 0-59
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		Context context = view.getContext();
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);

		wvYear = addWheel(wheels, Math.min(START_YEAR, year), Math.max(END_YEAR, year), year, "年");
		wvMonth = addWheel(wheels, 1, 12, month + 1, "月");
		wvDay = addWheel(wheels, 1, daysInMonth(year, month + 1), day, "日");
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A month or year change changes how many days the day wheel offers.
				wvDay.setMaxValue(daysInMonth(wvYear.getValue(), wvMonth.getValue()));
			}
		};
		wvYear.setOnValueChangedListener(dayRange);
		wvMonth.setOnValueChangedListener(dayRange);
		if (hasSelectTime) {
			wvHours = addWheel(wheels, 0, 23, hour, "时");
			wvMins = addWheel(wheels, 0, 59, minute, "分");
		}
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(wheels, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** @return "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without time wheels; null before initDateTimePicker */
	public String getTime() {
		if (wvYear == null) {
			return null;
		}
		int year = wvYear.getValue();
		int month = wvMonth.getValue();
		// A day past the end of the month (31 after a switch to April) becomes its last day.
		int day = Math.min(wvDay.getValue(), daysInMonth(year, month));
		String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", wvHours.getValue(), wvMins.getValue());
	}

	private NumberPicker addWheel(LinearLayout wheels, int min, int max, int value, String unit) {
		Context context = wheels.getContext();
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		TextView label = new TextView(context);
		label.setText(unit);
		if (screenheight > 0) {
			// Wheel text is 3% of the screen height, so the dialog scales with the screen.
			float textSize = screenheight / 100f * 3;
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				picker.setTextSize(textSize);
			}
		}
		wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(label);
		return picker;
	}

	private static int daysInMonth(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
