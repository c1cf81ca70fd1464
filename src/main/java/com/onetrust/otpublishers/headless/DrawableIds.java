/*
 * Holds a flat table of named int values, one per drawable name, for other code to read as plain
 * static fields. Apart from class initialization, nothing here changes state or depends on call
 * order. Most fields are set inline, which makes them compile-time constants that the Java
 * compiler copies into every class that reads them. Four fields are blank finals assigned in the
 * static block at the end. Values rise strictly in declaration order and no two fields share one,
 * so each name maps to one distinct number.
 */
package com.onetrust.otpublishers.headless;

/**
 * Every member is static, so callers read fields off the class itself. Reading an
 * inline-initialized field does not force this class to initialize, because the compiler has
 * already folded in the number. Reading one of the four fields set in the static block does force
 * it.
 */
public final class DrawableIds {

    /**
     * This is the smallest value in the table. The run from here through abc_vector_test is
     * gap-free: 79 names cover 2131230770 to 2131230848, and 2131230848 - 2131230770 + 1 = 79. A
     * new name in this run needs a number outside it, not a shifted one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230770;

    public static final int abc_action_bar_item_background_material = 2131230771;

    public static final int abc_btn_borderless_material = 2131230772;

    public static final int abc_btn_check_material = 2131230773;

    public static final int abc_btn_check_material_anim = 2131230774;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230775;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230776;

    public static final int abc_btn_colored_material = 2131230777;

    public static final int abc_btn_default_mtrl_shape = 2131230778;

    public static final int abc_btn_radio_material = 2131230779;

    public static final int abc_btn_radio_material_anim = 2131230780;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230783;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230784;

    public static final int abc_cab_background_internal_bg = 2131230785;

    public static final int abc_cab_background_top_material = 2131230786;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230787;

    public static final int abc_control_background_material = 2131230788;

    public static final int abc_dialog_material_background = 2131230789;

    public static final int abc_edit_text_material = 2131230790;

    public static final int abc_ic_ab_back_material = 2131230791;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230792;

    public static final int abc_ic_clear_material = 2131230793;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230794;

    public static final int abc_ic_go_search_api_material = 2131230795;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230796;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230797;

    public static final int abc_ic_menu_overflow_material = 2131230798;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230799;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230800;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230801;

    public static final int abc_ic_search_api_material = 2131230802;

    public static final int abc_ic_voice_search_api_material = 2131230803;

    public static final int abc_item_background_holo_dark = 2131230804;

    public static final int abc_item_background_holo_light = 2131230805;

    public static final int abc_list_divider_material = 2131230806;

    public static final int abc_list_divider_mtrl_alpha = 2131230807;

    public static final int abc_list_focused_holo = 2131230808;

    public static final int abc_list_longpressed_holo = 2131230809;

    public static final int abc_list_pressed_holo_dark = 2131230810;

    public static final int abc_list_pressed_holo_light = 2131230811;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230812;

    public static final int abc_list_selector_background_transition_holo_light = 2131230813;

    public static final int abc_list_selector_disabled_holo_dark = 2131230814;

    public static final int abc_list_selector_disabled_holo_light = 2131230815;

    public static final int abc_list_selector_holo_dark = 2131230816;

    public static final int abc_list_selector_holo_light = 2131230817;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230818;

    public static final int abc_popup_background_mtrl_mult = 2131230819;

    public static final int abc_ratingbar_indicator_material = 2131230820;

    public static final int abc_ratingbar_material = 2131230821;

    public static final int abc_ratingbar_small_material = 2131230822;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230823;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230824;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230825;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230826;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230827;

    public static final int abc_seekbar_thumb_material = 2131230828;

    public static final int abc_seekbar_tick_mark_material = 2131230829;

    public static final int abc_seekbar_track_material = 2131230830;

    public static final int abc_spinner_mtrl_am_alpha = 2131230831;

    public static final int abc_spinner_textfield_background_material = 2131230832;

    public static final int abc_star_black_48dp = 2131230833;

    public static final int abc_star_half_black_48dp = 2131230834;

    public static final int abc_switch_thumb_material = 2131230835;

    public static final int abc_switch_track_mtrl_alpha = 2131230836;

    public static final int abc_tab_indicator_material = 2131230837;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230838;

    public static final int abc_text_cursor_material = 2131230839;

    public static final int abc_text_select_handle_left_mtrl = 2131230840;

    public static final int abc_text_select_handle_middle_mtrl = 2131230841;

    public static final int abc_text_select_handle_right_mtrl = 2131230842;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230843;

    public static final int abc_textfield_default_mtrl_alpha = 2131230844;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230845;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230846;

    public static final int abc_textfield_search_material = 2131230847;

    public static final int abc_vector_test = 2131230848;

    /**
     * The sequence jumps here from 2131230848 to 2131230987. The 138 numbers in between have no
     * name in this table, and ascending order resumes from this value.
     */
    public static final int avd_hide_password = 2131230987;

    public static final int avd_show_password = 2131230988;

    public static final int btn_checkbox_checked_mtrl = 2131231009;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231010;

    public static final int btn_checkbox_unchecked_mtrl = 2131231011;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231012;

    /**
     * The value 2131231013, which falls between the checkbox and radio names, is skipped. The
     * radio run then continues gap-free up to 2131231017.
     */
    public static final int btn_radio_off_mtrl = 2131231014;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231015;

    public static final int btn_radio_on_mtrl = 2131231016;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231017;

    /**
     * These five names hold 2131231052 through 2131231056 with no gaps.
     */
    public static final int design_fab_background = 2131231052;

    public static final int design_ic_visibility = 2131231053;

    public static final int design_ic_visibility_off = 2131231054;

    public static final int design_password_eye = 2131231055;

    public static final int design_snackbar_background = 2131231056;

    /**
     * This is a blank final with no initializer here. The static block must assign it exactly
     * once, or the class will not compile. Its value there, 2131231099, keeps ascending order
     * between design_snackbar_background (2131231056) and ic_clock_black_24dp (2131231106).
     */
    public static final int ic_ag;

    /**
     * The next value, 2131231115, leaves a gap of eight numbers after this one.
     */
    public static final int ic_clock_black_24dp = 2131231106;

    public static final int ic_keyboard_black_24dp = 2131231115;

    public static final int ic_m3_chip_check = 2131231116;

    public static final int ic_m3_chip_checked_circle = 2131231117;

    public static final int ic_m3_chip_close = 2131231118;

    public static final int ic_mtrl_checked_circle = 2131231120;

    public static final int ic_mtrl_chip_checked_black = 2131231121;

    public static final int ic_mtrl_chip_checked_circle = 2131231122;

    public static final int ic_mtrl_chip_close_circle = 2131231123;

    /**
     * Set in the static block to 2131231125, between 2131231123 and 2131231144. Because it is not
     * a constant expression, it cannot be a switch case label or an annotation element value, and
     * a later change to it takes effect in callers without recompiling them.
     */
    public static final int ic_ot;

    /**
     * The following value is 2131231148, so 2131231145 to 2131231147 have no name here. From
     * 2131231148 the run continues gap-free through the material_ names to 2131231164.
     */
    public static final int m3_appbar_background = 2131231144;

    public static final int m3_popupmenu_background_overlay = 2131231148;

    public static final int m3_radiobutton_ripple = 2131231149;

    public static final int m3_selection_control_ripple = 2131231150;

    public static final int m3_tabs_background = 2131231151;

    public static final int m3_tabs_line_indicator = 2131231152;

    public static final int m3_tabs_rounded_line_indicator = 2131231153;

    public static final int m3_tabs_transparent_background = 2131231154;

    public static final int material_cursor_drawable = 2131231155;

    public static final int material_ic_calendar_black_24dp = 2131231156;

    public static final int material_ic_clear_black_24dp = 2131231157;

    public static final int material_ic_edit_black_24dp = 2131231158;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231159;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231160;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231161;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231162;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231163;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231164;

    /**
     * The table resumes at 2131231187 after 2131231164. It skips 2131231192 to 2131231194 before
     * mtrl_ic_error and 2131231196 before the navigation bar name.
     */
    public static final int mtrl_dialog_background = 2131231187;

    public static final int mtrl_dropdown_arrow = 2131231188;

    public static final int mtrl_ic_arrow_drop_down = 2131231189;

    public static final int mtrl_ic_arrow_drop_up = 2131231190;

    public static final int mtrl_ic_cancel = 2131231191;

    public static final int mtrl_ic_error = 2131231195;

    public static final int mtrl_navigation_bar_item_background = 2131231197;

    public static final int mtrl_popupmenu_background = 2131231198;

    public static final int mtrl_popupmenu_background_overlay = 2131231199;

    /**
     * After 2131231199 this jumps to 2131231212. The two values that follow, 2131231214 and
     * 2131231215, leave a single gap at 2131231213.
     */
    public static final int mtrl_tabs_default_indicator = 2131231212;

    public static final int navigation_empty_icon = 2131231214;

    public static final int notification_action_background = 2131231215;

    public static final int notification_bg = 2131231216;

    public static final int notification_bg_low = 2131231217;

    public static final int notification_bg_low_normal = 2131231218;

    public static final int notification_bg_low_pressed = 2131231219;

    public static final int notification_bg_normal = 2131231220;

    public static final int notification_bg_normal_pressed = 2131231221;

    public static final int notification_icon_background = 2131231222;

    public static final int notification_template_icon_bg = 2131231223;

    public static final int notification_template_icon_low_bg = 2131231224;

    public static final int notification_tile_bg = 2131231225;

    public static final int notify_panel_notification_icon_bg = 2131231226;

    /**
     * From here through ottv_layout_bg, 25 names fill 2131231228 to 2131231252 with no gaps. That
     * count includes the two fields assigned in the static block.
     */
    public static final int ot_back_arrow = 2131231228;

    public static final int ot_back_tvarrow = 2131231229;

    public static final int ot_banner_round_bg = 2131231230;

    public static final int ot_filter_icon_search = 2131231231;

    public static final int ot_filter_list_grayed_out = 2131231232;

    public static final int ot_forward_arrow = 2131231233;

    public static final int ot_forward_tvarrow = 2131231234;

    public static final int ot_group_item_bg_style = 2131231235;

    public static final int ot_ic_close = 2131231236;

    public static final int ot_ic_close_dark = 2131231237;

    public static final int ot_ic_copy = 2131231238;

    public static final int ot_ic_filter_selected = 2131231239;

    public static final int ot_list_bullet = 2131231240;

    public static final int ot_notif_loading = 2131231241;

    /**
     * Set in the static block to 2131231242, with ot_search_border getting 2131231243. These fill
     * the slots between ot_notif_loading (2131231241) and ot_tv_close (2131231244), so this run
     * stays consecutive even though neither number appears on its own declaration line.
     */
    public static final int ot_notif_tick;

    public static final int ot_search_border;

    public static final int ot_tv_close = 2131231244;

    public static final int ot_tv_round_bg = 2131231245;

    public static final int ot_tv_round_bg_selected = 2131231246;

    public static final int ot_tv_scrollbar = 2131231247;

    public static final int ot_tv_tickmark = 2131231248;

    public static final int ot_tv_tickmark_white = 2131231249;

    public static final int ot_vendor_filter_bg = 2131231250;

    public static final int ot_vl_alphabet_button_bg = 2131231251;

    public static final int ottv_layout_bg = 2131231252;

    /**
     * The value jumps from 2131231252 to 2131231272, and again to 2131231318 on the next field.
     */
    public static final int powered_by_ot = 2131231272;

    public static final int test_level_drawable = 2131231318;

    public static final int tooltip_frame_dark = 2131231327;

    /**
     * This is the largest value in the table, 2131231328, one above tooltip_frame_dark.
     */
    public static final int tooltip_frame_light = 2131231328;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // The block runs once, when the class is first initialized, and finishes before any
        // ordinary read of these four fields can see them. None of the four assignments reads
        // another field, so their order does not change any result. Each value still fits the
        // ascending sequence of the inline fields around its declaration.
        ic_ag = 2131231099;
        ic_ot = 2131231125;
        ot_notif_tick = 2131231242;
        ot_search_border = 2131231243;
    }
}
