/*
 * Covers the recipe and week plan screens for teachers and parents: listing with paging and local
 * caching, reading, author-only deletion, and publishing with a photo or to a chosen class. Rows
 * are seeded with post over HTTP to a fresh backend, then a login opens a screen through openRow,
 * which taps the home list's row of category 7 or 8, or through publishFromMenu for the "+" menu.
 * Checks read the activities' datas lists, visible text, the local database cache, toasts and the
 * backend's tables; back replays pause and resume so a list reloads after a deletion.
 */
package com.elbevik.app.xxt.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.AppRun;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtRecipe;
import com.elbevik.app.xxt.model.XxtRecipeParents;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.backend.Backend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** Recipes (home category 7) and week plans (8): teacher and parent lists, read, delete, publish. */
@RunWith(RobolectricTestRunner.class)
public class XxtPlansTest {

	/**
	 * Per-test backend whose tables (recipes, weekplans) the assertions read.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Started before and stopped after every test, so each test begins with only the rows it
		// posts itself.
		backend = AppRun.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Posts through the stand-in's own path, as another teacher's app would. */
	private static void post(String path, String userCode, String title, String... more) throws Exception {
		// Every seeded row gets school S100; usercode "2001" gets one fixed truename and every
		// other code the other.
		Map<String, String> form = new HashMap<String, String>();
		form.put("usercode", userCode);
		form.put("truename", "2001".equals(userCode) ? "Li Teacher" : "Wang Teacher");
		form.put("school", "S100");
		form.put("title", title);
		form.put("wcontent", "menu of " + title);
		// The extra arguments are key/value pairs; an odd count throws at more[i + 1].
		for (int i = 0; i < more.length; i += 2) {
			form.put(more[i], more[i + 1]);
		}
		// The reply's result code must be 1, so a rejected seed fails the test right here.
		assertEquals(1, HttpRequester.postJson("http://api.example" + path, form).getResultCode());
	}

	/** Opens the screen of the home list's row of this category, as a tap on it does. */
	private static Activity openRow(Activity main, int category) throws Exception {
		ListView events = (ListView) main.findViewById(R.id.lvHomeEvents);
		// A one-element array, because the lambda below can only set a value through an
		// effectively final reference.
		final int[] row = {-1};
		assertTrue("no row " + category, AppRun.until(() -> {
			// The adapter can still be null before the home list loads, so each poll checks it
			// before counting.
			for (int i = 0; events.getAdapter() != null && i < events.getAdapter().getCount(); i++) {
				if (((HomeEvent) events.getAdapter().getItem(i)).getEventType() == category) {
					row[0] = i;
					return true;
				}
			}
			return false;
		}));
		// Taps the first row of the category, found on the poll that succeeded.
		shadowOf(events).performItemClick(row[0]);
		return AppRun.next(main);
	}

	/** The "+" menu's entry with this text. */
	private static Activity publishFromMenu(Activity main, String entry) throws Exception {
		// The entries are read from the application's latest popup window, which this click opens.
		main.findViewById(R.id.actionAdd).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lvGroup);
		// Unlike a plain loop, it returns on the first match and throws an AssertionError when no
		// entry has this text.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (entry.equals(((com.elbevik.app.xxt.model.Menu) items.getAdapter().getItem(i)).getName())) {
				shadowOf(items).performItemClick(i);
				return AppRun.next(main);
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	private static ListView list(Activity screen, int id) {
		// Unwraps the pull-to-refresh widget so item clicks reach the inner ListView; in these
		// tests position 1 opens the first data row.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static void back(Activity screen) {
		// Pausing then resuming acts like returning to the screen, which makes the list load again
		// and show a deletion.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void teacherAndParentSeeRecipesPagedAndCached() throws Exception {
		// Eleven recipes are one more than the ten the first page shows, so one pull up loads the
		// rest and a second pull finds no more pages.
		for (int i = 1; i <= 11; i++) {
			post("/xq/AddFood", "2002", "Menu " + i);
		}
		XxtRecipeAct recipes = (XxtRecipeAct) openRow(AppRun.login("teacher1", "pass123", 0), 7);
		// The first page holds "Menu 11", the last posted, so the newest rows come first.
		assertTrue(AppRun.until(() -> recipes.datas.size() == 10));
		assertTrue(AppRun.screen(recipes).contains("Menu 11"));
		AppRun.pull(recipes.listView, true);
		assertTrue(AppRun.until(() -> recipes.datas.size() == 11));
		AppRun.pull(recipes.listView, true);
		assertEquals(recipes.getString(R.string.resultpagenumber), AppRun.lastToast());
		// All eleven rows are in the local database after both pages.
		assertEquals(11, new DBHelper<XxtRecipe>(recipes).queryForAll(XxtRecipe.class).size());

		XxtRecipeParentsAct parents = (XxtRecipeParentsAct) openRow(AppRun.login("parent1", "pass123", 0), 7);
		assertTrue(AppRun.until(() -> parents.datas.size() == 10));
		assertEquals(10, new DBHelper<XxtRecipeParents>(parents).queryForAll(XxtRecipeParents.class).size());
		// the other school's parent sees none
		XxtRecipeParentsAct other = (XxtRecipeParentsAct) openRow(AppRun.login("parent1", "pass123", 1), 7);
		assertTrue(AppRun.until(() -> other.getString(R.string.xxt_recipe_empty_msg).equals(AppRun.lastToast())));
		assertEquals(0, other.datas.size());
	}

	@Test
	public void aParentOfASchoolWithNoRecipesOpensTheRecipeTheListKeptFromTheCache() throws Exception {
		post("/xq/AddFood", "2001", "Monday menu");
		XxtRecipeParentsAct first = (XxtRecipeParentsAct) openRow(AppRun.login("parent1", "pass123", 0), 7);
		assertTrue(AppRun.until(() -> first.datas.size() == 1));
		// the other identity's school has none: its list still shows the cached row
		XxtRecipeParentsAct other = (XxtRecipeParentsAct) openRow(AppRun.login("parent1", "pass123", 1), 7);
		assertTrue(AppRun.until(() -> other.getString(R.string.xxt_recipe_empty_msg).equals(AppRun.lastToast())));
		assertTrue(AppRun.screen(other).contains("menu of Monday menu"));
		shadowOf(list(other, R.id.swipemenu_listview)).performItemClick(1);
		Activity read = AppRun.next(other);
		assertTrue(read instanceof XxtRecipeDataAct);
		assertTrue(AppRun.screen(read).contains("menu of Monday menu"));
	}

	@Test
	public void recipeIsReadAndOnlyItsAuthorDeletesIt() throws Exception {
		post("/xq/AddFood", "2002", "Wang's menu");
		post("/xq/AddFood", "2001", "Li's menu");
		XxtRecipeAct recipes = (XxtRecipeAct) openRow(AppRun.login("teacher1", "pass123", 0), 7);
		assertTrue(AppRun.until(() -> recipes.datas.size() == 2));
		// Position 2 is the older post by user 2002; its read screen hides the delete button, as
		// only the author may delete.
		shadowOf(list(recipes, R.id.prlv_cases)).performItemClick(2);
		Activity others = AppRun.next(recipes);
		assertTrue(AppRun.screen(others).contains("menu of Wang's menu"));
		assertFalse(others.findViewById(R.id.btn_rightBtn).isShown());

		// Position 1 is teacher1's own recipe, whose read screen offers delete.
		shadowOf(list(recipes, R.id.prlv_cases)).performItemClick(1);
		Activity mine = AppRun.next(recipes);
		assertTrue(AppRun.screen(mine).contains("Li Teacher"));
		mine.findViewById(R.id.btn_rightBtn).performClick();
		confirm();
		assertTrue(AppRun.until(() -> "删除成功".equals(AppRun.lastToast())));
		assertTrue(mine.isFinishing());
		assertEquals(1, backend.table("recipes").size());
		// After the reader finishes, the list reloads on resume and drops the deleted row.
		back(recipes);
		assertTrue(AppRun.until(() -> recipes.datas.size() == 1));
	}

	@Test
	public void recipeWithPhotoIsPublishedAndShowsInBothLists() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lunch.png");
		// A real 480 by 640 PNG, since the photo editor must decode it before loadSuccess turns
		// true.
		ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "png", photo);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		Activity send = publishFromMenu(AppRun.login("teacher1", "pass123", 0), "发布食谱");
		assertTrue(send instanceof XxtRecipeSendAct);
		send.findViewById(R.id.btn_head_right).performClick();
		// With the title empty, publishing is refused before any request.
		assertEquals("请正确输入标题", AppRun.lastToast());

		AdapterView<?> grid = (AdapterView<?>) send.findViewById(R.id.gv_publish_media);
		// Cell 0 of the media grid opens the photo choice, whose pick button starts the picker
		// answered below.
		grid.performItemClick(null, 0, 0);
		send.findViewById(R.id.btn_select_photo).performClick();
		Intent pick = shadowOf(send).getNextStartedActivity();
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final Activity edit = AppRun.next(send);
		assertTrue(AppRun.lastToast(), edit instanceof PhotoEditAct);
		assertTrue(AppRun.until(() -> ((PhotoEditAct) edit).loadSuccess));
		edit.findViewById(R.id.head_right).performClick();
		assertTrue(AppRun.until(edit::isFinishing));
		// The editor's result is passed back by hand with its own intent, result code and result
		// intent, then idle lets the send screen take the photo.
		shadowOf(send).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		AppRun.idle();

		((EditText) send.findViewById(R.id.act_xxtnoticesend_title)).setText("周一午餐");
		((EditText) send.findViewById(R.id.act_xxtnoticesend_context)).setText("米饭 & 青菜 100%");
		send.findViewById(R.id.ll_add_webview_preview).performClick();
		Activity preview = AppRun.next(send);
		assertTrue(AppRun.screen(preview).contains("周一午餐"));
		// The preview of an unsaved recipe shows no delete button.
		assertFalse(preview.findViewById(R.id.btn_rightBtn).isShown()); // nothing to delete yet
		send.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(() -> "发布成功".equals(AppRun.lastToast())));
		assertTrue(send.isFinishing());
		JSONObject row = backend.table("recipes").getJSONObject(0);
		// The text is stored exactly, including "&" and "%", and the stored FileUrl must serve the
		// photo back.
		assertEquals("米饭 & 青菜 100%", row.getString("WContext"));
		assertTrue(HttpRequester.httpGet(row.getString("FileUrl")).length() > 0);

		XxtRecipeAct recipes = (XxtRecipeAct) openRow(AppRun.login("teacher1", "pass123", 0), 7);
		assertTrue(AppRun.until(() -> AppRun.screen(recipes).contains("周一午餐")));
		XxtRecipeParentsAct parents = (XxtRecipeParentsAct) openRow(AppRun.login("parent1", "pass123", 0), 7);
		assertTrue(AppRun.until(() -> AppRun.screen(parents).contains("米饭 & 青菜 100%")));
	}

	@Test
	public void teacherAndTheClassParentsSeeWeekPlans() throws Exception {
		// Each plan is posted for one class; teacher1 (2001) must see only its own plan and
		// parent1's first identity only the plan for class S100C11.
		post("/xq/AddPlan", "2001", "Week 1 plan", "classcodelist", "S100C11", "classnamelist", "Grade 1 Class 1");
		post("/xq/AddPlan", "2002", "Grade 2 plan", "classcodelist", "S100C21", "classnamelist", "Grade 2 Class 1");
		XxtWeekPlanAct plans = (XxtWeekPlanAct) openRow(AppRun.login("teacher1", "pass123", 0), 8);
		assertTrue(AppRun.until(() -> plans.datas.size() == 1));
		assertEquals("Week 1 plan", plans.datas.get(0).getTitle());
		XxtWeekPlanParentsAct parents = (XxtWeekPlanParentsAct) openRow(AppRun.login("parent1", "pass123", 0), 8);
		assertTrue(AppRun.until(() -> parents.datas.size() == 1));
		assertTrue(AppRun.screen(parents).contains("Week 1 plan"));
	}

	@Test
	public void weekPlanIsReadAndDeleted() throws Exception {
		post("/xq/AddPlan", "2001", "Week 2 plan", "classcodelist", "S100C11", "classnamelist", "Grade 1 Class 1");
		XxtWeekPlanParentsAct parents = (XxtWeekPlanParentsAct) openRow(AppRun.login("parent1", "pass123", 0), 8);
		assertTrue(AppRun.until(() -> parents.datas.size() == 1));
		// Parents may read a plan but get no delete button.
		shadowOf(list(parents, R.id.listView)).performItemClick(1);
		Activity read = AppRun.next(parents);
		assertTrue(AppRun.screen(read).contains("menu of Week 2 plan"));
		assertFalse(read.findViewById(R.id.btn_head_right).isShown());

		XxtWeekPlanAct plans = (XxtWeekPlanAct) openRow(AppRun.login("teacher1", "pass123", 0), 8);
		assertTrue(AppRun.until(() -> plans.datas.size() == 1));
		shadowOf(list(plans, R.id.lv_base_list)).performItemClick(1);
		Activity mine = AppRun.next(plans);
		mine.findViewById(R.id.btn_head_right).performClick();
		confirm();
		assertTrue(AppRun.until(() -> "删除成功".equals(AppRun.lastToast())));
		assertEquals(0, backend.table("weekplans").size());
		back(plans);
		// Once the only plan is deleted, the reload shows the no-data toast and leaves datas
		// empty.
		assertTrue(AppRun.until(() -> plans.getString(R.string.hint_nodata).equals(AppRun.lastToast())));
		assertTrue(plans.datas.isEmpty());
	}

	@Test
	public void weekPlanIsPublishedToTheChosenClassAndItsParentsSeeIt() throws Exception {
		XxtWeekPlanSendAct send = (XxtWeekPlanSendAct) publishFromMenu(AppRun.login("teacher1", "pass123", 0), "发布周计划");
		((EditText) send.findViewById(R.id.act_xxtnoticesend_title)).setText("Week 3: colours");
		((EditText) send.findViewById(R.id.act_xxtnoticesend_context)).setText("Mon red, Tue blue");
		send.findViewById(R.id.btn_head_right).performClick();
		// Title and text alone are not enough: publishing needs a chosen class.
		assertEquals("请正确选择要发送的班级", AppRun.lastToast());

		send.findViewById(R.id.act_xxtnoticesetting_class).performClick();
		assertTrue(AppRun.until(() -> send.choosePopupWindow != null));
		View popup = send.choosePopupWindow.getContentView();
		// Confirming the class popup with nothing picked is refused with a toast.
		popup.findViewById(R.id.btn_deal).performClick();
		assertEquals("请选择要查看的班级", AppRun.lastToast());
		AdapterView<?> grades = (AdapterView<?>) popup.findViewById(R.id.gv_grade);
		// teacher1 has one grade; picking its first class writes that class's name into the
		// recipient field.
		assertEquals(1, grades.getAdapter().getCount());
		grades.performItemClick(null, 0, 0);
		((AdapterView<?>) popup.findViewById(R.id.gv_class)).performItemClick(null, 0, 0);
		popup.findViewById(R.id.btn_deal).performClick();
		assertEquals("Grade 1 Class 1", ((TextView) send.findViewById(R.id.act_xxtnoticesend_ren)).getText().toString());
		send.findViewById(R.id.btn_head_right).performClick();
		assertTrue(AppRun.until(() -> "发布成功".equals(AppRun.lastToast())));
		// The chosen class is stored as the plan's ClassCode.
		assertEquals("S100C11", backend.table("weekplans").getJSONObject(0).getString("ClassCode"));

		XxtWeekPlanParentsAct parents = (XxtWeekPlanParentsAct) openRow(AppRun.login("parent1", "pass123", 0), 8);
		assertTrue(AppRun.until(() -> AppRun.screen(parents).contains("Week 3: colours")));
		XxtWeekPlanParentsAct other = (XxtWeekPlanParentsAct) openRow(AppRun.login("parent1", "pass123", 1), 8);
		// The second identity's class gets nothing, so its list shows the no-data toast and stays
		// empty.
		assertTrue(AppRun.until(() -> other.getString(R.string.no_data).equals(AppRun.lastToast())));
		assertEquals(0, other.datas.size());
	}
}
