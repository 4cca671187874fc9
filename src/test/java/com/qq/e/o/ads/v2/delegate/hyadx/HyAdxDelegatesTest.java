package com.qq.e.o.ads.v2.delegate.hyadx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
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
public class HyAdxDelegatesTest {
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
    public void nativeAdShowsInTheContainer() throws Exception {
        HyAdxNativeADDelegate delegate = new HyAdxNativeADDelegate(Ads.adInfo(14, "hy-app", "hy-native"), "n4-1", 4, 0, 300, 0, "hy-native-1", activity, container, listener(NativeADListener.class), true, 0);
        idle(0);
        delegate.showAD(activity, container);
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("close").performClick();

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertActs("hy-native-1", 1, 2, 3);
    }

    @Test
    public void rewardVideoRewardsWhenItPlaysOut() throws Exception {
        HyAdxRewardVideoADDelegate delegate = new HyAdxRewardVideoADDelegate(Ads.adInfo(14, "hy-app", "hy-reward"), "a5-1", 5, 0, "hy-reward-1", activity, listener(RewardVideoADListener.class), 0);
        idle(0);
        delegate.showAD(activity);
        View video = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        video.findViewWithTag("ad").performClick();
        idle(StandInAd.VIDEO_MILLIS);
        video.findViewWithTag("close").performClick();

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked", "onReward", "onVideoComplete", "onADClosed"), calls);
        assertActs("hy-reward-1", 1, 5, 2, 3, 7, 6);
    }

    @Test
    public void splashShowsInTheContainerUntilSkipped() throws Exception {
        new HyAdxSplashADDelegate(Ads.adInfo(14, "hy-app", "hy-splash"), "a3-1", 3, "hy-splash-1", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        container.findViewWithTag("ad").performClick();
        container.findViewWithTag("close").performClick();
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADSkip"), calls);
        assertActs("hy-splash-1", 1, 2, 3);
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new HyAdxNativeADDelegate(Ads.adInfo(14, "hy-app", "nofill-native"), "n4-1", 4, 0, 300, 0, "hy-native-2", activity, container, listener(NativeADListener.class), true, 0);
        new HyAdxSplashADDelegate(Ads.adInfo(14, "hy-app", "nofill-splash"), "a3-1", 3, "hy-splash-2", activity, container, listener(SplashADListener.class), 0);
        idle(0);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        assertEquals(List.of(0, 0), codes);
        assertActs("hy-native-2", 1, 4);
        assertActs("hy-splash-2", 1, 4);
    }

    @Test
    public void aWrongNetworkTypeOrIdFailsInTheBase() throws Exception {
        new HyAdxNativeADDelegate(Ads.adInfo(14, "", "hy-native"), "n4-1", 4, 0, 300, 0, "hy-native-3", activity, container, listener(NativeADListener.class), true, 0);
        new HyAdxSplashADDelegate(Ads.adInfo(14, "hy-app", "hy-splash"), "a3-1", 4, "hy-splash-3", activity, container, listener(SplashADListener.class), 0);
        new HyAdxRewardVideoADDelegate(Ads.adInfo(15, "hy-app", "hy-reward"), "a5-1", 5, 0, "hy-reward-3", activity, listener(RewardVideoADListener.class), 0);
        idle(0);

        assertEquals(List.of("onFailed", "onNoAD", "onFailed"), calls);
        assertEquals(List.of(200003, 200003, 200003), codes);
        assertActs("hy-reward-3", 4);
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
