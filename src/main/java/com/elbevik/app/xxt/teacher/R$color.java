/*
 * Maps each color resource name to the int ID that Android uses to find that color, all under the
 * shared high part 0x7f06. The 101 fields are sorted by name, but their low parts, from 0x0000 to
 * 0x0064, follow a different order, so neighbouring lines rarely hold neighbouring numbers. Every
 * value is distinct, so any of them can serve as a case label in the same switch. Being constants,
 * they are copied into callers at compile time, so editing one here does not change code that is
 * already compiled.
 */
package com.elbevik.app.xxt.teacher;

public final class R$color {
    public static final int badgeview_bg = 0x7f060040;
    public static final int base_bg_color = 0x7f060030;
    public static final int base_bg_color_hover = 0x7f060031;
    public static final int bg = 0x7f06000a;
    public static final int bg_gray = 0x7f060008;
    /**
     * black is 0x7f060006 and black2 is 0x7f06001b. A digit added to a name does not place the IDs
     * next to each other, so one can't be worked out from the other by adding one.
     */
    public static final int black = 0x7f060006;
    public static final int black2 = 0x7f06001b;
    public static final int black_overlay = 0x7f06002a;
    public static final int black_title_bar = 0x7f06003d;
    public static final int blue = 0x7f060018;
    public static final int blue_font = 0x7f060042;
    public static final int bottom_bar_normal_bg = 0x7f060054;
    public static final int bottom_text_color_normal = 0x7f060055;
    public static final int btn_blue_normal = 0x7f06005d;
    public static final int btn_blue_pressed = 0x7f06005e;
    public static final int btn_gray_normal = 0x7f06005a;
    public static final int btn_gray_pressed = 0x7f06005c;
    public static final int btn_gray_pressed_status = 0x7f06005b;
    public static final int btn_green_noraml = 0x7f060058;
    public static final int btn_green_pressed = 0x7f060059;
    /**
     * The login, logout and register normal/pressed pairs from 0x46 to 0x4b happen to sit next to
     * each other. The btn_gray entries show this is not a rule to compute with: btn_gray_pressed
     * (0x5c) comes after btn_gray_pressed_status (0x5b). Each color has to be reached by its own
     * name.
     */
    public static final int btn_login_normal = 0x7f060046;
    public static final int btn_login_pressed = 0x7f060047;
    public static final int btn_logout_normal = 0x7f060048;
    public static final int btn_logout_pressed = 0x7f060049;
    public static final int btn_pressed_green_solid = 0x7f060050;
    public static final int btn_register_normal = 0x7f06004a;
    public static final int btn_register_pressed = 0x7f06004b;
    public static final int btn_white_normal = 0x7f060056;
    public static final int btn_white_pressed = 0x7f060057;
    /**
     * choose_class_nor carries the highest value, 0x64 or 100, and its pressed partner is one
     * lower at 0x63. With 101 distinct fields, this means every number from 0 to 100 is used
     * exactly once.
     */
    public static final int choose_class_nor = 0x7f060064;
    public static final int choose_class_pressed = 0x7f060063;
    public static final int coffee = 0x7f06001a;
    public static final int common_bg = 0x7f06004f;
    public static final int common_bottom_bar_normal_bg = 0x7f06004c;
    public static final int common_bottom_bar_selected_bg = 0x7f06004d;
    public static final int common_botton_bar_blue = 0x7f06004e;
    public static final int common_content_bg = 0x7f060034;
    public static final int common_head_bg = 0x7f060033;
    public static final int common_top_bar_blue = 0x7f060045;
    public static final int contact_dept_text_color = 0x7f060038;
    public static final int dialog_title_blue = 0x7f06001d;
    public static final int divider_list = 0x7f060051;
    public static final int doyouknow = 0x7f060020;
    public static final int error_item_color = 0x7f060053;
    public static final int flipper_head_title_wrapper_black_transparent = 0x7f06002b;
    public static final int focused = 0x7f06001f;
    public static final int gray = 0x7f060011;
    public static final int gray2 = 0x7f060012;
    public static final int gray_normal = 0x7f060060;
    public static final int gray_pressed = 0x7f06005f;
    public static final int gret_font = 0x7f060043;
    public static final int grid_state_focused = 0x7f060062;
    public static final int grid_state_pressed = 0x7f060061;
    public static final int half_alpha_black = 0x7f060029;
    public static final int home_list_item_divider = 0x7f060041;
    public static final int index_line_color = 0x7f06002f;
    /**
     * light_gray, light_grey and lightgrey are three separate resources, with low parts 0x14, 0x27
     * and 0x28. Swapping one spelling for another picks a different color entry, not the same one.
     */
    public static final int light_blue = 0x7f060013;
    public static final int light_gray = 0x7f060014;
    public static final int light_grey = 0x7f060027;
    public static final int light_orange = 0x7f060019;
    public static final int lightblue = 0x7f06000b;
    public static final int lightgrey = 0x7f060028;
    public static final int lightorange = 0x7f06000c;
    public static final int likeNum_bg = 0x7f060025;
    public static final int line = 0x7f060023;
    public static final int list_item_contact_group = 0x7f060039;
    public static final int list_item_contact_group_pressed = 0x7f06003a;
    public static final int list_item_home = 0x7f060036;
    public static final int list_item_home_pressed = 0x7f060035;
    /**
     * mediacontroller_bg_pressed (0x01) is numbered before mediacontroller_bg (0x02), which is the
     * reverse of the order their names are listed in.
     */
    public static final int mediacontroller_bg = 0x7f060002;
    public static final int mediacontroller_bg_pressed = 0x7f060001;
    public static final int nomalGray = 0x7f060017;
    public static final int notifacation_txt_color = 0x7f060021;
    public static final int orange = 0x7f060009;
    public static final int orange_red = 0x7f060015;
    public static final int popup_win_divider = 0x7f060037;
    public static final int popupwindow_background = 0x7f06002e;
    public static final int poster_bg = 0x7f060024;
    public static final int progress_bg = 0x7f060022;
    public static final int red = 0x7f06000d;
    public static final int red_hongfei = 0x7f06003b;
    public static final int selected = 0x7f06001e;
    public static final int semitransparent = 0x7f060026;
    public static final int subject_btn_color_hover = 0x7f060032;
    public static final int tab_normal = 0x7f06003f;
    public static final int tab_pop_selected = 0x7f060044;
    public static final int tab_selected = 0x7f06003e;
    public static final int text_num_gray = 0x7f06001c;
    public static final int top_bar_normal_bg = 0x7f060052;
    /**
     * transparent holds the lowest ID, 0x7f060000, even though it appears near the end of the
     * name-sorted list.
     */
    public static final int transparent = 0x7f060000;
    public static final int transparent_black = 0x7f06002d;
    public static final int transparent_white = 0x7f06002c;
    public static final int transparentdarkgray = 0x7f06000e;
    public static final int transparentgray = 0x7f06000f;
    public static final int txt_blue = 0x7f060003;
    public static final int txt_gray = 0x7f060004;
    public static final int txt_orange = 0x7f060007;
    public static final int white = 0x7f060005;
    public static final int whiteGray = 0x7f060016;
    public static final int white_shengcheng = 0x7f06003c;
    /**
     * yellow is the last field but has low part 0x10, which is 16. Line order and number order
     * differ for most colors in this class.
     */
    public static final int yellow = 0x7f060010;
}
