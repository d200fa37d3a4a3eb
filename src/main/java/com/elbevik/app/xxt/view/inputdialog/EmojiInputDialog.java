/*
 * Bottom input dialog with a text field, a send button and an emoji button that toggles a two-page
 * ViewPager of emoji grids. The constructor stores the activity, listener and input method
 * manager; onCreate then inflates the layout, looks up views, loads the emoji tables and builds
 * the pages, and only after that attaches the helper listeners. Those helpers live in separate
 * classes and read this dialog's package-private fields directly, so every field they use must be
 * assigned before any callback can fire. Closing, by send or back, goes through dismiss, which
 * hides the keyboard first.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.elbevik.android.common.listener.OnDialogSureListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.util.FaceResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情输入框
 */
public class EmojiInputDialog extends Dialog {

	/** 上下文 */
	Activity activity;
	/** 键盘的管理类 */
	InputMethodManager inputMethodManager;
	/** 点击监听 */
	OnDialogSureListener listener;
	/** 用户输入内容 */
	EditText inputEditText;
	/** 表情布局 */
	LinearLayout expressionLayout;
	/** 表情分页 */
	private ViewPager viewPager;
	/** 点击表情按钮 */
	private ImageButton emojiButton;
	/** 发送按钮 */
	private Button sendButton;
	/** 第一个表情 */
	private GridView gridView1;
	/** 第二个表情 */
	GridView gridView2;
	/** 表情容器 */
	ArrayList<GridView> pageViews = new ArrayList<GridView>();
	/** 第一组表情 名称 */
	String[] emojiNames;
	/** 第一组表情 图片 id */
	int[] emojiImages;
	/** 显示表情指引 */
	ImageView tab1Image, tab2Image;
	/** 第二组表情 名称 */
	String[] emojiNamesPage2;

	/** 第二组表情 图片 id */
	int[] emojiImagesPage2;
	/** 外层布局 */
	private RelativeLayout rootLayout;
	/** 底部距离 */
	private int bottomMargin;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文
	 * @param listener
	 *            点击监听
	 */
	public EmojiInputDialog(Activity activity, OnDialogSureListener listener, int theme) {
		super(activity, theme);
		// Runs before onCreate, so inputMethodManager and listener are ready by the time any view
		// or listener uses them.
		init(activity, listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, since every findViewById there looks in this layout.
		setContentView(R.layout.dialog_input_emojo);
		initViews();
		// Listeners are attached after initViews because they are set on the buttons and edit text
		// found there.
		bindListeners();
	}

	@Override
	public void dismiss() {
		// Hides the keyboard using the edit text's window token before the dialog window goes
		// away, so the keyboard is not left open over the activity.
		inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		super.dismiss();
	}

	/**
	 * 初始化
	 * 
	 * @param activity
	 *            上下文
	 * @param listener
	 *            点击监听
	 */
	private void init(Activity activity, OnDialogSureListener listener) {
		this.activity = activity;
		this.listener = listener;
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.dialog_input_emojo_root);
		// bottomMargin starts at 0, so the margin is applied only when the field holds a positive
		// value by the time the views are created.
		if (bottomMargin > 0) {
			applyBottomMargin(bottomMargin);
		}
		expressionLayout = (LinearLayout) findViewById(R.id.dialog_input_emojo_rv_expression);
		viewPager = (ViewPager) findViewById(R.id.dialog_input_emojo_vp_contains);
		tab1Image = (ImageView) findViewById(R.id.dialog_input_emojo_iv_page1);
		tab2Image = (ImageView) findViewById(R.id.dialog_input_emojo_iv_page2);
		inputEditText = (EditText) findViewById(R.id.dialog_input_emojo_et_sendmessage);
		emojiButton = (ImageButton) findViewById(R.id.dialog_input_emojo_btn_face);
		sendButton = (Button) findViewById(R.id.dialog_input_emojo_btn_send);
		inputEditText.setFocusable(true);
		// The Handler posts to the looper of the thread running onCreate, so the keyboard toggle
		// runs there 400 ms later.
		new Handler().postDelayed(new ShowKeyboardRunnable(this), 400);
		// The image and name arrays are parallel: both click listeners use one grid position to
		// index an image and its name.
		emojiImages = FaceResources.faceResIds;
		emojiImagesPage2 = FaceResources.faceResIdsHigh;
		emojiNames = FaceResources.faceTags;
		emojiNamesPage2 = FaceResources.faceTagsHigh;
		// Needs the four emoji arrays assigned just above and viewPager found earlier in this
		// method.
		setupEmojiPages();
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// 点击显示或者隐藏表情视图
		emojiButton.setOnClickListener(new ToggleExpressionListener(this));
		// 上升背景键盘
		inputEditText.setOnTouchListener(new EditTouchListener(this));
		// 点击发送
		sendButton.setOnClickListener(new SendClickListener(this));
	}

	/**
	 * 初始化表情数据
	 */
	private void setupEmojiPages() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		gridView1 = (GridView) inflater.inflate(R.layout.include_emjo_grid, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// The first page always has 24 cells reading emojiImages[0] through [23], so that array
		// must hold at least 24 entries.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			// The key "image" matches the from-array given to the SimpleAdapter below, which binds
			// each value as an image resource into the cell's ImageView.
			listItem.put("image", emojiImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(activity, listItems, R.layout.include_emjo_gridview_item,
				new String[] { "image" }, new int[] { R.id.include_emjo_gridview_item_imgage_iv_face });
		gridView1.setAdapter(simpleAdapter);
		gridView1.setOnItemClickListener(new EmojiItemClickListener(this));
		pageViews.add(gridView1);
		// The second grid goes into the pager with no adapter yet; EmojiPageChangeListener fills
		// it when page 1 is selected.
		gridView2 = (GridView) inflater.inflate(R.layout.include_emjo_grid, null);
		pageViews.add(gridView2);
		// The pager adapter reads pageViews for its count and pages, so both grids must be added
		// before this.
		EmojiPagerAdapter mPagerAdapter = new EmojiPagerAdapter(this);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new EmojiPageChangeListener(this));
	}

	/**
	 * 适配底部距离
	 * 
	 * @param bottomMargin
	 */
	private void applyBottomMargin(int bottomMargin) {
		// Full width, height from content, with the bottom margin converted from dp to pixels by
		// EnvironmentUtil.dip2px.
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, EnvironmentUtil.dip2px(activity, bottomMargin));
		rootLayout.setLayoutParams(params);
	}

	/*
	 * 使用户回退可以退出该页面
	 * 
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calling dismiss explicitly routes through the override above, so the keyboard is hidden
		// on back as well.
		dismiss();
	}

}
