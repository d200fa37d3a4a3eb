package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Handler;
import android.view.View;

import com.elbevik.android.common.util.StringUtil;
import com.elbevik.android.common.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Send button of the comment dialog: posts the typed text, UTF-8 encoded, as a comment on the post
 * whose comment button opened the dialog, then closes the dialog. Empty text only shows a prompt.
 */
class ChildhoodTeacherSchoolCommentSendClickListener implements View.OnClickListener {
	final ChildhoodTeacherSchoolCommentClickListener outer;
	private final Handler handler;

	ChildhoodTeacherSchoolCommentSendClickListener(ChildhoodTeacherSchoolCommentClickListener outer,
			Handler handler) {
		this.outer = outer;
		this.handler = handler;
	}

	public void onClick(View v) {
		ChildhoodTeacherFragment fragment = outer.adapter.fragment;
		if (fragment.editText.getText() != null && !StringUtil.isEmpty(fragment.editText.getText().toString())) {
			try {
				fragment.requestType = 2;
				fragment.content = URLEncoder.encode(fragment.editText.getText().toString(), "UTF-8");
				String url = "http://i.campus.example/xq/BComment?target=" + outer.data.getId() + "&category=6&school="
						+ fragment.schoolCode + "&usercode=" + fragment.userCode + "&wcontent=" + fragment.content;
				fragment.syncGet(new ChildhoodTeacherSchoolCommentSyncListener(this, handler), fragment.requestType, url);
				outer.adapter.notifyDataSetChanged();
				fragment.dialog.dismiss();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			CustomToast.toastMessage(fragment.mActivity, "请先输入内容", false);
		}
	}
}
