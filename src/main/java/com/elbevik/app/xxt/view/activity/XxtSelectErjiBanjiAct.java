/*
 * Shows the members of one class, fetched from the school portal for the class code in the
 * intent's "Code" extra, and lets the user select them for messaging or a chat group. processLogic
 * starts syncContacts, whose request callbacks post to mHandler; onLoadSuccess then parses the
 * member list, counts who is already selected, binds the adapter and caches the members through
 * MemberInfoDao. Selections live in shared preferences as parallel comma-joined strings (names,
 * user codes, mails, plus class names and codes) and in a local XxtSelectErjiNeibuZancun table.
 * The adapter shares these stores and reports back through mHandler message codes 7, 8 and 11.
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
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectErjiBanji;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibuZancun;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectErjiBanjiAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级通讯录：选择班级内的人员
 */
public class XxtSelectErjiBanjiAct extends BaseActivity {
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private Button btn_head_right;
	ListView act_attendance_home_select_data_list;
	TextView act_notice_send_home_select_internal_communication_data_number;
	CheckBox act_notice_send_home_select_internal_communication_data_checkbox;
	BaseJson json;
	/**
	 * Stays null until a successful load, so the select-all listener does nothing before the list
	 * arrives.
	 */
	List<XxtSelectErjiBanji> brands = null;
	/**
	 * Allocated in onLoadSuccess but never read in this class.
	 */
	List<XxtSelectErjiNeibuZancun> zancun;
	/**
	 * Created in onLoadSuccess and passed to each adapter; the select-all threads add and delete
	 * one row per member here, keyed by "erjicode".
	 */
	DBHelper<XxtSelectErjiNeibuZancun> db;
	/**
	 * Total member count, taken from the first non-empty load only.
	 */
	int yigong = 0;
	/**
	 * Number of selected members in this class, shown in the "共…已选…人" label.
	 */
	int yijxuan = 0;
	/**
	 * When 1, the next checkbox change is ignored and the flag is reset to 0. Message 8 sets it
	 * before unchecking the box, so an uncheck caused by the adapter does not clear the whole
	 * class.
	 */
	int kaiguan = 0;
	SharedPreferences mPreferences;
	private MemberInfoDao memberInfoLogic;
	private DBHelper<MemberInfo> memberInfoDBHelper;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxt_select_erji_banji);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		act_attendance_home_select_data_list = (ListView) findViewById(R.id.act_attendance_home_select_data_list);
		act_notice_send_home_select_internal_communication_data_checkbox = (CheckBox) findViewById(R.id.act_notice_send_home_select_internal_communication_data_checkbox);
		act_notice_send_home_select_internal_communication_data_number = (TextView) findViewById(R.id.act_notice_send_home_select_internal_communication_data_number);

		tv_head_center_title.setText("班级通讯录");
		btn_head_right.setText("确定");
		btn_head_right.setVisibility(View.VISIBLE);

		// Resets the select-all flag each time the screen opens; the check branch of the checkbox
		// listener sets it again.
		getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();

		memberInfoDBHelper = new DBHelper<MemberInfo>(mAppContext);
		memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);
	}

	@Override
	protected void initEvent() {

		btn_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The intent extras choose the mode. Each mode needs a non-empty
				// "erjiselectMailNumber" before it acts; mPreferences is the instance assigned in
				// processLogic.
				if (getIntent().getBooleanExtra("chat_group", false)) {

					String teaMail = mPreferences.getString("erjiselectMailNumber", "");

					if (!StringUtil.isEmpty(teaMail)) {
						ChatUtils.showGroupNameDialog(mAppContext, XxtSelectErjiBanjiAct.this, mPreferences, null);
					} else {
						CustomToast.toastMessage(mAppContext, "请选择人员", false);
					}

				} else if (getIntent().getBooleanExtra("chat_group_add", false)) {

					String teaMail = mPreferences.getString("erjiselectMailNumber", "");

					if (!StringUtil.isEmpty(teaMail)) {
						// In add-to-group mode, a current member present in the app context is
						// passed to the dialog and then cleared. Without one, the group-creation
						// screens are closed along with this one.
						MemberInfo mi = mAppContext.getCurrentMember();
						if (mi != null) {
							ChatUtils.showGroupNameDialog(mAppContext, XxtSelectErjiBanjiAct.this, mPreferences, mi);
							mAppContext.setCurrentMember(null);
						} else {
							// 关闭与创建群组相关界面

							ActivityTracker.getInstance().finishActivity(XxtNoticeSendSelectNameAct.class);
							ActivityTracker.getInstance().finishActivity(XxtSelectYiJiBanjiAct.class);
							XxtSelectErjiBanjiAct.this.finish();
							return;
						}
					} else {
						CustomToast.toastMessage(mAppContext, "请选择人员", false);
					}

				} else {
					if (mPreferences.getString("erjiselectMailNumber", "").equals("")) {
						CustomToast.toastMessage(mAppContext, "请选择人员", false);
					} else {
						finish();
					}
				}

			}
		});

		ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		act_notice_send_home_select_internal_communication_data_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						// Only state changes reach this listener. setChecked(true) from
						// onLoadSuccess or message 11 also runs the select-all branch.
						if (brands != null) {
							if (kaiguan == 0) {
								if (isChecked) {
									yijxuan = yigong;
									act_notice_send_home_select_internal_communication_data_number.setText("共"
											+ String.valueOf(yigong) + "已选" + yijxuan + "人");

									getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", true).commit();

									String name = getSharedPreferences().getString("erjiselectcount", "");// 保存二级选择了的人员姓名
									String mailNumber = getSharedPreferences().getString("erjiselectMailNumber", "");// 保存二级的人员编号
									String mail = getSharedPreferences().getString("erjiselectMail", "");// 保存二级的人员mail
									// Appends each member whose code is not already listed. Both
									// sides are wrapped in commas, so "a1" does not match inside
									// "a12". Example: stored "a1" with members a1 and b2 gives
									// "a1,b2", and names and mails grow in step.
									for (int i = 0; i < brands.size(); i++) {
										if (!("," + mailNumber + ",").contains("," + brands.get(i).getUserCode() + ",")) {
											if (mailNumber.equals("")) {
												name = brands.get(i).getTrueName();
												mailNumber = brands.get(i).getUserCode();
												mail = brands.get(i).getMail();
											} else {
												name = name + "," + brands.get(i).getTrueName();
												mailNumber = mailNumber + "," + brands.get(i).getUserCode();
												mail = mail + "," + brands.get(i).getMail();
											}
										}
									}

									String yijiname = getSharedPreferences().getString("yijiselectcount", "");
									String banjicode = getSharedPreferences().getString("yijiselectcode", "");
									// Every member here belongs to one class, so the first item's
									// class is added once to the class-level name and code lists.
									if (brands.size() > 0) {
										if (!("," + banjicode + ",").contains("," + brands.get(0).getClassCode() + ",")) {
											if (yijiname.equals("")) {
												yijiname = brands.get(0).getClassName();
												banjicode = brands.get(0).getClassCode();
											} else {
												yijiname = yijiname + "," + brands.get(0).getClassName();
												banjicode = banjicode + "," + brands.get(0).getClassCode();
											}
											getSharedPreferences().edit().putString("yijiselectcount", yijiname)
													.commit();
											getSharedPreferences().edit().putString("yijiselectcode", banjicode)
													.commit();
										}
									}

									getSharedPreferences().edit().putString("erjiselectcount", name).commit();
									getSharedPreferences().edit().putString("erjiselectMailNumber", mailNumber).commit();
									getSharedPreferences().edit().putString("erjiselectMail", mail).commit();

									// The database work runs off the UI thread. Message 9 shows a
									// progress dialog, and message 10 hides it and rebinds the
									// adapter with the updated yijxuan.
									new Thread() {
										public void run() {

											mHandler.sendEmptyMessage(9);

											for (int i = 0; i < brands.size(); i++) {
												// Rows are created only for members not already
												// stored, so re-checking adds no duplicates.
												if (!db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode",
														brands.get(i).getUserCode())) {
													XxtSelectErjiNeibuZancun zanc = new XxtSelectErjiNeibuZancun();
													zanc.setErjiname(brands.get(i).getTrueName());
													zanc.setErjicode(brands.get(i).getUserCode());
													zanc.setYijicode(brands.get(i).getClassCode());
													zanc.setErjimail(brands.get(i).getMail());

													System.out.println("zancunhe=" + zanc);
													db.create(zanc);
												}
											}

											mHandler.sendEmptyMessage(10);
										}
									}.start();
								} else {
									yijxuan = 0;
									act_notice_send_home_select_internal_communication_data_number.setText("共"
											+ String.valueOf(yigong) + "已选" + yijxuan + "人");

									getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
									getSharedPreferences().edit().putBoolean("erjiselectcountquanbu", false).commit();

									// Drops this list's members from the stored selection.
									removeClassSelections();

									if (brands.size() > 0 && getSharedPreferences().getString("yijiselectcode", "").contains(
											brands.get(0).getClassCode())) {
										String yijiname = getSharedPreferences().getString("yijiselectcount", "");
										String banjicode = getSharedPreferences().getString("yijiselectcode", "");

										// Finds the class's index in the code list and removes
										// that same index from the name list. This keeps the two
										// strings aligned position by position, so it relies on
										// them being parallel.
										String[] str = banjicode.split(",");

										for (int k = 0; k < str.length; k++) {
											if (str[k].equals(brands.get(0).getClassCode())) {
												yijiname = StringUtil.removeEntry(yijiname, k);
												banjicode = StringUtil.removeEntry(banjicode, k);
												break;
											}
										}
										getSharedPreferences().edit().putString("yijiselectcount", yijiname.trim())
												.commit();
										getSharedPreferences().edit().putString("yijiselectcode", banjicode.trim())
												.commit();
									}

									new Thread() {
										public void run() {

											mHandler.sendEmptyMessage(9);
											// Deletes this class's member rows, matching on
											// "erjicode".
											for (int i = 0; i < brands.size(); i++) {
												if (db.queryForExist(XxtSelectErjiNeibuZancun.class, "erjicode", brands
														.get(i).getUserCode())) {
													Map<String, Object> sqlValue = new HashMap<String, Object>();
													sqlValue.put("erjicode", brands.get(i).getUserCode());
													db.deleteForWhere(XxtSelectErjiNeibuZancun.class, sqlValue);
												}
											}
											mHandler.sendEmptyMessage(10);
										}
									}.start();
								}
							}else{
								kaiguan = 0;
							}
						}
					}
				});
	}

	@Override
	protected void processLogic() {
		mPreferences = getSharedPreferences();
		syncContacts();
	}

	/**
	 * Runs on the thread that created the activity. Background threads and request callbacks only
	 * post message codes here, so all view updates happen on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomProgressDialog.showProgressDialog(XxtSelectErjiBanjiAct.this, false, "列表获取中");
				break;

			case -1:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// Falls back to a generic toast when NetworkErrorHandler does not handle the error
				// code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				break;

			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;

			case 1:
				CustomProgressDialog.hideProgressDialog();
				json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;
			case 7:
				// The adapter sends its recalculated selected count as an Integer in msg.obj.
				yijxuan = (Integer) msg.obj;
				act_notice_send_home_select_internal_communication_data_number.setText("共" + String.valueOf(yigong)
						+ "已选" + yijxuan + "人");
				break;
			case 8:
				kaiguan = 1;
				act_notice_send_home_select_internal_communication_data_checkbox.setChecked(false);
				break;
			case 9:
				CustomProgressDialog.showProgressDialog(XxtSelectErjiBanjiAct.this, false, "");
				break;
			case 10:
				CustomProgressDialog.hideProgressDialog();
				XxtSelectErjiBanjiAdapter adapter = new XxtSelectErjiBanjiAdapter(XxtSelectErjiBanjiAct.this, brands,
						getSharedPreferences(), mHandler, yijxuan, db);
				act_attendance_home_select_data_list.setAdapter(adapter);
				break;
			case 11:
				// Checking the box fires the listener, which selects every member of the class.
				act_notice_send_home_select_internal_communication_data_checkbox.setChecked(true);
				break;
			default:
				break;
			}
		}
	};

	private void syncContacts() {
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

		// Builds the request from the stored school code, user code and user type, plus the class
		// code from the intent. Missing preference values become empty strings.
		String url = "http://api.school-portal.example/sms/ClassXXSels?school="
				+ getSharedPreferences().getString("account.SchoolCode", "") + "&usercode="
				+ getSharedPreferences().getString("account.UserCode", "") + "&usertype="
				+ UserPrefsHelper.getUserType(getSharedPreferences()) + "&classcode=" + getIntent().getStringExtra("Code");
		mAppContext.taskRunner.getJson(listener, url);

	}

	final void onLoadSuccess(BaseJson json) {
		// A null result posts -2. Any result code other than 1 shows the server's message.
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (json.getResultCode() == 1) {

				brands = new ArrayList<XxtSelectErjiBanji>();
				zancun = new ArrayList<XxtSelectErjiNeibuZancun>();
				// The database helper exists only after a successful load. Nothing in this class
				// calls the select-all threads that use it before brands is set.
				db = new DBHelper<XxtSelectErjiNeibuZancun>(this);
				if (json.getValue() != null) {
					if (!json.getValue().equals("[]")) {
						brands = JSON.parseArray(json.getValue(), XxtSelectErjiBanji.class);
						// The total is fixed by the first non-empty load, so later loads do not
						// change it.
						if (yigong == 0) {
							yigong = brands.size();
						}
						// Counts members whose code appears in the stored comma list. The count
						// adds onto the current yijxuan rather than starting from 0.
						for (int i = 0; i < brands.size(); i++) {
							if (("," + getSharedPreferences().getString("erjiselectMailNumber", "") + ",").contains(
									"," + brands.get(i).getUserCode() + ",")) {
								yijxuan++;
							}
						}
						act_notice_send_home_select_internal_communication_data_number.setText("共"
								+ String.valueOf(yigong) + "已选" + yijxuan + "人");

						// If the whole class was selected earlier, the box is checked again. That
						// fires the listener, which adds any members missing from the stored
						// lists.
						if (("," + getSharedPreferences().getString("yijiselectcode", "") + ",").contains(
								"," + brands.get(0).getClassCode() + ",")) {
							act_notice_send_home_select_internal_communication_data_checkbox.setChecked(true);
						}

						XxtSelectErjiBanjiAdapter adapter = new XxtSelectErjiBanjiAdapter(XxtSelectErjiBanjiAct.this,
								brands, getSharedPreferences(), mHandler, yijxuan, db);
						act_attendance_home_select_data_list.setAdapter(adapter);

						syncMemberDB();
					} else {
						// A null or "[]" value shows the empty-list message and leaves brands as
						// an empty list.
						CustomToast.toastMessage(mAppContext, getString(R.string.notice_list_empty), false);
					}
				} else {
					CustomToast.toastMessage(mAppContext, getString(R.string.notice_list_empty), false);
				}
			} else {
				CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
			}
		}
	}

	private void removeClassSelections() {
		List<String> classCodes = new ArrayList<String>();
		// Despite the list's name, it collects member user codes, not class codes.
		for (XxtSelectErjiBanji item : brands) {
			classCodes.add(item.getUserCode());
		}
		XxtSelectErjiNeibuAct.removeFromSelection(getSharedPreferences(), classCodes);
	}


	/**
	 * Copies each member's code, name, avatar and phone into MemberInfo records and saves them in
	 * one insertMembers call. Exceptions are caught and ignored, so a failure here leaves the
	 * shown list unaffected.
	 */
	private void syncMemberDB() {
		try {
			ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();
			for (XxtSelectErjiBanji item : brands) {
				MemberInfo member = new MemberInfo();
				member.setUserCode(item.getUserCode());
				member.setTrueName(item.getTrueName());
				member.setAvatar(item.getAvatar());
				member.setMobile(item.getUserTel());
				memberList.add(member);
			}
			memberInfoLogic.insertMembers(memberList);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides any progress dialog still showing, since a load or database thread may end after
		// the activity is gone.
		CustomProgressDialog.hideProgressDialog();
	}
}
