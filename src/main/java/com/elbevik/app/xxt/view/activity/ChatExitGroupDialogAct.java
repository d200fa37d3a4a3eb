package com.elbevik.app.xxt.view.activity;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

/**
 * @ClassName: ChatExitGroupDialogAct
 * @Description: 退出/解散群聊确认. A sheet at the bottom of the screen. Without extras it asks to
 * leave the group; with "deleteToast" it shows that text and asks to dissolve the group. The exit
 * button finishes with RESULT_OK, Cancel and back with RESULT_CANCELED.
 */
public class ChatExitGroupDialogAct extends BaseActivity {
	private TextView tvText;
	private Button btnExit;
	private Button btnCancel;

	@Override
	protected void setContentView() {
		setContentView(R.layout.chat_logout_actionsheet);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void initView() {
		tvText = (TextView) findViewById(R.id.tv_text);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initEvent() {
		btnExit.setOnClickListener(new OnClickListener() {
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
		String deleteToast = getIntent().getStringExtra("deleteToast");
		if (deleteToast != null) {
			tvText.setText(deleteToast);
			btnExit.setText("解散群聊");
		} else {
			tvText.setText("退出后，将不再接收此群聊的消息");
			btnExit.setText("退出群聊");
		}
	}
}
