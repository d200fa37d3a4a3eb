/*
 * Shows a parent's growth-footprint feed in one pull-to-refresh list that switches between a
 * school-wide tab and a class tab. It loads ten entries per page over HTTP through syncGet and
 * mirrors the rows shown into a database table per tab. The constructor runs initContext,
 * initView, initEvent and processLogic in that order, so the views, user details and first adapter
 * exist before the first school request goes out. The fields currentPage, totalPage, isSchool and
 * requestType are shared by the refresh listeners, the tab buttons and the two load methods, and
 * they decide which URL is built and how each reply is merged. The nested XxtGrowPathClassAdapter
 * draws class entries with photos, video, sound, likes and comments; its listeners reach back into
 * this object for the comment dialog, edit box, emoji grids and sound position, and like and
 * comment replies return through a per-row Handler that edits the entry and redraws the list.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.media.AudioPlayer;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.util.Tools;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathCommentData;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.ExpressionSpanner;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.ImageShowActivity;
import com.elbevik.app.xxt.view.activity.XxtGrowPathCommentAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FootMarkParentsSchoolAct
 * @Description: 家长成长足迹-学校
 */
public class FootMarkParentsSchoolAct extends BaseInflaterView {

    /**
     * Message code for handler. Pull-up posts it when no pages remain, so onRefreshComplete runs
     * in a later main-thread message instead of inside the pull-up callback itself.
     */
    protected static final int REFRESH_LIST = 0;
    /**
     * Sent unchanged as the bcm query value of both list URLs.
     */
    private int bcm = 1;
    /**
     * Sent unchanged as the mmcount query value of both list URLs, next to bcm.
     */
    private int mmcount = 5;
    //0是下拉刷新，1是点赞
    int requestType = 0;
    /**
     * An empty page shows the no-new-data toast only while this is above 0.
     */
    private int scrollRefresh = 0;
    PullToRefreshListView listView;
    /**
     * Page number sent as p. Each load sets it to the reply's CurrentPage and then adds one, so
     * between loads it names the next page to fetch; e.g. a reply for page 2 of 3 leaves it at 3.
     */
    int currentPage = 1;
    String userCode;
    String schoolCode;
    String trueName;
    String className;
    private String classCode;
    String id;
    /**
     * TotalPage from the latest reply; pull-up compares it with currentPage - 1 to decide whether
     * another page exists.
     */
    int totalPage = 1;
    Dialog dialog;
    EditText editText;
    /**
     * The Datas lists hold rows fetched since the last reset, and the load methods append to them
     * and store them; the CacheList lists are read from the database to fill the list before the
     * first reply arrives.
     */
    List<XxtGrowPathSchool> schoolDatas, schoolCacheList;
    List<XxtGrowPathClass> classDatas, classCacheList;
    FootMarkParentsSchoolAdapter schoolAdapter;
    DBHelper<XxtGrowPathSchool> schoolDBHelper;
    TextView tvSchool,  tvClass;
    private ImageButton ibHeadRight;
    XxtGrowPathClassAdapter classAdapter;
    DBHelper<XxtGrowPathClass> classDBHelper;
    /**
     * Root of the inflated layout, holding the tab labels, the header button and the list.
     */
    private View mContentView;
    int[] expressionImages;
    String[] expressionImageNames;
    int[] expressionImages1;
    String[] expressionImageNames1;
    GridView gridView1;
    GridView gridView2;
    ArrayList<GridView> gridViews;
    /**
     * True while the school tab is active; every refresh path uses it to choose the school or
     * class list, adapter and request.
     */
    boolean isSchool = true;
    /**
     * Source of the user details read in initView and of the two flags checked by
     * onPublishCallback.
     */
    SharedPreferences sharedPreferences;
    private int useType;
    String schoolName;
    /**
     * State of the emoji toggle in the comment dialog: 0 while the keyboard is in use and the
     * emoji pager is hidden, 1 while the pager is shown.
     */
    int index = 0;
    /**
     * Position of the row whose sound was tapped last. Both sound listeners share it, so a second
     * tap on the same playing row stops it, while a tap on another row switches clips.
     */
    int prePostion;
    /**
     * The comment text after URL encoding, as last sent.
     */
    String content;
    ViewPager viewpager;
    /**
     * Replaced each time a multi-photo row is bound, so it refers to the grid of the most recently
     * drawn row.
     */
    PhotoAdapter photoAdapter;
    DisplayImageOptions displayImageOptions;

    public FootMarkParentsSchoolAct(Context context, Activity activity) {
        super();
        // initContext must run first because initView inflates with mInflater and builds the
        // database helpers from mActivity. processLogic comes last since its request reads the
        // user codes that initView loads.
        initContext(context, activity);
        initView();
        initEvent();
        processLogic();
    }

    /**
     * Reloads page 1 of the active tab when one of two preference flags is "1". GROW_PATH_RECORD
     * releases the old players and builds a fresh adapter on the cached rows. GROW_PATH_DEL only
     * clears the live list and reloads into the current adapter. Each flag is written back to "0",
     * so a set flag triggers a single reload.
     */
    public void onPublishCallback() {
        if (sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0").equals("1")) {
            currentPage = 1;
            if (isSchool) {
                schoolDatas.clear();
                releaseAudio();
                // Starting the new adapter on the cached rows keeps the list filled while page 1
                // loads; onLoadSchoolList later switches it to schoolDatas with setDatas.
                schoolAdapter = new FootMarkParentsSchoolAdapter(this, mAppContext, schoolCacheList);
                listView.setAdapter(schoolAdapter);
                syncEventsSchool();
            } else {
                classDatas.clear();
                releaseAudio();
                classAdapter = new XxtGrowPathClassAdapter(this, mActivity, classCacheList);
                listView.setAdapter(classAdapter);
                syncEventsClass();
            }
            // commit is synchronous, so the flag already reads "0" when this method returns.
            sharedPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();
        }
        if (sharedPreferences.getString(ListDeal.GROW_PATH_DEL, "0").equals("1")) {
            // Resetting currentPage to 1 also makes the load method clear the table before the new
            // page is stored.
            currentPage = 1;
            if (isSchool) {
                schoolDatas.clear();
                syncEventsSchool();
            } else {
                classDatas.clear();
                syncEventsClass();
            }
            sharedPreferences.edit().putString(ListDeal.GROW_PATH_DEL, "0").commit();
        }
    }

    /** Releases the players of both adapters before one is replaced; a new adapter makes its own. */
    private void releaseAudio() {
        if (schoolAdapter != null) {
            schoolAdapter.audioPlayer.release();
        }
        if (classAdapter != null) {
            classAdapter.audioPlayer.release();
        }
    }

    @Override
    protected void initView() {
        // Inflated without a parent; getView hands this root to the host.
        mContentView = mInflater.inflate(R.layout.act_foot_mark_parents_school, null);
        schoolDBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
        classDBHelper = new DBHelper<XxtGrowPathClass>(mActivity);
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory, and loaded
        // images are also cached on disc.
        displayImageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true).build();
        // User identity is read once here. Later requests and the header row use these copies, so
        // a change in preferences is not seen until the view is rebuilt.
        sharedPreferences = getSharedPreferences(mActivity);
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        useType = UserPrefsHelper.getUserType(sharedPreferences);
        schoolCode = UserPrefsHelper.getSchoolCode(sharedPreferences);
        trueName = UserPrefsHelper.getTrueName(sharedPreferences);
        classCode = UserPrefsHelper.getClassCode(sharedPreferences);
        className = UserPrefsHelper.getClassName(sharedPreferences);
        schoolName = UserPrefsHelper.getSchoolName(sharedPreferences);
        schoolDatas = new ArrayList<>();
        classDatas = new ArrayList<>();
        tvSchool = (TextView) mContentView.findViewById(R.id.tv_school);
        tvClass = (TextView) mContentView.findViewById(R.id.tv_class);
        ibHeadRight = (ImageButton) mContentView.findViewById(R.id.ibtn_head_right);

        listView = (PullToRefreshListView) mContentView.findViewById(R.id.lv_content);
        // BOTH enables pull-down, which restarts at page 1, and pull-up, which asks for the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Rows stored by the last school load are shown at once, before processLogic's request
        // returns.
        schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
        schoolAdapter = new FootMarkParentsSchoolAdapter(this, mAppContext, schoolCacheList);
        listView.setAdapter(schoolAdapter);

        // Creates the comment dialog and the emoji arrays that the row listeners use, so it must
        // run before any row can be tapped.
        initDialog();
    }

    final void initDialog() {
        // Each call makes a new dialog, and the tab switches call initDialog again, so the comment
        // listener always fills whichever dialog was made last.
        dialog = new Dialog(mActivity, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Image ids and tags are paired by index: tapping emoji cell i appends tag i drawn as
        // image i. Each array must therefore be at least as long as the grid that uses it, 24 for
        // the first set and 20 for the second.
        expressionImages = FaceResources.faceResIds;
        expressionImageNames = FaceResources.faceTags;
        expressionImages1 = FaceResources.faceResIdsHigh;
        expressionImageNames1 = FaceResources.faceTagsHigh;
    }

    @Override
    protected void initEvent() {
        // The header's right button opens XxtGrowPathRecordAct.
        ibHeadRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                mActivity.startActivity(intent);
            }
        });
        // OnRefreshListener2 gives separate callbacks for the pull-down and pull-up gestures, both
        // of which Mode.BOTH allows.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down starts over with page 1, an emptied live list and a new adapter bound
                // to that same list, so the list stays blank until the reply arrives.
                requestType = 0;
                currentPage = 1;
                if (isSchool) {
                    schoolDatas.clear();
                    releaseAudio();
                    schoolAdapter = new FootMarkParentsSchoolAdapter(FootMarkParentsSchoolAct.this, mActivity, schoolDatas);
                    listView.setAdapter(schoolAdapter);
                    syncEventsSchool();
                } else {
                    classDatas.clear();
                    releaseAudio();
                    classAdapter = new XxtGrowPathClassAdapter(FootMarkParentsSchoolAct.this, mActivity, classDatas);
                    listView.setAdapter(classAdapter);
                    syncEventsClass();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Every load leaves currentPage one past the page it received, so currentPage - 1
                // is the last page loaded. E.g. after page 3 of 3 currentPage is 4, 4 - 1 >= 3,
                // and the no-more toast shows instead of a request.
                if ((currentPage - 1) >= totalPage) {
                    CustomToast.toastMessage(mAppContext, mAppContext.getString(R.string.xlistview_footer_nomore), false);
                    // The pull-up gesture still needs its spinner closed even though nothing is
                    // fetched.
                    handler.sendEmptyMessage(REFRESH_LIST);
                } else {
                    requestType = 0;
                    if (isSchool) {
                        syncEventsSchool();
                    } else {
                        syncEventsClass();
                    }
                }
            }
        });
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the class tab is active, so tapping the current tab again does
                // nothing.
                if (!isSchool) {
                    // Stops any spinner left by a refresh on the tab being left.
                    listView.onRefreshComplete();
                    tvSchool.setTextColor(Color.parseColor("#4698d2"));
                    tvClass.setTextColor(Color.parseColor("#666666"));
                    // Rebuilds the comment dialog so that a dialog filled for the old tab is not
                    // reused.
                    initDialog();
                    currentPage = 1;
                    isSchool = true;
                    // Clearing the list being left means each tab's live list is empty whenever
                    // that tab is entered, so its first reply starts it fresh.
                    classDatas.clear();
                    // Reread here, since the table may have been refilled after the view was
                    // built.
                    schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
                    releaseAudio();
                    schoolAdapter = new FootMarkParentsSchoolAdapter(FootMarkParentsSchoolAct.this, mActivity, schoolCacheList);
                    listView.setAdapter(schoolAdapter);
                    syncEventsSchool();
                }
            }
        });
        tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the school button: acts only while the school tab is active and moves
                // every piece of state to the class tab.
                if (isSchool) {
                    listView.onRefreshComplete();
                    tvSchool.setTextColor(Color.parseColor("#666666"));
                    tvClass.setTextColor(Color.parseColor("#4698d2"));
                    initDialog();
                    currentPage = 1;
                    isSchool = false;
                    schoolDatas.clear();
                    // Class rows stored by the last class load give the list content before the
                    // first class reply.
                    classCacheList = classDBHelper.queryForAll(XxtGrowPathClass.class);
                    releaseAudio();
                    classAdapter = new XxtGrowPathClassAdapter(FootMarkParentsSchoolAct.this, mActivity, classCacheList);
                    listView.setAdapter(classAdapter);
                    syncEventsClass();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // The first load is always the school feed, matching isSchool starting as true.
        syncEventsSchool();
    }

    /**
     * Builds the school feed URL for currentPage and sends it as request code 0. The callback
     * hides the progress dialog on both outcomes, stops the spinner on error, and merges the reply
     * through onLoadSchoolList on success.
     */
    final void syncEventsSchool() {
        // a list load, whatever request type a like or comment left behind
        requestType = 0;
        String url = "";
        if (requestType == 0) { //0是下拉刷新，1是点赞
            // Ten entries per page; e.g. school "S1" and user "U1" on page 2 give
            // ?school=S1&loginuser=U1&p=2&ps=10&bcm=1&mmcount=5.
            url = "http://i.school.example/xq/GrowingListSchool"
                    + "?school=" + schoolCode + "&loginuser=" + userCode
                    + "&p=" + currentPage + "&ps=" + 10
                    + "&bcm=" + bcm + "&mmcount=" + mmcount;
        }
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncStart(int requestCode) {
                // Shows a progress dialog for the request; both outcomes below hide it again.
                CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
            }

            @Override
            public void onSyncError(int requestCode) {
                CustomProgressDialog.hideProgressDialog();
                // Only request code 0 is handled, which is the code syncEventsSchool always
                // passes.
                switch (requestCode) {
                    case 0:
                        listView.onRefreshComplete();
                        break;
                }
            }

            @Override
            public void onSyncSuccess(int requestCode, String strResult) {
                CustomProgressDialog.hideProgressDialog();
                switch (requestCode) {
                    case 0:
                        onLoadSchoolList(strResult);
                        break;
                }
            }

            @Override
            public boolean isShowErrorMsg() {
                return false;
            }
        }, requestType, url);
    }

    /**
     * Same flow as syncEventsSchool but for the class feed. The URL is keyed by classCode with no
     * login user, and the reply is merged through onLoadClassList.
     */
    final void syncEventsClass() {
        requestType = 0;
        String url = "";
        if (requestType == 0) {
            // E.g. class "C7" on page 1 gives ?classcode=C7&p=1&ps=10&bcm=1&mmcount=5.
            url = "http://i.school.example/xq/GrowingList"
                    + "?classcode=" + classCode + "&p=" + currentPage + "&ps=" + 10
                    + "&bcm=" + bcm + "&mmcount=" + mmcount;
        }
        syncGet(new OnSyncListener() {
            @Override
            public void onSyncStart(int requestCode) {
                CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
            }

            @Override
            public void onSyncError(int requestCode) {
                CustomProgressDialog.hideProgressDialog();
                switch (requestCode) {
                    case 0:
                        listView.onRefreshComplete();
                        break;
                }
            }

            @Override
            public void onSyncSuccess(int requestCode, String strResult) {
                CustomProgressDialog.hideProgressDialog();
                switch (requestCode) {
                    case 0:
                        onLoadClassList(strResult);
                        break;
                }
            }

            @Override
            public boolean isShowErrorMsg() {
                return false;
            }
        }, requestType, url);
    }

    /**
     * Merges one school page into schoolDatas and the database. A null reply only toasts a failure
     * and leaves the page state alone. Otherwise the reply's CurrentPage and TotalPage replace the
     * paging state, a non-empty List is appended and shown, currentPage moves to the next page,
     * and all shown rows are written to the table.
     */
    final void onLoadSchoolList(String result) {
        listView.onRefreshComplete();
        // Null means the request produced no body, so there is nothing to parse.
        if (result == null) {
            CustomToast.toastMessage(mAppContext, mAppContext.getString(R.string.adapter_load_data_fail_tip), false);
        } else {
            JSONObject jsonObj = JSONObject.parseObject(result);
            currentPage = jsonObj.getIntValue("CurrentPage");
            totalPage = jsonObj.getIntValue("TotalPage");
            JSONArray array = jsonObj.getJSONArray("List");
            // page 1 starts the cache again, so the rows it held before are not stored twice
            if (currentPage == 1) {
                schoolDBHelper.clearTable(XxtGrowPathSchool.class);
            }
            // Only a page that has entries changes the list.
            if (array != null && array.size() > 0) {
                // Deletes by Id the stored copies of rows already shown, so storing the whole list
                // again below does not duplicate them. E.g. with 10 rows shown and 10 new ones, 10
                // rows are deleted and 20 are created.
                for (int i = 0; i < schoolDatas.size(); i++) {
                    XxtGrowPathSchool data = schoolDatas.get(i);
                    Map<String, Object> mapp = new HashMap<String, Object>();
                    mapp.put("Id", data.getId());
                    schoolDBHelper.deleteForWhere(XxtGrowPathSchool.class, mapp);
                }
                // Each element of List becomes one XxtGrowPathSchool, appended after the rows
                // already shown.
                for (Iterator it = array.iterator(); it.hasNext(); ) {
                    XxtGrowPathSchool data = new XxtGrowPathSchool((JSONObject) it.next());
                    schoolDatas.add(data);
                }
                // Rebinding to schoolDatas replaces the cached rows the adapter may have started
                // with.
                schoolAdapter.setDatas(schoolDatas);
                schoolAdapter.notifyDataSetChanged();
            } else {
                // An empty page leaves both the list and the table as they are.
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.adapter_no_new_more_tip), false);
                }
            }
            // Advances only while currentPage is within TotalPage, e.g. 2 of 3 becomes 3; pull-up
            // then uses this to tell whether another page remains.
            if (currentPage <= totalPage) {
                currentPage++;
            }
            // every row shown is stored: the stored copies of those shown before were removed above
            for (int i = 0; array != null && array.size() > 0 && i < schoolDatas.size(); i++) {
                schoolDBHelper.create(schoolDatas.get(i));
            }
        }
    }

    /**
     * Class counterpart of onLoadSchoolList, applying the same paging, merge and storage rules to
     * classDatas, classAdapter and the class table.
     */
    final void onLoadClassList(String result) {
        listView.onRefreshComplete();
        if (result == null) {
            CustomToast.toastMessage(mAppContext, mAppContext.getString(R.string.adapter_load_data_fail_tip), false);
        } else {
            JSONObject jsonObj = JSONObject.parseObject(result);
            currentPage = jsonObj.getIntValue("CurrentPage");
            totalPage = jsonObj.getIntValue("TotalPage");
            JSONArray array = jsonObj.getJSONArray("List");
            // A first page wipes the class table before its rows are stored.
            if (currentPage == 1) {
                classDBHelper.clearTable(XxtGrowPathClass.class);
            }
            if (array != null && array.size() > 0) {
                // Removes the stored copies of shown rows by Id before they are stored again.
                for (int i = 0; i < classDatas.size(); i++) {
                    XxtGrowPathClass data = classDatas.get(i);
                    Map<String, Object> mapp = new HashMap<String, Object>();
                    mapp.put("Id", data.getId());
                    classDBHelper.deleteForWhere(XxtGrowPathClass.class, mapp);
                }
                for (Iterator it = array.iterator(); it.hasNext(); ) {
                    XxtGrowPathClass data = new XxtGrowPathClass((JSONObject) it.next());
                    classDatas.add(data);
                }
                // Points the adapter at the live list in place of the cached rows.
                classAdapter.setDatas(classDatas);
                classAdapter.notifyDataSetChanged();
            } else {
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.adapter_no_new_more_tip), false);
                }
            }
            // Same advance rule as the school list; e.g. page 1 of 1 leaves currentPage at 2, and
            // pull-up then finds 2 - 1 >= 1 and stops.
            if (currentPage <= totalPage) {
                currentPage++;
            }
            // Stores every shown class row, but only when this page brought new ones.
            for (int i = 0; array != null && array.size() > 0 && i < classDatas.size(); i++) {
                classDBHelper.create(classDatas.get(i));
            }
        }
    }

    /**
     * Returns the root inflated in initView, which holds the tabs and the list.
     */
    @Override
    protected View getView() {
        return mContentView;
    }

    /**
     * Created on the thread that builds this object. It handles only REFRESH_LIST, which closes
     * the list's refresh spinner.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST: {
                    listView.onRefreshComplete();
                    break;
                }
            }
        }
    };

    /**
     * Binds class-feed entries to list rows. Its datas list is shared by reference with the host
     * until setDatas swaps it. A single AudioPlayer serves every row and is released by the host's
     * releaseAudio, and each bind gives the row fresh listeners that carry the entry they act on.
     */
    class XxtGrowPathClassAdapter extends BaseAdapter
    {
        /**
         * Message codes for like and comment results: 0 like succeeded, 1 like failed, 2 comment
         * succeeded, 3 comment failed.
         */
        private final int UPDATE_ZAN_SUC = 0;
        private final int UPDATE_ZAN_FAIL = 1;
        private final int UPDATE_COMMENT_SUC = 2;
        private final int UPDATE_COMMENT_FAIL = 3;
        /**
         * The host, read for preferences, user details, the dialog, the edit box, the emoji arrays
         * and the shared sound position.
         */
        final FootMarkParentsSchoolAct activity;
        Context context;
        List<XxtGrowPathClass> datas;
        ViewHolder holder;
        /**
         * Photo URLs of a multi-photo row, refilled on each bind.
         */
        List<String> imageList;
        /**
         * One player for the whole adapter, shared by every row's sound listeners.
         */
        AudioPlayer audioPlayer;
        private String[] imageArray;
        private String soundSeconds;
        private String videoImageUrl;
        /**
         * Set to 1 when the comment dialog opens; a tap on the dialog's comment box closes the
         * dialog only while it is 1.
         */
        int isHide = 0;

        /**
         * The list is stored by reference, so clearing it in the host empties this adapter too.
         */
        public XxtGrowPathClassAdapter(FootMarkParentsSchoolAct activity, Context context, List datas)
        {
            this.activity = activity;
            this.context = context;
            this.datas = datas;
            this.imageList = new ArrayList();
            this.audioPlayer = new AudioPlayer();
        }

        public int getCount()
        {
            // Follows the current datas list, so a cleared list yields no rows.
            return this.datas.size();
        }

        public Object getItem(int position)
        {
            // Returns the boxed position, not the data item, so callers of getItem get an Integer.
            return Integer.valueOf(position);
        }

        /**
         * Row ids are positions, so they change when rows are inserted above.
         */
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Does not notify; callers follow it with notifyDataSetChanged, as the load methods do.
         */
        public void setDatas(List<XxtGrowPathClass> datas)
        {
            this.datas = datas;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Reused for each inflated comment line in the loop below.
            View view = null;
            if (convertView == null)
            {
                // holder is an adapter field, so it points at the row being bound only for the duration of
                // this call.
                this.holder = new ViewHolder(this);

                // Inflated without a parent, so the layout parameters of the item's root are not
                // applied against the list.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.list_xxt_growpath_class_item, null);
                this.holder.head = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_head));
                this.holder.name = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_name));
                this.holder.content = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_body));
                this.holder.pics = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_img));
                this.holder.photoCustomGridView = ((CustomGridView)convertView.findViewById(R.id.growpath_mygridview));
                this.holder.likeCount = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_like_count));
                this.holder.ivLike = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_iv_lick));
                this.holder.likeCountLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_classlk_likecount));
                this.holder.video = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_video));
                this.holder.videoRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_class_video_rl));
                this.holder.soundRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound));
                this.holder.soundCover = ((ImageButton)convertView.findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound_cover));
                this.holder.soundSeconds = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound_seconds));
                this.holder.date = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_date));
                this.holder.discuss = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_discuss));
                this.holder.like = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_lk_like));
                this.holder.likeLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_class_lk));
                this.holder.chatLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_class_chat));
                this.holder.discussLinearLayout = ((LinearLayout)convertView.findViewById(R.id.item_xxt_growpath_classlk));
                this.holder.discussListLinearLayout = ((LinearLayout)convertView.findViewById(R.id.datalinearlayout));
                this.holder.moreLinearLayout = ((LinearLayout)convertView.findViewById(R.id.morelinearlayout));
                this.holder.itemRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_class_allcontent));

                this.holder.topRelativeLayout = ((RelativeLayout)convertView.findViewById(R.id.item_xxt_growpath_class_head_rl));
                this.holder.topHead = ((ImageView)convertView.findViewById(R.id.item_xxt_growpath_class_head_head));
                this.holder.schoolName = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_head_school));
                this.holder.className = ((TextView)convertView.findViewById(R.id.item_xxt_growpath_class_head_name));

                // Storing the holder as the tag lets a recycled row skip every findViewById above.
                convertView.setTag(this.holder);
            }
            else {
                this.holder = ((ViewHolder)convertView.getTag());
            }
            // The entry is looked up on every bind, so the listeners created below capture this
            // entry rather than the recycled row.
            final XxtGrowPathClass growPath = this.datas.get(position);
            // One instance is shared by the like and chat listeners of this row.
            ClassAdapterHandler detailClick = new ClassAdapterHandler(this, growPath);
            // Only row 0 shows the header with the current user's avatar, school and class; every other
            // row hides it (0 is VISIBLE, 8 is GONE).
            if (position == 0) {
                this.holder.topRelativeLayout.setVisibility(View.VISIBLE);
                // With no stored avatar URL the header falls back to the image for the user's
                // role; otherwise the URL is loaded into the header image.
                if (StringUtil.isEmpty(UserPrefsHelper.getAvatarUrl(this.activity.sharedPreferences)))
                        this.holder.topHead.setBackgroundResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(this.activity.sharedPreferences)));
                else {
                    ImageLoader.getInstance().displayImage(UserPrefsHelper.getAvatarUrl(this.activity.sharedPreferences), this.holder.topHead, this.activity.displayImageOptions);
                }
                this.holder.schoolName.setText(this.activity.schoolName);
                // The header line shows the user's true name and class name, separated by two
                // spaces.
                this.holder.className.setText(this.activity.trueName + "  " + this.activity.className);
            } else {
                this.holder.topRelativeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(growPath.getAvatar()))
                        ImageLoader.getInstance().displayImage(growPath.getAvatar(), this.holder.head, this.activity.displayImageOptions);
                else {
                    // Expects the user id to start with a digit, which is used as the role for the default
                    // avatar, e.g. "2xxxx" gives role 2.
                    int i = Integer.parseInt(growPath.getUserId().substring(0, 1));
                    this.holder.head.setBackgroundResource(Account.getUserAvatarByRole(i));
                }
            }

            // Attached on every row, but the header is visible only on row 0.
            this.holder.topHead.setOnClickListener(new MySelfClickListener(this.activity));
            // This runs for every row, including row 0, so the entry's own avatar is always bound to head.
            if (!StringUtil.isEmpty(growPath.getAvatar())) {
                ImageLoader.getInstance().displayImage(growPath.getAvatar(), this.holder.head, this.activity.displayImageOptions);
            } else {
                int i = Integer.parseInt(growPath.getUserId().substring(0, 1));
                this.holder.head.setImageResource(Account.getUserAvatarByRole(i));
            }
            // Name and date come straight from the entry.
            this.holder.name.setText(growPath.getTruename());
            // Face tags in the text are turned into images before display.
            this.holder.content.setText(ExpressionSpanner.toFaceExpressionText(this.activity.mActivity, growPath.getContext(), false));
            this.holder.date.setText(growPath.getCreateDateString());

            // With no comments, both the list and the "more" link are hidden; "more" appears only at 5 or
            // more comments.
            if (growPath.getCommentList().size() == 0) {
                this.holder.discussListLinearLayout.setVisibility(View.GONE);
                this.holder.moreLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                // E.g. 4 comments show the list without the link, while 5 show both.
                if (growPath.getCommentList().size() < 5)
                        this.holder.moreLinearLayout.setVisibility(View.GONE);
                else {
                    this.holder.moreLinearLayout.setVisibility(View.VISIBLE);
                }
                // A recycled row still holds the previous item's comment views; without this they would pile
                // up.
                this.holder.discussListLinearLayout.removeAllViews();
                this.holder.discussListLinearLayout.setVisibility(View.VISIBLE);
                // Every comment of the entry is shown, each as a freshly inflated line with the
                // author's name followed by ":".
                for (int j = 0; j < growPath.getCommentList().size(); j++) {
                    view = LayoutInflater.from(this.activity.mActivity).inflate(R.layout.list_xxt_growpath_class_discuss_item, null);
                    TextView nameView = (TextView)view.findViewById(R.id.item_xxt_growpath_class_name);
                    TextView contentView = (TextView)view.findViewById(R.id.item_xxt_growpath_class_body);
                    nameView.setText(growPath.getCommentList().get(j).getTrueName() + ":");
                    contentView.setText(ExpressionSpanner.toFaceExpressionText(this.activity.mActivity, growPath.getCommentList().get(j).getContext(), false));
                    this.holder.discussListLinearLayout.addView(view);
                }
            }

            // An entry with no photo hides both the single image and the grid.
            if (StringUtil.isEmpty(growPath.getPhotoUrl())) {
                this.holder.pics.setVisibility(View.GONE);
                this.holder.photoCustomGridView.setVisibility(View.GONE);
            } else {
                // imageList is shared by all rows, so it only ever holds the photos of the last row bound.
                this.imageList.clear();

                // "|" separates several photo URLs, e.g. "a.jpg|b.jpg" fills the grid with two cells; a
                // single URL uses the lone image view. split takes a regex, hence the escaped pipe.
                if (growPath.getPhotoUrl().indexOf("|") != -1) {
                    this.imageList.clear();
                    this.holder.pics.setVisibility(View.GONE);
                    this.holder.photoCustomGridView.setVisibility(View.VISIBLE);
                    this.imageArray = growPath.getPhotoUrl().split("\\|");
                    for (int j = 0; j < this.imageArray.length; j++) {
                        this.imageList.add(this.imageArray[j]);
                    }
                    // Each multi-photo row replaces the activity's photoAdapter, so it refers to the row bound
                    // most recently.
                    this.activity.photoAdapter = new PhotoAdapter(this.activity.mActivity, this.imageArray);
                    this.holder.photoCustomGridView.setAdapter(this.activity.photoAdapter);
                    // The click listener reads URLs from the tapped grid itself, not from
                    // imageList, so each grid opens its own photos.
                    this.holder.photoCustomGridView.setOnItemClickListener(new ImageListClickListener(this.activity, this));
                } else {
                    this.holder.pics.setVisibility(View.VISIBLE);
                    this.holder.photoCustomGridView.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(growPath.getPhotoUrl(), this.holder.pics, this.activity.displayImageOptions);
                    // A single photo opens the viewer with that one URL.
                    this.holder.pics.setOnClickListener(new ImageClickListener(this.activity, growPath));
                }
            }

            if (!StringUtil.isEmpty(growPath.getVideoUrl())) {
                this.holder.videoRelativeLayout.setVisibility(View.VISIBLE);
                // The thumbnail sits next to the video with the same name, e.g. "v/clip.mp4" becomes
                // "v/clip.jpg".
                this.videoImageUrl = growPath.getVideoUrl().replace(".mp4", ".jpg");
                ImageLoader.getInstance().displayImage(this.videoImageUrl, this.holder.video, this.activity.displayImageOptions);
                // Tapping the thumbnail plays the video URL, not the thumbnail.
                this.holder.videoRelativeLayout.setOnClickListener(new VideoClickListener(this, growPath));
            }
            else {
                this.holder.videoRelativeLayout.setVisibility(View.GONE);
            }

            // Three cases: no sound URL hides the area; a URL with "_" shows its length and plays
            // from the cover button; a URL without "_" plays from the whole area.
            if (StringUtil.isEmpty(growPath.getSoundUrl())) {
                this.holder.soundRelativeLayout.setVisibility(View.GONE);
            } else if ((!growPath.getSoundUrl().equals("")) && (growPath.getSoundUrl().indexOf("_") != -1)) {
                this.holder.soundRelativeLayout.setVisibility(View.VISIBLE);
                // the recording length in seconds is encoded between the last "_" and the extension
                this.soundSeconds = (growPath.getSoundUrl().substring(growPath.getSoundUrl().lastIndexOf("_") + 1, growPath.getSoundUrl().lastIndexOf(".")) + "″");
                // E.g. ".../rec_12.amr" shows 12″.
                this.holder.soundSeconds.setText(this.soundSeconds);
                // A recycled row may still carry the area listener from the other sound case, so
                // it is cleared here.
                this.holder.soundRelativeLayout.setOnClickListener(null);
                this.holder.soundCover.setOnClickListener(new SoundClickListener(this.activity, this, position, growPath));
            }
            else if ((!growPath.getSoundUrl().equals("")) && (growPath.getSoundUrl().indexOf("_") == -1)) {
                // A URL without "_" carries no length, so the seconds text is cleared, and the click goes on
                // the whole sound area instead of the cover button.
                this.holder.soundRelativeLayout.setVisibility(View.VISIBLE);
                this.holder.soundSeconds.setText("");
                // Likewise clears a cover listener left by the first sound case.
                this.holder.soundCover.setOnClickListener(null);
                this.holder.soundRelativeLayout.setOnClickListener(new SoundPlayClickListener(this.activity, this, position, growPath));
            }

            // The count is a string: exactly "0" shows the "nobody yet" text, and anything else is shown
            // as is, e.g. "3".
            if (!growPath.getGoodCount().equals("0")) {
                this.holder.likeCount.setText("共有" + growPath.getGoodCount() + "人觉得很赞");
            }
            else {
                this.holder.likeCount.setText("还没有人赞过他");
            }
            // The panel follows the model flag, which the discuss button toggles.
            if (growPath.isShowDiscuss()) {
                this.holder.discussLinearLayout.setVisibility(View.VISIBLE);
            } else {
                this.holder.discussLinearLayout.setVisibility(View.GONE);
            }
            // Avatar taps go to the author's own page or profile.
            this.holder.head.setOnClickListener(new UserClickListener(this, growPath));
            // The discuss button toggles this entry's action panel.
            this.holder.discuss.setOnClickListener(new DiscussClickListener(this, growPath));
            // Only "1" counts as already liked; null or any other value shows the plain like label.
            if ((growPath.getIsZan() != null) && (growPath.getIsZan().equals("1")))
                    this.holder.like.setText("已赞");
            else
                    this.holder.like.setText("赞");
            // The like listener gets this row's handler, so a successful like updates this entry.
            this.holder.likeLinearLayout.setOnClickListener(new ClassAdapterZanClickListener(this, growPath, detailClick));
            // Opens the comment dialog; a sent comment is posted to this row's handler as message
            // 2.
            this.holder.chatLinearLayout.setOnClickListener(new CommentDialogClickListener(this.activity, this, growPath, detailClick));
            // The "more" link opens the full comment screen for this entry.
            this.holder.moreLinearLayout.setOnClickListener(new CommentClickListener(this.activity, this, growPath));
            return convertView;
        }

        /**
         * Caches the views of one row, found once at inflation and kept as the row's tag. The top fields
         * belong to the header section, which only row 0 shows.
         */
        class ViewHolder
        {
            ImageView head;
            TextView name;
            TextView content;
            ImageView pics;
            CustomGridView photoCustomGridView;
            TextView likeCount;
            ImageView ivLike;
            LinearLayout likeCountLinearLayout;
            ImageView video;
            RelativeLayout videoRelativeLayout;
            ImageButton soundCover;
            TextView soundSeconds;
            RelativeLayout soundRelativeLayout;
            TextView date;
            ImageView discuss;
            TextView like;
            LinearLayout likeLinearLayout;
            LinearLayout chatLinearLayout;
            LinearLayout discussLinearLayout;
            LinearLayout discussListLinearLayout;
            LinearLayout moreLinearLayout;
            RelativeLayout itemRelativeLayout;

            ImageView topHead;
            TextView schoolName;
            TextView className;
            RelativeLayout topRelativeLayout;
            final XxtGrowPathClassAdapter adapter;

            ViewHolder(XxtGrowPathClassAdapter adapter)
            {
                this.adapter = adapter;
            }
        }

        /**
         * Bound to the entry it was created for and run on the thread that called getView. Message
         * 0 raises the like count and marks the entry liked, 2 inserts the new comment first, and
         * 1 and 3 only toast. Both 0 and 2 also close the action panel and redraw.
         */
        class ClassAdapterHandler extends Handler {
            final XxtGrowPathClassAdapter adapter;
            private final XxtGrowPathClass data;

            ClassAdapterHandler(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc) {
                super();
                this.adapter = adapter;
                data = xgpc;
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                    CustomToast.toastMessage(adapter.activity.mAppContext, "赞成功", false);
                    // The count is a numeric string: "0" becomes "1", and e.g. "4" becomes "5".
                    if (Integer.valueOf(data.getGoodCount()) == 0) {
                        data.setGoodCount("1");
                    } else {
                        data.setGoodCount(Integer.valueOf(data.getGoodCount()) + 1 + "");
                    }
                    data.setIsZan("1");
                    data.setShowDiscuss(false);
                    adapter.notifyDataSetChanged();
                    break;
                    case 1:
                    CustomToast.toastMessage(adapter.activity.mAppContext, "服务器繁忙,请稍后再试", false);
                    break;
                    case 2:
                    CustomToast.toastMessage(adapter.activity.mAppContext, "评论成功", false);
                    // Only the author name and the text are set on the new comment.
                    XxtGrowPathCommentData data2 = new XxtGrowPathCommentData();
                    List<XxtGrowPathCommentData> datas = data.getCommentList();
                    data2.setTrueName(adapter.activity.trueName);
                    // Reads the dialog's edit box when the message arrives, so the text added is
                    // whatever the box holds then. Face tags pass through ExpressionSpanner and
                    // are kept as a plain String.
                    data2.setContext(ExpressionSpanner.toFaceExpressionText(adapter.activity.mActivity, adapter.activity.editText.getText().toString().trim(), false).toString());
                    // Index 0 puts the new comment at the top of the entry's list, where the next
                    // bind shows it first.
                    datas.add(0, data2);
                    data.setShowDiscuss(false);
                    adapter.notifyDataSetChanged();
                    break;
                    case 3:
                    CustomToast.toastMessage(adapter.activity.mAppContext, "评论失败,请稍后再试", false);
                    break;
                }
            }
        }

        /**
         * Opens the current user's own page, passing only the class name.
         */
        class MySelfClickListener implements View.OnClickListener {
            private final FootMarkParentsSchoolAct activity;

            MySelfClickListener(FootMarkParentsSchoolAct activity) {
                this.activity = activity;
            }

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity.mActivity, XxtGrowPathMySelfAct.class);
                intent.putExtra("classname", activity.className);
                activity.mActivity.startActivity(intent);
            }
        }

        /**
         * Opens the image viewer on a single photo URL.
         */
        class ImageClickListener implements View.OnClickListener {
            private final FootMarkParentsSchoolAct activity;
            private final XxtGrowPathClass data;

            ImageClickListener(FootMarkParentsSchoolAct activity, XxtGrowPathClass xgpc) {
                this.activity = activity;
                this.data = xgpc;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.mActivity, ImageShowActivity.class);
                intent.putExtra("photoUrl", data.getPhotoUrl());
                activity.mActivity.startActivity(intent);
            }
        }

        /**
         * Opens the image viewer with every photo of the tapped grid, passed as a string list
         * under imagetupianquanbu; the tapped position itself is not sent.
         */
        class ImageListClickListener implements AdapterView.OnItemClickListener {
            private final FootMarkParentsSchoolAct activity;
            private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;

            ImageListClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter) {
                this.activity = activity;
                this.adapter = adapter;
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(activity.mActivity, ImageShowActivity.class);
                // the photos of the tapped grid's post
                ArrayList<String> photos = new ArrayList<String>();
                for (int i = 0; i < arg0.getCount(); i++) {
                    // Each grid item is cast to String, so the grid's adapter must return the
                    // photo URL from getItemAtPosition.
                    photos.add((String) arg0.getItemAtPosition(i));
                }
                intent.putStringArrayListExtra("imagetupianquanbu", photos);
                activity.mActivity.startActivity(intent);
            }
        }

        /**
         * Plays the entry's video through Tools.playVideo with the adapter's context.
         */
        class VideoClickListener implements View.OnClickListener {
            private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
            private final XxtGrowPathClass data;

            VideoClickListener(FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc) {
                this.adapter = adapter;
                this.data = xgpc;
            }

            @Override
            public void onClick(View v) {
                Tools.playVideo(adapter.context, data.getVideoUrl());
            }
        }

        /**
         * Plays or stops the entry's clip from the cover button, which is handed to the player.
         */
        class SoundClickListener implements View.OnClickListener {
            private final FootMarkParentsSchoolAct activity;
            private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
            private final int position;
            private final XxtGrowPathClass data;

            SoundClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
                    int postion, XxtGrowPathClass xgpc) {
                this.activity = activity;
                this.adapter = adapter;
                this.position = postion;
                this.data = xgpc;
            }

            /**
             * Toggles by row: a playing clip is stopped, and a new clip starts only when this row
             * differs from the last one tapped. E.g. tapping row 3 plays it, tapping row 3 again
             * stops it, and tapping row 5 while row 3 plays stops 3 and starts 5.
             */
            @Override
            public void onClick(View v) {
                if (adapter.audioPlayer.isPlaying()) {
                    adapter.audioPlayer.stop(true);
                    if (activity.prePostion != position) {
                        adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) v, false);
                    }

                } else {
                    adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) v, false);
                }
                // Saved on the host, so the next tap on either sound listener compares against
                // this row.
                activity.prePostion = position;
            }

        }

        /**
         * Same toggle as SoundClickListener, for URLs without a length. The click lands on the
         * whole area, so the cover button is found through the tapped view's parent to give the
         * player its button.
         */
        class SoundPlayClickListener implements View.OnClickListener {
            private final FootMarkParentsSchoolAct activity;
            private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
            private final int position;
            private final XxtGrowPathClass data;

            SoundPlayClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
                    int postion, XxtGrowPathClass xgpc) {
                this.activity = activity;
                this.adapter = adapter;
                this.position = postion;
                this.data = xgpc;
            }

            public void onClick(View v) {
                if (this.adapter.audioPlayer.isPlaying()) {
                    this.adapter.audioPlayer.stop(true);
                    if (this.activity.prePostion != position) {
                        this.adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) ((View) v.getParent()).findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound_cover), false);
                    }

                } else {
                    this.adapter.audioPlayer.play(data.getSoundUrl(), (ImageButton) ((View) v.getParent()).findViewById(R.id.item_xxt_growpath_xxt_growpath_class_sound_cover), false);
                }
                this.activity.prePostion = this.position;
            }
        }

        /**
         * Click on an entry's avatar. Both targets receive the same extras, "id", "name" and "classname",
         * and the user-id match is an exact string comparison.
         */
        class UserClickListener implements View.OnClickListener
        {
            final XxtGrowPathClassAdapter adapter;
            private final XxtGrowPathClass growPath;

            UserClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass growPath)
            {
                this.adapter = adapter;
                this.growPath = growPath;
            }

            public void onClick(View view) {
                // the current user's own entries open the personal page, others open the profile of that user
                if (growPath.getUserId().equals(UserPrefsHelper.getUserCode(adapter.activity.sharedPreferences))) {
                    Intent intent = new Intent(adapter.context, XxtGrowPathMySelfAct.class);
                    intent.putExtra("id", growPath.getUserId());
                    intent.putExtra("name", growPath.getTruename());
                    intent.putExtra("classname", adapter.activity.className);
                    adapter.activity.mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(adapter.context, XxtGrowPathPersonalAct.class);
                    intent.putExtra("id", growPath.getUserId());
                    intent.putExtra("name", growPath.getTruename());
                    intent.putExtra("classname", adapter.activity.className);
                    adapter.activity.mActivity.startActivity(intent);
                }
            }
        }

        class DiscussClickListener implements View.OnClickListener
        {
            final XxtGrowPathClassAdapter adapter;
            private final XxtGrowPathClass growPath;

            DiscussClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass growPath)
            {
                this.adapter = adapter;
                this.growPath = growPath;
            }

            /**
             * Toggles this entry's panel, records its id on the host, and closes every other
             * entry's panel before redrawing.
             */
            public void onClick(View view) {
                adapter.activity.id = growPath.getId();
                growPath.setShowDiscuss(!growPath.isShowDiscuss());
                // only one item shows its comment panel at a time
                for (XxtGrowPathClass other : adapter.datas) {
                    if (other.getId() != growPath.getId()) {
                        other.setShowDiscuss(false);
                    }
                }
                // getView reapplies the panel visibility from each item's flag.
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Sends a like unless the entry is already marked "1", in which case it only toasts.
         */
        class ClassAdapterZanClickListener implements View.OnClickListener {
            final XxtGrowPathClassAdapter adapter;
            private final XxtGrowPathClass data;
            private final Handler handler;

            ClassAdapterZanClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass xgpc, Handler handler) {
                this.adapter = adapter;
                data = xgpc;
                this.handler = handler;
            }

            @Override
            public void onClick(View v) {
                if ("1".equals(data.getIsZan())) {
                    CustomToast.toastMessage(adapter.activity.mAppContext, "你已经赞过了", false);
                } else {
                    //0是下拉刷新，1是点赞
                    adapter.activity.requestType = 1;
                    // E.g. target 88 from user U1 at school S1 gives
                    // ?target=88&category=6&school=S1&usercode=U1.
                    String url = "http://i.school.example/xq/BZan" + "?target=" +
                            data.getId() + "&category=6&school=" + adapter.activity.schoolCode +
                            "&usercode=" + adapter.activity.userCode;
                    // Request code 1 keeps the list callbacks from using the reply, which goes to
                    // ClassAdapterZanSyncListener.
                    adapter.activity.syncGet(new ClassAdapterZanSyncListener(this, handler), adapter.activity.requestType, url);
                }
            }
        }

        /**
         * Forwards a like reply to the row handler.
         */
        class ClassAdapterZanSyncListener extends OnSyncListener {
            final ClassAdapterZanClickListener owner;
            private final Handler handler;

            ClassAdapterZanSyncListener(ClassAdapterZanClickListener owner, Handler handler) {
                this.owner = owner;
                this.handler = handler;
            }

            /**
             * Any success posts message 0 without reading the reply body, so every successful
             * reply raises the count.
             */
            @Override
            public void onSyncSuccess(int requestCode, String strResult) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }

            /**
             * Start and error do nothing, so a failed like leaves the entry unchanged and shows no
             * message.
             */
            @Override
            public void onSyncStart(int requestCode) {

            }

            @Override
            public void onSyncError(int requestCode) {

            }
        }

        /**
         * Fills the host's dialog with the comment layout, wires the send button, the emoji toggle
         * and two emoji pages, then shows it.
         */
        class CommentDialogClickListener implements View.OnClickListener {

            private final FootMarkParentsSchoolAct activity;
            private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
            /** The post the comment goes to. */
            private final XxtGrowPathClass data;
            private final Handler handler;

            CommentDialogClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
                    XxtGrowPathClass data, android.os.Handler handler) {
                this.activity = activity;
                this.adapter = adapter;
                this.data = data;
                this.handler = handler;
            }

            @Override
            public void onClick(View arg0) {
                // Arms the comment box tap below to close the dialog.
                adapter.isHide = 1;
                // Setting the content view on each opening replaces the previous views, so every
                // lookup below finds fresh ones.
                activity.dialog.setContentView(R.layout.layout_comment_dialog);
                TextView send = (TextView) activity.dialog.findViewById(R.id.send);
                LinearLayout bgLayout = (LinearLayout) activity.dialog.findViewById(R.id.bgLayout);
                LinearLayout img = (LinearLayout) activity.dialog.findViewById(R.id.img);
                // Stored on the host because the row handler and the emoji listeners read the same
                // box later.
                activity.editText = (EditText) activity.dialog.findViewById(R.id.editText);
                LinearLayout commentBox = (LinearLayout) activity.dialog.findViewById(R.id.commentBox);
                Display display = activity.mActivity.getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                // The background row spans the screen width in pixels and is 80 pixels tall.
                LinearLayout.LayoutParams bottomPicParams = new LinearLayout.LayoutParams(width, 80);
                bgLayout.setLayoutParams(bottomPicParams);

                activity.editText.setFocusable(true);

                // 设置微博编辑输入框获取焦点，并显示出软键盘
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) activity.editText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Runs 500 ms later, so the dialog shown at the end of this click is
                        // already on screen when the keyboard is toggled.
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }, 500);

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // isHide is set to 1 at the top of this click, so a tap on the comment box
                        // closes the dialog.
                        if (adapter.isHide == 1) {
                            activity.dialog.dismiss();
                        }
                    }
                });

                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Blank input only toasts a prompt and sends nothing.
                        if ((null != activity.editText.getText())
                                && !StringUtil.isEmpty(activity.editText.getText().toString())) {
                            try {
                                // Request code 2 keeps the list callbacks from treating the reply
                                // as a list page.
                                activity.requestType = 2;

                                // Encoding keeps spaces, "&" and non-ASCII text inside the single
                                // wcontent value; e.g. "a b&c" becomes a+b%26c. toString drops
                                // image spans, so emoji are sent as their tags.
                                activity.content = URLEncoder.encode(activity.editText.getText().toString(), "UTF-8");
                                String URL = "http://i.school-portal.example/xq/BComment?" + "target=" + data.getId() + "&" + "category=6" + "&school="
                                        + activity.schoolCode + "&usercode=" + activity.userCode + "&wcontent=" + activity.content;
                                // Success posts message 2 to the row handler, which adds the
                                // comment locally; errors are ignored.
                                activity.syncGet(new OnSyncListener() {

                                    @Override
                                    public void onSyncStart(int requestCode) {
                                    }

                                    @Override
                                    public void onSyncSuccess(int requestCode, String result) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onSyncError(int requestCode) {
                                    }

                                }, activity.requestType, URL);
                                // Redraws and closes right after the request is queued, before any
                                // reply arrives.
                                adapter.notifyDataSetChanged();
                                activity.dialog.dismiss();
                            } catch (UnsupportedEncodingException e1) {
                                // UTF-8 is a charset every Java platform must support, so this
                                // branch is not expected to run.
                                e1.printStackTrace();
                            }
                        } else {
                            CustomToast.toastMessage(activity.mActivity, "请先输入内容", false);
                        }
                    }
                });
                // 切换表情面板与软键盘
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap shows the emoji pager and toggles the keyboard away; the
                        // next tap hides the pager and toggles the keyboard back after 500 ms.
                        if (activity.index == 0) {
                            activity.viewpager.setVisibility(View.VISIBLE);
                            InputMethodManager inputManager = (InputMethodManager) activity.mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            activity.index = 1;
                        } else {
                            activity.viewpager.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager) activity.editText.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }

                            }, 500);
                            activity.index = 0;
                        }
                    }
                });
                // Looked up after the toggle listener is set, which works because that listener
                // reads activity.viewpager only when tapped.
                activity.viewpager = (ViewPager) activity.dialog.findViewById(R.id.viewpager);
                LayoutInflater inflater = LayoutInflater.from(activity.mActivity);
                // Two pages: gridView1 is filled here, and gridView2 stays empty until page 1 is
                // selected.
                activity.gridViews = new ArrayList<GridView>();
                activity.gridView1 = (GridView) inflater.inflate(R.layout.grid1, null);
                List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                // A fixed 24 cells taken from expressionImages.
                for (int i = 0; i < 24; i++) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    listItem.put("image", activity.expressionImages[i]);
                    listItems.add(listItem);
                }
                // Maps each item's "image" value onto the R.id.image view of the singleexpression
                // layout.
                SimpleAdapter simpleAdapter = new SimpleAdapter(activity.mActivity, listItems, R.layout.singleexpression, new String[] { "image" },
                        new int[] { R.id.image });
                activity.gridView1.setAdapter(simpleAdapter);
                // 表情选择
                activity.gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bitmap bitmap = null;
                        bitmap = BitmapFactory.decodeResource(activity.mActivity.getResources(),
                                activity.expressionImages[position % activity.expressionImages.length]);
                        ImageSpan imageSpan = new ImageSpan(activity.mActivity, bitmap);
                        // The span covers the whole tag, so the box shows the picture while its
                        // text still holds the tag characters that are sent; e.g. a tag of length
                        // 4 gets a span from 0 to 4.
                        SpannableString spannableString = new SpannableString(activity.expressionImageNames[position]);
                        spannableString.setSpan(imageSpan, 0, activity.expressionImageNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.editText.append(spannableString);
                    }
                });
                activity.gridViews.add(activity.gridView1);
                // Empty when inflated; ExpressionPageChangeListener fills it when page 1 is
                // selected.
                activity.gridView2 = (GridView) inflater.inflate(R.layout.grid2, null);
                activity.gridViews.add(activity.gridView2);
                // Serves the two grids as pages. instantiateItem adds the stored grid to the pager
                // and returns it as its key, isViewFromObject matches keys by identity, and
                // destroyItem removes the grid again.
                PagerAdapter mPagerAdapter = new PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(View arg0, Object arg1) {
                        // Pages are their own keys, so a view matches only the grid returned for
                        // it.
                        return arg0 == arg1;
                    }

                    @Override
                    public int getCount() {
                        return activity.gridViews.size();
                    }

                    @Override
                    public void destroyItem(View container, int position, Object object) {
                        ((ViewPager) container).removeView(activity.gridViews.get(position));
                    }

                    @Override
                    public Object instantiateItem(View container, int position) {
                        ((ViewPager) container).addView(activity.gridViews.get(position));
                        return activity.gridViews.get(position);
                    }

                    @Override
                    public void finishUpdate(View arg0) {
                    }

                    @Override
                    public void restoreState(Parcelable arg0, ClassLoader arg1) {
                    }

                    @Override
                    public Parcelable saveState() {
                        // There is no pager state to save, so null is returned and restoreState
                        // ignores its input.
                        return null;
                    }

                    @Override
                    public void startUpdate(View arg0) {
                    }
                };
                activity.viewpager.setAdapter(mPagerAdapter);
                // adapter.new binds the listener to this adapter instance, as the inner class
                // requires.
                activity.viewpager.setOnPageChangeListener(adapter.new ExpressionPageChangeListener(adapter));

                // Shown last, after every view in the dialog is set up.
                activity.dialog.show();
            }
        }

        /**
         * Opens the full comment screen and passes the entry's id, author, text, date, like count,
         * media URLs, like flag, user id and avatar as extras.
         */
        class CommentClickListener implements View.OnClickListener {
            private final FootMarkParentsSchoolAct activity;
            private final FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter;
            private final XxtGrowPathClass data;

            CommentClickListener(FootMarkParentsSchoolAct activity, FootMarkParentsSchoolAct.XxtGrowPathClassAdapter adapter,
                    XxtGrowPathClass xgpc) {
                this.activity = activity;
                this.adapter = adapter;
                this.data = xgpc;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(adapter.context, XxtGrowPathCommentAct.class);
                intent.putExtra("id", data.getId());
                intent.putExtra("name", data.getTruename());
                intent.putExtra("content", data.getContext());
                intent.putExtra("date", data.getCreateDateString());

                intent.putExtra("likeCount", data.getGoodCount());
                intent.putExtra("photoUrl", data.getPhotoUrl());
                intent.putExtra("videoPlayUrl", data.getVideoUrl());
                intent.putExtra("soundPlayUrl", data.getSoundUrl());
                intent.putExtra("isZan", data.getIsZan());
                intent.putExtra("useId", data.getUserId());
                intent.putExtra("avatar", data.getAvatar());
                activity.mActivity.startActivity(intent);
            }
        }

        /**
         * Only page selection matters; the scroll callbacks do nothing.
         */
        class ExpressionPageChangeListener
                implements ViewPager.OnPageChangeListener
        {
            final XxtGrowPathClassAdapter adapter;

            ExpressionPageChangeListener(XxtGrowPathClassAdapter adapter)
            {
                this.adapter = adapter;
            }

            public void onPageScrollStateChanged(int state)
            {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            /**
             * Page 0 needs no setup. Page 1 rebuilds gridView2 from the first 20 entries of
             * expressionImages1 each time it is selected, so that array must hold at least 20 entries. Other
             * pages are ignored.
             */
            public void onPageSelected(int position)
            {
                switch (position)
                {
                    case 0:
                    break;
                    case 1:
                    // Raw types, since SimpleAdapter only needs maps keyed by "image".
                    List listItems = new ArrayList();
                    for (int i = 0; i < 20; i++) {
                        Map listItem = new HashMap();
                        listItem.put("image", adapter.activity.expressionImages1[i]);
                        listItems.add(listItem);
                    }

                    // item_express maps "image" onto item_grida_image.
                    SimpleAdapter simpleAdapter = new SimpleAdapter(adapter.activity.mActivity, listItems, R.layout.item_express, new String[] { "image" }, new int[] { R.id.item_grida_image });
                    adapter.activity.gridView2.setAdapter(simpleAdapter);

                    // Taps on the second grid append a tag from the second emoji set.
                    adapter.activity.gridView2.setOnItemClickListener(new ExpressionItemClickListener(this));
                }
            }
        }

        /**
         * Appends the tapped emoji from the second set to the comment box.
         */
        class ExpressionItemClickListener
                implements AdapterView.OnItemClickListener
        {
            final ExpressionPageChangeListener listener;

            ExpressionItemClickListener(ExpressionPageChangeListener listener)
            {
                this.listener = listener;
            }

            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The modulo wraps the index into the image array, e.g. with 20 images position 21 uses image
                // 1.
                Bitmap bitmap = BitmapFactory.decodeResource(listener.adapter.activity.mActivity.getResources(), listener.adapter.activity.expressionImages1[(position % listener.adapter.activity.expressionImages1.length)]);

                ImageSpan imageSpan = new ImageSpan(listener.adapter.activity.mActivity, bitmap);

                // Names are indexed by position without the modulo, so expressionImageNames1 must
                // have an entry for each of the 20 cells.
                SpannableString spannableString = new SpannableString(listener.adapter.activity.expressionImageNames1[position]);
                // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed right at either edge of the icon stays
                // outside the image span.
                spannableString.setSpan(imageSpan, 0, listener.adapter.activity.expressionImageNames1[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // append adds the emoji at the end of the text, not at the cursor.
                listener.adapter.activity.editText.append(spannableString);
            }
        }
    }
}
