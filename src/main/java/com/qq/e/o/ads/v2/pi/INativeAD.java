/*
 * Native ad operations: loading or preloading, rendering, showing in a container, getting the view
 * and releasing it.
 */
package com.qq.e.o.ads.v2.pi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface INativeAD {
    void loadAD();

    void preloadAD();

    void showAD(Activity activity, ViewGroup container);

    void render();

    View getAdView();

    void destroy();
}
