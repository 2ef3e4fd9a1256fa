/*
 * Maps each name to a fixed int resource number and holds nothing else: there are no methods, no
 * state that changes and no required order of calls. Every field is a public static final int with
 * a literal initializer, which makes it a compile-time constant. A class that reads one of these
 * fields gets the number copied into its own bytecode, so a changed value reaches that class only
 * after it is recompiled. The values come in two unbroken ascending runs, and a name's place in
 * the sorted list fixes which number it gets.
 */
package com.jalraria.doctor;

/**
 * Declared final, so no subclass can declare fields that hide these names. No constructor is
 * declared, so Java supplies a public no-argument one, and an instance would carry no data because
 * every member is static. Each value has 0x7f as its top byte, which is below 0x80, so every
 * constant is a positive int. The smallest, 0x7f090633, prints in decimal as 2131297843, and the
 * largest, 0x7f0911c6, prints as 2131300806, both well under Integer.MAX_VALUE of 2147483647.
 */
public final class R$id {
	/**
	 * Every value has the form 0xPPTTEEEE: package byte, type byte, then entry index. Here
	 * 0x7f090633 is package 0x7f, type 0x09 and entry 0x0633, which is 1587. All ids in this class
	 * share 0x7f09. Entries run from 0x0633 to 0x0944 and from 0x102c to 0x11c6, each one more
	 * than the line before, so the 1197 values are all distinct.
	 */
	public static final int gv_bill_statistics=0x7f090633;
	/**
	 * These fields are constant expressions, so they can serve as case labels in a switch. Java
	 * rejects two case labels with equal values, but no two constants here share a number, so any
	 * mix of them can sit in one switch. Masking gives the entry: 0x7f090634 & 0xFFFF is 0x0634,
	 * or 1588, one above gv_bill_statistics. Likewise (0x7f090634 >>> 16) & 0xFF gives 0x09, and
	 * 0x7f090634 >>> 24 gives 0x7f.
	 */
	public static final int gv_list=0x7f090634;
	/**
	 * The three gv_ names take entries 0x0633 to 0x0635 (1587 to 1589) in ASCII order:
	 * bill_statistics, list, pictures, since 'b' (98) < 'l' (108) < 'p' (112). The following name
	 * starts with 'h', so the h0_ block opens at 0x0636.
	 */
	public static final int gv_pictures=0x7f090635;
	/**
	 * The h0_ block holds 59 names, from 0x0636 to 0x0670 (1590 to 1648): 0x0670 minus 0x0636 is
	 * 58, plus one for the first. h0_appointment_sortbar_container comes ahead of every h0_aty_
	 * name because, after the shared "h0_a", 'p' (112) sorts below 't' (116).
	 */
	public static final int h0_appointment_sortbar_container=0x7f090636;
	/**
	 * Inside h0_aty_ the third word sets the order: bt, cb, container, fl, iv, ll, lv, rl,
	 * topview, tv, v, view, vp. h0_aty_bt_back_today (0x0637) therefore leads and
	 * h0_aty_vp_appointment_pager (0x0654) closes the run, 29 entries later, for 30 h0_aty_ names.
	 */
	public static final int h0_aty_bt_back_today=0x7f090637;
	public static final int h0_aty_cb_sort_doctor=0x7f090638;
	public static final int h0_aty_cb_sort_status=0x7f090639;
	/**
	 * h0_aty_container (0x063a) sits after the two h0_aty_cb_ names because "cb" and "co" first
	 * differ at 'b' (98) versus 'o' (111). It sits before h0_aty_fl_appointment_container because
	 * 'c' < 'f'.
	 */
	public static final int h0_aty_container=0x7f09063a;
	public static final int h0_aty_fl_appointment_container=0x7f09063b;
	/**
	 * h0_aty_iv_left_month (0x063c) and h0_aty_iv_right_month (0x063e) are two apart, not one,
	 * because h0_aty_iv_order (0x063d) sorts between them: 'l' < 'o' < 'r'. Stepping from the
	 * left-month id to the right-month id by adding 1 would land on the order id.
	 */
	public static final int h0_aty_iv_left_month=0x7f09063c;
	public static final int h0_aty_iv_order=0x7f09063d;
	public static final int h0_aty_iv_right_month=0x7f09063e;
	public static final int h0_aty_ll_add_appointment=0x7f09063f;
	public static final int h0_aty_ll_bottom_menu=0x7f090640;
	public static final int h0_aty_ll_calendar_contrallor=0x7f090641;
	public static final int h0_aty_ll_search_appointment=0x7f090642;
	public static final int h0_aty_lv_sort_items=0x7f090643;
	public static final int h0_aty_rl_month_calendar_container=0x7f090644;
	public static final int h0_aty_rl_sort_doctor=0x7f090645;
	public static final int h0_aty_rl_sort_list_container=0x7f090646;
	public static final int h0_aty_rl_sort_status=0x7f090647;
	public static final int h0_aty_rl_topview=0x7f090648;
	/**
	 * h0_aty_topview (0x0649) follows h0_aty_rl_topview (0x0648) and precedes the h0_aty_tv_
	 * names, since "to" and "tv" differ at 'o' (111) versus 'v' (118).
	 */
	public static final int h0_aty_topview=0x7f090649;
	public static final int h0_aty_tv_calendar_title=0x7f09064a;
	public static final int h0_aty_tv_year=0x7f09064b;
	public static final int h0_aty_v_calendar_month=0x7f09064c;
	public static final int h0_aty_v_calendar_title=0x7f09064d;
	public static final int h0_aty_v_calendar_week=0x7f09064e;
	public static final int h0_aty_v_diliver_1=0x7f09064f;
	public static final int h0_aty_v_no_info=0x7f090650;
	public static final int h0_aty_v_vertical_line=0x7f090651;
	/**
	 * h0_aty_view_sort_doctor and h0_aty_view_sort_status (0x0652, 0x0653) come after
	 * h0_aty_v_vertical_line (0x0651). Comparing "v_" with "vi", '_' (95) sorts below 'i' (105),
	 * so every h0_aty_v_ name precedes every h0_aty_view_ name.
	 */
	public static final int h0_aty_view_sort_doctor=0x7f090652;
	public static final int h0_aty_view_sort_status=0x7f090653;
	public static final int h0_aty_vp_appointment_pager=0x7f090654;
	/**
	 * The six h0_dialog_ names fill 0x0655 to 0x065a. The two h0_dialog_item_ names come first
	 * because "ite" sorts below "iv_" at 't' versus 'v'. After them come iv, ll, lv and rl.
	 */
	public static final int h0_dialog_item_tv_text=0x7f090655;
	public static final int h0_dialog_item_v_selected_flag=0x7f090656;
	public static final int h0_dialog_iv_guide_iknow=0x7f090657;
	public static final int h0_dialog_ll_sort_container=0x7f090658;
	public static final int h0_dialog_lv_menus=0x7f090659;
	public static final int h0_dialog_rl_guide_container=0x7f09065a;
	/**
	 * h0_filter_layout (0x065b) falls between the h0_dialog_ and h0_frag_ names because 'd' < 'f'
	 * and "fi" < "fr". The three h0_frag_ names then take 0x065c to 0x065e.
	 */
	public static final int h0_filter_layout=0x7f09065b;
	public static final int h0_frag_lv_appointments=0x7f09065c;
	public static final int h0_frag_rl_appointment_container=0x7f09065d;
	public static final int h0_frag_v_no_info=0x7f09065e;
	/**
	 * The h0_item_ names are 16 entries from 0x065f to 0x066e. Within them, iv sorts before ll, ll
	 * before rl, rl before tv, and tv before v. h0_item_iv_appointment_edite keeps its spelling at
	 * 0x0660; any reference must match it letter for letter or compilation fails.
	 */
	public static final int h0_item_iv_appointment_delete=0x7f09065f;
	public static final int h0_item_iv_appointment_edite=0x7f090660;
	public static final int h0_item_iv_appointment_status=0x7f090661;
	public static final int h0_item_iv_diagnosed_state=0x7f090662;
	public static final int h0_item_ll_container_1_1=0x7f090663;
	public static final int h0_item_rl_container_1=0x7f090664;
	public static final int h0_item_tv_appointment_customer=0x7f090665;
	public static final int h0_item_tv_appointment_doctorname=0x7f090666;
	public static final int h0_item_tv_appointment_duration=0x7f090667;
	public static final int h0_item_tv_appointment_item_markers=0x7f090668;
	public static final int h0_item_tv_appointment_items=0x7f090669;
	public static final int h0_item_tv_appointment_timebucket=0x7f09066a;
	public static final int h0_item_tv_date=0x7f09066b;
	public static final int h0_item_tv_doctor_duty=0x7f09066c;
	/**
	 * h0_item_v_horizontal_line_1 and _2 are consecutive, 0x066d and 0x066e, because their names
	 * differ only in the final digit and nothing else sorts between them.
	 */
	public static final int h0_item_v_horizontal_line_1=0x7f09066d;
	public static final int h0_item_v_horizontal_line_2=0x7f09066e;
	/**
	 * h0_rl_appointment_container (0x066f) and h0_v_tips (0x0670, decimal entry 1648) close the
	 * h0_ block, since 'r' and 'v' sort after every other third word used in it.
	 */
	public static final int h0_rl_appointment_container=0x7f09066f;
	public static final int h0_v_tips=0x7f090670;
	/**
	 * The h10_, h11_ and h12_ names all precede every h1_ name, because after "h1" the digits '0'
	 * to '2' (48 to 50) sort below '_' (95). h10_ takes 0x0671 to 0x0679 (9 names), h11_ takes
	 * 0x067a to 0x067b (2) and h12_ takes 0x067c to 0x0681 (6). That puts
	 * h1_aty_cb_temporary_patient at 0x0682, which is 9 + 2 + 6 = 17 above 0x0671.
	 */
	public static final int h10_aty_rb_first_diagnosed=0x7f090671;
	public static final int h10_aty_rb_newly_diagnosed=0x7f090672;
	public static final int h10_aty_rb_second_diagnosed=0x7f090673;
	/**
	 * h10_aty_rg_diagnosed_group (0x0674) follows the three h10_aty_rb_ names (0x0671 to 0x0673)
	 * because "rb" sorts below "rg". Among those three, first < newly < second by their opening
	 * letters 'f', 'n', 's'.
	 */
	public static final int h10_aty_rg_diagnosed_group=0x7f090674;
	public static final int h10_aty_rl_doctor_name_container=0x7f090675;
	public static final int h10_aty_rl_doctor_type_container=0x7f090676;
	public static final int h10_aty_tv_doctor_name=0x7f090677;
	public static final int h10_aty_tv_doctor_type=0x7f090678;
	public static final int h10_aty_tv_items=0x7f090679;
	public static final int h11_aty_lv_list=0x7f09067a;
	public static final int h11_aty_v_refresh_layout=0x7f09067b;
	/**
	 * The six h12_ names run 0x067c to 0x0681. h12_aty_rb_new_diagnosed (0x067d) lies between the
	 * first and second variants for the same reason as in h10_: 'f' < 'n' < 's'.
	 */
	public static final int h12_aty_rb_first_diagnosed=0x7f09067c;
	public static final int h12_aty_rb_new_diagnosed=0x7f09067d;
	public static final int h12_aty_rb_second_diagnosed=0x7f09067e;
	public static final int h12_aty_rg_diagnosed_group=0x7f09067f;
	public static final int h12_aty_rl_doctor_name_container=0x7f090680;
	public static final int h12_aty_tv_doctor_name=0x7f090681;
	/**
	 * The h1_ block has 32 names, 0x0682 to 0x06a1, which are 0x1f apart. Second words sort as
	 * aty, btn, iv, ll, new, rl, tv, v. The four h1_new_aty_ names (0x068e to 0x0691) therefore
	 * follow h1_ll_root_container (0x068d) and precede h1_rl_appointment_date (0x0692).
	 */
	public static final int h1_aty_cb_temporary_patient=0x7f090682;
	public static final int h1_aty_ed_remarkers=0x7f090683;
	public static final int h1_aty_iv_icon_appointment_type=0x7f090684;
	public static final int h1_aty_rb_first_diagnosed=0x7f090685;
	public static final int h1_aty_rb_newly_diagnosed=0x7f090686;
	public static final int h1_aty_rb_second_diagnosed=0x7f090687;
	public static final int h1_aty_rg_group=0x7f090688;
	public static final int h1_btn_date_select_submit=0x7f090689;
	public static final int h1_iv_appointment_duration_icon=0x7f09068a;
	public static final int h1_ll_customername=0x7f09068b;
	public static final int h1_ll_markers=0x7f09068c;
	public static final int h1_ll_root_container=0x7f09068d;
	public static final int h1_new_aty_iv_icon_appointment_type=0x7f09068e;
	public static final int h1_new_aty_rb_first_diagnosed=0x7f09068f;
	public static final int h1_new_aty_rb_second_diagnosed=0x7f090690;
	public static final int h1_new_aty_rg_group=0x7f090691;
	public static final int h1_rl_appointment_date=0x7f090692;
	public static final int h1_rl_appointment_duration=0x7f090693;
	public static final int h1_rl_doctorname=0x7f090694;
	public static final int h1_rl_items=0x7f090695;
	public static final int h1_tv_appointment_date=0x7f090696;
	public static final int h1_tv_appointment_duration=0x7f090697;
	public static final int h1_tv_customername=0x7f090698;
	public static final int h1_tv_doctorname=0x7f090699;
	public static final int h1_tv_items=0x7f09069a;
	/**
	 * The six h1_tv_tag_ names (0x069b to 0x06a0) follow h1_tv_items (0x069a) because "it" sorts
	 * below "ta". h1_tv_tag_marlers must be referenced with exactly that spelling.
	 */
	public static final int h1_tv_tag_appointment_duration=0x7f09069b;
	public static final int h1_tv_tag_appointment_time=0x7f09069c;
	public static final int h1_tv_tag_customername=0x7f09069d;
	public static final int h1_tv_tag_doctorname=0x7f09069e;
	public static final int h1_tv_tag_items=0x7f09069f;
	public static final int h1_tv_tag_marlers=0x7f0906a0;
	public static final int h1_v_date_select=0x7f0906a1;
	/**
	 * The h2_ block has eight names, 0x06a2 to 0x06a9. The five h2_item_ names start at 0x06a5,
	 * and h2_item_tv_item_name (0x06a8) precedes h2_item_tv_name (0x06a9) since 'i' < 'n'.
	 */
	public static final int h2_aty_lv_pinnedlistview=0x7f0906a2;
	public static final int h2_aty_tv_mid_sidebar_text=0x7f0906a3;
	public static final int h2_aty_v_sidebar=0x7f0906a4;
	public static final int h2_item_cb_check=0x7f0906a5;
	public static final int h2_item_group_tv_title=0x7f0906a6;
	public static final int h2_item_rl_root_container=0x7f0906a7;
	public static final int h2_item_tv_item_name=0x7f0906a8;
	public static final int h2_item_tv_name=0x7f0906a9;
	/**
	 * The h3_ block holds 36 names, 0x06aa to 0x06cd. Of these, h3_aty_ takes 0x06aa to 0x06c9 (32
	 * names), h3_dialog_ takes 0x06ca to 0x06cc (3), and h3_item_tv_name takes 0x06cd.
	 */
	public static final int h3_aty_iv_customer_avatar=0x7f0906aa;
	public static final int h3_aty_iv_diagnosed_state=0x7f0906ab;
	public static final int h3_aty_iv_doctor_avatar=0x7f0906ac;
	public static final int h3_aty_iv_icon_appointment_doctor=0x7f0906ad;
	public static final int h3_aty_iv_icon_appointment_state=0x7f0906ae;
	public static final int h3_aty_iv_icon_item=0x7f0906af;
	public static final int h3_aty_iv_sex=0x7f0906b0;
	public static final int h3_aty_iv_tag_next=0x7f0906b1;
	public static final int h3_aty_ll_bottom_container=0x7f0906b2;
	public static final int h3_aty_ll_call=0x7f0906b3;
	/**
	 * h3_aty_ll_container_1_1, _2_1 and _2_2 take 0x06b4 to 0x06b6. Numbered suffixes compare one
	 * character at a time, so _2_1 comes before _2_2, and the whole group sorts after h3_aty_iv_
	 * because 'l' > 'i'.
	 */
	public static final int h3_aty_ll_container_1_1=0x7f0906b4;
	public static final int h3_aty_ll_container_2_1=0x7f0906b5;
	public static final int h3_aty_ll_container_2_2=0x7f0906b6;
	public static final int h3_aty_ll_modify_appointment=0x7f0906b7;
	public static final int h3_aty_ll_prerogative=0x7f0906b8;
	public static final int h3_aty_ll_send_message=0x7f0906b9;
	public static final int h3_aty_rl_container_1=0x7f0906ba;
	public static final int h3_aty_rl_container_2=0x7f0906bb;
	public static final int h3_aty_rl_container_3=0x7f0906bc;
	/**
	 * h3_aty_rl_container_3_1 (0x06bd) sits between _3 (0x06bc) and _4 (0x06be). "_3" is a prefix
	 * of "_3_1", and a shorter prefix always sorts first, while '3' < '4' puts both ahead of _4.
	 * Containers 1 to 5 are thus 0x06ba, 0x06bb, 0x06bc, 0x06be and 0x06bf, not five consecutive
	 * values.
	 */
	public static final int h3_aty_rl_container_3_1=0x7f0906bd;
	public static final int h3_aty_rl_container_4=0x7f0906be;
	public static final int h3_aty_rl_container_5=0x7f0906bf;
	public static final int h3_aty_tv_age=0x7f0906c0;
	public static final int h3_aty_tv_appointment_date=0x7f0906c1;
	public static final int h3_aty_tv_appointment_duration=0x7f0906c2;
	public static final int h3_aty_tv_appointment_remarks=0x7f0906c3;
	public static final int h3_aty_tv_customer_name=0x7f0906c4;
	public static final int h3_aty_tv_doctor_name=0x7f0906c5;
	public static final int h3_aty_tv_text_appointment_state=0x7f0906c6;
	public static final int h3_aty_v_horizontal_line_1=0x7f0906c7;
	public static final int h3_aty_v_items_container=0x7f0906c8;
	public static final int h3_aty_v_top_bar=0x7f0906c9;
	public static final int h3_dialog_lv_appointment_states=0x7f0906ca;
	public static final int h3_dialog_rl_container=0x7f0906cb;
	public static final int h3_dialog_tv_name=0x7f0906cc;
	public static final int h3_item_tv_name=0x7f0906cd;
	/**
	 * The three h4_ names take 0x06ce to 0x06d0, and h5_filter_layout stands alone at 0x06d1. It
	 * is a distinct constant from h0_filter_layout (0x065b), which is 118 lower: 0x06d1 minus
	 * 0x065b is 0x76.
	 */
	public static final int h4_aty_et_input=0x7f0906ce;
	public static final int h4_aty_rl_input_container=0x7f0906cf;
	public static final int h4_aty_tv_words=0x7f0906d0;
	public static final int h5_filter_layout=0x7f0906d1;
	/**
	 * The h6_ block has 22 names, 0x06d2 to 0x06e7. The four h6_rb_ names (0x06dc to 0x06df) go
	 * date, endtime, starttime, time, and the two h6_rg_ names (0x06e0, 0x06e1) follow them
	 * because 'b' < 'g'.
	 */
	public static final int h6_gv_calendar=0x7f0906d2;
	public static final int h6_gv_hour=0x7f0906d3;
	public static final int h6_item_rl_container=0x7f0906d4;
	public static final int h6_item_tv_day=0x7f0906d5;
	public static final int h6_item_tv_marker=0x7f0906d6;
	public static final int h6_item_tv_minute=0x7f0906d7;
	public static final int h6_item_tv_month=0x7f0906d8;
	public static final int h6_ll_dates_container=0x7f0906d9;
	public static final int h6_ll_minutes=0x7f0906da;
	public static final int h6_ll_minutes_container=0x7f0906db;
	public static final int h6_rb_select_date=0x7f0906dc;
	public static final int h6_rb_select_endtime=0x7f0906dd;
	public static final int h6_rb_select_starttime=0x7f0906de;
	public static final int h6_rb_select_time=0x7f0906df;
	public static final int h6_rg_select_time=0x7f0906e0;
	public static final int h6_rg_switch_date_and_time=0x7f0906e1;
	public static final int h6_rl_container=0x7f0906e2;
	public static final int h6_rl_dates_container=0x7f0906e3;
	public static final int h6_rl_time_container=0x7f0906e4;
	public static final int h6_tv_selected_date=0x7f0906e5;
	public static final int h6_tv_submit=0x7f0906e6;
	public static final int h6_vp_calendar=0x7f0906e7;
	/**
	 * The h81_ names (0x06e8 to 0x06ea) come before the h8_ names (0x06eb to 0x06ee) because, at
	 * the third character, '1' (49) sorts below '_' (95). h81_item_tv_day (0x06e9) and
	 * h6_item_tv_day (0x06d5) are separate ids, 20 apart.
	 */
	public static final int h81_item_rl_container=0x7f0906e8;
	public static final int h81_item_tv_day=0x7f0906e9;
	public static final int h81_item_tv_mark=0x7f0906ea;
	public static final int h8_aty_lv_dates=0x7f0906eb;
	public static final int h8_aty_v_cal_header=0x7f0906ec;
	public static final int h8_item_gv_dates=0x7f0906ed;
	public static final int h8_item_tv_month=0x7f0906ee;
	/**
	 * The h9_ block has 11 names, 0x06ef to 0x06f9. h9_aty_gv_time_list (0x06ef) comes directly
	 * before h9_aty_gv_time_list1 (0x06f0), since a name that is a prefix of another sorts first.
	 */
	public static final int h9_aty_gv_time_list=0x7f0906ef;
	public static final int h9_aty_gv_time_list1=0x7f0906f0;
	public static final int h9_aty_iv_duration_icon=0x7f0906f1;
	public static final int h9_aty_tv_duration=0x7f0906f2;
	public static final int h9_aty_tv_endtime=0x7f0906f3;
	public static final int h9_aty_tv_starttime=0x7f0906f4;
	public static final int h9_aty_tv_text_endtime=0x7f0906f5;
	public static final int h9_aty_tv_text_starttime=0x7f0906f6;
	public static final int h9_item_tv_mark=0x7f0906f7;
	public static final int h9_item_tv_time=0x7f0906f8;
	public static final int h9_item_v_bg_selected=0x7f0906f9;
	/**
	 * h_scrollView (0x06fa, entry 1786) follows every digit-led h name because '_' (95) is above
	 * all digits. half_circle_right (0x06fb) follows it because 'a' (97) is above '_'. The capital
	 * 'V' matters only against a name sharing every letter before it, and none does here.
	 */
	public static final int h_scrollView=0x7f0906fa;
	public static final int half_circle_right=0x7f0906fb;
	public static final int handle_list=0x7f0906fc;
	public static final int handle_listview=0x7f0906fd;
	public static final int handle_name_layout=0x7f0906fe;
	public static final int handle_pic=0x7f0906ff;
	public static final int handle_status_group=0x7f090700;
	public static final int handle_type_layout=0x7f090701;
	public static final int hangup=0x7f090702;
	public static final int have_pay_layout=0x7f090703;
	/**
	 * head (0x0704) precedes the six head_ names (0x0705 to 0x070a), and those precede header
	 * (0x070b). The bare prefix comes first, and '_' (95) sorts below 'e' (101).
	 */
	public static final int head=0x7f090704;
	public static final int head_image=0x7f090705;
	public static final int head_img_gridview=0x7f090706;
	public static final int head_layout=0x7f090707;
	public static final int head_line=0x7f090708;
	public static final int head_pic=0x7f090709;
	public static final int head_plan_text=0x7f09070a;
	public static final int header=0x7f09070b;
	public static final int header_avater=0x7f09070c;
	/**
	 * headvView (0x070d) and headview (0x070e) differ only in the case of one letter, and 'V' (86)
	 * sorts below 'v' (118). Java names are case-sensitive, so both compile, and typing one for
	 * the other silently yields the neighbouring id.
	 */
	public static final int headvView=0x7f09070d;
	public static final int headview=0x7f09070e;
	/**
	 * The 34 hi_aty_ names run 0x070f to 0x0730 and sort after every head name because 'i' (105) >
	 * 'e' (101). hi_aty_bt_back_today and hi_aty_bt_this_month are adjacent at 0x070f and 0x0710.
	 */
	public static final int hi_aty_bt_back_today=0x7f09070f;
	public static final int hi_aty_bt_this_month=0x7f090710;
	public static final int hi_aty_cb_doctor_name=0x7f090711;
	public static final int hi_aty_cb_sort_status=0x7f090712;
	public static final int hi_aty_fl_topview_container=0x7f090713;
	public static final int hi_aty_iv_left_month=0x7f090714;
	public static final int hi_aty_iv_month_calendar_close=0x7f090715;
	public static final int hi_aty_iv_right_month=0x7f090716;
	public static final int hi_aty_iv_right_show_month_calendar=0x7f090717;
	public static final int hi_aty_ll_add=0x7f090718;
	public static final int hi_aty_ll_bottom_menu_container=0x7f090719;
	public static final int hi_aty_ll_calendar_contrallor=0x7f09071a;
	public static final int hi_aty_ll_search=0x7f09071b;
	public static final int hi_aty_ll_sort_status=0x7f09071c;
	public static final int hi_aty_lv_sort_items=0x7f09071d;
	public static final int hi_aty_rl_doctor_name_container=0x7f09071e;
	public static final int hi_aty_rl_month_calendar_container=0x7f09071f;
	public static final int hi_aty_rl_month_topview_container=0x7f090720;
	public static final int hi_aty_rl_sort_list_container=0x7f090721;
	public static final int hi_aty_rl_status_container=0x7f090722;
	public static final int hi_aty_rl_week_topview_container=0x7f090723;
	public static final int hi_aty_tv_doctor_name=0x7f090724;
	public static final int hi_aty_tv_month=0x7f090725;
	public static final int hi_aty_tv_sort_status=0x7f090726;
	public static final int hi_aty_tv_year=0x7f090727;
	public static final int hi_aty_v_bottom_divider=0x7f090728;
	public static final int hi_aty_v_calendar_month=0x7f090729;
	public static final int hi_aty_v_calendar_title=0x7f09072a;
	public static final int hi_aty_v_calendar_week=0x7f09072b;
	public static final int hi_aty_v_diliver_1=0x7f09072c;
	public static final int hi_aty_v_doctor_line=0x7f09072d;
	public static final int hi_aty_v_status_line=0x7f09072e;
	public static final int hi_aty_v_topview=0x7f09072f;
	public static final int hi_aty_vp_visit_pager=0x7f090730;
	/**
	 * hideDeadBill (0x0731) follows hi_aty_vp_visit_pager because, at the third character, '_'
	 * (95) < 'd' (100). One rule places every mixed-case name in this list: digits 48 to 57 sort
	 * below uppercase 65 to 90, which sort below '_' at 95, which sorts below lowercase 97 to 122.
	 */
	public static final int hideDeadBill=0x7f090731;
	/**
	 * The three hj_ names take 0x0732 to 0x0734, and the three hms_ names take 0x0735 to 0x0737,
	 * because 'j' < 'm' at the second character.
	 */
	public static final int hj_icon=0x7f090732;
	public static final int hj_layout=0x7f090733;
	public static final int hj_line=0x7f090734;
	public static final int hms_message_text=0x7f090735;
	public static final int hms_progress_bar=0x7f090736;
	public static final int hms_progress_text=0x7f090737;
	/**
	 * home (0x0738) leads, then homeAsUp (0x0739) and homeRecyclerView (0x073a), whose next
	 * characters 'A' (65) and 'R' (82) sit below '_'. The six home_ names follow from 0x073b to
	 * 0x0740.
	 */
	public static final int home=0x7f090738;
	public static final int homeAsUp=0x7f090739;
	public static final int homeRecyclerView=0x7f09073a;
	public static final int home_appoint_item=0x7f09073b;
	public static final int home_auto_scroll_viewpager=0x7f09073c;
	public static final int home_point_group=0x7f09073d;
	public static final int home_search_canle=0x7f09073e;
	public static final int home_visit_item=0x7f09073f;
	public static final int home_work_item=0x7f090740;
	/**
	 * hpi (0x0741) follows home_work_item because 'p' > 'o'. huajia_status_layout (0x0742)
	 * precedes huankuan (0x0743) because at the fourth letter 'j' (106) < 'n' (110).
	 */
	public static final int hpi=0x7f090741;
	public static final int huajia_status_layout=0x7f090742;
	public static final int huankuan=0x7f090743;
	/**
	 * The i1_ block is 16 names, 0x0744 to 0x0753. The three i1_LL_ names lead it because 'L' (76)
	 * sorts below 'a' (97), which puts them before i1_aty_.
	 */
	public static final int i1_LL_customer=0x7f090744;
	public static final int i1_LL_visit_doctor=0x7f090745;
	public static final int i1_LL_visit_time=0x7f090746;
	public static final int i1_aty_iv_icon_attending_doctor=0x7f090747;
	public static final int i1_aty_rl_attending_doctor_container=0x7f090748;
	public static final int i1_aty_tv_attending_doctor=0x7f090749;
	public static final int i1_aty_tv_tag_attending_doctor=0x7f09074a;
	public static final int i1_iv_attending_doctor_next=0x7f09074b;
	public static final int i1_iv_revisit_type_icon=0x7f09074c;
	public static final int i1_iv_revisit_type_next=0x7f09074d;
	public static final int i1_iv_visit_doctor_next=0x7f09074e;
	public static final int i1_rl_revisit_type_container=0x7f09074f;
	public static final int i1_tv_customer=0x7f090750;
	public static final int i1_tv_revisit_type=0x7f090751;
	public static final int i1_tv_visit_doctor=0x7f090752;
	public static final int i1_tv_visit_time=0x7f090753;
	/**
	 * The i2_ block has 31 names, 0x0754 to 0x0772. The 28 i2_aty_ names end at 0x076f, and the
	 * three i2_frag_ names take 0x0770 to 0x0772.
	 */
	public static final int i2_aty_bt_back_today=0x7f090754;
	public static final int i2_aty_cb_sort_doctor=0x7f090755;
	public static final int i2_aty_cb_sort_status=0x7f090756;
	public static final int i2_aty_container=0x7f090757;
	public static final int i2_aty_fl_visit_container=0x7f090758;
	public static final int i2_aty_iv_left_month=0x7f090759;
	public static final int i2_aty_iv_right_month=0x7f09075a;
	public static final int i2_aty_ll_add_visit=0x7f09075b;
	public static final int i2_aty_ll_calendar_contrallor=0x7f09075c;
	public static final int i2_aty_ll_search_visit=0x7f09075d;
	public static final int i2_aty_ll_sort_doctor=0x7f09075e;
	public static final int i2_aty_ll_sort_status=0x7f09075f;
	public static final int i2_aty_lv_sort_items=0x7f090760;
	public static final int i2_aty_rl_bottom_menu=0x7f090761;
	public static final int i2_aty_rl_month_calendar_container=0x7f090762;
	public static final int i2_aty_rl_sort_list_container=0x7f090763;
	public static final int i2_aty_rl_topview=0x7f090764;
	public static final int i2_aty_topview=0x7f090765;
	public static final int i2_aty_tv_calendar_title=0x7f090766;
	public static final int i2_aty_tv_sort_doctor=0x7f090767;
	public static final int i2_aty_tv_sort_status=0x7f090768;
	public static final int i2_aty_tv_year=0x7f090769;
	public static final int i2_aty_v_calendar_month=0x7f09076a;
	public static final int i2_aty_v_calendar_title=0x7f09076b;
	public static final int i2_aty_v_calendar_week=0x7f09076c;
	public static final int i2_aty_v_diliver_1=0x7f09076d;
	public static final int i2_aty_v_no_info=0x7f09076e;
	public static final int i2_aty_vp_visit_pager=0x7f09076f;
	public static final int i2_frag_lv_visit_list=0x7f090770;
	public static final int i2_frag_rl_visit_container=0x7f090771;
	public static final int i2_frag_v_no_info=0x7f090772;
	/**
	 * The i3_ block spans 33 names, 0x0773 to 0x0793. i3_aty_img_revisit_state leads the i3_aty_i
	 * names because "im" sorts below "iv".
	 */
	public static final int i3_aty_img_revisit_state=0x7f090773;
	public static final int i3_aty_iv_customer_avatar=0x7f090774;
	public static final int i3_aty_iv_doctor_avatar=0x7f090775;
	public static final int i3_aty_iv_icon_doctor=0x7f090776;
	public static final int i3_aty_iv_icon_revisit_content=0x7f090777;
	public static final int i3_aty_iv_icon_revisit_date=0x7f090778;
	public static final int i3_aty_iv_icon_revisit_result=0x7f090779;
	public static final int i3_aty_iv_icon_revisit_state=0x7f09077a;
	public static final int i3_aty_iv_icon_visitor=0x7f09077b;
	public static final int i3_aty_iv_icon_voice_record=0x7f09077c;
	public static final int i3_aty_iv_sex=0x7f09077d;
	public static final int i3_aty_iv_visitor_avatar=0x7f09077e;
	public static final int i3_aty_ll_bottom_container=0x7f09077f;
	public static final int i3_aty_ll_call=0x7f090780;
	public static final int i3_aty_ll_modify_revisit=0x7f090781;
	public static final int i3_aty_ll_prerogative=0x7f090782;
	public static final int i3_aty_ll_send_message=0x7f090783;
	public static final int i3_aty_tv_age=0x7f090784;
	public static final int i3_aty_tv_customer_name=0x7f090785;
	/**
	 * i3_aty_tv_doctor (0x0786) comes before the four i3_aty_tv_revisit_ names (0x0787 to 0x078a),
	 * which in turn precede the tv_text_ names starting at 0x078b, since 'd' < 'r' < 't'.
	 */
	public static final int i3_aty_tv_doctor=0x7f090786;
	public static final int i3_aty_tv_revisit_content=0x7f090787;
	public static final int i3_aty_tv_revisit_date=0x7f090788;
	public static final int i3_aty_tv_revisit_result=0x7f090789;
	public static final int i3_aty_tv_revisit_state=0x7f09078a;
	public static final int i3_aty_tv_text_doctor=0x7f09078b;
	public static final int i3_aty_tv_text_revisit_content=0x7f09078c;
	public static final int i3_aty_tv_text_revisit_date=0x7f09078d;
	/**
	 * This is the 348th entry, 0x7f09078e, which is entry 1934. It is exactly 347 above the
	 * first entry, 0x0633. That gap confirms there is no skipped or repeated index between them.
	 */
	public static final int i3_aty_tv_text_revisit_result=0x7f09078e;
	/**
	 * Holds view identifier constants, each a fixed resource number, used to look up
	 * views.
	 * The constants run in strict name order, compared character by character in ASCII, and each
	 * value is one more than the one before it. Adding or removing a name therefore shifts the
	 * value of every constant that sorts after it.
	 */
	public static final int i3_aty_tv_text_revisit_state=0x7f09078f;
	/**
	 * i3_aty_tv_text_revisit_voice_record sits at 0x0790 (entry 1936), one above
	 * ..._revisit_state. i3_aty_tv_text_visitor (0x0791) follows it because "revisit" and
	 * "visitor" differ at 'r' versus 'v'.
	 */
	public static final int i3_aty_tv_text_revisit_voice_record=0x7f090790;
	public static final int i3_aty_tv_text_visitor=0x7f090791;
	public static final int i3_aty_tv_visitor=0x7f090792;
	/**
	 * i3_aty_v_top_bar (0x0793) closes the i3_ block. It is a separate id from h3_aty_v_top_bar
	 * (0x06c9), which is 202 lower: 0x0793 minus 0x06c9 is 0xca.
	 */
	public static final int i3_aty_v_top_bar=0x7f090793;
	/**
	 * i4_aty_ll_bottom_menu is at 0x0794, and the two i5_ names are at 0x0795 and 0x0796.
	 * ib_search (0x0797) follows them because at the second character the letter 'b' (98) is above
	 * the digit '5'.
	 */
	public static final int i4_aty_ll_bottom_menu=0x7f090794;
	public static final int i5_aty_lv_types=0x7f090795;
	public static final int i5_item_tv_revisit_type=0x7f090796;
	public static final int ib_search=0x7f090797;
	/**
	 * ic_local_bg (0x0798) precedes icon (0x0799) because at the third character '_' (95) < 'o'
	 * (111). icon then leads the 14 icon_ names, which take 0x079a to 0x07a7.
	 */
	public static final int ic_local_bg=0x7f090798;
	public static final int icon=0x7f090799;
	public static final int icon_delete=0x7f09079a;
	public static final int icon_expenditureAmount=0x7f09079b;
	public static final int icon_group=0x7f09079c;
	public static final int icon_iv_service=0x7f09079d;
	public static final int icon_line=0x7f09079e;
	public static final int icon_link2=0x7f09079f;
	public static final int icon_occur_handle=0x7f0907a0;
	public static final int icon_occur_time=0x7f0907a1;
	/**
	 * icon_outcomeDetail (0x07a2) precedes icon_outcomeType (0x07a3) because 'D' (68) < 'T' (84).
	 * Both sort after the two icon_occur_ names because "oc" < "ou".
	 */
	public static final int icon_outcomeDetail=0x7f0907a2;
	public static final int icon_outcomeType=0x7f0907a3;
	public static final int icon_paymentMethord=0x7f0907a4;
	public static final int icon_personInCharge=0x7f0907a5;
	public static final int icon_remark=0x7f0907a6;
	public static final int icon_row1=0x7f0907a7;
	/**
	 * id_1 through id_seekbar fill 0x07a8 to 0x07ab. ifRoom (0x07ac) precedes
	 * ifly_mnotice_image_container (0x07ad) because 'R' (82) sorts below 'l' (108).
	 */
	public static final int id_1=0x7f0907a8;
	public static final int id_2=0x7f0907a9;
	public static final int id_left_menu_frame=0x7f0907aa;
	public static final int id_seekbar=0x7f0907ab;
	public static final int ifRoom=0x7f0907ac;
	public static final int ifly_mnotice_image_container=0x7f0907ad;
	/**
	 * The order image (0x07ae), imageView (0x07af), imageView2 (0x07b0), image_listview (0x07b1),
	 * image_selected_bg (0x07b2), imageview (0x07b3) follows from 'V' (86) < '_' (95) < 'v' (118).
	 * imageView and imageview differ only in case and are four apart.
	 */
	public static final int image=0x7f0907ae;
	public static final int imageView=0x7f0907af;
	public static final int imageView2=0x7f0907b0;
	public static final int image_listview=0x7f0907b1;
	public static final int image_selected_bg=0x7f0907b2;
	public static final int imageview=0x7f0907b3;
	/**
	 * img (0x07b4) precedes img2_right (0x07b5), img2_right1 (0x07b6) and img_1 (0x07b7), because
	 * the bare prefix sorts first and '2' (50) < '_' (95). "ima" < "img" places every image name
	 * ahead of all of them.
	 */
	public static final int img=0x7f0907b4;
	public static final int img2_right=0x7f0907b5;
	public static final int img2_right1=0x7f0907b6;
	/**
	 * The img_ block runs from img_1 (0x07b7) to img_zs (0x0890): 0xd9 apart, which makes 218
	 * names. img_1 to img_4 take 0x07b7 to 0x07ba and lead because digits sort below lowercase
	 * letters.
	 */
	public static final int img_1=0x7f0907b7;
	public static final int img_2=0x7f0907b8;
	public static final int img_3=0x7f0907b9;
	public static final int img_4=0x7f0907ba;
	public static final int img_ad=0x7f0907bb;
	public static final int img_add=0x7f0907bc;
	public static final int img_add_appointment=0x7f0907bd;
	public static final int img_add_visit=0x7f0907be;
	public static final int img_advice_left=0x7f0907bf;
	public static final int img_all=0x7f0907c0;
	public static final int img_allergyhistory=0x7f0907c1;
	public static final int img_bak=0x7f0907c2;
	public static final int img_bcfy=0x7f0907c3;
	public static final int img_bg=0x7f0907c4;
	public static final int img_bill=0x7f0907c5;
	public static final int img_bottom=0x7f0907c6;
	public static final int img_btn_left=0x7f0907c7;
	public static final int img_caution=0x7f0907c8;
	public static final int img_change_screen=0x7f0907c9;
	public static final int img_chat_video_image=0x7f0907ca;
	public static final int img_circle=0x7f0907cb;
	public static final int img_clear=0x7f0907cc;
	public static final int img_clear_code=0x7f0907cd;
	public static final int img_clear_new_pwd=0x7f0907ce;
	public static final int img_clear_old_pwd=0x7f0907cf;
	public static final int img_clear_phone=0x7f0907d0;
	public static final int img_clear_pwd=0x7f0907d1;
	public static final int img_clear_same_pwd=0x7f0907d2;
	public static final int img_clear_username=0x7f0907d3;
	public static final int img_clinic=0x7f0907d4;
	public static final int img_close=0x7f0907d5;
	public static final int img_contacts=0x7f0907d6;
	public static final int img_customer=0x7f0907d7;
	public static final int img_customer_icon=0x7f0907d8;
	public static final int img_customer_raw=0x7f0907d9;
	public static final int img_debt=0x7f0907da;
	public static final int img_delete=0x7f0907db;
	public static final int img_doc=0x7f0907dc;
	public static final int img_doc_raw=0x7f0907dd;
	public static final int img_download=0x7f0907de;
	public static final int img_end=0x7f0907df;
	public static final int img_epidemiological=0x7f0907e0;
	public static final int img_face=0x7f0907e1;
	public static final int img_fee_total=0x7f0907e2;
	public static final int img_fee_total_normal=0x7f0907e3;
	public static final int img_filter_cus_group=0x7f0907e4;
	public static final int img_filter_doctor=0x7f0907e5;
	public static final int img_filter_end_time=0x7f0907e6;
	public static final int img_filter_other=0x7f0907e7;
	public static final int img_filter_sort_status=0x7f0907e8;
	public static final int img_filter_start_time=0x7f0907e9;
	public static final int img_filter_status=0x7f0907ea;
	public static final int img_filter_storage=0x7f0907eb;
	public static final int img_filter_time=0x7f0907ec;
	public static final int img_filter_type=0x7f0907ed;
	public static final int img_filter_vip=0x7f0907ee;
	public static final int img_fuzhen_yuyue=0x7f0907ef;
	public static final int img_fzjc=0x7f0907f0;
	public static final int img_graphic_image=0x7f0907f1;
	public static final int img_gridview=0x7f0907f2;
	public static final int img_guide_tip_1=0x7f0907f3;
	public static final int img_guide_tip_2=0x7f0907f4;
	public static final int img_handle_left=0x7f0907f5;
	public static final int img_head=0x7f0907f6;
	public static final int img_head_layout=0x7f0907f7;
	public static final int img_hjys=0x7f0907f8;
	public static final int img_hpi=0x7f0907f9;
	/**
	 * img_icon (0x07fa) comes before img_icon1 to img_icon6 (0x07fb to 0x0800), which come before
	 * img_icon_coupon (0x0801), since '6' (54) < '_'. Entry 0x0800, held by img_icon6, is decimal
	 * 2048.
	 */
	public static final int img_icon=0x7f0907fa;
	public static final int img_icon1=0x7f0907fb;
	public static final int img_icon2=0x7f0907fc;
	public static final int img_icon3=0x7f0907fd;
	public static final int img_icon4=0x7f0907fe;
	public static final int img_icon5=0x7f0907ff;
	public static final int img_icon6=0x7f090800;
	public static final int img_icon_coupon=0x7f090801;
	public static final int img_icon_diamond=0x7f090802;
	public static final int img_icon_weichat=0x7f090803;
	public static final int img_image=0x7f090804;
	public static final int img_img=0x7f090805;
	public static final int img_is_cancle=0x7f090806;
	public static final int img_is_frist=0x7f090807;
	public static final int img_jc=0x7f090808;
	public static final int img_left=0x7f090809;
	public static final int img_like=0x7f09080a;
	public static final int img_logo=0x7f09080b;
	public static final int img_mark_left=0x7f09080c;
	public static final int img_memo_left=0x7f09080d;
	public static final int img_more=0x7f09080e;
	public static final int img_mute=0x7f09080f;
	public static final int img_my=0x7f090810;
	public static final int img_nurse=0x7f090811;
	public static final int img_paid=0x7f090812;
	public static final int img_paly=0x7f090813;
	public static final int img_password=0x7f090814;
	public static final int img_phone_num=0x7f090815;
	public static final int img_pi=0x7f090816;
	public static final int img_pic=0x7f090817;
	public static final int img_picture=0x7f090818;
	public static final int img_pingan=0x7f090819;
	public static final int img_plan=0x7f09081a;
	public static final int img_play=0x7f09081b;
	public static final int img_pre=0x7f09081c;
	public static final int img_pwd_gesture=0x7f09081d;
	public static final int img_qr_bg=0x7f09081e;
	public static final int img_qr_code=0x7f09081f;
	/**
	 * img_raw (0x0820) leads img_raw1 to img_raw5 (0x0821 to 0x0825) and then 16 img_raw_ names,
	 * from img_raw_count (0x0826) to img_raw_yhhje (0x0835). img_raw_skfs1 (0x082d) and img_skfs1
	 * (0x0872) are distinct ids 69 apart.
	 */
	public static final int img_raw=0x7f090820;
	public static final int img_raw1=0x7f090821;
	public static final int img_raw2=0x7f090822;
	public static final int img_raw3=0x7f090823;
	public static final int img_raw4=0x7f090824;
	public static final int img_raw5=0x7f090825;
	public static final int img_raw_count=0x7f090826;
	public static final int img_raw_disount=0x7f090827;
	public static final int img_raw_doc=0x7f090828;
	public static final int img_raw_handle_name=0x7f090829;
	public static final int img_raw_nurse=0x7f09082a;
	public static final int img_raw_price=0x7f09082b;
	public static final int img_raw_remark=0x7f09082c;
	public static final int img_raw_skfs1=0x7f09082d;
	public static final int img_raw_skfs2=0x7f09082e;
	public static final int img_raw_skje1=0x7f09082f;
	public static final int img_raw_skje2=0x7f090830;
	public static final int img_raw_skr=0x7f090831;
	public static final int img_raw_skrq=0x7f090832;
	public static final int img_raw_teeth_pos=0x7f090833;
	public static final int img_raw_total=0x7f090834;
	public static final int img_raw_yhhje=0x7f090835;
	public static final int img_record_img=0x7f090836;
	public static final int img_record_type=0x7f090837;
	public static final int img_release_weichat=0x7f090838;
	public static final int img_remark=0x7f090839;
	public static final int img_result_left=0x7f09083a;
	/**
	 * img_right (0x083b) and img_right1 (0x083c) lead 45 img_right_ names, which run from
	 * img_right_address (0x083d) to img_right_work (0x0869), for 47 in all.
	 */
	public static final int img_right=0x7f09083b;
	public static final int img_right1=0x7f09083c;
	public static final int img_right_address=0x7f09083d;
	public static final int img_right_age=0x7f09083e;
	public static final int img_right_allergichistory=0x7f09083f;
	public static final int img_right_allergichistory_layout=0x7f090840;
	public static final int img_right_birthday2=0x7f090841;
	public static final int img_right_comefrom=0x7f090842;
	public static final int img_right_consult_doctor=0x7f090843;
	public static final int img_right_counselor=0x7f090844;
	public static final int img_right_cus_impression=0x7f090845;
	public static final int img_right_customer=0x7f090846;
	public static final int img_right_developer=0x7f090847;
	public static final int img_right_developer1=0x7f090848;
	public static final int img_right_dictdescribe=0x7f090849;
	public static final int img_right_diseasehistory=0x7f09084a;
	public static final int img_right_diseasehistory_layout=0x7f09084b;
	public static final int img_right_economic=0x7f09084c;
	public static final int img_right_education=0x7f09084d;
	public static final int img_right_email=0x7f09084e;
	public static final int img_right_experience=0x7f09084f;
	/**
	 * img_right_first_date (0x0850) and img_right_first_doc (0x0851) precede img_right_firstdate
	 * (0x0852) and img_right_firstdoct (0x0853), because after "first", '_' (95) sorts below 'd'
	 * (100). The referral names repeat this pattern at 0x085f to 0x0862. Each pair differs by one
	 * underscore, so a slip compiles and returns an id two away.
	 */
	public static final int img_right_first_date=0x7f090850;
	public static final int img_right_first_doc=0x7f090851;
	public static final int img_right_firstdate=0x7f090852;
	public static final int img_right_firstdoct=0x7f090853;
	public static final int img_right_habits=0x7f090854;
	public static final int img_right_hobby=0x7f090855;
	public static final int img_right_idcard=0x7f090856;
	public static final int img_right_insuranceclaim=0x7f090857;
	public static final int img_right_insurancenumber=0x7f090858;
	public static final int img_right_insurancetype=0x7f090859;
	public static final int img_right_introducer=0x7f09085a;
	public static final int img_right_main_doc=0x7f09085b;
	public static final int img_right_name=0x7f09085c;
	public static final int img_right_qq=0x7f09085d;
	public static final int img_right_raw=0x7f09085e;
	public static final int img_right_referral_date=0x7f09085f;
	public static final int img_right_referral_doc=0x7f090860;
	public static final int img_right_referraldate=0x7f090861;
	public static final int img_right_referraldoct=0x7f090862;
	public static final int img_right_remark=0x7f090863;
	public static final int img_right_requirements=0x7f090864;
	public static final int img_right_sex=0x7f090865;
	public static final int img_right_star_rat=0x7f090866;
	public static final int img_right_teeth=0x7f090867;
	public static final int img_right_vipcardid=0x7f090868;
	public static final int img_right_work=0x7f090869;
	public static final int img_scan=0x7f09086a;
	public static final int img_scqk=0x7f09086b;
	public static final int img_search=0x7f09086c;
	public static final int img_select=0x7f09086d;
	public static final int img_selected=0x7f09086e;
	public static final int img_send_error=0x7f09086f;
	public static final int img_sex=0x7f090870;
	public static final int img_share=0x7f090871;
	/**
	 * img_skfs1 through img_skrq take 0x0872 to 0x0877. The order follows "skf" < "skj" < "skr",
	 * and img_skr comes directly before img_skrq because it is a prefix of it.
	 */
	public static final int img_skfs1=0x7f090872;
	public static final int img_skfs2=0x7f090873;
	public static final int img_skje1=0x7f090874;
	public static final int img_skje2=0x7f090875;
	public static final int img_skr=0x7f090876;
	public static final int img_skrq=0x7f090877;
	public static final int img_start=0x7f090878;
	public static final int img_status=0x7f090879;
	public static final int img_sync=0x7f09087a;
	public static final int img_teeth=0x7f09087b;
	public static final int img_teethimage=0x7f09087c;
	public static final int img_temporary=0x7f09087d;
	public static final int img_temporary_patient=0x7f09087e;
	public static final int img_tip1=0x7f09087f;
	public static final int img_tip2=0x7f090880;
	public static final int img_total=0x7f090881;
	public static final int img_type=0x7f090882;
	public static final int img_up=0x7f090883;
	public static final int img_useful_coupon=0x7f090884;
	public static final int img_video=0x7f090885;
	public static final int img_vip=0x7f090886;
	public static final int img_voice=0x7f090887;
	public static final int img_voice_animation=0x7f090888;
	/**
	 * img_weixin (0x0889) and img_wexin (0x088a) are different spellings with adjacent values.
	 * After "we", 'i' (105) sorts below 'x' (120).
	 */
	public static final int img_weixin=0x7f090889;
	public static final int img_wexin=0x7f09088a;
	public static final int img_yfk=0x7f09088b;
	public static final int img_yhhje=0x7f09088c;
	public static final int img_zd=0x7f09088d;
	public static final int img_zl=0x7f09088e;
	public static final int img_zlfa=0x7f09088f;
	public static final int img_zs=0x7f090890;
	/**
	 * imgbtn_voice (0x0891) and imgview (0x0892) follow every img_ name because 'b' and 'v' are
	 * above '_'. The two import_ names (0x0893, 0x0894) come next, then in_no_info (0x0895), since
	 * "im" < "in".
	 */
	public static final int imgbtn_voice=0x7f090891;
	public static final int imgview=0x7f090892;
	public static final int import_contact_layout=0x7f090893;
	public static final int import_contatct_icon=0x7f090894;
	public static final int in_no_info=0x7f090895;
	public static final int include_menu_layout=0x7f090896;
	public static final int include_offline_card=0x7f090897;
	public static final int include_sub_header=0x7f090898;
	public static final int include_top=0x7f090899;
	/**
	 * income_layout (0x089a) precedes incomming_root (0x089b) because after the shared "incom",
	 * 'e' (101) sorts below 'm' (109).
	 */
	public static final int income_layout=0x7f09089a;
	public static final int incomming_root=0x7f09089b;
	public static final int indicator=0x7f09089c;
	public static final int info=0x7f09089d;
	public static final int info_layout=0x7f09089e;
	public static final int inputView=0x7f09089f;
	/**
	 * italic (0x08a0) precedes the item_ names because "ita" < "ite". The 19 item_ names take
	 * 0x08a1 to 0x08b3, and itm_tv_tittle (0x08b4) follows them since 'm' > 'e'.
	 */
	public static final int italic=0x7f0908a0;
	public static final int item_avchat_video_top=0x7f0908a1;
	public static final int item_bg=0x7f0908a2;
	public static final int item_card=0x7f0908a3;
	public static final int item_cb_contact_check=0x7f0908a4;
	public static final int item_iv_contact_avatar=0x7f0908a5;
	public static final int item_layout=0x7f0908a6;
	public static final int item_left_circle=0x7f0908a7;
	public static final int item_line=0x7f0908a8;
	/**
	 * The four item_select_date_ names take 0x08a9 to 0x08ac.
	 * item_touch_helper_previous_elevation, a few lines below at 0x08b1, is entry 2225.
	 */
	public static final int item_select_date_gv_dates=0x7f0908a9;
	public static final int item_select_date_tv_day=0x7f0908aa;
	public static final int item_select_date_tv_mark=0x7f0908ab;
	public static final int item_select_date_tv_month=0x7f0908ac;
	public static final int item_space=0x7f0908ad;
	public static final int item_text_view=0x7f0908ae;
	public static final int item_title=0x7f0908af;
	public static final int item_title_container=0x7f0908b0;
	public static final int item_touch_helper_previous_elevation=0x7f0908b1;
	public static final int item_tv_contact_name=0x7f0908b2;
	public static final int item_tv_contact_phone=0x7f0908b3;
	public static final int itm_tv_tittle=0x7f0908b4;
	/**
	 * ivAudioCancel (0x08b5) and ivVolume (0x08b6) come before every iv_ name because 'A' (65) and
	 * 'V' (86) sort below '_'. Among the iv_ names, iv_Live_icon (0x08b7) leads because 'L' is
	 * below every lowercase letter.
	 */
	public static final int ivAudioCancel=0x7f0908b5;
	public static final int ivVolume=0x7f0908b6;
	/**
	 * The iv_ block has 142 names, from 0x08b7 to 0x0944 (entries 2231 to 2372): 2372 minus 2231
	 * is 141, plus one.
	 */
	public static final int iv_Live_icon=0x7f0908b7;
	public static final int iv_agenda_doctor=0x7f0908b8;
	public static final int iv_agenda_doctor_icon=0x7f0908b9;
	public static final int iv_agenda_duration=0x7f0908ba;
	public static final int iv_agenda_item=0x7f0908bb;
	public static final int iv_agenda_remark=0x7f0908bc;
	public static final int iv_agenda_remark_icon=0x7f0908bd;
	/**
	 * iv_anchor_avatar (0x08be) and iv_anchor_avater (0x08bf) differ in a single letter and sit
	 * one apart, since 'a' < 'e'.
	 */
	public static final int iv_anchor_avatar=0x7f0908be;
	public static final int iv_anchor_avater=0x7f0908bf;
	public static final int iv_announcement=0x7f0908c0;
	public static final int iv_appointment_add=0x7f0908c1;
	public static final int iv_appointment_item_icon=0x7f0908c2;
	public static final int iv_appointment_type_icon=0x7f0908c3;
	public static final int iv_assitant_arrow_icon=0x7f0908c4;
	public static final int iv_attent_content=0x7f0908c5;
	public static final int iv_attent_statue=0x7f0908c6;
	public static final int iv_avatar=0x7f0908c7;
	public static final int iv_back=0x7f0908c8;
	public static final int iv_bg_picture=0x7f0908c9;
	public static final int iv_bill_installment_status=0x7f0908ca;
	public static final int iv_body=0x7f0908cb;
	public static final int iv_bullet_screen=0x7f0908cc;
	public static final int iv_business_card=0x7f0908cd;
	/**
	 * The ten iv_charge_ names take 0x08ce to 0x08d7. They precede iv_charging_status (0x08d8)
	 * because "charge_" and "chargi" differ at '_' versus 'i'.
	 */
	public static final int iv_charge_assistant=0x7f0908ce;
	public static final int iv_charge_avalible_discount=0x7f0908cf;
	public static final int iv_charge_define=0x7f0908d0;
	public static final int iv_charge_discount=0x7f0908d1;
	public static final int iv_charge_doctor=0x7f0908d2;
	public static final int iv_charge_give=0x7f0908d3;
	public static final int iv_charge_nurse=0x7f0908d4;
	public static final int iv_charge_remark=0x7f0908d5;
	public static final int iv_charge_tottle=0x7f0908d6;
	public static final int iv_charge_type=0x7f0908d7;
	public static final int iv_charging_status=0x7f0908d8;
	public static final int iv_check=0x7f0908d9;
	public static final int iv_circle_red=0x7f0908da;
	public static final int iv_clear_all=0x7f0908db;
	public static final int iv_close=0x7f0908dc;
	public static final int iv_consult_delete=0x7f0908dd;
	public static final int iv_coupon_image=0x7f0908de;
	public static final int iv_course=0x7f0908df;
	public static final int iv_course_state_tag=0x7f0908e0;
	public static final int iv_customer_avatar=0x7f0908e1;
	public static final int iv_customer_sex=0x7f0908e2;
	public static final int iv_custommer_avater=0x7f0908e3;
	public static final int iv_date_right=0x7f0908e4;
	public static final int iv_delete=0x7f0908e5;
	public static final int iv_delete_recording=0x7f0908e6;
	public static final int iv_delete_tittle=0x7f0908e7;
	public static final int iv_diagnosed_state=0x7f0908e8;
	public static final int iv_dismiss=0x7f0908e9;
	/**
	 * iv_doctor1_icon (0x08ea) and iv_doctor2_icon (0x08eb) precede iv_doctor_arrow_icon (0x08ec)
	 * because digits sort below '_'.
	 */
	public static final int iv_doctor1_icon=0x7f0908ea;
	public static final int iv_doctor2_icon=0x7f0908eb;
	public static final int iv_doctor_arrow_icon=0x7f0908ec;
	public static final int iv_doctor_avatar=0x7f0908ed;
	public static final int iv_doctor_item_avatar=0x7f0908ee;
	public static final int iv_doctor_item_call=0x7f0908ef;
	public static final int iv_expiry_date=0x7f0908f0;
	public static final int iv_face_pic=0x7f0908f1;
	public static final int iv_fail_icon=0x7f0908f2;
	public static final int iv_fee_state=0x7f0908f3;
	public static final int iv_footer_indicator=0x7f0908f4;
	public static final int iv_free_cource=0x7f0908f5;
	public static final int iv_goods_add=0x7f0908f6;
	public static final int iv_goods_sub=0x7f0908f7;
	public static final int iv_group_pic=0x7f0908f8;
	public static final int iv_guide_iknow=0x7f0908f9;
	public static final int iv_header_indicator=0x7f0908fa;
	public static final int iv_hot_left=0x7f0908fb;
	public static final int iv_hot_right_bottom=0x7f0908fc;
	public static final int iv_hot_right_top=0x7f0908fd;
	/**
	 * iv_icon (0x08fe) leads iv_icon_add (0x08ff) and the other iv_icon_ names, which end with
	 * iv_icon_state at 0x0906. 0x0900, held by iv_icon_amount, is entry 2304.
	 */
	public static final int iv_icon=0x7f0908fe;
	public static final int iv_icon_add=0x7f0908ff;
	public static final int iv_icon_amount=0x7f090900;
	public static final int iv_icon_balance=0x7f090901;
	public static final int iv_icon_bill_detail=0x7f090902;
	public static final int iv_icon_list=0x7f090903;
	public static final int iv_icon_mic=0x7f090904;
	public static final int iv_icon_point=0x7f090905;
	public static final int iv_icon_state=0x7f090906;
	public static final int iv_idcard_pic1=0x7f090907;
	public static final int iv_idcard_pic2=0x7f090908;
	public static final int iv_image=0x7f090909;
	public static final int iv_imageType=0x7f09090a;
	public static final int iv_img=0x7f09090b;
	public static final int iv_impression=0x7f09090c;
	public static final int iv_impression_right=0x7f09090d;
	public static final int iv_is_auth=0x7f09090e;
	public static final int iv_item_date=0x7f09090f;
	public static final int iv_landspace_back=0x7f090910;
	public static final int iv_lecturer_resident=0x7f090911;
	public static final int iv_live_state=0x7f090912;
	public static final int iv_load_failed_icon=0x7f090913;
	public static final int iv_location=0x7f090914;
	/**
	 * iv_memberAvater (0x0915) precedes iv_member_card_bg (0x0916) because 'A' (65) < '_' (95).
	 */
	public static final int iv_memberAvater=0x7f090915;
	public static final int iv_member_card_bg=0x7f090916;
	public static final int iv_money_icon=0x7f090917;
	public static final int iv_more_menus=0x7f090918;
	public static final int iv_my_pic=0x7f090919;
	public static final int iv_names=0x7f09091a;
	public static final int iv_next_icon=0x7f09091b;
	public static final int iv_notice_close=0x7f09091c;
	public static final int iv_notice_delete=0x7f09091d;
	public static final int iv_nurse_arrow_icon=0x7f09091e;
	public static final int iv_offline_status=0x7f09091f;
	public static final int iv_order_head=0x7f090920;
	public static final int iv_order_out_store=0x7f090921;
	public static final int iv_order_professor_avater=0x7f090922;
	public static final int iv_order_recipent=0x7f090923;
	public static final int iv_pay_icon=0x7f090924;
	/**
	 * iv_phone (0x0925) precedes iv_phoneCode (0x0926) by the prefix rule. tv_phone (0x114c) is a
	 * separate id, 2087 higher.
	 */
	public static final int iv_phone=0x7f090925;
	public static final int iv_phoneCode=0x7f090926;
	public static final int iv_pici_number=0x7f090927;
	public static final int iv_picture=0x7f090928;
	public static final int iv_play=0x7f090929;
	public static final int iv_playingSatatue=0x7f09092a;
	public static final int iv_portrait=0x7f09092b;
	public static final int iv_pratise_certificate=0x7f09092c;
	public static final int iv_prescription_arrow_icon=0x7f09092d;
	public static final int iv_product_icon=0x7f09092e;
	public static final int iv_production_date=0x7f09092f;
	public static final int iv_professor_avater=0x7f090930;
	public static final int iv_professor_viewPager=0x7f090931;
	public static final int iv_qr_code=0x7f090932;
	public static final int iv_receive=0x7f090933;
	public static final int iv_recording_next=0x7f090934;
	public static final int iv_red_circle=0x7f090935;
	public static final int iv_refresh=0x7f090936;
	public static final int iv_refuse=0x7f090937;
	public static final int iv_relation_pic=0x7f090938;
	public static final int iv_replay=0x7f090939;
	public static final int iv_right=0x7f09093a;
	public static final int iv_right_arrow_icon=0x7f09093b;
	public static final int iv_right_icon=0x7f09093c;
	public static final int iv_right_next_icon_1=0x7f09093d;
	public static final int iv_right_next_icon_2=0x7f09093e;
	public static final int iv_rqcode=0x7f09093f;
	public static final int iv_seck_avater=0x7f090940;
	public static final int iv_send_picture=0x7f090941;
	public static final int iv_share=0x7f090942;
	public static final int iv_show_comment=0x7f090943;
	/**
	 * iv_show_switch (0x0944, entry 2372) ends the first run. The next value in this class,
	 * tv_firstdate at 0x102c (4140), is 1768 higher, so no constant here has an entry from 0x0945
	 * to 0x102b, a span of 1767 numbers. Code that treats two of these constants as range bounds
	 * must not assume every number between them names an id.
	 */
	public static final int iv_show_switch=0x7f090944;
	/*
	 * Generated class holding resource identifier constants.
	 * This file declares a consecutive run of text view identifiers, from tv_firstdate to tv_slected_content.
	 */
	public static final int tv_firstdate=0x7f09102c;
	/**
	 * The second run holds 411 names, from 0x102c to 0x11c6 (4140 to 4550), and every one of them
	 * begins with tv_. tv_firstdoct (0x7f09102d) prints in decimal as 2131300397.
	 */
	public static final int tv_firstdoct=0x7f09102d;
	public static final int tv_footer_text=0x7f09102e;
	public static final int tv_forbid_num_tips=0x7f09102f;
	public static final int tv_forget_pwd=0x7f091030;
	public static final int tv_free_enter=0x7f091031;
	public static final int tv_from=0x7f091032;
	public static final int tv_full_gift_tittle=0x7f091033;
	public static final int tv_generateWay=0x7f091034;
	public static final int tv_gift_amount=0x7f091035;
	public static final int tv_given_money=0x7f091036;
	public static final int tv_given_score=0x7f091037;
	public static final int tv_gms=0x7f091038;
	/**
	 * tv_goodsName (0x1039) precedes the nine tv_goods_ names (0x103a to 0x1042) because 'N' (78)
	 * sorts below '_'.
	 */
	public static final int tv_goodsName=0x7f091039;
	public static final int tv_goods_count=0x7f09103a;
	public static final int tv_goods_name=0x7f09103b;
	public static final int tv_goods_num=0x7f09103c;
	public static final int tv_goods_number=0x7f09103d;
	public static final int tv_goods_orderid=0x7f09103e;
	public static final int tv_goods_quantity=0x7f09103f;
	public static final int tv_goods_type=0x7f091040;
	public static final int tv_goods_type_tittle=0x7f091041;
	public static final int tv_goods_version=0x7f091042;
	public static final int tv_grade=0x7f091043;
	public static final int tv_graphic_text=0x7f091044;
	public static final int tv_graphic_title=0x7f091045;
	public static final int tv_group_pic_counts=0x7f091046;
	public static final int tv_group_title=0x7f091047;
	public static final int tv_handle=0x7f091048;
	public static final int tv_handle_name=0x7f091049;
	public static final int tv_handler=0x7f09104a;
	/**
	 * tv_head (0x104b) precedes tv_header12_right (0x104c), tv_header15_right (0x104d) and
	 * tv_header3_right (0x104e). The comparison is per character, so '1' < '3' puts 12 and 15
	 * ahead of 3. tv_header8_right (0x1053) precedes tv_header_sub_text (0x1054) because '8' <
	 * '_'.
	 */
	public static final int tv_head=0x7f09104b;
	public static final int tv_header12_right=0x7f09104c;
	public static final int tv_header15_right=0x7f09104d;
	public static final int tv_header3_right=0x7f09104e;
	public static final int tv_header4_right1=0x7f09104f;
	public static final int tv_header5_right=0x7f091050;
	public static final int tv_header6_right=0x7f091051;
	public static final int tv_header7_right=0x7f091052;
	public static final int tv_header8_right=0x7f091053;
	public static final int tv_header_sub_text=0x7f091054;
	public static final int tv_header_text=0x7f091055;
	public static final int tv_header_tittle=0x7f091056;
	public static final int tv_hint=0x7f091057;
	public static final int tv_hobby=0x7f091058;
	public static final int tv_home_appoint_item=0x7f091059;
	public static final int tv_home_visit_item=0x7f09105a;
	public static final int tv_home_work_item=0x7f09105b;
	public static final int tv_host_adress=0x7f09105c;
	public static final int tv_hotest_sort=0x7f09105d;
	public static final int tv_how_long=0x7f09105e;
	public static final int tv_huizhen_date=0x7f09105f;
	public static final int tv_huizhen_duration=0x7f091060;
	/**
	 * tv_idcard (0x1061) precedes tv_idcard1_pic_upload_progress (0x1062) and
	 * tv_idcard2_pic_upload_progress (0x1063): the prefix comes first, then '1' < '2'.
	 */
	public static final int tv_idcard=0x7f091061;
	public static final int tv_idcard1_pic_upload_progress=0x7f091062;
	public static final int tv_idcard2_pic_upload_progress=0x7f091063;
	public static final int tv_impression=0x7f091064;
	public static final int tv_impression_tittle=0x7f091065;
	public static final int tv_income=0x7f091066;
	public static final int tv_independent_defind=0x7f091067;
	public static final int tv_independent_defind_tittle=0x7f091068;
	public static final int tv_independent_pirceing=0x7f091069;
	public static final int tv_independent_pirceing_tittle=0x7f09106a;
	public static final int tv_info=0x7f09106b;
	public static final int tv_input_price=0x7f09106c;
	public static final int tv_input_price2=0x7f09106d;
	public static final int tv_input_price2_tittle=0x7f09106e;
	public static final int tv_input_price_tittle=0x7f09106f;
	public static final int tv_input_staff_tittle=0x7f091070;
	public static final int tv_input_storage_tittle=0x7f091071;
	public static final int tv_input_time_tittle=0x7f091072;
	public static final int tv_insuranceclaim=0x7f091073;
	public static final int tv_insurancenumber=0x7f091074;
	public static final int tv_insurancetype=0x7f091075;
	public static final int tv_integral_totle=0x7f091076;
	public static final int tv_intergration=0x7f091077;
	public static final int tv_introducer=0x7f091078;
	public static final int tv_is_first_visit=0x7f091079;
	public static final int tv_is_study=0x7f09107a;
	public static final int tv_issue=0x7f09107b;
	public static final int tv_item=0x7f09107c;
	public static final int tv_item_delete=0x7f09107d;
	public static final int tv_item_expert=0x7f09107e;
	public static final int tv_item_goods_num=0x7f09107f;
	public static final int tv_item_goods_price=0x7f091080;
	/**
	 * tv_item_time1 to time15 fill 0x1081 to 0x108f, but in text order, not numeric order. time1
	 * is 0x1081. For N from 10 to 15, timeN is 0x1081 + N - 9, so time10 is 0x1082. For N from 2
	 * to 9, timeN is 0x1081 + N + 5, so time2 is 0x1088 and time9 is 0x108f. Code that indexes
	 * these by N must list each one explicitly.
	 */
	public static final int tv_item_time1=0x7f091081;
	public static final int tv_item_time10=0x7f091082;
	public static final int tv_item_time11=0x7f091083;
	public static final int tv_item_time12=0x7f091084;
	public static final int tv_item_time13=0x7f091085;
	public static final int tv_item_time14=0x7f091086;
	public static final int tv_item_time15=0x7f091087;
	public static final int tv_item_time2=0x7f091088;
	public static final int tv_item_time3=0x7f091089;
	public static final int tv_item_time4=0x7f09108a;
	public static final int tv_item_time5=0x7f09108b;
	public static final int tv_item_time6=0x7f09108c;
	public static final int tv_item_time7=0x7f09108d;
	public static final int tv_item_time8=0x7f09108e;
	public static final int tv_item_time9=0x7f09108f;
	public static final int tv_item_tittle=0x7f091090;
	public static final int tv_item_week=0x7f091091;
	/**
	 * tv_j5descripContent (0x1092) follows tv_item_week (0x1091) because 'j' > 'i'.
	 */
	public static final int tv_j5descripContent=0x7f091092;
	public static final int tv_jinzhi_unit=0x7f091093;
	public static final int tv_jinzhi_unit_tittle=0x7f091094;
	public static final int tv_jws=0x7f091095;
	public static final int tv_latest_sort=0x7f091096;
	public static final int tv_leared_num=0x7f091097;
	public static final int tv_learn_num=0x7f091098;
	public static final int tv_learn_status=0x7f091099;
	public static final int tv_leftday=0x7f09109a;
	public static final int tv_like_num=0x7f09109b;
	public static final int tv_list_tittle=0x7f09109c;
	/**
	 * tv_live (0x109d) leads, then tv_liveState (0x109e), then tv_live_count_icon (0x109f) and
	 * tv_live_time (0x10a0), because 'S' (83) sorts below '_'.
	 */
	public static final int tv_live=0x7f09109d;
	public static final int tv_liveState=0x7f09109e;
	public static final int tv_live_count_icon=0x7f09109f;
	public static final int tv_live_time=0x7f0910a0;
	public static final int tv_live_time_icon=0x7f0910a1;
	public static final int tv_load_tips_text=0x7f0910a2;
	public static final int tv_loan=0x7f0910a3;
	public static final int tv_loan_text=0x7f0910a4;
	public static final int tv_location=0x7f0910a5;
	public static final int tv_main_doc=0x7f0910a6;
	public static final int tv_main_num=0x7f0910a7;
	public static final int tv_manufacture=0x7f0910a8;
	public static final int tv_manufacture_tittle=0x7f0910a9;
	public static final int tv_mark=0x7f0910aa;
	public static final int tv_max_input=0x7f0910ab;
	public static final int tv_max_rate=0x7f0910ac;
	public static final int tv_max_select=0x7f0910ad;
	public static final int tv_max_storage=0x7f0910ae;
	public static final int tv_max_storage_tittle=0x7f0910af;
	public static final int tv_medical_record=0x7f0910b0;
	public static final int tv_medicineName=0x7f0910b1;
	public static final int tv_medicine_price=0x7f0910b2;
	/**
	 * tv_memberName (0x10b3), tv_memberRole (0x10b4) and tv_member_avter (0x10b5) follow from 'N'
	 * (78) < 'R' (82) < '_' (95).
	 */
	public static final int tv_memberName=0x7f0910b3;
	public static final int tv_memberRole=0x7f0910b4;
	public static final int tv_member_avter=0x7f0910b5;
	public static final int tv_member_card_number=0x7f0910b6;
	public static final int tv_member_card_type=0x7f0910b7;
	public static final int tv_member_name=0x7f0910b8;
	public static final int tv_member_score=0x7f0910b9;
	public static final int tv_membercard_customer=0x7f0910ba;
	public static final int tv_membercard_num=0x7f0910bb;
	public static final int tv_membercard_rank=0x7f0910bc;
	public static final int tv_memo=0x7f0910bd;
	public static final int tv_menber_card_deadline=0x7f0910be;
	public static final int tv_message=0x7f0910bf;
	public static final int tv_min_storage=0x7f0910c0;
	public static final int tv_min_storage_tittle=0x7f0910c1;
	public static final int tv_money=0x7f0910c2;
	public static final int tv_money1=0x7f0910c3;
	public static final int tv_money2=0x7f0910c4;
	public static final int tv_money_num=0x7f0910c5;
	public static final int tv_money_pay=0x7f0910c6;
	public static final int tv_money_symbol=0x7f0910c7;
	public static final int tv_money_tittle=0x7f0910c8;
	public static final int tv_more=0x7f0910c9;
	public static final int tv_more_course=0x7f0910ca;
	public static final int tv_msg=0x7f0910cb;
	/**
	 * tv_msg_num (0x10cc) heads nine longer names, 0x10cd to 0x10d5: _all comes first, then the
	 * wait_ names in the order cancle, complete, confirm, pay, start. Each _icon name directly
	 * follows its base by the prefix rule, for example wait_confirm at 0x10d0 and
	 * wait_confirm_icon at 0x10d1.
	 */
	public static final int tv_msg_num=0x7f0910cc;
	public static final int tv_msg_num_all=0x7f0910cd;
	public static final int tv_msg_num_wait_cancle=0x7f0910ce;
	public static final int tv_msg_num_wait_complete=0x7f0910cf;
	public static final int tv_msg_num_wait_confirm=0x7f0910d0;
	public static final int tv_msg_num_wait_confirm_icon=0x7f0910d1;
	public static final int tv_msg_num_wait_pay=0x7f0910d2;
	public static final int tv_msg_num_wait_pay_icon=0x7f0910d3;
	public static final int tv_msg_num_wait_start=0x7f0910d4;
	public static final int tv_msg_num_wait_start_icon=0x7f0910d5;
	public static final int tv_msg_size_left=0x7f0910d6;
	public static final int tv_msg_size_right=0x7f0910d7;
	public static final int tv_my_customer=0x7f0910d8;
	public static final int tv_name=0x7f0910d9;
	public static final int tv_names=0x7f0910da;
	public static final int tv_network_status=0x7f0910db;
	public static final int tv_new_discounts_tittle=0x7f0910dc;
	public static final int tv_news=0x7f0910dd;
	public static final int tv_next=0x7f0910de;
	public static final int tv_nick_name=0x7f0910df;
	public static final int tv_not_singline=0x7f0910e0;
	public static final int tv_note=0x7f0910e1;
	public static final int tv_note_content=0x7f0910e2;
	public static final int tv_note_time=0x7f0910e3;
	public static final int tv_note_title=0x7f0910e4;
	public static final int tv_notice_content=0x7f0910e5;
	public static final int tv_notpass_num=0x7f0910e6;
	public static final int tv_num=0x7f0910e7;
	public static final int tv_num_tittle=0x7f0910e8;
	public static final int tv_number=0x7f0910e9;
	public static final int tv_number_tittle=0x7f0910ea;
	public static final int tv_number_unit=0x7f0910eb;
	public static final int tv_nurse=0x7f0910ec;
	public static final int tv_nurse_name=0x7f0910ed;
	public static final int tv_offline_adress=0x7f0910ee;
	public static final int tv_ok=0x7f0910ef;
	public static final int tv_old_discounts_tittle=0x7f0910f0;
	public static final int tv_old_pre_discounts_tittle=0x7f0910f1;
	public static final int tv_one_supplier=0x7f0910f2;
	public static final int tv_one_supplier_tittle=0x7f0910f3;
	public static final int tv_operate=0x7f0910f4;
	public static final int tv_order_appoint_customer=0x7f0910f5;
	public static final int tv_order_appoint_date=0x7f0910f6;
	public static final int tv_order_appoint_doctor=0x7f0910f7;
	public static final int tv_order_appoint_duration=0x7f0910f8;
	public static final int tv_order_appoint_remark=0x7f0910f9;
	/**
	 * tv_order_canHideView (0x10fa) follows the tv_order_appoint_ names because 'c' > 'a'. Its
	 * capital 'H' affects nothing, since no other name shares "tv_order_can".
	 */
	public static final int tv_order_canHideView=0x7f0910fa;
	public static final int tv_order_confirm_time=0x7f0910fb;
	public static final int tv_order_date=0x7f0910fc;
	public static final int tv_order_date_tittle=0x7f0910fd;
	public static final int tv_order_handle_staff=0x7f0910fe;
	/**
	 * The tv_order_header_tittle1 to 15 names take 0x10ff to 0x110d in the same text order as
	 * tv_item_time: 1, 10 through 15, then 2 through 9. tittle9 is therefore the last, at 0x110d.
	 */
	public static final int tv_order_header_tittle1=0x7f0910ff;
	public static final int tv_order_header_tittle10=0x7f091100;
	public static final int tv_order_header_tittle11=0x7f091101;
	public static final int tv_order_header_tittle12=0x7f091102;
	public static final int tv_order_header_tittle13=0x7f091103;
	public static final int tv_order_header_tittle14=0x7f091104;
	public static final int tv_order_header_tittle15=0x7f091105;
	public static final int tv_order_header_tittle2=0x7f091106;
	public static final int tv_order_header_tittle3=0x7f091107;
	public static final int tv_order_header_tittle4=0x7f091108;
	public static final int tv_order_header_tittle5=0x7f091109;
	public static final int tv_order_header_tittle6=0x7f09110a;
	public static final int tv_order_header_tittle7=0x7f09110b;
	public static final int tv_order_header_tittle8=0x7f09110c;
	public static final int tv_order_header_tittle9=0x7f09110d;
	/**
	 * For each N from 1 to 15, tv_order_header_valueN equals tittleN + 15, because both series
	 * have 15 members with identical suffixes. For example, value1 is 0x10ff + 0xf = 0x110e, and
	 * value9 is 0x110d + 0xf = 0x111c.
	 */
	public static final int tv_order_header_value1=0x7f09110e;
	public static final int tv_order_header_value10=0x7f09110f;
	public static final int tv_order_header_value11=0x7f091110;
	public static final int tv_order_header_value12=0x7f091111;
	public static final int tv_order_header_value13=0x7f091112;
	public static final int tv_order_header_value14=0x7f091113;
	public static final int tv_order_header_value15=0x7f091114;
	public static final int tv_order_header_value2=0x7f091115;
	public static final int tv_order_header_value3=0x7f091116;
	public static final int tv_order_header_value4=0x7f091117;
	public static final int tv_order_header_value5=0x7f091118;
	public static final int tv_order_header_value6=0x7f091119;
	public static final int tv_order_header_value7=0x7f09111a;
	public static final int tv_order_header_value8=0x7f09111b;
	public static final int tv_order_header_value9=0x7f09111c;
	/**
	 * tv_order_no (0x111d), tv_order_num (0x111e), tv_order_number (0x111f) and
	 * tv_order_number_tittle (0x1120) come in this order because "no" < "nu" and each shorter name
	 * is a prefix of the next.
	 */
	public static final int tv_order_no=0x7f09111d;
	public static final int tv_order_num=0x7f09111e;
	public static final int tv_order_number=0x7f09111f;
	public static final int tv_order_number_tittle=0x7f091120;
	public static final int tv_order_origin_money=0x7f091121;
	public static final int tv_order_out_store=0x7f091122;
	public static final int tv_order_out_store_tittle=0x7f091123;
	public static final int tv_order_pay_time=0x7f091124;
	public static final int tv_order_professor_name=0x7f091125;
	public static final int tv_order_professor_organization=0x7f091126;
	/**
	 * tv_order_realMoney (0x1127) falls between tv_order_professor_organization (0x1126) and
	 * tv_order_recipent (0x1128), because "rea" and "rec" differ at 'a' versus 'c'.
	 */
	public static final int tv_order_realMoney=0x7f091127;
	public static final int tv_order_recipent=0x7f091128;
	public static final int tv_order_recipent_tittle=0x7f091129;
	public static final int tv_order_refound_money=0x7f09112a;
	public static final int tv_order_refound_time=0x7f09112b;
	public static final int tv_order_service_content=0x7f09112c;
	public static final int tv_order_service_perfee=0x7f09112d;
	public static final int tv_order_status_content=0x7f09112e;
	public static final int tv_order_status_creattime=0x7f09112f;
	public static final int tv_order_storage_name=0x7f091130;
	public static final int tv_order_storage_staff=0x7f091131;
	public static final int tv_order_storage_staff_tittle=0x7f091132;
	public static final int tv_order_supllier=0x7f091133;
	public static final int tv_order_tittle=0x7f091134;
	public static final int tv_order_tottle_money=0x7f091135;
	public static final int tv_order_type=0x7f091136;
	public static final int tv_order_type_tittle=0x7f091137;
	public static final int tv_orderid=0x7f091138;
	public static final int tv_origin_price=0x7f091139;
	public static final int tv_original_cost=0x7f09113a;
	public static final int tv_outcomeDetail=0x7f09113b;
	public static final int tv_outcome_remark=0x7f09113c;
	public static final int tv_output_price=0x7f09113d;
	public static final int tv_output_price_tittle=0x7f09113e;
	public static final int tv_pass_num=0x7f09113f;
	public static final int tv_patient_id=0x7f091140;
	public static final int tv_pause=0x7f091141;
	public static final int tv_pause_tittle=0x7f091142;
	public static final int tv_pay_money=0x7f091143;
	public static final int tv_pay_status=0x7f091144;
	public static final int tv_pay_style=0x7f091145;
	public static final int tv_pay_text=0x7f091146;
	public static final int tv_payee=0x7f091147;
	/**
	 * tv_paymentMethord (0x1148) comes before tv_perInCharge (0x1149) because "pa" < "pe".
	 * tv_perInCharge comes before tv_period (0x114a) because 'I' (73) sorts below 'i' (105).
	 */
	public static final int tv_paymentMethord=0x7f091148;
	public static final int tv_perInCharge=0x7f091149;
	public static final int tv_period=0x7f09114a;
	public static final int tv_personal_rate=0x7f09114b;
	/**
	 * tv_phone (0x114c) leads tv_phone1, tv_phone2, tv_phone_icon and the two tv_phone_relation
	 * names (0x114d to 0x1151). tv_phonevestee (0x1152) comes last because 'v' is above '_'.
	 */
	public static final int tv_phone=0x7f09114c;
	public static final int tv_phone1=0x7f09114d;
	public static final int tv_phone2=0x7f09114e;
	public static final int tv_phone_icon=0x7f09114f;
	public static final int tv_phone_relation1=0x7f091150;
	public static final int tv_phone_relation2=0x7f091151;
	public static final int tv_phonevestee=0x7f091152;
	public static final int tv_pici_number=0x7f091153;
	public static final int tv_pici_number_tittle=0x7f091154;
	public static final int tv_play_state=0x7f091155;
	public static final int tv_potential=0x7f091156;
	public static final int tv_pre_time=0x7f091157;
	public static final int tv_pre_tittle=0x7f091158;
	public static final int tv_present=0x7f091159;
	public static final int tv_price=0x7f09115a;
	public static final int tv_price_icon=0x7f09115b;
	public static final int tv_price_tittle=0x7f09115c;
	public static final int tv_price_uom=0x7f09115d;
	public static final int tv_principal_balance=0x7f09115e;
	public static final int tv_privateProtocol=0x7f09115f;
	public static final int tv_product_name=0x7f091160;
	public static final int tv_production_date=0x7f091161;
	public static final int tv_production_date_tittle=0x7f091162;
	/**
	 * The 22 tv_professor_ names run from 0x1163 to 0x1178. tv_professor_organization (0x1170) is
	 * followed by organization_type (0x1171), then organizationtype (0x1172), since '_' < 't'.
	 * orignazation (0x1173) and otherPosition (0x1174) come after.
	 */
	public static final int tv_professor_achievement=0x7f091163;
	public static final int tv_professor_author=0x7f091164;
	public static final int tv_professor_begoodat=0x7f091165;
	public static final int tv_professor_consultnum=0x7f091166;
	public static final int tv_professor_duty=0x7f091167;
	public static final int tv_professor_edubackground=0x7f091168;
	public static final int tv_professor_education=0x7f091169;
	public static final int tv_professor_edudirection=0x7f09116a;
	public static final int tv_professor_eduexp=0x7f09116b;
	public static final int tv_professor_fee=0x7f09116c;
	public static final int tv_professor_grade=0x7f09116d;
	public static final int tv_professor_mian_subject=0x7f09116e;
	public static final int tv_professor_name=0x7f09116f;
	public static final int tv_professor_organization=0x7f091170;
	public static final int tv_professor_organization_type=0x7f091171;
	public static final int tv_professor_organizationtype=0x7f091172;
	public static final int tv_professor_orignazation=0x7f091173;
	public static final int tv_professor_otherPosition=0x7f091174;
	public static final int tv_professor_position=0x7f091175;
	public static final int tv_professor_research=0x7f091176;
	public static final int tv_professor_sex=0x7f091177;
	public static final int tv_professor_zhiwu=0x7f091178;
	public static final int tv_prompt=0x7f091179;
	public static final int tv_proposer=0x7f09117a;
	public static final int tv_protocol_text=0x7f09117b;
	public static final int tv_purchase_date=0x7f09117c;
	public static final int tv_purchase_type=0x7f09117d;
	public static final int tv_purchase_type_tittle=0x7f09117e;
	public static final int tv_purchase_unit=0x7f09117f;
	public static final int tv_purchase_unit_tittle=0x7f091180;
	public static final int tv_qq=0x7f091181;
	public static final int tv_question=0x7f091182;
	/**
	 * tv_recod_type (0x1183) precedes tv_record_name (0x1184) because after "reco", 'd' (100) <
	 * 'r' (114).
	 */
	public static final int tv_recod_type=0x7f091183;
	public static final int tv_record_name=0x7f091184;
	public static final int tv_record_tag=0x7f091185;
	public static final int tv_record_time=0x7f091186;
	public static final int tv_record_tittle=0x7f091187;
	public static final int tv_record_type=0x7f091188;
	public static final int tv_recorder=0x7f091189;
	public static final int tv_recording=0x7f09118a;
	public static final int tv_recording_duration=0x7f09118b;
	public static final int tv_recording_type=0x7f09118c;
	public static final int tv_recording_volume=0x7f09118d;
	/**
	 * tv_recoredTime (0x118e) follows tv_recording_volume (0x118d) because "recore" and "record"
	 * differ at 'e' (101) versus 'd' (100).
	 */
	public static final int tv_recoredTime=0x7f09118e;
	/**
	 * tv_referral_date, tv_referral_doc, tv_referraldate and tv_referraldoct take 0x118f to
	 * 0x1192. Each underscored name precedes its joined twin, since '_' < 'd'.
	 */
	public static final int tv_referral_date=0x7f09118f;
	public static final int tv_referral_doc=0x7f091190;
	public static final int tv_referraldate=0x7f091191;
	public static final int tv_referraldoct=0x7f091192;
	public static final int tv_refuse_reason=0x7f091193;
	public static final int tv_registion_number=0x7f091194;
	public static final int tv_registion_number_tittle=0x7f091195;
	public static final int tv_relationship=0x7f091196;
	public static final int tv_remark=0x7f091197;
	public static final int tv_remove_from_blacklist=0x7f091198;
	public static final int tv_reply=0x7f091199;
	public static final int tv_reply_date=0x7f09119a;
	public static final int tv_reply_name=0x7f09119b;
	public static final int tv_report_creat_time=0x7f09119c;
	public static final int tv_report_update_time=0x7f09119d;
	public static final int tv_requirements=0x7f09119e;
	/**
	 * tv_resault (0x119f) and tv_result (0x11a0) are distinct, adjacent ids, ordered by 'a' < 'u'
	 * at the fourth letter of the word.
	 */
	public static final int tv_resault=0x7f09119f;
	public static final int tv_result=0x7f0911a0;
	public static final int tv_return=0x7f0911a1;
	public static final int tv_right=0x7f0911a2;
	public static final int tv_role=0x7f0911a3;
	public static final int tv_rtt=0x7f0911a4;
	public static final int tv_score_rights_tittle=0x7f0911a5;
	/**
	 * tv_seeAll (0x11a6), tv_see_customer (0x11a7), tv_see_pay_note (0x11a8) and
	 * tv_seekProgress_second (0x11a9) follow from 'A' (65) < '_' (95) < 'k' (107).
	 */
	public static final int tv_seeAll=0x7f0911a6;
	public static final int tv_see_customer=0x7f0911a7;
	public static final int tv_see_pay_note=0x7f0911a8;
	public static final int tv_seekProgress_second=0x7f0911a9;
	/**
	 * tv_selected_text (0x11aa) precedes tv_selft_user (0x11ab) because "selec" and "self" differ
	 * at 'c' versus 'f'.
	 */
	public static final int tv_selected_text=0x7f0911aa;
	public static final int tv_selft_user=0x7f0911ab;
	/**
	 * tv_sell_price and tv_sell_price_tittle (0x11ac, 0x11ad) precede tv_sellprice and
	 * tv_sellprice_tittle (0x11ae, 0x11af), since '_' < 'p'.
	 */
	public static final int tv_sell_price=0x7f0911ac;
	public static final int tv_sell_price_tittle=0x7f0911ad;
	public static final int tv_sellprice=0x7f0911ae;
	public static final int tv_sellprice_tittle=0x7f0911af;
	public static final int tv_send_coupon=0x7f0911b0;
	public static final int tv_send_text=0x7f0911b1;
	public static final int tv_send_type=0x7f0911b2;
	public static final int tv_serial_coupon=0x7f0911b3;
	public static final int tv_server_version=0x7f0911b4;
	public static final int tv_setting_price=0x7f0911b5;
	public static final int tv_setting_time=0x7f0911b6;
	public static final int tv_sex=0x7f0911b7;
	public static final int tv_sh_adult=0x7f0911b8;
	public static final int tv_sh_ry=0x7f0911b9;
	/**
	 * tv_showQuestion (0x11ba) and tv_showQuestiontt (0x11bb) precede tv_show_all (0x11bc), since
	 * 'Q' (81) < '_' (95) and the shorter name is a prefix of the longer.
	 */
	public static final int tv_showQuestion=0x7f0911ba;
	public static final int tv_showQuestiontt=0x7f0911bb;
	public static final int tv_show_all=0x7f0911bc;
	public static final int tv_show_all_serial=0x7f0911bd;
	public static final int tv_show_all_single=0x7f0911be;
	public static final int tv_show_annomus=0x7f0911bf;
	public static final int tv_show_input=0x7f0911c0;
	public static final int tv_sign_info=0x7f0911c1;
	public static final int tv_signed=0x7f0911c2;
	public static final int tv_singleunit=0x7f0911c3;
	public static final int tv_singleunit_tittle=0x7f0911c4;
	public static final int tv_singline=0x7f0911c5;
	/**
	 * tv_slected_content (0x11c6, entry 4550) is the highest constant and prints in decimal as
	 * 2131300806. It sorts after tv_singline because 'l' > 'i'. The widest gap between any two
	 * constants is 4550 - 1587 = 2963, so subtracting one constant from another cannot overflow an
	 * int.
	 */
	public static final int tv_slected_content=0x7f0911c6;
}
