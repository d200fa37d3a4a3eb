/*
 * Shows one recipe passed in through the launching Intent (title, author and date, text, and a
 * "|"-separated list of picture URLs) and lets some users delete it. initView fills the views and
 * decides whether the delete button is visible, and initEvent wires the back, picture and delete
 * taps. Confirming the delete dialog calls syncContacts, whose request listener only posts
 * messages to mHandler. The handler drives the progress dialog and passes the reply to
 * onLoadSuccess, which on success stores a deletion flag in shared preferences and closes the
 * screen.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.config.AccountPrefsHelper;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.ListDeal;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XxtRecipeDataAct extends BaseActivity {

	private ImageButton ibBack;
	private Button btnHeadRight;
	private TextView tvTitle;
	private TextView tvDate;
	private ImageView ivPics;
	private TextView tvContent;
	/**
	 * Non-empty picture URLs from the FileUrl extra, in their original order; the first is shown
	 * in ivPics and the whole list goes to ImageShowActivity.
	 */
	List<String> imageUrl;
	private TextView tvNum;
	private RelativeLayout picsRelativeLayout;
	private WebView webView;
	/**
	 * Cleared when FileUrl is null or empty, so picture taps then do nothing.
	 */
	boolean isImageShow = true;
	private SharedPreferences sharedPreferences;
	private String id;
	private int type;
	private String trueName;
	private String school;

	private TextView tvHeadTitle;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_xxt_reciperdata);
	}

	@Override
	protected void initView() {

		tvHeadTitle = (TextView) findViewById(R.id.tv_head);
		tvHeadTitle.setText("食谱");
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		btnHeadRight = (Button) findViewById(R.id.btn_rightBtn);
		btnHeadRight.setText("删除");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_time);
		ivPics = (ImageView) findViewById(R.id.iv_pic);
		tvNum = (TextView) findViewById(R.id.tv_picsnum);
		picsRelativeLayout = (RelativeLayout) findViewById(R.id.rl_pics_pp);
		webView = (WebView) findViewById(R.id.webview);
		tvContent = (TextView) findViewById(R.id.tv_content);

		sharedPreferences = getSharedPreferences();

		Intent intent = getIntent();
		id = intent.getStringExtra("Id");
		type = intent.getIntExtra("type", 0);
		trueName = intent.getStringExtra("TrueName");
		school = intent.getStringExtra("School");

		tvTitle.setText(intent.getStringExtra("Title"));

		// Special roles never see the delete button. For students or teachers it appears only for
		// type 1 entries that carry both School and TrueName, and then either for user type 1 or
		// when the stored school code and true name both equal the entry's. Other roles, or a
		// missing School or TrueName, keep the layout's own visibility.
		if(AccountPrefsHelper.isSpecialRole(this)){
			btnHeadRight.setVisibility(View.GONE);
		}
		else if(AccountPrefsHelper.isStudentOrTeacher(this)){
			if (school != null && trueName != null) {
				if(type == 1){
					if (UserPrefsHelper.getUserType(getSharedPreferences()) == 1) {
						btnHeadRight.setVisibility(View.VISIBLE);
					} else {
						if (school.equals(getSharedPreferences().getString("account.SchoolCode", "")) && trueName.equals(getSharedPreferences().getString("account.TrueName", ""))) {
							btnHeadRight.setVisibility(View.VISIBLE);
						} else {
							btnHeadRight.setVisibility(View.GONE);
						}
					}
				}
				else{
					btnHeadRight.setVisibility(View.GONE);
				}
			}
		}

		
		// With a TrueName the line reads the name, two spaces, then the date string; without one,
		// only the date string.
		if(!StringUtil.isEmpty(trueName)){
			tvDate.setText(trueName+"  "+intent.getStringExtra("UpdateDateString"));
		}
		else{
			tvDate.setText(intent.getStringExtra("UpdateDateString"));
		}
		tvContent.setText(intent.getStringExtra("WContext").trim());
		imageUrl = new ArrayList<String>();
		if (getIntent().getStringExtra("FileUrl") != null && !getIntent().getStringExtra("FileUrl").equals("")) {

			picsRelativeLayout.setVisibility(View.VISIBLE);
			tvNum.setVisibility(View.GONE);
			// split takes a regular expression, so the pipe is escaped. For "a.jpg|b.jpg" pics has
			// length 2 and tvNum shows "2", while a single picture keeps the count hidden. The
			// count is the raw split length, taken before empty entries are dropped below.
			String[] pics = getIntent().getStringExtra("FileUrl").split("\\|");
			if (pics.length > 1) {
				tvNum.setText(pics.length + "");
				tvNum.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < pics.length; i++) {
				if (pics[i] != null && !pics[i].equals("")) {
					imageUrl.add(pics[i]);
				}
			}
			// Only the first URL is loaded here; the rest are reachable through ImageShowActivity.
			if (!imageUrl.isEmpty() && imageUrl.get(0) != null && !imageUrl.get(0).equals("")) {
				ivPics.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageUrl.get(0), ivPics);
			}

		} else {
			picsRelativeLayout.setVisibility(View.GONE);
			isImageShow = false;

		}

		

	}

	@Override
	protected void initEvent() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ivPics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isImageShow) {
					Intent intent = new Intent(XxtRecipeDataAct.this, ImageShowActivity.class);
					intent.putStringArrayListExtra("imagetupianquanbu", (ArrayList<String>) imageUrl);
					startActivity(intent);
				}
			}
		});
		btnHeadRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(XxtRecipeDataAct.this);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle(R.string.comm_tishi);

				builder.setMessage("是否删除");
				builder.setPositiveButton(R.string.comm_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes as soon as the request is started; progress and the
						// result arrive through mHandler.
						syncContacts();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.comm_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.show();
			}
		});

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Sends the delete request for this recipe's id. The listener posts what codes 0 (start), 1
	 * (reply in obj) and -1 (error code in arg1) so that mHandler handles each of them.
	 */
	final void syncContacts() {
		RequestListener listener = new RequestListener() {
			@Override
			public void onError(int code) {
				Message msg = mHandler.obtainMessage();
				msg.what = -1;
				msg.arg1 = code;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object obj) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStart() {
				mHandler.sendEmptyMessage(0);
			}

		};
		String REMOVE_RECIPE = "http://xxt-api.example" + "/xq/" + "RemoveFood?id=" + id;
		mAppContext.taskRunner.getJson(listener, REMOVE_RECIPE);
	}

	/**
	 * A null reply or any result code other than 1 becomes message -2, the generic failure toast.
	 * Code 1 shows a success toast, stores "1" under ListDeal.RECIPE_DEL and finishes the
	 * activity.
	 */
	final void onLoadSuccess(BaseJson json) {
		if (json == null) {
			mHandler.sendEmptyMessage(-2);
			return;
		} else if (json.getResultCode() == 1) {

			EnvironmentUtil.toastMessage(getApplicationContext(), "删除成功");
			getSharedPreferences().edit().putString(ListDeal.RECIPE_DEL, "1").commit();
			XxtRecipeDataAct.this.finish();

		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

	/**
	 * 0 shows the progress dialog and 1 hides it and hands the reply on. -1 hides it and lets
	 * NetworkErrorHandler toast the code, falling back to the generic message when that returns
	 * false. -2 hides it and shows the generic message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				CustomProgressDialog.hideProgressDialog();
				int error = msg.arg1;
				// 统一处理网络错误码
				if (!NetworkErrorHandler.showErrorToast(mAppContext, error))
					CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试", false);
				break;
			case -2:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "删除失败，请稍后再试", false);
				break;
			case 0:
				CustomProgressDialog.showProgressDialog(XxtRecipeDataAct.this, false, "删除中");
				break;
			case 1:
				CustomProgressDialog.hideProgressDialog();
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;
			}
		}
	};

}
