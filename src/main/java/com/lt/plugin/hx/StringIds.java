package com.lt.plugin.hx;

import com.qq.e.o.R;

/**
 * String resources of the Hx plug-in: the app's ids at the SDK's server and its splash position.
 */
public final class StringIds {
    public static final int p_hx_appid = R.string.p_hx_appid;
    public static final int p_hx_chid = R.string.p_hx_chid;
    public static final int p_hx_cpid = R.string.p_hx_cpid;
    public static final int p_hx_splash_id = R.string.p_hx_splash_id;
}
