package com.jalraria.doctor;

/*
 * Generated class holding resource identifier constants.
 * This file declares a consecutive run of text view identifiers, from tv_firstdate to tv_slected_content.
 */
public final class R$id {
	/**
	 * Every value below is a compile-time constant, so Java copies it into each class that reads
	 * it. A class compiled against one build of this file keeps the old number until it is
	 * recompiled too. A renumbered entry can then make findViewById miss the view, which returns
	 * null on a hierarchy without that id, or hit a different view. This first entry, 0x7f09102c,
	 * starts a run in which each value is exactly one more than the one before. The run ends at
	 * tv_slected_content, 0x7f0911c6, so it holds 0x11c6 - 0x102c + 1 = 411 constants.
	 */
	public static final int tv_firstdate = 0x7f09102c;
	public static final int tv_firstdoct = 0x7f09102d;
	public static final int tv_footer_text = 0x7f09102e;
	public static final int tv_forbid_num_tips = 0x7f09102f;
	public static final int tv_forget_pwd = 0x7f091030;
	public static final int tv_free_enter = 0x7f091031;
	public static final int tv_from = 0x7f091032;
	public static final int tv_full_gift_tittle = 0x7f091033;
	public static final int tv_generateWay = 0x7f091034;
	public static final int tv_gift_amount = 0x7f091035;
	public static final int tv_given_money = 0x7f091036;
	public static final int tv_given_score = 0x7f091037;
	public static final int tv_gms = 0x7f091038;
	/**
	 * The sort compares characters, not words. Uppercase letters come before the underscore, so
	 * tv_goodsName (0x7f091039) sits ahead of tv_goods_count (0x7f09103a). The same rule puts
	 * tv_liveState ahead of tv_live_count_icon and tv_seeAll ahead of tv_see_customer.
	 */
	public static final int tv_goodsName = 0x7f091039;
	public static final int tv_goods_count = 0x7f09103a;
	public static final int tv_goods_name = 0x7f09103b;
	public static final int tv_goods_num = 0x7f09103c;
	public static final int tv_goods_number = 0x7f09103d;
	public static final int tv_goods_orderid = 0x7f09103e;
	public static final int tv_goods_quantity = 0x7f09103f;
	public static final int tv_goods_type = 0x7f091040;
	public static final int tv_goods_type_tittle = 0x7f091041;
	public static final int tv_goods_version = 0x7f091042;
	public static final int tv_grade = 0x7f091043;
	public static final int tv_graphic_text = 0x7f091044;
	public static final int tv_graphic_title = 0x7f091045;
	public static final int tv_group_pic_counts = 0x7f091046;
	public static final int tv_group_title = 0x7f091047;
	public static final int tv_handle = 0x7f091048;
	public static final int tv_handle_name = 0x7f091049;
	public static final int tv_handler = 0x7f09104a;
	public static final int tv_head = 0x7f09104b;
	/**
	 * Numeric suffixes sort as text, so tv_header12_right and tv_header15_right come before
	 * tv_header3_right. Code that expects these ids to rise with the number in the name will get
	 * the wrong order.
	 */
	public static final int tv_header12_right = 0x7f09104c;
	public static final int tv_header15_right = 0x7f09104d;
	public static final int tv_header3_right = 0x7f09104e;
	public static final int tv_header4_right1 = 0x7f09104f;
	public static final int tv_header5_right = 0x7f091050;
	public static final int tv_header6_right = 0x7f091051;
	public static final int tv_header7_right = 0x7f091052;
	public static final int tv_header8_right = 0x7f091053;
	public static final int tv_header_sub_text = 0x7f091054;
	public static final int tv_header_text = 0x7f091055;
	public static final int tv_header_tittle = 0x7f091056;
	public static final int tv_hint = 0x7f091057;
	public static final int tv_hobby = 0x7f091058;
	public static final int tv_home_appoint_item = 0x7f091059;
	public static final int tv_home_visit_item = 0x7f09105a;
	public static final int tv_home_work_item = 0x7f09105b;
	public static final int tv_host_adress = 0x7f09105c;
	public static final int tv_hotest_sort = 0x7f09105d;
	public static final int tv_how_long = 0x7f09105e;
	public static final int tv_huizhen_date = 0x7f09105f;
	public static final int tv_huizhen_duration = 0x7f091060;
	public static final int tv_idcard = 0x7f091061;
	public static final int tv_idcard1_pic_upload_progress = 0x7f091062;
	public static final int tv_idcard2_pic_upload_progress = 0x7f091063;
	public static final int tv_impression = 0x7f091064;
	public static final int tv_impression_tittle = 0x7f091065;
	public static final int tv_income = 0x7f091066;
	public static final int tv_independent_defind = 0x7f091067;
	public static final int tv_independent_defind_tittle = 0x7f091068;
	public static final int tv_independent_pirceing = 0x7f091069;
	public static final int tv_independent_pirceing_tittle = 0x7f09106a;
	public static final int tv_info = 0x7f09106b;
	public static final int tv_input_price = 0x7f09106c;
	public static final int tv_input_price2 = 0x7f09106d;
	public static final int tv_input_price2_tittle = 0x7f09106e;
	public static final int tv_input_price_tittle = 0x7f09106f;
	public static final int tv_input_staff_tittle = 0x7f091070;
	public static final int tv_input_storage_tittle = 0x7f091071;
	public static final int tv_input_time_tittle = 0x7f091072;
	public static final int tv_insuranceclaim = 0x7f091073;
	public static final int tv_insurancenumber = 0x7f091074;
	public static final int tv_insurancetype = 0x7f091075;
	public static final int tv_integral_totle = 0x7f091076;
	public static final int tv_intergration = 0x7f091077;
	public static final int tv_introducer = 0x7f091078;
	public static final int tv_is_first_visit = 0x7f091079;
	public static final int tv_is_study = 0x7f09107a;
	public static final int tv_issue = 0x7f09107b;
	public static final int tv_item = 0x7f09107c;
	public static final int tv_item_delete = 0x7f09107d;
	public static final int tv_item_expert = 0x7f09107e;
	public static final int tv_item_goods_num = 0x7f09107f;
	public static final int tv_item_goods_price = 0x7f091080;
	/**
	 * The fifteen tv_item_time ids are in text order: 1, 10 to 15, then 2 to 9. As a result
	 * tv_item_time2 (0x7f091088) is larger than tv_item_time15 (0x7f091087), and tv_item_time1 + 1
	 * is tv_item_time10, not tv_item_time2. Index-based lookups need an explicit array of these
	 * constants in the wanted order; adding an index to the first id does not work.
	 */
	public static final int tv_item_time1 = 0x7f091081;
	public static final int tv_item_time10 = 0x7f091082;
	public static final int tv_item_time11 = 0x7f091083;
	public static final int tv_item_time12 = 0x7f091084;
	public static final int tv_item_time13 = 0x7f091085;
	public static final int tv_item_time14 = 0x7f091086;
	public static final int tv_item_time15 = 0x7f091087;
	public static final int tv_item_time2 = 0x7f091088;
	public static final int tv_item_time3 = 0x7f091089;
	public static final int tv_item_time4 = 0x7f09108a;
	public static final int tv_item_time5 = 0x7f09108b;
	public static final int tv_item_time6 = 0x7f09108c;
	public static final int tv_item_time7 = 0x7f09108d;
	public static final int tv_item_time8 = 0x7f09108e;
	public static final int tv_item_time9 = 0x7f09108f;
	public static final int tv_item_tittle = 0x7f091090;
	public static final int tv_item_week = 0x7f091091;
	public static final int tv_j5descripContent = 0x7f091092;
	public static final int tv_jinzhi_unit = 0x7f091093;
	public static final int tv_jinzhi_unit_tittle = 0x7f091094;
	public static final int tv_jws = 0x7f091095;
	public static final int tv_latest_sort = 0x7f091096;
	public static final int tv_leared_num = 0x7f091097;
	public static final int tv_learn_num = 0x7f091098;
	public static final int tv_learn_status = 0x7f091099;
	public static final int tv_leftday = 0x7f09109a;
	public static final int tv_like_num = 0x7f09109b;
	public static final int tv_list_tittle = 0x7f09109c;
	public static final int tv_live = 0x7f09109d;
	/**
	 * tv_liveState and tv_live_count_icon are separate constants with separate values. A view
	 * declared with one cannot be found with the other.
	 */
	public static final int tv_liveState = 0x7f09109e;
	public static final int tv_live_count_icon = 0x7f09109f;
	public static final int tv_live_time = 0x7f0910a0;
	public static final int tv_live_time_icon = 0x7f0910a1;
	public static final int tv_load_tips_text = 0x7f0910a2;
	public static final int tv_loan = 0x7f0910a3;
	public static final int tv_loan_text = 0x7f0910a4;
	public static final int tv_location = 0x7f0910a5;
	public static final int tv_main_doc = 0x7f0910a6;
	public static final int tv_main_num = 0x7f0910a7;
	public static final int tv_manufacture = 0x7f0910a8;
	public static final int tv_manufacture_tittle = 0x7f0910a9;
	public static final int tv_mark = 0x7f0910aa;
	public static final int tv_max_input = 0x7f0910ab;
	public static final int tv_max_rate = 0x7f0910ac;
	public static final int tv_max_select = 0x7f0910ad;
	public static final int tv_max_storage = 0x7f0910ae;
	public static final int tv_max_storage_tittle = 0x7f0910af;
	public static final int tv_medical_record = 0x7f0910b0;
	public static final int tv_medicineName = 0x7f0910b1;
	public static final int tv_medicine_price = 0x7f0910b2;
	public static final int tv_memberName = 0x7f0910b3;
	public static final int tv_memberRole = 0x7f0910b4;
	public static final int tv_member_avter = 0x7f0910b5;
	public static final int tv_member_card_number = 0x7f0910b6;
	public static final int tv_member_card_type = 0x7f0910b7;
	public static final int tv_member_name = 0x7f0910b8;
	public static final int tv_member_score = 0x7f0910b9;
	public static final int tv_membercard_customer = 0x7f0910ba;
	public static final int tv_membercard_num = 0x7f0910bb;
	public static final int tv_membercard_rank = 0x7f0910bc;
	public static final int tv_memo = 0x7f0910bd;
	public static final int tv_menber_card_deadline = 0x7f0910be;
	public static final int tv_message = 0x7f0910bf;
	public static final int tv_min_storage = 0x7f0910c0;
	public static final int tv_min_storage_tittle = 0x7f0910c1;
	public static final int tv_money = 0x7f0910c2;
	public static final int tv_money1 = 0x7f0910c3;
	public static final int tv_money2 = 0x7f0910c4;
	public static final int tv_money_num = 0x7f0910c5;
	public static final int tv_money_pay = 0x7f0910c6;
	public static final int tv_money_symbol = 0x7f0910c7;
	public static final int tv_money_tittle = 0x7f0910c8;
	public static final int tv_more = 0x7f0910c9;
	public static final int tv_more_course = 0x7f0910ca;
	public static final int tv_msg = 0x7f0910cb;
	public static final int tv_msg_num = 0x7f0910cc;
	public static final int tv_msg_num_all = 0x7f0910cd;
	public static final int tv_msg_num_wait_cancle = 0x7f0910ce;
	public static final int tv_msg_num_wait_complete = 0x7f0910cf;
	public static final int tv_msg_num_wait_confirm = 0x7f0910d0;
	public static final int tv_msg_num_wait_confirm_icon = 0x7f0910d1;
	public static final int tv_msg_num_wait_pay = 0x7f0910d2;
	public static final int tv_msg_num_wait_pay_icon = 0x7f0910d3;
	public static final int tv_msg_num_wait_start = 0x7f0910d4;
	public static final int tv_msg_num_wait_start_icon = 0x7f0910d5;
	public static final int tv_msg_size_left = 0x7f0910d6;
	public static final int tv_msg_size_right = 0x7f0910d7;
	public static final int tv_my_customer = 0x7f0910d8;
	public static final int tv_name = 0x7f0910d9;
	public static final int tv_names = 0x7f0910da;
	public static final int tv_network_status = 0x7f0910db;
	public static final int tv_new_discounts_tittle = 0x7f0910dc;
	public static final int tv_news = 0x7f0910dd;
	public static final int tv_next = 0x7f0910de;
	public static final int tv_nick_name = 0x7f0910df;
	public static final int tv_not_singline = 0x7f0910e0;
	public static final int tv_note = 0x7f0910e1;
	public static final int tv_note_content = 0x7f0910e2;
	public static final int tv_note_time = 0x7f0910e3;
	public static final int tv_note_title = 0x7f0910e4;
	public static final int tv_notice_content = 0x7f0910e5;
	public static final int tv_notpass_num = 0x7f0910e6;
	public static final int tv_num = 0x7f0910e7;
	public static final int tv_num_tittle = 0x7f0910e8;
	public static final int tv_number = 0x7f0910e9;
	public static final int tv_number_tittle = 0x7f0910ea;
	public static final int tv_number_unit = 0x7f0910eb;
	public static final int tv_nurse = 0x7f0910ec;
	public static final int tv_nurse_name = 0x7f0910ed;
	public static final int tv_offline_adress = 0x7f0910ee;
	public static final int tv_ok = 0x7f0910ef;
	public static final int tv_old_discounts_tittle = 0x7f0910f0;
	public static final int tv_old_pre_discounts_tittle = 0x7f0910f1;
	public static final int tv_one_supplier = 0x7f0910f2;
	public static final int tv_one_supplier_tittle = 0x7f0910f3;
	public static final int tv_operate = 0x7f0910f4;
	public static final int tv_order_appoint_customer = 0x7f0910f5;
	public static final int tv_order_appoint_date = 0x7f0910f6;
	public static final int tv_order_appoint_doctor = 0x7f0910f7;
	public static final int tv_order_appoint_duration = 0x7f0910f8;
	public static final int tv_order_appoint_remark = 0x7f0910f9;
	public static final int tv_order_canHideView = 0x7f0910fa;
	public static final int tv_order_confirm_time = 0x7f0910fb;
	public static final int tv_order_date = 0x7f0910fc;
	public static final int tv_order_date_tittle = 0x7f0910fd;
	public static final int tv_order_handle_staff = 0x7f0910fe;
	/**
	 * The tittle series runs 1, 10 to 15, then 2 to 9, just like the time series above. Because
	 * the matching value series has the same fifteen members and sorts the same way, each title id
	 * is exactly 15 below its value id. For example, tv_order_header_tittle1 0x7f0910ff + 0xf =
	 * tv_order_header_value1 0x7f09110e, and tv_order_header_tittle2 0x7f091106 + 0xf =
	 * 0x7f091115. This offset holds only while no name sorting between the two series is added or
	 * removed.
	 */
	public static final int tv_order_header_tittle1 = 0x7f0910ff;
	public static final int tv_order_header_tittle10 = 0x7f091100;
	public static final int tv_order_header_tittle11 = 0x7f091101;
	public static final int tv_order_header_tittle12 = 0x7f091102;
	public static final int tv_order_header_tittle13 = 0x7f091103;
	public static final int tv_order_header_tittle14 = 0x7f091104;
	public static final int tv_order_header_tittle15 = 0x7f091105;
	public static final int tv_order_header_tittle2 = 0x7f091106;
	public static final int tv_order_header_tittle3 = 0x7f091107;
	public static final int tv_order_header_tittle4 = 0x7f091108;
	public static final int tv_order_header_tittle5 = 0x7f091109;
	public static final int tv_order_header_tittle6 = 0x7f09110a;
	public static final int tv_order_header_tittle7 = 0x7f09110b;
	public static final int tv_order_header_tittle8 = 0x7f09110c;
	public static final int tv_order_header_tittle9 = 0x7f09110d;
	/**
	 * The value series starts directly after the last title, tv_order_header_tittle9 at
	 * 0x7f09110d. It ends at tv_order_header_value9, 0x7f09111c, so the two series together fill
	 * thirty consecutive ids.
	 */
	public static final int tv_order_header_value1 = 0x7f09110e;
	public static final int tv_order_header_value10 = 0x7f09110f;
	public static final int tv_order_header_value11 = 0x7f091110;
	public static final int tv_order_header_value12 = 0x7f091111;
	public static final int tv_order_header_value13 = 0x7f091112;
	public static final int tv_order_header_value14 = 0x7f091113;
	public static final int tv_order_header_value15 = 0x7f091114;
	public static final int tv_order_header_value2 = 0x7f091115;
	public static final int tv_order_header_value3 = 0x7f091116;
	public static final int tv_order_header_value4 = 0x7f091117;
	public static final int tv_order_header_value5 = 0x7f091118;
	public static final int tv_order_header_value6 = 0x7f091119;
	public static final int tv_order_header_value7 = 0x7f09111a;
	public static final int tv_order_header_value8 = 0x7f09111b;
	public static final int tv_order_header_value9 = 0x7f09111c;
	public static final int tv_order_no = 0x7f09111d;
	/**
	 * tv_order_num and tv_order_number are distinct ids, 0x7f09111e and 0x7f09111f. A layout that
	 * declares one does not answer a lookup by the other, so each name must match its layout
	 * exactly.
	 */
	public static final int tv_order_num = 0x7f09111e;
	public static final int tv_order_number = 0x7f09111f;
	public static final int tv_order_number_tittle = 0x7f091120;
	public static final int tv_order_origin_money = 0x7f091121;
	public static final int tv_order_out_store = 0x7f091122;
	public static final int tv_order_out_store_tittle = 0x7f091123;
	public static final int tv_order_pay_time = 0x7f091124;
	public static final int tv_order_professor_name = 0x7f091125;
	public static final int tv_order_professor_organization = 0x7f091126;
	public static final int tv_order_realMoney = 0x7f091127;
	public static final int tv_order_recipent = 0x7f091128;
	public static final int tv_order_recipent_tittle = 0x7f091129;
	public static final int tv_order_refound_money = 0x7f09112a;
	public static final int tv_order_refound_time = 0x7f09112b;
	public static final int tv_order_service_content = 0x7f09112c;
	public static final int tv_order_service_perfee = 0x7f09112d;
	public static final int tv_order_status_content = 0x7f09112e;
	public static final int tv_order_status_creattime = 0x7f09112f;
	public static final int tv_order_storage_name = 0x7f091130;
	public static final int tv_order_storage_staff = 0x7f091131;
	public static final int tv_order_storage_staff_tittle = 0x7f091132;
	public static final int tv_order_supllier = 0x7f091133;
	public static final int tv_order_tittle = 0x7f091134;
	public static final int tv_order_tottle_money = 0x7f091135;
	public static final int tv_order_type = 0x7f091136;
	public static final int tv_order_type_tittle = 0x7f091137;
	public static final int tv_orderid = 0x7f091138;
	public static final int tv_origin_price = 0x7f091139;
	public static final int tv_original_cost = 0x7f09113a;
	public static final int tv_outcomeDetail = 0x7f09113b;
	public static final int tv_outcome_remark = 0x7f09113c;
	public static final int tv_output_price = 0x7f09113d;
	public static final int tv_output_price_tittle = 0x7f09113e;
	public static final int tv_pass_num = 0x7f09113f;
	public static final int tv_patient_id = 0x7f091140;
	public static final int tv_pause = 0x7f091141;
	public static final int tv_pause_tittle = 0x7f091142;
	public static final int tv_pay_money = 0x7f091143;
	public static final int tv_pay_status = 0x7f091144;
	public static final int tv_pay_style = 0x7f091145;
	public static final int tv_pay_text = 0x7f091146;
	public static final int tv_payee = 0x7f091147;
	public static final int tv_paymentMethord = 0x7f091148;
	public static final int tv_perInCharge = 0x7f091149;
	public static final int tv_period = 0x7f09114a;
	public static final int tv_personal_rate = 0x7f09114b;
	public static final int tv_phone = 0x7f09114c;
	public static final int tv_phone1 = 0x7f09114d;
	public static final int tv_phone2 = 0x7f09114e;
	public static final int tv_phone_icon = 0x7f09114f;
	public static final int tv_phone_relation1 = 0x7f091150;
	public static final int tv_phone_relation2 = 0x7f091151;
	public static final int tv_phonevestee = 0x7f091152;
	public static final int tv_pici_number = 0x7f091153;
	public static final int tv_pici_number_tittle = 0x7f091154;
	public static final int tv_play_state = 0x7f091155;
	public static final int tv_potential = 0x7f091156;
	public static final int tv_pre_time = 0x7f091157;
	public static final int tv_pre_tittle = 0x7f091158;
	public static final int tv_present = 0x7f091159;
	public static final int tv_price = 0x7f09115a;
	public static final int tv_price_icon = 0x7f09115b;
	public static final int tv_price_tittle = 0x7f09115c;
	public static final int tv_price_uom = 0x7f09115d;
	public static final int tv_principal_balance = 0x7f09115e;
	public static final int tv_privateProtocol = 0x7f09115f;
	public static final int tv_product_name = 0x7f091160;
	public static final int tv_production_date = 0x7f091161;
	public static final int tv_production_date_tittle = 0x7f091162;
	public static final int tv_professor_achievement = 0x7f091163;
	public static final int tv_professor_author = 0x7f091164;
	public static final int tv_professor_begoodat = 0x7f091165;
	public static final int tv_professor_consultnum = 0x7f091166;
	public static final int tv_professor_duty = 0x7f091167;
	public static final int tv_professor_edubackground = 0x7f091168;
	public static final int tv_professor_education = 0x7f091169;
	public static final int tv_professor_edudirection = 0x7f09116a;
	public static final int tv_professor_eduexp = 0x7f09116b;
	public static final int tv_professor_fee = 0x7f09116c;
	public static final int tv_professor_grade = 0x7f09116d;
	public static final int tv_professor_mian_subject = 0x7f09116e;
	public static final int tv_professor_name = 0x7f09116f;
	public static final int tv_professor_organization = 0x7f091170;
	public static final int tv_professor_organization_type = 0x7f091171;
	public static final int tv_professor_organizationtype = 0x7f091172;
	public static final int tv_professor_orignazation = 0x7f091173;
	public static final int tv_professor_otherPosition = 0x7f091174;
	public static final int tv_professor_position = 0x7f091175;
	public static final int tv_professor_research = 0x7f091176;
	public static final int tv_professor_sex = 0x7f091177;
	public static final int tv_professor_zhiwu = 0x7f091178;
	public static final int tv_prompt = 0x7f091179;
	public static final int tv_proposer = 0x7f09117a;
	public static final int tv_protocol_text = 0x7f09117b;
	public static final int tv_purchase_date = 0x7f09117c;
	public static final int tv_purchase_type = 0x7f09117d;
	public static final int tv_purchase_type_tittle = 0x7f09117e;
	public static final int tv_purchase_unit = 0x7f09117f;
	public static final int tv_purchase_unit_tittle = 0x7f091180;
	public static final int tv_qq = 0x7f091181;
	public static final int tv_question = 0x7f091182;
	public static final int tv_recod_type = 0x7f091183;
	public static final int tv_record_name = 0x7f091184;
	public static final int tv_record_tag = 0x7f091185;
	public static final int tv_record_time = 0x7f091186;
	public static final int tv_record_tittle = 0x7f091187;
	public static final int tv_record_type = 0x7f091188;
	public static final int tv_recorder = 0x7f091189;
	public static final int tv_recording = 0x7f09118a;
	public static final int tv_recording_duration = 0x7f09118b;
	public static final int tv_recording_type = 0x7f09118c;
	public static final int tv_recording_volume = 0x7f09118d;
	public static final int tv_recoredTime = 0x7f09118e;
	/**
	 * tv_referral_date (0x7f09118f) and tv_referraldate (0x7f091191) are separate constants. So
	 * are tv_referral_doc and tv_referraldoct. A lookup must use the exact spelling that the
	 * layout declares, because similar names do not resolve to each other.
	 */
	public static final int tv_referral_date = 0x7f09118f;
	public static final int tv_referral_doc = 0x7f091190;
	public static final int tv_referraldate = 0x7f091191;
	public static final int tv_referraldoct = 0x7f091192;
	public static final int tv_refuse_reason = 0x7f091193;
	public static final int tv_registion_number = 0x7f091194;
	public static final int tv_registion_number_tittle = 0x7f091195;
	public static final int tv_relationship = 0x7f091196;
	public static final int tv_remark = 0x7f091197;
	public static final int tv_remove_from_blacklist = 0x7f091198;
	public static final int tv_reply = 0x7f091199;
	public static final int tv_reply_date = 0x7f09119a;
	public static final int tv_reply_name = 0x7f09119b;
	public static final int tv_report_creat_time = 0x7f09119c;
	public static final int tv_report_update_time = 0x7f09119d;
	public static final int tv_requirements = 0x7f09119e;
	public static final int tv_resault = 0x7f09119f;
	public static final int tv_result = 0x7f0911a0;
	public static final int tv_return = 0x7f0911a1;
	public static final int tv_right = 0x7f0911a2;
	public static final int tv_role = 0x7f0911a3;
	public static final int tv_rtt = 0x7f0911a4;
	public static final int tv_score_rights_tittle = 0x7f0911a5;
	public static final int tv_seeAll = 0x7f0911a6;
	public static final int tv_see_customer = 0x7f0911a7;
	public static final int tv_see_pay_note = 0x7f0911a8;
	public static final int tv_seekProgress_second = 0x7f0911a9;
	public static final int tv_selected_text = 0x7f0911aa;
	public static final int tv_selft_user = 0x7f0911ab;
	public static final int tv_sell_price = 0x7f0911ac;
	public static final int tv_sell_price_tittle = 0x7f0911ad;
	public static final int tv_sellprice = 0x7f0911ae;
	public static final int tv_sellprice_tittle = 0x7f0911af;
	public static final int tv_send_coupon = 0x7f0911b0;
	public static final int tv_send_text = 0x7f0911b1;
	public static final int tv_send_type = 0x7f0911b2;
	public static final int tv_serial_coupon = 0x7f0911b3;
	public static final int tv_server_version = 0x7f0911b4;
	public static final int tv_setting_price = 0x7f0911b5;
	public static final int tv_setting_time = 0x7f0911b6;
	public static final int tv_sex = 0x7f0911b7;
	public static final int tv_sh_adult = 0x7f0911b8;
	public static final int tv_sh_ry = 0x7f0911b9;
	public static final int tv_showQuestion = 0x7f0911ba;
	public static final int tv_showQuestiontt = 0x7f0911bb;
	public static final int tv_show_all = 0x7f0911bc;
	public static final int tv_show_all_serial = 0x7f0911bd;
	public static final int tv_show_all_single = 0x7f0911be;
	public static final int tv_show_annomus = 0x7f0911bf;
	public static final int tv_show_input = 0x7f0911c0;
	public static final int tv_sign_info = 0x7f0911c1;
	public static final int tv_signed = 0x7f0911c2;
	public static final int tv_singleunit = 0x7f0911c3;
	public static final int tv_singleunit_tittle = 0x7f0911c4;
	public static final int tv_singline = 0x7f0911c5;
	/**
	 * This is the last entry of the run, 410 steps after tv_firstdate. Any identifier sorting
	 * after this name would take the next value, 0x7f0911c7.
	 */
	public static final int tv_slected_content = 0x7f0911c6;
}
