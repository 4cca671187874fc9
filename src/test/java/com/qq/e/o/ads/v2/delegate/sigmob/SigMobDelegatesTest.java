package com.qq.e.o.ads.v2.delegate.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;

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
public class SigMobDelegatesTest {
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
        SigMobFullscreenVideoADDelegate delegate = new SigMobFullscreenVideoADDelegate(Ads.adInfo(6, "sm-app", "sm-fullscreen"),
                "pos-7", 7, 0, "sigmob-fullscreen-1", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        idleFor(0);
        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached"), calls);

        delegate.showAD(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "ad");
        idleFor(StandInAd.VIDEO_MILLIS);
        tap(dialog, "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onVideoComplete", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 3, 5, 6), sorted(Ads.acts(server, "sigmob-fullscreen-1", 5)));
    }

    @Test
    public void rewardVideoRewardsAPlayedOutVideoOnClose() throws Exception {
        SigMobRewardVideoADDelegate delegate = new SigMobRewardVideoADDelegate(Ads.adInfo(6, "sm-app", "sm-reward"),
                "pos-5", 5, 0, "sigmob-reward-1", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        idleFor(0);
        delegate.showAD(activity);
        idleFor(StandInAd.VIDEO_MILLIS);
        tap(ShadowDialog.getLatestDialog(), "close");

        assertEquals(Arrays.asList("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), sorted(Ads.acts(server, "sigmob-reward-1", 5)));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsUp() throws Exception {
        new SigMobSplashADDelegate(Ads.adInfo(6, "sm-app", "sm-splash"), "pos-3", 3, "sigmob-splash-1", activity, container,
                Ads.recorder(SplashADListener.class, calls), 0);
        idleFor(0);
        container.findViewWithTag("ad").performClick();
        idleFor(StandInAd.SPLASH_MILLIS);

        assertEquals(Arrays.asList("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(Arrays.asList(1, 2, 3), sorted(Ads.acts(server, "sigmob-splash-1", 3)));
    }

    @Test
    public void noFillFailsTheLoadWithTheSdkCode() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        new SigMobRewardVideoADDelegate(Ads.adInfo(6, "sm-app", "nofill-reward"),
                "pos-5", 5, 0, "sigmob-reward-2", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        new SigMobSplashADDelegate(Ads.adInfo(6, "sm-app", "nofill-splash"), "pos-3", 3, "sigmob-splash-2", activity, container,
                Ads.recorder(SplashADListener.class, splashCalls), 0);
        idleFor(0);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onNoAD"), splashCalls);
        assertEquals(Arrays.asList(1, 4), sorted(Ads.acts(server, "sigmob-reward-2", 2)));
        assertEquals(Arrays.asList(1, 4), sorted(Ads.acts(server, "sigmob-splash-2", 2)));
        assertTrue(errorLogged("sigmob-splash-2", String.valueOf(StandInAd.NO_FILL_CODE)));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdIsABadRequest() throws Exception {
        List<String> splashCalls = new ArrayList<>();
        new SigMobFullscreenVideoADDelegate(Ads.adInfo(5, "sm-app", "sm-fullscreen"),
                "pos-7", 7, 0, "sigmob-fullscreen-2", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        new SigMobSplashADDelegate(Ads.adInfo(6, "sm-app", ""), "pos-3", 3, "sigmob-splash-3", activity, container,
                Ads.recorder(SplashADListener.class, splashCalls), 0);
        idleFor(0);

        assertEquals(Arrays.asList("onFailed"), calls);
        assertEquals(Arrays.asList("onNoAD"), splashCalls);
        assertEquals(Arrays.asList(4), Ads.acts(server, "sigmob-fullscreen-2", 1));
        assertTrue(errorLogged("sigmob-fullscreen-2", "200003"));
        assertEquals(0, container.getChildCount());
    }
}
