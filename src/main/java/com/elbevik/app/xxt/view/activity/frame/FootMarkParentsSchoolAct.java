package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshBase;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.model.XxtGrowPathSchool;
import com.elbevik.app.xxt.util.FaceResources;
import com.elbevik.app.xxt.view.activity.XxtGrowPathRecordAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.PhotoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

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

    protected static final int REFRESH_LIST = 0;
    private int bcm = 1;
    private int mmcount = 5;
    //0是下拉刷新，1是点赞
    int requestType = 0;
    private int scrollRefresh = 0;
    PullToRefreshListView listView;
    int currentPage = 1;
    String userCode;
    String schoolCode;
    String trueName;
    String className;
    private String classCode;
    String id;
    int totalPage = 1;
    Dialog dialog;
    EditText editText;
    List<XxtGrowPathSchool> schoolDatas, schoolCacheList;
    List<XxtGrowPathClass> classDatas, classCacheList;
    XxtGrowPathSchoolAdapter schoolAdapter;
    DBHelper<XxtGrowPathSchool> schoolDBHelper;
    TextView tvSchool,  tvClass;
    private ImageButton ibHeadRight;
    XxtGrowPathClassAdapter classAdapter;
    DBHelper<XxtGrowPathClass> classDBHelper;
    private View mContentView;
    int[] expressionImages;
    String[] expressionImageNames;
    int[] expressionImages1;
    String[] expressionImageNames1;
    GridView gridView1;
    GridView gridView2;
    ArrayList<GridView> gridViews;
    boolean isSchool = true;
    SharedPreferences sharedPreferences;
    private int useType;
    String schoolName;
    int index = 0;
    int prePostion;
    String content;
    ViewPager viewpager;
    PhotoAdapter photoAdapter;
    DisplayImageOptions displayImageOptions;

    public FootMarkParentsSchoolAct(Context context, Activity activity) {
        super();
        initContext(context, activity);
        initView();
        initEvent();
        processLogic();
    }

    public void onPublishCallback() {
        if (sharedPreferences.getString(ListDeal.GROW_PATH_RECORD, "0").equals("1")) {
            currentPage = 1;
            if (isSchool) {
                schoolDatas.clear();
                schoolAdapter = new XxtGrowPathSchoolAdapter(this, mAppContext, schoolCacheList);
                listView.setAdapter(schoolAdapter);
                syncEventsSchool();
            } else {
                classDatas.clear();
                classAdapter = new XxtGrowPathClassAdapter(this, mActivity, classCacheList);
                listView.setAdapter(classAdapter);
                syncEventsClass();
            }
            sharedPreferences.edit().putString(ListDeal.GROW_PATH_RECORD, "0").commit();
        }
        if (sharedPreferences.getString(ListDeal.GROW_PATH_DEL, "0").equals("1")) {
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

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.act_foot_mark_parents_school, null);
        schoolDBHelper = new DBHelper<XxtGrowPathSchool>(mActivity);
        classDBHelper = new DBHelper<XxtGrowPathClass>(mActivity);
        displayImageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true).build();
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
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
        schoolAdapter = new XxtGrowPathSchoolAdapter(this, mAppContext, schoolCacheList);
        listView.setAdapter(schoolAdapter);

        initDialog();
    }

    final void initDialog() {
        dialog = new Dialog(mActivity, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        expressionImages = FaceResources.faceResIds;
        expressionImageNames = FaceResources.faceTags;
        expressionImages1 = FaceResources.faceResIdsHigh;
        expressionImageNames1 = FaceResources.faceTagsHigh;
    }

    @Override
    protected void initEvent() {
        ibHeadRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, XxtGrowPathRecordAct.class);
                mActivity.startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                requestType = 0;
                currentPage = 1;
                if (isSchool) {
                    schoolDatas.clear();
                    schoolAdapter = new XxtGrowPathSchoolAdapter(FootMarkParentsSchoolAct.this, mActivity, schoolDatas);
                    listView.setAdapter(schoolAdapter);
                    syncEventsSchool();
                } else {
                    classDatas.clear();
                    classAdapter = new XxtGrowPathClassAdapter(FootMarkParentsSchoolAct.this, mActivity, classDatas);
                    listView.setAdapter(classAdapter);
                    syncEventsClass();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if ((currentPage - 1) >= totalPage) {
                    CustomToast.toastMessage(mAppContext, mAppContext.getString(R.string.xlistview_footer_nomore), false);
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
                if (!isSchool) {
                    listView.onRefreshComplete();
                    tvSchool.setTextColor(Color.parseColor("#4698d2"));
                    tvClass.setTextColor(Color.parseColor("#666666"));
                    initDialog();
                    currentPage = 1;
                    isSchool = true;
                    classDatas.clear();
                    schoolCacheList = schoolDBHelper.queryForAll(XxtGrowPathSchool.class);
                    schoolAdapter = new XxtGrowPathSchoolAdapter(FootMarkParentsSchoolAct.this, mActivity, schoolCacheList);
                    listView.setAdapter(schoolAdapter);
                    syncEventsSchool();
                }
            }
        });
        tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSchool) {
                    listView.onRefreshComplete();
                    tvSchool.setTextColor(Color.parseColor("#666666"));
                    tvClass.setTextColor(Color.parseColor("#4698d2"));
                    initDialog();
                    currentPage = 1;
                    isSchool = false;
                    schoolDatas.clear();
                    classCacheList = classDBHelper.queryForAll(XxtGrowPathClass.class);
                    classAdapter = new XxtGrowPathClassAdapter(FootMarkParentsSchoolAct.this, mActivity, classCacheList);
                    listView.setAdapter(classAdapter);
                    syncEventsClass();
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        syncEventsSchool();
    }

    final void syncEventsSchool() {
        String url = "";
        if (requestType == 0) { //0是下拉刷新，1是点赞
            url = "http://i.school.example/xq/GrowingListSchool"
                    + "?school=" + schoolCode + "&loginuser=" + userCode
                    + "&p=" + currentPage + "&ps=" + 10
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

    final void syncEventsClass() {
        String url = "";
        if (requestType == 0) {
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

    final void onLoadSchoolList(String result) {
        listView.onRefreshComplete();
        if (result == null) {
            CustomToast.toastMessage(mAppContext, mAppContext.getString(R.string.adapter_load_data_fail_tip), false);
        } else {
            JSONObject jsonObj = JSONObject.parseObject(result);
            currentPage = jsonObj.getIntValue("CurrentPage");
            totalPage = jsonObj.getIntValue("TotalPage");
            JSONArray array = jsonObj.getJSONArray("List");
            if (array != null && array.size() > 0) {
                for (int i = 0; i < schoolDatas.size(); i++) {
                    XxtGrowPathSchool data = schoolDatas.get(i);
                    Map<String, Object> mapp = new HashMap<String, Object>();
                    mapp.put("Id", data.getId());
                    schoolDBHelper.deleteForWhere(XxtGrowPathSchool.class, mapp);
                }
                for (Iterator it = array.iterator(); it.hasNext(); ) {
                    XxtGrowPathSchool data = new XxtGrowPathSchool((JSONObject) it.next());
                    schoolDatas.add(data);
                }
                schoolAdapter.setDatas(schoolDatas);
                schoolAdapter.notifyDataSetChanged();
            } else {
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.adapter_no_new_more_tip), false);
                }
            }
            if (currentPage <= totalPage) {
                currentPage++;
            }
            for (int i = 0; array != null && i < array.size(); i++) {
                schoolDBHelper.create(schoolDatas.get(i));
            }
        }
    }

    final void onLoadClassList(String result) {
        listView.onRefreshComplete();
        if (result == null) {
            CustomToast.toastMessage(mAppContext, mAppContext.getString(R.string.adapter_load_data_fail_tip), false);
        } else {
            JSONObject jsonObj = JSONObject.parseObject(result);
            currentPage = jsonObj.getIntValue("CurrentPage");
            totalPage = jsonObj.getIntValue("TotalPage");
            JSONArray array = jsonObj.getJSONArray("List");
            if (array != null && array.size() > 0) {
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
                classAdapter.setDatas(classDatas);
                classAdapter.notifyDataSetChanged();
            } else {
                if (scrollRefresh > 0) {
                    CustomToast.toastMessage(mAppContext, mActivity.getString(R.string.adapter_no_new_more_tip), false);
                }
            }
            if (currentPage <= totalPage) {
                currentPage++;
            }
            for (int i = 0; array != null && i < array.size(); i++) {
                classDBHelper.create(classDatas.get(i));
            }
        }
    }

    @Override
    protected View getView() {
        return mContentView;
    }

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
}
