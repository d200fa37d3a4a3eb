package com.elbevik.app.xxt.view.activity.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.view.adapter.GrowPathSchoolAdapter;
import com.elbevik.backend.Backend;
import java.time.Duration;
import java.util.Map;
import org.junit.*;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The V2 frame's growth tabs: the school and class trends (TrendsFragment) and one's own space (MyTrendsFragment). */
@RunWith(RobolectricTestRunner.class)
@Category(AppRun.V2Build.class)
public class TrendsFragmentTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception { backend = AppRun.startBackend(); }
	@After
	public void tearDown() { backend.stop(); }

	/** Publishes a growth record through the stand-in's path, as its author does from the phone. */
	private static String post(String userCode, String classCode, String text) throws Exception {
		return HttpRequester.postJson("http://api.campus.example/xq/AdGrowing",
				Map.of("usercode", userCode, "school", "S100", "wcontent", text, "classcodelist", classCode)).getValue();
	}

	private static MainFrameV2Act frame(String user) throws Exception {
		boolean cached = !new DBHelper<XxtGrowPathSchool>(RuntimeEnvironment.getApplication())
				.queryForAll(XxtGrowPathSchool.class).isEmpty();
		MainFrameV2Act frame = (MainFrameV2Act) AppRun.login(user, "pass123", 0);
		GrowPathSchoolAdapter trends = (GrowPathSchoolAdapter) rows(feed(frame, MainFrameV2Act.TAB_TRENDS));
		Object shown = cached ? trends.getData(0) : null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the feeds shown from the cache reload after 1 s
		assertTrue(AppRun.until(() -> !trends.isEmpty() && trends.getData(0) != shown));
		return frame;
	}

	private static PullToRefreshListView feed(MainFrameV2Act frame, int tab) {
		return (PullToRefreshListView) frame.fragments[tab].getView()
				.findViewById(tab == MainFrameV2Act.TAB_TRENDS ? R.id.gropath_school_listview : R.id.listview);
	}

	private static BaseAdapter rows(PullToRefreshListView feed) {
		return (BaseAdapter) ((HeaderViewListAdapter) feed.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** A view of the row at this position as the adapter binds it now, by its holder's field. */
	private static View part(PullToRefreshListView feed, int position, String field) {
		return ReflectionHelpers.getField(rows(feed).getView(position, null, feed.getRefreshableView()).getTag(), field);
	}

	/** A text view's text, or a comment list's comments (name, text), each followed by "/". */
	private static String text(PullToRefreshListView feed, int position, String field) {
		View view = part(feed, position, field);
		StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
		for (int i = 0; view instanceof LinearLayout && i < ((ViewGroup) view).getChildCount(); i++) {
			ViewGroup item = (ViewGroup) ((ViewGroup) view).getChildAt(i);
			out.append(((TextView) item.getChildAt(0)).getText()).append(((TextView) item.getChildAt(1)).getText()).append('/');
		}
		return out.toString();
	}

	/** The row's discuss icon, then the popup's entry (like or reply). */
	private static void discuss(PullToRefreshListView feed, int position, int entry) {
		part(feed, position, "discuss").performClick();
		popup().findViewById(entry).performClick();
	}

	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null ? null : window.getContentView();
	}

	/** Writes in the emoji input dialog, with the first face of its panel in front when asked, and sends. */
	private static void send(String text, boolean face) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input_emojo_et_sendmessage)).setText(text);
		if (face) {
			dialog.findViewById(R.id.dialog_input_emojo_btn_face).performClick();
			AppRun.idle(); // the face pager lays out its pages
			((GridView) ((ViewGroup) dialog.findViewById(R.id.dialog_input_emojo_vp_contains)).getChildAt(0)).performItemClick(null, 0, 0);
		}
		dialog.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
	}

	/** Taps a delete and confirms it in the dialog that asks. */
	private static void delete(View view) {
		view.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void trendsLoadPickAClassLikeCommentAndDelete() throws Exception {
		String trip = post("2002", "S100C11", "Museum trip");
		String mine = post("2001", "S100C11", "My first week");
		post("2002", "S100C21", "Grade 2 trip");
		// a parent sees the school first; the title's popup picks grade 1, its class
		MainFrameV2Act parent = frame("parent1");
		PullToRefreshListView school = feed(parent, MainFrameV2Act.TAB_TRENDS);
		assertTrue(AppRun.until(() -> rows(school).getCount() == 3));
		TextView title = (TextView) parent.fragments[MainFrameV2Act.TAB_TRENDS].getView().findViewById(R.id.head_title);
		AppRun.plainHttp(backend, false);
		title.performClick();
		assertTrue(AppRun.until(() -> popup() != null));
		AdapterView<?> grades = (AdapterView<?>) popup().findViewById(R.id.gridview_grade);
		assertEquals("全校", ((TextView) grades.getAdapter().getView(0, null, grades).findViewById(R.id.tv_win_name)).getText());
		grades.performItemClick(null, 1, 1);
		((AdapterView<?>) popup().findViewById(R.id.gridview_class)).performItemClick(null, 0, 0);
		popup().findViewById(R.id.tv_choose_cancel).performClick();
		assertTrue(AppRun.until(() -> rows(school).getCount() == 2 && "Grade 1 Class 1".equals(title.getText().toString())));

		// the class leader opens on his class: like, comment (first empty) with a face, delete it, then his own post (the frame stays)
		AppRun.plainHttp(backend, true);
		MainFrameV2Act frame = frame("teacher1");
		PullToRefreshListView feed = feed(frame, MainFrameV2Act.TAB_TRENDS);
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 2 && "Museum trip".equals(text(feed, 1, "content"))));
		AppRun.plainHttp(backend, false);
		discuss(feed, 1, R.id.grownpath_tip_choose_like);
		assertTrue(AppRun.until(() -> "Li Teacher等1人觉得赞|已赞|1".equals(text(feed, 1, "zanName") + "|" + text(feed, 1, "like") + "|"
				+ backend.find("growZans", "TargetId", trip).size())));
		discuss(feed, 1, R.id.grownpath_tip_choose_reply);
		send("", false);
		assertEquals("请填写内容", AppRun.lastToast());
		send("Lovely pictures", true);
		assertTrue(AppRun.until(() -> "Li Teacher:face1Lovely pictures /".equals(text(feed, 1, "discussListLinearLayout"))));
		assertEquals(trip, backend.find("growComments", "Context", "[//face1]Lovely pictures").get(0).getString("TargetId"));
		part(feed, 1, "moreLinearLayout").performClick(); // all comments, with the likes counted once
		assertEquals("1", shadowOf(frame).getNextStartedActivity().getStringExtra("likeCount"));
		delete(((ViewGroup) part(feed, 1, "discussListLinearLayout")).getChildAt(0));
		assertTrue(AppRun.until(() -> "删除成功".equals(AppRun.lastToast()) && backend.find("growComments", "TargetId", trip).isEmpty()));
		assertEquals(View.VISIBLE, part(feed, 0, "del").getVisibility());
		delete(part(feed, 0, "del"));
		assertTrue(AppRun.until(() -> backend.find("growth", "Id", mine).isEmpty()));
		assertEquals("删除成功|1", AppRun.lastToast() + "|" + rows(feed).getCount());
		assertFalse(frame.isFinishing());
	}

	@Test
	public void myTrendsLoadLikeCommentDeleteAndTheTrendsReload() throws Exception {
		String week = post("2001", "", "My first week");
		String sports = post("2001", "S100C11", "Sports day");
		post("2002", "S100C11", "Museum trip");
		MainFrameV2Act frame = frame("teacher1");
		frame.findViewById(R.id.rb_tab_mytrends).performClick();
		PullToRefreshListView mine = feed(frame, MainFrameV2Act.TAB_MYTRENDS);
		assertTrue(AppRun.until(() -> rows(mine).getCount() == 3 && "My first week".equals(text(mine, 2, "content"))));
		discuss(mine, 2, R.id.discussBtn);
		assertTrue(AppRun.until(() -> "Li Teacher等1人觉得赞".equals(text(mine, 2, "zanName"))
				&& backend.find("growZans", "TargetId", week).size() == 1));
		discuss(mine, 2, R.id.replyBtn);
		send("Busy week", false);
		assertTrue(AppRun.until(() -> "Li Teacher:Busy week /".equals(text(mine, 2, "discussListLinearLayout"))));
		delete(((ViewGroup) part(mine, 2, "discussListLinearLayout")).getChildAt(0));
		assertTrue(AppRun.until(() -> backend.find("growComments", "TargetId", week).isEmpty()));

		// deleting a post marks the trends for a reload: back on that tab it no longer shows
		delete(part(mine, 1, "del"));
		assertTrue(AppRun.until(() -> "1".equals(AccountPrefsHelper.getPrefs(frame).getString(ListDeal.GROW_PATH_DEL, "0"))
				&& backend.find("growth", "Id", sports).isEmpty()));
		frame.findViewById(R.id.rb_tab_trends).performClick();
		PullToRefreshListView trends = feed(frame, MainFrameV2Act.TAB_TRENDS);
		assertTrue(AppRun.until(() -> rows(trends).getCount() == 1 && "Museum trip".equals(text(trends, 0, "content"))));
	}
}
