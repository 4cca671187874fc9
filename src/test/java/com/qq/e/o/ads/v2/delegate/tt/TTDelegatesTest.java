package com.qq.e.o.ads.v2.delegate.tt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static java.util.Arrays.asList;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;

/** The Pangle (sdt 3) delegates against the stand-in SDK in stubs/com/bytedance/sdk/openadsdk. */
@RunWith(RobolectricTestRunner.class)
public class TTDelegatesTest {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The act codes of the order's logs, sorted: the logs are sent from a thread pool, so their order may vary. */
    private List<Integer> acts(String orderId, int count) throws InterruptedException {
        List<Integer> acts = Ads.acts(server, orderId, count);
        Collections.sort(acts);
        return acts;
    }

    private static View fullScreen(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void bannerRendersIntoTheContainerOnShow() throws Exception {
        TTBannerADDelegate banner = new TTBannerADDelegate(Ads.adInfo(3, "tt-app", "tt-banner"), "b1", 1, 0, 60,
                "tt-banner-1", activity, container, Ads.recorder(BannerADListener.class, calls), 0);
        idle();
        assertEquals(asList("onSuccess", "onADPresent"), calls);
        assertEquals(0, container.getChildCount());

        banner.showAD();
        idle();
        assertEquals(asList(1, 2), acts("tt-banner-1", 2));
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("close").performClick();
        assertEquals(asList("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(asList(1, 2, 3), acts("tt-banner-1", 3));
    }

    @Test
    public void interstitialShowsItselfOnceCached() throws Exception {
        new TTInterstitialADDelegate(Ads.adInfo(3, "tt-app", "tt-interstitial"), "i1", 2, 0, "tt-interstitial-1",
                activity, Ads.recorder(InterstitialADListener.class, calls), 0);
        idle();
        assertEquals(asList("onSuccess", "onADPresent"), calls);
        assertEquals(asList(1, 2), acts("tt-interstitial-1", 2));

        fullScreen("ad").performClick();
        fullScreen("close").performClick();
        assertEquals(asList("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(asList(1, 2, 3), acts("tt-interstitial-1", 3));
    }

    @Test
    public void nativeShowsItsViewInTheGivenContainer() throws Exception {
        TTNativeADDelegate nativeAd = new TTNativeADDelegate(Ads.adInfo(3, "tt-app", "tt-native"), "n1", 4, 0, 300, 0,
                "tt-native-1", activity, container, Ads.recorder(NativeADListener.class, calls), true, 0);
        idle();
        assertEquals(asList("onSuccess"), calls);

        nativeAd.showAD(activity, container);
        idle();
        assertEquals(nativeAd.getAdView(), container.getChildAt(0));
        container.findViewWithTag("ad").performClick();
        assertEquals(asList("onSuccess", "onADPresent", "onADClicked"), calls);
        assertEquals(asList(1, 2, 3), acts("tt-native-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutAndRewards() throws Exception {
        TTRewardVideoADDelegate reward = new TTRewardVideoADDelegate(Ads.adInfo(3, "tt-app", "tt-reward"), "r1", 5, 0,
                "tt-reward-1", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        idle();
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached"), calls);
        assertEquals(asList(1, 5), acts("tt-reward-1", 2));

        reward.showAD(activity);
        fullScreen("ad").performClick();
        assertEquals(asList(1, 2, 3, 5), acts("tt-reward-1", 4));
        idleFor(StandInAd.VIDEO_MILLIS);
        fullScreen("close").performClick();
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(asList(1, 2, 3, 5, 6, 7), acts("tt-reward-1", 6));
    }

    @Test
    public void fullscreenVideoClosedEarlyIsSkipped() throws Exception {
        TTFullscreenVideoADDelegate video = new TTFullscreenVideoADDelegate(Ads.adInfo(3, "tt-app", "tt-fullscreen"),
                "f1", 7, 0, "tt-fullscreen-1", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        idle();
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached"), calls);

        video.showAD(activity);
        fullScreen("close").performClick();
        idleFor(StandInAd.VIDEO_MILLIS);
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onSkippedVideo", "onADClosed"), calls);
        assertEquals(asList(1, 2, 5), acts("tt-fullscreen-1", 3));
    }

    @Test
    public void splashShowsInTheContainerAndTimesOut() throws Exception {
        new TTSplashADDelegate(Ads.adInfo(3, "tt-app", "tt-splash"), "s1", 3, "tt-splash-1", activity, container,
                Ads.recorder(SplashADListener.class, calls), 0);
        idle();
        assertEquals(asList("onADPresent"), calls);
        assertEquals(asList(1, 2), acts("tt-splash-1", 2));

        container.findViewWithTag("ad").performClick();
        idleFor(StandInAd.SPLASH_MILLIS);
        assertEquals(asList("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(asList(1, 2, 3), acts("tt-splash-1", 3));
    }

    @Test
    public void aNoFillPlacementFailsAndIsLogged() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        new TTBannerADDelegate(Ads.adInfo(3, "tt-app", "nofill-banner"), "b1", 1, 0, 60, "tt-banner-2", activity,
                container, Ads.recorder(BannerADListener.class, calls), 0);
        new TTSplashADDelegate(Ads.adInfo(3, "tt-app", "nofill-splash"), "s1", 3, "tt-splash-2", activity, container,
                Ads.recorder(SplashADListener.class, splashCalls), 0);
        idle();
        assertEquals(asList("onFailed"), calls);
        assertEquals(asList("onNoAD"), splashCalls);
        assertEquals(asList(1, 4), acts("tt-banner-2", 2));
        assertEquals(asList(1, 4), acts("tt-splash-2", 2));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdFailsWithoutARequest() throws Exception {
        List<String> nativeCalls = new ArrayList<>();
        new TTRewardVideoADDelegate(Ads.adInfo(0, "tt-app", "tt-reward"), "r1", 5, 0, "tt-reward-2", activity,
                Ads.recorder(RewardVideoADListener.class, calls), 0);
        new TTNativeADDelegate(Ads.adInfo(3, "tt-app", ""), "n1", 4, 0, 300, 0, "tt-native-2", activity, container,
                Ads.recorder(NativeADListener.class, nativeCalls), true, 0);
        assertEquals(asList("onFailed"), nativeCalls);
        idle();
        assertEquals(asList("onFailed"), calls);
        assertEquals(asList(4), acts("tt-reward-2", 1));
    }
}
