/*
 * Shows the service terms page in a WebView under a fixed title and closes when the header back
 * button is tapped; all work happens in initView and initEvent, with processLogic left empty.
 */
package com.elbevik.app.xxt.view.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

public class XxtService extends BaseActivity {

	private ImageButton ibBack;
	private TextView tvTitle;
	private WebView webView; // 主要显示网页
	private String serviceUrl = "http://www.campus-service.example/clause.htm"; // 加载默认网页

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elbevik.app.xxt.view.activity.base.BaseActivity#setContentView()
	 */
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.xxt_service);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elbevik.app.xxt.view.activity.base.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_head_center_title);
		tvTitle.setText("服务条款");
		ibBack = (ImageButton) findViewById(R.id.ib_head_back);
		webView = (WebView) findViewById(R.id.webView);
		// Loading starts as soon as the views are bound, using the fixed page address in
		// serviceUrl.
		webView.loadUrl(serviceUrl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elbevik.app.xxt.view.activity.base.BaseActivity#processLogic()
	 */
	@Override
	protected void processLogic() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elbevik.app.xxt.view.activity.base.BaseActivity#initEvent()
	 */
	@Override
	protected void initEvent() {
		// 监听返回事件。
		ibBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// finish closes this screen and returns to the one that opened it.
				finish();
			}
		});

	}
}
