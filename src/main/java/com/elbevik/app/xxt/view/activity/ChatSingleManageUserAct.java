/*
 * Shows the settings screen for a one-to-one chat: a grid holding the other user's tile and, for
 * non-parent accounts, an add tile, plus actions to clear the history or delete the conversation.
 * processLogic reads the other user from the intent, loads the stored SingleInfo for the pair and
 * builds the grid through initGridInfo. Tapping the add tile sets needAdd and opens a
 * name-selection screen. On the next resume, onResume reads the chosen names and codes from shared
 * preferences and rebuilds the grid through selectUserToGroup. It then broadcasts a request to
 * turn the chat into a group and closes the screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.SingleInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ChatUser;
import com.elbevik.app.xxt.model.db.SingleInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.ChatUserGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ChatSingleManageUserAct extends BaseActivity {

	private ImageButton headBack;

	private ImageButton headRight;

	private TextView headTitle;

	/**
	 * Besides giving the logged-in user code, these preferences are read again in onResume for the
	 * selection keys dangqianxuanze, erjiselectcount and erjiselectMailNumber.
	 */
	private SharedPreferences mPreferences;

	private DBHelper<SingleInfo> dbHelper;

	private SingleInfoDao singleInfoLogic;

	private String loginUid;

	private String oppositeAvatar;

	String oppositeUid;
	String oppositeName;
	/**
	 * Stored record for this pair of users, looked up in processLogic; it may be null, and then
	 * the delete confirmation sends no broadcast.
	 */
	SingleInfo singleInfo;
	private CustomGridView mGridView;

	private Button btnDelete;

	private RelativeLayout layoutChatClear;

	ChatUserGridAdapter mAdapter;

	/**
	 * Grid rows in display order: the other user's tile first, then any added member tiles, then
	 * the add tile when present. The list is only mutated in place, never reassigned, and changes
	 * are followed by notifyDataSetChanged.
	 */
	List<ChatUser> dataList = new ArrayList<ChatUser>();

	/**
	 * Set only when the add tile is tapped, so the group conversion in onResume is skipped on
	 * every resume before that.
	 */
	boolean needAdd = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_chat_single_manage_user);
	}

	@Override
	protected void initView() {
		mPreferences = getSharedPreferences();
		headBack = (ImageButton) findViewById(R.id.head_back);
		headRight = (ImageButton) findViewById(R.id.head_right_btn);
		headRight.setVisibility(View.GONE);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("聊天信息");

		mGridView = (CustomGridView) findViewById(R.id.gridview);
		layoutChatClear = (RelativeLayout) findViewById(R.id.layout_chat_clear);
		btnDelete = (Button) findViewById(R.id.btn_delete);

	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layoutChatClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "确定要删除和[" + oppositeName + "]的会话";
				ChatUtils.showRetryDialog(new OnDialogExitListener() {

					@Override
					public void onSureExit() {
						Log.d("CHAT_COST", "---sendClearTalkHistoryWithPlayer[oppositeUid:" + oppositeUid + "]--startTime:" + System.currentTimeMillis());
						// Clearing history goes straight to the chat client with the already
						// rewritten opposite uid, while delete goes out as a broadcast.
						mAppContext.chat.sendClearTalkHistoryWithPlayer(oppositeUid);
					}
				}, ChatSingleManageUserAct.this, msg);
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "确定要删除和[" + oppositeName + "]的会话";
				ChatUtils.showConfirmDialog(new OnDialogExitListener() {

					@Override
					public void onSureExit() {
						if (null != singleInfo) {
							HashMap<String, Serializable> action = new HashMap<String, Serializable>();
							action.put("chat_action_flag", "chat_action_flag_single_delete");
							action.put("eventType", 12);
							// The broadcast targets the stored record's id and its own opposite
							// uid, not the value taken from the intent.
							action.put("targetId", singleInfo.getId());
							action.put("oppositeUid", singleInfo.getOppositeUid());
							ChatUtils.sendChatBroadcast(ChatSingleManageUserAct.this, action);
						}
					}
				}, ChatSingleManageUserAct.this, msg);
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataList directly, so the grid must show exactly these rows in
				// this order.
				ChatUser user = dataList.get(position);
				// Icon type 1 is the add tile built by addOperationToGroup.
				if (user.getIconType() == 1) {
					needAdd = true;
					user.setShowDel(false);
					Intent addUserIntent = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
					addUserIntent.putExtra("chat_group_add", true);
					startActivity(addUserIntent);
				} else if (user.getIconType() == 2) { // 减号，一旦点击减号，其他头像全部显示删除按钮
					user.setShowDel(true);
					// The tapped minus tile is not type 3, so this loop sets its delete mark back
					// to false right after it was set to true.
					for (ChatUser cu : dataList) {
						if (cu.getIconType() == 3) {
							cu.setShowDel(true);
							cu.setShowIcon(true);
						} else {
							cu.setShowDel(false);
						}
					}
				} else if (user.getIconType() == 3) {
					// Tapping a member tile only clears its own delete mark.
					user.setShowDel(false);
				}
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void processLogic() {
		loginUid = UserPrefsHelper.getUserCode(mPreferences);
		oppositeUid = getIntent().getStringExtra("oppositeUid");
		if (!StringUtil.isEmpty(oppositeUid)) {
			// A leading '3' becomes '4'. For example, "3105" becomes "4105", while "2105" is
			// unchanged.
			oppositeUid = oppositeUid.replaceFirst("^3", "4");
		}
		oppositeName = getIntent().getStringExtra("oppositeName");
		oppositeAvatar = getIntent().getStringExtra("oppositeAvatar");

		dbHelper = new DBHelper<SingleInfo>(mAppContext);
		singleInfoLogic = SingleInfoDao.getInstance(dbHelper);
		// The lookup uses the rewritten uid together with the logged-in user code.
		singleInfo = singleInfoLogic.findByOppositeAndLogin(oppositeUid, loginUid);
		// Must run after oppositeUid, oppositeName and oppositeAvatar are set, because the first
		// tile copies them.
		initGridInfo();
	}

	private void initGridInfo() {
		ChatUser user = new ChatUser();
		// Type 3 marks a member tile; this first one is the other user.
		user.setIconType(3);
		user.setUserCode(oppositeUid);
		user.setTrueName(oppositeName);
		user.setAvatar(oppositeAvatar);
		user.setShowIcon(true);
		user.setShowDel(false);
		dataList.add(user);
		// Appends the add tile last, or nothing for parent accounts.
		dataList.addAll(addOperationToGroup());

		mAdapter = new ChatUserGridAdapter(mAppContext, dataList, 0);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on the first display, but nothing happens until needAdd has been set
		// by the add tile.
		if (needAdd) {
			String dangqianxuanze = mPreferences.getString("dangqianxuanze", "");
			String erjiselectcount = mPreferences.getString("erjiselectcount", "");
			String erjiselectMailNumber = mPreferences.getString("erjiselectMailNumber", "");

			Log.d("-------", "contactsType:" + dangqianxuanze);
			Log.d("-------", "level2Name:" + erjiselectcount);
			Log.d("-------", "level2Code:" + erjiselectMailNumber);
			// If any of the three keys is empty, the method returns and the screen stays open
			// unchanged.
			if (StringUtil.isEmpty(dangqianxuanze) || StringUtil.isEmpty(erjiselectcount) || StringUtil.isEmpty(erjiselectMailNumber)) {
				return;
			}

			// Any exception while splitting the values or rebuilding the grid ends the method
			// without a broadcast.
			try {
				selectUserToGroup(erjiselectcount, erjiselectMailNumber);
			} catch (Exception e) {
				return;
			}
			// selectUserToGroup sets userCodes to null when the name and code counts differ or the
			// member limit is exceeded.
			if (userCodes == null) {
				return;
			}

			HashMap<String, Serializable> action = new HashMap<String, Serializable>();
			action.put("chat_action_flag", "chat_action_flag_group_add_user_start");
			action.put("userCodes", userCodes);
			action.put("userNames", userNames);
			// userCodes already holds the codes after the leading-3 rewrite done in
			// selectUserToGroup.
			action.put("changeFlag", "single2Group");
			ChatUtils.sendChatBroadcast(mAppContext, action);
			finish();
		}
	}

	/**
	 * 添加人的操作
	 */
	private List<ChatUser> addOperationToGroup() {
		List<ChatUser> list = new ArrayList<ChatUser>();
		// Parent accounts get no add tile, so from this screen they cannot reach the selection
		// screen.
		if (!AccountPrefsHelper.isParent(mAppContext)) {
			ChatUser add = new ChatUser();
			add.setIconType(1);
			add.setShowIcon(true);
			add.setShowDel(false);
			list.add(add);
		}
		return list;
	}

	private void removeOperationFromGroup() {
		List<ChatUser> tmps = new ArrayList<ChatUser>();
		for (ChatUser cu : dataList) {
			// Strips the operation tiles so that only member tiles remain before new members are
			// appended.
			if (cu.getIconType() == 1 || cu.getIconType() == 2) {// 加号或减号
				continue;
			} else {
				tmps.add(cu);
			}
		}
		dataList.clear();
		dataList.addAll(tmps);
	}

	/**
	 * Parallel results of selectUserToGroup read by onResume, where the same index is the same
	 * person. userCodes is null on rejection, even though userNames may still hold the split
	 * names.
	 */
	private String[] userCodes;
	private String[] userNames;

	/**
	 * 群聊添加用户
	 */
	private void selectUserToGroup(final String trueNames, String userCodeNums) {
		// Both values are comma-separated, so "a,b" gives two entries; String.split drops trailing
		// empty entries, so "a,b," also gives two.
		userCodes = userCodeNums.split(",");
		userNames = trueNames.split(",");
		if (userCodes.length != userNames.length) {
			userCodes = null;
			return;
		}
		// The "- 2" discounts the other user's tile and the add tile. With those two rows, 20
		// selected codes give 20+2-2=20 and pass, while 21 give 21 and are rejected.
		if (userCodes.length + dataList.size() - 2 > 20) {
			CustomToast.toastMessage(mAppContext, "群聊人数不能超过20人", false);
			userCodes = null;
			return;
		}

		removeOperationFromGroup();

		List<ChatUser> tmps = new ArrayList<ChatUser>();
		tmps.addAll(dataList);

		for (int i = 0; i < userCodes.length; i++) {
			// The code is rewritten in place, so the array broadcast later carries the rewritten
			// codes.
			userCodes[i] = userCodes[i].replaceFirst("^3", "4");
			ChatUser s = new ChatUser();
			s.setUserCode(userCodes[i]);
			// Only the first selected user receives the other user's avatar; every later one gets
			// null.
			if (!StringUtil.isEmpty(oppositeAvatar) && 0 == i) {
				s.setAvatar(oppositeAvatar);
			} else {
				s.setAvatar(null);
			}
			s.setTrueName(userNames[i]);
			s.setIconType(3);
			s.setShowIcon(true);
			tmps.add(s);
		}

		// The combined list passes through Tools.removeDuplicate2 before the add tile is appended
		// again at the end.
		List<ChatUser> uniqueTmps = Tools.removeDuplicate2(tmps);
		uniqueTmps.addAll(addOperationToGroup());

		dataList.clear();
		dataList.addAll(uniqueTmps);
		mAdapter.notifyDataSetChanged();
		// Stored chat preferences are cleared only after the grid has been rebuilt from the
		// selection.
		ChatUtils.clearChatPreferences(mAppContext);
	}
}
