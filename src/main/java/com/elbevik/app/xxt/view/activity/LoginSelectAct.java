/*
 * Fetches the city list when the screen opens, shows each city's name in a pull-to-refresh list,
 * and on a tap opens LoginSelectSchoolAct with that city's brief value, then closes itself.
 * Request progress follows a Handler pattern: the listener posts what codes 0, -1, 1 and -2, and
 * handleMessage turns them into dialog, toast and list updates. The brands field links the parsed
 * response to the item-click handler.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.LoginSelect;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginSelectAct extends BaseActivity {
    PullToRefreshListView act_login_select_list;
    private TextView tv_head_center_title;
    private ImageButton ib_head_back;
    /**
     * Stays null until a response with result code 1 is parsed. The item-click handler reads
     * entries from it.
     */
    List<LoginSelect> brands = null;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 请求开始
                    CustomProgressDialog.showProgressDialog(LoginSelectAct.this, false, "列表获取中");
                    break;
                case -2: // 无返回数据
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                    break;
                case -1: // 请求出错
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;
                    boolean handled = NetworkErrorHandler.showErrorToast(mAppContext, errorCode);
                    if (!handled) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    break;
                case 1: // 请求完成
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson json = (BaseJson) msg.obj;
                    onLoadSuccess(json);
                    // The click handler is attached each time a request completes, after
                    // onLoadSuccess has had the chance to fill brands and the adapter.
                    act_login_select_list.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            Intent intent=new Intent(LoginSelectAct.this,LoginSelectSchoolAct.class);
                            intent.putExtra("chengshi", brands.get(position-1).getBrief());
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the school screen
                            // does not return to the city list.
                            finish();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_login_select);

    }

    @Override
    protected void initView() {
        act_login_select_list = (PullToRefreshListView) findViewById(R.id.act_login_select_list);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title.setText("选择地区");

    }

    @Override
    protected void initEvent() {

        ib_head_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    @Override
    protected void processLogic() {
        // The city list is requested once, as part of the activity's processLogic step.
        syncContacts();
    }

    /**
     * 获取城市列表
     */
    private void syncContacts() {
        RequestListener listener = new RequestListener() {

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
            public void onComplete(Object object) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        };
        String url = "http://school-app.example/sms/GetCityList";
        mAppContext.taskRunner.getJson(listener, url);
    }

    final void onLoadSuccess(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else {
            if (json.getResultCode() == 1) {
                brands = new ArrayList<LoginSelect>();
                // The parsed list replaces the empty list created on the line above. The names
                // below are collected in the same order, so each row's index matches its entry in
                // brands.
                brands = JSON.parseArray(json.getValue(), LoginSelect.class);
                List<String> name = new ArrayList<String>();
                for (int i = 0; i < brands.size(); i++) {
                    name.add(brands.get(i).getName());
                }
                // Each row uses the act_login_select_item layout and shows its name in the
                // act_login_select_text view.
                act_login_select_list.setAdapter(new ArrayAdapter<String>(this,
                        R.layout.act_login_select_item, R.id.act_login_select_text, name));
            } else {
                // Any result code other than 1 shows the server's message and leaves the list and
                // brands unchanged.
                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
            }
        }
    }
}
