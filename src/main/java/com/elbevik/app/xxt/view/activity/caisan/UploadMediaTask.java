/*
 * Uploads each selected local file on a background thread, collects the returned URLs and hands
 * them to the activity to publish. onPreExecute shows a progress dialog. doInBackground uploads
 * the files one at a time and joins the usable "Value" URLs with "|". onPostExecute runs on the UI
 * thread and either calls setupRequestURI, whose callbacks hide the dialog, or hides the dialog
 * itself and shows a failure toast.
 */
package com.elbevik.app.xxt.view.activity.caisan;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpUploader;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomProgressDialog;
import com.elbevik.android.common.widget.CustomToast;

import java.io.File;

/**
 * 上传所选图片并发布
 */
class UploadMediaTask extends AsyncTask<String[], Integer, String> {

    /**
     * Held for the task's whole run and used for the dialog, the toast context and the publish
     * call.
     */
    final XxtFruitfulActivity activity;

    UploadMediaTask(XxtFruitfulActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CustomProgressDialog.showProgressDialog(activity, false, "发表中...");
    }

    @Override
    protected String doInBackground(String[]... params) {
        // Only the first array is read; execute(selectedPath) passes exactly one.
        String[] data = params[0];
        StringBuffer urlBuffer = new StringBuffer();
        String returnUrls = "";
        if (data != null && data.length > 0) {
            for (String path : data) {
                File file = new File(path);
                // A path with no file behind it is skipped without a message.
                if (file.exists()) {
                    String responesDataStr = HttpUploader.uploadFile(file, "http://api.school.example/sms/TranFileSMS");
                    if (!StringUtil.isEmpty(responesDataStr)) {
                        com.alibaba.fastjson.JSONObject jo = null;
                        try {
                            jo = com.alibaba.fastjson.JSONObject.parseObject(responesDataStr);
                        } catch (RuntimeException e) {
                            jo = null;
                        }
                        String url = jo == null ? null : jo.getString("Value");
                        if (!StringUtil.isEmpty(url) && url.startsWith("http://")) {
                            urlBuffer.append(url).append("|");
                        }
                    }
                }
            }
            // With two accepted URLs the buffer holds "u1|u2|", and the trailing separator is cut
            // to give "u1|u2". With none, the result is "".
            returnUrls = urlBuffer.toString().endsWith("|") ? urlBuffer.toString().substring(0, urlBuffer.toString().length() - 1) : urlBuffer
                    .toString();
        }
        return returnUrls.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty result means no file produced a usable URL.
        if (!StringUtil.isEmpty(result)) {
            activity.setupRequestURI(result, "5");
        } else {
            CustomProgressDialog.hideProgressDialog();
            CustomToast.toastMessage(activity.getApplicationContext(), "发布失败，请稍后再试", false);
        }
    }

}
