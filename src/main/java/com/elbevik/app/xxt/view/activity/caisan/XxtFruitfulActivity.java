/*
 * Shows a paged pull-to-refresh list of posts fetched from a server and lets the user publish new
 * posts with up to 9 selected images. syncDataList sends a paged GET request whose callbacks post
 * messages to mHandler, which runs onLoadSuccess on the main thread to update the page counters
 * and the list. Publishing goes from the image picker to onActivityResult, then UploadMediaTask,
 * then setupRequestURI, whose success reloads page 1. A "fabujieguo" preference set to "1" after
 * publishing makes onResume reload page 1 once and reset it to "0". After a load, currentPage
 * holds the next page to request.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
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
import com.elbevik.app.xxt.db.PersonalInfoStore;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufa;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;
import com.elbevik.app.xxt.view.adapter.XxtNewOriginalityShufaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 硕果累累Activity
 */
public class XxtFruitfulActivity extends BaseActivity {

    private Button btn_head_right;
    private ImageButton ib_head_back;
    private TextView tv_head_center_title;
    PullToRefreshListView act_login_select_list;
    private List<XxtOriginalityShufa> xxtoriginalityshufalb;
    private DBHelper<XxtOriginalityShufa> xxtoriginalityshufadb;
    /**
     * True when the intent's userCode matches the signed-in user. It decides where usercode and
     * classcode come from and whether the publish button shows.
     */
    private Boolean panduanshifouzji;
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    final int PUBLISH_SCHOOL_PHOTOS = 0x11;
    /**
     * Next page to request. It is set back to 1 before every full reload.
     */
    int currentPage = 1;
    /**
     * Total pages as last reported by the server. Starting at 1 lets the first pull-up go ahead,
     * because 1 - 1 >= 1 is false.
     */
    int totalPage = 1;
    private String usercode = "";
    /**
     * usercode and classcode are sent as query values in the list request.
     */
    private String classcode = "";
    private int scrollRefresh = 0;
    private boolean isguanli;
    private com.elbevik.app.xxt.view.adapter.XxtNewOriginalityShufaAdapter adaptershufa;

    // 处理列表请求的状态及结果
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // -1 is a request error with the code in arg1, -2 a null result, 0 the request start,
            // 1 a response in obj, 6 a reload of page 1 and 8 the end of the refresh animation. No
            // 6 is sent in this class, but mHandler is handed to the adapter.
            switch (msg.what) {
                case -1:
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;
                    // The generic toast is shown only when NetworkErrorHandler shows none for this
                    // code.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    act_login_select_list.onRefreshComplete();
                    break;
                case -2:
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    break;
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtFruitfulActivity.this, false, "列表获取中");
                    break;
                case 1:
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson result = (BaseJson) msg.obj;
                    onLoadSuccess(result);
                    break;
                case 6:
                    currentPage = 1;
                    syncDataList();
                    break;
                case 8:
                    act_login_select_list.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.common_pull_listview);
    }

    @Override
    protected void initView() {
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
        act_login_select_list.setMode(Mode.BOTH);
        xxtoriginalityshufadb = new DBHelper<XxtOriginalityShufa>(this);
        xxtoriginalityshufalb = new ArrayList<XxtOriginalityShufa>();
        // The local table is emptied on every open and rebuilt from the pages loaded afterwards.
        xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
        btn_head_right.setText("发布");
        btn_head_right.setVisibility(View.VISIBLE);
        tv_head_center_title.setText("硕果累累");
        isguanli = UserPrefsHelper.isUserTypeOne(getSharedPreferences());
        // 这里的fabujieguo是用来判断这个界面发布成功之后，这个列表是否刷新
        SharedPreferences sp = getSharedPreferences();
        // Resetting the flag here stops the first onResume from triggering a second load.
        sp.edit().putString("fabujieguo", "0").commit();
        panduanshifouzji = UserPrefsHelper.isSameUser(getSharedPreferences(), getIntent().getStringExtra("userCode"));
        // The adapter is not attached here. onLoadSuccess builds and attaches one when page 1 or
        // an empty list arrives.
        adaptershufa = new XxtNewOriginalityShufaAdapter(XxtFruitfulActivity.this, xxtoriginalityshufalb, 5,
                panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
        // For the signed-in user, the codes come from the account preferences. Otherwise they come
        // from the stored personal info and the publish button is hidden.
        if (panduanshifouzji) {
            usercode = getSharedPreferences().getString("account.UserCode", "");
            classcode = getSharedPreferences().getString("account.ClassCode", "");
            xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
            xxtoriginalityshufalb.clear();
        } else {
            btn_head_right.setVisibility(View.GONE);
            PersonalInfo loadPersonalInfo = PersonalInfoStore.loadPersonalInfo(getSharedPreferences());
            usercode = loadPersonalInfo.getUserCode();
            classcode = loadPersonalInfo.getClassCode();
            xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
            xxtoriginalityshufalb.clear();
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
                Intent createDocumentAct = new Intent(XxtFruitfulActivity.this, ImageAlbumSelectorAct.class);
                // The picker allows multiple selection, up to 9 images.
                createDocumentAct.putExtra("maxImageNum", 9);
                createDocumentAct.putExtra("isMultiSelect", true);
                createDocumentAct.putExtra("title", "发布硕果累累");
                startActivityForResult(createDocumentAct, PUBLISH_SCHOOL_PHOTOS);
            }
        });
        act_login_select_list.setOnRefreshListener(new OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉
                currentPage = 1;
                syncDataList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With totalPage 3, loading page 3 leaves currentPage at 4, and 4 - 1 >= 3 stops
                // here. After page 2 it is 3, and 2 >= 3 lets page 3 load.
                if (currentPage - 1 >= totalPage) {
                    CustomToast.toastMessage(mAppContext, "已加载全部，没有更多数据", false);
                    // No request is made, so message 8 ends the pull-up spinner.
                    mHandler.sendEmptyMessage(8);
                    return;
                }
                syncDataList();
            }
        });
    }

    @Override
    protected void processLogic() {
        String comeFrom = getIntent().getStringExtra("comeFrom");
        // Coming from "head" opens the picker at once instead of loading. The list loads when the
        // picker returns without a selection, or after a successful publish.
        if (!StringUtil.isEmpty(comeFrom) && comeFrom.equals("head")) {
            Intent createDocumentAct = new Intent(XxtFruitfulActivity.this, ImageAlbumSelectorAct.class);
            createDocumentAct.putExtra("maxImageNum", 9);
            createDocumentAct.putExtra("isMultiSelect", true);
            createDocumentAct.putExtra("title", "发布硕果累累");
            createDocumentAct.putExtra("comeFrom", "head");
            startActivityForResult(createDocumentAct, PUBLISH_SCHOOL_PHOTOS);
        } else {
            syncDataList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences();
        if (sp.getString("fabujieguo", "0").equals("1")) {
            sp.edit().putString("fabujieguo", "0").commit();
            currentPage = 1;
            syncDataList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PUBLISH_SCHOOL_PHOTOS:
                // A cancelled or empty pick just reloads page 1.
                if (data != null && resultCode == RESULT_OK) {
                    String[] selectedPath = data.getStringArrayExtra("selectedPath");
                    new UploadMediaTask(XxtFruitfulActivity.this).execute(selectedPath);
                } else {
                    currentPage = 1;
                    syncDataList();
                }
                break;
            default:
                break;
        }
    }

    final void syncDataList() {
        // Each callback only posts a message, so all UI work happens in mHandler on the main
        // thread.
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int code) {
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = code;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object response) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        };
        // The page and the chosen classcode and usercode vary, while loginuser is always the
        // signed-in account.
        String requestURL = "http://api.school.example/xq/GrowingListForPhoto?mmcount=5&p=" + currentPage
                + "&loginuser=" + getSharedPreferences().getString("account.UserCode", "") + "&bcm=1&classcode="
                + classcode + "&usercode=" + usercode + "&ps=100&category=5";
        mAppContext.taskRunner.getJson(requestListener, requestURL);

    }

    final void onLoadSuccess(BaseJson result) {
        // The refresh animation is stopped before any branch, including the null case.
        act_login_select_list.onRefreshComplete();
        if (result == null) {
            // A null response is reported through message -2 as a generic failure toast.
            mHandler.sendEmptyMessage(-2);
            return;
        } else {
            if (result.getResultCode() == 1) {
                if (result.getValue() != null) {
                    JSONObject jo = JSONObject.parseObject(result.getValue());
                    // The server's page numbers overwrite the local ones before currentPage is
                    // advanced below.
                    currentPage = jo.getIntValue("CurrentPage");
                    totalPage = jo.getIntValue("TotalPage");
                    String gtao = jo.getString("List");
                    // An empty list shows a no-data toast and attaches a fresh adapter over the
                    // current list.
                    if (!gtao.equals("[]")) {
                        List<XxtOriginalityShufa> kexiselectgaozhna = JSON.parseArray(gtao, XxtOriginalityShufa.class);
                        if (kexiselectgaozhna.size() > 0 && kexiselectgaozhna != null) {
                            // A later page is appended to the shown list. Page 1 replaces the list
                            // with a newly parsed copy, which the adapter rebuild below then picks
                            // up.
                            if (currentPage > 1) {
                                xxtoriginalityshufalb.addAll(kexiselectgaozhna);
                                adaptershufa.notifyDataSetChanged();
                            } else {
                                xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
                                xxtoriginalityshufalb = JSON.parseArray(gtao, XxtOriginalityShufa.class);
                            }
                            adaptershufa.notifyDataSetChanged();
                        } else {
                            if (scrollRefresh > 0) {
                                CustomToast.toastMessage(mAppContext, getString(R.string.common_loaded_all_data), false);
                            }
                        }
                        // For example, CurrentPage 1 with TotalPage 3 gives currentPage 2, the
                        // next page to fetch.
                        if (currentPage <= totalPage) {
                            currentPage++;
                        }
                        // Every item of the page is also written to the local table.
                        for (int i = 0; i < kexiselectgaozhna.size(); i++) {
                            xxtoriginalityshufadb.create(kexiselectgaozhna.get(i));
                        }
                        // currentPage is 2 only after page 1 was loaded, so the replaced list gets
                        // its own adapter here.
                        if (currentPage == 2) {
                            // 如果是第一页，就重新去new一个Adapter
                            adaptershufa = new XxtNewOriginalityShufaAdapter(XxtFruitfulActivity.this,
                                    xxtoriginalityshufalb, 5, panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                            act_login_select_list.setAdapter(adaptershufa);
                        }
                    } else {
                        CustomToast.toastMessage(mAppContext, getString(R.string.shuogua_zanwu), false);
                        adaptershufa = new XxtNewOriginalityShufaAdapter(XxtFruitfulActivity.this, // 没有数据就new一个空的
                                xxtoriginalityshufalb, 5, panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                        act_login_select_list.setAdapter(adaptershufa);
                    }
                } else {
                    CustomToast.toastMessage(mAppContext, result.getResultMessage(), false);
                }
            } else {
                // A result code other than 1 reattaches an adapter over the current list without a
                // toast.
                adaptershufa = new XxtNewOriginalityShufaAdapter(XxtFruitfulActivity.this, xxtoriginalityshufalb, 5, panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                act_login_select_list.setAdapter(adaptershufa);
            }
        }
    }

    /**
     * imageurl is the "|"-joined URL string from UploadMediaTask. category is "5" from that task,
     * the same category the list request uses.
     */
    final void setupRequestURI(String imageurl, String category) {
        HashMap<String, String> paramsPost = new HashMap<String, String>();
        // The poster's identity always comes from the signed-in account's preferences. The local
        // usercode hides the field of the same name.
        String classcodelist = UserPrefsHelper.getClassCode(mPreferences);
        String classnamelist = UserPrefsHelper.getClassName(mPreferences);
        String usercode = UserPrefsHelper.getUserCode(mPreferences);
        String school = UserPrefsHelper.getSchoolCode(mPreferences);
        String truename = UserPrefsHelper.getTrueName(mPreferences);
        paramsPost.put("category", category);
        paramsPost.put("classcodelist", classcodelist);
        paramsPost.put("classnamelist", classnamelist);
        paramsPost.put("school", school);
        paramsPost.put("truename", truename);
        paramsPost.put("usercode", usercode);
        paramsPost.put("photourl", imageurl);
        OnSyncListener syncListener = new OnSyncListener() {

            @Override
            public void onSyncStart(int responseCode) {
            }

            @Override
            public void onSyncSuccess(int responseCode, String response) {
                CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(mAppContext, "发表成功", false);
                SharedPreferences sp = getSharedPreferences();
                // The flag is read by onResume, which reloads once more and clears it. The list is
                // also reloaded right away.
                sp.edit().putString("fabujieguo", "1").commit();
                currentPage = 1;
                syncDataList();
                // 获取页面信息
            }

            @Override
            public void onSyncError(int errorCode) {
                CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(mAppContext, "服务器繁忙，请稍后再试", false);
            }
        };
        // The publish request goes through the base class's syncPost, which reports back to the
        // listener above.
        syncPost(syncListener, 0, "http://api.school.example/xq/AdGrowing", paramsPost);
    }

}
