/*
 * Loads and shows the user's class list. processLogic builds a query URL from the user code,
 * school code and user type that initView reads from shared preferences, so initView must have run
 * first. It requests JSON through the app's task runner. The request's start, error and completion
 * callbacks post messages to mHandler, which shows or hides the progress dialog, shows failure
 * toasts or hands the result to onLoadSuccess. A successful, non-empty result replaces both the
 * in-memory list and the stored table. Tapping a row opens XxtGrowPathClassAct for that class.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.db.DBHelper;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.XxtGrowPathClassList;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtGrowPathClassListAdapter;

import java.util.ArrayList;
import java.util.List;

public class XxtGrowPathClassListAct extends BaseActivity {

    /**
     * This is the same list instance the adapter renders, so onLoadSuccess changes it in place
     * with clear and addAll instead of reassigning it.
     */
    List<XxtGrowPathClassList> datas;
    private int userType;// 用户类别
    private String userCode = "";
    private String school = "";

    private TextView tvTitle;
    private ListView listView;
    private XxtGrowPathClassListAdapter adapter;
    private DBHelper<XxtGrowPathClassList> dbHelper;
    private SharedPreferences sharedPreferences;
    /**
     * 更新UI
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    break;
                case -1:
                    CustomProgressDialog.hideProgressDialog();
                    int code = msg.arg1;
                    // Falls back to the generic toast when the error handler returns false for
                    // this code.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, code)) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
                                false);
                    }
                    break;
                case 0:
                    CustomProgressDialog.showProgressDialog(
                            XxtGrowPathClassListAct.this, false, "列表获取中");
                    break;
                case 1:
                    CustomProgressDialog.hideProgressDialog();
                    // The result arrives as the object the task runner passed to onComplete; a
                    // null result is turned into message -2 by onLoadSuccess.
                    BaseJson json = (BaseJson) msg.obj;
                    onLoadSuccess(json);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.xxt_reme_viewpage);
    }

    @Override
    protected void initView() {
        dbHelper = new DBHelper<>(this);
        datas = new ArrayList<>();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("成长足迹");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new XxtGrowPathClassListAdapter(this, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(XxtGrowPathClassListAct.this,
                        XxtGrowPathClassAct.class);
                // position indexes datas directly, which is valid because the adapter was built
                // over this same list.
                intent.putExtra("classcode", datas.get(position).getCode());
                intent.putExtra("classname", datas.get(position).getName());
                startActivity(intent);
            }
        });

        sharedPreferences = getSharedPreferences();
        // 用户基本信息
        userCode = UserPrefsHelper.getUserCode(sharedPreferences);
        school = UserPrefsHelper.getSchoolCode(sharedPreferences);
        userType = UserPrefsHelper.getUserType(sharedPreferences);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void processLogic() {
        syncContacts();
    }

    /**
     * 请求班级列表
     */
    private void syncContacts() {
        // The callbacks only post messages, so all dialog, toast and list updates run inside
        // mHandler.handleMessage.
        RequestListener listener = new RequestListener() {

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
            public void onComplete(Object result) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Values are appended without URL encoding. For example, user code u1, school s1 and type
        // 2 give ...ClassSels?usercode=u1&school=s1&usertype=2.
        StringBuilder builder = new StringBuilder();
        builder.append("http://i.school-portal.example/sms/ClassSels");
        builder.append("?usercode=" + userCode);
        builder.append("&school=" + school);
        builder.append("&usertype=" + userType);
        mAppContext.taskRunner.getJson(listener, builder.toString());
    }

    /**
     * Four outcomes: a null json posts -2, and a result code other than 1 toasts the server's
     * message. A code of 1 with a non-empty array replaces the list and the table. A code of 1
     * with an empty or null array leaves both untouched.
     */
    final void onLoadSuccess(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else {
            if (json.getResultCode() == 1) {
                // The value is parsed once to check that it is non-empty, then serialized again
                // and parsed into typed rows.
                JSONArray jsonArr = JSONArray.parseArray(json.getValue());
                if (jsonArr != null && jsonArr.size() > 0) {
                    // The table and the list are cleared only after a non-empty array is
                    // confirmed, so an empty response keeps the earlier rows.
                    dbHelper.clearTable(XxtGrowPathClassList.class);
                    datas.clear();
                    List<XxtGrowPathClassList> array = JSON.parseArray(
                            jsonArr.toString(), XxtGrowPathClassList.class);
                    datas.addAll(array);
                    // The adapter is notified once the list holds the new rows, and each row is
                    // then inserted into the cleared table.
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < array.size(); i++) {
                        dbHelper.create(array.get(i));
                    }
                }
            } else {
                CustomToast.toastMessage(mAppContext, json.getResultMessage(),
                        false);
            }
        }
    }

}
