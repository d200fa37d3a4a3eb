package com.elbevik.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge (an unread count, or an empty dot when the text is "") drawn over a target
 * view. The constructor puts the target into a new FrameLayout, in the target's place and with its
 * layout params, and adds the badge above it. The badge starts hidden; show() and hide() switch it.
 * A target that has no parent yet gets no badge on screen.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;
	/**
	 * At the top, just right of the horizontal centre: the corner of the icon of a wide tab whose
	 * icon and label are centred (the main frame's tabs).
	 */
	public static final int POSITION_TOP_CENTER_RIGHT = 6;

	/** How far right of the centre a POSITION_TOP_CENTER_RIGHT badge sits, in dp. */
	private static final int CENTER_RIGHT_OFFSET_DP = 16;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int pad = dp(4);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		setBadgePosition(POSITION_TOP_RIGHT);
		ViewParent parent = target.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			group.removeView(target);
			FrameLayout container = new FrameLayout(context);
			group.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	/**
	 * @param position one of the POSITION_ constants, the corner or place of the target the badge
	 *                 sits at
	 */
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (position) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_TOP_RIGHT:
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			params.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_CENTER_RIGHT:
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.leftMargin = dp(CENTER_RIGHT_OFFSET_DP);
			break;
		default:
			throw new IllegalArgumentException("Unknown badge position " + position);
		}
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
