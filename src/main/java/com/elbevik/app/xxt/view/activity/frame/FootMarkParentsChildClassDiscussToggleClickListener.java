package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

import com.elbevik.app.xxt.model.XxtGrowPathClass;

/**
 * Click handler for a row's discuss icon in the class feed. It toggles that row's discussion panel
 * and closes every other one.
 */
class FootMarkParentsChildClassDiscussToggleClickListener implements View.OnClickListener {

	final FootMarkParentsChildClassAdapter this$1;
	private final XxtGrowPathClass val$data;

	FootMarkParentsChildClassDiscussToggleClickListener(FootMarkParentsChildClassAdapter adapter,
			XxtGrowPathClass xxtGrowPathClass) {
		this$1 = adapter;
		val$data = xxtGrowPathClass;
	}

	@Override
	public void onClick(View v) {
		this$1.this$0.id = val$data.getId();
		val$data.setShowDiscuss(!val$data.isShowDiscuss());
		// only one item keeps its discussion panel open
		for (XxtGrowPathClass e : this$1.datas) {
			if (e.getId() != val$data.getId()) {
				e.setShowDiscuss(false);
			}
		}
		// Redraws all rows, because rows other than the clicked one may have just closed.
		this$1.notifyDataSetChanged();
	}
}
