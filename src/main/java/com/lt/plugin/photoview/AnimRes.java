/*
 * Holds animation resource ids as public static final int constants, one per animation name, with
 * values ascending down the listing. Being compile-time constants, they are copied into every
 * class that reads them when that class is compiled, so a changed value reaches such a class only
 * after it is recompiled. The class has no methods or state and is used only through its static
 * fields.
 */
package com.lt.plugin.photoview;

/**
 * Animation resource ids. Each value must equal the id generated for that name, or the views load
 * the wrong animation.
 */
public final class AnimRes {
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int decelerate_cubic = 0x7f010026;
    public static final int design_bottom_sheet_slide_in = 0x7f010027;
    public static final int design_bottom_sheet_slide_out = 0x7f010028;
    public static final int design_snackbar_in = 0x7f010029;
    public static final int design_snackbar_out = 0x7f01002a;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010041;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010044;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010045;
    public static final int mtrl_card_lowers_interpolator = 0x7f010046;
    public static final int plg_fade_in = 0x7f010048;
    public static final int plg_fade_out = 0x7f010049;
    public static final int popup_enter = 0x7f01004a;
    public static final int popup_exit = 0x7f01004b;
    /**
     * slide_bottom_in, slide_bottom_out, slide_top_in and slide_top_out share their names with the
     * R.anim animations PhotoViewer plays when tapping a photo toggles its toolbar and caption.
     */
    public static final int slide_bottom_in = 0x7f010050;
    public static final int slide_bottom_out = 0x7f010051;
    public static final int slide_top_in = 0x7f010054;
    public static final int slide_top_out = 0x7f010055;
}
