/*
 * Shows the growth-path classes available to the signed-in user and returns the chosen one to the
 * caller. initView builds the list and adapter over the shared datas list and reads the user,
 * school and user type from preferences. processLogic sends one request, whose callbacks post
 * messages to mHandler. onLoadSuccess then appends the parsed classes to datas. Tapping a row puts
 * classCode and className into the result with RESULT_OK and closes the screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathChooseClass;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtGrowPathChooseClassAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 成长历程-选择班级
 */
public class XxtGrowPathChooseClassAct extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private String userCode;// 用户ID
    private String school;// 学校ID
    private ListView listView;
    private int userType;
    private SharedPreferences sharedPreferences;// 本地信息存储
    private XxtGrowPathChooseClassAdapter adapter;
    /**
     * The adapter holds this same list, so appending to it and calling notifyDataSetChanged is all
     * that is needed to refresh the rows.
     */
    List<XxtGrowPathChooseClass> datas;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_growpath_chooseclass);
    }

    @Override
    protected void initView() {
        // datas and the adapter must exist before onLoadSuccess appends to them.
        datas = new ArrayList<>();
        tvTitle = (TextView) findViewById(R.id.tv_head_title);
        tvTitle.setText("选择班级");
        ibBack = (ImageButton) findViewById(R.id.ib_head_back);
        listView = (ListView) findViewById(R.id.lv_growpath_chooseclass);
        adapter = new XxtGrowPathChooseClassAdapter(XxtGrowPathChooseClassAct.this, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               Intent i1 = new Intent();
                // Row position i indexes datas directly, matching the adapter built over the same
                // list.
                i1.putExtra("classCode", datas.get(i).getCode());
                i1.putExtra("className",datas.get(i).getName());
                setResult(RESULT_OK,i1);
                finish();
            }
        });
        sharedPreferences = this.getSharedPreferences();
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        school = UserPrefsHelper.getSchoolCode(sharedPreferences);
        // These values are read here because syncContacts builds its URL from them when
        // processLogic runs.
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
    }

    @Override
    protected void processLogic() {
        // The list is fetched once per screen. Results are appended with addAll, so a second call
        // would add duplicate rows.
        syncContacts();
    }

    // 获取成长历程班级列表
    private void syncContacts() {
        // The callbacks only post messages (0 start, -1 error code in arg1, 1 reply in obj), so
        // all UI changes run in mHandler.
        RequestListener requestListener = new RequestListener() {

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
            public void onComplete(Object response) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        };
        String url = "http://api.schoolportal.example/xq/GrowingClassList?usercode=" + userCode + "&school=" + school + "&usertype=" + userType;
        mAppContext.taskRunner.getJson(requestListener, url);

    }

    final void onLoadSuccess(BaseJson json) {
        if (null == json) {
            mHandler.sendEmptyMessage(-2);
        } else {
            if (json.getResultCode() == 1) {
                // json.getValue() holds the class list as a JSON array string. It is parsed here,
                // then re-serialized and mapped into XxtGrowPathChooseClass objects.
                JSONArray array = JSONArray.parseArray(json.getValue());
                // A null or empty array leaves datas untouched and shows a "no data" toast
                // instead.
                if (array != null && array.size() > 0) {
                    List<XxtGrowPathChooseClass> list;
                    list = JSON.parseArray(array.toString(),XxtGrowPathChooseClass.class);
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    CustomToast.toastMessage(mAppContext, "没有取到数据", false);
                }
            } else {
                // Any result code other than 1 is reported with the server's own message.
                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
            }

        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases -1, 1 and -2 each close the dialog opened by case 0 before showing results or
            // errors.
            switch (msg.what) {
                case 0:// 显示获取进度
                    CustomProgressDialog.showProgressDialog(XxtGrowPathChooseClassAct.this,
                            false, "列表获取中");
                    break;
                case -1:// 获取服务器错误
                    CustomProgressDialog.hideProgressDialog();
                    int errorMsg = msg.arg1;
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorMsg)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    break;
                case 1:// 获取服务器数据
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson json = (BaseJson) msg.obj;
                    onLoadSuccess(json);
                    break;

                case -2:// 获取失败
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    break;
                default:
                    break;
            }
        }
    };
}
