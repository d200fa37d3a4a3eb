/*
 * Supplies the action labels for an action bar grid. It picks one fixed label set from three
 * facts: whether the logged-in user is a parent, whether the shown account is a child account, and
 * whether the user is a class leader. The choice is made once, in the constructor. getView then
 * sets each label's text, splitting longer labels over two lines. The position serves as both item
 * and id.
 */
package com.elbevik.app.xxt.view.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;

public class ActionBarAdapter extends BaseAdapter {

	private String[] teacherSchool = { "发布空间", "发通知", "联系人" }; // 教师-》校园
	private String[] teacherLeaderSchool = { "发班级动态", "发布空间", "发通知", "联系人" }; // 班主任-》校园
	private String[] teacherLeaderChild = { "发班级动态", "发布空间", "发通知", "发布周计划",
			"发布食谱", "联系人" }; // 班主任-》子女
	private String[] teacherChild = { "发布空间", "发通知", "发布周计划", "发布食谱", "联系人" }; // 教师-》子女
	private String[] parentChild = { "发布成长足迹", "递假条", "联系老师" }; // 家长-》子女
	private String[] parentSchool = { "发布心情", "发布作品", "发布硕果", "递假条", "联系老师" }; // 家长-》校园
	/**
	 * Starts empty so that getCount stays 0 until the constructor assigns one of the six sets.
	 */
	private String[] titleArray = new String[] {}; // 显示的标题
	private boolean isChildAccount, isClassLeader;
	private Activity context;
	private boolean isAppClientParent;

	public ActionBarAdapter(Activity context, boolean isChildAccount,
			boolean isClassLeader) {
		this.context = context;
		// The role is read from AccountPrefsHelper rather than passed in, and any login that is
		// not a parent gets a teacher set.
		this.isAppClientParent = AccountPrefsHelper.isParent(context);
		this.isClassLeader = isClassLeader;
		this.isChildAccount = isChildAccount;
		if (isAppClientParent) {
			// 家长登陆
			if (isChildAccount) {// 子女
				titleArray = parentChild;
			} else
				titleArray = parentSchool;
		} else {
			// 教师登陆
			if (isChildAccount) {
				if (isClassLeader) {
					titleArray = teacherLeaderChild;
				} else {
					titleArray = teacherChild;
				}
			} else {
				if (isClassLeader) {
					titleArray = teacherLeaderSchool;
				} else {
					titleArray = teacherSchool;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return titleArray.length;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActionBarViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ActionBarViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_actionbar_item, null);
			viewholder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.pics = (ImageView) convertView
					.findViewById(R.id.iv_item_pics);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ActionBarViewHolder) convertView.getTag();
		}
		// Three-character labels stay on one line. Labels of four or more characters break after
		// the first two, so a four-character label shows as 2 and 2 characters and a
		// five-character one as 2 and 3.
		if (titleArray[position].length() == 3) {
			viewholder.title.setSingleLine(true);
			viewholder.title.setText(titleArray[position]);
		} else if (titleArray[position].length() >= 4) {
			viewholder.title.setSingleLine(false);
			viewholder.title.setText(titleArray[position].substring(0, 2) + "\n"
					+ titleArray[position].substring(2, titleArray[position].length()));
		}
		viewholder.title.setGravity(Gravity.CENTER_HORIZONTAL);
		return convertView;
	}

}
