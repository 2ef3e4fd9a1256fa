package com.jalraria.doctor;

/**
 * Each constant is a view id that layouts and code share. The value must match the entry of the
 * same name in the app's compiled resource table, or findViewById with it finds no view and
 * returns null. The fields are static final ints with constant initializers, so Java copies their
 * values into every class that reads them, including switch case labels. A class built against a
 * different value keeps the old number until it is recompiled.
 */
public final class R$id {
	/**
	 * Every value has the form 0xPPTTEEEE: package byte, type byte, then entry index. Here
	 * 0x7f090633 is package 0x7f, type 0x09 and entry 0x0633, which is 1587. All ids in this class
	 * share 0x7f09. Entries run from 0x0633 to 0x078e, each one more than the line before, so the
	 * 348 values are all distinct.
	 */
	public static final int gv_bill_statistics=0x7f090633;
	public static final int gv_list=0x7f090634;
	public static final int gv_pictures=0x7f090635;
	public static final int h0_appointment_sortbar_container=0x7f090636;
	public static final int h0_aty_bt_back_today=0x7f090637;
	public static final int h0_aty_cb_sort_doctor=0x7f090638;
	public static final int h0_aty_cb_sort_status=0x7f090639;
	public static final int h0_aty_container=0x7f09063a;
	public static final int h0_aty_fl_appointment_container=0x7f09063b;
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
	public static final int h0_aty_topview=0x7f090649;
	public static final int h0_aty_tv_calendar_title=0x7f09064a;
	public static final int h0_aty_tv_year=0x7f09064b;
	public static final int h0_aty_v_calendar_month=0x7f09064c;
	public static final int h0_aty_v_calendar_title=0x7f09064d;
	public static final int h0_aty_v_calendar_week=0x7f09064e;
	public static final int h0_aty_v_diliver_1=0x7f09064f;
	public static final int h0_aty_v_no_info=0x7f090650;
	public static final int h0_aty_v_vertical_line=0x7f090651;
	public static final int h0_aty_view_sort_doctor=0x7f090652;
	public static final int h0_aty_view_sort_status=0x7f090653;
	public static final int h0_aty_vp_appointment_pager=0x7f090654;
	public static final int h0_dialog_item_tv_text=0x7f090655;
	public static final int h0_dialog_item_v_selected_flag=0x7f090656;
	public static final int h0_dialog_iv_guide_iknow=0x7f090657;
	public static final int h0_dialog_ll_sort_container=0x7f090658;
	public static final int h0_dialog_lv_menus=0x7f090659;
	public static final int h0_dialog_rl_guide_container=0x7f09065a;
	public static final int h0_filter_layout=0x7f09065b;
	public static final int h0_frag_lv_appointments=0x7f09065c;
	public static final int h0_frag_rl_appointment_container=0x7f09065d;
	public static final int h0_frag_v_no_info=0x7f09065e;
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
	public static final int h0_item_v_horizontal_line_1=0x7f09066d;
	public static final int h0_item_v_horizontal_line_2=0x7f09066e;
	public static final int h0_rl_appointment_container=0x7f09066f;
	public static final int h0_v_tips=0x7f090670;
	public static final int h10_aty_rb_first_diagnosed=0x7f090671;
	public static final int h10_aty_rb_newly_diagnosed=0x7f090672;
	public static final int h10_aty_rb_second_diagnosed=0x7f090673;
	public static final int h10_aty_rg_diagnosed_group=0x7f090674;
	public static final int h10_aty_rl_doctor_name_container=0x7f090675;
	public static final int h10_aty_rl_doctor_type_container=0x7f090676;
	public static final int h10_aty_tv_doctor_name=0x7f090677;
	public static final int h10_aty_tv_doctor_type=0x7f090678;
	public static final int h10_aty_tv_items=0x7f090679;
	public static final int h11_aty_lv_list=0x7f09067a;
	public static final int h11_aty_v_refresh_layout=0x7f09067b;
	public static final int h12_aty_rb_first_diagnosed=0x7f09067c;
	public static final int h12_aty_rb_new_diagnosed=0x7f09067d;
	public static final int h12_aty_rb_second_diagnosed=0x7f09067e;
	public static final int h12_aty_rg_diagnosed_group=0x7f09067f;
	public static final int h12_aty_rl_doctor_name_container=0x7f090680;
	public static final int h12_aty_tv_doctor_name=0x7f090681;
	/**
	 * Names are ordered by character code, not by number, so h10, h11 and h12 come before h1_. The
	 * digits '0' to '2' sort below '_'. The entry numbers follow this order, so moving or renaming
	 * an id shifts every entry after it.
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
	public static final int h1_tv_tag_appointment_duration=0x7f09069b;
	public static final int h1_tv_tag_appointment_time=0x7f09069c;
	public static final int h1_tv_tag_customername=0x7f09069d;
	public static final int h1_tv_tag_doctorname=0x7f09069e;
	public static final int h1_tv_tag_items=0x7f09069f;
	public static final int h1_tv_tag_marlers=0x7f0906a0;
	public static final int h1_v_date_select=0x7f0906a1;
	public static final int h2_aty_lv_pinnedlistview=0x7f0906a2;
	public static final int h2_aty_tv_mid_sidebar_text=0x7f0906a3;
	public static final int h2_aty_v_sidebar=0x7f0906a4;
	public static final int h2_item_cb_check=0x7f0906a5;
	public static final int h2_item_group_tv_title=0x7f0906a6;
	public static final int h2_item_rl_root_container=0x7f0906a7;
	public static final int h2_item_tv_item_name=0x7f0906a8;
	public static final int h2_item_tv_name=0x7f0906a9;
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
	public static final int h3_aty_ll_container_1_1=0x7f0906b4;
	public static final int h3_aty_ll_container_2_1=0x7f0906b5;
	public static final int h3_aty_ll_container_2_2=0x7f0906b6;
	public static final int h3_aty_ll_modify_appointment=0x7f0906b7;
	public static final int h3_aty_ll_prerogative=0x7f0906b8;
	public static final int h3_aty_ll_send_message=0x7f0906b9;
	public static final int h3_aty_rl_container_1=0x7f0906ba;
	public static final int h3_aty_rl_container_2=0x7f0906bb;
	public static final int h3_aty_rl_container_3=0x7f0906bc;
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
	public static final int h4_aty_et_input=0x7f0906ce;
	public static final int h4_aty_rl_input_container=0x7f0906cf;
	public static final int h4_aty_tv_words=0x7f0906d0;
	public static final int h5_filter_layout=0x7f0906d1;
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
	 * h81_ sorts before h8_ because '1' comes before '_'. These are two separate prefixes with
	 * their own ids, not one group.
	 */
	public static final int h81_item_rl_container=0x7f0906e8;
	public static final int h81_item_tv_day=0x7f0906e9;
	public static final int h81_item_tv_mark=0x7f0906ea;
	public static final int h8_aty_lv_dates=0x7f0906eb;
	public static final int h8_aty_v_cal_header=0x7f0906ec;
	public static final int h8_item_gv_dates=0x7f0906ed;
	public static final int h8_item_tv_month=0x7f0906ee;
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
	 * h_scrollView comes after every h9_ name and before half_circle_right. '_' sorts above the
	 * digits and below the lowercase letters.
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
	 * headvView and headview differ only in the case of one letter and hold different ids,
	 * 0x7f09070d and 0x7f09070e. Using the wrong one finds a different view or none at all. The
	 * uppercase 'V' sorts before 'v', which fixes their order.
	 */
	public static final int headvView=0x7f09070d;
	public static final int headview=0x7f09070e;
	/**
	 * The hi_ group repeats many suffixes from h0_ and i2_, such as bt_back_today, iv_left_month
	 * and v_calendar_week. Their ids are still distinct, so a lookup must use the prefix of the
	 * layout that was inflated.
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
	 * hideDeadBill is mixed case and sits between hi_aty_vp_visit_pager and hj_icon. 'd' sorts
	 * after 'd' in hi_ and before 'j', and the case of later letters does not change that.
	 */
	public static final int hideDeadBill=0x7f090731;
	public static final int hj_icon=0x7f090732;
	public static final int hj_layout=0x7f090733;
	public static final int hj_line=0x7f090734;
	public static final int hms_message_text=0x7f090735;
	public static final int hms_progress_bar=0x7f090736;
	public static final int hms_progress_text=0x7f090737;
	public static final int home=0x7f090738;
	public static final int homeAsUp=0x7f090739;
	public static final int homeRecyclerView=0x7f09073a;
	public static final int home_appoint_item=0x7f09073b;
	public static final int home_auto_scroll_viewpager=0x7f09073c;
	public static final int home_point_group=0x7f09073d;
	public static final int home_search_canle=0x7f09073e;
	public static final int home_visit_item=0x7f09073f;
	public static final int home_work_item=0x7f090740;
	public static final int hpi=0x7f090741;
	public static final int huajia_status_layout=0x7f090742;
	public static final int huankuan=0x7f090743;
	/**
	 * i1_LL_ names come before i1_aty_ because uppercase 'L' sorts below lowercase 'a'. Case
	 * counts in these names, so i1_LL_customer and an i1_ll_customer would be two different ids.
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
	 * i2_ repeats much of the h0_ layout's naming, such as bt_back_today, cb_sort_doctor and
	 * vp_..._pager. Each has its own entry, 0x7f090754 onward, so code shared between the two
	 * screens cannot swap one prefix for the other.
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
	public static final int i3_aty_tv_doctor=0x7f090786;
	public static final int i3_aty_tv_revisit_content=0x7f090787;
	public static final int i3_aty_tv_revisit_date=0x7f090788;
	public static final int i3_aty_tv_revisit_result=0x7f090789;
	public static final int i3_aty_tv_revisit_state=0x7f09078a;
	public static final int i3_aty_tv_text_doctor=0x7f09078b;
	public static final int i3_aty_tv_text_revisit_content=0x7f09078c;
	public static final int i3_aty_tv_text_revisit_date=0x7f09078d;
	/**
	 * This is the last entry here, 0x7f09078e, which is entry 1934. It is exactly 347 above the
	 * first entry, 0x0633. That gap confirms there is no skipped or repeated index between them.
	 */
	public static final int i3_aty_tv_text_revisit_result=0x7f09078e;
}
