/*
 * Opens the own grow-path page when tapped, passing the activity's className as the "classname"
 * extra. Unlike the personal-page listener, it sends no id or name.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.content.Intent;
import android.view.View;

import com.elbevik.app.xxt.view.activity.XxtGrowPathMySelfAct;

class FootMarkParentsChildClassMySelfClickListener implements
		android.view.View.OnClickListener {

	final FootMarkParentsChildClassAdapter adapter;

	FootMarkParentsChildClassMySelfClickListener(
            final FootMarkParentsChildClassAdapter adapter) {
        this.adapter = adapter;
    }
	
		@Override
		public void onClick(View view) {
			FootMarkParentsChildAct act = adapter.act;
			Intent in = new Intent(act.mActivity, XxtGrowPathMySelfAct.class);
			in.putExtra("classname", act.className);
			act.mActivity.startActivity(in);

		}
	
}
