package com.elbevik.android.common.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A wrapper around a list or grid (the refreshable view) that turns a drag past the view's
 * start or end into a refresh. A downward pull while the view shows its first item refreshes
 * (OnRefreshListener.onRefresh or OnRefreshListener2.onPullDownToRefresh); an upward pull while
 * it shows its last item loads more (OnRefreshListener.onRefresh or
 * OnRefreshListener2.onPullUpToRefresh). The Mode says which of the two are allowed. While the
 * pull lasts the content follows the finger at half speed; once released past the trigger
 * distance the wrapper is refreshing, and further pulls are ignored until onRefreshComplete().
 *
 * @param <T> the type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	/** Which pulls are allowed. */
	public enum Mode {
		/** Only a pull down at the start: refresh. */
		PULL_FROM_START(true, false),
		/** Pulls at both ends: refresh at the start, load more at the end. */
		BOTH(true, true);

		private final boolean start;
		private final boolean end;

		Mode(boolean start, boolean end) {
			this.start = start;
			this.end = end;
		}
	}

	/** Told of any allowed pull, at either end. */
	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told of pulls at the start and at the end separately. */
	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The content moves at 1/FRICTION of the finger's distance. */
	private static final float FRICTION = 2.0f;
	/** How far the content must have moved (dp) for a release to count as a pull. */
	private static final int TRIGGER_DISTANCE_DP = 48;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mTriggerDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mInitialY;
	private float mInitialX;
	/** 0 when no pull is under way, +1 for a pull at the start, -1 for a pull at the end. */
	private int mPullDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		// The view is made with the wrapper's attributes (dividers, columns, ...); the attributes
		// that belong to the wrapper alone stay with the wrapper.
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableView.setBackgroundDrawable(null);
		mRefreshableView.setPadding(0, 0, 0, 0);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the view this wrapper holds. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the refresh a pull started, so the next pull is taken. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == 0) {
				startPullIfAllowed(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullDirection = 0;
			break;
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the refreshable view did not take the touch (e.g. an empty list).
			mInitialX = event.getX();
			mInitialY = event.getY();
			mPullDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == 0 && !startPullIfAllowed(event)) {
				return false;
			}
			scrollTo(0, -pullOffset(event));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullDirection == 0) {
				return false;
			}
			int direction = mPullDirection;
			int offset = pullOffset(event);
			mPullDirection = 0;
			scrollTo(0, 0);
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(offset) >= mTriggerDistance) {
				startRefresh(direction);
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts a pull when the finger has moved vertically past the touch slop towards an end the
	 * view is at and the mode allows.
	 *
	 * @return whether a pull is now under way
	 */
	private boolean startPullIfAllowed(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mMode.start && isListAtStart(mRefreshableView)) {
			mPullDirection = 1;
		} else if (dy < 0 && mMode.end && isListAtEnd(mRefreshableView)) {
			mPullDirection = -1;
		}
		return mPullDirection != 0;
	}

	/** The content's offset for the current pull: positive at the start, negative at the end, 0 if the finger went back. */
	private int pullOffset(MotionEvent event) {
		int offset = (int) ((event.getY() - mInitialY) / FRICTION);
		return mPullDirection > 0 ? Math.max(offset, 0) : Math.min(offset, 0);
	}

	private void startRefresh(int direction) {
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction > 0) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** Whether a list shows its first item from its top edge. An empty list counts as both ends. */
	static boolean isListAtStart(AbsListView list) {
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		// A ListView's pull header has no height, so a list at its top may lay out from the row after it.
		int start = list instanceof ListView && ((ListView) list).getHeaderViewsCount() > 0 ? 1 : 0;
		return list.getFirstVisiblePosition() <= start
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** Whether a list shows its last item down to its bottom edge. */
	static boolean isListAtEnd(AbsListView list) {
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom()
						<= list.getHeight() - list.getPaddingBottom();
	}
}
