/*
 * Fetches a list of classes from a school-service endpoint, shows it for selection, and keeps the
 * chosen class names and codes in shared preferences. processLogic starts the request, and the
 * RequestListener callbacks post messages to mHandler. mHandler shows or hides the progress dialog
 * and, on success, hands the response to onLoadSuccess, which parses it and binds the list. The
 * select-all checkbox rewrites the comma-joined preferences and rebuilds the list from the last
 * stored response. The adapter receives the same preferences and handler, and message 11 ticks the
 * checkbox.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.elbevik.app.xxt.model.XxtSelectYijiBanji;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.XxtSelectYijiBanjiTwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class XxtSelectYiJiBanjiTwoAct extends BaseActivity {
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private Button btn_head_right;
	private ListView act_attendance_home_select_list;
	CheckBox act_notice_send_home_select_internal_communication_checkbox;
	/**
	 * Null until the first successful parse; the select-all loop checks for null, so ticking it
	 * before data arrives leaves the stored names and codes unchanged.
	 */
	List<XxtSelectYijiBanji> brands=null;
	/**
	 * Last successful response, kept so the checkbox listener can rebuild the list; if it is still
	 * null, onLoadSuccess posts message -2 instead.
	 */
	BaseJson json;
    private int ijieguo=0;
    /**
     * Built while the activity's fields are initialised on the main thread, so the network
     * callbacks reach the dialog, toasts and list views on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 开始获取数据
                    CustomProgressDialog.showProgressDialog(XxtSelectYiJiBanjiTwoAct.this, false,
                            "列表获取中");
                    break;

                case 1:
                    // 获取数据成功
                    CustomProgressDialog.hideProgressDialog();
                    json=(BaseJson) msg.obj;
                    onLoadSuccess(json);
                    break;

                case -1:
                    // 获取数据错误
                    CustomProgressDialog.hideProgressDialog();
                    int errorCode = msg.arg1;
                    // A generic toast is shown only when the error handler returns false for this
                    // code.
                    if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
                        CustomToast
                                .toastMessage(mAppContext, "获取失败，请稍后再试!", false);
                    }
                    break;

                case -2:
                    CustomProgressDialog.hideProgressDialog();
                    CustomToast
                    .toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
                    break;



                case 11:
                	// Setting the checkbox fires its change listener, which updates preferences
                	// and rebuilds the list.
                	act_notice_send_home_select_internal_communication_checkbox.setChecked(true);
                    break;

               

                default:
                    break;
            }
        }
    };
	@Override
	protected void setContentView() {
		setContentView(R.layout.xxt_activity_select_classlist_notfouce);
	}

	@Override
	protected void initView() {
		ib_head_back=(ImageButton)findViewById(R.id.ib_head_back);
		tv_head_center_title=(TextView)findViewById(R.id.tv_head_center_title);
		btn_head_right=(Button)findViewById(R.id.btn_head_right);
		act_attendance_home_select_list=(ListView)findViewById(R.id.act_attendance_home_select_list);
		act_notice_send_home_select_internal_communication_checkbox=(CheckBox)findViewById(R.id.act_notice_send_home_select_internal_communication_checkbox);
		tv_head_center_title.setText("选择班级");
		btn_head_right.setText("确定");
		btn_head_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		act_notice_send_home_select_internal_communication_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Marks that every class is selected, separately from the joined name and code
					// lists.
					getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", true).commit();
					String count=getSharedPreferences().getString("yijiselectcount", "");
					String code=getSharedPreferences().getString("yijiselectcode", "");
					for(int i=0;brands!=null&&i<brands.size();i++){
                        // Wrapping both sides in commas matches whole entries only: with count
                        // "A,AB", name "A" is found in ",A,AB," but name "B" is not.
                        if(!(","+count+",").contains(","+brands.get(i).getName()+",")){
                        	// An empty list takes the first entry without a leading comma, so
                        	// names and codes stay aligned by position.
                        	if(count.equals("")){
                        		count=brands.get(i).getName();
                            	code=brands.get(i).getCode();
                        	}else{
                        		count=count+","+brands.get(i).getName();
                            	code=code+","+brands.get(i).getCode();
                        	}
                        }
					}
					getSharedPreferences().edit().putString("yijiselectcount", count).commit();
					getSharedPreferences().edit().putString("yijiselectcode", code).commit();
				}else{
					getSharedPreferences().edit().putBoolean("yijiselectcountquanbu", false).commit();
					getSharedPreferences().edit().putString("yijiselectcount", "").commit();
					getSharedPreferences().edit().putString("yijiselectcode", "").commit();
				}
				// Rebuilds the adapter so the rows reflect the preferences just written.
				onLoadSuccess(json);
			}
		});
		btn_head_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm only closes the screen; the checkbox has already written its selection
				// to preferences.
				finish();  
			}
		});
	}

	@Override
	protected void processLogic() {
			syncContacts();
	}

	// 获取可选班级列表
	private void syncContacts() {
		RequestListener rl = new RequestListener() {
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
			public void onComplete(Object Json) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = Json;
				mHandler.sendMessage(msg);
			}
		};
		// School code, user code and user type come from preferences; a missing code becomes an
		// empty query value.
		String url = "http://i.school-service.example/sms/ClassSels";
		url += "?school=" + getSharedPreferences().getString("account.SchoolCode", "");
		url+="&usercode="+getSharedPreferences().getString("account.UserCode", "");
		url+="&usertype="+UserPrefsHelper.getUserType(getSharedPreferences());
		mAppContext.taskRunner.getJson(rl, url);
	}

	
	/**
	 * Called both from the handler after a fetch and from the checkbox listener with the stored
	 * response.
	 */
	final void onLoadSuccess(BaseJson json) {
		if (json == null) {
				mHandler.sendEmptyMessage(-2);
			return;
		}
		// Result code 1 is the only success case; any other code shows the server's message.
		if (json.getResultCode() == 1) {
			// data
			if (json.getValue() != null) {
				brands = new ArrayList<XxtSelectYijiBanji>();
				// A new adapter is created on every call, so it always reads the current
				// preferences.
				brands = JSON.parseArray(json.getValue(),XxtSelectYijiBanji.class);
				XxtSelectYijiBanjiTwoAdapter notice_send_select_adapter=new XxtSelectYijiBanjiTwoAdapter(XxtSelectYiJiBanjiTwoAct.this, brands,getSharedPreferences(),mHandler);
				act_attendance_home_select_list.setAdapter(notice_send_select_adapter);				
			} else {
					CustomToast.toastMessage(mAppContext,
							getString(R.string.text_get_information_fail), false);
			}
		} else {
			CustomToast.toastMessage(mAppContext, json.getResultMessage(), false);
		}
	}
}
