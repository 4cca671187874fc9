/*
 * Lists integer ids for boolean resources as static constants, one field per resource. The ids
 * rise by one per field, in the same order as the field names. The class holds only constants, so
 * nothing here runs or changes state. Changing a value without changing the packaged table would
 * make a lookup by that id return a different resource.
 */
package com.lt.plugin.hx;

/**
 * Integer ids for boolean resources. Hx.showSplash reads p_hx_bottom and p_hx_splash through R,
 * and the values must match the ids in the packaged resource table.
 */
public final class ResourceIds {
    public static final int abc_action_bar_embed_tabs = 0x7f040000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f040001;
    public static final int m3_sys_typescale_body_large_text_all_caps = 0x7f040002;
    public static final int m3_sys_typescale_body_medium_text_all_caps = 0x7f040003;
    public static final int m3_sys_typescale_body_small_text_all_caps = 0x7f040004;
    public static final int m3_sys_typescale_display_large_text_all_caps = 0x7f040005;
    public static final int m3_sys_typescale_display_medium_text_all_caps = 0x7f040006;
    public static final int m3_sys_typescale_display_small_text_all_caps = 0x7f040007;
    public static final int m3_sys_typescale_headline_large_text_all_caps = 0x7f040008;
    public static final int m3_sys_typescale_headline_medium_text_all_caps = 0x7f040009;
    public static final int m3_sys_typescale_headline_small_text_all_caps = 0x7f04000a;
    public static final int m3_sys_typescale_label_large_text_all_caps = 0x7f04000b;
    public static final int m3_sys_typescale_label_medium_text_all_caps = 0x7f04000c;
    public static final int m3_sys_typescale_label_small_text_all_caps = 0x7f04000d;
    public static final int m3_sys_typescale_title_large_text_all_caps = 0x7f04000e;
    public static final int m3_sys_typescale_title_medium_text_all_caps = 0x7f04000f;
    public static final int m3_sys_typescale_title_small_text_all_caps = 0x7f040010;
    public static final int mtrl_btn_textappearance_all_caps = 0x7f040011;
    /**
     * A boolean that Hx.showSplash passes to the splash launch as its bottom flag.
     */
    public static final int p_hx_bottom = 0x7f040012;
    /**
     * A boolean; when false, Hx.showSplash returns false and shows no splash.
     */
    public static final int p_hx_splash = 0x7f040013;
    public static final int statusBarDarkText = 0x7f040014;
}
