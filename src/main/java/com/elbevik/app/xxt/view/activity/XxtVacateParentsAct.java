/*
 * Shows a paged list of leave requests fetched from a school web service, and keeps the rows in a
 * local database table so the list can show cached rows before the first response arrives.
 * initView loads the cached rows into the adapter and reads the user and school codes from
 * preferences. Several events call syncContacts, which requests the page held in currentPage:
 * processLogic, both pull gestures, and a flagged return to the screen. Request callbacks post
 * messages to mHandler, which toggles the progress dialog and hands results to onLoadSuccess,
 * where the list, the page counters and the table are updated. Tapping a row opens an edit screen
 * with that row's fields as intent extras.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtVacateParents;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtVacateParentsAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XxtVacateParentsAct extends BaseActivity {

	private ImageButton ibBack;
	private TextView tvTitle;
	private Button btnHeadRight;
	PullToRefreshListView listView;

	List<XxtVacateParents> datas = null;
	private XxtVacateParentsAdapter adapter;
	/**
	 * Page number the next request will ask for. After each successful load it is set from the
	 * server's CurrentPage, then advanced by one while not past totalPage.
	 */
	int currentPage = 1;
	int totalPage = 1;
	/**
	 * 0 until the user pulls, 1 for pull-down and 2 for pull-up. Nothing in this activity sets it
	 * back to 0, so after any pull, later empty responses keep showing the end-of-list toast.
	 */
	int scrollRefresh = 0;

	private String userCode = "";
	private String school = "";

	private String comeFrom;

	private SharedPreferences sharedPreferences;

	private int userType;

	DBHelper<XxtVacateParents> dbHelper;
	List<XxtVacateParents> cacheList;

	/**
	 * Created on the activity's thread, so request callbacks reach the views only through these
	 * messages. -1 is a network error with its code in arg1, -2 an empty response, 0 a request
	 * start, 1 a result in obj, and 4 only ends the refresh animation.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				CustomProgressDialog.hideProgressDialog();
				listView.onRefreshComplete();

				int arg1 = msg.arg1;
				// Falls back to a generic failure toast when the shared error handler reports it
				// showed nothing for this code.
				boolean isDealWith = NetworkErrorHandler.showErrorToast(mAppContext, arg1);
				if (!isDealWith) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
							false);
				}
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				break;
			case 0:
				CustomProgressDialog.showProgressDialog(
						XxtVacateParentsAct.this, false, "列表获取中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson baseJson = (BaseJson) msg.obj;
				onLoadSuccess(baseJson);
				break;
			case 4:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A flag of "1" means an entry was added elsewhere, so the list restarts at page 1.
		// Writing the flag back to "0" makes the reload happen once per addition.
		if (getSharedPreferences().getString("vacateAdd", "0").equals("1")) {
			currentPage = 1;
			datas.clear();
			processLogic();
			getSharedPreferences().edit().putString("vacateAdd", "0").commit();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxtvacateparents);

	}

	@Override
	protected void initView() {
		dbHelper = new DBHelper<XxtVacateParents>(this);
		datas = new ArrayList<XxtVacateParents>();
		tvTitle = (TextView) findViewById(R.id.tvHeadTitle);
		tvTitle.setText("请假");

		ibBack = (ImageButton) findViewById(R.id.ibtnHeadBack);

		btnHeadRight = (Button) findViewById(R.id.btnHeadRight);
		btnHeadRight.setVisibility(View.VISIBLE);
		btnHeadRight.setText("发布");

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(Mode.BOTH);
		// The adapter starts on the cached rows; onLoadSuccess later replaces its data with the
		// server list.
		cacheList = dbHelper.queryForAll(XxtVacateParents.class);
		adapter = new XxtVacateParentsAdapter(this, cacheList);
		listView.setAdapter(adapter);

		sharedPreferences = getSharedPreferences();
		userCode = UserPrefsHelper.getUserCode(sharedPreferences);
		school = UserPrefsHelper.getSchoolCode(sharedPreferences);
		userType = UserPrefsHelper.getUserType(sharedPreferences);

	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnHeadRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XxtVacateParentsAct.this,
						XxtVacateAddAct.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				scrollRefresh = 1;
				// With nothing loaded yet, a pull-down requests page 1 again without touching the cache.
				if (datas.size() == 0) {
					currentPage = 1;
					syncContacts();
				} else {
					currentPage = 1;
					// With rows already shown, the table and the cached list are emptied first so
					// the page-1 response rebuilds them.
					dbHelper.clearTable(XxtVacateParents.class);
					cacheList.clear();
					syncContacts();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				scrollRefresh = 2;
				// currentPage already points one past the last loaded page. With totalPage 3 and
				// page 3 loaded, it is 4, so 4 - 1 >= 3 holds and no request is sent.
				if ((currentPage - 1) >= totalPage) {
					CustomToast.toastMessage(mAppContext, getString(R.string.no_more_data), false);
					// The pull still needs onRefreshComplete, so message 4 ends the animation
					// without a request.
					mHandler.sendEmptyMessage(4);
				} else {
					syncContacts();
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header row, so item positions are shifted by one
				int selectedPosition = position - 1;
				// before the first network page arrives the adapter shows the cached rows
				List<XxtVacateParents> rows = datas.isEmpty() ? cacheList : datas;
				Intent intent = new Intent(XxtVacateParentsAct.this,
						XxtVacateUpdateAct.class);
				intent.putExtra("Id", rows.get(selectedPosition).getId());
				intent.putExtra("UserId", rows.get(selectedPosition)
						.getUserId());
				intent.putExtra("TrueName", rows.get(selectedPosition)
						.getTruename());
				intent.putExtra("startDate", rows.get(selectedPosition)
						.getLvStartDateString());
				intent.putExtra("endDate", rows.get(selectedPosition)
						.getLvEndDateString());
				intent.putExtra("launch", rows.get(selectedPosition)
						.getIfhaveLunch());
				intent.putExtra("reason", rows.get(selectedPosition)
						.getReason());
				intent.putExtra("teaherCode", rows.get(selectedPosition)
						.getTeaherCode());
				intent.putExtra("teaherName", rows.get(selectedPosition)
						.getTeaherName());
				intent.putExtra("isAudit", rows.get(selectedPosition)
						.getIsAudit());

				startActivity(intent);

			}

		});
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	/**
	 * Expects resultCode 1 and a value object holding CurrentPage, TotalPage and a List array of
	 * rows.
	 */
	final void onLoadSuccess(BaseJson baseJson) {
		listView.onRefreshComplete();

		if (baseJson == null) {
			// A null result gets message -2, which hides the dialog and shows the generic failure
			// toast.
			mHandler.sendEmptyMessage(-2);
		} else if (baseJson.getResultCode() == 1) {
			if (baseJson.getValue() != null
					&& !StringUtil.isEmpty(baseJson.getValue().toString())) {
				JSONObject object = JSONObject.parseObject(baseJson.getValue());
				currentPage = object.getIntValue("CurrentPage");
				totalPage = object.getIntValue("TotalPage");
				String data = object.getString("List");
				List<XxtVacateParents> list = JSON.parseArray(data,
						XxtVacateParents.class);
				if (list != null && list.size() > 0) {

					// For page 1, the earlier rows are deleted from the table by Id, and datas is
					// replaced by a fresh parse of the array so it holds only this page. Later
					// pages are appended instead.
					if (currentPage <= 1) {
						for (int i = 0; i < datas.size(); i++) {
							Map<String, Object> andWhereEqualsList = new HashMap<String, Object>();
							andWhereEqualsList.put("Id", datas.get(i).getId());
							dbHelper.deleteForWhere(XxtVacateParents.class,
									andWhereEqualsList);
						}
						datas.clear();
						datas = JSON.parseArray(data,
								XxtVacateParents.class);
					} else {
						datas.addAll(list);
					}

					// Clearing here and re-inserting the response rows below leaves the table
					// holding only the rows of the latest response.
					dbHelper.clearTable(XxtVacateParents.class);
					adapter.setDatas(datas);
					adapter.notifyDataSetChanged();

				} else {
					if (currentPage <= 1) { // none at all: the rows cached by an earlier load (or identity) go
						cacheList.clear();
						datas.clear();
						dbHelper.clearTable(XxtVacateParents.class);
						adapter.notifyDataSetChanged();
					}
					// The end-of-list hint appears only once the user has pulled, so the initial
					// load stays silent.
					if (scrollRefresh > 0) {
						CustomToast.toastMessage(mAppContext,
								getString(R.string.xlistview_footer_hint_normal), false);
					}
				}
				// Example: CurrentPage 2 of TotalPage 3 leaves currentPage at 3 for the next
				// pull-up. CurrentPage 3 of 3 makes it 4, which the pull-up check treats as the
				// end.
				if (currentPage <= totalPage) {
					currentPage++;
				}
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						dbHelper.create(list.get(i));
					}
				}

			} else {
				CustomToast.toastMessage(mAppContext,
						baseJson.getResultMessage(), false);
			}
		} else {
			// Any resultCode other than 1 shows the server's own message and leaves the list
			// untouched.
			CustomToast.toastMessage(mAppContext,
					baseJson.getResultMessage(), false);
		}
	}

	final void syncContacts() {
		// Each callback only posts a message to mHandler, keeping view work on the handler's
		// thread.
		RequestListener mRequestListener = new RequestListener() {

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int errorCode) {
				Message message = mHandler.obtainMessage();
				message.what = -1;
				message.arg1 = errorCode;
				mHandler.sendMessage(message);
			}

			@Override
			public void onComplete(Object result) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				message.obj = result;
				mHandler.sendMessage(message);
			}
		};
		// ps fixes the page size at 10 rows and p comes from currentPage, so callers set
		// currentPage before calling.
		String url = "http://api.school.example/xq/StudentLeaveList?usercode="
				+ userCode + "&school=" + school + "&p="
				+ currentPage + "&ps=10";

		mAppContext.taskRunner.getJson(mRequestListener, url);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A non-null result from the push library marks the activity as opened by tapping a push
		// notification.
		if (XGPushManager.onActivityStarted(this) != null) {
			comeFrom = "xg";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when opened from a notification does destroying this screen open the main frame
		// through ChatUtils.
		if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
			ChatUtils.openMainFrame(this);
		}
	}
}
