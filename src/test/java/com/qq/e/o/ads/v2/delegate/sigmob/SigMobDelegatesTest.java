/*
 * Covers the SigMob fullscreen video, reward video and splash delegates, using first adInfo value
 * 6 and app id sm-app in the passing cases. idle(0) completes loading, after which showAD opens
 * the videos while the splash shows itself in the container. Failure tests give the splash its own
 * call list so each delegate's callbacks can be told apart. They check the SDK's no-fill code and
 * 200003 through errorLogged.
 */
package com.qq.e.o.ads.v2.delegate.sigmob;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class SigMobDelegatesTest extends DelegateTest {

    @Test
    public void fullscreenVideoLoadsShowsAndPlaysOut() throws Exception {
        SigMobFullscreenVideoADDelegate delegate = new SigMobFullscreenVideoADDelegate(adInfo(6, "sm-app", "sm-fullscreen"),
                "pos-7", 7, 0, "sigmob-fullscreen-1", activity, listener(FullscreenVideoADListener.class), 0);
        idle(0);
        // Loading alone reports onADLoad, onSuccess and onVideoCached, before any showAD.
        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached"), calls);

        delegate.showAD(activity);
        View screen = fullScreen();
        tap(screen, "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(screen, "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onVideoComplete", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 3, 5, 6), acts("sigmob-fullscreen-1", 5));
    }

    @Test
    public void rewardVideoRewardsAPlayedOutVideoOnClose() throws Exception {
        SigMobRewardVideoADDelegate delegate = new SigMobRewardVideoADDelegate(adInfo(6, "sm-app", "sm-reward"),
                "pos-5", 5, 0, "sigmob-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        delegate.showAD(activity);
        // There is no tap, so there is no onADClicked or act 3. Here onVideoComplete comes before
        // onReward, and the reward comes before the onADClosed from the close tap.
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), acts("sigmob-reward-1", 5));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsUp() throws Exception {
        new SigMobSplashADDelegate(adInfo(6, "sm-app", "sm-splash"), "pos-3", 3, "sigmob-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        idle(0);
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(Arrays.asList("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(Arrays.asList(1, 2, 3), acts("sigmob-splash-1", 3));
    }

    @Test
    public void noFillFailsTheLoadWithTheSdkCode() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        // The reward fails with onFailed in calls and the splash with onNoAD in splashCalls. The
        // splash's logged error carries StandInAd.NO_FILL_CODE, the SDK's code, rather than a
        // local one.
        new SigMobRewardVideoADDelegate(adInfo(6, "sm-app", "nofill-reward"),
                "pos-5", 5, 0, "sigmob-reward-2", activity, listener(RewardVideoADListener.class), 0);
        new SigMobSplashADDelegate(adInfo(6, "sm-app", "nofill-splash"), "pos-3", 3, "sigmob-splash-2", activity, container,
                listener(SplashADListener.class, splashCalls), 0);
        idle(0);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onNoAD"), splashCalls);
        assertEquals(Arrays.asList(1, 4), acts("sigmob-reward-2", 2));
        assertEquals(Arrays.asList(1, 4), acts("sigmob-splash-2", 2));
        assertTrue(errorLogged("sigmob-splash-2", String.valueOf(StandInAd.NO_FILL_CODE)));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdIsABadRequest() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        // First value 5 instead of 6 fails the fullscreen video, with 200003 in its logged error.
        // The splash with an empty placement id reports onNoAD and adds nothing to the container.
        new SigMobFullscreenVideoADDelegate(adInfo(5, "sm-app", "sm-fullscreen"),
                "pos-7", 7, 0, "sigmob-fullscreen-2", activity, listener(FullscreenVideoADListener.class), 0);
        new SigMobSplashADDelegate(adInfo(6, "sm-app", ""), "pos-3", 3, "sigmob-splash-3", activity, container,
                listener(SplashADListener.class, splashCalls), 0);
        idle(0);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onNoAD"), splashCalls);
        assertEquals(Arrays.asList(4), acts("sigmob-fullscreen-2", 1));
        assertTrue(errorLogged("sigmob-fullscreen-2", "200003"));
        assertEquals(0, container.getChildCount());
    }
}
