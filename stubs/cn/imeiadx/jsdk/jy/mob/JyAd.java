package cn.imeiadx.jsdk.jy.mob;

import android.app.Activity;

/**
 * Stand-in for the JT ad SDK's JyAd (cn.imeiadx.jsdk.jy.mob), which can't be had here: makes the
 * ad view of a placement, which starts loading at once.
 */
public final class JyAd {
    private JyAd() {
    }

    public static JyAdView initNormalAdView(Activity activity, String posId, int width, int height, JyAdListener2 listener) {
        return new JyAdView(activity, posId, width, height, listener);
    }
}
