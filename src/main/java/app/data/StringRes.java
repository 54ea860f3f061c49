/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no instance state, so callers read them only as StringRes.NAME. Each initializer is a constant
 * literal, which makes every field a compile-time constant: javac copies the number into any class
 * that reads it, so a changed value here reaches other classes only when they are recompiled too.
 * Values rise strictly from top to bottom, so no two fields share a number. The order of values
 * matches the order of the names when sorted by character code. The values skip numbers in many
 * places, so neither adjacency nor arithmetic on one identifier reliably yields another.
 */
package app.data;

/**
 * R.string file constants holder class.
 */
public final class StringRes {

  /**
   * Continue holds the smallest value in the table, 2131886080, and is the only name starting with
   * an uppercase letter, which is why it sorts ahead of every lowercase name. Java identifiers are
   * case-sensitive, so it does not clash with the keyword continue; lowering its first letter
   * would not compile.
   */
  public static final int Continue = 2131886080;

  /**
   * Values jump from 2131886080 to 2131886083 here, so 2131886081 and 2131886082 belong to no
   * field. From this line the 27 abc_ fields take every number from 2131886083 to 2131886109 with
   * no gaps, so a range test on those two bounds matches exactly these fields.
   */
  public static final int abc_action_bar_home_description = 2131886083;

  public static final int abc_action_bar_up_description = 2131886084;

  public static final int abc_action_menu_overflow_description = 2131886085;

  public static final int abc_action_mode_done = 2131886086;

  public static final int abc_activity_chooser_view_see_all = 2131886087;

  public static final int abc_activitychooserview_choose_application = 2131886088;

  public static final int abc_capital_off = 2131886089;

  public static final int abc_capital_on = 2131886090;

  public static final int abc_menu_alt_shortcut_label = 2131886091;

  public static final int abc_menu_ctrl_shortcut_label = 2131886092;

  public static final int abc_menu_delete_shortcut_label = 2131886093;

  public static final int abc_menu_enter_shortcut_label = 2131886094;

  public static final int abc_menu_function_shortcut_label = 2131886095;

  public static final int abc_menu_meta_shortcut_label = 2131886096;

  public static final int abc_menu_shift_shortcut_label = 2131886097;

  public static final int abc_menu_space_shortcut_label = 2131886098;

  public static final int abc_menu_sym_shortcut_label = 2131886099;

  public static final int abc_prepend_shortcut_label = 2131886100;

  public static final int abc_search_hint = 2131886101;

  public static final int abc_searchview_description_clear = 2131886102;

  public static final int abc_searchview_description_query = 2131886103;

  public static final int abc_searchview_description_search = 2131886104;

  public static final int abc_searchview_description_submit = 2131886105;

  public static final int abc_searchview_description_voice = 2131886106;

  public static final int abc_shareactionprovider_share_with = 2131886107;

  public static final int abc_shareactionprovider_share_with_application = 2131886108;

  public static final int abc_toolbar_collapse_description = 2131886109;

  /**
   * From abc_toolbar_collapse_description at 2131886109 the next value is 2131886116, skipping six
   * numbers, so stepping by one past the abc_ run lands on values that name nothing here.
   */
  public static final int ad_preparing = 2131886116;

  public static final int add = 2131886117;

  public static final int add_bookmark = 2131886118;

  public static final int add_bookmark_content = 2131886119;

  public static final int add_custom_top_site = 2131886120;

  public static final int add_folder = 2131886121;

  public static final int add_home_screen = 2131886122;

  public static final int add_speed_dial = 2131886123;

  public static final int add_successzed = 2131886124;

  public static final int add_to = 2131886125;

  public static final int add_top_site = 2131886126;

  /**
   * add_top_site holds 2131886126 and allow holds 2131886181, a jump of 55, the widest gap near
   * the top of the table; no field holds any value in between.
   */
  public static final int allow = 2131886181;

  public static final int app_link_detected = 2131886183;

  public static final int app_name = 2131886184;

  public static final int appbar_scrolling_view_behavior = 2131886185;

  public static final int audio_only = 2131886198;

  public static final int benefit_download_fast = 2131886199;

  public static final int benefit_hdv = 2131886200;

  public static final int benefit_no_ads = 2131886201;

  public static final int bookmark_already_delete = 2131886202;

  public static final int bookmark_no_exist = 2131886203;

  public static final int bookmark_no_record = 2131886204;

  public static final int bookmark_root = 2131886205;

  public static final int bookmark_undo = 2131886206;

  public static final int bookmarks_folder_exist = 2131886207;

  /**
   * bottom_sheet_behavior sorts before bottomsheet_action_expand_halfway because the underscore
   * (code 95) is lower than the letter s (code 115), and their values 2131886208 and 2131886209
   * follow that same order.
   */
  public static final int bottom_sheet_behavior = 2131886208;

  public static final int bottomsheet_action_expand_halfway = 2131886209;

  /**
   * The four brvah_ fields are consecutive, 2131886210 to 2131886213, and the next field,
   * business, jumps to 2131886218.
   */
  public static final int brvah_app_name = 2131886210;

  public static final int brvah_load_end = 2131886211;

  public static final int brvah_load_failed = 2131886212;

  public static final int brvah_loading = 2131886213;

  public static final int business = 2131886218;

  /**
   * byteShort is one of six size-unit identifiers whose values follow name order, not unit size:
   * gigabyteShort is 2131886439 while megabyteShort is 2131886527, and petabyteShort (2131886666)
   * is below terabyteShort (2131886868). Sorting or offsetting these numbers therefore does not
   * give unit order; each size needs its own field.
   */
  public static final int byteShort = 2131886219;

  public static final int cancel = 2131886220;

  public static final int character_counter_content_description = 2131886224;

  public static final int character_counter_overflowed_content_description = 2131886225;

  public static final int character_counter_pattern = 2131886226;

  public static final int chip_text = 2131886227;

  public static final int clear = 2131886229;

  public static final int clear_clipboard = 2131886230;

  public static final int clear_text_end_icon_content_description = 2131886231;

  public static final int clipboard_cleared = 2131886234;

  public static final int close = 2131886235;

  /**
   * The common_ fields from here through common_signin_button_text_long take every value from
   * 2131886237 to 2131886254, 18 numbers for 18 fields. The neighbours close (2131886235) and
   * confirm (2131886262) leave gaps on both sides.
   */
  public static final int common_google_play_services_enable_button = 2131886237;

  public static final int common_google_play_services_enable_text = 2131886238;

  public static final int common_google_play_services_enable_title = 2131886239;

  public static final int common_google_play_services_install_button = 2131886240;

  public static final int common_google_play_services_install_text = 2131886241;

  public static final int common_google_play_services_install_title = 2131886242;

  public static final int common_google_play_services_notification_channel_name = 2131886243;

  public static final int common_google_play_services_notification_ticker = 2131886244;

  public static final int common_google_play_services_unknown_issue = 2131886245;

  public static final int common_google_play_services_unsupported_text = 2131886246;

  public static final int common_google_play_services_update_button = 2131886247;

  public static final int common_google_play_services_update_text = 2131886248;

  public static final int common_google_play_services_update_title = 2131886249;

  public static final int common_google_play_services_updating_text = 2131886250;

  public static final int common_google_play_services_wear_update_text = 2131886251;

  public static final int common_open_on_phone = 2131886252;

  public static final int common_signin_button_text = 2131886253;

  public static final int common_signin_button_text_long = 2131886254;

  public static final int confirm = 2131886262;

  public static final int confirm_download = 2131886263;

  public static final int contect_network = 2131886265;

  public static final int copy_to_clipboard_success_message = 2131886277;

  public static final int create_new_folder = 2131886279;

  public static final int delete = 2131886287;

  public static final int deny = 2131886293;

  public static final int detect_video_failed = 2131886294;

  public static final int detecting_videos = 2131886295;

  /**
   * The three disclaimer_des_ fields are consecutive, so each equals 2131886299 plus its suffix;
   * for example _2 is 2131886299 + 2 = 2131886301. The following field, done, jumps to 2131886314.
   */
  public static final int disclaimer_des_1 = 2131886300;

  public static final int disclaimer_des_2 = 2131886301;

  public static final int disclaimer_des_3 = 2131886302;

  public static final int done = 2131886314;

  public static final int download_all = 2131886315;

  public static final int download_by_copying_link = 2131886320;

  public static final int download_by_sharing = 2131886321;

  public static final int download_completed = 2131886322;

  public static final int download_from_apps = 2131886334;

  public static final int download_going = 2131886335;

  public static final int download_in_browser = 2131886336;

  /**
   * downloading holds 2131886364, 28 above download_in_browser at 2131886336 even though it is the
   * next name, so nearness in this list does not mean nearness in value.
   */
  public static final int downloading = 2131886364;

  public static final int edit = 2131886367;

  public static final int edit_already_exist = 2131886368;

  public static final int edit_delete = 2131886370;

  public static final int edit_empty = 2131886371;

  public static final int edit_name = 2131886372;

  public static final int edit_selecte_one = 2131886373;

  public static final int edit_selected_all = 2131886374;

  public static final int edit_url = 2131886375;

  public static final int empty_text = 2131886376;

  public static final int entertainment = 2131886378;

  public static final int error_icon_content_description = 2131886379;

  /**
   * The error_page_massage_ fields (2131886380 to 2131886384) precede the error_page_message_
   * fields (2131886385 and 2131886386) because a sorts before e. They are separate constants with
   * distinct values and are not interchangeable.
   */
  public static final int error_page_massage_check_connection = 2131886380;

  public static final int error_page_massage_check_signal = 2131886381;

  public static final int error_page_massage_search_for = 2131886382;

  public static final int error_page_massage_turn_off_airplane = 2131886383;

  public static final int error_page_massage_you_can_try = 2131886384;

  public static final int error_page_message_not_available = 2131886385;

  public static final int error_page_message_refresh = 2131886386;

  public static final int error_page_title_no_network = 2131886387;

  public static final int error_page_title_open_page_failed = 2131886388;

  public static final int exit = 2131886389;

  public static final int exposed_dropdown_menu_content_description = 2131886390;

  public static final int fab_transformation_scrim_behavior = 2131886391;

  public static final int fab_transformation_sheet_behavior = 2131886392;

  public static final int faq = 2131886396;

  public static final int fcm_fallback_notification_channel_label = 2131886397;

  public static final int feed_news_discover = 2131886398;

  public static final int feed_news_title = 2131886399;

  public static final int fetch_price_failed = 2131886400;

  /**
   * fileSizeSuffix (2131886401) precedes filename_hint (2131886407) because uppercase S has a
   * lower character code than lowercase n. This shows the table follows code-point order, not
   * case-insensitive order.
   */
  public static final int fileSizeSuffix = 2131886401;

  public static final int filename_hint = 2131886407;

  public static final int folder_path = 2131886412;

  public static final int font_force_zoom = 2131886413;

  public static final int font_force_zoom_desc = 2131886414;

  public static final int from_app_copy_link = 2131886420;

  public static final int from_app_facebook = 2131886421;

  public static final int from_app_guide_copy_link = 2131886422;

  public static final int from_app_guide_share = 2131886423;

  public static final int from_app_guide_title = 2131886424;

  public static final int from_app_how_to_copy_link = 2131886425;

  public static final int from_app_instagram = 2131886426;

  public static final int from_app_share = 2131886427;

  /**
   * The four from_app_step_ fields are consecutive, so step_NN equals 2131886427 plus NN; for
   * example step_04 is 2131886427 + 4 = 2131886431.
   */
  public static final int from_app_step_01 = 2131886428;

  public static final int from_app_step_02 = 2131886429;

  public static final int from_app_step_03 = 2131886430;

  public static final int from_app_step_04 = 2131886431;

  public static final int from_app_tiktok = 2131886432;

  public static final int from_app_title = 2131886433;

  public static final int from_app_view_guide = 2131886434;

  public static final int from_app_x = 2131886435;

  public static final int gigabyteShort = 2131886439;

  public static final int got_it = 2131886445;

  public static final int hide_bottom_view_on_scroll_behavior = 2131886446;

  public static final int history_add_record = 2131886455;

  public static final int history_clearall_dlg_content = 2131886456;

  public static final int history_delete_all_title = 2131886457;

  public static final int history_delete_record = 2131886458;

  /**
   * The three history_group_ fields hold 2131886459, 2131886460 and 2131886461 in name order, so
   * twodaysago ranks below yesterday. Comparing these values gives alphabetical order, not
   * chronological order.
   */
  public static final int history_group_today = 2131886459;

  public static final int history_group_twodaysago = 2131886460;

  public static final int history_group_yesterday = 2131886461;

  public static final int history_share_record = 2131886462;

  public static final int home_search_hint = 2131886463;

  public static final int how_to_download = 2131886464;

  public static final int how_to_download_from_apps = 2131886465;

  public static final int how_to_share = 2131886466;

  public static final int icon_content_description = 2131886468;

  public static final int item_view_role_description = 2131886472;

  public static final int kilobyteShort = 2131886473;

  public static final int label = 2131886474;

  public static final int lifestyle = 2131886487;

  public static final int link_copied = 2131886488;

  public static final int link_detected = 2131886489;

  public static final int link_not_detected = 2131886490;

  /**
   * The m3_ run sorts after link_ names and before material_ names because the digit 3 has a lower
   * code than the letter a. Its 15 fields take every value from 2131886492 to 2131886506.
   */
  public static final int m3_ref_typeface_brand_medium = 2131886492;

  public static final int m3_ref_typeface_brand_regular = 2131886493;

  public static final int m3_ref_typeface_plain_medium = 2131886494;

  public static final int m3_ref_typeface_plain_regular = 2131886495;

  public static final int m3_sys_motion_easing_emphasized = 2131886496;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 2131886497;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 2131886498;

  public static final int m3_sys_motion_easing_emphasized_path_data = 2131886499;

  public static final int m3_sys_motion_easing_legacy = 2131886500;

  public static final int m3_sys_motion_easing_legacy_accelerate = 2131886501;

  public static final int m3_sys_motion_easing_legacy_decelerate = 2131886502;

  public static final int m3_sys_motion_easing_linear = 2131886503;

  public static final int m3_sys_motion_easing_standard = 2131886504;

  public static final int m3_sys_motion_easing_standard_accelerate = 2131886505;

  public static final int m3_sys_motion_easing_standard_decelerate = 2131886506;

  public static final int material_clock_display_divider = 2131886507;

  public static final int material_clock_toggle_content_description = 2131886508;

  public static final int material_hour_selection = 2131886509;

  public static final int material_hour_suffix = 2131886510;

  public static final int material_minute_selection = 2131886511;

  public static final int material_minute_suffix = 2131886512;

  /**
   * The five material_motion_easing_ fields run without gaps from 2131886513 to 2131886517, placed
   * between the minute and slider fields by name only.
   */
  public static final int material_motion_easing_accelerated = 2131886513;

  public static final int material_motion_easing_decelerated = 2131886514;

  public static final int material_motion_easing_emphasized = 2131886515;

  public static final int material_motion_easing_linear = 2131886516;

  public static final int material_motion_easing_standard = 2131886517;

  public static final int material_slider_range_end = 2131886518;

  public static final int material_slider_range_start = 2131886519;

  public static final int material_timepicker_am = 2131886520;

  public static final int material_timepicker_clock_mode_description = 2131886521;

  public static final int material_timepicker_hour = 2131886522;

  public static final int material_timepicker_minute = 2131886523;

  public static final int material_timepicker_pm = 2131886524;

  public static final int material_timepicker_select_time = 2131886525;

  public static final int material_timepicker_text_input_mode_description = 2131886526;

  public static final int megabyteShort = 2131886527;

  public static final int member_due_date_prefix_text = 2131886528;

  public static final int member_subtitle = 2131886529;

  public static final int member_title = 2131886530;

  /**
   * The membership_ values are not one per plan in sequence: lifetime is 2131886531, lifetime_tip
   * takes 2131886532, then monthly is 2131886533 and yearly 2131886534. Stepping from lifetime by
   * one reaches the tip entry, not the next plan.
   */
  public static final int membership_lifetime = 2131886531;

  public static final int membership_lifetime_tip = 2131886532;

  public static final int membership_monthly = 2131886533;

  public static final int membership_yearly = 2131886534;

  public static final int menu_add = 2131886536;

  public static final int menu_add_home = 2131886537;

  public static final int menu_clear_data = 2131886540;

  public static final int menu_computer = 2131886543;

  public static final int menu_full_screen = 2131886547;

  public static final int menu_no_picture = 2131886553;

  public static final int menu_persional = 2131886554;

  public static final int menu_private = 2131886555;

  public static final int menu_save_page = 2131886559;

  public static final int menu_scan = 2131886560;

  public static final int menu_tools = 2131886562;

  public static final int menu_translate = 2131886563;

  public static final int mtrl_badge_numberless_content_description = 2131886567;

  public static final int mtrl_chip_close_icon_content_description = 2131886568;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131886569;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131886570;

  /**
   * The 31 mtrl_picker_ fields from here through mtrl_picker_toggle_to_year_selection take every
   * value from 2131886571 to 2131886601. mtrl_timepicker_confirm follows directly at 2131886602.
   */
  public static final int mtrl_picker_a11y_next_month = 2131886571;

  public static final int mtrl_picker_a11y_prev_month = 2131886572;

  public static final int mtrl_picker_announce_current_selection = 2131886573;

  public static final int mtrl_picker_cancel = 2131886574;

  public static final int mtrl_picker_confirm = 2131886575;

  public static final int mtrl_picker_date_header_selected = 2131886576;

  public static final int mtrl_picker_date_header_title = 2131886577;

  public static final int mtrl_picker_date_header_unselected = 2131886578;

  public static final int mtrl_picker_day_of_week_column_header = 2131886579;

  public static final int mtrl_picker_invalid_format = 2131886580;

  public static final int mtrl_picker_invalid_format_example = 2131886581;

  public static final int mtrl_picker_invalid_format_use = 2131886582;

  public static final int mtrl_picker_invalid_range = 2131886583;

  public static final int mtrl_picker_navigate_to_year_description = 2131886584;

  public static final int mtrl_picker_out_of_range = 2131886585;

  public static final int mtrl_picker_range_header_only_end_selected = 2131886586;

  public static final int mtrl_picker_range_header_only_start_selected = 2131886587;

  public static final int mtrl_picker_range_header_selected = 2131886588;

  public static final int mtrl_picker_range_header_title = 2131886589;

  public static final int mtrl_picker_range_header_unselected = 2131886590;

  public static final int mtrl_picker_save = 2131886591;

  public static final int mtrl_picker_text_input_date_hint = 2131886592;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131886593;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131886594;

  public static final int mtrl_picker_text_input_day_abbr = 2131886595;

  public static final int mtrl_picker_text_input_month_abbr = 2131886596;

  public static final int mtrl_picker_text_input_year_abbr = 2131886597;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886598;

  public static final int mtrl_picker_toggle_to_day_selection = 2131886599;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131886600;

  public static final int mtrl_picker_toggle_to_year_selection = 2131886601;

  public static final int mtrl_timepicker_confirm = 2131886602;

  /**
   * multi_incognito_enter and multi_incognito_exit hold 2131886603 and 2131886604, then my_order
   * jumps to 2131886607, so the two incognito fields form their own short run.
   */
  public static final int multi_incognito_enter = 2131886603;

  public static final int multi_incognito_exit = 2131886604;

  public static final int my_order = 2131886607;

  public static final int navbar_bookmark = 2131886611;

  public static final int navbar_download = 2131886612;

  public static final int navbar_from_app = 2131886613;

  public static final int navbar_home = 2131886614;

  public static final int navbar_vault = 2131886615;

  public static final int network_mobile = 2131886616;

  public static final int network_unavailable = 2131886617;

  public static final int network_wifi = 2131886618;

  public static final int news = 2131886619;

  public static final int no_video_detected = 2131886622;

  public static final int no_video_found_report = 2131886623;

  public static final int no_video_found_report_msg = 2131886624;

  public static final int no_video_method01 = 2131886625;

  public static final int no_video_method02 = 2131886626;

  public static final int no_video_resource = 2131886627;

  public static final int no_video_resource_title = 2131886628;

  public static final int no_wifi = 2131886629;

  public static final int notification_push = 2131886632;

  public static final int offline_view = 2131886645;

  public static final int ok = 2131886646;

  public static final int open = 2131886647;

  public static final int open_downloader = 2131886648;

  public static final int open_website_title = 2131886649;

  public static final int order_id = 2131886650;

  public static final int page_add = 2131886652;

  public static final int page_delete = 2131886653;

  public static final int password_toggle_content_description = 2131886654;

  public static final int path_password_eye = 2131886655;

  public static final int path_password_eye_mask_strike_through = 2131886656;

  public static final int path_password_eye_mask_visible = 2131886657;

  public static final int path_password_strike_through = 2131886658;

  public static final int pay_again = 2131886659;

  public static final int permission_allow = 2131886660;

  public static final int permission_camera_title = 2131886661;

  public static final int permission_location_title = 2131886662;

  public static final int permission_policy = 2131886663;

  public static final int permission_storage_title = 2131886664;

  public static final int personal_data = 2131886665;

  /**
   * petabyteShort sits between personal_data and picture_dispaly purely because of its name,
   * taking 2131886666 between their values 2131886665 and 2131886668.
   */
  public static final int petabyteShort = 2131886666;

  public static final int picture_dispaly = 2131886668;

  public static final int picture_hide = 2131886669;

  public static final int play = 2131886670;

  public static final int please_input_something = 2131886671;

  public static final int policy_accept = 2131886672;

  public static final int policy_start = 2131886673;

  public static final int politics = 2131886674;

  public static final int privacy_all = 2131886675;

  public static final int privacy_policy = 2131886676;

  public static final int pro = 2131886687;

  public static final int purchase_explain_lifetime = 2131886689;

  public static final int purchase_explain_monthly = 2131886690;

  public static final int purchase_explain_yearly = 2131886691;

  /**
   * The three qa_tab_dec_ fields hold 2131886692 to 2131886694, and qa_tab_start follows at
   * 2131886695 because d sorts before s. The tab start is therefore numbered after its
   * descriptions.
   */
  public static final int qa_tab_dec_1 = 2131886692;

  public static final int qa_tab_dec_2 = 2131886693;

  public static final int qa_tab_dec_3 = 2131886694;

  public static final int qa_tab_start = 2131886695;

  public static final int qa_youtube_dec_1 = 2131886696;

  public static final int qa_youtube_dec_2 = 2131886697;

  public static final int qr_code_error = 2131886698;

  public static final int qr_code_hint = 2131886699;

  public static final int qr_code_result = 2131886700;

  public static final int qr_code_scan = 2131886701;

  public static final int rating_description = 2131886705;

  public static final int rating_suggestion = 2131886706;

  public static final int rating_us = 2131886707;

  public static final int remove = 2131886709;

  public static final int retry = 2131886711;

  public static final int retry_to_check_network = 2131886713;

  public static final int search_hint = 2131886721;

  public static final int search_menu_title = 2131886723;

  public static final int select_all = 2131886725;

  /**
   * setting_about_terms (2131886732) and setting_contact (2131886759) differ by 27, and later
   * setting_ values skip too (2131886761, 2131886762, 2131886764, 2131886773), so the setting_
   * fields do not form one contiguous range.
   */
  public static final int setting_about_terms = 2131886732;

  public static final int setting_contact = 2131886759;

  public static final int setting_custom_homepage = 2131886761;

  public static final int setting_dark = 2131886762;

  public static final int setting_default_homepage = 2131886764;

  public static final int setting_hide_search_history = 2131886773;

  public static final int setting_light = 2131886774;

  public static final int setting_rate = 2131886778;

  public static final int setting_set_homepage = 2131886787;

  public static final int setting_system_default = 2131886791;

  public static final int setting_taboola_news_service = 2131886792;

  public static final int setting_taboola_service = 2131886793;

  public static final int setting_text_encoding = 2131886794;

  public static final int setting_theme = 2131886795;

  /**
   * settings (2131886799) follows every setting_ name because the underscore (code 95) sorts
   * before the letter s (code 115).
   */
  public static final int settings = 2131886799;

  public static final int share = 2131886807;

  public static final int share_website = 2131886809;

  public static final int show_more = 2131886810;

  public static final int sniffer_ad = 2131886811;

  public static final int sniffer_free = 2131886812;

  public static final int sniffer_image_checked_count = 2131886813;

  public static final int sniffer_index = 2131886814;

  public static final int sniffer_no_watermark = 2131886815;

  public static final int sniffer_play_online = 2131886816;

  public static final int sniffer_upgrade_pro = 2131886817;

  public static final int sniffer_with_watermark = 2131886818;

  public static final int speed_add_toast = 2131886819;

  public static final int sports = 2131886820;

  /**
   * The seven srl_footer_ fields hold 2131886821 to 2131886827 and the eight srl_header_ fields
   * hold 2131886828 to 2131886835. Together they form one unbroken run of 15 values.
   */
  public static final int srl_footer_failed = 2131886821;

  public static final int srl_footer_finish = 2131886822;

  public static final int srl_footer_loading = 2131886823;

  public static final int srl_footer_nothing = 2131886824;

  public static final int srl_footer_pulling = 2131886825;

  public static final int srl_footer_refreshing = 2131886826;

  public static final int srl_footer_release = 2131886827;

  public static final int srl_header_failed = 2131886828;

  public static final int srl_header_finish = 2131886829;

  public static final int srl_header_loading = 2131886830;

  public static final int srl_header_pulling = 2131886831;

  public static final int srl_header_refreshing = 2131886832;

  public static final int srl_header_release = 2131886833;

  public static final int srl_header_secondary = 2131886834;

  public static final int srl_header_update = 2131886835;

  public static final int status_bar_notification_info_overflow = 2131886845;

  public static final int subs_btn_upgrade_to_pro = 2131886847;

  public static final int subscription_failed_text = 2131886848;

  public static final int subscription_success_text = 2131886849;

  public static final int sync_to_gallery = 2131886850;

  public static final int sync_to_gallery_succeed = 2131886851;

  /**
   * The tab_ fields precede taboola_ because the underscore sorts before o. Within tab_ the values
   * skip 2131886853, 2131886855 and 2131886858, so the five tab_ fields are not consecutive.
   */
  public static final int tab_bookmarks = 2131886852;

  public static final int tab_downloader_icon = 2131886854;

  public static final int tab_history = 2131886856;

  public static final int tab_more_icon = 2131886857;

  public static final int tab_share_icon = 2131886859;

  public static final int taboola_news_privacy_all = 2131886860;

  public static final int taboola_news_privacy_policy = 2131886861;

  public static final int taboola_news_service = 2131886862;

  public static final int taboola_policy = 2131886863;

  public static final int taboola_privacy_policy = 2131886864;

  public static final int taboola_terms_of_use = 2131886865;

  public static final int tap_copy_link = 2131886866;

  public static final int technology = 2131886867;

  public static final int terabyteShort = 2131886868;

  public static final int terms_service = 2131886869;

  /**
   * The eight text_encoding_name_ fields take every value from 2131886870 to 2131886877 in name
   * order, so the Chinese entries come first and unicode last.
   */
  public static final int text_encoding_name_chinese_big5 = 2131886870;

  public static final int text_encoding_name_chinese_gbk = 2131886871;

  public static final int text_encoding_name_japaness_euc_jp = 2131886872;

  public static final int text_encoding_name_japaness_iso2022_jp = 2131886873;

  public static final int text_encoding_name_japaness_shift_jis = 2131886874;

  public static final int text_encoding_name_korean = 2131886875;

  public static final int text_encoding_name_latin = 2131886876;

  public static final int text_encoding_name_unicode = 2131886877;

  public static final int text_scale_tips = 2131886880;

  public static final int text_scaling = 2131886881;

  public static final int title = 2131886883;

  public static final int title_is_request = 2131886885;

  public static final int travel = 2131886887;

  public static final int trending = 2131886888;

  public static final int url = 2131886890;

  public static final int url_duplicate = 2131886891;

  public static final int url_is_request = 2131886892;

  /**
   * The 11 vault_ fields from here through vault_pint_hint run without gaps from 2131886898 to
   * 2131886908. vault_pint_hint follows vault_pin_set because the underscore sorts before t.
   */
  public static final int vault_add_count = 2131886898;

  public static final int vault_add_hint = 2131886899;

  public static final int vault_move_file_count = 2131886900;

  public static final int vault_move_out = 2131886901;

  public static final int vault_moved_file_count = 2131886902;

  public static final int vault_ok = 2131886903;

  public static final int vault_pin_confirm = 2131886904;

  public static final int vault_pin_enter = 2131886905;

  public static final int vault_pin_error = 2131886906;

  public static final int vault_pin_set = 2131886907;

  public static final int vault_pint_hint = 2131886908;

  public static final int video_load_failure = 2131886910;

  public static final int video_no_volume = 2131886911;

  public static final int view_guide = 2131886913;

  /**
   * web_download_download holds 2131886917, four above view_guide at 2131886913. The last field,
   * you_must_provide_url, then jumps another ten.
   */
  public static final int web_download_download = 2131886917;

  /**
   * This is the largest value, 2131886927, which is 847 above Continue, so the 445 fields spread
   * over 848 possible numbers. Every value is positive and well below Integer.MAX_VALUE
   * (2147483647), so none equals zero or any negative number.
   */
  public static final int you_must_provide_url = 2131886927;

}
