/*
 * Supplies the expression picker's pages from the activity's gridViews list, read again on every
 * call, so the page count and order follow whatever that list holds when the pager asks.
 * instantiateItem and destroyItem add and remove the list entry for the same position. The update
 * and state hooks do nothing.
 */
package com.elbevik.app.xxt.view.activity.frame;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages the expression grids in gridViews. Each page object is the view itself, which
 * isViewFromObject relies on.
 */
class FootMarkParentsChildClassExpressionPagerAdapter extends PagerAdapter {

	final FootMarkParentsChildClassCommentClickListener dialogListener;

	FootMarkParentsChildClassExpressionPagerAdapter(
            final FootMarkParentsChildClassCommentClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

	@Override
	public Object instantiateItem(View container, int position) {
		FootMarkParentsChildAct act = dialogListener.adapter.act;
		((ViewPager) container).addView((View) act.gridViews.get(position));
		return act.gridViews.get(position);
	}
	
	/**
	 * Removes by position from the list instead of using the object argument. Both name the same
	 * grid as long as gridViews is not changed while the pager shows it.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) dialogListener.adapter.act.gridViews.get(position));
	}

	@Override
	public int getCount() {
		// With the two grids added when the dialog opens, this returns 2.
		return dialogListener.adapter.act.gridViews.size();
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so pages keep no state across recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
}
