package com.jalraria.doctor;

/**
 * Holds view identifier constants, each a fixed resource number, used to look up
 * views.
 */
public final class R$id {
    /**
     * The constants run in strict name order, compared character by character in ASCII, and each
     * value is one more than the one before it. Adding or removing a name therefore shifts the
     * value of every constant that sorts after it.
     */
    public static final int i3_aty_tv_text_revisit_state=0x7f09078f;
    public static final int i3_aty_tv_text_revisit_voice_record=0x7f090790;
    public static final int i3_aty_tv_text_visitor=0x7f090791;
    public static final int i3_aty_tv_visitor=0x7f090792;
    public static final int i3_aty_v_top_bar=0x7f090793;
    public static final int i4_aty_ll_bottom_menu=0x7f090794;
    public static final int i5_aty_lv_types=0x7f090795;
    public static final int i5_item_tv_revisit_type=0x7f090796;
    /**
     * Values keep counting up without a gap when the prefix changes. i5_item_tv_revisit_type is
     * 0x7f090796 and ib_search, the next name in order, is 0x7f090797.
     */
    public static final int ib_search=0x7f090797;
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
    public static final int icon_outcomeDetail=0x7f0907a2;
    public static final int icon_outcomeType=0x7f0907a3;
    public static final int icon_paymentMethord=0x7f0907a4;
    public static final int icon_personInCharge=0x7f0907a5;
    public static final int icon_remark=0x7f0907a6;
    public static final int icon_row1=0x7f0907a7;
    /**
     * id_1 and id_2 are separate constants with separate values. Only their names tie them to a
     * pair.
     */
    public static final int id_1=0x7f0907a8;
    public static final int id_2=0x7f0907a9;
    public static final int id_left_menu_frame=0x7f0907aa;
    public static final int id_seekbar=0x7f0907ab;
    public static final int ifRoom=0x7f0907ac;
    public static final int ifly_mnotice_image_container=0x7f0907ad;
    public static final int image=0x7f0907ae;
    /**
     * imageView, imageView2 and image_listview sort in that order because 'V' (0x56) comes before
     * '_' (0x5f). Names that differ only in letter case are still distinct identifiers in Java:
     * imageView here and imageview below hold different numbers.
     */
    public static final int imageView=0x7f0907af;
    public static final int imageView2=0x7f0907b0;
    public static final int image_listview=0x7f0907b1;
    public static final int image_selected_bg=0x7f0907b2;
    /**
     * imageview and imageView refer to different views. A lookup with one will not find a view
     * tagged with the other.
     */
    public static final int imageview=0x7f0907b3;
    public static final int img=0x7f0907b4;
    public static final int img2_right=0x7f0907b5;
    public static final int img2_right1=0x7f0907b6;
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
    public static final int img_icon=0x7f0907fa;
    public static final int img_icon1=0x7f0907fb;
    public static final int img_icon2=0x7f0907fc;
    public static final int img_icon3=0x7f0907fd;
    public static final int img_icon4=0x7f0907fe;
    /**
     * The sequence is plain integer addition, so it carries across a byte boundary. img_icon5 is
     * 0x7f0907ff and img_icon6, the next name, is 0x7f090800.
     */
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
    /**
     * The img_raw_* names come before img_record_* because 'a' sorts before 'e' at the fifth
     * character. Their values follow that order, not any grouping in the layouts.
     */
    public static final int img_record_img=0x7f090836;
    public static final int img_record_type=0x7f090837;
    public static final int img_release_weichat=0x7f090838;
    public static final int img_remark=0x7f090839;
    public static final int img_result_left=0x7f09083a;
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
    /**
     * img_right_raw and img_raw are separate constants, 0x7f09085e and 0x7f090820. Code must use
     * the exact name that the view was given.
     */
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
     * img_weixin and img_wexin are two constants with two values, 0x7f090889 and 0x7f09088a. Each
     * finds only the view that carries that exact id.
     */
    public static final int img_weixin=0x7f090889;
    public static final int img_wexin=0x7f09088a;
    public static final int img_yfk=0x7f09088b;
    public static final int img_yhhje=0x7f09088c;
    public static final int img_zd=0x7f09088d;
    public static final int img_zl=0x7f09088e;
    public static final int img_zlfa=0x7f09088f;
    public static final int img_zs=0x7f090890;
    public static final int imgbtn_voice=0x7f090891;
    public static final int imgview=0x7f090892;
    public static final int import_contact_layout=0x7f090893;
    public static final int import_contatct_icon=0x7f090894;
    public static final int in_no_info=0x7f090895;
    public static final int include_menu_layout=0x7f090896;
    public static final int include_offline_card=0x7f090897;
    public static final int include_sub_header=0x7f090898;
    public static final int include_top=0x7f090899;
    public static final int income_layout=0x7f09089a;
    public static final int incomming_root=0x7f09089b;
    public static final int indicator=0x7f09089c;
    public static final int info=0x7f09089d;
    public static final int info_layout=0x7f09089e;
    public static final int inputView=0x7f09089f;
    public static final int italic=0x7f0908a0;
    public static final int item_avchat_video_top=0x7f0908a1;
    public static final int item_bg=0x7f0908a2;
    public static final int item_card=0x7f0908a3;
    public static final int item_cb_contact_check=0x7f0908a4;
    public static final int item_iv_contact_avatar=0x7f0908a5;
    public static final int item_layout=0x7f0908a6;
    public static final int item_left_circle=0x7f0908a7;
    public static final int item_line=0x7f0908a8;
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
     * Uppercase letters sort before '_' and lowercase letters. That is why ivAudioCancel and
     * ivVolume come before every iv_ name.
     */
    public static final int ivAudioCancel=0x7f0908b5;
    public static final int ivVolume=0x7f0908b6;
    /**
     * iv_Live_icon sorts ahead of iv_agenda_doctor because 'L' (0x4c) is lower than 'a' (0x61).
     * Its value, 0x7f0908b7, is one more than ivVolume's.
     */
    public static final int iv_Live_icon=0x7f0908b7;
    public static final int iv_agenda_doctor=0x7f0908b8;
    public static final int iv_agenda_doctor_icon=0x7f0908b9;
    public static final int iv_agenda_duration=0x7f0908ba;
    public static final int iv_agenda_item=0x7f0908bb;
    public static final int iv_agenda_remark=0x7f0908bc;
    public static final int iv_agenda_remark_icon=0x7f0908bd;
    /**
     * iv_anchor_avatar and iv_anchor_avater are distinct constants, 0x7f0908be and 0x7f0908bf.
     * Looking up a view with the wrong one returns no match rather than failing at compile time.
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
    /**
     * iv_custommer_avater and iv_customer_avatar, two lines up, are different ids. Neither stands
     * in for the other.
     */
    public static final int iv_custommer_avater=0x7f0908e3;
    public static final int iv_date_right=0x7f0908e4;
    public static final int iv_delete=0x7f0908e5;
    public static final int iv_delete_recording=0x7f0908e6;
    public static final int iv_delete_tittle=0x7f0908e7;
    public static final int iv_diagnosed_state=0x7f0908e8;
    public static final int iv_dismiss=0x7f0908e9;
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
     * This is the last constant in the block. From 0x7f09078f to 0x7f090944 is a span of 0x1b5, or
     * 437. Adding one gives 438 values, exactly one for each name listed, so no two names share a
     * number.
     */
    public static final int iv_show_switch=0x7f090944;
}
