package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

/**
 * @ClassName: ChatAlertDialogAct
 * @Description: 聊天提示框. Shows the "msg" extra. With "cancel" it also offers Cancel, and with
 * "titleIsCancel" the title is left out. OK finishes with RESULT_OK, Cancel and back with
 * RESULT_CANCELED, for callers that start it for a result.
 */
public class ChatAlertDialogAct extends BaseActivity {
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnOk;
	private Button btnCancel;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_chat_alert_dialog);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.title);
		tvMessage = (TextView) findViewById(R.id.alert_message);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initEvent() {
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		tvMessage.setText(msg == null ? "" : msg);
		if (intent.getBooleanExtra("titleIsCancel", false)) {
			tvTitle.setVisibility(View.GONE);
		}
		btnCancel.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
	}
}
