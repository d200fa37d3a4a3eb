/*
 * Builds one checkbox row for each first-level group, showing the group name and a
 * "(selected/total)" count. It keeps the group selection in SharedPreferences as comma-joined name
 * and code lists. Each row's state is rebuilt on every getView from those preferences and from
 * second-level selections stored in db under the group's code. Checking a row adds the group's
 * total to a running count, posts that count to the handler and appends the group to both lists.
 * Unchecking reverses this, then a background thread deletes the group's stored second-level rows
 * and their entries in three parallel preference lists. Tapping a row opens the second-level
 * screen for that group.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.elbevik.app.xxt.model.XxtSelectYijiNeibu;
import com.elbevik.app.xxt.view.activity.XxtSelectErjiNeibuAct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtSelectYijiNeibuAdapter extends BaseAdapter {

	Context mContext;
	List<XxtSelectYijiNeibu> brands;
	SharedPreferences sp;
	/**
	 * Not used for display; they are only forwarded as intent extras when a row is tapped.
	 */
	Boolean chatType1, chatType2;
	Handler mHandler;
	/**
	 * Shared by every row. It is reassigned by getView and by the check listener, so it only
	 * holds the result of the latest query.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;
	/**
	 * Running number of selected users. It is changed by every check or uncheck and sent to the
	 * handler as message obj with what 7.
	 */
	int yingyong;
	DBHelper<XxtSelectErjiNeibuZancun> db;

	public XxtSelectYijiNeibuAdapter(Context mContext,
			List<XxtSelectYijiNeibu> brands, SharedPreferences sp,
			boolean chatType1, boolean chatType2, Handler mHandler,
			int yingyong, List<XxtSelectErjiNeibuZancun> zancun,
			DBHelper<XxtSelectErjiNeibuZancun> db) {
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
		// A fresh view is inflated on every call and convertView is not reused, so each row gets
		// new widgets and exactly one listener.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_xxtattendances_home_select, null);
		ViewHolder holder = new ViewHolder();

		convertView.setTag(holder);
		holder.list_item_xxtattendanceshomeselect_text = (TextView) convertView
				.findViewById(R.id.list_item_xxtattendances_home_select_text);
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox = (CheckBox) convertView
				.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);
		holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber = (TextView) convertView
				.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_textnumber);
		holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(
				position).getName());

		// The flag defaults to true when it has never been stored, so every row starts checked
		// until an uncheck writes false.
		if (sp.getBoolean("yijiselectcountquanbu", true)) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
					.setChecked(true);
		} else {

			// This is an exact match on one entry of the comma-joined names.
			if (hasEntry(sp.getString("yijiselectcount", ""),
					brands.get(position).getName())) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
						.setChecked(true);
			}
		}
		// The number of rows stored under this group's code is taken as how many of its members
		// were picked one by one on the second level.
		Map<String, Object> whereValue1 = new HashMap<String, Object>();
		whereValue1.put("yijicode", brands.get(position).getCode());
		zancun = db.queryForFieldValues(XxtSelectErjiNeibuZancun.class,
				whereValue1);

		// A group whose code is in the stored code list shows its full count, e.g. a total of "12"
		// gives "(12/12)".
		if (hasEntry(sp.getString("yijiselectcode", ""),
				brands.get(position).getCode())) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber
					.setText("(" + brands.get(position).getUserTotalCount()
							+ "/" + brands.get(position).getUserTotalCount()
							+ ")");
		} else {

			// Example: 3 stored rows and a total of "12" give "(3/12)" and the partial background.
			// getUserTotalCount must parse as an int here and below, or parseInt throws.
			holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber
					.setText("(" + zancun.size() + "/"
							+ brands.get(position).getUserTotalCount() + ")");
			// Partially selected group
			if (zancun.size() > 0
					&& zancun.size() < Integer.parseInt(brands.get(position)
							.getUserTotalCount())) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
						.setBackgroundResource(R.drawable.check_bj);
			}

		}

		// A group whose members were all picked individually shows as checked, even if its code is
		// not in the stored list.
		if (zancun.size() == Integer.parseInt(brands.get(position)
				.getUserTotalCount()) && zancun.size() != 0) {
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
					.setChecked(true);
		}

		final TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber = holder.list_item_xxtnotice_send_home_select_internal_communication_textnumber;
		final CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox = holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox;
		// The listener is attached after the setChecked calls above, so building the row's initial
		// state does not run it.
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							list_item_xxtnotice_send_home_select_internal_communication_checkbox
									.setBackgroundResource(R.drawable.check_pre);
							list_item_xxtnotice_send_home_select_internal_communication_textnumber
									.setText("("
											+ brands.get(position)
													.getUserTotalCount() + "/"
											+ brands.get(position)
													.getUserTotalCount() + ")");

							Map<String, Object> whereValue = new HashMap<String, Object>();
							whereValue.put("yijicode", brands.get(position)
									.getCode());
							zancun = db.queryForFieldValues(
									XxtSelectErjiNeibuZancun.class, whereValue);

							// Members already counted one by one are subtracted before the full
							// total is added, so they are not counted twice. Example: yingyong 5,
							// 3 stored rows, total 12 gives 5 - 3 + 12 = 14.
							if (zancun.size() > 0) {
								yingyong = yingyong - zancun.size();
							}
							yingyong = yingyong
									+ Integer
											.valueOf(brands.get(position)
													.getUserTotalCount())
											.intValue();
							Message message = new Message();
							message.obj = yingyong;
							message.what = 7;
							mHandler.sendMessage(message);

							String code = "";
							String name = "";
							name = sp.getString("yijiselectcount", "");
							code = sp.getString("yijiselectcode", "");

							// The group is appended only once. An empty list gets the first entry
							// without a leading comma, so the name and code lists grow in step.
							if (!hasEntry(code, brands.get(position).getCode())) {
								if (name.equals("")) {
									name = brands.get(position).getName();
									code = brands.get(position).getCode();
								} else {
									name = name + ","
											+ brands.get(position).getName();
									code = code + ","
											+ brands.get(position).getCode();
								}
								sp.edit()
										.putString("yijiselectcount", name)
										.commit();
								sp.edit().putString("yijiselectcode", code)
										.commit();

							}
							String[] by = sp.getString("yijiselectcode", "")
									.split(",");

							// Once the stored code count equals the number of groups, what 11 is
							// also sent.
							if (brands.size() == by.length) {
								mHandler.sendEmptyMessage(11);
							}
						} else {

							list_item_xxtnotice_send_home_select_internal_communication_checkbox
									.setBackgroundResource(R.drawable.check_nol);
							list_item_xxtnotice_send_home_select_internal_communication_textnumber
									.setText("(0" + "/"
											+ brands.get(position)
													.getUserTotalCount() + ")");
							// The full total is subtracted whatever part of it was counted before.
							yingyong = yingyong
									- Integer
											.valueOf(
													brands.get(position)
															.getUserTotalCount())
											.intValue();
							Message message = new Message();
							message.obj = yingyong;
							message.what = 7;
							mHandler.sendMessage(message);
							String code = "";
							String name = "";
							name = sp.getString("yijiselectcount", "");
							code = sp.getString("yijiselectcode", "");

							if (code.contains(brands.get(position).getCode())) {
								String[] codeNumber = code.split(",");

								// If the group is the only entry, it is replaced with nothing,
								// leaving empty lists.
								if (codeNumber[0].equals(brands.get(position)
										.getCode())
										&& codeNumber.length == 1) {
									name = name.replace(brands.get(position)
											.getName(), "");
									code = code.replace(brands.get(position)
											.getCode(), "");
								} else if (codeNumber[0].equals(brands.get(position)
										.getCode()) && codeNumber.length > 1) {
									// If it is the first of several entries, entry 0 is dropped
									// from both lists by position.
									name = StringUtil.removeEntry(name, 0);
									code = StringUtil.removeEntry(code, 0);
								} else if (codeNumber.length > 1) {
									// Otherwise a trailing comma is added so that ",entry," also
									// matches the last entry, and the comma is cut off again.
									// Example: "A,B,C" without B becomes "A,B,C,", then "A,C,",
									// then "A,C".
									name = (name + ",").replace(
											"," + brands.get(position).getName() + ",",
											",");
									name = name.substring(0, name.length() - 1);
									code = (code + ",").replace(
											"," + brands.get(position).getCode() + ",",
											",");
									code = code.substring(0, code.length() - 1);
								}

								sp.edit()
										.putString("yijiselectcount",
												name.trim()).commit();
								sp.edit()
										.putString("yijiselectcode",
												code.trim()).commit();
							}
							// Any uncheck clears the all-selected flag, so later getView calls
							// rely only on the stored lists.
							sp.edit().putBoolean("yijiselectcountquanbu", false)
									.commit();
							mHandler.sendEmptyMessage(8);

							// Remove the stored second-level selections of this group in the background
							new Thread() {
								@Override
								public void run() {
									super.run();
									// The messages 9 and 10 bracket the background removal.
									mHandler.sendEmptyMessage(9);
									Map<String, Object> whereValue = new HashMap<String, Object>();
									whereValue.put("yijicode", brands.get(
											position).getCode());

									// This local list shadows the field, so the UI thread's
									// reassignments of zancun cannot change it while the loop
									// runs.
									final List<XxtSelectErjiNeibuZancun> zancun = db.queryForFieldValues(
											XxtSelectErjiNeibuZancun.class,
											whereValue);

									// The class-wide lock keeps removals started by several
									// unchecked rows from interleaving their read-modify-write of
									// the same preferences.
									synchronized (XxtSelectYijiNeibuAdapter.class) {
									for (int i = 0; i < zancun.size(); i++) {
										// This is re-checked on each pass. Once no row for the
										// group remains, the rest of the loop does nothing.
										if (db.queryForExist(
												XxtSelectErjiNeibuZancun.class,
												"yijicode",
												brands.get(position).getCode())) {
											String name = "";
											String code = "";
											String email = "";
											name = sp.getString(
													"erjiselectcount", "");
											code = sp.getString(
													"erjiselectMailNumber", "");
											email = sp.getString(
													"erjiselectMail", "");
											// The name, number and mail lists are parallel. The
											// entry at the code's position is removed from each so
											// that they stay aligned.
											int index = Arrays.asList(code.split(",")).indexOf(
													zancun.get(i).getErjicode());
											// If the second-level code is not in the number list,
											// the preferences are left as they are, but the db row
											// is still deleted below.
											if (index >= 0) {
												name = StringUtil.removeEntry(name, index);
												code = StringUtil.removeEntry(code, index);
												email = StringUtil.removeEntry(email, index);

												sp.edit()
														.putString(
																"erjiselectcount",
																name.trim())
														.commit();
												sp.edit()
														.putString(
																"erjiselectMailNumber",
																code.trim())
														.commit();
												sp.edit()
														.putString(
																"erjiselectMail",
																email.trim())
														.commit();
											}

											// Rows are deleted by second-level code alone, so
											// every stored row with that erjicode is removed,
											// whatever its group.
											Map<String, Object> whereValue2 = new HashMap<String, Object>();
											whereValue2
													.put("erjicode",
															zancun.get(i)
																	.getErjicode());
											db.deleteForWhere(
													XxtSelectErjiNeibuZancun.class,
													whereValue2);
										}
									}
									}

									mHandler.sendEmptyMessage(10);
								};
							}.start();
						}
					}
				});
		// The whole row, apart from the checkbox, opens the second-level screen for this group's
		// code.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						XxtSelectErjiNeibuAct.class);
				intent.putExtra("Code", brands.get(position).getCode());
				intent.putExtra("chat_group", chatType1);
				intent.putExtra("chat_group_add", chatType2);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Matches whole entries after splitting on commas. Example: "A1,B2" with "A" gives false,
	 * where String.contains would match.
	 */
	private static boolean hasEntry(String list, String entry) {
		return Arrays.asList(list.split(",")).contains(entry);
	}


	/**
	 * Holds the three widgets of one row. It is set as the view tag only after the view is
	 * inflated.
	 */
	static class ViewHolder {
		TextView list_item_xxtattendanceshomeselect_text;
		CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;
		TextView list_item_xxtnotice_send_home_select_internal_communication_textnumber;
	}

}
