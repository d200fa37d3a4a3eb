/*
 * Hosts a single ChatImageGridFragment in the window's content view and adds it only when no
 * fragment with this tag exists, so a recreated activity keeps the restored fragment instead of
 * stacking a second one.
 */
package com.elbevik.app.xxt.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.elbevik.app.xxt.view.activity.fragment.ChatImageGridFragment;

public class ChatImageGridFragmentAct extends FragmentActivity {

	private static final String TAG = "ChatImageGridFragmentAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(android.R.id.content, new ChatImageGridFragment(), TAG);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
