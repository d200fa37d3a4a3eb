package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

class UserClickListener implements View.OnClickListener {
    final XxtGrowPathClassAdapter adapter;

    private final XxtGrowPathClass data;

    UserClickListener(XxtGrowPathClassAdapter adapter, XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // getUserId() must not be null here. A match with the logged-in user opens the own page;
        // otherwise the personal page. Both get the same three extras.
        if (data.getUserId()
                .equals(UserPrefsHelper.getUserCode(adapter.footMarkNewAct.sharedPreferences))) {
            final Intent intent = new Intent(adapter.context,
                    XxtGrowPathMySelfAct.class);
            intent.putExtra("id", data.getUserId());
            intent.putExtra("name", data
                    .getTruename());
            intent.putExtra("classname", adapter.footMarkNewAct.className);
            adapter.footMarkNewAct.mActivity.startActivity(intent);
        } else {
            final Intent intent = new Intent(adapter.context,
                    XxtGrowPathPersonalAct.class);
            intent.putExtra("id", data.getUserId());
            intent.putExtra("name", data.getTruename());
            intent.putExtra("classname", adapter.footMarkNewAct.className);
            adapter.footMarkNewAct.mActivity.startActivity(intent);
        }
    }
}
