/*
 * Lists the contact groups of one kind (internal, class or custom), opens a group's members on
 * tap, and can create new custom groups. processLogic reads the school, user and mail values from
 * shared preferences and the type and title from the launching intent. It then fetches the groups
 * with a GET request whose URL depends on the type, and the result fills dataList, which the
 * adapter shares. On custom lists the header button starts a member picker. When the activity
 * resumes with a finished selection in preferences, a naming dialog collects a name, and
 * syncCreateContact posts it and then reloads the list.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectYijiNeibu;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ContactsGroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsGroupAct extends BaseActivity {
	private SharedPreferences mPreferences;
	private String schoolCode;
	private String userCode;
	private String userMail;
	private int userType;
	private TextView headTitle;
	private ImageButton headBack;
	private Button headRight;
	private ListView lvGroup;

	/**
	 * Set only in processLogic from the intent extra; every branch on it compares against
	 * internal, grade or custom.
	 */
	String contactsType;
	private String contactsName;

	/**
	 * Handed to the adapter by reference in initView, so a refill must change this same list and
	 * then notify the adapter rather than swap in a new list.
	 */
	List<XxtSelectYijiNeibu> dataList = new ArrayList<XxtSelectYijiNeibu>();
	ContactsGroupAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_contact_yiji);

	}

	@Override
	protected void initView() {
		headBack = (ImageButton) findViewById(R.id.head_back);
		headRight = (Button) findViewById(R.id.head_btn);
		headTitle = (TextView) findViewById(R.id.head_text);

		lvGroup = (ListView) findViewById(R.id.lv_contact_group);

		mAdapter = new ContactsGroupAdapter(mAppContext, dataList);
		lvGroup.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
				intent.putExtra("chat_group_add", true);
				intent.putExtra("custom", true);
				startActivity(intent);
			}
		});
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				XxtSelectYijiNeibu data = dataList.get(position);
				Intent itUser = null;
				// Each type opens its own member screen, passing the tapped group's code and name
				// as deptCode and deptName.
				if (contactsType.equals("internal")) {
					itUser = new Intent(mAppContext, ContactsUserInternalAct.class);
				} else if (contactsType.equals("grade")) {
					itUser = new Intent(mAppContext, ContactsUserGradeAct.class);
				} else if (contactsType.equals("custom")) {
					itUser = new Intent(mAppContext, ContactsUserCustomAct.class);
				}
				itUser.putExtra("deptCode", data.getCode());
				itUser.putExtra("deptName", data.getName());
				startActivity(itUser);
			}
		});
	}

	@Override
	protected void processLogic() {
		// onResume reads mPreferences with no null check, so this assignment has to happen before
		// the first onResume runs.
		this.mPreferences = getSharedPreferences();
		this.schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
		this.userCode = UserPrefsHelper.getUserCode(mPreferences);
		this.userMail = UserPrefsHelper.getMailNum(mPreferences);
		this.userType = UserPrefsHelper.getUserType(mPreferences);
		contactsType = getIntent().getStringExtra("contactsType");
		contactsName = getIntent().getStringExtra("contactsName");
		headTitle.setText(contactsName);
		// Only the custom kind shows the header button, which is the entry point for creating a
		// new group.
		if (contactsType.equals("custom")) {
			headRight.setText("新建");
			headRight.setVisibility(View.VISIBLE);
		}
		ChatUtils.clearChatPreferences(mAppContext);
		syncContactsGroup();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	final void syncContactsGroup() {
		String url = "";
		// Internal and custom lists are keyed by the mail number and the class list by the user
		// code; any other type returns before a request is sent or a progress dialog is shown.
		if (contactsType.equals("internal")) {
			url = "http://i.school-contacts.example/sms/DepthSels?school=" + schoolCode + "&mail=" + userMail
					+ "&usertype=" + userType;
		} else if (contactsType.equals("grade")) {
			url = "http://i.school-contacts.example/sms/ClassSels?school=" + schoolCode + "&usercode=" + userCode
					+ "&usertype=" + userType;
		} else if (contactsType.equals("custom")) {
			url = "http://i.school-contacts.example/sms/UserCustomSels?school=" + schoolCode + "&mail=" + userMail
					+ "&usertype=" + userType;
		} else {
			return;
		}
		OnSyncListener listener = new OnSyncListener() {

			@Override
			public void onSyncSuccess(int apiType, String result) {
				CustomProgressDialog.hideProgressDialog();
				// The list is replaced only when the parsed result has items, so an empty reply
				// leaves the groups already shown in place.
				List<XxtSelectYijiNeibu> list = JSONArray.parseArray(result, XxtSelectYijiNeibu.class);
				if (list != null && list.size() > 0) {
					dataList.clear();
					dataList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSyncStart(int apiType) {
				CustomProgressDialog.showProgressDialog(ContactsGroupAct.this, false, "加载中。。。");
			}

			@Override
			public void onSyncError(int apiType) {
				CustomProgressDialog.hideProgressDialog();
			}
		};
		syncGet(listener, 0, url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = mPreferences;
		// The naming dialog opens only when dangqianxuanze, erjiselectcount and
		// erjiselectMailNumber are all non-empty, and it receives the comma-separated mail
		// numbers.
		String dangqianxuanze = preferences.getString("dangqianxuanze", "");
		String yiji = preferences.getString("yijiselectcount", "");
		String yijicode = preferences.getString("yijiselectcode", "");
		String count = preferences.getString("erjiselectcount", "");
		String erjimailnum = preferences.getString("erjiselectMailNumber", "");

		if (StringUtil.isEmpty(dangqianxuanze) || StringUtil.isEmpty(count) || StringUtil.isEmpty(erjimailnum)) {
		} else {// 创建群组
			showGroupNameDialog(erjimailnum);
		}
	}

	private void showGroupNameDialog(final String joinner) {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.xxt_dialog_promptcontent);
		// The dialog cannot be cancelled by back or an outside tap, so only its two buttons close
		// it; cancel just dismisses it without creating anything.
		dialog.setCancelable(false);
		dialog.show();
		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_dialog_right);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_left);
		final EditText etPopContent = (EditText) dialog.findViewById(R.id.et_dialog_content);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String groupname = etPopContent.getText().toString();
				if (StringUtil.isEmpty(groupname)) {
					CustomToast.toastMessage(mAppContext, "请输入分组名称", false);
				} else {
					StringBuffer notSplit = new StringBuffer();
					String[] split = joinner.split(",");
					if (split.length > 0) {
						for (String split1 : split) {
							// A leading 3 in each code becomes 4 and other codes stay as they are,
							// so 301,512 becomes 401,512, after the trailing comma added here is
							// cut off.
							notSplit.append(split1.replaceFirst("^3", "4")).append(",");
						}
					}
					String joinnerCodes = notSplit.toString().endsWith(",")
							? notSplit.substring(0, notSplit.toString().length() - 1) : "";
					// 调用创建群组的接口
					syncCreateContact(groupname, joinnerCodes);
					dialog.dismiss();
				}
			}
		});
		// This runs right after the dialog is shown, not when a button is pressed, so the chat
		// preferences are cleared even if the user cancels.
		ChatUtils.clearChatPreferences(mAppContext);
	}

	/**
	 * Posts the group name and the joined codes with cmd=add under the current user code. On
	 * success it shows a toast and calls syncContactsGroup, which fetches the list again and
	 * replaces dataList if items come back.
	 */
	final void syncCreateContact(final String groupname, final String joinner) {
		Map<String, String> params = new HashMap<>();
		params.put("cmd", "add");
		params.put("userid", userCode);
		params.put("groupname", groupname);
		params.put("joinner", joinner);
		OnSyncListener listener = new OnSyncListener() {

			@Override
			public void onSyncSuccess(int apiType, String result) {
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "创建成功", false);
				syncContactsGroup();
			}

			@Override
			public void onSyncStart(int apiType) {
				CustomProgressDialog.showProgressDialog(ContactsGroupAct.this, false, "提交中");
			}

			@Override
			public void onSyncError(int apiType) {
				CustomProgressDialog.hideProgressDialog();
			}
		};
		syncPost(listener, 0, "http://i.school-contacts.example/sms/CustomGroup2", params);
	}

}
