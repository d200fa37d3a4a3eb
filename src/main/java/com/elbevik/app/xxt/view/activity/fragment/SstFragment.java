/*
 * Shows the signed-in teacher's or parent's home list of events, which is kept in a local table
 * and refreshed from a server feed. initView first fills the list from the local rows (operation
 * 2) and then requests the feed. On success the reply is parsed, local rows whose category is
 * missing from it are deleted, and the filtered rows are kept in tempList; operation 1 then
 * inserts them and reloads. The shared events list backs the adapter, so every path that changes
 * it notifies the adapter afterwards. Public methods let callers patch single rows for chat
 * updates, unread counts and deletions, and a row click opens its screen and clears its unread
 * count.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.GroupInfoDao;
import com.elbevik.app.xxt.db.HomeEventDao;
import com.elbevik.app.xxt.db.SingleInfoDao;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Menu;
import com.elbevik.app.xxt.model.db.GroupInfo;
import com.elbevik.app.xxt.model.db.HomeEvent;
import com.elbevik.app.xxt.model.db.SingleInfo;
import com.elbevik.app.xxt.model.json.Event;
import com.elbevik.app.xxt.view.activity.ChatServiceAct;
import com.elbevik.app.xxt.view.activity.XxtActivitiesHomeAct;
import com.elbevik.app.xxt.view.activity.XxtActivitiesSendAct;
import com.elbevik.app.xxt.view.activity.XxtAttendanceHomeAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.XxtHomeworkHomeAct;
import com.elbevik.app.xxt.view.activity.XxtHomeworkSendAct;
import com.elbevik.app.xxt.view.activity.XxtJournalismHomeAct;
import com.elbevik.app.xxt.view.activity.XxtJournalismSendAct;
import com.elbevik.app.xxt.view.activity.XxtNoticeHomeAct;
import com.elbevik.app.xxt.view.activity.XxtNoticeSendAct;
import com.elbevik.app.xxt.view.activity.XxtNoticeSendSelectNameAct;
import com.elbevik.app.xxt.view.activity.XxtRecipeAct;
import com.elbevik.app.xxt.view.activity.XxtRecipeParentsAct;
import com.elbevik.app.xxt.view.activity.XxtRecipeSendAct;
import com.elbevik.app.xxt.view.activity.XxtSettingAct;
import com.elbevik.app.xxt.view.activity.XxtVacateAct;
import com.elbevik.app.xxt.view.activity.XxtVacateAddAct;
import com.elbevik.app.xxt.view.activity.XxtVacateParentsAct;
import com.elbevik.app.xxt.view.activity.XxtWeekPlanAct;
import com.elbevik.app.xxt.view.activity.XxtWeekPlanParentsAct;
import com.elbevik.app.xxt.view.activity.XxtWeekPlanSendAct;
import com.elbevik.app.xxt.view.activity.XxtYingyongHomeAct;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.adapter.HomeAdapter;
import com.elbevik.app.xxt.view.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SstFragment extends BaseFragment {

	private ImageButton ibActionSearch;
	ImageButton ibActionAdd;
	ImageButton ibActionMenu;
	private Button btnAction;
	private ListView lvHomeEvents;
	private HomeAdapter mAdapter;
	private ListView lvGroup;
	final int DELETE_SINGLE_CHAT = 10011;
	private String mail;
	String usercode;
	private String schoolcode;
	private int userType;
	private String classCode;
	String funCode;
	/**
	 * One popup is shared by the add menu and the settings menu. Each show dismisses it and builds
	 * a new one.
	 */
	PopupWindow mPopupWin;
	private HomeEventDao homeEventsLogic;
	private GroupInfoDao groupInfoLogic;
	private SingleInfoDao singleInfoLogic;
	/**
	 * Set to true for every account that is not a parent. showWinAdd uses it to choose the
	 * alternate popup layout.
	 */
	private boolean changeArrow;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place rather than replaced, so
	 * the adapter keeps seeing the same list.
	 */
	ArrayList<HomeEvent> events = new ArrayList<HomeEvent>();
	/**
	 * Rows from the last successful, non-empty server reply, waiting for operation 1 to insert
	 * them. Null until then.
	 */
	ArrayList<HomeEvent> tempList = null;
	private DBHelper<HomeEvent> dbHelper;
	private DBHelper<GroupInfo> groupDbHelper;
	private DBHelper<SingleInfo> singleDbHelper;
	
	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's host attaches the returned view itself.
		return inflater.inflate(R.layout.xxtfragment_sst, container, false);
	}
	
	@Override
	protected void initView(View view) {
		lvHomeEvents = (ListView) view.findViewById(R.id.lv_home_event);
		// The adapter holds the events reference, so later in-place edits appear once
		// notifyDataSetChanged or updateView runs.
		mAdapter = new HomeAdapter(mActivity, events);
		lvHomeEvents.setAdapter(mAdapter);
		initActionBar(view);
		// The dialog is hidden in the sync success and error callbacks.
		CustomProgressDialog.showProgressDialog(mActivity, false, "数据加载中");
		// Local rows are shown first so the list is filled before the network reply arrives.
		// Operation 2 ignores the two id arguments.
		syncHomeEventsDB(2, null,null);
		syncHomeEvents();
		
	}
	

	@Override
	protected void initEvent() {
		ibActionSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ibActionAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWinAdd(ibActionAdd);
			}
		});
		ibActionMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWinMenu(ibActionMenu);
			}
		});
		// Only parents see this button, because initActionBar hides it for every other account.
		btnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//只有家长端功能请假
				Intent intent = new Intent(mActivity,XxtVacateAddAct.class);
				mActivity.startActivity(intent);
			}
		});
		lvHomeEvents.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes events directly, which works because events is the
				// adapter's backing list.
				HomeEvent item = events.get(position);
				dispatchItemClick(item);
			}
		});
	}

	@Override
	protected void processLogic() {
		dbHelper = new DBHelper<HomeEvent>(mActivity);
		groupDbHelper = new DBHelper<GroupInfo>(mActivity);
		singleDbHelper = new DBHelper<SingleInfo>(mActivity);
		// The loads started in initView read these DAOs and the user fields below, so they must be
		// set before initView runs.
		homeEventsLogic = HomeEventDao.getInstance(dbHelper);
		groupInfoLogic = GroupInfoDao.getInstance(groupDbHelper);
		singleInfoLogic = SingleInfoDao.getInstance(singleDbHelper);
		// The user values are read from preferences once and cached in fields. The URL builders
		// and queries use these cached copies.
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

	/**
	 * Sets default visibilities and then overrides them by role. A parent gets only the
	 * leave-request button; any other account gets only the add button. The menu button is hidden
	 * in both branches, and changeArrow records which branch ran.
	 */
	private void initActionBar(View view) {
		ibActionSearch = (ImageButton) view.findViewById(R.id.ib_action_search);
		ibActionAdd = (ImageButton) view.findViewById(R.id.ib_action_add);
		ibActionMenu = (ImageButton) view.findViewById(R.id.ib_action_menu);
		btnAction = (Button) view.findViewById(R.id.btn_action);
		btnAction.setVisibility(View.GONE);
		ibActionAdd.setVisibility(View.VISIBLE);
		ibActionAdd.setVisibility(View.VISIBLE);
		ibActionMenu.setVisibility(View.VISIBLE);
		if (AccountPrefsHelper.isParent(mAppContext)) {
			ibActionMenu.setVisibility(View.GONE);
			ibActionAdd.setVisibility(View.GONE);
			btnAction.setVisibility(View.VISIBLE);
			changeArrow = false;
		}else{
			ibActionMenu.setVisibility(View.GONE);
			ibActionAdd.setVisibility(View.VISIBLE);
			btnAction.setVisibility(View.GONE);
			changeArrow = true;
		}
	}
	//老师端添加功能
	@SuppressLint("InlinedApi")
	final void showWinAdd(View view) {
		// Any previous popup is discarded so that a fresh one is built with the current list.
		// After this, the null check below always holds.
		if(mPopupWin != null){
			mPopupWin.dismiss();
			mPopupWin = null;
		}
		final List<Menu> list = Menu.filterMenuList(funCode);
		//老师端群发功能
		if (AccountPrefsHelper.isTeacher(mAppContext) && !StringUtil.isEmpty(funCode)) {
			Menu menu = new Menu(R.drawable.xxtg_select_icon, 20, "发布群聊");
			// The group-chat entry is placed two slots before the end. For example, with 6 entries
			// it goes to index 4, ahead of the last two. The list needs at least two entries, or
			// add throws IndexOutOfBoundsException.
			list.add(list.size() - 2, menu);
		}
		if(mPopupWin == null){
			int layoutId = R.layout.xxtp_popup_menu_noyn;
			// When changeArrow is true (any non-parent), the second layout is used.
			if(changeArrow){
				layoutId = R.layout.xxtp_popup_menu_noyn2;
			}
			View contentView = LayoutInflater.from(mAppContext).inflate(layoutId, null, false);
			lvGroup = (ListView) contentView.findViewById(R.id.lv_group);
			MenuAdapter adapter = new MenuAdapter(mActivity,list);
			lvGroup.setAdapter(adapter);
			int width = EnvironmentUtil.screenWidth(mActivity);
			// The popup is half the screen wide and focusable, so it takes touch and key input
			// while it is open.
			mPopupWin = new PopupWindow(contentView,
					(int) (width * 0.5), LayoutParams.WRAP_CONTENT, true);
		}
		mPopupWin.setFocusable(true);
		mPopupWin.setOutsideTouchable(true);
		// A PopupWindow closes on outside touches only when it has a background, so an empty
		// ColorDrawable is set.
		mPopupWin.setBackgroundDrawable(new ColorDrawable());
		// Offset from the anchor's left edge. For example, with a 1080 px screen and a 540 px
		// popup, (1080 − 540) × 0.9 = 486 px; the popup also sits 5 px below the anchor.
		int xPos = (int) ((EnvironmentUtil.screenWidth(mActivity) - mPopupWin.getWidth())*0.9);
		Log.d("coder", "xPos:" + xPos);
		mPopupWin.showAsDropDown(view, xPos , 5);
		// The click listener reads the same final list that the adapter shows, so a row position
		// maps straight to its Menu entry.
		lvGroup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Code 1 opens notice sending with a "canshu" extra. Codes 5, 2, 3, 7, 6 and 8
				// open their send or record screens. Code 20, the entry added above, opens name
				// selection flagged as a group chat. Any other code only closes the popup.
				int code = list.get(position).getCode();
				if(code == 1){
					Intent intent = new Intent(mActivity,XxtNoticeSendAct.class);
					intent.putExtra("canshu", "notice");
					mActivity.startActivity(intent);
				}else if(code == 5){
					Intent intent = new Intent(mActivity,XxtHomeworkSendAct.class);
					mActivity.startActivity(intent);
				}else if(code == 2){
					Intent intent = new Intent(mActivity,XxtJournalismSendAct.class);
					mActivity.startActivity(intent);
				}else if(code == 3){
					Intent intent = new Intent(mActivity,XxtActivitiesSendAct.class);
					mActivity.startActivity(intent);
				}else if(code == 7){
					Intent intent = new Intent(mActivity,XxtRecipeSendAct.class);
					mActivity.startActivity(intent);
				}else if(code == 6){
					Intent intent = new Intent(mActivity,XxtGrowPathRecordAct.class);
					mActivity.startActivity(intent);
				}else if (code == 20) {
					Intent intent = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
					intent.putExtra("chat_group", true);
					mActivity.startActivity(intent);
				}else if(code == 8){
					Intent intent = new Intent(mActivity,XxtWeekPlanSendAct.class);
					mActivity.startActivity(intent);
				}
				if(mPopupWin != null){
					mPopupWin.dismiss();
				}
			}
		});
	}
	@SuppressLint("InlinedApi")
	final void showWinMenu(View view) {
		if(mPopupWin != null){
			mPopupWin.dismiss();
			mPopupWin = null;
		}
		final List<Menu> list = Menu.filterSettinsList(AccountPrefsHelper.isParent(mAppContext));
		if(mPopupWin == null){
			View contentView = LayoutInflater.from(mAppContext).inflate(R.layout.xxtp_popup_menu_noyn2, null, false);
			lvGroup = (ListView) contentView.findViewById(R.id.lv_group);
			MenuAdapter adapter = new MenuAdapter(mActivity,list);
			lvGroup.setAdapter(adapter);
			int width = EnvironmentUtil.screenWidth(mActivity);
			mPopupWin = new PopupWindow(contentView,
					(int) (width * 0.5), LayoutParams.WRAP_CONTENT, true);
		}
		mPopupWin.setFocusable(true);
		mPopupWin.setOutsideTouchable(true);
		mPopupWin.setBackgroundDrawable(new ColorDrawable());
		int xPos = (int) ((EnvironmentUtil.screenWidth(mActivity) - mPopupWin.getWidth())*0.9);
		Log.d("coder", "xPos:" + xPos);
		mPopupWin.showAsDropDown(view, xPos , 5);
		lvGroup.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Code 1 opens leave request, 2 the yingyong home screen and 3 settings. Other
				// codes only close the popup.
				int curCode = list.get(position).getCode();
				switch (curCode) {
				case 1:
					Intent intent_set = new Intent(mActivity,XxtVacateAddAct.class);
					mActivity.startActivity(intent_set);
					break;
				case 2:
					Intent intent_yingyong = new Intent(mActivity,XxtYingyongHomeAct.class);
					mActivity.startActivity(intent_yingyong);
					break;
				case 3:
					Intent intent_modify = new Intent(mActivity,XxtSettingAct.class);
					mActivity.startActivity(intent_modify);
					break;
				default:
					break;
				}
				if(mPopupWin != null){
					mPopupWin.dismiss();
				}
			}
		});
	}
	/**
	 * Builds a GET request for the account's role and hands it to syncGet with request code 0.
	 * Teacher URLs carry usertype, while parent URLs carry classcode.
	 */
	private void syncHomeEvents() {
		String url = "";
		String cutTime = UserPrefsHelper.getLastReqTime(mPreferences);
		// On the first run no saved time exists, so the current time in yyyy-MM-dd HH:mm:ss format
		// is sent as cuttime.
		if(StringUtil.isEmpty(cutTime)){
			cutTime = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		}
		if(AccountPrefsHelper.isTeacher(mAppContext)){
			url = "http://i.homeschool.example/sms/TeacherIndexPage" + "?mail=" + mail + "&school=" +schoolcode+"&usertype="+userType+"&usercode="+usercode+"&cuttime="+cutTime;
		}else if(AccountPrefsHelper.isParent(mAppContext)){
			url = "http://i.homeschool.example/sms/ParentIndexPage" + "?mail=" + mail + "&school=" +schoolcode+"&usercode="+usercode+"&cuttime="+cutTime+"&classcode="+classCode;
		}else{
			// An account that is neither teacher nor parent sends no request.
			return;
		}
		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int what) {
				
			}

			@Override
			public void onSyncSuccess(int what, String result) {
				CustomProgressDialog.hideProgressDialog();
				List<Event> mList = null;
				// The reply must be a JSON array. Parsing it also prunes local rows, in
				// parseJsonArray.
				JSONArray gs = JSONArray.parseArray(result);
				mList = parseJsonArray(gs);
				// A reply with no events leaves tempList and the displayed list unchanged.
				if (mList != null && mList.size() > 0) {
					if (!StringUtil.isEmpty(funCode)) {
						// funCode is a comma list. For example, "1,5,7" becomes {"1","5","7"},
						// which filterList uses to drop rows for other functions.
						String[] functionCodes = funCode.split(",");
						tempList = HomeEvent.filterList(HomeEvent.converList(mList, usercode), functionCodes);
					} else {
						tempList = HomeEvent.converList(mList, usercode);
					}
					syncHomeEventsDB(1,null,null);
				}
			}
			@Override
			public void onSyncDate(int what, String date) {
				Log.d(TAG, "home last request time:" + date);
				// The server's date is stored and sent as cuttime on the next request.
				UserPrefsHelper.saveLastReqTime(mPreferences,date);
			}
			
			@Override
			public void onSyncError(int what) {
				CustomProgressDialog.hideProgressDialog();
			}
		}, 0, url);
	}
	
	/**
	 * Turns each JSON object into an Event and collects the categories to keep in the local table.
	 */
	final List<Event> parseJsonArray(JSONArray gs){
		// 11: 群聊, 12: 单聊
		HashSet<Integer> excludeIds = new HashSet<Integer>();
		// Categories 11 and 12 (group and single chat) are seeded into the set so chat rows always
		// survive the prune.
		excludeIds.add(11);
		excludeIds.add(12);
		List<Event> mList = new ArrayList<Event>();
		if (gs != null && gs.size() > 0) {
			for (Object obj : gs) {
				JSONObject node = (JSONObject) obj;
				Event event = new Event(node);
				// A time that begins with "9999" is shown blank.
				if (event.getCurTime().startsWith("9999")) {
					event.setCurTime("");
				}
				mList.add(event);
				// Every category present in the reply joins the set of categories to keep.
				excludeIds.add(event.getCategory());
			}
			// 本地删除服务端未有的
			boolean isOk = homeEventsLogic.deleteEventTypesNotIn(excludeIds);
			Log.d(TAG, "---deleteNotInByWhere2--isOk:"+isOk);
		}
		return mList;
	}
	
	/**
	 * Finds the first row whose type equals chatType and whose target id string equals targetId.
	 * It clears that row's preview text and unread count, then redraws only that row.
	 */
	public void onFlushChatHistory(int chatType,int targetId) {
		boolean found = false;
		int position = 0;
		Iterator<HomeEvent> iterator = events.iterator();
		while (iterator.hasNext()) {
			HomeEvent item = iterator.next();
			if(item.getEventType() == chatType && item.getTargetId().equals(targetId + "")){
				item.setDescription("");
				item.setUnReadCount(0);
				found = true;
				break;
			}
			// The counter is incremented only for rows that were skipped, so at the break it holds
			// the matched row's index.
			position++;
		}
		if(found){
			mAdapter.setListView(lvHomeEvents);
			mAdapter.updateView(position);
		}
	}

	/**
	 * For type 11 it copies the group name; for type 12 it copies the other person's name and
	 * avatar. A null info object for the given type returns without any refresh, and any other
	 * type matches nothing.
	 */
	public void onRefreshChatInfo(int chatType, GroupInfo groupInfo,SingleInfo singleInfo) {
		boolean found = false;
		Iterator<HomeEvent> iterator = events.iterator();
		while (iterator.hasNext()) {
			HomeEvent item = iterator.next();
			if(chatType == 11){
				if(groupInfo == null){
					return;
				}
				if(item.getEventType() == chatType && item.getTargetId().equals(groupInfo.getGroupId() + "")){
					found = true;
					item.setCategoryName(groupInfo.getGroupName());
					break;
				}
			}else if(chatType == 12){
				if(singleInfo == null){
					return;
				}
				if(item.getEventType() == chatType && item.getTargetId().equals(singleInfo.getId() + "")){
					found = true;
					item.setCategoryName(singleInfo.getOppositeName());
					item.setIconRemote(singleInfo.getOppositeAvatar());
					break;
				}
			}
		}
		if(found){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Targets 11 and 12 are ignored. Target 0 adds one to the unread count of every row. Any other
	 * target adds one to each row whose target id matches; for example, 5 bumps every row with
	 * target "5", since there is no break.
	 */
	public void addNotifyRed(int targetId) {
		boolean found = false;
		if (targetId != 12 && targetId != 11) {
			Iterator<HomeEvent> iterator = events.iterator();
			while (iterator.hasNext()) {
				HomeEvent item = iterator.next();
				if (targetId == 0) {
					item.setUnReadCount(item.getUnReadCount() + 1);
					found = true;
				} else {
					if (item.getTargetId().equals(targetId + "")) {
						item.setUnReadCount(item.getUnReadCount() + 1);
						found = true;
					}
				}
			}
		}
		if (found) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Operation 1 inserts tempList and then reloads from the table. Operation 2 only reloads.
	 * Operation 4 deletes the row with the given target and type, first from the table and then
	 * from events. Any other value does nothing. The id arguments are read only by operation 4,
	 * which needs eventType to be non-null.
	 */
	public void syncHomeEventsDB(int operationType,Integer targetId,Integer eventType ) {
		if (operationType == 1) {
			 if (tempList != null && tempList.size() > 0) {
				 homeEventsLogic.insertEvents(tempList);
			 }
			List<HomeEvent> eventes = queryForAll(usercode);
			 // An empty query keeps the current rows rather than clearing the list, but the
			 // adapter is still notified.
			 if (eventes != null && eventes.size() > 0) {
				events.clear();
				events.addAll(eventes);
			 }
			 mAdapter.notifyDataSetChanged();
		} else if (operationType == 2) {
			List<HomeEvent> eventes = queryForAll(usercode);
			if (eventes != null && eventes.size() > 0) {
				events.clear();
				events.addAll(eventes);
			}
			mAdapter.notifyDataSetChanged();
		}else if(operationType == 4){
			boolean deleteResult = homeEventsLogic.deleteByTargetAndType(targetId, eventType.intValue());
			if (deleteResult) {
				int position = -1;
				Iterator<HomeEvent> iterator = events.iterator();
				while (iterator.hasNext()) {
					HomeEvent item = iterator.next();
					// The index is incremented before the comparison, so the first row is 0.
					position ++;
					if(item.getEventType().intValue() == eventType.intValue() && item.getTargetId().equals(targetId + "")){
						// Removing through the iterator avoids a ConcurrentModificationException
						// during the loop.
						iterator.remove();
						break;
					}
				}
				if (position > -1) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Works like operation 2, but reloads through queryForAll2 so that one chat row's red mark is
	 * set. targetId and eventType are unboxed into int parameters, so neither may be null.
	 */
	public void syncHomeEventsDB2(Integer targetId,Integer eventType,boolean isShow) {
		List<HomeEvent> eventes = queryForAll2(usercode, targetId, eventType, isShow);
		if (eventes != null && eventes.size() > 0) {
			events.clear();
			events.addAll(eventes);
		}
		 mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads every home event row ordered by orderNum. Group and single chat rows then have their
	 * name, icon, time, unread count and last message replaced by values from the chat tables.
	 */
	public List<HomeEvent> queryForAll(String username) {
		// The helper is created here if processLogic has not created it yet.
		if (dbHelper == null) {
			dbHelper = new DBHelper<HomeEvent>(mActivity);
		}
		List<HomeEvent> datas = dbHelper.queryForAll(HomeEvent.class, "orderNum");
		if (datas != null && datas.size() > 0) {
			for (HomeEvent homeEvent : datas) {
				String targetId = homeEvent.getTargetId();
				if (homeEvent.getEventType() == 11) {//查询群聊信息
					if(targetId != null){
						// The target id must be numeric. For example, "42" parses to 42, while a
						// non-numeric id throws NumberFormatException.
						GroupInfo groupInfo = groupInfoLogic.findGroupByGroupId(Integer.valueOf(targetId));
						homeEvent.setCategoryName(groupInfo.getGroupName());
						homeEvent.setIconRemote(groupInfo.getGroupIcon());
						homeEvent.setCurTime(groupInfo.getCreateDate());
						homeEvent.setUnReadCount(groupInfo.getUnReadCount());
						homeEvent.setDescription(groupInfo.getLastTalk());
					}
				}else{
					if (homeEvent.getEventType() == 12 && targetId != null ) {//查询单聊信息
						SingleInfo singleInfo = singleInfoLogic.findById(targetId);
						homeEvent.setCategoryName(singleInfo.getOppositeName());
						homeEvent.setIconRemote(singleInfo.getOppositeAvatar());
						homeEvent.setCurTime(singleInfo.getCreateDate());
						homeEvent.setUnReadCount(singleInfo.getUnReadCount());
						homeEvent.setDescription(singleInfo.getLastTalk());
					}
				}
			}
		}
		return datas;
	}

	/**
	 * Performs the same overlay as queryForAll. In addition, the chat row whose target equals id
	 * and whose type equals eventType gets showRed set to the given flag.
	 */
	public List<HomeEvent> queryForAll2(String username,int id,int eventType,boolean showRed) {
		if (dbHelper == null) {
			dbHelper = new DBHelper<HomeEvent>(mActivity);
		}
		List<HomeEvent> datas = dbHelper.queryForAll(HomeEvent.class, "orderNum");
		if (datas != null && datas.size() > 0) {
			for (HomeEvent homeEvent : datas) {
				String targetId = homeEvent.getTargetId();
				if (homeEvent.getEventType() == 11) {//查询群聊信息
					if (targetId != null) {
						GroupInfo groupInfo = groupInfoLogic.findGroupByGroupId(Integer.valueOf(targetId));
						homeEvent.setCategoryName(groupInfo.getGroupName());
						homeEvent.setIconRemote(groupInfo.getGroupIcon());
						homeEvent.setCurTime(groupInfo.getCreateDate());
						homeEvent.setUnReadCount(groupInfo.getUnReadCount());
						homeEvent.setDescription(groupInfo.getLastTalk());
						if (targetId.equals(id + "") && eventType == 11) {
							homeEvent.setShowRed(showRed);
						}
					}
				} else {
					if (homeEvent.getEventType() == 12 && targetId != null) {//查询单聊信息
						SingleInfo singleInfo = singleInfoLogic.findById(targetId);
						homeEvent.setCategoryName(singleInfo.getOppositeName());
						homeEvent.setIconRemote(singleInfo.getOppositeAvatar());
						homeEvent.setCurTime(singleInfo.getCreateDate());
						homeEvent.setUnReadCount(singleInfo.getUnReadCount());
						homeEvent.setDescription(singleInfo.getLastTalk());
						if (targetId.equals(id + "") && eventType == 12) {
							homeEvent.setShowRed(showRed);
						}
					}
				}
			}
		}
		return datas;
	}
	
	/**
	 * Does nothing unless the row has unread items. Group and single chat counts are zeroed in
	 * their own tables by target id, and every other type is zeroed in the home event table by row
	 * id. After a successful update, the row is redrawn.
	 */
	private void clearHomeEventChatRed(HomeEvent item) {
		boolean isOk = false;
		if((item.getEventType() == 11) && item.getUnReadCount() > 0){
			GroupInfo group = new GroupInfo();
			group.setUnReadCount(0);
			group.setGroupId(Integer.valueOf(item.getTargetId()));
			isOk = groupInfoLogic.updateGroup(group);
			Log.d(TAG, "clearHomeEventChatRed--group--flag:" + isOk);
		}else if((item.getEventType() == 12) && item.getUnReadCount() > 0){
			SingleInfo single = new SingleInfo();
			single.setId(Integer.valueOf(item.getTargetId()));
			single.setUnReadCount(0);
			isOk = singleInfoLogic.updateById(single);
			Log.d(TAG, "clearHomeEventChatRed--single--flag:" + isOk);
		}else if(item.getUnReadCount() > 0){
			isOk = homeEventsLogic.updateUnReadCount(item.getId(), 0);
		}
		if(isOk){
			// The position counts rows until the first matching id. If no row matches, it ends at
			// events.size().
			int position = 0;
			Iterator<HomeEvent> iterator = events.iterator();
			while (iterator.hasNext()) {
				HomeEvent eventItem = iterator.next();
				if(eventItem.getId() == item.getId()){
					item.setUnReadCount(0);
					break;
				}
				position++;
			}
			mAdapter.setListView(lvHomeEvents);
			mAdapter.updateView(position);
		}
	}	
	
	/**
	 * Maps the event type to a screen and clears the row's unread count after starting it. Type 5
	 * (homework) is the only type that starts a screen but leaves the count as it is.
	 */
	final void dispatchItemClick(HomeEvent event) {
		Intent intent = null;
		if(event.getEventType() == 1){
			intent = new Intent(mActivity, XxtNoticeHomeAct.class);
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 5){
			intent = new Intent(mActivity,XxtHomeworkHomeAct.class);
			mActivity.startActivity(intent);
		}else if(event.getEventType() == 3){
			intent = new Intent(mActivity,XxtActivitiesHomeAct.class);
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 2){
			intent = new Intent(mActivity,XxtJournalismHomeAct.class);
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 4){
			intent = new Intent(mActivity,XxtAttendanceHomeAct.class);
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 7){
			// Types 7, 8 and 9 open different screens for teachers and parents.
			if(AccountPrefsHelper.isTeacher(mActivity)){
				intent = new Intent(mActivity,XxtRecipeAct.class);
			}else if(AccountPrefsHelper.isParent(mActivity)){
				intent = new Intent(mActivity,XxtRecipeParentsAct.class);
			}
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 8){
			if(AccountPrefsHelper.isTeacher(mActivity)){
				intent = new Intent(mActivity,XxtWeekPlanAct.class);
			}else if(AccountPrefsHelper.isParent(mActivity)){
				intent = new Intent(mActivity,XxtWeekPlanParentsAct.class);
			}
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 9){
			if(AccountPrefsHelper.isTeacher(mActivity)){
				intent = new Intent(mActivity,XxtVacateAct.class);
			}else if(AccountPrefsHelper.isParent(mActivity)){
				intent = new Intent(mActivity,XxtVacateParentsAct.class);
			}
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 12){
			intent = new Intent(mActivity,ChatServiceAct.class);
			// Single chat is opened with origin 2 and passes the target id as a string.
			intent.putExtra("chat_comefrom", 2);
			intent.putExtra("targetId",event.getTargetId());
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}else if(event.getEventType() == 11){
			intent = new Intent(mActivity,ChatServiceAct.class);
			intent.putExtra("chat_comefrom", 4);
			// Group chat is opened with origin 4 and passes the parsed group id together with the
			// row's display name.
			intent.putExtra("chat_group_id", Integer.valueOf(event.getTargetId()));
			intent.putExtra("chat_group_name", event.getCategoryName());
			mActivity.startActivity(intent);
			clearHomeEventChatRed(event);
		}
	}
}
