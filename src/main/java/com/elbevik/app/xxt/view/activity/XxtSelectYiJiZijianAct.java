/*
 * Lets the user pick groups of a self-built address book, and members within them, keeping picks
 * in shared preferences as comma-joined strings whose entries line up by position. processLogic
 * requests the group list; its listener only posts messages, and mHandler turns them into
 * progress, error toasts or onLoadSuccess, which parses the groups, sums their sizes into yigong
 * and installs the adapter. The adapter shares the handler, preferences and database and reports
 * back through messages 7 to 11. Group picks sit under the "yiji" keys, member picks under the
 * "erji" keys and as stored XxtSelectErjiNeibuZancun rows; confirm merges those rows into the
 * member strings.
 */
package com.elbevik.app.xxt.view.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.XxtSelectYijiZijian;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectYijiZijianAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtSelectYiJiZijianAct extends BaseActivity {
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private Button btn_head_right;
	ListView act_attendance_home_select_list;
	/**
	 * Stored member rows from the database; reassigned by each query, reset by Shanchu, and handed
	 * to every new adapter.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;
	DBHelper<XxtSelectErjiNeibuZancun> db;
	List<XxtSelectYijiZijian> brands = null;
	CheckBox act_notice_send_home_select_internal_communication_checkbox;
	TextView act_notice_send_home_select_internal_communication_number;
	/**
	 * From the "chat_group" intent extra; with chatType2 it decides whether the confirm button
	 * shows and is passed on to the adapter.
	 */
	boolean chatType1;
	boolean chatType2;
	/**
	 * Total users over all groups, summed from getUserTotalCount once the list loads.
	 */
	int yigong = 0;
	/**
	 * Count shown as selected; set by message 7, recomputed in onResume, and forced to yigong or 0
	 * by the select-all box.
	 */
	int yijxuan = 0;
	/**
	 * Skip flag for the select-all box: 1 makes the next change event only reset it to 0, so
	 * unchecking from code does not wipe the stored picks.
	 */
	int kaiguan = 0;
	private SharedPreferences mPreferences;

	BaseJson json;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!",
						false);
				break;
			case 0:
				CustomProgressDialog.showProgressDialog(
						XxtSelectYiJiZijianAct.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;
			case 7:
				// obj must be an Integer count sent by the adapter; the total shown stays yigong.
				yijxuan = (Integer) msg.obj;
				act_notice_send_home_select_internal_communication_number
						.setText("共" + String.valueOf(yigong) + "已选" + yijxuan
								+ "人");
				break;
			case 8:
				// Set before unchecking so the resulting change event is ignored instead of
				// clearing the stored picks.
				kaiguan = 1;
				act_notice_send_home_select_internal_communication_checkbox
						.setChecked(false);
				break;
			case 9:
				// 显示进度
				CustomProgressDialog
						.showProgressDialog(XxtSelectYiJiZijianAct.this,
								false, "");
				break;
			case 10:
				// 隐藏进度
				CustomProgressDialog.hideProgressDialog();
				break;
			case 11:
				// No kaiguan here, so if the box was unchecked the listener runs its select-all
				// branch and rewrites the group keys.
				act_notice_send_home_select_internal_communication_checkbox
						.setChecked(true);
				break;
			case -1:
				// 隐藏进度
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// A generic toast is shown only when showErrorToast reports false for this code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
							false);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_select_banji_zijian);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_attendance_home_select_list = (ListView) findViewById(R.id.act_attendance_home_select_list);
		act_notice_send_home_select_internal_communication_checkbox = (CheckBox) findViewById(R.id.act_notice_send_home_select_internal_communication_checkbox);
		act_notice_send_home_select_internal_communication_number = (TextView) findViewById(R.id.act_notice_send_home_select_internal_communication_number);

		tv_head_center_title.setText("自建通讯录");
		btn_head_right.setText("确定");
		brands = new ArrayList<XxtSelectYijiZijian>();
		zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
		db = new DBHelper<XxtSelectErjiNeibuZancun>(XxtSelectYiJiZijianAct.this);
		chatType1 = getIntent().getBooleanExtra(
				"chat_group", false);
		chatType2 = getIntent().getBooleanExtra(
				"chat_group_add", false);
		// Both extras default to false, so a launch without them shows the confirm button.
		if (chatType1 || chatType2) {
			btn_head_right.setVisibility(View.GONE);
		} else {
			btn_head_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until onLoadSuccess has filled brands, so a resume before the reply arrives does
		// nothing.
		if (brands.size() >= 1) {
			yijxuan = 0;
			// A group whose code is in "yijiselectcode" adds all its users. Otherwise it adds its
			// stored member rows. Example: group A of 12 selected plus 3 stored rows of group B
			// gives 15. The code must be a whole entry of the joined code string.
			for (int l = 0; l < brands.size(); l++) {
				if (("," + getSharedPreferences().getString("yijiselectcode", "") + ",")
						.contains("," + brands.get(l).getCode() + ",")) {

					yijxuan = yijxuan
							+ Integer.valueOf(brands.get(l)
									.getUserTotalCount());
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("yijicode",
							brands.get(l).getCode());
					zancun = db.queryForFieldValues(
							XxtSelectErjiNeibuZancun.class, map);
					if (zancun.size() > 0) {
						yijxuan = yijxuan + zancun.size();
					}
				}
			}
			// If the all-selected flag is off but the box is still checked, it is unchecked with
			// kaiguan set, so the listener leaves the stored picks alone.
			if (!getSharedPreferences().getBoolean("yijiselectcountquanbu",
					false)) {
				if (act_notice_send_home_select_internal_communication_checkbox
						.isChecked()) {
					kaiguan = 1;
					act_notice_send_home_select_internal_communication_checkbox
							.setChecked(false);
				}
			}
			act_notice_send_home_select_internal_communication_number
					.setText("共" + String.valueOf(yigong) + "已选" + yijxuan
							+ "人");

			// Checks the box when the group count equals the split entry count minus one: with 3
			// groups a stored code that splits into 4 parts matches, and an empty code gives 0,
			// which never matches since brands is not empty here.
			if (brands.size() == getSharedPreferences()
					.getString("yijiselectcode", "").split(",").length - 1) {
				mHandler.sendEmptyMessage(11);
			}
			// A new adapter so the rows start from the recomputed yijxuan and the current zancun.
			XxtSelectYijiZijianAdapter adapter = new XxtSelectYijiZijianAdapter(
					XxtSelectYiJiZijianAct.this, brands,
					getSharedPreferences(), chatType1, chatType2, mHandler,
					yijxuan, zancun, db);
			act_attendance_home_select_list.setAdapter(adapter);
		}
	}

	@Override
	protected void initEvent() {
		btn_head_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the two preference strings are checked; stored member rows alone do not
				// pass this test.
				if (getSharedPreferences().getString("yijiselectcode", "")
						.equals("")
						&& getSharedPreferences()
								.getString("erjiselectMailNumber", "").equals(
										"")) {
					CustomToast
							.toastMessage(mAppContext, "请选择人员", false);
					return;
				}
				// All stored member rows, across every group.
				zancun = db.queryForAll(XxtSelectErjiNeibuZancun.class);
				String name = getSharedPreferences().getString("erjiselectcount", "");
				String code = getSharedPreferences().getString(
						"erjiselectMailNumber", "");
				String mail = getSharedPreferences().getString(
						"erjiselectMail", "");
				// Appends each row's name, code and mail not already in the code list, so the
				// three strings keep the same order; the comma wrapping stops "1" matching "12".
				// Example: code "m1" with rows m1 and m2 gives "m1,m2".
				for (int k = 0; k < zancun.size(); k++) {
					if (("," + code + ",").contains("," + zancun.get(k).getErjicode() + ",")) {

					} else {
						if (code.equals("")) {
							name = zancun.get(k).getErjiname();
							code = zancun.get(k).getErjicode();
							mail = zancun.get(k).getErjimail();
						} else {
							name = name + "," + zancun.get(k).getErjiname();
							code = code + "," + zancun.get(k).getErjicode();
							mail = mail + "," + zancun.get(k).getErjimail();
						}
						// Each append is committed at once, so the re-read below sees the merged
						// strings.
						getSharedPreferences().edit()
								.putString("erjiselectcount", name).commit();
						getSharedPreferences().edit()
								.putString("erjiselectMailNumber", code)
								.commit();
						getSharedPreferences().edit()
								.putString("erjiselectMail", mail).commit();
					}
				}


				name = getSharedPreferences().getString("erjiselectcount", "");
				code = getSharedPreferences().getString(
						"erjiselectMailNumber", "");
				mail = getSharedPreferences().getString("erjiselectMail", "");
				// Then drop members whose group is wholly selected, since the group entry already
				// covers them. The entry at the code's position is removed from all three lists.
				// Example: "a,b,c" without b gives "a,c".
				for (int k = 0; k < zancun.size(); k++) {
				if (("," + getSharedPreferences().getString("yijiselectcode",
						"") + ",").contains("," + zancun.get(k).getYijicode() + ",")) {
					int index = Arrays.asList(code.split(",")).indexOf(zancun.get(k).getErjicode());
					if (index >= 0) {
						name = StringUtil.removeEntry(name, index);
						code = StringUtil.removeEntry(code, index);
						mail = StringUtil.removeEntry(mail, index);
					}
					zancun.get(k).getErjiname();
					}

				}
				// Writes the pruned strings back before closing.
				getSharedPreferences().edit()
						.putString("erjiselectcount", name).commit();
				getSharedPreferences().edit()
						.putString("erjiselectMailNumber", code).commit();
				getSharedPreferences().edit()
						.putString("erjiselectMail", mail).commit();
				finish();
			}
		});

		ib_head_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every group and member key and resets the all-selected flags, so leaving
				// by this button discards the picks; stored rows in the database are not touched
				// here.
				getSharedPreferences().edit().putString("dangqianxuanze", "3")
						.commit();
				getSharedPreferences().edit()
						.putBoolean("yijiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("yijiselectcount", "")
						.commit();
				getSharedPreferences().edit().putString("yijiselectcode", "")
						.commit();
				// 二级
				getSharedPreferences().edit()
						.putBoolean("erjiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("erjiselectcount", "")
						.commit();
				getSharedPreferences().edit()
						.putString("erjiselectMailNumber", "").commit();
				getSharedPreferences().edit().putString("erjiselectMail", "")
						.commit();

				finish();

			}
		});

		act_notice_send_home_select_internal_communication_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// kaiguan 0 means a user change; otherwise the else branch only resets the
						// flag.
						if (kaiguan == 0) {
							if (isChecked) {
								// Checking selects every group: the count becomes the total,
								// missing group names and codes are appended, and member picks are
								// cleared because the group entries cover them.
								yijxuan = yigong;
								act_notice_send_home_select_internal_communication_number
										.setText("共" + String.valueOf(yigong)
												+ "已选" + yijxuan + "人");
								getSharedPreferences().edit()
										.putBoolean("yijiselectcountquanbu",
												true)
										.commit();

								String name = getSharedPreferences().getString(
										"yijiselectcount", "");
								String code = getSharedPreferences().getString(
										"yijiselectcode", "");
								for (int m = 0; m < brands.size(); m++) {
									// Comma wrapping keeps partial codes from matching, e.g.
									// ",12," does not contain ",1,".
									if (("," + code + ",").contains("," + brands.get(m).getCode() + ",")) {

									} else {
										if (name.equals("")) {
											name = brands.get(m).getName();
											code = brands.get(m).getCode();
										} else {
											name = name + ","
													+ brands.get(m).getName();
											code = code + ","
													+ brands.get(m).getCode();
										}

									}
								}
								getSharedPreferences().edit()
										.putString("yijiselectcount", name)
										.commit();
								getSharedPreferences().edit()
										.putString("yijiselectcode", code)
										.commit();
								getSharedPreferences().edit()
										.putBoolean("yijiselectcountquanbu",
												true)
										.commit();

								// 二级
								getSharedPreferences().edit()
										.putString("erjiselectcount", "")
										.commit();
								getSharedPreferences().edit()
										.putString("erjiselectMailNumber", "")
										.commit();
								getSharedPreferences().edit()
										.putString("erjiselectMail", "")
										.commit();
								// Stored member rows are deleted as well, in both branches.
								Shanchu();
							} else {
								// Unchecking clears all group and member keys and sets the count
								// back to 0.
								getSharedPreferences().edit()
										.putBoolean("yijiselectcountquanbu",
												false)
										.commit();
								getSharedPreferences().edit()
										.putString("yijiselectcount", "")
										.commit();
								getSharedPreferences().edit()
										.putString("yijiselectcode", "")
										.commit();

								// 二级
								getSharedPreferences().edit()
										.putString("erjiselectcount", "")
										.commit();
								getSharedPreferences().edit()
										.putString("erjiselectMailNumber", "")
										.commit();
								getSharedPreferences().edit()
										.putString("erjiselectMail", "")
										.commit();
								yijxuan = 0;
								act_notice_send_home_select_internal_communication_number
										.setText("共" + String.valueOf(yigong)
												+ "已选" + yijxuan + "人");
								Shanchu();
							}
							// Rebuilt so every row reflects the new all-or-nothing state.
							XxtSelectYijiZijianAdapter adapter = new XxtSelectYijiZijianAdapter(
									XxtSelectYiJiZijianAct.this, brands,
									getSharedPreferences(), chatType1,
									chatType2, mHandler, yijxuan, zancun, db);
							act_attendance_home_select_list.setAdapter(adapter);
						} else {
							// Consumes the single skip set before a change made from code.
							kaiguan = 0;
						}
					}
				});
	}

	 /**
	  * Runs on a new thread so the database deletes stay off the UI thread. zancun is reset on
	  * the calling thread; the worker only uses a local list.
	  */
	 public void Shanchu() {
			zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
			new Thread() {
				public void run() {			 		
						db.deleteAll(XxtSelectErjiNeibuZancun.class);
						List<XxtSelectErjiNeibuZancun> rows = db.queryForAll(XxtSelectErjiNeibuZancun.class);
						for (int j = 0; j < rows.size(); j++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("erjicode",
									rows.get(j).getErjicode());
							db.deleteForWhere(
									XxtSelectErjiNeibuZancun.class, map);

						}
						
				}
			}.start();
		}


	@Override
	protected void processLogic() {
		// Caches the preferences, then starts the group list request.
		mPreferences = getSharedPreferences();
		syncContacts();
	}

	private void syncContacts() {
		// Callbacks only post messages, so views change inside handleMessage.
		RequestListener listener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = errorCode;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object obj) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		};

		// The query carries the school code, mail number and user type from preferences.
		StringBuilder sb = new StringBuilder();
		sb.append("http://i.campus-service.example/sms/UserCustomSels");
		sb.append("?school="
				+ getSharedPreferences().getString("account.SchoolCode", ""));
		sb.append("&mail="
				+ getSharedPreferences().getString("account.MailNum", ""));
		sb.append("&usertype=" + UserPrefsHelper.getUserType(getSharedPreferences()));

		// Asynchronous; the result comes back through onComplete as message 1.
		mAppContext.taskRunner.getJson(listener, sb.toString());
	}

	final void onLoadSuccess(BaseJson json) {
		// A null reply shows the contact failure toast via message -2.
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			// Result code 1 with a value is success; a null value shows the fixed failure string,
			// any other code the server's message.
			if (json.getResultCode() == 1) {
				if (json.getValue() != null) {
					// Replaces the list, so the adapter and onResume work on the new groups.
					brands = JSON.parseArray(json.getValue(),
							XxtSelectYijiZijian.class);
					// Summed only while yigong is 0, so a later reload does not add twice; counts
					// "12" and "30" give 42, and a non-numeric count throws NumberFormatException.
					if (yigong == 0) {
						for (int i = 0; i < brands.size(); i++) {
							yigong = yigong
									+ Integer.valueOf(brands.get(i)
											.getUserTotalCount());
						}
					}
					act_notice_send_home_select_internal_communication_number
							.setText("共" + String.valueOf(yigong) + "已选"
									+ yijxuan + "人");
					XxtSelectYijiZijianAdapter adapter = new XxtSelectYijiZijianAdapter(
							XxtSelectYiJiZijianAct.this, brands,
							getSharedPreferences(), chatType1, chatType2,
							mHandler, yijxuan, zancun, db);
					act_attendance_home_select_list.setAdapter(adapter);
				} else {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.get_contact_fail), false);
				}
			} else {
				CustomToast.toastMessage(mAppContext,
						json.getResultMessage(), false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any progress dialog still showing so it does not outlive the screen.
		CustomProgressDialog.hideProgressDialog();
	}
}
