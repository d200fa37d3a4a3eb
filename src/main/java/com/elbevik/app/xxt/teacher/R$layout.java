/*
 * Assigns each layout resource an int ID under the high part 0x7f03, the kind of value that
 * Android's setContentView(int) and LayoutInflater.inflate(int, ViewGroup) accept. The 236 fields
 * are in name order, and here their low parts rise with that order by one per line, from 0x0000 to
 * 0x00eb. The constants only identify resources; nothing in this class says which views a layout
 * holds or which screen uses it. They are compile-time constants inlined into callers, so callers
 * must be recompiled to see a changed value.
 */
package com.elbevik.app.xxt.teacher;

public final class R$layout {
    /**
     * act_app_startup sorts first and takes low part 0. Every later field adds one, so a field's
     * low part equals its zero-based index in this list.
     */
    public static final int act_app_startup = 0x7f030000;
    public static final int act_attendance_home_select = 0x7f030001;
    public static final int act_caisan_addzuowen = 0x7f030002;
    public static final int act_caisan_fruitfulspace = 0x7f030003;
    public static final int act_caisan_originality = 0x7f030004;
    public static final int act_caisan_zuowendata = 0x7f030005;
    public static final int act_chat_alert_dialog = 0x7f030006;
    public static final int act_chat_baidumap = 0x7f030007;
    public static final int act_chat_group_details = 0x7f030008;
    public static final int act_chat_group_manage_user = 0x7f030009;
    public static final int act_chat_recorder = 0x7f03000a;
    public static final int act_chat_service = 0x7f03000b;
    /**
     * act_chat_service_v2 (0x0c) follows act_chat_service (0x0b) as a separate resource with its
     * own ID. Moving a screen to the _v2 layout means passing this constant instead, and the older
     * layout stays as it is.
     */
    public static final int act_chat_service_v2 = 0x7f03000c;
    public static final int act_chat_show_big_image = 0x7f03000d;
    public static final int act_chat_show_file = 0x7f03000e;
    public static final int act_chat_showvideo = 0x7f03000f;
    public static final int act_chat_single_details = 0x7f030010;
    public static final int act_chat_single_manage_user = 0x7f030011;
    public static final int act_contact_parent_v2 = 0x7f030012;
    public static final int act_contact_teacher = 0x7f030013;
    public static final int act_contacts_group = 0x7f030014;
    public static final int act_contacts_parent = 0x7f030015;
    public static final int act_function = 0x7f030016;
    public static final int act_image_album_seletor = 0x7f030017;
    public static final int act_login = 0x7f030018;
    public static final int act_login_accounts = 0x7f030019;
    public static final int act_login_find_password = 0x7f03001a;
    public static final int act_login_select = 0x7f03001b;
    public static final int act_login_select_school = 0x7f03001c;
    /**
     * act_main_frame (0x1d) and act_main_frame_v2 (0x1e) are both present. Inflating one loads
     * nothing from the other, so each caller has to name the one it wants.
     */
    public static final int act_main_frame = 0x7f03001d;
    public static final int act_main_frame_v2 = 0x7f03001e;
    public static final int act_maintab_contacts = 0x7f03001f;
    /**
     * The five act_maintab_footmark names hold 0x20 to 0x24. The shared prefix only groups them in
     * the sort; the values themselves tie them together in no other way.
     */
    public static final int act_maintab_footmark = 0x7f030020;
    public static final int act_maintab_footmark_new = 0x7f030021;
    public static final int act_maintab_footmark_parents = 0x7f030022;
    public static final int act_maintab_footmark_parents_child = 0x7f030023;
    public static final int act_maintab_footmark_parents_school = 0x7f030024;
    public static final int act_maintab_home = 0x7f030025;
    public static final int act_maintab_interaction_v2 = 0x7f030026;
    public static final int act_maintab_more_v2 = 0x7f030027;
    public static final int act_maintab_mytrends_v2 = 0x7f030028;
    public static final int act_maintab_new_more_v2 = 0x7f030029;
    public static final int act_maintab_trends_v2 = 0x7f03002a;
    public static final int act_my_xiaoyuan = 0x7f03002b;
    public static final int act_my_xiaoyuan_list = 0x7f03002c;
    /**
     * Worked check of the index rule: this name is the 46th field, so its zero-based index is 45,
     * written 0x2d, which gives 0x7f03002d.
     */
    public static final int act_notice_send_home_select_internal_communication = 0x7f03002d;
    public static final int act_notice_send_home_select_internal_communication_data = 0x7f03002e;
    public static final int act_photo_edit = 0x7f03002f;
    public static final int act_school_info = 0x7f030030;
    public static final int act_settings_changepassword = 0x7f030031;
    public static final int act_video_record = 0x7f030032;
    public static final int act_xxt_changepwd = 0x7f030033;
    public static final int act_xxtactivitieshomedata = 0x7f030034;
    public static final int act_xxtactivitiessend = 0x7f030035;
    public static final int act_xxtattenddance_home = 0x7f030036;
    public static final int act_xxtbaby_online = 0x7f030037;
    public static final int act_xxtgrowpath_chooseclass = 0x7f030038;
    public static final int act_xxtgrowpath_class = 0x7f030039;
    public static final int act_xxtgrowpath_classlist = 0x7f03003a;
    public static final int act_xxtgrowpath_comment = 0x7f03003b;
    public static final int act_xxtgrowpath_myself = 0x7f03003c;
    public static final int act_xxtgrowpath_personal = 0x7f03003d;
    public static final int act_xxtgrowpath_record = 0x7f03003e;
    public static final int act_xxthomeworksend = 0x7f03003f;
    public static final int act_xxtjournalismhomedata = 0x7f030040;
    public static final int act_xxtjournalismsend = 0x7f030041;
    public static final int act_xxtnotice_list = 0x7f030042;
    public static final int act_xxtnoticehomedata = 0x7f030043;
    public static final int act_xxtnoticesend = 0x7f030044;
    public static final int act_xxtnoticesend_select_name = 0x7f030045;
    public static final int act_xxtrecipe = 0x7f030046;
    public static final int act_xxtrecipe_data = 0x7f030047;
    public static final int act_xxtrecipe_send = 0x7f030048;
    public static final int act_xxtservice = 0x7f030049;
    public static final int act_xxtsetting = 0x7f03004a;
    public static final int act_xxtsetting_changehead = 0x7f03004b;
    public static final int act_xxtvacate = 0x7f03004c;
    public static final int act_xxtvacate_add = 0x7f03004d;
    public static final int act_xxtvacate_update = 0x7f03004e;
    public static final int act_xxtweekplan = 0x7f03004f;
    public static final int act_xxtweekplan_data = 0x7f030050;
    public static final int act_xxtweekplan_send = 0x7f030051;
    public static final int act_xxtweekplan_send_chooseclass = 0x7f030052;
    /**
     * act_yingyong_home, at 0x53 or 83, ends the act_ block. In character order the underscore
     * (0x5f) comes before 'i' (0x69), which is why every act_ name precedes every activity_ name.
     */
    public static final int act_yingyong_home = 0x7f030053;
    public static final int activity_add_shs = 0x7f030054;
    /**
     * The ten activity_ptr_ layouts take 0x55 to 0x5e. activity_ptr_webview2 (0x5e) sits right
     * after activity_ptr_webview (0x5d) because its name only adds a trailing digit.
     */
    public static final int activity_ptr_expandable_list = 0x7f030055;
    public static final int activity_ptr_grid = 0x7f030056;
    public static final int activity_ptr_horizontalscrollview = 0x7f030057;
    public static final int activity_ptr_list = 0x7f030058;
    public static final int activity_ptr_list_fragment = 0x7f030059;
    public static final int activity_ptr_list_in_vp = 0x7f03005a;
    public static final int activity_ptr_scrollview = 0x7f03005b;
    public static final int activity_ptr_viewpager = 0x7f03005c;
    public static final int activity_ptr_webview = 0x7f03005d;
    public static final int activity_ptr_webview2 = 0x7f03005e;
    /**
     * addpinglun, at 0x5f, follows the activity_ names because its second letter 'd' sorts after
     * 'c'.
     */
    public static final int addpinglun = 0x7f03005f;
    public static final int chat_context_menu_for_image = 0x7f030060;
    public static final int chat_context_menu_for_location = 0x7f030061;
    public static final int chat_context_menu_for_text = 0x7f030062;
    public static final int chat_context_menu_for_video = 0x7f030063;
    public static final int chat_context_menu_for_voice = 0x7f030064;
    public static final int chat_expression_gridview = 0x7f030065;
    public static final int chat_griditem_choose = 0x7f030066;
    public static final int chat_griditem_image_fragment = 0x7f030067;
    /**
     * Each chat_item_msg_ kind except system has a _left and a _right layout with consecutive IDs,
     * _left first: audio is 0x68 and 0x69, image 0x6a and 0x6b, text 0x6d and 0x6e, video 0x6f and
     * 0x70. These are distinct resources, so code that chooses a side must pass the matching
     * constant.
     */
    public static final int chat_item_msg_audio_left = 0x7f030068;
    public static final int chat_item_msg_audio_right = 0x7f030069;
    public static final int chat_item_msg_image_left = 0x7f03006a;
    public static final int chat_item_msg_image_right = 0x7f03006b;
    /**
     * chat_item_msg_system has a single ID, 0x6c, placed between the image and text pairs because
     * of its name.
     */
    public static final int chat_item_msg_system = 0x7f03006c;
    public static final int chat_item_msg_text_left = 0x7f03006d;
    public static final int chat_item_msg_text_right = 0x7f03006e;
    public static final int chat_item_msg_video_left = 0x7f03006f;
    public static final int chat_item_msg_video_right = 0x7f030070;
    public static final int chat_logout_actionsheet = 0x7f030071;
    public static final int common_video_player = 0x7f030072;
    public static final int dateslider_datetime = 0x7f030073;
    public static final int dateslider_default = 0x7f030074;
    public static final int dateslider_dialogbuttons = 0x7f030075;
    public static final int dateslider_dialogtitle = 0x7f030076;
    public static final int dialog_bottom_pop_photomedia = 0x7f030077;
    public static final int dialog_center_pop_custom_contact = 0x7f030078;
    public static final int dialog_center_pop_update_group = 0x7f030079;
    public static final int dialog_custom_progress = 0x7f03007a;
    public static final int dialog_custom_toast = 0x7f03007b;
    /**
     * dialogshurukuang (0x7c) sorts after every dialog_ name, ending at dialog_custom_toast
     * (0x7b), because the underscore (0x5f) comes before 's' (0x73).
     */
    public static final int dialogshurukuang = 0x7f03007c;
    /**
     * download_notification_layout (0x7d) comes before downupdate (0x7e) because after the shared
     * "down", 'l' sorts before 'u'.
     */
    public static final int download_notification_layout = 0x7f03007d;
    public static final int downupdate = 0x7f03007e;
    /**
     * grid1 (0x7f) and grid2 (0x80) come before every grid_item_ name because digits sort before
     * the underscore. The low part simply carries from 0x7f to 0x80, so grid2 is 0x7f030080.
     */
    public static final int grid1 = 0x7f03007f;
    public static final int grid2 = 0x7f030080;
    public static final int grid_item_actionbar_add = 0x7f030081;
    public static final int grid_item_chat_operation = 0x7f030082;
    public static final int grid_item_chat_user = 0x7f030083;
    public static final int grid_item_face = 0x7f030084;
    public static final int grid_item_image2 = 0x7f030085;
    public static final int grid_item_image_album_selector = 0x7f030086;
    public static final int grid_item_image_album_takephoto = 0x7f030087;
    public static final int grid_item_mytrends_top = 0x7f030088;
    public static final int grid_item_school_photo = 0x7f030089;
    public static final int grid_item_win_class = 0x7f03008a;
    public static final int homeimageshow = 0x7f03008b;
    public static final int imageviewdata = 0x7f03008c;
    /**
     * item_pager_image (0x8d) and item_pager_image2 (0x8e) are two resources. The digit makes a
     * different layout, not an alias.
     */
    public static final int item_pager_image = 0x7f03008d;
    public static final int item_pager_image2 = 0x7f03008e;
    /**
     * layout_bottom_input_box (0x8f) and layout_bottom_input_box_simple (0x90) are separate
     * layouts. Choosing the simple one means passing the 0x90 constant.
     */
    public static final int layout_bottom_input_box = 0x7f03008f;
    public static final int layout_bottom_input_box_simple = 0x7f030090;
    public static final int layout_common_head_back = 0x7f030091;
    public static final int layout_common_head_normal = 0x7f030092;
    public static final int layout_common_head_v2 = 0x7f030093;
    public static final int layout_crop_image_view = 0x7f030094;
    public static final int layout_dialog_audio_recorder = 0x7f030095;
    public static final int layout_dialog_audio_recorder_growpath = 0x7f030096;
    public static final int layout_item_divider = 0x7f030097;
    public static final int layout_normal_titlebar = 0x7f030098;
    public static final int layout_popwin_actionbar_add = 0x7f030099;
    public static final int layout_popwin_actionbar_add_v2 = 0x7f03009a;
    public static final int layout_popwin_actionbar_menu = 0x7f03009b;
    public static final int layout_popwin_choose_class = 0x7f03009c;
    public static final int layout_popwin_choose_school = 0x7f03009d;
    public static final int layout_popwin_growpath_comment = 0x7f03009e;
    public static final int layout_popwin_originality = 0x7f03009f;
    /**
     * The horizontal and vertical ptr header layouts take 0xa0 and 0xa1. A caller that picks one
     * by orientation has to pass one of these two values.
     */
    public static final int layout_ptr_header_horizontal = 0x7f0300a0;
    public static final int layout_ptr_header_vertical = 0x7f0300a1;
    public static final int layout_ptr_listview_in_viewpager = 0x7f0300a2;
    public static final int layout_select_take_photo = 0x7f0300a3;
    public static final int layout_select_take_video = 0x7f0300a4;
    public static final int layout_user_home_head = 0x7f0300a5;
    /**
     * list_caisan_ names (0xa6, 0xa7) come before list_item_ names, which start at 0xa8, because
     * 'c' sorts before 'i'.
     */
    public static final int list_caisan_fruitfulspace_item = 0x7f0300a6;
    public static final int list_caisan_fruitfulspace_zuowen_item = 0x7f0300a7;
    public static final int list_item_app = 0x7f0300a8;
    public static final int list_item_baby_online = 0x7f0300a9;
    public static final int list_item_caisan_fruitfulspace = 0x7f0300aa;
    public static final int list_item_caisan_fruitfulspace_pics = 0x7f0300ab;
    public static final int list_item_contact_group = 0x7f0300ac;
    public static final int list_item_contact_user = 0x7f0300ad;
    public static final int list_item_growpath_chooseclass = 0x7f0300ae;
    public static final int list_item_growpath_class = 0x7f0300af;
    public static final int list_item_growpath_class_v2 = 0x7f0300b0;
    public static final int list_item_growpath_classlist = 0x7f0300b1;
    public static final int list_item_growpath_myself = 0x7f0300b2;
    public static final int list_item_growpath_myself_v2 = 0x7f0300b3;
    public static final int list_item_growpath_personal = 0x7f0300b4;
    public static final int list_item_growpathclass_comment = 0x7f0300b5;
    public static final int list_item_home = 0x7f0300b6;
    /**
     * list_item_item_xxtattendancehome (0xb7) and its ...two variant (0xb8) are distinct layouts
     * with consecutive IDs.
     */
    public static final int list_item_item_xxtattendancehome = 0x7f0300b7;
    public static final int list_item_item_xxtattendancehometwo = 0x7f0300b8;
    public static final int list_item_login_account = 0x7f0300b9;
    public static final int list_item_loginselect = 0x7f0300ba;
    public static final int list_item_originalityspace = 0x7f0300bb;
    public static final int list_item_photo = 0x7f0300bc;
    public static final int list_item_videosize = 0x7f0300bd;
    public static final int list_item_xxtactivitieshome = 0x7f0300be;
    public static final int list_item_xxtattendancehome = 0x7f0300bf;
    public static final int list_item_xxtattendanceshomeselect = 0x7f0300c0;
    public static final int list_item_xxtjournalishome = 0x7f0300c1;
    public static final int list_item_xxtlearnapp = 0x7f0300c2;
    public static final int list_item_xxtnotice_list = 0x7f0300c3;
    public static final int list_item_xxtnotice_send_home_select_internal_communication = 0x7f0300c4;
    public static final int list_item_xxtnotice_send_home_select_internal_communication_data = 0x7f0300c5;
    public static final int list_item_xxtnoticehome = 0x7f0300c6;
    public static final int list_item_xxtnoticesend_select_name = 0x7f0300c7;
    /**
     * For recipe, vacate and weekplan, the _parents layout immediately follows the plain one:
     * 0xc8/0xc9, 0xca/0xcb and 0xcc/0xcd. These are separate resources, so each side has to be
     * referenced by its own name.
     */
    public static final int list_item_xxtrecipe = 0x7f0300c8;
    public static final int list_item_xxtrecipe_parents = 0x7f0300c9;
    public static final int list_item_xxtvacate = 0x7f0300ca;
    public static final int list_item_xxtvacate_parents = 0x7f0300cb;
    public static final int list_item_xxtweekplan = 0x7f0300cc;
    public static final int list_item_xxtweekplan_parents = 0x7f0300cd;
    public static final int list_item_xxtweekplan_send_chooseclass = 0x7f0300ce;
    /**
     * list_list_caisan_fruitfulspace_item_item (0xcf) follows all list_item_ names because
     * "list_l" sorts after "list_i".
     */
    public static final int list_list_caisan_fruitfulspace_item_item = 0x7f0300cf;
    public static final int mediacontroller = 0x7f0300d0;
    public static final int my_xiaoyuan_item_wen = 0x7f0300d1;
    public static final int my_xiaoyuan_jieshao_data = 0x7f0300d2;
    public static final int my_xiaoyuan_wen_data = 0x7f0300d3;
    public static final int personal_profile = 0x7f0300d4;
    public static final int personal_profile_happyone = 0x7f0300d5;
    public static final int personal_profile_myismy = 0x7f0300d6;
    public static final int personal_profile_myismy_dream = 0x7f0300d7;
    public static final int personal_profile_myismy_main = 0x7f0300d8;
    public static final int pop_dialog_message = 0x7f0300d9;
    public static final int popwin_item_actionbar = 0x7f0300da;
    public static final int row_expression = 0x7f0300db;
    /**
     * The six row_received_ layouts take 0xdc to 0xe1. The six row_sent_ layouts at 0xe2 to 0xe7
     * use the same suffixes in the same order, so for a given suffix the sent ID is six more than
     * the received one, for example file 0xdc becomes 0xe2. Code should still use the named
     * constants, because that offset holds only while both groups keep matching suffixes.
     */
    public static final int row_received_file = 0x7f0300dc;
    public static final int row_received_location = 0x7f0300dd;
    public static final int row_received_message = 0x7f0300de;
    public static final int row_received_picture = 0x7f0300df;
    public static final int row_received_video = 0x7f0300e0;
    public static final int row_received_voice = 0x7f0300e1;
    public static final int row_sent_file = 0x7f0300e2;
    public static final int row_sent_location = 0x7f0300e3;
    public static final int row_sent_message = 0x7f0300e4;
    public static final int row_sent_picture = 0x7f0300e5;
    public static final int row_sent_video = 0x7f0300e6;
    public static final int row_sent_voice = 0x7f0300e7;
    /**
     * school_video_player (0xe8) and common_video_player (0x72) are unrelated IDs, far apart
     * because of their names, and neither replaces the other.
     */
    public static final int school_video_player = 0x7f0300e8;
    public static final int singleexpression = 0x7f0300e9;
    public static final int timeselect_timepicker = 0x7f0300ea;
    /**
     * videoplayer_bottom_bar is last, with low part 0xeb or 235, which confirms 236 fields
     * numbered from zero.
     */
    public static final int videoplayer_bottom_bar = 0x7f0300eb;
}
