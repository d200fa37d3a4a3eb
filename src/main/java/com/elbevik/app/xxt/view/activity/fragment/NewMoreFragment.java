/*
 * Shows the signed-in user's name, avatar and SMS number from stored preferences, plus a list of
 * entries for two external apps and header buttons for settings, account actions and a pop-up.
 * initView fills the views from preferences and sets the app list's click routing, and initEvent
 * attaches click handlers to fields that initView assigns, so it must run after it. Each app entry
 * opens that app's launch activity when the package is installed, or else its download link. The
 * account button opens the password screen, or, for multi-account users, fetches the account list
 * over HTTP and hands it with the stored credentials to the account picker.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elbevik.android.common.listener.OnSyncListener;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomRoundImageView;
import com.elbevik.android.common.widget.pulltorefresh.library.PullToRefreshListView;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.Account;
import com.elbevik.app.xxt.view.activity.LoginAccountsAct;
import com.elbevik.app.xxt.view.activity.XxtChangePwdAct;
import com.elbevik.app.xxt.view.activity.XxtSettingAct;
import com.elbevik.app.xxt.view.activity.fragment.base.BaseFragment;
import com.elbevik.app.xxt.view.activity.myxiaoyuan.MyXiaoyuan;
import com.elbevik.app.xxt.view.adapter.AppAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewMoreFragment extends BaseFragment {

	private ImageButton headBack;

	private TextView headTitle;

	private PullToRefreshListView listView;
	private AppAdapter adapter;
	private ImageButton ibActionAdd;
	private CustomRoundImageView ivHead;
	private TextView tvName;
	private TextView tvPhoneNum;
	private TextView tvChangeAccount;
	private TextView tvSet;
	/**
	 * Built in initView with memory and disk caching both off, so the avatar is fetched again each
	 * time it is shown.
	 */
	private DisplayImageOptions displayImageOptions;
	/**
	 * Avatar URL read from preferences; when it is empty, initView shows a built-in image chosen
	 * by the user's role instead.
	 */
	private String avatar;

	private PopupWindow mediaPopWin;
	/**
	 * headView and flCanvers are passed to showWinAdd when the right header button is clicked.
	 */
	View headView;
	FrameLayout flCanvers;


	/**
	 * Returns whether the given package is installed.
	 */
	public boolean checkBrowser(String packagename)
	{
		// A null or empty name returns false without asking the package manager.
		if (packagename == null || "".equals(packagename))
			return false;

		try
		{
			// getApplicationInfo throws NameNotFoundException for an unknown package, so reaching
			// the return means the package was found; the GET_UNINSTALLED_PACKAGES flag also
			// matches packages that were removed but kept their data.
			mActivity.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * First app: its package, the activity started directly, and the link opened when it is not
	 * installed.
	 */
	String xqPackageName = "com.tianying.xuequyouer.activity";
	String xqActivity = "com.tianying.xuequyouer.activity.LoadingActivity";
	String xqUrl = "http://www.edu-portal.example/Ajax/flash/shengji/learningapp.apk";

	/**
	 * Second app, with the same three roles as the first.
	 */
	String qztPackageName = "com.tianying.qinzitong.activity";
	String qztActivity = "com.tianying.qinzitong.activity.Loading";
	String qztqUrl = "http://www.family-portal.example/newserver/family/familyapp_0702.apk";

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_new_more, container, false);
	}

	@Override
	protected void initView(View view)
	{
		displayImageOptions =
				new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
						.cacheInMemory(false)
						.cacheOnDisc(false)
						.build();
		headBack = (ImageButton) view.findViewById(R.id.hb_btnLeft);
		headBack.setImageResource(R.drawable.selector_contacts_back);
		headTitle = (TextView) view.findViewById(R.id.hb_tvTitle);
		headTitle.setText("更多");

		ibActionAdd = (ImageButton) view.findViewById(R.id.hb_btnRight);
		ibActionAdd.setVisibility(View.VISIBLE);
		headView=view.findViewById(R.id.headView);
		flCanvers=(FrameLayout)view.findViewById(R.id.flCanvers);
		ivHead = (CustomRoundImageView) view.findViewById(R.id.iv_head);
		tvName = (TextView) view.findViewById(R.id.tv_account_name);
		tvPhoneNum = (TextView) view.findViewById(R.id.tv_account_tel);
		tvChangeAccount = (TextView) view.findViewById(R.id.tv_change_account);
		
		// Label and icon follow the multi-account flag, and the click handler in initEvent reads
		// the same flag again at click time to pick the matching action.
		if (UserPrefsHelper.isMultiAccount(mPreferences)) {
			tvChangeAccount.setText("  切换账号");
			Drawable drawable = getResources().getDrawable(R.drawable.ic_exchange);  
			tvChangeAccount.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		}else{
			tvChangeAccount.setText("  修改密码");
			Drawable drawable = getResources().getDrawable(R.drawable.ic_updata_pwd);  
			tvChangeAccount.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		}
		
		tvSet = (TextView) view.findViewById(R.id.tv_more_set);
		tvName.setText(UserPrefsHelper.getUserName(mPreferences));
		avatar = UserPrefsHelper.getAvatarUrl(mPreferences);
		if (!StringUtil.isEmpty(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, ivHead, displayImageOptions);
		} else {
			ivHead.setImageResource(Account.getUserAvatarByRole(UserPrefsHelper.getUserType(mPreferences)));
		}
		tvPhoneNum.setText("短信接收号码: " + UserPrefsHelper.getPhoneNumber(mPreferences));
		// The back button, which opens MyXiaoyuan, is visible only when the portal flag is set.
		if (UserPrefsHelper.isOpenPortal(mPreferences))
		{
			headBack.setVisibility(View.VISIBLE);
		}
		else
		{
			headBack.setVisibility(View.GONE);
		}
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_apps);
		// Install state is passed to the adapter once, here. The click handler checks again on
		// every click, so installing an app later changes what a click does without updating the
		// list's state.
		adapter = new AppAdapter(mAppContext, checkBrowser(xqPackageName),checkBrowser(qztPackageName));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The first items belong to the first app, the rest to the second;
				// each opens the installed app or else its download link.
				if (position + 1 < 6)
				{
					if (checkBrowser(xqPackageName))
					{
						// An explicit component with the VIEW action starts that activity directly
						// instead of letting the system choose.
						ComponentName cn = new ComponentName(xqPackageName, xqActivity);

						Intent intent = new Intent();
						intent.setComponent(cn);
						intent.setAction("android.intent.action.VIEW");
						startActivity(intent);
					}
					else
					{
						// With no component set, the system picks a handler for the http URI, such
						// as a browser, to fetch the installer.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(xqUrl));
						startActivity(intent);
					}

				} else
				{
					if (checkBrowser(qztPackageName))
					{
						ComponentName cn = new ComponentName(qztPackageName, qztActivity);

						Intent intent = new Intent();
						intent.setComponent(cn);
						intent.setAction("android.intent.action.VIEW");
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(qztqUrl));
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	protected void initEvent()
	{
		ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		headBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent _intent = new Intent(mActivity, MyXiaoyuan.class);
				mActivity.startActivity(_intent);
				// overridePendingTransition takes effect only when called right after
				// startActivity, which is why it follows it here.
				mActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		ibActionAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWinAdd(headView, flCanvers);
			}
		});
		tvChangeAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reading the flag at click time keeps the action consistent with the label chosen
				// in initView.
				if (UserPrefsHelper.isMultiAccount(mPreferences)) {
					changeAccount();
				} else {
					Intent _intent = new Intent(mActivity, XxtChangePwdAct.class);
					startActivity(_intent);
				}
			}
		});

		tvSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(mActivity, XxtSettingAct.class);
				mActivity.startActivity(_intent);
			}
		});
	}

	@Override
	protected void processLogic()
	{
		
	}

	@Override
	public void processResume()
	{

	}
	final void changeAccount() {
		// Both values come from preferences. They are trimmed for the check and the URL, but the
		// untrimmed values are what get passed on to the next screen.
		final String username = UserPrefsHelper.getUserName(mPreferences);
		final String password = UserPrefsHelper.getPassword(mPreferences);
		// If either trimmed value is empty, nothing happens and no dialog is shown.
		if (!StringUtil.isEmpty(username.trim()) && !StringUtil.isEmpty(password.trim())) {

			// Only the user name is URL-encoded before being appended to the query.
			String url = "https://i.sms-portal.example/sms/login2?user=" + Uri.encode(username.trim()) +
					"&password=" + password.trim();

			// Request identifier 0. onSyncStart shows the progress dialog, and both the success
			// and error callbacks hide it, so the dialog never stays open.
			syncGet(new OnSyncListener () {

				@Override
				public void onSyncSuccess(int identify, String response) {
					CustomProgressDialog.hideProgressDialog();
					// The response is parsed as a JSON array of Account objects and handed to
					// LoginAccountsAct as the "dataList" extra.
					ArrayList<Account> value = (ArrayList<Account>) JSONArray.parseArray(response, Account.class);
					Intent _intent = new Intent(mAppContext, LoginAccountsAct.class);
					_intent.putExtra("dataList", value);
					_intent.putExtra("username", username);
					_intent.putExtra("password", password);
					startActivity(_intent);
				}

				@Override
				public void onSyncStart(int identify) {
					CustomProgressDialog.showProgressDialog(mActivity, false, "帐号切换中");
				}

				@Override
				public void onSyncError(int identify) {
					CustomProgressDialog.hideProgressDialog();
				}	
			}, 0, url);


		}
	}
}
