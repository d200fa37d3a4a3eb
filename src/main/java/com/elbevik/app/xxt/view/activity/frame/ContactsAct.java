/*
 * Builds the contacts entry screen as an inflated view that a host activity can embed. The layout
 * is inflated, the grade row is shown or hidden according to the account role, and three rows are
 * wired so that each opens ContactsGroupAct with a different contactsType. The constructor runs
 * setup in a fixed order: context, views, listeners, then preferences. A Handler maps integer
 * message codes to progress-dialog and toast feedback.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.ContactsGroupAct;
import com.elbevik.app.xxt.view.activity.base.BaseInflaterView;

/**
 * 通讯录 Activity
 * 
 */
public class ContactsAct extends BaseInflaterView {

	private SharedPreferences mPreferences;
	private View mContentView;
	private LinearLayout layoutInternal;
	private LinearLayout layoutGrade;
	private LinearLayout layoutCustom;

	public ContactsAct() {
	}

	/**
	 * initContext runs first because initView reads mInflater and mAppContext. initEvent must
	 * follow initView, since it attaches listeners to layouts that stay null until inflation.
	 */
	public ContactsAct(Context context, Activity fragment) {
		initContext(context, fragment);
		initView();
		initEvent();
		processLogic();
	}

	@Override
	protected void initView() {
		// Inflated with a null parent, so the root view has no layout parameters until the host
		// attaches the view that getView returns.
		mContentView = mInflater.inflate(R.layout.frame_act_contacts, null);
		layoutInternal = (LinearLayout) mContentView.findViewById(R.id.layout_internal);
		layoutGrade = (LinearLayout) mContentView.findViewById(R.id.layout_grade);
		layoutCustom = (LinearLayout) mContentView.findViewById(R.id.layout_custom);
		// If neither isStudentOrTeacher nor isSpecialRole returns true, the grade entry keeps
		// the visibility declared in the layout file.
		if(AccountPrefsHelper.isStudentOrTeacher(mAppContext)){
			layoutGrade.setVisibility(View.VISIBLE);
		}else if(AccountPrefsHelper.isSpecialRole(mAppContext)){
			layoutGrade.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		// Each row starts the same target with two extras. contactsType selects the list
		// ("internal", "grade" or "custom") and contactsName carries its title text. The three
		// listeners differ only in these values.
		layoutInternal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mAppContext, ContactsGroupAct.class);
				it.putExtra("contactsType", "internal");
				it.putExtra("contactsName", "内部通讯录");
				mActivity.startActivity(it);
			}
		});
		// The listener is attached even when initView has set this row to GONE, and a GONE view
		// receives no taps.
		layoutGrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mAppContext, ContactsGroupAct.class);
				it.putExtra("contactsType", "grade");
				it.putExtra("contactsName", "班级通讯录");
				mActivity.startActivity(it);

			}
		});

		layoutCustom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mAppContext, ContactsGroupAct.class);
				it.putExtra("contactsType", "custom");
				it.putExtra("contactsName", "自建通讯录");
				mActivity.startActivity(it);
			}
		});
	}

	@Override
	protected void processLogic() {
		mPreferences = AccountPrefsHelper.getPrefs(mContext);
	}

	@Override
	protected View getView() {
		return mContentView;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				CustomProgressDialog.showProgressDialog(mActivity, false, "列表获取中");
				break;
			case 17:
				CustomProgressDialog.hideProgressDialog();
				BaseJson oj = (BaseJson) msg.obj;
				break;
			case -17:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// The boolean result decides the fallback. When showErrorToast returns false, a
				// generic retry toast is shown instead.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				break;
			case -18:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;
			}
		}
	};

}
