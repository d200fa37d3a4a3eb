/*
 * Opens the current user's own growth-path screen, passing only the fragment's class name, on each
 * click.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

/**
 * 自己点击监听
 */
class MySelfClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    MySelfClickListener(XxtGrowPathClassAdapter xxtGrowPathClassAdapter) {
        this.adapter = xxtGrowPathClassAdapter;
    }

    public void onClick(View v) {
        Intent intent_zone = new Intent(adapter.fragment.mActivity,
                XxtGrowPathMySelfAct.class);
        // className is read from the fragment at click time, not when the listener was made.
        intent_zone.putExtra("classname",
                adapter.fragment.className);
        adapter.fragment.mActivity.startActivity(intent_zone);
    }
}
