/*
 * Activity screen for writing and publishing a news item: a title, a body capped by a weighted
 * character count, and up to nine photos. Each photo is taken with the camera or picked from the
 * gallery, passed through PhotoEditAct, and its returned local path is added to imageurl, after
 * which the grid is rebuilt. Publishing validates the text, uploads every photo on a worker
 * thread, and collects the server paths in servertupURL1. The handler then joins those paths with
 * "|" and sends them with the text as one GET request, whose result comes back to the handler and
 * onLoadSuccess on the UI thread.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.app.Activity;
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
import com.elbevik.android.common.widget.timeselect.WheelMain;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.app.xxt.view.activity.PhotoEditAct;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.elbevik.app.xxt.view.adapter.UserPhotoAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:新闻发布
 * 
 */
public class MyXiaoyuanWenSend extends BaseActivity {

	private ImageButton ib_head_back;
	EditText act_xxtactivitiessend_title;
	EditText act_xxtactivitiessend_context;
	TextView act_xxtactivitiessend_context_count;
	private LinearLayout act_xxtactivitiessend_yulan;
	CustomGridView gvImages;
	/**
	 * Local file paths of the edited photos, in the order they were added; the grid adapter shows
	 * this list, and its size decides both the nine-photo limit and which grid position is the add
	 * tile.
	 */
	List<String> imageurl;
	/**
	 * Filled from the upload thread in verifyAndPublishMedia and read by handler case 3 only after
	 * every upload has succeeded; a new list is made on each publish, so paths from an earlier
	 * attempt are not sent again.
	 */
	List<String> servertupURL1; // 服务器图片url路径
	RelativeLayout layoutAddPhoto;

	private Button btn_take_photo;
	private Button btn_select_photo;
	private Button btn_cancel_photo;

	private Button btn_head_right;
	private String title;
	private String context;
	private TextView tv_head_center_title;

	LayoutInflater minflater;

	UserPhotoAdapter mAdapter;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Toggle for the photo-source panel: 0 means hidden and 1 means shown; the add tile flips it
	 * and the cancel button resets it to 0, so one tap on the add tile always reopens the panel.
	 */
	int dangqianzhuantai = 0;
	public final int REQUESTCODE_TAKE_PHOTO = 3; // 相机拍摄请求码
	public final int REQUESTCODE_SELECT_PHOTO = 4; // 本地图片请求码
	public final int REQUESTCODE_EDIT_PHOTO = 5; // 裁剪处理图片请求码
	/**
	 * Holds the camera output path from the moment the camera is launched, because the camera
	 * result carries no path and onActivityResult reads it from here.
	 */
	private String mImagePath = "";
	private String dangqianxuanze = "kaishi";

	WheelMain wheelMain;
	/**
	 * Moves results from the upload thread and the request callbacks onto the UI thread, where
	 * views can be touched; each case is selected by the message's what code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 1 and 2 both rebuild the adapter over the current imageurl so the grid shows a
			// newly added photo.
			case 1:
				mAdapter = new UserPhotoAdapter(MyXiaoyuanWenSend.this, imageurl);
				gvImages.setAdapter(mAdapter);

				break;
			case 2:
				mAdapter = new UserPhotoAdapter(MyXiaoyuanWenSend.this, imageurl);
				gvImages.setAdapter(mAdapter);
				break;
			// Joins the uploaded server paths with "|", e.g. ["a.jpg","b.jpg"] gives
			// "a.jpg|b.jpg"; with no photos the string stays "" and the news is sent with an empty
			// image parameter.
			case 3:
				String servertupURL = "";
				if (servertupURL1.size() > 0) {
					for (int i = 0; i < servertupURL1.size(); i++) {
						if (servertupURL.equals("")) {
							servertupURL = servertupURL1.get(i);
						} else {
							servertupURL = servertupURL + "|" + servertupURL1.get(i);
						}
					}
				}
				syncContacts(servertupURL);
				break;
			case 4:
				CustomProgressDialog.hideProgressDialog();
				BaseJson jsonResult = (BaseJson) msg.obj;
				onLoadSuccess(jsonResult);
				break;

			// Request failure: the network error handler shows its own toast when it recognises
			// the code, and the generic toast appears only when it returns false.
			case 5:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				break;
			case 6:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;
			// Sent by the upload thread when an upload does not return an image path; the progress
			// dialog is hidden and publishing stops.
			case 8:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "图片上传失败，请稍后再试!", false);
				break;
			default:
				break;

			}

		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.myxiaoyuan_activity_wensend);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		gvImages = (CustomGridView) findViewById(R.id.act_xxtactivitiessend_addImage);
		act_xxtactivitiessend_title = (EditText) findViewById(R.id.act_xxtactivitiessend_title);
		act_xxtactivitiessend_yulan = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_yulan);
		act_xxtactivitiessend_context = (EditText) findViewById(R.id.act_xxtactivitiessend_context);
		layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_add_photo_like_phone);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
		btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_select_photo);
		act_xxtactivitiessend_context_count = (TextView) findViewById(R.id.act_xxtactivitiessend_context_count);
		minflater = LayoutInflater.from(this);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("发布");
		imageurl = new ArrayList<String>();

		mAdapter = new UserPhotoAdapter(this, imageurl);
		gvImages.setAdapter(mAdapter);
		// The watcher keeps the body within its weighted limit and updates the remaining-count
		// label after every edit.
		act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Weighs text so that characters 1 to 126 count as half and all others as one, rounding the
	 * total half up, e.g. "abc" gives 1.5 and then 2, and "ab中" gives 2. The limit of 150
	 * therefore allows about 300 ASCII characters or 150 wider characters.
	 */
	final long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;
		// Weighted limit on the body, measured with calculateLength.
		int num = 150;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable arg) {
			// Cursor positions are recorded before editing so the trimming loop can remove text
			// just before the caret.
			selectionStart = act_xxtactivitiessend_context.getSelectionStart();
			selectionEnd = act_xxtactivitiessend_context.getSelectionEnd();
			// The listener is detached while the text is trimmed, because each delete would
			// otherwise call afterTextChanged again; it is re-attached at the end.
			act_xxtactivitiessend_context.removeTextChangedListener(mTextWatcher);
			if (calculateLength(arg) > num) {
				CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
			}
			// Deletes one character before the caret per pass until the weighted length is at most
			// num, so pasted text past the limit is cut from the point of insertion.
			while (calculateLength(arg.toString()) > num) {
				arg.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			act_xxtactivitiessend_context.setSelection(selectionStart);
			// Remaining allowance shown to the user; e.g. a body weighing 140 shows 10.
			int tmp = (int) (num - calculateLength(arg));

			act_xxtactivitiessend_context_count.setText("" + tmp);
			act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);

		}
	};

	/**
	 * 向服务器提交新闻，url为已上传图片的服务器地址（以"|"分隔）
	 */
	final void syncContacts(String url) {
		// Callbacks run off the UI thread, so each one only posts a message: code 5 with the error
		// code in arg1, and code 4 with the parsed result in obj.
		RequestListener mRequest = new RequestListener() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(7);
			}

			@Override
			public void onError(int errorCode) {
				Message message = handler.obtainMessage();
				message.what = 5;
				message.arg1 = errorCode;
				handler.sendMessage(message);
			}

			@Override
			public void onComplete(Object jsonResult) {
				Message message = handler.obtainMessage();
				message.what = 4;
				message.obj = jsonResult;
				handler.sendMessage(message);

			}

		};

		try {
			URLEncoder.encode(url, "UTF-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			URLEncoder.encode(getSharedPreferences().getString("account.TrueName", ""), "UTF-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String baseUrl = UserPrefsHelper.getSchoolServer(mPreferences);
		// Every query value goes through encodeParam, so title, body and the "|"-joined image
		// paths are sent UTF-8 percent-encoded; the item id and module type come from the
		// launching intent's "DataId" and "ModuleType" extras.
		String url2 = baseUrl + "/Manage/wap/AddNews" + "?uroot=" + encodeParam(UserPrefsHelper.getSchoolServer(mPreferences)) + "&k=" + encodeParam(getIntent().getStringExtra("DataId")) + "&kt="
				+ encodeParam(getIntent().getStringExtra("ModuleType")) + "&u=" + encodeParam(UserPrefsHelper.getUserCode(mPreferences)) + "&un=" + encodeParam(UserPrefsHelper.getUserName(mPreferences)) + "&title="
				+ encodeParam(title) + "&Author=" + encodeParam(UserPrefsHelper.getRealName(mPreferences)) + "&Content=" + encodeParam(context) + "&ImageUrl=" + encodeParam(url);
		mAppContext.taskRunner.getJson(mRequest, url2);

	}

	/**
	 * String.valueOf turns a null value into the text "null", which is then encoded and sent as
	 * that literal.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is a charset every Java platform must support, so in practice this fallback
			// returns the unencoded text only if that rule is broken.
			return text;
		}
	}

	@Override
	protected void initEvent() {

		btn_cancel_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutAddPhoto.setVisibility(View.GONE);
				// Resetting the toggle here keeps it in step with the panel's real visibility.
				dangqianzhuantai = 0;
			}
		});

		btn_select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// New photos are accepted only while fewer than nine are held, which caps the list
				// at nine.
				if (imageurl.size() < 9) {
					selectTakePhoto(MyXiaoyuanWenSend.this, REQUESTCODE_SELECT_PHOTO);
				} else {
					CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
				}

			}
		});

		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageurl.size() < 9) {
					selectTakePhoto(MyXiaoyuanWenSend.this, REQUESTCODE_TAKE_PHOTO);
				} else {
					CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
				}
			}
		});
		gvImages.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 点击最后的添加项时切换选图面板
				if (position == imageurl.size()) {
					// The adapter places the add tile after the last photo, so its position equals
					// the number of photos; taps on photo tiles fall through without effect.
					if (dangqianzhuantai == 0) {
						layoutAddPhoto.setVisibility(View.VISIBLE);
						dangqianzhuantai = 1;
					} else {
						layoutAddPhoto.setVisibility(View.GONE);
						dangqianzhuantai = 0;
					}
					EnvironmentUtil.hideInputMethod(MyXiaoyuanWenSend.this);
				}
			}
		});
		ib_head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 点击预览，去下一个界面看新闻详情
		act_xxtactivitiessend_yulan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Preview needs a non-blank title and body after trimming, while publishing checks
				// the untrimmed text instead.
				if (act_xxtactivitiessend_title.getText().toString().trim().equals("")) {
					CustomToast.toastMessage(MyXiaoyuanWenSend.this, "请先输入活动标题", false);
				} else if (act_xxtactivitiessend_context.getText().toString().trim().equals("")) {
					CustomToast.toastMessage(MyXiaoyuanWenSend.this, "请先输入活动内容", false);
				} else {
					Intent intent = new Intent(MyXiaoyuanWenSend.this, MyXiaoyuanWenData.class);
					intent.putExtra("yulan", "yes");
					// 把预览图片的标题 发布人 时间 信息 图片路径，内容 信息都给传过去
					intent.putExtra("title", act_xxtactivitiessend_title.getText().toString().trim());
					if (getSharedPreferences().getString("account.TrueName", "") != null) {
						intent.putExtra("TrueName", getSharedPreferences().getString("account.TrueName", ""));
					}
					intent.putExtra("CreateDateString", StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
					intent.putExtra("Content", act_xxtactivitiessend_context.getText().toString().trim());
					// 把图片链接 存，然后传过去，然后到了预览界面进行解析
					if (imageurl != null && imageurl.size() > 0) {
						String img = "";
						for (int i = 0; i < imageurl.size(); i++) {
							if (img.equals("")) {
								img = "file://" + imageurl.get(i);
							} else {
								img = img + "|" + "file://" + imageurl.get(i);
							}
						}

						intent.putExtra("FileUrl", img);
					}

					startActivity(intent);

				}

			}
		});

		btn_head_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// No upload thread or request is started without a network connection.
				if (hasNetwork()) {
					verifyAndPublishMedia();
				} else {
					CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}
			}
		});

	}

	/**
	 * 核心验证方法
	 */
	final void verifyAndPublishMedia() {

		// Title and body are stored in fields here because syncContacts reads them later, after
		// the uploads finish.
		title = act_xxtactivitiessend_title.getText().toString();
		context = act_xxtactivitiessend_context.getText().toString();
		if (StringUtil.isEmpty(title)) {
			EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入标题");
			return;
		} else if (StringUtil.isEmpty(context)) {
			EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入内容");
			return;
		}
		// The dialog is not cancelable and stays up until handler case 4, 5, 6 or 8 hides it.
		CustomProgressDialog.showProgressDialog(this, false, "发送中");
		servertupURL1 = new ArrayList<String>();// 服务器图片url路径
		// Photos are uploaded one at a time in list order on this thread; the first failure posts
		// code 8 and returns, so later photos are not uploaded and no news request is sent.
		new Thread() {
			public void run() {

				if (imageurl.size() > 0) {
					for (int i = 0; i < imageurl.size(); i++) {
						File file = new File(imageurl.get(i));
						if (file != null) {
							String servertupURL = "";
							try {
								String baseUrl = UserPrefsHelper.getSchoolServer(mPreferences);
								String url = baseUrl + "/Manage/wap/TranFile";
								// Any exception from the upload is turned into "" so it fails the
								// image-path check below like a rejected upload.
								servertupURL = HttpUploader.uploadFileForValue(imageurl.get(i), url);
							} catch (Exception e) {
								e.printStackTrace();
								servertupURL = "";
							}
							// Only upload results that MediaUtil accepts as image paths are kept.
							// A failed upload (null or "") ends the publish and is reported.
							if (MediaUtil.isImageFile(servertupURL)) {
								servertupURL1.add(servertupURL);
							} else {
								handler.sendEmptyMessage(8);
								return;
							}
							// Code 3 is posted only after the last photo, so the handler joins a
							// list that is complete.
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

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == this.REQUESTCODE_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				// The camera already wrote to mImagePath, set in selectTakePhoto, so that path is
				// sent on to the editor.
				if (FileUtil.checkSDCARDExists()) {
					startPhotoEditAct(mImagePath);
				} else {
					EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
			}
		} else if (requestCode == this.REQUESTCODE_SELECT_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (FileUtil.checkSDCARDExists()) {
						// The gallery returns a content URI, which FileUtil resolves to a file
						// path; a null result means no usable file, and the editor is not opened.
						mImagePath = FileUtil.getRealPathFromURI(getApplicationContext(), data.getData());
						if (mImagePath == null) {
							EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
						} else {
							startPhotoEditAct(mImagePath);
						}
					} else {
						EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
					}
				} else {
					EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
			}
		} else if (requestCode == this.REQUESTCODE_EDIT_PHOTO) {
			if (resultCode == RESULT_OK) {
				// The editor returns the final path in the "imageResult" extra; only a non-empty
				// path is added to imageurl, and code 2 then refreshes the grid.
				String path = data.getExtras().getString("imageResult");
				if (!StringUtil.isEmpty(path)) {
					Uri.fromFile(new File(path)).toString();
					mImagePath = path;
					if (!mImagePath.equals("") && mImagePath != null) {
						imageurl.add(mImagePath);
						handler.sendEmptyMessage(2);
					}

				}

			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
			}
		}
	}

	public void selectTakePhoto(Activity activity, int requestCode) {
		switch (requestCode) {
		case REQUESTCODE_TAKE_PHOTO:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is told to write the full image to this file, and its path is kept
			// because the camera's result intent is not used to find the photo.
			File file = ImageUtil.setupMediaPath(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			mImagePath = file.getAbsolutePath();
			activity.startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
			break;
		case REQUESTCODE_SELECT_PHOTO:
			// Opens the system picker limited to images in external storage; the chosen item's URI
			// arrives in onActivityResult.
			Intent intent2 = new Intent(Intent.ACTION_PICK, null);
			intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent2, REQUESTCODE_SELECT_PHOTO);
			break;
		}
	}

	private void startPhotoEditAct(String imagePath) {
		Intent intent = new Intent(MyXiaoyuanWenSend.this, PhotoEditAct.class);
		// Both the camera and the gallery result go through this editor, and only its result adds
		// a photo to imageurl.
		intent.putExtra("mImagePathFrom", "XxtJournalismSendAct");
		intent.putExtra("mCurrentPhotoPath", imagePath);
		startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);

	}

	/**
	 * 发布请求完成回调
	 * 
	 * @param jsonResult 服务器返回结果
	 */
	final void onLoadSuccess(BaseJson jsonResult) {

		// A null result posts code 6, which shows a failure toast; the progress dialog was already
		// hidden by case 4.
		if (jsonResult == null) {
			handler.sendEmptyMessage(6);
			return;
		}
		// Only result code 1 counts as published; any other code leaves the screen open with no
		// message.
		if (jsonResult.getResultCode() == 1) {

			EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
			finish();
			// After a successful publish the "xinwenshuaxin" preference is set to "1" so other
			// screens that read it can refresh.
			getSharedPreferences().edit().putString("xinwenshuaxin", "1").commit();
		}
	}

}
