package com.qq.e.o.ads.v2.delegate.ttmediation;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.bytedance.msdk.api.v2.StandInLoad;
import com.google.gson.JsonObject;
import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import standin.ads.StandInAd;

@RunWith(RobolectricTestRunner.class)
public class TTMedDelegatesTest extends DelegateTest {
    /**
     * The app id given to adInfo. Tests that pass "nofill-app" instead show that the delegates
     * initialise the SDK with this app id, not with the placement id.
     */
    private static final String APP = "gromore-app";

    /** The holder initialises the SDK once per process; each test starts as a new process would. */
    @Before
    public void freshProcess() throws Exception {
        // The field is private and static, so it is reached by reflection, and set(null, null)
        // takes no receiver. Without the reset, a delegate would reuse an SDK already initialised
        // for another app id by an earlier test.
        Field single = TTMedAdManagerHolder.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
    }

    /** A field of the order's ad log with the given act code. */
    private String logField(String orderId, int act, String field) {
        // Returns the named field of the first log entry whose act matches, so a repeated act
        // yields only its earliest entry; null when no entry has the act. The named field must be
        // present in that entry.
        for (JsonObject log : logs(orderId)) {
            if (log.get("act").getAsInt() == act) {
                return log.get(field).getAsString();
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsThenShowsWhenAskedWithItsPrice() throws Exception {
        // Constructing the delegate starts the load; the banner is only added to the container by
        // showAD, which is why the container is still empty after onSuccess.
        TTMedBannerADDelegate banner = new TTMedBannerADDelegate(adInfo(17, APP, "banner-1"), "p1", 1, 0, 0,
                "ttmed-banner-1", activity, container, listener(BannerADListener.class), 0);
        Await.until(() -> calls.contains("onSuccess"));
        assertEquals(0, container.getChildCount());

        banner.showAD();
        tap(container, "ad");
        tap(container, "close");

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        // Acts 1, 2 and 3 are logged in that order under the order id passed to the constructor.
        assertEquals(List.of(1, 2, 3), acts("ttmed-banner-1", 3));
        assertEquals(StandInLoad.PRE_ECPM, logField("ttmed-banner-1", 2, "ecpm"));
    }

    @Test
    public void interstitialShowsItselfOnceLoaded() throws Exception {
        // No showAD is called: the interstitial shows itself once loaded, so the test waits for
        // onADPresent rather than onSuccess.
        new TTMedInterstitialADDelegate(adInfo(17, APP, "inter-1"), "p2", 2, 0, "ttmed-inter-1", activity,
                listener(InterstitialADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));

        View screen = fullScreen();
        tap(screen, "ad");
        tap(screen, "close");

        // Closing dismisses the dialog that hosted the full-screen ad.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-inter-1", 3));
    }

    @Test
    public void nativeHandsOverItsViewThenShowsAndClosesOnDislike() throws Exception {
        TTMedNativeADDelegate ad = new TTMedNativeADDelegate(adInfo(17, APP, "native-1"), "p4", 4, 0, 300, 0,
                "ttmed-native-1", activity, container, listener(NativeADListener.class), false, 0);
        Await.until(() -> calls.contains("onSuccess"));

        // Hands the loaded ad's view to the container; the close tap below removes it again.
        ad.showAD(activity, container);
        tap(container, "ad");
        tap(container, "close");

        assertEquals(0, container.getChildCount());
        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-native-1", 3));
    }

    @Test
    public void rewardVideoPlaysOutThenRewards() throws Exception {
        TTMedRewardVideoADDelegate ad = new TTMedRewardVideoADDelegate(adInfo(17, APP, "reward-1"), "p5", 5, 0,
                "ttmed-reward-1", activity, listener(RewardVideoADListener.class), 0);
        // showAD is only called once the video is cached.
        Await.until(() -> calls.contains("onVideoCached"));

        ad.showAD(activity);
        View screen = fullScreen();
        tap(screen, "ad");
        idle(StandInAd.VIDEO_MILLIS);
        tap(screen, "close");

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onADClicked",
                "onVideoComplete", "onReward", "onADClosed"), calls);
        assertEquals(List.of(1, 2, 3, 5, 6, 7), acts("ttmed-reward-1", 6));
    }

    @Test
    public void fullscreenVideoClosedBeforeItsEndIsSkipped() throws Exception {
        TTMedFullscreenVideoADDelegate ad = new TTMedFullscreenVideoADDelegate(adInfo(17, APP, "full-1"), "p7", 7, 0,
                "ttmed-full-1", activity, listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.contains("onVideoCached"));

        ad.showAD(activity);
        // The ad is closed right after it shows; idling for the video's length afterwards shows
        // that no completion callback follows a skip.
        fullScreen().findViewWithTag("close").performClick();
        idle(StandInAd.VIDEO_MILLIS);

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onSkippedVideo", "onADClosed"), calls);
        // With no tap on the ad, the log holds acts 1, 2 and 5 only.
        assertEquals(List.of(1, 2, 5), acts("ttmed-full-1", 3));
    }

    @Test
    public void splashShowsInTheContainerAndEndsAfterItsTime() throws Exception {
        // The splash needs no showAD: it shows in the container by itself, and its callbacks
        // include no onSuccess.
        new TTMedSplashADDelegate(adInfo(17, APP, "splash-1"), "p3", 3, "ttmed-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));

        tap(container, "ad");
        // The splash ends by itself after SPLASH_MILLIS with onADTimeOver.
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("ttmed-splash-1", 3));
    }

    @Test
    public void bannerAndFullscreenInitTheSdkWithTheAppId() throws Exception {
        // An app id without ad units finds no fill; the placement id would have found one.
        new TTMedBannerADDelegate(adInfo(17, "nofill-app", "banner-2"), "p1", 1, 0, 0, "ttmed-banner-2",
                activity, container, listener(BannerADListener.class), 0);
        // Waits for the banner's outcome, then resets the holder so the fullscreen delegate
        // initialises the SDK itself with the same app id.
        Await.until(() -> !calls.isEmpty());
        freshProcess();
        new TTMedFullscreenVideoADDelegate(adInfo(17, "nofill-app", "full-2"), "p7", 7, 0, "ttmed-full-2",
                activity, listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.size() > 1);

        // Both delegates fail, which shows that both initialised with the app id.
        assertEquals(List.of("onFailed", "onFailed"), calls);
        assertEquals(List.of(1, 4), acts("ttmed-banner-2", 2));
        assertEquals(List.of(1, 4), acts("ttmed-full-2", 2));
    }

    @Test
    public void aNofillPlacementFailsTheLoadAndAnEmptyIdFailsBeforeIt() throws Exception {
        new TTMedRewardVideoADDelegate(adInfo(17, APP, "nofill-reward"), "p5", 5, 0, "ttmed-reward-2", activity,
                listener(RewardVideoADListener.class), 0);
        // The first load makes the SDK fetch its settings; the next delegate then finds them
        // ready.
        Await.until(() -> !calls.isEmpty());
        // The SDK's settings have loaded by now, so this one loads at once.
        new TTMedSplashADDelegate(adInfo(17, APP, "nofill-splash"), "p3", 3, "ttmed-splash-2", activity,
                container, listener(SplashADListener.class), 0);
        Await.until(() -> calls.size() > 1);
        // An empty placement id fails before any load starts, so its log holds act 4 alone.
        new TTMedFullscreenVideoADDelegate(adInfo(17, APP, ""), "p7", 7, 0, "ttmed-full-3", activity,
                listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.size() > 2);

        // The reward and fullscreen delegates report failure through onFailed, while the splash
        // reports it through onNoAD.
        assertEquals(List.of("onFailed", "onNoAD", "onFailed"), calls);
        assertEquals(List.of(1, 4), acts("ttmed-reward-2", 2));
        assertEquals(String.valueOf(StandInAd.NO_FILL_CODE), logField("ttmed-reward-2", 4, "errc"));
        assertEquals(List.of(1, 4), acts("ttmed-splash-2", 2));
        assertEquals(List.of(4), acts("ttmed-full-3", 1));
        assertEquals("200003", logField("ttmed-full-3", 4, "errc"));
    }

    @Test
    public void nativeShowADBeforeTheLoadShowsNothing() throws Exception {
        TTMedNativeADDelegate ad = new TTMedNativeADDelegate(adInfo(17, APP, "native-2"), "p4", 4, 0, 300, 0,
                "ttmed-native-2", activity, container, listener(NativeADListener.class), false, 0);
        // showAD runs straight after construction, before the load has answered.
        ad.showAD(activity, container);

        assertEquals(0, container.getChildCount());
    }
}
