package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

/**
 * Opens the own-user page with only the class name; no id or name extras are sent here.
 */
class MySelfClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    MySelfClickListener(XxtGrowPathClassAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.footMarkNewAct.mActivity, XxtGrowPathMySelfAct.class);
        intent.putExtra("classname", adapter.footMarkNewAct.className);
        adapter.footMarkNewAct.mActivity.startActivity(intent);
    }
}
