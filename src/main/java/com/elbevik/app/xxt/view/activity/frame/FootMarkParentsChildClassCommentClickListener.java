/*
 * Builds and shows the comment dialog for one class post when its comment control is tapped. It
 * loads a layout into the activity's shared dialog and stores the edit box, view pager and grid
 * views on the activity. It then wires close, send, emoji-toggle and emoji-pick listeners, each of
 * which reaches the activity back through this listener's adapter field. A runnable posted with a
 * half-second delay toggles the soft keyboard, and the dialog is shown last, after every view has
 * been found and wired.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FootMarkParentsChildClassCommentClickListener implements
		android.view.View.OnClickListener {
	
	/**
	 * The adapter that owns the row; its act field is how every child listener reaches the
	 * activity's dialog, edit box and emoji state.
	 */
	final FootMarkParentsChildClassAdapter adapter;

	/** The post the comment goes to. */
	final XxtGrowPathClass data;

	/**
	 * Passed unchanged to the send listener, which gives it to the sync listener that handles the
	 * request result.
	 */
	private final Handler handler;

	FootMarkParentsChildClassCommentClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final XxtGrowPathClass data, final Handler handler) {
        this.adapter = adapter;
        this.data = data;
        this.handler = handler;
    }
		
	@Override
	public void onClick(View v) {
		FootMarkParentsChildAct act = adapter.act;
		// Sets the flag that the close listener checks; the close button dismisses the dialog only
		// while this is 1.
		adapter.isHide=1;
		// 加载CustomView Dialog 布局
		act.dialog.setContentView(R.layout.dialog_edittext);
		// 取得dialog title，底部发送按钮
		TextView lan_tv = (TextView) act.dialog.findViewById(R.id.content_send_tv);
		// 取得dialog title，底部发送按钮布局
		LinearLayout mLinearLayout = (LinearLayout) act.dialog
				.findViewById(R.id.dailog_linea2);
		LinearLayout mLinearLayout_biaoqing = (LinearLayout) act.dialog
				.findViewById(R.id.dailog_biaoqing);
		act.editText = (EditText) act.dialog.findViewById(R.id.dongtai_discuss_editText);
		LinearLayout mLinearLayout_close = (LinearLayout) act.dialog
				.findViewById(R.id.message_ll_close);

		Display display = act.mActivity.getWindowManager().getDefaultDisplay();
		
		// The width of the default display in pixels, so the bottom send bar spans the full screen
		// at a fixed height of 80 pixels.
		int _dialog_width = display.getWidth();
		
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
				_dialog_width, 80);

		mLinearLayout.setLayoutParams(lLayoutParams);
		// 设置edittext 可以获取焦点
		act.editText.setFocusable(true);
		// 显示软键盘
		new Handler().postDelayed(new FootMarkParentsChildClassCommentKeyboardRunnable(this), 500);
		
		// 关闭
		mLinearLayout_close.setOnClickListener(new FootMarkParentsChildClassCommentCloseClickListener(this));


		lan_tv.setOnClickListener(new FootMarkParentsChildClassCommentSendClickListener(this, handler));
		// 表情实现
		act.viewpager = (ViewPager) act.dialog.findViewById(R.id.vPager);
		LayoutInflater mLayoutInflater = LayoutInflater.from(act.mActivity);
		// gridviews集合装的是gridview
		act.gridViews = new ArrayList<GridView>();
		act.gridView1 = (GridView) mLayoutInflater.inflate(
				R.layout.expression_gridview, null);
		List<Map<String, Object>> expressionItems = new ArrayList<Map<String, Object>>();
		// Fills the first emoji page with the first 24 entries of the activity's image table, one
		// single-key map per cell, matching the "image" key bound to R.id.image below; the table
		// must hold at least 24 entries.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", act.expressionImages[i]);
			expressionItems.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(act.mActivity,
				expressionItems, R.layout.grid_item,
				new String[] { "image" }, new int[] { R.id.image });
		act.gridView1.setAdapter(simpleAdapter);
		act.gridView1.setOnItemClickListener(new FootMarkParentsChildClassFirstPageExpressionItemClickListener(this));

		act.gridViews.add(act.gridView1);
		// 第二界面表情
		act.gridView2 = (GridView) mLayoutInflater.inflate(
				R.layout.expression_gridview02, null);
		// The second page is added to the pager list, but no adapter or item listener is set on it
		// here.
		act.gridViews.add(act.gridView2);

		// The pager adapter works from act.gridViews, so both pages must be added before this
		// line.
		act.viewpager.setAdapter(new FootMarkParentsChildClassExpressionPagerAdapter(this));

		act.viewpager
				.setOnPageChangeListener(new FootMarkParentsChildClassExpressionPageChangeListener(adapter));

		mLinearLayout_biaoqing.setOnClickListener(new FootMarkParentsChildClassExpressionToggleClickListener(this));

		// Shown only after every view is found and wired, so no listener can fire against a
		// half-built dialog.
		act.dialog.show();
	}
	
}
