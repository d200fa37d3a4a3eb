/*
 * Toggles the discussion panel of one post when its discuss icon is clicked, records that post's
 * id on the activity, closes the panel on every other post in the adapter's list, then redraws the
 * list.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

class FootMarkParentsChildClassDiscussToggleClickListener implements View.OnClickListener {

	final FootMarkParentsChildClassAdapter adapter;
	private final XxtGrowPathClass data;

	FootMarkParentsChildClassDiscussToggleClickListener(FootMarkParentsChildClassAdapter adapter,
			XxtGrowPathClass xxtGrowPathClass) {
		this.adapter = adapter;
		this.data = xxtGrowPathClass;
	}

	@Override
	public void onClick(View v) {
		adapter.act.id = data.getId();
		data.setShowDiscuss(!data.isShowDiscuss());
		// only one item keeps its discussion panel open
		for (XxtGrowPathClass e : adapter.datas) {
			if (e.getId() != data.getId()) {
				e.setShowDiscuss(false);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
