/*
 * Robolectric tests of the growth-record feature, each run against a backend restarted for every
 * test. They post text, photos, voice and video, then read the posts back through the class feed,
 * one's own list, a teacher's personal page and a user space. The record helper opens the record
 * screen, submits text and returns the stored post from the backend's growth table, so later steps
 * can match likes and comments by its Id. Feeds are read through row, which waits until a
 * pull-to-refresh list has enough items and builds the view at a position. texts flattens a view
 * tree's text for contains checks. Toasts are the signal most waits poll on, so comment resets the
 * toast shadow first.
 */
package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrowPathTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Records a text post on the record screen as the app opens it; returns the stored post. */
	private JSONObject record(Activity from, String text, boolean personal) throws Exception {
		// isPersonal selects a post to one's own space rather than to a class; in this data, a
		// class post by teacher1 gets ClassCode S100C11.
		final Activity record = AppRun.open(new Intent(from, XxtGrowPathRecordAct.class).putExtra("title", "记录")
				.putExtra("isPersonal", personal));
		((EditText) record.findViewById(R.id.et_xxt_content_content)).setText(text);
		record.findViewById(R.id.btn_top_right).performClick();
		// The screen finishes itself after a successful publish, so the wait is on isFinishing,
		// with the last toast as the failure message.
		assertTrue(AppRun.lastToast(), AppRun.until(() -> record.isFinishing()));
		assertEquals("发布成功", AppRun.lastToast());
		// The post is found by its content, so the text must be unique within the test for get(0)
		// to be this post.
		return backend.find("growth", "Context", text).get(0);
	}

	@Test
	public void recordsToTheClassAndShowsInTheClassFeed() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		Activity record = AppRun.open(new Intent(main, XxtGrowPathRecordAct.class).putExtra("title", "记录"));
		record.findViewById(R.id.btn_top_right).performClick();
		// Publishing with no content is refused with a toast.
		assertEquals("请正确选择您要发布的内容", AppRun.lastToast());

		JSONObject post = record(main, "春游合影", false);
		assertEquals("S100C11", post.getString("ClassCode"));
		// The feed is opened with the class code that the post went to.
		final Activity feed = AppRun.open(new Intent(main, XxtGrowPathClassAct.class).putExtra("classcode", "S100C11")
				.putExtra("classname", "一年级1班"));
		// The screen's text doubles as the failure message if the wait times out.
		assertTrue(AppRun.screen(feed), AppRun.until(() -> AppRun.screen(feed).contains("春游合影")));
		// a like straight from the row, its comment panel never opened: that post, once
		View row = row(feed, R.id.lv_grow_path_class, 1);
		row.findViewById(R.id.ly_land_updata_like).performClick();
		assertTrue(AppRun.until(() -> "赞成功".equals(AppRun.lastToast())));
		row.findViewById(R.id.ly_land_updata_like).performClick();
		// The second like is refused with a toast, and the backend keeps a single like for the
		// post's Id.
		assertEquals("你已经赞过了", AppRun.lastToast());
		assertEquals(1, backend.find("growZans", "TargetId", post.getString("Id")).size());
	}

	private static String texts(View view) {
		// Walks the tree depth-first and appends each TextView's text followed by a newline. A row
		// holding a name and a post body yields both lines, so contains matches text anywhere in
		// the row.
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		// The instanceof test is part of the loop condition, so a plain View contributes only its
		// own text, or nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	@Test
	public void likesAndCommentsAPostAndSeesItInOnesSpace() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		JSONObject post = record(main, "我的成长", true);
		// The comment screen gets the post's Id and content and the author's code 2001, with isZan
		// given as "0".
		Activity comments = AppRun.open(new Intent(main, XxtGrowPathCommentAct.class).putExtra("id", post.getString("Id"))
				.putExtra("isZan", "0")
				.putExtra("useId", "2001").putExtra("content", "我的成长"));
		comments.findViewById(R.id.layout_like).performClick();
		assertTrue(AppRun.lastToast(), AppRun.until(() -> "赞成功".equals(AppRun.lastToast())));
		// A repeated like is refused with a toast, and the backend still holds one like for the
		// post.
		comments.findViewById(R.id.layout_like).performClick();
		assertEquals("你已经赞过了", AppRun.lastToast());
		assertEquals(1, backend.find("growZans", "TargetId", post.getString("Id")).size());

		comments.findViewById(R.id.layout_chat).performClick();
		// The comment button opens an input dialog, and sending it empty is refused with a toast.
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
		assertEquals("请填写内容", AppRun.lastToast());
		((EditText) input.findViewById(R.id.dialog_input_emojo_et_sendmessage)).setText("真棒");
		input.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
		assertTrue(AppRun.lastToast(), AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		// Reopening with the same intent loads the comments again, and the new one must now be
		// among them.
		final Activity again = AppRun.open(comments.getIntent());
		assertTrue(AppRun.until(() -> AppRun.screen(again).contains("真棒")));

		final Activity space = AppRun.open(new Intent(main, UserHomeV2Act.class).putExtra("userCode", "2001")
				.putExtra("trueName", "Li Teacher"));
		// the profile row fills the screen: the post is read from the row the list would show next
		final ListView list = ((PullToRefreshListView) space.findViewById(R.id.xlistview)).getRefreshableView();
		// Index 0 is the pull-to-refresh header and index 1 is the profile row, so the single post
		// sits at 2 and the count is 3.
		assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		View mine = list.getAdapter().getView(2, null, list);
		assertTrue(texts(mine).contains("我的成长"));
		mine.findViewById(R.id.tv_del).performClick();
		// The delete asks for confirmation. The positive button removes the post from the
		// backend's growth table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(() -> "删除成功".equals(AppRun.lastToast())));
		assertTrue(backend.find("growth", "Id", post.getString("Id")).isEmpty());
		// The head's right button starts the record screen.
		space.findViewById(R.id.head_btn_right).performClick();
		assertEquals(XxtGrowPathRecordAct.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
	}

	/** The row the feed's list shows at this position (0 is the pull-to-refresh header), once loaded. */
	private static View row(Activity feed, int listId, int position) throws Exception {
		final ListView list = ((PullToRefreshListView) feed.findViewById(listId)).getRefreshableView();
		// Waiting for a count greater than position keeps getView within the adapter; position 1,
		// for example, needs at least 2 items.
		assertTrue(AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void onesSpaceShowsTheLastLoadedPostsWhileTheServerFailsTheList() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		record(main, "我的成长", true);
		Intent space = new Intent(main, UserHomeV2Act.class).putExtra("userCode", "2001").putExtra("trueName", "Li Teacher");
		// The first open loads the post into the space.
		row(AppRun.open(space), R.id.xlistview, 2);
		// From here the list endpoint always fails, so the second open can only show the post from
		// what the first load kept.
		backend.register("/xq/GrowingList", request -> {
			throw new Backend.ApiException(0, "服务器繁忙");
		});
		assertTrue(texts(row(AppRun.open(space), R.id.xlistview, 2)).contains("我的成长"));
	}

	@Test
	public void deletesOwnPostAndAParentSeesTheTeachersFeed() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		JSONObject kept = record(main, "运动会", false);
		// Two class posts are made; row 1 of the own list is the later one, "拍错了".
		JSONObject gone = record(main, "拍错了", false);
		Activity mine = AppRun.open(new Intent(main, XxtGrowPathMySelfAct.class));
		View newest = row(mine, R.id.lvGrowPath, 1);
		assertTrue(texts(newest).contains("拍错了"));
		newest.findViewById(R.id.ivDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(() -> "删除成功".equals(AppRun.lastToast())));
		assertTrue(backend.find("growth", "Id", gone.getString("Id")).isEmpty());
		// After the delete, row 1 is the kept post. The row is rebuilt because the earlier view
		// showed the deleted one.
		View kept1 = row(mine, R.id.lvGrowPath, 1);
		kept1.findViewById(R.id.llLike).performClick();
		assertTrue(AppRun.until(() -> "赞成功".equals(AppRun.lastToast())));
		assertEquals(1, backend.find("growZans", "TargetId", kept.getString("Id")).size());
		comment(kept1.findViewById(R.id.llChat), "加油");
		// A fresh row must show the new comment text.
		assertTrue(texts(row(mine, R.id.lvGrowPath, 1)).contains("加油"));

		// Logging in as the parent switches accounts, and main now refers to the parent's main
		// screen.
		main = AppRun.login("parent1", "pass123", 0);
		Activity feed = AppRun.open(new Intent(main, XxtGrowPathClassAct.class).putExtra("classcode", "S100C11")
				.putExtra("classname", "一年级1班"));
		// Tapping the author's avatar in the class feed opens that teacher's personal page.
		row(feed, R.id.lv_grow_path_class, 1).findViewById(R.id.iv_xxt_xgp_head).performClick();
		Activity teacher = AppRun.next(feed);
		assertTrue(teacher instanceof XxtGrowPathPersonalAct);
		View post = row(teacher, R.id.grow_path_lv, 1);
		assertTrue(texts(post).contains(kept.getString("Context")));
		post.findViewById(R.id.discuss).performClick();
		comment(post.findViewById(R.id.chatLinearLayout), "真不错");
		// The kept post now has two comments: the teacher's and the parent's.
		assertEquals(2, backend.find("growComments", "TargetId", kept.getString("Id")).size());
		ListView posts = ((PullToRefreshListView) teacher.findViewById(R.id.grow_path_lv)).getRefreshableView();
		// Holding the adapter reference before the pull lets the test prove that a reload replaced
		// it, and the post must still be listed afterwards.
		Object shown = posts.getAdapter();
		AppRun.pull((PullToRefreshListView) teacher.findViewById(R.id.grow_path_lv), false);
		assertTrue(posts.getAdapter() != shown);
		assertTrue(texts(row(teacher, R.id.grow_path_lv, 1)).contains(kept.getString("Context")));
	}

	/** Comments through the row's comment button and its input dialog, until the feed says it went. */
	private static void comment(View button, String text) throws Exception {
		// Reset before the click so that only this comment's toast can satisfy the wait.
		ShadowToast.reset(); // an earlier comment's "评论成功" must not end the wait
		button.performClick();
		// The latest dialog is the input dialog that the button just opened.
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_input_emojo_et_sendmessage)).setText(text);
		input.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
		assertTrue(AppRun.lastToast(), AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
	}

	@Test
	public void choosesAClassAndOpensOneFromTheClassList() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		final Activity record = AppRun.open(new Intent(main, XxtGrowPathRecordAct.class).putExtra("title", "记录"));
		record.findViewById(R.id.rl_class).performClick();
		// The class row starts the chooser. Its intent is kept so the result can be returned
		// against it.
		Intent chosen = shadowOf(record).getNextStartedActivity();
		final Activity choose = AppRun.open(chosen);
		final ListView classes = (ListView) choose.findViewById(R.id.lv_growpath_chooseclass);
		assertTrue(AppRun.until(() -> classes.getAdapter().getCount() == 1));
		assertTrue(texts(classes.getAdapter().getView(0, null, classes)).contains("Grade 1 Class 1"));
		shadowOf(classes).performItemClick(0);
		// Picking a class finishes the chooser, and its result is handed back to the record screen
		// by hand.
		assertTrue(choose.isFinishing());
		shadowOf(record).receiveResult(chosen, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		((EditText) record.findViewById(R.id.et_xxt_content_content)).setText("升旗");
		record.findViewById(R.id.btn_top_right).performClick();
		assertTrue(AppRun.lastToast(), AppRun.until(() -> record.isFinishing()));
		// The post goes to the chosen class, S100C11.
		assertEquals("S100C11", backend.find("growth", "Context", "升旗").get(0).getString("ClassCode"));

		final Activity list = AppRun.open(new Intent(main, XxtGrowPathClassListAct.class));
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// The class list is loaded asynchronously, with one class for teacher1.
		assertTrue(AppRun.until(() -> rows.getAdapter().getCount() == 1));
		shadowOf(rows).performItemClick(0);
		Intent feed = shadowOf(list).getNextStartedActivity();
		assertEquals(XxtGrowPathClassAct.class.getName(), feed.getComponent().getClassName());
		// A class row opens the class feed with the class code as an extra.
		assertEquals("S100C11", feed.getStringExtra("classcode"));
	}

	@Test
	public void recordsAPhotoAVoiceNoteAndAVideoThroughTheUpload() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		final Activity record = AppRun.open(new Intent(main, XxtGrowPathRecordAct.class).putExtra("title", "记录"));
		File photo = new File(record.getCacheDir(), "flag.jpg");
		File video = new File(record.getCacheDir(), "flag.mp4");
		// The files are written in the screen's cache dir so that their paths exist when the
		// upload reads them.
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2 });
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });

		record.findViewById(R.id.iv_alpop_photo).performClick();
		record.findViewById(R.id.btn_xxt_photo_select_photo).performClick();
		Intent album = shadowOf(record).getNextStartedActivity();
		// The album result gives selectedPath as an array of paths.
		shadowOf(record).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("selectedPath", new String[] { photo.getPath() }));
		record.findViewById(R.id.iv_alpop_film).performClick();
		record.findViewById(R.id.btn_xxt_video_take_video).performClick();
		Intent camera = shadowOf(record).getNextStartedActivity();
		assertEquals(XxtVideoRecordAct.class.getName(), camera.getComponent().getClassName());
		// The video screen's result carries the file path and its length in seconds.
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("videoPath", video.getPath()).putExtra("videoSeconds", 3));
		// a voice note held for 3 s; the microphone hears silence in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Each read blocks for size × 62500 ns, so 16000 shorts take one second and a
				// 1600-short read returns after 0.1 s. The data is left unchanged.
				LockSupport.parkNanos(size * 62500L);
				return size;
			}
		});
		record.findViewById(R.id.iv_alpop_microphone).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		// Pressing the speak button starts recording and releasing it stops recording. The wait
		// between the two keeps recording going until the dialog label shows the asserted value;
		// the record screen then shows a length of 3.
		voice.findViewById(R.id.tv_speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(AppRun.until(() -> "57秒".equals(((TextView) voice.findViewById(R.id.dialog_tv)).getText().toString())));
		voice.findViewById(R.id.tv_speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("3", AppRun.text(record, R.id.tv_alpop_soundTime));

		// Publishing uploads both files, and the stored post holds URLs ending in each file's
		// suffix.
		record.findViewById(R.id.btn_top_right).performClick();
		assertTrue(AppRun.lastToast(), AppRun.until(() -> record.isFinishing()));
		JSONObject post = backend.find("growth", "UserId", "2001").get(0);
		assertTrue(post.getString("PhotoUrl"), post.getString("PhotoUrl").endsWith(".jpg"));
		assertTrue(post.getString("VideoUrl"), post.getString("VideoUrl").endsWith(".mp4"));
		// One's own list shows the voice length followed by a ″ mark.
		View mine = row(AppRun.open(new Intent(main, XxtGrowPathMySelfAct.class)), R.id.lvGrowPath, 1);
		assertEquals("3″", ((TextView) mine.findViewById(R.id.tvSound)).getText().toString());
	}

	@Test
	public void aLongPressOnTheAddTileAsksNothingAndKeepsThePhotos() throws Exception {
		Activity main = AppRun.login("teacher1", "pass123", 0);
		Activity record = AppRun.open(new Intent(main, XxtGrowPathRecordAct.class).putExtra("title", "记录"));
		File photo = new File(record.getCacheDir(), "flag.jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2 });
		record.findViewById(R.id.iv_alpop_photo).performClick();
		record.findViewById(R.id.btn_xxt_photo_select_photo).performClick();
		shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("selectedPath", new String[] { photo.getPath() }));
		// Idling lets the grid take in the chosen photo before its adapter is counted.
		AppRun.idle();
		GridView photos = (GridView) record.findViewById(R.id.gv_alpop_photo);
		assertEquals(2, photos.getAdapter().getCount()); // the photo and the add tile after it

		// The listener is called directly with a null view. Long-pressing position 1, the add
		// tile, must open no alert and leave both tiles.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 1, 1);
		assertNull("the add tile asked to delete a photo", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, photos.getAdapter().getCount());
		// Long-pressing the photo at 0 asks for confirmation, and accepting it removes the photo,
		// leaving only the add tile.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(1, photos.getAdapter().getCount());
	}
}
