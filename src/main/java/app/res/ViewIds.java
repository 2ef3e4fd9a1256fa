/*
 * Holds int identifiers for views as public static final fields of a single class, with no methods
 * and no state that changes after class initialization. Most fields are set where they are
 * declared, which makes them compile-time constants that the compiler inlines into code that reads
 * them. Ten fields are declared without a value and assigned in the static block at the end.
 * Callers reading those ten get the value at run time, which first triggers initialization of this
 * class. The values are fixed numbers, not computed from one another, so no field's value can be
 * derived from another's by arithmetic.
 */
package app.res;

/**
 * View id resource constants.
 */
public final class ViewIds {
	/**
	 * A blank final assigned only in the static block, so it is not a constant expression. It
	 * cannot be a switch case label or an annotation element, but it can be compared with == or
	 * passed as an argument. The name is used as it stands; the value it gets is 2131298868.
	 */
	public static final int liearLayout;
	/**
	 * A blank final set in the static block to 2131300121. Like liearLayout, it is read at run
	 * time rather than inlined, so it does not work as a case label.
	 */
	public static final int tvTitle;
	/**
	 * Declaration order in this class has no effect on the values, because every field holds its
	 * own literal. For example, RL_graphic_layout (2131296421) is declared before LL_note_see
	 * (2131296342) even though its number is larger.
	 */
	public static final int RL_graphic_layout = 2131296421;
	public static final int LL_note_see = 2131296342;
	public static final int RL_coupon = 2131296412;
	public static final int RL_send_layout = 2131296450;
	public static final int action0 = 2131296639;
	public static final int action_bar = 2131296640;
	public static final int action_bar_activity_content = 2131296641;
	public static final int action_bar_container = 2131296642;
	public static final int action_bar_root = 2131296643;
	public static final int action_bar_spinner = 2131296644;
	public static final int action_bar_subtitle = 2131296645;
	public static final int action_bar_title = 2131296646;
	public static final int action_container = 2131296647;
	public static final int action_context_bar = 2131296648;
	public static final int action_divider = 2131296649;
	public static final int action_image = 2131296650;
	public static final int action_menu_divider = 2131296651;
	public static final int action_menu_presenter = 2131296652;
	public static final int action_mode_bar = 2131296653;
	public static final int action_mode_bar_stub = 2131296654;
	public static final int action_mode_close_button = 2131296655;
	public static final int action_text = 2131296656;
	public static final int actions = 2131296658;
	public static final int activity_chooser_view_content = 2131296659;
	public static final int add = 2131296660;
	public static final int alertTitle = 2131296679;
	public static final int async = 2131296700;
	public static final int auto = 2131296709;
	public static final int auto_focus = 2131296711;
	public static final int blocking = 2131296997;
	public static final int bottom = 2131297011;
	public static final int bt_add_apointmnet = 2131297025;
	public static final int bt_add_calendar = 2131297026;
	public static final int btn_agree_go = 2131297049;
	public static final int btn_consult_service = 2131297061;
	public static final int btn_no_agree = 2131297080;
	/**
	 * The three order-state buttons have consecutive values, 2131297088 through 2131297090. Code
	 * should still name each constant rather than add 1 to btn_order_state1, because nothing here
	 * enforces that adjacency.
	 */
	public static final int btn_order_state1 = 2131297088;
	public static final int btn_order_state2 = 2131297089;
	public static final int btn_order_state3 = 2131297090;
	public static final int btn_professor_description = 2131297097;
	public static final int btn_resend = 2131297100;
	public static final int buttonPanel = 2131297120;
	public static final int cancel_action = 2131297125;
	/**
	 * The seven storage checkboxes below are numbered 2131297386 to 2131297392, so cb_storageN
	 * happens to equal cb_storage1 + N - 1 for N from 1 to 7. That only holds because every suffix
	 * is a single digit; see the tv_item_time group for a case where it does not.
	 */
	public static final int cb_msg_num = 2131297371;
	public static final int cb_status = 2131297385;
	public static final int cb_storage1 = 2131297386;
	public static final int cb_storage2 = 2131297387;
	public static final int cb_storage3 = 2131297388;
	public static final int cb_storage4 = 2131297389;
	public static final int cb_storage5 = 2131297390;
	public static final int cb_storage6 = 2131297391;
	public static final int cb_storage7 = 2131297392;
	public static final int center = 2131297395;
	public static final int checkbox = 2131297407;
	public static final int chronometer = 2131297421;
	public static final int container = 2131297456;
	public static final int content = 2131297457;
	public static final int contentPanel = 2131297459;
	public static final int coordinator = 2131297463;
	public static final int custom = 2131297474;
	public static final int customPanel = 2131297475;
	public static final int decode = 2131297534;
	public static final int decode_failed = 2131297535;
	public static final int decode_succeeded = 2131297536;
	public static final int decor_content_parent = 2131297537;
	public static final int default_activity_button = 2131297538;
	public static final int design_bottom_sheet = 2131297548;
	/**
	 * This name also appears as a layout constant, but the two are separate fields in separate
	 * classes with different values: 2131297549 here and 2131493319 in LayoutIds. Mixing them up
	 * type-checks, since both are int, but it passes the wrong number.
	 */
	public static final int design_menu_item_action_area = 2131297549;
	public static final int design_menu_item_action_area_stub = 2131297550;
	public static final int design_menu_item_text = 2131297551;
	public static final int design_navigation_view = 2131297552;
	public static final int edit_query = 2131297618;
	public static final int encode_failed = 2131297633;
	public static final int encode_succeeded = 2131297634;
	public static final int end = 2131297635;
	public static final int end_padder = 2131297636;
	public static final int expand_activities_button = 2131297674;
	public static final int expanded_menu = 2131297675;
	public static final int fill = 2131297748;
	public static final int filled = 2131297751;
	public static final int filter_blank = 2131297752;
	public static final int filter_vip_blank = 2131297772;
	public static final int fixed = 2131297779;
	public static final int forever = 2131297785;
	public static final int frame_right = 2131297789;
	/**
	 * The day-of-week ids do not follow weekday order. friday (2131297799) comes before monday
	 * (2131299261), and tuesday (2131300095) comes after thursday (2131300044). The values follow
	 * the alphabetical order of the names, so comparing these ints says nothing about which day
	 * comes first.
	 */
	public static final int friday = 2131297799;
	public static final int fullscreen = 2131297800;
	public static final int ghost_view = 2131297823;
	public static final int goods_picture = 2131297828;
	public static final int gridview = 2131297835;
	public static final int group = 2131297836;
	public static final int group_divider = 2131297837;
	public static final int home = 2131298104;
	public static final int icon = 2131298201;
	public static final int icon_group = 2131298204;
	public static final int image = 2131298222;
	public static final int img_send_error = 2131298415;
	public static final int include_offline_card = 2131298455;
	public static final int info = 2131298461;
	public static final int italic = 2131298464;
	public static final int item_touch_helper_previous_elevation = 2131298481;
	public static final int iv_circle_red = 2131298522;
	public static final int iv_coupon_image = 2131298526;
	public static final int iv_delete = 2131298533;
	public static final int iv_icon_add = 2131298559;
	public static final int iv_image = 2131298569;
	public static final int iv_img = 2131298571;
	public static final int iv_order_head = 2131298592;
	public static final int iv_order_out_store = 2131298593;
	public static final int iv_order_recipent = 2131298595;
	public static final int iv_right = 2131298618;
	public static final int iv_sword_right = 2131298638;
	public static final int iv_tip = 2131298644;
	public static final int labeled = 2131298769;
	public static final int largeLabel = 2131298770;
	public static final int launch_product_query = 2131298784;
	public static final int layout_v_horizontal_line = 2131298825;
	public static final int layout_video_light_voice = 2131298830;
	public static final int layout_video_position = 2131298831;
	public static final int left = 2131298856;
	public static final int length_long = 2131298860;
	public static final int length_short = 2131298861;
	/**
	 * A blank final assigned 2131299081 in the static block. Its spot among the declarations sits
	 * between length_short and line1, but its value falls between list_item and lv_course_list.
	 * Only the assignment decides the value.
	 */
	public static final int llOperator;
	public static final int line1 = 2131298877;
	public static final int line3 = 2131298879;
	public static final int linear_add_goods = 2131298969;
	public static final int linear_date_container = 2131298987;
	public static final int linear_top = 2131299030;
	public static final int listMode = 2131299037;
	public static final int list_filter = 2131299044;
	public static final int list_filter_vip = 2131299046;
	public static final int list_item = 2131299050;
	public static final int lv_course_list = 2131299206;
	public static final int margin = 2131299235;
	public static final int masked = 2131299237;
	public static final int media_actions = 2131299238;
	/**
	 * A blank final assigned 2131299257 in the static block, so it cannot be used as a switch case
	 * label.
	 */
	public static final int mid_line;
	public static final int message = 2131299247;
	public static final int mini = 2131299260;
	public static final int monday = 2131299261;
	public static final int mtrl_child_content_container = 2131299266;
	public static final int mtrl_internal_children_alpha_tag = 2131299267;
	public static final int multiply = 2131299278;
	public static final int navigation_header_container = 2131299294;
	public static final int none = 2131299298;
	public static final int normal = 2131299299;
	public static final int notification_background = 2131299302;
	public static final int notification_main_column = 2131299304;
	public static final int notification_main_column_container = 2131299305;
	public static final int numberPassword = 2131299307;
	public static final int outline = 2131299314;
	public static final int parallax = 2131299319;
	public static final int parentPanel = 2131299322;
	public static final int parent_matrix = 2131299323;
	/**
	 * A blank final assigned 2131299327 in the static block, which puts it just below pb_progress
	 * (2131299331). The two are different fields with different values.
	 */
	public static final int pbDialog;
	public static final int pb_progress = 2131299331;
	public static final int pie = 2131299337;
	public static final int pin = 2131299338;
	public static final int progress_circular = 2131299352;
	public static final int progress_horizontal = 2131299353;
	public static final int quit = 2131299379;
	public static final int radio = 2131299389;
	public static final int rel_group = 2131299471;
	public static final int rela_date = 2131299486;
	public static final int rela_handle_staff = 2131299491;
	public static final int rela_order_out_store = 2131299507;
	public static final int rela_order_recipent = 2131299508;
	public static final int rela_storage_staff = 2131299516;
	public static final int rela_storages = 2131299517;
	public static final int rela_supllier = 2131299518;
	public static final int restart_preview = 2131299553;
	public static final int return_scan_result = 2131299554;
	public static final int right = 2131299558;
	public static final int right_icon = 2131299561;
	public static final int right_side = 2131299566;
	public static final int rl_offline_header = 2131299611;
	public static final int saturday = 2131299669;
	public static final int save_image_matrix = 2131299670;
	public static final int save_non_transition_alpha = 2131299671;
	public static final int save_scale_type = 2131299672;
	public static final int screen = 2131299676;
	public static final int scrollIndicatorDown = 2131299678;
	public static final int scrollIndicatorUp = 2131299679;
	public static final int scrollView = 2131299680;
	public static final int scrollView1 = 2131299681;
	public static final int scrollable = 2131299684;
	public static final int scrollview = 2131299685;
	public static final int search_badge = 2131299687;
	public static final int search_bar = 2131299688;
	public static final int search_book_contents_failed = 2131299689;
	public static final int search_book_contents_succeeded = 2131299690;
	public static final int search_button = 2131299691;
	public static final int search_close_btn = 2131299692;
	public static final int search_edit_frame = 2131299697;
	public static final int search_go_btn = 2131299698;
	public static final int search_mag_icon = 2131299702;
	public static final int search_plate = 2131299706;
	public static final int search_src_text = 2131299708;
	public static final int search_voice_btn = 2131299710;
	public static final int seekbar_view = 2131299712;
	public static final int select_dialog_listview = 2131299716;
	public static final int selected = 2131299720;
	public static final int selected_view = 2131299721;
	public static final int shortcut = 2131299736;
	public static final int smallLabel = 2131299758;
	public static final int snackbar_action = 2131299763;
	public static final int snackbar_text = 2131299764;
	public static final int spacer = 2131299768;
	public static final int split_action_bar = 2131299769;
	public static final int src_atop = 2131299772;
	public static final int src_in = 2131299773;
	public static final int src_over = 2131299774;
	public static final int start = 2131299775;
	public static final int status_bar_latest_event_content = 2131299777;
	public static final int stretch = 2131299789;
	public static final int submenuarrow = 2131299792;
	public static final int submit_area = 2131299793;
	public static final int sunday = 2131299801;
	public static final int tabMode = 2131299819;
	public static final int tag_first = 2131299823;
	public static final int tag_second = 2131299824;
	public static final int tag_transition_group = 2131299825;
	public static final int tag_unhandled_key_event_manager = 2131299826;
	public static final int tag_unhandled_key_listeners = 2131299827;
	/**
	 * A blank final assigned 2131299838 in the static block. It is a separate field from text2
	 * (2131299840), and text2 is an inline compile-time constant while text is not.
	 */
	public static final int text;
	public static final int text2 = 2131299840;
	public static final int textPassword = 2131299841;
	public static final int textSpacerNoButtons = 2131299842;
	public static final int textSpacerNoTitle = 2131299843;
	public static final int textVisiblePassword = 2131299848;
	public static final int textWebPassword = 2131299849;
	public static final int text_input_password_toggle = 2131299924;
	/**
	 * The four menu text ids run from 2131299940 to 2131299943, one apart.
	 */
	public static final int text_menu_1 = 2131299940;
	public static final int text_menu_2 = 2131299941;
	public static final int text_menu_3 = 2131299942;
	public static final int text_menu_4 = 2131299943;
	public static final int textinput_counter = 2131300025;
	public static final int textinput_error = 2131300026;
	public static final int textinput_helper_text = 2131300027;
	public static final int thursday = 2131300044;
	public static final int time = 2131300045;
	public static final int title = 2131300052;
	public static final int titleDividerNoCustom = 2131300053;
	public static final int title_template = 2131300056;
	public static final int top = 2131300068;
	public static final int topPanel = 2131300069;
	public static final int touch_outside = 2131300087;
	public static final int transition_current_scene = 2131300090;
	public static final int transition_layout_save = 2131300091;
	public static final int transition_position = 2131300092;
	public static final int transition_scene_layoutid_cache = 2131300093;
	public static final int transition_transform = 2131300094;
	public static final int tuesday = 2131300095;
	/**
	 * tvCancel, tvInfo and tvOK are blank finals, assigned 2131300100, 2131300107 and 2131300112
	 * in the static block. Because they are read at run time, switching on a view id with `case
	 * ViewIds.tvOK:` fails to compile, while `case ViewIds.tv_confirm:` compiles. Code that needs
	 * to branch on them has to use if/else comparisons.
	 */
	public static final int tvCancel;
	public static final int tvInfo;
	public static final int tvOK;
	public static final int tv_confirm = 2131300263;
	public static final int tv_consult_content = 2131300264;
	public static final int tv_consult_order_number = 2131300267;
	public static final int tv_consult_order_status = 2131300268;
	public static final int tv_consult_sendtime = 2131300274;
	public static final int tv_coupon_content = 2131300289;
	public static final int tv_coupon_tittle = 2131300298;
	public static final int tv_date_date = 2131300331;
	public static final int tv_date_week = 2131300333;
	public static final int tv_goods_name = 2131300411;
	public static final int tv_goods_orderid = 2131300414;
	public static final int tv_info = 2131300459;
	/**
	 * The fifteen time ids follow string sort order of the names, not the numeric suffix.
	 * tv_item_time1 = 2131300481, then time10 through time15 take 2131300482 to 2131300487, and
	 * time2 is 2131300488. So computing time2 as time1 + 1 would actually give time10, and time9
	 * is 2131300495. Look each one up by its name instead.
	 */
	public static final int tv_item_time1 = 2131300481;
	public static final int tv_item_time10 = 2131300482;
	public static final int tv_item_time11 = 2131300483;
	public static final int tv_item_time12 = 2131300484;
	public static final int tv_item_time13 = 2131300485;
	public static final int tv_item_time14 = 2131300486;
	public static final int tv_item_time15 = 2131300487;
	public static final int tv_item_time2 = 2131300488;
	public static final int tv_item_time3 = 2131300489;
	public static final int tv_item_time4 = 2131300490;
	public static final int tv_item_time5 = 2131300491;
	public static final int tv_item_time6 = 2131300492;
	public static final int tv_item_time7 = 2131300493;
	public static final int tv_item_time8 = 2131300494;
	public static final int tv_item_time9 = 2131300495;
	public static final int tv_item_week = 2131300497;
	public static final int tv_leftday = 2131300506;
	public static final int tv_list_tittle = 2131300508;
	public static final int tv_order_canHideView = 2131300602;
	public static final int tv_order_date = 2131300604;
	public static final int tv_order_date_tittle = 2131300605;
	public static final int tv_order_handle_staff = 2131300606;
	/**
	 * These three header ids are not adjacent: 2131300610, 2131300613 and 2131300620. Also,
	 * tittle8 has the largest value, so neither the suffix nor the declaration order predicts the
	 * number.
	 */
	public static final int tv_order_header_tittle12 = 2131300610;
	public static final int tv_order_header_tittle15 = 2131300613;
	public static final int tv_order_header_tittle8 = 2131300620;
	public static final int tv_order_number = 2131300639;
	public static final int tv_order_number_tittle = 2131300640;
	public static final int tv_order_out_store = 2131300642;
	public static final int tv_order_out_store_tittle = 2131300643;
	public static final int tv_order_recipent = 2131300648;
	public static final int tv_order_recipent_tittle = 2131300649;
	public static final int tv_order_storage_name = 2131300656;
	public static final int tv_order_storage_staff = 2131300657;
	public static final int tv_order_storage_staff_tittle = 2131300658;
	public static final int tv_order_supllier = 2131300659;
	public static final int tv_order_tittle = 2131300660;
	public static final int tv_order_type = 2131300662;
	public static final int tv_order_type_tittle = 2131300663;
	public static final int tv_phone = 2131300684;
	public static final int tv_price = 2131300698;
	public static final int tv_protocol_text = 2131300731;
	public static final int tv_record_name = 2131300740;
	public static final int tv_record_time = 2131300742;
	public static final int tv_seekProgress_second = 2131300777;
	public static final int tv_send_text = 2131300785;
	public static final int tv_storage_num = 2131300834;
	public static final int tv_storage_version = 2131300839;
	public static final int tv_store_default = 2131300842;
	public static final int tv_store_principle = 2131300848;
	public static final int tv_store_principle_tittle = 2131300849;
	public static final int tv_store_state = 2131300852;
	public static final int tv_store_tittle = 2131300853;
	public static final int tv_tag_order_num = 2131300865;
	/**
	 * A blank final assigned 2131300877 in the static block. It is a separate field from
	 * tv_text_offline (2131300913), which is an inline constant.
	 */
	public static final int tv_text;
	public static final int tv_text_offline = 2131300913;
	public static final int tv_time = 2131300945;
	public static final int tv_tittle = 2131300952;
	public static final int tv_video_duration = 2131300987;
	public static final int uniform = 2131301016;
	public static final int unlabeled = 2131301017;
	public static final int up = 2131301018;
	public static final int video_icon = 2131301096;
	public static final int videoview_player = 2131301098;
	public static final int view_bg = 2131301105;
	public static final int view_offset_helper = 2131301128;
	public static final int visible = 2131301150;
	public static final int webview = 2131301178;
	public static final int wednesday = 2131301179;
	public static final int wrap_content = 2131301185;

	static {
		// This static block assigns all ten blank finals exactly once, which Java's
		// definite-assignment rules require for the class to compile. It runs during class
		// initialization, before code outside the class can read the fields. Adding a new field
		// without a value means adding its assignment here, and assigning any of them twice is a
		// compile error. Changing a number in this block reaches existing callers without
		// recompiling them, whereas changing an inline value does not.
		liearLayout = 2131298868;
		llOperator = 2131299081;
		mid_line = 2131299257;
		pbDialog = 2131299327;
		// text gets 2131299838, which places it between the inline constants scrollview-related
		// ids and text2. The value is set only here.
		text = 2131299838;
		tvCancel = 2131300100;
		tvInfo = 2131300107;
		tvOK = 2131300112;
		tvTitle = 2131300121;
		// tv_text is the last assignment. Nothing in the block depends on the order of these
		// statements, since each one only stores a literal.
		tv_text = 2131300877;
	}
}
