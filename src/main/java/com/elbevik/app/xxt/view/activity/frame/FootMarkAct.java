/*
 * Shows the user's class list for growth records, fetched as JSON, and opens XxtGrowPathClassAct
 * for a tapped class. initView builds the list and reads the user code, school and user type from
 * preferences, and processLogic then issues the request. The request callbacks post integer-coded
 * messages to mHandler. mHandler drives the progress dialog and toasts, and it calls
 * onLoadSuccess, which appends results to datas and refreshes the adapter.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathClassList;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.XxtGrowPathClassAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;
import com.elbevik.app.xxt.view.adapter.XxtGrowPathClassListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长足迹
 * 
 */
public class FootMarkAct extends BaseInflaterView {

    private View mView;
    private ListView listView;
    private XxtGrowPathClassListAdapter adapter;
    List<XxtGrowPathClassList> datas;
    private SharedPreferences sharedPreferences;
    /**
     * These empty defaults hold only until initView overwrites them from preferences.
     */
    private String userCode = "";
    private int userType;
    private String school = "";

    /**
     * Order matters here. initView creates datas and reads userCode, school and userType, which
     * syncFootMarkEvents puts into the URL during processLogic. mHandler is set by an instance
     * field initializer, so it already exists when the request starts.
     */
    public FootMarkAct(Context context, Activity fragment) {
        initContext(context, fragment);
        initView();
        initEvent();
        processLogic();
    }

    @Override
    protected void initView() {
        mView = mInflater.inflate(R.layout.frame_act_foot_mark, null);
        datas = new ArrayList<XxtGrowPathClassList>();
        listView = (ListView) mView.findViewById(R.id.foot_xlistView);
        // The adapter and the click listener share datas, so later results must be added to this
        // same list.
        adapter = new XxtGrowPathClassListAdapter(mActivity, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mActivity, XxtGrowPathClassAct.class);
                // The entry at the tapped position supplies both the classcode and the classname
                // extras.
                intent.putExtra("classcode", datas.get(position).getCode());
                intent.putExtra("classname", datas.get(position).getName());
                mActivity.startActivity(intent);
            }
        });
        sharedPreferences = getSharedPreferences(mContext);
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        school = UserPrefsHelper.getSchoolCode(sharedPreferences);
        userType = UserPrefsHelper.getUserType(sharedPreferences);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void processLogic() {
        //同步成长足迹列表
        syncFootMarkEvents();
    }

    /**
     * 同步成长足迹列表
     */
    private void syncFootMarkEvents() {
        // The callbacks do no UI work themselves. onStart posts 16, onComplete posts 17 with the
        // result in obj, and onError posts -17 with the code in arg1. mHandler runs each one on
        // the Looper it was bound to at construction.
        RequestListener listener = new RequestListener() {
            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(16);
            }

            @Override
            public void onError(int errorCode) {
                Message msg = mHandler.obtainMessage();
                msg.what = -17;
                msg.arg1 = errorCode;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object o) {
                Message msg = mHandler.obtainMessage();
                msg.what = 17;
                msg.obj = o;
                mHandler.sendMessage(msg);
            }
        };
        StringBuffer bufferCode = new StringBuffer();
        bufferCode.append("http://api.campus.example/xq/GrowingClassList?");
        // The query takes userCode, school and userType, with the int written in decimal. For
        // example, values u1, s1 and 2 give usercode=u1&school=s1&usertype=2.
        bufferCode.append("usercode=" + userCode);
        bufferCode.append("&");
        bufferCode.append("school=" + school);
        bufferCode.append("&");
        bufferCode.append("usertype=" + userType);
        String url = bufferCode.toString();
        mAppContext.taskRunner.getJson(listener, url);
    }

    /**
     * A null result posts -18, which hides the dialog and shows the retry toast. Only result code
     * 1 fills the list, and any other code changes nothing. The value is parsed as a JSONArray,
     * serialized back to text and parsed again into typed items. Items are appended without
     * clearing, so two classes followed later by two more gives four rows.
     */
    final void onLoadSuccess(BaseJson oj) {
        if (oj == null) {
            mHandler.sendEmptyMessage(-18);
        } else {
            if (oj.getResultCode() == 1) {
                JSONArray array = JSONArray.parseArray(oj.getValue());
                List<XxtGrowPathClassList> data = JSON.parseArray(array.toString(), XxtGrowPathClassList.class);
                datas.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handler() binds to the constructing thread's Looper. Codes 17, -17 and -18 all hide the
     * dialog that code 16 showed before they act on the result.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 16:
                CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
                break;
            case 17:
                CustomProgressDialog.hideProgressDialog();
                BaseJson oj = (BaseJson) msg.obj;
                onLoadSuccess(oj);
                break;
            case -17:
                CustomProgressDialog.hideProgressDialog();
                int errorCode = msg.arg1;
                // When showErrorToast returns false, a generic retry toast is shown instead.
                if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                }
                break;
            case -18:
                CustomProgressDialog.hideProgressDialog();
                CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                break;
            }
        }
    };

    @Override
    protected View getView() {
        return mView;
    }

}
