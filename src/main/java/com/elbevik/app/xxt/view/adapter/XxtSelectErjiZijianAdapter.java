/*
 * Backs a list of second-level entries, each row showing a name and a checkbox. The checkbox
 * listener keeps three things in step: the running count yingyong sent to the handler,
 * comma-joined name, code and mail strings in SharedPreferences, and XxtSelectErjiNeibuZancun rows
 * in the database. Checking a row appends its values and inserts a database row. Unchecking
 * removes them, drops the row's first-level type from the stored first-level lists and clears the
 * select-all flags. Database work runs on one shared single-thread executor, so inserts and
 * deletes apply in the order rows were toggled.
 */
package com.elbevik.app.xxt.view.adapter;

import android.content.Context;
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
import com.elbevik.app.xxt.model.XxtSelectErjiZijian;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XxtSelectErjiZijianAdapter extends BaseAdapter {

	private Context mContext;
	List<XxtSelectErjiZijian> brands;
	SharedPreferences sp;
	/**
	 * Receives what 7 with the updated count on every toggle, what 8 when unchecking ends
	 * select-all mode, and what 11 when every entry of a type is stored.
	 */
	Handler mHandler;
	int yingyong;// 选中数
	DBHelper<XxtSelectErjiNeibuZancun> db;
	/**
	 * Static, so every adapter instance shares this one worker thread and its queue of database
	 * tasks.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	public XxtSelectErjiZijianAdapter(Context context,
			List<XxtSelectErjiZijian> brands, SharedPreferences sp,
			Handler mHandler, int yingyong,
			DBHelper<XxtSelectErjiNeibuZancun> db) {
		this.mContext = context;
		this.brands = brands;
		this.sp = sp;
		this.mHandler = mHandler;
		this.yingyong = yingyong;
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
	public long getItemId(int item) {
		// The row id is simply the position.
		return item;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		// A new view is inflated on every call and convertView is ignored, so each row starts with
		// an unchecked box and no listener.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_xxtattendanceshome_select, null);

		ViewHolder holder = new ViewHolder();
		holder.list_item_xxtattendanceshomeselect_text = (TextView) convertView
				.findViewById(R.id.list_item_xxtattendanceshomeselect_text);
		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox = (CheckBox) convertView
				.findViewById(R.id.list_item_xxtnotice_send_home_select_internal_communication_checkbox);

		// The initial check state is set before the listener is attached at the listener setup
		// below, so restoring state never changes yingyong or the stored lists.
		holder.list_item_xxtattendanceshomeselect_text.setText(brands.get(
				position).getTrueName());

		// 全选时
		if (sp.getBoolean("erjiselectcountquanbu",
				true)) {
			// getBoolean defaults to true here, so with no stored flag every row shows as checked.
			holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
					.setChecked(true);
		} else {
			// 已暂存的二级项保持选中
			if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode",
					brands.get(position).getCode())) {
				holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
						.setChecked(true);
			}
		}
		// Copied into a final local so the row click listener below can reach the same checkbox.
		final CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox = holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox;

		holder.list_item_xxtnotice_send_home_select_internal_communication_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							// Counts the new selection before the stored lists are read, even when
							// the code turns out to be stored already.
							yingyong++;
							final Message message = new Message();
							message.obj = yingyong;
							message.what = 7;
							mHandler.sendMessage(message);
							String erjiselectcount = sp.getString(
									"erjiselectcount",
									"");
							String erjiselectMailNumber = sp
									.getString(
											"erjiselectMailNumber",
											"");
							String erjiselectMail = sp
									.getString(
											"erjiselectMail",
											"");
							// Skips the append when the code is already an entry of the stored
							// code list, so checking a row twice adds nothing.
							if (!Arrays.asList(erjiselectMailNumber.split(",")).contains(brands.get(
									position).getCode())) {

								// An empty code list starts all three strings fresh; otherwise
								// each gets ",value" appended, e.g. codes "c1" become "c1,c2",
								// with names and mails growing at the same positions.
								if (erjiselectMailNumber.equals("")) {
									erjiselectcount = brands.get(position)
											.getTrueName();
									erjiselectMailNumber = brands
											.get(position).getCode();
									erjiselectMail = brands
											.get(position).getMail();
								} else {
									erjiselectcount = erjiselectcount + ","
											+ brands.get(position).getTrueName();
									erjiselectMailNumber = erjiselectMailNumber
											+ ","
											+ brands.get(position).getCode();
									erjiselectMail = erjiselectMail
											+ ","
											+ brands.get(position).getMail();
								}
								sp.edit().putString(
										"erjiselectcount",
										erjiselectcount).commit();
								sp.edit()
										.putString(
												"erjiselectMailNumber",
												erjiselectMailNumber)
										.commit();
								sp.edit()
										.putString(
												"erjiselectMail",
												erjiselectMail)
										.commit();
							}

							// The Thread is only used as a Runnable here, so run executes on the
							// executor thread. The existence check sits inside the task so it sees
							// any insert or delete queued earlier.
							DB_EXECUTOR.execute(new Thread() {
								public void run() {

									if (!db.queryForExist(
											XxtSelectErjiNeibuZancun.class,
											"erjicode", brands.get(position)
													.getCode())) {
										XxtSelectErjiNeibuZancun xsenibuzancun = new XxtSelectErjiNeibuZancun();
										xsenibuzancun.setErjiname(brands.get(
												position).getTrueName());
										xsenibuzancun.setErjicode(brands.get(
												position).getCode());
										xsenibuzancun.setYijicode(brands.get(
												position).getTypeCode());
										xsenibuzancun.setErjimail(brands.get(
												position).getMail());
										if (db.create(xsenibuzancun) > 0) {
											Map<String, Object> whereMap = new HashMap<String, Object>();
											whereMap.put("yijicode",
													brands.get(position)
															.getTypeCode());
											List<XxtSelectErjiNeibuZancun> mNeibuZancunList = db
													.queryForFieldValues(
															XxtSelectErjiNeibuZancun.class,
															whereMap);
											// Counts stored rows with this row's type code; when
											// that equals the list size, e.g. 5 of 5, message 11
											// is sent. It only runs after a successful insert.
											if (brands.size() == mNeibuZancunList
													.size()) {
												mHandler.sendEmptyMessage(11);
											}
										}
									}

								};
							});

						} else {
							// Lowers the count and reports it before any stored list changes.
							yingyong--;
							final Message message = new Message();
							message.obj = yingyong;
							message.what = 7;
							mHandler.sendMessage(message);
							String erjiselectcount = sp.getString(
									"erjiselectcount",
									"");
							String erjiselectMailNumber = sp
									.getString(
											"erjiselectMailNumber",
											"");
							String erjiselectMail = sp
									.getString(
											"erjiselectMail",
											"");
							// A substring test guards the split; index is then the exact position
							// of the code among the comma-separated entries.
							if (erjiselectMailNumber.contains(brands.get(
									position).getCode())) {
								String splitstrs[] = erjiselectMailNumber
										.split(",");
								int index = Arrays.asList(splitstrs).indexOf(brands.get(position).getCode());
								// Trace: codes "c1,c2,c3" with c2 unchecked gives index 1, so the
								// third branch passes index 1 to removeEntry for all three
								// strings. The same index is applied to names, codes and mails so
								// their entries stay aligned.
								if ((splitstrs[0].equals(brands.get(position)
										.getCode())) && (splitstrs.length > 1)) {
										erjiselectcount = StringUtil.removeEntry(erjiselectcount, index);
										erjiselectMailNumber = StringUtil.removeEntry(erjiselectMailNumber, index);
										erjiselectMail = StringUtil.removeEntry(erjiselectMail, index);
								} else if (splitstrs.length == 1
										&& (splitstrs[0].equals(brands.get(
												position).getCode()))) {
									// With a single entry equal to the code, replace empties the
									// code string, e.g. "c1" becomes "". Names and mails are
									// cleared the same way by their own values.
									erjiselectcount = erjiselectcount
											.replace(brands.get(position)
													.getTrueName(), "");
									erjiselectMailNumber = erjiselectMailNumber
											.replace(brands.get(position)
													.getCode(), "");
									erjiselectMail = erjiselectMail
											.replace(brands.get(position)
													.getMail(), "");
								} else if (splitstrs.length > 1) {
										erjiselectcount = StringUtil.removeEntry(erjiselectcount, index);
										erjiselectMailNumber = StringUtil.removeEntry(erjiselectMailNumber, index);
										erjiselectMail = StringUtil.removeEntry(erjiselectMail, index);
								}
								// Each string is trimmed before it is stored again; the three
								// commits are separate writes.
								sp.edit().putString(
										"erjiselectcount",
										erjiselectcount.trim()).commit();
								sp.edit()
										.putString(
												"erjiselectMailNumber",
												erjiselectMailNumber.trim())
										.commit();
								sp.edit()
										.putString(
												"erjiselectMail",
												erjiselectMail.trim())
										.commit();
							}

							// Unchecking any entry also takes its first-level type out of the
							// stored first-level name and code lists, using the same split, index
							// and branch logic as above.
							String yijiselectcode = sp
									.getString(
											"yijiselectcode",
											"");
							if (yijiselectcode.contains(brands.get(position)
									.getTypeCode())) {
								String yijiselectcountstr = sp
										.getString(
												"yijiselectcount",
												"");
								String yijiselectcodestr = sp
										.getString(
												"yijiselectcode",
												"");
								String splitstrs[] = yijiselectcodestr
										.split(",");
								int index = Arrays.asList(splitstrs).indexOf(brands.get(position).getTypeCode());
								if (splitstrs.length == 1
										&& (splitstrs[0].equals(brands.get(
												position).getTypeCode()))) {
									yijiselectcountstr = yijiselectcountstr
											.replace(brands.get(position)
													.getTypeName(), "");
									yijiselectcodestr = yijiselectcodestr
											.replace(brands.get(position)
													.getTypeCode(), "");
								} else if ((splitstrs[0].equals(brands.get(
										position).getTypeCode()))
										&& (splitstrs.length > 1)) {
									yijiselectcountstr = StringUtil.removeEntry(yijiselectcountstr, index);
									yijiselectcodestr = StringUtil.removeEntry(yijiselectcodestr, index);
								} else if (splitstrs.length > 1) {
									yijiselectcountstr = StringUtil.removeEntry(yijiselectcountstr, index);
									yijiselectcodestr = StringUtil.removeEntry(yijiselectcodestr, index);
								}
								sp.edit()
										.putString(
												"yijiselectcount",
												yijiselectcountstr.trim())
										.commit();
								sp.edit()
										.putString(
												"yijiselectcode",
												yijiselectcodestr.trim())
										.commit();
							}
							// Defaults to false here, unlike the display check in getView, so a
							// missing flag skips this block.
							boolean allerjiselect = sp.getBoolean(
									"erjiselectcountquanbu", false);
							if (allerjiselect == true) {
								// Unchecking one row ends select-all mode: both flags are cleared
								// and the handler gets message 8.
								sp.edit()
										.putBoolean(
												"yijiselectcountquanbu",
												false)
										.commit();
								sp.edit()
										.putBoolean(
												"erjiselectcountquanbu",
												false)
										.commit();
								mHandler.sendEmptyMessage(8);
							}

							// Deletes every stored row whose erjicode matches. It is queued after
							// any earlier insert for the same row, so a quick check then uncheck
							// leaves no row behind.
							DB_EXECUTOR.execute(new Thread() {
								public void run() {

									if (db.queryForExist(
											XxtSelectErjiNeibuZancun.class,
											"erjicode", brands.get(position)
													.getCode())) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("erjicode", brands.get(
												position).getCode());
										db.deleteForWhere(
												XxtSelectErjiNeibuZancun.class,
												map);
									}

								};
							});
						}

					}
				});

		convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping the row flips the checkbox, which runs the change listener
						// exactly as a direct tap on the box would.
						if (!list_item_xxtnotice_send_home_select_internal_communication_checkbox
								.isChecked()) {
							list_item_xxtnotice_send_home_select_internal_communication_checkbox
									.setChecked(true);

						} else {
							list_item_xxtnotice_send_home_select_internal_communication_checkbox
									.setChecked(false);

						}
					}
				});

		return convertView;
	}

	/**
	 * Created fresh in each getView call and never attached to the view as a tag.
	 */
	static class ViewHolder {
		TextView list_item_xxtattendanceshomeselect_text;
		CheckBox list_item_xxtnotice_send_home_select_internal_communication_checkbox;

	}

}
