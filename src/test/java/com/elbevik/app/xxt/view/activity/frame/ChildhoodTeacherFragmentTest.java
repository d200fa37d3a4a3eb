package com.elbevik.app.xxt.view.activity.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.backend.Backend;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The V2 frame's trends tab of a kindergarten teacher (ChildhoodTeacherFragment): school and class growth feeds. */
@RunWith(RobolectricTestRunner.class)
@Category(AppRun.V2Build.class)
public class ChildhoodTeacherFragmentTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** A post of the teacher through the stand-in's publish path: to the class, or the school only (""). */
	private static String post(String classCode, String text) throws Exception {
		return HttpRequester.postJson("http://api.campus.example/xq/AdGrowing",
				Map.of("usercode", "2101", "school", "S200", "wcontent", text, "classcodelist", classCode)).getValue();
	}

	/** The feed's rows, without the list's header. */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A view of a row as the feed's adapter binds it now, by its holder's field. */
	private static View part(ListView list, int position, String field) {
		Object holder = rows(list).getView(position, null, list).getTag();
		try {
			java.lang.reflect.Field f = holder.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (View) f.get(holder);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(ListView list, int position, String field) {
		return ((TextView) part(list, position, field)).getText().toString();
	}

	/** Writes in the comment dialog a row's comment button opened, and sends it. */
	private static Dialog send(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText)).append(text);
		dialog.findViewById(R.id.pinglun_fasong).performClick();
		return dialog;
	}

	@Test
	public void loadsBothFeedsPagesLikesAndComments() throws Exception {
		String first = post("S200C11", "Day 0"), second = post("", "Day 1");
		for (int i = 2; i < 11; i++) {
			post(i % 2 == 0 ? "S200C11" : "", "Day " + i);
		}
		MainFrameV2Act frame = (MainFrameV2Act) AppRun.login("kteacher", "pass123", 0);
		View tab = frame.fragments[MainFrameV2Act.TAB_TRENDS].getView();
		PullToRefreshListView feed = (PullToRefreshListView) tab.findViewById(R.id.lv_childhood);
		ListView list = feed.getRefreshableView();
		assertTrue(AppRun.until(() -> rows(list).getCount() == 10 && "Day 10".equals(text(list, 0, "content"))));
		AppRun.pull(feed, true);
		assertTrue(AppRun.until(() -> rows(list).getCount() == 11));
		assertEquals(11, new DBHelper<XxtGrowPathSchool>(frame).queryForAll(XxtGrowPathSchool.class).size());

		// a like on the oldest post, its comment panel never opened: that post
		part(list, 10, "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "已赞".equals(text(list, 10, "like"))));
		assertEquals(first, backend.find("growZans", "UserId", "2101").get(0).getString("TargetId"));
		// a comment on the next one, first empty, then with a face from each page of the panel
		part(list, 9, "chatLinearLayout").performClick();
		Dialog dialog = send(" ");
		assertEquals("请先输入内容", AppRun.lastToast());
		dialog.findViewById(R.id.emotion_btn).performClick();
		ViewPager faces = (ViewPager) dialog.findViewById(R.id.viewpager);
		AppRun.idle();
		((GridView) faces.getChildAt(0)).performItemClick(null, 0, 0);
		faces.setCurrentItem(1);
		((GridView) faces.getChildAt(1)).performItemClick(null, 0, 0);
		send("Nice");
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		assertEquals(second, backend.find("growComments", "Context", "[//face1][//face25]Nice").get(0).getString("TargetId"));
		String eleven = post("S200C11", "Day 11");
		AppRun.pull(feed, false);
		assertTrue(AppRun.until(() -> rows(list).getCount() == 10 && "Day 11".equals(text(list, 0, "content"))));

		// the class feed, loaded after the like: a row's panel opens; another row liked once, another commented
		tab.findViewById(R.id.tv_data_class).performClick();
		assertTrue(AppRun.until(() -> rows(list).getCount() == 7 && "Day 11".equals(text(list, 0, "content"))));
		part(list, 1, "discuss").performClick();
		assertEquals(View.VISIBLE, part(list, 1, "discussLinearLayout").getVisibility());
		part(list, 2, "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "已赞".equals(text(list, 2, "like"))));
		part(list, 2, "likeLinearLayout").performClick();
		assertEquals("你已经赞过了", AppRun.lastToast());
		assertEquals(2, backend.find("growZans", "UserId", "2101").size());
		part(list, 0, "chatLinearLayout").performClick();
		send("Well done");
		assertTrue(AppRun.until(() -> ((ViewGroup) part(list, 0, "discussListLinearLayout")).getChildCount() == 1));
		assertEquals(eleven, backend.find("growComments", "Context", "Well done").get(0).getString("TargetId"));
	}
}
