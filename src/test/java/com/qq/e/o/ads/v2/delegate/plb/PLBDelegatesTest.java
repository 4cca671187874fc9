/*
 * Checks the PLB interstitial, reward video and splash delegates, using first adInfo value 15 and
 * app id plb-app in the passing cases. idle(0) lets loading finish. After that the interstitial
 * shows itself as a Dialog, the reward video needs showAD, and the splash appears in the
 * container. Tests on no fill and on wrong inputs check which callback each ad kind reports, the
 * code passed with it, and the acts recorded.
 */
package com.qq.e.o.ads.v2.delegate.plb;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.ads.StandInAd;

@RunWith(RobolectricTestRunner.class)
public class PLBDelegatesTest extends DelegateTest {

    @Test
    public void interstitialShowsItselfOnceLoaded() throws Exception {
        new PLBInterstitialADDelegate(adInfo(15, "plb-app", "plb-inter"), "a2-1", 2, 0, "plb-inter-1", activity, listener(InterstitialADListener.class), 0);
        idle(0);
        View ad = fullScreen();
        tap(ad, "ad");
        tap(ad, "close");

        // The close tap must dismiss the dialog, which getLatestDialog checks. For this delegate
        // onADReceive comes before onSuccess.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("onADReceive", "onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("plb-inter-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutThenRewards() throws Exception {
        PLBRewardVideoADDelegate delegate = new PLBRewardVideoADDelegate(adInfo(15, "plb-app", "plb-reward"), "a5-1", 5, 0, "plb-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        // showAD follows idle(0), which has loaded the video. Idling for VIDEO_MILLIS then plays
        // it out, so onVideoComplete and onReward come before the onADClosed from the close tap.
        delegate.showAD(activity);
        View video = fullScreen();
        tap(video, "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(video, "close");

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("plb-reward-1", 6));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsOver() throws Exception {
        new PLBSplashADDelegate(adInfo(15, "plb-app", "plb-splash"), "a3-1", 3, "plb-splash-1", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        // No onNoAD: showing cancelled the delegate's own 3 s time-out.
        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("plb-splash-1", 3));
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new PLBInterstitialADDelegate(adInfo(15, "plb-app", "nofill-inter"), "a2-1", 2, 0, "plb-inter-2", activity, listener(InterstitialADListener.class), 0);
        new PLBSplashADDelegate(adInfo(15, "plb-app", "nofill-splash"), "a3-1", 3, "plb-splash-2", activity, container, listener(SplashADListener.class), 0);
        // Even after idle(3000), calls holds a single onNoAD for the splash, and both failures
        // carry code 0.
        idle(3000);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        assertEquals(List.of(0, 0), codes);
        assertEquals(List.of(1, 4), acts("plb-inter-2", 2));
        assertEquals(List.of(1, 4), acts("plb-splash-2", 2));
    }

    @Test
    public void aWrongNetworkTypeOrIdFailsInTheBase() throws Exception {
        // Each delegate is wrong in exactly one way: 11 as the splash's first value, 5 instead of
        // 2 as the interstitial's third argument, and an empty app id for the reward. All three
        // report 200003, the splash as onNoAD and the other two as onFailed. Only the reward's
        // acts are checked, and they hold a single 4.
        new PLBSplashADDelegate(adInfo(11, "plb-app", "plb-splash"), "a3-1", 3, "plb-splash-3", activity, container, listener(SplashADListener.class), 0);
        new PLBInterstitialADDelegate(adInfo(15, "plb-app", "plb-inter"), "a2-1", 5, 0, "plb-inter-3", activity, listener(InterstitialADListener.class), 0);
        new PLBRewardVideoADDelegate(adInfo(15, "", "plb-reward"), "a5-1", 5, 0, "plb-reward-3", activity, listener(RewardVideoADListener.class), 0);
        idle(0);

        assertEquals(List.of("onNoAD", "onFailed", "onFailed"), calls);
        assertEquals(List.of(200003, 200003, 200003), codes);
        assertEquals(List.of(4), acts("plb-reward-3", 1));
    }
}
