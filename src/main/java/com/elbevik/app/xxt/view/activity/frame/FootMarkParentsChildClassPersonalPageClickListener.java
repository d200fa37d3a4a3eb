/*
 * Opens a page for the author of one post. If the post's user id equals the user code stored in
 * shared preferences, it opens the own-page activity; otherwise it opens the other person's page.
 * Both intents carry the same three extras: id, name and classname.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.XxtGrowPathClass;
import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;
import com.elbevik.app.xxt.view.activity.XxtGrowPathPersonalAct;

class FootMarkParentsChildClassPersonalPageClickListener implements
		android.view.View.OnClickListener {
		final FootMarkParentsChildClassAdapter adapter;

		private final XxtGrowPathClass data;

		FootMarkParentsChildClassPersonalPageClickListener(
            final FootMarkParentsChildClassAdapter adapter,
            final XxtGrowPathClass data) {
        this.adapter = adapter;
        this.data = data;
    }
		// 自己的动态进入个人页，其他人的进入对方主页
		@Override
		public void onClick(View v) {
			FootMarkParentsChildAct act = adapter.act;
			// equals is called on the post's user id, so that id must be non-null.
			if (data.getUserId().equals(UserPrefsHelper.getUserCode(act.sharedPreferences))) {
				// The intent is built with the adapter's context but started from the activity.
				Intent in = new Intent(adapter.context, XxtGrowPathMySelfAct.class);
				in.putExtra("id", data.getUserId());
				in.putExtra("name", data.getTruename());
				in.putExtra("classname", act.className);
				act.mActivity.startActivity(in);
			} else {
				Intent in = new Intent(adapter.context,
						XxtGrowPathPersonalAct.class);
				in.putExtra("id", data.getUserId());
				in.putExtra("name", data.getTruename());
				in.putExtra("classname", act.className);
				act.mActivity.startActivity(in);
			}

		}
	
}
