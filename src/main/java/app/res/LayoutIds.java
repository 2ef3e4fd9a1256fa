/*
 * Holds int identifiers for layouts as public static final fields, one per layout name, with
 * nothing else in the class: no methods, no lookup table and no mutable state, so callers read
 * these fields directly and pass the ints on. Most fields get their value right where they are
 * declared, which makes them compile-time constants that the compiler copies into any class that
 * reads them. Two fields, dialog_alert and tag, are declared without a value and set in the static
 * block at the end. Their values are read at run time, and that read makes the JVM initialize this
 * class first.
 */
package app.res;

/**
 * Layout resource constants.
 */
public final class LayoutIds {
	/**
	 * @layout/abc_action_bar_title_item
	 */
	public static final int abc_action_bar_title_item = 2131492908;
	/**
	 * @layout/abc_action_bar_up_container
	 */
	public static final int abc_action_bar_up_container = 2131492909;
	/**
	 * @layout/abc_action_menu_item_layout
	 */
	public static final int abc_action_menu_item_layout = 2131492910;
	/**
	 * @layout/abc_action_menu_layout
	 */
	public static final int abc_action_menu_layout = 2131492911;
	/**
	 * @layout/abc_action_mode_bar
	 */
	public static final int abc_action_mode_bar = 2131492912;
	/**
	 * @layout/abc_action_mode_close_item_material
	 */
	public static final int abc_action_mode_close_item_material = 2131492913;
	/**
	 * @layout/abc_activity_chooser_view
	 */
	public static final int abc_activity_chooser_view = 2131492914;
	/**
	 * @layout/abc_activity_chooser_view_list_item
	 */
	public static final int abc_activity_chooser_view_list_item = 2131492915;
	/**
	 * @layout/abc_alert_dialog_button_bar_material
	 */
	public static final int abc_alert_dialog_button_bar_material = 2131492916;
	/**
	 * @layout/abc_alert_dialog_material
	 */
	public static final int abc_alert_dialog_material = 2131492917;
	/**
	 * @layout/abc_alert_dialog_title_material
	 */
	public static final int abc_alert_dialog_title_material = 2131492918;
	/**
	 * @layout/abc_cascading_menu_item_layout
	 */
	public static final int abc_cascading_menu_item_layout = 2131492919;
	/**
	 * @layout/abc_dialog_title_material
	 */
	public static final int abc_dialog_title_material = 2131492920;
	/**
	 * @layout/abc_expanded_menu_layout
	 */
	public static final int abc_expanded_menu_layout = 2131492921;
	/**
	 * @layout/abc_list_menu_item_checkbox
	 */
	public static final int abc_list_menu_item_checkbox = 2131492922;
	/**
	 * @layout/abc_list_menu_item_icon
	 */
	public static final int abc_list_menu_item_icon = 2131492923;
	/**
	 * @layout/abc_list_menu_item_layout
	 */
	public static final int abc_list_menu_item_layout = 2131492924;
	/**
	 * @layout/abc_list_menu_item_radio
	 */
	public static final int abc_list_menu_item_radio = 2131492925;
	/**
	 * @layout/abc_popup_menu_header_item_layout
	 */
	public static final int abc_popup_menu_header_item_layout = 2131492926;
	/**
	 * @layout/abc_popup_menu_item_layout
	 */
	public static final int abc_popup_menu_item_layout = 2131492927;
	/**
	 * @layout/abc_screen_content_include
	 */
	public static final int abc_screen_content_include = 2131492928;
	/**
	 * @layout/abc_screen_simple
	 */
	public static final int abc_screen_simple = 2131492929;
	/**
	 * @layout/abc_screen_simple_overlay_action_mode
	 */
	public static final int abc_screen_simple_overlay_action_mode = 2131492930;
	/**
	 * @layout/abc_screen_toolbar
	 */
	public static final int abc_screen_toolbar = 2131492931;
	/**
	 * @layout/abc_search_dropdown_item_icons_2line
	 */
	public static final int abc_search_dropdown_item_icons_2line = 2131492932;
	/**
	 * @layout/abc_search_view
	 */
	public static final int abc_search_view = 2131492933;
	/**
	 * @layout/abc_select_dialog_material
	 */
	public static final int abc_select_dialog_material = 2131492934;
	/**
	 * @layout/abc_tooltip
	 */
	public static final int abc_tooltip = 2131492935;
	/**
	 * @layout/d11_message_listitem_consult
	 */
	public static final int d11_message_listitem_consult = 2131493276;
	/**
	 * @layout/d11_message_listitem_coupon
	 */
	public static final int d11_message_listitem_coupon = 2131493277;
	/**
	 * @layout/design_bottom_navigation_item
	 */
	public static final int design_bottom_navigation_item = 2131493313;
	/**
	 * @layout/design_bottom_sheet_dialog
	 */
	public static final int design_bottom_sheet_dialog = 2131493314;
	/**
	 * @layout/design_layout_snackbar
	 */
	public static final int design_layout_snackbar = 2131493315;
	/**
	 * @layout/design_layout_snackbar_include
	 */
	public static final int design_layout_snackbar_include = 2131493316;
	/**
	 * @layout/design_layout_tab_icon
	 */
	public static final int design_layout_tab_icon = 2131493317;
	/**
	 * @layout/design_layout_tab_text
	 */
	public static final int design_layout_tab_text = 2131493318;
	/**
	 * @layout/design_menu_item_action_area
	 */
	public static final int design_menu_item_action_area = 2131493319;
	/**
	 * @layout/design_navigation_item
	 */
	public static final int design_navigation_item = 2131493320;
	/**
	 * @layout/design_navigation_item_header
	 */
	public static final int design_navigation_item_header = 2131493321;
	/**
	 * @layout/design_navigation_item_separator
	 */
	public static final int design_navigation_item_separator = 2131493322;
	/**
	 * @layout/design_navigation_item_subheader
	 */
	public static final int design_navigation_item_subheader = 2131493323;
	/**
	 * @layout/design_navigation_menu
	 */
	public static final int design_navigation_menu = 2131493324;
	/**
	 * @layout/design_navigation_menu_item
	 */
	public static final int design_navigation_menu_item = 2131493325;
	/**
	 * @layout/design_text_input_password_icon
	 */
	public static final int design_text_input_password_icon = 2131493326;
	/**
	 * @layout/dialog_alert
	 */
	public static final int dialog_alert;
	/**
	 * @layout/dialog_two_textview
	 */
	public static final int dialog_two_textview = 2131493333;
	/**
	 * @layout/filter_by_expand_list
	 */
	public static final int filter_by_expand_list = 2131493368;
	/**
	 * @layout/item_add_storage
	 */
	public static final int item_add_storage = 2131493447;
	/**
	 * @layout/item_img_tittle
	 */
	public static final int item_img_tittle = 2131493478;
	/**
	 * @layout/item_left_and_right_text
	 */
	public static final int item_left_and_right_text = 2131493479;
	/**
	 * @layout/item_list_selector
	 */
	public static final int item_list_selector = 2131493481;
	/**
	 * @layout/item_selector_list
	 */
	public static final int item_selector_list = 2131493501;
	/**
	 * @layout/item_single_image
	 */
	public static final int item_single_image = 2131493507;
	/**
	 * @layout/item_storage_record
	 */
	public static final int item_storage_record = 2131493513;
	/**
	 * @layout/item_store_view
	 */
	public static final int item_store_view = 2131493514;
	/**
	 * @layout/item_time_textview
	 */
	public static final int item_time_textview = 2131493519;
	/**
	 * @layout/item_tow_btn_pin
	 */
	public static final int item_tow_btn_pin = 2131493521;
	/**
	 * @layout/item_variable_checkbox
	 */
	public static final int item_variable_checkbox = 2131493522;
	/**
	 * @layout/layout_card_pager
	 */
	public static final int layout_card_pager = 2131493609;
	/**
	 * @layout/layout_consult_order_topview
	 */
	public static final int layout_consult_order_topview = 2131493610;
	/**
	 * @layout/layout_main_protocol
	 */
	public static final int layout_main_protocol = 2131493619;
	/**
	 * @layout/layout_menu_bar_4
	 */
	public static final int layout_menu_bar_4 = 2131493623;
	/**
	 * @layout/mtrl_layout_snackbar
	 */
	public static final int mtrl_layout_snackbar = 2131493688;
	/**
	 * @layout/mtrl_layout_snackbar_include
	 */
	public static final int mtrl_layout_snackbar_include = 2131493689;
	/**
	 * @layout/notification_action
	 */
	public static final int notification_action = 2131493718;
	/**
	 * @layout/notification_action_tombstone
	 */
	public static final int notification_action_tombstone = 2131493719;
	/**
	 * @layout/notification_media_action
	 */
	public static final int notification_media_action = 2131493720;
	/**
	 * @layout/notification_media_cancel_action
	 */
	public static final int notification_media_cancel_action = 2131493721;
	/**
	 * @layout/notification_template_big_media
	 */
	public static final int notification_template_big_media = 2131493722;
	/**
	 * @layout/notification_template_big_media_custom
	 */
	public static final int notification_template_big_media_custom = 2131493723;
	/**
	 * @layout/notification_template_big_media_narrow
	 */
	public static final int notification_template_big_media_narrow = 2131493724;
	/**
	 * @layout/notification_template_big_media_narrow_custom
	 */
	public static final int notification_template_big_media_narrow_custom = 2131493725;
	/**
	 * @layout/notification_template_custom_big
	 */
	public static final int notification_template_custom_big = 2131493726;
	/**
	 * @layout/notification_template_icon_group
	 */
	public static final int notification_template_icon_group = 2131493727;
	/**
	 * @layout/notification_template_lines_media
	 */
	public static final int notification_template_lines_media = 2131493728;
	/**
	 * @layout/notification_template_media
	 */
	public static final int notification_template_media = 2131493729;
	/**
	 * @layout/notification_template_media_custom
	 */
	public static final int notification_template_media_custom = 2131493730;
	/**
	 * @layout/notification_template_part_chronometer
	 */
	public static final int notification_template_part_chronometer = 2131493731;
	/**
	 * @layout/notification_template_part_time
	 */
	public static final int notification_template_part_time = 2131493732;
	/**
	 * @layout/select_dialog_item_material
	 */
	public static final int select_dialog_item_material = 2131493753;
	/**
	 * @layout/select_dialog_multichoice_material
	 */
	public static final int select_dialog_multichoice_material = 2131493754;
	/**
	 * @layout/select_dialog_singlechoice_material
	 */
	public static final int select_dialog_singlechoice_material = 2131493755;
	/**
	 * @layout/support_simple_spinner_dropdown_item
	 */
	public static final int support_simple_spinner_dropdown_item = 2131493758;
	/**
	 * @layout/tag
	 */
	public static final int tag;
	/**
	 * @layout/view_audio_and_video
	 */
	public static final int view_audio_and_video = 2131493779;
	/**
	 * @layout/view_bottom_btn
	 */
	public static final int view_bottom_btn = 2131493780;
	/**
	 * @layout/view_goods_info
	 */
	public static final int view_goods_info = 2131493784;
	/**
	 * @layout/view_logout_cancle
	 */
	public static final int view_logout_cancle = 2131493786;
	/**
	 * @layout/view_logout_confirm
	 */
	public static final int view_logout_confirm = 2131493787;
	/**
	 * @layout/view_logout_info
	 */
	public static final int view_logout_info = 2131493788;
	/**
	 * @layout/view_text_item
	 */
	public static final int view_text_item = 2131493796;
	/**
	 * @layout/view_two_textview
	 */
	public static final int view_two_textview = 2131493797;

	static {
		// Because dialog_alert gets its value here and not at its declaration, it is not a
		// constant variable in the Java sense. For example, `case LayoutIds.dialog_alert:` does
		// not compile in a switch, and it cannot be used as an annotation value, while `case
		// LayoutIds.dialog_two_textview:` works. The upside is that changing 2131493327 here takes
		// effect for callers without recompiling them. Changing an inline value such as 2131493333
		// does not reach callers that were compiled against the old number. A blank final must be
		// assigned exactly once, so removing this line or adding a second assignment breaks
		// compilation.
		dialog_alert = 2131493327;
		// The same rules apply to tag: it is not a switch-case constant, its value is read from
		// this class when the code runs, and it must be assigned exactly once. The static block
		// runs when the class is initialized, which is before any code outside the class can read
		// the field. So callers never see the default 0, only 2131493764. Whoever adds another
		// field declared without a value has to add its assignment to this block, or the class
		// will not compile.
		tag = 2131493764;
	}
}
