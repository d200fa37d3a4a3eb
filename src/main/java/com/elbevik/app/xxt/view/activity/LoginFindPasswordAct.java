/*
 * Requests a password-reset SMS for an 11-character phone number and then runs a 60-second resend
 * countdown on the send button. Network callbacks and timer ticks never touch views directly; they
 * post Handler messages whose what codes (0 start, -1 error, 1 done, -2 empty result, 8 countdown
 * tick) are turned into dialog, toast and button updates in handleMessage. The timer field is
 * shared by gettime, the tick case and onDestroy.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFindPasswordAct extends BaseActivity {
    private EditText act_login_find_password_shurushoujinumber;
    Button act_login_find_password_send;
    private String phoneNumber;
    private TextView tv_head_center_title;
    private ImageButton ib_head_back;
    /**
     * A new timer is created in gettime after each successful request. It is cancelled when the
     * countdown reaches 0 or when the activity is destroyed.
     */
    Timer timer;

    /**
     * Serves as the single place where request state and countdown ticks update the UI. The codes
     * match the values posted by the request listener, onLoadSuccess and the timer task.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 请求开始
                    CustomProgressDialog.showProgressDialog(LoginFindPasswordAct.this, false,
                            "列表获取中");
                    break;
                case -1: // 请求出错
                    CustomProgressDialog.hideProgressDialog();
                    // arg1 carries the code from onError. The generic toast appears only when
                    // NetworkErrorHandler reports it did not handle that code.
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
                    break;
                case -2: // 无返回数据
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    break;

                case 8: // 倒计时
                    // The tick value is the remaining seconds. The first tick, one second in,
                    // carries 60, then 59, and so on. The value 0 arrives on the 61st tick, about
                    // 61 seconds after the request succeeded.
                    int i = (Integer) msg.obj;
                    act_login_find_password_send.setText("没收到短信，重发（" + i + "）");
                    if (i == 0) {
                        act_login_find_password_send.setClickable(true);
                        act_login_find_password_send.setText("重新发送");
                        // Cancelling here stops the task. Without it, ticks would keep arriving
                        // with negative counts and overwrite the "resend" label.
                        timer.cancel();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_login_find_password);

    }

    @Override
    protected void initView() {
        act_login_find_password_shurushoujinumber = (EditText) findViewById(R.id.act_login_find_password_shurushoujinumber);
        act_login_find_password_send = (Button) findViewById(R.id.act_login_find_password_send);
        ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
        tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
        tv_head_center_title.setText("找回密码");

    }

    @Override
    protected void initEvent() {
        act_login_find_password_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                syncContacts();

            }
        });

        ib_head_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    @Override
    protected void processLogic() {

    }


    /**
     * 根据手机号请求找回密码短信
     */
    final void syncContacts() {
        try {
            // The input is encoded before validation, so the checks below apply to the encoded
            // string. An 11-digit number encodes to itself and passes, while non-ASCII input grows
            // longer and fails the length check.
            phoneNumber = URLEncoder.encode(act_login_find_password_shurushoujinumber.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(phoneNumber)) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入号码");
        } else if (phoneNumber.length() != 11) {
            EnvironmentUtil.toastMessage(getApplicationContext(), "你输入的手机号码不正确");
        } else {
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
            // The usertype parameter is always 2 for this request.
            String url = "http://school-app.example/sms/ForgetPass" + "?usertype=2"
                    + "&mobile=" + phoneNumber;
            // The listener callbacks only post messages, so all dialog and toast work runs in
            // handleMessage.
            mAppContext.taskRunner.getJson(listener, url);
        }
    }

    final void onLoadSuccess(BaseJson json) {
        if (json == null) {
            mHandler.sendEmptyMessage(-2);
        } else {
            // Only result code 1 starts the resend countdown. Every other code, including -2, just
            // shows the server's message and leaves the button clickable.
            if (json.getResultCode() == 1) {
                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
                gettime();
            } else if (json.getResultCode() == -2) {
                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
            } else {
                CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
            }

        }
    }

    /**
     * 重发短信倒计时
     */
    public void gettime() {

        // The button is disabled and labelled with 60 at once, before the first timer tick arrives
        // a second later.
        act_login_find_password_send.setText("没收到短信，重发（60）");
        act_login_find_password_send.setClickable(false);

        // 引用timer定时器
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // 剩余秒数
            int i = 60;

            @Override
            public void run() {
                // 每次减一
                Message msg = new Message();
                msg.what = 8;
                // Post-decrement sends the current count and then lowers it, so the first message
                // carries 60.
                msg.obj = i--;
                mHandler.sendMessage(msg);
            }
        };
        // The first run comes after a 1000 ms delay, then one run every 1000 ms.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Clears queued results and countdown ticks so none of them are handled after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
