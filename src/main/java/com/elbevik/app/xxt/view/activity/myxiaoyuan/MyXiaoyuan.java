/*
 * Shows a school's module menu loaded from the school server, as three shortcut rows plus a
 * sliding overlay with a paged grid. processLogic starts syncContacts, whose request callbacks
 * post messages to mHandler; the result then goes to onLoadSuccess. onLoadSuccess fills brands,
 * the shortcut rows and up to three six-item pages, then starts two worker threads that fetch the
 * school's name, description and background image URL and report back through mHandler. Shortcut
 * and grid taps go to openModule, which picks the screen to open from the module type. Paging
 * state lives in currentPage and pageCount, and grid positions map into brands through them.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.MyXiaoyuanDao;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.FaceUtil;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyXiaoyuan extends BaseActivity {

	/**
	 * First of four shortcut rows. Rows one to three open brands entries 0, 1 and 2 through
	 * openModule; row four slides in the overlay that holds the grid.
	 */
	private LinearLayout act_my_xiaoyuan_one;

	private LinearLayout act_my_xiaoyuan_two;

	private LinearLayout act_my_xiaoyuan_three;

	private LinearLayout act_my_xiaoyuan_four;

	/**
	 * Labels of the shortcut rows; onLoadSuccess writes module names into the first three only.
	 */
	private TextView act_my_xiaoyuan_text_one;

	private TextView act_my_xiaoyuan_text_two;

	private TextView act_my_xiaoyuan_text_three;

	private TextView act_my_xiaoyuan_text_four;

	/**
	 * Closes the screen with the same slide-out transition as the swipe and back key.
	 */
	private ImageView closeImage;

	ImageView beijing_imageview;

	/**
	 * Overlay panel containing the grid. Row four makes it visible, and message 8 hides it again
	 * after its slide-out animation.
	 */
	RelativeLayout act_my_xiaoyuan_rr;

	/**
	 * Tapping this layer hides the overlay along the same path as hideButton.
	 */
	private LinearLayout diceng;

	/**
	 * Left, middle and right controls under the grid: previous page, hide overlay, next page.
	 */
	private LinearLayout act_my_xiaoyuan_zuo_ll;

	private LinearLayout act_my_xiaoyuan_zhong_ll;

	private LinearLayout act_my_xiaoyuan_you_ll;

	private LinearLayout hideButton;

	/**
	 * Arrow images whose backgrounds are switched to show whether a previous or next page exists.
	 */
	ImageView act_my_xiaoyuan_zuo_im;
	ImageView act_my_xiaoyuan_you_im;

	/**
	 * Receive the school name and description when message 11 arrives.
	 */
	TextView act_my_xiaoyuan_textone;

	TextView act_my_xiaoyuan_texttwo;

	/**
	 * Swipe surface; a leftward drag of more than 150 px closes the screen.
	 */
	private LinearLayout act_my_xiaoyuan_zhu;

	/**
	 * Module list shared by the shortcut rows and grid paging. It starts as an empty list and is
	 * replaced by the parsed server list in onLoadSuccess.
	 */
	List<MyXiaoyuanDao> brands = null;

	private DBHelper<MyXiaoyuanDao> db;

	/**
	 * Grid pages: brands entries 0-5, 6-11 and 12-17, each entry a map with the ItemImage and
	 * ItemText keys the adapters bind.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem;
	ArrayList<HashMap<String, Object>> lstImageItem2;
	ArrayList<HashMap<String, Object>> lstImageItem3;

	/**
	 * One-based page shown in the grid, kept between 1 and pageCount by the paging buttons; grid
	 * taps add (currentPage - 1) * 6 to the position.
	 */
	int currentPage = 1;

	GridView gridview;

	private ImageView act_my_xiaoyuan_zhong_im;

	private SimpleAdapter saImageItems;
	/**
	 * Stays 0 until onLoadSuccess sets 1, 2 or 3; both paging buttons require pageCount > 1, so
	 * they do nothing before then.
	 */
	int pageCount = 0;

	/**
	 * Written by the worker threads in onLoadSuccess before they post 11 or 13, and read by
	 * mHandler when those messages arrive.
	 */
	String schoolName = "";
	String schoolDescription = "";
	String imageUrl = "";

	/**
	 * Falls back to the default icon for an empty or failed URI, and caches images on disk.
	 */
	private DisplayImageOptions imgOptions;

	@Override
	protected void setContentView() {
		setContentView(R.layout.my_xiaoyuan_gongneng);

	}

	@Override
	protected void initView() {
		act_my_xiaoyuan_one = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_one);
		act_my_xiaoyuan_two = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_two);
		act_my_xiaoyuan_three = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_three);
		act_my_xiaoyuan_four = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_four);
		act_my_xiaoyuan_rr = (RelativeLayout) findViewById(R.id.act_my_xiaoyuan_rr);
		hideButton = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_hide_ll);
		gridview = (GridView) findViewById(R.id.gridview);
		act_my_xiaoyuan_zhu = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_rl);
		act_my_xiaoyuan_text_one = (TextView) findViewById(R.id.act_my_xiaoyuan_text_one);
		act_my_xiaoyuan_text_two = (TextView) findViewById(R.id.act_my_xiaoyuan_text_two);
		act_my_xiaoyuan_text_three = (TextView) findViewById(R.id.act_my_xiaoyuan_text_three);
		act_my_xiaoyuan_text_four = (TextView) findViewById(R.id.act_my_xiaoyuan_text_four);
		diceng = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_hide_diceng);
		act_my_xiaoyuan_zuo_ll = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_zuo_ll);
		act_my_xiaoyuan_zhong_ll = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_zhong_ll);
		act_my_xiaoyuan_you_ll = (LinearLayout) findViewById(R.id.act_my_xiaoyuan_you_ll);
		act_my_xiaoyuan_zuo_im = (ImageView) findViewById(R.id.act_my_xiaoyuan_zuo_im);
		act_my_xiaoyuan_zhong_im = (ImageView) findViewById(R.id.act_my_xiaoyuan_zhong_im);
		act_my_xiaoyuan_you_im = (ImageView) findViewById(R.id.act_my_xiaoyuan_you_im);
		act_my_xiaoyuan_textone = (TextView) findViewById(R.id.act_my_xiaoyuan_textone);
		act_my_xiaoyuan_texttwo = (TextView) findViewById(R.id.act_my_xiaoyuan_texttwo);
		beijing_imageview = (ImageView) findViewById(R.id.act_my_xiaoyuan_beijing);
		closeImage = (ImageView) findViewById(R.id.act_my_xiaoyuan_ll_button);
		brands = new ArrayList<MyXiaoyuanDao>();

		// The background image is sized to the full default display.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		ViewGroup.LayoutParams lp = beijing_imageview.getLayoutParams();
		lp.height = height;
		lp.width = width;
		beijing_imageview.setLayoutParams(lp);
		imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.food_default_icon)
				.showImageOnFail(R.drawable.food_default_icon)
				.cacheOnDisc(true).build();
		// Shows the background URL saved by message 13 on an earlier run right away, before the
		// network fetch replaces it.
		if (!getSharedPreferences().getString("xiaoyuandongtaiimageurl", "")
				.equals("")) {
			ImageLoader.getInstance().displayImage(
					getSharedPreferences().getString("xiaoyuandongtaiimageurl",
							""), beijing_imageview, imgOptions);

		}
		db = new DBHelper<MyXiaoyuanDao>(this);
		// With a network available, the cached module table is emptied so only data from this load
		// is used.
		if (hasNetwork()) {
			// 清除所有已有的数据
			db.clearTable(MyXiaoyuanDao.class);
			brands.clear();
		}
	}

	@Override
	protected void initEvent() {
		// Row four makes the overlay visible before starting the slide-in, so the animation has
		// something to draw. A thread waits out the 500 ms animation and posts 9, which brings
		// showing the grid back to the handler's thread.
		act_my_xiaoyuan_four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				act_my_xiaoyuan_rr.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						MyXiaoyuan.this, R.anim.trans2);
				animation.setDuration(500);
				act_my_xiaoyuan_rr.startAnimation(animation);

				new Thread() {
					public void run() {
						try {

							Thread.sleep(500);
							mHandler.sendEmptyMessage(9);
						} catch (InterruptedException e) {
						}
					}
				}.start();

			}
		});
		// Hiding plays the slide-out first and sets visibility to GONE only after 500 ms via
		// message 8; hiding at once would cut the animation off.
		hideButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Animation animation = AnimationUtils.loadAnimation(
						MyXiaoyuan.this, R.anim.trans);
				animation.setDuration(500);
				act_my_xiaoyuan_rr.startAnimation(animation);

				new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
							mHandler.sendEmptyMessage(8);
						} catch (InterruptedException e) {
						}
					}
				}.start();

			}
		});
		diceng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Animation animation = AnimationUtils.loadAnimation(
						MyXiaoyuan.this, R.anim.trans);
				animation.setDuration(500);
				act_my_xiaoyuan_rr.startAnimation(animation);

				new Thread() {
					public void run() {
						try {

							Thread.sleep(500);
							mHandler.sendEmptyMessage(8);
						} catch (InterruptedException e) {
						}
					}
				}.start();

			}
		});
		// onLoadSuccess makes row one visible only when brands holds at least one entry; rows two
		// and three need two and three entries.
		act_my_xiaoyuan_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openModule(brands.get(0).getModuleType(), brands.get(0)
						.getModuleName(), brands.get(0).getDataId());

			}
		});

		act_my_xiaoyuan_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openModule(brands.get(1).getModuleType(), brands.get(1)
						.getModuleName(), brands.get(1).getDataId());

			}
		});

		act_my_xiaoyuan_three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openModule(brands.get(2).getModuleType(), brands.get(2)
						.getModuleName(), brands.get(2).getDataId());

			}
		});

		// The down position is stored per gesture in these fields of the listener instance.
		act_my_xiaoyuan_zhu.setOnTouchListener(new OnTouchListener() {
			int downX;
			int downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 向左滑动，视图消失，返回上一界面
					if (event.getRawX() - downX < -150f) {

						MyXiaoyuan.this.finish();
						MyXiaoyuan.this.overridePendingTransition(0,
								R.anim.slide_left_out);
					}

					break;
				}
				// Returning true consumes every event, so this view keeps receiving the move
				// events of the gesture.
				return true;
			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The grid shows one page of at most six items, so position is offset by page. On
				// page 2, position 3 maps to brands index 9.
				if (currentPage == 1) {

					openModule(brands.get(position).getModuleType(), brands
							.get(position).getModuleName(),
							brands.get(position).getDataId());

				} else if (currentPage == 2) {
					openModule(brands.get(position + 6).getModuleType(),
							brands.get(position + 6).getModuleName(),
							brands.get(position + 6).getDataId());
				} else if (currentPage == 3) {

					openModule(brands.get(position + 12).getModuleType(),
							brands.get(position + 12).getModuleName(),
							brands.get(position + 12).getDataId());

				}

			}
		});

		act_my_xiaoyuan_zuo_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 翻到上一页
				if (pageCount > 1 && currentPage > 1) {

					if (currentPage > 1) {
						currentPage = currentPage - 1;
					}
					// A fresh adapter over the chosen page list replaces the grid contents; the
					// empty list is only a placeholder until a page is chosen.
					ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
					if (currentPage == 1) {
						dataList = lstImageItem;
					} else if (currentPage == 2) {
						dataList = lstImageItem2;
					} else if (currentPage == 3) {
						dataList = lstImageItem3;
					}
					SimpleAdapter pageAdapter = new SimpleAdapter(MyXiaoyuan.this, dataList,// 数据来源
							R.layout.my_xiaoyuan_gongneng_griditem,// item的XML布局实现
							new String[] { "ItemImage", "ItemText" },
							new int[] { R.id.ItemImage, R.id.ItemText });
					gridview.setAdapter(pageAdapter);

					// Called after setAdapter so the new page's cells run the fly-in on the next
					// layout.
					feidedonghua();

					// Example: pageCount 3 on page 3 moves to page 2. The left arrow keeps its
					// image because page 1 is not reached, and the right arrow switches to the
					// image used when a next page exists.
					if (currentPage == 1) {
						act_my_xiaoyuan_zuo_im
								.setBackgroundResource(2130837961);
					}
					if (currentPage == pageCount) {
						act_my_xiaoyuan_you_im
								.setBackgroundResource(2130837959);
					} else {
						act_my_xiaoyuan_you_im
								.setBackgroundResource(2130837958);
					}

				}

			}
		});
		// The middle control hides the overlay exactly like hideButton.
		act_my_xiaoyuan_zhong_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Animation animation = AnimationUtils.loadAnimation(
						MyXiaoyuan.this, R.anim.trans);
				animation.setDuration(500);
				act_my_xiaoyuan_rr.startAnimation(animation);

				new Thread() {
					public void run() {
						try {

							Thread.sleep(500);
							mHandler.sendEmptyMessage(8);
						} catch (InterruptedException e) {
						}
					}
				}.start();

			}
		});
		act_my_xiaoyuan_you_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 翻到下一页
				if (pageCount > 1 && currentPage < pageCount) {

					if (currentPage != pageCount) {
						currentPage = currentPage + 1;
					}
					ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
					if (currentPage == 1) {
						dataList = lstImageItem;
					} else if (currentPage == 2) {
						dataList = lstImageItem2;
					} else if (currentPage == 3) {
						dataList = lstImageItem3;
					}
					SimpleAdapter pageAdapter = new SimpleAdapter(MyXiaoyuan.this, dataList,// 数据来源
							R.layout.my_xiaoyuan_gongneng_griditem,// item的XML布局实现
							new String[] { "ItemImage", "ItemText" },
							new int[] { R.id.ItemImage, R.id.ItemText });
					gridview.setAdapter(pageAdapter);

					feidedonghua();

					// Example: pageCount 2 on page 1 moves to page 2. The left arrow takes its
					// has-previous image and the right arrow its last-page image.
					if (currentPage == 1) {
						act_my_xiaoyuan_zuo_im
								.setBackgroundResource(2130837961);
					} else {
						act_my_xiaoyuan_zuo_im
								.setBackgroundResource(2130837960);
					}
					if (currentPage >= pageCount) {
						act_my_xiaoyuan_you_im
								.setBackgroundResource(2130837959);
					} else {
						act_my_xiaoyuan_you_im
								.setBackgroundResource(2130837958);
					}

				}

			}
		});

		closeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyXiaoyuan.this.finish();
				MyXiaoyuan.this.overridePendingTransition(0,
						R.anim.slide_left_out);
			}
		});

	}

	@Override
	protected void processLogic() {
		// Loading starts here, after the views and listeners are set up.
		syncContacts();

	}

	/**
	 * Builds the column-list URL from the stored school server. The callbacks are turned into
	 * mHandler messages so that all view work runs on the handler's thread.
	 */
	private void syncContacts() {
		final String apiURL = new StringBuilder(String.valueOf(UserPrefsHelper
				.getSchoolServer(mPreferences))).append("/Manage/wap/GetColumns")
				.toString();
		System.out.println("apiURL=" + apiURL);
		mAppContext.taskRunner.getJson(new RequestListener() {

			@Override
			public void onStart() {
				// Message 0 shows the progress dialog, 1 carries the result object and -1 carries
				// the tips id in arg1.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int tipsId) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = tipsId;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object result) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}

		}, apiURL);

	}

	/**
	 * Created with no looper argument, so it handles messages on the thread that builds the
	 * activity. The codes are 0/1/-1/-2 for the list load, 8/9 for hiding or showing the overlay
	 * grid, and 11/13 for school info and background. Codes 12 and 14, posted by the worker
	 * threads, reach the default branch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(MyXiaoyuan.this, false,
						"列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson baseJson = (BaseJson) msg.obj;

				onLoadSuccess(baseJson);
				break;

			case -1:
				CustomProgressDialog.hideProgressDialog();
				// 判断网络异常类型,重试和提示
				int tipsId = msg.arg1;
				// When the error handler reports false, a generic failure toast is shown instead.
				boolean errorResult = NetworkErrorHandler.showErrorToast(mAppContext, tipsId);
				if (!errorResult) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}

				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;
			case 8:

				// Posted 500 ms after a slide-out starts, so the overlay disappears once its
				// animation has played.
				gridview.setVisibility(View.GONE);
				act_my_xiaoyuan_rr.setVisibility(View.GONE);
				break;
			case 9:

				// The layout animation is set again so the cells fly in as the grid reappears.
				gridview.setVisibility(View.VISIBLE);
				feidedonghua();
				break;
			case 11:
				act_my_xiaoyuan_textone.setText(schoolName);
				act_my_xiaoyuan_texttwo.setText(schoolDescription);

				break;
			case 13:

				// The server address and the relative imageUrl are joined into the full URL. It is
				// saved so initView can show it on the next start, then displayed now.
				getSharedPreferences().edit().putString(
						"xiaoyuandongtaiimageurl",
						new StringBuilder(String.valueOf(UserPrefsHelper
								.getSchoolServer(mPreferences))).append(imageUrl).toString())
						.commit();
				ImageLoader.getInstance().displayImage(
						new StringBuilder(String.valueOf(UserPrefsHelper
								.getSchoolServer(mPreferences))).append(imageUrl).toString(),
						beijing_imageview);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null result posts -2, which shows a failure toast. Only a result code of 1 goes further;
	 * any other code changes nothing.
	 */
	final void onLoadSuccess(BaseJson rootJson) {
		if (rootJson == null) {
			mHandler.sendEmptyMessage(-2);
			return;
		}
		if (rootJson.getResultCode() == 1) {
			// A missing value hides all four rows and returns early, so the school info and
			// background fetches below are skipped.
			if (rootJson.getValue() == null) {
				act_my_xiaoyuan_one.setVisibility(View.GONE);
				act_my_xiaoyuan_two.setVisibility(View.GONE);
				act_my_xiaoyuan_three.setVisibility(View.GONE);
				act_my_xiaoyuan_four.setVisibility(View.GONE);
				return;
			}

			// The value text is parsed as a JSON array of module records, replacing the empty list
			// set in initView.
			brands = JSON.parseArray(rootJson.getValue(),
					MyXiaoyuanDao.class);

			if (null != brands) {

				// With n modules, rows one to min(n, 3) show names, and row four appears only when
				// n exceeds 3, so the rest are reached through the grid.
				if (brands.size() == 0) {
					act_my_xiaoyuan_one.setVisibility(View.GONE);
					act_my_xiaoyuan_two.setVisibility(View.GONE);
					act_my_xiaoyuan_three.setVisibility(View.GONE);
					act_my_xiaoyuan_four.setVisibility(View.GONE);
				} else if (brands.size() == 1) {
					act_my_xiaoyuan_text_one.setText(brands.get(0)
							.getModuleName());
					act_my_xiaoyuan_one.setVisibility(View.VISIBLE);
					act_my_xiaoyuan_two.setVisibility(View.GONE);
					act_my_xiaoyuan_three.setVisibility(View.GONE);
					act_my_xiaoyuan_four.setVisibility(View.GONE);

				} else if (brands.size() == 2) {
					act_my_xiaoyuan_text_one.setText(brands.get(0)
							.getModuleName());
					act_my_xiaoyuan_one.setVisibility(View.VISIBLE);
					act_my_xiaoyuan_text_two.setText(brands.get(1)
							.getModuleName());
					act_my_xiaoyuan_two.setVisibility(View.VISIBLE);
					act_my_xiaoyuan_three.setVisibility(View.GONE);
					act_my_xiaoyuan_four.setVisibility(View.GONE);

				} else if (brands.size() == 3) {
					act_my_xiaoyuan_text_one.setText(brands.get(0)
							.getModuleName());
					act_my_xiaoyuan_one.setVisibility(View.VISIBLE);
					act_my_xiaoyuan_text_two.setText(brands.get(1)
							.getModuleName());
					act_my_xiaoyuan_two.setVisibility(View.VISIBLE);
					act_my_xiaoyuan_text_three.setText(brands.get(2)
							.getModuleName());
					act_my_xiaoyuan_three.setVisibility(View.VISIBLE);
					act_my_xiaoyuan_four.setVisibility(View.GONE);

				} else if (brands.size() > 3) {
					{
						act_my_xiaoyuan_text_one.setText(brands.get(0)
								.getModuleName());
						act_my_xiaoyuan_one.setVisibility(View.VISIBLE);
						act_my_xiaoyuan_text_two.setText(brands.get(1)
								.getModuleName());
						act_my_xiaoyuan_two.setVisibility(View.VISIBLE);
						act_my_xiaoyuan_text_three.setText(brands.get(2)
								.getModuleName());
						act_my_xiaoyuan_three.setVisibility(View.VISIBLE);
						act_my_xiaoyuan_four.setVisibility(View.VISIBLE);

					}

				}

				lstImageItem = new ArrayList<HashMap<String, Object>>();
				lstImageItem2 = new ArrayList<HashMap<String, Object>>();
				lstImageItem3 = new ArrayList<HashMap<String, Object>>();

				// 每页6项，最多分3页
				for (int i = 0; i < brands.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (i == 0) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_1);

					} else if (i == 1) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_2);
					} else if (i == 2) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_3);
					} else if (i == 3) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_4);
					} else if (i == 4) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_5);
					} else if (i == 5) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_6);
					} else if (i == 6) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_7);
					} else if (i == 7) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_8);
					} else if (i == 8) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_9);
					} else if (i == 9) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_10);
					} else if (i == 10) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_11);
					} else if (i == 11) {
						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_12);
					} else {

						map.put("ItemImage", R.drawable.my_xiaoyuan_gongneng_5);
					}
					map.put("ItemText", brands.get(i).getModuleName());
					if (i < 6) {
						lstImageItem.add(map);
					} else if (i < 12 & i > 5) {
						lstImageItem2.add(map);
					} else if (i < 18 & i > 11) {
						lstImageItem3.add(map);
					}
				}
				// The grid starts on the first page.
				saImageItems = new SimpleAdapter(this, lstImageItem,// 数据来源
						R.layout.my_xiaoyuan_gongneng_griditem,// item的XML布局实现
						new String[] { "ItemImage", "ItemText" },
						new int[] { R.id.ItemImage, R.id.ItemText });
				gridview.setAdapter(saImageItems);

				// Page count by size: 0-6 gives 1, 7-12 gives 2 and 13 or more gives 3.
				if (brands.size() < 7) {

					pageCount = 1;

					// At load the left arrow always gets its no-previous image, and the right
					// arrow shows whether a second page exists.
					act_my_xiaoyuan_zuo_im
							.setBackgroundResource(2130837961);
					act_my_xiaoyuan_you_im
							.setBackgroundResource(2130837959);
				} else if (brands.size() > 6 & brands.size() < 13) {
					pageCount = 2;

					act_my_xiaoyuan_zuo_im
							.setBackgroundResource(2130837961);
					act_my_xiaoyuan_you_im
							.setBackgroundResource(2130837958);

				} else if (brands.size() > 12) {
					pageCount = 3;

					act_my_xiaoyuan_zuo_im
							.setBackgroundResource(2130837961);
					act_my_xiaoyuan_you_im
							.setBackgroundResource(2130837958);
				}

			} else {
				act_my_xiaoyuan_one.setVisibility(View.GONE);
				act_my_xiaoyuan_two.setVisibility(View.GONE);
				act_my_xiaoyuan_three.setVisibility(View.GONE);
				act_my_xiaoyuan_four.setVisibility(View.GONE);

			}
			// Both fetches below run once brands is handled, including when parsing returned null.
			final String apiURL3 = new StringBuilder(
					String.valueOf(UserPrefsHelper.getSchoolServer(mPreferences))).append(
					"/Manage/wap/GetSchoolInfo").toString();
			System.out.println("传递的接口地址为:" + apiURL3);

			new Thread() {
				public void run() {
					HttpURLConnection connect3 = null;
					try {

						connect3 = (HttpURLConnection) new URL(
								apiURL3).openConnection();
						// Plain GET with a 5 s connect timeout. Any status other than 200 leaves
						// json empty, so the JSONObject constructor throws and the catch posts 12.
						connect3.setRequestMethod("GET");
						connect3.setConnectTimeout(5000);
						String json = "";
						if (connect3.getResponseCode() == 200) {
							InputStream is3 = connect3.getInputStream();
							try {
								byte[] data3 = FaceUtil.readStream(is3);
								// The body bytes are decoded with the platform default charset.
								json = new String(data3);
								System.out.println(new String(data3));
							} finally {
								is3.close();
							}

						}
						JSONObject jsonObject3 = new JSONObject(json);
						String ResultCode = jsonObject3.getString("ResultCode");
						String ResultInfo1 = jsonObject3.getString("Value");
						// Value is read as text and parsed again as an object with SchoolName and
						// SchoolDescription.
						JSONObject jsonObject4 = new JSONObject(ResultInfo1);
						// The fields are set before ResultCode is checked, but only message 11
						// puts them on screen.
						schoolName = jsonObject4.getString("SchoolName");
						schoolDescription = jsonObject4
								.getString("SchoolDescription");
						if (ResultCode.equals("1")) {

							mHandler.sendEmptyMessage(11);

						} else if (ResultCode.equals("-5")) {

							mHandler.sendEmptyMessage(12);

						} else {
							mHandler.sendEmptyMessage(12);
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(12);
					} finally {
						if (connect3 != null) {
							connect3.disconnect();
						}
					}
				}
			}.start();

			// Same request pattern for the background image; AndroidImageUrl is a path that
			// message 13 appends to the server address.
			final String apiURL4 = new StringBuilder(
					String.valueOf(UserPrefsHelper.getSchoolServer(mPreferences))).append(
					"/manage/Wap/GetBgUrl").toString();
			new Thread() {
				public void run() {
					HttpURLConnection connect3 = null;
					try {

						connect3 = (HttpURLConnection) new URL(
								apiURL4).openConnection();
						connect3.setRequestMethod("GET");
						connect3.setConnectTimeout(5000);
						String json = "";
						if (connect3.getResponseCode() == 200) {
							InputStream is3 = connect3.getInputStream();
							try {
								byte[] data3 = FaceUtil.readStream(is3);
								json = new String(data3);
							} finally {
								is3.close();
							}

						}
						JSONObject jsonObject3 = new JSONObject(json);
						String ResultCode = jsonObject3.getString("ResultCode");
						String ResultInfo1 = jsonObject3.getString("Value");
						JSONObject jsonObject4 = new JSONObject(ResultInfo1);

						imageUrl = jsonObject4.getString("AndroidImageUrl");
						if (ResultCode.equals("1")) {

							mHandler.sendEmptyMessage(13);

						} else if (ResultCode.equals("-5")) {

							mHandler.sendEmptyMessage(14);

						} else {
							mHandler.sendEmptyMessage(14);
						}

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(14);
					} finally {
						if (connect3 != null) {
							connect3.disconnect();
						}
					}
				}
			}.start();

		}

	}

	/**
	 * Types "1" to "4" each open their own screen with the same three extras; any other type opens
	 * nothing.
	 */
	final void openModule(String moduleType, String moduleName, String dataId) {
		if (moduleType.equals("1")) {

			Intent intent = new Intent();
			intent.setClass(MyXiaoyuan.this, MyXiaoyuanWen.class);
			intent.putExtra("ModuleType", moduleType);
			intent.putExtra("ModuleName", moduleName);
			intent.putExtra("DataId", dataId);
			startActivity(intent);

		} else if (moduleType.equals("2")) {
			Intent intent = new Intent();
			intent.setClass(MyXiaoyuan.this, MyXiaoyuanWenTu.class);
			intent.putExtra("ModuleType", moduleType);
			intent.putExtra("ModuleName", moduleName);
			intent.putExtra("DataId", dataId);
			startActivity(intent);
		} else if (moduleType.equals("3")) {
			Intent intent = new Intent();
			intent.setClass(MyXiaoyuan.this, MyXiaoyuanJieshao.class);
			intent.putExtra("ModuleType", moduleType);
			intent.putExtra("ModuleName", moduleName);
			intent.putExtra("DataId", dataId);
			startActivity(intent);
		} else if (moduleType.equals("4")) {
			Intent intent = new Intent();
			intent.setClass(MyXiaoyuan.this, SchoolInfoAct.class);
			intent.putExtra("ModuleType", moduleType);
			intent.putExtra("ModuleName", moduleName);
			intent.putExtra("DataId", dataId);
			startActivity(intent);
		}

	}

	/**
	 * Builds the grid's fly-in: each cell fades from 0 to 1 while rotating from 30 to 10 degrees
	 * about its top-left corner over 100 ms. AnimationSet(false) lets each child keep its own
	 * interpolator. A delay of 1 staggers each cell by one animation length, so the sixth cell
	 * starts about 500 ms after the first. The controller runs on the grid's next layout, which is
	 * why it is set after a new adapter or a visibility change.
	 */
	final void feidedonghua() {
		// 为GridView装载飞入动画：渐显加旋转
		AnimationSet set = new AnimationSet(false);
		Animation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(100);
		set.addAnimation(alpha);
		Animation rotate = new RotateAnimation(30, 10);
		rotate.setDuration(100);
		set.addAnimation(rotate);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 1);
		gridview.setLayoutAnimation(controller);

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the exit uses the same slide-left-out transition as the
		// swipe and the close button.
		super.onBackPressed();
		this.finish();
		MyXiaoyuan.this.overridePendingTransition(0, R.anim.slide_left_out);
	}
}
