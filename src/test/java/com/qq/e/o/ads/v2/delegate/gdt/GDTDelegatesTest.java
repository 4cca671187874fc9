package com.qq.e.o.ads.v2.delegate.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.AppDownload;
import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.Ads;
import com.qq.e.o.ads.v2.error.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAd;
import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class GDTDelegatesTest {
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

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(View root, String tag) {
        root.findViewWithTag(tag).performClick();
    }

    private Dialog fullScreen() {
        return ShadowDialog.getLatestDialog();
    }

    /** Like Ads.recorder, with the code of an AdError argument after the call's name. */
    private <T> T withCodes(Class<T> type) {
        T names = Ads.recorder(type, new ArrayList<>());
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(names, args);
            }
            String call = method.getName();
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdError) {
                    call += " " + ((AdError) arg).getErrorCode();
                }
            }
            calls.add(call);
            return null;
        }));
    }

    @Test
    public void bannerShowsInTheContainerAndCloses() throws Exception {
        GDTBannerADDelegate banner = new GDTBannerADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-1", activity, container, Ads.recorder(BannerADListener.class, calls), 0);
        Await.until(() -> calls.contains("onSuccess"));
        banner.showAD();
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(0, container.getChildCount());
        assertEquals(List.of(1, 2, 3), Ads.acts(server, "gdt-banner-1", 3));
    }

    @Test
    public void interstitialShowsItselfOnceRenderedAndClosesOnCloseAD() throws Exception {
        GDTInterstitialADDelegate interstitial = new GDTInterstitialADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-interstitial"), "a2",
                2, 0, "gdt-interstitial-1", activity, Ads.recorder(InterstitialADListener.class, calls), 0);
        Await.until(() -> calls.contains("onADPresent"));
        Dialog dialog = fullScreen();
        tap(dialog.getWindow().getDecorView(), "ad");
        interstitial.closeAD();

        assertEquals(List.of("onSuccess", "onADReceive", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(1, 2, 3), Ads.acts(server, "gdt-interstitial-1", 3));
    }

    @Test
    public void nativeRendersIntoTheHostContainer() throws Exception {
        GDTNativeADDelegate ad = new GDTNativeADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-native"), "n4", 4, 0, 300, 0,
                "gdt-native-1", activity, container, Ads.recorder(NativeADListener.class, calls), true, 0);
        Await.until(() -> calls.contains("onSuccess"));
        ad.showAD(activity, container);
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(ad.getAdView(), container.getChildAt(0));
        assertEquals(List.of(1, 8, 2, 3), Ads.acts(server, "gdt-native-1", 4));
    }

    @Test
    public void rewardVideoPlaysOutThenRewards() throws Exception {
        GDTRewardVideoADDelegate reward = new GDTRewardVideoADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-reward"), "a5", 5, 0,
                "gdt-reward-1", activity, Ads.recorder(RewardVideoADListener.class, calls), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        assertTrue(reward.isValid());
        reward.showAD(activity);
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen().getWindow().getDecorView(), "close");

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onVideoComplete", "onReward", "onADClosed"), calls);
        assertTrue(reward.hasShown());
        assertEquals(List.of(1, 5, 2, 6, 7), Ads.acts(server, "gdt-reward-1", 5));
    }

    @Test
    public void fullscreenVideoPlaysOut() throws Exception {
        GDTFullscreenVideoADDelegate video = new GDTFullscreenVideoADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-fullscreen"), "a7", 7, 0,
                "gdt-fullscreen-1", activity, Ads.recorder(FullscreenVideoADListener.class, calls), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        video.showAD(activity);
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen().getWindow().getDecorView(), "close");

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onVideoComplete", "onADClosed"), calls);
        assertEquals(List.of(1, 5, 2, 6), Ads.acts(server, "gdt-fullscreen-1", 4));
    }

    @Test
    public void splashCountsDownToTimeOver() throws Exception {
        new GDTSplashADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-splash"), "a3", 3, "gdt-splash-1", activity, container,
                Ads.recorder(SplashADListener.class, calls), 0);
        Await.until(() -> calls.contains("onADPresent"));
        tap(container, "ad");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), Ads.acts(server, "gdt-splash-1", 3));
    }

    @Test
    public void aSplashClosedEarlyIsASkip() throws Exception {
        new GDTSplashADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-splash"), "a3", 3, "gdt-splash-2", activity, container,
                Ads.recorder(SplashADListener.class, calls), 0);
        Await.until(() -> calls.contains("onADPresent"));
        idle(1000);
        tap(container, "close");
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADSkip"), calls);
    }

    @Test
    public void theDownloadGoesOnOnlyWhenTheUserConfirms() throws Exception {
        GDTBannerADDelegate banner = new GDTBannerADDelegate(Ads.adInfo(0, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-2", activity, container, Ads.recorder(BannerADListener.class, calls), 0);
        Await.until(() -> calls.contains("onSuccess"));
        banner.showAD();

        tap(container, "ad");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("download?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(container, "ad");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(AppDownload.DOWNLOADING, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new GDTBannerADDelegate(Ads.adInfo(0, "gdt-demo", "nofill-banner"), "a1", 1, 0, 50,
                "gdt-banner-3", activity, container, withCodes(BannerADListener.class), 0);
        new GDTSplashADDelegate(Ads.adInfo(0, "gdt-demo", "nofill-splash"), "a3", 3, "gdt-splash-3", activity, container,
                withCodes(SplashADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed " + StandInAd.NO_FILL_CODE, "onNoAD " + StandInAd.NO_FILL_CODE), calls);
        assertEquals(List.of(1, 4), Ads.acts(server, "gdt-banner-3", 2));
        assertEquals(List.of(1, 4), Ads.acts(server, "gdt-splash-3", 2));
    }

    @Test
    public void aBadConfigEntryGivesTheBaseError() throws Exception {
        new GDTBannerADDelegate(Ads.adInfo(3, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-4", activity, container, withCodes(BannerADListener.class), 0);
        new GDTFullscreenVideoADDelegate(Ads.adInfo(0, "", "gdt-fullscreen"), "a7", 7, 0,
                "gdt-fullscreen-2", activity, withCodes(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed 200003", "onFailed 200003"), calls);
        assertEquals(List.of(4), Ads.acts(server, "gdt-fullscreen-2", 1));
        assertEquals(List.of(), Ads.acts(server, "gdt-banner-4"));
    }
}
