/*
 * Drives the BD delegates directly, with no wrapper, through each one's constructor and showAD.
 * bd() builds an AdInfo with sdt 2, and the order id passed in files the ad logs that acts() reads
 * back in sorted order. Each test checks the listener calls, the AdError codes and, where logs are
 * sent, the act codes. The tests cover a banner, a reward video and a splash that succeed, then
 * no-fill placements, a wrong sdt or empty id, and a null AdInfo.
 */
package com.qq.e.o.ads.v2.delegate.bd;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;
import com.qq.e.o.d.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ads.StandInAd;

@RunWith(RobolectricTestRunner.class)
public class BDDelegatesTest extends DelegateTest {

    /**
     * sdt 2 is the type these delegates accept; the test that passes sdt 16 instead expects
     * failure code 200003.
     */
    private static AdInfo bd(String placementId) {
        return adInfo(2, "bd-app", placementId);
    }

    @Test
    public void bannerLoadsHiddenAndIsSeenOnShowAD() throws Exception {
        // Loading starts in the constructor. "bd-banner-1" is the order id that acts() filters the
        // ad logs by.
        BDBannerADDelegate ad = new BDBannerADDelegate(bd("2001"), "pos-b", 1, 0, 50, "bd-banner-1", activity,
                container, listener(BannerADListener.class), 0);
        Await.until(() -> calls.contains("onSuccess"));
        // A loaded banner keeps the container INVISIBLE until showAD is called.
        assertEquals(View.INVISIBLE, container.getVisibility());
        ad.showAD();
        idle(0); // drawn, now in sight
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        // Closing removes the ad view from the container.
        assertEquals(0, container.getChildCount());
        assertEquals(List.of(1, 2, 3), acts("bd-banner-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutAndRewards() throws Exception {
        BDRewardVideoADDelegate ad = new BDRewardVideoADDelegate(bd("2003"), "pos-r", 5, 0, "bd-reward-1", activity,
                listener(RewardVideoADListener.class), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        // onVideoCached must come before showAD, or there is nothing ready to play.
        ad.showAD(activity);
        tap(fullScreen(), "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        // Here onReward is sent before onVideoComplete.
        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onReward",
                "onVideoComplete", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("bd-reward-1", 6));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsOver() throws Exception {
        // Not kept in a variable: the splash loads and shows itself, and nothing more is called on
        // it.
        new BDSplashADDelegate(bd("2004"), "pos-s", 3, "bd-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("bd-splash-1", 3));
    }

    @Test
    public void aNofillPlacementFails() throws Exception {
        new BDBannerADDelegate(bd("nofill-1"), "pos-b", 1, 0, 50, "bd-banner-2", activity, container,
                listener(BannerADListener.class), 0);
        new BDSplashADDelegate(bd("nofill-2"), "pos-s", 3, "bd-splash-2", activity, container,
                listener(SplashADListener.class), 0);
        // Waits for both answers; the assertion expects the banner's onFailed ahead of the
        // splash's onNoAD.
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        // These no-fill failures report code 0.
        assertEquals(List.of(0, 0), codes);
        // A failed banner leaves the container VISIBLE, unlike a loaded one waiting for showAD.
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(List.of(1, 4), acts("bd-banner-2", 2));
        assertEquals(List.of(1, 4), acts("bd-splash-2", 2));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdFailsWith200003() throws Exception {
        new BDRewardVideoADDelegate(adInfo(16, "bd-app", "2003"), "pos-r", 5, 0, "bd-reward-2", activity,
                listener(RewardVideoADListener.class), 0);
        new BDSplashADDelegate(bd(""), "pos-s", 3, "bd-splash-3", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        // The reward's onNoAD comes before the splash's onFailed; both carry 200003.
        assertEquals(List.of("onNoAD", "onFailed"), calls);
        assertEquals(List.of(200003, 200003), codes);
        // The rejected reward sends one log, act 4, and no act 1. The splash's logs are not
        // checked.
        assertEquals(List.of(4), acts("bd-reward-2", 1));
    }

    @Test
    public void aBannerWithoutAdInfoNeitherThrowsNorReports() throws Exception {
        // With a null AdInfo, construction and destroy neither throw nor report; idle(0) runs any
        // posted work before the check.
        new BDBannerADDelegate(null, "pos-b", 1, 0, 50, "bd-banner-3", activity, container,
                listener(BannerADListener.class), 0).destroy();
        idle(0);

        assertEquals(List.of(), calls);
    }
}
