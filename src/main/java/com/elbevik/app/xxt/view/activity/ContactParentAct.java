/*
 * Shows the class contacts list fetched from StudentTeacherList for the school and class codes in
 * preferences, and lets a tapped row start a chat. processLogic reads those codes, prepares the
 * member DAO and starts the fetch. A non-empty reply replaces dataList, refreshes the adapter and
 * copies the rows into the member table through syncMemberDB. The adapter receives a listener from
 * the static inviter, which posts invitations through the static syncPost using only the host
 * Activity and the application. Teachers open the chat screen directly, while other accounts first
 * close the groups page and then go through ChatUtils.startChatService.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.ParentContacts;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ContactsParentsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactParentAct extends BaseActivity {

	private TextView headTitle;

	private ImageButton headBack;

	private ListView lvGroup;

	String schoolCode;

	String trueName;

	String userCode;

	private String classCode;

	ContactsParentsAdapter mAdapter;

	private DBHelper<MemberInfo> memberInfoDBHelper;

	private MemberInfoDao memberInfoLogic;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_contacts_parents);
	}

	@Override
	protected void initView() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack = (ImageButton) findViewById(R.id.head_back);

		headTitle.setText("通讯录");
		lvGroup = (ListView) findViewById(R.id.lv_group);
		// dataList and onAdapterSyncListener are field initialisers, so both already exist when
		// the adapter is built here, even though they are declared further down.
		mAdapter = new ContactsParentsAdapter(mAppContext, mPreferences, dataList, onAdapterSyncListener);
		lvGroup.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// pos indexes dataList directly, so the list must match the rows the adapter
				// shows.
				ParentContacts bean = dataList.get(pos);
				// Teachers open the chat screen from this activity. Other accounts finish
				// ContactsGroupAct and then start the chat through ChatUtils, passing 1 and the
				// row's code, name and avatar.
				if (AccountPrefsHelper.isTeacher(mAppContext)) {
					chatToUser(bean.getUserCode(), bean.getTrueName(), bean.getAvatar());
				} else {
					HashMap<String, Serializable> action = new HashMap<String, Serializable>();
					action.put("oppositeUid", bean.getUserCode());
					action.put("oppositeName", bean.getTrueName());
					action.put("oppositeAvatar", bean.getAvatar());
					ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);
					ChatUtils.startChatService(ContactParentAct.this, 1, action);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// These must be read before syncContactsGroup, because its URL is built from schoolCode
		// and classCode.
		schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
		classCode = UserPrefsHelper.getClassCode(mPreferences);
		userCode = UserPrefsHelper.getUserCode(mPreferences);
		trueName = UserPrefsHelper.getTrueName(mPreferences);

		memberInfoDBHelper = new DBHelper<MemberInfo>(mAppContext);
		// Created before the fetch, since syncMemberDB uses memberInfoLogic when a reply arrives.
		memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);

		syncContactsGroup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the progress dialog in case the screen closes while a request is still pending.
		CustomProgressDialog.hideProgressDialog();
	}

	List<ParentContacts> dataList = new ArrayList<ParentContacts>();

	/**
	 * 获取通讯录列表
	 */
	private void syncContactsGroup() {
		String url = "http://i.campus.example/sms/StudentTeacherList";
		// For example, school "S1" and class "C2" give the query "?school=S1&classcode=C2".
		url += "?school=" + schoolCode + "&classcode=" + classCode;
		Log.d(TAG, "apiURL:" + url);
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncError(int taskId) {
				CustomProgressDialog.hideProgressDialog();
			}

			@Override
			public void onSyncStart(int taskId) {
				CustomProgressDialog.showProgressDialog(ContactParentAct.this, true, "列表获取中");
			}

			@Override
			public void onSyncSuccess(int taskId, String resultString) {
				CustomProgressDialog.hideProgressDialog();
				// The reply body is parsed as a JSON array of ParentContacts.
				List<ParentContacts> listData = JSONArray.parseArray(resultString, ParentContacts.class);
				// A null or empty result leaves the rows already shown and the member table
				// untouched.
				if (null != listData && listData.size() > 0) {
					dataList.clear();
					dataList.addAll(listData);
					mAdapter.notifyDataSetChanged();
					syncMemberDB();
				}
			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, 0, url);
	}

	/**
	 * 同步到数据库
	 */
	final void syncMemberDB() {
		try {
			ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
			// One MemberInfo is built per shown row, copying its code, name and avatar.
			for (ParentContacts bean : dataList) {
				MemberInfo memberInfo = new MemberInfo();
				memberInfo.setUserCode(bean.getUserCode());
				memberInfo.setTrueName(bean.getTrueName());
				memberInfo.setAvatar(bean.getAvatar());
				list.add(memberInfo);
			}
			// All rows are written in a single insertMembers call; any exception from building or
			// inserting is caught and dropped.
			memberInfoLogic.insertMembers(list);
		} catch (Exception e) {
		}
	}

	private OnAdapterSyncListener onAdapterSyncListener = inviter(this);

	/**
	 * The rows' invite link: posts /sms/SendYaoQing for the logged-in account, toasts the server's
	 * message and keeps the user as invited. The contacts pages that list the same rows (the main
	 * frame's ContactsParentAct, the V2 frame's ContactParentFragment) hand their link on here.
	 */
	public static OnAdapterSyncListener inviter(final Activity host) {
		return new OnAdapterSyncListener() {
		@Override
		public void onSyncOptions(int taskId, HashMap<String, String> map) {

			// Only task id 1 sends an invitation; any other id does nothing.
			if (taskId == 1) {
				final AppContext mAppContext = (AppContext) host.getApplicationContext();
				final SharedPreferences mPreferences = AccountPrefsHelper.getPrefs(mAppContext);
				// Adds the sender's user code, name and school to the caller's map, which becomes
				// the POST parameters.
				map.put("user", UserPrefsHelper.getUserCode(mPreferences));
				map.put("truename",  UserPrefsHelper.getTrueName(mPreferences));
				map.put("bschool", UserPrefsHelper.getSchoolCode(mPreferences));
				
				// "buser" is read from the map the adapter passed in, and it is saved as invited
				// once the reply succeeds.
				final String buserCode = map.get("buser");

				syncPost(mAppContext, new OnSyncListener() {
					@Override
					public void onSyncSuccess(int taskId, String resultString) {
					}

					@Override
					public void onSyncSuccess(int taskId, BaseJson basJson) {
						CustomProgressDialog.hideProgressDialog();
						CustomToast.toastMessage(mAppContext, basJson.getResultMessage(), false);
						// The invited code is recorded only when the reply's result code is 1,
						// because only that path reaches this overload.
						UserPrefsHelper.addInvitedUserCode(mPreferences, buserCode);
					}

					@Override
					public void onSyncStart(int taskId) {
						CustomProgressDialog.showProgressDialog(host, true, "邀请发送中");
					}

					@Override
					public void onSyncError(int taskId) {
						CustomProgressDialog.hideProgressDialog();
					}
				}, taskId, "http://i.campus.example/sms/SendYaoQing", map);
			}
		}

		};
	}

	/**
	 * BaseActivity's syncPost for a host that may be no BaseActivity: the listener hears the
	 * request on the main thread, and on success gets the Value and then the whole reply.
	 */
	static void syncPost(final AppContext app, final OnSyncListener listener, final int type, String url,
			HashMap<String, String> params) {
		// Every listener call is posted to a Handler on the main looper, so each callback runs on
		// the UI thread whatever thread the task runner reports on.
		final Handler main = new Handler(Looper.getMainLooper());
		app.taskRunner.postJson(new RequestListener() {
			@Override
			public void onStart() {
				main.post(new Runnable() {
					public void run() {
						listener.onSyncStart(type);
					}
				});
			}

			@Override
			public void onError(final int errorCode) {
				main.post(new Runnable() {
					public void run() {
						NetworkErrorHandler.showErrorToast(app, errorCode);
						listener.onSyncError(type);
					}
				});
			}

			@Override
			public void onComplete(final Object result) {
				main.post(new Runnable() {
					public void run() {
						BaseJson json = (BaseJson) result;
						// A null reply returns without calling any listener method.
						if (json == null) {
							return;
						}
						// The sync date is delivered before either the success or the error
						// callback.
						listener.onSyncDate(type, json.getSyncDate());
						if (json.getResultCode() == 1) {
							// On result code 1, both overloads are called in order; the inviter's
							// listener leaves the String form empty and acts only in the BaseJson
							// form.
							listener.onSyncSuccess(type, json.getValue());
							listener.onSyncSuccess(type, json);
						} else {
							// The server message is toasted only if the listener asks for it;
							// onSyncError follows in either case.
							if (listener.isShowErrorMsg()) {
								CustomToast.toastMessage(app, json.getResultMessage(), false);
							}
							listener.onSyncError(type);
						}
					}
				});
			}
		}, url, params);
	}

	final void chatToUser(String oppositeUid, String oppositeName, String oppositeAvatar) {
		Intent intent = new Intent(ContactParentAct.this, ChatServiceV2Act.class);
		// replaceFirst is called on oppositeUid, so it must not be null; the leading 3 becomes 4,
		// as in the chat settings screen.
		intent.putExtra("oppositeUid", oppositeUid.replaceFirst("^3", "4"));
		intent.putExtra("oppositeName", oppositeName);
		intent.putExtra("oppositeAvatar", oppositeAvatar);
		startActivity(intent);
	}
}
