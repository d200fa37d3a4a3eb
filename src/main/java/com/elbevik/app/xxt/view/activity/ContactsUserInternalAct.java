/*
 * Shows the members of one department fetched from the server, lets the user open a chat with one
 * of them, and passes invite requests from the list adapter on to the server. processLogic reads
 * the stored school, user code and name, and the department code and name from the launching
 * intent, then issues the GET. A non-empty reply replaces the shared dataList, refreshes the
 * adapter and writes the same entries to the local member table. A row click picks one of two chat
 * paths by account version, and both close the group list screen and this one.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtSelectErjiNeibu;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ContactsUserInternalAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsUserInternalAct extends BaseActivity {
	private DBHelper<MemberInfo> memberInfoDBHelper;
	private MemberInfoDao memberInfoLogic;
	
	private ImageButton headBack;
	private TextView headTitle;
	private ImageButton headRight;
	ContactsUserInternalAdapter mAdapter;
	String userCode;
	String schoolCode;
	String trueName;
	private ListView lvGroup;
	private String deptCode;
	/**
	 * Handed to the adapter in initView and afterwards only cleared and refilled in place, never
	 * reassigned, so the adapter is built before any data arrives.
	 */
	List<XxtSelectErjiNeibu> dataList = new ArrayList<XxtSelectErjiNeibu>();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.contacts_user_internal_list);
	}

	@Override
	protected void initView() {
		headBack = (ImageButton) findViewById(R.id.head_back);
		headRight = (ImageButton) findViewById(R.id.headRight);
		headTitle = (TextView) findViewById(R.id.headTitle);
		lvGroup = (ListView) findViewById(R.id.lv_group);
		mAdapter = new ContactsUserInternalAdapter(mAppContext, mPreferences, dataList, onAdapterSyncListener);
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
		
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				XxtSelectErjiNeibu neibu = dataList.get(position);
				// Accounts that are not version 2 go through ChatUtils with the map below; version
				// 2 goes through chatToUser, which also blocks chatting with oneself and rewrites
				// the id.
				if ( !AccountPrefsHelper.isVersion2(mAppContext) ) {
					HashMap<String, Serializable> extra = new HashMap<String, Serializable>();
					extra.put("oppositeUid", neibu.getUserCode());
					extra.put("oppositeName", neibu.getName());
					extra.put("oppositeAvatar", neibu.getAvatar());
					
					// Closing the group list before starting the chat, and finishing this screen,
					// means leaving the chat skips both screens.
					ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);//关闭掉前一个页面
					
					ChatUtils.startChatService(ContactsUserInternalAct.this, 1, extra);
					finish();
				}else{
					chatToUser(neibu.getUserCode(), neibu.getName(), neibu.getAvatar());
				}
			}
		});
	}

	@Override
	protected void processLogic() {	
		mPreferences = getSharedPreferences();
		schoolCode = UserPrefsHelper.getSchoolCode(mPreferences);
		userCode = UserPrefsHelper.getUserCode(mPreferences);
		trueName = UserPrefsHelper.getTrueName(mPreferences);
		// The code is joined into the request URL by string concatenation, so a missing extra ends
		// up as the text "null" in the query.
		deptCode = getIntent().getStringExtra("deptCode");	
		String deptName = getIntent().getStringExtra("deptName");
		headTitle.setText(deptName);
		memberInfoDBHelper = new DBHelper<MemberInfo>(mAppContext);
		// The DAO must exist before syncContactsGroup, because its success path calls
		// syncMemberDB.
		memberInfoLogic = MemberInfoDao.getInstance(memberInfoDBHelper);
		syncContactsGroup();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Refuses the user's own code with a toast, otherwise opens the version 2 chat screen and
	 * closes the group list and this screen.
	 */
	final void chatToUser(String oppositeUserCode, String oppositeTrueName, String oppositeAvatar) {
		if (userCode.equals(oppositeUserCode)) {
			CustomToast.toastMessage(mAppContext, "不能和自己聊天", false);
			return;
		}
		Intent intent = new Intent(ContactsUserInternalAct.this, ChatServiceV2Act.class);
		// Only a leading "3" becomes "4": "3015" is sent as "4015", while "2301" is unchanged.
		intent.putExtra("oppositeUid", oppositeUserCode.replaceFirst("^3", "4"));
		intent.putExtra("oppositeName", oppositeTrueName);
		intent.putExtra("oppositeAvatar", oppositeAvatar);
		startActivity(intent);
		ActivityTracker.getInstance().finishActivity(ContactsGroupAct.class);
		finish();
	}
	
	private void syncContactsGroup() {
		String url = "http://i.campus.example/sms/DepthXXSels" + "?school=" + schoolCode + "&deptcode=" + deptCode;		
		syncGet(new OnSyncListener() {
			
			@Override
			public void onSyncSuccess(int requestCode, String result) {
				CustomProgressDialog.hideProgressDialog();
				List<XxtSelectErjiNeibu> array = JSONArray.parseArray(result, XxtSelectErjiNeibu.class);
				// A reply that is empty or fails to parse leaves the previous list on screen and
				// skips the database write.
				if (array != null && array.size()>0) {
					dataList.clear();
					dataList.addAll(array);					
					mAdapter.notifyDataSetChanged();
					syncMemberDB();
				}
			}
			
			@Override
			public void onSyncStart(int requestCode) {
				CustomProgressDialog.showProgressDialog(ContactsUserInternalAct.this, false, "加载中");
			}
			
			@Override
			public void onSyncError(int requestCode) {
				CustomProgressDialog.hideProgressDialog();
			}

		}, 0, url);
	}

	/**
	 * Copies each entry's code, name, avatar and first phone number (tel1) into a MemberInfo and
	 * inserts them as one batch. Any exception is swallowed, so a storage failure never disturbs
	 * the screen.
	 */
	final void syncMemberDB() {
		try {
			ArrayList<MemberInfo> memberInfos = new ArrayList<MemberInfo>();
			for (XxtSelectErjiNeibu contact: dataList) {
				MemberInfo m = new MemberInfo();
				m.setUserCode(contact.getUserCode());
				m.setTrueName(contact.getName());
				m.setAvatar(contact.getAvatar());
				m.setMobile(contact.getTel1());
				memberInfos.add(m);
			}
			memberInfoLogic.insertMembers(memberInfos);
		} catch (Exception e) {
			/*ignore*/
		}
	}

	private OnAdapterSyncListener onAdapterSyncListener = new OnAdapterSyncListener() {
		
		@Override
		public void onSyncOptions(int requestCode, HashMap<String, String> options) {
			// Only request code 1, the invite, is handled; any other code from the adapter is
			// ignored.
			if (requestCode == 1) {
				options.put("user", userCode);
				options.put("truename", trueName);
				options.put("bschool", schoolCode);
				// Read before the post so the success callback can record this user as invited in
				// preferences.
				final String buserCode = options.get("buser");
				syncPost(new OnSyncListener() {
					@Override
					public void onSyncSuccess(int requestCode, BaseJson baseJson) {
						CustomProgressDialog.hideProgressDialog();
						CustomToast.toastMessage(mAppContext, baseJson.getResultMessage(), false);
						UserPrefsHelper.addInvitedUserCode(mPreferences, buserCode);
					}
					
					@Override
					public void onSyncSuccess(int requestCode, String result) {
						// ignored	
					}
					@Override
					public void onSyncStart(int requestCode) {
						CustomProgressDialog.showProgressDialog(ContactsUserInternalAct.this, true, "邀请发送中");
					}
					
					@Override
					public void onSyncError(int requestCode) {
						CustomProgressDialog.hideProgressDialog();
					}
				}, requestCode, "http://i.campus.example/sms/SendYaoQing", options);
			}
		}
	};
}
