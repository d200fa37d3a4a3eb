/*
 * Shows a pull-to-refresh list that mixes school home events (notices, homework, activities,
 * recipes and so on) with recent chat conversations, and opens the matching screen when an entry
 * is tapped. processLogic reads the user's codes from preferences and creates the database
 * helpers, which initView needs before it loads cached events and then asks the server for fresh
 * ones. Server results replace the list and the stored table. Chat entries (type 11 for groups, 12
 * for single chats) are rebuilt from the chat SDK and appended after them. Member names not yet
 * known are fetched in the background and applied through mHandler. Each refresh broadcasts the
 * unread-entry count for the tab badge.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.HomeEventDao;
import com.elbevik.app.xxt.db.MemberInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.model.db.MemberInfo;
import com.elbevik.app.xxt.model.json.Event;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.ChatServiceV2Act;
import com.elbevik.app.xxt.view.activity.XxtActivitiesHomeAct;
import com.elbevik.app.xxt.view.activity.XxtAttendanceHomeAct;
import com.elbevik.app.xxt.view.activity.XxtBabyOnlineAct;
import com.elbevik.app.xxt.view.activity.XxtHomeworkHomeAct;
import com.elbevik.app.xxt.view.activity.XxtJournalismHomeAct;
import com.elbevik.app.xxt.view.activity.XxtNoticeHomeAct;
import com.elbevik.app.xxt.view.activity.XxtRecipeAct;
import com.elbevik.app.xxt.view.activity.XxtRecipeParentsAct;
import com.elbevik.app.xxt.view.activity.XxtVacateAct;
import com.elbevik.app.xxt.view.activity.XxtVacateAddAct;
import com.elbevik.app.xxt.view.activity.XxtVacateParentsAct;
import com.elbevik.app.xxt.view.activity.XxtWeekPlanAct;
import com.elbevik.app.xxt.view.activity.XxtWeekPlanParentsAct;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.activity.myxiaoyuan.MyXiaoyuan;
import com.elbevik.app.xxt.view.adapter.InteractionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class InteractionFragment extends BaseFragment {
	private ImageButton ibActionAdd;
	private Button btnAction;

	/**
	 * Container passed with headView to showWinAdd when the plus button is tapped.
	 */
	FrameLayout flCanvers;
	private ImageButton headBack;
	private TextView headTitle;

	private String schoolcode;
	String usercode;
	private String mail;
	/**
	 * Comma-separated function codes; when set, server events are passed through
	 * HomeEvent.filterList with them.
	 */
	String funCode;
	private String classCode;

	/**
	 * Sent only in the teacher request URL.
	 */
	private int userType;

	PullToRefreshListView lvHomeEvents;

	/**
	 * Helper for the HomeEvent table; dbHelper3 below serves the MemberInfo table, and each backs
	 * one DAO singleton.
	 */
	DBHelper<HomeEvent> dbHelper;
	private DBHelper<MemberInfo> dbHelper3;

	HomeEventDao homeEventsLogic;
	MemberInfoDao memberInfoLogic;

	InteractionAdapter mAdapter;

	final int DELETE_SINGLE_CHAT = 10011;

	/**
	 * Backing list of mAdapter: it is always changed in place and followed by
	 * notifyDataSetChanged, because assigning a new list would leave the adapter showing the old
	 * one. Home events come first, then chat entries.
	 */
	ArrayList<HomeEvent> events = new ArrayList<HomeEvent>();
	/**
	 * Chat entries from the last database sync, kept so a later network result can append them
	 * after the new home events.
	 */
	ArrayList<HomeEvent> chatEvents = new ArrayList<HomeEvent>();
	
	View headView;

	/**
	 * Mirrors onHiddenChanged so onResume rebuilds chat entries only while the fragment is shown.
	 */
	private boolean hidden;

	@Override
	protected View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.xyt_fragment_interaction, container, false);
		return view;
	}

	@Override
	protected void initView(View view) {
		headBack = (ImageButton) view.findViewById(R.id.back);
		headBack.setImageResource(R.drawable.ic_launcher);
		headTitle = (TextView) view.findViewById(R.id.header_tv_title);
		headTitle.setText("互动交流");
		lvHomeEvents = (PullToRefreshListView) view
				.findViewById(R.id.lv_events);
		// Only pull-down refresh is enabled; there is no load-more from the end.
		lvHomeEvents.setMode(Mode.PULL_FROM_START);
		mAdapter = new InteractionAdapter(mActivity, events);
		lvHomeEvents.setAdapter(mAdapter);

		if (UserPrefsHelper.isShowBack(mPreferences)) {
			headBack.setVisibility(View.VISIBLE);
		} else {
			headBack.setVisibility(View.GONE);
		}

		initActionBar(view);
		// Cached events are shown first, so the list has content before or without the network
		// request.
		syncHomeEvnetsFromDB();

		if (EnvironmentUtil.isNetworkConnected(mAppContext)) {
			syncHomeEventsFromNet();
		} else {
			// Stops the refresh indicator here because no request will end it in the offline case.
			lvHomeEvents.onRefreshComplete();

			CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
		}

	}

	@Override
	protected void initEvent() {
		headBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, MyXiaoyuan.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.no_anim,
						R.anim.close_win_down_to_top);
			}
		});

		this.ibActionAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				InteractionFragment.this.showWinAdd(headView,
						flCanvers);
			}
		});
		// The button is hidden in initActionBar, but its listener still opens the leave-request
		// form if it is ever made visible.
		this.btnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, XxtVacateAddAct.class);
				mActivity.startActivity(intent);
			}
		});

		// A pull re-reads the database, which also rebuilds chat entries, and then asks the server
		// again.
		this.lvHomeEvents
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						syncHomeEvnetsFromDB();
						if (EnvironmentUtil.isNetworkConnected(mAppContext)) {
							syncHomeEventsFromNet();
						} else {
							CustomToast
									.toastMessage(mAppContext, "网络异常,请稍候再试", false);
						}
					}
				});
		this.lvHomeEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// the list's first position is the pull-to-refresh header
						HomeEvent item = events.get(position - 1);
						InteractionFragment.this.dispatchItemClick(item);
					}
				});
	}

	@Override
	protected void processLogic() {
		// Runs the setup that initView depends on: the DAOs and the preference values used to
		// build request URLs.
		dbHelper = new DBHelper<HomeEvent>(mActivity);
		dbHelper3 = new DBHelper<MemberInfo>(mActivity);
		homeEventsLogic = HomeEventDao.getInstance(this.dbHelper);
		memberInfoLogic = MemberInfoDao.getInstance(this.dbHelper3);

		schoolcode = UserPrefsHelper.getSchoolCode(mPreferences);
		usercode = UserPrefsHelper.getUserCode(mPreferences);
		mail = UserPrefsHelper.getMailNum(mPreferences);
		funCode = UserPrefsHelper.getSchoolFunCode(mPreferences);
		classCode = UserPrefsHelper.getClassCode(mPreferences);

		userType = UserPrefsHelper.getUserType(mPreferences);

	}

	@Override
	public void processResume() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds chat entries on each resume so unread counts and last messages from the chat
		// SDK stay current.
		if (!this.hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress dialog is shown and hidden through static calls, so it is dismissed here in
		// case a request is still pending.
		CustomProgressDialog.hideProgressDialog();
	}

	/**
	 * Looks up the header widgets; initView calls it before initEvent attaches listeners to
	 * ibActionAdd and btnAction.
	 */
	private void initActionBar(View view) {
		this.ibActionAdd = ((ImageButton) view
				.findViewById(R.id.ib_head_right_plus));
		this.btnAction = ((Button) view.findViewById(R.id.btnAction));
		this.btnAction.setVisibility(View.GONE);
		this.ibActionAdd.setVisibility(View.VISIBLE);
		this.ibActionAdd.setVisibility(View.VISIBLE);
		this.headView = view.findViewById(R.id.includeHead);
		this.flCanvers = ((FrameLayout) view
				.findViewById(R.id.flCanvers1));
	}

	/**
	 * Loads stored events sorted by orderNum and reloads chat entries into chatEvents. The visible
	 * list is replaced only when the table has rows. With an empty table, events keeps its
	 * previous contents and the new chat entries stay in chatEvents until a network result appends
	 * them.
	 */
	final void syncHomeEvnetsFromDB() {
		List<HomeEvent> storedEvents = this.dbHelper.queryForAll(HomeEvent.class,
				"orderNum");
		this.chatEvents.clear();
		this.chatEvents.addAll(loadUsersWithRecentChat());
		if ((storedEvents != null) && (storedEvents.size() > 0)) {
			this.events.clear();
			this.events.addAll(storedEvents);
			this.events.addAll(this.chatEvents);
			this.mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a teacher or parent index request whose cuttime is the last time the server reported.
	 * It falls back to the current time on the first request. Accounts that are neither teacher
	 * nor parent send nothing and only hide the dialog.
	 */
	final void syncHomeEventsFromNet() {
		String lastRequestTime = UserPrefsHelper.getLastReqTime(mPreferences);
		if (StringUtil.isEmpty(lastRequestTime))
			lastRequestTime = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");

		String url = "";
		if (AccountPrefsHelper.isTeacher(mAppContext)) {
			url = "https://i.campus.example/sms/TeacherIndexPage?mail=" + mail
					+ "&school=" + schoolcode + "&usertype=" + userType
					+ "&usercode=" + usercode + "&cuttime=" + lastRequestTime;
		} else if (AccountPrefsHelper.isParent(mAppContext)) {
			url = "https://i.campus.example/sms/ParentIndexPage?mail=" + mail
					+ "&school=" + schoolcode + "&usercode=" + usercode
					+ "&cuttime=" + lastRequestTime + "&classcode=" + classCode;
		} else {
			CustomProgressDialog.hideProgressDialog();
			return;
		}
		// Request id 0; the listener ends the dialog and the refresh indicator on both success and
		// error.
		syncGet(new OnSyncListener() {
			@Override
			public void onSyncStart(int what) {
				CustomProgressDialog.showProgressDialog(mActivity, false, "数据加载中");
			}

			@Override
			public void onSyncSuccess(int what, String result) {
				CustomProgressDialog.hideProgressDialog();
				lvHomeEvents.onRefreshComplete();
				JSONArray jsonArray = JSONArray.parseArray(result);
				// Parsing also prunes stored event types the server no longer sends; see
				// parseJsonArray.
				List<Event> eventJsons = parseJsonArray(jsonArray);
				if ((eventJsons != null) && (eventJsons.size() > 0)) {
					ArrayList<HomeEvent> newEvents = null;
					// For example funCode "1,5" becomes the array {"1","5"}, which filterList
					// receives together with the converted list.
					if (!StringUtil.isEmpty(InteractionFragment.this.funCode)) {
						String[] arrayOfString = funCode.split(",");
						newEvents = HomeEvent.filterList(
								HomeEvent.converList(eventJsons,
										usercode), arrayOfString);
					} else {
						newEvents = HomeEvent.converList(eventJsons, usercode);
					}
					// The shown list is replaced only when conversion produced entries, so an
					// empty result keeps the previous items on screen.
					if ((newEvents != null) && (newEvents.size() > 0)) {
						events.clear();
						events.addAll(newEvents);
						events.addAll(chatEvents);
						mAdapter.notifyDataSetChanged();
					}
					// The badge count is rebroadcast even if the list did not change.
					sendBroadcast();
					// The stored table is replaced by this server set so the next database sync
					// shows the same events.
					dbHelper.clearTable(HomeEvent.class);
					homeEventsLogic.insertEvents(newEvents);

				}
			}

			@Override
			public void onSyncDate(int what, String date) {
				Log.d(TAG, "home last request time:" + date);
				UserPrefsHelper.saveLastReqTime(mPreferences, date);
			}

			@Override
			public void onSyncError(int what) {
				CustomProgressDialog.hideProgressDialog();
				lvHomeEvents.onRefreshComplete();

			}

			@Override
			public boolean isShowErrorMsg() {
				return false;
			}
		}, 0, url);
	}

	/**
	 * Turns each JSON object into an Event and blanks any time starting with "9999". It collects
	 * every category seen, plus 11 and 12 so chat entries are never pruned. It then deletes stored
	 * events whose type is outside that set. Example: categories 1 and 5 in the response keep
	 * types {1, 5, 11, 12} and delete the rest. An empty or null array returns an empty list and
	 * deletes nothing.
	 */
	final List<Event> parseJsonArray(JSONArray jsonArray) {
		HashSet<Integer> categories = new HashSet<Integer>();
		categories.add(11);
		categories.add(12);
		Event homeEvent;
		List<Event> parsedEvents = new ArrayList<Event>();
		if ((jsonArray != null) && (jsonArray.size() > 0)) {
			Iterator<Object> jsonIterator = jsonArray.iterator();
			while (jsonIterator.hasNext()) {
				homeEvent = new Event(((JSONObject) jsonIterator.next()));
				if (homeEvent.getCurTime().startsWith("9999")) {
					homeEvent.setCurTime("");
				}
				parsedEvents.add(homeEvent);
				categories.add(Integer.valueOf(homeEvent.getCategory()));
			}
			boolean isOk = this.homeEventsLogic
					.deleteEventTypesNotIn(categories);
			Log.d(TAG, "---deleteNotInByWhere2--isOk:" + isOk);
		}
		return parsedEvents;
	}

	/**
	 * Builds one entry per chat conversation except the one with the user's own code. In version-2
	 * accounts, group conversations are matched to groups known to the group manager and become
	 * type 11. Groups not found there are skipped. Every other conversation, including group ones
	 * in older accounts, becomes a type-12 single chat. Any exception ends the loop and returns
	 * the entries built so far.
	 */
	private List<HomeEvent> loadUsersWithRecentChat() {
		List<HomeEvent> recentChats = new ArrayList<HomeEvent>();
		EMConversation conversation = null;
		try {
			Hashtable<String, EMConversation> conversions = null;
			// Keyed by group id, which equals the conversation user name for group conversations.
			HashMap<String, HomeEvent> groups = new HashMap<String, HomeEvent>();
			if (AccountPrefsHelper.isVersion2(mAppContext)) {
				List<EMGroup> groupLists = EMGroupManager.getInstance()
						.getAllGroups();
				if ((groupLists != null) && (groupLists.size() > 0)) {
					for (EMGroup group : groupLists) {
						HomeEvent groupEvent = new HomeEvent();
						groupEvent.setTargetId(group.getGroupId());
						groupEvent.setEventType(Integer.valueOf(11));
						groupEvent.setCategoryName(group
								.getGroupName());
						groupEvent.setIconLocal(HomeEvent
								.getResIdByEventType(11));
						groups.put(group.getGroupId(), groupEvent);
					}
				}
			}

			conversions = EMChatManager.getInstance()
					.getAllConversations();
			Iterator<Entry<String, EMConversation>> iterator = conversions
					.entrySet().iterator();
			HomeEvent event;
			EMMessage lastMessage;
			String curTime = null;
			String messageDes = null;
			MemberInfo memberInfo = null;
			final List<String> uids = new ArrayList<String>();
			while (iterator.hasNext()) {
				conversation = iterator.next().getValue();
				lastMessage = conversation.getLastMessage();
				String userName = conversation.getUserName();
				if (userName.equals(usercode)) {
					continue;
				}
				// A conversation with no messages gets an empty time and description, so the sort
				// places it after dated entries.
				if (lastMessage != null) {
					curTime = StringUtil.longDate2Str(
							lastMessage.getMsgTime(), "yyyy-MM-dd HH:mm:ss");
					messageDes = ChatUtils.getMessageDescription(mActivity,
							lastMessage);
				} else {
					curTime = "";
					messageDes = "";
				}
				if ((conversation.getIsGroup())
						&& AccountPrefsHelper
								.isVersion2(mAppContext)) {
					event = groups.get(userName);
					if (event == null) {
						continue;
					}
					event.setCurTime(curTime);
					event.setDescription(messageDes);
					event.setEmMessage(lastMessage);
					event.setUnReadCount(conversation
							.getUnreadMsgCount());
					event.setShowRed(true);
					recentChats.add(event);
				} else {
					event = new HomeEvent();
					// The name is looked up in the in-memory cache, then the database. Only ids
					// found in neither are queued for a network lookup.
					memberInfo = mAppContext.memberCache.get(userName);
					if (memberInfo == null) {
						memberInfo = this.memberInfoLogic
								.findByUserCode(userName);
					}
					// The entry is still added without a name or avatar. mHandler fills these in
					// once the network lookup returns.
					if (memberInfo == null) {
						uids.add(userName);
					} else {
						mAppContext.memberCache.put(userName + "", memberInfo);
						event
								.setCategoryName(memberInfo.getTrueName());
						event.setIconRemote(memberInfo.getAvatar());
					}
					event.setEventType(12);
					event.setCurTime(curTime);
					event.setDescription(messageDes);
					event.setEmMessage(lastMessage);
					event.setTargetId(userName);
					event.setIconLocal(HomeEvent
							.getResIdByEventType(event.getEventType()
									.intValue()));
					event.setUnReadCount(conversation
							.getUnreadMsgCount());
					event.setShowRed(true);
					recentChats.add(event);
				}
			}
			// Sorted before the background lookup starts; that lookup only changes names and
			// avatars, not order.
			sortUserByLastChatTime(recentChats);
			if (uids.size() > 0) {
				// The lookup runs off the calling thread; its result comes back through mHandler
				// message 17.
				new Thread(new Runnable() {
					public void run() {
						getAndcachedMemberInfo(uids);
					}
				}).start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return recentChats;
	}

	/**
	 * Joins the ids into one comma-separated string and strips the trailing comma, e.g. ids u1 and
	 * u2 give "u1,u2". An empty list yields an empty string, and no request is sent.
	 */
	final void getAndcachedMemberInfo(List<String> uids) {
		Tools.removeDuplicate2(uids);
		StringBuffer uids_str = new StringBuffer();
		for (String userId : uids) {
			uids_str.append(userId).append(",");
		}
		String str1 = "";
		if (uids_str.toString().endsWith(",")) {
			str1 = uids_str.toString().substring(
					0,
					uids_str.toString().length() - 1);
		}
		if (!StringUtil.isEmpty(str1)) {
			syncMemberFromNet(str1);
		}
	}

	/**
	 * Counts entries with unread messages, not messages. Unread counts 5, 0 and 2 give 2.
	 */
	public int getTabRedCnt() {
		int cnt = 0;
		for (HomeEvent item : this.events) {
			if (item.getUnReadCount() > 0)
				cnt++;
		}
		return cnt;
	}

	/**
	 * Posts the ids as the userid form field. Each callback is turned into a Message for mHandler
	 * so results are handled on the handler's thread. Start is 16, completion 17 with the result
	 * object, and error -17 with the error type in arg1. mHandler acts only on 17.
	 */
	@SuppressLint("HandlerLeak")
	private void syncMemberFromNet(String userIds) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", userIds);
		this.mAppContext.taskRunner.postJson(new RequestListener() {
			@Override
			public void onStart() {
				Message message = new Message();
				message.what = 16;
				mHandler.sendMessage(message);
			}
			@Override
			public void onError(int errorType) {
				Message message = new Message();
				message.what = -17;
				message.arg1 = errorType;
				mHandler.sendMessage(message);
			}
			@Override
			public void onComplete(Object result) {
				Message message = new Message();
				message.what = 17;
				message.obj = result;
				mHandler.sendMessage(message);
			}
		}, "http://i.campus.example/sms/ValidateUserList", map);

	}

	/**
	 * Entries whose time cannot be parsed go after dated ones and keep equal rank among
	 * themselves. Dated entries are ordered by StringUtil.compareDate with the second date passed
	 * first.
	 */
	private void sortUserByLastChatTime(List<HomeEvent> list) {
		Collections.sort(list, new Comparator<HomeEvent>() {
			    @Override
				public int compare(HomeEvent event1,
						HomeEvent event2) {
					Date date1 = StringUtil.toDate(event1
							.getCurTime());
					Date date2 = StringUtil.toDate(event2
							.getCurTime());
					if (date1 == null)
						return (date2 == null) ? 0 : 1;
					if (date2 == null)
						return -1;
					return StringUtil.compareDate(date2, date1);
				}
			});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				return;
			case 17:
				BaseJson model = (BaseJson) msg.obj;
				int resultCode= model.getResultCode();
				if (resultCode == 1) {
					JSONArray jsonArray = JSONArray
							.parseArray(model.getValue());
					if ((jsonArray != null) && (jsonArray.size() > 0)) {
						ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
						Iterator<Object> iterator = jsonArray.iterator();
						while (iterator.hasNext()) {
							MemberInfo memberInfo = new MemberInfo(
									(JSONObject) iterator.next());
							if (memberInfo != null) {
								mAppContext.memberCache.put(memberInfo
										.getUserCode() + "", memberInfo);
								list.add(memberInfo);
							}
						}
						// Scans the whole events list because chat entries live there after the
						// home events.
						for (HomeEvent homeEvent : events) {
							if (homeEvent.getEventType().intValue() == 12) {
								MemberInfo memberInfo = mAppContext.memberCache
										.get(homeEvent.getTargetId());
								if (memberInfo != null) {
									homeEvent.setIconRemote(memberInfo
											.getAvatar());
									homeEvent
											.setCategoryName(memberInfo
													.getTrueName());
								}
							}
						}
						mAdapter.notifyDataSetChanged();
						memberInfoLogic.insertMembers(list);
					}
					break;

				}
				break;

			}
		}
	};

	/**
	 * Drops every type 11 and 12 entry and appends freshly built chat entries, leaving home events
	 * in place. It then redraws and rebroadcasts the badge count. The outer loop runs once.
	 */
	public void refresh() {
		Iterator<HomeEvent> iterator = this.events.iterator();

		while (true) {
			while (iterator.hasNext()) {
				HomeEvent item = iterator.next();
				if ((item != null)
						&& ((item.getEventType().intValue() == 11) || (item
								.getEventType().intValue() == 12)))
					iterator.remove();
			}
			List<HomeEvent> list = loadUsersWithRecentChat();
			if (list.size() > 0)
				this.events.addAll(list);
			this.mAdapter.notifyDataSetChanged();
			sendBroadcast();
			break;
		}
	}

	/**
	 * Adds one unread message to matching entries and redraws if any changed. Ids 11 and 12 are
	 * ignored. 0 bumps every entry, and any other id matches entries whose target id equals its
	 * text form, e.g. 5 matches "5".
	 */
	public void addNotifyRed(int targetId) {
		if ((targetId != 11) && (targetId != 12)) {
			Iterator<HomeEvent> iterator = this.events.iterator();

			boolean isNotify = false;
			HomeEvent item = null;
			while (iterator.hasNext()) {
				item = iterator.next();
				if (targetId == 0) {
					item.setUnReadCount(1 + item.getUnReadCount());
					isNotify = true;
				} else if (item.getTargetId().equals(targetId + "")) {
					item.setUnReadCount(1 + item.getUnReadCount());
					isNotify = true;
				}
			}
			if (isNotify)
				mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only home events with unread messages are cleared: the DAO call with this event's id and 0
	 * must report true. The unread count on the tapped item is then reset once an entry with the
	 * same id is found in events; otherwise it returns unchanged. Chat entries never reach the
	 * DAO.
	 */
	private void clearHomeEventChatRed(HomeEvent homeEvent) {
		boolean deleteByTargetAndType = false;
		Iterator<HomeEvent> iterator = null;
		if ((homeEvent.getEventType().intValue() != 11)
				&& (homeEvent.getEventType().intValue() != 12)
				&& (homeEvent.getUnReadCount() > 0))
			deleteByTargetAndType = this.homeEventsLogic.deleteByTargetAndType(
					homeEvent.getId(), 0);
		if (deleteByTargetAndType) {
			iterator = this.events.iterator();
			do {
				if (!iterator.hasNext())
					return;
			} while (iterator.next().getId() != homeEvent.getId());
			homeEvent.setUnReadCount(0);
		}
	}

	/**
	 * The count is saved in preferences and sent as the tabRedCnt extra of the notify action for
	 * the tab badge.
	 */
	final void sendBroadcast() {
		int tabRedCnt = getTabRedCnt();
		UserPrefsHelper.saveInteractionCount(mPreferences,
				tabRedCnt);
		Intent intent = new Intent();
		intent.setAction("com.elbevik.app.xxt.action.NotifyAction");
		intent.putExtra("tabRedCnt", tabRedCnt);
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Opens the screen for the tapped event type and, except for homework and chats, clears its
	 * unread state. Recipes, week plans and leave requests pick the teacher or parent screen by
	 * account type. Type 12 opens a single chat (chatType 1) with the target id and name, and type
	 * 11 a group chat (chatType 2). Other types do nothing.
	 */
	final void dispatchItemClick(HomeEvent homeEvent) {
		Intent intent = null;
		Intent noticeIntent = null;
		Intent recipeIntent = null;
		Intent weekPlanIntent = null;
		Intent vacateIntent = null;
		if (homeEvent.getEventType().intValue() == 1) {
			noticeIntent = new Intent(this.mActivity,
					XxtNoticeHomeAct.class);
			this.mActivity.startActivity(noticeIntent);

			clearHomeEventChatRed(homeEvent);
		} else if (homeEvent.getEventType().intValue() == 5) {
			intent = new Intent(this.mActivity, XxtHomeworkHomeAct.class);
			this.mActivity.startActivity(intent);
		} else if (homeEvent.getEventType().intValue() == 3) {
			intent = new Intent(this.mActivity,
					XxtActivitiesHomeAct.class);
			this.mActivity.startActivity(intent);

			clearHomeEventChatRed(homeEvent);

		} else if (homeEvent.getEventType().intValue() == 2) {
			Intent journalismIntent = new Intent(this.mActivity,
					XxtJournalismHomeAct.class);
			this.mActivity.startActivity(journalismIntent);

			clearHomeEventChatRed(homeEvent);
		} else if (homeEvent.getEventType().intValue() == 4) {
			Intent attendanceIntent = new Intent(this.mActivity,
					XxtAttendanceHomeAct.class);
			this.mActivity.startActivity(attendanceIntent);

			clearHomeEventChatRed(homeEvent);
		} else {
			// 菜谱
			if (homeEvent.getEventType().intValue() == 7) {
				if (AccountPrefsHelper.isTeacher(mActivity)) {
					recipeIntent = new Intent(mActivity,
							XxtRecipeAct.class);
				} else if (AccountPrefsHelper.isParent(mActivity)) {
					recipeIntent = new Intent(mActivity,
							XxtRecipeParentsAct.class);
				}
				mActivity.startActivity(recipeIntent);
				clearHomeEventChatRed(homeEvent);
			} else if (homeEvent.getEventType().intValue() == 8) {
				if (AccountPrefsHelper.isTeacher(mActivity)) {
					weekPlanIntent = new Intent(mActivity,
							XxtWeekPlanAct.class);
				} else if (AccountPrefsHelper.isParent(mActivity)) {
					weekPlanIntent = new Intent(mActivity,
							XxtWeekPlanParentsAct.class);
				}
				mActivity.startActivity(weekPlanIntent);

				clearHomeEventChatRed(homeEvent);
			} else if (homeEvent.getEventType().intValue() == 9) {
				if (AccountPrefsHelper.isTeacher(mActivity)) {
					vacateIntent = new Intent(mActivity,
							XxtVacateAct.class);
				} else if (AccountPrefsHelper.isParent(mActivity)) {
					vacateIntent = new Intent(mActivity,
							XxtVacateParentsAct.class);
				}
				mActivity.startActivity(vacateIntent);
				clearHomeEventChatRed(homeEvent);
			} else if (homeEvent.getEventType().intValue() == 19) {
				 Intent intent1 = new Intent(getActivity(),
		                    XxtBabyOnlineAct.class);
		            mActivity.startActivity(intent1);
		            clearHomeEventChatRed(homeEvent);
			} else if (homeEvent.getEventType().intValue() == 12) {
				 Intent intent1 = new Intent(getActivity(), ChatServiceV2Act.class);
		            intent1.putExtra("chatType", 1);
		            intent1.putExtra("oppositeUid", homeEvent.getTargetId());
		            intent1.putExtra("oppositeName", homeEvent.getCategoryName());
		            // Launched through the fragment rather than mActivity, unlike the school-event
		            // screens above.
		            startActivity(intent1);
			} else if (homeEvent.getEventType().intValue() == 11) {
				Intent intent1 = new Intent(getActivity(), ChatServiceV2Act.class);
				intent1.putExtra("chatType", 2);
				intent1.putExtra("groupId",homeEvent.getTargetId());
				startActivity(intent1);
			}
		}
	}
}
