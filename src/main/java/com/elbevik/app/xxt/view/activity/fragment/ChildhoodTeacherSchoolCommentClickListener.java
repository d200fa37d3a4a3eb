package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Comment" on a school post: builds the fragment's comment dialog (the one the class feed's
 * CommentDialogClickListener builds) with its edit box, send and close areas and the two-page
 * expression picker, then shows it. The send result reaches the row's handler as message 2.
 */
class ChildhoodTeacherSchoolCommentClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolAdapter adapter;
	private final Handler handler;
	final XxtGrowPathSchool data;

	ChildhoodTeacherSchoolCommentClickListener(ChildhoodTeacherSchoolAdapter adapter,
			XxtGrowPathSchool data, Handler handler) {
		this.data = data;
		this.adapter = adapter;
		this.handler = handler;
	}

	public void onClick(View v) {
		// 1 lets the close area dismiss the dialog (ChildhoodTeacherSchoolCommentCloseClickListener).
		adapter.isHide = 1;
		adapter.fragment.dialog.setContentView(R.layout.xxt_comment_dialog);
		TextView send = (TextView) adapter.fragment.dialog.findViewById(R.id.pinglun_fasong);
		LinearLayout emotionBtn = (LinearLayout) adapter.fragment.dialog.findViewById(R.id.emotion_btn);
		LinearLayout emotionFace = (LinearLayout) adapter.fragment.dialog.findViewById(R.id.emotion_face);
		adapter.fragment.editText = (EditText) adapter.fragment.dialog.findViewById(R.id.editText);
		LinearLayout close = (LinearLayout) adapter.fragment.dialog.findViewById(R.id.xxt_bottom_l2);

		int width = adapter.fragment.mActivity.getWindowManager().getDefaultDisplay().getWidth();
		emotionFace.setLayoutParams(new LinearLayout.LayoutParams(width, 80));

		adapter.fragment.editText.setFocusable(true);
		// the keyboard comes up once the dialog's window is there
		new Handler().postDelayed(new ChildhoodTeacherSchoolCommentKeyboardRunnable(this), 500);

		close.setOnClickListener(new ChildhoodTeacherSchoolCommentCloseClickListener(this));
		send.setOnClickListener(new ChildhoodTeacherSchoolCommentSendClickListener(this, handler));

		adapter.fragment.viewpager = (ViewPager) adapter.fragment.dialog.findViewById(R.id.viewpager);
		LayoutInflater inflater = LayoutInflater.from(adapter.fragment.mActivity);
		adapter.fragment.gridViews = new ArrayList<GridView>();
		// page 1: the first 24 expressions
		adapter.fragment.gridView1 = (GridView) inflater.inflate(R.layout.gridview, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", adapter.fragment.expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(adapter.fragment.mActivity, listItems, R.layout.singleexpression,
				new String[] { "image" }, new int[] { R.id.image });
		adapter.fragment.gridView1.setAdapter(simpleAdapter);
		adapter.fragment.gridView1.setOnItemClickListener(new ChildhoodTeacherSchoolExpressionItemClickListener(this));
		adapter.fragment.gridViews.add(adapter.fragment.gridView1);
		// page 2 is filled by the page listener when it is selected
		adapter.fragment.gridView2 = (GridView) inflater.inflate(R.layout.gridview2, null);
		adapter.fragment.gridViews.add(adapter.fragment.gridView2);

		adapter.fragment.viewpager.setAdapter(new ChildhoodTeacherSchoolExpressionPagerAdapter(this));
		adapter.fragment.viewpager.setOnPageChangeListener(new ChildhoodTeacherSchoolExpressionPageChangeListener(adapter));

		emotionBtn.setOnClickListener(new ChildhoodTeacherSchoolExpressionToggleClickListener(this));

		adapter.fragment.dialog.show();
	}
}
