/*
 * Shows a paged news list that refreshes by pulling down and loads more by pulling up, and keeps a
 * local database cache of the loaded rows. Each fetch goes through syncContacts, which builds the
 * page URL from currentPage and stored account codes. Its callback turns start, error and result
 * events into messages for mHandler, and the UI work happens in handleMessage and onLoadSuccess.
 * brands is shared by the adapter, the database sync and item clicks, so it has to stay in step
 * with what the list shows. onResume reads a shared-preferences flag to choose between a full
 * reload and a redraw.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.Mode;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.XxtJourmalismHome;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtXinwenHomeAdapter;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 新闻列表界面
public class XxtJournalismHomeAct extends BaseActivity {
    /**
     * Rows backing the list adapter; onLoadSuccess may reassign it to a new list, so the adapter
     * is then rebuilt.
     */
    List<XxtJourmalismHome> brands = null;
    /**
     * After a successful load this holds the next page to request, not the page just shown.
     */
    int currentPage = 1;
    int totalPage = 1;
    XxtXinwenHomeAdapter adapter;
    PullToRefreshListView act_login_select_list;

    // 发布按钮
    private Button btn_head_right;
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    DBHelper<XxtJourmalismHome> db;
    private String comeFrom;


    @Override
    protected void setContentView() {
        setContentView(R.layout.m_xxt_journalism_home);
    }

    @Override
    protected void initView() {
        act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        act_login_select_list.setMode(Mode.BOTH);
        btn_head_right.setText("发布");
        btn_head_right.setVisibility(View.VISIBLE);
        tv_head_center_title.setText("新闻");
        getSharedPreferences().edit().putString("SendDateString", "").commit();
        brands = new ArrayList<XxtJourmalismHome>();
        db = new DBHelper<XxtJourmalismHome>(this);
        // Cached rows from earlier sessions fill the list before any network result arrives.
        brands = db.queryForAll(XxtJourmalismHome.class);
        // Resets the reload flag so a stale value does not trigger a reload in the first onResume.
        getSharedPreferences().edit().putString("xinwenshuaxin", "").commit();
        adapter = new XxtXinwenHomeAdapter(this, brands, getSharedPreferences());
        act_login_select_list.setAdapter(adapter);
        // With a network, the cache and in-memory rows are dropped, since the fetch from
        // processLogic will replace them.
        if (hasNetwork()) {
            db.clearTable(XxtJourmalismHome.class);
            brands.clear();
        }
        // This runs after the button was made visible above, so it decides the final state:
        // students cannot publish.
        if (AccountPrefsHelper.isStudent(mAppContext)) {
            btn_head_right.setVisibility(View.GONE);
        } else {
            btn_head_right.setVisibility(View.VISIBLE);
        }
    }

    // 刷新数据
    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty flag means something asked for an update: "1" reloads from page 1 and clears
        // the cache, and any other value only redraws the current rows. The flag is then cleared
        // so it acts only once.
        if (!getSharedPreferences().getString("xinwenshuaxin", "").equals("")) {
            if (getSharedPreferences().getString("xinwenshuaxin", "").equals("1")) {
                currentPage = 1;
                db.clearTable(XxtJourmalismHome.class);
                brands.clear();
                syncContacts();
            } else {
                adapter.notifyDataSetChanged();
            }
            getSharedPreferences().edit().putString("xinwenshuaxin", "").commit();
        }
    }

    @Override
    protected void initEvent() {
        ib_head_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_head_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XxtJournalismHomeAct.this, XxtJournalismSendAct.class);
                startActivity(intent);
            }
        });
        act_login_select_list.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 在此处做下拉刷新的事情，我这里是进行网络请求操作
                db.clearTable(XxtJourmalismHome.class);
                brands.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                syncContacts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 在此处做上拉加载的事情,一般都是网络请求操作
                if (currentPage - 1 < totalPage) {
                    syncContacts();
                } else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.no_comment_msg), false);
                    CustomProgressDialog.hideProgressDialog();
                    // Ends the pull-up animation through the handler, because no request will do
                    // it.
                    mHandler.sendEmptyMessage(8);
                }
            }
        });
        act_login_select_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions from the refreshable list are one higher than brands indices; the
                // first news row arrives as position 1.
                position = position - 1;
                Intent intent = new Intent(XxtJournalismHomeAct.this, XxtJournalismHomeDataAct.class);
                intent.putExtra("title", brands.get(position).getTitle());
                if (brands.get(position).getTrueName() != null) {
                    intent.putExtra("TrueName", brands.get(position).getTrueName());
                }
                intent.putExtra("id", brands.get(position).getId());
                intent.putExtra("SendDateString", brands.get(position).getCreateDateString());
                intent.putExtra("Username", brands.get(position).getUsername());
                intent.putExtra("School", brands.get(position).getSchool());
                intent.putExtra("CreateDateString", brands.get(position).getCreateDateString());
                intent.putExtra("Address", brands.get(position).getAddress());
                intent.putExtra("StartDateString", brands.get(position).getStartDateString());
                intent.putExtra("EndDateString", brands.get(position).getEndDateString());
                intent.putExtra("Content", brands.get(position).getContent());
                intent.putExtra("ZanCount", brands.get(position).getZanCount());
                intent.putExtra("IsZan", brands.get(position).getIsZan());
                if (brands.get(position).getFileUrl() != null) {
                    intent.putExtra("FileUrl", brands.get(position).getFileUrl());
                }

                startActivity(intent);
            }

        });
    }

    @Override
    protected void processLogic() {
        syncContacts();
    }

    /**
     * Starts an asynchronous JSON request for currentPage. Callbacks only post messages to
     * mHandler: 0 for start, 1 with the parsed result, -1 with the error code.
     */
    final void syncContacts() {
        RequestListener callback = new RequestListener() {
            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = errorCode;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object data) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = data;
                mHandler.sendMessage(msg);

            }
        };

        // Requests ten items per page, tagged with the school code and user code saved in
        // preferences; missing codes become empty strings.
        String url = "http://i.news-service.example/sms/NewsAndAtvList?type=0&p=" + currentPage + "&ps=10&school="
                + getSharedPreferences().getString("account.SchoolCode", "") + "&loginuser="
                + getSharedPreferences().getString("account.UserCode", "");

        mAppContext.taskRunner.getJson(callback, url);
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that builds
     * the activity. Message 8 only stops the refresh animation, and -2 is used for missing or
     * unparseable results.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtJournalismHomeAct.this, false, "列表获取中");
                    break;

                case 1:
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson remoteResInfo = (BaseJson) msg.obj;
                    onLoadSuccess(remoteResInfo);
                    break;
                // 错误
                case -1:
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;

                    // A generic failure toast is shown only when the network error handler did not
                    // already show one for this code.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }

                    act_login_select_list.onRefreshComplete();
                    break;
                // 返回数据为空
                case -2:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                    break;
                case 8:
                    act_login_select_list.onRefreshComplete();
                    break;
            }
        }
    };

    private int scrollRefresh = 0;

    /**
     * Handles a result from the server. resultCode 1 with a value is parsed as a JSON object
     * holding CurrentPage, TotalPage and a List string of news items. A null result posts -2, and
     * a result code other than 1 is ignored here.
     */
    final void onLoadSuccess(BaseJson remoteResInfo) {
        act_login_select_list.onRefreshComplete();
        if (remoteResInfo == null) {
            mHandler.sendEmptyMessage(-2);
            return;
        } else {
            if (remoteResInfo.getResultCode() == 1) {
                if (remoteResInfo.getValue() != null) {
                    try {
                        JSONObject dataJson = new JSONObject(remoteResInfo.getValue());
                        // Page numbers come from the server, so the next request follows the
                        // server's paging even if it differs from what was asked.
                        currentPage = dataJson.getInt("CurrentPage");
                        totalPage = dataJson.getInt("TotalPage");
                        String strlist = dataJson.getString("List");
                        List<XxtJourmalismHome> brandsTmp = new ArrayList<XxtJourmalismHome>();
                        brandsTmp = JSON.parseArray(strlist, XxtJourmalismHome.class);
                        if (brandsTmp != null && brandsTmp.size() > 0) {
                            // On the first page the old rows are deleted from the cache by Id, and
                            // brands is replaced with a fresh parse. Later pages are appended to
                            // the existing list.
                            if (currentPage <= 1) {
                                for (int i = 0; i < brands.size(); i++) {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("Id", brands.get(i).getId());
                                    db.deleteForWhere(XxtJourmalismHome.class, params);
                                }
                                brands.clear();
                                brands = JSON.parseArray(strlist, XxtJourmalismHome.class);
                            } else {
                                // 刷新数据
                                brands.addAll(brandsTmp);
                                adapter.notifyDataSetChanged();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page shows a toast only when scrollRefresh is positive.
                            if (scrollRefresh > 0) {
                                CustomToast.toastMessage(mAppContext, getString(R.string.no_data_click_refresh), false);
                            }
                        }

                        // Advances to the next page. For example, CurrentPage 1 and TotalPage 1
                        // gives 2, and later pull-ups stop at the check in onPullUpToRefresh.
                        if (currentPage <= totalPage) {
                            currentPage++;
                        }
                        // Every item of the page just received is written to the cache, so the
                        // database mirrors the loaded pages.
                        for (int i = 0; brandsTmp != null && i < brandsTmp.size(); i++) {
                            db.create(brandsTmp.get(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(-2);
                    }
                    // currentPage is 2 only after page 1 loaded, when brands points to a new list
                    // object that the old adapter does not hold. A new adapter is bound to it
                    // here.
                    if (currentPage == 2) {
                        adapter = new XxtXinwenHomeAdapter(this, brands, getSharedPreferences());
                        act_login_select_list.setAdapter(adapter);
                    }
                } else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.no_data), false);
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-null result from the push manager marks the screen as opened from a push
        // notification; onDestroy uses that mark.
        if (XGPushManager.onActivityStarted(this) != null) {
            comeFrom = "xg";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * 记录新闻查看时间；从推送进入时打开主界面
     */
    protected void onDestroy() {
        super.onDestroy();
        String time = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        // Stores the time the news list was last left, formatted as year-month-day
        // hours:minutes:seconds, under XINWENGTIME.
        getSharedPreferences().edit().putString("XINWENGTIME", time).commit();
        // When opened from a push, there may be no main screen behind this one, so it is opened on
        // exit.
        if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("xg")) {
            ChatUtils.openMainFrame(this);
        }
    }
}
