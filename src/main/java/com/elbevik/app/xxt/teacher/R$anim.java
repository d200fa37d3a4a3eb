/*
 * Holds the integer IDs that Java code uses to refer to Android animation resources, with one
 * public static final int for each resource name. All 38 values share the high part 0x7f04. Their
 * low 16 bits run from 0x0000 to 0x0025 with no gaps, in the same order as the names. These are
 * compile-time constants, so other classes copy the numbers in when they compile and only see a
 * changed value after they are rebuilt.
 */
package com.elbevik.app.xxt.teacher;

public final class R$anim {
    /**
     * alpha comes first in name order and takes low part 0x0000. Each following field adds one, so
     * a field's position in this list gives its number.
     */
    public static final int alpha = 0x7f040000;
    public static final int fade_in = 0x7f040001;
    public static final int fade_out = 0x7f040002;
    public static final int pop_enter = 0x7f040003;
    public static final int pop_out = 0x7f040004;
    public static final int progress_round = 0x7f040005;
    public static final int push_left_in = 0x7f040006;
    public static final int push_left_out = 0x7f040007;
    public static final int push_right_in = 0x7f040008;
    public static final int push_right_out = 0x7f040009;
    public static final int push_top_in2 = 0x7f04000a;
    public static final int push_top_out2 = 0x7f04000b;
    public static final int roll_down = 0x7f04000c;
    public static final int roll_up = 0x7f04000d;
    public static final int rotate = 0x7f04000e;
    public static final int scale = 0x7f04000f;
    public static final int set = 0x7f040010;
    public static final int slide_in_from_bottom = 0x7f040011;
    public static final int slide_in_from_left = 0x7f040012;
    public static final int slide_in_from_right = 0x7f040013;
    public static final int slide_in_from_top = 0x7f040014;
    public static final int slide_left_in = 0x7f040015;
    public static final int slide_left_out = 0x7f040016;
    public static final int slide_out_to_bottom = 0x7f040017;
    public static final int slide_out_to_left = 0x7f040018;
    public static final int slide_out_to_right = 0x7f040019;
    public static final int slide_out_to_top = 0x7f04001a;
    public static final int slide_right_in = 0x7f04001b;
    public static final int slide_right_out = 0x7f04001c;
    public static final int trans = 0x7f04001d;
    /**
     * trans2 is the 31st field, counting alpha as the first, so its low part is 30, written 0x1e,
     * which gives 0x7f04001e.
     */
    public static final int trans2 = 0x7f04001e;
    public static final int videoplayer_enter_in = 0x7f04001f;
    public static final int videoplayer_enter_out = 0x7f040020;
    public static final int videoplayer_loading = 0x7f040021;
    public static final int voice_from_icon = 0x7f040022;
    public static final int voice_from_icon_anim = 0x7f040023;
    public static final int voice_to_icon = 0x7f040024;
    public static final int voice_to_icon_anim = 0x7f040025;
}
