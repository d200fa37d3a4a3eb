/*
 * Screen for writing and publishing a school news item with a title, body text and up to nine
 * photos. Photos come from the camera or gallery and pass through PhotoEditAct via
 * onActivityResult; their local paths build up in imageurl, which the grid adapter shows.
 * Publishing checks the text, then a worker thread uploads each photo in turn and collects the
 * server paths. It then posts message 3 to the handler, which joins those paths with "|" and calls
 * syncContacts to send the news as a GET request. The request callbacks also report back through
 * the same handler.
 */
package com.elbevik.app.xxt.view.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.elbevik.android.error.NetworkErrorHandler;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.model.json.base.BaseJson;
import com.elbevik.android.common.http.HttpUploader;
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
 * 学校新闻发布
 */
public class XxtJournalismSendAct extends BaseActivity {

	private TextView tv_head_center_title;
	private ImageButton ib_head_back;
	private Button btn_head_right;
	CustomGridView gvImages;
	EditText act_xxtactivitiessend_title;
	private LinearLayout act_xxtactivitiessend_yulan;
	EditText act_xxtactivitiessend_context;
	TextView act_xxtactivitiessend_context_count;
	WheelMain wheelMain;
	LayoutInflater minflater;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	RelativeLayout layoutAddPhoto;
	/**
	 * Whether the add-photo panel is shown: 1 when visible, 0 when hidden. The grid's add cell
	 * toggles it, and the cancel button resets it.
	 */
	int dangqianzhuantai = 0;

	private Button btn_take_photo;
	private Button btn_select_photo;
	private Button btn_cancel_photo;

	/**
	 * These request codes route onActivityResult. The take and select codes also serve as switch
	 * cases in selectTakePhoto, which works because they are constant final fields.
	 */
	public final int REQUESTCODE_TAKE_PHOTO = 3;// 拍照
	public final int REQUESTCODE_SELECT_PHOTO = 4;// 选择照片
	public final int REQUESTCODE_EDIT_PHOTO = 5;// 编辑照片
	/**
	 * Set before the camera opens so the capture result can be handed to the editor. Later it is
	 * overwritten by the gallery path or the edited path.
	 */
	private String mImagePath = "";// 照片地址

	/**
	 * Local paths of the attached photos. The same list instance is given to each
	 * UserPhotoAdapter, so adding to it and rebuilding the adapter shows the new photo.
	 */
	List<String> imageurl;
	/**
	 * Server paths returned by the uploads. It is recreated on each publish, filled by the worker
	 * thread and read by handler case 3.
	 */
	List<String> servertupURL1;
	UserPhotoAdapter mAdapter;

	/**
	 * Captured in verifyAndPublishMedia, so syncContacts later sends the same text that was
	 * checked.
	 */
	private String title;
	private String context;

	private String dangqianxuanze = "kaishi";// 目前的状态

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_xxtactivitiessend);
	}

	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);
		gvImages = (CustomGridView) findViewById(R.id.img_grid);
		act_xxtactivitiessend_title = (EditText) findViewById(R.id.act_xxtactivitiessend_title);
		act_xxtactivitiessend_yulan = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_yulan);
		act_xxtactivitiessend_context = (EditText) findViewById(R.id.act_xxtactivitiessend_context);

		layoutAddPhoto = (RelativeLayout) findViewById(R.id.layout_addphoto);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
		btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);
		act_xxtactivitiessend_context_count = (TextView) findViewById(R.id.act_xxtactivitiessend_context_count);

		minflater = LayoutInflater.from(this);
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("发布新闻");

		imageurl = new ArrayList<String>();
		mAdapter = new UserPhotoAdapter(this, imageurl);
		gvImages.setAdapter(mAdapter);

		// Registered here, after the content field is found, because the watcher reads and edits
		// that field.
		act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
	}

	/**
	 * 限制输入字数,中文算两个字
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private int selectionStart;
		private int selectionEnd;
		// Limit in calculateLength units: 300 ASCII characters, 150 other characters, or a mix of
		// the two.
		private int num = 150;// 最大输入长度

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The caret is recorded before trimming so the loop below deletes the characters just
			// before it, which are the ones just typed.
			selectionStart = act_xxtactivitiessend_context.getSelectionStart();
			selectionEnd = act_xxtactivitiessend_context.getSelectionEnd();
			// The watcher detaches itself so that s.delete and setSelection do not call
			// afterTextChanged again recursively. It is re-added at the end.
			act_xxtactivitiessend_context.removeTextChangedListener(mTextWatcher);
			if (calculateLength(s) > num) {
				CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
			}
			// Removes one character before the caret per pass until the text fits. Example: 149
			// Chinese characters plus "abc" appended gives 150.5, which rounds to 151; deleting
			// "c" gives 150 and stops.
			while (calculateLength(s.toString()) > num) {
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;

			}
			act_xxtactivitiessend_context.setSelection(selectionStart);
			// Remaining allowance shown beside the field. After trimming it is never below 0.
			int number = (int) (num - calculateLength(s));
			act_xxtactivitiessend_context_count.setText("" + number);
			act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
		}
	};

	/**
	 * 返回字符长度
	 */
	final long calculateLength(CharSequence value) {
		// Characters 1 to 126 count as half and all others, including 0 and 127, count as one. The
		// total is rounded with Math.round, so "ab中" is 2 and a single "a" rounds up to 1.
		double valueLength = 0;
		for (int i = 0; i < value.length(); i++) {
			char temp = value.charAt(i);
			if ((temp > 0) && (temp < 127)) {
				valueLength += 0.5;
			} else {
				valueLength += 1;
			}
		}
		return Math.round(valueLength);
	}

	/**
	 * 
	 * 发布新闻
	 * 
	 * */
	final void syncContacts(String serverUrl1) {
		String uIds = "";
		try {
			// serverUrl1 is the "|"-joined list of uploaded paths, or an empty string when there
			// are no photos.
			uIds = URLEncoder.encode(serverUrl1, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String TrueName = "";

		try {
			TrueName = URLEncoder.encode(getSharedPreferences().getString("account.TrueName", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If encoding throws, the raw title and body are sent instead.
		String encodedTitle = title;
		String encodedContext = context;
		try {
			encodedTitle = URLEncoder.encode(title, "UTF-8");
			encodedContext = URLEncoder.encode(context, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = "http://i.news-service.example/sms/SendNewsAndAtv";

		// type is always 0 here. school and username go into the URL without the URL encoding used
		// for the other values.
		url += "?type=" + 0 + "&school=" + getSharedPreferences().getString("account.SchoolCode", "");
		url += "&username=" + getSharedPreferences().getString("account.yhm", "");
		url += "&truename=" + TrueName;

		// 带标题
		url += "&title=" + encodedTitle;

		url += "&nacnt=" + encodedContext;

		url += "&fileurl=" + uIds;

		// Success posts what=4 with the parsed object, and an error posts what=5 with the status
		// code in arg1. Both are handled on the handler's thread.
		mAppContext.taskRunner.getJson(new RequestListener() {

			@Override
			public void onStart() {

				handler.sendEmptyMessage(7);
			}

			@Override
			public void onError(int statusCode) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.arg1 = statusCode;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object obj) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}, url);
	}

	/**
	 * Message codes: 1 and 2 rebuild the grid adapter; 3 joins the upload results and sends the
	 * news; 4 is a response; 5 is a network error; 6 is a null response; 8 is a failed upload.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				mAdapter = new UserPhotoAdapter(XxtJournalismSendAct.this, imageurl);
				gvImages.setAdapter(mAdapter);
				break;

			case 2:
				mAdapter = new UserPhotoAdapter(XxtJournalismSendAct.this, imageurl);
				gvImages.setAdapter(mAdapter);
				break;
			case 3:
				String weidius = "";
				// Example: ["a", "b"] becomes "a|b". An empty list leaves the string empty, so
				// fileurl is sent blank.
				if (servertupURL1.size() > 0) {
					for (int i = 0; i < servertupURL1.size(); i++) {
						if (weidius.equals("")) {
							weidius = servertupURL1.get(i);
						} else {
							weidius = weidius + "|" + servertupURL1.get(i);
						}
					}
				}

				syncContacts(weidius);
				break;

			case 5:
				CustomProgressDialog.hideProgressDialog();
				int code = msg.arg1;
				// showErrorToast reports whether it showed a message for this code. Otherwise a
				// generic failure toast appears.
				boolean isHandler = NetworkErrorHandler.showErrorToast(mAppContext, code);
				if (!isHandler) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
				break;

			case 4:
				CustomProgressDialog.hideProgressDialog();
				// The object from getJson is cast to BaseJson, and a null result is routed to
				// message 6 by onLoadSuccess.
				BaseJson json = (BaseJson) msg.obj;
				onLoadSuccess(json);
				break;

			case 6:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "联系人获取失败，请稍后再试!", false);
				break;

			case 8:
				CustomProgressDialog.hideProgressDialog();
				CustomToast.toastMessage(mAppContext, "图片上传失败，请稍后再试!", false);
				break;
			}
		}
	};

	final void onLoadSuccess(BaseJson josn) {
		if (josn == null) {
			handler.sendEmptyMessage(6);
		} else {
			int count = josn.getResultCode();
			// A result code of 1 means published. The screen closes and stores "1" under
			// "xinwenshuaxin" in preferences. Any other code shows a failure toast.
			if (count == 1) {
				EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
				finish();
				getSharedPreferences().edit().putString("xinwenshuaxin", "1").commit();
			} else {
				CustomToast.toastMessage(mAppContext, "发布失败，请稍后再试!", false);
			}
		}
	}

	@Override
	protected void initEvent() {
		btn_cancel_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutAddPhoto.setVisibility(View.GONE);
				dangqianzhuantai = 0;
			}
		});

		btn_select_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The nine-photo cap is checked before the picker opens. Each successful edit adds
				// exactly one path.
				if (imageurl.size() < 9) {
					selectTakePhoto(XxtJournalismSendAct.this, REQUESTCODE_SELECT_PHOTO);
				} else {
					CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
				}

			}
		});

		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageurl.size() < 9) {
					selectTakePhoto(XxtJournalismSendAct.this, REQUESTCODE_TAKE_PHOTO);
				} else {
					CustomToast.toastMessage(mAppContext, "添加图片已达上线", false);
				}
			}
		});

		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a click on the position just past the last photo toggles the add-photo
				// panel; clicks on photos do nothing here.
				if (position == imageurl.size()) {
					if (dangqianzhuantai == 0) {
						layoutAddPhoto.setVisibility(View.VISIBLE);
						dangqianzhuantai = 1;

					} else {
						layoutAddPhoto.setVisibility(View.GONE);
						dangqianzhuantai = 0;
					}

					// Hides the keyboard so it does not cover the panel.
					EnvironmentUtil.hideInputMethod(XxtJournalismSendAct.this);
				}
			}
		});

		ib_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		act_xxtactivitiessend_yulan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (act_xxtactivitiessend_title.getText().toString().trim().equals("")) {
					CustomToast.toastMessage(XxtJournalismSendAct.this, "请先输入活动标题", false);
				} else if (act_xxtactivitiessend_context.getText().toString().trim().equals("")) {
					CustomToast.toastMessage(XxtJournalismSendAct.this, "请先输入活动内容", false);
				} else {
					Intent intent = new Intent(XxtJournalismSendAct.this, XxtJournalismHomeDataAct.class);
					intent.putExtra("yulan", "yes");

					intent.putExtra("title", act_xxtactivitiessend_title.getText().toString().trim());
					if (getSharedPreferences().getString("account.TrueName", "") != null) {
						intent.putExtra("TrueName", getSharedPreferences().getString("account.TrueName", ""));
					}

					intent.putExtra("CreateDateString", StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
					intent.putExtra("Content", act_xxtactivitiessend_context.getText().toString().trim());

					String tupian = "";
					if (imageurl != null && imageurl.size() > 0) {
						for (int i = 0; i < imageurl.size(); i++) {
							if (tupian.equals("")) {
								tupian = "file://" + imageurl.get(i);

							} else {
								tupian = tupian + "|" + "file://" + imageurl.get(i);
							}
						}
						intent.putExtra("FileUrl", tupian);
					}

					startActivity(intent);

				}
			}

		});

		btn_head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing requires a network connection; otherwise only a toast is shown.
				if (hasNetwork()) {
					verifyAndPublishMedia();
				} else {
					CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}
			}
		});
	}

	/**
	 * 验证和发送新闻
	 * */
	final void verifyAndPublishMedia() {

		// The untrimmed text is stored, unlike the preview, which trims.
		title = act_xxtactivitiessend_title.getText().toString();
		context = act_xxtactivitiessend_context.getText().toString();

		if (StringUtil.isEmpty(title)) {
			EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入标题");
			return;
		}

		if (StringUtil.isEmpty(context)) {
			EnvironmentUtil.toastMessage(getApplicationContext(), "你没有输入内容");
			return;
		}

		// The dialog is hidden by handler cases 4, 5, 6 and 8.
		CustomProgressDialog.showProgressDialog(this, false, "发送中");
		servertupURL1 = new ArrayList<String>();

		// Uploads run one after another off the main thread, because Android forbids network
		// access on the UI thread.
		new Thread() {
			@Override
			public void run() {

				if (imageurl.size() > 0) {
					for (int i = 0; i < imageurl.size(); i++) {
						File imageFile1 = new File(imageurl.get(i));
						if (imageFile1 != null) {
							String fileUrl1 = "";
							try {
								// If the upload throws, fileUrl1 stays empty, and the image check
								// below treats that as a failure.
								fileUrl1 = HttpUploader.uploadFileForValue(imageurl.get(i),
										"http://i.news-service.example/sms/TranFileSMS");
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The returned value is accepted only when MediaUtil.isImageFile
							// approves it. Otherwise message 8 is posted and the loop stops, so no
							// news is sent.
							boolean flag = MediaUtil.isImageFile(fileUrl1);
							if (flag) {
								servertupURL1.add(fileUrl1);
							} else {
								handler.sendEmptyMessage(8);
								return;
							}

							// Message 3 is posted only after the last photo uploads, so
							// servertupURL1 is complete when the handler joins it.
							if (i == imageurl.size() - 1) {
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} else {
					// With no photos, the news is sent at once with an empty file list.
					handler.sendEmptyMessage(3);
				}

			}
		}.start();
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// For a camera result, the photo is already at mImagePath, which was set in
		// selectTakePhoto, so only the SD card check remains before editing.
		if (requestCode == REQUESTCODE_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				if (!FileUtil.checkSDCARDExists()) {
					EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
					return;
				} else {
					startPhotoEditAct(mImagePath);
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
				return;
			}
		} else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					if (!FileUtil.checkSDCARDExists()) {
						EnvironmentUtil.toastMessage(getApplicationContext(), "SD卡不可用");
						return;
					}
					// Converts the gallery content URI to a file path. A null result aborts with a
					// toast.
					mImagePath = FileUtil.getRealPathFromURI(getApplicationContext(), intent.getData());
					if (mImagePath == null) {
						EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
						return;
					}
					startPhotoEditAct(mImagePath);
				} else {
					EnvironmentUtil.toastMessage(getApplicationContext(), "图片获取失败");
					return;
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
				return;
			}
		} else if (requestCode == REQUESTCODE_EDIT_PHOTO) {

			if (resultCode == Activity.RESULT_OK) {
				// PhotoEditAct returns the edited file path under "imageResult", and that path
				// becomes the attached photo.
				String outputPath = intent.getExtras().getString("imageResult");
				if (!StringUtil.isEmpty(outputPath)) {
					File mImageFile = new File(outputPath);
					Uri mImageUri = Uri.fromFile(mImageFile);
					mImagePath = outputPath;
					if (mImagePath.equals("") || mImagePath == null) {
						return;
					} else {

						// Message 2 rebuilds the adapter over imageurl so the new photo appears.
						imageurl.add(mImagePath);
						handler.sendEmptyMessage(2);
					}
				}
			} else {

				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
				return;
			}
		}
	}

	/**
	 * 图片的来源界面
	 */
	public void selectTakePhoto(Activity from, int photoType) {
		switch (photoType) {
		case REQUESTCODE_SELECT_PHOTO:
			// Opens the gallery filtered to images; the chosen URI comes back in the result
			// intent.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			from.startActivityForResult(intent, REQUESTCODE_SELECT_PHOTO);

			break;
		case REQUESTCODE_TAKE_PHOTO:
			Intent tintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera writes to EXTRA_OUTPUT and its result intent carries no path, so the
			// target path is kept in mImagePath.
			File photoFile = ImageUtil.setupMediaPath(1); // type=1 照片

			tintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

			mImagePath = photoFile.getAbsolutePath(); // 得到原始图片路径
			from.startActivityForResult(tintent, REQUESTCODE_TAKE_PHOTO);
			break;
		}
	}

	private void startPhotoEditAct(String currentPhotoPath) {
		// Tells the editor which screen called it. The result returns here as
		// REQUESTCODE_EDIT_PHOTO.
		Intent i = new Intent(this, PhotoEditAct.class);
		i.putExtra("mImagePathFrom", "XxtJournalismSendAct");
		i.putExtra("mCurrentPhotoPath", currentPhotoPath);
		startActivityForResult(i, REQUESTCODE_EDIT_PHOTO);
	}

}
