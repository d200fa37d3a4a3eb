/*
 * Builds the home screen's event list and its two action-bar popup menus, and sends taps on either
 * to the matching feature screen. The constructor inflates views, wires listeners and then loads
 * data. Cached events are read first (mode 2 of syncHomeEventsDB), then new events are fetched
 * with syncGet, filtered, staged in tempList and written back (mode 1). Database work runs through
 * the app task runner, and results reach the shared events list, which backs HomeAdapter, through
 * mHandler message 17 or a posted Runnable. Public methods let other code adjust unread counts,
 * chat names and deleted rows in place.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnDBListener;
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
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.HomeAdapter;
import com.elbevik.app.xxt.view.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Home页工作Actvitiy类
 */
public class HomeAct extends BaseInflaterView {

	HomeAdapter mAdapter;
	HomeEventDao homeEventsLogic;
	/**
	 * Backing list shared with mAdapter; it is replaced in handleMessage and edited in place by
	 * the public update methods, so each change needs a notify or updateView call to show.
	 */
	ArrayList<HomeEvent> events = new ArrayList<HomeEvent>();
	/**
	 * Staging list filled by the network callback and consumed by syncHomeEventsDB mode 1; it
	 * stays null until a non-empty response arrives.
	 */
	ArrayList<HomeEvent> tempList = null;
	private DBHelper<HomeEvent> dbHelper;
	private DBHelper<GroupInfo> groupDbHelper;
	private DBHelper<SingleInfo> singleDbHelper;
	SharedPreferences mPreferences;
	String usercode;
	/**
	 * Comma-separated function codes; split to filter incoming events and passed to
	 * Menu.filterMenuList to build the add popup.
	 */
	String funCode;
	private String schoolcode;
	private String classCode;
	private String mail;
	private int userType;
	View mView;
	/**
	 * One popup slot shared by both menus, so opening either menu dismisses whichever one is
	 * showing.
	 */
	PopupWindow mPopupWin;
	private ListView lvGroup;
	private ListView lvHomeEvents;
	private ImageButton actionSearch;
	private ImageButton actionAdd;
	private ImageButton actionMenu;
	private GroupInfoDao groupInfoLogic;
	private SingleInfoDao singleInfoLogic;

	public HomeAct() {

	}

	/**
	 * Order matters: initView must look up the action-bar buttons before initEvent attaches
	 * listeners, and the adapter must exist before processLogic starts loading.
	 */
	public HomeAct(Context context, Activity activity) {
		initContext(context, activity);
		initView();
		initEvent();
		processLogic();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 17 carries a query result; when obj is null (an empty query) the old rows
			// are kept and the adapter is only notified.
			case 17:
				if (msg.obj != null) {
					events.clear();
					events.addAll((List<HomeEvent>) msg.obj);
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		mView = mInflater.inflate(R.layout.activity_home, null);

		lvHomeEvents = (ListView) mView.findViewById(R.id.lvHomeEvents);
		mAdapter = new HomeAdapter(mActivity, events);
		lvHomeEvents.setAdapter(mAdapter);

		// Buttons are found here so they exist before initEvent needs them.
		initActionBar();
	}

	@Override
	protected void initEvent() {

		actionSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		actionAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWinAdd(mView.findViewById(R.id.actionAdd));
			}
		});
		actionMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWinMenu(mView.findViewById(R.id.actionMenu));
			}
		});

		lvHomeEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes events directly, which holds because the adapter was built on
				// this same list.
				HomeEvent ent = events.get(position);
				dispatchItemClick(ent);
			}
		});
	}

	@Override
	protected void processLogic() {
		dbHelper = new DBHelper<HomeEvent>(mActivity);
		groupDbHelper = new DBHelper<GroupInfo>(mActivity);
		singleDbHelper = new DBHelper<SingleInfo>(mActivity);
		homeEventsLogic = HomeEventDao.getInstance(dbHelper);
		groupInfoLogic = GroupInfoDao.getInstance(groupDbHelper);
		singleInfoLogic = SingleInfoDao.getInstance(singleDbHelper);
		// User and school settings are read once here and reused by the request URL, event
		// filtering and menu building.
		mPreferences = getSharedPreferences(mContext);
		schoolcode = UserPrefsHelper.getSchoolCode(mPreferences);
		usercode = UserPrefsHelper.getUserCode(mPreferences);
		mail = UserPrefsHelper.getMailNum(mPreferences);
		funCode = UserPrefsHelper.getSchoolFunCode(mPreferences);
		classCode = UserPrefsHelper.getClassCode(mPreferences);
		userType = UserPrefsHelper.getUserType(mPreferences);
		// The dialog is hidden by the network callbacks, not by the cached load.
		CustomProgressDialog.showProgressDialog(mActivity, false, "数据加载中");
		// Cached rows are shown first (mode 2) while the network request is in flight.
		syncHomeEventsDB(2, null, null);
		syncHomeEvents();
	}

	@Override
	protected View getView() {
		return mView;
	}

	private void initActionBar() {
		actionSearch = (ImageButton) mView.findViewById(R.id.actionSearch);
		actionAdd = (ImageButton) mView.findViewById(R.id.actionAdd);
		actionMenu = (ImageButton) mView.findViewById(R.id.actionMenu);
		// Parents never see the add button; every other account type does.
		actionAdd.setVisibility(View.VISIBLE);
		if (AccountPrefsHelper.isParent(mAppContext)) {
			actionAdd.setVisibility(View.GONE);
		} else {
			actionAdd.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InlinedApi")
	final void showWinAdd(View anchroView) {
		// Any open popup is dismissed and dropped, so the null check below always builds a fresh
		// popup from the current menu list.
		if (mPopupWin != null) {
			mPopupWin.dismiss();
			mPopupWin = null;
		}

		final List<Menu> menus = Menu.filterMenuList(funCode);
		if (mPopupWin == null) {
			View popupView = mInflater.inflate(R.layout.activity_home_menu, null, false);
			lvGroup = (ListView) popupView.findViewById(R.id.lvGroup);
			MenuAdapter adapter = new MenuAdapter(mActivity, menus);
			lvGroup.setAdapter(adapter);
			int screenWidth = EnvironmentUtil.screenWidth(mActivity);

			// The popup is half the screen wide, and the final true makes it focusable.
			mPopupWin = new PopupWindow(popupView, screenWidth / 2, LayoutParams.WRAP_CONTENT, true);
		}
		mPopupWin.setFocusable(true);
		mPopupWin.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		mPopupWin.setBackgroundDrawable(new ColorDrawable());

		// Shifts the popup right by 90% of the leftover width: a 1080 screen and a 540 popup give
		// (1080 - 540) * 0.9 = 486.
		int xPos = (int) ((EnvironmentUtil.screenWidth(mActivity) - mPopupWin.getWidth()) * 0.9);
		Log.d("coder", "xPos:" + xPos);
		mPopupWin.showAsDropDown(anchroView, xPos, 5);

		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu code picks the send screen; code 20 opens the name picker with
				// chat_group set, and an unmatched code only closes the popup.
				int code = menus.get(position).getCode();
				if (code == 1) {
					Intent it = new Intent(mActivity, XxtNoticeSendAct.class);
					it.putExtra("canshu", "notice");
					mActivity.startActivity(it);
				} else if (code == 5) {
					Intent it = new Intent(mActivity, XxtHomeworkSendAct.class);
					mActivity.startActivity(it);
				} else if (code == 2) {
					Intent it = new Intent(mActivity, XxtJournalismSendAct.class);
					mActivity.startActivity(it);
				} else if (code == 3) {
					Intent it = new Intent(mActivity, XxtActivitiesSendAct.class);
					mActivity.startActivity(it);
				} else if (code == 7) {
					Intent it = new Intent(mActivity, XxtRecipeSendAct.class);
					mActivity.startActivity(it);
				} else if (code == 6) {
					Intent it = new Intent(mActivity, XxtGrowPathRecordAct.class);
					mActivity.startActivity(it);
				} else if (code == 20) {
					Intent it = new Intent(mAppContext, XxtNoticeSendSelectNameAct.class);
					it.putExtra("chat_group", true);
					mActivity.startActivity(it);
				} else if (code == 8) {
					Intent it = new Intent(mActivity, XxtWeekPlanSendAct.class);
					mActivity.startActivity(it);
				}
				if (mPopupWin != null) {
					mPopupWin.dismiss();
				}
			}
		});
	}

	@SuppressLint("InlinedApi")
	final void showWinMenu(View anchroView) {
		if (mPopupWin != null) {
			mPopupWin.dismiss();
			mPopupWin = null;
		}

		// The settings list depends only on whether the account is a parent.
		final List<Menu> menus = Menu.filterSettinsList(AccountPrefsHelper.isParent(mAppContext));
		if (mPopupWin == null) {
			View popupView = mInflater.inflate(R.layout.activity_home_menu_right, null, false);
			lvGroup = (ListView) popupView.findViewById(R.id.lvGroup);
			MenuAdapter adapter = new MenuAdapter(mActivity, menus);
			lvGroup.setAdapter(adapter);
			int screenWidth = EnvironmentUtil.screenWidth(mActivity);

			mPopupWin = new PopupWindow(popupView, screenWidth / 2, LayoutParams.WRAP_CONTENT, true);
		}
		mPopupWin.setFocusable(true);
		mPopupWin.setOutsideTouchable(true);
		mPopupWin.setBackgroundDrawable(new ColorDrawable());

		int xPos = (int) ((EnvironmentUtil.screenWidth(mActivity) - mPopupWin.getWidth()) * 0.9);
		Log.d("coder", "xPos:" + xPos);
		mPopupWin.showAsDropDown(anchroView, xPos, 5);

		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (menus.get(position).getCode()) {
				case 1:// 请假
					Intent itVacate = new Intent(mActivity, XxtVacateAddAct.class);
					mActivity.startActivity(itVacate);
					break;
				case 2:// 应用
					Intent itYingyong = new Intent(mActivity, XxtYingyongHomeAct.class);
					mActivity.startActivity(itYingyong);
					break;
				case 3:// 设置
					Intent itSetting = new Intent(mActivity, XxtSettingAct.class);
					mActivity.startActivity(itSetting);
					break;
				}

				// The popup closes after any tap, whether or not a screen was started.
				if (mPopupWin != null) {
					mPopupWin.dismiss();
				}
			}
		});
	}

	private void syncHomeEvents() {
		// cuttime is the time the server reported on the previous request, saved by onSyncDate; on
		// the first run the current time is used.
		String cuttime = UserPrefsHelper.getLastReqTime(mPreferences);
		if (StringUtil.isEmpty(cuttime)) {
			cuttime = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		}

		String url = "";
		// Teachers and parents call different endpoints with slightly different parameters; any
		// other account type returns before a request is made.
		if (AccountPrefsHelper.isTeacher(mAppContext)) {
			url = "https://i.campus-portal.example/sms/TeacherIndexPage?mail=" + mail + "&school=" + schoolcode
					+ "&usertype=" + userType + "&usercode=" + usercode + "&cuttime=" + cuttime;
		} else if (AccountPrefsHelper.isParent(mAppContext)) {
			url = "https://i.campus-portal.example/sms/ParentIndexPage?mail=" + mail + "&school=" + schoolcode
					+ "&usercode=" + usercode + "&cuttime=" + cuttime + "&classcode=" + classCode;
		} else {
			return;
		}

		syncGet(new OnSyncListener() {

			@Override
			public void onSyncStart(int flag) {

			}

			@Override
			public void onSyncSuccess(int flag, String result) {
				CustomProgressDialog.hideProgressDialog();
				// Parsing also prunes stored rows whose categories are missing from the response;
				// see parseJsonArray.
				JSONArray object = JSONArray.parseArray(result);
				List<Event> eventList = parseJsonArray(object);
				// An empty response leaves the shown list as it is and skips the DB write.
				if (eventList != null && eventList.size() > 0) {
					// The converted events go through HomeEvent.filterList with the split codes,
					// so "1,5" becomes {"1", "5"}.
					if (!StringUtil.isEmpty(funCode)) {
						String[] arrFunCode = funCode.split(",");
						tempList = HomeEvent.filterList(HomeEvent.converList(eventList, usercode), arrFunCode);
					} else {
						tempList = HomeEvent.converList(eventList, usercode);
					}

					// Mode 1 inserts tempList and then re-queries, so chat rows are enriched
					// before they are shown.
					syncHomeEventsDB(1, null, null);
				}
			}

			@Override
			public void onSyncDate(int flag, String date) {
				Log.d(TAG, "home last request time:" + date);
				// The stored value becomes the cuttime of the next request.
				UserPrefsHelper.saveLastReqTime(mPreferences, date);
			}

			@Override
			public void onSyncError(int flag) {
				CustomProgressDialog.hideProgressDialog();
			}
		}, 0, url);
	}

	final List<Event> parseJsonArray(JSONArray jsonArray) {
		HashSet<Integer> notInWhere1 = new HashSet<Integer>();
		// 11 群聊,12 单聊 不要被删除了
		notInWhere1.add(11);
		notInWhere1.add(12);
		List<Event> eventsList = new ArrayList<Event>();
		// Only a non-empty array triggers pruning; a null or empty one returns an empty list and
		// leaves every stored row in place.
		if (jsonArray != null && jsonArray.size() > 0) {

			for (Object object2 : jsonArray) {
				JSONObject jsonObject = (JSONObject) object2;
				Event item = new Event(jsonObject);
				// A time beginning with 9999 is blanked before the event is kept.
				if (item.getCurTime().startsWith("9999")) {
					item.setCurTime("");
				}
				eventsList.add(item);
				// Each category found in the response joins the keep-set, on top of the two chat
				// types added above.
				notInWhere1.add(item.getCategory());
			}

			// 删除类别不在集合中的数据
			boolean isOk = homeEventsLogic.deleteEventTypesNotIn(notInWhere1);
			Log.d(TAG, "---deleteNotInByWhere2--isOk:" + isOk);

			return eventsList;
		}

		return eventsList;
	}

	public void onFlushChatHistory(int eventType, int targetId) {
		// Clears the preview text and unread count of the first row that matches both type and
		// target, then redraws only that row. Targets compare as strings, so 42 matches "42", and
		// position counts the rows walked before the match.
		boolean isExist = false;
		int position = 0;
		for (HomeEvent homeEvent : events) {
			if (homeEvent.getEventType() == eventType && homeEvent.getTargetId().equals(targetId + "")) {
				homeEvent.setDescription("");
				homeEvent.setUnReadCount(0);
				isExist = true;
				break;
			}
			position++;
		}
		if (isExist) {
			mAdapter.setListView(lvHomeEvents);
			mAdapter.updateView(position);
		}
	}

	/**
	 * 更新聊天列表信息
	 */
	public void onRefreshChatInfo(int eventType, GroupInfo groupInfo, SingleInfo singleInfo) {
		// Updates the row title for a group chat (11) or a single chat (12), and single chats also
		// refresh the avatar. A null info for the requested type returns at once without a redraw,
		// and any other type changes nothing.
		boolean isExist = false;
		for (HomeEvent homeEvent : events) {
			if (eventType == 11) {
				if (groupInfo == null) {
					return;
				}
				if (homeEvent.getEventType() == eventType
						&& homeEvent.getTargetId().equals(groupInfo.getGroupId() + "")) {
					homeEvent.setCategoryName(groupInfo.getGroupName());
					isExist = true;
					break;
				}
			} else if (eventType == 12) {
				if (singleInfo == null) {
					return;
				}
				if (homeEvent.getEventType() == eventType
						&& homeEvent.getTargetId().equals(singleInfo.getId() + "")) {
					homeEvent.setCategoryName(singleInfo.getOppositeName());
					homeEvent.setIconRemote(singleInfo.getOppositeAvatar());
					isExist = true;
					break;
				}
			}
		}
		if (isExist) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void addNotifyRed(int targetId) {
		// Adds one unread to rows: targetId 0 bumps every row, any other value bumps each row
		// whose target id string equals it (7 matches "7"), and 11 or 12 change nothing.
		boolean isExist = false;
		if (targetId != 11 && targetId != 12) {
			for (HomeEvent homeEvent : events) {
				if (targetId == 0) {
					homeEvent.setUnReadCount(homeEvent.getUnReadCount() + 1);
					isExist = true;
					continue;
				}
				if (homeEvent.getTargetId().equals(targetId + "")) {
					homeEvent.setUnReadCount(homeEvent.getUnReadCount() + 1);
					isExist = true;
				}
			}
		}
		if (isExist) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs the DB step as a task. Mode 1 inserts the staged tempList and reloads, mode 2 only
	 * reloads, and mode 4 deletes one target/type row and drops it from events; other modes do
	 * nothing. Mode 4 needs both Integers to be non-null, since eventType is unboxed.
	 */
	public void syncHomeEventsDB(final int operType, final Integer targetId, final Integer eventType) {
		mAppContext.taskRunner.runDbTask(new OnDBListener() {

			@Override
			public void onStart() {
				if (operType == 1) {
					if (tempList != null && tempList.size() > 0) {
						homeEventsLogic.insertEvents(tempList);
					}
					List<HomeEvent> userList2 = queryForAll(usercode);

					if (userList2 != null && userList2.size() > 0) {
						mHandler.obtainMessage(17, userList2).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(17);
					}
				} else if (operType == 2) {
					List<HomeEvent> userList2 = queryForAll(usercode);
					if (userList2 != null && userList2.size() > 0) {
						mHandler.obtainMessage(17, userList2).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(17);
					}
				} else if (operType == 4) {
					boolean isSuccess = homeEventsLogic.deleteByTargetAndType(targetId, eventType.intValue());
					if (isSuccess) {
						// The list edit is posted to mHandler instead of being done in the task,
						// so events changes on the handler's thread; the iterator lets rows be
						// removed during the walk.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Iterator<HomeEvent> iterator = events.iterator();
								while (iterator.hasNext()) {
									HomeEvent item = iterator.next();
									if (item.getEventType().intValue() == eventType.intValue()
											&& item.getTargetId().equals(targetId + "")) {
										iterator.remove();
									}
								}
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Same reload as mode 2, but it also sets showRed on the chat row that matches targetId and
	 * eventType; both Integers are unboxed when passed to queryForAll2, so they must be non-null.
	 */
	public void syncHomeEventsDB2(final Integer targetId, final Integer eventType, final boolean showRed) {
		mAppContext.taskRunner.runDbTask(new OnDBListener() {

			@Override
			public void onStart() {
				List<HomeEvent> userList2 = queryForAll2(usercode, targetId, eventType, showRed);

				if (userList2 != null && userList2.size() > 0) {
					mHandler.obtainMessage(17, userList2).sendToTarget();
				} else {
					mHandler.sendEmptyMessage(17);
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	public List<HomeEvent> queryForAll(String usercode) {
		// Rows come back ordered by orderNum. Chat rows (11 group, 12 single) then take their
		// name, icon, time, unread count and last message from their own tables, which overrides
		// the values stored on the event.
		List<HomeEvent> userList = dbHelper.queryForAll(HomeEvent.class, "orderNum");
		if (userList != null && userList.size() > 0) {
			for (HomeEvent homeEvent : userList) {
				String targetId = homeEvent.getTargetId();
				if (homeEvent.getEventType() == 11) {

					if (targetId != null) {
						GroupInfo groupInfo = groupInfoLogic.findGroupByGroupId(Integer.valueOf(targetId));
						homeEvent.setCategoryName(groupInfo.getGroupName());
						homeEvent.setIconRemote(groupInfo.getGroupIcon());
						homeEvent.setCurTime(groupInfo.getCreateDate());
						homeEvent.setUnReadCount(groupInfo.getUnReadCount());
						homeEvent.setDescription(groupInfo.getLastTalk());
					}
				} else if (homeEvent.getEventType() == 12) {
					if (targetId != null) {
						SingleInfo singleInfo = singleInfoLogic.findById(targetId);
						homeEvent.setCategoryName(singleInfo.getOppositeName());
						homeEvent.setIconRemote(singleInfo.getOppositeAvatar());
						homeEvent.setCurTime(singleInfo.getCreateDate());
						homeEvent.setUnReadCount(singleInfo.getUnReadCount());
						homeEvent.setDescription(singleInfo.getLastTalk());
					}
				}
			}
			return userList;
		}
		return userList;
	}

	public List<HomeEvent> queryForAll2(String usercode, int targetId, int eventType, boolean showRed) {
		List<HomeEvent> userList = dbHelper.queryForAll(HomeEvent.class, "orderNum");
		if (userList != null && userList.size() > 0) {
			for (HomeEvent homeEvent : userList) {
				String targetIds = homeEvent.getTargetId();
				if (homeEvent.getEventType() == 11) {

					if (targetIds != null) {
						GroupInfo groupInfo = groupInfoLogic.findGroupByGroupId(Integer.valueOf(targetIds));
						homeEvent.setCategoryName(groupInfo.getGroupName());
						homeEvent.setIconRemote(groupInfo.getGroupIcon());
						homeEvent.setCurTime(groupInfo.getCreateDate());
						homeEvent.setUnReadCount(groupInfo.getUnReadCount());
						homeEvent.setDescription(groupInfo.getLastTalk());
						// showRed changes only when the id and the type both agree; an int
						// targetId of 42 matches the stored id "42".
						if (targetIds.equals(targetId + "") && eventType == 11) {
							homeEvent.setShowRed(showRed);
						}
					}
				} else if (homeEvent.getEventType() == 12) {
					if (targetIds != null) {
						SingleInfo singleInfo = singleInfoLogic.findById(targetIds);
						homeEvent.setCategoryName(singleInfo.getOppositeName());
						homeEvent.setIconRemote(singleInfo.getOppositeAvatar());
						homeEvent.setCurTime(singleInfo.getCreateDate());
						homeEvent.setUnReadCount(singleInfo.getUnReadCount());
						homeEvent.setDescription(singleInfo.getLastTalk());
						if (targetIds.equals(targetId + "") && eventType == 12) {
							homeEvent.setShowRed(showRed);
						}

					}
				}
			}
			return userList;
		}
		return userList;
	}

	private void clearHomeEventChatRed(HomeEvent homeEvent) {
		// 清空对应的未读数
		boolean isSuccess = false;
		// Resets the unread count where it is kept: the group table for type 11, the single table
		// for type 12, and the event row for any other type. Rows already at zero skip both the
		// write and the redraw.
		if (homeEvent.getEventType() == 11) {
			if (homeEvent.getUnReadCount() > 0) {
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setUnReadCount(0);
				groupInfo.setGroupId(Integer.valueOf(homeEvent.getTargetId()));
				isSuccess = groupInfoLogic.updateGroup(groupInfo);
				Log.d(TAG, "clearHomeEventChatRed--group--flag:" + isSuccess);
			}
		} else if (homeEvent.getEventType() == 12) {
			if (homeEvent.getUnReadCount() > 0) {
				SingleInfo singleInfo = new SingleInfo();
				singleInfo.setId(Integer.valueOf(homeEvent.getTargetId()));
				singleInfo.setUnReadCount(0);
				isSuccess = singleInfoLogic.updateById(singleInfo);
				Log.d(TAG, "clearHomeEventChatRed--single--flag:" + isSuccess);
			}
		} else if (homeEvent.getUnReadCount() > 0) {
			isSuccess = homeEventsLogic.updateUnReadCount(homeEvent.getId(), 0);
		}
		if (isSuccess) {
			// The in-memory count and the row view are refreshed only after a successful write.
			int position = 0;
			for (HomeEvent item : events) {
				if (item.getId() == homeEvent.getId()) {
					homeEvent.setUnReadCount(0);
					break;
				}
				position++;
			}
			mAdapter.setListView(lvHomeEvents);
			mAdapter.updateView(position);
		}
	}

	final void dispatchItemClick(HomeEvent item) {
		// Each event type opens its own screen, and every type but 5 also clears the unread badge;
		// types 7, 8 and 9 choose a teacher or parent screen.
		if (item.getEventType() == 1) {
			Intent it = new Intent(mActivity, XxtNoticeHomeAct.class);
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 5) {
			Intent it = new Intent(mActivity, XxtHomeworkHomeAct.class);
			mActivity.startActivity(it);
		} else if (item.getEventType() == 3) {
			Intent launchIntent = new Intent(mActivity, XxtActivitiesHomeAct.class);
			mActivity.startActivity(launchIntent);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 2) {
			Intent launchIntent = new Intent(mActivity, XxtJournalismHomeAct.class);
			mActivity.startActivity(launchIntent);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 4) {
			Intent it = new Intent(mActivity, XxtAttendanceHomeAct.class);
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 7) {
			Intent it = null;
			if (AccountPrefsHelper.isTeacher(mActivity)) {
				it = new Intent(mActivity, XxtRecipeAct.class);
			} else if (AccountPrefsHelper.isParent(mActivity)) {
				it = new Intent(mActivity, XxtRecipeParentsAct.class);
			}
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 8) {
			Intent it = null;
			if (AccountPrefsHelper.isTeacher(mActivity)) {
				it = new Intent(mActivity, XxtWeekPlanAct.class);
			} else if (AccountPrefsHelper.isParent(mActivity)) {
				it = new Intent(mActivity, XxtWeekPlanParentsAct.class);
			}
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 9) {
			Intent it = null;
			if (AccountPrefsHelper.isTeacher(mActivity)) {
				it = new Intent(mActivity, XxtVacateAct.class);
			} else if (AccountPrefsHelper.isParent(mActivity)) {
				it = new Intent(mActivity, XxtVacateParentsAct.class);
			}
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 12) {
			// Single chats pass the target id as a string, while group chats below pass it as an
			// Integer along with the group name.
			Intent it = new Intent(mActivity, ChatServiceAct.class);
			it.putExtra("chat_comefrom", 2);
			it.putExtra("targetId", item.getTargetId());
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		} else if (item.getEventType() == 11) {
			Intent it = new Intent(mActivity, ChatServiceAct.class);
			it.putExtra("chat_comefrom", 4);
			it.putExtra("chat_group_id", Integer.valueOf(item.getTargetId()));
			it.putExtra("chat_group_name", item.getCategoryName());
			mActivity.startActivity(it);
			clearHomeEventChatRed(item);
		}
	}
}
