/*
 * Tests the OW delegates for fullscreen video, interstitial, reward video and splash, using first
 * adInfo value 5 and app id ow-app unless a test breaks one on purpose. Loading completes within
 * idle(0), so the load callbacks can be asserted right after it. Besides the normal paths, tests
 * cover no fill, invalid input logged with 200003, destroying one of two interstitials, and a
 * splash whose SDK answers after the delegate's timeout. That last case is reached by reflection
 * on the private owSplashAd field.
 */
package com.qq.e.o.ads.v2.delegate.ow;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ads.StandInAd;
import java.lang.reflect.Field;
import mobi.oneway.export.Ad.OWSplashAd;

@RunWith(RobolectricTestRunner.class)
public class OWDelegatesTest extends DelegateTest {

    @Test
    public void fullscreenVideoLoadsShowsAndPlaysOut() throws Exception {
        OWFullscreenVideoADDelegate delegate = new OWFullscreenVideoADDelegate(adInfo(5, "ow-app", "ow-fullscreen"),
                "pos-7", 7, 0, "ow-fullscreen-1", activity, listener(FullscreenVideoADListener.class), 0);
        idle(0);
        // The load alone reports these three callbacks; showAD and the taps below add the rest.
        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached"), calls);

        delegate.showAD(activity);
        // fullScreen() is read once after showAD and reused for both the ad tap and the close tap.
        View screen = fullScreen();
        tap(screen, "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(screen, "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onVideoComplete", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 3, 5, 6), acts("ow-fullscreen-1", 5));
    }

    @Test
    public void interstitialShowsItselfOnceReady() throws Exception {
        new OWInterstitialADDelegate(adInfo(5, "ow-app", "ow-interstitial"),
                "pos-2", 2, 0, "ow-interstitial-1", activity, listener(InterstitialADListener.class), 0);
        idle(0);
        View screen = fullScreen();
        tap(screen, "ad");
        tap(screen, "close");

        // Unlike the video delegates, the interstitial reports onADReceive between onSuccess and
        // onADPresent.
        assertEquals(Arrays.asList("onSuccess", "onADReceive", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 3), acts("ow-interstitial-1", 3));
    }

    @Test
    public void rewardVideoRewardsAPlayedOutVideo() throws Exception {
        OWRewardVideoADDelegate delegate = new OWRewardVideoADDelegate(adInfo(5, "ow-app", "ow-reward"),
                "pos-5", 5, 0, "ow-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        delegate.showAD(activity);
        // There is no tap, so there is no onADClicked and act 3 is missing. For this delegate
        // onReward comes before onVideoComplete.
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onReward", "onVideoComplete", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), acts("ow-reward-1", 5));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsUp() throws Exception {
        new OWSplashADDelegate(adInfo(5, "ow-app", "ow-splash"), "pos-3", 3, "ow-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        idle(0);
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(Arrays.asList("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(Arrays.asList(1, 2, 3), acts("ow-splash-1", 3));
    }

    @Test
    public void noFillFailsTheLoadAndStopsTheSplashTimer() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        new OWFullscreenVideoADDelegate(adInfo(5, "ow-app", "nofill-fullscreen"),
                "pos-7", 7, 0, "ow-fullscreen-2", activity, listener(FullscreenVideoADListener.class), 0);
        new OWSplashADDelegate(adInfo(5, "ow-app", "nofill-splash"), "pos-3", 3, "ow-splash-2", activity, container,
                listener(SplashADListener.class, splashCalls), 0);
        // 5000 ms would let the splash's own timer fire if the no-fill result had not stopped it.
        // splashCalls holding a single onNoAD shows that it was stopped.
        idle(5000);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onNoAD"), splashCalls);
        assertEquals(Arrays.asList(1, 4), acts("ow-fullscreen-2", 2));
        assertEquals(Arrays.asList(1, 4), acts("ow-splash-2", 2));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdIsABadRequest() throws Exception {
        List<String> interstitialCalls = new ArrayList<>();
        // Two invalid inputs: first value 6 instead of 5 for the reward, and an empty app id for
        // the interstitial. Both end in onFailed, and the reward's logged error contains 200003.
        new OWRewardVideoADDelegate(adInfo(6, "ow-app", "ow-reward"),
                "pos-5", 5, 0, "ow-reward-2", activity, listener(RewardVideoADListener.class), 0);
        new OWInterstitialADDelegate(adInfo(5, "", "ow-interstitial"),
                "pos-2", 2, 0, "ow-interstitial-2", activity, listener(InterstitialADListener.class, interstitialCalls), 0);
        idle(0);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onFailed"), interstitialCalls);
        assertEquals(Arrays.asList(4), acts("ow-reward-2", 1));
        assertTrue(errorLogged("ow-reward-2", "200003"));
    }

    @Test
    public void destroyingAnOlderInterstitialLeavesTheNewerOne() throws Exception {
        List<String> newerCalls = new ArrayList<>();
        OWInterstitialADDelegate older = new OWInterstitialADDelegate(adInfo(5, "ow-app", "ow-interstitial"),
                "pos-2", 2, 0, "ow-interstitial-3", activity, listener(InterstitialADListener.class), 0);
        new OWInterstitialADDelegate(adInfo(5, "ow-app", "ow-interstitial"),
                "pos-2", 2, 0, "ow-interstitial-4", activity, listener(InterstitialADListener.class, newerCalls), 0);
        // The older delegate is destroyed before idle(0) lets either load finish. It then receives
        // no callbacks at all, while the newer one on the same placement still gets onSuccess,
        // onADReceive and onADPresent.
        older.destroy();
        idle(0);

        assertEquals(Arrays.asList(), calls);
        assertEquals(Arrays.asList("onSuccess", "onADReceive", "onADPresent"), newerCalls);
    }

    @Test
    public void aSplashReadyAfterTheTimeoutIsNotShown() throws Exception {
        OWSplashADDelegate delegate = new OWSplashADDelegate(adInfo(5, "ow-app", "ow-splash"), "pos-3", 3, "ow-splash-3",
                activity, container, listener(SplashADListener.class), 0);
        // The SDK has not answered yet when the timeout fires.
        Field ad = OWSplashADDelegate.class.getDeclaredField("owSplashAd");
        ad.setAccessible(true);
        ((OWSplashAd) ad.get(delegate)).destory();
        // idle(3000) lets the delegate's timeout fire first. onAdReady is then called by hand as
        // the late answer, and the delegate must ignore it, leaving one onNoAD with 200004 and an
        // empty container.
        idle(3000);
        delegate.onAdReady();

        assertEquals(Arrays.asList("onNoAD"), calls);
        assertEquals(Arrays.asList(200004), codes);
        assertEquals(0, container.getChildCount());
    }
}
