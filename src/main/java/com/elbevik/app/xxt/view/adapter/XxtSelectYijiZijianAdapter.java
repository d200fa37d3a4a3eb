/*
 * Binds first-level groups to checkbox rows that show how many of each group's users are chosen,
 * as "(chosen/total)". The choice is kept in SharedPreferences as two parallel comma-joined lists,
 * one of names and one of codes. getView restores each row from those lists and from the DBHelper
 * rows stored per yijicode, then attaches a listener that updates the lists and reports the
 * running total through the Handler. On uncheck, that listener also clears the group's
 * second-level choices on a worker thread. Changes go to the Handler as messages 7 to 11, and
 * tapping a row opens XxtSelectErjiZijianAct for that group's code.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.XxtSelectYijiZijian;
import com.elbevik.app.xxt.view.activity.XxtSelectErjiZijianAct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一级自建适配器
 */
public class XxtSelectYijiZijianAdapter extends BaseAdapter {

	Context mContext;
	List<XxtSelectYijiZijian> brands;
	/**
	 * Holds the keys every row shares: yijiselectcount (names), yijiselectcode (codes) and the
	 * yijiselectcountquanbu select-all flag, plus the three erji lists that an uncheck prunes.
	 */
	SharedPreferences sp;
	boolean chatType1, chatType2;
	Handler mHandler;
	/**
	 * Running count of selected users; each checkbox change adjusts it and sends it as message.obj
	 * with what 7.
	 */
	int yingyong;
	DBHelper<XxtSelectErjiNeibuZancun> db;
	/**
	 * Reassigned by every DB query in getView and in the listener, so it only holds the rows of
	 * whichever group was queried last.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;

	public XxtSelectYijiZijianAdapter(Context mContext, List<XxtSelectYijiZijian> brands, SharedPreferences sp,
	        boolean chatType1, boolean chatType2, Handler mHandler, int yingyong,
	        List<XxtSelectErjiNeibuZancun> zancun, DBHelper<XxtSelectErjiNeibuZancun> db) {
		this.mContext = mContext;
		this.brands = brands;
		this.sp = sp;
		this.chatType1 = chatType1;
		this.chatType2 = chatType2;
		this.mHandler = mHandler;
		this.yingyong = yingyong;
		this.zancun = zancun;
		this.db = db;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater from = LayoutInflater.from(mContext);
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// unchecked with no listener attached.
		View view = from.inflate(R.layout.list_item_xxtattendanceshomeselect, null);
		final ViewHolder holder = new ViewHolder();
		view.setTag(holder);

		holder.list_item_xxtattendanceshomeselect_text = (TextView) view
		        .findViewById(R.id.list_item_xxtattendanceshomeselect_text);
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox = (CheckBox) view
		        .findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
		holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber = (TextView) view
		        .findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_textnumber);
		holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(position).getName());

		// The select-all flag defaults to true, so every row starts checked until an uncheck
		// writes false.
		if (sp.getBoolean("yijiselectcountquanbu", true)) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
		} else {
			// This is an exact match on one entry of the joined names.
			if (("," + sp.getString("yijiselectcount", "") + ",").contains("," + brands.get(position).getName() + ",")) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
			}
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("yijicode", brands.get(position).getCode());
		// Loads the second-level rows stored for this group; their count is the "chosen" part of
		// "(chosen/total)".
		zancun = db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, m);
		// A group whose code is in the stored code list counts as fully chosen: with a total of 8
		// it shows "(8/8)" whatever the DB holds.
		if (("," + sp.getString("yijiselectcode", "") + ",").contains("," + brands.get(position).getCode() + ",")) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("("
			        + brands.get(position).getUserTotalCount() + "/" + brands.get(position).getUserTotalCount() + ")");
		} else {
			holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("(" + zancun.size()
			        + "/" + brands.get(position).getUserTotalCount() + ")");
			// A partly chosen group, e.g. 3 stored rows out of 8, gets the partial background.
			// getUserTotalCount must parse as an int, or Integer.parseInt throws
			// NumberFormatException.
			if (zancun.size() > 0 && zancun.size() < Integer.parseInt(brands.get(position).getUserTotalCount())) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
				        .setBackgroundResource(R.drawable.coterieselectxianpicture);
			}
		}
		// When every user of the group is stored, e.g. 8 of 8, the box is checked even if the code
		// is not in the list. A group with no stored rows is never checked here.
		if (zancun.size() == Integer.parseInt(brands.get(position).getUserTotalCount()) && zancun.size() != 0) {

			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox.setChecked(true);
		}

		final TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber = holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber;
		final CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox = holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox;

		// The listener is attached after the setChecked calls above, so restoring the saved state
		// does not fire it.
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
		        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				        if (isChecked) {
					        /**
					         * 当选择框选中的时候
					         */
					        list_item_xxtnotice_send_home_select_internal_communication_checkbox
					                .setBackgroundResource(R.drawable.coterieselectred);
					        list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("("
					                + brands.get(position).getUserTotalCount() + "/"
					                + brands.get(position).getUserTotalCount() + ")");
					        Map<String, Object> m = new HashMap<String, Object>();
					        m.put("yijicode", brands.get(position).getCode());
					        // Re-queries this group's rows, because the shared field may hold
					        // another group's rows by now.
					        zancun = db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, m);
					        if (zancun.size() > 0) {
						        // Subtracts the users already counted for this group before adding
						        // its full total, so none are counted twice. With yingyong 10, 3
						        // stored rows and a total of 8, the result is 10 - 3 + 8 = 15.
						        yingyong -= zancun.size();
					        }
					        yingyong += Integer.valueOf(brands.get(position).getUserTotalCount());
					        Message message = new Message();
					        message.obj = yingyong;
					        message.what = 7;
					        mHandler.sendMessage(message);
					        String name = sp.getString("yijiselectcount", "");
					        String code = sp.getString("yijiselectcode", "");
					        // Compares whole comma-separated entries, so only a code that is
					        // already stored is not appended.
					        if (!("," + code + ",").contains("," + brands.get(position).getCode() + ",")) {
						        // An empty list takes the bare entry, so no leading comma is
						        // written. Otherwise name and code are appended together, which
						        // keeps the two lists aligned by index.
						        if (code.equals("")) {
							        /**
							         * 如果页面中没有选过
							         */
							        name = brands.get(position).getName();
							        code = brands.get(position).getCode();
						        } else {
							        /**
							         * 在页面中已经选过
							         */
							        name = name + "," + brands.get(position).getName();
							        code = code + "," + brands.get(position).getCode();
						        }
						        /**
						         * 将选择的结果放进集合中
						         */
						        sp.edit().putString("yijiselectcount", name).commit();
						        sp.edit().putString("yijiselectcode", code).commit();
					        }

					        // Message 11 is sent once the number of stored codes equals the number
					        // of groups, e.g. when the fifth of 5 groups is checked.
					        if (brands.size() == sp.getString("yijiselectcode", "").split(",").length) {
						        mHandler.sendEmptyMessage(11);
					        }

				        } else {
					        /**
					         * 当当前选择列表监听为未选中的时候
					         */
					        list_item_xxtnotice_send_home_select_internal_communication_checkbox
					                .setBackgroundResource(R.drawable.coterieselectxian);
					        // Shows "(0/total)" at once; the stored second-level rows are removed
					        // later by the worker thread.
					        list_item_xxtnotice_send_home_select_internal_communication_textnumber.setText("(0/"
					                + brands.get(position).getUserTotalCount() + ")");
					        // Takes off the group's whole total, however many of its users were
					        // stored, and reports the new count with what 7.
					        yingyong -= Integer.valueOf(brands.get(position).getUserTotalCount());
					        Message message = new Message();
					        message.obj = yingyong;
					        message.what = 7;
					        mHandler.sendMessage(message);
					        String name = sp.getString("yijiselectcount", "");
					        String code = sp.getString("yijiselectcode", "");
					        /**
					         * 可能出现的情况
					         * 1、list中唯一的元素
					         * 2、list中第一元素，后面还有其他元素
					         * 3、list中中间元素
					         * 4、list中最后一个元素
					         */

					        if (code.contains(brands.get(position).getCode())) {
						        // Removal works by position, and the same index is used for the
						        // name and code lists. This relies on both lists having been built
						        // in the same order.
						        String codeJiHe[] = code.split(",");

						        // A single matching entry is replaced with an empty string, which
						        // leaves both lists empty.
						        if (codeJiHe[0].equals(brands.get(position).getCode()) && codeJiHe.length == 1) {
							        /**
							         * ①如果集合中只有1个元素，并且集合中元素和当前元素相等的情况下
							         */
							        name = name.replace(brands.get(position).getName(), "");
							        code = code.replace(brands.get(position).getCode(), "");
						        } else if (codeJiHe[0].equals(brands.get(position).getCode()) && codeJiHe.length > 1) {
							        /**
							         * ②集合中有多个元素，并且第一个为当前元素
							         */
							        name = StringUtil.removeEntry(name, 0);
							        code = StringUtil.removeEntry(code, 0);
						        } else if (codeJiHe.length > 1) {
							        /**
							         * ③选择的为最后一个元素
							         * ④选择为中间元素的时候
							         */
							        int index = Arrays.asList(codeJiHe).indexOf(brands.get(position).getCode());
							        if (index > 0) {
								        name = StringUtil.removeEntry(name, index);
								        code = StringUtil.removeEntry(code, index);
							        }
						        }

						        /**
						         * 将选择的结果放进集合中
						         */
						        sp.edit().putString("yijiselectcount", name.trim()).commit();
						        sp.edit().putString("yijiselectcode", code.trim()).commit();

					        }
					        // With the flag false, later getView calls check rows from the stored
					        // name list instead of checking every row.
					        sp.edit().putBoolean("yijiselectcountquanbu", false).commit();
					        /**
					         * 将二级自建的相关选择删除
					         */
					        mHandler.sendEmptyMessage(8);
					        // Message 9 is sent before the cleanup and 10 after it, bracketing the
					        // worker-thread work. Handler.sendEmptyMessage can be called from this
					        // thread.
					        new Thread() {

						        @Override
						        public void run() {
							        super.run();
							        mHandler.sendEmptyMessage(9);
							        Map<String, Object> m = new HashMap<String, Object>();
							        m.put("yijicode", brands.get(position).getCode());
							        List<XxtSelectErjiNeibuZancun> zancun = db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, m);
							        // Locking on the class object runs cleanups from quick
							        // successive unchecks one at a time, across every instance of
							        // this adapter.
							        synchronized (XxtSelectYijiZijianAdapter.class) {
							        for (int i = 0; i < zancun.size(); i++) {
								        // Each pass goes on only while some row with this group's
								        // yijicode still exists in the DB.
								        if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "yijicode",
								                brands.get(position).getCode())) {
									        String count = sp.getString("erjiselectcount", "");
									        String countNumber = sp.getString("erjiselectMailNumber", "");
									        String mail = sp.getString("erjiselectMail", "");
									        // The three erji lists are parallel. The same
									        // position, taken from erjiselectMailNumber, is
									        // removed from the names, numbers and mail lists.
									        if (countNumber.contains(zancun.get(i).getErjicode())) {
										        /**
										         * 选择出来了数组
										         */
										        String shuzu[] = countNumber.split(",");
										        if (shuzu[0].equals(zancun.get(i).getErjicode()) && shuzu.length > 1) {

											        // 当前元素为数组中的第一个元素
											        count = StringUtil.removeEntry(count, 0);
											        countNumber = StringUtil.removeEntry(countNumber, 0);
											        mail = StringUtil.removeEntry(mail, 0);
										        } else if (shuzu.length == 1
										                && shuzu[0].equals(zancun.get(i).getErjicode())) {
											        // 当前数组中只有一个元素命中
											        count = count.replace(zancun.get(i).getErjiname(), "");
											        // With one matching entry, replacing it empties all
											        // three lists.
											        countNumber = countNumber.replace(zancun.get(i).getErjicode(), "");
											        mail = mail.replace(zancun.get(i).getErjimail(), "");
										        } else if (shuzu.length > 1) {
											        // 当前数组中含有多个元素
											        int index = Arrays.asList(shuzu).indexOf(zancun.get(i).getErjicode());
											        // As above, index 0 is the first-entry case, and -1
											        // means there is no exact entry, so the lists stay
											        // as they are.
											        if (index > 0) {
												        count = StringUtil.removeEntry(count, index);
												        countNumber = StringUtil.removeEntry(countNumber, index);
												        mail = StringUtil.removeEntry(mail, index);
											        }
										        }
										        /**
										         * 将选择的集合放进去
										         */
										        sp.edit().putString("erjiselectcount", count.trim()).commit();
										        sp.edit().putString("erjiselectMailNumber", countNumber.trim())
										                .commit();
										        sp.edit().putString("erjiselectMail", mail.trim()).commit();
									        }
									        // 将需要的删除
									        Map<String, Object> m1 = new HashMap<String, Object>();
									        // Deletes the stored rows for this erjicode after its
									        // entry has been removed from the lists.
									        m1.put("erjicode", zancun.get(i).getErjicode());
									        db.deleteForWhere(XxtSelectErjiNeibuZancun.class, m1);

								        }
							        }
							        }
							        mHandler.sendEmptyMessage(10);
						        }

					        }.start();
				        }

			        }
		        });

		// Tapping the row (not the checkbox) opens the second-level screen for this group, passing
		// both chat flags and the group code.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击条目跳转到二级自建界面
				Intent intent = new Intent(mContext, XxtSelectErjiZijianAct.class);
				intent.putExtra("chat_group", chatType1);
				intent.putExtra("chat_group_add", chatType2);
				intent.putExtra("Code", brands.get(position).getCode());
				mContext.startActivity(intent);
			}
		});
		return view;
	}


	static class ViewHolder {

		TextView list_item_xxtattendanceshomeselect_text;
		CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;
		TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber;
	}

}
