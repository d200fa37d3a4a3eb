/*
 * Lets the user publish one photo to a server-side category chosen by the "canshu" intent extra. A
 * photo is either taken with the camera or picked from the gallery, and either way it passes
 * through PhotoEditAct. The path of the current image lives in mImagePath, which every stage reads
 * or rewrites. Publishing chains two AsyncTasks: UploadMediaTask sends the file and gets back a
 * value, then syncMedia puts that value into a GET request that SyncMediaTask sends. A single
 * progress dialog stays up across both tasks until one of them hides it.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.android.common.listener.OnDialogExitListener;
import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.ImageUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.util.ChatUtils;
import com.elbevik.app.xxt.util.FaceUtil;
import com.elbevik.app.xxt.util.StorageDirs;
import com.elbevik.app.xxt.view.activity.PhotoEditAct;
import com.elbevik.app.xxt.view.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AddSHSActivity extends BaseActivity {
	/**
	 * Request codes that tell onActivityResult which flow returned: 17 for camera capture, 18 for
	 * gallery pick, 19 for the edit screen.
	 */
	public final int REQUESTCODE_TAKE_PHOTO = 17;
	public final int REQUESTCODE_SELECT_PHOTO = 18;
	public final int REQUESTCODE_EDIT_PHOTO = 19;
	private SharedPreferences sp;
	private String user = "";
	private String name = "";

	private LinearLayout layoutTitleReturn, layoutTitlePublish;
	private RelativeLayout layoutSelectPhoto, layoutTakePhoto;
	private ImageView imagePreview;

	private TextView centerTitle;

	private ImageLoader mImageLoader;
	boolean faceIshow = false;
	/**
	 * Path of the current image; an empty value means nothing is chosen, which blocks publishing
	 * and skips the discard prompt.
	 */
	String mImagePath = "";
	/**
	 * Set once in initView from the intent. It picks both the title and the category number sent
	 * in syncMedia.
	 */
	private String canshu;

	/**
	 * Both capture and pick lead into PhotoEditAct. Only the edit result updates the preview and
	 * the final mImagePath.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// The camera was told to write to mImagePath in selectTakePhoto, so that path is
				// sent straight on to the editor once storage is confirmed.
				if (!StorageDirs.isStorageAvailable()) {
					EnvironmentUtil
							.toastMessage(getApplicationContext(), "SD卡不可用");
					return;
				}
				startPhotoEditAct(mImagePath);
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消拍照");
			}
			break;

		case REQUESTCODE_SELECT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					EnvironmentUtil
							.toastMessage(getApplicationContext(), "图片获取失败");
					return;
				}
				if (!StorageDirs.isStorageAvailable()) {
					EnvironmentUtil
							.toastMessage(getApplicationContext(), "SD卡不可用");
					return;
				}
				// Turns the gallery content Uri into a file path. A null result stops the flow
				// before the editor is opened.
				mImagePath = StorageDirs.getPathFromUri(getApplicationContext(),
						data.getData());
				if (mImagePath == null) {
					EnvironmentUtil
							.toastMessage(getApplicationContext(), "图片获取失败");
					return;
				}
				startPhotoEditAct(mImagePath);
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
			}
			break;

		case REQUESTCODE_EDIT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// The editor returns its output path under "imageResult". An empty path leaves the
				// preview and mImagePath unchanged.
				String imagePath = data.getExtras().getString("imageResult");
				if (!StringUtil.isEmpty(imagePath)) {
					EnvironmentUtil
							.toastMessage(getApplicationContext(), imagePath);
					String imageUri = Uri.fromFile(new File(imagePath))
							.toString();
					mImageLoader.displayImage(imageUri, imagePreview);
					mImagePath = imagePath;
				}
			} else {
				EnvironmentUtil.toastMessage(getApplicationContext(), "取消选图");
			}
			break;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_add_shs);
	}

	/**
	 * The back key goes through the same discard check as the title bar's return button, and is
	 * consumed so the default finish does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPublish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initView() {
		layoutTitleReturn = (LinearLayout) this
				.findViewById(R.id.layout_title_return);
		layoutTitlePublish = (LinearLayout) this
				.findViewById(R.id.layout_title_publish);
		layoutSelectPhoto = (RelativeLayout) this
				.findViewById(R.id.layout_select_photo);
		layoutTakePhoto = (RelativeLayout) this
				.findViewById(R.id.layout_take_photo);
		imagePreview = (ImageView) this.findViewById(R.id.image_preview);
		centerTitle = (TextView) this.findViewById(R.id.text_title_center);

		// The stored "ismy" flag chooses which stored identity is loaded: "0" reads the plain
		// keys, any other value (including a missing one, read as "") reads the keys ending in
		// "1".
		sp = getSharedPreferences();
		String ismy = sp.getString("ismy", "");
		if (ismy.equals("0")) {
			user = sp.getString("studynumber", "");
			name = sp.getString("name", "");
		} else {
			user = sp.getString("studynumber1", "");
			name = sp.getString("name1", "");
		}
		canshu = getIntent().getStringExtra("canshu");
		// "shufa" gets one of two titles depending on the preschool flag. An unmatched value
		// leaves the layout's title text as it is, but the title is still made visible.
		if (canshu.equals("shufa")) {
			if (UserPrefsHelper.isPreschool(getSharedPreferences())) {
				centerTitle.setText("发布手工");
			} else {
				centerTitle.setText("发布书法");
			}
		} else if (canshu.equals("huihua")) {
			centerTitle.setText("发布绘画");

		} else if (canshu.equals("sheying")) {
			centerTitle.setText("发布摄影");
		} else if (canshu.equals("suoguoleilei")) {
			centerTitle.setText("发布硕果累累");
		}
		centerTitle.setVisibility(View.VISIBLE);

		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void initEvent() {
		layoutTitleReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPublish();
			}
		});

		layoutTitlePublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyAndPublishMedia();
			}
		});

		layoutTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTakePhoto(AddSHSActivity.this, REQUESTCODE_TAKE_PHOTO);
			}
		});
		layoutSelectPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTakePhoto(AddSHSActivity.this, REQUESTCODE_SELECT_PHOTO);
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Guards against publishing with no image. Otherwise it starts the upload, which in turn calls
	 * syncMedia.
	 */
	final void verifyAndPublishMedia() {
		if (StringUtil.isEmpty(mImagePath)) {
			EnvironmentUtil.toastMessage(getApplicationContext(),
					"请拍照或选图后再发布");
			return;
		} else {
			new UploadMediaTask(this).execute();
		}
	}

	/**
	 * Builds the publish URL from the value returned by the upload (sub) plus account fields read
	 * from shared preferences.
	 */
	final void syncMedia(String sub) {
		String name = "";
		String className = "";

		try {
			// Name and class name are URL-encoded as UTF-8. Class code, school code and user code
			// are appended as stored.
			name = URLEncoder.encode(getSharedPreferences().getString(
					"account.TrueName", ""), "UTF-8");
			className = URLEncoder.encode(getSharedPreferences().getString(
					"account.ClassName", ""), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String messageAddr = "";
		// Category per canshu: "shufa" is 2, "huihua" is 3, "sheying" is 4, "suoguoleilei" is 5,
		// and any other value falls to the final branch with 2.
		if (canshu.equals("shufa")) {
			messageAddr = "http://i.school-service.example/xq/AdGrowing?" + "category=2" + "&classcodelist="
					+ getSharedPreferences().getString("account.ClassCode", "")
					+ "&classnamelist="
					+ className
					+ "&school="
					+ getSharedPreferences().getString("account.SchoolCode", "")
					+ "&truename=" + name + "&usercode="
					+ getSharedPreferences().getString("account.UserCode", "")
					+ "&photourl=" + sub;
		} else if (canshu.equals("huihua")) {
			messageAddr = "http://i.school-service.example/xq/AdGrowing?" + "category=3" + "&classcodelist="
					+ getSharedPreferences().getString("account.ClassCode", "")
					+ "&classnamelist="
					+ className
					+ "&school="
					+ getSharedPreferences().getString("account.SchoolCode", "")
					+ "&truename=" + name + "&usercode="
					+ getSharedPreferences().getString("account.UserCode", "")
					+ "&photourl=" + sub;

		} else if (canshu.equals("sheying")) {
			messageAddr = "http://i.school-service.example/xq/AdGrowing?" + "category=4" + "&classcodelist="
					+ getSharedPreferences().getString("account.ClassCode", "")
					+ "&classnamelist="
					+ className
					+ "&school="
					+ getSharedPreferences().getString("account.SchoolCode", "")
					+ "&truename=" + name + "&usercode="
					+ getSharedPreferences().getString("account.UserCode", "")
					+ "&photourl=" + sub;
		} else if (canshu.equals("suoguoleilei")) {
			messageAddr = "http://i.school-service.example/xq/AdGrowing?" + "category=5" + "&classcodelist="
					+ getSharedPreferences().getString("account.ClassCode", "")
					+ "&classnamelist="
					+ className
					+ "&school="
					+ getSharedPreferences().getString("account.SchoolCode", "")
					+ "&truename=" + name + "&usercode="
					+ getSharedPreferences().getString("account.UserCode", "")
					+ "&photourl=" + sub;
		}else{
		messageAddr = "http://i.school-service.example/xq/AdGrowing?" + "category=2" + "&classcodelist="
				+ getSharedPreferences().getString("account.ClassCode", "")
				+ "&classnamelist="
				+ className
				+ "&school="
				+ "&school="
				+ getSharedPreferences().getString("account.SchoolCode", "")
				+ "&truename=" + name + "&usercode="
				+ getSharedPreferences().getString("account.UserCode", "")
				+ "&photourl=" + sub;
		}
		// The progress dialog opened by UploadMediaTask is still showing here. SyncMediaTask hides
		// it when it finishes.
		new SyncMediaTask(this).execute(messageAddr);
	}

	/**
	 * The mode must be one of the two request codes. Any other value does nothing.
	 */
	public void selectTakePhoto(Activity activity, int mode) {
		switch (mode) {
		case REQUESTCODE_TAKE_PHOTO: {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File filePath = ImageUtil.setupMediaPath(1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
			// The target path is recorded before launching, because the camera's result Intent is
			// not used to find the photo.
			mImagePath = filePath.getAbsolutePath();
			activity.startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
		}
			break;

		case REQUESTCODE_SELECT_PHOTO: {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			activity.startActivityForResult(intent, REQUESTCODE_SELECT_PHOTO);
		}
			break;
		}
	}

	/**
	 * The "mImagePathFrom" extra marks this screen as the caller. The editor's result comes back
	 * under REQUESTCODE_EDIT_PHOTO.
	 */
	private void startPhotoEditAct(String imagePath) {
		Intent intent = new Intent(this, PhotoEditAct.class);
		intent.putExtra("mImagePathFrom", "AddSHSActivity");
		intent.putExtra("mCurrentPhotoPath", imagePath);
		startActivityForResult(intent, REQUESTCODE_EDIT_PHOTO);
	}

	/**
	 * Asks for confirmation only when an image is pending. Confirming clears mImagePath and then
	 * finishes.
	 */
	final void backPublish() {
		if (!StringUtil.isEmpty(mImagePath)) {
			ChatUtils.showConfirmDialog(new OnDialogExitListener() {
				@Override
				public void onSureExit() {
					mImagePath = "";
					finish();
				}
			}, this, "确定放弃发布么?");
		} else {
			finish();
		}
	}

	// Sends the publish request and reads the "ResultCode" of the JSON reply.
	static class SyncMediaTask extends AsyncTask<String, Integer, String> {
		/**
		 * Holds the activity so the callbacks can read and reset mImagePath and finish the screen.
		 */
		final AddSHSActivity activity;

		SyncMediaTask(AddSHSActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String strPath = params[0];
				URL url = new URL(strPath);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(20000);
				String data = "";
				// On any status other than 200, data stays "". Parsing "" as JSON then throws, so
				// the result becomes "" and is reported as a failure.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					byte[] result1 = FaceUtil.readStream(inStream);
					data = new String(result1);

				}
				// A reply such as {"ResultCode":"1"} yields "1". A reply missing the key throws
				// and also gives "".
				JSONObject jsonObject = new JSONObject(data);
				result = jsonObject.getString("ResultCode");

			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the dialog opened in UploadMediaTask.onPreExecute, ending the publish
			// sequence.
			CustomProgressDialog.hideProgressDialog();

			// Only a ResultCode of exactly "1" counts as success. It clears the pending image so
			// nothing is left to discard, and stores "fabujieguo" = "1" in shared preferences.
			if (result.equals("1")) {
				activity.mImagePath = "";
				EnvironmentUtil.toastMessage(activity.getApplicationContext(), "发表成功");
				activity.finish();
				activity.getSharedPreferences().edit().putString("fabujieguo", "1")
						.commit();
			} else {
				EnvironmentUtil.toastMessage(activity.getApplicationContext(),
						"服务器繁忙，请稍后再试");
			}
		}

	}

	// Uploads the chosen image; the returned value is passed on to syncMedia.
	static class UploadMediaTask extends AsyncTask<Void, Integer, String> {

		final AddSHSActivity activity;

		UploadMediaTask(AddSHSActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a progress dialog that stays open through the upload and the following sync
			// request.
			CustomProgressDialog.showProgressDialog(activity, false, "发表中...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String sub = "";

			File reportFile = new File(activity.mImagePath);
			// A missing file, or an exception from the uploader, leaves sub as "". onPostExecute
			// treats "" as a failed upload.
			if (reportFile.exists()) {
				try {
					sub = HttpUploader.uploadFileForValue(activity.mImagePath,
							"http://i.school-service.example/sms/TranFileSMS");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return sub;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-empty upload value moves on to syncMedia and keeps the dialog open. An empty
			// one hides the dialog and reports failure here.
			if (!StringUtil.isEmpty(result)) {
				activity.syncMedia(result);
			} else {
				CustomProgressDialog.hideProgressDialog();
				EnvironmentUtil.toastMessage(activity.getApplicationContext(),
						"发布失败，请稍后再试");
			}
		}
	}
}
