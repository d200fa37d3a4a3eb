/*
 * Gives the IDs of the dimension resources as 20 int constants under the high part 0x7f0a. Their
 * low parts cover 0x0000 to 0x0013, each exactly once, but the fields are listed by name, not by
 * number.
 */
package com.elbevik.app.xxt.teacher;

public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f0a000b;
    public static final int activity_vertical_margin = 0x7f0a000c;
    public static final int call_button_padding_left = 0x7f0a0008;
    public static final int call_button_padding_right = 0x7f0a0009;
    public static final int call_button_padding_vertical = 0x7f0a0007;
    public static final int field_margin_right = 0x7f0a0006;
    public static final int field_textsize = 0x7f0a0005;
    public static final int header_footer_left_right_padding = 0x7f0a0012;
    /**
     * header_footer_top_bottom_padding has the top low part, 0x13 or 19, so the 20 values count up
     * from zero.
     */
    public static final int header_footer_top_bottom_padding = 0x7f0a0013;
    public static final int height_row_weixin = 0x7f0a0002;
    /**
     * height_top_bar holds the lowest ID, 0x7f0a0000, and padding_search_bar holds the next one,
     * 0x7f0a0001.
     */
    public static final int height_top_bar = 0x7f0a0000;
    public static final int image_thumbnail_size = 0x7f0a000d;
    public static final int image_thumbnail_spacing = 0x7f0a000e;
    public static final int indicator_corner_radius = 0x7f0a0010;
    public static final int indicator_internal_padding = 0x7f0a0011;
    public static final int indicator_right_padding = 0x7f0a000f;
    public static final int margin_chat_activity = 0x7f0a0004;
    public static final int padding_search_bar = 0x7f0a0001;
    public static final int sidebar_text_size = 0x7f0a000a;
    public static final int size_avatar = 0x7f0a0003;
}
