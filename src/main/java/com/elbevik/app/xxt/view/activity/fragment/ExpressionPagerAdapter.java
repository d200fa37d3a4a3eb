/*
 * Serves the fragment's emoji grids as the pages of the dialog's view pager. Each page is the grid
 * view itself; it is added to the pager when instantiated and removed when destroyed.
 */
package com.elbevik.app.xxt.view.activity.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ExpressionPagerAdapter extends PagerAdapter {

    final CommentDialogClickListener dialogListener;

    ExpressionPagerAdapter(CommentDialogClickListener commentDialogClickListener) {
        dialogListener = commentDialogClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid view as the page key, so a view matches its key only
        // when they are the same object.
        return view == object;
    }

    public int getCount() {
        // The count is read live from the fragment's list each time it is asked.
        return dialogListener.adapter.fragment.gridViews.size();
    }

    /**
     * Removes the grid looked up by position rather than the given object; both refer to the same
     * view.
     */
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(dialogListener.adapter.fragment.gridViews.get(position));
    }

    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(dialogListener.adapter.fragment.gridViews.get(position));
        return dialogListener.adapter.fragment.gridViews.get(position);
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        // Returning null means no pager state is saved, so nothing is restored.
        return null;
    }

    public void startUpdate(View container) {
    }

    public void finishUpdate(View container) {
    }
}
