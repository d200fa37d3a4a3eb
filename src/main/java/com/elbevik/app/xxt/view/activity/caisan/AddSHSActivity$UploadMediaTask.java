package com.elbevik.app.xxt.view.activity.caisan;

import android.os.AsyncTask;

import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.http.HttpUploader;

import java.io.File;

// Uploads the chosen image; the returned value is passed on to syncMedia.
class AddSHSActivity$UploadMediaTask extends AsyncTask<Void, Integer, String> {

		final AddSHSActivity activity;

		AddSHSActivity$UploadMediaTask(AddSHSActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.showProgressDialog(activity, false, "发表中...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String sub = "";

			File reportFile = new File(activity.mImagePath);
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
			if (!StringUtil.isEmpty(result)) {
				activity.syncMedia(result);
			} else {
				CustomProgressDialog.hideProgressDialog();
				EnvironmentUtil.toastMessage(activity.getApplicationContext(),
						"发布失败，请稍后再试");
			}
		}
	}
