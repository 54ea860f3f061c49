package app.browser;

/**
 * Named int constants, listed in rising value order. Most are set where they are declared. The
 * three blank finals get their values from the static block when the class initializes, and those
 * values keep the same rising order.
 */
public final class AnimRes {
    /**
     * A constant initializer makes this field, and every other field declared with a value, a
     * compile-time constant that can serve as a switch case label.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
    public static final int comm_alpha_in = 2130771996;
    public static final int comm_alpha_out = 2130771997;
    public static final int comm_scale_in = 2130771998;
    public static final int comm_scale_out = 2130771999;
    public static final int comm_slide_in_from_right = 2130772000;
    public static final int comm_slide_out_to_right = 2130772001;
    public static final int decelerate_cubic = 2130772002;
    public static final int design_bottom_sheet_slide_in = 2130772003;
    public static final int design_bottom_sheet_slide_out = 2130772004;
    public static final int design_snackbar_in = 2130772005;
    public static final int design_snackbar_out = 2130772006;
    public static final int dialog_enter = 2130772007;
    public static final int dialog_exit = 2130772008;
    /**
     * This is a blank final, so Java requires the static initializer below to assign it exactly
     * once. It holds its value only after AnimRes has been initialized.
     */
    public static final int fade_in;
    public static final int fade_out;
    public static final int fragment_fast_out_extra_slow_in = 2130772011;
    /**
     * Also a blank final, filled in by the static block together with fade_in and fade_out.
     */
    public static final int howtodownload_activity_alpha_out;
    public static final int mtrl_bottom_sheet_slide_in = 2130772016;
    public static final int mtrl_bottom_sheet_slide_out = 2130772017;
    public static final int mtrl_card_lowers_interpolator = 2130772018;
    public static final int popup_enter = 2130772020;
    public static final int popup_exit = 2130772021;
    public static final int space_size_in = 2130772022;
    public static final int space_size_out = 2130772023;

    static {
        // Because these three fields are set here rather than at declaration, they are not
        // compile-time constants. They can't be used as switch case labels or annotation values.
        // Any read of them from another class triggers AnimRes's initialization first.
        fade_in = 2130772009;
        fade_out = 2130772010;
        howtodownload_activity_alpha_out = 2130772013;
    }
}
