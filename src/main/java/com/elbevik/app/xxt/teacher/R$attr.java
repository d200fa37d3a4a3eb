/*
 * Lists the IDs of the custom attributes that layouts and styles can set, as int constants sharing
 * the high part 0x7f01. The 38 values fill 0x7f010000 to 0x7f010025 with no gap or repeat. The
 * fields are listed in name order, though, so a field's position here says nothing about its
 * number. Like all static final ints they are inlined into the code that reads them, so callers
 * pick up a new value only after they are recompiled.
 */
package com.elbevik.app.xxt.teacher;

public final class R$attr {
    public static final int aspectRatioX = 0x7f010004;
    public static final int aspectRatioY = 0x7f010005;
    public static final int buttonBarButtonStyle = 0x7f010001;
    /**
     * buttonBarStyle holds the lowest value, 0x7f010000, even though it is the fourth field
     * listed. buttonBarButtonStyle follows it at 0x7f010001.
     */
    public static final int buttonBarStyle = 0x7f010000;
    public static final int childHeight = 0x7f01000a;
    public static final int childWidth = 0x7f010009;
    public static final int fixAspectRatio = 0x7f010003;
    public static final int guidelines = 0x7f010002;
    public static final int imageResource = 0x7f010006;
    public static final int labelerClass = 0x7f010007;
    public static final int labelerFormat = 0x7f010008;
    public static final int ptrAdapterViewBackground = 0x7f010023;
    public static final int ptrAnimationStyle = 0x7f01001f;
    public static final int ptrDrawable = 0x7f010019;
    /**
     * ptrDrawableBottom has the highest low part, 0x25 or 37, so the 38 IDs count up from zero to
     * 37.
     */
    public static final int ptrDrawableBottom = 0x7f010025;
    public static final int ptrDrawableEnd = 0x7f01001b;
    public static final int ptrDrawableStart = 0x7f01001a;
    public static final int ptrDrawableTop = 0x7f010024;
    public static final int ptrHeaderBackground = 0x7f010014;
    public static final int ptrHeaderSubTextColor = 0x7f010016;
    public static final int ptrHeaderTextAppearance = 0x7f01001d;
    public static final int ptrHeaderTextColor = 0x7f010015;
    public static final int ptrListViewExtrasEnabled = 0x7f010021;
    public static final int ptrMode = 0x7f010017;
    public static final int ptrOverScroll = 0x7f01001c;
    public static final int ptrRefreshableViewBackground = 0x7f010013;
    public static final int ptrRotateDrawableWhilePulling = 0x7f010022;
    public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010020;
    public static final int ptrShowIndicator = 0x7f010018;
    public static final int ptrSubHeaderTextAppearance = 0x7f01001e;
    public static final int redSize = 0x7f010012;
    public static final int titlePaddingBottom = 0x7f010011;
    public static final int titlePaddingLeft = 0x7f01000e;
    public static final int titlePaddingRight = 0x7f010010;
    public static final int titlePaddingTop = 0x7f01000f;
    public static final int titleText = 0x7f01000b;
    public static final int titleTextColor = 0x7f01000d;
    public static final int titleTextSize = 0x7f01000c;
}
