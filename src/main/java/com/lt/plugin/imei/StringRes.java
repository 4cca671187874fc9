package com.lt.plugin.imei;

import com.qq.e.o.R;

/**
 * String resources of the Imei plug-in.
 */
public final class StringRes {
    /** Why the plug-in asks for the phone state: shown when the user refuses it. */
    public static final int plugin_imei_f = R.string.plugin_imei_f;
}
