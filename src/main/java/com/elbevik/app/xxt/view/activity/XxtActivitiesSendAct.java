/*
 * Lets the user compose and publish an activity post with a title, an address, content capped by a
 * weighted length counter, start and end times picked in a wheel dialog, and photos that are taken
 * or picked and then passed through an edit screen before they join imageurl. Preview opens
 * another screen with the entered fields and the local photo paths. Publish checks the fields,
 * shows a progress dialog and uploads the photos one by one on a background thread. Message 3 then
 * makes syncContacts send the request, whose listener posts message 4 or 5 back. The upload thread
 * and the request listener only send messages to handler, so every grid refresh, dialog hide and
 * toast happens in handleMessage.
 */
package com.elbevik.app.xxt.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.android.common.listener.RequestListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.FileUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.MediaUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomGridView;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;
import com.elbevik.android.common.widget.timeselect.JudgeDate;
import com.elbevik.android.common.widget.timeselect.ScreenInfo;
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布活动界面
 */
public class XxtActivitiesSendAct extends BaseActivity {
	// 返回
	private ImageButton ib_head_back;
	// 中心标题
	private TextView tv_head_center_title;
	// 右边发布按钮
	private Button btn_head_right;
	// 图片九宫格
	CustomGridView gvImages;

	/**
	 * Shows imageurl in the grid; the grid position equal to imageurl.size() is the extra cell
	 * that toggles the add-photo panel.
	 */
	UserPhotoAdapter mAdapter;
	// 时间
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 用于选择时间
	WheelMain wheelMain;
	/**
	 * Set in initView and used by gettime to inflate the picker layout, so gettime must not run
	 * before initView.
	 */
	LayoutInflater minflater;
	// 时间设置按钮
	// 开始时间
	private LinearLayout act_xxtactivitiessend_time_kaishiselect;
	/**
	 * Starts with the current time including seconds and is rewritten without seconds by the
	 * picker; tapping it opens the picker for the start time.
	 */
	EditText act_xxtactivitiessend_time_kaishishezhi;
	// 结束时间
	EditText act_xxtactivitiessend_time_jieshushezhi;
	private LinearLayout act_xxtactivitiessend_time_jieshuselect;
	// 各种编辑框
	// 主题
	EditText act_xxtactivitiessend_title;
	// 地址
	EditText act_xxtactivitiessend_dizhi;
	// 内容编辑框
	EditText act_xxtactivitiessend_context;
	// 内容剩余字数
	TextView act_xxtactivitiessend_context_count;

	// list来装选择好的图片地址
	List<String> imageurl;

	/**
	 * Holds 0 while the add-photo panel is hidden and 1 while it is shown; the add cell toggles it
	 * and the cancel button resets it to 0.
	 */
	int dangqianzhuantai = 0;
	// 添加图片所在的全屏幕
	RelativeLayout layoutAddPhoto;

	// 布局中的三个按钮
	private Button btn_take_photo, btn_select_photo, btn_cancel_photo;
	// 拍照
	public final int REQUESTCODE_TAKE_PHOTO = 11;
	// 选照片
	public final int REQUESTCODE_SELECT_PHOTO = 12;
	// 编辑照片
	public final int REQUESTCODE_EDIT_PHOTO = 13;
	// 存储照片的地址
	private String mImagePath = "";
	/**
	 * Either "kaishi" or "jieshu"; gettime reads this field and the dialog's OK button writes to
	 * it, and any value other than "kaishi" targets the end-time field.
	 */
	String dangqianxuanze = "kaishi";

	/**
	 * Filled from the edit fields by verifyAndPublishMedia and read later by syncContacts, after
	 * the uploads finish, to build the request; each publish overwrites them.
	 */
	private String title, place, context, starttime, endtime;

	@Override
	protected void setContentView() {
		// The layout must be in place before initView looks up its views by id.
		setContentView(R.layout.xxtactivitiessend_layout);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		gvImages = (CustomGridView) findViewById(R.id.gvImages);
		act_xxtactivitiessend_time_kaishiselect = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_time_kaishiselect);
		act_xxtactivitiessend_time_kaishishezhi = (EditText) findViewById(R.id.act_xxtactivitiessend_time_kaishishezhi);
		act_xxtactivitiessend_time_jieshushezhi = (EditText) findViewById(R.id.act_xxtactivitiessend_time_jieshushezhi);
		act_xxtactivitiessend_title = (EditText) findViewById(R.id.act_xxtactivitiessend_title);
		act_xxtactivitiessend_dizhi = (EditText) findViewById(R.id.act_xxtactivitiessend_dizhi);
		act_xxtactivitiessend_time_jieshuselect = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_time_jieshuselect);
		act_xxtactivitiessend_yulan = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_yulan);
		act_xxtactivitiessend_context = (EditText) findViewById(R.id.act_xxtactivitiessend_context);
		layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_add_photo);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
		btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);
		act_xxtactivitiessend_context_count = (TextView) findViewById(R.id.act_xxtactivitiessend_context_count);
		minflater = LayoutInflater.from(this);
		// Both time fields start with the same current time in a format that gettime accepts when
		// it seeds the wheels.
		String time = StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		act_xxtactivitiessend_time_kaishishezhi.setText(time);
		act_xxtactivitiessend_time_jieshushezhi.setText(time);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("发布活动");

		// The adapter is given this same list, so paths added later are shown once message 2
		// rebuilds the adapter.
		imageurl = new ArrayList<String>();
		mAdapter = new UserPhotoAdapter(XxtActivitiesSendAct.this, imageurl);
		gvImages.setAdapter(mAdapter);

		act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);

	}

	// 预览
	private LinearLayout act_xxtactivitiessend_yulan;
	/**
	 * Keeps the content field at or under num weighted units by deleting the characters just
	 * before the cursor, and shows how many units are left.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;
		// 150 weighted units, which is 300 ASCII characters or 150 other characters.
		int num = 150;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor is recorded before any trimming so that deletion can start just before
			// it.
			selectionStart = act_xxtactivitiessend_context.getSelectionStart();
			selectionEnd = act_xxtactivitiessend_context.getSelectionEnd();
			// Taken off while the text is trimmed so that s.delete does not call afterTextChanged
			// again; it is put back at the end.
			act_xxtactivitiessend_context.removeTextChangedListener(mTextWatcher);
			if (calculateLength(s)>num) {
				// 长度超过限制
				CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
			}
			// With a collapsed cursor each pass removes one character before it. Example: text
			// weighing 149 plus three pasted Chinese characters at the end weighs 152, so two
			// passes remove two of them and stop at 150.
			while (calculateLength(s.toString()) > num) {
				s.delete(selectionStart-1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			
			// Puts the cursor where the trimming stopped, or leaves it where it was when nothing
			// was removed.
			act_xxtactivitiessend_context.setSelection(selectionStart);

			// Units left; for example, 20 ASCII characters weigh round(10.0) = 10, so 140 is
			// shown.
			int number = (int) (num - calculateLength(s));
			
			act_xxtactivitiessend_context_count.setText("" + number);
			act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
		}
	};

	/**
	 * 计算长度：ASCII 字符按半个计，其他字符按一个计，结果四舍五入。
	 */
	final long calculateLength(CharSequence c) {
		// Chars 1 to 126 add 0.5 each, and NUL, 127 and every char above add 1; "ab中" weighs 0.5 +
		// 0.5 + 1 = 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up, so "abc" weighs 1.5 and counts as 2, and a total of 150.5
		// counts as 151 and goes over the limit.
		return Math.round(len);
	}

	@Override
	protected void initEvent() {
		// Hides the panel and resets the state so that the next tap on the add cell opens it
		// again.
		btn_cancel_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutAddPhoto.setVisibility(View.GONE);
				dangqianzhuantai = 0;
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked only when a picker is started, and each completed flow adds
				// one path, so the grid stops growing at nine.
				if (imageurl.size() < 9) {
					selectTakePhoto(XxtActivitiesSendAct.this,
							REQUESTCODE_SELECT_PHOTO);
				} else {
					// 图片上限
					CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
				}
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageurl.size() < 9) {
					selectTakePhoto(XxtActivitiesSendAct.this,
							REQUESTCODE_TAKE_PHOTO);
				} else {
					// 图片上限
					CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
				}
			}
		});
		gvImages.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add cell after the last photo reacts; taps on photo cells are ignored
				// here.
				if (position == imageurl.size()) {
					if (dangqianzhuantai == 0) {
						layoutAddPhoto.setVisibility(View.VISIBLE);
						dangqianzhuantai = 1;
					} else {
						layoutAddPhoto.setVisibility(View.GONE);
						dangqianzhuantai = 0;
					}
				}

			}
		});
		ib_head_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The select rows and the edit fields both open the same picker; each handler first sets
		// which field the picker will read and write.
		act_xxtactivitiessend_time_kaishiselect
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dangqianxuanze = "kaishi";
						gettime();
					}

				});
		act_xxtactivitiessend_time_kaishishezhi
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dangqianxuanze = "kaishi";
						gettime();
					}
				});
		act_xxtactivitiessend_time_jieshushezhi
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dangqianxuanze = "jieshu";
						gettime();
					}
				});
		act_xxtactivitiessend_time_jieshuselect
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dangqianxuanze = "jieshu";
						gettime();
					}
				});
		// Preview checks the trimmed title, address, content, start and end in that order and
		// toasts the first empty one; it does not check the photo limit or the network.
		act_xxtactivitiessend_yulan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (act_xxtactivitiessend_title.getText().toString().trim()
						.equals("")) {
					CustomToast.toastMessage(XxtActivitiesSendAct.this,
							"请先输入活动标题", false);
				} else if (act_xxtactivitiessend_dizhi.getText().toString()
						.trim().equals("")) {
					CustomToast.toastMessage(XxtActivitiesSendAct.this,
							"请先输入活动地址", false);
				} else if (act_xxtactivitiessend_context.getText().toString()
						.trim().equals("")) {
					CustomToast.toastMessage(XxtActivitiesSendAct.this,
							"请先输入活动内容", false);
				} else if (act_xxtactivitiessend_time_kaishishezhi.getText()
						.toString().trim().equals("")) {
					CustomToast.toastMessage(XxtActivitiesSendAct.this,
							"请先输入开始时间", false);
				} else if (act_xxtactivitiessend_time_jieshushezhi.getText()
						.toString().trim().equals("")) {
					CustomToast.toastMessage(XxtActivitiesSendAct.this,
							"请先输入结束时间", false);
				} else {
					Intent intent = new Intent(XxtActivitiesSendAct.this,
							XxtActivitiesHomeDataAct.class);
					intent.putExtra("yulan", "yes");
					intent.putExtra("title", act_xxtactivitiessend_title.getText()
							.toString().trim());
					if (getSharedPreferences().getString("account.TrueName", "") != null) {
						intent.putExtra("TrueName", getSharedPreferences().getString(
								"account.TrueName", ""));
					}
					intent.putExtra("CreateDateString",
							StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
					intent.putExtra("Address", act_xxtactivitiessend_dizhi.getText()
							.toString().trim());
					intent.putExtra("StartDateString",
							act_xxtactivitiessend_time_kaishishezhi.getText()
									.toString().trim());
					intent.putExtra("EndDateString",
							act_xxtactivitiessend_time_jieshushezhi.getText()
									.toString());
					intent.putExtra("Content", act_xxtactivitiessend_context
							.getText().toString().trim());
					if (imageurl != null && imageurl.size() > 0) {
						String url = "";
						for (int i = 0; i < imageurl.size(); i++) {
							if (url.equals("")) {
								url = "file://" + imageurl.get(i);
							} else {
								url = url + "|" + "file://" + imageurl.get(i);
							}
						}
						intent.putExtra("FileUrl", url);
					}
					startActivity(intent);

				}
			}
		});

		// 发布按钮
		btn_head_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing starts only when BaseActivity reports a network; otherwise only a
				// toast is shown.
				if (hasNetwork()) {
					verifyAndPublishMedia();
				} else {
					CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}
			}
		});

	}

	/**
	 * Reached from message 3 with the server file names joined by "|", or with an empty string
	 * when there are no photos. The listener turns its callbacks into message 4, carrying the
	 * result, and message 5, carrying the error code, so the result is handled in handleMessage.
	 */
	final void syncContacts(String fileUrls) {
		RequestListener listener = new RequestListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int errorCode) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.arg1 = errorCode;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object obj) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		};

		String encodedurl = "";
		try {
			// The joined names are encoded as one value, so each "|" separator is sent as %7C; if
			// encoding fails, the parameter stays empty.
			encodedurl = URLEncoder.encode(fileUrls, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String uztruename = "";
		try {
			uztruename = URLEncoder.encode(getSharedPreferences().getString(
					"account.TrueName", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Each value is URL-encoded, the true name through uztruename above and the rest through
		// encodeParam; the content goes in the nacnt parameter.
		String url = "http://school-sms.example/sms/SendNewsAndAtv?type=1&school="
				+ encodeParam(getSharedPreferences().getString("account.SchoolCode", "")) + "&username="
				+ encodeParam(getSharedPreferences().getString("account.yhm", ""))
				+ "&truename=" + uztruename + "&title=" + encodeParam(title) + "&address="
				+ encodeParam(place) + "&nacnt=" 
				+ encodeParam(context) + "&stime=" + encodeParam(starttime)
				+ "&etime=" + encodeParam(endtime) + "&fileurl="
				+ encodedurl;
		mAppContext.taskRunner.getJson(listener, url);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the catch branch returns "" only in
	 * theory; a null value gives "" because URLEncoder.encode would throw on null.
	 */
	private String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Checks the snapshots in a fixed order, and the first empty one toasts and returns before any
	 * dialog is shown. Only after all five pass does the upload thread start.
	 */
	final void verifyAndPublishMedia() {
		title = act_xxtactivitiessend_title.getText().toString();
		place = act_xxtactivitiessend_dizhi.getText().toString();
		context = act_xxtactivitiessend_context.getText().toString();
		starttime = act_xxtactivitiessend_time_kaishishezhi.getText().toString();
		endtime = act_xxtactivitiessend_time_jieshushezhi.getText().toString();

		if (StringUtil.isEmpty(title)) {
			EnvironmentUtil.toastMessage(getApplicationContext(),
					"你没有输入标题");
			return;
		}
		if (StringUtil.isEmpty(place)) {
			EnvironmentUtil.toastMessage(getApplicationContext(),
					"你没有输入地址");
			return;
		}
		if (StringUtil.isEmpty(context)) {
			EnvironmentUtil.toastMessage(getApplicationContext(),
					"你没有输入内容");
			return;
		}
		if (StringUtil.isEmpty(starttime)) {
			EnvironmentUtil.toastMessage(getApplicationContext(),
					"你没有输入开始时间");
			return;
		}
		if (StringUtil.isEmpty(endtime)) {
			EnvironmentUtil.toastMessage(getApplicationContext(),
					"你没有输入结束时间");
			return;
		}
		// The dialog is shown before the thread starts and is hidden only by message 4, 5, 6 or 8.
		CustomProgressDialog.showProgressDialog(this, false, "发送中");
		// A new list for each publish, so names from an earlier attempt are not sent again; the
		// upload thread fills it and message 3 reads it.
		servertupURL1 = new ArrayList<String>();
		new Thread() {
			@Override
			public void run() {
				// Uploads run one after another on this thread, and message 3 is sent only after
				// every photo is accepted, or at once when there are none.
				if (imageurl.size() > 0) {
					for (int i = 0; i < imageurl.size(); i++) {
						File file = new File(imageurl.get(i));
						if (file != null) {
							String servertupURL = "";
							try {
								servertupURL = HttpUploader
										.uploadFileForValue(imageurl.get(i),
												"http://school-sms.example/sms/TranFileSMS");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// An upload result is kept only when MediaUtil accepts it as an image
							// file name. A failed upload leaves the empty string or null, and
							// anything rejected ends the publish with message 8.
							if (MediaUtil.isImageFile(servertupURL)) {
								servertupURL1.add(servertupURL);
							} else {
								handler.sendEmptyMessage(8);
								return;
							}
							// Sent only at the last index so that message 3 sees every name; with
							// three photos, message 3 follows the upload at i == 2.
							if (i == imageurl.size() - 1) {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} else {
					handler.sendEmptyMessage(3);
				}

			}
		}.start();

	}

	/**
	 * Every case that ends a publish hides the progress dialog, and only cases 4, 5, 6 and 8 do
	 * so.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 and 2 both rebuild the adapter so the grid shows the current contents of
			// imageurl; onActivityResult sends 2 after an edited photo is added.
			case 1:
				mAdapter = new UserPhotoAdapter(XxtActivitiesSendAct.this,
						imageurl);
				gvImages.setAdapter(mAdapter);
				break;
			case 2:
				mAdapter = new UserPhotoAdapter(XxtActivitiesSendAct.this,
						imageurl);
				gvImages.setAdapter(mAdapter);
				break;
			case 3:
				String tuxiangurlpath = "";
				// Joins the server names with "|"; for example, ["x.jpg", "y.jpg"] becomes
				// "x.jpg|y.jpg", and an empty list gives "".
				if (servertupURL1.size() > 0) {
					for (int j = 0; j < servertupURL1.size(); j++) {
						if (tuxiangurlpath.equals("")) {
							tuxiangurlpath = servertupURL1.get(j);
						} else {
							tuxiangurlpath = tuxiangurlpath + "|"
									+ servertupURL1.get(j);
						}
					}
				} else {
					tuxiangurlpath = "";
				}
				syncContacts(tuxiangurlpath);
				break;
			case 4:
				CustomProgressDialog.hideProgressDialog();
				// The listener's result object is cast to BaseJson here.
				BaseJson result = (BaseJson) msg.obj;
				// A null result makes onLoadSuccess send message 6, which hides the dialog again
				// and shows its own toast.
				onLoadSuccess(result);
				break;
			case 5:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// A generic toast is shown only when NetworkErrorHandler has not handled the code
				// itself.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!",
							false);
				}
				break;
			case 6:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!",
						false);
				break;
			case 8:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "图片上传失败，请稍后再试!",
						false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a fresh picker view on each call and seeds the wheels from the text of the field
	 * chosen by dangqianxuanze. OK writes wheelMain.getTime() to the field chosen when OK is
	 * tapped, and Cancel leaves both fields unchanged.
	 */
	public void gettime() {
		View timepickerview = minflater.inflate(R.layout.popup_act_timepicker,
				null);
		ScreenInfo screenInfo = new ScreenInfo(XxtActivitiesSendAct.this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = "";
		if (dangqianxuanze.equals("kaishi")) {
			time = act_xxtactivitiessend_time_kaishishezhi.getText().toString();
		} else {
			time = act_xxtactivitiessend_time_jieshushezhi.getText().toString();
		}
		Calendar calendar = Calendar.getInstance();
		// The fields start as "yyyy-MM-dd HH:mm:ss" and the wheels write "yyyy-MM-dd HH:mm". When the
		// current text matches neither, the calendar keeps the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")
				|| JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				// dateFormat has no seconds; SimpleDateFormat.parse(String) stops after the
				// minutes and ignores the rest, so the initial text with seconds still parses.
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 and is passed to the wheels unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, h, m);
		new AlertDialog.Builder(XxtActivitiesSendAct.this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (dangqianxuanze.equals("kaishi")) {
									act_xxtactivitiessend_time_kaishishezhi
											.setText(wheelMain.getTime());
								} else {
									act_xxtactivitiessend_time_jieshushezhi
											.setText(wheelMain.getTime());
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * The upload thread writes this list and message 3 reads it on the main thread; the read comes
	 * only after the thread has sent that message.
	 */
	List<String> servertupURL1;

	@Override
	protected void processLogic() {
	}

	/**
	 * A taken photo goes straight to the edit screen, a picked photo is first resolved from its
	 * content Uri to a file path, and the edit result adds the final path to imageurl.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (!FileUtil.checkSDCARDExists()) {
					EnvironmentUtil.toastMessage(getApplicationContext(),
							"SD卡不可用");
					return;
				} else {
					// mImagePath was set by selectTakePhoto before the camera started, and the
					// camera writes its output to that file.
					startPhotoEditAct(mImagePath);
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
			}
		} else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (!FileUtil.checkSDCARDExists()) {
						EnvironmentUtil.toastMessage(getApplicationContext(),
								"SD卡不可用");
						return;
					} else {
						// When the picked Uri cannot be resolved to a path, a toast is shown and
						// nothing is added.
						mImagePath = FileUtil.getRealPathFromURI(
								getApplicationContext(), data.getData());
						if (null == mImagePath) {
							EnvironmentUtil.toastMessage(getApplicationContext(),
									"图片获取失败");
							return;
						}
						startPhotoEditAct(mImagePath);
					}
				} else {
					EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
					return;
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
			}
		} else if (requestCode == REQUESTCODE_EDIT_PHOTO) {
			if (resultCode == RESULT_OK) {
				// The edit screen returns its output path in the "imageResult" extra; an empty
				// path adds nothing.
				String path = data.getExtras().getString("imageResult");
				if (StringUtil.isEmpty(path)) {
					return;
				}
				Uri uri = Uri.fromFile(new File(path));
				String picPath = uri.toString();
				mImagePath = path;
				if (!mImagePath.equals("") && null != mImagePath) {
					imageurl.add(mImagePath);
					// Message 2 rebuilds the adapter so the grid shows the new photo.
					handler.sendEmptyMessage(2);
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
			}
		}
	}

	/**
	 * 选择和拍照
	 */
	public void selectTakePhoto(Activity activity, final int flag) {
		// A flag that matches neither request code is ignored.
		switch (flag) {
		case REQUESTCODE_TAKE_PHOTO:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into this file, and its absolute path is kept in mImagePath for
			// the camera result.
			File out = ImageUtil.setupMediaPath(1);
			Uri uri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			mImagePath = out.getAbsolutePath();
			activity.startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
			break;
		case REQUESTCODE_SELECT_PHOTO:
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent1, REQUESTCODE_SELECT_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the source path and the name of this screen to the edit screen; its result comes back
	 * under REQUESTCODE_EDIT_PHOTO.
	 */
	private void startPhotoEditAct(String photoPath) {
		Intent intent = new Intent(this, PhotoEditAct.class);
		intent.putExtra("mImagePathFrom", "XxtActivitiesSendAct");
		intent.putExtra("mCurrentPhotoPath", photoPath);
		startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
	}

	/**
	 * Called from message 4 on the main thread, after the progress dialog has been hidden.
	 */
	final void onLoadSuccess(BaseJson result) {
		if (result == null) {
			handler.sendEmptyMessage(6);
		} else {
			// Only result code 1 closes the screen and sets "huodongshuaxin" to "1". Any other
			// code keeps the screen open and says that publishing failed.
			if (result.getResultCode() == 1) {
				EnvironmentUtil.toastMessage(getApplicationContext(),
						"发布成功");
				finish();
				// finish() only schedules closing and does not return from this method, so the
				// preference is still written and committed.
				getSharedPreferences().edit()
						.putString("huodongshuaxin", "1").commit();
			} else {
				CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试!", false);
			}

		}

	}

}
