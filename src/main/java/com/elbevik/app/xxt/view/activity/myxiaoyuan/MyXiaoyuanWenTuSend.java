/*
 * Composes and publishes a post made of a title, body text and up to nine pictures. A watcher caps
 * the body at 150 units, where ASCII characters count as half a unit. Each picture comes from the
 * camera or gallery and passes through PhotoEditAct before its path joins imageurl. Publishing
 * validates the fields, then a background thread uploads the pictures one by one to the school
 * server's TranFile endpoint. The returned addresses are then sent with the text to AddNews
 * through taskRunner, and every result returns to the main thread through messages to handler.
 */
package com.elbevik.app.xxt.view.activity.myxiaoyuan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyXiaoyuanWenTuSend extends BaseActivity {

	private ImageButton ib_head_back;
	private TextView tv_head_center_title;
	private Button btn_head_right;
	/**
	 * Shows imageurl through UserPhotoAdapter; a click on the position just past the last image is
	 * treated as the add-photo cell.
	 */
	CustomGridView gvImages;
	EditText act_xxtactivitiessend_title;
	private LinearLayout act_xxtactivitiessend_yulan;
	EditText act_xxtactivitiessend_context;
	RelativeLayout layoutAddPhoto;
	private Button btn_take_photo, btn_select_photo, btn_cancel_photo;
	TextView act_xxtactivitiessend_context_count;
	UserPhotoAdapter mAdapter;

	LayoutInflater minflater;
	/**
	 * Local paths of edited pictures, in the order added; the click handlers cap it at nine, and
	 * the upload thread reads it.
	 */
	List<String> imageurl;
	/**
	 * Server addresses of uploaded pictures, filled by the upload thread in the same order as
	 * imageurl and joined by handler case 3.
	 */
	List<String> servertupURL1;
	WheelMain wheelMain;

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 0 while the add-photo panel is hidden, 1 while it is shown; the cancel button and grid
	 * clicks keep it in step with layoutAddPhoto.
	 */
	int dangqianzhuantai = 0;
	public final int REQUESTCODE_TAKE_PHOTO = 3;
	public final int REQUESTCODE_SELECT_PHOTO = 4;
	/** 编辑图片 */
	public final int REQUESTCODE_EDIT_PHOTO = 5;
	/**
	 * Set to the camera's output file before capture so onActivityResult can find the photo; later
	 * overwritten by gallery and edit results.
	 */
	private String mImagePath = "";

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 内容
	 */
	private String context;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_myxiaoyuanwentusend);
	}
	
	@Override
	protected void initView() {
		ib_head_back = (ImageButton) findViewById(R.id.ib_head_back);
		tv_head_center_title = (TextView) findViewById(R.id.tv_head_center_title);
		btn_head_right = (Button) findViewById(R.id.btn_head_right);

		gvImages = (CustomGridView) findViewById(R.id.gvPics);
		act_xxtactivitiessend_title = (EditText) findViewById(R.id.act_xxtactivitiessend_title);
		act_xxtactivitiessend_yulan = (LinearLayout) findViewById(R.id.act_xxtactivitiessend_yulan);
		act_xxtactivitiessend_context = (EditText) findViewById(R.id.act_xxtactivitiessend_context);
		layoutAddPhoto = (RelativeLayout) findViewById(R.id.layoutAddPhoto);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_select_photo = (Button) findViewById(R.id.btn_select_photo);
		btn_cancel_photo = (Button) findViewById(R.id.btn_cancel_photo);
		act_xxtactivitiessend_context_count = (TextView) findViewById(R.id.act_xxtactivitiessend_context_count);

		minflater = LayoutInflater.from(MyXiaoyuanWenTuSend.this);
	
		btn_head_right.setText("发布");
		btn_head_right.setVisibility(View.VISIBLE);
		tv_head_center_title.setText("发布");

		imageurl = new ArrayList<String>();
		mAdapter = new UserPhotoAdapter(MyXiaoyuanWenTuSend.this, imageurl);
		gvImages.setAdapter(mAdapter);
		act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);
	}

	/*
	 * 监听EditText
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;
		// Limit in the units returned by calculateLength, so up to 150 wide characters or 300
		// ASCII characters.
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
			/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
			selectionStart = act_xxtactivitiessend_context.getSelectionStart();
			selectionEnd = act_xxtactivitiessend_context.getSelectionEnd();
			// 修改文本期间暂时移除监听，避免重复触发
			act_xxtactivitiessend_context.removeTextChangedListener(mTextWatcher);
			if (calculateLength(s) > num) {
				CustomToast.toastMessage(mAppContext, "长度达到最大值了!", false);
			}
			// Each pass removes the character just before the cursor until the text fits. For
			// example, at exactly 150 units, typing one Chinese character at the end gives 151, so
			// that character is deleted and the cursor moves back one.
			while (calculateLength(s.toString()) > num) {
				// 超出后 删除刚输入的字符
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			act_xxtactivitiessend_context.setSelection(selectionStart);// 设置新光标所在的位置
			/** 计算剩余字数 */
			double residueNum = num - calculateLength(s);
			int intresidueNum = (int) residueNum;

			act_xxtactivitiessend_context_count
					.setText(intresidueNum + "");
			act_xxtactivitiessend_context.addTextChangedListener(mTextWatcher);	
			
		}
	};

	/**
	 * 计算一句话占几个字
	 * @param c
	 * @return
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
	/**
	 * 提交发布请求
	 * @param url 已上传图片的地址，以"|"分隔
	 */
	final void syncContacts(String url) {
		String fileUrl = url;

		String url_sync = UserPrefsHelper.getSchoolServer(mPreferences)
				+ "/Manage/wap/AddNews" + "?uroot="
				+ UserPrefsHelper.getSchoolServer(mPreferences) + "&k="
				+ getIntent().getStringExtra("DataId") + "&kt="
				+ getIntent().getStringExtra("ModuleType") + "&u="
				+ UserPrefsHelper.getUserCode(mPreferences) + "&un="
				+ Uri.encode(UserPrefsHelper.getUserName(mPreferences))
	            + "&title=" + Uri.encode(title) + "&Author=" + Uri.encode(UserPrefsHelper.getTrueName(mPreferences)) + "&Content="
				+ Uri.encode(context) + "&ImageUrl="+Uri.encode(fileUrl);

		// The listener only forwards results as messages, so the dialog and toast work happens in
		// handler.
		mAppContext.taskRunner.getJson(new RequestListener() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(7);
			}

			@Override
			public void onError(int errorCode) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				// The error code travels in arg1 and is read back in case 5.
				msg.arg1 = errorCode;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Object result) {
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.obj = result;
				handler.sendMessage(msg);
			}

		}, url_sync);

	}

	@Override
	protected void initEvent() {

		btn_cancel_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 取消
				// Resetting the flag keeps the next click on the add cell from having to close an
				// already hidden panel.
				layoutAddPhoto.setVisibility(View.GONE);
				dangqianzhuantai = 0;
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 从相册
				// Checked before launching the gallery, so a tenth picture is refused without
				// opening it.
				if (imageurl.size() < 9) {
				
					selectTakePhoto(MyXiaoyuanWenTuSend.this,
							REQUESTCODE_SELECT_PHOTO);
				} else {
				
					CustomToast.toastMessage(mAppContext, "添加图片已达上线",
							false);
				}

			}
		});

		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 拍照
				if (imageurl.size() < 9) {
				
					selectTakePhoto(MyXiaoyuanWenTuSend.this,
							REQUESTCODE_TAKE_PHOTO);
				} else {
				
					CustomToast.toastMessage(mAppContext, "添加图片已达上线",
							false);
				}
			}
		});

		gvImages.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Clicks on existing pictures are ignored; only the add cell toggles the panel.
				if (position == imageurl.size()) {// 添加照片
					if (dangqianzhuantai == 0) {// 关
						layoutAddPhoto.setVisibility(View.VISIBLE);
						dangqianzhuantai = 1;
					} else {
						layoutAddPhoto.setVisibility(View.GONE);
						dangqianzhuantai = 0;
					}
					// 隐藏键盘
					EnvironmentUtil
							.hideInputMethod(MyXiaoyuanWenTuSend.this);
				}
			}
		});

		// 返回键
		ib_head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 预览
		act_xxtactivitiessend_yulan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preview rejects whitespace-only text by trimming, while publishing passes
				// the untrimmed text to StringUtil.isEmpty.
				if (act_xxtactivitiessend_title.getText().toString().trim()
						.equals("")) {
					CustomToast.toastMessage(MyXiaoyuanWenTuSend.this,
									"请先输入活动标题", false);
				} else if (act_xxtactivitiessend_context.getText().toString()
						.trim().equals("")) {

					CustomToast.toastMessage(MyXiaoyuanWenTuSend.this,
									"请先输入活动内容", false);

				} else {
					Intent mIntent = new Intent(MyXiaoyuanWenTuSend.this,
							MyXiaoyuanWenData.class);
					mIntent.putExtra("yulan", "yes");
					mIntent.putExtra("title", act_xxtactivitiessend_title
							.getText().toString().trim());

					if( getSharedPreferences().getString("account.TrueName", "") != null ){
						mIntent.putExtra("TrueName", getSharedPreferences().getString("account.TrueName", "") );
					}				
				    mIntent.putExtra("CreateDateString",StringUtil.getNowTime("yyyy-MM-dd HH:mm:ss"));
				    mIntent.putExtra("Content", act_xxtactivitiessend_context.getText().toString().trim());

					if (imageurl != null && imageurl.size() > 0) {
						String fileurl = "";
						for (int i = 0; i < imageurl.size(); i++) {
							if (fileurl.equals("")) {
								fileurl = "file://" + imageurl.get(i);
							} else {
								fileurl = fileurl + "|" + "file://"
									  + imageurl.get(i);
							}
						}
						mIntent.putExtra("FileUrl", fileurl);
					}

					startActivity(mIntent);
				}

			}
		});

		// 发布
		btn_head_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a network nothing is validated or uploaded, and only a toast is shown.
				if (hasNetwork()) {
					verifyAndPublishMedia();
				} else {
					CustomToast.toastMessage(mAppContext, "网络异常,请稍候再试", false);
				}
			}
		});

	}
	
	final void verifyAndPublishMedia() {
		// Stored in fields because syncContacts reads them later, after the uploads finish on
		// another thread.
		title = act_xxtactivitiessend_title.getText().toString();
		context = act_xxtactivitiessend_context.getText().toString();

		if (StringUtil.isEmpty(title)) {
			EnvironmentUtil
					.toastMessage(getApplicationContext(), "你没有输入标题");
			return;
		}
		if (StringUtil.isEmpty(context)) {
			EnvironmentUtil
					.toastMessage(getApplicationContext(), "你没有输入内容");
			return;
		}
		CustomProgressDialog.showProgressDialog(this, false, "发送中");
		// A fresh list for each publish attempt, so addresses from an earlier failed attempt are
		// not sent again.
		servertupURL1 = new ArrayList<String>();
				// Uploads run off the main thread and report back only through handler messages.
				new Thread() {

					@Override
					public void run() {
						if (imageurl.size() > 0) {// 有文件的情况 先上传文件服务器 在获得文件服务器上的地址

							// Uploads are sequential, so servertupURL1 keeps the order of
							// imageurl.
							for (int i = 0; i < imageurl.size(); i++) {
								File file = new File(imageurl.get(i));
								if (file != null) {
									String servertupURL = "";
									// 上传文件
									try {
										String server = UserPrefsHelper
												.getSchoolServer(mPreferences)
												+ "/Manage/wap/TranFile";
										servertupURL = HttpUploader
												.uploadFileForValue(imageurl.get(i),server );
										
									} catch (Exception e) {

										e.printStackTrace();
									}
									// An upload that throws leaves servertupURL as "". That
									// result, or any reply that is not an image path, ends the
									// publish, and the failure is reported to the user.
									if (MediaUtil.isImageFile(servertupURL)) {// 上传图片成功
										servertupURL1.add(servertupURL);
									} else {
										handler.sendEmptyMessage(8);
										return;
									}
									// The publish message is sent only after the last picture
									// succeeds; with three pictures, that happens after index 2.
									if (i == imageurl.size() - 1) {// 发表
										handler.sendEmptyMessage(3);
									}

								} else {
									handler.sendEmptyMessage(3);
								}
							}
						} else {// 只有文本内容
							// With no pictures, publishing goes ahead straight away and case 3
							// builds an empty address list.
							handler.sendEmptyMessage(3);
						}
					}

				}.start();

	}
	
	/**
	 * Message codes: 2 rebuilds the image grid, 3 joins the uploaded addresses and publishes, 4
	 * handles the reply, 5, 6 and 8 report failures. Cases 4 to 6 and 8 close the dialog opened in
	 * verifyAndPublishMedia.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
	      
			switch (msg.what) {
			case 1:

				// Rebuilds the adapter the same way as case 2.
				mAdapter = new UserPhotoAdapter(MyXiaoyuanWenTuSend.this, imageurl);
				gvImages.setAdapter(mAdapter);
				break;
			case 2:// 显示图片
				// A new adapter is made over the same list so the grid reflects the picture just
				// appended.
				mAdapter = new UserPhotoAdapter(MyXiaoyuanWenTuSend.this, imageurl);
				gvImages.setAdapter(mAdapter);
				break;
			case 3: 
				// Joins addresses with "|"; ["a.jpg", "b.jpg"] gives "a.jpg|b.jpg", and an empty
				// list gives "".
				String url = "";
				if (servertupURL1.size() > 0) {
					  for (int i = 0; i < servertupURL1.size(); i++) {
						 if (url.equals("")) {
							  url = servertupURL1.get(i);
						   } else {
							   url = url + "|" + servertupURL1.get(i);
						   }
					  }
				}
				 syncContacts(url);
				
				break;
			case 4:
				CustomProgressDialog.hideProgressDialog();
				// The result is cast to BaseJson; a null result is routed by onLoadSuccess to case
				// 6.
				BaseJson baseJson = (BaseJson) msg.obj;
				onLoadSuccess(baseJson);
				break;
			case 5:
				CustomProgressDialog.hideProgressDialog();
				int errorCode = msg.arg1;
				// Falls back to a generic toast when showErrorToast returns false for this code.
				if (!NetworkErrorHandler.showErrorToast(mAppContext, errorCode)) {
					CustomToast.toastMessage(mAppContext, "获取失败，请稍后再试!", false);
				}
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
	private String dangqianxuanze = "kaishi";
	
	@Override
	protected void processLogic() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both lead to PhotoEditAct, and only an OK result from the
		// editor adds the picture to imageurl.
		if (requestCode == REQUESTCODE_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				if (!FileUtil.checkSDCARDExists()) {
					EnvironmentUtil.toastMessage(getApplicationContext(),
							"SD卡不可用");
					return;
				}
				// The camera wrote the photo to the path stored in selectTakePhoto, since the
				// capture intent was given that file as its output.
				startPhotoEditAct(mImagePath);
	
			} else {
				EnvironmentUtil
						.toastMessage(getApplicationContext(), "取消拍照");
			}
		} else if (requestCode == REQUESTCODE_SELECT_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// 选图成功
				if (data != null) {
					if (!FileUtil.checkSDCARDExists()) {
						EnvironmentUtil.toastMessage(getApplicationContext(),
								"SD卡不可用");
						return;
					}
					// Turns the gallery content URI into a file path; if no path is found, a toast
					// is shown and nothing is added.
					mImagePath = FileUtil.getRealPathFromURI(
							getApplicationContext(), data.getData());
 
					if (mImagePath == null) {
						EnvironmentUtil.toastMessage(getApplicationContext(),
								"图片获取失败");
						return;
					}
					startPhotoEditAct(mImagePath);
				} else {
					EnvironmentUtil.toastMessage(getApplicationContext(),
							"图片获取失败");
				}
			} else {
				EnvironmentUtil
						.toastMessage(getApplicationContext(), "取消选图");
			}
		} else if (requestCode == REQUESTCODE_EDIT_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// 编辑完成

				Bundle extras = data.getExtras();
				// The editor returns the final path under the "imageResult" extra; it may differ
				// from the path passed in.
				String path = extras.getString("imageResult");
				if (!StringUtil.isEmpty(path)) {
					Uri uri = Uri.fromFile(new File(path));
					uri.toString();
					mImagePath = path;
					if(!mImagePath.equals("")&&mImagePath!=null){
						// Appended first, so the adapter rebuilt by message 2 includes the new
						// picture.
						imageurl.add(mImagePath);
						handler.sendEmptyMessage(2);// 刷新图片列表
					}
				}
			} else {
				EnvironmentUtil
						.toastMessage(getApplicationContext(), "取消选图");
			}
		}
	}

	 /**
	  * For the camera, creates the target file with ImageUtil.setupMediaPath(1) and remembers its
	  * path before launching. For the gallery, it requests image types from external media. Any
	  * other request code does nothing.
	  */
	 public void selectTakePhoto(Activity context, int requestCode) {
			switch (requestCode) {
			case REQUESTCODE_TAKE_PHOTO:
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = ImageUtil.setupMediaPath(1);
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				mImagePath = f.getAbsolutePath();
				context.startActivityForResult(takeIntent,
						REQUESTCODE_TAKE_PHOTO);
				break;
			case REQUESTCODE_SELECT_PHOTO:
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				context.startActivityForResult(pickIntent,
						REQUESTCODE_SELECT_PHOTO);
				break;
			}
	}
	/**
	 * Sends the photo path and a source tag to PhotoEditAct; the result returns to
	 * onActivityResult under REQUESTCODE_EDIT_PHOTO.
	 */
	private void startPhotoEditAct(String mCurrentPhotoPath) {
		Intent intent = new Intent(MyXiaoyuanWenTuSend.this,
				PhotoEditAct.class);
		intent.putExtra("mImagePathFrom", "XxtJournalismSendAct");
		intent.putExtra("mCurrentPhotoPath", mCurrentPhotoPath);// 当前照片的路径
		startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
	}
	
	/**
	 * A null reply posts message 6, and result code 1 counts as success. Any other code shows
	 * nothing and leaves the screen open with the text kept.
	 */
	final void onLoadSuccess(BaseJson info) {
		if (info == null) {
			handler.sendEmptyMessage(6);
		} else {
			int resultCode = info.getResultCode();
			if (resultCode == 1) {
    
				EnvironmentUtil.toastMessage(getApplicationContext(), "发布成功");
			
				finish();
				// Runs after finish() because finish() does not end this method; the
				// "xinwenshuaxin" flag is stored as "1" in shared preferences.
				getSharedPreferences().edit().putString("xinwenshuaxin", "1").commit();
			

			} 
			
			
		}
	
	}

	

}
