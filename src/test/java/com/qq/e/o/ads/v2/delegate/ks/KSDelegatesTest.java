package com.qq.e.o.ads.v2.delegate.ks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.Ads;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.d.model.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class KSDelegatesTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> errorCodes = new ArrayList<>();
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

    private static AdInfo ks(String placementId) {
        return Ads.adInfo(16, "ks-app", placementId);
    }

    /** Ads.recorder, also keeping the codes of the AdErrors passed. */
    private <T> T listener(Class<T> type) {
        T recorder = Ads.recorder(type, calls);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdError) {
                    errorCodes.add(((AdError) arg).getErrorCode());
                }
            }
            return method.invoke(recorder, args);
        }));
    }

    /** The act codes of the order's ad logs, sorted: the logs go out in parallel. */
    private List<Integer> acts(String orderId, int count) throws InterruptedException {
        List<Integer> acts = Ads.acts(server, orderId, count);
        Collections.sort(acts);
        return acts;
    }

    private static void tap(View root, String tag) {
        root.findViewWithTag(tag).performClick();
    }

    private static View fullScreen() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void fullscreenVideoShowsWhenAskedAndPlaysOut() throws Exception {
        KSFullscreenVideoADDelegate ad = new KSFullscreenVideoADDelegate(ks("1001"), "pos-f", 7, 0, "ks-fullscreen-1",
                activity, listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        ad.showAD(activity);
        tap(fullScreen(), "ad");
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

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("ks-reward-1", 6));
    }

    @Test
    public void splashShowsInTheContainerUntilItsTimeIsOver() throws Exception {
        new KSSplashADDelegate(ks("1005"), "pos-s", 3, "ks-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("ks-splash-1", 3));
    }

    @Test
    public void placementZeroFindsNoFill() throws Exception {
        new KSRewardVideoADDelegate(ks("0"), "pos-r", 5, 0, "ks-reward-2", activity,
                listener(RewardVideoADListener.class), 0);
        new KSSplashADDelegate(ks("0"), "pos-s", 3, "ks-splash-2", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        assertEquals(List.of(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_CODE), errorCodes);
        assertEquals(List.of(1, 4), acts("ks-reward-2", 2));
        assertEquals(List.of(1, 4), acts("ks-splash-2", 2));
    }

    @Test
    public void aWrongSdtOrAnEmptyIdFailsWith200003() throws Exception {
        new KSInterstitialADDelegate(Ads.adInfo(2, "ks-app", "1002"), "pos-i", 2, 0, "ks-interstitial-2", activity,
                listener(InterstitialADListener.class), 0);
        new KSFullscreenVideoADDelegate(ks(""), "pos-f", 7, 0, "ks-fullscreen-2", activity,
                listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onFailed"), calls);
        assertEquals(List.of(200003, 200003), errorCodes);
        assertEquals(List.of(4), acts("ks-fullscreen-2", 1));
    }
}
