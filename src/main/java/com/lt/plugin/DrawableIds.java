/*
 * Maps names to fixed int values in a final class made only of public static final fields, with no
 * methods or mutable state. Most fields are compile-time constants set on their own line. Five are
 * blank finals that receive their values in the static initializer at the end, which changes how
 * other code reads them. In declaration order the names run alphabetically and the values strictly
 * rise, stepping by one within runs and jumping between some of them.
 */
package com.lt.plugin;

/**
 * Final, so it cannot be subclassed; it declares no constructor, so only the implicit public one
 * exists, and no member needs an instance because every member is static.
 */
public final class DrawableIds {
    /**
     * Values from here through btn_radio_on_to_off_mtrl_animation rise by exactly one per line,
     * from 2131165190 to 2131165278, so these 89 fields cover that whole range with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_star_black_48dp = 2131165253;
    public static final int abc_star_half_black_48dp = 2131165254;
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    public static final int abc_text_select_handle_left_mtrl = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl = 2131165261;
    public static final int abc_text_select_handle_right_mtrl = 2131165262;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    public static final int avd_hide_password = 2131165269;
    public static final int avd_show_password = 2131165270;
    public static final int btn_checkbox_checked_mtrl = 2131165271;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165272;
    public static final int btn_checkbox_unchecked_mtrl = 2131165273;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165274;
    public static final int btn_radio_off_mtrl = 2131165275;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165276;
    public static final int btn_radio_on_mtrl = 2131165277;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165278;
    /**
     * The run restarts at 2131165280 after 2131165278 above, so 2131165279 is held by no field in
     * this class; the five design_ entries then rise by one to 2131165284.
     */
    public static final int design_fab_background = 2131165280;
    public static final int design_ic_visibility = 2131165281;
    public static final int design_ic_visibility_off = 2131165282;
    public static final int design_password_eye = 2131165283;
    public static final int design_snackbar_background = 2131165284;
    /**
     * From here values jump between small groups instead of stepping by one: 2131165284 above goes
     * to 2131165444 here, then 2131165450 on the next line, then a run of three from 2131165452 to
     * 2131165454.
     */
    public static final int ic_clock_black_24dp = 2131165444;
    public static final int ic_keyboard_black_24dp = 2131165450;
    public static final int ic_m3_chip_check = 2131165452;
    public static final int ic_m3_chip_checked_circle = 2131165453;
    public static final int ic_m3_chip_close = 2131165454;
    /**
     * These four rise by one from 2131165470 to 2131165473, and ic_nav_back below continues that
     * step at 2131165474 even though its value is only assigned in the static initializer.
     */
    public static final int ic_mtrl_checked_circle = 2131165470;
    public static final int ic_mtrl_chip_checked_black = 2131165471;
    public static final int ic_mtrl_chip_checked_circle = 2131165472;
    public static final int ic_mtrl_chip_close_circle = 2131165473;
    /**
     * Blank final with no initializer here: Java requires it to be assigned exactly once before
     * the static initializer finishes, which the block at the end does, and because it is not a
     * constant variable it cannot serve as a switch case label and is read from this class at run
     * time rather than copied into other classes when they compile.
     */
    public static final int ic_nav_back;
    /**
     * After 2131165474 the next value is 2131165704, and from here through md_transparent values
     * step by one up to 2131165734, so the m3_, material_ and md_ names form one unbroken run of
     * 31.
     */
    public static final int m3_appbar_background = 2131165704;
    public static final int m3_popupmenu_background_overlay = 2131165705;
    public static final int m3_radiobutton_ripple = 2131165706;
    public static final int m3_selection_control_ripple = 2131165707;
    public static final int m3_tabs_background = 2131165708;
    public static final int m3_tabs_line_indicator = 2131165709;
    public static final int m3_tabs_rounded_line_indicator = 2131165710;
    public static final int m3_tabs_transparent_background = 2131165711;
    public static final int material_cursor_drawable = 2131165712;
    public static final int material_ic_calendar_black_24dp = 2131165713;
    public static final int material_ic_clear_black_24dp = 2131165714;
    public static final int material_ic_edit_black_24dp = 2131165715;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165716;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165717;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165718;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165719;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165720;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165721;
    public static final int md_btn_selected = 2131165722;
    public static final int md_btn_selected_dark = 2131165723;
    public static final int md_btn_selector = 2131165724;
    public static final int md_btn_selector_dark = 2131165725;
    public static final int md_btn_selector_ripple = 2131165726;
    public static final int md_btn_selector_ripple_dark = 2131165727;
    public static final int md_btn_shape = 2131165728;
    public static final int md_item_selected = 2131165729;
    public static final int md_item_selected_dark = 2131165730;
    public static final int md_nav_back = 2131165731;
    public static final int md_selector = 2131165732;
    public static final int md_selector_dark = 2131165733;
    public static final int md_transparent = 2131165734;
    /**
     * Values skip 2131165735 and 2131165736, resume at 2131165737 and then step by one through
     * notify_panel_notification_icon_bg at 2131165759.
     */
    public static final int mtrl_dialog_background = 2131165737;
    public static final int mtrl_dropdown_arrow = 2131165738;
    public static final int mtrl_ic_arrow_drop_down = 2131165739;
    public static final int mtrl_ic_arrow_drop_up = 2131165740;
    public static final int mtrl_ic_cancel = 2131165741;
    public static final int mtrl_ic_error = 2131165742;
    public static final int mtrl_navigation_bar_item_background = 2131165743;
    public static final int mtrl_popupmenu_background = 2131165744;
    public static final int mtrl_popupmenu_background_overlay = 2131165745;
    public static final int mtrl_tabs_default_indicator = 2131165746;
    public static final int navigation_empty_icon = 2131165747;
    public static final int notification_action_background = 2131165748;
    public static final int notification_bg = 2131165749;
    public static final int notification_bg_low = 2131165750;
    public static final int notification_bg_low_normal = 2131165751;
    public static final int notification_bg_low_pressed = 2131165752;
    public static final int notification_bg_normal = 2131165753;
    public static final int notification_bg_normal_pressed = 2131165754;
    public static final int notification_icon_background = 2131165755;
    public static final int notification_template_icon_bg = 2131165756;
    public static final int notification_template_icon_low_bg = 2131165757;
    public static final int notification_tile_bg = 2131165758;
    public static final int notify_panel_notification_icon_bg = 2131165759;
    /**
     * 2131165760 is skipped; plg_ic_back and plg_ic_close take 2131165761 and 2131165762, the last
     * inline values before the blank finals below.
     */
    public static final int plg_ic_back = 2131165761;
    public static final int plg_ic_close = 2131165762;
    /**
     * These four blank finals follow the same rules as ic_nav_back: their values, 2131165793
     * through 2131165796, come only from the static initializer, and reading any of them from
     * another class makes the JVM initialize DrawableIds first, which reading an inline constant
     * field does not.
     */
    public static final int splash_bottom;
    public static final int splash_bottomx;
    public static final int splash_top;
    public static final int splash_topx;
    /**
     * The closing four pick up right after splash_topx and step by one from 2131165797 to
     * 2131165800, the largest value in the class.
     */
    public static final int test_custom_background = 2131165797;
    public static final int test_level_drawable = 2131165798;
    public static final int tooltip_frame_dark = 2131165799;
    public static final int tooltip_frame_light = 2131165800;

    static {
        // Runs once when the class is initialized and gives each blank final its single
        // assignment, with values that keep the name order and value order matched; dropping any
        // of these lines stops the class from compiling, since every blank final must be
        // definitely assigned here.
        ic_nav_back = 2131165474;
        splash_bottom = 2131165793;
        splash_bottomx = 2131165794;
        splash_top = 2131165795;
        splash_topx = 2131165796;
    }
}
