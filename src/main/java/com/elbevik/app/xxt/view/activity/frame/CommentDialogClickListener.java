package com.elbevik.app.xxt.view.activity.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CommentDialogClickListener implements View.OnClickListener {

	private final FootMarkParentsSchoolAct activity;
	private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
	private final Handler handler;

	CommentDialogClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
			android.os.Handler handler) {
		this.activity = activity;
		this.adapter = adapter;
		this.handler = handler;
	}

	@Override
	public void onClick(View arg0) {
		adapter.isHide = 1;
		activity.dialog.setContentView(R.layout.layout_comment_dialog);
		TextView send = (TextView) activity.dialog.findViewById(R.id.send);
		LinearLayout bgLayout = (LinearLayout) activity.dialog.findViewById(R.id.bgLayout);
		LinearLayout img = (LinearLayout) activity.dialog.findViewById(R.id.img);
		activity.editText = (EditText) activity.dialog.findViewById(R.id.editText);
		LinearLayout commentBox = (LinearLayout) activity.dialog.findViewById(R.id.commentBox);
		Display display = activity.mActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		LinearLayout.LayoutParams bottomPicParams = new LinearLayout.LayoutParams(width, 80);
		bgLayout.setLayoutParams(bottomPicParams);

		activity.editText.setFocusable(true);

		// 设置微博编辑输入框获取焦点，并显示出软键盘
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) activity.editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 500);

		commentBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (adapter.isHide == 1) {
					activity.dialog.dismiss();
				}
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ((null != activity.editText.getText())
						&& !StringUtil.isEmpty(activity.editText.getText().toString())) {
					try {
						activity.requestType = 2;

						activity.content = URLEncoder.encode(activity.editText.getText().toString(), "UTF-8");
						String URL = "http://i.school-portal.example/xq/BComment?" + "target=" + activity.id + "&" + "category=6" + "&school="
								+ activity.schoolCode + "&usercode=" + activity.userCode + "&wcontent=" + activity.content;
						activity.syncGet(new OnSyncListener() {

							@Override
							public void onSyncStart(int requestCode) {
							}

							@Override
							public void onSyncSuccess(int requestCode, String result) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}

							@Override
							public void onSyncError(int requestCode) {
							}

						}, activity.requestType, URL);
						adapter.notifyDataSetChanged();
						activity.dialog.dismiss();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				} else {
					CustomToast.toastMessage(activity.mActivity, "请先输入内容", false);
				}
			}
		});
		// 切换表情面板与软键盘
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.index == 0) {
					activity.viewpager.setVisibility(View.VISIBLE);
					InputMethodManager inputManager = (InputMethodManager) activity.mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					activity.index = 1;
				} else {
					activity.viewpager.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) activity.editText.getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}

					}, 500);
					activity.index = 0;
				}
			}
		});
		activity.viewpager = (ViewPager) activity.dialog.findViewById(R.id.viewpager);
		LayoutInflater inflater = LayoutInflater.from(activity.mActivity);
		activity.gridViews = new ArrayList<View>();
		activity.gridView1 = (GridView) inflater.inflate(R.layout.grid1, null);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", activity.expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(activity.mActivity, listItems, R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		activity.gridView1.setAdapter(simpleAdapter);
		// 表情选择
		activity.gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(activity.mActivity.getResources(),
						activity.expressionImages[position % activity.expressionImages.length]);
				ImageSpan imageSpan = new ImageSpan(activity.mActivity, bitmap);
				SpannableString spannableString = new SpannableString(activity.expressionImageNames[position]);
				spannableString.setSpan(imageSpan, 0, activity.expressionImageNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.editText.append(spannableString);
			}
		});
		activity.gridViews.add(activity.gridView1);
		activity.gridView2 = (GridView) inflater.inflate(R.layout.grid2, null);
		activity.gridViews.add(activity.gridView2);
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return activity.gridViews.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(activity.gridViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(activity.gridViews.get(position));
				return activity.gridViews.get(position);
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}
		};
		activity.viewpager.setAdapter(mPagerAdapter);
		activity.viewpager.setOnPageChangeListener(adapter.new GuidePageChangeListener());

		activity.dialog.show();
	}
}
