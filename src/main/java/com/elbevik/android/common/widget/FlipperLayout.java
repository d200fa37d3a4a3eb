package com.elbevik.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the app's inflated pages. Of it, the code uses only OnOpenListener, which
 * each page (BaseInflaterView) keeps to ask for itself to be opened; as a view it is a plain
 * FrameLayout.
 */
public class FlipperLayout extends FrameLayout {

	public FlipperLayout(Context context) {
		super(context);
	}

	public FlipperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Told when a page asks to be opened. */
	public interface OnOpenListener {
		void open();
	}
}
