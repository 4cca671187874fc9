/*
 * Drives the TT banner, interstitial, native, reward video, fullscreen video and splash delegates,
 * using first adInfo value 3 and app id tt-app in the passing cases. Each test creates a delegate
 * and lets idle(0) finish the load. It then checks callbacks and acts at intermediate points,
 * which pins down whether the load, showAD, a tap or elapsed time reports each one. Later tests
 * cover no fill, invalid input, showAD before loading, and a reward-verify callback with a false
 * result. That last case is reached by reflection on mttRewardVideoAd and the listener field of
 * the ad's superclass.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;

import static java.util.Arrays.asList;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAd;
import java.lang.reflect.Field;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** The Pangle (sdt 3) delegates against the stand-in SDK in stubs/com/bytedance/sdk/openadsdk. */
@RunWith(RobolectricTestRunner.class)
public class TTDelegatesTest extends DelegateTest {

    @Test
    public void bannerRendersIntoTheContainerOnShow() throws Exception {
        // The banner reports onSuccess and onADPresent at load, but the container stays empty
        // until showAD. Its acts are first checked after showAD, where they hold 1 and 2.
        TTBannerADDelegate banner = new TTBannerADDelegate(adInfo(3, "tt-app", "tt-banner"), "b1", 1, 0, 60,
                "tt-banner-1", activity, container, listener(BannerADListener.class), 0);
        idle(0);
        assertEquals(asList("onSuccess", "onADPresent"), calls);
        assertEquals(0, container.getChildCount());

        banner.showAD();
        idle(0);
        assertEquals(asList(1, 2), acts("tt-banner-1", 2));
        // Tapping close removes the banner, so the container is empty again at the end.
        tap(container, "ad");
        tap(container, "close");
        assertEquals(asList("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(asList(1, 2, 3), acts("tt-banner-1", 3));
    }

    @Test
    public void interstitialShowsItselfOnceCached() throws Exception {
        new TTInterstitialADDelegate(adInfo(3, "tt-app", "tt-interstitial"), "i1", 2, 0, "tt-interstitial-1",
                activity, listener(InterstitialADListener.class), 0);
        // The interstitial presents itself once cached, so onADPresent and act 2 appear after
        // idle(0) without any showAD.
        idle(0);
        assertEquals(asList("onSuccess", "onADPresent"), calls);
        assertEquals(asList(1, 2), acts("tt-interstitial-1", 2));

        tap(fullScreen(), "ad");
        tap(fullScreen(), "close");
        assertEquals(asList("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(asList(1, 2, 3), acts("tt-interstitial-1", 3));
    }

    @Test
    public void nativeShowsItsViewInTheGivenContainer() throws Exception {
        TTNativeADDelegate nativeAd = new TTNativeADDelegate(adInfo(3, "tt-app", "tt-native"), "n1", 4, 0, 300, 0,
                "tt-native-1", activity, container, listener(NativeADListener.class), true, 0);
        idle(0);
        // Native reports only onSuccess at load. After showAD, getAdView() is at index 0 of the
        // given container, and the tap adds onADPresent and onADClicked.
        assertEquals(asList("onSuccess"), calls);

        nativeAd.showAD(activity, container);
        idle(0);
        assertEquals(nativeAd.getAdView(), container.getChildAt(0));
        tap(container, "ad");
        assertEquals(asList("onSuccess", "onADPresent", "onADClicked"), calls);
        assertEquals(asList(1, 2, 3), acts("tt-native-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutAndRewards() throws Exception {
        TTRewardVideoADDelegate reward = new TTRewardVideoADDelegate(adInfo(3, "tt-app", "tt-reward"), "r1", 5, 0,
                "tt-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached"), calls);
        // After loading, acts holds 1 and 5; after showAD and a tap it holds 1, 2, 3, 5. The
        // expected lists stay ascending even though 5 was recorded before 2 and 3.
        assertEquals(asList(1, 5), acts("tt-reward-1", 2));

        reward.showAD(activity);
        tap(fullScreen(), "ad");
        assertEquals(asList(1, 2, 3, 5), acts("tt-reward-1", 4));
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(asList(1, 2, 3, 5, 6, 7), acts("tt-reward-1", 6));
    }

    @Test
    public void fullscreenVideoClosedEarlyIsSkipped() throws Exception {
        TTFullscreenVideoADDelegate video = new TTFullscreenVideoADDelegate(adInfo(3, "tt-app", "tt-fullscreen"),
                "f1", 7, 0, "tt-fullscreen-1", activity, listener(FullscreenVideoADListener.class), 0);
        idle(0);
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached"), calls);

        video.showAD(activity);
        // Closing before VIDEO_MILLIS has elapsed reports onSkippedVideo instead of
        // onVideoComplete. Running out the time afterwards adds no callback, and act 6 is absent.
        tap(fullScreen(), "close");
        idle(StandInAd.VIDEO_MILLIS);
        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onSkippedVideo", "onADClosed"), calls);
        assertEquals(asList(1, 2, 5), acts("tt-fullscreen-1", 3));
    }

    @Test
    public void splashShowsInTheContainerAndTimesOut() throws Exception {
        new TTSplashADDelegate(adInfo(3, "tt-app", "tt-splash"), "s1", 3, "tt-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        idle(0);
        // The splash reports onADPresent with acts 1 and 2 as soon as idle(0) finishes. The tap
        // and SPLASH_MILLIS then add onADClicked, act 3 and onADTimeOver.
        assertEquals(asList("onADPresent"), calls);
        assertEquals(asList(1, 2), acts("tt-splash-1", 2));

        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);
        assertEquals(asList("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(asList(1, 2, 3), acts("tt-splash-1", 3));
    }

    @Test
    public void aNoFillPlacementFailsAndIsLogged() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        // The banner's no fill goes to calls as onFailed and the splash's to splashCalls as
        // onNoAD. Both record acts 1 then 4.
        new TTBannerADDelegate(adInfo(3, "tt-app", "nofill-banner"), "b1", 1, 0, 60, "tt-banner-2", activity,
                container, listener(BannerADListener.class), 0);
        new TTSplashADDelegate(adInfo(3, "tt-app", "nofill-splash"), "s1", 3, "tt-splash-2", activity, container,
                listener(SplashADListener.class, splashCalls), 0);
        idle(0);
        assertEquals(asList("onFailed"), calls);
        assertEquals(asList("onNoAD"), splashCalls);
        assertEquals(asList(1, 4), acts("tt-banner-2", 2));
        assertEquals(asList(1, 4), acts("tt-splash-2", 2));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdFailsWithoutARequest() throws Exception {
        List<String> nativeCalls = new ArrayList<>();
        new TTRewardVideoADDelegate(adInfo(0, "tt-app", "tt-reward"), "r1", 5, 0, "tt-reward-2", activity,
                listener(RewardVideoADListener.class), 0);
        new TTNativeADDelegate(adInfo(3, "tt-app", ""), "n1", 4, 0, 300, 0, "tt-native-2", activity, container,
                listener(NativeADListener.class, nativeCalls), true, 0);
        // The native with an empty placement id fails during construction, before any idle. The
        // reward with first value 0 reports onFailed only after idle(0), and its acts hold a
        // single 4.
        assertEquals(asList("onFailed"), nativeCalls);
        idle(0);
        assertEquals(asList("onFailed"), calls);
        assertEquals(asList(4), acts("tt-reward-2", 1));
    }

    @Test
    public void nativeShowADBeforeTheLoadShowsNothing() throws Exception {
        TTNativeADDelegate nativeAd = new TTNativeADDelegate(adInfo(3, "tt-app", "tt-native"), "n1", 4, 0, 300, 0,
                "tt-native-3", activity, container, listener(NativeADListener.class), true, 0);
        // showAD before the load has finished adds nothing to the container.
        nativeAd.showAD(activity, container);

        assertEquals(0, container.getChildCount());
    }

    @Test
    public void anUnverifiedRewardIsNotGranted() throws Exception {
        TTRewardVideoADDelegate reward = new TTRewardVideoADDelegate(adInfo(3, "tt-app", "tt-reward"), "r1", 5, 0,
                "tt-reward-3", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        // The SDK's interaction listener, as the delegate set it on the loaded ad.
        Field ad = TTRewardVideoADDelegate.class.getDeclaredField("mttRewardVideoAd");
        ad.setAccessible(true);
        // The listener field is declared on the superclass of TTRewardVideoAd, so it is looked up
        // there. Calling onRewardVerify with false must leave calls at the three load callbacks,
        // with no onReward.
        Field listener = TTRewardVideoAd.class.getSuperclass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((TTRewardVideoAd.RewardAdInteractionListener) listener.get(ad.get(reward)))
                .onRewardVerify(false, 0, "", 40001, "reward not verified");

        assertEquals(asList("onADLoad", "onSuccess", "onVideoCached"), calls);
    }
}
