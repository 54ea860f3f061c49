/*
 * Holds named int constants, one per view id, for code that looks up views or tags by id. The
 * class has no methods and no mutable state, so no call order matters. Each field is a static
 * final int set from a literal, which makes it a compile-time constant. Names sort in plain
 * character order, with uppercase before lowercase and '_' after letters of either case. Values
 * rise strictly in that same order, so each value appears once.
 */
package app.resources;

/**
 * Final, and holds only static constants. Nothing needs an instance, and reading a field has no
 * side effects.
 */
public final class ViewIds {
  /**
   * Smallest value in the class. Values climb from here to 2131363085 at zoom, a span of 1293. All
   * of them are positive and well below Integer.MAX_VALUE (2147483647), so they fit in int.
   * Because each field is a compile-time constant, javac copies the literal into every class that
   * reads it. Changing a value here therefore needs those classes recompiled too, or they keep the
   * old number.
   */
  public static final int ALT = 2131361792;
  
  public static final int BOTTOM_END = 2131361793;
  
  public static final int BOTTOM_START = 2131361794;
  
  /**
   * Sorts after BOTTOM_START because ordering is by character code. 'O' in BOTTOM (79) comes
   * before 'a' in Base (97), so this value is one higher (2131361795 after 2131361794).
   */
  public static final int BaseQuickAdapter_databinding_support = 2131361795;
  
  public static final int BaseQuickAdapter_dragging_support = 2131361796;
  
  public static final int BaseQuickAdapter_swiping_support = 2131361797;
  
  public static final int BaseQuickAdapter_viewholder_support = 2131361798;
  
  /**
   * Uppercase names are not grouped apart from mixed-case ones. CTRL follows the BaseQuickAdapter_
   * names because 'C' sorts after 'B', whatever the case of the letters that follow.
   */
  public static final int CTRL = 2131361799;
  
  public static final int FUNCTION = 2131361800;
  
  public static final int META = 2131361801;
  
  public static final int NO_DEBUG = 2131361802;
  
  public static final int SHIFT = 2131361803;
  
  public static final int SHOW_ALL = 2131361804;
  
  public static final int SHOW_PATH = 2131361805;
  
  public static final int SHOW_PROGRESS = 2131361806;
  
  public static final int SYM = 2131361807;
  
  public static final int TOP_END = 2131361808;
  
  public static final int TOP_START = 2131361809;
  
  /**
   * First all-lowercase name. Every name before it starts with an uppercase letter, and every name
   * after it starts with a lowercase one, since 'a' (97) is above all uppercase codes.
   */
  public static final int accelerate = 2131361810;
  
  public static final int accessibility_action_clickable_span = 2131361811;
  
  /**
   * The numbered names sort as text, not as numbers: _0, _1, _10 to _19, _2, _20 to _29, _3, _30,
   * _31, _4 to _9. Adjacent entries hold adjacent values. Here _0 is 2131361812, _1 is 2131361813
   * and _10 is 2131361814.
   */
  public static final int accessibility_custom_action_0 = 2131361812;
  
  public static final int accessibility_custom_action_1 = 2131361813;
  
  public static final int accessibility_custom_action_10 = 2131361814;
  
  public static final int accessibility_custom_action_11 = 2131361815;
  
  public static final int accessibility_custom_action_12 = 2131361816;
  
  public static final int accessibility_custom_action_13 = 2131361817;
  
  public static final int accessibility_custom_action_14 = 2131361818;
  
  public static final int accessibility_custom_action_15 = 2131361819;
  
  public static final int accessibility_custom_action_16 = 2131361820;
  
  public static final int accessibility_custom_action_17 = 2131361821;
  
  public static final int accessibility_custom_action_18 = 2131361822;
  
  public static final int accessibility_custom_action_19 = 2131361823;
  
  /**
   * Shows why the value for suffix N cannot be found by adding N to _0. _2 is 2131361824, which is
   * _0 (2131361812) plus 12, not plus 2.
   */
  public static final int accessibility_custom_action_2 = 2131361824;
  
  public static final int accessibility_custom_action_20 = 2131361825;
  
  public static final int accessibility_custom_action_21 = 2131361826;
  
  public static final int accessibility_custom_action_22 = 2131361827;
  
  public static final int accessibility_custom_action_23 = 2131361828;
  
  public static final int accessibility_custom_action_24 = 2131361829;
  
  public static final int accessibility_custom_action_25 = 2131361830;
  
  public static final int accessibility_custom_action_26 = 2131361831;
  
  public static final int accessibility_custom_action_27 = 2131361832;
  
  public static final int accessibility_custom_action_28 = 2131361833;
  
  public static final int accessibility_custom_action_29 = 2131361834;
  
  /**
   * _3 is 2131361835, _0 plus 23, following the same text order that put all twenty _1x and _2x
   * names ahead of it.
   */
  public static final int accessibility_custom_action_3 = 2131361835;
  
  public static final int accessibility_custom_action_30 = 2131361836;
  
  public static final int accessibility_custom_action_31 = 2131361837;
  
  public static final int accessibility_custom_action_4 = 2131361838;
  
  public static final int accessibility_custom_action_5 = 2131361839;
  
  public static final int accessibility_custom_action_6 = 2131361840;
  
  public static final int accessibility_custom_action_7 = 2131361841;
  
  public static final int accessibility_custom_action_8 = 2131361842;
  
  /**
   * Last of the numbered group at 2131361843. _9 sorts after _8 and after every two-digit suffix.
   */
  public static final int accessibility_custom_action_9 = 2131361843;
  
  /**
   * Neighbouring values do not always differ by one. This is 2131361845 against 2131361843 for
   * accessibility_custom_action_9, so no constant can be worked out from another by counting
   * entries.
   */
  public static final int action_bar = 2131361845;
  
  public static final int action_bar_activity_content = 2131361846;
  
  public static final int action_bar_container = 2131361847;
  
  public static final int action_bar_root = 2131361848;
  
  public static final int action_bar_spinner = 2131361849;
  
  public static final int action_bar_subtitle = 2131361850;
  
  public static final int action_bar_title = 2131361851;
  
  public static final int action_container = 2131361852;
  
  public static final int action_context_bar = 2131361853;
  
  public static final int action_divider = 2131361854;
  
  public static final int action_image = 2131361855;
  
  public static final int action_menu_divider = 2131361856;
  
  public static final int action_menu_presenter = 2131361857;
  
  public static final int action_mode_bar = 2131361858;
  
  public static final int action_mode_bar_stub = 2131361859;
  
  public static final int action_mode_close_button = 2131361860;
  
  public static final int action_share = 2131361861;
  
  public static final int action_text = 2131361862;
  
  public static final int actions = 2131361863;
  
  public static final int activity_chooser_view_content = 2131361864;
  
  public static final int ad_advertiser = 2131361865;
  
  public static final int ad_app_icon = 2131361866;
  
  public static final int ad_body = 2131361867;
  
  public static final int ad_call_to_action = 2131361868;
  
  public static final int ad_container = 2131361869;
  
  public static final int ad_control_button = 2131361870;
  
  public static final int ad_controls_view = 2131361871;
  
  /**
   * Another gap of two: ad_controls_view is 2131361871 and this is 2131361873. Only order is
   * guaranteed, not spacing.
   */
  public static final int ad_headline = 2131361873;
  
  public static final int ad_image = 2131361874;
  
  public static final int ad_media = 2131361875;
  
  public static final int ad_presenter_view = 2131361876;
  
  public static final int ad_price = 2131361877;
  
  public static final int ad_store = 2131361878;
  
  public static final int ad_view_container = 2131361879;
  
  /**
   * A shorter name sorts before any longer name it is the start of. The same rule sets auto
   * (2131361972) before autoComplete (2131361973).
   */
  public static final int add = 2131361880;
  
  /**
   * Jumps by six from add (2131361880) to 2131361886, a larger gap than most in this range.
   */
  public static final int adjust_height = 2131361886;
  
  public static final int adjust_width = 2131361887;
  
  public static final int al_exo_ad_overlay = 2131361889;
  
  public static final int al_exo_artwork = 2131361890;
  
  public static final int al_exo_audio_track = 2131361891;
  
  public static final int al_exo_basic_controls = 2131361892;
  
  public static final int al_exo_bottom_bar = 2131361893;
  
  public static final int al_exo_buffering = 2131361894;
  
  public static final int al_exo_center_controls = 2131361895;
  
  public static final int al_exo_content_frame = 2131361896;
  
  public static final int al_exo_controller = 2131361897;
  
  public static final int al_exo_controller_placeholder = 2131361898;
  
  public static final int al_exo_controls_background = 2131361899;
  
  public static final int al_exo_duration = 2131361900;
  
  public static final int al_exo_error_message = 2131361901;
  
  public static final int al_exo_extra_controls = 2131361902;
  
  public static final int al_exo_extra_controls_scroll_view = 2131361903;
  
  public static final int al_exo_ffwd = 2131361904;
  
  public static final int al_exo_ffwd_with_amount = 2131361905;
  
  public static final int al_exo_fullscreen = 2131361906;
  
  public static final int al_exo_minimal_controls = 2131361907;
  
  public static final int al_exo_minimal_fullscreen = 2131361908;
  
  public static final int al_exo_next = 2131361909;
  
  public static final int al_exo_overflow_hide = 2131361910;
  
  public static final int al_exo_overflow_show = 2131361911;
  
  public static final int al_exo_overlay = 2131361912;
  
  public static final int al_exo_pause = 2131361913;
  
  public static final int al_exo_play = 2131361914;
  
  public static final int al_exo_play_pause = 2131361915;
  
  public static final int al_exo_playback_speed = 2131361916;
  
  public static final int al_exo_position = 2131361917;
  
  public static final int al_exo_prev = 2131361918;
  
  public static final int al_exo_progress = 2131361919;
  
  public static final int al_exo_progress_placeholder = 2131361920;
  
  public static final int al_exo_repeat_toggle = 2131361921;
  
  public static final int al_exo_rew = 2131361922;
  
  public static final int al_exo_rew_with_amount = 2131361923;
  
  public static final int al_exo_settings = 2131361924;
  
  public static final int al_exo_shuffle = 2131361925;
  
  public static final int al_exo_shutter = 2131361926;
  
  public static final int al_exo_subtitle = 2131361927;
  
  public static final int al_exo_subtitles = 2131361928;
  
  public static final int al_exo_time = 2131361929;
  
  public static final int al_exo_vr = 2131361930;
  
  /**
   * In mixed-case names, capitals inside the name still count by character code. alertTitle comes
   * before aligned because 'e' (101) sorts below 'i' (105).
   */
  public static final int alertTitle = 2131361931;
  
  public static final int aligned = 2131361932;
  
  public static final int always = 2131361934;
  
  public static final int animateToEnd = 2131361937;
  
  public static final int animateToStart = 2131361938;
  
  public static final int app_open_ad_control_button = 2131361948;
  
  public static final int app_open_ad_control_view = 2131361949;
  
  public static final int applovin_native_ad_badge_and_title_text_view = 2131361951;
  
  public static final int applovin_native_ad_content_linear_layout = 2131361952;
  
  public static final int applovin_native_ad_view_container = 2131361953;
  
  public static final int applovin_native_advertiser_text_view = 2131361954;
  
  public static final int applovin_native_badge_text_view = 2131361955;
  
  public static final int applovin_native_body_text_view = 2131361956;
  
  public static final int applovin_native_cta_button = 2131361957;
  
  public static final int applovin_native_guideline = 2131361958;
  
  public static final int applovin_native_icon_and_text_layout = 2131361959;
  
  public static final int applovin_native_icon_image_view = 2131361960;
  
  public static final int applovin_native_icon_view = 2131361961;
  
  public static final int applovin_native_inner_linear_layout = 2131361962;
  
  public static final int applovin_native_inner_parent_layout = 2131361963;
  
  public static final int applovin_native_leader_icon_and_text_layout = 2131361964;
  
  public static final int applovin_native_media_content_view = 2131361965;
  
  public static final int applovin_native_options_view = 2131361966;
  
  public static final int applovin_native_star_rating_view = 2131361967;
  
  public static final int applovin_native_title_text_view = 2131361968;
  
  public static final int arc = 2131361969;
  
  public static final int asConfigured = 2131361970;
  
  public static final int async = 2131361971;
  
  public static final int auto = 2131361972;
  
  /**
   * Follows auto by exactly one. autoCompleteToEnd and autoCompleteToStart continue the run, since
   * "End" and "Start" differ first at 'E' versus 'S'.
   */
  public static final int autoComplete = 2131361973;
  
  public static final int autoCompleteToEnd = 2131361974;
  
  public static final int autoCompleteToStart = 2131361975;
  
  public static final int automatic = 2131361976;
  
  public static final int back = 2131361977;
  
  public static final int banner_ad_view_container = 2131361979;
  
  public static final int banner_control_button = 2131361980;
  
  public static final int banner_control_view = 2131361981;
  
  public static final int banner_label = 2131361982;
  
  public static final int barrier = 2131361983;
  
  public static final int baseline = 2131361984;
  
  public static final int beginning = 2131361986;
  
  public static final int blocking = 2131361987;
  
  /**
   * Jumps by 23 from blocking (2131361987) to 2131362010, the widest neighbour gap in this part of
   * the list.
   */
  public static final int bottom = 2131362010;
  
  public static final int bottom_container = 2131362011;
  
  public static final int bottom_divider = 2131362012;
  
  public static final int bottom_layout = 2131362013;
  
  public static final int bottom_progress = 2131362014;
  
  public static final int bounce = 2131362017;
  
  public static final int browser_actions_header_text = 2131362018;
  
  public static final int browser_actions_menu_item_icon = 2131362019;
  
  public static final int browser_actions_menu_item_text = 2131362020;
  
  public static final int browser_actions_menu_items = 2131362021;
  
  public static final int browser_actions_menu_view = 2131362022;
  
  public static final int buttonPanel = 2131362031;
  
  public static final int cancel_button = 2131362037;
  
  public static final int center = 2131362039;
  
  public static final int centerCrop = 2131362040;
  
  public static final int centerInside = 2131362041;
  
  public static final int center_container = 2131362042;
  
  /**
   * Values stay unique across the whole class, so any set of these fields can serve as case labels
   * in one switch statement without a duplicate-label compile error.
   */
  public static final int chain = 2131362046;
  
  public static final int checkbox = 2131362048;
  
  public static final int checked = 2131362049;
  
  public static final int chip = 2131362051;
  
  /**
   * chip1, chip2 and chip3 hold consecutive values 2131362052 to 2131362054, one above chip
   * (2131362051) and one below chip_group. A digit (49 to 51) sorts below '_' (95), which places
   * them in that order.
   */
  public static final int chip1 = 2131362052;
  
  public static final int chip2 = 2131362053;
  
  public static final int chip3 = 2131362054;
  
  public static final int chip_group = 2131362055;
  
  public static final int chronometer = 2131362056;
  
  public static final int circle_center = 2131362057;
  
  public static final int circular = 2131362058;
  
  public static final int clamp = 2131362059;
  
  public static final int clear_text = 2131362060;
  
  public static final int clockwise = 2131362063;
  
  public static final int close = 2131362064;
  
  public static final int collapseActionView = 2131362066;
  
  public static final int complete_container = 2131362067;
  
  public static final int compress = 2131362069;
  
  public static final int confirm_button = 2131362070;
  
  public static final int container = 2131362071;
  
  public static final int content = 2131362073;
  
  public static final int contentPanel = 2131362074;
  
  public static final int contiguous = 2131362085;
  
  public static final int coordinator = 2131362086;
  
  public static final int cos = 2131362088;
  
  public static final int counterclockwise = 2131362089;
  
  public static final int curr_time = 2131362090;
  
  public static final int custom = 2131362091;
  
  public static final int customPanel = 2131362092;
  
  public static final int cut = 2131362093;
  
  public static final int dark = 2131362094;
  
  public static final int date = 2131362095;
  
  public static final int date_picker_actions = 2131362096;
  
  public static final int db_search = 2131362097;
  
  public static final int decelerate = 2131362098;
  
  public static final int decelerateAndComplete = 2131362099;
  
  public static final int decor_content_parent = 2131362100;
  
  public static final int default_activity_button = 2131362101;
  
  public static final int deltaRelative = 2131362102;
  
  public static final int design_bottom_sheet = 2131362104;
  
  public static final int design_menu_item_action_area = 2131362105;
  
  public static final int design_menu_item_action_area_stub = 2131362106;
  
  public static final int design_menu_item_text = 2131362107;
  
  public static final int design_navigation_view = 2131362108;
  
  public static final int detailImageView = 2131362109;
  
  public static final int dialog_button = 2131362110;
  
  public static final int dialog_content = 2131362112;
  
  public static final int dialog_title = 2131362114;
  
  public static final int disableHome = 2131362117;
  
  public static final int disabled = 2131362120;
  
  public static final int disjoint = 2131362124;
  
  public static final int divider = 2131362125;
  
  public static final int done = 2131362127;
  
  /**
   * Sorts before download_action (2131362129) because 'R' (82) is below '_' (95). Camel-case names
   * can therefore land ahead of underscore names that share the same start.
   */
  public static final int downloadRecyclerView = 2131362128;
  
  public static final int download_action = 2131362129;
  
  public static final int download_bottombar = 2131362130;
  
  public static final int download_click_tv = 2131362131;
  
  public static final int download_content_root = 2131362133;
  
  public static final int download_edit_delete = 2131362134;
  
  public static final int download_edit_selected_all = 2131362135;
  
  public static final int download_empty_view = 2131362136;
  
  public static final int download_fragment = 2131362137;
  
  public static final int download_header = 2131362138;
  
  public static final int download_info_part_1 = 2131362139;
  
  public static final int download_info_root = 2131362140;
  
  public static final int download_item_current_size = 2131362141;
  
  public static final int download_item_delete = 2131362142;
  
  public static final int download_item_pause = 2131362143;
  
  public static final int download_item_progress = 2131362144;
  
  public static final int download_item_thumb_layout = 2131362145;
  
  public static final int download_item_title = 2131362146;
  
  public static final int download_item_total_size = 2131362147;
  
  public static final int download_item_type_flag = 2131362148;
  
  public static final int download_item_video_duration = 2131362149;
  
  public static final int download_item_video_thumb = 2131362150;
  
  public static final int download_path = 2131362153;
  
  public static final int download_path_root = 2131362154;
  
  public static final int download_play = 2131362155;
  
  public static final int download_sort = 2131362157;
  
  public static final int download_toolbar = 2131362161;
  
  public static final int download_unit_root = 2131362162;
  
  public static final int download_view_pager = 2131362163;
  
  public static final int downloaded_bottom_edit = 2131362164;
  
  public static final int downloaded_empty_view = 2131362165;
  
  public static final int downloaded_indicator = 2131362166;
  
  public static final int downloaded_item_menu = 2131362167;
  
  public static final int downloaded_item_selected = 2131362168;
  
  public static final int downloaded_item_thumb_layout = 2131362169;
  
  public static final int downloaded_item_time = 2131362170;
  
  public static final int downloaded_item_title = 2131362171;
  
  public static final int downloaded_item_total_size = 2131362172;
  
  public static final int downloaded_item_type_flag = 2131362173;
  
  public static final int downloaded_item_video_duration = 2131362174;
  
  public static final int downloaded_item_video_thumb = 2131362175;
  
  public static final int downloaded_recycler_view = 2131362176;
  
  public static final int downloaded_view_pager = 2131362177;
  
  /**
   * Comes after every downloaded_ name, at 2131362178 against 2131362177 for
   * downloaded_view_pager, because "downloadi" sorts after "downloade" ('i' above 'e').
   */
  public static final int downloadingRecyclerView = 2131362178;
  
  public static final int downloading_empty_view = 2131362179;
  
  public static final int dragDown = 2131362180;
  
  public static final int dragEnd = 2131362181;
  
  public static final int dragLeft = 2131362182;
  
  public static final int dragRight = 2131362183;
  
  public static final int dragStart = 2131362184;
  
  public static final int dragUp = 2131362185;
  
  public static final int dropdown_editable = 2131362186;
  
  public static final int dropdown_menu = 2131362187;
  
  public static final int dropdown_noneditable = 2131362188;
  
  public static final int duration = 2131362189;
  
  public static final int dynamic = 2131362190;
  
  public static final int easeIn = 2131362191;
  
  public static final int easeInOut = 2131362192;
  
  public static final int easeOut = 2131362193;
  
  public static final int edit = 2131362196;
  
  public static final int edit_delete = 2131362200;
  
  public static final int edit_query = 2131362205;
  
  public static final int edit_share = 2131362206;
  
  public static final int edit_sync_to_gallery = 2131362207;
  
  public static final int edittext = 2131362212;
  
  public static final int edittext_dropdown_editable = 2131362213;
  
  public static final int edittext_dropdown_noneditable = 2131362214;
  
  public static final int elastic = 2131362215;
  
  public static final int email_report_tv = 2131362216;
  
  public static final int empty_view = 2131362218;
  
  public static final int enabled = 2131362219;
  
  public static final int end = 2131362220;
  
  public static final int endToStart = 2131362221;
  
  public static final int exo_check = 2131362230;
  
  public static final int exo_icon = 2131362231;
  
  public static final int exo_main_text = 2131362232;
  
  public static final int exo_settings_listview = 2131362233;
  
  public static final int exo_sub_text = 2131362234;
  
  public static final int exo_text = 2131362235;
  
  public static final int exo_track_selection_view = 2131362236;
  
  public static final int expand_activities_button = 2131362237;
  
  public static final int expanded_menu = 2131362239;
  
  public static final int fade = 2131362240;
  
  public static final int file_contents = 2131362242;
  
  public static final int file_item_icon = 2131362243;
  
  public static final int file_navigation = 2131362246;
  
  public static final int file_path_bottom = 2131362247;
  
  public static final int file_path_cancel = 2131362248;
  
  public static final int file_path_ok = 2131362251;
  
  /**
   * filesEmptyView (2131362255) and filesRecyclerView (2131362256) both sort before files_phone
   * (2131362257), again because uppercase letters fall below '_'.
   */
  public static final int filesEmptyView = 2131362255;
  
  public static final int filesRecyclerView = 2131362256;
  
  public static final int files_phone = 2131362257;
  
  public static final int files_privateFolder = 2131362258;
  
  public static final int files_progress = 2131362259;
  
  public static final int files_space = 2131362260;
  
  public static final int fill = 2131362261;
  
  public static final int filled = 2131362264;
  
  public static final int fit = 2131362274;
  
  public static final int fitCenter = 2131362275;
  
  public static final int fitEnd = 2131362276;
  
  public static final int fitStart = 2131362277;
  
  public static final int fitXY = 2131362279;
  
  public static final int fixed = 2131362280;
  
  public static final int fixed_height = 2131362281;
  
  public static final int fixed_width = 2131362282;
  
  public static final int flip = 2131362287;
  
  public static final int floating = 2131362288;
  
  public static final int flow_add_cancel = 2131362289;
  
  public static final int flow_add_done = 2131362290;
  
  public static final int flow_add_edit = 2131362291;
  
  public static final int flow_add_tag_container = 2131362292;
  
  public static final int flying_view = 2131362293;
  
  public static final int forever = 2131362298;
  
  public static final int fragment_container_view_tag = 2131362300;
  
  public static final int fullscreen = 2131362301;
  
  public static final int fullscreen_header = 2131362302;
  
  public static final int ghost_view = 2131362303;
  
  public static final int ghost_view_holder = 2131362304;
  
  public static final int glide_custom_view_target_tag = 2131362305;
  
  public static final int gone = 2131362307;
  
  public static final int group_divider = 2131362310;
  
  public static final int guideline = 2131362315;
  
  public static final int hardware = 2131362316;
  
  public static final int header_icon = 2131362319;
  
  public static final int header_title = 2131362320;
  
  public static final int home = 2131362332;
  
  public static final int homeAsUp = 2131362333;
  
  public static final int honorRequest = 2131362341;
  
  public static final int horizontal = 2131362342;
  
  public static final int icon = 2131362348;
  
  public static final int icon_group = 2131362353;
  
  public static final int icon_only = 2131362356;
  
  public static final int icon_player = 2131362358;
  
  public static final int icon_search = 2131362360;
  
  public static final int icon_search_back = 2131362361;
  
  public static final int icon_search_clear = 2131362362;
  
  public static final int ifRoom = 2131362365;
  
  public static final int ignore = 2131362366;
  
  public static final int ignoreRequest = 2131362367;
  
  public static final int image = 2131362368;
  
  /**
   * imageView (2131362369) and image_view (2131362370) are separate constants with different
   * values. Code that finds a view by one name will not find it under the other.
   */
  public static final int imageView = 2131362369;
  
  public static final int image_view = 2131362370;
  
  public static final int indicator_container = 2131362372;
  
  public static final int info = 2131362373;
  
  public static final int interstitial_control_button = 2131362375;
  
  public static final int interstitial_control_view = 2131362376;
  
  public static final int invisible = 2131362377;
  
  public static final int inward = 2131362378;
  
  public static final int italic = 2131362381;
  
  public static final int item_description = 2131362383;
  
  public static final int item_edit = 2131362387;
  
  public static final int item_gradient = 2131362388;
  
  public static final int item_icon = 2131362389;
  
  public static final int item_image = 2131362390;
  
  public static final int item_progress = 2131362397;
  
  public static final int item_root = 2131362398;
  
  public static final int item_selected = 2131362399;
  
  public static final int item_size = 2131362400;
  
  public static final int item_speed = 2131362401;
  
  public static final int item_status = 2131362402;
  
  public static final int item_status_turn = 2131362403;
  
  public static final int item_tag = 2131362404;
  
  public static final int item_time = 2131362406;
  
  public static final int item_title = 2131362407;
  
  public static final int item_touch_helper_previous_elevation = 2131362408;
  
  public static final int item_video_player = 2131362417;
  
  public static final int iv_battery = 2131362426;
  
  public static final int iv_icon = 2131362433;
  
  public static final int iv_play = 2131362440;
  
  public static final int iv_refresh = 2131362441;
  
  public static final int iv_replay = 2131362442;
  
  public static final int jumpToEnd = 2131362450;
  
  public static final int jumpToStart = 2131362451;
  
  public static final int labeled = 2131362452;
  
  public static final int layout = 2131362453;
  
  public static final int left = 2131362460;
  
  public static final int leftToRight = 2131362461;
  
  public static final int light = 2131362462;
  
  /**
   * line1 and line3 are consecutive values, 2131362463 and 2131362464, even though their names
   * differ by more than one step.
   */
  public static final int line1 = 2131362463;
  
  public static final int line3 = 2131362464;
  
  public static final int linear = 2131362465;
  
  public static final int listMode = 2131362466;
  
  public static final int listView = 2131362467;
  
  public static final int list_item = 2131362468;
  
  public static final int load_more_load_end_view = 2131362479;
  
  public static final int load_more_load_fail_view = 2131362480;
  
  public static final int load_more_loading_view = 2131362481;
  
  public static final int loading = 2131362482;
  
  public static final int loading_desc = 2131362483;
  
  public static final int loading_progress = 2131362484;
  
  public static final int loading_text = 2131362485;
  
  public static final int lock = 2131362487;
  
  public static final int lottie_layer_name = 2131362489;
  
  public static final int magic_indicator = 2131362490;
  
  public static final int masked = 2131362492;
  
  public static final int material_clock_display = 2131362493;
  
  public static final int material_clock_face = 2131362494;
  
  public static final int material_clock_hand = 2131362495;
  
  public static final int material_clock_period_am_button = 2131362496;
  
  public static final int material_clock_period_pm_button = 2131362497;
  
  public static final int material_clock_period_toggle = 2131362498;
  
  public static final int material_hour_text_input = 2131362499;
  
  public static final int material_hour_tv = 2131362500;
  
  public static final int material_label = 2131362501;
  
  public static final int material_minute_text_input = 2131362502;
  
  public static final int material_minute_tv = 2131362503;
  
  public static final int material_textinput_timepicker = 2131362504;
  
  public static final int material_timepicker_cancel_button = 2131362505;
  
  public static final int material_timepicker_container = 2131362506;
  
  public static final int material_timepicker_edit_text = 2131362507;
  
  public static final int material_timepicker_mode_button = 2131362508;
  
  public static final int material_timepicker_ok_button = 2131362509;
  
  public static final int material_timepicker_view = 2131362510;
  
  public static final int material_value_index = 2131362511;
  
  public static final int matrix = 2131362512;
  
  public static final int md_buttonDefaultNegative = 2131362513;
  
  public static final int md_buttonDefaultNeutral = 2131362514;
  
  public static final int md_buttonDefaultPositive = 2131362515;
  
  public static final int md_content = 2131362516;
  
  public static final int md_contentListViewFrame = 2131362517;
  
  public static final int md_contentRecyclerView = 2131362518;
  
  public static final int md_contentScrollView = 2131362519;
  
  public static final int md_control = 2131362520;
  
  public static final int md_customViewFrame = 2131362521;
  
  public static final int md_icon = 2131362522;
  
  public static final int md_label = 2131362523;
  
  public static final int md_minMax = 2131362524;
  
  public static final int md_promptCheckbox = 2131362525;
  
  public static final int md_root = 2131362526;
  
  public static final int md_title = 2131362527;
  
  public static final int md_titleFrame = 2131362528;
  
  public static final int menu_convert_to_audio = 2131362535;
  
  public static final int menu_go_to_website = 2131362538;
  
  public static final int menu_location = 2131362543;
  
  public static final int menu_move_to_download_folder = 2131362544;
  
  public static final int menu_move_to_private_folder = 2131362545;
  
  public static final int message = 2131362549;
  
  public static final int middle = 2131362550;
  
  public static final int mini = 2131362551;
  
  public static final int mirror = 2131362552;
  
  public static final int month_grid = 2131362553;
  
  public static final int month_navigation_bar = 2131362554;
  
  public static final int month_navigation_fragment_toggle = 2131362555;
  
  public static final int month_navigation_next = 2131362556;
  
  public static final int month_navigation_previous = 2131362557;
  
  public static final int month_title = 2131362558;
  
  public static final int motion_base = 2131362562;
  
  public static final int mrec_ad_view_container = 2131362563;
  
  public static final int mrec_control_button = 2131362564;
  
  public static final int mrec_control_view = 2131362565;
  
  public static final int mtrl_anchor_parent = 2131362566;
  
  public static final int mtrl_calendar_day_selector_frame = 2131362567;
  
  public static final int mtrl_calendar_days_of_week = 2131362568;
  
  public static final int mtrl_calendar_frame = 2131362569;
  
  public static final int mtrl_calendar_main_pane = 2131362570;
  
  public static final int mtrl_calendar_months = 2131362571;
  
  public static final int mtrl_calendar_selection_frame = 2131362572;
  
  public static final int mtrl_calendar_text_input_frame = 2131362573;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362574;
  
  /**
   * Ends in "_id" like any other name here, and its value is just the next in order, 2131362575.
   */
  public static final int mtrl_card_checked_layer_id = 2131362575;
  
  public static final int mtrl_child_content_container = 2131362576;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362577;
  
  public static final int mtrl_motion_snapshot_view = 2131362578;
  
  public static final int mtrl_picker_fullscreen = 2131362579;
  
  public static final int mtrl_picker_header = 2131362580;
  
  public static final int mtrl_picker_header_selection_text = 2131362581;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362582;
  
  public static final int mtrl_picker_header_toggle = 2131362583;
  
  public static final int mtrl_picker_text_input_date = 2131362584;
  
  public static final int mtrl_picker_text_input_range_end = 2131362585;
  
  public static final int mtrl_picker_text_input_range_start = 2131362586;
  
  public static final int mtrl_picker_title_text = 2131362587;
  
  public static final int mtrl_view_tag_bottom_padding = 2131362588;
  
  public static final int multiply = 2131362595;
  
  public static final int native_ad_view_container = 2131362598;
  
  public static final int native_banner_switch = 2131362599;
  
  public static final int native_control_button = 2131362600;
  
  public static final int native_control_view = 2131362601;
  
  public static final int native_mrec_switch = 2131362602;
  
  public static final int navigation_bar_item_active_indicator_view = 2131362624;
  
  public static final int navigation_bar_item_icon_container = 2131362625;
  
  public static final int navigation_bar_item_icon_view = 2131362626;
  
  public static final int navigation_bar_item_labels_group = 2131362627;
  
  public static final int navigation_bar_item_large_label_view = 2131362628;
  
  public static final int navigation_bar_item_small_label_view = 2131362629;
  
  public static final int navigation_header_container = 2131362630;
  
  public static final int net_warning_layout = 2131362631;
  
  public static final int network_info = 2131362632;
  
  public static final int network_sign = 2131362633;
  
  public static final int never = 2131362634;
  
  public static final int none = 2131362645;
  
  public static final int normal = 2131362646;
  
  public static final int notification_background = 2131362647;
  
  public static final int notification_main_column = 2131362648;
  
  public static final int notification_main_column_container = 2131362649;
  
  public static final int notify_btncontrol = 2131362650;
  
  public static final int notify_content = 2131362651;
  
  public static final int notify_imageicon = 2131362652;
  
  public static final int notify_msg = 2131362653;
  
  public static final int notify_progressbar = 2131362654;
  
  public static final int notify_title = 2131362655;
  
  public static final int off = 2131362656;
  
  public static final int offline_delete = 2131362657;
  
  public static final int offline_dialog_advertiser_name = 2131362658;
  
  public static final int offline_dialog_image = 2131362659;
  
  public static final int offline_dialog_text = 2131362660;
  
  public static final int offline_empty_view = 2131362661;
  
  public static final int offline_list = 2131362662;
  
  public static final int on = 2131362663;
  
  public static final int operate_title = 2131362666;
  
  public static final int outline = 2131362668;
  
  public static final int outward = 2131362669;
  
  public static final int packed = 2131362670;
  
  public static final int parallax = 2131362671;
  
  public static final int parent = 2131362672;
  
  public static final int parentPanel = 2131362673;
  
  public static final int parentRelative = 2131362674;
  
  /**
   * Sorts after parentRelative (2131362674) because 'R' (82) is below '_' (95), giving it
   * 2131362675.
   */
  public static final int parent_matrix = 2131362675;
  
  public static final int password_toggle = 2131362676;
  
  public static final int path = 2131362677;
  
  public static final int pathRelative = 2131362678;
  
  public static final int path_divider = 2131362679;
  
  public static final int path_icon = 2131362680;
  
  public static final int percent = 2131362683;
  
  public static final int phone_space_close = 2131362684;
  
  public static final int phone_space_icon = 2131362685;
  
  public static final int phone_space_progress = 2131362686;
  
  public static final int phone_space_size = 2131362687;
  
  public static final int pin = 2131362688;
  
  public static final int player = 2131362695;
  
  public static final int position = 2131362696;
  
  public static final int postLayout = 2131362697;
  
  public static final int pro_percent = 2131362699;
  
  public static final int progress_circular = 2131362700;
  
  public static final int progress_horizontal = 2131362701;
  
  public static final int progressbar = 2131362702;
  
  public static final int radio = 2131362715;
  
  public static final int rectangles = 2131362717;
  
  public static final int repeat = 2131362724;
  
  public static final int report_ad_button = 2131362726;
  
  public static final int restart = 2131362728;
  
  public static final int reverse = 2131362729;
  
  public static final int reverseSawtooth = 2131362730;
  
  public static final int rewarded_control_button = 2131362731;
  
  public static final int rewarded_control_view = 2131362732;
  
  public static final int rewarded_interstitial_control_button = 2131362733;
  
  public static final int rewarded_interstitial_control_view = 2131362734;
  
  public static final int right = 2131362735;
  
  public static final int rightToLeft = 2131362736;
  
  public static final int right_icon = 2131362737;
  
  public static final int right_side = 2131362739;
  
  public static final int root_layout = 2131362742;
  
  public static final int rounded = 2131362744;
  
  public static final int row_index_key = 2131362745;
  
  public static final int save_non_transition_alpha = 2131362746;
  
  public static final int save_overlay_view = 2131362747;
  
  public static final int save_path = 2131362748;
  
  public static final int sawtooth = 2131362749;
  
  public static final int scale = 2131362750;
  
  public static final int screen = 2131362751;
  
  public static final int scrollIndicatorDown = 2131362754;
  
  public static final int scrollIndicatorUp = 2131362755;
  
  /**
   * scrollView (2131362756) and scroll_view (2131362757) are different constants. The two
   * spellings must not be swapped when looking up or tagging views.
   */
  public static final int scrollView = 2131362756;
  
  public static final int scroll_view = 2131362757;
  
  public static final int scrollable = 2131362759;
  
  public static final int search_badge = 2131362760;
  
  public static final int search_bar = 2131362761;
  
  public static final int search_button = 2131362764;
  
  public static final int search_close_btn = 2131362765;
  
  public static final int search_edit_frame = 2131362768;
  
  public static final int search_go_btn = 2131362771;
  
  public static final int search_list = 2131362775;
  
  public static final int search_mag_icon = 2131362776;
  
  public static final int search_plate = 2131362778;
  
  public static final int search_src_text = 2131362781;
  
  public static final int search_voice_btn = 2131362784;
  
  public static final int seekBar = 2131362787;
  
  public static final int select_dialog_listview = 2131362789;
  
  public static final int selected = 2131362790;
  
  public static final int selection_type = 2131362791;
  
  public static final int setting_download_auto_reconnect_layout = 2131362796;
  
  public static final int setting_download_count_layout = 2131362797;
  
  public static final int setting_download_new_task_layout = 2131362798;
  
  public static final int setting_download_notification_layout = 2131362799;
  
  public static final int setting_download_path_layout = 2131362800;
  
  public static final int setting_sniffer_resource_layout = 2131362810;
  
  public static final int setting_video_download_notification_layout = 2131362813;
  
  public static final int shortcut = 2131362817;
  
  public static final int showCustom = 2131362818;
  
  public static final int showHome = 2131362819;
  
  public static final int showTitle = 2131362820;
  
  public static final int show_mrec_button = 2131362821;
  
  public static final int show_native_button = 2131362822;
  
  public static final int show_password = 2131362823;
  
  public static final int sin = 2131362824;
  
  public static final int size = 2131362825;
  
  public static final int slide = 2131362827;
  
  public static final int snackbar_action = 2131362829;
  
  public static final int snackbar_text = 2131362830;
  
  public static final int software = 2131362857;
  
  public static final int sort_apps = 2131362858;
  
  public static final int sort_count = 2131362859;
  
  public static final int sort_documents = 2131362860;
  
  public static final int sort_icon = 2131362861;
  
  public static final int sort_music = 2131362862;
  
  public static final int sort_others = 2131362863;
  
  public static final int sort_photo = 2131362864;
  
  public static final int sort_root = 2131362865;
  
  public static final int sort_title = 2131362866;
  
  public static final int sort_video = 2131362867;
  
  public static final int spacer = 2131362868;
  
  public static final int special_effects_controller_view_tag = 2131362869;
  
  public static final int spherical_gl_surface_view = 2131362872;
  
  public static final int spline = 2131362873;
  
  public static final int split_action_bar = 2131362874;
  
  public static final int spread = 2131362875;
  
  public static final int spread_inside = 2131362876;
  
  public static final int square = 2131362877;
  
  public static final int src_atop = 2131362878;
  
  public static final int src_in = 2131362879;
  
  public static final int src_over = 2131362880;
  
  public static final int standard = 2131362881;
  
  public static final int start = 2131362882;
  
  public static final int startHorizontal = 2131362883;
  
  public static final int startToEnd = 2131362884;
  
  public static final int startVertical = 2131362885;
  
  public static final int start_play = 2131362886;
  
  public static final int state = 2131362887;
  
  public static final int staticLayout = 2131362888;
  
  public static final int staticPostLayout = 2131362889;
  
  public static final int status_btn = 2131362890;
  
  public static final int status_textview = 2131362891;
  
  public static final int stop = 2131362892;
  
  public static final int stop_fullscreen = 2131362893;
  
  public static final int stretch = 2131362895;
  
  public static final int submenuarrow = 2131362896;
  
  public static final int submit_area = 2131362897;
  
  public static final int surface_view = 2131362899;
  
  public static final int swipe = 2131362900;
  
  public static final int sys_time = 2131362902;
  
  public static final int tabMode = 2131362903;
  
  /**
   * The tag_ names run in one unbroken block from 2131362905 to 2131362917, each one higher than
   * the one before.
   */
  public static final int tag_accessibility_actions = 2131362905;
  
  public static final int tag_accessibility_clickable_spans = 2131362906;
  
  public static final int tag_accessibility_heading = 2131362907;
  
  public static final int tag_accessibility_pane_title = 2131362908;
  
  public static final int tag_on_apply_window_listener = 2131362909;
  
  public static final int tag_on_receive_content_listener = 2131362910;
  
  public static final int tag_on_receive_content_mime_types = 2131362911;
  
  public static final int tag_screen_reader_focusable = 2131362912;
  
  public static final int tag_state_description = 2131362913;
  
  public static final int tag_transition_group = 2131362914;
  
  public static final int tag_unhandled_key_event_manager = 2131362915;
  
  public static final int tag_unhandled_key_listeners = 2131362916;
  
  public static final int tag_window_insets_animation_callback = 2131362917;
  
  public static final int test_checkbox_android_button_tint = 2131362918;
  
  public static final int test_checkbox_app_button_tint = 2131362919;
  
  public static final int test_radiobutton_android_button_tint = 2131362920;
  
  public static final int test_radiobutton_app_button_tint = 2131362921;
  
  public static final int text = 2131362922;
  
  /**
   * text2 directly follows text by one (2131362923 after 2131362922). A digit sorts before the
   * capital S in textSpacerNoButtons.
   */
  public static final int text2 = 2131362923;
  
  public static final int textSpacerNoButtons = 2131362925;
  
  public static final int textSpacerNoTitle = 2131362926;
  
  /**
   * textView (2131362929) is separate from the lowercase text_ names that follow, such as
   * text_input_end_icon (2131362930), since 'V' sorts below '_'.
   */
  public static final int textView = 2131362929;
  
  public static final int text_input_end_icon = 2131362930;
  
  public static final int text_input_error_icon = 2131362931;
  
  public static final int text_input_start_icon = 2131362932;
  
  public static final int textinput_counter = 2131362933;
  
  public static final int textinput_error = 2131362934;
  
  public static final int textinput_helper_text = 2131362935;
  
  public static final int textinput_placeholder = 2131362936;
  
  public static final int textinput_prefix_text = 2131362937;
  
  public static final int textinput_suffix_text = 2131362938;
  
  public static final int texture_view = 2131362939;
  
  public static final int thumb = 2131362940;
  
  public static final int thumbnail = 2131362941;
  
  public static final int time = 2131362942;
  
  public static final int time_desc = 2131362943;
  
  public static final int title = 2131362944;
  
  public static final int titleDividerNoCustom = 2131362945;
  
  public static final int title_container = 2131362946;
  
  public static final int title_delete = 2131362947;
  
  public static final int title_edit = 2131362948;
  
  public static final int title_root = 2131362949;
  
  public static final int title_template = 2131362950;
  
  public static final int toast_next = 2131362952;
  
  public static final int toast_next_two = 2131362953;
  
  public static final int toast_prev = 2131362954;
  
  public static final int toggle = 2131362955;
  
  public static final int toolbar = 2131362956;
  
  public static final int toolbar_back = 2131362958;
  
  public static final int toolbar_delete = 2131362960;
  
  public static final int toolbar_divider = 2131362961;
  
  public static final int toolbar_edit = 2131362962;
  
  public static final int toolbar_line = 2131362963;
  
  public static final int toolbar_private_folder = 2131362964;
  
  public static final int toolbar_title = 2131362966;
  
  public static final int top = 2131362967;
  
  public static final int topPanel = 2131362968;
  
  public static final int total_time = 2131362976;
  
  public static final int touch_outside = 2131362977;
  
  public static final int transition_current_scene = 2131362980;
  
  public static final int transition_layout_save = 2131362981;
  
  public static final int transition_position = 2131362982;
  
  public static final int transition_scene_layoutid_cache = 2131362983;
  
  public static final int transition_transform = 2131362984;
  
  public static final int triangle = 2131362985;
  
  /**
   * Jumps by 20 from triangle (2131362985) to 2131363005, another place where spacing varies and
   * only order holds.
   */
  public static final int tv_percent = 2131363005;
  
  public static final int tv_prompt = 2131363006;
  
  public static final int tv_toast = 2131363020;
  
  /**
   * type_16_9 (2131363025) sorts before type_4_3 (2131363026) because '1' is below '4'. Digits
   * compare one character at a time, not as whole numbers.
   */
  public static final int type_16_9 = 2131363025;
  
  public static final int type_4_3 = 2131363026;
  
  public static final int type_center_crop = 2131363027;
  
  public static final int type_default = 2131363028;
  
  public static final int type_match_parent = 2131363029;
  
  public static final int type_original = 2131363030;
  
  public static final int unchecked = 2131363031;
  
  public static final int uniform = 2131363032;
  
  public static final int unlabeled = 2131363039;
  
  public static final int up = 2131363040;
  
  public static final int url = 2131363042;
  
  public static final int useLogo = 2131363046;
  
  public static final int value = 2131363048;
  
  public static final int video_decoder_gl_surface_view = 2131363058;
  
  public static final int view_01 = 2131363061;
  
  public static final int view_02 = 2131363062;
  
  public static final int view_offset_helper = 2131363063;
  
  public static final int view_shadow = 2131363064;
  
  public static final int view_tree_lifecycle_owner = 2131363065;
  
  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131363066;
  
  public static final int view_tree_saved_state_registry_owner = 2131363067;
  
  public static final int view_tree_view_model_store_owner = 2131363068;
  
  public static final int visible = 2131363070;
  
  public static final int visible_removing_fragment_view_tag = 2131363071;
  
  public static final int when_playing = 2131363078;
  
  public static final int wide = 2131363079;
  
  public static final int withText = 2131363080;
  
  public static final int withinBounds = 2131363081;
  
  /**
   * wrap (2131363082) comes before wrap_content (2131363083) under the shorter-prefix-first rule.
   */
  public static final int wrap = 2131363082;
  
  public static final int wrap_content = 2131363083;
  
  public static final int zero_corner_chip = 2131363084;
  
  /**
   * Largest value in the class, 1293 above ALT. Any value outside 2131361792 to 2131363085 is not
   * one of these constants.
   */
  public static final int zoom = 2131363085;
}
