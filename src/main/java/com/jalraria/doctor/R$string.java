/*
 * Gives each string resource a name as an int identifier that the Android resource system resolves
 * to text, so code picks a string by a constant such as R$string.cancel instead of by literal
 * text. The class holds 1839 public static final int fields. Their values rise by one from
 * 0x7f0f0000 to 0x7f0f072e, in the same order as the names, which are listed in character-code
 * order so that names starting with an uppercase letter come first. A caller passes one of these
 * values to Resources.getString, Context.getString or any API that takes a string resource ID, and
 * the lookup returns the text for the current configuration. The class keeps no state and cannot
 * be instantiated, so the fields are its only use.
 */
package com.jalraria.doctor;

/**
 * '$' is a legal character in a Java identifier, so R$string is one ordinary top-level class in
 * this package, not a nested class. Code must write R$string.cancel; R.string.cancel would not
 * resolve to these fields. The class is final and has only static members, so it cannot be
 * subclassed.
 */
public final class R$string {
  /**
   * Every field is a compile-time constant. javac copies the value into each class that reads it,
   * so a changed value here reaches a caller only after that caller is recompiled. Because the
   * values are constant expressions, they can also serve as case labels in a switch over an int
   * resource ID. No value is 0, so a field can always be told apart from an int left at its
   * default. This first entry is index 0, 0x7f0f0000 + 0.
   */
  public static final int Are_connected_to_each_other = 0x7f0f0000;

  public static final int Connection_failure = 0x7f0f0001;

  public static final int CustomerSelft = 0x7f0f0002;

  public static final int Has_been_cancelled = 0x7f0f0003;

  public static final int In_the_call = 0x7f0f0004;

  public static final int Is_not_yet_connected_to_the_server = 0x7f0f0005;

  public static final int Moth = 0x7f0f0006;

  public static final int N_A = 0x7f0f0007;

  /**
   * Java names are case-sensitive, so Refused (0x7f0f0008) and refused (0x7f0f0550) are separate
   * fields for separate resource entries. Choosing the wrong one still compiles but resolves to
   * the other entry.
   */
  public static final int Refused = 0x7f0f0008;

  public static final int The_other_is_hang_up = 0x7f0f0009;

  public static final int The_other_is_not_online = 0x7f0f000a;

  public static final int The_other_is_on_the_phone = 0x7f0f000b;

  public static final int The_other_is_on_the_phone_please = 0x7f0f000c;

  public static final int The_other_party_did_not_answer = 0x7f0f000d;

  public static final int The_other_party_did_not_answer_new = 0x7f0f000e;

  public static final int The_other_party_is_not_online = 0x7f0f000f;

  public static final int The_other_party_refused_to_accept = 0x7f0f0010;

  /**
   * The six TrackType_ IDs run 0x7f0f0011 to 0x7f0f0016 only because their names sort next to each
   * other. Any name that sorts between them would shift the later values, so the offsets between
   * these fields are not stable.
   */
  public static final int TrackType_audio = 0x7f0f0011;

  public static final int TrackType_metadata = 0x7f0f0012;

  public static final int TrackType_subtitle = 0x7f0f0013;

  public static final int TrackType_timedtext = 0x7f0f0014;

  public static final int TrackType_unknown = 0x7f0f0015;

  public static final int TrackType_video = 0x7f0f0016;

  /**
   * The VideoView_ names fill 0x7f0f0017 through 0x7f0f0026, sixteen values. They are grouped by
   * their second word (ar_, error_, player_, render_) only because those words sort together.
   */
  public static final int VideoView_ar_16_9_fit_parent = 0x7f0f0017;

  public static final int VideoView_ar_4_3_fit_parent = 0x7f0f0018;

  public static final int VideoView_ar_aspect_fill_parent = 0x7f0f0019;

  public static final int VideoView_ar_aspect_fit_parent = 0x7f0f001a;

  public static final int VideoView_ar_aspect_wrap_content = 0x7f0f001b;

  public static final int VideoView_ar_match_parent = 0x7f0f001c;

  public static final int VideoView_error_button = 0x7f0f001d;

  public static final int VideoView_error_text_invalid_progressive_playback = 0x7f0f001e;

  public static final int VideoView_error_text_unknown = 0x7f0f001f;

  public static final int VideoView_player_AndroidMediaPlayer = 0x7f0f0020;

  public static final int VideoView_player_IjkExoMediaPlayer = 0x7f0f0021;

  public static final int VideoView_player_IjkMediaPlayer = 0x7f0f0022;

  public static final int VideoView_player_none = 0x7f0f0023;

  public static final int VideoView_render_none = 0x7f0f0024;

  public static final int VideoView_render_surface_view = 0x7f0f0025;

  public static final int VideoView_render_texture_view = 0x7f0f0026;

  /**
   * This is the first name that starts with a lowercase letter. Its value 0x7f0f0027 is 39, which
   * shows that 39 uppercase-initial names, indices 0 to 38, come before it. Uppercase letters have
   * lower character codes than lowercase ones.
   */
  public static final int a_cache = 0x7f0f0027;

  public static final int aa1_active_role = 0x7f0f0028;

  public static final int aa1_active_time = 0x7f0f0029;

  public static final int aa1_active_type = 0x7f0f002a;

  public static final int aa1_apply_clinic_type = 0x7f0f002b;

  public static final int aa1_discount_coupon_valid_duration = 0x7f0f002c;

  public static final int aa1_discount_money = 0x7f0f002d;

  public static final int aa1_valid_counts = 0x7f0f002e;

  public static final int aa2_receive_counts = 0x7f0f002f;

  public static final int aa2_statics = 0x7f0f0030;

  public static final int aa2_unused = 0x7f0f0031;

  public static final int aa2_used = 0x7f0f0032;

  public static final int aa2_used_counts = 0x7f0f0033;

  /**
   * The abc_ names take 0x7f0f0034 through 0x7f0f005a, which is 0x5a − 0x34 + 1 = 39 consecutive
   * values ending at abc_toolbar_collapse_description.
   */
  public static final int abc_action_bar_home_description = 0x7f0f0034;

  public static final int abc_action_bar_up_description = 0x7f0f0035;

  public static final int abc_action_menu_overflow_description = 0x7f0f0036;

  public static final int abc_action_mode_done = 0x7f0f0037;

  public static final int abc_activity_chooser_view_see_all = 0x7f0f0038;

  public static final int abc_activitychooserview_choose_application = 0x7f0f0039;

  public static final int abc_capital_off = 0x7f0f003a;

  public static final int abc_capital_on = 0x7f0f003b;

  public static final int abc_font_family_body_1_material = 0x7f0f003c;

  public static final int abc_font_family_body_2_material = 0x7f0f003d;

  public static final int abc_font_family_button_material = 0x7f0f003e;

  public static final int abc_font_family_caption_material = 0x7f0f003f;

  public static final int abc_font_family_display_1_material = 0x7f0f0040;

  public static final int abc_font_family_display_2_material = 0x7f0f0041;

  public static final int abc_font_family_display_3_material = 0x7f0f0042;

  public static final int abc_font_family_display_4_material = 0x7f0f0043;

  public static final int abc_font_family_headline_material = 0x7f0f0044;

  public static final int abc_font_family_menu_material = 0x7f0f0045;

  public static final int abc_font_family_subhead_material = 0x7f0f0046;

  public static final int abc_font_family_title_material = 0x7f0f0047;

  public static final int abc_menu_alt_shortcut_label = 0x7f0f0048;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0049;

  public static final int abc_menu_delete_shortcut_label = 0x7f0f004a;

  public static final int abc_menu_enter_shortcut_label = 0x7f0f004b;

  public static final int abc_menu_function_shortcut_label = 0x7f0f004c;

  public static final int abc_menu_meta_shortcut_label = 0x7f0f004d;

  public static final int abc_menu_shift_shortcut_label = 0x7f0f004e;

  public static final int abc_menu_space_shortcut_label = 0x7f0f004f;

  public static final int abc_menu_sym_shortcut_label = 0x7f0f0050;

  public static final int abc_prepend_shortcut_label = 0x7f0f0051;

  public static final int abc_search_hint = 0x7f0f0052;

  public static final int abc_searchview_description_clear = 0x7f0f0053;

  public static final int abc_searchview_description_query = 0x7f0f0054;

  public static final int abc_searchview_description_search = 0x7f0f0055;

  public static final int abc_searchview_description_submit = 0x7f0f0056;

  public static final int abc_searchview_description_voice = 0x7f0f0057;

  public static final int abc_shareactionprovider_share_with = 0x7f0f0058;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0f0059;

  public static final int abc_toolbar_collapse_description = 0x7f0f005a;

  public static final int about_us = 0x7f0f005b;

  public static final int account_management = 0x7f0f005c;

  public static final int achievement = 0x7f0f005d;

  public static final int action_settings = 0x7f0f005e;

  public static final int actionclinicname = 0x7f0f005f;

  public static final int active = 0x7f0f0060;

  public static final int active_detail = 0x7f0f0061;

  public static final int actual_income_detail = 0x7f0f0062;

  public static final int actual_refund_amount = 0x7f0f0063;

  public static final int add = 0x7f0f0064;

  public static final int add1 = 0x7f0f0065;

  public static final int add_age = 0x7f0f0066;

  public static final int add_appointment_failed = 0x7f0f0067;

  public static final int add_brushtype = 0x7f0f0068;

  public static final int add_clinic = 0x7f0f0069;

  public static final int add_conf = 0x7f0f006a;

  public static final int add_consult = 0x7f0f006b;

  public static final int add_consult_ing = 0x7f0f006c;

  public static final int add_consult_sucess = 0x7f0f006d;

  public static final int add_coupon_text = 0x7f0f006e;

  public static final int add_course_coupon = 0x7f0f006f;

  public static final int add_customer = 0x7f0f0070;

  public static final int add_customer1 = 0x7f0f0071;

  public static final int add_customer_from_contact = 0x7f0f0072;

  public static final int add_customer_img = 0x7f0f0073;

  public static final int add_customer_ing = 0x7f0f0074;

  public static final int add_customer_phone_hint = 0x7f0f0075;

  public static final int add_customer_remark_hint = 0x7f0f0076;

  public static final int add_customer_sucess = 0x7f0f0077;

  public static final int add_doc_friend = 0x7f0f0078;

  public static final int add_economic = 0x7f0f0079;

  public static final int add_email = 0x7f0f007a;

  public static final int add_expert = 0x7f0f007b;

  public static final int add_fzjc_max = 0x7f0f007c;

  public static final int add_handle = 0x7f0f007d;

  public static final int add_handle_error = 0x7f0f007e;

  public static final int add_handle_ing = 0x7f0f007f;

  public static final int add_handle_not_null = 0x7f0f0080;

  public static final int add_handle_ok = 0x7f0f0081;

  public static final int add_hobby = 0x7f0f0082;

  public static final int add_hospital_clinic = 0x7f0f0083;

  public static final int add_insurancenumber = 0x7f0f0084;

  public static final int add_introducer = 0x7f0f0085;

  public static final int add_jc_max = 0x7f0f0086;

  public static final int add_name_hint = 0x7f0f0087;

  public static final int add_ok = 0x7f0f0088;

  public static final int add_picture = 0x7f0f0089;

  public static final int add_plan = 0x7f0f008a;

  public static final int add_qq = 0x7f0f008b;

  public static final int add_record = 0x7f0f008c;

  public static final int add_record_ing = 0x7f0f008d;

  public static final int add_record_success = 0x7f0f008e;

  public static final int add_requirements = 0x7f0f008f;

  public static final int add_sh = 0x7f0f0090;

  public static final int add_tag = 0x7f0f0091;

  public static final int add_tag_error_black_list = 0x7f0f0092;

  public static final int add_tag_error_count = 0x7f0f0093;

  public static final int add_tag_error_exceed = 0x7f0f0094;

  public static final int add_tag_error_frequency = 0x7f0f0095;

  public static final int add_tag_error_not_online = 0x7f0f0096;

  public static final int add_tag_error_null = 0x7f0f0097;

  public static final int add_tag_error_repeat = 0x7f0f0098;

  public static final int add_tag_error_unbind = 0x7f0f0099;

  public static final int add_tag_success = 0x7f0f009a;

  public static final int add_tag_unknown_exception = 0x7f0f009b;

  public static final int add_teeth = 0x7f0f009c;

  public static final int add_to_customer = 0x7f0f009d;

  public static final int add_visit = 0x7f0f009e;

  public static final int add_visit_fail = 0x7f0f009f;

  public static final int add_visit_ing = 0x7f0f00a0;

  public static final int add_visit_sucess = 0x7f0f00a1;

  public static final int add_visithistory = 0x7f0f00a2;

  public static final int add_zd_max = 0x7f0f00a3;

  public static final int add_zl_max = 0x7f0f00a4;

  public static final int add_zlfa_max = 0x7f0f00a5;

  public static final int added = 0x7f0f00a6;

  public static final int addr = 0x7f0f00a7;

  public static final int address = 0x7f0f00a8;

  public static final int affirm_pay = 0x7f0f00a9;

  /**
   * These 26 agc_ names, 0x7f0f00aa to 0x7f0f00c3, are used exactly as spelled. Sorting treats the
   * characters after agc_ as plain text, so names whose next character is a digit (agc_109B…,
   * agc_1DAF…, up to agc_943F…) come before those starting with B, C, D, E and F.
   */
  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f0f00aa;

  public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f0f00ab;

  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f0f00ac;

  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f0f00ad;

  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f0f00ae;

  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f0f00af;

  public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f0f00b0;

  public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 0x7f0f00b1;

  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f0f00b2;

  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f0f00b3;

  public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f0f00b4;

  public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 0x7f0f00b5;

  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f0f00b6;

  public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f0f00b7;

  public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f0f00b8;

  public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 0x7f0f00b9;

  public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f0f00ba;

  public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f0f00bb;

  public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f0f00bc;

  public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f0f00bd;

  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f0f00be;

  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f0f00bf;

  public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f0f00c0;

  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f0f00c1;

  public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 0x7f0f00c2;

  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f0f00c3;

  /**
   * age follows the whole agc_ block because after the shared "ag", 'c' sorts before 'e'. This is
   * why age gets 0x7f0f00c4 right after agc_F56D… at 0x7f0f00c3.
   */
  public static final int age = 0x7f0f00c4;

  public static final int age_cannot_over_110 = 0x7f0f00c5;

  public static final int agenda_items = 0x7f0f00c6;

  public static final int agree = 0x7f0f00c7;

  public static final int agree1_protocol = 0x7f0f00c8;

  public static final int agree_go = 0x7f0f00c9;

  public static final int agree_protocol = 0x7f0f00ca;

  public static final int all = 0x7f0f00cb;

  public static final int all_customer = 0x7f0f00cc;

  public static final int already_add_friend = 0x7f0f00cd;

  public static final int app_name = 0x7f0f00ce;

  public static final int app_no_update = 0x7f0f00cf;

  public static final int app_version = 0x7f0f00d0;

  public static final int appbar_scrolling_view_behavior = 0x7f0f00d1;

  public static final int appid = 0x7f0f00d2;

  public static final int appkey = 0x7f0f00d3;

  public static final int apply_content = 0x7f0f00d4;

  public static final int apply_customer = 0x7f0f00d5;

  public static final int apply_now = 0x7f0f00d6;

  public static final int apply_person = 0x7f0f00d7;

  public static final int apply_success = 0x7f0f00d8;

  public static final int appointement_list = 0x7f0f00d9;

  public static final int appointment = 0x7f0f00da;

  public static final int appointment_starttime_must_bigger_endtime = 0x7f0f00db;

  public static final int appointment_sync = 0x7f0f00dc;

  public static final int approve = 0x7f0f00dd;

  public static final int appsecret = 0x7f0f00de;

  public static final int aprove_apply_clinic = 0x7f0f00df;

  public static final int aprove_apply_time = 0x7f0f00e0;

  public static final int aprove_apply_type = 0x7f0f00e1;

  public static final int archives = 0x7f0f00e2;

  public static final int are_you_delete_appointment = 0x7f0f00e3;

  public static final int area = 0x7f0f00e4;

  public static final int arrage = 0x7f0f00e5;

  public static final int arrears = 0x7f0f00e6;

  public static final int arrived_appointment_can_not_modify = 0x7f0f00e7;

  public static final int asso_cus = 0x7f0f00e8;

  public static final int associate_clinic = 0x7f0f00e9;

  public static final int associate_clinic_error = 0x7f0f00ea;

  public static final int associate_clinic_ok = 0x7f0f00eb;

  public static final int at_now = 0x7f0f00ec;

  public static final int att_nearby = 0x7f0f00ed;

  public static final int attention = 0x7f0f00ee;

  public static final int attention_num_anchor = 0x7f0f00ef;

  public static final int attention_num_cource = 0x7f0f00f0;

  /**
   * The avchat_ names cover 0x7f0f00f1 to 0x7f0f0118, 0x118 − 0xf1 + 1 = 40 values, from
   * avchat_audio_call_request to avchat_wait_recieve.
   */
  public static final int avchat_audio_call_request = 0x7f0f00f1;

  public static final int avchat_audio_call_wifi_unavailable_tip = 0x7f0f00f2;

  public static final int avchat_audio_to_video_invitation = 0x7f0f00f3;

  public static final int avchat_audio_to_video_wait = 0x7f0f00f4;

  public static final int avchat_be_rejected = 0x7f0f00f5;

  public static final int avchat_call = 0x7f0f00f6;

  public static final int avchat_call_failed = 0x7f0f00f7;

  public static final int avchat_call_finish = 0x7f0f00f8;

  public static final int avchat_call_reject = 0x7f0f00f9;

  public static final int avchat_cancel = 0x7f0f00fa;

  public static final int avchat_connecting = 0x7f0f00fb;

  public static final int avchat_hangup = 0x7f0f00fc;

  public static final int avchat_has_hangup = 0x7f0f00fd;

  public static final int avchat_has_reject = 0x7f0f00fe;

  public static final int avchat_in_switch = 0x7f0f00ff;

  public static final int avchat_invalid_channel_id = 0x7f0f0100;

  public static final int avchat_local_call_busy = 0x7f0f0101;

  public static final int avchat_local_close_camera = 0x7f0f0102;

  public static final int avchat_local_protocol_low_version = 0x7f0f0103;

  public static final int avchat_net_error_then_quit = 0x7f0f0104;

  /**
   * grade_0 through grade_3 hold 0x7f0f0105 through 0x7f0f0108. The digit in each name matches the
   * value's offset from grade_0 only because the digits sort in order. Computing
   * avchat_network_grade_0 + n would hold only while no other name sorts between them.
   */
  public static final int avchat_network_grade_0 = 0x7f0f0105;

  public static final int avchat_network_grade_1 = 0x7f0f0106;

  public static final int avchat_network_grade_2 = 0x7f0f0107;

  public static final int avchat_network_grade_3 = 0x7f0f0108;

  public static final int avchat_network_unstable_notificaton = 0x7f0f0109;

  public static final int avchat_no_permission = 0x7f0f010a;

  public static final int avchat_no_pick_up = 0x7f0f010b;

  public static final int avchat_no_pickup_call = 0x7f0f010c;

  public static final int avchat_notification = 0x7f0f010d;

  public static final int avchat_peer_busy = 0x7f0f010e;

  public static final int avchat_peer_close_camera = 0x7f0f010f;

  public static final int avchat_peer_protocol_low_version = 0x7f0f0110;

  public static final int avchat_pickup = 0x7f0f0111;

  public static final int avchat_receive = 0x7f0f0112;

  public static final int avchat_refuse = 0x7f0f0113;

  public static final int avchat_switch_to_audio = 0x7f0f0114;

  public static final int avchat_switch_to_video = 0x7f0f0115;

  public static final int avchat_switch_video_reject = 0x7f0f0116;

  public static final int avchat_video_call_request = 0x7f0f0117;

  public static final int avchat_wait_recieve = 0x7f0f0118;

  public static final int backup = 0x7f0f0119;

  public static final int baiwan = 0x7f0f011a;

  public static final int base_info = 0x7f0f011b;

  public static final int basic_info = 0x7f0f011c;

  public static final int bayafei = 0x7f0f011d;

  public static final int begin = 0x7f0f011e;

  public static final int begin_arrears_detail = 0x7f0f011f;

  public static final int begin_arrears_paid_detail = 0x7f0f0120;

  public static final int beginning_arrears = 0x7f0f0121;

  public static final int beginning_arrears_paid = 0x7f0f0122;

  public static final int begoodat = 0x7f0f0123;

  public static final int bill = 0x7f0f0124;

  public static final int bill_charge_info = 0x7f0f0125;

  public static final int bill_date = 0x7f0f0126;

  public static final int bill_history = 0x7f0f0127;

  public static final int bill_id = 0x7f0f0128;

  public static final int bill_info = 0x7f0f0129;

  public static final int bill_time = 0x7f0f012a;

  public static final int bill_total_fee = 0x7f0f012b;

  /**
   * Each of the ten bind_alias names (0x7f0f012c–0x7f0f0135) has an unbind_alias counterpart with
   * the same suffix (0x7f0f06b0–0x7f0f06b9). In this listing the two sets sit 0x6b0 − 0x12c =
   * 0x584 apart, a gap that changes whenever a name sorting between them is added or removed.
   */
  public static final int bind_alias = 0x7f0f012c;

  public static final int bind_alias_error_alias_invalid = 0x7f0f012d;

  public static final int bind_alias_error_cid_lost = 0x7f0f012e;

  public static final int bind_alias_error_connect_lost = 0x7f0f012f;

  public static final int bind_alias_error_frequency = 0x7f0f0130;

  public static final int bind_alias_error_param_error = 0x7f0f0131;

  public static final int bind_alias_error_request_filter = 0x7f0f0132;

  public static final int bind_alias_error_sn_invalid = 0x7f0f0133;

  public static final int bind_alias_success = 0x7f0f0134;

  public static final int bind_alias_unknown_exception = 0x7f0f0135;

  public static final int bind_mobile = 0x7f0f0136;

  public static final int bindcell = 0x7f0f0137;

  public static final int birthday = 0x7f0f0138;

  public static final int birthday2 = 0x7f0f0139;

  public static final int bit_rate = 0x7f0f013a;

  public static final int bj = 0x7f0f013b;

  public static final int bleach = 0x7f0f013c;

  public static final int bottom_sheet_behavior = 0x7f0f013d;

  public static final int btn_agree = 0x7f0f013e;

  public static final int btn_cancel = 0x7f0f013f;

  public static final int btn_close = 0x7f0f0140;

  public static final int btn_login_out = 0x7f0f0141;

  public static final int btn_pic_photo = 0x7f0f0142;

  public static final int btn_refuse = 0x7f0f0143;

  public static final int btn_return = 0x7f0f0144;

  public static final int btn_return_home = 0x7f0f0145;

  public static final int btn_save = 0x7f0f0146;

  public static final int btn_sure = 0x7f0f0147;

  public static final int btn_take_photo = 0x7f0f0148;

  public static final int bund_mobile_ok = 0x7f0f0149;

  public static final int business_cz = 0x7f0f014a;

  public static final int business_detail = 0x7f0f014b;

  public static final int business_fz = 0x7f0f014c;

  public static final int business_type = 0x7f0f014d;

  public static final int businesscard = 0x7f0f014e;

  public static final int buy_course = 0x7f0f014f;

  public static final int buy_state_purchased = 0x7f0f0150;

  public static final int byf = 0x7f0f0151;

  public static final int call = 0x7f0f0152;

  public static final int call_phone = 0x7f0f0153;

  public static final int call_this_cus_phone = 0x7f0f0154;

  public static final int call_version_inconsistent = 0x7f0f0155;

  public static final int can_not_connect_chat_server_connection = 0x7f0f0156;

  public static final int can_you_delete_revisit = 0x7f0f0157;

  /**
   * cancel is a prefix of cancelAndExit, so it sorts first (0x7f0f0158, then 0x7f0f0159).
   * cannot_number_zero follows at 0x7f0f015a because at the fourth character 'c' sorts before 'n'.
   */
  public static final int cancel = 0x7f0f0158;

  public static final int cancelAndExit = 0x7f0f0159;

  public static final int cannot_number_zero = 0x7f0f015a;

  public static final int capture_qr_code = 0x7f0f015b;

  public static final int capture_tips = 0x7f0f015c;

  public static final int card_info = 0x7f0f015d;

  public static final int cash = 0x7f0f015e;

  public static final int cashier = 0x7f0f015f;

  public static final int chang_customer_ing = 0x7f0f0160;

  public static final int change_auth_info = 0x7f0f0161;

  public static final int change_clinic = 0x7f0f0162;

  public static final int change_error = 0x7f0f0163;

  public static final int change_handle = 0x7f0f0164;

  public static final int change_handle_error = 0x7f0f0165;

  public static final int change_handle_not_null = 0x7f0f0166;

  public static final int change_handle_ok = 0x7f0f0167;

  public static final int change_num_ok = 0x7f0f0168;

  public static final int change_ok = 0x7f0f0169;

  public static final int change_overview = 0x7f0f016a;

  public static final int change_pwd = 0x7f0f016b;

  public static final int change_pwd_ok = 0x7f0f016c;

  public static final int change_remark_error = 0x7f0f016d;

  public static final int change_signature = 0x7f0f016e;

  public static final int character_counter_content_description = 0x7f0f016f;

  public static final int character_counter_pattern = 0x7f0f0170;

  public static final int charge_id = 0x7f0f0171;

  public static final int charge_info = 0x7f0f0172;

  public static final int charge_remark = 0x7f0f0173;

  public static final int charge_status = 0x7f0f0174;

  public static final int charge_time = 0x7f0f0175;

  public static final int charge_total = 0x7f0f0176;

  public static final int check_doc = 0x7f0f0177;

  public static final int check_update = 0x7f0f0178;

  public static final int check_updateing = 0x7f0f0179;

  public static final int child_tooth = 0x7f0f017a;

  public static final int choose = 0x7f0f017b;

  public static final int choose_associate_clinic = 0x7f0f017c;

  public static final int choose_doctor = 0x7f0f017d;

  public static final int choose_edit_content = 0x7f0f017e;

  public static final int choose_fenzhen = 0x7f0f017f;

  public static final int choose_img = 0x7f0f0180;

  public static final int choose_jzys = 0x7f0f0181;

  public static final int choose_pls = 0x7f0f0182;

  public static final int choose_project = 0x7f0f0183;

  public static final int choose_record = 0x7f0f0184;

  public static final int choose_single = 0x7f0f0185;

  public static final int cleaning_habits = 0x7f0f0186;

  public static final int clear = 0x7f0f0187;

  public static final int clearLog = 0x7f0f0188;

  public static final int clientid = 0x7f0f0189;

  public static final int clinic = 0x7f0f018a;

  public static final int clinic_bind_customer = 0x7f0f018b;

  public static final int clinic_detalid = 0x7f0f018c;

  public static final int clinic_docname = 0x7f0f018d;

  public static final int clinic_income = 0x7f0f018e;

  public static final int clinic_performance_statistics = 0x7f0f018f;

  public static final int clinic_pwd = 0x7f0f0190;

  public static final int cliniclist_error = 0x7f0f0191;

  public static final int clip_tip = 0x7f0f0192;

  public static final int clip_title = 0x7f0f0193;

  public static final int close = 0x7f0f0194;

  public static final int close_gesture_pwd = 0x7f0f0195;

  public static final int close_gesture_pwd_error = 0x7f0f0196;

  public static final int close_gesture_pwd_ok = 0x7f0f0197;

  public static final int closing_arrears = 0x7f0f0198;

  public static final int college = 0x7f0f0199;

  public static final int come_from = 0x7f0f019a;

  public static final int commited_approve = 0x7f0f019b;

  public static final int community = 0x7f0f019c;

  public static final int community_add_bg_picture = 0x7f0f019d;

  public static final int community_hint_input_artitle_content = 0x7f0f019e;

  public static final int community_hint_input_artitle_title = 0x7f0f019f;

  public static final int community_text_comment_enable = 0x7f0f01a0;

  public static final int community_text_essence = 0x7f0f01a1;

  public static final int community_text_focus = 0x7f0f01a2;

  public static final int community_text_hot_theme = 0x7f0f01a3;

  public static final int community_text_interested_theme_select_tips = 0x7f0f01a4;

  public static final int community_text_label = 0x7f0f01a5;

  public static final int community_text_member = 0x7f0f01a6;

  public static final int community_text_more = 0x7f0f01a7;

  public static final int community_text_publish = 0x7f0f01a8;

  public static final int community_text_publish_article_title = 0x7f0f01a9;

  public static final int community_text_recommend = 0x7f0f01aa;

  public static final int community_text_reply = 0x7f0f01ab;

  public static final int community_text_select_topic_label = 0x7f0f01ac;

  public static final int community_text_share = 0x7f0f01ad;

  public static final int community_text_theme_select_tips = 0x7f0f01ae;

  public static final int community_text_theme_title = 0x7f0f01af;

  public static final int community_text_topic = 0x7f0f01b0;

  public static final int community_text_unfocus = 0x7f0f01b1;

  public static final int comomappoint = 0x7f0f01b2;

  public static final int compressing = 0x7f0f01b3;

  public static final int conect_customer = 0x7f0f01b4;

  public static final int confi = 0x7f0f01b5;

  public static final int confi1 = 0x7f0f01b6;

  public static final int confi_clear = 0x7f0f01b7;

  public static final int confi_delete = 0x7f0f01b8;

  public static final int config_sever_ip = 0x7f0f01b9;

  public static final int confirm = 0x7f0f01ba;

  public static final int confirm_pwd = 0x7f0f01bb;

  public static final int connect_at_least_four_points_try_again_draw = 0x7f0f01bc;

  public static final int connect_false = 0x7f0f01bd;

  public static final int connect_ok = 0x7f0f01be;

  public static final int consultNume = 0x7f0f01bf;

  public static final int consult_advice = 0x7f0f01c0;

  public static final int consult_date = 0x7f0f01c1;

  public static final int consult_doc = 0x7f0f01c2;

  public static final int consult_handle = 0x7f0f01c3;

  public static final int consult_impression = 0x7f0f01c4;

  public static final int consult_mark = 0x7f0f01c5;

  public static final int consult_memo = 0x7f0f01c6;

  public static final int consult_potential = 0x7f0f01c7;

  public static final int consult_record = 0x7f0f01c8;

  public static final int consult_recorder = 0x7f0f01c9;

  public static final int consult_remark = 0x7f0f01ca;

  public static final int consult_result = 0x7f0f01cb;

  public static final int consult_time = 0x7f0f01cc;

  public static final int consult_type = 0x7f0f01cd;

  public static final int consultant = 0x7f0f01ce;

  public static final int consultation = 0x7f0f01cf;

  public static final int consultation_not_null = 0x7f0f01d0;

  public static final int consuming_record = 0x7f0f01d1;

  public static final int contact = 0x7f0f01d2;

  public static final int contact_address = 0x7f0f01d3;

  public static final int contact_num = 0x7f0f01d4;

  public static final int contactname = 0x7f0f01d5;

  public static final int count = 0x7f0f01d6;

  public static final int coupon_detail_text = 0x7f0f01d7;

  public static final int course_collection = 0x7f0f01d8;

  public static final int course_coupon = 0x7f0f01d9;

  public static final int course_coupon_discount = 0x7f0f01da;

  public static final int creat_clinic = 0x7f0f01db;

  public static final int createclinicname = 0x7f0f01dc;

  public static final int credit_amount = 0x7f0f01dd;

  public static final int current_arrears_detail = 0x7f0f01de;

  public static final int current_discount = 0x7f0f01df;

  public static final int current_income_detail = 0x7f0f01e0;

  public static final int cus_group = 0x7f0f01e1;

  public static final int cus_impression = 0x7f0f01e2;

  public static final int cus_not_add_phone = 0x7f0f01e3;

  public static final int custome_qr_code_toast = 0x7f0f01e4;

  public static final int customer = 0x7f0f01e5;

  public static final int customer_addrs = 0x7f0f01e6;

  public static final int customer_comefrom = 0x7f0f01e7;

  public static final int customer_current_group = 0x7f0f01e8;

  public static final int customer_detail = 0x7f0f01e9;

  public static final int customer_doc = 0x7f0f01ea;

  public static final int customer_fenzhen = 0x7f0f01eb;

  public static final int customer_group = 0x7f0f01ec;

  public static final int customer_info = 0x7f0f01ed;

  public static final int customer_info_d = 0x7f0f01ee;

  public static final int customer_membercard = 0x7f0f01ef;

  public static final int customer_name = 0x7f0f01f0;

  public static final int customer_name_null = 0x7f0f01f1;

  public static final int customer_no_mobile = 0x7f0f01f2;

  public static final int customer_no_set_phone = 0x7f0f01f3;

  public static final int customer_phone = 0x7f0f01f4;

  public static final int customer_qk = 0x7f0f01f5;

  public static final int customer_qr_code = 0x7f0f01f6;

  public static final int customer_relation = 0x7f0f01f7;

  public static final int customer_remark = 0x7f0f01f8;

  public static final int customer_service_phone = 0x7f0f01f9;

  public static final int customer_star = 0x7f0f01fa;

  public static final int customer_sync = 0x7f0f01fb;

  public static final int customer_type = 0x7f0f01fc;

  public static final int customer_type_pro = 0x7f0f01fd;

  public static final int customer_wx = 0x7f0f01fe;

  public static final int customer_ybs = 0x7f0f01ff;

  public static final int customer_yf = 0x7f0f0200;

  public static final int customer_yyx = 0x7f0f0201;

  public static final int cz = 0x7f0f0202;

  public static final int d2_search_hint = 0x7f0f0203;

  public static final int data_loading = 0x7f0f0204;

  public static final int day = 0x7f0f0205;

  public static final int day_more = 0x7f0f0206;

  public static final int daydiscountfee = 0x7f0f0207;

  public static final int daydiscountfee_derate = 0x7f0f0208;

  public static final int deal_status = 0x7f0f0209;

  public static final int debt = 0x7f0f020a;

  public static final int defualtPrice = 0x7f0f020b;

  public static final int degree = 0x7f0f020c;

  public static final int del_consultation_ok = 0x7f0f020d;

  public static final int del_lose_select_teeth = 0x7f0f020e;

  public static final int del_record = 0x7f0f020f;

  /**
   * deleteCoupon (0x7f0f0211) falls between delete (0x7f0f0210) and delete_conf (0x7f0f0212)
   * because 'C' (0x43) has a lower character code than '_' (0x5F).
   */
  public static final int delete = 0x7f0f0210;

  public static final int deleteCoupon = 0x7f0f0211;

  public static final int delete_conf = 0x7f0f0212;

  public static final int delete_customer = 0x7f0f0213;

  public static final int delete_error = 0x7f0f0214;

  public static final int delete_image = 0x7f0f0215;

  public static final int delete_ok = 0x7f0f0216;

  public static final int delete_relation = 0x7f0f0217;

  public static final int delete_visit = 0x7f0f0218;

  public static final int delete_visit_conf = 0x7f0f0219;

  public static final int delete_visit_ing = 0x7f0f021a;

  public static final int delete_visit_sucess = 0x7f0f021b;

  public static final int des_not_null = 0x7f0f021c;

  public static final int detail = 0x7f0f021d;

  public static final int developer = 0x7f0f021e;

  public static final int developer1 = 0x7f0f021f;

  public static final int dialog_members_tips = 0x7f0f0220;

  public static final int dictdescribe = 0x7f0f0221;

  public static final int did_not_answer = 0x7f0f0222;

  public static final int discount = 0x7f0f0223;

  public static final int discount_coupon = 0x7f0f0224;

  public static final int discount_fee = 0x7f0f0225;

  public static final int discount_per = 0x7f0f0226;

  public static final int doc = 0x7f0f0227;

  public static final int doc_contact_list = 0x7f0f0228;

  public static final int doc_time_income = 0x7f0f0229;

  public static final int docment = 0x7f0f022a;

  public static final int doctor = 0x7f0f022b;

  public static final int doctor_advice = 0x7f0f022c;

  public static final int doctor_pc = 0x7f0f022d;

  public static final int doctor_record = 0x7f0f022e;

  public static final int doctor_status0 = 0x7f0f022f;

  public static final int doctor_status1 = 0x7f0f0230;

  public static final int documents_example = 0x7f0f0231;

  public static final int dot = 0x7f0f0232;

  public static final int download = 0x7f0f0233;

  public static final int download_edit = 0x7f0f0234;

  public static final int download_finished = 0x7f0f0235;

  public static final int download_img_fail = 0x7f0f0236;

  public static final int download_notfinished = 0x7f0f0237;

  public static final int download_pc = 0x7f0f0238;

  public static final int downloading = 0x7f0f0239;

  public static final int due_date = 0x7f0f023a;

  public static final int duration = 0x7f0f023b;

  public static final int economic = 0x7f0f023c;

  public static final int edit = 0x7f0f023d;

  public static final int edit_addr = 0x7f0f023e;

  public static final int edit_age = 0x7f0f023f;

  public static final int edit_arrage = 0x7f0f0240;

  public static final int edit_brithday = 0x7f0f0241;

  public static final int edit_brushtype = 0x7f0f0242;

  public static final int edit_clinic_dianosis = 0x7f0f0243;

  public static final int edit_comefrom = 0x7f0f0244;

  public static final int edit_consult = 0x7f0f0245;

  public static final int edit_consult_ing = 0x7f0f0246;

  public static final int edit_consult_sucess = 0x7f0f0247;

  public static final int edit_content = 0x7f0f0248;

  public static final int edit_counselor = 0x7f0f0249;

  public static final int edit_cus_impression = 0x7f0f024a;

  public static final int edit_customer_info = 0x7f0f024b;

  public static final int edit_cutomer = 0x7f0f024c;

  public static final int edit_date = 0x7f0f024d;

  public static final int edit_dictdescribe = 0x7f0f024e;

  public static final int edit_economic = 0x7f0f024f;

  public static final int edit_education = 0x7f0f0250;

  public static final int edit_email = 0x7f0f0251;

  public static final int edit_emrepidemiology = 0x7f0f0252;

  public static final int edit_error = 0x7f0f0253;

  public static final int edit_firstdate = 0x7f0f0254;

  public static final int edit_firstdoct = 0x7f0f0255;

  public static final int edit_firtstcounselor = 0x7f0f0256;

  public static final int edit_gms = 0x7f0f0257;

  public static final int edit_group = 0x7f0f0258;

  public static final int edit_hobby = 0x7f0f0259;

  public static final int edit_image = 0x7f0f025a;

  public static final int edit_insurancenumber = 0x7f0f025b;

  public static final int edit_introducer = 0x7f0f025c;

  public static final int edit_jws = 0x7f0f025d;

  public static final int edit_main_doct = 0x7f0f025e;

  public static final int edit_name = 0x7f0f025f;

  public static final int edit_phone = 0x7f0f0260;

  public static final int edit_phone1 = 0x7f0f0261;

  public static final int edit_phone1_ves = 0x7f0f0262;

  public static final int edit_phone2 = 0x7f0f0263;

  public static final int edit_phone2_ves = 0x7f0f0264;

  public static final int edit_phone_or_ves = 0x7f0f0265;

  public static final int edit_power_consulta = 0x7f0f0266;

  public static final int edit_qq = 0x7f0f0267;

  public static final int edit_record = 0x7f0f0268;

  public static final int edit_referraldate = 0x7f0f0269;

  public static final int edit_referraldoct = 0x7f0f026a;

  public static final int edit_remark = 0x7f0f026b;

  public static final int edit_requirements = 0x7f0f026c;

  public static final int edit_revisit_result = 0x7f0f026d;

  public static final int edit_revisit_type = 0x7f0f026e;

  public static final int edit_teeth_pos = 0x7f0f026f;

  public static final int edit_then_add = 0x7f0f0270;

  public static final int edit_toltol_money = 0x7f0f0271;

  public static final int edit_treatment = 0x7f0f0272;

  public static final int edit_vipcardid = 0x7f0f0273;

  public static final int edit_visit = 0x7f0f0274;

  public static final int edit_visithistory = 0x7f0f0275;

  public static final int edit_work = 0x7f0f0276;

  public static final int edite_all_discount = 0x7f0f0277;

  public static final int edite_charge_account = 0x7f0f0278;

  public static final int edite_charge_remark = 0x7f0f0279;

  public static final int edite_diagnosis = 0x7f0f027a;

  public static final int edite_discount = 0x7f0f027b;

  public static final int edite_discount_account = 0x7f0f027c;

  public static final int education = 0x7f0f027d;

  public static final int educational = 0x7f0f027e;

  public static final int eduexp = 0x7f0f027f;

  public static final int electronicSignatur = 0x7f0f0280;

  public static final int employee = 0x7f0f0281;

  public static final int employee_gxqm = 0x7f0f0282;

  public static final int employee_income = 0x7f0f0283;

  public static final int employee_info = 0x7f0f0284;

  public static final int employee_status = 0x7f0f0285;

  public static final int empty = 0x7f0f0286;

  public static final int enablelog = 0x7f0f0287;

  public static final int end = 0x7f0f0288;

  public static final int endtime_must_over_starttime = 0x7f0f0289;

  public static final int ensure = 0x7f0f028a;

  public static final int ensure_clean_all_plan = 0x7f0f028b;

  public static final int ensure_data = 0x7f0f028c;

  public static final int ensure_del = 0x7f0f028d;

  public static final int ensure_del_consultation = 0x7f0f028e;

  public static final int ensure_del_customer = 0x7f0f028f;

  public static final int ensure_del_record = 0x7f0f0290;

  public static final int ensure_delete_image = 0x7f0f0291;

  public static final int ensure_pay = 0x7f0f0292;

  public static final int ensure_relase_weichat = 0x7f0f0293;

  public static final int ensure_send_image_to_weichat = 0x7f0f0294;

  public static final int ensure_triage_cus_to_doc = 0x7f0f0295;

  public static final int epidemiological = 0x7f0f0296;

  public static final int errcode_cancel = 0x7f0f0297;

  public static final int errcode_deny = 0x7f0f0298;

  public static final int errcode_success = 0x7f0f0299;

  public static final int errcode_unknown = 0x7f0f029a;

  public static final int error_code_prefix = 0x7f0f029b;

  public static final int exam = 0x7f0f029c;

  public static final int exam_pos = 0x7f0f029d;

  public static final int exit = 0x7f0f029e;

  public static final int exit_login = 0x7f0f029f;

  public static final int expend_detail = 0x7f0f02a0;

  public static final int expert = 0x7f0f02a1;

  public static final int fab_transformation_scrim_behavior = 0x7f0f02a2;

  public static final int fab_transformation_sheet_behavior = 0x7f0f02a3;

  public static final int failed_to_obtain_order = 0x7f0f02a4;

  public static final int fee = 0x7f0f02a5;

  public static final int fee_debt = 0x7f0f02a6;

  public static final int fee_pay = 0x7f0f02a7;

  public static final int fee_stat = 0x7f0f02a8;

  public static final int fee_total = 0x7f0f02a9;

  public static final int fee_total_all = 0x7f0f02aa;

  public static final int fee_type = 0x7f0f02ab;

  public static final int fee_unit = 0x7f0f02ac;

  public static final int feedback = 0x7f0f02ad;

  public static final int female = 0x7f0f02ae;

  public static final int fen = 0x7f0f02af;

  public static final int fenzhen = 0x7f0f02b0;

  public static final int filter_all_storage = 0x7f0f02b1;

  public static final int filter_customer = 0x7f0f02b2;

  public static final int filter_customer_pro = 0x7f0f02b3;

  public static final int filter_other = 0x7f0f02b4;

  public static final int filter_time = 0x7f0f02b5;

  public static final int filter_vip = 0x7f0f02b6;

  public static final int filter_visit_time = 0x7f0f02b7;

  public static final int finish = 0x7f0f02b8;

  public static final int firstdate = 0x7f0f02b9;

  public static final int firstdoct = 0x7f0f02ba;

  public static final int forget_password = 0x7f0f02bb;

  public static final int fps = 0x7f0f02bc;

  public static final int friends = 0x7f0f02bd;

  public static final int friends_choose = 0x7f0f02be;

  public static final int friends_name = 0x7f0f02bf;

  public static final int friends_type = 0x7f0f02c0;

  public static final int fsf = 0x7f0f02c1;

  public static final int fz = 0x7f0f02c2;

  public static final int fzjc = 0x7f0f02c3;

  public static final int gesture_pwd_draw = 0x7f0f02c4;

  public static final int gesture_pwd_input_error_most_change_verfy_type = 0x7f0f02c5;

  public static final int gesture_pwd_try_again_draw = 0x7f0f02c6;

  public static final int get_file_name_fail = 0x7f0f02c7;

  public static final int get_qrcode_error = 0x7f0f02c8;

  public static final int get_verify_code = 0x7f0f02c9;

  public static final int get_verify_code_error = 0x7f0f02ca;

  public static final int get_verify_code_ok = 0x7f0f02cb;

  public static final int getclientid = 0x7f0f02cc;

  public static final int gms = 0x7f0f02cd;

  public static final int gms_templ = 0x7f0f02ce;

  public static final int go_to_auth = 0x7f0f02cf;

  public static final int grade = 0x7f0f02d0;

  public static final int group = 0x7f0f02d1;

  public static final int group_mode = 0x7f0f02d2;

  public static final int guke = 0x7f0f02d3;

  public static final int had_approve = 0x7f0f02d4;

  public static final int handle = 0x7f0f02d5;

  public static final int handle_name = 0x7f0f02d6;

  public static final int handle_people = 0x7f0f02d7;

  public static final int handle_pro = 0x7f0f02d8;

  public static final int hang_up = 0x7f0f02d9;

  public static final int hanging_up = 0x7f0f02da;

  public static final int have_pay = 0x7f0f02db;

  public static final int have_pay1 = 0x7f0f02dc;

  public static final int have_teeth_not_set_plan = 0x7f0f02dd;

  public static final int head = 0x7f0f02de;

  public static final int headview = 0x7f0f02df;

  public static final int headview_scan = 0x7f0f02e0;

  public static final int hello_blank_fragment = 0x7f0f02e1;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f02e2;

  public static final int hint = 0x7f0f02e3;

  public static final int hint_add_markers = 0x7f0f02e4;

  public static final int hint_appointment_duration = 0x7f0f02e5;

  public static final int hint_appointment_items = 0x7f0f02e6;

  public static final int hint_appointment_time = 0x7f0f02e7;

  public static final int hint_input_consult_advice = 0x7f0f02e8;

  public static final int hint_input_consult_doc = 0x7f0f02e9;

  public static final int hint_input_consult_handle = 0x7f0f02ea;

  public static final int hint_input_consult_impression = 0x7f0f02eb;

  public static final int hint_input_consult_mark = 0x7f0f02ec;

  public static final int hint_input_consult_memo = 0x7f0f02ed;

  public static final int hint_input_consult_potential = 0x7f0f02ee;

  public static final int hint_input_consult_recorder = 0x7f0f02ef;

  public static final int hint_input_consult_remark = 0x7f0f02f0;

  public static final int hint_input_consult_result = 0x7f0f02f1;

  public static final int hint_input_consult_time = 0x7f0f02f2;

  public static final int hint_input_consult_type = 0x7f0f02f3;

  public static final int hint_input_markers = 0x7f0f02f4;

  public static final int hint_patient = 0x7f0f02f5;

  public static final int hint_select_clinic_name = 0x7f0f02f6;

  public static final int hint_select_doctorname = 0x7f0f02f7;

  public static final int history_debt = 0x7f0f02f8;

  public static final int history_fee_info = 0x7f0f02f9;

  /**
   * The hms_ names run 0x7f0f02fa through 0x7f0f0314, which is 27 consecutive values ending at
   * hms_update_title.
   */
  public static final int hms_abort = 0x7f0f02fa;

  public static final int hms_abort_message = 0x7f0f02fb;

  public static final int hms_apk_not_installed_hints = 0x7f0f02fc;

  public static final int hms_bindfaildlg_message = 0x7f0f02fd;

  public static final int hms_bindfaildlg_title = 0x7f0f02fe;

  public static final int hms_cancel = 0x7f0f02ff;

  public static final int hms_check_failure = 0x7f0f0300;

  public static final int hms_check_no_update = 0x7f0f0301;

  public static final int hms_checking = 0x7f0f0302;

  public static final int hms_confirm = 0x7f0f0303;

  public static final int hms_download_failure = 0x7f0f0304;

  public static final int hms_download_no_space = 0x7f0f0305;

  public static final int hms_download_retry = 0x7f0f0306;

  public static final int hms_downloading = 0x7f0f0307;

  public static final int hms_downloading_loading = 0x7f0f0308;

  public static final int hms_downloading_new = 0x7f0f0309;

  public static final int hms_gamebox_name = 0x7f0f030a;

  public static final int hms_install = 0x7f0f030b;

  public static final int hms_install_message = 0x7f0f030c;

  public static final int hms_is_spoof = 0x7f0f030d;

  public static final int hms_push_channel = 0x7f0f030e;

  public static final int hms_retry = 0x7f0f030f;

  public static final int hms_spoof_hints = 0x7f0f0310;

  public static final int hms_update = 0x7f0f0311;

  public static final int hms_update_message = 0x7f0f0312;

  public static final int hms_update_message_new = 0x7f0f0313;

  public static final int hms_update_title = 0x7f0f0314;

  public static final int hobby = 0x7f0f0315;

  public static final int hold_speak = 0x7f0f0316;

  public static final int home = 0x7f0f0317;

  public static final int home_page = 0x7f0f0318;

  public static final int hospital = 0x7f0f0319;

  public static final int hospital_or_clinic_hint = 0x7f0f031a;

  public static final int host_admire = 0x7f0f031b;

  public static final int host_follow = 0x7f0f031c;

  public static final int host_funs = 0x7f0f031d;

  public static final int host_phone = 0x7f0f031e;

  public static final int host_sign = 0x7f0f031f;

  public static final int hot_items = 0x7f0f0320;

  public static final int hour = 0x7f0f0321;

  public static final int houseid = 0x7f0f0322;

  public static final int how_work_year = 0x7f0f0323;

  public static final int hy = 0x7f0f0324;

  public static final int i4_search_hint = 0x7f0f0325;

  public static final int i_konw = 0x7f0f0326;

  public static final int id = 0x7f0f0327;

  public static final int idcard = 0x7f0f0328;

  public static final int ijkplayer_dummy = 0x7f0f0329;

  public static final int illegal_user_name = 0x7f0f032a;

  public static final int image_sending = 0x7f0f032b;

  public static final int img = 0x7f0f032c;

  public static final int img_bucket = 0x7f0f032d;

  public static final int img_description = 0x7f0f032e;

  public static final int img_downloaded = 0x7f0f032f;

  public static final int img_scan = 0x7f0f0330;

  public static final int in_area = 0x7f0f0331;

  public static final int income = 0x7f0f0332;

  public static final int income_realized = 0x7f0f0333;

  public static final int income_realized_detail = 0x7f0f0334;

  public static final int info_input_name = 0x7f0f0335;

  public static final int info_sumbit_error = 0x7f0f0336;

  public static final int info_sumbit_ok = 0x7f0f0337;

  public static final int info_sumbiting = 0x7f0f0338;

  public static final int info_sumbting_error = 0x7f0f0339;

  public static final int informend_consent = 0x7f0f033a;

  public static final int ing_approve = 0x7f0f033b;

  public static final int inp_epidemiological = 0x7f0f033c;

  public static final int input = 0x7f0f033d;

  public static final int input_adress = 0x7f0f033e;

  public static final int input_age = 0x7f0f033f;

  public static final int input_agenda_items = 0x7f0f0340;

  public static final int input_apply_card_info = 0x7f0f0341;

  public static final int input_appointment_remarkers = 0x7f0f0342;

  public static final int input_card_address = 0x7f0f0343;

  public static final int input_card_name = 0x7f0f0344;

  public static final int input_clinic_address = 0x7f0f0345;

  public static final int input_clinic_name = 0x7f0f0346;

  public static final int input_clinic_phone = 0x7f0f0347;

  public static final int input_content = 0x7f0f0348;

  public static final int input_content_pls = 0x7f0f0349;

  public static final int input_content_too_longer = 0x7f0f034a;

  public static final int input_content_too_short = 0x7f0f034b;

  public static final int input_cotent_or_templ = 0x7f0f034c;

  public static final int input_customer_remark = 0x7f0f034d;

  public static final int input_epidemiological = 0x7f0f034e;

  public static final int input_fuzhen = 0x7f0f034f;

  public static final int input_fzjc = 0x7f0f0350;

  public static final int input_gms = 0x7f0f0351;

  public static final int input_gms_pls = 0x7f0f0352;

  public static final int input_grade = 0x7f0f0353;

  public static final int input_hospital = 0x7f0f0354;

  public static final int input_hospital_phone = 0x7f0f0355;

  public static final int input_image_remark = 0x7f0f0356;

  public static final int input_jc = 0x7f0f0357;

  public static final int input_jws = 0x7f0f0358;

  public static final int input_jws_pls = 0x7f0f0359;

  public static final int input_land_phone = 0x7f0f035a;

  public static final int input_mobile = 0x7f0f035b;

  public static final int input_name = 0x7f0f035c;

  public static final int input_new_phone = 0x7f0f035d;

  public static final int input_new_pwd = 0x7f0f035e;

  public static final int input_new_pwd_again = 0x7f0f035f;

  public static final int input_num_assciate = 0x7f0f0360;

  public static final int input_num_name_pwd = 0x7f0f0361;

  public static final int input_old_pwd = 0x7f0f0362;

  public static final int input_perinfo = 0x7f0f0363;

  public static final int input_phone = 0x7f0f0364;

  public static final int input_project = 0x7f0f0365;

  public static final int input_project_please = 0x7f0f0366;

  public static final int input_receive_address = 0x7f0f0367;

  public static final int input_receive_name = 0x7f0f0368;

  public static final int input_receive_phone = 0x7f0f0369;

  public static final int input_remark = 0x7f0f036a;

  public static final int input_remark_please = 0x7f0f036b;

  public static final int input_remarkers_info = 0x7f0f036c;

  public static final int input_result_or_templ = 0x7f0f036d;

  public static final int input_search = 0x7f0f036e;

  public static final int input_too_long = 0x7f0f036f;

  public static final int input_verify_code = 0x7f0f0370;

  public static final int input_visit_content = 0x7f0f0371;

  public static final int input_visit_resault = 0x7f0f0372;

  public static final int input_xbs = 0x7f0f0373;

  public static final int input_xbs_pls = 0x7f0f0374;

  public static final int input_yz = 0x7f0f0375;

  public static final int input_yz_pls = 0x7f0f0376;

  public static final int input_zd = 0x7f0f0377;

  public static final int input_zl = 0x7f0f0378;

  public static final int input_zlfa = 0x7f0f0379;

  public static final int input_zs = 0x7f0f037a;

  public static final int input_zs_pls = 0x7f0f037b;

  public static final int insuranceclaim = 0x7f0f037c;

  public static final int insurancetype = 0x7f0f037d;

  public static final int intergration = 0x7f0f037e;

  public static final int intraoral = 0x7f0f037f;

  public static final int introducer = 0x7f0f0380;

  public static final int invalid_voice_unable_play = 0x7f0f0381;

  public static final int invalid_voice_unable_play1 = 0x7f0f0382;

  public static final int investMember = 0x7f0f0383;

  public static final int invite_by_clinic = 0x7f0f0384;

  public static final int invite_dialog_tips = 0x7f0f0385;

  public static final int is_recording = 0x7f0f0386;

  public static final int jc = 0x7f0f0387;

  public static final int jcf = 0x7f0f0388;

  public static final int jianmian = 0x7f0f0389;

  public static final int jump = 0x7f0f038a;

  public static final int jws = 0x7f0f038b;

  public static final int jws_templ = 0x7f0f038c;

  public static final int jzrq = 0x7f0f038d;

  public static final int jzys = 0x7f0f038e;

  public static final int land_phone = 0x7f0f038f;

  public static final int large_list_search_hint = 0x7f0f0390;

  public static final int last_view_time = 0x7f0f0391;

  public static final int left = 0x7f0f0392;

  public static final int licensed = 0x7f0f0393;

  public static final int liveDeadTime = 0x7f0f0394;

  public static final int livePlayTime = 0x7f0f0395;

  public static final int live_admires_tips = 0x7f0f0396;

  public static final int live_course_finish_msg = 0x7f0f0397;

  public static final int live_end_ask_tips = 0x7f0f0398;

  public static final int live_end_tips = 0x7f0f0399;

  public static final int live_enter = 0x7f0f039a;

  public static final int live_host_leave = 0x7f0f039b;

  public static final int live_members_tips = 0x7f0f039c;

  public static final int live_pay_msg = 0x7f0f039d;

  public static final int live_refresh = 0x7f0f039e;

  public static final int live_replay = 0x7f0f039f;

  public static final int live_report_dirty = 0x7f0f03a0;

  public static final int live_report_false = 0x7f0f03a1;

  public static final int live_report_illegal = 0x7f0f03a2;

  public static final int live_report_tips = 0x7f0f03a3;

  public static final int live_report_virus = 0x7f0f03a4;

  public static final int live_report_yellow = 0x7f0f03a5;

  public static final int live_time_tips = 0x7f0f03a6;

  public static final int live_titile = 0x7f0f03a7;

  public static final int live_unknown = 0x7f0f03a8;

  public static final int load_cost = 0x7f0f03a9;

  public static final int load_end = 0x7f0f03aa;

  public static final int load_failed = 0x7f0f03ab;

  public static final int load_qr_code_error = 0x7f0f03ac;

  public static final int loading = 0x7f0f03ad;

  public static final int loading_plan_template = 0x7f0f03ae;

  public static final int location = 0x7f0f03af;

  public static final int login = 0x7f0f03b0;

  public static final int loginAndout = 0x7f0f03b1;

  public static final int login_process = 0x7f0f03b2;

  public static final int logout_cancle = 0x7f0f03b3;

  public static final int logout_info = 0x7f0f03b4;

  public static final int look_over_history = 0x7f0f03b5;

  public static final int main_doc = 0x7f0f03b6;

  public static final int main_subject = 0x7f0f03b7;

  public static final int maindoc_cannot_empty = 0x7f0f03b8;

  public static final int male = 0x7f0f03b9;

  public static final int man = 0x7f0f03ba;

  public static final int manage = 0x7f0f03bb;

  public static final int many_date_inquiry = 0x7f0f03bc;

  public static final int mark_teeth_pos = 0x7f0f03bd;

  public static final int marketing = 0x7f0f03be;

  public static final int massage_customer_last_des = 0x7f0f03bf;

  public static final int mastersecret = 0x7f0f03c0;

  public static final int media_information = 0x7f0f03c1;

  public static final int member_info = 0x7f0f03c2;

  public static final int member_recharge = 0x7f0f03c3;

  public static final int membercard = 0x7f0f03c4;

  public static final int membercard_customer = 0x7f0f03c5;

  public static final int membercard_detail = 0x7f0f03c6;

  public static final int membercard_num = 0x7f0f03c7;

  public static final int membercard_rank = 0x7f0f03c8;

  public static final int membercard_record_info = 0x7f0f03c9;

  public static final int message = 0x7f0f03ca;

  public static final int message_customer_text1 = 0x7f0f03cb;

  public static final int message_customer_text2 = 0x7f0f03cc;

  public static final int message_notify = 0x7f0f03cd;

  public static final int message_notify_new = 0x7f0f03ce;

  /**
   * The double underscore in mi__selected_audio_track puts the three mi__ names
   * (0x7f0f03cf–0x7f0f03d1) before mi_bit_rate (0x7f0f03d2), since '_' (0x5F) sorts before 'b'
   * (0x62).
   */
  public static final int mi__selected_audio_track = 0x7f0f03cf;

  public static final int mi__selected_subtitle_track = 0x7f0f03d0;

  public static final int mi__selected_video_track = 0x7f0f03d1;

  public static final int mi_bit_rate = 0x7f0f03d2;

  public static final int mi_channels = 0x7f0f03d3;

  public static final int mi_codec = 0x7f0f03d4;

  public static final int mi_frame_rate = 0x7f0f03d5;

  public static final int mi_language = 0x7f0f03d6;

  public static final int mi_length = 0x7f0f03d7;

  public static final int mi_media = 0x7f0f03d8;

  public static final int mi_pixel_format = 0x7f0f03d9;

  public static final int mi_player = 0x7f0f03da;

  public static final int mi_profile_level = 0x7f0f03db;

  public static final int mi_resolution = 0x7f0f03dc;

  public static final int mi_sample_rate = 0x7f0f03dd;

  public static final int mi_stream_fmt1 = 0x7f0f03de;

  public static final int mi_type = 0x7f0f03df;

  public static final int mini_class_room = 0x7f0f03e0;

  public static final int minnute = 0x7f0f03e1;

  public static final int mod_record_ing = 0x7f0f03e2;

  public static final int mod_record_success = 0x7f0f03e3;

  public static final int mod_visit_ing = 0x7f0f03e4;

  public static final int mod_visit_sucess = 0x7f0f03e5;

  public static final int modify_appointment_failed = 0x7f0f03e6;

  public static final int modify_appointment_succeed = 0x7f0f03e7;

  public static final int modify_visit = 0x7f0f03e8;

  public static final int money_symbol = 0x7f0f03e9;

  public static final int month = 0x7f0f03ea;

  public static final int month_more = 0x7f0f03eb;

  public static final int mouth_out = 0x7f0f03ec;

  public static final int move_to_other_group = 0x7f0f03ed;

  public static final int msg = 0x7f0f03ee;

  public static final int msg_num = 0x7f0f03ef;

  public static final int msg_package = 0x7f0f03f0;

  public static final int msg_sending = 0x7f0f03f1;

  public static final int msg_size = 0x7f0f03f2;

  public static final int mtrl_chip_close_icon_content_description = 0x7f0f03f3;

  public static final int my = 0x7f0f03f4;

  public static final int my_attention = 0x7f0f03f5;

  public static final int my_buy_records = 0x7f0f03f6;

  public static final int my_class = 0x7f0f03f7;

  public static final int my_clinic = 0x7f0f03f8;

  public static final int my_comment = 0x7f0f03f9;

  public static final int my_coupon = 0x7f0f03fa;

  public static final int my_course_coupon = 0x7f0f03fb;

  public static final int my_customer = 0x7f0f03fc;

  public static final int my_fans = 0x7f0f03fd;

  public static final int my_forbid_list = 0x7f0f03fe;

  public static final int my_income = 0x7f0f03ff;

  public static final int my_info = 0x7f0f0400;

  public static final int my_learn_records = 0x7f0f0401;

  public static final int my_live = 0x7f0f0402;

  public static final int my_qr_code = 0x7f0f0403;

  public static final int my_wallet = 0x7f0f0404;

  public static final int myhomepage = 0x7f0f0405;

  public static final int myprice = 0x7f0f0406;

  public static final int myscheduling = 0x7f0f0407;

  public static final int myself = 0x7f0f0408;

  public static final int name = 0x7f0f0409;

  public static final int name_cannot_empty = 0x7f0f040a;

  public static final int net_appointment = 0x7f0f040b;

  public static final int net_appointment1 = 0x7f0f040c;

  public static final int network_error = 0x7f0f040d;

  public static final int network_invalid = 0x7f0f040e;

  public static final int network_is_interrupted = 0x7f0f040f;

  public static final int network_is_not_available = 0x7f0f0410;

  public static final int newRelationship = 0x7f0f0411;

  public static final int new_friend = 0x7f0f0412;

  public static final int new_function = 0x7f0f0413;

  public static final int new_pwd_cash = 0x7f0f0414;

  public static final int news = 0x7f0f0415;

  public static final int next = 0x7f0f0416;

  public static final int no = 0x7f0f0417;

  public static final int no_agree = 0x7f0f0418;

  public static final int no_caim = 0x7f0f0419;

  public static final int no_call = 0x7f0f041a;

  public static final int no_change_privilege = 0x7f0f041b;

  public static final int no_clientid = 0x7f0f041c;

  public static final int no_customer = 0x7f0f041d;

  public static final int no_debt = 0x7f0f041e;

  public static final int no_input_cotent = 0x7f0f041f;

  public static final int no_input_result = 0x7f0f0420;

  public static final int no_privilege = 0x7f0f0421;

  public static final int no_privilege_add_revisit = 0x7f0f0422;

  public static final int no_privilege_edit_arrange = 0x7f0f0423;

  public static final int no_privilege_for_modify = 0x7f0f0424;

  public static final int no_privilege_for_you = 0x7f0f0425;

  public static final int no_privilege_modify_revisit = 0x7f0f0426;

  public static final int no_qq = 0x7f0f0427;

  public static final int no_seeAndSendMsgPrivilege = 0x7f0f0428;

  public static final int no_weichat = 0x7f0f0429;

  public static final int not_cash_paid_cannot_greater_receivable = 0x7f0f042a;

  public static final int not_same_last_try_again_draw = 0x7f0f042b;

  public static final int not_set = 0x7f0f042c;

  public static final int not_set_phone = 0x7f0f042d;

  public static final int not_set_remarks = 0x7f0f042e;

  public static final int not_sure_relase_clinic = 0x7f0f042f;

  public static final int not_surport_choose_img = 0x7f0f0430;

  public static final int not_visit = 0x7f0f0431;

  public static final int note = 0x7f0f0432;

  public static final int nothing = 0x7f0f0433;

  public static final int nothing_modified = 0x7f0f0434;

  public static final int notifyMsg = 0x7f0f0435;

  public static final int notifyTitle = 0x7f0f0436;

  /**
   * Most nrtc_setting_ entries come in pairs whose second name adds _key, such as
   * other_device_default_rotation at 0x7f0f0438 and its _key at 0x7f0f0439. A name plus a suffix
   * sorts directly after the bare name unless a third name falls between them, so the pairs differ
   * by one here.
   */
  public static final int nrtc_setting_other = 0x7f0f0437;

  public static final int nrtc_setting_other_device_default_rotation = 0x7f0f0438;

  public static final int nrtc_setting_other_device_default_rotation_key = 0x7f0f0439;

  public static final int nrtc_setting_other_device_rotation_fixed_offset = 0x7f0f043a;

  public static final int nrtc_setting_other_device_rotation_fixed_offset_key = 0x7f0f043b;

  public static final int nrtc_setting_other_server_record_audio = 0x7f0f043c;

  public static final int nrtc_setting_other_server_record_audio_key = 0x7f0f043d;

  public static final int nrtc_setting_other_server_record_video = 0x7f0f043e;

  public static final int nrtc_setting_other_server_record_video_key = 0x7f0f043f;

  public static final int nrtc_setting_vie = 0x7f0f0440;

  public static final int nrtc_setting_vie_crop_ratio = 0x7f0f0441;

  public static final int nrtc_setting_vie_crop_ratio_key = 0x7f0f0442;

  public static final int nrtc_setting_vie_default_front_camera = 0x7f0f0443;

  public static final int nrtc_setting_vie_default_front_camera_key = 0x7f0f0444;

  public static final int nrtc_setting_vie_fps_reported = 0x7f0f0445;

  public static final int nrtc_setting_vie_fps_reported_key = 0x7f0f0446;

  public static final int nrtc_setting_vie_hw_decoder = 0x7f0f0447;

  public static final int nrtc_setting_vie_hw_decoder_key = 0x7f0f0448;

  public static final int nrtc_setting_vie_hw_encoder = 0x7f0f0449;

  public static final int nrtc_setting_vie_hw_encoder_key = 0x7f0f044a;

  public static final int nrtc_setting_vie_max_bitrate = 0x7f0f044b;

  public static final int nrtc_setting_vie_max_bitrate_key = 0x7f0f044c;

  public static final int nrtc_setting_vie_quality = 0x7f0f044d;

  public static final int nrtc_setting_vie_quality_key = 0x7f0f044e;

  public static final int nrtc_setting_vie_rotation = 0x7f0f044f;

  public static final int nrtc_setting_vie_rotation_key = 0x7f0f0450;

  public static final int nrtc_setting_voe = 0x7f0f0451;

  public static final int nrtc_setting_voe_audio_aec = 0x7f0f0452;

  public static final int nrtc_setting_voe_audio_aec_key = 0x7f0f0453;

  public static final int nrtc_setting_voe_audio_ns = 0x7f0f0454;

  public static final int nrtc_setting_voe_audio_ns_key = 0x7f0f0455;

  public static final int nrtc_setting_voe_call_proximity = 0x7f0f0456;

  public static final int nrtc_setting_voe_call_proximity_key = 0x7f0f0457;

  public static final int nrtc_setting_voe_high_quality = 0x7f0f0458;

  public static final int nrtc_setting_voe_high_quality_key = 0x7f0f0459;

  public static final int nrtc_settings = 0x7f0f045a;

  public static final int num_person = 0x7f0f045b;

  public static final int nurse = 0x7f0f045c;

  public static final int nursing = 0x7f0f045d;

  public static final int offer_amount = 0x7f0f045e;

  public static final int offer_amount_cannot_greater_total = 0x7f0f045f;

  public static final int offline_center = 0x7f0f0460;

  public static final int ok = 0x7f0f0461;

  public static final int old_gesture_pwd_error_can_enter_times = 0x7f0f0462;

  public static final int once_select_more_than_many_img = 0x7f0f0463;

  public static final int onclick_customer_info = 0x7f0f0464;

  public static final int one_date_inquiry = 0x7f0f0465;

  public static final int online = 0x7f0f0466;

  public static final int opclinicname = 0x7f0f0467;

  public static final int opinion = 0x7f0f0468;

  public static final int organization = 0x7f0f0469;

  public static final int organizationtype = 0x7f0f046a;

  public static final int orthodontic = 0x7f0f046b;

  public static final int other = 0x7f0f046c;

  public static final int otherposition = 0x7f0f046d;

  public static final int our_protocol = 0x7f0f046e;

  public static final int our_protocol1 = 0x7f0f046f;

  public static final int our_protocol2 = 0x7f0f0470;

  public static final int outlay_rmb = 0x7f0f0471;

  public static final int package_name = 0x7f0f0472;

  public static final int password = 0x7f0f0473;

  public static final int password_toggle_content_description = 0x7f0f0474;

  public static final int path_password_eye = 0x7f0f0475;

  public static final int path_password_eye_mask_strike_through = 0x7f0f0476;

  public static final int path_password_eye_mask_visible = 0x7f0f0477;

  public static final int path_password_strike_through = 0x7f0f0478;

  public static final int patient_id = 0x7f0f0479;

  public static final int patient_num = 0x7f0f047a;

  public static final int pause_failed = 0x7f0f047b;

  public static final int pay = 0x7f0f047c;

  public static final int pay_result_callback_msg = 0x7f0f047d;

  public static final int pay_result_tip = 0x7f0f047e;

  public static final int pay_weichat = 0x7f0f047f;

  public static final int payment_pro = 0x7f0f0480;

  public static final int people = 0x7f0f0481;

  public static final int period_arrears = 0x7f0f0482;

  public static final int period_paid = 0x7f0f0483;

  public static final int period_total = 0x7f0f0484;

  public static final int periodontal = 0x7f0f0485;

  public static final int permanent = 0x7f0f0486;

  public static final int person = 0x7f0f0487;

  public static final int person_stat = 0x7f0f0488;

  public static final int personal = 0x7f0f0489;

  public static final int phone = 0x7f0f048a;

  public static final int phone1 = 0x7f0f048b;

  public static final int phone2 = 0x7f0f048c;

  public static final int phoneCode = 0x7f0f048d;

  public static final int phone_format_exception = 0x7f0f048e;

  public static final int phone_num = 0x7f0f048f;

  public static final int phone_record = 0x7f0f0490;

  public static final int phone_relation = 0x7f0f0491;

  public static final int pic_not_null = 0x7f0f0492;

  public static final int picture = 0x7f0f0493;

  public static final int plan = 0x7f0f0494;

  public static final int plant = 0x7f0f0495;

  public static final int play_failed = 0x7f0f0496;

  public static final int play_time = 0x7f0f0497;

  public static final int play_time_0 = 0x7f0f0498;

  public static final int please_choice_endtime = 0x7f0f0499;

  public static final int please_choice_starttime = 0x7f0f049a;

  public static final int please_input_age = 0x7f0f049b;

  public static final int please_input_area = 0x7f0f049c;

  public static final int please_input_clinic = 0x7f0f049d;

  public static final int please_input_content = 0x7f0f049e;

  public static final int please_input_customer = 0x7f0f049f;

  public static final int please_input_grade = 0x7f0f04a0;

  public static final int please_input_name = 0x7f0f04a1;

  public static final int please_input_regex_pwd = 0x7f0f04a2;

  public static final int please_input_right_age = 0x7f0f04a3;

  public static final int please_input_right_medicineName = 0x7f0f04a4;

  public static final int please_input_right_new_pwd_agin = 0x7f0f04a5;

  public static final int please_input_right_phone = 0x7f0f04a6;

  public static final int please_input_right_phonenumber = 0x7f0f04a7;

  public static final int please_input_right_pwd = 0x7f0f04a8;

  public static final int please_input_right_server_ip = 0x7f0f04a9;

  public static final int please_input_right_username = 0x7f0f04aa;

  public static final int please_input_sex = 0x7f0f04ab;

  public static final int please_input_verify_code = 0x7f0f04ac;

  public static final int please_input_visit_doctor = 0x7f0f04ad;

  public static final int please_input_visit_time = 0x7f0f04ae;

  public static final int please_input_your_age = 0x7f0f04af;

  public static final int please_read_agree_procotol = 0x7f0f04b0;

  public static final int pls_at_least_one_handle = 0x7f0f04b1;

  public static final int pls_choose_phone = 0x7f0f04b2;

  public static final int pls_input_fuzhen_info = 0x7f0f04b3;

  public static final int pls_input_gesture_pwd = 0x7f0f04b4;

  public static final int pls_input_num_assciate = 0x7f0f04b5;

  public static final int pls_input_old_gesture_pwd = 0x7f0f04b6;

  public static final int pls_select_doc_first = 0x7f0f04b7;

  public static final int pls_select_edit_teeth_first = 0x7f0f04b8;

  public static final int pls_select_fenzhen_first = 0x7f0f04b9;

  public static final int pls_select_right_cus_to_amount = 0x7f0f04ba;

  public static final int pmsg = 0x7f0f04bb;

  public static final int position = 0x7f0f04bc;

  public static final int positional = 0x7f0f04bd;

  public static final int power_consulta = 0x7f0f04be;

  /**
   * The pref_key_ (14 names, 0x7f0f04bf–0x7f0f04cc), pref_summary_ (11 names,
   * 0x7f0f04cd–0x7f0f04d7) and pref_title_ (18 names, 0x7f0f04d8–0x7f0f04e9) groups have different
   * sizes. A key cannot be matched to its summary or title by adding a fixed offset.
   */
  public static final int pref_key_enable_background_play = 0x7f0f04bf;

  public static final int pref_key_enable_detached_surface_texture = 0x7f0f04c0;

  public static final int pref_key_enable_no_view = 0x7f0f04c1;

  public static final int pref_key_enable_surface_view = 0x7f0f04c2;

  public static final int pref_key_enable_texture_view = 0x7f0f04c3;

  public static final int pref_key_last_directory = 0x7f0f04c4;

  public static final int pref_key_media_codec_handle_resolution_change = 0x7f0f04c5;

  public static final int pref_key_pixel_format = 0x7f0f04c6;

  public static final int pref_key_player = 0x7f0f04c7;

  public static final int pref_key_using_android_player = 0x7f0f04c8;

  public static final int pref_key_using_media_codec = 0x7f0f04c9;

  public static final int pref_key_using_media_codec_auto_rotate = 0x7f0f04ca;

  public static final int pref_key_using_mediadatasource = 0x7f0f04cb;

  public static final int pref_key_using_opensl_es = 0x7f0f04cc;

  public static final int pref_summary_enable_background_play = 0x7f0f04cd;

  public static final int pref_summary_enable_detached_surface_texture = 0x7f0f04ce;

  public static final int pref_summary_enable_no_view = 0x7f0f04cf;

  public static final int pref_summary_enable_surface_view = 0x7f0f04d0;

  public static final int pref_summary_enable_texture_view = 0x7f0f04d1;

  public static final int pref_summary_media_codec_handle_resolution_change = 0x7f0f04d2;

  public static final int pref_summary_using_android_player = 0x7f0f04d3;

  public static final int pref_summary_using_media_codec = 0x7f0f04d4;

  public static final int pref_summary_using_media_codec_auto_rotate = 0x7f0f04d5;

  public static final int pref_summary_using_mediadatasource = 0x7f0f04d6;

  public static final int pref_summary_using_opensl_es = 0x7f0f04d7;

  public static final int pref_title_enable_background_play = 0x7f0f04d8;

  public static final int pref_title_enable_detached_surface_texture = 0x7f0f04d9;

  public static final int pref_title_enable_no_view = 0x7f0f04da;

  public static final int pref_title_enable_surface_view = 0x7f0f04db;

  public static final int pref_title_enable_texture_view = 0x7f0f04dc;

  public static final int pref_title_general = 0x7f0f04dd;

  public static final int pref_title_ijkplayer_audio = 0x7f0f04de;

  public static final int pref_title_ijkplayer_video = 0x7f0f04df;

  public static final int pref_title_media_codec_handle_resolution_change = 0x7f0f04e0;

  public static final int pref_title_misc = 0x7f0f04e1;

  public static final int pref_title_pixel_format = 0x7f0f04e2;

  public static final int pref_title_player = 0x7f0f04e3;

  public static final int pref_title_render_view = 0x7f0f04e4;

  public static final int pref_title_using_android_player = 0x7f0f04e5;

  public static final int pref_title_using_media_codec = 0x7f0f04e6;

  public static final int pref_title_using_media_codec_auto_rotate = 0x7f0f04e7;

  public static final int pref_title_using_mediadatasource = 0x7f0f04e8;

  public static final int pref_title_using_opensl_es = 0x7f0f04e9;

  public static final int premission_detail = 0x7f0f04ea;

  public static final int prepaid = 0x7f0f04eb;

  public static final int prepaid_not_enough = 0x7f0f04ec;

  public static final int prepaid_recording = 0x7f0f04ed;

  public static final int press_again_exit = 0x7f0f04ee;

  public static final int press_again_exit_login = 0x7f0f04ef;

  public static final int process = 0x7f0f04f0;

  public static final int profession_info = 0x7f0f04f1;

  public static final int profile_about = 0x7f0f04f2;

  public static final int profile_icon = 0x7f0f04f3;

  public static final int profile_nickname = 0x7f0f04f4;

  public static final int profile_set = 0x7f0f04f5;

  public static final int profile_sign = 0x7f0f04f6;

  public static final int profile_title = 0x7f0f04f7;

  public static final int project = 0x7f0f04f8;

  public static final int promote_detail = 0x7f0f04f9;

  public static final int promote_results = 0x7f0f04fa;

  public static final int protocol = 0x7f0f04fb;

  public static final int psmsg = 0x7f0f04fc;

  public static final int publish_already_launch_avRoom = 0x7f0f04fd;

  public static final int publish_create_room_failed = 0x7f0f04fe;

  public static final int publish_need_photo_tips = 0x7f0f04ff;

  public static final int publish_photo_album = 0x7f0f0500;

  public static final int publish_photo_make_sure_tips = 0x7f0f0501;

  public static final int publish_photo_make_sure_title = 0x7f0f0502;

  public static final int publish_photo_success = 0x7f0f0503;

  public static final int publish_photo_take = 0x7f0f0504;

  public static final int publish_upload_cover_failed = 0x7f0f0505;

  public static final int publish_upload_success = 0x7f0f0506;

  public static final int publish_wait_uploading = 0x7f0f0507;

  public static final int pull_load_more_pull_label = 0x7f0f0508;

  public static final int pull_load_more_refreshing_label = 0x7f0f0509;

  public static final int pull_load_more_release_label = 0x7f0f050a;

  public static final int pull_to_refresh_pull_label = 0x7f0f050b;

  public static final int pull_to_refresh_refreshing_label = 0x7f0f050c;

  public static final int pull_to_refresh_release_label = 0x7f0f050d;

  public static final int push_cat_body = 0x7f0f050e;

  public static final int push_cat_head = 0x7f0f050f;

  public static final int push_notification_msg_content = 0x7f0f0510;

  public static final int push_notification_msg_title = 0x7f0f0511;

  public static final int push_notification_title = 0x7f0f0512;

  public static final int push_transmission_data = 0x7f0f0513;

  public static final int pwd_cash = 0x7f0f0514;

  public static final int pwd_cash_change = 0x7f0f0515;

  public static final int pwd_cash_forget = 0x7f0f0516;

  public static final int pwd_cash_hint1 = 0x7f0f0517;

  public static final int pwd_cash_hint2 = 0x7f0f0518;

  public static final int pwd_cash_hint3 = 0x7f0f0519;

  public static final int pwd_error = 0x7f0f051a;

  public static final int pwd_gesture = 0x7f0f051b;

  public static final int pwd_gesture_change = 0x7f0f051c;

  public static final int pwd_gesture_forget = 0x7f0f051d;

  public static final int pwd_gesture_trail = 0x7f0f051e;

  public static final int pwd_login = 0x7f0f051f;

  public static final int pwd_management = 0x7f0f0520;

  public static final int qk = 0x7f0f0521;

  public static final int qq_qun = 0x7f0f0522;

  public static final int qq_service = 0x7f0f0523;

  public static final int qr_code_null = 0x7f0f0524;

  public static final int qrcode = 0x7f0f0525;

  public static final int ranking_doctors = 0x7f0f0526;

  public static final int rc_image_default_saved_path = 0x7f0f0527;

  public static final int rdy_use_pc = 0x7f0f0528;

  public static final int rdy_use_pc_pro = 0x7f0f0529;

  public static final int rebind_mobile = 0x7f0f052a;

  public static final int receive_address = 0x7f0f052b;

  public static final int received_amount = 0x7f0f052c;

  public static final int received_date = 0x7f0f052d;

  public static final int received_people = 0x7f0f052e;

  public static final int received_type_not_null = 0x7f0f052f;

  public static final int received_type_two_same = 0x7f0f0530;

  public static final int receiving_info = 0x7f0f0531;

  public static final int recent = 0x7f0f0532;

  public static final int recentdoctor = 0x7f0f0533;

  public static final int recenttime = 0x7f0f0534;

  public static final int rechange_pwd = 0x7f0f0535;

  public static final int rechange_pwd_hint = 0x7f0f0536;

  public static final int recharge = 0x7f0f0537;

  public static final int recharge_amount = 0x7f0f0538;

  public static final int recharge_record = 0x7f0f0539;

  public static final int recommend = 0x7f0f053a;

  public static final int record = 0x7f0f053b;

  public static final int recordTag = 0x7f0f053c;

  public static final int record_detail = 0x7f0f053d;

  public static final int record_null = 0x7f0f053e;

  public static final int record_status = 0x7f0f053f;

  public static final int record_template = 0x7f0f0540;

  public static final int record_time = 0x7f0f0541;

  public static final int record_type = 0x7f0f0542;

  public static final int recording_time_too_short = 0x7f0f0543;

  public static final int reduction_fee = 0x7f0f0544;

  public static final int referraldate = 0x7f0f0545;

  public static final int referraldoct = 0x7f0f0546;

  public static final int refund = 0x7f0f0547;

  public static final int refund_amount = 0x7f0f0548;

  public static final int refund_amount_not_more_than_prepaid = 0x7f0f0549;

  public static final int refund_cannot_be_less_than_or_equal_to_zero = 0x7f0f054a;

  public static final int refund_error = 0x7f0f054b;

  public static final int refund_ok = 0x7f0f054c;

  public static final int refund_people = 0x7f0f054d;

  public static final int refunds_subject_one_time = 0x7f0f054e;

  public static final int refuse_reason = 0x7f0f054f;

  public static final int refused = 0x7f0f0550;

  public static final int register = 0x7f0f0551;

  public static final int register_ok = 0x7f0f0552;

  public static final int register_process = 0x7f0f0553;

  public static final int release_end = 0x7f0f0554;

  public static final int release_finger_cancel_send = 0x7f0f0555;

  public static final int relief = 0x7f0f0556;

  public static final int remark = 0x7f0f0557;

  public static final int remark2 = 0x7f0f0558;

  public static final int remark_and_string = 0x7f0f0559;

  public static final int repair = 0x7f0f055a;

  public static final int request_add_friend = 0x7f0f055b;

  public static final int requirements = 0x7f0f055c;

  public static final int res_nearby = 0x7f0f055d;

  public static final int research = 0x7f0f055e;

  public static final int reset = 0x7f0f055f;

  public static final int reset_pwd = 0x7f0f0560;

  public static final int reset_pwd_ok = 0x7f0f0561;

  public static final int reset_pwd_process = 0x7f0f0562;

  public static final int resume_failed = 0x7f0f0563;

  public static final int return_cannot_empty = 0x7f0f0564;

  public static final int return_lose_select_teeth = 0x7f0f0565;

  public static final int revisit_type = 0x7f0f0566;

  public static final int right = 0x7f0f0567;

  public static final int rmb = 0x7f0f0568;

  public static final int roback = 0x7f0f0569;

  public static final int rootcanal = 0x7f0f056a;

  public static final int ry = 0x7f0f056b;

  public static final int sac_Surgical = 0x7f0f056c;

  public static final int sample = 0x7f0f056d;

  public static final int save = 0x7f0f056e;

  public static final int save_error = 0x7f0f056f;

  public static final int save_file_fail = 0x7f0f0570;

  public static final int save_img_to = 0x7f0f0571;

  public static final int save_ok = 0x7f0f0572;

  public static final int scan = 0x7f0f0573;

  public static final int scan_associate_clinic = 0x7f0f0574;

  public static final int scan_no_camera = 0x7f0f0575;

  public static final int scan_one_sacn = 0x7f0f0576;

  public static final int scan_qr_code = 0x7f0f0577;

  public static final int scan_qr_code_error = 0x7f0f0578;

  public static final int scan_tips = 0x7f0f0579;

  public static final int search = 0x7f0f057a;

  public static final int search_customer = 0x7f0f057b;

  public static final int search_customer_list = 0x7f0f057c;

  public static final int search_hint = 0x7f0f057d;

  public static final int search_menu_title = 0x7f0f057e;

  public static final int searching = 0x7f0f057f;

  public static final int secure_center = 0x7f0f0580;

  public static final int see_pay_demand_note = 0x7f0f0581;

  public static final int seek_cost = 0x7f0f0582;

  public static final int seek_failed = 0x7f0f0583;

  public static final int seek_load_cost = 0x7f0f0584;

  public static final int select = 0x7f0f0585;

  public static final int select_a_customer = 0x7f0f0586;

  public static final int select_appointment_endtime = 0x7f0f0587;

  public static final int select_appointment_items = 0x7f0f0588;

  public static final int select_appointment_starttime = 0x7f0f0589;

  public static final int select_date = 0x7f0f058a;

  public static final int select_mobile_for_send_sms = 0x7f0f058b;

  public static final int select_phone_for_call = 0x7f0f058c;

  public static final int select_templ = 0x7f0f058d;

  public static final int select_time_not_bigger_curr_time = 0x7f0f058e;

  public static final int select_today_after_time_can_make_plan = 0x7f0f058f;

  public static final int select_today_after_time_can_not_visit = 0x7f0f0590;

  public static final int send = 0x7f0f0591;

  public static final int send_advice = 0x7f0f0592;

  public static final int send_apply = 0x7f0f0593;

  public static final int send_comment_ok = 0x7f0f0594;

  public static final int send_error = 0x7f0f0595;

  public static final int send_image = 0x7f0f0596;

  public static final int send_message = 0x7f0f0597;

  public static final int send_msg = 0x7f0f0598;

  public static final int send_msg_to_customer = 0x7f0f0599;

  public static final int send_msg_without_temp = 0x7f0f059a;

  public static final int send_wx_yz = 0x7f0f059b;

  public static final int sending = 0x7f0f059c;

  public static final int session_error = 0x7f0f059d;

  public static final int set_addr = 0x7f0f059e;

  public static final int set_age = 0x7f0f059f;

  public static final int set_clinic_time = 0x7f0f05a0;

  public static final int set_course_coupon = 0x7f0f05a1;

  public static final int set_date = 0x7f0f05a2;

  public static final int set_gesture_pwd = 0x7f0f05a3;

  public static final int set_gesture_pwd_ok = 0x7f0f05a4;

  public static final int set_headview_error = 0x7f0f05a5;

  public static final int set_heartbeat = 0x7f0f05a6;

  public static final int set_live_animator = 0x7f0f05a7;

  public static final int set_log_level = 0x7f0f05a8;

  public static final int set_name = 0x7f0f05a9;

  public static final int set_phone = 0x7f0f05aa;

  public static final int set_phone1 = 0x7f0f05ab;

  public static final int set_phone1_ves = 0x7f0f05ac;

  public static final int set_phone2 = 0x7f0f05ad;

  public static final int set_phone2_ves = 0x7f0f05ae;

  public static final int set_plan = 0x7f0f05af;

  public static final int set_remark = 0x7f0f05b0;

  public static final int set_sdk_version = 0x7f0f05b1;

  public static final int set_send_notification = 0x7f0f05b2;

  public static final int set_silenttime = 0x7f0f05b3;

  public static final int set_temporary_patient = 0x7f0f05b4;

  public static final int set_withdraw_cash_pwd = 0x7f0f05b5;

  /**
   * setting (0x7f0f05b6) and settings (0x7f0f05b7) are separate fields for separate resource
   * entries, and each resolves independently.
   */
  public static final int setting = 0x7f0f05b6;

  public static final int settings = 0x7f0f05b7;

  public static final int sever_ip_address = 0x7f0f05b8;

  public static final int sex = 0x7f0f05b9;

  public static final int sh = 0x7f0f05ba;

  public static final int share = 0x7f0f05bb;

  public static final int share_qr_code = 0x7f0f05bc;

  public static final int share_user = 0x7f0f05bd;

  public static final int shopCenter = 0x7f0f05be;

  public static final int should_pay = 0x7f0f05bf;

  public static final int show_cid = 0x7f0f05c0;

  public static final int show_info = 0x7f0f05c1;

  public static final int show_version = 0x7f0f05c2;

  public static final int signnature = 0x7f0f05c3;

  public static final int silentime = 0x7f0f05c4;

  public static final int single_mode = 0x7f0f05c5;

  public static final int skip = 0x7f0f05c6;

  public static final int slip_finger_cancel_send = 0x7f0f05c7;

  public static final int social_security_number = 0x7f0f05c8;

  public static final int sponsor_text = 0x7f0f05c9;

  public static final int ssf = 0x7f0f05ca;

  public static final int star_rat = 0x7f0f05cb;

  public static final int star_rat_1 = 0x7f0f05cc;

  public static final int star_rat_2 = 0x7f0f05cd;

  public static final int star_rat_3 = 0x7f0f05ce;

  public static final int star_rat_4 = 0x7f0f05cf;

  public static final int star_rat_5 = 0x7f0f05d0;

  public static final int start = 0x7f0f05d1;

  public static final int start_apply = 0x7f0f05d2;

  public static final int start_search = 0x7f0f05d3;

  public static final int status = 0x7f0f05d4;

  public static final int status_bar_notification_info_overflow = 0x7f0f05d5;

  public static final int status_del = 0x7f0f05d6;

  public static final int status_no = 0x7f0f05d7;

  public static final int status_ok = 0x7f0f05d8;

  public static final int still_can_say_second = 0x7f0f05d9;

  public static final int stop = 0x7f0f05da;

  public static final int stop_failed = 0x7f0f05db;

  public static final int storage_pan1 = 0x7f0f05dc;

  public static final int storage_pan2 = 0x7f0f05dd;

  public static final int storage_pan3 = 0x7f0f05de;

  public static final int strSelect = 0x7f0f05df;

  public static final int str_add_customer = 0x7f0f05e0;

  public static final int str_change = 0x7f0f05e1;

  public static final int str_return = 0x7f0f05e2;

  public static final int str_space = 0x7f0f05e3;

  public static final int str_this_month = 0x7f0f05e4;

  public static final int str_this_year = 0x7f0f05e5;

  public static final int str_today = 0x7f0f05e6;

  public static final int study_bleach = 0x7f0f05e7;

  public static final int study_child_tooth = 0x7f0f05e8;

  public static final int study_exam = 0x7f0f05e9;

  public static final int study_extraoral = 0x7f0f05ea;

  public static final int study_home_page = 0x7f0f05eb;

  public static final int study_intraoral = 0x7f0f05ec;

  public static final int study_manager = 0x7f0f05ed;

  public static final int study_news = 0x7f0f05ee;

  public static final int study_nurse = 0x7f0f05ef;

  public static final int study_nursing = 0x7f0f05f0;

  public static final int study_orthodontics = 0x7f0f05f1;

  public static final int study_periodontal = 0x7f0f05f2;

  public static final int study_plant = 0x7f0f05f3;

  public static final int study_repair = 0x7f0f05f4;

  public static final int study_root = 0x7f0f05f5;

  public static final int study_technologist = 0x7f0f05f6;

  public static final int submit = 0x7f0f05f7;

  public static final int submit_auth_info = 0x7f0f05f8;

  public static final int submit_prepaid_error = 0x7f0f05f9;

  public static final int submit_prepaid_ok = 0x7f0f05fa;

  public static final int subtotals = 0x7f0f05fb;

  public static final int sure_exit = 0x7f0f05fc;

  public static final int sure_relase_clinic = 0x7f0f05fd;

  public static final int sure_select_customer = 0x7f0f05fe;

  public static final int switch_login_method = 0x7f0f05ff;

  public static final int sync_teeth_pos = 0x7f0f0600;

  public static final int system_default_channel = 0x7f0f0601;

  public static final int t_avchat_create_room_fail = 0x7f0f0602;

  public static final int t_avchat_join_fail_not_exist = 0x7f0f0603;

  public static final int t_avchat_not_start_with_less_member = 0x7f0f0604;

  public static final int t_avchat_push_content = 0x7f0f0605;

  public static final int t_avchat_start = 0x7f0f0606;

  public static final int tag_play_time = 0x7f0f0607;

  public static final int take_pic = 0x7f0f0608;

  public static final int tcp_speed = 0x7f0f0609;

  public static final int technician = 0x7f0f060a;

  public static final int teeth_pos = 0x7f0f060b;

  public static final int teethimg_scan = 0x7f0f060c;

  public static final int templ = 0x7f0f060d;

  public static final int templ_consulthandle = 0x7f0f060e;

  public static final int templ_consultpotential = 0x7f0f060f;

  public static final int templ_consulttype = 0x7f0f0610;

  public static final int templ_counselor = 0x7f0f0611;

  public static final int templ_education = 0x7f0f0612;

  public static final int templ_occupation = 0x7f0f0613;

  public static final int templ_treatStatus = 0x7f0f0614;

  public static final int temporary_patient = 0x7f0f0615;

  public static final int tencent_tls_ui_independentLoginTitle = 0x7f0f0616;

  public static final int tencent_tls_ui_independentRegisterTitle = 0x7f0f0617;

  /**
   * text (0x7f0f0618) is a prefix of textContent, so it comes first. textContent (0x7f0f0619) then
   * comes before text_agenda_date (0x7f0f061a) because 'C' sorts before '_'.
   */
  public static final int text = 0x7f0f0618;

  public static final int textContent = 0x7f0f0619;

  public static final int text_agenda_date = 0x7f0f061a;

  public static final int text_agenda_item = 0x7f0f061b;

  public static final int text_appoint_type = 0x7f0f061c;

  public static final int text_appointing = 0x7f0f061d;

  public static final int text_appointment = 0x7f0f061e;

  public static final int text_appointment_add = 0x7f0f061f;

  public static final int text_appointment_datetime = 0x7f0f0620;

  public static final int text_appointment_delete = 0x7f0f0621;

  public static final int text_appointment_detail = 0x7f0f0622;

  public static final int text_appointment_duration = 0x7f0f0623;

  public static final int text_appointment_items = 0x7f0f0624;

  public static final int text_appointment_modify = 0x7f0f0625;

  public static final int text_appointment_remarkers = 0x7f0f0626;

  public static final int text_appointment_search = 0x7f0f0627;

  public static final int text_appointment_state_appointed = 0x7f0f0628;

  public static final int text_appointment_state_arrived = 0x7f0f0629;

  public static final int text_appointment_state_cancel = 0x7f0f062a;

  public static final int text_appointment_state_confirm = 0x7f0f062b;

  public static final int text_appointment_state_delete = 0x7f0f062c;

  public static final int text_appointment_state_disabled = 0x7f0f062d;

  public static final int text_appointment_state_overdue = 0x7f0f062e;

  public static final int text_appointment_status = 0x7f0f062f;

  public static final int text_appointment_time = 0x7f0f0630;

  public static final int text_appointment_type = 0x7f0f0631;

  public static final int text_april = 0x7f0f0632;

  public static final int text_august = 0x7f0f0633;

  public static final int text_call = 0x7f0f0634;

  public static final int text_choose_type = 0x7f0f0635;

  public static final int text_clinic_name = 0x7f0f0636;

  public static final int text_continue = 0x7f0f0637;

  public static final int text_december = 0x7f0f0638;

  public static final int text_delete_agenda = 0x7f0f0639;

  public static final int text_doctor_name = 0x7f0f063a;

  public static final int text_edite_agenda = 0x7f0f063b;

  public static final int text_february = 0x7f0f063c;

  public static final int text_friday = 0x7f0f063d;

  public static final int text_goto = 0x7f0f063e;

  public static final int text_hight = 0x7f0f063f;

  public static final int text_hint_forbid_comment = 0x7f0f0640;

  public static final int text_hint_no_content = 0x7f0f0641;

  public static final int text_hint_say_something = 0x7f0f0642;

  public static final int text_importance = 0x7f0f0643;

  public static final int text_income_detail = 0x7f0f0644;

  public static final int text_items_date = 0x7f0f0645;

  public static final int text_january = 0x7f0f0646;

  public static final int text_july = 0x7f0f0647;

  public static final int text_june = 0x7f0f0648;

  public static final int text_live = 0x7f0f0649;

  public static final int text_live_add_title_tips = 0x7f0f064a;

  public static final int text_live_admire_limit = 0x7f0f064b;

  public static final int text_live_all_see = 0x7f0f064c;

  public static final int text_live_close_lbs = 0x7f0f064d;

  public static final int text_live_default_title = 0x7f0f064e;

  public static final int text_live_lbs_fail = 0x7f0f064f;

  public static final int text_live_lbs_unknown = 0x7f0f0650;

  public static final int text_live_location = 0x7f0f0651;

  public static final int text_live_open_lbs = 0x7f0f0652;

  public static final int text_live_preview = 0x7f0f0653;

  public static final int text_live_share = 0x7f0f0654;

  public static final int text_live_title_input = 0x7f0f0655;

  public static final int text_low = 0x7f0f0656;

  public static final int text_march = 0x7f0f0657;

  public static final int text_may = 0x7f0f0658;

  public static final int text_middle = 0x7f0f0659;

  public static final int text_monday = 0x7f0f065a;

  public static final int text_notify_customer = 0x7f0f065b;

  public static final int text_november = 0x7f0f065c;

  public static final int text_number_0 = 0x7f0f065d;

  public static final int text_number_0_00 = 0x7f0f065e;

  public static final int text_october = 0x7f0f065f;

  public static final int text_owe = 0x7f0f0660;

  public static final int text_patient = 0x7f0f0661;

  public static final int text_photo_preview = 0x7f0f0662;

  public static final int text_photo_title_input = 0x7f0f0663;

  public static final int text_publish = 0x7f0f0664;

  public static final int text_record_info = 0x7f0f0665;

  public static final int text_release_weichat = 0x7f0f0666;

  public static final int text_remarks = 0x7f0f0667;

  public static final int text_return = 0x7f0f0668;

  public static final int text_saturday = 0x7f0f0669;

  public static final int text_select_appointment_doctor = 0x7f0f066a;

  public static final int text_select_appointment_item = 0x7f0f066b;

  public static final int text_select_customer = 0x7f0f066c;

  public static final int text_select_enttime = 0x7f0f066d;

  public static final int text_select_starttime = 0x7f0f066e;

  public static final int text_september = 0x7f0f066f;

  public static final int text_shake = 0x7f0f0670;

  public static final int text_soft_service = 0x7f0f0671;

  public static final int text_start_push = 0x7f0f0672;

  public static final int text_starttime_must_greater = 0x7f0f0673;

  public static final int text_submit = 0x7f0f0674;

  public static final int text_sunday = 0x7f0f0675;

  public static final int text_teacher_name = 0x7f0f0676;

  public static final int text_that = 0x7f0f0677;

  public static final int text_this = 0x7f0f0678;

  public static final int text_thursday = 0x7f0f0679;

  public static final int text_today = 0x7f0f067a;

  public static final int text_today_en = 0x7f0f067b;

  public static final int text_tuesday = 0x7f0f067c;

  public static final int text_vist_add = 0x7f0f067d;

  public static final int text_vist_search = 0x7f0f067e;

  public static final int text_voice = 0x7f0f067f;

  public static final int text_wednesday = 0x7f0f0680;

  public static final int this_day = 0x7f0f0681;

  public static final int this_fee = 0x7f0f0682;

  public static final int this_month = 0x7f0f0683;

  public static final int this_week = 0x7f0f0684;

  public static final int thisday_appointment = 0x7f0f0685;

  public static final int thismonth = 0x7f0f0686;

  public static final int thismonth_appointment = 0x7f0f0687;

  public static final int thisweek_appointment = 0x7f0f0688;

  public static final int thisyear = 0x7f0f0689;

  public static final int time = 0x7f0f068a;

  public static final int times = 0x7f0f068b;

  public static final int tip_force_offline = 0x7f0f068c;

  public static final int tip_no_permission = 0x7f0f068d;

  public static final int tips = 0x7f0f068e;

  public static final int title = 0x7f0f068f;

  public static final int title_activity_login = 0x7f0f0690;

  public static final int title_activity_register = 0x7f0f0691;

  public static final int title_mvas = 0x7f0f0692;

  public static final int title_not_null = 0x7f0f0693;

  public static final int title_video = 0x7f0f0694;

  public static final int toSetting = 0x7f0f0695;

  public static final int toast = 0x7f0f0696;

  public static final int today = 0x7f0f0697;

  public static final int today_appointement = 0x7f0f0698;

  public static final int today_clinic_real_income = 0x7f0f0699;

  public static final int today_revisit = 0x7f0f069a;

  public static final int today_work = 0x7f0f069b;

  public static final int toggle_player = 0x7f0f069c;

  public static final int toggle_ratio = 0x7f0f069d;

  public static final int toggle_render = 0x7f0f069e;

  public static final int tomorrow_appointment = 0x7f0f069f;

  public static final int tooth_wash = 0x7f0f06a0;

  public static final int total_fans_num = 0x7f0f06a1;

  public static final int total_number_of_data = 0x7f0f06a2;

  public static final int total_paid = 0x7f0f06a3;

  public static final int total_price = 0x7f0f06a4;

  public static final int tracks = 0x7f0f06a5;

  public static final int transfer_amount = 0x7f0f06a6;

  public static final int transfer_amount_not_more_than_prepaid = 0x7f0f06a7;

  public static final int transmit = 0x7f0f06a8;

  public static final int treatment_experience = 0x7f0f06a9;

  public static final int treatment_info = 0x7f0f06aa;

  public static final int triage_ensure = 0x7f0f06ab;

  public static final int type = 0x7f0f06ac;

  public static final int un_auth = 0x7f0f06ad;

  public static final int un_bind = 0x7f0f06ae;

  public static final int unassociated_clinic_ok = 0x7f0f06af;

  public static final int unbind_alias = 0x7f0f06b0;

  public static final int unbind_alias_error_alias_invalid = 0x7f0f06b1;

  public static final int unbind_alias_error_cid_lost = 0x7f0f06b2;

  public static final int unbind_alias_error_connect_lost = 0x7f0f06b3;

  public static final int unbind_alias_error_frequency = 0x7f0f06b4;

  public static final int unbind_alias_error_param_error = 0x7f0f06b5;

  public static final int unbind_alias_error_request_filter = 0x7f0f06b6;

  public static final int unbind_alias_error_sn_invalid = 0x7f0f06b7;

  public static final int unbind_alias_success = 0x7f0f06b8;

  public static final int unbind_alias_unknown_exception = 0x7f0f06b9;

  public static final int unconfirmappoint = 0x7f0f06ba;

  public static final int unit_price = 0x7f0f06bb;

  public static final int unkonw_msg = 0x7f0f06bc;

  public static final int unregist_account = 0x7f0f06bd;

  public static final int unspecified = 0x7f0f06be;

  public static final int unspecified_doctor = 0x7f0f06bf;

  public static final int until = 0x7f0f06c0;

  public static final int update = 0x7f0f06c1;

  public static final int upload = 0x7f0f06c2;

  public static final int upload_documents = 0x7f0f06c3;

  public static final int upload_img_fail = 0x7f0f06c4;

  public static final int upload_img_success = 0x7f0f06c5;

  public static final int upload_img_success_not_all = 0x7f0f06c6;

  /**
   * upload_img_sucess (0x7f0f06c7) and upload_img_success (0x7f0f06c5) differ by one letter in
   * their names. The compiler treats them as unrelated fields, and each value resolves to its own
   * entry.
   */
  public static final int upload_img_sucess = 0x7f0f06c7;

  public static final int uploading = 0x7f0f06c8;

  /**
   * The upsdk_ names occupy 0x7f0f06c9 through 0x7f0f06df, which is 23 consecutive values ending
   * at upsdk_updating.
   */
  public static final int upsdk_app_dl_installing = 0x7f0f06c9;

  public static final int upsdk_app_download_info_new = 0x7f0f06ca;

  public static final int upsdk_app_size = 0x7f0f06cb;

  public static final int upsdk_app_version = 0x7f0f06cc;

  public static final int upsdk_cancel = 0x7f0f06cd;

  public static final int upsdk_checking_update_prompt = 0x7f0f06ce;

  public static final int upsdk_choice_update = 0x7f0f06cf;

  public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0f06d0;

  public static final int upsdk_detail = 0x7f0f06d1;

  public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0f06d2;

  public static final int upsdk_install = 0x7f0f06d3;

  public static final int upsdk_no_available_network_prompt_toast = 0x7f0f06d4;

  public static final int upsdk_ota_app_name = 0x7f0f06d5;

  public static final int upsdk_ota_cancel = 0x7f0f06d6;

  public static final int upsdk_ota_force_cancel_new = 0x7f0f06d7;

  public static final int upsdk_ota_notify_updatebtn = 0x7f0f06d8;

  public static final int upsdk_ota_title = 0x7f0f06d9;

  public static final int upsdk_storage_utils = 0x7f0f06da;

  public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0f06db;

  public static final int upsdk_third_app_dl_install_failed = 0x7f0f06dc;

  public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0f06dd;

  public static final int upsdk_update_check_no_new_version = 0x7f0f06de;

  public static final int upsdk_updating = 0x7f0f06df;

  public static final int useful_coupon = 0x7f0f06e0;

  public static final int username = 0x7f0f06e1;

  public static final int username_adress = 0x7f0f06e2;

  public static final int username_clinic = 0x7f0f06e3;

  public static final int username_duty = 0x7f0f06e4;

  public static final int username_kq88 = 0x7f0f06e5;

  public static final int v_cache = 0x7f0f06e6;

  public static final int valid_duration = 0x7f0f06e7;

  public static final int value_add_service = 0x7f0f06e8;

  public static final int vdec = 0x7f0f06e9;

  public static final int verifing = 0x7f0f06ea;

  public static final int verify_code = 0x7f0f06eb;

  public static final int verify_connect = 0x7f0f06ec;

  public static final int verify_message_code = 0x7f0f06ed;

  public static final int verify_mobile = 0x7f0f06ee;

  public static final int verify_ok_reset_gesture_pwd = 0x7f0f06ef;

  public static final int verify_user = 0x7f0f06f0;

  public static final int version = 0x7f0f06f1;

  public static final int version_name = 0x7f0f06f2;

  public static final int ves = 0x7f0f06f3;

  public static final int view_history = 0x7f0f06f4;

  public static final int vip_list = 0x7f0f06f5;

  public static final int vipcardid = 0x7f0f06f6;

  public static final int visit = 0x7f0f06f7;

  public static final int visit_content = 0x7f0f06f8;

  public static final int visit_content_null = 0x7f0f06f9;

  public static final int visit_content_tmpl = 0x7f0f06fa;

  public static final int visit_customer = 0x7f0f06fb;

  public static final int visit_date = 0x7f0f06fc;

  public static final int visit_detail = 0x7f0f06fd;

  public static final int visit_doctor = 0x7f0f06fe;

  public static final int visit_person = 0x7f0f06ff;

  public static final int visit_plan = 0x7f0f0700;

  public static final int visit_resault_null = 0x7f0f0701;

  public static final int visit_resault_tmpl = 0x7f0f0702;

  public static final int visit_result = 0x7f0f0703;

  public static final int visit_status = 0x7f0f0704;

  public static final int visit_time = 0x7f0f0705;

  public static final int visit_voice_record = 0x7f0f0706;

  public static final int visited = 0x7f0f0707;

  public static final int voice = 0x7f0f0708;

  public static final int wait_approve = 0x7f0f0709;

  public static final int wait_time = 0x7f0f070a;

  public static final int wechat_login = 0x7f0f070b;

  public static final int wechat_login_error = 0x7f0f070c;

  public static final int wechat_nickname = 0x7f0f070d;

  public static final int wei = 0x7f0f070e;

  public static final int withdraw_cash_pwd = 0x7f0f070f;

  public static final int withdraw_cash_pwd_confirm_hint = 0x7f0f0710;

  public static final int withdraw_cash_pwd_hint = 0x7f0f0711;

  public static final int woman = 0x7f0f0712;

  public static final int work = 0x7f0f0713;

  public static final int work_appointment_not_to = 0x7f0f0714;

  public static final int work_completed = 0x7f0f0715;

  public static final int work_for_payment = 0x7f0f0716;

  public static final int work_intrafraction = 0x7f0f0717;

  public static final int work_to_triage = 0x7f0f0718;

  public static final int work_undeal = 0x7f0f0719;

  public static final int workbench_management = 0x7f0f071a;

  public static final int workyear = 0x7f0f071b;

  public static final int xbs = 0x7f0f071c;

  public static final int xff = 0x7f0f071d;

  public static final int xh = 0x7f0f071e;

  public static final int xyf = 0x7f0f071f;

  public static final int xz = 0x7f0f0720;

  public static final int year = 0x7f0f0721;

  public static final int year_month_day = 0x7f0f0722;

  public static final int year_more = 0x7f0f0723;

  public static final int you_can_not_call = 0x7f0f0724;

  public static final int you_have_new_msg = 0x7f0f0725;

  public static final int you_not_syn_pc = 0x7f0f0726;

  public static final int yuyue = 0x7f0f0727;

  public static final int yz = 0x7f0f0728;

  public static final int zd = 0x7f0f0729;

  public static final int zjf = 0x7f0f072a;

  public static final int zl = 0x7f0f072b;

  public static final int zlf = 0x7f0f072c;

  public static final int zlfa = 0x7f0f072d;

  /**
   * This is the last entry, 0x7f0f072e, or 1838 in decimal, so the IDs 0 through 1838 above the
   * base 0x7f0f0000 give the class 1839 fields.
   */
  public static final int zs = 0x7f0f072e;

  /**
   * The private constructor stops other classes from writing new R$string(), so the only way to
   * use the class is through its static fields.
   */
  private R$string() {}
}
