/*
 * Walks a primary pupil's parent through the originality screens under Robolectric: listing works
 * by category tab and by day, publishing photos and compositions, and reading, liking, commenting
 * on and deleting works. work() seeds works straight into the backend's growth table, and stored()
 * reads back the growth, growZans and growComments rows the app writes. Most tests enter through
 * menu(), which logs in and taps a row of the more tab's publish popup; others open a screen
 * directly with an Intent carrying the extras it reads. Photo picking needs gallery() to write
 * real image files and list them before the album picker opens.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.AppRun.Gallery;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.PhotoEditAct;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.elbevik.app.xxt.view.activity.frame.MainFrameV2Act;
import com.elbevik.backend.Backend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** The originality screens (才艺) of a primary pupil's parent, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Category(AppRun.V2Build.class)
public class OriginalityTest {

	/**
	 * Started in setUp and stopped in tearDown; each test seeds and checks its tables.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
		// Marks external storage as mounted, so code that checks
		// Environment.getExternalStorageState sees MEDIA_MOUNTED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static void gallery(String... names) throws Exception {
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
			// Writes a 64 by 48 RGB PNG into the cache directory, so each path the gallery lists
			// is a decodable image file.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
			paths[i] = photo.getPath();
		}
		// The picker's grid later holds Gallery.count() plus one cells, as pick checks.
		Gallery.show(paths);
	}

	/** A work of parent1's child as /xq/AdGrowing keeps it. */
	private JSONObject work(String category, String title, String photos, String date) {
		// new JSONObject(true) makes fastjson keep keys in insertion order; PhotoUrl holds several
		// URLs joined by |, as the two-photo works show, and an empty title gives a work that has
		// only photos.
		JSONObject work = new JSONObject(true).fluentPut("Id", backend.newId()).fluentPut("SchoolId", "S100")
				.fluentPut("UserId", "4001").fluentPut("Truename", "Xiao Ming's parent").fluentPut("Category", category)
				.fluentPut("Title", title).fluentPut("Context", title + "的内容写在这里").fluentPut("PhotoUrl", photos)
				.fluentPut("ClassCode", "S100C11").fluentPut("CreateDate", date);
		// The row is added to the growth table and also returned, so tests can read its Id for the
		// like and comment checks.
		backend.table("growth").add(work);
		return work;
	}

	private List<JSONObject> stored(String table, String field, String value) {
		// Returns the backend's rows whose field equals value; the edit test reads a returned row
		// again after the app changes it and sees the new Context, so these objects reflect later
		// updates.
		return backend.find(table, field, value);
	}

	/** parent1 (a primary pupil's parent) logs in; the main frame's "more" page's publish menu row. */
	private static Activity menu(int row) throws Exception {
		MainFrameV2Act frame = (MainFrameV2Act) AppRun.login("parent1", "pass123", 0);
		// The more tab's fragment sits under the tag tab4; idle lets the tab switch finish before
		// its view is looked up.
		frame.findViewById(R.id.rb_tab_more).performClick();
		AppRun.idle();
		frame.getSupportFragmentManager().findFragmentByTag("tab4").getView().findViewById(R.id.hb_btnRight).performClick();
		((GridView) popup().findViewById(R.id.popGridView)).performItemClick(null, row, row);
		return AppRun.next(frame);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static ListView rows(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.act_login_select_list)).getRefreshableView();
	}

	/** The number of day groups the screen lists (its pull list has a header row), -1 before any. */
	private static int days(Activity screen) {
		// A header plus one day group gives a count of 2, so 1; a count of 1, the header alone,
		// gives 0.
		return rows(screen).getAdapter() == null ? -1 : rows(screen).getAdapter().getCount() - 1;
	}

	private static View day(Activity screen, int i) {
		// i + 1 skips the header row; each call binds a fresh view from the current data.
		return rows(screen).getAdapter().getView(i + 1, null, rows(screen));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Picks the first n photos in the album picker the screen opened; the picker's result back. */
	private static void pick(Activity screen, int n) throws Exception {
		final ImageAlbumSelectorAct picker = (ImageAlbumSelectorAct) AppRun.next(screen);
		final GridView images = (GridView) picker.findViewById(R.id.gv_image_album_list);
		// Photos start at grid position 1, and the cell count is the gallery size plus one.
		assertTrue(AppRun.until(() -> images.getAdapter().getCount() == Gallery.count() + 1));
		assertFalse(picker.findViewById(R.id.btn_head_right).isEnabled()); // nothing chosen yet
		View first = images.getAdapter().getView(1, null, images).findViewById(R.id.imgViewCheck);
		// Checking and then unchecking the first photo brings the choice back to none, which the
		// still disabled confirm button shows.
		first.performClick();
		first.performClick();
		assertFalse(picker.findViewById(R.id.btn_head_right).isEnabled()); // chosen and unchosen again
		// Positions 1 to n pick the first n photos in gallery order.
		for (int i = 1; i <= n; i++) {
			images.getAdapter().getView(i, null, images).findViewById(R.id.imgViewCheck).performClick();
		}
		picker.findViewById(R.id.btn_head_right).performClick();
		// The picker's result is handed back by hand, because Robolectric does not deliver results
		// between activities on its own.
		shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Writes in the comment dialog and sends. */
	private static void say(String text) {
		// The comment dialog must be the latest dialog shown, so say has to follow the tap that
		// opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input_emojo_et_sendmessage)).setText(text);
		dialog.findViewById(R.id.dialog_input_emojo_btn_send).performClick();
	}

	/**
	 * Presses the positive button of the latest alert dialog, which in these tests is the delete
	 * confirmation.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The screen comes back to the front. */
	private static void back(Activity screen) {
		// The list screens load again on resume, and the tests wait for that reload after a child
		// screen finishes.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}

	@Test
	public void browsesCompositionsPhotoTabsAndAwards() throws Exception {
		work("1", "我的妈妈", "", "2024-05-01 08:00:00");
		work("2", "", "http://files.school.example/files/1.png|http://files.school.example/files/2.png", "2024-05-02 09:00:00");
		work("5", "", "http://files.school.example/files/3.png", "2024-05-03 10:00:00");
		// Another user's work dated the same day must not show, so the composition list holds one
		// entry.
		backend.table("growth").add(new JSONObject().fluentPut("Id", "99").fluentPut("UserId", "2001").fluentPut("Category", "1")
				.fluentPut("Title", "Not mine").fluentPut("CreateDate", "2024-05-01 08:00:00"));
		final Activity works = menu(1);
		// Only the category 1 work is listed at first, as one day group.
		assertTrue(AppRun.until(() -> days(works) == 1));
		assertEquals("2024-05-01", text(day(works, 0), R.id.fruitfulspace_zuowen_item_text));
		ListView compositions = (ListView) day(works, 0).findViewById(R.id.originality_zuowen_item_ll);
		assertEquals(1, compositions.getAdapter().getCount());
		assertEquals("我的妈妈", text(compositions.getAdapter().getView(0, null, compositions), R.id.originalityspace_item_name));

		// This tab lists the category 2 work dated 2024-05-02, with its two URLs as two grid
		// cells.
		works.findViewById(R.id.act_caisan_originality_csyimagetwo).performClick(); // calligraphy: one entry a photo
		assertTrue(AppRun.until(() -> days(works) == 1 && "2024-05-02".equals(text(day(works, 0), R.id.tvDate))));
		assertEquals(2, ((GridView) day(works, 0).findViewById(R.id.picsCustomGridView)).getAdapter().getCount());
		works.findViewById(R.id.act_caisan_originality_csyimagefour).performClick(); // photography: none yet
		// No work has that tab's category, and the screen shows the network data error toast
		// instead of a list.
		assertTrue(AppRun.until(() -> works.getString(R.string.net_data_error).equals(AppRun.lastToast())));

		// the awards: the menu opens the album first; picking nothing lists them
		final Activity awards = menu(2);
		// The awards page starts the album at once; cancelling it still loads the list, which
		// holds the category 5 work with its one photo.
		Intent album = shadowOf(awards).getNextStartedActivity();
		shadowOf(awards).receiveResult(album, Activity.RESULT_CANCELED, null);
		assertTrue(AppRun.until(() -> days(awards) == 1));
		assertEquals(1, ((GridView) day(awards, 0).findViewById(R.id.picsCustomGridView)).getAdapter().getCount());
	}

	@Test
	public void publishesPhotosToATabAndToTheAwards() throws Exception {
		gallery("a.png", "b.png", "c.png");
		final Activity works = menu(1);
		AppRun.plainHttp(backend, false);
		works.findViewById(R.id.headRight).performClick();
		// The work published from this popup row is stored with Category 3, as checked below.
		popup().findViewById(R.id.rlPublishInspection).performClick(); // 绘画
		pick(works, 2);
		assertTrue(AppRun.until(() -> "发表成功".equals(AppRun.lastToast())));
		assertTrue(AppRun.until(() -> days(works) == 1));
		assertEquals(2, ((GridView) day(works, 0).findViewById(R.id.picsCustomGridView)).getAdapter().getCount());
		JSONObject work = stored("growth", "UserId", "4001").get(0);
		assertEquals("3", work.getString("Category"));
		// PhotoUrl joins the two uploaded URLs with |, each ending in _ and the picked file's
		// name, in pick order.
		assertTrue(work.getString("PhotoUrl"), work.getString("PhotoUrl").matches("http://\\S+_a\\.png\\|http://\\S+_b\\.png"));

		AppRun.plainHttp(backend, true);
		final Activity awards = menu(2); // the awards page opens the album at once
		pick(awards, 1);
		assertTrue(AppRun.until(() -> days(awards) == 1));
		// Read after the list loads, since waiting for the list already covers the upload.
		assertEquals("发表成功", AppRun.lastToast());
		// get(1) is parent1's second growth row, the award, filed as Category 5.
		assertEquals("5", stored("growth", "UserId", "4001").get(1).getString("Category"));
	}

	@Test
	public void writesAndEditsAComposition() throws Exception {
		final Activity works = menu(1);
		works.findViewById(R.id.headRight).performClick();
		popup().findViewById(R.id.rlPublishInstruction).performClick();
		final Activity write = AppRun.next(works);
		((EditText) write.findViewById(R.id.addzuowen_title)).setText("我的妈妈");
		((EditText) write.findViewById(R.id.addzuowen_context)).setText("很短");
		write.findViewById(R.id.btn_head_right).performClick();
		// Two characters of content are refused; the toast names the minimum of six.
		assertEquals("内容不能为空或者少于6个", AppRun.lastToast());
		((EditText) write.findViewById(R.id.addzuowen_context)).setText("妈妈每天送我上学 & 接我回家。");
		// The current handler is wrapped so the classnamelist parameter is captured and the
		// request still reaches it, so the work is stored as usual.
		Backend.Api publish = backend.registered("/xq/AdGrowing");
		String[] classes = new String[1];
		backend.register("/xq/AdGrowing", request -> { classes[0] = request.param("classnamelist"); return publish.call(request); });
		write.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(write::isFinishing));
		assertEquals("操作成功", AppRun.lastToast());
		assertEquals("Grade 1 Class 1", classes[0]); // the class's name, not the user code
		JSONObject work = stored("growth", "UserId", "4001").get(0);
		// Title and content, with their &, are stored just as typed, and the work is filed as
		// Category 1.
		assertEquals("我的妈妈|妈妈每天送我上学 & 接我回家。|1", work.getString("Title") + "|" + work.getString("Context") + "|" + work.getString("Category"));
		back(works);
		// The new composition shows as one day group after the return.
		assertTrue(AppRun.until(() -> days(works) == 1));

		// the edit screen (the same screen with the work's extras; nothing in the app opens it so)
		Activity edit = AppRun.open(new Intent(works, AddZuowenActivity.class).putExtra("Id", work.getString("Id"))
				.putExtra("Title", "我的妈妈").putExtra("Context", work.getString("Context")));
		// The edit screen fills the content field from its Context extra.
		assertEquals(work.getString("Context"), text(edit.getWindow().getDecorView(), R.id.addzuowen_context));
		((EditText) edit.findViewById(R.id.addzuowen_context)).setText("妈妈每天送我上学，晚上给我讲故事。");
		edit.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(edit::isFinishing));
		// work is the object stored() returned earlier, so its new Context shows the edit changed
		// that row rather than adding one.
		assertEquals("妈妈每天送我上学，晚上给我讲故事。", work.getString("Context"));
	}

	@Test
	public void readsLikesCommentsAndDeletesAComposition() throws Exception {
		JSONObject work = work("1", "我的妈妈", "", Backend.now());
		final Activity works = menu(1);
		assertTrue(AppRun.until(() -> days(works) == 1));
		ListView compositions = (ListView) day(works, 0).findViewById(R.id.originality_zuowen_item_ll);
		compositions.getAdapter().getView(0, null, compositions).performClick();
		final Activity read = AppRun.next(works);
		// The read screen shows the title with the author on the next line.
		assertTrue(AppRun.screen(read).contains("我的妈妈\nXiao Ming's parent\n"));

		read.findViewById(R.id.zuowendata_zanta).performClick();
		assertTrue(AppRun.until(() -> "成功赞了对方".equals(AppRun.lastToast())));
		read.findViewById(R.id.zuowendata_zanta).performClick(); // a second like is refused
		assertTrue(AppRun.until(() -> !"成功赞了对方".equals(AppRun.lastToast())));
		// The refused second like leaves exactly one like row for the work.
		assertEquals(1, stored("growZans", "TargetId", work.getString("Id")).size());

		read.findViewById(R.id.zuowendata_pinlunta).performClick();
		// Empty text is refused at once with a toast, before any request.
		say("");
		assertEquals("请填写内容", AppRun.lastToast());
		say("写得好 & 真棒");
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		assertEquals("写得好 & 真棒", stored("growComments", "TargetId", work.getString("Id")).get(0).getString("Context"));

		// The delete button is visible because the logged-in parent owns the work.
		assertEquals(View.VISIBLE, read.findViewById(R.id.zuowendata_delete).getVisibility()); // the owner's
		read.findViewById(R.id.zuowendata_delete).performClick();
		confirm();
		assertTrue(AppRun.until(read::isFinishing));
		assertTrue(stored("growth", "UserId", "4001").isEmpty());
		back(works);
		// After the delete and a return, only the header is left, so days gives 0.
		assertTrue(AppRun.until(() -> days(works) == 0));
	}

	@Test
	public void photoWorkIsSwipedLikedCommentedAndDeletedByItsOwner() throws Exception {
		JSONObject work = work("4", "", "http://files.school.example/files/1.png|http://files.school.example/files/2.png", Backend.now());
		final Activity works = menu(1);
		// A category 4 work is not in the composition list, so days stays 0 until the photo tab is
		// chosen.
		assertTrue(AppRun.until(() -> days(works) == 0)); // no composition
		works.findViewById(R.id.act_caisan_originality_csyimagefour).performClick(); // 摄影
		assertTrue(AppRun.until(() -> days(works) == 1));
		final GridView photos = (GridView) day(works, 0).findViewById(R.id.picsCustomGridView);
		// Position 1 opens the pager on the second of two photos, so the counter reads 2/2.
		photos.performItemClick(null, 1, 1);
		Activity pager = AppRun.next(works);
		assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.homeimageshow_textview_dang));
		ViewPager swipe = (ViewPager) pager.findViewById(R.id.imageviewpager_viewpager);
		swipe.setCurrentItem(0);
		assertEquals("1/2", text(pager.getWindow().getDecorView(), R.id.homeimageshow_textview_dang));
		// Takes the pager's last child and waits until its progress bar is gone before tapping its
		// image.
		View page = swipe.getChildAt(swipe.getChildCount() - 1);
		assertTrue(AppRun.until(() -> page.findViewById(R.id.cpmqingdakan_progressbar_tieb).getVisibility() == View.GONE)); // loading ended
		page.findViewById(R.id.cpmqingdakan_image_qing).performClick();
		Activity detail = AppRun.next(pager);
		assertTrue(AppRun.screen(detail).startsWith("摄影详情\nXiao Ming's parent\n"));

		detail.findViewById(R.id.imageviewdata_zanta).performClick();
		assertTrue(AppRun.until(() -> "成功赞了对方".equals(AppRun.lastToast())));
		// A like from this detail screen on a category 4 work is stored with Category 13.
		assertEquals("13", stored("growZans", "TargetId", work.getString("Id")).get(0).getString("Category"));
		detail.findViewById(R.id.imageviewdata_pinlunta).performClick();
		say("好看 & 漂亮");
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		JSONObject comment = stored("growComments", "TargetId", work.getString("Id")).get(0);
		// Comments from the same screen carry that Category too, and the & is kept in the text.
		assertEquals("好看 & 漂亮|13", comment.getString("Context") + "|" + comment.getString("Category"));

		// The grid's long-click listener is called directly on position 0; confirming deletes the
		// work and the list empties.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
		confirm();
		assertTrue(AppRun.until(() -> stored("growth", "UserId", "4001").isEmpty() && days(works) == 0));
	}

	@Test
	public void handicraftCommentIsFiledUnderItsCategory() throws Exception {
		JSONObject work = work("2", "", "http://files.school.example/files/1.png", Backend.now());
		// Opens the detail screen directly with the extras it reads.
		Activity detail = AppRun.open(new Intent(AppRun.login("parent1", "pass123", 1), ImageViewDataActivity.class)
				.putExtra("Title", "手工详情").putExtra("Id", work.getString("Id")).putExtra("iszan", "0")
				.putExtra("good", "0").putExtra("CommentCount", "0").putExtra("username", "Xiao Ming's parent"));
		detail.findViewById(R.id.imageviewdata_pinlunta).performClick();
		say("手工真好");
		assertTrue(AppRun.until(() -> "评论成功".equals(AppRun.lastToast())));
		// A comment on a category 2 work from this screen is stored with Category 11.
		assertEquals("11", stored("growComments", "TargetId", work.getString("Id")).get(0).getString("Category"));
	}

	@Test
	public void addShsUploadsAPhotoAndPublishesIt() throws Exception {
		AppRun.login("parent1", "pass123", 0);
		// This extra sets the publish kind; the title shows it and the stored Category is 3.
		final AddSHSActivity add = (AddSHSActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AddSHSActivity.class)
				.putExtra("canshu", "huihua"));
		assertEquals("发布绘画", text(add.getWindow().getDecorView(), R.id.text_title_center));
		add.findViewById(R.id.layout_title_publish).performClick();
		// Publishing with no photo only shows a toast.
		assertEquals("请拍照或选图后再发布", AppRun.lastToast());
		gallery("p.png");
		add.findViewById(R.id.layout_select_photo).performClick();
		// Answers the started picker with an image content URI whose id is 1, after gallery() has
		// listed one photo.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		// Picking a photo leads to the photo edit screen before anything is published.
		final Activity edit = AppRun.next(add);
		assertTrue(edit instanceof PhotoEditAct);
		assertTrue(AppRun.until(() -> edit.findViewById(R.id.image).getVisibility() == View.VISIBLE));
		// The edit screen's confirm finishes it with a result, which is passed back to the publish
		// screen by hand.
		edit.findViewById(R.id.head_right).performClick();
		assertTrue(AppRun.until(edit::isFinishing));
		shadowOf(add).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		add.findViewById(R.id.layout_title_publish).performClick();
		assertTrue(AppRun.until(add::isFinishing));
		assertEquals("发表成功", AppRun.lastToast());
		JSONObject work = stored("growth", "UserId", "4001").get(0);
		assertEquals("3", work.getString("Category"));
		// The stored URL names a .jpg file, although the gallery file was written as PNG.
		assertTrue(work.getString("PhotoUrl"), work.getString("PhotoUrl").matches("http://files\\.school\\.example/files/\\S+\\.jpg"));
	}
}
