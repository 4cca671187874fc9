package com.qq.e.o.ads.v2.delegate.ttmediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.StandInLoad;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TTMedDelegatesTest {
    private static final String APP = "gromore-app";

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
        freshProcess();
    }

    /** The holder initialises the SDK once per process; each test starts as a new process would. */
    private static void freshProcess() throws Exception {
        Field single = TTMedAdManagerHolder.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
    }

    /** The act codes of the order's ad logs, sorted: the logs are sent in parallel. */
    private List<Integer> acts(String orderId, int count) throws InterruptedException {
        List<Integer> acts = new ArrayList<>(Ads.acts(server, orderId, count));
        Collections.sort(acts);
        return acts;
    }

    /** A field of the order's ad log with the given act code. */
    private String logField(String orderId, int act, String field) {
        for (String body : new ArrayList<>(server.received(101010))) {
            JsonObject log = JsonParser.parseString(body).getAsJsonObject();
            if (log.has("oid") && orderId.equals(log.get("oid").getAsString()) && log.get("act").getAsInt() == act) {
                return log.get(field).getAsString();
            }
        }
        return null;
    }

    private static View fullScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void bannerLoadsThenShowsWhenAskedWithItsPrice() throws Exception {
        TTMedBannerADDelegate banner = new TTMedBannerADDelegate(Ads.adInfo(17, APP, "banner-1"), "p1", 1, 0, 0,
                "ttmed-banner-1", activity, container, Ads.recorder(BannerADListener.class, calls), 0);
        Await.until(() -> calls.contains("onSuccess"));
        assertEquals(0, container.getChildCount());

        banner.showAD();
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("close").performClick();

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-banner-1", 3));
        assertEquals(StandInLoad.PRE_ECPM, logField("ttmed-banner-1", 2, "ecpm"));
    }

    @Test
    public void interstitialShowsItselfOnceLoaded() throws Exception {
        new TTMedInterstitialADDelegate(Ads.adInfo(17, APP, "inter-1"), "p2", 2, 0, "ttmed-inter-1", activity,
                Ads.recorder(InterstitialADListener.class, calls), 0);
        Await.until(() -> calls.contains("onADPresent"));

        View screen = fullScreen();
        screen.findViewWithTag("ad").performClick();
        screen.findViewWithTag("close").performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-inter-1", 3));
    }

    @Test
    public void nativeHandsOverItsViewThenShowsAndClosesOnDislike() throws Exception {
        TTMedNativeADDelegate ad = new TTMedNativeADDelegate(Ads.adInfo(17, APP, "native-1"), "p4", 4, 0, 300, 0,
                "ttmed-native-1", activity, container, Ads.recorder(NativeADListener.class, calls), false, 0);
        Await.until(() -> calls.contains("onSuccess"));

        ad.showAD(activity, container);
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("close").performClick();

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-native-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutThenRewards() throws Exception {
        TTMedRewardVideoADDelegate ad = new TTMedRewardVideoADDelegate(Ads.adInfo(17, APP, "reward-1"), "p5", 5, 0,
                "ttmed-reward-1", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        Await.until(() -> calls.contains("onVideoCached"));

        ad.showAD(activity);
        View screen = fullScreen();
        screen.findViewWithTag("ad").performClick();
        play(StandInAd.VIDEO_MILLIS);
        screen.findViewWithTag("close").performClick();

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("ttmed-reward-1", 6));
    }

    @Test
    public void fullscreenVideoClosedBeforeItsEndIsSkipped() throws Exception {
        TTMedFullscreenVideoADDelegate ad = new TTMedFullscreenVideoADDelegate(Ads.adInfo(17, APP, "full-1"), "p7", 7, 0,
                "ttmed-full-1", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        Await.until(() -> calls.contains("onVideoCached"));

        ad.showAD(activity);
        fullScreen().findViewWithTag("close").performClick();
        play(StandInAd.VIDEO_MILLIS);

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onSkippedVideo", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 5), acts("ttmed-full-1", 3));
    }

    @Test
    public void splashShowsInTheContainerAndEndsAfterItsTime() throws Exception {
        new TTMedSplashADDelegate(Ads.adInfo(17, APP, "splash-1"), "p3", 3, "ttmed-splash-1", activity, container,
                Ads.recorder(SplashADListener.class, calls), 0);
        Await.until(() -> calls.contains("onADPresent"));

        container.findViewWithTag("ad").performClick();
        play(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-splash-1", 3));
    }

    @Test
    public void bannerAndFullscreenInitTheSdkWithTheAppId() throws Exception {
        // An app id without ad units finds no fill; the placement id would have found one.
        new TTMedBannerADDelegate(Ads.adInfo(17, "nofill-app", "banner-2"), "p1", 1, 0, 0, "ttmed-banner-2",
                activity, container, Ads.recorder(BannerADListener.class, calls), 0);
        Await.until(() -> !calls.isEmpty());
        freshProcess();
        new TTMedFullscreenVideoADDelegate(Ads.adInfo(17, "nofill-app", "full-2"), "p7", 7, 0, "ttmed-full-2",
                activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        Await.until(() -> calls.size() > 1);

        assertEquals(List.of("onFailed", "onFailed"), calls);
        assertEquals(List.of(1, 4), acts("ttmed-banner-2", 2));
        assertEquals(List.of(1, 4), acts("ttmed-full-2", 2));
    }

    @Test
    public void aNofillPlacementFailsTheLoadAndAnEmptyIdFailsBeforeIt() throws Exception {
        new TTMedRewardVideoADDelegate(Ads.adInfo(17, APP, "nofill-reward"), "p5", 5, 0, "ttmed-reward-2", activity,
                Ads.recorder(RewardVideoADListener.class, calls), 0);
        Await.until(() -> !calls.isEmpty());
        // The SDK's settings have loaded by now, so this one loads at once.
        new TTMedSplashADDelegate(Ads.adInfo(17, APP, "nofill-splash"), "p3", 3, "ttmed-splash-2", activity,
                container, Ads.recorder(SplashADListener.class, calls), 0);
        Await.until(() -> calls.size() > 1);
        new TTMedFullscreenVideoADDelegate(Ads.adInfo(17, APP, ""), "p7", 7, 0, "ttmed-full-3", activity,
                Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        Await.until(() -> calls.size() > 2);

        assertEquals(List.of("onFailed", "onNoAD", "onFailed"), calls);
        assertEquals(List.of(1, 4), acts("ttmed-reward-2", 2));
        assertEquals(String.valueOf(StandInAd.NO_FILL_CODE), logField("ttmed-reward-2", 4, "errc"));
        assertEquals(List.of(1, 4), acts("ttmed-splash-2", 2));
        assertEquals(List.of(4), acts("ttmed-full-3", 1));
        assertEquals("200003", logField("ttmed-full-3", 4, "errc"));
    }
}
