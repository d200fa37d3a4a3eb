/*
 * Shows the signed-in user's own growth-record feed in a pull-to-refresh list, and sends the like,
 * comment and delete requests that the list adapter raises. Rows cached in the local table are
 * shown at once. The server list is then fetched page by page, and each page received is written
 * back to that table. Pull-down reloads from page 1 and pull-up asks for the next page; both go
 * through syncOptions, whose option code picks the request URL and the success handling. The
 * fields currentPage, totalPage, scrollRefresh and adapterPosition carry state between a request
 * and its callback.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnAdapterSyncListener;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathMySelf;
import com.elbevik.app.xxt.model.XxtGrowPathZanData;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.activity.myxiaoyuan.MyXiaoyuan;
import com.elbevik.app.xxt.view.adapter.GrowPathAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 我的空间，成长足迹，查看个人成长足迹
 * 
 */
public class MyTrendsFragment extends BaseFragment {
    /** 关闭loading */
    protected static final int REFRESH_LIST = -3;
    protected static final int INIT_SEND = -4;
    /**
     * school starts as the user's school code from preferences, and each comment request replaces
     * it with that request's school value.
     */
    private String loginUserCode, userCode, wcontent, target, category, school;
    private int userType;
    private String trueName; 
    private String className;
    private String userAvater;
    private String schoolCode;
    private String classCode;
    private String schoolName;
    private DBHelper<XxtGrowPathMySelf> dbHelper;
    private boolean hasCached;
    /**
     * True only when the top is not hidden and the version-2 flag is off; it is passed to the
     * adapter.
     */
    private boolean isShowTop;
    private TextView headTitle;
    private ImageButton headBack;
    private ImageButton ibActionAdd;
    FrameLayout flCanvers;
    View headView;
    PullToRefreshListView listView;
    GrowPathAdapter adapter;
    List<XxtGrowPathMySelf> listDatas = new ArrayList<XxtGrowPathMySelf>();
    PersonalInfo personalInfo;
    /**
     * currentPage is the next page to request: after a load it is set from the server's
     * CurrentPage and then moved one past it, so the pull-up check compares currentPage - 1 with
     * totalPage.
     */
    int currentPage = 1, totalPage = 1;
    /**
     * bcm, bzan and mmcount are sent unchanged as query parameters of every list request.
     */
    private int bcm = 1;
    private int bzan = 1;
    private int mmcount = 20;
    /**
     * scrollRefresh is 0 before any pull, 1 after a pull-down and 2 after a pull-up;
     * adapterPosition holds the "position" of the last like or comment request.
     */
    int scrollRefresh = 0, adapterPosition;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xxt_growpath_detail_acty, container, false);
    }

    @Override
    protected void initView(View contentView) {
        headTitle = (TextView) contentView.findViewById(R.id.tv_head);
        headBack = (ImageButton) contentView.findViewById(R.id.iv_back);
        headBack.setImageResource(R.drawable.title_back_home_selector);
        ibActionAdd = (ImageButton) contentView.findViewById(R.id.ib_action_add);
        ibActionAdd.setVisibility(View.VISIBLE);
        headView = contentView.findViewById(R.id.root_head);
        flCanvers = (FrameLayout) contentView.findViewById(R.id.fl_canvers);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        if (UserPrefsHelper.isShowBack(mPreferences)) {
            headBack.setVisibility(View.VISIBLE);
        } else {
            headBack.setVisibility(View.GONE);
        }
        if (AccountPrefsHelper.isVersion2(mAppContext)) {
            headTitle.setText("我的空间");
        } else if (!AccountPrefsHelper.isVersion2(mAppContext)) {
            headTitle.setText("成长足迹");
        }
        // Example: hide-top off and version-2 off gives isShowTop true; any other combination
        // gives false.
        if (UserPrefsHelper.isHideTop(mPreferences)) {
            isShowTop = false;
        } else if (!AccountPrefsHelper.isVersion2(mAppContext)) {
            isShowTop = true;
        } else {
            isShowTop = false;
        }
        // Must run before the adapter is built, because the adapter receives personalInfo.
        initPersonal();
        // 读取本地缓存
        dbHelper = new DBHelper<>(mActivity);
        List<XxtGrowPathMySelf> list = dbHelper.queryForAll(XxtGrowPathMySelf.class);
        // With cached rows, hasCached makes syncDataList wait before the network request, so the
        // cached list is on screen first.
        if (list != null && list.size() > 0) {
            hasCached = true;
            listDatas.clear();
            listDatas.addAll(list);
        }
        // 初始化listView
        adapter = new GrowPathAdapter(mActivity, listDatas, mOnAdapterSyncListener, UserPrefsHelper.isHideTop(mPreferences),
                mPreferences, isShowTop, false, personalInfo);
        listView.setAdapter(adapter);

        // Starts the first list request from page 1.
        syncDataList(hasCached);
    }

    @Override
    protected void initEvent() {
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyXiaoyuan.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.push_in, R.anim.push_out);
            }
        });
        headTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        ibActionAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWinAdd(headView, flCanvers);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                scrollRefresh = 1;
                // Going back to page 1 makes onLoadListSuccess replace the list and clear the
                // cache table, instead of appending.
                currentPage = 1;
                syncOptions(0, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                scrollRefresh = 2;
                // Example: after page 3 of 3 loads, currentPage becomes 4 and 4 - 1 >= 3, so no
                // request is made and the refresh indicator is closed through the handler.
                if ((currentPage - 1) >= totalPage) {
                    // 没有更多数据
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, getString(R.string.xxt_fail_loading), false);
                    handler.sendEmptyMessage(REFRESH_LIST);
                } else {
                    syncOptions(0, null);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    /**
     * 初始化个人信息
     */
    private void initPersonal() {
        // Reads the user's details from preferences into fields and into personalInfo, whose true
        // name is later shown on new likes and comments.
        loginUserCode = UserPrefsHelper.getUserCode(mPreferences);
        userType = UserPrefsHelper.getUserType(mPreferences);
        school = UserPrefsHelper.getSchoolCode(mPreferences);
        trueName = UserPrefsHelper.getTrueName(mPreferences);
        className = UserPrefsHelper.getClassName(mPreferences);
        schoolName = UserPrefsHelper.getSchoolName(mPreferences);
        userAvater = UserPrefsHelper.getAvatar(mPreferences);

        personalInfo = new PersonalInfo();
        personalInfo.setUserCode(loginUserCode);
        personalInfo.setSchools(school);
        personalInfo.setUserType(userType + "");
        personalInfo.setTrueName(trueName);
        personalInfo.setClassName(className);
        personalInfo.setSchoolName(schoolName);
        personalInfo.setAvatar(userAvater);
        personalInfo.setMine(true);
        personalInfo.setUserHomeName(trueName);
    }

    @Override
    public void processResume() {
        // Reloads only when another screen has set the record flag; see refreshDataList.
        refreshDataList();
    }

    /**
     * With a cache the request waits 1000 ms on a new Handler; without one it is sent at once.
     */
    private void syncDataList(boolean hasCache) {
        if (hasCache) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    syncOptions(0, null);
                }
            }, 1000);
        } else {
            syncOptions(0, null);
        }
    }

    /**
     * Option 0 loads a list page, 1 likes, 2 comments, 3 removes a record and 5 removes a comment;
     * any other code returns without a request. Options 1, 2, 3 and 5 read from options, and
     * options 1 and 2 need a "position" that parses as an integer.
     */
    public void syncOptions(int option, final HashMap<String, String> options) {
        String url = "";
        if (option == 0) {
            // 列表调用
            url = "http://i.campus.example/xq/GrowingList?usercode=" + loginUserCode + "&p=" + currentPage + "&ps=10" + "&bcm=" + bcm + "&mmcount=" + mmcount + "&loginuser=" + loginUserCode+"&bzan="+bzan;
        } else if (option == 1) {
            // 点赞调用
            String itarget = options.get("target");
            String icategory = options.get("category");
            String ischool = options.get("school");
            String position = options.get("position");
            // Stored in a field because the success callback runs later and reads it back.
            adapterPosition = Integer.parseInt(position);
            url = "http://i.campus.example/xq/BZan?target=" + itarget + "&category=" + icategory + "&school=" + ischool + "&usercode=" + loginUserCode;
        } else if (option == 2) {
            // 评论调用
            target = options.get("target");
            category = options.get("category");
            school = options.get("school");
            wcontent = options.get("wcontent");
            String position = options.get("position");
            adapterPosition = Integer.parseInt(position);
            try {
                // Encoding keeps spaces, ampersands and non-ASCII text inside the single wcontent
                // parameter; if encoding throws, the raw text is sent.
                wcontent = URLEncoder.encode(wcontent, "UTF-8");
            } catch (Exception e) {
            }
            url = "http://i.campus.example/xq/BComment?target=" + target + "&category=" + category + "&school=" + school + "&usercode=" + loginUserCode + "&wcontent=" + wcontent;
        } else if (option == 3) {
            url = "http://i.campus.example/xq/RemoveGrowing?id=" + options.get("id");
        } else if (option == 5) {
            url = "http://i.campus.example/xq/RemoveComment?id=" + options.get("id");
        } else {
            return;
        }
        // The option code is passed along and handed back to each callback, which branches on it.
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncSuccess(int option, String result) {
                CustomProgressDialog.hideProgressDialog();
                if (option == 0) {
                    // 列表调用
                    onLoadListSuccess(result);
                } else if (option == 1) {
                    // 点赞调用
                    XxtGrowPathMySelf gp = adapter.getData(adapterPosition - 1);
                    int count = Integer.parseInt(gp.getGoodCount());
                    gp.setGoodCount((count + 1) + "");
                    List<XxtGrowPathZanData> listZan = gp.getZanList();
                    XxtGrowPathZanData zan = new XxtGrowPathZanData();
                    zan.setTrueName(personalInfo.getTrueName());
                    listZan.add(0, zan);
                    adapter.notifyDataSetChanged();
                } else if (option == 2) {
                    // 评论调用
                    onloadComment(result);
                } else if (option == 3) {
                    CustomToast.toastMessage(mAppContext, "删除成功", false);
                    // Sets the grow-path delete flag to "1" in preferences; the shown list is not
                    // changed here.
                    mPreferences.edit().putString(ListDeal.GROW_PATH_DEL, "1").commit();
                } else if (option == 5) {
                    CustomToast.toastMessage(mAppContext, "删除成功", false);
                }
            }

            @Override
            public void onSyncStart(int option) {
                if (option == 0) {
                    CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
                }
            }

            @Override
            public void onSyncError(int option) {
                CustomProgressDialog.hideProgressDialog();
                if (option == 0) {
                    // Stops the pull-to-refresh indicator so the list can be pulled again.
                    listView.onRefreshComplete();
                } else if (option == 1) {
                    CustomToast.toastMessage(mAppContext, "服务器繁忙,请稍后再试", false);
                } else if (option == 2) {
                    CustomToast.toastMessage(mAppContext, "评论失败,请稍后再试", false);
                }
            }

            @Override
            public boolean isShowErrorMsg() {
                // Returning false tells the sync layer not to show its own error message; the
                // branches above give the user feedback instead.
                return false;
            }
        }, option, url);
    }

    /**
     * Takes CurrentPage and TotalPage from the response. A non-empty page 1 replaces the list and
     * clears the cache table; a non-empty later page is appended. A null result only closes the
     * dialog and shows the load-failure text.
     */
    final void onLoadListSuccess(String result) {
        listView.onRefreshComplete();
        if (result != null) {
            JSONObject json = JSONObject.parseObject(result);
            currentPage = json.getIntValue("CurrentPage");
            totalPage = json.getIntValue("TotalPage");
            JSONArray data = json.getJSONArray("List");
            if (data != null && data.size() > 0) {
                if (currentPage == 1) {
                    listDatas.clear();
                    dbHelper.clearTable(XxtGrowPathMySelf.class);
                }
                for (Object o : data) {
                    XxtGrowPathMySelf gpmy = new XxtGrowPathMySelf((JSONObject) o);
                    listDatas.add(gpmy);
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty page 1 also empties the list and the cache table, so deleted records do
                // not stay on screen.
                if (currentPage == 1) {
                    listDatas.clear();
                    dbHelper.clearTable(XxtGrowPathMySelf.class);
                    adapter.notifyDataSetChanged();
                }
                // A user pull shows the empty-list text; the automatic load shows a different
                // message.
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, getString(R.string.xxt_empty_loading), false);
                } else {
                    CustomToast.toastMessage(mAppContext, "没有取到数据", false);
                }
            }
            // Example: CurrentPage 2 with TotalPage 5 leaves currentPage at 3, the next page to
            // ask for.
            if (currentPage <= totalPage) {
                currentPage++;
            }
            // The new rows are the last data.size() entries of listDatas. Example: 10 rows plus a
            // page of 10 gives 20, so indices 10 to 19 are written to the table.
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    dbHelper.create(listDatas.get(listDatas.size() - data.size() + i));
                }
            }
            CustomProgressDialog.hideProgressDialog();
        } else {
            CustomProgressDialog.hideProgressDialog();
            CustomToast.toastMessage(mAppContext, getString(R.string.xxt_fail_loading), false);
        }
    }

    /**
     * Reloads from page 1 when the record flag is "1", then resets the flag to "0" so the next
     * resume does not reload again.
     */
    public void refreshDataList() {
        String refresh = mPreferences.getString(ListDeal.GROW_PATH_RECORD, "0");
        if (refresh.equals("1")) {
            currentPage = 1;
            syncOptions(0, null);
            mPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();
        }
    }

    /**
     * @desc 刷新当前页面的handler
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST:
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * @desc 点赞和评论的回调事件
     */
    private OnAdapterSyncListener mOnAdapterSyncListener = new OnAdapterSyncListener() {

        @Override
        public void onSyncOptions(int option, final HashMap<String, String> options) {
            syncOptions(option, options);
        }
    };

    /**
     * Builds a comment from the response JSON, gives it the user's true name, and puts it first in
     * the comment list of item adapterPosition before redrawing.
     */
    final void onloadComment(String result) {
        if (result != null) {
            JSONObject data = JSONObject.parseObject(result);
            List<XxtGrowPathCommentData> listComment = adapter.getData(adapterPosition).getCommentList();
            XxtGrowPathCommentData commentData = new XxtGrowPathCommentData(data);
            commentData.setTrueName(personalInfo.getTrueName());
            listComment.add(0, commentData);
            adapter.notifyDataSetChanged();
        }
    }
}
