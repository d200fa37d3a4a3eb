/*
 * Shows the parent-side weekly plan list. Rows cached in the local database appear first; then
 * syncContacts fetches pages of ten from the server and onLoadSuccess merges them into datas,
 * rewrites the cache and refreshes the adapter. Network callbacks only post messages to mHandler,
 * whose handleMessage shows or hides the progress dialog, ends the pull-to-refresh animation and
 * passes results on. The pull listeners and onLoadSuccess share currentPage, totalPage and
 * scrollRefresh to drive paging. onResume and the pull listeners rely on initView having created
 * datas, dbHelper, cacheList and the adapter.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtWeekPlanParents;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtWeekPlanParentsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 详细描述：家长端周计划列表
 */
public class XxtWeekPlanParentsAct extends BaseActivity {

    private DisplayImageOptions displayImageOptions;
    /**
     * Rows loaded from the server since the last page-1 load; onLoadSuccess replaces this
     * reference on page 1, so the adapter has to be handed the new list each time.
     */
    List<XxtWeekPlanParents> datas = null;
	DBHelper<XxtWeekPlanParents> dbHelper;
    PullToRefreshListView listView;
    private XxtWeekPlanParentsAdapter adapter;
    private TextView tvTitle;
    private ImageButton ibBack;

    /**
     * Next page to request, counted from 1: onLoadSuccess sets it from the server's CurrentPage
     * and then adds one while it does not exceed totalPage.
     */
    int currentPage = 1;
    int totalPage = 1;
    /**
     * 0 for the first load, 1 after a pull-down, 2 after a pull-up; it only decides which toast an
     * empty page shows.
     */
    int scrollRefresh = 0;

    private String classCode = "";
    private String school = "";
    /**
     * Rows read from the database at startup; the adapter shows this list until onLoadSuccess
     * switches it to datas.
     */
    List<XxtWeekPlanParents> cacheList;
    /**
     * Set to "xg" in onStart when the push library reports that a notification opened the
     * activity.
     */
    private String comeFrom;
    private SharedPreferences sharedPreferences;
    private int userType;

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity; what 0
     * shows the dialog, 1 hands the result to onLoadSuccess, -1 and -2 report failure, and 4 only
     * stops the pull indicator.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                CustomProgressDialog.showProgressDialog(XxtWeekPlanParentsAct.this, false, "列表获取中");
                break;
            case 1: {
                CustomProgressDialog.hideProgressDialog();
                BaseJson json = (BaseJson) msg.obj;
                onLoadSuccess(json);
                break;
            }
            case -1: {
                CustomProgressDialog.hideProgressDialog();
                // The refresh animation is stopped here as well, because onLoadSuccess is not
                // reached on a network error.
                listView.onRefreshComplete();
                int errorCode = msg.arg1;
                // A false result from showErrorToast leads to the generic failure message instead.
                if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
                }
                break;
            }
            case -2:
            	CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试", false);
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
		// When the WEEK_PLAN_SEND flag is "1", the list is reloaded from page 1 and the flag is
		// written back to "0", so each raised flag causes one reload.
		if(getSharedPreferences().getString(ListDeal.WEEK_PLAN_SEND, "0").equals("1")){
			currentPage = 1;
			datas.clear();
			processLogic();
			getSharedPreferences().edit().putString(ListDeal.WEEK_PLAN_SEND, "0").commit();
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_week_plan);
	}

	@Override
	protected void initView() {
        displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放类型
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .showStubImage(R.drawable.default_contact_bg)
                .showImageOnFail(R.drawable.default_contact_bg)
                .build();
		dbHelper = new DBHelper<XxtWeekPlanParents>(this);
		datas = new ArrayList<XxtWeekPlanParents>();
		tvTitle = (TextView) findViewById(R.id.tv_head_title);
		tvTitle.setText("周计划");
		ibBack = (ImageButton) findViewById(R.id.ib_head_left);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Read before any request so that earlier results show at once.
		cacheList = dbHelper.queryForAll(XxtWeekPlanParents.class);
        listView.setMode(Mode.BOTH);
        adapter = new XxtWeekPlanParentsAdapter(this, cacheList, displayImageOptions);
        listView.setAdapter(adapter);
        sharedPreferences = getSharedPreferences();
        classCode = UserPrefsHelper.getClassCode(sharedPreferences);//班级代码
        userType = UserPrefsHelper.getUserType(sharedPreferences);
        school = UserPrefsHelper.getSchoolCode(sharedPreferences);
	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        listView.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                scrollRefresh = 1;
                // With nothing loaded, a pull-down requests page 1 again without touching the cache.
                if (datas.size() == 0) {
                     currentPage = 1;
                     syncContacts();
                }else{
                    // Otherwise the cache is emptied in the database and in memory before page 1
                    // is requested again.
                    currentPage = 1;
                    dbHelper.clearTable(XxtWeekPlanParents.class);
                    cacheList.clear();
                    syncContacts();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                scrollRefresh = 2;
                // currentPage is one past the last loaded page; for example, with totalPage 3,
                // loading page 3 leaves currentPage at 4, and 4 - 1 >= 3 stops further requests.
                if (currentPage - 1 >= totalPage) {
                    CustomToast.toastMessage(mAppContext, getString(R.string.xlist_nomore), false);
                    // Posted through the handler to end the pull animation without sending a
                    // request.
                    mHandler.sendEmptyMessage(4);
                } else {
                    syncContacts();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one above the data index; decrementing it maps the first
                // row to index 0.
                position--;
                // Uses the same list the adapter shows: the cache until a server page has loaded.
                List<XxtWeekPlanParents> shown = datas.isEmpty() ? cacheList : datas;
                Intent intent = new Intent(XxtWeekPlanParentsAct.this, XxtWeekPlanDataAct.class);
                intent.putExtra("Id", shown.get(position).getId());
                intent.putExtra("Title", shown.get(position).getTitle());
                intent.putExtra("UpdateDateString", shown.get(position).getUpdateDateString());
                intent.putExtra("FileUrl", shown.get(position).getFileUrl());
                intent.putExtra("WContext", shown.get(position).getWContext());
                intent.putExtra("TrueName", shown.get(position).getTruename());
                intent.putExtra("School", shown.get(position).getSchool());
                intent.putExtra("type",1);//家长端传1
                startActivity(intent);
            }
        });
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	final void syncContacts() {
		RequestListener listener = new RequestListener() {

            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int error) {
                Message message = mHandler.obtainMessage();
                message.what = -1;
                message.arg1 = error;
                mHandler.sendMessage(message);
            }

            @Override
            public void onComplete(Object obj) {
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        };

		// Requests page currentPage, ten rows per page, for the class and school read in initView.
		String url = "http://api.school.example/xq/UPlanList?classcode=" + classCode + "&school=" + school + "&p=" + currentPage + "&ps=10";
        mAppContext.taskRunner.getJson(listener, url);
	}

	final void onLoadSuccess(BaseJson json) {
        listView.onRefreshComplete();
        // A null result is sent back as message -2 to show the failure toast.
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
            return;
        }
        if (json.getResultCode() == 1) {
            if (json.getValue() == null || StringUtil.isEmpty(json.getValue().toString())) {
            	CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                return;
            }
            JSONObject array = JSONObject.parseObject(json.getValue());
            // The server's page numbers override the local paging state.
            currentPage = array.getIntValue("CurrentPage");
            totalPage = array.getIntValue("TotalPage");
            String listStr = array.getString("List");
            List<XxtWeekPlanParents> list = JSON.parseArray(listStr, XxtWeekPlanParents.class);
            if (list != null && list.size() > 0) {
				// A first page replaces everything: the old rows are deleted from the database by
				// Id, the table is cleared, and datas becomes a freshly parsed list.
				if (currentPage <= 1) {
					for(int j = 0 ; j < datas.size() ; j++){
						Map<String, Object> queryFieldValue = new HashMap<String, Object>();
						queryFieldValue.put("Id", datas.get(j).getId());
						dbHelper.deleteForWhere(XxtWeekPlanParents.class, queryFieldValue);
				    }
					dbHelper.clearTable(XxtWeekPlanParents.class);
					datas.clear();
					datas = JSON.parseArray(listStr, XxtWeekPlanParents.class);
				}else{
					datas.addAll(list);
				}
            	// Needed because datas can be a new list object after a first-page load.
            	adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            } else {
            	// An empty page after a pull reads as "refresh done"; on the first load it reads
            	// as no data.
            	if (scrollRefresh > 0) {
            		CustomToast.toastMessage(mAppContext, getString(R.string.xlist_refreshdone), false);
				} else {
					CustomToast.toastMessage(mAppContext, getString(R.string.no_data), false);
				}
            }
            // Example: CurrentPage 2 with TotalPage 3 gives currentPage 3 for the next pull-up;
            // CurrentPage 1 with TotalPage 0 leaves it at 1, and pull-up then reports no more.
            if (currentPage <= totalPage) {
                currentPage++;
            }
            // Each received row is written to the cache, so after a page-1 reload the table holds
            // only rows received since then.
            for (int i = 0; list != null && i < list.size(); i++) {
            	dbHelper.create(list.get(i));
			}
        } else {
            CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
        }
    }
	
	// 记录是否由推送消息点击打开
    @Override
    protected void onStart() {
        super.onStart();
        if (XGPushManager.onActivityStarted(this) != null) {
            comeFrom = "xg";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the onActivityStarted call in onStart.
        XGPushManager.onActivityStoped(this);
    }
    
    // 由推送消息打开时，退出后打开主界面
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
            ChatUtils.openMainFrame(this);
        }
    }
}
