/*
 * Closes the shared comment dialog when its close button is tapped, but only while the adapter's
 * isHide flag is 1, which the comment listener sets before it wires this listener.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.view.View;

class FootMarkParentsChildClassCommentCloseClickListener implements
		android.view.View.OnClickListener {

	final FootMarkParentsChildClassCommentClickListener dialogListener;

	FootMarkParentsChildClassCommentCloseClickListener(
            final FootMarkParentsChildClassCommentClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

	@Override
	public void onClick(View view) {
		if (dialogListener.adapter.isHide == 1) {
			dialogListener.adapter.act.dialog.dismiss();
		}
	}
	
}
