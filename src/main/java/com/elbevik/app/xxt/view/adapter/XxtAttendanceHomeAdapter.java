/*
 * Turns a list of XxtAttendanceHome records into attendance rows. Each getView call inflates a new
 * row and appends one child view for each non-empty punch time and one for each non-empty
 * user-level entry. For rows with video, the JSON video-card list is parsed and stored in
 * bofanlist at the row's position. A play button's listener reads that list when clicked and
 * starts SchoolVideoPlayerAct with the door direction, device id and time of the card that shares
 * its punch index. When isVideo is "2", a punch photo is matched by a date-plus-minute key, and
 * tapping it opens ImageShowActivity.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtAttendanceHome;
import com.elbevik.app.xxt.model.XxtAttendanceHomeBofang;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.common.SchoolVideoPlayerAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XxtAttendanceHomeAdapter extends BaseAdapter {
	LayoutInflater mInflater; // 通过inflater获取布局元素
	private List<XxtAttendanceHome> brands;
	Activity mContext; // 上下文对象
	private Handler mHandler;
	private DisplayImageOptions imgOptions;
	private DBHelper<XxtAttendanceHomeBofang> db;
	/**
	 * Holds the video-card list parsed most recently, and starts as an empty list. Rows whose
	 * isVideo is "0" get this same list stored in their slot.
	 */
	List<XxtAttendanceHomeBofang> bofanlist1;
	/**
	 * One slot per row position, filled in getView. Click listeners read the slot when the click
	 * happens, so a later getView call for the same position changes what that click finds.
	 */
	List<List<XxtAttendanceHomeBofang>> bofanlist;

	public XxtAttendanceHomeAdapter(Activity context, List<XxtAttendanceHome> brands, LayoutInflater inflater, Handler mHandler) {
		super();
		this.mContext = context;
		this.brands = brands;
		this.mInflater = inflater;
		bofanlist = new ArrayList<List<XxtAttendanceHomeBofang>>();
		bofanlist1 = new ArrayList<XxtAttendanceHomeBofang>();
		db = new DBHelper<>(this.mContext);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// 返回集合中元素的数量
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回集合中的一个元素
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 返回集合中一个元素的Id
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time. A recycled row would still
		// hold the children that an earlier call appended to list_item_xxtattendancehome_ll.
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_xxtattendancehome, null);
		ViewHolder viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		viewHolder.tv_item = (TextView) view.findViewById(R.id.list_item_xxtnoticehome_xinxi);
		viewHolder.list_item_xxtnoticehome_time = (TextView) view.findViewById(R.id.list_item_xxtnoticehome_time);
		viewHolder.list_item_home_image = (ImageView) view.findViewById(R.id.list_item_home_image);
		viewHolder.list_item_xxtattendancehome_ll = (LinearLayout) view.findViewById(R.id.list_item_xxtattendancehome_ll);
		viewHolder.tv_item.setText(brands.get(position).getTrueName());
		viewHolder.list_item_xxtnoticehome_time.setText("学生");
		// Uses the same resource id for an empty URI and for a failed load, with disc caching on.
		imgOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(2130837631).showImageOnFail(2130837631)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(brands.get(position).getAvatar(), viewHolder.list_item_home_image,
				imgOptions);
		new View(mContext);
		// 考勤时间列表
		String[] timeListString = brands.get(position).getTimeListString().split(",");
		// This may be null, which the photo branch checks before use.
		String[] getPhtotList = StringUtil.parseStringArray(brands.get(position).getPhtotList());
		// keep one entry per list position so clicks look up the right item
		while (bofanlist.size() <= position) {
			bofanlist.add(null);
		}
		// Any value other than "0", including "", parses getVideoCardList as JSON. With "0", the
		// slot receives whatever bofanlist1 currently holds: the constructor's empty list or a
		// list parsed for an earlier row.
		if (!brands.get(position).getIsVideo().equals("0")) {
			bofanlist1 = JSON.parseArray(brands.get(position).getVideoCardList(),
					XxtAttendanceHomeBofang.class);
			bofanlist.set(position, bofanlist1);
		} else {
			bofanlist.set(position, bofanlist1);
		}
		// i indexes both the split times and the row's video-card list. Card order must therefore
		// match time order, counting skipped empty pieces.
		for (int i = 0; i < timeListString.length; i++) {
			if (timeListString[i] != null && !timeListString[i].equals("")) {
				Holder1 holder1 = new Holder1();
				View convertView1 = mInflater.inflate(R.layout.list_item_item_xxtattendancehome, null);
				holder1.list_item_item_xxtattendancehome_text = (TextView) convertView1
						.findViewById(R.id.list_item_item_xxtattendancehome_text);
				holder1.list_item_item_xxtattendancehome_image = (ImageView) convertView1
						.findViewById(R.id.list_item_item_xxtattendancehome_image);
				holder1.list_item_xxtnoticehome_bofang = (Button) convertView1
						.findViewById(R.id.list_item_xxtnoticehome_bofang);
				holder1.lineTop = convertView1.findViewById(R.id.list_item_item_xxtattendancehome_xian);
				holder1.lineFoot = convertView1.findViewById(R.id.list_item_item_xxtattendancehome_xian_foot);
				holder1.list_item_xxtnoticehome_shiping_ll = (LinearLayout) convertView1.findViewById(R.id.list_item_xxtnoticehome_shiping_ll);
				holder1.list_item_xxtnoticehome_tupian_ll = (LinearLayout) convertView1.findViewById(R.id.list_item_xxtnoticehome_tupian_ll);
				holder1.list_item_xxtnoticehome_tupian = (ImageView) convertView1.findViewById(R.id.list_item_xxtnoticehome_tupian);
				holder1.list_item_item_xxtattendancehome_image.setImageResource(R.drawable.moshidakai_wei);
				// Connector lines: the top line is hidden at index 0 and the bottom line at the
				// last index. With three times, i=0 hides the top, i=1 shows both, and i=2 hides
				// the bottom.
				if (i == 0) {
					holder1.lineTop.setVisibility(View.INVISIBLE);
				} else {
					holder1.lineTop.setVisibility(View.VISIBLE);
				}
				if(timeListString.length == 1){
					holder1.lineFoot.setVisibility(View.INVISIBLE);
				}else if(i != timeListString.length - 1){
					holder1.lineFoot.setVisibility(View.VISIBLE);
				}else{
					holder1.lineFoot.setVisibility(View.INVISIBLE);
				}
				
				holder1.list_item_item_xxtattendancehome_image.setBackgroundResource(R.drawable.icon_gou);
				holder1.list_item_item_xxtattendancehome_text.setText(brands.get(position).getCardDayTimeString()
						+ "  " + timeListString[i]);
				// "1" shows the play button and video area and hides the photo area. "2" hides the
				// video area and looks for a photo. Any other value that is neither empty nor "0"
				// leaves both areas as inflated.
				if (!brands.get(position).getIsVideo().equals("0") && !brands.get(position).getIsVideo().equals("")) {
					if (brands.get(position).getIsVideo().equals("1")) {
						holder1.list_item_xxtnoticehome_bofang.setVisibility(View.VISIBLE);
						holder1.list_item_xxtnoticehome_shiping_ll.setVisibility(View.VISIBLE);
						holder1.list_item_xxtnoticehome_tupian_ll.setVisibility(View.GONE);
						// Copies i into a final local so the listener keeps this child's card
						// index.
						final int p = i;
						holder1.list_item_xxtnoticehome_bofang.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, SchoolVideoPlayerAct.class);
								// Needs the stored list to have at least p+1 cards. A sign of "0"
								// sends "入" as the door, and any other sign sends "出".
								if (bofanlist.get(position).get(p).getSign().equals("0")) {
									intent.putExtra("door", "入");
								} else {
									intent.putExtra("door", "出");
								}
								intent.putExtra("deviceid", bofanlist.get(position).get(p).getMathId());
								intent.putExtra("time", bofanlist.get(position).get(p).getUnixTime());
								mContext.startActivity(intent);
							}
						});
					} else if (brands.get(position).getIsVideo().equals("2")) {
						holder1.list_item_xxtnoticehome_shiping_ll.setVisibility(View.GONE);
						if (getPhtotList != null) {
							if (getPhtotList.length > 0) {
								// 打卡日期加时分，用于匹配对应的照片
								String four = brands.get(position).getCardDayTimeString().replace("-", "")
										+ timeListString[i].replace(":", "").subSequence(0, 4);
								String getstr = "";
								// Keeps the last matching photo, not the first.
								for (int j = 0; j < getPhtotList.length; j++) {
									if (getPhtotList[j].contains(four)) {
										getstr = getPhtotList[j];
									}
								}
								if (getstr.equals("")) {
									holder1.list_item_xxtnoticehome_tupian_ll.setVisibility(View.GONE);
								} else {
									holder1.list_item_xxtnoticehome_tupian_ll.setVisibility(View.VISIBLE);
									ImageLoader mImageLoader = ImageLoader.getInstance();
									mImageLoader.displayImage(getstr, holder1.list_item_xxtnoticehome_tupian);
									// Wraps the single matched URL in a list, because
									// ImageShowActivity receives a string list extra.
									final List<String> list = new ArrayList<String>();
									list.add(getstr);
									holder1.list_item_xxtnoticehome_tupian.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(mContext, ImageShowActivity.class);
											intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) list);
											mContext.startActivity(intent);
										}
									});
								}
							}
						} else {
							holder1.list_item_xxtnoticehome_tupian_ll.setVisibility(View.GONE);
						}
					}
				} else {
					// Reached when isVideo is "0" or "": both the video and photo areas are
					// hidden.
					holder1.list_item_xxtnoticehome_shiping_ll.setVisibility(View.GONE);
					holder1.list_item_xxtnoticehome_tupian_ll.setVisibility(View.GONE);
				}
				viewHolder.list_item_xxtattendancehome_ll.addView(convertView1);
			}
		}
		// Second group of children, appended after the time entries. Each shows the card day
		// directly followed by the entry, with no separator.
		String[] userLvListString = brands.get(position).getUserLvListString().split(",");

		for (int i = 0; i < userLvListString.length; i++) {
			if (userLvListString[i] != null && !userLvListString[i].equals("")) {
				Holder2 holder2 = new Holder2();
				View convertView1 = mInflater.inflate(R.layout.list_item_item_xxtattendancehometwo, null);
				holder2.list_item_item_xxtattendancehome_text = (TextView) convertView1
						.findViewById(R.id.list_item_item_xxtattendancehome_text);
				holder2.list_item_item_xxtattendancehome_image = (ImageView) convertView1
						.findViewById(R.id.list_item_item_xxtattendancehome_image);
				holder2.list_item_item_xxtattendancehome_xian = convertView1
						.findViewById(R.id.list_item_item_xxtattendancehome_xian);
				holder2.list_item_item_xxtattendancehome_image.setImageResource(R.drawable.icon_gou);
				holder2.list_item_item_xxtattendancehome_text.setText(brands.get(position).getCardDayTimeString()
						+ userLvListString[i]);
				viewHolder.list_item_xxtattendancehome_ll.addView(convertView1);
			}
		}

		return view;

	}

	/**
	 * Attached as the row's tag, but getView always builds a new row and never reads it back.
	 */
	static class ViewHolder {

		private TextView tv_item;
		private TextView list_item_xxtnoticehome_time;
		private LinearLayout list_item_xxtattendancehome_ll;
		private LinearLayout list_item_xxtattendancehome_yichang;
		private ImageView list_item_home_image;

	}

	/**
	 * Views of one punch-time child. A new holder is created per child and used only inside
	 * getView.
	 */
	public class Holder1 {

		private View lineTop;
		private View lineFoot;
		private TextView list_item_item_xxtattendancehome_text;
		private ImageView list_item_item_xxtattendancehome_image;
		private Button list_item_xxtnoticehome_bofang;
		private LinearLayout list_item_xxtnoticehome_shiping_ll;
		private LinearLayout list_item_xxtnoticehome_tupian_ll;
		private ImageView list_item_xxtnoticehome_tupian;

	}

	/**
	 * Views of one user-level child, used only while getView fills it.
	 */
	public class Holder2 {

		private TextView list_item_item_xxtattendancehome_text;
		private ImageView list_item_item_xxtattendancehome_image;
		private View list_item_item_xxtattendancehome_xian;

	}

	/**
	 * Returns true when the package manager finds the given package name, and the
	 * GET_UNINSTALLED_PACKAGES flag widens that search. Returns false for null or "", and for
	 * NameNotFoundException.
	 */
	public boolean checkBrowser(String browserPackage) {
		if (browserPackage == null || "".equals(browserPackage)) {
			return false;
		}

		try {
			mContext.getPackageManager().getApplicationInfo(browserPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
