package com.elbevik.app.xxt.component.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmevo.chat.Chat;
import com.belmevo.chat.IChatDelegate;
import com.elbevik.android.error.ActivityTracker;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.AppContext;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.GroupInfoDao;
import com.elbevik.app.xxt.db.HomeEventDao;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.SettingsPrefs;
import com.elbevik.app.xxt.db.SingleInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.db.SingleInfo;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.ChatServiceAct;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/***
 * 聊天服务
 * 
 */
@SuppressLint("NewApi")
public class ChatService extends Service implements IChatDelegate {

	/**
	 * Tag for this class's log lines; the timing lines use the separate tag CHAT_COST.
	 */
	final String logTag = getClass().getSimpleName();

	AppContext appContext;
	/**
	 * The application's shared Chat instance; onCreate makes this service its delegate so the
	 * callbacks below arrive here, and onDestroy closes it.
	 */
	Chat chat;

	/**
	 * Account preferences, read in onCreate for the login fields and again on each message by
	 * vibrateIfNeeded.
	 */
	private SharedPreferences prefs;

	// 聊天背景线程
	private ScheduledExecutorService scheduler;

	// 消息提醒振动器
	private Vibrator vibrator;

	// 收到他人私聊消息后，待保存私聊信息标识
	private boolean pendingSingleSave = false;
	// 标识群名称
	private boolean isGroupNamePending = true;
	/**
	 * Counts reconnect attempts made by reconnectChat; a successful connect in onConnectDone
	 * resets it to 0.
	 */
	private int connectRetryCount = 0;

	// 当前用户Uid标识
	private String userUid;
	/**
	 * userName, userKey and serverCode are read from the preferences in onCreate and are only
	 * passed to authen3 after each successful connect.
	 */
	private String userName;
	private String userKey;
	private String serverCode;

	// 缓存群名称
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> tempGroupName = new HashMap<Integer, String>();

	/**
	 * Returning null means clients cannot bind; the service is driven through start requests and
	 * Chat callbacks.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Requires the application object to be an AppContext, otherwise this cast throws; it
		// holds the login flag, the chat object, the name cache and the current chat target used
		// throughout.
		appContext = (AppContext) getApplicationContext();
		prefs = AccountPrefsHelper.getPrefs(appContext);
		userUid = UserPrefsHelper.getUserCode(prefs);
		userName = UserPrefsHelper.getUserName(prefs);
		userKey = UserPrefsHelper.getPassword(prefs);
		serverCode = UserPrefsHelper.getSchoolCode(prefs);
		chat = appContext.chat;
		// Registering here, before any connect is started, makes the callbacks of the shared Chat
		// reach this service.
		chat.setChatDelegate(this);
		// One DBHelper per stored entity type, each wrapped by its DAO; all database access in
		// this class goes through these four DAOs.
		homeEventDbHelper = new DBHelper<HomeEvent>(appContext);
		groupDbHelper = new DBHelper<GroupInfo>(appContext);
		singleDbHelper = new DBHelper<SingleInfo>(appContext);
		memberDbHelper = new DBHelper<MemberInfo>(appContext);
		homeEventDao = HomeEventDao.getInstance(homeEventDbHelper);
		groupDao = GroupInfoDao.getInstance(groupDbHelper);
		singleDao = SingleInfoDao.getInstance(singleDbHelper);
		memberDao = MemberInfoDao.getInstance(memberDbHelper);
		// Used only by vibrateIfNeeded, which checks hasVibrator before vibrating.
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only acts while not logged in, so start requests during a live session do nothing; the
		// flag is raised again so the next connect or login outcome can react once.
		if (!appContext.isLoggedIn()) {
			isGroupNamePending = true;
			restartChatConnection();
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (chat != null) {
				// close may throw IOException, which is only printed; the field is set to null
				// only when close returns normally.
				chat.close();
				chat = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After close: its onDisconnect starts a new network-check scheduler, which this stops.
		if (scheduler != null && !scheduler.isShutdown()) {
			scheduler.shutdown();
		}
		// A reconnect queued before this must not run on the destroyed service.
		handler.removeMessages(HANDLER_MSG_CHAT_RECONNECT);
		handler.removeMessages(153);
		super.onDestroy();
	}

	/**
	 * 连接服务器
	 */
	private void restartChatConnection() {
		// Closes the current connection first, printing any IOException, then starts a new
		// ConnectThread given this service; onStart and reconnectChat call this.
		try {
			chat.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		new ConnectThread(this).start();
	}

	/**
	 * 服务状态检测
	 */
	final void reconnectChat() {
		// Acts only when not logged in and after a first outcome has already cleared the pending
		// flag. With the counter at 0, 1 and 2 it becomes 1, 2 and 3 and reconnects; at 3 further
		// calls do nothing until a successful connect resets it.
		if (!appContext.isLoggedIn() && !isGroupNamePending) {
			isGroupNamePending = false;
			if (connectRetryCount < 3) {// 最多请求3次
				connectRetryCount++;
				Log.d(logTag, "----reConnectChat--retryCnt----" + connectRetryCount);
				restartChatConnection();
			}
		}
	}

	/**
	 * 服务连接回调
	 */
	@Override
	public void onConnectDone(int ir) {
		Log.d(logTag, "----onConnectDone---- ir:" + ir);
		// A negative ir is a failed connect; zero or above goes on to authentication.
		if (ir < 0) {
			appContext.setLoggedIn(false);
			// Only the first failure after a start reacts, because the flag is cleared here. If
			// isNetworkConnected returns false a toast is shown, otherwise a reconnect is posted in
			// 5000 ms.
			if (isGroupNamePending) {
				isGroupNamePending = false;
				if (!EnvironmentUtil.isNetworkConnected(appContext)) {
					CustomToast.toastMessage(getApplicationContext(), "请检查网络连接", false);
				} else {
					handler.sendEmptyMessageDelayed(HANDLER_MSG_CHAT_RECONNECT, 5000);
				}
			}

		} else {
			// Success resets the retry counter before authentication is requested with the stored
			// name, password and server code. The login flag waits for the server's login-done
			// push (onChatLoginDone): until then the chat requests of the screens are dropped.
			connectRetryCount = 0;
			chat.authen3(userName, userKey, serverCode);// 请求聊天服务身份验证
		}
	}

	/**
	 * 登录回调
	 */
	@Override
	public void onAuthenDone(int ir, String userUid) {
		Log.d(logTag, "----onAuthenDone---- ir:" + ir + "  uid:" + userUid);
		// The uid from the server replaces the one read from preferences whatever ir is; every
		// later own-message check and every SingleInfo login uid uses it.
		this.userUid = userUid;
	}

	/**
	 * 同步回调
	 */
	@Override
	public void onChatLoginDone(int ir) {
		Log.d(logTag, "----onChatLoginDone---- ir:" + ir);

		Log.d("CHAT_COST", "---connect--endTime:" + System.currentTimeMillis());

		// Only ir 1 counts as logged in, and then the group list is requested once per start. ir
		// -1 only shows a toast and schedules no reconnect; any other failure posts one reconnect
		// in 5000 ms if the flag is still set.
		if (ir == 1) {

			appContext.setLoggedIn(true);

			if (isGroupNamePending) {

				Log.d("CHAT_COST", "---sendGetMyGroupList--startTime:" + System.currentTimeMillis());
				isGroupNamePending = false;
				chat.sendGetMyGroupList();
			}
		} else {

			appContext.setLoggedIn(false);

			// 检查服务连接
			if (ir != -1) {
				if (isGroupNamePending) {
					isGroupNamePending = false;
					handler.sendEmptyMessageDelayed(HANDLER_MSG_CHAT_RECONNECT, 5000);
				}
			} else {
				CustomToast.toastMessage(appContext, "聊天服务连接失败[重复登录]", false);
			}
		}
	}

	/**
	 * 我的群列表回调
	 */
	@Override
	public void onGetMyGroupList(ArrayList<Object> groupList) {
		Log.d(logTag, "----onGetMyGroupList---- groupList:" + groupList.toString());

		Log.d("CHAT_COST", "---onGetMyGroupList--endTime:" + System.currentTimeMillis());

		// The string set feeds deleteTargetsNotIn for event type 11, which drops home events of
		// groups no longer listed; the Integer list goes to the head-info request.
		HashSet<String> groupIdSet = new HashSet<String>();
		ArrayList<Integer> groupIdList = new ArrayList<Integer>();

		for (Object group : groupList) {
			groupIdSet.add(String.valueOf(group));
			// Each element must be an Integer, or this cast throws ClassCastException.
			groupIdList.add((Integer) group);
		}

		Log.d("CHAT_COST", "---sendReqGroupsHeadInfo--startTime:" + System.currentTimeMillis());

		// 请求多个群信息
		chat.sendReqGroupsHeadInfo(groupIdList);

		// 排除已经退出或已删除的会话
		boolean resultOk = homeEventDao.deleteTargetsNotIn(11, groupIdSet);
		Log.d(logTag, "onGetMyGroupList---deleteNotInByWhere------resultOk:" + resultOk);
	}

	/**
	 * 群聊消息回调
	 */
	@Override
	public void onGroupMessageArrived(int groupId, String userId, String msg, String sendTime, String uuid) {
		Log.d(logTag, "----onGroupMessageArrived---- groupId:" + groupId + "  uid:" + userId + "  msg:" + msg + "  sendTime:" + sendTime + "  uuid:" + uuid);

		Log.d("CHAT_COST", "---onGroupMessageArrived[groupId:" + groupId + "]--endTime:" + System.currentTimeMillis());

		// rawMsg is what the broadcast carries: system messages are formatted in both, while media
		// messages become a short label only in the stored last talk, so the chat screen still
		// receives the original media text.
		String rawMsg = msg;

		if (userId.equals("0")) {
			// 系统消息替换，首页显示
			msg = formatSysMessage(msg);
			rawMsg = msg;
		} else {
			if (MediaUtil.isMsgImage(msg)) {
				msg = "图片";
			} else if (MediaUtil.isMsgAudio(msg)) {
				msg = "语音";
			} else if (MediaUtil.isMsgVideo(msg)) {
				msg = "视频";
			}
		}

		// A partial row for updateGroup carrying id, last talk, time and, when set below, an
		// unread count of 1.
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(groupId);
		groupInfo.setLastTalk(msg);
		groupInfo.setCreateDate(sendTime);

		boolean canVibrated = false;// 是否振动
		// When groupId equals appContext.groupId and ChatServiceAct is on top, neither unread
		// count nor canVibrated is set. In every other case canVibrated is true, and only others'
		// messages get unread count 1.
		if (appContext.groupId == groupId) {// 当前聊天者

			if (ActivityTracker.getInstance().getCurrentActivity() instanceof ChatServiceAct) {// 聊天页面
				// 无效输出
			} else {
				if (!userId.equals(userUid)) {// 不是自己
					groupInfo.setUnReadCount(1);
				}
				canVibrated = true;
			}

		} else {

			if (!userId.equals(userUid)) {
				groupInfo.setUnReadCount(1);
				canVibrated = true;
			} else {
				canVibrated = true;
			}
		}

		// The refresh message is posted only when the update succeeded, 1000 ms later, with the
		// group id in arg1, event type 11 in arg2 and the vibrate flag as obj.
		boolean result = groupDao.updateGroup(groupInfo);
		if (result) {
			Message message = handler.obtainMessage();
			message.what = HANDLER_MSG_CHAT_COMPLETED;
			message.arg1 = groupId;
			message.arg2 = 11;
			message.obj = canVibrated;
			handler.sendMessageDelayed(message, 1000);
		}

		// 发送聊天广播
		String uname = appContext.nameCache.get(userId);
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_message_arrived");
		resultMap.put("chat_group_id", groupId);
		resultMap.put("uid", userId);
		if (!StringUtil.isEmpty(uname)) {
			resultMap.put("uname", uname);
		}
		resultMap.put("msg", rawMsg);
		resultMap.put("sendTime", sendTime);
		resultMap.put("uuid", uuid);
		// The client field is chosen from the account role stored for this app.
		resultMap.put("client", AccountPrefsHelper.isTeacher(appContext) ? "teacher" : "parent");

		ChatUtils.sendChatBroadcast(this, resultMap);

		// 消息提醒
		vibrateIfNeeded(userId);

	}

	/**
	 * 私聊消息回调
	 */
	@Override
	public void onPlayerMessageArrived(String userId, String msg, String sendTime, String uuid) {
		Log.d(logTag, "----onPlayerMessageArrived---- uid:" + userId + "  msg:" + msg + " sendTime:" + sendTime + "  uuid:" + uuid);

		Log.d("CHAT_COST", "---onPlayerMessageArrived[uid:" + userId + "]--endTime:" + System.currentTimeMillis());

		// Another user's message sets pendingSingleSave and asks for that user's info, so
		// onReqPlayerListInfo can store the name and avatar in the private chat row.
		if (!userId.equals(userUid)) {
			pendingSingleSave = true;
			ArrayList<String> userIdList = new ArrayList<String>();
			userIdList.add(userId);
			chat.sendReqPlayerListInfo(userIdList);
		}

		String rawMsg = msg;

		if (userId.equals("0")) {
			// 系统消息替换，首页显示
			msg = formatSysMessage(msg);
			rawMsg = msg;
		} else {
			if (MediaUtil.isMsgImage(msg)) {
				msg = "图片";
			} else if (MediaUtil.isMsgAudio(msg)) {
				msg = "语音";
			} else if (MediaUtil.isMsgVideo(msg)) {
				msg = "视频";
			}
		}

		// 如果发送成功则覆盖显示用户信息
		String oppositeUid = userId;
		// An own message is an echo of what this client sent, so the row is keyed by the current
		// partner in appContext.singleUid instead of the sender.
		if (userId.equals(userUid)) {// 是自己
			oppositeUid = appContext.singleUid + "";
		}

		SingleInfo singleInfo = new SingleInfo();
		singleInfo.setOppositeUid(oppositeUid);
		singleInfo.setLoginUid(userUid);
		singleInfo.setLastTalk(msg);
		singleInfo.setCreateDate(sendTime);

		boolean canVibrated = false;// 是否振动

		// With ChatServiceAct on top, messages from self or from appContext.singleUid set
		// nothing, and any other sender sets canVibrated and unread count 1. Otherwise canVibrated
		// is always true and only others' messages get unread count 1.
		if (ActivityTracker.getInstance().getCurrentActivity() instanceof ChatServiceAct) {// 聊天页面

			if (userId.equals(userUid) || userId.equals(appContext.singleUid + "")) {// 自己
				// 无效输出
			} else {
				canVibrated = true;
				singleInfo.setUnReadCount(1);
			}

		} else {

			canVibrated = true;
			if (!userId.equals(userUid)) {
				singleInfo.setUnReadCount(1);
			}

		}

		// The save result only gates the refresh message; the row is then read back for its
		// database id, which keys the type-12 home event and the refresh.
		boolean result = singleDao.saveSingle(singleInfo);
		Log.d(logTag, "onPlayerMessageArrived--update--singleInfo--result:" + result);

		SingleInfo tempSingle = singleDao.findByOppositeAndLogin(oppositeUid, userUid);

		if (tempSingle != null) {
			homeEventDao.saveEvent(tempSingle.getId(), 12, "", sendTime, 12, 0);
		}

		if (result) {
			Message message = handler.obtainMessage();
			message.what = HANDLER_MSG_CHAT_COMPLETED;
			if (tempSingle != null) {
				// If the row is not found, arg1 keeps the default 0 of the obtained message.
				message.arg1 = tempSingle.getId();
			}
			message.arg2 = 12;
			message.obj = canVibrated;
			handler.sendMessageDelayed(message, 1000);
		}

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_single_message_arrived");
		resultMap.put("uid", userId);
		resultMap.put("msg", rawMsg);
		resultMap.put("sendTime", sendTime);
		resultMap.put("uuid", uuid);
		// targetId is added only for a found row with a positive id.
		if (tempSingle != null && tempSingle.getId() > 0) {
			resultMap.put("targetId", tempSingle.getId());
		}
		ChatUtils.sendChatBroadcast(this, resultMap);

		// 消息提醒
		vibrateIfNeeded(userId);
	}

	/**
	 * 更新用户群组消息UUID回调
	 */
	@Override
	public void onUpdateGroupMsgUUID(int groupId, String uuid, int sn) {

		Log.d(logTag, "----onUpdateGroupMsgUUID---- groupId:" + groupId + "  uuid:" + uuid + "  sn:" + sn);

		// Forwards the server's sequence number for a sent group message, matched by uuid, to the
		// screens without touching the database.
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_update_sn");
		resultMap.put("chat_group_id", groupId);
		resultMap.put("sn", sn);
		resultMap.put("uuid", uuid);

		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 用户消息UUID回调
	 */
	@Override
	public void onUpdateMsgUUID(String uuid, int sn) {
		Log.d(logTag, "----onUpdateMsgUUID---- uuid:" + uuid + "  sn:" + sn);
		// Same as the group case but for private messages, so no group id is included.
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_single_update_sn");
		resultMap.put("sn", sn);
		resultMap.put("uuid", uuid);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/** Groups this client has created whose info is awaited for the create-end broadcast. */
	private HashSet<Integer> createdGroups = new HashSet<Integer>();

	/**
	 * 创建群回调: the reply carries only the id, so the group's info is asked for, and its arrival
	 * (onGetGroupInfo) tells the screens that the group is made.
	 */
	@Override
	public void onCreateGroup(int groupId) {
		Log.d(logTag, "----onCreateGroup---- groupId:" + groupId);
		createdGroups.add(groupId);
		chat.sendGetMyGroupInfo(groupId);
	}

	/**
	 * 获取群信息回调
	 */
	@Override
	public void onGetGroupInfo(int groupId, String groupName, String ownerId, ArrayList<Object> memberList, String dateTime) {
		Log.d(logTag, "----onGetGroupInfo---- groupId:" + groupId + "  groupName:" + groupName + "  memberList:" + memberList.toString());

		Log.d("CHAT_COST", "---onGetGroupInfo[groupId:" + groupId + "]--endTime:" + System.currentTimeMillis());

		// tempPlyerIds gets every member plus the owner for the name request, while the stored
		// memberIds string has members only. With members 5 and 7 and owner 9, memberIds is "5,7"
		// and the request lists 5, 7 and 9.
		ArrayList<String> tempPlyerIds = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		for (Object uid : memberList) {
			sb.append(uid.toString()).append(",");
			tempPlyerIds.add(uid.toString());
		}
		// 添加群主
		tempPlyerIds.add(ownerId);
		String tempUids = sb.toString();
		// 去掉最后“，”号符
		if (tempUids.endsWith(",")) {
			tempUids = tempUids.substring(0, sb.toString().length() - 1);
		}

		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(groupId);
		groupInfo.setGroupName(groupName);
		groupInfo.setCreatorId(ownerId);
		groupInfo.setCreateDate(dateTime);
		groupInfo.setMemberIds(tempUids);
		groupInfo.setNameChanged(0);// 未修改
		// Name changes are marked as not made, so this save records the server's name as the
		// current one.
		groupDao.saveGroup(groupInfo);

		// 获取成员信息并缓存
		chat.sendReqPlayerListInfo(tempPlyerIds);

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_get_info");
		resultMap.put("chat_group_id", groupId);
		resultMap.put("chat_group_name", groupName);
		resultMap.put("creatorId", ownerId);
		resultMap.put("createDate", dateTime);
		resultMap.put("memberList", memberList);
		ChatUtils.sendChatBroadcast(this, resultMap);

		// 新建的群: 首页会话及创建完成广播
		if (createdGroups.remove(groupId)) {
			homeEventDao.saveEvent(groupId, 11, "", dateTime, 11, 0);
			resultMap = new HashMap<String, Serializable>();
			resultMap.put("chat_action_flag", "chat_action_flag_group_create_end");
			resultMap.put("chat_group_id", groupId);
			resultMap.put("groupInfo", groupInfo);
			ChatUtils.sendChatBroadcast(this, resultMap);
			// Unlike the message paths, this refresh is sent at once with false as the vibrate
			// flag.
			handler.sendMessage(handler.obtainMessage(HANDLER_MSG_CHAT_COMPLETED, groupId, 11, false));
		}
	}

	/**
	 * 群解散回调
	 */
	@Override
	public void onDelGroup(int groupId) {
		Log.d(logTag, "----onDelGroup---- groupId:" + groupId);
		onGroupLeft(groupId, "chat_action_flag_group_delete");
	}

	/**
	 * 退出群回调
	 */
	@Override
	public void onExitGroup(int groupId) {
		Log.d(logTag, "----onExitGroup---- groupId:" + groupId);
		onGroupLeft(groupId, "chat_action_flag_group_exit");
	}

	/**
	 * The group is gone for this user: its home event is removed, the screens of the group are
	 * told (by this user, event type 11) and the home list is refreshed.
	 */
	private void onGroupLeft(int groupId, String flag) {
		// Only the home event is deleted; the group row stays and is looked up next so the
		// broadcast can carry it when present.
		homeEventDao.deleteByTargetAndType(groupId, 11);
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", flag);
		resultMap.put("chat_group_id", groupId);
		resultMap.put("eventType", 11);
		resultMap.put("uid", userUid);
		GroupInfo groupInfo = groupDao.findGroupByGroupId(groupId);
		if (groupInfo != null) {
			resultMap.put("groupInfo", groupInfo);
		}
		ChatUtils.sendChatBroadcast(this, resultMap);
		handler.sendMessage(handler.obtainMessage(HANDLER_MSG_CHAT_COMPLETED, groupId, 11, false));
	}

	/**
	 * 群修改名称回调
	 */
	@Override
	public void onChangeGroupName(int groupId, String groupName) {
		Log.d(logTag, "----onChangeGroupName---- groupId:" + groupId + "  groupName:" + groupName);

		// 更新群信息
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(groupId);
		groupInfo.setGroupName(groupName);

		boolean result = groupDao.updateGroup(groupInfo);
		Log.d(logTag, "groupInfo--onChangeGroupName--result:" + result);

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_update");
		resultMap.put("chat_group_id", groupId);
		resultMap.put("chat_group_name", groupName);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 群添加成员回调
	 */
	@Override
	public void onAddPlayerToGroup(int groupId, ArrayList<String> uids) {
		Log.d(logTag, "----onAddPlayerToGroup---- groupId:" + groupId + "  uids:" + uids);

		Log.d("CHAT_COST", "---onAddPlayerToGroup[groupId:" + groupId + "]--endTime:" + System.currentTimeMillis());

		// 请求单個群信息
		chat.sendGetMyGroupInfo(groupId);

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_add_user_end");
		resultMap.put("chat_group_id", groupId);
		resultMap.put("uids", uids);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 群移除成员回调
	 */
	@Override
	public void onRemovePlayerFromGroup(int groupId, ArrayList<String> memberList) {
		Log.d(logTag, "----onRemovePlayerFromGroup---- groupId:" + groupId + "  memberList:" + memberList);

		Log.d("CHAT_COST", "---onRemovePlayerFromGroup[groupId:" + groupId + "]--endTime:" + System.currentTimeMillis());

		// 请求单個群信息
		chat.sendGetMyGroupInfo(groupId);

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_remove_user_end");
		resultMap.put("chat_group_id", groupId);
		resultMap.put("memberList", memberList);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 获取群历史消息回调
	 */
	@Override
	public void onGetGroupTalkHistory(int groupId, ArrayList<ArrayList<Object>> msgList) {
		Log.d(logTag, "----onGetGroupTalkHistory---- groupId:" + groupId + "  msgList:" + msgList.size());

		Log.d("CHAT_COST", "---onGetGroupTalkHistory[groupId:" + groupId + "]--endTime:" + System.currentTimeMillis());

		// Each history entry is read as sn (Integer), message, send time and sender uid at indexes
		// 0 to 3; another type at any of them makes the cast throw ClassCastException.
		JSONArray dataArray = new JSONArray();

		for (int i = 0; i < msgList.size(); i++) {
			ArrayList<Object> item = msgList.get(i);

			int sn = (Integer) item.get(0);
			String msg = (String) item.get(1);
			String sendTime = (String) item.get(2);
			String uid = (String) item.get(3);

			// Only system messages are rewritten here; media texts stay as received.
			if (uid.equals("0")) {
				// 系统消息
				msg = formatSysMessage(msg);
			}

			JSONObject obj = new JSONObject();
			obj.put("sn", sn);
			obj.put("msg", msg);
			obj.put("sendTime", sendTime);
			obj.put("senderId", uid);

			dataArray.add(obj);

		}

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_get_history");
		resultMap.put("chat_history_list", dataArray.toJSONString());
		resultMap.put("chat_group_id", groupId);
		// lastSn is always sent as 0.
		resultMap.put("lastSn", 0);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 获取私聊历史消息回调
	 */
	@Override
	public void onGetMyTalkHistoryWithPlayer(String oppositePlayerId, ArrayList<ArrayList<Object>> msgList) {

		Log.d(logTag, "----onGetMyTalkHistoryWithPlayer---- oppositeUid:" + oppositePlayerId + "  msgList:" + msgList.size());

		Log.d("CHAT_COST", "---onGetMyTalkHistoryWithPlayer[oppositeUid:" + oppositePlayerId + "]--endTime:" + System.currentTimeMillis());

		// 更新或插入单聊数据
		SingleInfo singleInfo = new SingleInfo();
		singleInfo.setOppositeUid(oppositePlayerId);
		singleInfo.setLoginUid(userUid);
		// The row takes its name and avatar from appContext.oppositeName and appContext.oppositeAvatar.
		// The home event gets no time, and the refresh message carries false as its vibrate flag.
		singleInfo.setOppositeName(appContext.oppositeName);
		singleInfo.setOppositeAvatar(appContext.oppositeAvatar);
		singleDao.saveSingle(singleInfo);

		SingleInfo tempSingle = singleDao.findByOppositeAndLogin(oppositePlayerId, userUid);
		if (tempSingle != null) {
			// Here the refresh depends on the home event save, not on the row save.
			boolean result = homeEventDao.saveEvent(tempSingle.getId(), 12, "", "", 12, 0);
			if (result) {
				Message message = handler.obtainMessage();
				message.what = HANDLER_MSG_CHAT_COMPLETED;
				// 成功标识
				if (tempSingle != null) {
					message.arg1 = tempSingle.getId();
				}
				message.arg2 = 12;
				message.obj = false;
				handler.sendMessageDelayed(message, 1000);
			}
		}

		// Entries are parsed and formatted exactly as in onGetGroupTalkHistory.
		JSONArray dataArray = new JSONArray();
		for (int i = 0; i < msgList.size(); i++) {
			ArrayList<Object> item = msgList.get(i);

			int sn = (Integer) item.get(0);
			String msg = (String) item.get(1);
			String sendTime = (String) item.get(2);
			String uid = (String) item.get(3);

			if (uid.equals("0")) {
				// 系统消息
				msg = formatSysMessage(msg);
			}

			JSONObject obj = new JSONObject();
			obj.put("sn", sn);
			obj.put("msg", msg);
			obj.put("sendTime", sendTime);
			obj.put("senderId", uid);

			dataArray.add(obj);
		}

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_single_get_history");
		resultMap.put("chat_history_list", dataArray.toJSONString());
		resultMap.put("oppositeUid", oppositePlayerId);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 清空群聊天历史回调
	 */
	@Override
	public void onClearMyGroupTalkHistory(int groupId) {
		Log.d(logTag, "----onClearMyGroupTalkHistory---- groupId:" + groupId);
		Log.d("CHAT_COST", "---onClearMyGroupTalkHistory[groupId:" + groupId + "]--endTime:" + System.currentTimeMillis());

		GroupInfo groupInfo = new GroupInfo();
		groupInfo.setGroupId(groupId);
		groupInfo.setLastTalk("");// 清空消息

		// Uses updateGroupByGroupId with only the id and an empty last talk; the broadcast goes
		// out whatever the result.
		boolean result = groupDao.updateGroupByGroupId(groupInfo);
		Log.d(logTag, "groupInfo--onClearTalkHistoryWithPlayer--清空聊天--result:" + result);

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		resultMap.put("chat_action_flag", "chat_action_flag_group_clear_history");
		resultMap.put("chat_group_id", groupId);
		ChatUtils.sendChatBroadcast(this, resultMap);
	}

	/**
	 * 清空私聊历史消息接口
	 */
	@Override
	public void onClearTalkHistoryWithPlayer(String oppositePlayerId) {
		Log.d(logTag, "----onClearTalkHistoryWithPlayer---- oppositeUid:" + oppositePlayerId);
		Log.d("CHAT_COST", "---onClearTalkHistoryWithPlayer[oppositeUid:" + oppositePlayerId + "]--endTime:" + System.currentTimeMillis());

		SingleInfo singleInfo = new SingleInfo();
		singleInfo.setOppositeUid(oppositePlayerId);
		singleInfo.setLoginUid(userUid);
		singleInfo.setLastTalk("");// 清空消息
		singleInfo.setUnReadCount(0);

		// Nothing is updated or broadcast when no row exists for this partner and login; the
		// broadcast carries the found row's id.
		SingleInfo tempSingle = singleDao.findByOppositeAndLogin(oppositePlayerId, userUid);
		if (tempSingle != null) {
			boolean result = singleDao.updateByOppositeUid(singleInfo);
			Log.d(logTag, "singleInfo--onClearTalkHistoryWithPlayer--清空聊天--result:" + result);

			// 发送聊天广播
			HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
			resultMap.put("chat_action_flag", "chat_action_flag_single_clear_history");
			resultMap.put("targetId", tempSingle.getId());
			resultMap.put("oppositeUid", oppositePlayerId);
			ChatUtils.sendChatBroadcast(this, resultMap);
		}
	}

	/**
	 * 发送用户编号列表回调
	 */
	@Override
	public void onReqChatPlayerIdList(ArrayList<String> objList) {
		// The list is only logged.
		Log.d(logTag, "----onReqChatPlayerIdList---- objList:" + objList.toString());

	}

	/** 上传失败重传计数 */
	private int uplaodRetryCnt = 0;

	/**
	 * 文件头信息校验
	 */
	@Override
	public void onReqUploadToken(String objId, int fileType, String bucketName) {
		Log.d(logTag, "----onReqUploadToken---- token:" + objId + "  param:" + fileType + "  address:" + bucketName);

		String sourcePath = null;
		// Only file types 2, 3 and 4 go on, each taking its path from appContext; any other type
		// returns before a message is sent or a file is read.
		if (fileType == 2) {
			sourcePath = appContext.imagePath;// 用户照片
		} else if (fileType == 3) {
			sourcePath = appContext.voicePath;// 语音文件
		} else if (fileType == 4) {
			sourcePath = appContext.videoPath;// 视频文件
		} else {
			return;// 不支持该类型的文件
		}

		// 当前聊天类型
		String uuid = appContext.chatType;

		byte[] buffer;

		// The media message is sent to the chat before the file upload starts.
		// appContext.chatType picks the target, and any value other than "chat_single" or
		// "chat_group" sends no message but still uploads.
		String formatMsg = MediaUtil.formatMediaMsg(objId, FileUtil.getFileName(sourcePath));// 组装多媒体消息
		if (!StringUtil.isEmpty(uuid) && uuid.equals("chat_single")) {
			chat.chatToPlayer(appContext.singleUid + "", formatMsg);
		} else if (!StringUtil.isEmpty(uuid) && uuid.equals("chat_group")) {
			chat.chatToGroup(appContext.groupId, formatMsg);
		}

		// Path and bucket are kept under objId so onUploadDone can resend the same file after a
		// failure.
		appContext.pendingData.put(objId, new Object[] { sourcePath, bucketName });

		// The whole file is read into memory and sent as one buffer.
		buffer = ImageUtil.readFile(sourcePath);
		Log.d("CHAT_COST", "---sendTokenFileBuffer[token:" + objId + "]--startTime:" + System.currentTimeMillis());
		chat.sendTokenFileBuffer(objId, buffer, bucketName);

	}

	/**
	 * 文件同步回调
	 */
	@Override
	public void onUploadDone(int ir, String objId) {
		Log.d(logTag, "----onUploadDone---- code:" + ir + "  token:" + objId);

		Log.d("CHAT_COST", "---onUploadDone[token:" + objId + "]--endTime:" + System.currentTimeMillis());

		if (ir == 1) {// 上传成功
			// One counter serves all uploads and is reset only here, on success.
			uplaodRetryCnt = 0;

			String uuid = appContext.chatType;
			if (!StringUtil.isEmpty(uuid) && uuid.equals("chat_single")) {

			} else if (!StringUtil.isEmpty(uuid) && uuid.equals("chat_group")) {

			}
		} else {
			// 重传次数
			uplaodRetryCnt++;
			// Failures 1, 2 and 3 in a row resend the file; the fourth stops. Resending needs the
			// entry stored under objId by onReqUploadToken.
			if (uplaodRetryCnt <= 3) {

				Object[] pendingData = appContext.pendingData.get(objId);
				String sourcePath = (String) pendingData[0];
				String bucketName = (String) pendingData[1];

				byte[] buffer;

				buffer = ImageUtil.readFile(sourcePath);
				Log.d("CHAT_COST", "---sendTokenFileBuffer[token:" + objId + "]--startTime:" + System.currentTimeMillis());
				chat.sendTokenFileBuffer(objId, buffer, bucketName);

			}
		}

	}

	/**
	 * 获取私聊列表
	 */
	@Override
	public void onReqPlayerListInfo(ArrayList<ArrayList<String>> infoList) {
		Log.d(logTag, "----onReqPlayerListInfo---- infoList:" + infoList);

		Log.d("CHAT_COST", "---onReqPlayerListInfo--endTime:" + System.currentTimeMillis());

		ArrayList<MemberInfo> memberList = new ArrayList<MemberInfo>();

		// Each entry holds uid, name and avatar at indexes 0 to 2.
		for (int i = 0; i < infoList.size(); i++) {
			ArrayList<String> arrayText = infoList.get(i);
			String uid = arrayText.get(0);
			String uname = arrayText.get(1);
			String header = arrayText.get(2);

			MemberInfo memberInfo = new MemberInfo();
			memberInfo.setUserCode(uid);
			memberInfo.setTrueName(uname);
			memberInfo.setAvatar(header);

			// 添加到数据集合，批量添加
			memberList.add(memberInfo);

			// 缓存人员信息
			String tempUid = uid.replaceFirst("^3", "4");
			// Only a leading 3 is changed, so "3001" is cached as "4001" while the MemberInfo
			// keeps "3001"; loadMemberNames later caches the stored form too, so both keys can map
			// to the name.
			appContext.nameCache.put(tempUid, uname);

			// Own entries, and every entry once pendingSingleSave is false, are skipped; the first
			// successful save clears the flag, so at most one private row is saved successfully
			// per reply.
			if (tempUid.equals(userUid) || !pendingSingleSave) {
				continue;
			}

			// 私聊列表保存数据
			if (pendingSingleSave) {
				SingleInfo singleInfo = new SingleInfo();
				singleInfo.setLoginUid(userUid);
				singleInfo.setOppositeUid(tempUid);
				singleInfo.setOppositeName(uname);
				singleInfo.setOppositeAvatar(header);

				boolean result = singleDao.saveSingle(singleInfo);
				if (result) {
					pendingSingleSave = false;
				}
			}
		}

		// 发送聊天广播
		HashMap<String, Serializable> resultMap = new HashMap<String, Serializable>();
		// This broadcast is sent even when nothing was saved.
		resultMap.put("chat_action_flag", "chat_action_flag_single_chat_saved");
		ChatUtils.sendChatBroadcast(this, resultMap);

		// 批量插入、先删后插
		memberDao.insertMembers(memberList);
		// Reloads the whole member table into nameCache after the insert.
		loadMemberNames();
	}

	/**
	 * 获取群头信息列表回调
	 */
	@Override
	public void onReqGroupsHeadInfo(ArrayList<ArrayList<Object>> infoList) {
		Log.d(logTag, "----onReqGroupsHeadInfo---- infoList:" + infoList);

		Log.d("CHAT_COST", "---onReqGroupsHeadInfo--endTime:" + System.currentTimeMillis());

		ArrayList<Integer> groupList = new ArrayList<Integer>();
		for (int i = 0; i < infoList.size(); i++) {
			ArrayList<Object> arrayText = infoList.get(i);
			// Each entry must hold an Integer id and a String name; names are cached for
			// buildHomeEventMap before the last-talk request goes out, and this class only ever
			// adds to that map.
			Integer gId = (Integer) arrayText.get(0);
			String gName = (String) arrayText.get(1);
			tempGroupName.put(gId, gName);
			groupList.add(gId);
		}
		chat.sendReqGroupsLastTalk(groupList);
	}

	/**
	 * 获取群最后消息列表回调
	 */
	@Override
	public void onReqGroupsLastTalk(ArrayList<ArrayList<Object>> infoList) {

		Log.d(logTag, "----onReqGroupsLastTalk---- talkList:" + infoList);

		Log.d("CHAT_COST", "---onReqGroupsLastTalk--endTime:" + System.currentTimeMillis());

		// Builds home events and group rows with event type 11; both lists are inserted before the
		// refresh is posted 1000 ms later.
		HashMap<String, Object> resultMap = buildHomeEventMap(11, infoList);

		@SuppressWarnings("unchecked")
		ArrayList<HomeEvent> homeEventList = (ArrayList<HomeEvent>) resultMap.get("events");
		@SuppressWarnings("unchecked")
		ArrayList<GroupInfo> groupList = (ArrayList<GroupInfo>) resultMap.get("groups");

		// 批量插入、先删后插
		homeEventDao.insertEvents(homeEventList);
		groupDao.insertGroups(groupList);

		// arg1 stays 0 and obj is null here, unlike the per-message refreshes.
		Message message = handler.obtainMessage();
		message.what = HANDLER_MSG_CHAT_COMPLETED;
		message.arg2 = 11;
		handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * 连接断开处理
	 */
	@Override
	public void onDisconnect() {
		Log.d(logTag, "----onDisconnect----");
		// The login flag drops at once, so screens see the session as down before any reconnect.
		appContext.setLoggedIn(false);
		// 重启服务延时间检测
		if (scheduler != null && !scheduler.isShutdown()) {
			// Shutting down the old executor first keeps a single repeating check running when
			// disconnects repeat.
			scheduler.shutdown();
		}
		// 初始化定时器
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// 延迟15秒后执行，循环时间15秒
		scheduler.scheduleAtFixedRate(new NetworkCheckTask(this), 15, 15, TimeUnit.SECONDS);
	}

	/**
	 * 服务错误回调
	 */
	@Override
	public void onGroupCmdError(int cmd, int ir) {

		Log.d(logTag, "----onGroupCmdError---- cmd:" + cmd + "  code:" + ir);
		// Hides any progress dialog first, then reports the failed command and its code through
		// ChatUtils.
		CustomProgressDialog.hideProgressDialog();

		// 输出错误内容
		ChatUtils.showGroupError(appContext, cmd, ir);
	}

	// Handler 消息类型
	private final static int HANDLER_MSG_CHAT_COMPLETED = 1;
	/**
	 * The reconnect message is posted with a 5000 ms delay by onConnectDone and onChatLoginDone
	 * and removed in onDestroy; COMPLETED messages carry the event type in arg2.
	 */
	private final static int HANDLER_MSG_CHAT_RECONNECT = -9;

	/**
	 * 聊天消息处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ChatHandler(this);

	/**
	 * 来消息振动
	 * 
	 * @param uid
	 */
	private void vibrateIfNeeded(String uid) {

		// Vibrates for 300 ms only when the vibration setting is on, the sender is neither this
		// user nor the system uid "0", and the device has a vibrator; the canVibrated flag
		// computed by the callers is not consulted.
		if (SettingsPrefs.isVibration(prefs)) {
			if (!uid.equals(userUid) && !uid.equals("0") && vibrator.hasVibrator()) {
				vibrator.vibrate(300);
			}
		}
	}

	/** 聊天HomeEventDao，读写数据 */
	private DBHelper<HomeEvent> homeEventDbHelper;
	private DBHelper<SingleInfo> singleDbHelper;
	private DBHelper<GroupInfo> groupDbHelper;
	private DBHelper<MemberInfo> memberDbHelper;
	private HomeEventDao homeEventDao;
	private SingleInfoDao singleDao;
	private GroupInfoDao groupDao;
	private MemberInfoDao memberDao;

	/**
	 * 系统消息处理
	 * 
	 * @param msg
	 * @return
	 */
	private String formatSysMessage(String msg) {

		// parseSysMessage must return at least two entries: the uid part, which may join several
		// uids with |, and the content, whose first # is replaced by the names.
		String[] texts = MediaUtil.parseSysMessage(msg);// 格式化消息
		String uid = texts[0];
		String content = texts[1];

		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(content)) {

			// Each uid's name comes from nameCache, else from the member table, and unresolved
			// uids are left out. With names A and B for "4001|4002" and content "# joined", the
			// result is "A,B joined"; if none resolve, the message becomes empty.
			if (uid.contains("|")) {
				String[] uids = uid.split("\\|");
				StringBuffer buffer = new StringBuffer();
				for (String tempUid : uids) {
					String uname = appContext.nameCache.get(tempUid);
					if (StringUtil.isEmpty(uname)) {
						MemberInfo memberInfo = memberDao.findByUserCode(tempUid);
						if (memberInfo != null) {
							uname = memberInfo.getTrueName();
						}
					}
					if (!StringUtil.isEmpty(uname)) {
						buffer.append(uname).append(",");
					}
				}
				if (buffer.toString().contains(",")) {
					// quoteReplacement keeps a dollar sign or backslash in a name literal in
					// replaceFirst.
					msg = content.replaceFirst("#", Matcher.quoteReplacement(buffer.toString().substring(0, buffer.toString().length() - 1)));
				} else {
					msg = "";
				}
			} else {
				String uname = appContext.nameCache.get(uid);
				if (StringUtil.isEmpty(uname)) {
					MemberInfo memberInfo = memberDao.findByUserCode(uid);
					if (memberInfo != null) {
						uname = memberInfo.getTrueName();
					}
				}
				// A single unresolved uid removes the # and keeps the rest of the content.
				msg = content.replaceFirst("#", StringUtil.isEmpty(uname) ? "" : Matcher.quoteReplacement(uname));
			}

		} else {
			// An empty uid or content yields an empty message.
			msg = "";
		}

		return msg;
	}

	/**
	 * [构建首页会话Map]
	 * 
	 * @param eventType
	 * @param infoList
	 * @return
	 */
	private HashMap<String, Object> buildHomeEventMap(int eventType, ArrayList<ArrayList<Object>> infoList) {

		HashMap<String, Object> result = new HashMap<String, Object>();

		ArrayList<HomeEvent> lstEvent = new ArrayList<HomeEvent>();
		ArrayList<GroupInfo> lstGroup = new ArrayList<GroupInfo>();

		// Entries hold group id, message, time and sender uid at indexes 0, 2, 3 and 4; index 1 is
		// not read. The name comes from tempGroupName and is null for a group missing from the
		// head-info reply.
		if (infoList != null && infoList.size() > 0) {
			for (int i = 0; i < infoList.size(); i++) {
				ArrayList<Object> arrayText = infoList.get(i);

				Integer groupId = (Integer) arrayText.get(0);
				String groupName = "";
				String msg = (String) arrayText.get(2);
				String sendTime = (String) arrayText.get(3);
				String uid = (String) arrayText.get(4);
				int unReadCount = 0;

				if (uid.equals("0")) {
					// 系统消息
					msg = formatSysMessage(msg);
				} else {

					if (MediaUtil.isMsgImage(msg)) {
						msg = "图片";
					} else if (MediaUtil.isMsgAudio(msg)) {
						msg = "语音";
					} else if (MediaUtil.isMsgVideo(msg)) {
						msg = "视频";
					}
				}

				HomeEvent homeEvent = new HomeEvent();
				homeEvent.setTargetId(groupId + "");
				homeEvent.setEventType(eventType);
				homeEvent.setCurTime(sendTime);
				homeEvent.setIconLocal(HomeEvent.getResIdByEventType(eventType));
				homeEvent.setOrderNum(eventType);
				// Unread counts start at 0 here; only live messages raise them.
				homeEvent.setUnReadCount(unReadCount);
				homeEvent.setDescription(msg);
				groupName = tempGroupName.get(groupId);
				homeEvent.setCategoryName(groupName);

				lstEvent.add(homeEvent);

				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setCreateDate(sendTime);
				groupInfo.setGroupName(groupName);
				groupInfo.setGroupId(groupId);
				groupInfo.setLastTalk(msg);

				lstGroup.add(groupInfo);
			}
		} else {// 无消息

			// With no last talks, one event and one group row are built per cached group name,
			// without time or description.
			Iterator<Map.Entry<Integer, String>> iter = tempGroupName.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				Integer key = (Integer) entry.getKey();
				String val = (String) entry.getValue();

				HomeEvent homeEvent = new HomeEvent();
				homeEvent.setTargetId(key + "");
				homeEvent.setEventType(eventType);
				homeEvent.setIconLocal(HomeEvent.getResIdByEventType(eventType));
				homeEvent.setOrderNum(eventType);
				homeEvent.setUnReadCount(0);
				homeEvent.setCategoryName(val);

				lstEvent.add(homeEvent);

				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setGroupName(val);
				groupInfo.setGroupId(key);

				lstGroup.add(groupInfo);
			}

		}

		// Callers read the lists back under these two keys.
		result.put("events", lstEvent);
		result.put("groups", lstGroup);

		return result;
	}

	/**
	 * Copies every stored member's name into nameCache keyed by user code; any exception is
	 * swallowed, leaving the cache as filled up to that point.
	 */
	private void loadMemberNames() {
		try {
			List<MemberInfo> lstMembers = memberDao.findAllMembers();
			if (lstMembers != null && lstMembers.size() > 0) {
				for (MemberInfo memberInfo : lstMembers) {
					appContext.nameCache.put(memberInfo.getUserCode(), memberInfo.getTrueName());
				}
			}
		} catch (Exception e) {
			// 无效输出
		}
	}

}
