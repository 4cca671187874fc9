/*
 * Drives each JT ad delegate in a Robolectric activity and checks three things: the listener
 * callbacks it reports, the act codes that acts returns for its request id, and what it leaves in
 * the view tree. Each test builds a delegate, and no test calls a separate load, so the
 * constructor starts loading. The test then uses idle to run queued work, tap to click a tagged
 * view, and showAD or direct clicks on child views to move through show, click and close. The
 * calls and codes lists from DelegateTest gather callbacks from every delegate made in a test, so
 * their order across two delegates is part of what is asserted.
 */
package com.qq.e.o.ads.v2.delegate.jt;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JTDelegatesTest extends DelegateTest {

    @Test
    public void bannerShowsWithItsOwnCloseIcon() throws Exception {
        // The constructor only requests the ad, so idle(0) must let the load finish before showAD.
        // The close icon is read only after the tap, as the second child of the frame at index 0
        // of the container.
        JTBannerADDelegate delegate = new JTBannerADDelegate(adInfo(11, "jt-app", "jt-banner"), "a1-1", 1, 0, 50, "jt-banner-1", activity, container, listener(BannerADListener.class), 0);
        idle(0);
        delegate.showAD();
        tap(container, "ad");
        idle(0);
        // The close icon (hx_dislike_icon) follows the ad view.
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        idle(0);

        assertNull(container.findViewWithTag("ad"));
        // onSuccess comes from the load and onADPresent from showAD. In every call in this class,
        // the second argument to acts equals the length of the expected list.
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("jt-banner-1", 3));
    }

    @Test
    public void interstitialPopsUpOnceLoaded() throws Exception {
        // There is no showAD call, because the interstitial opens its own PopupWindow once loaded.
        // After idle(0) the test takes that window as the latest popup from the application
        // shadow.
        new JTInterstitialADDelegate(adInfo(11, "jt-app", "jt-inter"), "a2-1", 2, 0, "jt-inter-1", activity, listener(InterstitialADListener.class), 0);
        idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) popup.getContentView();
        tap(content, "ad");
        idle(0);
        // Child 1 of the popup content is the close control, and clicking it must dismiss the
        // popup, as the isShowing check confirms.
        content.getChildAt(1).performClick();
        idle(0);

        assertFalse(popup.isShowing());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("jt-inter-1", 3));
    }

    @Test
    public void nativeAdRendersInTheContainer() throws Exception {
        // This native delegate passes 4 as its third argument; aWrongNetworkTypeOrIdFailsInTheBase
        // passes 2 in that slot and fails.
        JTNativeADDelegate delegate = new JTNativeADDelegate(adInfo(11, "jt-app", "jt-native"), "n4-1", 4, 0, 300, 0, 1, "jt-native-1", activity, container, listener(NativeADListener.class), true, 0);
        idle(0);
        delegate.showAD(activity, container);
        tap(container, "ad");
        ViewGroup frame = (ViewGroup) container.getChildAt(0);
        ((ViewGroup) frame.getChildAt(1)).getChildAt(0).performClick();
        idle(0);

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("jt-native-1", 3));
    }

    @Test
    public void splashCountsDownOnceExposed() throws Exception {
        // The splash needs no showAD and reports no onSuccess. After idle(0) it is in the
        // container, and idle(5000) lets its countdown run out into onADTimeOver.
        new JTSplashADDelegate(adInfo(11, "jt-app", "jt-splash"), "a3-1", 3, "jt-splash-1", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        tap(container, "ad");
        idle(5000);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("jt-splash-1", 3));
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        // Both delegates report into the same calls list, so onNoAD and onFailed are asserted as
        // one sequence. Both carry code 0, and each request records acts 1 then 4.
        new JTBannerADDelegate(adInfo(11, "jt-app", "nofill-banner"), "a1-1", 1, 0, 50, "jt-banner-2", activity, container, listener(BannerADListener.class), 0);
        new JTSplashADDelegate(adInfo(11, "jt-app", "nofill-splash"), "a3-1", 3, "jt-splash-2", activity, container, listener(SplashADListener.class), 0);
        idle(0);

        assertEquals(List.of("onNoAD", "onFailed"), calls);
        assertEquals(List.of(0, 0), codes);
        assertEquals(List.of(1, 4), acts("jt-banner-2", 2));
        assertEquals(List.of(1, 4), acts("jt-splash-2", 2));
    }

    @Test
    public void aWrongNetworkTypeOrIdFailsInTheBase() throws Exception {
        // Each delegate is invalid in exactly one way: 16 instead of 11 as the first adInfo value,
        // 2 instead of 4 as the native's third argument, and an empty placement id for the splash.
        // No idle is needed because each fails during construction with 200003, and the splash
        // reports this as onNoAD.
        new JTBannerADDelegate(adInfo(16, "jt-app", "jt-banner"), "a1-1", 1, 0, 50, "jt-banner-3", activity, container, listener(BannerADListener.class), 0);
        new JTNativeADDelegate(adInfo(11, "jt-app", "jt-native"), "n4-1", 2, 0, 300, 0, 1, "jt-native-3", activity, container, listener(NativeADListener.class), true, 0);
        new JTSplashADDelegate(adInfo(11, "jt-app", ""), "a3-1", 3, "jt-splash-3", activity, container, listener(SplashADListener.class), 0);

        assertEquals(List.of("onFailed", "onFailed", "onNoAD"), calls);
        assertEquals(List.of(200003, 200003, 200003), codes);
    }

    @Test
    public void aSkipBeforeTheExposureIsReported() throws Exception {
        new JTSplashADDelegate(adInfo(11, "jt-app", "jt-splash"), "a3-1", 3, "jt-splash-4", activity, container, listener(SplashADListener.class), 0);
        // Child 1 is clicked before any idle, so the skip control is already in the container when
        // the constructor returns. Skipping before exposure reports only onADSkip.
        container.getChildAt(1).performClick();

        assertEquals(List.of("onADSkip"), calls);
    }

    @Test
    public void aDestroyStopsTheCountdown() throws Exception {
        JTSplashADDelegate delegate = new JTSplashADDelegate(adInfo(11, "jt-app", "jt-splash"), "a3-1", 3, "jt-splash-5", activity, container, listener(SplashADListener.class), 0);
        idle(0);
        // The ad was already presented when destroy is called. Since advancing 5000 ms adds no
        // onADTimeOver, destroy has cancelled the countdown.
        delegate.destroy();
        idle(5000);

        assertEquals(List.of("onADPresent"), calls);
    }
}
