package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the app-builder host's SplashActivityBase (com.lt.plugin), which can't be had here:
 * the splash screen that a {@link SplashHandler} launches over the host's page. It gives the
 * subclass a container for its ad (above a bar with the app's name when launched with bottom), and
 * ends when no ad comes: onSplashResult(false), or no result within the timeout. A shown ad ends
 * it by finish().
 */
public abstract class SplashActivityBase extends ActivityBase {
    private static final String K_BOTTOM = "com.lt.plugin.K_BOTTOM";
    private static final String K_TIMEOUT = "com.lt.plugin.K_TIMEOUT";
    private static final String K_POS_ID = "com.lt.plugin.K_POS_ID";

    private boolean resulted;

    public static void launch(Activity caller, Class<? extends SplashActivityBase> cls, boolean bottom, int timeoutMs, String posId) {
        caller.startActivity(new Intent(caller, cls)
                .putExtra(K_BOTTOM, bottom).putExtra(K_TIMEOUT, timeoutMs).putExtra(K_POS_ID, posId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (getIntent().getBooleanExtra(K_BOTTOM, false)) {
            TextView bar = new TextView(this);
            bar.setText(getApplicationInfo().loadLabel(getPackageManager()));
            bar.setGravity(Gravity.CENTER);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PluginUtils.dp2px(this, 96)));
        }
        setContentView(root);
        int timeoutMs = getIntent().getIntExtra(K_TIMEOUT, 5000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resulted) {
                    onSplashResult(false);
                }
            }
        }, timeoutMs);
        loadSplashAd(container, getIntent().getStringExtra(K_POS_ID), timeoutMs);
    }

    protected abstract void loadSplashAd(ViewGroup adContainer, String posId, int timeoutMs);

    /** The ad showed (true), or there is none and the splash ends (false). */
    protected void onSplashResult(boolean shown) {
        resulted = true;
        if (!shown) {
            finish();
        }
    }
}
