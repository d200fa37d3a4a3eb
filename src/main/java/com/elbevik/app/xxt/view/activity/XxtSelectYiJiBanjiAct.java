/*
 * Lets the user choose whole classes, or people within them, from a class address book fetched
 * from the server, and keeps the choice in shared preferences. processLogic starts syncContacts.
 * Its request callbacks become mHandler messages, so onLoadSuccess fills brands, totals yigong and
 * installs the list adapter. Class codes and names are parallel comma-joined strings under
 * yijiselectcode and yijiselectcount. People are parallel strings under the three erjiselect keys,
 * and a DBHelper table holds people picked per class. The select-all checkbox, onResume and the
 * confirm button reconcile these stores, and the back button wipes them.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectYijiBanjiAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描 	述：班级通讯录
 */
public class XxtSelectYiJiBanjiAct extends BaseActivity {

	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private Button btn_head_right;

	ListView act_attendance_home_select_list;

	CheckBox act_notice_send_home_select_internal_communication_checkbox;
	TextView act_notice_send_home_select_internal_communication_number;

	private SharedPreferences mPreferences;

	/**
	 * Classes returned by the server; it stays an empty list until onLoadSuccess replaces it,
	 * which keeps onResume from doing anything before the first load.
	 */
	List<XxtSelectYijiBanji> brands = null;
	/**
	 * Set from the chat_group and chat_group_add extras; either one hides the confirm button, and
	 * both are passed to every adapter built here.
	 */
	boolean chatType1;
	boolean chatType2;
	BaseJson json;
	private int ijieguo = 0;
	/**
	 * Total people across all classes, summed from each class's user count.
	 */
	int yigong = 0;
	/**
	 * People currently counted as selected, shown next to yigong in the counter text.
	 */
	int yijxuan = 0;
	/**
	 * When 1, the next checkbox change is ignored and the flag goes back to 0; it is set before
	 * the box is unticked from code so the stored selections are not cleared.
	 */
	int kaiguan = 0;
	DBHelper<XxtSelectErjiNeibuZancun> db;
	/**
	 * Rows of the per-person table; reassigned by the confirm handler and by onResume, and passed
	 * to each new adapter.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_notice_send_home_select);

	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_attendance_home_select_list = (ListView) findViewById(R.id.act_attendance_home_select_list);
		act_notice_send_home_select_internal_communication_checkbox = (CheckBox) findViewById(R.id.act_notice_send_home_select_internal_communication_checkbox);
		act_notice_send_home_select_internal_communication_number = (TextView) findViewById(R.id.act_notice_send_home_select_internal_communication_number);
		tv_head_center_title.setText("班级通讯录");
		btn_head_right.setText("确定");
		brands = new ArrayList<XxtSelectYijiBanji>();
		zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
		db = new DBHelper<XxtSelectErjiNeibuZancun>(this);
		chatType1 = getIntent().getBooleanExtra("chat_group", false);
		chatType2 = getIntent().getBooleanExtra("chat_group_add", false);
		if (chatType1) {
			btn_head_right.setVisibility(View.GONE);
		} else if (chatType2) {
			btn_head_right.setVisibility(View.GONE);
		} else {
			btn_head_right.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initEvent() {
		btn_head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// There is nothing to confirm when neither a class code nor a person number is
				// stored.
				if (getSharedPreferences().getString("yijiselectcode", "").equals("")
						&& getSharedPreferences().getString("erjiselectMailNumber", "").equals("")) {
					CustomToast.toastMessage(mAppContext, "请选择人员", false);
					return;
				}

				zancun = db.queryForAll(XxtSelectErjiNeibuZancun.class);
				String name = getSharedPreferences().getString("erjiselectcount", "");// 二级临时获取到的name
				String mailnumber = getSharedPreferences().getString("erjiselectMailNumber", "");// 二级临时获取到的number
				String mail = getSharedPreferences().getString("erjiselectMail", "");// 二级临时获取到的mail

				// Merges each person row from the table into the three erjiselect strings,
				// skipping codes already present. Wrapping both sides in commas makes the test
				// match whole entries: with numbers "12,5", code "1" is not found in ",12,5,", so
				// it is appended to give "12,5,1". Names and mails are appended in the same step,
				// which keeps the three lists aligned by position.
				for (int i = 0; i < zancun.size(); i++) {
					if (!("," + mailnumber + ",").contains("," + zancun.get(i).getErjicode() + ",")) {
						if (mailnumber.equals("")) {
							name = zancun.get(i).getErjiname();
							mailnumber = zancun.get(i).getErjicode();
							mail = zancun.get(i).getErjimail();
						} else {
							name = name + "," + zancun.get(i).getErjiname();
							mailnumber = mailnumber + "," + zancun.get(i).getErjicode();
							mail = mail + "," + zancun.get(i).getErjimail();
						}
						getSharedPreferences().edit().putString("erjiselectcount", name).commit();
						getSharedPreferences().edit().putString("erjiselectMailNumber", mailnumber).commit();
						getSharedPreferences().edit().putString("erjiselectMail", mail).commit();
					}
				}
				// 一级班级已整体选中时，移除其下单独选中的二级记录
				String twoXz = getSharedPreferences().getString("erjiselectcount", "");// 二级临时获取到的name
				String twoXz1 = getSharedPreferences().getString("erjiselectMailNumber", "");// 二级临时获取到的number
				String twoXz3 = getSharedPreferences().getString("erjiselectMail", "");// 二级临时获取到的mail
				for (int a = 0; a < zancun.size(); a++) {
					if (("," + getSharedPreferences().getString("yijiselectcode", "") + ",").contains("," + zancun.get(a).getYijicode() + ",")) {
						// The entry at the code's position is removed from all three lists, so
						// "a,b,c" without b gives "a,c" and a lone "a" gives "".
						int index = Arrays.asList(twoXz1.split(",")).indexOf(zancun.get(a).getErjicode());
						// index is -1 when the code is absent, for example when an earlier row
						// with the same code already removed it. The lookup uses the current
						// twoXz1, so positions that shifted after earlier removals are still found
						// correctly.
						if (index >= 0) {
							twoXz = StringUtil.removeEntry(twoXz, index);
							twoXz1 = StringUtil.removeEntry(twoXz1, index);
							twoXz3 = StringUtil.removeEntry(twoXz3, index);
						}

						zancun.get(a).getErjiname();
					}
				}
				// The pruned lists are written back even when nothing was removed.
				getSharedPreferences().edit().putString("erjiselectcount", twoXz).commit();
				getSharedPreferences().edit().putString("erjiselectMailNumber", twoXz1).commit();
				getSharedPreferences().edit().putString("erjiselectMail", twoXz3).commit();

				XxtSelectYiJiBanjiAct.this.finish();

			}
		});

		ib_head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Leaving by back discards every class and person selection and sets
				// dangqianxuanze to "2".
				getSharedPreferences().edit().putString("dangqianxuanze", 2 + "").commit();
				getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("yijiselectcount", "").commit();
				getSharedPreferences().edit().putString("yijiselectcode", "").commit();
				getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();
				getSharedPreferences().edit().putString("erjiselectcount", "").commit();
				getSharedPreferences().edit().putString("erjiselectMailNumber", "").commit();
				getSharedPreferences().edit().putString("erjiselectMail", "").commit();
				XxtSelectYiJiBanjiAct.this.finish();

			}
		});

		act_notice_send_home_select_internal_communication_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// kaiguan is 1 when the change came from code, through handler message 8 or
				// onResume. That change is swallowed once so the stored selections survive.
				if (kaiguan == 0) {

					// Ticking selects every class. Each class code not already in yijiselectcode
					// is appended with its name, the per-person strings are emptied, and Shanchu
					// clears the table, because whole classes cover those people.
					if (isChecked) {
						yijxuan = yigong;
						act_notice_send_home_select_internal_communication_number
								.setText("共" + String.valueOf(yigong) + "已选" + yijxuan + "人");

						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit()
								.putBoolean("yijiselectcountquanbu", true).commit();
						String name = getSharedPreferences().getString("yijiselectcount", "");// 一级临时获取到的name
						String code = getSharedPreferences().getString("yijiselectcode", "");// 一级临时获取到的code

						for (int i = 0; i < brands.size(); i++) {

							if (!("," + code + ",").contains("," + brands.get(i).getCode() + ",")) {
								if (code.equals("")) {
									name = brands.get(i).getName();
									code = brands.get(i).getCode();
								} else {
									name = name + "," + brands.get(i).getName();
									code = code + "," + brands.get(i).getCode();
								}

							}

						}
						getSharedPreferences().edit().putString("yijiselectcount", name).commit();
						getSharedPreferences().edit().putString("yijiselectcode", code).commit();
						getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", true).commit();
						getSharedPreferences().edit().putString("erjiselectcount", "").commit();
						getSharedPreferences().edit().putString("erjiselectMailNumber", "").commit();
						getSharedPreferences().edit().putString("erjiselectMail", "").commit();
						Shanchu();
					} else {
						// Unticking by the user clears every class and person selection and the
						// table.
						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit()
								.putBoolean("yijiselectcountquanbu", false).commit();
						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit().putString("yijiselectcount", "")
								.commit();
						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit().putString("yijiselectcode", "")
								.commit();
						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit().putString("erjiselectcount", "")
								.commit();
						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit()
								.putString("erjiselectMailNumber", "").commit();
						XxtSelectYiJiBanjiAct.this.getSharedPreferences().edit().putString("erjiselectMail", "")
								.commit();
						yijxuan = 0;
						Shanchu();
						act_notice_send_home_select_internal_communication_number
								.setText("共" + String.valueOf(yigong) + "已选" + yijxuan + "人");
					}
					// Shanchu deletes on another thread, so the table may still hold rows when
					// this adapter is built. The adapter gets the in-memory zancun list and the
					// refreshed count.
					XxtSelectYijiBanjiAdapter adapter = new XxtSelectYijiBanjiAdapter(XxtSelectYiJiBanjiAct.this,
							brands, getSharedPreferences(), chatType1, chatType2, mHandler, yijxuan, zancun, db);
					act_attendance_home_select_list.setAdapter(adapter);
				} else {
					kaiguan = 0;

				}

			}
		});

	}

	/**
	 * Empties the per-person table on a new thread and returns at once. After deleteAll it also
	 * deletes, one by one by erjicode, any rows a fresh query still returns.
	 */
	public void Shanchu() {
		new Thread() {
			@Override
			public void run() {
				db.deleteAll(XxtSelectErjiNeibuZancun.class);
			
				
				List<XxtSelectErjiNeibuZancun> list = XxtSelectYiJiBanjiAct.this.db.queryForAll(XxtSelectErjiNeibuZancun.class);
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("erjicode", list.get(i).getErjicode());
					db.deleteForWhere(XxtSelectErjiNeibuZancun.class, map);

				}

				
			}
		}.start();
	}

	@Override
	protected void processLogic() {
		// Starts the class list request; the results come back as mHandler messages.
		mPreferences = getSharedPreferences();
		syncContacts();

	}

	@Override
	protected void onResume() {
		super.onResume();
		kaiguan = 0;
		// Recounts the selection each time the screen returns, skipped until brands has been
		// loaded. A class whose code is in yijiselectcode adds its whole user count, and any other
		// class adds its number of table rows. With c1 selected at 30 users and c2 having 2 rows,
		// yijxuan is 32.
		if (brands.size() >= 1) {
			yijxuan = 0;
			for (int i = 0; i < brands.size(); i++) {
				if (("," + getSharedPreferences().getString("yijiselectcode", "") + ",").contains("," + brands.get(i).getCode() + ",")) {
					yijxuan += Integer.valueOf(brands.get(i).getUserTotalCount());
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("yijicode", brands.get(i).getCode());
					zancun = db.queryForFieldValues(XxtSelectErjiNeibuZancun.class, map);
					if (zancun.size() > 0) {
						yijxuan = yijxuan + zancun.size();
					}
				}

			}
			// If select-all is no longer stored but the box is still ticked, the box is unticked
			// with kaiguan set so the listener leaves the preferences alone.
			if (!getSharedPreferences().getBoolean("yijiselectcountquanbu", false)) {
				if (act_notice_send_home_select_internal_communication_checkbox.isChecked()) {
					kaiguan = 1;
					act_notice_send_home_select_internal_communication_checkbox.setChecked(false);
				}
			}
			act_notice_send_home_select_internal_communication_number
					.setText("共" + String.valueOf(yigong) + "已选" + yijxuan + "人");
			// Message 11 ticks the box when the number of stored class codes minus one equals the
			// class count. Ticking it from code while it was unticked runs the listener's
			// select-all branch.
			if (brands.size() == getSharedPreferences().getString("yijiselectcode", "").split(",").length - 1) {
				mHandler.sendEmptyMessage(11);
			}

			// zancun here holds the rows from the last table query in the loop, if any query ran.
			XxtSelectYijiBanjiAdapter adapter = new XxtSelectYijiBanjiAdapter(XxtSelectYiJiBanjiAct.this, brands,
					getSharedPreferences(), chatType1, chatType2, mHandler, yijxuan, zancun, db);
			act_attendance_home_select_list.setAdapter(adapter);

		}

	}


	/**
	 * Requests the class list for the school code, user code and user type stored in preferences.
	 * Each listener callback only posts a message: 0 on start, -1 on error with the code in arg1,
	 * and 1 with the response in obj. The UI work therefore happens in mHandler.
	 */
	private void syncContacts() {

		String reqUrl = "http://contacts.example/sms/ClassSels?school="
				+ getSharedPreferences().getString("account.SchoolCode", "") + "&usercode="
				+ getSharedPreferences().getString("account.UserCode", "") + "&usertype="
				+ UserPrefsHelper.getUserType(getSharedPreferences());
		mAppContext.taskRunner.getJson(new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode) {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				message.arg1 = errorCode;
				mHandler.sendMessage(message);
			}

			@Override
			public void onComplete(Object response) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.obj = response;
				mHandler.sendMessage(message);
			}
		}, reqUrl);
	}

	/**
	 * A null result goes to message -2, a result code other than 1 shows the server's message, and
	 * a null value shows the empty-list text. yigong is only summed while it is 0, so a later load
	 * does not add the counts twice; classes with 30 and 25 users give 55.
	 */
	final void onLoadSuccess(BaseJson result) {
		if (result == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (result.getResultCode() == 1) {
				if (result.getValue() != null) {
					brands = JSON.parseArray(result.getValue(), XxtSelectYijiBanji.class);
					if (yigong == 0) {
						for (int i = 0; i < brands.size(); i++) {
							yigong = yigong + Integer.valueOf(brands.get(i).getUserTotalCount());
						}
					}
					act_notice_send_home_select_internal_communication_number
							.setText("共" + String.valueOf(yigong) + "已选" + yijxuan + "人");

					XxtSelectYijiBanjiAdapter adapter = new XxtSelectYijiBanjiAdapter(this, brands,
							getSharedPreferences(), chatType1, chatType2, mHandler, yijxuan, zancun, db);

					act_attendance_home_select_list.setAdapter(adapter);
				} else {
					CustomToast.toastMessage(mAppContext, getString(R.string.classbrand_list_empty), false);
				}

			} else {
				CustomToast.toastMessage(mAppContext, result.getResultMessage(), false);
			}
		}
	}

	/**
	 * Runs all UI updates for the request and for the adapter. Messages 7 to 10 are not sent from
	 * this class; the adapter is handed this handler.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 7:
				// msg.obj must be an Integer holding the new selected count.
				yijxuan = (Integer) msg.obj;

				act_notice_send_home_select_internal_communication_number
						.setText("共" + String.valueOf(yigong) + "已选" + yijxuan + "人");

				break;
			case 8:
				// Unticks the box without clearing the stored selection, because kaiguan makes the
				// listener skip that change once.
				kaiguan = 1;
				act_notice_send_home_select_internal_communication_checkbox.setChecked(false);

				break;
			// 显示dialog框
			case 9:

				CustomProgressDialog.showProgressDialog(XxtSelectYiJiBanjiAct.this, false, "");

				break;
			// 隐藏dialog框
			case 10:

				CustomProgressDialog.hideProgressDialog();

				break;

			// 勾选全选框
			case 11:
				act_notice_send_home_select_internal_communication_checkbox.setChecked(true);
				break;
			// 开始加载
			case 0:
				CustomProgressDialog.showProgressDialog(XxtSelectYiJiBanjiAct.this, false, "列表获取中");
				break;
			// 联系人获取失败
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;
			// 成功
			case 1:
				CustomProgressDialog.hideProgressDialog();
				json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;
			// 获取失败
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any progress dialog still showing so it does not outlive the activity.
		CustomProgressDialog.hideProgressDialog();

	}

}
