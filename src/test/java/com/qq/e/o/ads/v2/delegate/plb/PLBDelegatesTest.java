package com.qq.e.o.ads.v2.delegate.plb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.Ads;
import com.qq.e.o.ads.v2.error.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PLBDelegatesTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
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

    @Test
    public void interstitialShowsItselfOnceLoaded() throws Exception {
        new PLBInterstitialADDelegate(Ads.adInfo(15, "plb-app", "plb-inter"), "a2-1", 2, 0, "plb-inter-1", activity, listener(InterstitialADListener.class), 0);
        idle(0);
        View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ad.findViewWithTag("ad").performClick();
        ad.findViewWithTag("close").performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("onADReceive", "onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertActs("plb-inter-1", 1, 2, 3);
    }

    @Test
    public void rewardVideoPlaysOutThenRewards() throws Exception {
        PLBRewardVideoADDelegate delegate = new PLBRewardVideoADDelegate(Ads.adInfo(15, "plb-app", "plb-reward"), "a5-1", 5, 0, "plb-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        delegate.showAD(activity);
        Dialog video = ShadowDialog.getLatestDialog();
        video.getWindow().getDecorView().findViewWithTag("ad").performClick();
        idle(StandInAd.VIDEO_MILLIS);
        video.getWindow().getDecorView().findViewWithTag("close").performClick();

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onVideoComplete", "onReward", "onADClosed"), calls);
        assertActs("plb-reward-1", 1, 5, 2, 3, 6, 7);
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsOver() throws Exception {
        new PLBSplashADDelegate(Ads.adInfo(15, "plb-app", "plb-splash"), "a3-1", 3, "plb-splash-1", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        container.findViewWithTag("ad").performClick();
        idle(StandInAd.SPLASH_MILLIS);

        // No onNoAD: showing cancelled the delegate's own 3 s time-out.
        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertActs("plb-splash-1", 1, 2, 3);
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new PLBInterstitialADDelegate(Ads.adInfo(15, "plb-app", "nofill-inter"), "a2-1", 2, 0, "plb-inter-2", activity, listener(InterstitialADListener.class), 0);
        new PLBSplashADDelegate(Ads.adInfo(15, "plb-app", "nofill-splash"), "a3-1", 3, "plb-splash-2", activity, container, listener(SplashADListener.class), 0);
        idle(3000);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        assertEquals(List.of(0, 0), codes);
        assertActs("plb-inter-2", 1, 4);
        assertActs("plb-splash-2", 1, 4);
    }

    @Test
    public void aWrongNetworkTypeOrIdFailsInTheBase() throws Exception {
        new PLBSplashADDelegate(Ads.adInfo(11, "plb-app", "plb-splash"), "a3-1", 3, "plb-splash-3", activity, container, listener(SplashADListener.class), 0);
        new PLBInterstitialADDelegate(Ads.adInfo(15, "plb-app", "plb-inter"), "a2-1", 5, 0, "plb-inter-3", activity, listener(InterstitialADListener.class), 0);
        new PLBRewardVideoADDelegate(Ads.adInfo(15, "", "plb-reward"), "a5-1", 5, 0, "plb-reward-3", activity, listener(RewardVideoADListener.class), 0);
        idle(0);

        assertEquals(List.of("onNoAD", "onFailed", "onFailed"), calls);
        assertEquals(List.of(200003, 200003, 200003), codes);
        assertActs("plb-reward-3", 4);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Ads.recorder, noting also the code of each AdError the delegate hands on. */
    private <T> T listener(Class<T> type) {
        T recorder = Ads.recorder(type, calls);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdError) {
                    codes.add(((AdError) arg).getErrorCode());
                }
            }
            return method.invoke(recorder, args);
        }));
    }

    /** The logs go out on a pool of threads, so two sent together may come in either order. */
    private void assertActs(String orderId, Integer... expected) throws InterruptedException {
        List<Integer> got = new ArrayList<>(Ads.acts(server, orderId, expected.length));
        List<Integer> want = new ArrayList<>(Arrays.asList(expected));
        Collections.sort(got);
        Collections.sort(want);
        assertEquals(want, got);
    }
}
