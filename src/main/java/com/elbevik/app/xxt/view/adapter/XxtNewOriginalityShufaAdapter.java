/*
 * Shows one dated row per XxtOriginalityShufa entry, each row holding a grid of photos parsed from
 * the entry's JSON growing list. For each bound row getView copies ten per-photo attributes into
 * parallel lists and stores them in per-row tables indexed by list position. Tapping a photo later
 * reads those tables in goDetail to launch the image pager with every attribute of that row. The
 * long-press and delete helpers reach back into these tables and into handler and isMySelf, so a
 * row's tables hold data only after getView has bound that row.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufa;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufaData;
import com.elbevik.app.xxt.view.activity.caisan.ImageViewPagerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XxtNewOriginalityShufaAdapter extends BaseAdapter {
	Context context;
	private List<XxtOriginalityShufa> datas;
	/**
	 * Holds the growing list parsed for whichever row was bound last; each getView call overwrites
	 * it.
	 */
	private List<XxtOriginalityShufaData> data;
	/**
	 * Read by the long-press listener to decide whether deletion is offered, and passed to the
	 * detail screen as an extra.
	 */
	boolean isMySelf;
	/**
	 * Chooses the detail-screen title in goDetail.
	 */
	private int currentIndex;

	/**
	 * These ten tables are parallel: slot position holds the list for that row, and within it
	 * index i describes the i-th photo of the row, matching the grid item position.
	 */
	private List<List<String>> pics;
	/**
	 * Package-private because the delete thread reads the photo id from it.
	 */
	List<List<String>> picsId;
	private List<List<String>> userId;
	private List<List<String>> comment;
	private List<List<String>> createDate;
	private List<List<String>> goodCount;
	private List<List<String>> commentCount;
	private List<List<String>> isZan;
	private List<List<String>> userName;
	private List<List<String>> userAvatar;
	/**
	 * Receives empty message 6 from the delete thread after a successful removal.
	 */
	Handler handler;

	/**
	 * Changes the detail title only when currentIndex is 2.
	 */
	private boolean isChildAccount;

	public XxtNewOriginalityShufaAdapter(Context context,
			List<XxtOriginalityShufa> datas, int currentIndex,
			boolean isMySelf, Handler handler, boolean isChildAccount) {
		this.context = context;
		this.datas = datas;
		this.isMySelf = isMySelf;
		this.currentIndex = currentIndex;
		this.handler = handler;
		this.isChildAccount = isChildAccount;
		pics = new ArrayList<List<String>>();
		picsId = new ArrayList<List<String>>();
		userId = new ArrayList<List<String>>();
		comment = new ArrayList<List<String>>();
		createDate = new ArrayList<List<String>>();
		goodCount = new ArrayList<List<String>>();
		commentCount = new ArrayList<List<String>>();
		isZan = new ArrayList<List<String>>();
		userName = new ArrayList<List<String>>();
		userAvatar = new ArrayList<List<String>>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		XxtNewOriginalityShufaAdapterViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new XxtNewOriginalityShufaAdapterViewHolder(this);
			/* 通过LayoutInflater 实例化布局 */
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_caisan_fruitfulspace, null);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tvDate);
			viewHolder.picsCustomGridView = (CustomGridView) convertView
					.findViewById(R.id.picsCustomGridView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (XxtNewOriginalityShufaAdapterViewHolder) convertView
					.getTag();
		}

		// Parsing runs on every bind, recycled views included, so the grid always reflects the
		// entry at this position.
		data = JSON.parseArray(datas.get(position).getGrowingList(),
				XxtOriginalityShufaData.class);

		if (data.size() > 0) {
			List<String> picsTemp = new ArrayList<String>();
			List<String> picsIdTemp = new ArrayList<String>();
			List<String> userIdTemp = new ArrayList<String>();
			List<String> commentTemp = new ArrayList<String>();
			List<String> createDateTemp = new ArrayList<String>();
			List<String> goodCountTemp = new ArrayList<String>();
			List<String> commentCountTemp = new ArrayList<String>();
			List<String> isZanTemp = new ArrayList<String>();
			List<String> userNameTemp = new ArrayList<String>();
			List<String> userAvatarTemp = new ArrayList<String>();
			// Filled in the same order as picsTemp, so grid item i and index i of every table
			// refer to the same photo.
			String[] Caisanpics = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				picsTemp.add(data.get(i).getPhotoUrl());
				picsIdTemp.add(data.get(i).getId());
				userIdTemp.add(data.get(i).getUserId());
				commentTemp.add(data.get(i).getCommentList());
				createDateTemp.add(data.get(i).getCreateDateString());
				goodCountTemp.add(data.get(i).getGoodCount());
				commentCountTemp.add(data.get(i).getObjectCount());
				isZanTemp.add(data.get(i).getIsZan());
				userNameTemp.add(data.get(i).getTruename());
				userAvatarTemp.add(data.get(i).getAvatar());
				Caisanpics[i] = data.get(i).getPhotoUrl();
			}
			// If the first row bound is position 3 while the tables are empty, putRow adds four
			// empty lists for indices 0 to 3 and then replaces index 3; positions 0 to 2 stay
			// empty until they are bound.
			putRow(pics, position, picsTemp);
			putRow(picsId, position, picsIdTemp);
			putRow(userId, position, userIdTemp);
			putRow(comment, position, commentTemp);
			putRow(createDate, position, createDateTemp);
			putRow(goodCount, position, goodCountTemp);
			putRow(commentCount, position, commentCountTemp);
			putRow(isZan, position, isZanTemp);
			putRow(userName, position, userNameTemp);
			putRow(userAvatar, position, userAvatarTemp);
			
			viewHolder.picsCustomGridView.setAdapter(new CaiSanPicsAdapter(
								context, Caisanpics));
						// A ColorDrawable with colour 0 is fully transparent, so pressed grid
						// items show no highlight.
						viewHolder.picsCustomGridView.setSelector(new ColorDrawable(0));
			// The listeners capture the row position at bind time, while the grid supplies the
			// photo index when a photo is tapped.
			viewHolder.picsCustomGridView
					.setOnItemClickListener(new XxtNewOriginalityShufaAdapterItemClickListener(this,
							position));
			viewHolder.picsCustomGridView
					.setOnItemLongClickListener(new XxtNewOriginalityShufaAdapterItemLongClickListener(this,
							position));
		} else {
			// A recycled view may come from a row that had photos; clearing the adapter and both
			// listeners keeps the old photos and handlers from appearing on an empty row.
			viewHolder.picsCustomGridView.setAdapter(null);
			viewHolder.picsCustomGridView.setOnItemClickListener(null);
			viewHolder.picsCustomGridView.setOnItemLongClickListener(null);
		}
		Date date_value = StringUtil.toDate(datas.get(position)
				.getFecthDateTimeString());
		// The fetch time string is parsed to a Date and shown as year-month-day.
		String date = StringUtil.getDateFormat(date_value, "yyyy-MM-dd");
		viewHolder.date.setText(date);

		return convertView;
	}

	/**
	 * Grows rows with empty lists until position is a valid index, then replaces that slot, so
	 * rows can be bound in any order.
	 */
	private static void putRow(List<List<String>> rows, int position, List<String> row) {
		while (rows.size() <= position) {
			rows.add(new ArrayList<String>());
		}
		rows.set(position, row);
	}

	/**
	 * Hands the whole row to the pager: each table's list for position goes in as a string-array
	 * extra, and index marks the tapped photo. putRow stores ArrayList instances, so the casts
	 * hold for rows it filled.
	 */
	final void goDetail(int position, int index) {
		Intent intent_pic = new Intent(context,
				ImageViewPagerActivity.class);
		// The same photo list is sent under two keys.
		intent_pic.putStringArrayListExtra("imagetupian",
				(ArrayList<String>) pics.get(position));
		intent_pic.putStringArrayListExtra("imagetupiandan",
				(ArrayList<String>) pics.get(position));
		intent_pic.putStringArrayListExtra("Id",
				(ArrayList<String>) picsId.get(position));
		intent_pic.putStringArrayListExtra("userId",
				(ArrayList<String>) userId.get(position));
		intent_pic.putStringArrayListExtra("conmenlist",
				(ArrayList<String>) comment.get(position));
		intent_pic.putStringArrayListExtra("time",
				(ArrayList<String>) createDate.get(position));
		intent_pic.putStringArrayListExtra("good",
				(ArrayList<String>) goodCount.get(position));
		intent_pic.putStringArrayListExtra("CommentCount",
				(ArrayList<String>) commentCount.get(position));
		intent_pic.putStringArrayListExtra("iszan",
				(ArrayList<String>) isZan.get(position));
		intent_pic.putStringArrayListExtra("username",
				(ArrayList<String>) userName.get(position));
		intent_pic.putStringArrayListExtra("userav",
				(ArrayList<String>) userAvatar.get(position));
		// index is the grid item position that was tapped.
		intent_pic.putExtra("dangqian", index);
		// Title choice: 2 depends on isChildAccount, while 3, 4 and 5 each have their own title;
		// any other value adds no Title extra.
		if (currentIndex == 2) {
			if (isChildAccount) {
				intent_pic.putExtra("Title", "手工详情");
			} else {
				intent_pic.putExtra("Title", "书法详情");
			}
		} else if (currentIndex == 3) {
			intent_pic.putExtra("Title", "绘画详情");
		} else if (currentIndex == 4) {
			intent_pic.putExtra("Title", "摄影详情");
		} else if (currentIndex == 5) {
			intent_pic.putExtra("Title", "硕果累累详情");
		}
		intent_pic.putExtra("panduanshifouzji", isMySelf);
		context.startActivity(intent_pic);
	}
}
