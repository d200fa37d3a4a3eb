package com.elbevik.app.xxt.view.activity.common;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.R;

/**
 * Fetches the camera info JSON off the main thread. onPostExecute then builds the first play path
 * on the main thread.
 */
class SyncPlayUrlTask extends AsyncTask<String, Void, JSONObject> {

    final SchoolVideoPlayerAct activity;

    SyncPlayUrlTask(SchoolVideoPlayerAct act) {
        activity = act;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        String url = params[0];
        // Stays null on any network or parse failure. That case is reported through getDataFail.
        JSONObject sb = null;
        try {
            String result = HttpRequester.httpGet(url);
            sb = JSONObject.parseObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (result != null) {
            if (!result.getBooleanValue("success")) {
                activity.getDataFail("");
            } else {
                activity.videoJson = result.getJSONObject("list");
                if (activity.videoJson != null) {
                    // The "time" extra is in seconds, so it is multiplied by 1000. For example,
                    // "1500000000" gives 1,500,000,000,000 ms and minute 25,000,000.
                    SchoolVideoPlayerAct.mCalendar.clear();
                    activity.mStartTimePos = Long.parseLong(activity.time) * 1000;
                    SchoolVideoPlayerAct.mCalendar.setTimeInMillis(activity.mStartTimePos);
                    activity.mPrexTime = activity.calculationStartTime().toString();
                    activity.mPlayStartTime = activity.mStartTimePos / 1000 / 60;
                    activity.mLoadingTextView.setText(activity.getResources().getString(R.string.tisp_loadingfail));
                    activity.path = activity.mIsPlayIn ? activity.videoJson.getString("streamIn") : activity.videoJson.getString("streamOut");
                    activity.path += String.format(activity.mAddStr, activity.mPrexTime, activity.mPlayStartTime);

                    // If the surface is not ready yet, surfaceCreated starts playback once path is
                    // set.
                    if (activity.surfaceCreated) {
                        activity.playVideo();
                    }
                } else {
                    activity.getDataFail("返回参数错误");
                }
            }
        } else {
            activity.getDataFail("解析异常");
        }
    }
}
