/*
 * Robolectric tests of the "my school" screens that teacher1 reaches from the V2 frame: the home
 * columns, articles with photos published, read and deleted, the introduction, the school photo
 * album and the news photo form. mySchool logs in and opens the home, then waits for its four
 * brands. moreColumns opens an entry of the home's extra grid. attachPhoto walks the add tile, a
 * faked album result and PhotoEditAct, then hands the editor's result back by hand. back pauses
 * and resumes a list so it shows what was just published or deleted. Each test gets a fresh
 * Backend, with external storage reported as mounted.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import static com.elbevik.app.xxt.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.AppRun.Gallery;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.PhotoEditAct;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.elbevik.backend.Backend;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@Category(AppRun.V2Build.class)
public class MyXiaoyuanTest {

	/**
	 * Started again before every test and stopped after it; tests read its tables, such as
	 * cmsArticles, to check what publishing stored.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = AppRun.startBackend();
		// Every test runs with external storage reported as mounted, since the photo steps save
		// and read image files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** My school as the app opens it: teacher1 logs in, the trends page's header button opens it. */
	private static MyXiaoyuan mySchool() throws Exception {
		Activity frame = AppRun.login("teacher1", "pass123", 0);
		frame.findViewById(R.id.head_btn_back).performClick();
		final MyXiaoyuan home = (MyXiaoyuan) AppRun.next(frame);
		// The wait returns only after all four brands have loaded, so callers can read the column
		// views at once.
		assertTrue(AppRun.until(() -> home.brands.size() == 4));
		return home;
	}

	/** Opens a column from the "more" grid of the home. */
	private static Activity moreColumns(MyXiaoyuan home, int index) throws Exception {
		home.findViewById(R.id.act_my_xiaoyuan_four).performClick();
		final GridView grid = (GridView) home.findViewById(R.id.gridview);
		assertTrue(AppRun.until(() -> grid.getVisibility() == View.VISIBLE));
		// The grid holds exactly four columns, and index selects the column; index 3 is the school
		// album.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, index, index);
		return AppRun.next(home);
	}

	private static File photo(String name) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a blank 480x640 RGB PNG into the app cache; the same name is overwritten on each
		// call.
		ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "png", photo);
		return photo;
	}

	/** Adds a photo on a publish screen: the add tile, the album (the host's), the photo editor. */
	private static void attachPhoto(Activity send, int gridId) throws Exception {
		((AdapterView<?>) send.findViewById(gridId)).performItemClick(null, 0, 0);
		// The add tile at position 0 opens a chooser, and this button leads to the album pick.
		send.findViewById(R.id.btn_select_photo).performClick();
		Intent pick = shadowOf(send).getNextStartedActivity();
		// The pick's result is fed back by hand, with RESULT_OK and the file URI, as if the album
		// had answered the intent just started.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("p.png"))));
		final Activity edit = AppRun.next(send);
		assertTrue(edit instanceof PhotoEditAct);
		// The editor loads the image before it can save, so the test waits for the image view to
		// show.
		assertTrue(AppRun.until(() -> edit.findViewById(R.id.image).getVisibility() == View.VISIBLE));
		edit.findViewById(R.id.head_right).performClick();
		assertTrue(AppRun.until(edit::isFinishing));
		// Robolectric does not deliver a finished activity's result, so the editor's code and
		// intent are passed back to the publish screen and then idled through.
		shadowOf(send).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppRun.idle();
	}

	private static void back(Activity screen) {
		// Pausing and resuming the same screen stands for returning to it from a child screen; the
		// tests then wait for the list to change after this resume.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}

	@Test
	public void homeShowsColumnsNameDescriptionAndBackground() throws Exception {
		final MyXiaoyuan home = mySchool();
		assertEquals("校园新闻", text(home, R.id.act_my_xiaoyuan_text_one));
		assertEquals("学校简介", text(home, R.id.act_my_xiaoyuan_text_three));
		assertTrue(AppRun.until(() -> "Riverton Primary".equals(text(home, R.id.act_my_xiaoyuan_textone))));
		assertEquals("A primary school by the river, open since 1952.", text(home, R.id.act_my_xiaoyuan_texttwo));
		// The background URL is kept in shared preferences, with a numeric prefix and
		// "_bg_S100.png"; the poll waits until it matches.
		assertTrue(AppRun.until(() -> home.getSharedPreferences().getString("xiaoyuandongtaiimageurl", "")
				.matches("http://cms\\.riverton\\.example/files/\\d+_bg_S100\\.png")));
	}

	@Test
	public void imageColumnListsAPublishedArticleWithItsPicture() throws Exception {
		MyXiaoyuan home = mySchool();
		home.findViewById(R.id.act_my_xiaoyuan_two).performClick();
		final MyXiaoyuanWenTu list = (MyXiaoyuanWenTu) AppRun.next(home);
		list.findViewById(R.id.btn_head_right).performClick();
		final Activity send = AppRun.next(list);
		// This screen's photo grid is gvPics; the news form in the next test uses
		// act_xxtactivitiessend_addImage.
		attachPhoto(send, R.id.gvPics);
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_title)).setText("运动会");
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_context)).setText("一年级 & 二年级 100% 参加");
		send.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(send::isFinishing));
		assertEquals("发布成功", AppRun.lastToast());

		back(list);
		assertTrue(AppRun.until(() -> list.brands.size() == 1));
		// The URL itself is the failure message, so a wrong host shows in the report.
		assertTrue(list.brands.get(0).getImageUrl(), list.brands.get(0).getImageUrl().startsWith("http://files.school.example/files/"));
		assertEquals("一年级 & 二年级 100% 参加", list.brands.get(0).getDescription());
		// Position 1 is the first article, because the pull list's header takes position 0.
		shadowOf(list.act_login_select_list.getRefreshableView()).performItemClick(1);
		Activity article = AppRun.next(list);
		assertEquals("运动会", text(article, R.id.act_xxtactivitieshomedata_title));
		// The article body rendered in the web view embeds the uploaded image by its stored URL.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.act_xxtactivitieshomedata_context))
				.getLastLoadDataWithBaseURL().data.contains("<img src=\"" + list.brands.get(0).getImageUrl()));
	}

	@Test
	public void articleIsPublishedToAColumnReadInFullAndDeleted() throws Exception {
		MyXiaoyuan home = mySchool();
		home.findViewById(R.id.act_my_xiaoyuan_one).performClick();
		final MyXiaoyuanWen list = (MyXiaoyuanWen) AppRun.next(home);
		list.findViewById(R.id.btn_head_right).performClick();
		final Activity send = AppRun.next(list);
		// Publishing with an empty title is refused with a toast before any photo is attached.
		send.findViewById(R.id.btn_head_right).performClick();
		assertEquals("你没有输入标题", AppRun.lastToast());
		attachPhoto(send, R.id.act_xxtactivitiessend_addImage);
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_title)).setText("开学典礼");
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_context)).setText("九月一日 8:00 操场");
		send.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(send::isFinishing));
		// The article is stored under column "S100-news", with the teacher as author and one
		// image.
		JSONObject stored = backend.find("cmsArticles", "Column", "S100-news").get(0);
		assertEquals("Li Teacher", stored.getString("Author"));
		assertEquals(1, stored.getJSONArray("Images").size());

		back(list);
		assertTrue(AppRun.until(() -> list.brands.size() == 1));
		shadowOf(list.act_login_select_list.getRefreshableView()).performItemClick(1);
		final Activity article = AppRun.next(list);
		assertEquals("Li Teacher", text(article, R.id.act_xxtactivitieshomedata_name));
		assertTrue(shadowOf((WebView) article.findViewById(R.id.act_xxtactivitieshomedata_context))
				.getLastLoadDataWithBaseURL().data.startsWith("<p>九月一日 8:00 操场</p><p><img"));
		article.findViewById(R.id.btn_head_right).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.until(article::isFinishing));
		assertEquals("删除成功!", AppRun.lastToast());
		back(list);
		// the emptied column shows no row (the header row of the pull list stays)
		assertTrue(AppRun.until(() -> list.act_login_select_list.getRefreshableView().getCount() == 1));
		assertEquals(1, backend.table("cmsArticles").size());
	}

	@Test
	public void introductionIsShownAndItCannotBeDeleted() throws Exception {
		MyXiaoyuan home = mySchool();
		home.findViewById(R.id.act_my_xiaoyuan_three).performClick();
		final Activity intro = AppRun.next(home);
		final WebView page = (WebView) intro.findViewById(R.id.act_webview_jieshao);
		// The introduction loads asynchronously, so the test waits until the web view has been
		// given data.
		assertTrue(AppRun.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<p>Riverton Primary teaches"));
		intro.findViewById(R.id.btn_head_right).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the delete on the introduction gives a failure toast rather than removing it.
		assertTrue(AppRun.until(() -> "删除失败，请稍后再试!".equals(AppRun.lastToast())));
	}

	@Test
	public void schoolPhotosArePublishedThroughTheAlbumPickerAndListed() throws Exception {
		Gallery.show(photo("a.png").getPath(), photo("b.png").getPath(), photo("c.png").getPath());
		final SchoolInfoAct album = (SchoolInfoAct) moreColumns(mySchool(), 3);
		album.findViewById(R.id.init_head_right_btn).performClick();
		final ImageAlbumSelectorAct picker = (ImageAlbumSelectorAct) AppRun.next(album);
		final GridView images = (GridView) picker.findViewById(R.id.gv_image_album_list);
		// Four cells for three photos: position 0 is an extra tile and positions 1 to 3 are a, b
		// and c. So checking 1 and 3 selects a and c, which the URL check at the end expects.
		assertTrue(AppRun.until(() -> images.getAdapter().getCount() == 4));
		// getView with a null convertView binds a new row for that position, and its check mark is
		// tapped.
		images.getAdapter().getView(1, null, images).findViewById(R.id.imgViewCheck).performClick();
		images.getAdapter().getView(3, null, images).findViewById(R.id.imgViewCheck).performClick();
		assertEquals("已选2张/共3张", text(picker, R.id.tv_photo_num));
		picker.findViewById(R.id.btn_head_right).performClick();
		// The picker's result is handed back by hand, which uploads the two chosen photos.
		shadowOf(album).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(AppRun.until(() -> album.dataList.size() == 2));
		assertEquals("发布成功", AppRun.lastToast());

		// Setting the page to 1 and syncing reloads the first page; the poll waits for the page to
		// advance to 2, and the list still holds the same two photos.
		album.currentPage = 1;
		album.syncDataList();
		assertTrue(AppRun.until(() -> album.currentPage == 2));
		assertEquals(2, album.dataList.size());
		String urls = String.join(" ", album.imageUrls);
		assertTrue(urls, urls.contains("_a.png") && urls.contains("_c.png") && !urls.contains("_b.png"));
	}

	@Test
	public void newsPhotoScreenChecksItsFields() throws Exception {
		AppRun.login("teacher1", "pass123", 0);
		// The news photo form is opened directly after login, without going through the home.
		Activity send = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyXiaoyuanTuSend.class));
		assertEquals("发布新闻", text(send, R.id.tv_head_center_title));
		((EditText) send.findViewById(R.id.act_xxtactivitiessend_title)).setText("标题");
		send.findViewById(R.id.btn_head_right).performClick();
		// With a title but no content, publishing is refused with a toast.
		assertEquals("你没有输入内容", AppRun.lastToast());
	}
}
