/*
 * Ad calls are answered locally through StandInAd rather than by an ad network: init and the two
 * switches only record their arguments, load answers the Setting's listener with a placeholder ad
 * or a "nofill" error, and show opens a loaded interstitial or reward placeholder full screen. A
 * reward ad's onVideoComplete and onRewarded come only if its dialog is still showing after
 * VIDEO_MILLIS.
 */
package com.pw;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.pw.us.IAdListener;
import com.pw.us.IInterstitialAdListener;
import com.pw.us.IRewardAdListener;
import com.pw.us.ISplashAdListener;
import com.pw.us.Setting;

import standin.ads.StandInAd;

/**
 * Stand-in for the PLB ad SDK's WinLib (com.pw), which can't be had here: init records its
 * arguments, load answers the Setting's listener, show puts a loaded interstitial or reward ad
 * full screen. Splash ads need no show: their view reports itself shown once it is on screen.
 */
public final class WinLib {
    static Application application;
    static String appId;
    static String extra;
    static boolean debug;
    static boolean testMode;

    private WinLib() {
    }

    public static void init(Application app, String id, String extra) {
        application = app;
        appId = id;
        WinLib.extra = extra;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setTestMode(boolean on) {
        testMode = on;
    }

    public static void load(Setting setting) {
        StandInAd.answer(() -> {
            IAdListener listener = setting.getListener();
            if (StandInAd.noFill(setting.getPosId())) {
                listener.onError(StandInAd.NO_FILL_MSG);
            } else if (listener instanceof ISplashAdListener) {
                ((ISplashAdListener) listener).onLoaded(splashView(setting, (ISplashAdListener) listener), setting);
            } else if (listener instanceof IInterstitialAdListener) {
                ((IInterstitialAdListener) listener).onLoaded(setting);
            } else if (listener instanceof IRewardAdListener) {
                ((IRewardAdListener) listener).onLoaded(setting);
            }
        });
    }

    public static void show(Setting setting) {
        IAdListener listener = setting.getListener();
        if (listener instanceof IInterstitialAdListener) {
            IInterstitialAdListener interstitial = (IInterstitialAdListener) listener;
            StandInAd.showFullScreen(setting.getActivity(), interstitial::onClicked, interstitial::onClosed);
            interstitial.onShowed();
        } else if (listener instanceof IRewardAdListener) {
            IRewardAdListener reward = (IRewardAdListener) listener;
            Dialog dialog = StandInAd.showFullScreen(setting.getActivity(), reward::onClicked, reward::onClosed);
            reward.onShowed();
            StandInAd.later(StandInAd.VIDEO_MILLIS, () -> {
                if (dialog.isShowing()) {
                    reward.onVideoComplete();
                    reward.onRewarded();
                }
            });
        }
    }

    /** The splash placeholder: shown once attached, over after SPLASH_MILLIS unless closed (a skip). */
    private static View splashView(Setting setting, ISplashAdListener listener) {
        boolean[] over = {false};
        View view = StandInAd.view(setting.getActivity(), listener::onClicked, () -> {
            if (!over[0]) {
                over[0] = true;
                listener.onSkip();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onShowed();
                StandInAd.later(StandInAd.SPLASH_MILLIS, () -> {
                    if (!over[0]) {
                        over[0] = true;
                        listener.onTimeOver();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
