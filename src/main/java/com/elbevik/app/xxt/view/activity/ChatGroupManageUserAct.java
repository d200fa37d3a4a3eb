/*
 * Shows a group chat's member grid and lets the user rename the group, clear its history, leave or
 * delete it, and add members. processLogic registers ChatReceiver and then asks the chat service
 * for the group's info. The reply arrives as a broadcast whose flag picks a branch, and the
 * group-info branch rebuilds dataList from the member codes and refreshes the adapter. dataList
 * holds member entries (icon type 3), followed for the group creator by an add entry (type 1) and
 * a delete-mode entry (type 2). Adding members leaves through a selection screen and returns
 * through onResume, which reads the picked names and codes from shared preferences, merges them
 * into the grid and broadcasts an add request.
 */
package com.elbevik.app.xxt.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.GroupInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ChatUser;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ChatUserGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ChatGroupManageUserAct
 * @Description: 群聊人员管理
 */
@SuppressLint("NewApi")
public class ChatGroupManageUserAct extends BaseActivity {
	/**
	 * Grid rows, shared with the adapter by reference, so every change here must be followed by
	 * notifyDataSetChanged; operation entries, when present, sit at the end.
	 */
	private List<ChatUser> dataList = new ArrayList<ChatUser>();
	private ChatUserGridAdapter mAdapter;
	private CustomGridView mGridView;
	private ChatReceiver chatReceiver;
	private DBHelper<GroupInfo> groupInfoDBHelper;
	private GroupInfoDao groupInfoLogic;
	private String[] userCodes, userNames;
	private ImageButton headBack, headRight;
	private TextView headTitle, tvGroupName;
	private RelativeLayout layoutChatGroup, layoutChatClear;
	private Button btnDelete;
	int currentGroupId;
	ArrayList<Object> memberList;
	GroupInfo existGroupInfo;
	EditText etPopContent;
	private Button btnPopSubmit, btnPopCancel;
	PopupWindow mOperationPopWin;
	private View mOperationPopView;
	String groupName, creatorId;
	private SharedPreferences mPreferences;
	/**
	 * Set once the user submits a rename; it stops the group-info branch from replacing the name
	 * with the member-count default, and makes updateGroupName store the name as manually changed.
	 */
	boolean isManualChanged;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_group_manage_user);
	}

	@Override
	protected void initView() {
		mPreferences = getSharedPreferences();
		headBack = (ImageButton) findViewById(R.id.ibtn_head_back);
		headRight = (ImageButton) findViewById(R.id.ibtn_head_right);
		headRight.setVisibility(View.GONE);
		headTitle = (TextView) findViewById(R.id.txt_head_title);
		headTitle.setText("聊天信息");
		// Falls back to 0 when the launching intent carries no group id.
		currentGroupId = getIntent().getIntExtra("chat_group_id", 0);
		mGridView = (CustomGridView) findViewById(R.id.gv_friend);
		layoutChatGroup = (RelativeLayout) findViewById(R.id.layout_chat_group);
		layoutChatClear = (RelativeLayout) findViewById(R.id.layout_chat_clear);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		tvGroupName = (TextView) findViewById(R.id.tv_chat_group);
		mAdapter = new ChatUserGridAdapter(mAppContext, dataList, currentGroupId);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backCtrl();
			}
		});

		layoutChatGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the creator can rename; for anyone else tapping this row does nothing.
				if (isGroupCreator()) {
					View parent = findViewById(R.id.ll_root);
					showUpdateGroupNameDialog(parent);
				}
			}
		});

		layoutChatClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatUtils.showRetryDialog(new OnDialogExitListener() {

					@Override
					public void onSureExit() {
						Log.d("CHAT_COST",
								"---sendClearMyGroupTalkHistory[groupId:" + currentGroupId + "]--startTime:" + System.currentTimeMillis());

						mAppContext.chat.sendClearMyGroupTalkHistory(currentGroupId);
					}
				}, ChatGroupManageUserAct.this, "确定要清空聊天记录");
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatUtils.showConfirmDialog(new OnDialogExitListener() {

					@Override
					public void onSureExit() {
						// The creator's confirmation dissolves the group; anyone else only leaves
						// it.
						if (isGroupCreator()) {
							mAppContext.chat.sendDelGroup(currentGroupId);
						} else {
							mAppContext.chat.sendExitGroup(currentGroupId);
						}
					}
				}, ChatGroupManageUserAct.this, "确定要退出群");
			}
		});

		// 相应点击时间
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ChatUser user = dataList.get(position);

				if (user.getIconType() == 1) {// 属于添加成员
					// Tells onResume to merge the selection made on the screen opened here once
					// the user comes back.
					needAdd = true;
					user.setShowDel(false);
					Intent intent = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
					intent.putExtra("chat_group_add", true);
					startActivity(intent);
				} else if (user.getIconType() == 2) {// 属于删除成员
					user.setShowDel(true);

					// Delete mode marks every member entry (type 3) and clears the mark on
					// everything else, including the delete entry just flagged above, since its
					// type is 2.
					for (ChatUser item : dataList) {// 显示所有删除标记
						if (item.getIconType() == 3) {
							item.setShowDel(true);
							item.setShowIcon(true);
						} else {
							item.setShowDel(false);
						}
					}
				} else if (user.getIconType() == 3) {
					// Tapping a member clears only that member's delete mark.
					user.setShowDel(false);
				}

				mAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void processLogic() {
		CustomProgressDialog.showProgressDialog(this, true, "信息获取中");
		checkChatConnected();
		// The receiver is registered before the info request at the end of this method is sent, so
		// the reply broadcast is not missed; onDestroy unregisters it.
		chatReceiver = new ChatReceiver();
		IntentFilter filtere = new IntentFilter();
		filtere.addAction(ChatUtils.getChatActionName(mAppContext));
		registerReceiver(chatReceiver, filtere);
		ChatUtils.clearChatPreferences(mAppContext);
		groupInfoDBHelper = new DBHelper<GroupInfo>(mAppContext);
		groupInfoLogic = GroupInfoDao.getInstance(groupInfoDBHelper);
		mPreferences.edit().putBoolean("isDelUser", false).commit();
		loginUserCode = UserPrefsHelper.getUserCode(mPreferences);

		existGroupInfo = groupInfoLogic.findGroupByGroupId(currentGroupId);
		// The stored record names the creator early, so the operation entries appear before the
		// server replies; syncGroupInfoSuccess rebuilds the list from the reply anyway.
		if (existGroupInfo != null && !StringUtil.isEmpty(existGroupInfo.getCreatorId())) {
			if (existGroupInfo.getCreatorId().equals(loginUserCode)) {
				dataList.addAll(addOperationToGroup());
			}
		}
		Log.d("CHAT_COST",
				"---sendGetMyGroupInfo[groupId:" + currentGroupId + "]--startTime:" + System.currentTimeMillis());

		mAppContext.chat.sendGetMyGroupInfo(currentGroupId);
	}

	/**
	 * Consumed and reset by the next onResume, so one return from the selection screen runs the
	 * merge once.
	 */
	boolean needAdd;

	@Override
	protected void onResume() {
		super.onResume();
		if (needAdd) {
			needAdd = false;
			String isDangQianXuanze = mPreferences.getString("dangqianxuanze", "");
			String namecount = mPreferences.getString("erjiselectcount", "");
			String erjist = mPreferences.getString("erjiselectMailNumber", "");

			Log.d("-------", "contactsType:" + isDangQianXuanze);
			Log.d("-------", "level2Name:" + namecount);
			Log.d("-------", "level2Code:" + erjist);
			// All three values must be non-empty; names and codes are comma-separated lists that
			// selectUserToGroup pairs by index.
			if (!StringUtil.isEmpty(isDangQianXuanze) && !StringUtil.isEmpty(namecount) && !StringUtil.isEmpty(erjist)) {
				try {
					selectUserToGroup(namecount, erjist);
				} catch (Exception e) {
				}

				// This runs whether or not selectUserToGroup finished, because its exceptions are
				// swallowed above. A selection over the group limit leaves userCodes null and is not sent.
				if (userCodes != null) {
					HashMap<String, Serializable> map = new HashMap<String, Serializable>();
					map.put("chat_action_flag", "chat_action_flag_group_add_user_start");
					map.put("chat_group_id", currentGroupId);
					map.put("userCodes", userCodes);
					map.put("userNames", userNames);
					ChatUtils.sendChatBroadcast(mAppContext, map);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backCtrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chatReceiver);
		CustomProgressDialog.hideProgressDialog();
	}

	final void showUpdateGroupNameDialog(View parent) {
		// The popup is built once and reused; the edit box gets groupName only at this first
		// build, so later calls show whatever text was last left in it.
		if (mOperationPopWin == null) {
			mOperationPopView = LayoutInflater.from(mAppContext).inflate(R.layout.pop_chat_group_name, null);
			mOperationPopWin = new PopupWindow(mOperationPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

			// 需要设置一下此参数，点击外边可消失
			mOperationPopWin.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

			mOperationPopWin.setAnimationStyle(R.style.pop_animation);
			mOperationPopWin.setOutsideTouchable(true);

			btnPopSubmit = (Button) mOperationPopView.findViewById(R.id.btn_submit);
			btnPopCancel = (Button) mOperationPopView.findViewById(R.id.btn_cancel);
			etPopContent = (EditText) mOperationPopView.findViewById(R.id.et_weight);
			etPopContent.setText(groupName);

			btnPopCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOperationPopWin.dismiss();
				}
			});

			btnPopSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This local hides the field of the same name; the field only changes when the
					// next group-info broadcast arrives.
					String groupName = etPopContent.getText().toString();
					if (StringUtil.isEmpty(groupName)) {
						CustomToast.toastMessage(mAppContext, "请输入群名称", false);
					} else {
						isManualChanged = true;
						mAppContext.chat.sendChangeGroupName(currentGroupId, groupName);
						mOperationPopWin.dismiss();
					}
				}
			});
		}

		// Each call toggles the popup, so a second tap on the row closes it.
		if (mOperationPopWin.isShowing()) {
			mOperationPopWin.dismiss();
		} else {
			mOperationPopWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	final void backCtrl() {
		finish();
	}

	private String loginUserCode;

	/**
	 * Builds the two trailing operation entries: type 1 opens member selection, type 2 turns on
	 * delete marks.
	 */
	private List<ChatUser> addOperationToGroup() {
		List<ChatUser> list = new ArrayList<ChatUser>();
		ChatUser addUser = new ChatUser();
		addUser.setIconType(1);
		addUser.setShowIcon(true);
		addUser.setShowDel(false);
		list.add(addUser);

		ChatUser delUser = new ChatUser();
		delUser.setIconType(2);
		delUser.setShowIcon(true);
		delUser.setShowDel(false);
		list.add(delUser);
		return list;
	}

	private void removeOperationFromGroup() {
		List<ChatUser> tempList = new ArrayList<ChatUser>();
		for (ChatUser user : dataList) {
			if (user.getIconType() != 1 && user.getIconType() != 2) {
				tempList.add(user);
			}
		}
		// When the list holds nothing but operation entries it is left untouched, so those entries
		// stay.
		if (tempList.size() > 0) {
			dataList.clear();
			dataList.addAll(tempList);
		}
	}

	private void selectUserToGroup(String names, String codes) {
		// Names and codes are split separately, and the loop below reads userNames at each code's
		// index, so both lists must have the same length and order.
		userCodes = codes.split(",");
		userNames = names.split(",");

		// The two operation entries are not members. Example: 16 members plus 2 entries gives a
		// size of 18, so picking 5 yields 5 + 18 - 2 = 21, which is over 20 and is rejected.
		if (userCodes.length + dataList.size() - 2 > 20) { // 有 2 个操作项，所以去掉
			CustomToast.toastMessage(mAppContext, "群聊人数不能超过20人", false);
			userCodes = null;
			return;
		}

		removeOperationFromGroup();

		List<ChatUser> allList = new ArrayList<ChatUser>();
		allList.addAll(dataList);

		StringBuffer sb = new StringBuffer();
		for (ChatUser user : allList) {
			for (String code : userCodes) {
				if (!StringUtil.isEmpty(user.getUserCode()) && user.getUserCode().equals(code)) {
					break;
				} else {
					sb.append(code);
				}
			}
		}
		Log.d("=============userCodes:", sb.toString());

		for (int i = 0; i < userCodes.length; i++) {
			// A leading 3 becomes 4 (e.g. 3012 becomes 4012), the same rewrite
			// syncGroupInfoSuccess applies to server codes. The rewritten code is stored back into
			// userCodes, which onResume then broadcasts.
			userCodes[i] = userCodes[i].replaceFirst("^3", "4");
			// Caching the name under the rewritten code lets updateChatUserName and later syncs
			// find it.
			mAppContext.nameCache.put(userCodes[i], userNames[i]);
			ChatUser user = new ChatUser();
			user.setUserCode(userCodes[i]);
			user.setAvatar(null);
			user.setTrueName(userNames[i]);
			user.setIconType(3);
			user.setShowIcon(true);
			allList.add(user);
		}

		// New members are merged with the existing ones, duplicates are dropped, and the operation
		// entries go back on the end.
		List<ChatUser> uniqList = Tools.removeDuplicate2(allList);
		uniqList.addAll(addOperationToGroup());

		dataList.clear();
		dataList.addAll(uniqList);
		mAdapter.notifyDataSetChanged();

		ChatUtils.clearChatPreferences(mAppContext);
	}

	final boolean isGroupCreator() {
		// creatorId is set only by the group-info broadcast, not by the stored record read in
		// processLogic.
		if (!StringUtil.isEmpty(creatorId) && loginUserCode.equals(creatorId)) {
			return true;
		}
		return false;
	}

	final void syncGroupInfoSuccess(String groupName, ArrayList<Object> memberList) {
		tvGroupName.setText(groupName);
		// A missing or empty member list leaves the grid as it was, though the name is still
		// shown.
		if (memberList != null && memberList.size() > 0) {
			dataList.clear();
			StringBuffer sbuser = new StringBuffer();
			for (Object userCode : memberList) {
				// Server codes get the same leading-3-to-4 rewrite as selected ones, so cache
				// lookups and comparisons use one form.
				userCode = userCode.toString().replaceFirst("^3", "4");
				sbuser.append(userCode).append(",");
				ChatUser user = new ChatUser();
				user.setUserCode(userCode.toString());
				user.setAvatar(null);
				// The name may not be cached yet; the saved-contact broadcast later refills names
				// through updateChatUserName.
				user.setTrueName(mAppContext.nameCache.get(userCode));
				user.setIconType(3);
				user.setShowIcon(true);
				dataList.add(user);
			}

			if (isGroupCreator()) {
				dataList.addAll(addOperationToGroup());
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	final void updateChatUserName() {
		if (dataList != null && dataList.size() > 0) {
			for (ChatUser user : dataList) {
				user.setTrueName(mAppContext.nameCache.get(user.getUserCode()));
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	final void updateGroupName(int groupId, String name) {
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(groupId);
		groupInfo.setGroupName(name);
		// nameChanged 1 marks a name the user typed; 0 lets later group-info replies overwrite it
		// with the member-count default.
		if (isManualChanged) {
			groupInfo.setNameChanged(1);
		} else {
			groupInfo.setNameChanged(0);
		}
		groupInfoLogic.updateGroup(groupInfo);
	}

	private class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ChatUtils.getChatActionName(mAppContext))) {
				String actionFlag = intent.getStringExtra("chat_action_flag");
				// The flag picks the branch; both the not-connected and group-info branches close
				// the progress dialog opened in processLogic.
				if (actionFlag.equals("chat_action_flag_not_connected")) {
					CustomProgressDialog.hideProgressDialog();
				} else if (actionFlag.equals("chat_action_flag_group_get_info")) {
					CustomProgressDialog.hideProgressDialog();
					int groupId = intent.getIntExtra("chat_group_id", 0);
					groupName = intent.getStringExtra("chat_group_name");
					creatorId = intent.getStringExtra("creatorId");
					memberList = (ArrayList<Object>) intent.getSerializableExtra("memberList");
					// Applies only to this group, when no manual rename has happened here or been
					// stored. Example: 4 members gives the name 群聊(4), which is also saved
					// locally.
					if (currentGroupId == groupId && !isManualChanged && existGroupInfo != null
							&& existGroupInfo.getNameChanged().intValue() == 0) {
						groupName = "群聊(" + memberList.size() + ")";
						updateGroupName(groupId, groupName);
					}
					// Runs for every group-info broadcast, even when its group id differs from
					// currentGroupId.
					syncGroupInfoSuccess(groupName, memberList);
				} else if (actionFlag.equals("chat_action_flag_single_chat_saved")) {
					// 群成员中的好友信息已确保存储成功
					updateChatUserName();
				} else if (actionFlag.equals("chat_action_flag_group_update")) {
					int groupId = intent.getIntExtra("chat_group_id", 0);
					// Updates for other groups are ignored.
					if (currentGroupId == groupId) {
						String newGroupName = intent.getStringExtra("chat_group_name");
						tvGroupName.setText(newGroupName);
						updateGroupName(groupId, newGroupName);
					}
				} else if (actionFlag.equals("chat_action_flag_group_remove_user_end")) {
					// 管理员操作踢人
					intent.getIntExtra("chat_group_id", 0);
					ArrayList<String> delMemberList = intent.getStringArrayListExtra("memberList");
					Log.d(TAG, "管理员删人--delMemberList:" + delMemberList.toString());
				} else if (actionFlag.equals("chat_action_flag_group_delete")) {
					// A deletion notice closes this screen only for the creator.
					if (isGroupCreator()) {
						finish();
					}
				}
			}
		}
	}

}
