package com.elbevik.app.xxt.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the main frame: one root view per tab (footmark, messages, contacts), in the order the
 * frame built them. The views are made once by their BaseInflaterView and kept, so a page that
 * leaves the pager is only detached and is attached again unchanged.
 */
public class MainFramePagerAdapter extends PagerAdapter {
	private List<View> views;

	public MainFramePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
