/*
 * Pager adapter for the expression picker: the pages are the grid views in fragment.gridViews,
 * added to and removed from the ViewPager by position, and each grid itself serves as its page
 * key.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages the two expression grids in fragment.gridViews; each page object is the grid itself.
 */
class ChildhoodTeacherSchoolExpressionPagerAdapter extends PagerAdapter {
	final ChildhoodTeacherSchoolCommentClickListener outer;

	ChildhoodTeacherSchoolExpressionPagerAdapter(ChildhoodTeacherSchoolCommentClickListener outer) {
		this.outer = outer;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity test works because instantiateItem returns the very view it adds.
		return view == object;
	}

	@Override
	public int getCount() {
		// The size is read on each call, so the page count follows the list's current size.
		return outer.adapter.fragment.gridViews.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(outer.adapter.fragment.gridViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(outer.adapter.fragment.gridViews.get(position));
		return outer.adapter.fragment.gridViews.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}
}
