/*
 * Shows a screen of two app tiles, each of which opens a separate Android app when it is installed
 * and otherwise opens a download link for it. BaseActivity.onCreate runs setContentView, initView,
 * initEvent and processLogic in that order, so the views looked up in initView are already set
 * when initEvent attaches click listeners to them. Both tile listeners follow one path:
 * checkBrowser asks the package manager whether the package is known, then either an
 * explicit-component intent or a VIEW intent on an http URL is started.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;

public class XxtYingyongHomeAct extends BaseActivity {
	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	/**
	 * Clickable tile rows from layout_act_yingyong_home; each gets its own launch-or-download
	 * listener in initEvent.
	 */
	private LinearLayout act_yingyong_home_xuequ;
	private LinearLayout act_yingyong_home_qinzitong;

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_act_yingyong_home);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		act_yingyong_home_xuequ = (LinearLayout) this
				.findViewById(R.id.act_yingyong_home_xuequ);
		act_yingyong_home_qinzitong = (LinearLayout) this
				.findViewById(R.id.act_yingyong_home_qinzitong);
		
		tv_head_center_title.setText("学习应用");
		
	}

	@Override
	protected void initEvent() {
		// 返回
		ib_head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		act_yingyong_home_xuequ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same package name is used for this check and for the ComponentName below, so
				// a true result means the target package is at least known to the package manager.
				boolean flag = checkBrowser("com.tianying.xuequyouer.activity");
				if (flag) {
					ComponentName componentName = new ComponentName(
							"com.tianying.xuequyouer.activity",
							"com.tianying.xuequyouer.activity.LoadingActivity");

					Intent intent = new Intent();
					// The explicit component picks the target activity directly; the VIEW action
					// is carried along but does not choose the target.
					intent.setComponent(componentName);
					intent.setAction("android.intent.action.VIEW");
					startActivity(intent);
				} else {
					// Package not found: an implicit VIEW intent on an http URI is resolved by
					// whichever app handles web links, which then fetches the apk.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri
							.parse("http://download.example/apk/learning_app.apk");
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});

		act_yingyong_home_qinzitong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The family app's tile: it checks for and launches the family app, as the more page does.
				boolean flag = checkBrowser("com.tianying.qinzitong.activity");
				if (flag) {
					ComponentName componentName = new ComponentName(
							"com.tianying.qinzitong.activity",
							"com.tianying.qinzitong.activity.Loading");

					Intent intent = new Intent();
					intent.setComponent(componentName);
					intent.setAction("android.intent.action.VIEW");
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri
							.parse("http://files.example/apk/family_app.apk");
					intent.setData(content_url);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}
	/**
	 * Returns false for null or empty names without asking the package manager, true when
	 * getApplicationInfo finds the package, and false when it throws NameNotFoundException, which
	 * is how an unknown package is reported. The GET_UNINSTALLED_PACKAGES flag widens the lookup
	 * to packages removed with their data kept.
	 */
	public boolean checkBrowser(String browserPackageName) {

        if ((browserPackageName == null)
                || ("".equals(browserPackageName))) {

            return false;
        }
        try {
            getPackageManager().getApplicationInfo(browserPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }
}
