package com.qq.e.o.ads.v2.delegate.jt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.delegate.Ads;
import com.qq.e.o.ads.v2.error.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class JTDelegatesTest {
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
    public void bannerShowsWithItsOwnCloseIcon() throws Exception {
        JTBannerADDelegate delegate = new JTBannerADDelegate(Ads.adInfo(11, "jt-app", "jt-banner"), "a1-1", 1, 0, 50, "jt-banner-1", activity, container, listener(BannerADListener.class), 0);
        idle(0);
        delegate.showAD();
        container.findViewWithTag("ad").performClick();
        idle(0);
        // The close icon (hx_dislike_icon, missing here, so it has no image) follows the ad view.
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        idle(0);

        assertNull(container.findViewWithTag("ad"));
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertActs("jt-banner-1", 1, 2, 3);
    }

    @Test
    public void interstitialPopsUpOnceLoaded() throws Exception {
        new JTInterstitialADDelegate(Ads.adInfo(11, "jt-app", "jt-inter"), "a2-1", 2, 0, "jt-inter-1", activity, listener(InterstitialADListener.class), 0);
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        content.findViewWithTag("ad").performClick();
        idle(0);
        content.getChildAt(1).performClick();
        idle(0);

        assertFalse(popup.isShowing());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertActs("jt-inter-1", 1, 2, 3);
    }

    @Test
    public void nativeAdRendersInTheContainer() throws Exception {
        JTNativeADDelegate delegate = new JTNativeADDelegate(Ads.adInfo(11, "jt-app", "jt-native"), "n4-1", 4, 0, 300, 0, 1, "jt-native-1", activity, container, listener(NativeADListener.class), true, 0);
        idle(0);
        delegate.showAD(activity, container);
        container.findViewWithTag("ad").performClick();
        ViewGroup frame = (ViewGroup) container.getChildAt(0);
        ((ViewGroup) frame.getChildAt(1)).getChildAt(0).performClick();
        idle(0);

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertActs("jt-native-1", 1, 2, 3);
    }

    @Test
    public void splashCountsDownOnceExposed() throws Exception {
        new JTSplashADDelegate(Ads.adInfo(11, "jt-app", "jt-splash"), "a3-1", 3, "jt-splash-1", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        container.findViewWithTag("ad").performClick();
        idle(5000);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertActs("jt-splash-1", 1, 2, 3);
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new JTBannerADDelegate(Ads.adInfo(11, "jt-app", "nofill-banner"), "a1-1", 1, 0, 50, "jt-banner-2", activity, container, listener(BannerADListener.class), 0);
        new JTSplashADDelegate(Ads.adInfo(11, "jt-app", "nofill-splash"), "a3-1", 3, "jt-splash-2", activity, container, listener(SplashADListener.class), 0);
        idle(0);

        assertEquals(List.of("onNoAD", "onFailed"), calls);
        assertEquals(List.of(0, 0), codes);
        assertActs("jt-banner-2", 1, 4);
        assertActs("jt-splash-2", 1, 4);
    }

    @Test
    public void aWrongNetworkTypeOrIdFailsInTheBase() throws Exception {
        new JTBannerADDelegate(Ads.adInfo(16, "jt-app", "jt-banner"), "a1-1", 1, 0, 50, "jt-banner-3", activity, container, listener(BannerADListener.class), 0);
        new JTNativeADDelegate(Ads.adInfo(11, "jt-app", "jt-native"), "n4-1", 2, 0, 300, 0, 1, "jt-native-3", activity, container, listener(NativeADListener.class), true, 0);
        new JTSplashADDelegate(Ads.adInfo(11, "jt-app", ""), "a3-1", 3, "jt-splash-3", activity, container, listener(SplashADListener.class), 0);

        assertEquals(List.of("onFailed", "onFailed", "onNoAD"), calls);
        assertEquals(List.of(200003, 200003, 200003), codes);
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
