/*
 * Shows the function-area screen, filling only its header title; it sets no events or logic.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

public class FunctionAct extends BaseActivity {

	private TextView headTitle;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_home_fun);
	}

	@Override
	protected void initView() {
		// The title view id comes from the shared layout; the title text is fixed.
		headTitle = (TextView) findViewById(R.id.iv_cuttentTitle);
		headTitle.setText("功能区");
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void processLogic() {

	}
}
