/*
 * Lists a user's original works in four categories (composition, calligraphy, painting and
 * photography, numbered 1 to 4 in dangqianxuanze) in a pull-to-refresh list, and lets the viewer
 * publish new ones. Picking a category by tab, image strip or the CAISANSHOW extra empties both
 * local tables and lists, resets paging and calls syncDataList. syncDataList tags each request
 * with requestSeq, and replies come back through mHandler, which drops stale ones and hands the
 * rest to onLoadSuccess to fill the list, the local table and the adapter. Category 1 uses the
 * composition adapter and categories 2 to 4 share the other one. Publishing goes through a popup:
 * image categories pick photos, UploadMediaTask uploads them and joins the returned URLs, and
 * setupRequestURI posts the entry. Both paths share dangqianxuanze, because the menu sets it
 * before leaving the screen and onResume reloads that category on return.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.PersonalInfoStore;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufa;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityZuowenTwo;
import com.elbevik.app.xxt.model.db.PersonalInfo;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtNewOriginalityShufaAdapter;
import com.elbevik.app.xxt.view.adapter.XxtOriginalityZuowenAdapter;
import com.elbevik.app.xxt.view.activity.common.ImageAlbumSelectorAct;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 原创天地
public class XxtOriginalityAct extends BaseActivity {
    private TextView headTitle;
    private ImageButton ibActionBack;
    private Button headRight;
    private RadioGroup yuanchuantiandi_tab;
    private RadioButton yuanchuantiandi_zuowen;
    private RadioButton yuanchuantiandi_shufa;
    private RadioButton yuanchuantiandi_huihua;
    private RadioButton yuanchuantiandi_sheying;

    private ImageView zw;
    private ImageView sf;

    private ImageView zuowendi;
    private ImageView shufadi;
    private ImageView huihuadi;
    private ImageView sheyingdi;
    // 初始化listview数据
    private XxtOriginalityZuowenAdapter adapterzuowen;// 列表二选项对应adapter   作文
    private XxtNewOriginalityShufaAdapter adaptershufa;//列表二选项对应adapter    书法

    /**
     * Shared by all four categories; onLoadSuccess swaps its adapter between the composition
     * adapter and the image adapter.
     */
    PullToRefreshListView act_login_select_list;
    /**
     * True when the viewer is the user named by the userCode extra; set once in initView and
     * passed to both adapters.
     */
    private Boolean panduanshifouzji;
    private boolean isguanli;
    protected LayoutInflater mInflater;

    /**
     * Anchor view below which the publish popup drops down.
     */
    View headView;//右上角小条
    /**
     * Made visible while the publish popup is open and hidden again by the popup's dismiss
     * listener.
     */
    FrameLayout flCanvers;//小条以外区域
    PopupWindow addPopupWindow;

    private LinearLayout act_caisan_originality_csyimageone;
    private LinearLayout act_caisan_originality_csyimagetwo;
    private LinearLayout act_caisan_originality_csyimagethree;
    private LinearLayout act_caisan_originality_csyimagefour;
    /**
     * Request code shared by the three image publish entries; onActivityResult reacts only to this
     * code.
     */
    final int PUBLISH_SCHOOL_PHOTOS = 17;    //发布图片

    DBHelper<XxtOriginalityZuowenTwo> xxtoriginalityzuowendb;//作文数据
    List<XxtOriginalityZuowenTwo> xxtoriginalityzuowenlb;
    DBHelper<XxtOriginalityShufa> xxtoriginalityshufadb;//书法数据
    List<XxtOriginalityShufa> xxtoriginalityshufalb;
    /**
     * Next page to request, not the last one loaded; reset to 1 on every category switch and on
     * pull-down.
     */
    int currentPage = 1;
    /**
     * Last page reported by the server; the initial 3 only matters until the first reply arrives.
     */
    int totalPage = 3;
    /**
     * Must be above zero for an empty page to show the empty-data toast.
     */
    private int scrollRefresh = 0;
    /**
     * Number of the latest list request; syncDataList increments it and the handler compares
     * replies against it.
     */
    private int requestSeq = 0;
    int dangqianxuanze = 1;   //获取当前选择  作文为1   书法为2   绘画为3  摄影为4

    /**
     * Owner and class whose works are listed; initView fills them and every list URL carries them.
     */
    private String usercode = "";
    private String classcode = "";

    /**
     * Runs on the thread that built the activity, so syncDataList's network callbacks post here
     * before touching views. Messages -1 and 1 carry the request number in arg2 and are ignored
     * unless it equals the latest requestSeq, so a reply for an abandoned tab or page cannot
     * overwrite the list. Message 0 shows the loading dialog, -2 toasts a data error, 5 fetches
     * again, 6 empties tables and lists and reloads from page 1, and 8 only ends the pull gesture.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {
                    // A stale error is dropped without hiding the dialog or ending the refresh,
                    // because the newer request's own reply does both.
                    if (msg.arg2 != requestSeq) {
                        break;
                    }
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;
                    // A false return from the shared error handler falls back to the generic
                    // failure message.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    act_login_select_list.onRefreshComplete();
                    break;
                }
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtOriginalityAct.this, false, "列表获取中");
                    break;
                case 1: {
                    if (msg.arg2 != requestSeq) {
                        break;
                    }
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson baseJson = (BaseJson) msg.obj;
                    onLoadSuccess(baseJson);
                    break;
                }
                case -2:
                    CustomToast.toastMessage(mAppContext, getString(R.string.net_data_error), false);
                    break;
                case 5:
                    // Requests currentPage as it stands; after a successful load that is already
                    // the next page, so its rows get appended.
                    syncDataList();
                    break;
                case 6: {
                    // Unlike 5, this starts over: both cached tables and both lists are emptied
                    // and the page goes back to 1 before fetching.
                    xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
                    xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
                    xxtoriginalityzuowenlb.clear();
                    xxtoriginalityshufalb.clear();
                    currentPage = 1;
                    syncDataList();
                    break;
                }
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

        setContentView(R.layout.act_caisan_originality);
    }

    /**
     * Binds the views, creates the two DB helpers and their backing lists, builds both adapters
     * and decides whose works are listed. Both adapters exist before any reply, so onLoadSuccess
     * can always notify or replace them.
     */
    @Override
    protected void initView() {
        headTitle = (TextView) findViewById(R.id.headTitle);
        ibActionBack = (ImageButton) findViewById(R.id.action_back);
        headRight = (Button) findViewById(R.id.headRight);
        ibActionBack.setVisibility(View.VISIBLE);
        headRight.setVisibility(View.GONE);
        headRight.setText("发布");
        headTitle.setText("原创天地");
        mInflater = LayoutInflater.from(mAppContext);
        headView = findViewById(R.id.blank_no_data);
        flCanvers = (FrameLayout) findViewById(R.id.flCanvers);

        zw = (ImageView) findViewById(R.id.zw);
        sf = (ImageView) findViewById(R.id.sf);

        yuanchuantiandi_tab = (RadioGroup) findViewById(R.id.yuanchuantiandi_tab);
        yuanchuantiandi_zuowen = (RadioButton) findViewById(R.id.yuanchuantiandi_zuowen);
        yuanchuantiandi_shufa = (RadioButton) findViewById(R.id.yuanchuantiandi_shufa);
        yuanchuantiandi_huihua = (RadioButton) findViewById(R.id.yuanchuantiandi_huihua);
        yuanchuantiandi_sheying = (RadioButton) findViewById(R.id.yuanchuantiandi_sheying);

        act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);

        zuowendi = (ImageView) findViewById(R.id.zuowendi);
        shufadi = (ImageView) findViewById(R.id.shufadi);
        huihuadi = (ImageView) findViewById(R.id.huihuadi);
        sheyingdi = (ImageView) findViewById(R.id.sheyingdi);

        act_caisan_originality_csyimageone = (LinearLayout) findViewById(R.id.act_caisan_originality_csyimageone);
        act_caisan_originality_csyimagetwo = (LinearLayout) findViewById(R.id.act_caisan_originality_csyimagetwo);
        act_caisan_originality_csyimagethree = (LinearLayout) findViewById(R.id.act_caisan_originality_csyimagethree);
        act_caisan_originality_csyimagefour = (LinearLayout) findViewById(R.id.act_caisan_originality_csyimagefour);

        // BOTH lets the list report a pull-down (reload page 1) and a pull-up (next page) to the
        // listener set in initEvent.
        act_login_select_list.setMode(PullToRefreshBase.Mode.BOTH);
        //2.初始化作文数据源
        xxtoriginalityzuowendb = new DBHelper<>(this);
        xxtoriginalityzuowenlb = new ArrayList<>();

        xxtoriginalityshufadb = new DBHelper<>(this);
        xxtoriginalityshufalb = new ArrayList<>();

        // Resets the fabujieguo flag to "0" each time the screen is built; PublishSchoolListener
        // sets it to "1" after a successful publish.
        getSharedPreferences().edit().putString("fabujieguo", "0").commit();

        //判断是否自己家长用户登录
        panduanshifouzji = UserPrefsHelper.isSameUser(getSharedPreferences(),
                getIntent().getStringExtra("userCode"));
        // isguanli goes only to the composition adapter.
        isguanli = UserPrefsHelper.isUserTypeOne(getSharedPreferences());

        //获取本地作文数据
        xxtoriginalityzuowenlb = xxtoriginalityzuowendb.queryForAll(XxtOriginalityZuowenTwo.class);
        //将数据数据保存到adapter
        adapterzuowen = new XxtOriginalityZuowenAdapter(this, xxtoriginalityzuowenlb,
                getSharedPreferences(), mHandler, panduanshifouzji,isguanli);
        // Built with dangqianxuanze still at 1; onLoadSuccess rebuilds it with the current
        // category when page 1 of category 2, 3 or 4 arrives.
        adaptershufa = new XxtNewOriginalityShufaAdapter(this, xxtoriginalityshufalb, dangqianxuanze,
                panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));

        // When the viewer is the user named by the userCode extra, the publish button is shown and
        // the codes come from the account preferences; otherwise the stored personal info supplies
        // them. Both branches clear the tables and lists, so rows just read from the local table
        // are dropped and the list stays empty until the first reply.
        if (panduanshifouzji) {
            headRight.setVisibility(View.VISIBLE);
            usercode = getSharedPreferences().getString("account.UserCode", "");
            classcode = getSharedPreferences().getString("account.ClassCode", "");
            xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
            xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
            xxtoriginalityzuowenlb.clear();
            xxtoriginalityshufalb.clear();
        } else {
            headRight.setVisibility(View.GONE);
            PersonalInfo info = PersonalInfoStore.loadPersonalInfo(getSharedPreferences());
            usercode = info.getUserCode();
            classcode = info.getClassCode();
            xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
            xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
            xxtoriginalityzuowenlb.clear();
            xxtoriginalityshufalb.clear();
        }
        // Tab 1 and 2 labels and icons are set only when the CAISANSHOW extra is present:
        // preschool accounts get the preschool names, others the school names. Without the extra
        // the layout's own text stays.
        if(getIntent().getStringExtra("CAISANSHOW") != null){
            if(UserPrefsHelper.isPreschool(mPreferences)){
                yuanchuantiandi_zuowen.setText("童言");
                zw.setBackgroundResource(R.drawable.sc_xiaoxue);
                yuanchuantiandi_shufa.setText("手工");
                sf.setBackgroundResource(R.drawable.sc_shougong);
            }else{
                yuanchuantiandi_zuowen.setText("作文");
                zw.setBackgroundResource(R.drawable.sc_zuowen);
                yuanchuantiandi_shufa.setText("书法");
                sf.setBackgroundResource(R.drawable.sc_shufa);
            }
        }
    }

    @Override
    protected void initEvent() {
        ibActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWinMenu(headView, flCanvers);
            }
        });
        // Every checked change goes through dispatchFragment, which starts a fresh fetch.
        yuanchuantiandi_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dispatchFragment(checkedId);
            }
        });
        // If this changes the checked state, the listener registered just above runs and requests
        // the composition list. Any later fetch, such as the one from processLogic, bumps
        // requestSeq, so only the last reply is shown.
        yuanchuantiandi_zuowen.setChecked(true);

        act_login_select_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down always restarts at page 1, so onLoadSuccess replaces the list instead
                // of appending.
                currentPage = 1;
                syncDataList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // currentPage holds the next page to ask for, so currentPage - 1 is the last page
                // loaded. Example: with TotalPage 3, currentPage is 4 once page 3 has arrived, and
                // 4 - 1 >= 3 stops further requests. Message 8 ends the pull animation, because no
                // request is made whose reply could end it.
                if (currentPage - 1 >= totalPage) {
                    CustomToast.toastMessage(mAppContext, "已加载全部，没有更多数据", false);
                    CustomProgressDialog.hideProgressDialog();
                    mHandler.sendEmptyMessage(8);

                } else {
                    syncDataList();
                }
            }
        });
        // The four image strips recolour the labels and refetch like the matching tab, but they
        // leave the radio button's checked state unchanged.
        act_caisan_originality_csyimageone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dangqianzuowen();
            }
        });
        act_caisan_originality_csyimagetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dangqianshufa();
            }
        });
        act_caisan_originality_csyimagethree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dangqianhuihua();
            }
        });
        act_caisan_originality_csyimagefour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dangqiansheying();
            }
        });
    }

    /**
     * Marks the composition label as selected and the other three as unselected, then loads the
     * composition list; the three methods below do the same for their own tab.
     */
    final void dangqianzuowen() {
        yuanchuantiandi_zuowen.setTextColor(Color.parseColor("#4698d2"));
        yuanchuantiandi_shufa.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_huihua.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_sheying.setTextColor(Color.parseColor("#444e57"));
        getzuowen();
    }
    final void dangqianshufa() {
        yuanchuantiandi_zuowen.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_shufa.setTextColor(Color.parseColor("#4698d2"));
        yuanchuantiandi_huihua.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_sheying.setTextColor(Color.parseColor("#444e57"));
        getshufa();
    }
    final void dangqianhuihua() {
        yuanchuantiandi_zuowen.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_shufa.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_huihua.setTextColor(Color.parseColor("#4698d2"));
        yuanchuantiandi_sheying.setTextColor(Color.parseColor("#444e57"));
        gethuihua();
    }
    final void dangqiansheying() {
        yuanchuantiandi_zuowen.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_shufa.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_huihua.setTextColor(Color.parseColor("#444e57"));
        yuanchuantiandi_sheying.setTextColor(Color.parseColor("#4698d2"));
        getsheying();
    }
    /**
     * Chooses the opening category from the CAISANSHOW extra, "1" to "4"; any other value or a
     * missing extra opens compositions. Only label colours and the list change here, and the
     * checked radio button stays as initEvent left it.
     */
    @Override
    protected void processLogic() {
        if ("1".equals(getIntent().getStringExtra("CAISANSHOW"))) {//作文
            dangqianzuowen();

        } else if ("2".equals(getIntent().getStringExtra("CAISANSHOW"))) {//书法
            dangqianshufa();

        }else if ("3".equals(getIntent().getStringExtra("CAISANSHOW"))){//绘画
            dangqianhuihua();

        }else if ("4".equals(getIntent().getStringExtra("CAISANSHOW"))){//摄影
            dangqiansheying();

        }else{
            //4.获取列表数据
            dangqianzuowen();
        }
    }

    /**
     * 0 until the first onResume, which is skipped because setup has already started a fetch;
     * later resumes reload.
     */
    private int diyici=0;
    /**
     * Reloads the current category each time the screen comes back, for example from the publish
     * screen or the album selector. The publish menu sets dangqianxuanze before leaving, so
     * returning from the painting selector while compositions were shown loads category 3 and
     * checks its tab.
     */
    @Override
    protected void onResume() {
        System.out.println("回来了111111111");
        super.onResume();
        if (diyici==1){
            checkTab();
        }else {
            diyici=1;
        }

    }

    /**
     * Reloads the category in dangqianxuanze and checks its radio button; values outside 1 to 4 do
     * nothing. If setChecked changes the checked button, the tab listener fetches a second time,
     * and requestSeq keeps only the later reply.
     */
    final void checkTab() {
        if (dangqianxuanze == 1) {
            dispatchFragment(R.id.yuanchuantiandi_zuowen);
            yuanchuantiandi_zuowen.setChecked(true);

        } else if (dangqianxuanze == 2) {
            dispatchFragment(R.id.yuanchuantiandi_shufa);
            yuanchuantiandi_shufa.setChecked(true);

        } else if (dangqianxuanze == 3) {
            dispatchFragment(R.id.yuanchuantiandi_huihua);
            yuanchuantiandi_huihua.setChecked(true);

        } else if (dangqianxuanze == 4) {
            dispatchFragment(R.id.yuanchuantiandi_sheying);
            yuanchuantiandi_sheying.setChecked(true);

        }
    }

    /**
     * Acts only on the album selector result (request code 17) with RESULT_OK and non-null data,
     * uploading the selected paths off the main thread. A cancelled pick uploads nothing, though
     * onResume still reloads the category afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PUBLISH_SCHOOL_PHOTOS:
                System.out.println("回来了222222222");
                if (null != data && resultCode == Activity.RESULT_OK) {
                    String[] paths = data.getStringArrayExtra("selectedPath");
                    new UploadMediaTask(this).execute(paths);
                }
                break;
        }
    }

    /**
     * 上传多图
     */
    class UploadMediaTask extends AsyncTask<String[], Integer, String> {
        /**
         * Kept so the task can show the dialog and read dangqianxuanze when the uploads finish.
         */
        final XxtOriginalityAct activity;

        UploadMediaTask(XxtOriginalityAct activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays up through upload and post; onPostExecute hides it on failure, or
            // PublishSchoolListener hides it after the post.
            CustomProgressDialog.showProgressDialog(activity, false, "发表中...");
        }

        /**
         * Uploads each selected file that exists, one after another, and joins the URLs the server
         * returns under "Value" with "|". Missing files, replies that fail to parse as JSON and
         * empty values are skipped. Example: three paths where the second file is gone and the
         * others return u1 and u3 give "u1|u3". No paths, or no successful upload, yields "",
         * which onPostExecute reports as a failure.
         */
        @Override
        protected String doInBackground(String[]... params) {
            String result = "";
            String[] paths = params[0];
            StringBuffer sb = new StringBuffer();
            if (null != paths && paths.length > 0) {
                for (String path : paths) {
                    File file = new File(path);
                    if (file.exists()) {
                        String uploadResult = HttpUploader.uploadFile(file,
                                "https://api.school-portal.example/sms/TranFileSMS");
                        JSONObject jsonResult = null;
                        try {
                            // fastjson throws a RuntimeException for a non-JSON reply; turning it
                            // into null lets the remaining files still upload.
                            jsonResult = JSONObject.parseObject(uploadResult);
                        } catch (RuntimeException e) {
                            jsonResult = null;
                        }
                        if (jsonResult != null) {
                            String url = jsonResult.getString("Value");
                            if (!StringUtil.isEmpty(url)) {
                                sb.append(url).append("|");
                            }
                        }
                    }
                }
                // Each URL is followed by "|", so the last one is cut: "a|b|" becomes "a|b".
                if (sb.toString().endsWith("|")) {
                    result = sb.toString().substring(0, sb.toString().length() - 1);
                } else {
                    result = sb.toString();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!StringUtil.isEmpty(result)) {
                String categorycode = "";
                if (activity.dangqianxuanze == 2) {
                    categorycode = "shufa";
                } else if (activity.dangqianxuanze == 3) {
                    categorycode = "huihua";
                } else if (activity.dangqianxuanze == 4) {
                    categorycode = "sheying";
                } else if (activity.dangqianxuanze == 5) {
                    categorycode = "suoguoleilei";
                } else {
                    CustomProgressDialog.hideProgressDialog();
                    return;
                }
                setupRequestURI(categorycode, result);
            } else {
                CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(activity.getApplicationContext(),
                        "发布失败，请稍后再试", false);
            }
        }
    }


    /**
     * 获取当前类别列表
     */
    final void syncDataList() {
        // Each call takes a new number, and the handler compares it with requestSeq so only the
        // most recent request's reply or error reaches the list. Example: switching tabs twice
        // issues requests 3 and 4, and if reply 3 arrives after 4 was issued it is ignored.
        final int seq = ++requestSeq;
        RequestListener listener = new RequestListener() {
            @Override
            public void onStart() {
                // Sent without a number, so the loading dialog shows for every request, stale or
                // not.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = errorCode;
                msg.arg2 = seq;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object result) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                msg.arg2 = seq;
                mHandler.sendMessage(msg);
            }
        };
        // Category 1 uses a grouped-by-date endpoint, while 2 to 4 share the photo endpoint and
        // differ only in the category parameter. p is currentPage and ps asks for up to 100 items.
        // loginuser is always the account's own code, while usercode and classcode are the ones
        // chosen in initView. For a category outside 1 to 4 the URL stays empty.
        String apiURL = "";
        if (dangqianxuanze == 1) {
            apiURL = "https://api.school-portal.example/xq/GrowingListGroupDate?mmcount=5&p=" + currentPage
                    + "&loginuser=" + getSharedPreferences().getString("account.UserCode", "")
                    + "&bcm=1&classcode=" + classcode + "&usercode=" + usercode + "&ps=100&category=1";
        } else if (dangqianxuanze == 2) {
            apiURL = "https://api.school-portal.example/xq/GrowingListForPhoto?mmcount=5&p=" + currentPage
                    + "&loginuser=" + getSharedPreferences().getString("account.UserCode", "")
                    + "&bcm=1&classcode=" + classcode + "&usercode=" + usercode + "&ps=100&category=2";

        } else if (dangqianxuanze == 3) {
            apiURL = "https://api.school-portal.example/xq/GrowingListForPhoto?mmcount=5&p=" + currentPage
                    + "&loginuser=" + getSharedPreferences().getString("account.UserCode", "")
                    + "&bcm=1&classcode=" + classcode + "&usercode=" + usercode + "&ps=100&category=3";
        } else if (dangqianxuanze == 4) {
            apiURL = "https://api.school-portal.example/xq/GrowingListForPhoto?mmcount=5&p=" + currentPage
                    + "&loginuser=" + getSharedPreferences().getString("account.UserCode", "")
                    + "&bcm=1&classcode=" + classcode + "&usercode=" + usercode + "&ps=100&category=4";
        }
        System.out.println("原创天地 apiURL="+apiURL);
        // The shared task runner performs the request; its callbacks reach the list only through
        // mHandler.
        mAppContext.taskRunner.getJson(listener, apiURL);
    }

    /**
     * 切换界面
     *
     * @param checkItem 选中的标签id
     */
    final void dispatchFragment(int checkItem) {
        // Maps a radio button id to its category loader; any other id is ignored.
        switch (checkItem) {
            case R.id.yuanchuantiandi_zuowen:
                    dangqianzuowen();
                break;
            case R.id.yuanchuantiandi_shufa:
                dangqianshufa();
                break;
            case R.id.yuanchuantiandi_huihua:
                dangqianhuihua();
                break;
            case R.id.yuanchuantiandi_sheying:
                dangqiansheying();
                break;
            default:
                break;
        }
    }

    /**
     * 获取摄影列表
     */
    private void getsheying() {
        xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
        xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
        xxtoriginalityzuowenlb.clear();
        xxtoriginalityshufalb.clear();
        dangqianxuanze = 4;
        currentPage = 1;
        zuowendi.setVisibility(View.GONE);
        shufadi.setVisibility(View.GONE);
        huihuadi.setVisibility(View.GONE);
        sheyingdi.setVisibility(View.VISIBLE);
        syncDataList();
    }

    /**
     * 获取绘画列表
     */
    private void gethuihua() {
        xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
        xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
        xxtoriginalityzuowenlb.clear();
        xxtoriginalityshufalb.clear();
        dangqianxuanze = 3;
        currentPage = 1;
        zuowendi.setVisibility(View.GONE);
        shufadi.setVisibility(View.GONE);
        huihuadi.setVisibility(View.VISIBLE);
        sheyingdi.setVisibility(View.GONE);
        syncDataList();
    }

    /**
     * 获取书法列表
     */
    private void getshufa() {
        xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
        xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
        xxtoriginalityzuowenlb.clear();
        xxtoriginalityshufalb.clear();
        dangqianxuanze = 2;
        currentPage = 1;
        zuowendi.setVisibility(View.GONE);
        shufadi.setVisibility(View.VISIBLE);
        huihuadi.setVisibility(View.GONE);
        sheyingdi.setVisibility(View.GONE);
        syncDataList();
    }

    /**
     * 获取作文列表
     */
    private void getzuowen() {
        // Drops all data of the previous category first: both tables and both lists are emptied,
        // the page goes back to 1 and only this tab's underline is shown before the fetch. The
        // photography, painting and calligraphy loaders above follow the same steps with their own
        // number.
        xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
        xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
        xxtoriginalityzuowenlb.clear();
        xxtoriginalityshufalb.clear();
        dangqianxuanze = 1;
        currentPage = 1;
        zuowendi.setVisibility(View.VISIBLE);
        shufadi.setVisibility(View.GONE);
        huihuadi.setVisibility(View.GONE);
        sheyingdi.setVisibility(View.GONE);
        syncDataList();
    }

    /**
     * Applies a reply from syncDataList. The server's CurrentPage and TotalPage replace the paging
     * state. Page 1 replaces the shown list and rebuilds the adapter, later pages are appended,
     * and every received row is also stored in the local table. A null reply toasts a data error
     * through message -2, while a missing value or a result code other than 1 rebinds the adapter
     * to the current list.
     */
    @SuppressWarnings("unchecked")
    final void onLoadSuccess(BaseJson baseJson) {
        // Ends the pull gesture first, so it stops whatever the outcome.
        act_login_select_list.onRefreshComplete(); //下拉更新数据完成.
        if (null == baseJson) {//取不到数据
            mHandler.sendEmptyMessage(-2);
        } else if (baseJson.getResultCode() == 1) {//取到数据了
            //判断是否有value 有数据就继续操作 没数据就跳出
            if (baseJson.getValue() != null) {
                JSONObject jsonObject = JSONObject.parseObject(baseJson.getValue());
                // fastjson's getIntValue gives 0 for a missing key, which then goes down the
                // page-1 path.
                currentPage = jsonObject.getIntValue("CurrentPage");
                totalPage = jsonObject.getIntValue("TotalPage");
                String stringlistzuowen = jsonObject.getString("List");
                // An empty array counts as no data: an error toast is shown and the adapter for
                // the current category is rebound to the list as it is.
                if (!stringlistzuowen.equals("[]")) {
                    if (dangqianxuanze == 1) {
                        List<XxtOriginalityZuowenTwo> listzuowen = JSON.parseArray(stringlistzuowen, XxtOriginalityZuowenTwo.class);
                        if (listzuowen.size() > 0 && listzuowen != null) {
                            // currentPage now holds the server's page number, so pages after the
                            // first are appended. On page 1 the table is emptied and the field
                            // takes a newly parsed list, and the adapter is rebuilt with that list
                            // below.
                            if (currentPage > 1) {
                                xxtoriginalityzuowenlb.addAll(listzuowen);
                                adapterzuowen.notifyDataSetChanged();
                            } else {
                                xxtoriginalityzuowendb.clearTable(XxtOriginalityZuowenTwo.class);
                                xxtoriginalityzuowenlb.clear();
                                xxtoriginalityzuowenlb = JSON.parseArray(stringlistzuowen,XxtOriginalityZuowenTwo.class);
                            }
                            adapterzuowen.notifyDataSetChanged();
                        } else {
                            if (scrollRefresh > 0) {
                                CustomToast.toastMessage(mAppContext, getString(R.string.net_data_empty), false);
                            }
                        }
                        // Moves currentPage to the next page to request. Example: reply
                        // CurrentPage 2 with TotalPage 3 sets it to 3, and reply CurrentPage 3
                        // sets it to 4, which the pull-up check treats as the end.
                        if (currentPage <= totalPage) {
                            currentPage++;
                        }
                        //更新本地数据库
                        for (int i = 0; i < listzuowen.size(); i++) {
                            xxtoriginalityzuowendb.create(listzuowen.get(i));
                        }
                        // Reads CurrentPage from the reply again because currentPage was just
                        // incremented. Only the first page gets a new adapter; later pages reuse
                        // the one already notified.
                        if (jsonObject.getIntValue("CurrentPage") <= 1) {
                            adapterzuowen = new XxtOriginalityZuowenAdapter(this, xxtoriginalityzuowenlb,
                                    getSharedPreferences(), mHandler, panduanshifouzji,isguanli);
                            act_login_select_list.setAdapter(adapterzuowen);
                        }
                    } else {
                        // Categories 2 to 4 all parse into the calligraphy model and share its
                        // list, table and adapter.
                        List<XxtOriginalityShufa> listshufa = JSON.parseArray(stringlistzuowen, XxtOriginalityShufa.class);
                        if (listshufa.size() > 0 && listshufa != null) {
                            if (currentPage > 1) {
                                xxtoriginalityshufalb.addAll(listshufa);
                                adaptershufa.notifyDataSetChanged();
                            } else {
                                xxtoriginalityshufadb.clearTable(XxtOriginalityShufa.class);
                                xxtoriginalityzuowenlb.clear();
                                xxtoriginalityshufalb = JSON.parseArray(stringlistzuowen,XxtOriginalityShufa.class);
                            }
                            adaptershufa.notifyDataSetChanged();
                        } else {
                            if (scrollRefresh > 0) {
                                CustomToast.toastMessage(mAppContext, getString(R.string.net_data_empty), false);
                            }
                        }
                        if (currentPage <= totalPage) {
                            currentPage++;
                        }
                        //更新本地数据库
                        for (int i = 0; i < listshufa.size(); i++) {
                            xxtoriginalityshufadb.create(listshufa.get(i));
                        }

                        if (jsonObject.getIntValue("CurrentPage") <= 1) {
                            // The adapter receives dangqianxuanze so it knows which of the three
                            // image categories it shows.
                            adaptershufa = new XxtNewOriginalityShufaAdapter(this, xxtoriginalityshufalb,
                                    dangqianxuanze, panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                            act_login_select_list.setAdapter(adaptershufa);
                        }
                    }
                } else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.net_data_error), false);
                    if (dangqianxuanze == 1) {
                        adapterzuowen = new XxtOriginalityZuowenAdapter(this, xxtoriginalityzuowenlb, getSharedPreferences(),
                                mHandler, panduanshifouzji,isguanli);
                        act_login_select_list.setAdapter(adapterzuowen);
                    } else {

                        adaptershufa = new XxtNewOriginalityShufaAdapter(this, xxtoriginalityshufalb,
                                5, panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                        act_login_select_list.setAdapter(adaptershufa);
                    }
                }
            } else {//没取到数据
                // Reached when the result code is 1 but the reply has no value.
                CustomToast.toastMessage(mAppContext, getString(R.string.net_data_error), false);
                if (dangqianxuanze == 1) {
                    adapterzuowen = new XxtOriginalityZuowenAdapter(this, xxtoriginalityzuowenlb, getSharedPreferences(),
                            mHandler, panduanshifouzji,isguanli);
                    act_login_select_list.setAdapter(adapterzuowen);
                } else {
                    adaptershufa = new XxtNewOriginalityShufaAdapter(this, xxtoriginalityshufalb, dangqianxuanze, panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                    act_login_select_list.setAdapter(adaptershufa);
                }
            }
        }else { //请求错误
            // Any result code other than 1 leaves the data unchanged and only rebinds the current
            // category's adapter.
            if (dangqianxuanze == 1) {
                adapterzuowen = new XxtOriginalityZuowenAdapter(this, xxtoriginalityzuowenlb, getSharedPreferences(),
                        mHandler, panduanshifouzji,isguanli);
                act_login_select_list.setAdapter(adapterzuowen);
            } else {
                adaptershufa = new XxtNewOriginalityShufaAdapter(this, xxtoriginalityshufalb, dangqianxuanze,
                        panduanshifouzji, mHandler, UserPrefsHelper.isPreschool(mPreferences));
                act_login_select_list.setAdapter(adaptershufa);
            }
        }

    }

    //窗口
    protected void showWinMenu(View addView, final FrameLayout canversView) {
        // Rebuilds the publish popup on every call: any open one is dismissed and dropped first,
        // so the block below always runs. The popup drops down under addView at full width, and
        // canversView is shown behind it until it is dismissed.
        if (addPopupWindow != null) {
            addPopupWindow.dismiss();
            addPopupWindow = null;
        }
        if (addPopupWindow == null) {
            View addPopupView = LayoutInflater.from(this).inflate(R.layout.act_xxt_add_activity, null);
            RelativeLayout rlPublishInstruction = (RelativeLayout) addPopupView.findViewById(R.id.rlPublishInstruction);
            RelativeLayout rlPublishNotice = (RelativeLayout) addPopupView.findViewById(R.id.rlPublishNotice);
            RelativeLayout rlPublishInspection = (RelativeLayout) addPopupView.findViewById(R.id.rlPublishInspection);
            RelativeLayout rlPublishNewsEvent = (RelativeLayout) addPopupView.findViewById(R.id.rlPublishNewsEvent);

            TextView act_xxt_add_activity_text1 = (TextView) addPopupView.findViewById(R.id.act_xxt_add_activity_text1);
            TextView act_xxt_add_activity_text2 = (TextView) addPopupView.findViewById(R.id.act_xxt_add_activity_text2);
            // Preschool accounts see the preschool names for the first two entries, matching the
            // tab labels set in initView.
            if (UserPrefsHelper.isPreschool(mPreferences)) {
                act_xxt_add_activity_text1.setText("发布\n童言");
                act_xxt_add_activity_text2.setText("发布\n手工");
            } else {
                act_xxt_add_activity_text1.setText("发布\n作文");
                act_xxt_add_activity_text2.setText("发布\n书法");
            }
            // Focusable and outside-touchable with a background, so a touch outside closes it and
            // the dismiss listener hides canversView.
            addPopupWindow = new PopupWindow(addPopupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#E9E9E9"));
            addPopupWindow.setBackgroundDrawable(dw);
            addPopupWindow.showAsDropDown(addView, 0, 0);
            // Set after the popup is already showing; the update() call at the end applies it to
            // the open window.
            addPopupWindow.setAnimationStyle(R.style.AnimationTopFade);
            addPopupWindow.setFocusable(true);
            addPopupWindow.setOutsideTouchable(true);
            addPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    canversView.setVisibility(View.GONE);
                }
            });
            /** 作文 点击事件 */
            rlPublishInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before leaving so onResume reloads compositions on return. Compositions
                    // are written in their own screen started without a result, so nothing comes
                    // back to onActivityResult and nothing is uploaded.
                    dangqianxuanze = 1;
                    //发布作文·
                    Intent intent = new Intent(XxtOriginalityAct.this, AddZuowenActivity.class);
                    startActivity(intent);
                    if (addPopupWindow != null) {
                        addPopupWindow.dismiss();
                    }
                }
            });
            /** 书法 点击事件 */
            rlPublishNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets both the category the upload is posted under and the tab onResume
                    // reloads. Up to 9 images may be picked, and the result returns with request
                    // code 17; the painting and photography entries below differ only in number
                    // and title.
                    dangqianxuanze = 2;
                    Intent intent = new Intent(XxtOriginalityAct.this, ImageAlbumSelectorAct.class);
                    intent.putExtra("maxImageNum", 9);
                    intent.putExtra("isMultiSelect", true);
                    if (UserPrefsHelper.isPreschool(mPreferences)) {
                        intent.putExtra("title", "发布手工");
                    } else {
                        intent.putExtra("title", "发布书法");
                    }
                    startActivityForResult(intent, PUBLISH_SCHOOL_PHOTOS);
                    if (addPopupWindow != null) {
                        addPopupWindow.dismiss();
                    }
                }
            });
            /** 绘画 点击事件 */
            rlPublishInspection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dangqianxuanze = 3;
                    Intent intent = new Intent(XxtOriginalityAct.this, ImageAlbumSelectorAct.class);
                    intent.putExtra("maxImageNum", 9);
                    intent.putExtra("isMultiSelect", true);
                    intent.putExtra("title", "发布绘画");
                    startActivityForResult(intent, PUBLISH_SCHOOL_PHOTOS);
                    if (addPopupWindow != null) {
                        addPopupWindow.dismiss();
                    }
                }
            });
            /** 摄影 点击事件 */
            rlPublishNewsEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dangqianxuanze = 4;
                    Intent intent = new Intent(XxtOriginalityAct.this, ImageAlbumSelectorAct.class);
                    intent.putExtra("maxImageNum", 9);
                    intent.putExtra("isMultiSelect", true);
                    intent.putExtra("title", "发布摄影");
                    startActivityForResult(intent, PUBLISH_SCHOOL_PHOTOS);
                    if (addPopupWindow != null) {
                        addPopupWindow.dismiss();
                    }
                }
            });
        }
        canversView.setVisibility(View.VISIBLE);
        addPopupWindow.update();
    }

    /**
     * Receives the outcome of the post sent by setupRequestURI. On success it hides the dialog,
     * sets fabujieguo to "1" and reloads the current category from page 1 through checkTab. On
     * error it only hides the dialog and toasts, leaving the list as it was.
     */
    private class PublishSchoolListener extends OnSyncListener {
        @Override
        public void onSyncSuccess(int messageId, String result) {
            CustomProgressDialog.hideProgressDialog();
            CustomToast.toastMessage(mAppContext, "发表成功", false);
            getSharedPreferences().edit().putString("fabujieguo", "1").commit();
            checkTab();
        }

        @Override
        public void onSyncStart(int messageId) { // 开始发表
        }

        @Override
        public void onSyncError(int messageId) { // 发表失败
            CustomProgressDialog.hideProgressDialog();
            CustomToast.toastMessage(mAppContext, "服务器繁忙，请稍后再试", false);
        }
    }

    /**
     * Builds the form for a new entry. The category number comes from the code (shufa 2, huihua 3,
     * sheying 4, suoguoleilei 5, anything else an empty string). The poster's class codes and
     * names, school, real name and user code come from the preferences, and photourl holds the
     * "|"-joined image URLs. The local usercode hides the field of the same name, so the poster's
     * own code is sent even while another user's works are listed.
     */
    final void setupRequestURI(String categorycode, String photopath) {
        HashMap<String, String> map = new HashMap<>();
        String category = "";
        String classcodelist = UserPrefsHelper.getClassCode(mPreferences);
        String classnamelist = UserPrefsHelper.getClassName(mPreferences);
        String usercode = UserPrefsHelper.getUserCode(mPreferences);
        String school = UserPrefsHelper.getSchoolCode(mPreferences);
        String truename = UserPrefsHelper.getTrueName(mPreferences);
        if (categorycode.equals("shufa")) {
            category = "2";
        } else if (categorycode.equals("huihua")) {
            category = "3";
        } else if (categorycode.equals("sheying")) {
            category = "4";
        } else if (categorycode.equals("suoguoleilei")) {
            category = "5";
        }
        map.put("category", category);
        map.put("classcodelist", classcodelist);
        map.put("classnamelist", classnamelist);
        map.put("school", school);
        map.put("truename", truename);
        map.put("usercode", usercode);
        map.put("photourl", photopath);
        syncPost(new PublishSchoolListener(), 0, "https://api.school-portal.example/xq/AdGrowing", map);
    }
}
