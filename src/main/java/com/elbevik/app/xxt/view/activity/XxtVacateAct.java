/*
 * Shows the leave requests a teacher can approve, as a list paged ten rows at a time from a web
 * endpoint and cached in a local database. initView first fills the list from the cached rows and
 * reads the user codes; processLogic then fetches from the server. syncContacts sends each
 * request, and its listener posts the outcome to the handler, which passes results to
 * onLoadSuccess. onLoadSuccess merges each page into datas and rewrites the cache. currentPage and
 * totalPage are shared by the pull-down and pull-up handlers and the loader, and syncContacts
 * needs the codes read in initView, so initView must run before any request.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.elbevik.app.xxt.model.XxtVacate;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtVacateAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批 请假列表
 */
public class XxtVacateAct extends BaseActivity {

    private TextView tvTitle;
    private ImageButton ibBack;
    PullToRefreshListView listView;

    /**
     * Rows fetched from the server in this session; this is the list the click handler reads,
     * while cacheList holds the rows loaded from the database at startup.
     */
    List<XxtVacate> datas = null;
    /**
     * After a successful load this holds the next page to request, not the page just shown.
     */
    int currentPage = 1;
    int totalPage = 1;

    /**
     * 0 until the first pull; 1 after a pull-down and 2 after a pull-up. onLoadSuccess uses it to
     * choose the empty-result message.
     */
    int scrollRefresh = 0;
    List<XxtVacate> cacheList;
    private XxtVacateAdapter adapter;

    DBHelper<XxtVacate> dbHelper;

    private SharedPreferences sharedPreferences;
    private String userCode = "";
    private String school = "";
    private int userType;
    private String comeFrom;

    /**
     * Created with the activity, so all UI work for a request runs in handleMessage. Codes: 0
     * shows the progress dialog, 1 is a result, 4 only stops the refresh animation, -1 is an error
     * with its code in arg1, and -2 is an empty result.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtVacateAct.this, false, "列表获取中");
                    break;
                case 1: {
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson json = (BaseJson) msg.obj;
                    onLoadSuccess(json);
                    break;
                }
                case 4: {
                    listView.onRefreshComplete();
                    break;
                }
                case -1: {
                    CustomProgressDialog.hideProgressDialog();
                    listView.onRefreshComplete();
                    int errorCode = msg.arg1;
                    // showErrorToast returns false when it has no message for this code; the
                    // generic message is shown instead.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    break;
                }
                case -2: {
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    break;
                }
                default:
                    break;
            }

        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // 如果请假信息有更新 刷新数据
        String update = getSharedPreferences().getString(ListDeal.VACATE_UPDATE, "0");
        if (update.equals("1")) {
            currentPage = 1;
            datas.clear();
            processLogic();
            getSharedPreferences().edit().putString(ListDeal.VACATE_UPDATE, "0").commit();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_xxt_vacate);
    }

    @Override
    protected void initView() {

        dbHelper = new DBHelper<XxtVacate>(this);
        datas = new ArrayList<XxtVacate>();

        tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        tvTitle.setText("请假");
        ibBack = (ImageButton) findViewById(R.id.ib_titlebar_back);
        listView = (PullToRefreshListView) findViewById(R.id.xlistview);
        listView.setMode(Mode.BOTH);

        // Rows cached by earlier loads are shown right away, before the server answers.
        cacheList = dbHelper.queryForAll(XxtVacate.class);
        adapter = new XxtVacateAdapter(this, cacheList);
        listView.setAdapter(adapter);

        sharedPreferences = getSharedPreferences();
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        school = UserPrefsHelper.getSchoolCode(sharedPreferences);
        userType = UserPrefsHelper.getUserType(sharedPreferences);
    }

    @Override
    protected void initEvent() {

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down always restarts at page 1; with rows already loaded, the table and
                // cached list are emptied first.
                scrollRefresh = 1;
                if (datas.size() == 0) {
                    currentPage = 1;
                    syncContacts();
                } else {
                    currentPage = 1;
                    dbHelper.clearTable(XxtVacate.class);
                    cacheList.clear();
                    syncContacts();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                scrollRefresh = 2;
                // Since currentPage is one past the last loaded page, currentPage - 1 is the page
                // already shown. With TotalPage 3 and page 3 loaded, currentPage is 4, 4 - 1 >= 3,
                // so no request is sent. Message 4 still has to stop the refresh animation.
                if ((currentPage - 1) >= totalPage) {
                    CustomToast.toastMessage(mAppContext, getString(R.string.data_full), false);
                    handler.sendEmptyMessage(4);
                } else {

                    syncContacts();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (datas.size() != 0) {
                    // The pull-to-refresh list counts its header as row 0, so the clicked position
                    // is moved back by one to index datas.
                    int lastPosition = position - 1;
                    Intent intent = new Intent(XxtVacateAct.this, XxtVacateUpdateAct.class);

                    intent.putExtra("Id", datas.get(lastPosition).getId());//进到请假详情页面
                    intent.putExtra("UserId", datas.get(lastPosition).getUserId());//家长编号
                    intent.putExtra("TrueName", datas.get(lastPosition).getTruename());//家长姓名
                    intent.putExtra("startDate", datas.get(lastPosition).getLvStartDateString());//请假开始时间
                    intent.putExtra("endDate", datas.get(lastPosition).getLvEndDateString());//请假结束时间
                    intent.putExtra("launch", datas.get(lastPosition).getIfhaveLunch());
                    intent.putExtra("reason", datas.get(lastPosition).getReason());//原因
                    intent.putExtra("teaherCode", datas.get(lastPosition).getTeaherCode());//审批老师CODE
                    intent.putExtra("teaherName", datas.get(lastPosition).getTeaherName());//审批老师姓名
                    intent.putExtra("isAudit", datas.get(lastPosition).getIsAudit());//状态
                    intent.putExtra("avatar", datas.get(lastPosition).getAvatar());//审批老师头像
                    startActivity(intent);

                }
            }

        });
    }

    @Override
    protected void processLogic() {
        syncContacts();
    }

    /**
     * Runs on the handler's thread with the object from the request listener. It rebuilds datas
     * from the reply, refreshes the adapter, moves currentPage on and writes the fetched rows to
     * the database.
     */
    final void onLoadSuccess(BaseJson json) {

        // Stops the pull animation first, so every early return below leaves the list usable.
        listView.onRefreshComplete();
        if (json == null) {
            handler.sendEmptyMessage(-2);
            return;
        }

        if (json.getResultCode() == 1) { //请求成功
            Object obj = json.getValue();
            if (obj == null || StringUtil.isEmpty(json.getValue().toString())) {
                CustomToast.toastMessage(mAppContext, getString(R.string.no_content), false);
                return;
            }
            JSONObject jo = JSONObject.parseObject(json.getValue());

            // The server's page numbers overwrite the local counters, and the next request is
            // built from them.
            currentPage = jo.getIntValue("CurrentPage");
            totalPage = jo.getIntValue("TotalPage");

            String list = jo.getString("List");
            List<XxtVacate> vacates = JSON.parseArray(list, XxtVacate.class);

            if (vacates != null && vacates.size() > 0) {
                // On page 1, each known row is deleted by Id and then the whole table is cleared.
                // datas is then replaced by a fresh parse of the same list, so the adapter gets a
                // new list object.
                if (currentPage <= 1) {

                    for (int i = 0; i < datas.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("Id", datas.get(i).getId());
                        dbHelper.deleteForWhere(XxtVacate.class, map);
                    }
                    dbHelper.clearTable(XxtVacate.class);
                    datas.clear();
                    datas = JSON.parseArray(list, XxtVacate.class);
                } else {

                    // Later pages are appended, so the list grows by up to ten rows per pull-up.
                    datas.addAll(vacates);
                }
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
            } else {
                if (currentPage <= 1) { // none at all: the rows cached by an earlier load (or user) go
                    cacheList.clear();
                    datas.clear();
                    dbHelper.clearTable(XxtVacate.class);
                    adapter.notifyDataSetChanged();
                }
                // After a pull the reply means no further rows; on the first automatic load it
                // means the list is empty.
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, getString(R.string.no_more_data), false);
                } else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.no_content), false);
                }
            }
            // Example: the reply has CurrentPage 2 and TotalPage 3, so currentPage becomes 3 and
            // the next pull-up requests p=3. At CurrentPage 4 with TotalPage 3 the counter stays
            // at 4.
            if (currentPage <= totalPage) {  //如果当前页不大于总页面页数  当前页面加1
                currentPage++;
            }

            // Runs for every non-empty reply, so the cache ends up holding all rows fetched since
            // the last page-1 load.
            for (int i = 0; vacates != null && i < vacates.size(); i++) {  //更新数据库的数据
                dbHelper.create(vacates.get(i));
            }
        }

    }

    /**
     * Runs in the background through the app's task runner. The listener's three callbacks only
     * post messages 0, -1 and 1 to the handler; no UI work happens here.
     */
    final void syncContacts() {
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = handler.obtainMessage();
                msg.what = -1;
                msg.arg1 = errorCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object result) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        };

        // Requests page currentPage with page size 10 (ps) for the stored user, school and user
        // type.
        String params = "?usercode=" + userCode + "&school=" + school + "&usertype=" + userType + "&p=" + currentPage + "&ps=10";
        String str = "http://api.school.example/xq/TeacherLeaveList" + params;
        mAppContext.taskRunner.getJson(requestListener, str);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-null result marks this start as coming from a push notification, which onDestroy
        // checks.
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

        // When the screen was opened from a push notification, the main frame is opened on exit so
        // the user returns to the app's main screen.
        if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
            ChatUtils.openMainFrame(this);
        }
    }

}
