/*
 * Exercises the KS delegates for fullscreen video, interstitial, native, reward video and splash,
 * mostly with AdInfo built by ks: first value 16, app id ks-app. Loading finishes asynchronously,
 * so tests poll with Await.until for a callback name in calls before showing or asserting. Tests
 * then use idle with StandInAd.VIDEO_MILLIS or SPLASH_MILLIS to let playback or the splash time
 * run out. Assertions cover callback order, the act codes from acts per request id, and what stays
 * in the container.
 */
package com.qq.e.o.ads.v2.delegate.ks;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;

import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;
import com.qq.e.o.d.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ads.StandInAd;

@RunWith(RobolectricTestRunner.class)
public class KSDelegatesTest extends DelegateTest {

    /**
     * Shared builder so that only the placement id varies between tests; a test needing another
     * first value calls adInfo directly.
     */
    private static AdInfo ks(String placementId) {
        return adInfo(16, "ks-app", placementId);
    }

    @Test
    public void fullscreenVideoShowsWhenAskedAndPlaysOut() throws Exception {
        KSFullscreenVideoADDelegate ad = new KSFullscreenVideoADDelegate(ks("1001"), "pos-f", 7, 0, "ks-fullscreen-1",
                activity, listener(FullscreenVideoADListener.class), 0);
        // showAD is called only after onVideoCached appears, since that wait is the sign the load
        // has finished. tap on fullScreen() then clicks the view tagged ad on the shown screen.
        Await.until(() -> calls.contains("onVideoCached"));
        ad.showAD(activity);
        tap(fullScreen(), "ad");
        // Idling for VIDEO_MILLIS plays the video to its end, which produces onVideoComplete
        // before the close tap.
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6), acts("ks-fullscreen-1", 5));
    }

    @Test
    public void interstitialShowsItselfOnLoad() throws Exception {
        new KSInterstitialADDelegate(ks("1002"), "pos-i", 2, 0, "ks-interstitial-1", activity,
                listener(InterstitialADListener.class), 0);
        // The interstitial shows itself, so the test waits for onADPresent instead of calling
        // showAD.
        Await.until(() -> calls.contains("onADPresent"));
        tap(fullScreen(), "ad");
        tap(fullScreen(), "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("ks-interstitial-1", 3));
    }

    @Test
    public void nativeFeedRendersWhenShownAndClosesOnDislike() throws Exception {
        KSNativeADDelegate ad = new KSNativeADDelegate(ks("1003"), "pos-n", 4, 0, 300, 0, "ks-native-1", activity,
                container, listener(NativeADListener.class), true, 0);
        // Native loads without showing anything. showAD after onSuccess adds the feed view, and
        // the close tap (the dislike) removes it, leaving the container empty.
        Await.until(() -> calls.contains("onSuccess"));
        ad.showAD(activity, container);
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(List.of(1, 2, 3), acts("ks-native-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutAndRewards() throws Exception {
        KSRewardVideoADDelegate ad = new KSRewardVideoADDelegate(ks("1004"), "pos-r", 5, 0, "ks-reward-1", activity,
                listener(RewardVideoADListener.class), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        ad.showAD(activity);
        tap(fullScreen(), "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        // Compared with the fullscreen case, onReward comes between onVideoComplete and
        // onADClosed, and act 7 is added.
        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("ks-reward-1", 6));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsOver() throws Exception {
        new KSSplashADDelegate(ks("1005"), "pos-s", 3, "ks-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        // The splash shows itself in the container; the wait for onADPresent replaces any showAD
        // call.
        Await.until(() -> calls.contains("onADPresent"));
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("ks-splash-1", 3));
    }

    @Test
    public void placementZeroFindsNoFill() throws Exception {
        // Placement 0 gets no fill: the reward reports onFailed and the splash onNoAD, each with
        // StandInAd.NO_FILL_CODE. The wait for two callbacks covers both, since each finishes
        // asynchronously.
        new KSRewardVideoADDelegate(ks("0"), "pos-r", 5, 0, "ks-reward-2", activity,
                listener(RewardVideoADListener.class), 0);
        new KSSplashADDelegate(ks("0"), "pos-s", 3, "ks-splash-2", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        assertEquals(List.of(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_CODE), codes);
        assertEquals(List.of(1, 4), acts("ks-reward-2", 2));
        assertEquals(List.of(1, 4), acts("ks-splash-2", 2));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdFailsWith200003() throws Exception {
        // Two invalid inputs each fail with 200003: first value 2 instead of 16 for the
        // interstitial, and an empty placement id for the fullscreen video. Only the fullscreen
        // video's acts are checked, and they hold a single 4.
        new KSInterstitialADDelegate(adInfo(2, "ks-app", "1002"), "pos-i", 2, 0, "ks-interstitial-2", activity,
                listener(InterstitialADListener.class), 0);
        new KSFullscreenVideoADDelegate(ks(""), "pos-f", 7, 0, "ks-fullscreen-2", activity,
                listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onFailed"), calls);
        assertEquals(List.of(200003, 200003), codes);
        assertEquals(List.of(4), acts("ks-fullscreen-2", 1));
    }

    @Test
    public void nativeShowADBeforeTheLoadShowsNothing() throws Exception {
        KSNativeADDelegate ad = new KSNativeADDelegate(ks("1003"), "pos-n", 4, 0, 300, 0, "ks-native-2", activity,
                container, listener(NativeADListener.class), true, 0);
        // showAD runs right after construction, before any wait, finds no loaded ad and adds
        // nothing.
        ad.showAD(activity, container);

        assertEquals(0, container.getChildCount());
    }
}
