/*
 * Page-change listener for the emoji pager that swaps the two tab indicator images to mark the
 * selected page. Selecting page 1 also builds the second grid's adapter from every entry of
 * emojiImagesPage2 and attaches its click listener, so that grid stays empty until page 1 is first
 * shown and is rebuilt on each later selection.
 */
package com.elbevik.app.xxt.view.inputdialog;

import android.support.v4.view.ViewPager;
import android.widget.SimpleAdapter;

import com.elbevik.app.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 表情页切换监听 */
class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
	final EmojiInputDialog emojiInputDialog;

	EmojiPageChangeListener(EmojiInputDialog emojiInputDialog) {
		this.emojiInputDialog = emojiInputDialog;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			// Page 0 selected: the first tab gets the selected-style drawable and the second the
			// other one.
			emojiInputDialog.tab1Image.setImageDrawable(emojiInputDialog.activity.getResources().getDrawable(
					R.drawable.tab_pic_bt_normal));
			emojiInputDialog.tab2Image.setImageDrawable(emojiInputDialog.activity.getResources().getDrawable(
					R.drawable.tab_cus_btn_normal_2));
			break;
		case 1:
			emojiInputDialog.tab2Image.setImageDrawable(emojiInputDialog.activity.getResources().getDrawable(
					R.drawable.tab_pic_bt_normal));
			emojiInputDialog.tab1Image.setImageDrawable(emojiInputDialog.activity.getResources().getDrawable(
					R.drawable.tab_cus_btn_normal_2));
			// 第二屏
			List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();
			// Unlike the first page's fixed 24 cells, this loop covers the whole second-page image
			// array.
			for (int i = 0; i < emojiInputDialog.emojiImagesPage2.length; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", emojiInputDialog.emojiImagesPage2[i]);
				listItems2.add(listItem);
			}
			SimpleAdapter simpleAdapter2 = new SimpleAdapter(emojiInputDialog.activity, listItems2,
					R.layout.include_emjo_gridview_item, new String[] { "image" },
					new int[] { R.id.include_emjo_gridview_item_imgage_iv_face });
			emojiInputDialog.gridView2.setAdapter(simpleAdapter2);
			// Passes this listener, through which SecondPageItemClickListener reaches the dialog's
			// fields.
			emojiInputDialog.gridView2.setOnItemClickListener(new SecondPageItemClickListener(this));
			break;
		}
	}

}
