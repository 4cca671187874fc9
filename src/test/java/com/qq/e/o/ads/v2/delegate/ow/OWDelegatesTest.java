package com.qq.e.o.ads.v2.delegate.ow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class OWDelegatesTest {
    private final List<String> calls = new ArrayList<>();
    private AdServer server;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        server = Ads.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(Dialog dialog, String tag) {
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** The logs travel on several threads, so the server may get them in another order. */
    private static List<Integer> sorted(List<Integer> acts) {
        Collections.sort(acts);
        return acts;
    }

    private boolean errorLogged(String orderId, String errc) {
        for (String body : server.received(101010)) {
            if (body.contains("\"oid\":\"" + orderId + "\"") && body.contains("\"errc\":\"" + errc + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fullscreenVideoLoadsShowsAndPlaysOut() throws Exception {
        OWFullscreenVideoADDelegate delegate = new OWFullscreenVideoADDelegate(Ads.adInfo(5, "ow-app", "ow-fullscreen"),
                "pos-7", 7, 0, "ow-fullscreen-1", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        idleFor(0);
        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached"), calls);

        delegate.showAD(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "ad");
        idleFor(StandInAd.VIDEO_MILLIS);
        tap(dialog, "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onVideoComplete", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 3, 5, 6), sorted(Ads.acts(server, "ow-fullscreen-1", 5)));
    }

    @Test
    public void interstitialShowsItselfOnceReady() throws Exception {
        new OWInterstitialADDelegate(Ads.adInfo(5, "ow-app", "ow-interstitial"),
                "pos-2", 2, 0, "ow-interstitial-1", activity, Ads.recorder(InterstitialADListener.class, calls), 0);
        idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "ad");
        tap(dialog, "close");

        assertEquals(Arrays.asList("onSuccess", "onADReceive", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 3), sorted(Ads.acts(server, "ow-interstitial-1", 3)));
    }

    @Test
    public void rewardVideoRewardsAPlayedOutVideo() throws Exception {
        OWRewardVideoADDelegate delegate = new OWRewardVideoADDelegate(Ads.adInfo(5, "ow-app", "ow-reward"),
                "pos-5", 5, 0, "ow-reward-1", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        idleFor(0);
        delegate.showAD(activity);
        idleFor(StandInAd.VIDEO_MILLIS);
        tap(ShadowDialog.getLatestDialog(), "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onReward", "onVideoComplete", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), sorted(Ads.acts(server, "ow-reward-1", 5)));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsUp() throws Exception {
        new OWSplashADDelegate(Ads.adInfo(5, "ow-app", "ow-splash"), "pos-3", 3, "ow-splash-1", activity, container,
                Ads.recorder(SplashADListener.class, calls), 0);
        idleFor(0);
        container.findViewWithTag("ad").performClick();
        idleFor(StandInAd.SPLASH_MILLIS);

        assertEquals(Arrays.asList("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(Arrays.asList(1, 2, 3), sorted(Ads.acts(server, "ow-splash-1", 3)));
    }

    @Test
    public void noFillFailsTheLoadAndStopsTheSplashTimer() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        new OWFullscreenVideoADDelegate(Ads.adInfo(5, "ow-app", "nofill-fullscreen"),
                "pos-7", 7, 0, "ow-fullscreen-2", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        new OWSplashADDelegate(Ads.adInfo(5, "ow-app", "nofill-splash"), "pos-3", 3, "ow-splash-2", activity, container,
                Ads.recorder(SplashADListener.class, splashCalls), 0);
        idleFor(5000);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onNoAD"), splashCalls);
        assertEquals(Arrays.asList(1, 4), sorted(Ads.acts(server, "ow-fullscreen-2", 2)));
        assertEquals(Arrays.asList(1, 4), sorted(Ads.acts(server, "ow-splash-2", 2)));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdIsABadRequest() throws Exception {
        List<String> interstitialCalls = new ArrayList<>();
        new OWRewardVideoADDelegate(Ads.adInfo(6, "ow-app", "ow-reward"),
                "pos-5", 5, 0, "ow-reward-2", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        new OWInterstitialADDelegate(Ads.adInfo(5, "", "ow-interstitial"),
                "pos-2", 2, 0, "ow-interstitial-2", activity, Ads.recorder(InterstitialADListener.class, interstitialCalls), 0);
        idleFor(0);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onFailed"), interstitialCalls);
        assertEquals(Arrays.asList(4), Ads.acts(server, "ow-reward-2", 1));
        assertTrue(errorLogged("ow-reward-2", "200003"));
    }
}
