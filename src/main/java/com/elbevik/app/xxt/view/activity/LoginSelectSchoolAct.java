/*
 * Loads the school list for the city passed in the "chengshi" intent extra and shows the school
 * names in a list. syncContacts starts the request through the app's task runner. Its callbacks
 * post numbered messages to LoginSelectSchoolHandler, which manages the progress dialog and hands
 * the response back to onLoadSuccess. onLoadSuccess parses the schools into brands and builds the
 * adapter from their names in the same order, so a list position maps directly to an entry in
 * brands.
 */
package com.elbevik.app.xxt.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.LoginSelectSchool;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginSelectSchoolAct extends BaseActivity {
	ListView act_login_selectschool_list;
	List<LoginSelectSchool> brands = null;
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	/**
	 * Filled from the intent in initView and appended as it stands to the query string in
	 * syncContacts, so initView must run before processLogic.
	 */
	private String Chengshi = "";
	/**
	 * Every network callback reaches the UI through this handler rather than touching views
	 * directly.
	 */
	Handler mHandler = new LoginSelectSchoolHandler(this);

	@Override
	protected void setContentView() {
		setContentView(R.layout.login_selectschool);
	}

	@Override
	protected void initView() {
		act_login_selectschool_list = (ListView) findViewById(R.id.act_login_selectschool_list);

		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title.setText("选择学校");
		Chengshi = getIntent().getStringExtra("chengshi");
	}

	@Override
	protected void initEvent() {
		ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		syncContacts();
	}

	/**
	 * Message codes passed to the handler: 0 on start, 1 on completion with the response in obj,
	 * and -1 on error with the error code in arg1.
	 */
	private void syncContacts() {
		RequestListener requestListener = new RequestListener() {
			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(Object response) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(int error) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = error;
				mHandler.sendMessage(msg);
			}
		};
		String url = "http://i.campus.example/sms/GetSchoolList?city=" + Chengshi;
		mAppContext.taskRunner.getJson(requestListener, url);
	}

	/**
	 * A null response posts -2 so the handler shows the failure toast. A result code of 1 fills
	 * the list. Any other code toasts the server's own message and leaves brands and the adapter
	 * as they were.
	 */
	final void onLoadSuccess(BaseJson baseJson) {
		if (baseJson == null) {
			mHandler.sendEmptyMessage(-2);
		} else {
			if (baseJson.getResultCode() == 1) {
				brands = new ArrayList<LoginSelectSchool>();
				brands = JSON.parseArray(baseJson.getValue(),
						LoginSelectSchool.class);
				List<String> list = new ArrayList<String>();
				// Names are added in index order, so list position i and brands.get(i) always
				// refer to the same school.
				for (int i = 0; i < brands.size(); i++) {
					list.add(brands.get(i).getName());
				}
				act_login_selectschool_list.setAdapter(new ArrayAdapter<String>(
						this, R.layout.login_selectschool_list_item,
						R.id.text1, list));
			} else {
				CustomToast.toastMessage(mAppContext,
						baseJson.getResultMessage(), false);
			}
		}
	}
}
