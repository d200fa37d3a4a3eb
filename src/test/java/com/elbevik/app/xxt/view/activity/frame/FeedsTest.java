/*
 * Robolectric tests that seed growth posts and comments into a local backend over HTTP, then log
 * in as a teacher or a parent and check what the feeds show and what taps do. Each test starts the
 * backend before it and stops it after. A test opens MainFrameAct through AppRun and polls with
 * AppRun.until until the feed adapter reaches an expected state. It then binds rows with row() and
 * reads their holder fields by reflection through part(), text() and comments(). refuseComments()
 * swaps the backend's comment handler, and the Runnable it returns puts the old one back.
 * started() consumes the queue of launched screens, so each call sees the next one.
 */
package com.elbevik.app.xxt.view.activity.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.backend.Backend;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The growth feeds of the main frame's first page, from the app's start: a teacher's school and
 * class feeds (FootMarkNewAct), a kindergarten parent's class and school feeds
 * (FootMarkParentsChildAct) and a primary-school parent's school feed (FootMarkParentsSchoolAct).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * Replaced before each test and stopped after it; the cache check sets http.proxyPort back to
	 * this backend's port so the app can reach it again.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		// Runs after failing tests too, so a failed assertion never leaves the backend running
		// into the next test.
		backend.stop();
	}

	/** Publishes a growth record through the stand-in's path, as its author does from the phone. */
	private static String post(String userCode, String school, String classCode, String text, String photos,
			String sound, String video) throws Exception {
		// An empty classcodelist makes a school-wide post: the class tab counts only posts with a
		// class code.
		Map<String, String> form = new HashMap<String, String>();
		form.put("usercode", userCode);
		form.put("school", school);
		form.put("wcontent", text);
		form.put("classcodelist", classCode);
		form.put("photoUrl", photos);
		form.put("soundurl", sound);
		form.put("videourl", video);
		// The value returned is the new record's id: tests later look it up as TargetId in
		// growZans and growComments, and as Id in growth.
		return HttpRequester.postJson("http://api.campus.example/xq/AdGrowing", form).getValue();
	}

	private static void comment(String userCode, String target, String text) throws Exception {
		// Only the text is URL-encoded, so callers pass a target and user code that are already
		// safe in a query string; category and school are fixed.
		HttpRequester.getJson("http://api.example/xq/BComment?target=" + target + "&category=6&school=S100&usercode="
				+ userCode + "&wcontent=" + URLEncoder.encode(text, "UTF-8"));
	}

	private static BaseAdapter rows(PullToRefreshListView feed) {
		return rows(feed.getRefreshableView());
	}

	private static BaseAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter, so the wrapped one is taken to
		// make getCount count posts only; an adapter that is no BaseAdapter fails the cast.
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/** A row of the feed as its adapter binds it now. */
	private static View row(PullToRefreshListView feed, int position) {
		// Passing a null convertView inflates and binds a new row each time, so a call made after
		// a click shows the adapter's current data instead of a stale view.
		return rows(feed).getView(position, null, feed.getRefreshableView());
	}

	/** A view of a bound row, by its holder's field (the same names in every feed adapter). */
	private static View part(View row, String field) {
		try {
			// getDeclaredField sees only fields declared on the holder's own class, not inherited
			// ones; the holder is whatever the adapter stored as the row's tag.
			java.lang.reflect.Field f = row.getTag().getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (View) f.get(row.getTag());
		} catch (ReflectiveOperationException e) {
			// A holder field that is missing or renamed fails the test as an assertion instead of
			// a checked exception.
			throw new AssertionError(e);
		}
	}

	private static String text(View row, String field) {
		return ((TextView) part(row, field)).getText().toString();
	}

	/** The texts of each comment a row shows (name and comment), each followed by "/". */
	private static String comments(View row) {
		// Example: two visible comments give "A:x/B:y/", while a hidden list gives "" whatever
		// children it still holds, because visibility is checked in the loop condition.
		StringBuilder out = new StringBuilder();
		ViewGroup list = (ViewGroup) part(row, "discussListLinearLayout");
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
			// Collects every TextView under the child depth-first, with nothing between the texts,
			// then closes the comment with "/".
			texts(list.getChildAt(i), out);
			out.append('/');
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static String name(Intent intent) {
		String cls = intent.getComponent().getClassName();
		// Keeps the part after the last dot, as "XxtGrowPathMySelfAct"; used only on intents that
		// name a component.
		return cls.substring(cls.lastIndexOf('.') + 1);
	}

	private static Intent started() {
		// Each call removes one intent from the application's queue and gives null when it is
		// empty, so the order of calls matters.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static PullToRefreshListView feed(Activity frame, int id) {
		// The id picks the feed: listView for a teacher, lst_list for a kindergarten parent,
		// lv_content for a primary-school parent.
		return (PullToRefreshListView) frame.findViewById(id);
	}

	private static MainFrameAct openFrame() throws Exception {
		// Opens the frame without a new login, on whatever session the last login left.
		return (MainFrameAct) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainFrameAct.class));
	}

	@Test
	public void seesSchoolAndClassFeedsPagedRefreshedCachedAndPicksAClass() throws Exception {
		// The six even days (0 to 10) go to class S100C11 and the five odd ones are school-wide;
		// with the Grade 2 trip, school S100 holds 12 posts, so 10 fill the first page and 2 the
		// second.
		for (int i = 0; i < 11; i++) {
			post("2001", "S100", i % 2 == 0 ? "S100C11" : "", "Day " + i, "", "", "");
		}
		post("2002", "S100", "S100C21", "Grade 2 trip", "", "", "");
		post("2101", "S200", "S200C11", "Finger painting", "", "", "");

		// a teacher: the school feed first, ten a page, newest first, then the next page, then no more
		MainFrameAct frame = (MainFrameAct) AppRun.login("teacher1", "pass123", 0);
		PullToRefreshListView feed = feed(frame, R.id.listView);
		// until returns false instead of throwing when the wait ends, hence assertTrue around each
		// call.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 10));
		View top = row(feed, 0);
		assertEquals("Wang Teacher|Grade 2 trip|Riverton Primary|Li Teacher  Grade 1 Class 1", text(top, "name") + "|"
				+ text(top, "content") + "|" + text(top, "schoolName") + "|" + text(top, "className"));
		// true pulls up for the next page; false pulls down to refresh from the top.
		AppRun.pull(feed, true);
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 12));
		AppRun.pull(feed, true);
		// Once all 12 are shown, a further page shows this toast and adds no rows.
		assertTrue(AppRun.until(() -> "No more items".equals(AppRun.lastToast())));
		assertEquals(12, rows(feed).getCount());

		// the class feed: the posts to the teacher's class; a new one shows after a pull down
		frame.findViewById(R.id.tvTabBj).performClick();
		// Six class posts, newest first, so Day 10 leads.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 6 && "Day 10".equals(text(row(feed, 0), "content"))));
		post("2001", "S100", "S100C11", "Sports day", "", "", "");
		AppRun.pull(feed, false);
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 7 && "Sports day".equals(text(row(feed, 0), "content"))));
		frame.findViewById(R.id.tvTabLze).performClick();
		// Back on the school tab the reload starts again from one page of 10, led by the new post;
		// the next page gives 13, which is 12 plus Sports day.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 10 && "Sports day".equals(text(row(feed, 0), "content"))));
		AppRun.pull(feed, true);
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 13));

		// the classes with their records (FootMarkAct, a page nothing opens): one picked opens its feed
		FootMarkAct classes = new FootMarkAct(RuntimeEnvironment.getApplication(), frame);
		ListView classList = (ListView) classes.getView().findViewById(R.id.foot_xlistView);
		assertTrue(AppRun.until(() -> classList.getAdapter().getCount() == 1));
		View cls = classList.getAdapter().getView(0, null, classList);
		// 7 records: the six even days plus Sports day, all in S100C11.
		assertEquals("Grade 1 Class 1|记录: 7", ((TextView) cls.findViewById(R.id.team_txt)).getText() + "|"
				+ ((TextView) cls.findViewById(R.id.record_txt)).getText());
		shadowOf(classList).performItemClick(0);
		assertEquals("S100C11", started().getStringExtra("classcode"));

		// the next start shows the stored rows at once, each once, while the platform is out of reach
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		PullToRefreshListView cached = feed(openFrame(), R.id.listView);
		// 13 is exactly what the school feed held after its two pages, so no stored row appears
		// twice.
		assertEquals(13, rows(cached).getCount());
		assertEquals("Sports day|Grade 2 trip", text(row(cached, 0), "content") + "|" + text(row(cached, 1), "content"));
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));

		// parents: a kindergarten child's page opens on its class feed, a pupil's on the school feed
		MainFrameAct kindergarten = (MainFrameAct) AppRun.login("parent1", "pass123", 1);
		PullToRefreshListView kFeed = feed(kindergarten, R.id.lst_list);
		// The kindergarten child's class S200C11 has only the finger painting post.
		assertTrue(AppRun.until(() -> rows(kFeed).getCount() == 1 && "Finger painting".equals(text(row(kFeed, 0), "content"))));
		MainFrameAct primary = (MainFrameAct) AppRun.login("parent1", "pass123", 0);
		PullToRefreshListView pFeed = feed(primary, R.id.lv_content);
		assertTrue(AppRun.until(() -> rows(pFeed).getCount() == 10 && "Sports day".equals(text(row(pFeed, 0), "content"))));
		primary.findViewById(R.id.tv_class).performClick();
		// The class tab of the primary-school child shows the 7 posts of S100C11.
		assertTrue(AppRun.until(() -> rows(pFeed).getCount() == 7 && "Sports day".equals(text(row(pFeed, 0), "content"))));
	}

	private static List<JSONObject> likes(Backend backend, String post) {
		return backend.find("growZans", "TargetId", post);
	}

	/** Makes the backend refuse comments; the step returned takes them again. */
	private Runnable refuseComments() {
		// The current handler is kept so the Runnable can register it again; until then every
		// comment request is answered with an ApiException.
		Backend.Api comments = backend.registered("/xq/BComment");
		backend.register("/xq/BComment", request -> {
			throw new Backend.ApiException(0, "服务器繁忙");
		});
		// Must run before any comment that is expected to succeed.
		return () -> backend.register("/xq/BComment", comments);
	}

	private static boolean commentFailed() throws InterruptedException {
		return AppRun.until(() -> "评论失败,请稍后再试".equals(AppRun.lastToast()));
	}

	/** Writes in the emoji input dialog the comment button opened, and sends it. */
	private static void send(String text) {
		// The dialog must already be open, so the comment button is clicked first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input_emojo_et_sendmessage)).setText(text);
		dialog.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
	}

	@Test
	public void likesAndCommentsGoToTheTappedPostOnceAndOwnPostsAreDeleted() throws Exception {
		// The teacher's school feed holds the three S100 posts, newest first: garden, mine, trip;
		// the S200 post does not show.
		String trip = post("2002", "S100", "S100C11", "Museum trip", "", "", "");
		String mine = post("2001", "S100", "", "My first week", "", "", "");
		String garden = post("2002", "S100", "S100C11", "Class garden", "", "", "");
		String kindergarten = post("2101", "S200", "S200C11", "Finger painting", "", "", "");
		MainFrameAct frame = (MainFrameAct) AppRun.login("teacher1", "pass123", 0);
		PullToRefreshListView feed = feed(frame, R.id.listView);
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 3));

		// a like on the third row, its comment panel never opened: that post, once
		part(row(feed, 2), "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "赞成功".equals(AppRun.lastToast())));
		assertEquals("Museum trip|共有1人觉得很赞|已赞", text(row(feed, 2), "content") + "|" + text(row(feed, 2), "likeCount") + "|"
				+ text(row(feed, 2), "like"));
		part(row(feed, 2), "likeLinearLayout").performClick();
		// The second tap is refused in the app, and the backend still holds one like.
		assertEquals("你已经赞过了", AppRun.lastToast());
		assertEquals(1, likes(backend, trip).size());
		Runnable takeComments = refuseComments();
		part(row(feed, 2), "chatLinearLayout").performClick();
		send("Nice trip");
		assertTrue(commentFailed());
		takeComments.run();

		// the class feed still loads after a like: a like there counts once too
		frame.findViewById(R.id.tvTabBj).performClick();
		// Only trip and garden carry class S100C11, so the class tab shows 2 rows, garden first.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 2 && "Class garden".equals(text(row(feed, 0), "content"))));
		part(row(feed, 0), "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "已赞".equals(text(row(feed, 0), "like"))));
		part(row(feed, 0), "likeLinearLayout").performClick();
		assertEquals("你已经赞过了", AppRun.lastToast());
		// a comment through the emoji input, first empty
		part(row(feed, 0), "chatLinearLayout").performClick();
		// Empty text is rejected with a toast before any request.
		send("");
		assertEquals("请填写内容", AppRun.lastToast());
		send("Lovely pictures");
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		assertEquals("Li Teacher:Lovely pictures/", comments(row(feed, 0)));
		// The stored comment points to garden's id, so it reached the tapped post.
		assertEquals(garden, backend.find("growComments", "Context", "Lovely pictures").get(0).getString("TargetId"));
		// a reload keeps the likes, the one of the school feed as well
		AppRun.pull(feed, false);
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 2 && "已赞".equals(text(row(feed, 0), "like"))));
		// Row 1 is the trip, liked on the school feed; the refresh still shows it liked.
		assertEquals("共有1人觉得很赞|Li Teacher:Lovely pictures/|已赞", text(row(feed, 0), "likeCount") + "|"
				+ comments(row(feed, 0)) + "|" + text(row(feed, 1), "like"));
		assertEquals(1, likes(backend, garden).size());

		// one's own post from one's own page (the author's avatar): deleted, gone from the feed on return
		ActivityController<MainFrameAct> home = Robolectric.buildActivity(MainFrameAct.class,
				new Intent(RuntimeEnvironment.getApplication(), MainFrameAct.class)).setup();
		PullToRefreshListView schoolFeed = feed(home.get(), R.id.listView);
		assertTrue(AppRun.until(() -> rows(schoolFeed).getCount() == 3));
		// Row 1 is the teacher's own post, so its avatar opens the author's own page for user
		// 2001.
		part(row(schoolFeed, 1), "head").performClick();
		Intent own = started();
		assertEquals("XxtGrowPathMySelfAct|2001", name(own) + "|" + own.getStringExtra("id"));
		Activity space = AppRun.open(own);
		ListView spaceList = ((PullToRefreshListView) space.findViewById(R.id.lvGrowPath)).getRefreshableView();
		// The adapter is null until the page has loaded; the && keeps rows() from reading it
		// before then.
		assertTrue(AppRun.until(() -> spaceList.getAdapter() != null && rows(spaceList).getCount() == 1));
		part(rows(spaceList).getView(0, null, spaceList), "del").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(() -> "删除成功".equals(AppRun.lastToast())));
		// Resuming reloads the feed: 2 rows are left, and the trip moves up to row 1.
		home.pause().resume();
		assertTrue(AppRun.until(() -> rows(schoolFeed).getCount() == 2 && "Museum trip".equals(text(row(schoolFeed, 1), "content"))));
		assertTrue(backend.find("growth", "Id", mine).isEmpty());

		// a kindergarten parent's class feed: its comment dialog, first empty; a like counts once,
		// also after a reload that cannot tell the parent liked it
		MainFrameAct parent = (MainFrameAct) AppRun.login("parent1", "pass123", 1);
		PullToRefreshListView kFeed = feed(parent, R.id.lst_list);
		assertTrue(AppRun.until(() -> rows(kFeed).getCount() == 1 && "Finger painting".equals(text(row(kFeed, 0), "content"))));
		part(row(kFeed, 0), "chatLinearLayout").performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		// The kindergarten feed opens a different dialog, with its own send button and its own
		// toast for empty text.
		box.findViewById(R.id.content_send_tv).performClick();
		assertEquals("请先输入内容", AppRun.lastToast());
		((EditText) box.findViewById(R.id.dongtai_discuss_editText)).setText("Thank you");
		// Refused only after the empty check, so the failure toast comes from the backend's
		// answer.
		takeComments = refuseComments();
		box.findViewById(R.id.content_send_tv).performClick();
		assertTrue(commentFailed());
		takeComments.run();
		part(row(kFeed, 0), "chatLinearLayout").performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.dongtai_discuss_editText)).setText("Thank you");
		again.findViewById(R.id.content_send_tv).performClick();
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		assertEquals("Xiao Hong's parent:Thank you/", comments(row(kFeed, 0)));
		assertEquals(kindergarten, backend.find("growComments", "Context", "Thank you").get(0).getString("TargetId"));
		part(row(kFeed, 0), "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "赞成功".equals(AppRun.lastToast())));
		part(row(kFeed, 0), "likeLinearLayout").performClick();
		assertEquals("你已经赞过了", AppRun.lastToast());
		AppRun.pull(kFeed, false);
		assertTrue(AppRun.until(() -> rows(kFeed).getCount() == 1 && "共有1人觉得很赞".equals(text(row(kFeed, 0), "likeCount"))));
		// Clears earlier toasts so the wait below needs a new one and cannot pass on the old one.
		ShadowToast.reset();
		part(row(kFeed, 0), "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "你已经赞过了".equals(AppRun.lastToast())));
		// After the reload the tap is still refused, and the backend keeps a single like.
		assertEquals(1, likes(backend, kindergarten).size());
	}

	@Test
	public void opensPhotosVoiceVideoTheAuthorAndAllComments() throws Exception {
		String files = "http://files.school.example/files/";
		// Several photo URLs are joined with "|", the same form the app later hands to the photo
		// screen as a list.
		String outing = post("2001", "S100", "S100C11", "Outing", files + "a.jpg|" + files + "b.jpg", files + "rec_12.amr",
				files + "clip.mp4");
		// Five comments reach the threshold at which the feed shows its "more" entry.
		for (int i = 1; i <= 5; i++) {
			comment("2002", outing, "Nice " + i);
		}
		post("2002", "S100", "", "Art show", files + "c.jpg|" + files + "d.jpg|" + files + "e.jpg", "", "");
		post("2002", "S100", "", "New gate", files + "f.jpg", "", "");
		post("3002", "S200", "", "Our snowman", files + "s.jpg", files + "rec_8.amr", files + "snow.mp4");
		// The media player needs registered info for this source before it can play; this sets a
		// 12000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "rec_12.amr"), new ShadowMediaPlayer.MediaInfo(12000, 0));

		MainFrameAct frame = (MainFrameAct) AppRun.login("parent1", "pass123", 0);
		PullToRefreshListView feed = feed(frame, R.id.lv_content);
		// parent1's primary school feed has three S100 posts, newest first: New gate, Art show,
		// Outing.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 3));
		// Empties the queue of screens opened during login, so later calls see only what the taps
		// start.
		while (started() != null) {
			// the screens the login opened
		}

		// the photo grid of the outing, tapped after another post's grid was bound: its own photos
		View outingRow = row(feed, 2);
		// Binds the Art show row after the outing's row, to check that the outing's grid keeps its
		// own photos.
		row(feed, 1);
		AdapterView<?> grid = (AdapterView<?>) part(outingRow, "photoCustomGridView");
		// Tapping the second photo passes the whole list of both photos.
		grid.performItemClick(null, 1, 1);
		assertEquals(List.of(files + "a.jpg", files + "b.jpg"), started().getStringArrayListExtra("imagetupianquanbu"));
		part(row(feed, 0), "pics").performClick();
		assertEquals(files + "f.jpg", started().getStringExtra("photoUrl"));

		// the video plays in a video player; the voice note plays, and a second tap stops it
		part(outingRow, "videoRelativeLayout").performClick();
		Intent video = started();
		assertEquals(Intent.ACTION_VIEW + "|" + files + "clip.mp4", video.getAction() + "|" + video.getData());
		assertEquals("12″", text(outingRow, "soundSeconds"));
		// Cast to the primary-school adapter to read its audio player.
		FootMarkParentsSchoolAdapter adapter = (FootMarkParentsSchoolAdapter) rows(feed);
		part(outingRow, "soundCover").performClick();
		assertTrue(adapter.audioPlayer.isPlaying());
		part(outingRow, "soundCover").performClick();
		assertFalse(adapter.audioPlayer.isPlaying());

		// the author's page, and all the comments (the feed shows "more" from five)
		part(outingRow, "head").performClick();
		Intent author = started();
		assertEquals("XxtGrowPathPersonalAct|2001|Li Teacher", name(author) + "|" + author.getStringExtra("id") + "|"
				+ author.getStringExtra("name"));
		assertEquals(View.VISIBLE, part(outingRow, "moreLinearLayout").getVisibility());
		// The art show has no comments, so its "more" entry stays hidden.
		assertEquals(View.GONE, part(row(feed, 1), "moreLinearLayout").getVisibility());
		part(outingRow, "moreLinearLayout").performClick();
		Intent all = started();
		assertEquals("XxtGrowPathCommentAct|" + outing + "|Outing", name(all) + "|" + all.getStringExtra("id") + "|"
				+ all.getStringExtra("content"));
		// The "more" tap started exactly one screen.
		assertNull(started());
		// Comments stay refused until takeComments runs in the kindergarten part, so the first
		// snowman comment fails as well.
		Runnable takeComments = refuseComments();
		part(outingRow, "chatLinearLayout").performClick();
		send("Lovely day");
		assertTrue(commentFailed());

		// the other child's kindergarten has no class posts: its class feed keeps none of the class
		// feed read here; its school feed: a like, a comment (first empty), the child's own page
		frame.findViewById(R.id.tv_class).performClick();
		// The primary-school class S100C11 holds only the outing.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 1));
		MainFrameAct kindergarten = (MainFrameAct) AppRun.login("parent1", "pass123", 1);
		PullToRefreshListView kFeed = feed(kindergarten, R.id.lst_list);
		// Zero rows: nothing from the primary-school class feed carries over.
		assertTrue(AppRun.until(() -> rows(kFeed).getCount() == 0));
		kindergarten.findViewById(R.id.tv_head_school).performClick();
		assertTrue(AppRun.until(() -> rows(kFeed).getCount() == 1));
		assertEquals("Our snowman|8″", text(row(kFeed, 0), "content") + "|" + text(row(kFeed, 0), "soundSeconds"));
		part(row(kFeed, 0), "likeLinearLayout").performClick();
		assertTrue(AppRun.until(() -> "共有1人觉得很赞".equals(text(row(kFeed, 0), "likeCount"))));
		part(row(kFeed, 0), "chatLinearLayout").performClick();
		send("");
		assertEquals("请填写内容", AppRun.lastToast());
		send("Big snowman");
		assertTrue(commentFailed());
		takeComments.run();
		part(row(kFeed, 0), "chatLinearLayout").performClick();
		send("Big snowman");
		assertTrue(AppRun.until(() -> "Xiao Hong's parent:Big snowman/".equals(comments(row(kFeed, 0)))));
		part(row(kFeed, 0), "head").performClick();
		// Read from this activity's own queue, not the application's.
		Intent child = shadowOf(kindergarten).getNextStartedActivity();
		assertEquals("XxtGrowPathPersonalAct|3002", name(child) + "|" + child.getStringExtra("id"));
	}

	@Test
	public void aPupilsParentCommentsOnAClassPostWithAFaceOfTheSecondPage() throws Exception {
		String day = post("2001", "S100", "S100C11", "Sports day", "", "", "");
		MainFrameAct frame = (MainFrameAct) AppRun.login("parent1", "pass123", 0);
		PullToRefreshListView feed = feed(frame, R.id.lv_content);
		// The class post also shows on the school feed, so the school tab lists 1 row.
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 1));
		frame.findViewById(R.id.tv_class).performClick();
		assertTrue(AppRun.until(() -> rows(feed).getCount() == 1 && "Sports day".equals(text(row(feed, 0), "content"))));

		// the comment dialog's faces, swiped to their second page: its first face
		part(row(feed, 0), "chatLinearLayout").performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.img).performClick();
		ViewPager faces = (ViewPager) box.findViewById(R.id.viewpager);
		faces.setCurrentItem(1);
		// Lets the pager lay out its second page before that page's grid is read as child 1.
		AppRun.idle();
		((GridView) faces.getChildAt(1)).performItemClick(null, 0, 0);
		assertEquals("[//face25]", ((EditText) box.findViewById(R.id.editText)).getText().toString());
		box.findViewById(R.id.send).performClick();
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		// The face's code text is stored as the comment's content and points to the tapped post.
		assertEquals(day, backend.find("growComments", "Context", "[//face25]").get(0).getString("TargetId"));
	}
}
