/*
 * Maps drawable names to fixed int resource ids for code that sets images by id. Every field is a
 * compile-time constant, so javac copies each value into the classes that read it, and a changed
 * value takes effect there only after those classes are recompiled. The values rise in the same
 * order as the names sort alphabetically, but with gaps, so no id can be derived from a
 * neighbouring one by adding or subtracting.
 */
package app.ids;

/**
 * Final, and holding only static fields, so an instance would carry no state and callers read the
 * ids through the class name.
 */
public final class DrawableResources {
  public static final int app_download_close = 2131689472;
  
  public static final int download_go = 2131689478;
  
  public static final int download_item_edit = 2131689479;
  
  public static final int download_menu = 2131689480;
  
  public static final int download_no_record = 2131689481;
  
  public static final int download_pause = 2131689482;
  
  public static final int download_phone = 2131689483;
  
  public static final int download_start = 2131689484;
  
  /**
   * The run of consecutive ids breaks here: download_start is 2131689484 and this next field is
   * 2131689489, so adding one to an id does not reach the next listed drawable.
   */
  public static final int empty_view_savedpages = 2131689489;
  
  /**
   * Day and night images are separate constants with their own ids, here 2131689489 against
   * 2131689490 for the day form. Nothing in the field follows the theme, so callers choose which
   * one to pass.
   */
  public static final int empty_view_savedpages_night = 2131689490;
  
  public static final int facebook = 2131689491;
  
  public static final int file_navigation_unselected = 2131689499;
  
  public static final int flicker_bg = 2131689500;
  
  public static final int ic_add_folder = 2131689507;
  
  public static final int ic_attention = 2131689508;
  
  public static final int ic_back_arrow = 2131689509;
  
  public static final int ic_back_dark = 2131689510;
  
  /**
   * ic_back_arrow, ic_back_dark and this field are three distinct ids, 2131689509 to 2131689511.
   * None is an alias of another, so each names its own image.
   */
  public static final int ic_back_night = 2131689511;
  
  public static final int ic_bottombar_bg = 2131689513;
  
  public static final int ic_bottombar_multi_tabs = 2131689518;
  
  public static final int ic_btn_download = 2131689519;
  
  public static final int ic_btn_play = 2131689520;
  
  public static final int ic_default_earth = 2131689524;
  
  public static final int ic_delete = 2131689525;
  
  public static final int ic_delete_blue = 2131689526;
  
  public static final int ic_delete_night = 2131689527;
  
  public static final int ic_done = 2131689528;
  
  public static final int ic_download_delete = 2131689529;
  
  public static final int ic_download_no_content = 2131689530;
  
  public static final int ic_download_notification_pause = 2131689531;
  
  public static final int ic_download_notification_start = 2131689532;
  
  public static final int ic_download_pause = 2131689533;
  
  public static final int ic_download_pause_audio = 2131689534;
  
  public static final int ic_download_pause_audio_turn = 2131689535;
  
  public static final int ic_download_start = 2131689536;
  
  public static final int ic_file_apk = 2131689538;
  
  public static final int ic_file_audio = 2131689539;
  
  public static final int ic_file_document = 2131689540;
  
  public static final int ic_file_other = 2131689541;
  
  public static final int ic_file_picture = 2131689542;
  
  public static final int ic_file_retry = 2131689543;
  
  public static final int ic_file_video = 2131689544;
  
  public static final int ic_file_zip = 2131689545;
  
  public static final int ic_folder = 2131689546;
  
  public static final int ic_folder_night = 2131689547;
  
  public static final int ic_forward_dark = 2131689548;
  
  public static final int ic_hide_password = 2131689550;
  
  public static final int ic_image_no = 2131689560;
  
  public static final int ic_image_yes = 2131689561;
  
  public static final int ic_launcher = 2131689562;
  
  public static final int ic_launcher_round = 2131689563;
  
  public static final int ic_mask_hint_bg = 2131689564;
  
  public static final int ic_mask_hint_bg_triangle = 2131689565;
  
  public static final int ic_mask_hint_close = 2131689566;
  
  public static final int ic_no_video_download_white = 2131689570;
  
  public static final int ic_private_folder = 2131689571;
  
  public static final int ic_show_password = 2131689573;
  
  public static final int ic_single_choice = 2131689574;
  
  public static final int ic_single_choice_selected = 2131689575;
  
  public static final int ic_step_one_videoplay = 2131689586;
  
  public static final int ic_step_two_videodownload = 2131689587;
  
  /**
   * The six ic_thumbnail ids, 2131689588 to 2131689593, happen to be contiguous. Code that maps a
   * file kind to one of them should still name each field rather than add an offset to
   * ic_thumbnail_app, because other groups in this class have gaps.
   */
  public static final int ic_thumbnail_app = 2131689588;
  
  public static final int ic_thumbnail_document = 2131689589;
  
  public static final int ic_thumbnail_image = 2131689590;
  
  public static final int ic_thumbnail_music = 2131689591;
  
  public static final int ic_thumbnail_other = 2131689592;
  
  public static final int ic_thumbnail_video = 2131689593;
  
  public static final int ic_toolbar_home = 2131689594;
  
  public static final int ic_toolbar_home_day = 2131689595;
  
  public static final int ic_toolbar_more = 2131689596;
  
  public static final int ic_toolbar_net = 2131689597;
  
  public static final int ic_toolbar_refresh = 2131689598;
  
  public static final int ic_toolbar_stop = 2131689599;
  
  public static final int ic_toolbar_stop_day = 2131689600;
  
  public static final int ic_video_no = 2131689601;
  
  public static final int ic_video_no_arrow = 2131689602;
  
  public static final int ic_video_player = 2131689603;
  
  public static final int ic_video_yes = 2131689604;
  
  public static final int ic_vip = 2131689605;
  
  /**
   * icon_apk (2131689607) and ic_file_apk (2131689538) are different drawables with different ids,
   * so switching between the icon_ and ic_ prefixes changes which image is shown.
   */
  public static final int icon_apk = 2131689607;
  
  public static final int icon_close = 2131689617;
  
  public static final int icon_doc = 2131689618;
  
  public static final int icon_download_dialog_delete = 2131689619;
  
  public static final int icon_download_file_right = 2131689620;
  
  public static final int icon_edit_enable = 2131689624;
  
  public static final int icon_edit_night = 2131689625;
  
  public static final int icon_edit_normal = 2131689626;
  
  public static final int icon_edit_selected = 2131689627;
  
  public static final int icon_edit_selected_night = 2131689628;
  
  public static final int icon_edit_unselected = 2131689629;
  
  public static final int icon_edit_unselected_night = 2131689630;
  
  public static final int icon_file_path = 2131689631;
  
  public static final int icon_folder = 2131689632;
  
  public static final int icon_folder_night = 2131689633;
  
  public static final int icon_image = 2131689637;
  
  public static final int icon_music = 2131689650;
  
  public static final int icon_no_records = 2131689652;
  
  public static final int icon_no_records_night = 2131689653;
  
  public static final int icon_other = 2131689654;
  
  public static final int icon_phone = 2131689655;
  
  public static final int icon_search_history_back = 2131689657;
  
  public static final int icon_search_history_clear = 2131689658;
  
  public static final int icon_search_iv = 2131689659;
  
  public static final int icon_security_warning = 2131689660;
  
  public static final int icon_slide_menu_how_to_download = 2131689668;
  
  public static final int icon_slide_menu_settings = 2131689669;
  
  public static final int icon_sort_apps = 2131689671;
  
  public static final int icon_sort_decements = 2131689672;
  
  public static final int icon_sort_music = 2131689673;
  
  public static final int icon_sort_others = 2131689674;
  
  public static final int icon_sort_photo = 2131689675;
  
  public static final int icon_sort_video = 2131689676;
  
  public static final int icon_video = 2131689683;
  
  public static final int icon_zip = 2131689688;
  
  public static final int indicator_bg = 2131689689;
  
  /**
   * This instagram is a drawable id. StringResources2 declares a field with the same name but the
   * value 2131820555, so the class qualifier decides which resource is meant.
   */
  public static final int instagram = 2131689690;
  
  public static final int menu_bg = 2131689695;
  
  public static final int menu_bg_night = 2131689696;
  
  public static final int no_dialog_arrow = 2131689707;
  
  public static final int offline_page_default = 2131689708;
  
  public static final int offline_page_default_night = 2131689709;
  
  public static final int pop_menu_bookmark_normal = 2131689713;
  
  public static final int settings_item_more = 2131689730;
  
  public static final int sniffer_activated = 2131689731;
  
  public static final int sniffer_play_48 = 2131689732;
  
  public static final int sniffer_pro_flag = 2131689733;
  
  public static final int sniffer_pro_selected = 2131689734;
  
  public static final int tiktok = 2131689735;
  
  public static final int toolbar_bg = 2131689740;
  
  /**
   * Holds the largest value in the class. The span from app_download_close is 286 steps
   * (2131689758 minus 2131689472), while the class declares only 130 fields, which shows how
   * sparse the ids are.
   */
  public static final int xtwitter = 2131689758;
}
