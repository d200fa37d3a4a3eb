/*
 * Checks two widgets through their views under Robolectric. WheelMain builds its wheels into a
 * given layout and reads them back with getTime. PullToRefreshListView is driven with synthetic
 * drags from AppRun to see which refresh callbacks each Mode lets through. findPickers walks the
 * view tree to reach the wheels.
 */
package com.elbevik.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.android.common.widget.timeselect.JudgeDate;
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.app.xxt.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetBehaviourTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** getTime() is what the send screens split at the space and send with ":00" appended. */
	@Test
	public void wheelTimeIsInTheFormCallersParse() {
		LinearLayout dialogView = new LinearLayout(context);
		WheelMain wheelMain = new WheelMain(dialogView, true);
		// getTime pads each field: month 1 prints as 02, hour 9 as 09, minute 5 as 05.
		wheelMain.initDateTimePicker(2024, 1, 29, 9, 5); // Calendar.MONTH 1 is February
		assertEquals("2024-02-29 09:05", wheelMain.getTime());
		assertTrue(JudgeDate.isDate(wheelMain.getTime() + ":00", "yyyy-MM-dd HH:mm:ss"));

		// Turning the year wheel to a year without 29 February gives that month's last day.
		findPickers(dialogView, new ArrayList<NumberPicker>()).get(0).setValue(2023);
		assertEquals("2023-02-28 09:05", wheelMain.getTime());

		// false builds date-only wheels, so getTime has no time part; month 11 prints as 12.
		WheelMain dateOnly = new WheelMain(new LinearLayout(context), false);
		dateOnly.initDateTimePicker(2024, 11, 3, 9, 5);
		assertEquals("2024-12-03", dateOnly.getTime());
	}

	/** A pull at the top refreshes under BOTH and PULL_FROM_START; a pull at the bottom loads more only under BOTH. */
	@Test
	public void pullsFollowTheMode() {
		PullToRefreshListView view = new PullToRefreshListView(context);
		view.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// An exact 480×800 layout gives the list a real height, so drags at y 100 and 400 land
		// inside it. The three rows fit, so the list is at its start and its end at once.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		final List<String> calls = new ArrayList<String>();

		view.setMode(PullToRefreshBase.Mode.BOTH);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		AppRun.drag(view, 100, 400);
		// Each pull's refresh is ended before the next drag, so that drag starts a new pull.
		view.onRefreshComplete();
		AppRun.drag(view, 400, 100);
		view.onRefreshComplete();
		assertEquals(Arrays.asList("down", "up"), calls);

		view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("refresh");
			}
		});
		// Under PULL_FROM_START this upward drag must add nothing; only the downward drag after it
		// calls onRefresh.
		AppRun.drag(view, 400, 100);
		view.onRefreshComplete();
		AppRun.drag(view, 100, 400);
		assertEquals(Arrays.asList("down", "up", "refresh"), calls);
	}

	/**
	 * Adds every NumberPicker under `view` to `found`, depth-first in child order, and returns
	 * that same list. A picker's own children are not searched.
	 */
	private static List<NumberPicker> findPickers(View view, List<NumberPicker> found) {
		if (view instanceof NumberPicker) {
			found.add((NumberPicker) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findPickers(group.getChildAt(i), found);
			}
		}
		return found;
	}
}
