/*
 * Opens a post author's growth-path screen. If the author's user id equals the code stored in the
 * fragment's preferences, the user's own screen opens; otherwise the personal screen for that
 * author opens. Both branches send the same three extras: the author's user id, name and the
 * fragment's class name.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

/**
 * 用户资料点击监听类
 */
class UserProfileClickListener implements View.OnClickListener {

    private final XxtGrowPathClass data;

    final XxtGrowPathClassAdapter adapter;

    UserProfileClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter, XxtGrowPathClass xgpc) {

        adapter = xxtGrowPathClassAdapter;
        data = xgpc;
    }

    public void onClick(View v) {

        // 跳转个人成长路径界面
        if (data.getUserId().equals(
                UserPrefsHelper.getUserCode(adapter.fragment.mPreferences))) {
            // Reached only when getUserId matches the stored user code. getUserId must not be
            // null, or the equals call above throws.
            Intent xxt_zone_intent = new Intent(adapter.context,
                    XxtGrowPathMySelfAct.class);
            // Here the id extra carries the author's user id, whereas the comment screen receives
            // the post id under the same key.
            xxt_zone_intent.putExtra("id", data.getUserId());
            xxt_zone_intent
                    .putExtra("name", data.getTruename());
            xxt_zone_intent.putExtra("classname",
                    adapter.fragment.className);
            adapter.fragment.mActivity.startActivity(xxt_zone_intent);
        } else {

            // Any mismatch lands here, including a missing stored user code, since equals returns
            // false for null.
            Intent xxt_zone_intent = new Intent(adapter.context,
                    XxtGrowPathPersonalAct.class);
            xxt_zone_intent.putExtra("id", data.getUserId());
            xxt_zone_intent
                    .putExtra("name", data.getTruename());
            xxt_zone_intent.putExtra("classname",
                    adapter.fragment.className);
            adapter.fragment.mActivity.startActivity(xxt_zone_intent);
        }
    }

}
