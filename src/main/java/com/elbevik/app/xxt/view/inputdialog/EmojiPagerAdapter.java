/*
 * Pager adapter whose pages are the GridViews held in the dialog's pageViews list, so the count is
 * that list's size.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/** 表情适配器 */
class EmojiPagerAdapter extends PagerAdapter {

	final EmojiInputDialog emojiInputDialog;

	EmojiPagerAdapter(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is the GridView itself, so matching is by identity.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return emojiInputDialog.pageViews.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(emojiInputDialog.pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(emojiInputDialog.pageViews.get(position));
		// Returns the same GridView that was added, which makes it the key checked by
		// isViewFromObject.
		return emojiInputDialog.pageViews.get(position);
	}
}
