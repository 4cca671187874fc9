/*
 * Drives the HyAdx delegates directly with sdt 14 configs for "hy-app". Unlike the other delegate
 * tests, each load is settled by idle(0) rather than by waiting on a call. The tests show a native
 * ad in the container, play a reward video out in the latest dialog, and skip a splash. They then
 * check listener calls and sorted act codes for no-fill placements and for configs the base
 * rejects with 200003.
 */
package com.qq.e.o.ads.v2.delegate.hyadx;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ads.StandInAd;

@RunWith(RobolectricTestRunner.class)
public class HyAdxDelegatesTest extends DelegateTest {

    @Test
    public void nativeAdShowsInTheContainer() throws Exception {
        HyAdxNativeADDelegate delegate = new HyAdxNativeADDelegate(adInfo(14, "hy-app", "hy-native"), "n4-1", 4, 0, 300, 0, "hy-native-1", activity, container, listener(NativeADListener.class), true, 0);
        // idle(0) is enough for the load to finish before showAD; no wait on onSuccess is needed.
        idle(0);
        delegate.showAD(activity, container);
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("hy-native-1", 3));
    }

    @Test
    public void rewardVideoRewardsWhenItPlaysOut() throws Exception {
        HyAdxRewardVideoADDelegate delegate = new HyAdxRewardVideoADDelegate(adInfo(14, "hy-app", "hy-reward"), "a5-1", 5, 0, "hy-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        delegate.showAD(activity);
        // The dialog's decor view is kept, so both taps land on the same video screen.
        View video = fullScreen();
        tap(video, "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(video, "close");

        // As with BD, onReward is sent before onVideoComplete.
        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onReward", "onVideoComplete", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("hy-reward-1", 6));
    }

    @Test
    public void splashShowsInTheContainerUntilSkipped() throws Exception {
        new HyAdxSplashADDelegate(adInfo(14, "hy-app", "hy-splash"), "a3-1", 3, "hy-splash-1", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        tap(container, "ad");
        // Closing before the countdown ends gives onADSkip; the idle after it shows no
        // onADTimeOver follows.
        tap(container, "close");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADSkip"), calls);
        assertEquals(List.of(1, 2, 3), acts("hy-splash-1", 3));
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new HyAdxNativeADDelegate(adInfo(14, "hy-app", "nofill-native"), "n4-1", 4, 0, 300, 0, "hy-native-2", activity, container, listener(NativeADListener.class), true, 0);
        new HyAdxSplashADDelegate(adInfo(14, "hy-app", "nofill-splash"), "a3-1", 3, "hy-splash-2", activity, container, listener(SplashADListener.class), 0);
        idle(0);

        // The native's onFailed comes before the splash's onNoAD, and both report code 0.
        assertEquals(List.of("onFailed", "onNoAD"), calls);
        assertEquals(List.of(0, 0), codes);
        assertEquals(List.of(1, 4), acts("hy-native-2", 2));
        assertEquals(List.of(1, 4), acts("hy-splash-2", 2));
    }

    @Test
    public void aWrongNetworkTypeOrIdFailsInTheBase() throws Exception {
        // An empty app id.
        new HyAdxNativeADDelegate(adInfo(14, "", "hy-native"), "n4-1", 4, 0, 300, 0, "hy-native-3", activity, container, listener(NativeADListener.class), true, 0);
        // Passes 4 where the other splash tests pass 3.
        new HyAdxSplashADDelegate(adInfo(14, "hy-app", "hy-splash"), "a3-1", 4, "hy-splash-3", activity, container, listener(SplashADListener.class), 0);
        // sdt 15 instead of 14.
        new HyAdxRewardVideoADDelegate(adInfo(15, "hy-app", "hy-reward"), "a5-1", 5, 0, "hy-reward-3", activity, listener(RewardVideoADListener.class), 0);
        idle(0);

        assertEquals(List.of("onFailed", "onNoAD", "onFailed"), calls);
        assertEquals(List.of(200003, 200003, 200003), codes);
        // Of the three, only the reward's log is checked: a single act 4.
        assertEquals(List.of(4), acts("hy-reward-3", 1));
    }
}
