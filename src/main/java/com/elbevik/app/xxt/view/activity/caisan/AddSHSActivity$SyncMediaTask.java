package com.elbevik.app.xxt.view.activity.caisan;

import android.os.AsyncTask;

import com.elbevik.android.common.util.EnvironmentUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.app.xxt.util.FaceUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

// Sends the publish request and reads the "ResultCode" of the JSON reply.
class AddSHSActivity$SyncMediaTask extends AsyncTask<String, Integer, String> {
		final AddSHSActivity activity;

		AddSHSActivity$SyncMediaTask(AddSHSActivity activity) {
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
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					byte[] result1 = FaceUtil.readStream(inStream);
					data = new String(result1);

				}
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
			CustomProgressDialog.hideProgressDialog();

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
