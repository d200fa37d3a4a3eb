/*
 * Shows a list of classes fetched from a web service and lets the user either open one class or
 * search by name. syncContacts and syncContactssousuo each build a GET URL from stored account
 * values and pass a RequestListener to the app's task runner. That listener turns start, error and
 * completion into messages for mHandler. mHandler drives the progress dialog and the toasts, and
 * on completion uses ijieguo to pick the parser, so the flag must be set before a search request
 * is sent. Choosing a class opens XxtAttendanceHomeSelectDataAct; choosing a search hit opens
 * XxtAttendanceHomeAct and closes this screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtAttendanceHomeSelect;
import com.elbevik.app.xxt.model.XxtAttendanceHomeSelectData;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtAttendanceHomeSelectAdapter;
import com.elbevik.app.xxt.view.adapter.XxtAttendanceHomeSelectDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class XxtAttendanceHomeSelectAct extends BaseActivity {
    private ImageButton ib_head_back;
    private Button btn_head_right;
    private ListView act_attendance_home_select_list;
    private EditText act_attendance_home_select_sousuo;
    private Button act_attendance_home_select_sousuobut;
    TextView tv_head_center_title;
    /**
     * Parsed class list from the last successful class request; the item click listener reads it
     * by list position, so it must stay in step with the adapter built from it.
     */
    List<XxtAttendanceHomeSelect> brands = null;
    /**
     * Parsed search hits from the last successful search; the search-mode click listener indexes
     * into it by position.
     */
    List<XxtAttendanceHomeSelectData> brandssousuo = null;
    // 0: class list is shown, 1: search results are shown
    int ijieguo =0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_home_select);
    }

    @Override
    protected void initView() {
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        act_attendance_home_select_list = (ListView) findViewById(R.id.act_attendance_home_select_list);
        act_attendance_home_select_sousuo = (EditText) findViewById(R.id.act_attendance_home_select_sousuo);
        act_attendance_home_select_sousuobut = (Button) findViewById(R.id.act_attendance_home_select_sousuobut);
        tv_head_center_title.setText("选择班级");
    }

    @Override
    protected void initEvent() {
        act_attendance_home_select_sousuobut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request is sent because mHandler reads ijieguo when the response
                // arrives to choose onLoadSuccesssousuo over onLoadSuccess.
                ijieguo = 1;
                tv_head_center_title.setText("搜索结果");
                // Without a network no request is made, but the flag and the title have already
                // changed to search mode.
                if (hasNetwork()) {
                    syncContactssousuo();
                } else {
                    CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
                }
            }
        });
        ib_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        act_attendance_home_select_sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action triggers a search; returning true consumes it, while
                // other actions return false so the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ijieguo = 1;
                    tv_head_center_title.setText("搜索结果");
                    if (hasNetwork()) {
                        syncContactssousuo();
                    } else {
                        CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {
        // The initial load always fetches the class list, with ijieguo still 0.
        syncContacts();
    }

    /**
     * Fetches the class list for the stored school, user code and user type; the results arrive
     * through mHandler and end in onLoadSuccess.
     */
    private void syncContacts() {
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                // Callbacks only post messages, so all dialog, toast and list work is done in
                // mHandler.handleMessage rather than wherever the task runner calls back.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int statusCode) {
                // obtainMessage takes a Message from the shared pool already targeted at mHandler;
                // the status code rides in arg1 for case -1.
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = statusCode;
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
        // Account values come from shared preferences and are appended as they are, without
        // encoding; the user type comes from UserPrefsHelper.
        String url = "http://i.school-service.example/sms/ClassSels" +"?school="+ getSharedPreferences().getString(
                "account.SchoolCode", "") +"&usercode="+getSharedPreferences().getString(
                "account.UserCode", "") + "&usertype=" + UserPrefsHelper.getUserType(getSharedPreferences());
        mAppContext.taskRunner.getJson(requestListener, url);
    }

    /**
     * Created with the activity, so handleMessage runs on that thread's looper, which the progress
     * dialog, toasts and ListView calls need. Codes: -2 empty response, -1 request error, 0
     * request started, 1 response received.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onLoadSuccess or onLoadSuccesssousuo when the response object is null;
                // the dialog is hidden again even though case 1 already hid it.
                case -2:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                    break;
                case -1:
                    CustomProgressDialog.hideProgressDialog();
                    int statusCode = msg.arg1;
                    // showErrorToast returns whether it handled the status code; only when it
                    // returns false is the generic failure toast shown, so the user sees one
                    // message.
                    boolean isError = !NetworkErrorHandler.showErrorToast(mAppContext,
                            statusCode);
                    if (isError) {
                        CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    break;
                case 0:
                    CustomProgressDialog.showProgressDialog(XxtAttendanceHomeSelectAct.this, false, "列表获取中");
                    break;
                case 1:
                    CustomProgressDialog.hideProgressDialog();
                    BaseJson json = (BaseJson) msg.obj;
                    // Example: after the search button is tapped, ijieguo is 1, so a response is
                    // parsed as XxtAttendanceHomeSelectData rows rather than classes.
                    if (ijieguo == 0) {
                        onLoadSuccess(json);
                    } else {
                        onLoadSuccesssousuo(json);
                    }
                    break;
            }
        }
    };

    /**
     * Handles a class-list response: a null response loops back as message -2; a result code other
     * than 1 shows the server's message; a null value or an empty list shows the no-data toast;
     * otherwise the list is bound and made clickable.
     */
    final void onLoadSuccess(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else if (json.getResultCode() == 1) {
            if (json.getValue() != null) {
                brands = new ArrayList<>();
                // fastjson maps each element of the JSON array in the value string to an
                // XxtAttendanceHomeSelect.
                brands = JSON.parseArray(json.getValue(), XxtAttendanceHomeSelect.class);
                // An empty array leaves whatever adapter the ListView already had in place and
                // only shows the no-data toast.
                if (brands.size() > 0) {
                    XxtAttendanceHomeSelectAdapter mAdapter = new XxtAttendanceHomeSelectAdapter(XxtAttendanceHomeSelectAct.this, brands);
                    act_attendance_home_select_list.setAdapter(mAdapter);
                    act_attendance_home_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(XxtAttendanceHomeSelectAct.this, XxtAttendanceHomeSelectDataAct.class);
                            // Code, Name and BanZhuRen are passed as extras;
                            // XxtAttendanceHomeSelectDataAct reads Name for its title and Code for
                            // its classcode query parameter.
                            i.putExtra("Code", brands.get(position).getCode());
                            i.putExtra("Name",brands.get(position).getName() );
                            i.putExtra("BanZhuRen",brands.get(position).getBanZhuRen() );
                            startActivity(i);
                        }
                    });
                }  else {
                    CustomToast.toastMessage(mAppContext, getString(R.string.tips_none_data), false);
                }
            } else {
                CustomToast.toastMessage(mAppContext, getString(R.string.tips_none_data), false);
            }
        } else {
            CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
        }
    }

    /**
     * Sends the search request using the text in the search box; the response is routed to
     * onLoadSuccesssousuo only because ijieguo was set to 1 first.
     */
    final void syncContactssousuo() {
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onStart() {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int statusCode) {
                Message msg = mHandler.obtainMessage();
                msg.what = -1;
                msg.arg1 = statusCode;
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
        // Only the typed name is passed through Uri.encode, so for example "a b" is sent as a%20b.
        String url = "http://i.school-service.example/sms/ClassXXSels" +"?school="+ getSharedPreferences().getString(
                "account.SchoolCode", "") +"&usercode="+getSharedPreferences().getString(
                "account.UserCode", "") +"&usertype="+UserPrefsHelper.getUserType(getSharedPreferences())
                +"&truename="+Uri.encode(act_attendance_home_select_sousuo.getText().toString());
        mAppContext.taskRunner.getJson(requestListener, url);
    }

    /**
     * Same response checks as onLoadSuccess, but there is no size check: an empty result binds an
     * empty list instead of showing the no-data toast.
     */
    final void onLoadSuccesssousuo(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else if (json.getResultCode() == 1) {
            if (json.getValue() != null) {
                brandssousuo = new ArrayList<>();
                brandssousuo = JSON.parseArray(json.getValue(), XxtAttendanceHomeSelectData.class);
                XxtAttendanceHomeSelectDataAdapter mAdapter = new XxtAttendanceHomeSelectDataAdapter(XxtAttendanceHomeSelectAct.this, brandssousuo);
                act_attendance_home_select_list.setAdapter(mAdapter);
                act_attendance_home_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(XxtAttendanceHomeSelectAct.this, XxtAttendanceHomeAct.class);
                        i.putExtra("usercode", brandssousuo.get(position).getUserCode());
                        i.putExtra("usertype",brandssousuo.get(position).getMemType() );
                        // The same usercode, usertype and daiguo extras are sent from
                        // XxtAttendanceHomeSelectDataAct, so XxtAttendanceHomeAct receives one
                        // shape from both screens.
                        i.putExtra("daiguo","111");
                        startActivity(i);
                        // Finishing here removes the picker from the back stack, so going back
                        // from XxtAttendanceHomeAct does not return to this list.
                        finish();
                    }
                });
            } else {
                CustomToast.toastMessage(mAppContext, getString(R.string.tips_none_data), false);
            }
        } else {
            CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
        }
    }

}
