/*
 * Maps 835 names to fixed int values through public static final fields, with no methods,
 * instances or mutable state. Callers read a value by name, and because each field is a constant
 * variable initialised with a literal, javac copies the number into the calling class at compile
 * time, so a changed value reaches callers only after they are recompiled. Values run from
 * 2131230726 to 2131231574 and rise strictly from each field to the next. The names are listed in
 * ascending character order, so any two fields differ in value. That lets any set of them serve as
 * switch case labels without collision.
 */
package app.res;

/**
 * Declared final so it cannot be subclassed, and it holds only static fields, so code refers to
 * DrawableIds.someName without creating an instance. Reading one of these constants does not
 * trigger class initialisation, because the compiler has already replaced the reference with its
 * number; nothing here depends on initialisation order.
 */
public final class DrawableIds {
    /**
     * The first four a0_ entries take 2131230726 through 2131230729, one apart. 2131230726 is the
     * smallest value in the class, so any value below it cannot come from this table.
     */
    public static final int a0_qr_code_selector = 2131230726;
    public static final int a0_scan_selector = 2131230727;
    public static final int a0_setting_selector = 2131230728;
    public static final int a0_shape_border_appointment_menu = 2131230729;
    /**
     * a12_ sorts between a0_ and a9_ because names compare character by character and '1' comes
     * before '9'; the value 2131230730 follows that order, not the numeric size of 12.
     */
    public static final int a12_level_img_icon = 2131230730;
    public static final int a9_img_add_selector = 2131230731;
    public static final int a9_img_del_selector = 2131230732;
    /**
     * aa0_ comes after a9_ because the letter 'a' has a higher character code than the digit '9',
     * so it takes the next value, 2131230733, right before the abc_ run.
     */
    public static final int aa0_selector_extention_type = 2131230733;
    /**
     * The abc_ run starts here at 2131230734 and ends with abc_vector_test at 2131230817: 84 names
     * on 84 consecutive values. Inside the run each name is exactly one above the name before it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230734;
    public static final int abc_action_bar_item_background_material = 2131230735;
    public static final int abc_btn_borderless_material = 2131230736;
    public static final int abc_btn_check_material = 2131230737;
    /**
     * The digits at the end of these two names are text only: the _000 name is 2131230738 and the
     * _015 name is 2131230739, one apart, not fifteen.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_colored_material = 2131230740;
    public static final int abc_btn_default_mtrl_shape = 2131230741;
    public static final int abc_btn_radio_material = 2131230742;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230743;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230744;
    /**
     * Leading zeros in a name do not change its sort position or its value. _00001 gets 2131230745
     * and _00012 gets 2131230746, because the strings compare on their first differing character.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230745;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230746;
    public static final int abc_cab_background_internal_bg = 2131230747;
    public static final int abc_cab_background_top_material = 2131230748;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230749;
    public static final int abc_control_background_material = 2131230750;
    public static final int abc_dialog_material_background = 2131230751;
    public static final int abc_edit_text_material = 2131230752;
    public static final int abc_ic_ab_back_material = 2131230753;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230754;
    public static final int abc_ic_clear_material = 2131230755;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230756;
    public static final int abc_ic_go_search_api_material = 2131230757;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230758;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230759;
    public static final int abc_ic_menu_overflow_material = 2131230760;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230761;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230762;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230763;
    public static final int abc_ic_search_api_material = 2131230764;
    public static final int abc_ic_star_black_16dp = 2131230765;
    public static final int abc_ic_star_black_36dp = 2131230766;
    public static final int abc_ic_star_black_48dp = 2131230767;
    public static final int abc_ic_star_half_black_16dp = 2131230768;
    public static final int abc_ic_star_half_black_36dp = 2131230769;
    public static final int abc_ic_star_half_black_48dp = 2131230770;
    public static final int abc_ic_voice_search_api_material = 2131230771;
    /**
     * Dark and light variants of the same name sit next to each other because "dark" sorts before
     * "light". The dark one is always the smaller value of the pair, here 2131230772 and
     * 2131230773.
     */
    public static final int abc_item_background_holo_dark = 2131230772;
    public static final int abc_item_background_holo_light = 2131230773;
    public static final int abc_list_divider_material = 2131230774;
    public static final int abc_list_divider_mtrl_alpha = 2131230775;
    public static final int abc_list_focused_holo = 2131230776;
    public static final int abc_list_longpressed_holo = 2131230777;
    public static final int abc_list_pressed_holo_dark = 2131230778;
    public static final int abc_list_pressed_holo_light = 2131230779;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230780;
    public static final int abc_list_selector_background_transition_holo_light = 2131230781;
    public static final int abc_list_selector_disabled_holo_dark = 2131230782;
    public static final int abc_list_selector_disabled_holo_light = 2131230783;
    public static final int abc_list_selector_holo_dark = 2131230784;
    public static final int abc_list_selector_holo_light = 2131230785;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230786;
    public static final int abc_popup_background_mtrl_mult = 2131230787;
    public static final int abc_ratingbar_indicator_material = 2131230788;
    public static final int abc_ratingbar_material = 2131230789;
    public static final int abc_ratingbar_small_material = 2131230790;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230791;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230792;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230793;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230794;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230795;
    public static final int abc_seekbar_thumb_material = 2131230796;
    public static final int abc_seekbar_tick_mark_material = 2131230797;
    public static final int abc_seekbar_track_material = 2131230798;
    public static final int abc_spinner_mtrl_am_alpha = 2131230799;
    public static final int abc_spinner_textfield_background_material = 2131230800;
    public static final int abc_switch_thumb_material = 2131230801;
    public static final int abc_switch_track_mtrl_alpha = 2131230802;
    public static final int abc_tab_indicator_material = 2131230803;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230804;
    public static final int abc_text_cursor_material = 2131230805;
    /**
     * The text_select_handle names come in three dark and light pairs, left, middle and right,
     * taking 2131230806 through 2131230811. Each light value is its dark value plus one.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230806;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230807;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230808;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230809;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230810;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230811;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230812;
    public static final int abc_textfield_default_mtrl_alpha = 2131230813;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230814;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230815;
    public static final int abc_textfield_search_material = 2131230816;
    /**
     * abc_vector_test closes the abc_ run at 2131230817; the next name, add_white_selector,
     * continues at 2131230818 with no skipped number.
     */
    public static final int abc_vector_test = 2131230817;
    public static final int add_white_selector = 2131230818;
    public static final int auto_group_selector = 2131230819;
    /**
     * The avchat_ run covers 58 names, from 2131230820 to avchat_video_switch_camera_pressed at
     * 2131230877. The values are consecutive, so position in the run equals value minus
     * 2131230820: avchat_call_bg is 2131230828, offset 8.
     */
    public static final int avchat_audio_call_text_color_selector = 2131230820;
    public static final int avchat_audio_call_wifi_unavailable = 2131230821;
    public static final int avchat_audio_record_icon_checked = 2131230822;
    public static final int avchat_audio_record_icon_disable = 2131230823;
    public static final int avchat_audio_record_icon_normal = 2131230824;
    public static final int avchat_audio_record_icon_pressed = 2131230825;
    public static final int avchat_audio_record_icon_selector = 2131230826;
    public static final int avchat_bottom_logout_selector = 2131230827;
    public static final int avchat_call_bg = 2131230828;
    public static final int avchat_close_camera_bg = 2131230829;
    public static final int avchat_close_video_send = 2131230830;
    public static final int avchat_left_type_audio = 2131230831;
    public static final int avchat_left_type_video = 2131230832;
    public static final int avchat_logut_bg_selector = 2131230833;
    public static final int avchat_mute_bg = 2131230834;
    public static final int avchat_mute_icon_checked = 2131230835;
    public static final int avchat_mute_icon_disable = 2131230836;
    public static final int avchat_mute_icon_normal = 2131230837;
    public static final int avchat_mute_icon_pressed = 2131230838;
    /**
     * Within a family the suffixes checked, disable, normal, pressed and selector appear in that
     * alphabetical order. Here they take 2131230835 through 2131230839, and the speaker and record
     * families repeat the same pattern.
     */
    public static final int avchat_mute_icon_selector = 2131230839;
    public static final int avchat_mute_speaker_bg = 2131230840;
    public static final int avchat_mute_speaker_bg_checked = 2131230841;
    public static final int avchat_mute_speaker_bg_disable = 2131230842;
    public static final int avchat_mute_speaker_bg_normal = 2131230843;
    public static final int avchat_mute_speaker_bg_pressed = 2131230844;
    public static final int avchat_no_pickup = 2131230845;
    public static final int avchat_receive_bg_normal = 2131230846;
    public static final int avchat_receive_bg_pressed = 2131230847;
    public static final int avchat_receive_bg_selector = 2131230848;
    public static final int avchat_record_bg = 2131230849;
    public static final int avchat_refuse_bg_normal = 2131230850;
    public static final int avchat_refuse_bg_pressed = 2131230851;
    public static final int avchat_refuse_bg_selector = 2131230852;
    public static final int avchat_right_type_audio = 2131230853;
    public static final int avchat_right_type_video = 2131230854;
    public static final int avchat_speaker_icon_checked = 2131230855;
    public static final int avchat_speaker_icon_disable = 2131230856;
    public static final int avchat_speaker_icon_normal = 2131230857;
    public static final int avchat_speaker_icon_pressed = 2131230858;
    public static final int avchat_speaker_icon_selector = 2131230859;
    public static final int avchat_switch_camera_bg = 2131230860;
    public static final int avchat_switch_mode_audio_icon = 2131230861;
    public static final int avchat_switch_mode_video_icon = 2131230862;
    public static final int avchat_video_bottom_logout_normal = 2131230863;
    public static final int avchat_video_bottom_logout_pressed = 2131230864;
    public static final int avchat_video_close_camera_disable = 2131230865;
    public static final int avchat_video_close_camera_normal = 2131230866;
    public static final int avchat_video_close_camera_pressed = 2131230867;
    public static final int avchat_video_mute_disable = 2131230868;
    public static final int avchat_video_mute_normal = 2131230869;
    public static final int avchat_video_mute_pressed = 2131230870;
    public static final int avchat_video_record_disable = 2131230871;
    public static final int avchat_video_record_normal = 2131230872;
    public static final int avchat_video_record_pressed = 2131230873;
    public static final int avchat_video_record_selector = 2131230874;
    public static final int avchat_video_switch_camera_disable = 2131230875;
    public static final int avchat_video_switch_camera_normal = 2131230876;
    public static final int avchat_video_switch_camera_pressed = 2131230877;
    /**
     * avd_ names follow the avchat_ run because "avd" sorts after "avc"; hide_password is
     * 2131230878 and show_password is 2131230879.
     */
    public static final int avd_hide_password = 2131230878;
    public static final int avd_show_password = 2131230879;
    /**
     * The b0_ and b2_ names take 2131230880 through 2131230886. b2_ names come before the bg_
     * names because the digit '2' sorts before the letter 'g'.
     */
    public static final int b0_icon_clinic_selector = 2131230880;
    public static final int b0_see_money_selector = 2131230881;
    public static final int b0_selector_radiobutton = 2131230882;
    public static final int b0_setting_workbrench_selector = 2131230883;
    public static final int b2_exlv_indicator_group = 2131230884;
    public static final int b2_level_income_type = 2131230885;
    public static final int b2_shape_corner_green = 2131230886;
    /**
     * The bg_ names span 17 consecutive values, 2131230887 to 2131230903. Names whose suffix
     * starts with a digit, such as bg_32a3e3_corners, come before those starting with a letter.
     */
    public static final int bg_32a3e3_corners = 2131230887;
    public static final int bg_6a86ff_corners = 2131230888;
    public static final int bg_black_strok_corners = 2131230889;
    public static final int bg_blue_corners = 2131230890;
    public static final int bg_blue_strok_corners = 2131230891;
    public static final int bg_c85fff_corners = 2131230892;
    public static final int bg_download_pc_selector = 2131230893;
    public static final int bg_ff5a5a_conrners_selector = 2131230894;
    public static final int bg_green_8dca2e_6dp_corners = 2131230895;
    public static final int bg_msg_frame_left = 2131230896;
    public static final int bg_msg_frame_left_press = 2131230897;
    public static final int bg_msg_frame_right = 2131230898;
    public static final int bg_msg_frame_right_press = 2131230899;
    public static final int bg_red_strok_corners = 2131230900;
    public static final int bg_white_conrners_selector = 2131230901;
    public static final int bg_white_press_strok_corners = 2131230902;
    public static final int bg_white_strok_corners = 2131230903;
    /**
     * bkcolor at 2131230904 comes between bg_ and blue_ because 'k' falls between 'g' and 'l'. The
     * three blue_ names and border_corners_white follow at 2131230905 to 2131230908.
     */
    public static final int bkcolor = 2131230904;
    public static final int blue_circle_conner_bg = 2131230905;
    public static final int blue_gradient_bg = 2131230906;
    public static final int blue_selector = 2131230907;
    public static final int border_corners_white = 2131230908;
    /**
     * The btn_ run has 32 names from 2131230909 to 2131230940. The three names with a hex-like
     * suffix come first because digits sort before letters; btn_address_list_selector, the first
     * name starting with a letter, is 2131230912.
     */
    public static final int btn_009e90_coner_bg = 2131230909;
    public static final int btn_00c6b4_coner_bg = 2131230910;
    public static final int btn_9282ea_coner_bg = 2131230911;
    public static final int btn_address_list_selector = 2131230912;
    public static final int btn_agree_icon_selector = 2131230913;
    public static final int btn_all_pick_selector = 2131230914;
    public static final int btn_b2eee9_coner_bg = 2131230915;
    public static final int btn_bg_green_corner_selector = 2131230916;
    public static final int btn_blue_conner_selector = 2131230917;
    public static final int btn_blue_gradient_bg = 2131230918;
    public static final int btn_blue_normal_coner_bg = 2131230919;
    public static final int btn_blue_press_coner_bg = 2131230920;
    public static final int btn_blue_selector = 2131230921;
    public static final int btn_blue_unpress_coner_bg = 2131230922;
    public static final int btn_color_ff5c5c_bg = 2131230923;
    public static final int btn_del_selector = 2131230924;
    /**
     * btn_gray_conner_bg at 2131230925 sits between btn_del_selector and the btn_green_ names;
     * "gra" sorts before "gre", so the gray entry takes the lower value.
     */
    public static final int btn_gray_conner_bg = 2131230925;
    public static final int btn_green_conner_selector = 2131230926;
    public static final int btn_green_grey_enable_selector = 2131230927;
    public static final int btn_icon_sanner = 2131230928;
    public static final int btn_red_conner_selector = 2131230929;
    public static final int btn_red_normal_coner_bg = 2131230930;
    public static final int btn_red_press_coner_bg = 2131230931;
    public static final int btn_refuse_icon_selector = 2131230932;
    public static final int btn_retangle_blue_bg = 2131230933;
    public static final int btn_verify_gray_coner_bg = 2131230934;
    public static final int btn_verify_gray_coner_bg_selecter = 2131230935;
    public static final int btn_verify_green_coner_selecter = 2131230936;
    /**
     * A name that only adds a trailing character to another comes right after it.
     * btn_verify_green_coner_selecter is 2131230936 and the same name ending in 1 is 2131230937.
     */
    public static final int btn_verify_green_coner_selecter1 = 2131230937;
    public static final int btn_white_to_green = 2131230938;
    public static final int btn_white_to_green_coner_selecter = 2131230939;
    public static final int btn_yellow_gradient_bg = 2131230940;
    /**
     * c0_ and c1_ names take 2131230941 to 2131230944. The three c1_customer_add_bt names are
     * consecutive in the order normal, press, selector.
     */
    public static final int c0_show_head_toast_bg = 2131230941;
    public static final int c1_customer_add_bt_normal = 2131230942;
    public static final int c1_customer_add_bt_press = 2131230943;
    public static final int c1_customer_add_bt_selector = 2131230944;
    /**
     * card_bg_white at 2131230945 comes before card_bg_whitepress at 2131230946 because the
     * shorter name is a prefix of the longer one.
     */
    public static final int card_bg_white = 2131230945;
    public static final int card_bg_whitepress = 2131230946;
    public static final int card_white_list_selector = 2131230947;
    /**
     * cb2_, cb3_, chat_ and chk_ take 2131230948 to 2131230952, ending at the value just before
     * circle_17ba45.
     */
    public static final int cb2_bg_tooth_position = 2131230948;
    public static final int cb2_icon_tooth_select = 2131230949;
    public static final int cb3_selector_icon_tooth_single_multi = 2131230950;
    public static final int chat_addlayout_item_img = 2131230951;
    public static final int chk_protocol_selector = 2131230952;
    /**
     * circle_17ba45 is 2131230953, the last value of the first unbroken stretch, which began at
     * 2131230726 and covers 228 names.
     */
    public static final int circle_17ba45 = 2131230953;
    /**
     * The number 2131230954 belongs to no field: circle_b0_green is 2131230955. Adding one to a
     * known value to reach the next name is wrong across this step, and at six more such steps
     * further down.
     */
    public static final int circle_b0_green = 2131230955;
    public static final int circle_f0_green = 2131230956;
    public static final int circle_f1a532 = 2131230957;
    public static final int circle_f86d5a = 2131230958;
    public static final int circle_gray = 2131230959;
    public static final int circle_green = 2131230960;
    public static final int circle_main_green = 2131230961;
    public static final int circle_plan_sum_num = 2131230962;
    /**
     * Among the circle_ names, circle_red at 2131230963 precedes circle_white at 2131230964.
     * Longer names starting with circle_white come after it, up to circle_white_secure_center at
     * 2131230966.
     */
    public static final int circle_red = 2131230963;
    public static final int circle_white = 2131230964;
    public static final int circle_white_gray_line = 2131230965;
    public static final int circle_white_secure_center = 2131230966;
    /**
     * color_cursor at 2131230967 and consultation_appoint_bg at 2131230968 sit between circle_ and
     * customer_, in character order "ci" < "co" < "cu".
     */
    public static final int color_cursor = 2131230967;
    public static final int consultation_appoint_bg = 2131230968;
    /**
     * The customer_ run holds 11 consecutive values, 2131230969 to 2131230979. The five
     * customer_detail_bottom names take the first five of them.
     */
    public static final int customer_detail_bottom_bg_selector = 2131230969;
    public static final int customer_detail_bottom_call_selector = 2131230970;
    public static final int customer_detail_bottom_fenzhen_selector = 2131230971;
    public static final int customer_detail_bottom_fuzhenyuyue_selector = 2131230972;
    public static final int customer_detail_bottom_msg_selector = 2131230973;
    public static final int customer_img_head_selector = 2131230974;
    public static final int customer_picture_normal_for_sex = 2131230975;
    public static final int customer_pop_down_selector = 2131230976;
    public static final int customer_pop_one_menu_selector = 2131230977;
    public static final int customer_pop_up_selector = 2131230978;
    public static final int customer_qr_code_bg_selector = 2131230979;
    /**
     * d0_ names take 2131230980 and 2131230981. d11_ follows because after the shared 'd' the
     * digit '1' sorts after '0'.
     */
    public static final int d0_icon_contact_list = 2131230980;
    public static final int d0_img_more_selector = 2131230981;
    /**
     * The d11_ run covers 25 consecutive values, 2131230982 to 2131231006. d11_yizhu_selector is
     * the last because 'y' sorts after 'v'.
     */
    public static final int d11_add_selector = 2131230982;
    public static final int d11_btn_send_selector = 2131230983;
    public static final int d11_btn_voice_selector = 2131230984;
    public static final int d11_camera_selector = 2131230985;
    public static final int d11_content_left_bg_selector = 2131230986;
    public static final int d11_content_right_bg_selector = 2131230987;
    public static final int d11_coupon_selector = 2131230988;
    public static final int d11_customerinfo_selector = 2131230989;
    public static final int d11_dialog_record_voice_bg = 2131230990;
    public static final int d11_edit_msg = 2131230991;
    public static final int d11_face_selector = 2131230992;
    public static final int d11_forbbiden_gray_bg = 2131230993;
    public static final int d11_graphic_selector = 2131230994;
    public static final int d11_image_selector = 2131230995;
    public static final int d11_people_selector = 2131230996;
    public static final int d11_picture_selector = 2131230997;
    public static final int d11_record_selector = 2131230998;
    public static final int d11_time_gray_bg = 2131230999;
    public static final int d11_video_selector = 2131231000;
    public static final int d11_voice_download = 2131231001;
    public static final int d11_voice_on_selector = 2131231002;
    public static final int d11_voice_play_left = 2131231003;
    public static final int d11_voice_play_right = 2131231004;
    public static final int d11_voice_selector = 2131231005;
    public static final int d11_yizhu_selector = 2131231006;
    /**
     * The design_ names take 2131231007 through 2131231012. design_ic_visibility precedes
     * design_ic_visibility_off by one, since it is a prefix of the longer name.
     */
    public static final int design_bottom_navigation_item_background = 2131231007;
    public static final int design_fab_background = 2131231008;
    public static final int design_ic_visibility = 2131231009;
    public static final int design_ic_visibility_off = 2131231010;
    public static final int design_password_eye = 2131231011;
    public static final int design_snackbar_background = 2131231012;
    /**
     * dialog_, divider_, doctor_, dot and download names continue without a break from 2131231013
     * to 2131231022. dot_white_selector comes before dottedline because '_' sorts before 't'.
     */
    public static final int dialog_backgrount_sharp = 2131231013;
    public static final int dialog_one_btn_gray_corner = 2131231014;
    public static final int dialog_one_btn_selector = 2131231015;
    public static final int dialog_one_btn_white_corner = 2131231016;
    public static final int divider_line = 2131231017;
    public static final int doctor_advice_list_selector = 2131231018;
    public static final int dot_white_selector = 2131231019;
    public static final int dottedline = 2131231020;
    public static final int dottedline_chat = 2131231021;
    public static final int download_selector = 2131231022;
    /**
     * e0_ through f4_ names take 2131231023 to 2131231034. edit_ names come after e2_ because
     * digits sort before letters, and em_ follows edit_ because "ed" < "em".
     */
    public static final int e0_selector_menu_bottom_item = 2131231023;
    public static final int e0_selector_menu_item = 2131231024;
    public static final int e0_selector_menu_top_item = 2131231025;
    public static final int e0_shape_schedule_menu = 2131231026;
    public static final int e2_btn_red_coner_bg = 2131231027;
    public static final int edit_bg_gray_stroke_gray_conner = 2131231028;
    public static final int edit_bg_white_stroke_gray_conner = 2131231029;
    public static final int em_call_answer_bg = 2131231030;
    public static final int em_call_hangup_bg = 2131231031;
    public static final int f0_btn_bg_selector = 2131231032;
    public static final int f0_guide_bg = 2131231033;
    public static final int f4_info_blue_bg_conner = 2131231034;
    /**
     * f4_info_blue_bg_conner is 2131231034, and flaot_course_bg jumps to 2131231038, so no field
     * has 2131231035, 2131231036 or 2131231037.
     */
    public static final int flaot_course_bg = 2131231038;
    /**
     * green_list_selector, green_menu_selector and guke_selector are 2131231039 to 2131231041, the
     * last names before the h-prefixed entries.
     */
    public static final int green_list_selector = 2131231039;
    public static final int green_menu_selector = 2131231040;
    public static final int guke_selector = 2131231041;
    /**
     * h0_ names span 12 consecutive values, 2131231042 to 2131231053. h0_btn_verify_ precedes
     * h0_btn_virify_ because 'e' sorts before 'i' at the first differing character.
     */
    public static final int h0_bg_appointment_item = 2131231042;
    public static final int h0_bg_appointment_item_press = 2131231043;
    public static final int h0_btn_username_login_blue = 2131231044;
    public static final int h0_btn_username_login_selector = 2131231045;
    public static final int h0_btn_username_login_white_blue_stroke = 2131231046;
    public static final int h0_btn_verify_login_selector = 2131231047;
    public static final int h0_btn_verify_login_white_blue_stroke = 2131231048;
    public static final int h0_btn_virify_login_blue = 2131231049;
    public static final int h0_level_icon_menu_sort = 2131231050;
    public static final int h0_selector_appointment_item = 2131231051;
    public static final int h0_selector_bt_bg_today = 2131231052;
    public static final int h0_selector_sort_menu_icon = 2131231053;
    public static final int h1_selector_bg_border = 2131231054;
    public static final int h3_selector_appointment_detail_icon_call = 2131231055;
    public static final int h3_selector_appointment_detail_icon_modify_appointment = 2131231056;
    public static final int h3_selector_appointment_detail_icon_send_message = 2131231057;
    public static final int h3_selector_bg_border = 2131231058;
    /**
     * h6_ names are 2131231059 and 2131231060. h81_ at 2131231061 follows them because '8' sorts
     * after '6'; only the first differing character counts, not the length of the number.
     */
    public static final int h6_selector_bg_calendar_cell = 2131231059;
    public static final int h6_selector_rb_bg_green_white = 2131231060;
    public static final int h81_shape_bg_green_corner = 2131231061;
    /**
     * half_trans_ and handle_ names take 2131231062 to 2131231068, and home_search_bg and
     * huajia_selector follow at 2131231069 and 2131231070.
     */
    public static final int half_trans_down_up = 2131231062;
    public static final int half_trans_up_down = 2131231063;
    public static final int handle_circle_gray = 2131231064;
    public static final int handle_clear_selector = 2131231065;
    public static final int handle_close_selector = 2131231066;
    public static final int handle_remark_selector = 2131231067;
    public static final int handle_sum_shape = 2131231068;
    public static final int home_search_bg = 2131231069;
    public static final int huajia_selector = 2131231070;
    /**
     * i0_ and i3_ names take 2131231071 to 2131231074. The i3_voice_record_bg entries run bg,
     * bg_press, bg_selector in prefix order.
     */
    public static final int i0_visit_record_play = 2131231071;
    public static final int i3_voice_record_bg = 2131231072;
    public static final int i3_voice_record_bg_press = 2131231073;
    public static final int i3_voice_record_bg_selector = 2131231074;
    /**
     * ic_mtrl_chip_ names take 2131231075 to 2131231077. They come before the icon_ names because
     * '_' sorts before 'o'.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231075;
    public static final int ic_mtrl_chip_checked_circle = 2131231076;
    public static final int ic_mtrl_chip_close_circle = 2131231077;
    /**
     * icon_left_rectangle is 2131231079, so 2131231078 belongs to no field. From here the icon_
     * run covers 14 consecutive values up to icon_welcom at 2131231092.
     */
    public static final int icon_left_rectangle = 2131231079;
    public static final int icon_loading = 2131231080;
    public static final int icon_loading_faile = 2131231081;
    public static final int icon_notice_bg = 2131231082;
    public static final int icon_rev_chat = 2131231083;
    public static final int icon_rev_chat_press = 2131231084;
    public static final int icon_screen_landscape = 2131231085;
    public static final int icon_screen_landscape_press = 2131231086;
    public static final int icon_screen_portrait = 2131231087;
    public static final int icon_screen_portrait_press = 2131231088;
    public static final int icon_send_chat = 2131231089;
    public static final int icon_send_chat_press = 2131231090;
    public static final int icon_spinner_selector = 2131231091;
    public static final int icon_welcom = 2131231092;
    /**
     * image_ names come before img_ because "ima" sorts before "img". img_status_after, before and
     * ing take 2131231096 to 2131231098 in that alphabetical order.
     */
    public static final int image_cource_state_selector = 2131231093;
    public static final int image_selected = 2131231094;
    public static final int img_level_storage = 2131231095;
    public static final int img_status_after = 2131231096;
    public static final int img_status_before = 2131231097;
    public static final int img_status_ing = 2131231098;
    /**
     * imglevel_ names follow img_status_ names because '_' has a lower character code than 'l'.
     * The professional variant is one above the shorter name, at 2131231100.
     */
    public static final int imglevel_today_work = 2131231099;
    public static final int imglevel_today_work_professional = 2131231100;
    public static final int item_checked_text_bg = 2131231101;
    public static final int item_list_selector = 2131231102;
    public static final int item_select_gray_stroke_conners_bg = 2131231103;
    /**
     * j0_ through j5_ names, then k0_ and kuang, take 2131231104 to 2131231117 without a break.
     * The j2_ banner point names order by college before cource.
     */
    public static final int j0_aty_selector_bg_theme = 2131231104;
    public static final int j0_selector_btn_bg = 2131231105;
    public static final int j0_selector_publish_article = 2131231106;
    public static final int j0_shape_bg_search = 2131231107;
    public static final int j1_selector_bg_college_left_menu = 2131231108;
    public static final int j1_selector_bg_college_right_menu = 2131231109;
    public static final int j2_aty_selector_bg_theme = 2131231110;
    public static final int j2_selector_college_banner_point = 2131231111;
    public static final int j2_selector_cource_banner_point = 2131231112;
    public static final int j4_shape_bg_focusable = 2131231113;
    public static final int j5_selector_bg_input = 2131231114;
    public static final int k0_shape_arrange_dialog_bg = 2131231115;
    public static final int k0_shape_arrange_type = 2131231116;
    public static final int kuang = 2131231117;
    /**
     * l0_, l3_ and l5_ names take 2131231118 to 2131231124, just before the level_ run, since
     * digits after 'l' sort before 'e'.
     */
    public static final int l0_level_lacation_valid = 2131231118;
    public static final int l0_selector_bg_punchsign_clickable = 2131231119;
    public static final int l0_selector_punchsign_validity = 2131231120;
    public static final int l3_selector_bg_course_num = 2131231121;
    public static final int l3_selector_btn_show_all = 2131231122;
    public static final int l5_current_live_icon_bg = 2131231123;
    public static final int l5_current_live_icon_bg_gray = 2131231124;
    /**
     * The level_ run holds 30 consecutive values, 2131231125 to 2131231154. The level_icon_ names
     * inside it span 2131231134 to 2131231147.
     */
    public static final int level_appointment_status = 2131231125;
    public static final int level_chat_icon = 2131231126;
    public static final int level_community_stick_article = 2131231127;
    public static final int level_consult_order_selector = 2131231128;
    public static final int level_course_state = 2131231129;
    public static final int level_customer_sex_default_icon = 2131231130;
    public static final int level_customer_vip = 2131231131;
    public static final int level_diagnose = 2131231132;
    public static final int level_hotitem = 2131231133;
    public static final int level_icon_arrow_gray = 2131231134;
    public static final int level_icon_charging_status = 2131231135;
    public static final int level_icon_check = 2131231136;
    public static final int level_icon_check_green_gray = 2131231137;
    public static final int level_icon_deal_state = 2131231138;
    public static final int level_icon_direction_green_up_gray_down = 2131231139;
    public static final int level_icon_eye_white = 2131231140;
    public static final int level_icon_play = 2131231141;
    public static final int level_icon_point = 2131231142;
    public static final int level_icon_recording = 2131231143;
    public static final int level_icon_start = 2131231144;
    public static final int level_icon_switch_screen = 2131231145;
    public static final int level_icon_trumpet_green = 2131231146;
    public static final int level_icon_video_play_pause = 2131231147;
    public static final int level_member_card_bg = 2131231148;
    public static final int level_new_customer_vip = 2131231149;
    public static final int level_new_member_card_bg = 2131231150;
    public static final int level_sex = 2131231151;
    public static final int level_sort_menu_icon = 2131231152;
    public static final int level_white_switch_screen = 2131231153;
    public static final int level_white_video_play_pause = 2131231154;
    /**
     * line_, list_ and live_ names take 2131231155 to 2131231158, in the order "lin" < "lis" <
     * "liv".
     */
    public static final int line_horizontal_grey = 2131231155;
    public static final int list_divider_grey = 2131231156;
    public static final int list_select_selector = 2131231157;
    public static final int live_fragment_edit_textview_bg = 2131231158;
    /**
     * m0_ and m1_ names take 2131231159 to 2131231163. membercard_, message_ and mtrl_ names
     * follow up to 2131231167, still in character order.
     */
    public static final int m0_level_bill_installment_status = 2131231159;
    public static final int m0_selector_icon_menu_apply = 2131231160;
    public static final int m0_selector_icon_menu_clinic = 2131231161;
    public static final int m0_selector_icon_menu_product = 2131231162;
    public static final int m1_selector_bg_stroke_circle = 2131231163;
    public static final int membercard_bg_color_for_rank = 2131231164;
    public static final int message_click = 2131231165;
    public static final int mtrl_snackbar_background = 2131231166;
    public static final int mtrl_tabs_default_indicator = 2131231167;
    /**
     * The multi_select_ names take seven consecutive values, 2131231168 to 2131231174. The three
     * switch names run bg_selector, normal, pressed, from 2131231171 to 2131231173.
     */
    public static final int multi_select_bg = 2131231168;
    public static final int multi_select_cancel_bg = 2131231169;
    public static final int multi_select_ok_bg = 2131231170;
    public static final int multi_select_switch_bg_selector = 2131231171;
    public static final int multi_select_switch_normal = 2131231172;
    public static final int multi_select_switch_pressed = 2131231173;
    public static final int multi_select_text_color_selector = 2131231174;
    /**
     * my_, mz_ and navigation_ names take 2131231175 to 2131231178. mz_ comes after my_ because
     * 'z' sorts after 'y'.
     */
    public static final int my_nurse_shape = 2131231175;
    public static final int my_popwindow_bg = 2131231176;
    public static final int mz_push_notification_small_icon = 2131231177;
    public static final int navigation_empty_icon = 2131231178;
    /**
     * For these four names the value is 2131231179 plus the final digit: network_grade_2 is
     * 2131231179 + 2 = 2131231181. The rule holds because the digits 0 to 3 are consecutive and
     * sort in numeric order.
     */
    public static final int network_grade_0 = 2131231179;
    public static final int network_grade_1 = 2131231180;
    public static final int network_grade_2 = 2131231181;
    public static final int network_grade_3 = 2131231182;
    /**
     * The nim_ names take seven consecutive values, 2131231183 to 2131231189. The three actionbar
     * names order as dark_back, dark_logo, nest.
     */
    public static final int nim_actionbar_dark_back_icon = 2131231183;
    public static final int nim_actionbar_dark_logo_icon = 2131231184;
    public static final int nim_actionbar_nest_dark_logo = 2131231185;
    public static final int nim_avatar_default = 2131231186;
    public static final int nim_avatar_group = 2131231187;
    public static final int nim_dialog_toast_bg = 2131231188;
    public static final int nim_list_item_selector = 2131231189;
    /**
     * notification_ names cover 11 consecutive values, 2131231190 to 2131231200. Each _pressed
     * name is one above its base name, as with notification_bg_low_normal at 2131231193 and
     * notification_bg_low_pressed at 2131231194.
     */
    public static final int notification_action_background = 2131231190;
    public static final int notification_bg = 2131231191;
    public static final int notification_bg_low = 2131231192;
    public static final int notification_bg_low_normal = 2131231193;
    public static final int notification_bg_low_pressed = 2131231194;
    public static final int notification_bg_normal = 2131231195;
    public static final int notification_bg_normal_pressed = 2131231196;
    public static final int notification_icon_background = 2131231197;
    public static final int notification_template_icon_bg = 2131231198;
    public static final int notification_template_icon_low_bg = 2131231199;
    public static final int notification_tile_bg = 2131231200;
    /**
     * notify_ names follow notification_ because "notifi" sorts before "notify". notseclcted at
     * 2131231203 and number_dialog_edittext at 2131231204 close the n-prefixed names.
     */
    public static final int notify_panel_notification_icon_bg = 2131231201;
    public static final int notify_view_bg = 2131231202;
    public static final int notseclcted = 2131231203;
    public static final int number_dialog_edittext = 2131231204;
    /**
     * orange_selector and pay_status_bg take 2131231205 and 2131231206, the values just before the
     * popuwindow_ run.
     */
    public static final int orange_selector = 2131231205;
    public static final int pay_status_bg = 2131231206;
    /**
     * The popuwindow_shapa names take ten consecutive values, 2131231207 to 2131231216. The bare
     * popuwindow_shapa is first because it is a prefix of the other nine.
     */
    public static final int popuwindow_shapa = 2131231207;
    public static final int popuwindow_shapa_blue_without_bottom_corner = 2131231208;
    public static final int popuwindow_shapa_gray_only_leftbottom_corner = 2131231209;
    public static final int popuwindow_shapa_gray_only_rightbottom_corner = 2131231210;
    public static final int popuwindow_shapa_gray_without_top_corner = 2131231211;
    public static final int popuwindow_shapa_green_without_bottom_corner = 2131231212;
    public static final int popuwindow_shapa_white_only_leftbottom_corner = 2131231213;
    public static final int popuwindow_shapa_white_only_rightbottom_corner = 2131231214;
    public static final int popuwindow_shapa_white_without_bottom_corner = 2131231215;
    public static final int popuwindow_shapa_white_without_top_corner = 2131231216;
    /**
     * price_shape_bg at 2131231217 follows popuwindow_ names because "po" sorts before "pr". The
     * progress_ names follow from 2131231218.
     */
    public static final int price_shape_bg = 2131231217;
    public static final int progress_horizontal_blued = 2131231218;
    public static final int progress_horizontal_blued2 = 2131231219;
    public static final int progress_horizontal_grey = 2131231220;
    public static final int progress_horizontal_red = 2131231221;
    /**
     * progress_large and progress_loadding_bg come before progressbar_layer at 2131231224 because
     * the '_' after "progress" sorts before 'b'.
     */
    public static final int progress_large = 2131231222;
    public static final int progress_loadding_bg = 2131231223;
    public static final int progressbar_layer = 2131231224;
    /**
     * push is 2131231225, the end of an unbroken stretch that began at icon_left_rectangle, 147
     * values earlier.
     */
    public static final int push = 2131231225;
    /**
     * push_small is 2131231227, so 2131231226 belongs to no field. The difference between push and
     * push_small is two, not one.
     */
    public static final int push_small = 2131231227;
    /**
     * pwd_, radiobtn_ and rank_ names take 2131231228 to 2131231230, and the raw_ names follow
     * from 2131231231.
     */
    public static final int pwd_see_selector = 2131231228;
    public static final int radiobtn_green_coner_bg_selecter = 2131231229;
    public static final int rank_img_item = 2131231230;
    /**
     * The five raw_ names take 2131231231 to 2131231235: three left names in the order gray, new,
     * selector, then two right names.
     */
    public static final int raw_left_gray_selector = 2131231231;
    public static final int raw_left_new_selector = 2131231232;
    public static final int raw_left_selector = 2131231233;
    public static final int raw_right_gray_selector = 2131231234;
    public static final int raw_right_white_selector = 2131231235;
    /**
     * record_, red_, replayer_, retangle_ and right_raw take 2131231236 to 2131231241, in the
     * order "rec" < "red" < "rep" < "ret" < "ri".
     */
    public static final int record_left_bg = 2131231236;
    public static final int record_play_animation_new = 2131231237;
    public static final int red_menu_selector = 2131231238;
    public static final int replayer_selector = 2131231239;
    public static final int retangle_strok_3bb7ac_bg = 2131231240;
    public static final int right_raw = 2131231241;
    /**
     * search_ and seekbar_ names take 2131231242 to 2131231246. seekbar_ names come after search_
     * because "ee" sorts after "ea".
     */
    public static final int search_head_selector = 2131231242;
    public static final int search_white_selector = 2131231243;
    public static final int seekbar_bg = 2131231244;
    public static final int seekbar_img = 2131231245;
    public static final int seekbar_thumb = 2131231246;
    /**
     * selctor_ and selecter_ names come before selector_ because 'c' and 'e' sort before 'o' at
     * that position. They take 2131231247 to 2131231249.
     */
    public static final int selctor_blue_to_tranparent_circle = 2131231247;
    public static final int selctor_button_blue_coner = 2131231248;
    public static final int selecter_setting_white = 2131231249;
    /**
     * The selector_ run starts here at 2131231250 and ends with selector_zhongzhi_bg at
     * 2131231426. It has 176 names over a span of 177 numbers, because one number inside it is
     * skipped.
     */
    public static final int selector_arrow_gray = 2131231250;
    public static final int selector_bg_blue_corner = 2131231251;
    public static final int selector_bg_border_blue = 2131231252;
    public static final int selector_bg_border_gray = 2131231253;
    public static final int selector_bg_border_gray_solid_black = 2131231254;
    public static final int selector_bg_border_gray_stroke_transparent = 2131231255;
    public static final int selector_bg_border_green = 2131231256;
    public static final int selector_bg_border_red = 2131231257;
    public static final int selector_bg_border_yellow = 2131231258;
    public static final int selector_bg_chat_switch_input = 2131231259;
    public static final int selector_bg_edittext = 2131231260;
    public static final int selector_bg_fffbe6_gray_border = 2131231261;
    public static final int selector_bg_gray_border_corner_4px = 2131231262;
    public static final int selector_bg_green = 2131231263;
    public static final int selector_bg_green_border_corner_4px = 2131231264;
    public static final int selector_bg_green_corner = 2131231265;
    public static final int selector_bg_green_square = 2131231266;
    public static final int selector_bg_red = 2131231267;
    public static final int selector_bg_send_coice = 2131231268;
    public static final int selector_bg_transparentblack_center_corner = 2131231269;
    public static final int selector_bg_transparentblack_corner = 2131231270;
    public static final int selector_bg_transparentblack_left_corner = 2131231271;
    public static final int selector_bg_transparentblack_right_corner = 2131231272;
    public static final int selector_bg_white = 2131231273;
    public static final int selector_bg_white_border_gray_corner = 2131231274;
    public static final int selector_bg_white_corner_4px = 2131231275;
    public static final int selector_bg_white_gray_border = 2131231276;
    public static final int selector_bg_white_gray_stroke_left_corner = 2131231277;
    public static final int selector_blue_reatangle = 2131231278;
    /**
     * selector_btn at 2131231279 is a prefix of the five names after it, so it comes first;
     * selector_button_orange follows them at 2131231285, because "btn" sorts before "but".
     */
    public static final int selector_btn = 2131231279;
    public static final int selector_btn_ad_close = 2131231280;
    public static final int selector_btn_delete_white = 2131231281;
    public static final int selector_btn_edit_white = 2131231282;
    public static final int selector_btn_moban = 2131231283;
    public static final int selector_btn_onchange = 2131231284;
    public static final int selector_button_orange = 2131231285;
    /**
     * selector_chat_record_state is 2131231287, so 2131231286 belongs to no field. Every selector_
     * name from here on is two above its position counted from 2131231250.
     */
    public static final int selector_chat_record_state = 2131231287;
    public static final int selector_check_arraw_up_green_down_gray = 2131231288;
    public static final int selector_check_circle_fill_green_white = 2131231289;
    public static final int selector_check_dot_green_white_radius7 = 2131231290;
    public static final int selector_check_gray_uncheck_green_stroke = 2131231291;
    public static final int selector_check_icon_clinic = 2131231292;
    public static final int selector_check_icon_message = 2131231293;
    public static final int selector_check_icon_mine = 2131231294;
    public static final int selector_check_icon_mini_course = 2131231295;
    public static final int selector_check_icon_shop = 2131231296;
    public static final int selector_check_question = 2131231297;
    /**
     * selector_checkbox at 2131231298 comes after every selector_check_ name, because '_' sorts
     * before 'b'.
     */
    public static final int selector_checkbox = 2131231298;
    public static final int selector_checkbox_bg = 2131231299;
    public static final int selector_chk_image_chosee = 2131231300;
    public static final int selector_collect_bg = 2131231301;
    public static final int selector_collect_checked = 2131231302;
    public static final int selector_collect_unchecked = 2131231303;
    public static final int selector_color333333_seekbar = 2131231304;
    public static final int selector_coupon_unuse_bg = 2131231305;
    public static final int selector_coupon_use_bg = 2131231306;
    public static final int selector_customer_state = 2131231307;
    public static final int selector_date_bg = 2131231308;
    public static final int selector_delete_green = 2131231309;
    public static final int selector_direction_left_white = 2131231310;
    public static final int selector_direction_right_white = 2131231311;
    public static final int selector_expert_delete = 2131231312;
    public static final int selector_f5f5f5_retangle = 2131231313;
    public static final int selector_filter_bg = 2131231314;
    public static final int selector_free_cource_bg = 2131231315;
    public static final int selector_genguan_bg = 2131231316;
    public static final int selector_haocai_bg = 2131231317;
    public static final int selector_home_hot_banner_point = 2131231318;
    public static final int selector_icon_3points_gray = 2131231319;
    public static final int selector_icon_arrow_down_full_gray = 2131231320;
    public static final int selector_icon_arrow_down_white = 2131231321;
    public static final int selector_icon_b_time_bg = 2131231322;
    public static final int selector_icon_back_green = 2131231323;
    public static final int selector_icon_back_white = 2131231324;
    public static final int selector_icon_bullet_screen = 2131231325;
    public static final int selector_icon_calendar = 2131231326;
    public static final int selector_icon_charging = 2131231327;
    /**
     * The selector_icon_ names run from 2131231319 to 2131231367. selector_icon_check_greenfull_
     * comes after selector_icon_check_green_uncheck_ because '_' sorts before 'f'.
     */
    public static final int selector_icon_check_full_green = 2131231328;
    public static final int selector_icon_check_green_uncheck_transparent = 2131231329;
    public static final int selector_icon_check_greenfull_uncheck_graystroke = 2131231330;
    public static final int selector_icon_check_stroke_gray = 2131231331;
    public static final int selector_icon_close_white = 2131231332;
    public static final int selector_icon_delete_gray_fill = 2131231333;
    public static final int selector_icon_edit_gray_stoke_circle = 2131231334;
    public static final int selector_icon_heart = 2131231335;
    public static final int selector_icon_left_arrow_white = 2131231336;
    public static final int selector_icon_list_gray = 2131231337;
    public static final int selector_icon_list_gray2 = 2131231338;
    public static final int selector_icon_locate_blue = 2131231339;
    public static final int selector_icon_money_green_enable_gray_disable = 2131231340;
    public static final int selector_icon_more = 2131231341;
    public static final int selector_icon_order_as = 2131231342;
    public static final int selector_icon_order_des = 2131231343;
    public static final int selector_icon_pan_white = 2131231344;
    public static final int selector_icon_phone_blue_stroke = 2131231345;
    public static final int selector_icon_play_pause = 2131231346;
    public static final int selector_icon_play_white = 2131231347;
    public static final int selector_icon_playing = 2131231348;
    public static final int selector_icon_recording = 2131231349;
    public static final int selector_icon_recording_green = 2131231350;
    public static final int selector_icon_refresh_white = 2131231351;
    public static final int selector_icon_rev_chat = 2131231352;
    public static final int selector_icon_right_arrow_white = 2131231353;
    public static final int selector_icon_screen_landscape = 2131231354;
    public static final int selector_icon_screen_portrait = 2131231355;
    public static final int selector_icon_selected_green_gray_fill = 2131231356;
    public static final int selector_icon_send_chat = 2131231357;
    public static final int selector_icon_send_picture = 2131231358;
    public static final int selector_icon_send_weichat = 2131231359;
    public static final int selector_icon_sign_bg = 2131231360;
    public static final int selector_icon_step1 = 2131231361;
    public static final int selector_icon_step2 = 2131231362;
    public static final int selector_icon_tips_white_fill = 2131231363;
    public static final int selector_icon_trumpet = 2131231364;
    public static final int selector_icon_video_paused = 2131231365;
    public static final int selector_icon_video_play = 2131231366;
    public static final int selector_icon_voice_blue_circle = 2131231367;
    public static final int selector_img_download = 2131231368;
    public static final int selector_indicator_bg = 2131231369;
    public static final int selector_item_checked = 2131231370;
    public static final int selector_j1_share = 2131231371;
    public static final int selector_landscape = 2131231372;
    public static final int selector_manager_center_bg = 2131231373;
    public static final int selector_managment_bg = 2131231374;
    /**
     * For these seven names the value is 2131231374 plus the final digit:
     * selector_membercard_bg_vip5 is 2131231374 + 5 = 2131231379. This holds only because the
     * single digits 1 to 7 sort in numeric order.
     */
    public static final int selector_membercard_bg_vip1 = 2131231375;
    public static final int selector_membercard_bg_vip2 = 2131231376;
    public static final int selector_membercard_bg_vip3 = 2131231377;
    public static final int selector_membercard_bg_vip4 = 2131231378;
    public static final int selector_membercard_bg_vip5 = 2131231379;
    public static final int selector_membercard_bg_vip6 = 2131231380;
    public static final int selector_membercard_bg_vip7 = 2131231381;
    public static final int selector_modify_date_selector = 2131231382;
    public static final int selector_other_bg = 2131231383;
    public static final int selector_pause = 2131231384;
    public static final int selector_phone_presse = 2131231385;
    public static final int selector_play = 2131231386;
    public static final int selector_portscape = 2131231387;
    /**
     * The selector_press_ names take 2131231388 to 2131231399. The five my_ names are consecutive,
     * from my_attention at 2131231393 to my_order at 2131231397.
     */
    public static final int selector_press_appoint_bg = 2131231388;
    public static final int selector_press_black_list_bg = 2131231389;
    public static final int selector_press_course_purchs_bg = 2131231390;
    public static final int selector_press_course_statics_bg = 2131231391;
    public static final int selector_press_huizhen_bg = 2131231392;
    public static final int selector_press_my_attention_bg = 2131231393;
    public static final int selector_press_my_clinic = 2131231394;
    public static final int selector_press_my_fans_bg = 2131231395;
    public static final int selector_press_my_live_bg = 2131231396;
    public static final int selector_press_my_order_bg = 2131231397;
    public static final int selector_press_professor_bg = 2131231398;
    public static final int selector_press_study_record_bg = 2131231399;
    public static final int selector_pull_bg = 2131231400;
    public static final int selector_recomend_course = 2131231401;
    /**
     * selector_record_add, selector_record_sub and selector_recturer_resident_bg take 2131231402
     * to 2131231404, since "reco" sorts before "rect".
     */
    public static final int selector_record_add = 2131231402;
    public static final int selector_record_sub = 2131231403;
    public static final int selector_recturer_resident_bg = 2131231404;
    public static final int selector_red_solid_retangle = 2131231405;
    public static final int selector_red_stroke_retangle = 2131231406;
    public static final int selector_replay = 2131231407;
    public static final int selector_replay_dialog = 2131231408;
    public static final int selector_retangle_white_to_3bb7ac = 2131231409;
    public static final int selector_search_info = 2131231410;
    public static final int selector_search_white = 2131231411;
    public static final int selector_seekbar = 2131231412;
    public static final int selector_select_picture = 2131231413;
    public static final int selector_shoushu_bg = 2131231414;
    public static final int selector_speaker_state_bg = 2131231415;
    public static final int selector_start_anchor_bg = 2131231416;
    public static final int selector_switch = 2131231417;
    public static final int selector_switch_96_56 = 2131231418;
    public static final int selector_text_gray = 2131231419;
    public static final int selector_time_limite_price_bg = 2131231420;
    public static final int selector_up_down_sword = 2131231421;
    public static final int selector_xiufu_bg = 2131231422;
    public static final int selector_yazhou_bg = 2131231423;
    public static final int selector_yinxiao_bg = 2131231424;
    public static final int selector_zhengji_bg = 2131231425;
    public static final int selector_zhongzhi_bg = 2131231426;
    /**
     * shadow at 2131231427 precedes shadow_left at 2131231428, and the shape_ run follows.
     */
    public static final int shadow = 2131231427;
    public static final int shadow_left = 2131231428;
    /**
     * The shape_ run holds 66 consecutive values, 2131231429 to 2131231494. Names whose suffix
     * starts with a digit, such as shape_3bb7ac_cornor, come before those with letters.
     */
    public static final int shape_3bb7ac_cornor = 2131231429;
    public static final int shape_3bb7ac_retangle_cornor3 = 2131231430;
    public static final int shape_3bb7ac_stroke_cornor = 2131231431;
    public static final int shape_add_evaluate_bg = 2131231432;
    public static final int shape_adjust_video = 2131231433;
    public static final int shape_bg_80000000_corner = 2131231434;
    public static final int shape_bg_blue_corner = 2131231435;
    public static final int shape_bg_e4e4e4_circle_13px = 2131231436;
    public static final int shape_bg_e9806f_corner = 2131231437;
    public static final int shape_bg_gray_bottom_corner_8px = 2131231438;
    public static final int shape_bg_gray_corner_17 = 2131231439;
    public static final int shape_bg_green_corner = 2131231440;
    public static final int shape_bg_green_gradient = 2131231441;
    public static final int shape_bg_green_left_corner = 2131231442;
    public static final int shape_bg_green_right_corner = 2131231443;
    public static final int shape_bg_red_bottom_corner_8px = 2131231444;
    public static final int shape_bg_red_fill_corner_14px = 2131231445;
    public static final int shape_bg_red_fill_corner_18px = 2131231446;
    public static final int shape_bg_red_fill_corner_4px = 2131231447;
    public static final int shape_bg_red_gradient = 2131231448;
    public static final int shape_bg_search = 2131231449;
    public static final int shape_check = 2131231450;
    public static final int shape_conner_8cb839_bg = 2131231451;
    public static final int shape_corner_white_bg = 2131231452;
    public static final int shape_deshgap_line = 2131231453;
    public static final int shape_dottedline_h_1px = 2131231454;
    public static final int shape_e0e0e0_10_retangle_bg = 2131231455;
    public static final int shape_e0e0e0_stroke = 2131231456;
    public static final int shape_e0e0e0_stroke_cornor = 2131231457;
    public static final int shape_e4e4e4_retangle_bg = 2131231458;
    public static final int shape_enter_live_bg = 2131231459;
    public static final int shape_f0f0f0_retangle_cornor3 = 2131231460;
    public static final int shape_ff5a5a_cornor = 2131231461;
    public static final int shape_gray_corner_gray_bg = 2131231462;
    public static final int shape_gray_corner_transparent_bg = 2131231463;
    public static final int shape_gray_corner_white_bg = 2131231464;
    public static final int shape_green_corner_white_bg = 2131231465;
    public static final int shape_icon_circle_green = 2131231466;
    public static final int shape_lb_corner_blue = 2131231467;
    public static final int shape_lb_corner_yellow = 2131231468;
    public static final int shape_nurse = 2131231469;
    public static final int shape_orthodontic = 2131231470;
    public static final int shape_other = 2131231471;
    public static final int shape_plant = 2131231472;
    public static final int shape_pull_to_refresh_indicator_bg_bottom = 2131231473;
    public static final int shape_pull_to_refresh_indicator_bg_top = 2131231474;
    public static final int shape_qr_code_bg = 2131231475;
    public static final int shape_red_circle_bg = 2131231476;
    public static final int shape_repair = 2131231477;
    public static final int shape_retangle_3bb7ac_bg = 2131231478;
    public static final int shape_retangle_corner_20 = 2131231479;
    public static final int shape_retangle_corner_20_e0e0e0 = 2131231480;
    public static final int shape_retangle_f0f0f0_strok = 2131231481;
    public static final int shape_retangle_f5f5f5 = 2131231482;
    public static final int shape_retangle_white_strok = 2131231483;
    public static final int shape_select_coner_bg = 2131231484;
    public static final int shape_shadow = 2131231485;
    public static final int shape_tooth_wash = 2131231486;
    public static final int shape_top_radius_bg = 2131231487;
    public static final int shape_transparent = 2131231488;
    /**
     * For these three names the value is 2131231488 plus the final digit: the name ending in 2 is
     * 2131231490.
     */
    public static final int shape_unkonw1 = 2131231489;
    public static final int shape_unkonw2 = 2131231490;
    public static final int shape_unkonw3 = 2131231491;
    public static final int shape_white_corner_selector = 2131231492;
    public static final int shape_yellow_corner = 2131231493;
    public static final int shape_zl = 2131231494;
    /**
     * sidebar_background is 2131231495. stop_download_selector, next, is 2131231497, so 2131231496
     * belongs to no field.
     */
    public static final int sidebar_background = 2131231495;
    public static final int stop_download_selector = 2131231497;
    /**
     * style_seekbar and the three sword_ names take 2131231498 to 2131231501;
     * sword_level_up_down_selector sits between the down and up names.
     */
    public static final int style_seekbar = 2131231498;
    public static final int sword_down_selector = 2131231499;
    public static final int sword_level_up_down_selector = 2131231500;
    public static final int sword_up_selector = 2131231501;
    /**
     * The t_avchat_ run holds 34 consecutive values, 2131231502 to 2131231535. It sorts before
     * teeth_ because '_' sorts before 'e', and far from the avchat_ run, since only the first
     * character decides that.
     */
    public static final int t_avchat_avatar_default = 2131231502;
    public static final int t_avchat_camera = 2131231503;
    public static final int t_avchat_camera_mute = 2131231504;
    public static final int t_avchat_camera_mute_pressed = 2131231505;
    public static final int t_avchat_camera_mute_selector = 2131231506;
    public static final int t_avchat_camera_pressed = 2131231507;
    public static final int t_avchat_camera_selector = 2131231508;
    public static final int t_avchat_disable_user_audio = 2131231509;
    public static final int t_avchat_disable_user_audio_disable = 2131231510;
    public static final int t_avchat_disable_user_audio_pressed = 2131231511;
    public static final int t_avchat_disable_user_audio_selector = 2131231512;
    public static final int t_avchat_hangup = 2131231513;
    public static final int t_avchat_hangup_pressed = 2131231514;
    public static final int t_avchat_hangup_selector = 2131231515;
    public static final int t_avchat_loading = 2131231516;
    public static final int t_avchat_microphone = 2131231517;
    public static final int t_avchat_microphone_mute = 2131231518;
    public static final int t_avchat_microphone_mute_pressed = 2131231519;
    public static final int t_avchat_microphone_mute_selector = 2131231520;
    public static final int t_avchat_microphone_pressed = 2131231521;
    public static final int t_avchat_microphone_selector = 2131231522;
    public static final int t_avchat_speaker_mute_selector = 2131231523;
    public static final int t_avchat_speaker_selector = 2131231524;
    public static final int t_avchat_switch_camera = 2131231525;
    public static final int t_avchat_switch_camera_pressed = 2131231526;
    public static final int t_avchat_switch_camera_selector = 2131231527;
    public static final int t_avchat_voice_mute = 2131231528;
    public static final int t_avchat_voice_mute_pressed = 2131231529;
    public static final int t_avchat_voice_normal = 2131231530;
    public static final int t_avchat_voice_normal_pressed = 2131231531;
    public static final int t_avchat_volume = 2131231532;
    public static final int t_avchat_volume_mute = 2131231533;
    public static final int t_avchat_volume_mute_pressed = 2131231534;
    public static final int t_avchat_volume_pressed = 2131231535;
    /**
     * teeth_, tintcolorres, tittle_, toast_, tooltip_ and transparent_ names take 2131231536 to
     * 2131231544 without a break.
     */
    public static final int teeth_circle_shape_checked = 2131231536;
    public static final int teeth_circle_shape_normal = 2131231537;
    public static final int tintcolorres = 2131231538;
    public static final int tittle_spinner_bg = 2131231539;
    public static final int toast_bg = 2131231540;
    public static final int tooltip_frame_dark = 2131231541;
    public static final int tooltip_frame_light = 2131231542;
    public static final int transparent_list_selector = 2131231543;
    public static final int transparent_press_selector = 2131231544;
    /**
     * update_progressbar_layer at 2131231545 comes before the upsdk_ names because "upd" sorts
     * before "ups".
     */
    public static final int update_progressbar_layer = 2131231545;
    /**
     * The upsdk_ names take seven consecutive values, 2131231546 to 2131231552; the cancel names
     * order as bg, normal, pressed, pressed_bg.
     */
    public static final int upsdk_btn_emphasis_normal_layer = 2131231546;
    public static final int upsdk_cancel_bg = 2131231547;
    public static final int upsdk_cancel_normal = 2131231548;
    public static final int upsdk_cancel_pressed = 2131231549;
    public static final int upsdk_cancel_pressed_bg = 2131231550;
    public static final int upsdk_third_download_bg = 2131231551;
    public static final int upsdk_update_all_button = 2131231552;
    /**
     * video_, view_ and visit_ names take 2131231553 to 2131231562 without a break;
     * visit_type_img_item ends the stretch.
     */
    public static final int video_adjust_img = 2131231553;
    public static final int video_audio_mode_switch_bg = 2131231554;
    public static final int video_audio_mode_switch_bg_normal = 2131231555;
    public static final int video_audio_mode_switch_bg_pressed = 2131231556;
    public static final int video_download_item_edit_selector = 2131231557;
    public static final int view_sword_right_bg = 2131231558;
    public static final int visit_bg_green_strok_corners = 2131231559;
    public static final int visit_bg_red_strok_corners = 2131231560;
    public static final int visit_bg_yellow_strok_corners = 2131231561;
    public static final int visit_type_img_item = 2131231562;
    /**
     * welcome_time_bg jumps from 2131231562 to 2131231569, so six numbers, 2131231563 through
     * 2131231568, belong to no field. This is the widest skip in the table.
     */
    public static final int welcome_time_bg = 2131231569;
    public static final int white_bottom_coner_list_selector = 2131231570;
    public static final int white_cancel_selector = 2131231571;
    public static final int white_ensure_selector = 2131231572;
    public static final int white_list_selector = 2131231573;
    /**
     * workbench_img_item is 2131231574, the largest value. The table spans 849 numbers with 835
     * fields, and 14 numbers are skipped. The int limit 2147483647 is 16252073 above this value,
     * so no constant here is near overflow.
     */
    public static final int workbench_img_item = 2131231574;
}
