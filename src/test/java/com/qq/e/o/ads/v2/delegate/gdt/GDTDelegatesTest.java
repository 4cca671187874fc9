/*
 * Drives each GDT delegate directly with sdt 0 configs for "gdt-demo", one order id per test for
 * the ad logs. Each test waits for the load to finish, shows the ad if the format needs showAD,
 * taps the tagged views and checks the listener calls and sorted act codes. Banner, interstitial
 * and native show on request or by themselves, the videos play out in the latest dialog, and the
 * splash either times out or is skipped. The last tests cover the confirmation dialog before a
 * download, no-fill placements, bad config entries, and showAD after a close or a failed setup.
 */
package com.qq.e.o.ads.v2.delegate.gdt;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.qq.e.comm.AppDownload;
import com.qq.e.o.Await;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ads.StandInAd;

@RunWith(RobolectricTestRunner.class)
public class GDTDelegatesTest extends DelegateTest {

    @Test
    public void bannerShowsInTheContainerAndCloses() throws Exception {
        // Loading starts in the constructor; nothing is shown until showAD.
        GDTBannerADDelegate banner = new GDTBannerADDelegate(adInfo(0, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-1", activity, container, listener(BannerADListener.class), 0);
        Await.until(() -> calls.contains("onSuccess"));
        banner.showAD();
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        // The close removes the ad view, leaving the container empty.
        assertEquals(0, container.getChildCount());
        assertEquals(List.of(1, 2, 3), acts("gdt-banner-1", 3));
    }

    @Test
    public void interstitialShowsItselfOnceRenderedAndClosesOnCloseAD() throws Exception {
        // No showAD call: once rendered the interstitial opens its own dialog and reports
        // onADPresent.
        GDTInterstitialADDelegate interstitial = new GDTInterstitialADDelegate(adInfo(0, "gdt-demo", "gdt-interstitial"), "a2",
                2, 0, "gdt-interstitial-1", activity, listener(InterstitialADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));
        // The dialog is kept before closeAD so the test can check afterwards that it was
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(fullScreen(), "ad");
        // closeAD from code both dismisses the dialog and sends onADClosed.
        interstitial.closeAD();

        assertEquals(List.of("onSuccess", "onADReceive", "onADPresent", "onADClicked", "onADClosed"), calls);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(1, 2, 3), acts("gdt-interstitial-1", 3));
    }

    @Test
    public void nativeRendersIntoTheHostContainer() throws Exception {
        GDTNativeADDelegate ad = new GDTNativeADDelegate(adInfo(0, "gdt-demo", "gdt-native"), "n4", 4, 0, 300, 0,
                "gdt-native-1", activity, container, listener(NativeADListener.class), true, 0);
        Await.until(() -> calls.contains("onSuccess"));
        ad.showAD(activity, container);
        tap(container, "ad");
        tap(container, "close");

        assertEquals(List.of("onSuccess", "onADPresent", "onADClicked", "onADClosed"), calls);
        // showAD puts the delegate's own ad view at index 0 of the host container.
        assertEquals(ad.getAdView(), container.getChildAt(0));
        // Unlike the banner, this native ad also sends act 8.
        assertEquals(List.of(1, 2, 3, 8), acts("gdt-native-1", 4));
    }

    @Test
    public void rewardVideoPlaysOutThenRewards() throws Exception {
        GDTRewardVideoADDelegate reward = new GDTRewardVideoADDelegate(adInfo(0, "gdt-demo", "gdt-reward"), "a5", 5, 0,
                "gdt-reward-1", activity, listener(RewardVideoADListener.class), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        // isValid is true once the video is cached and before it is shown.
        assertTrue(reward.isValid());
        reward.showAD(activity);
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        // Here onVideoComplete is sent before onReward, the reverse of the BD and HyAdx delegates.
        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onVideoComplete", "onReward", "onADClosed"), calls);
        assertTrue(reward.hasShown());
        // No act 3 here, as the ad is never tapped.
        assertEquals(List.of(1, 2, 5, 6, 7), acts("gdt-reward-1", 5));
    }

    @Test
    public void fullscreenVideoPlaysOut() throws Exception {
        GDTFullscreenVideoADDelegate video = new GDTFullscreenVideoADDelegate(adInfo(0, "gdt-demo", "gdt-fullscreen"), "a7", 7, 0,
                "gdt-fullscreen-1", activity, listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.contains("onVideoCached"));
        video.showAD(activity);
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");

        assertEquals(List.of("onADLoad", "onSuccess", "onVideoCached", "onADPresent", "onVideoComplete", "onADClosed"), calls);
        // Same flow as the reward video but with no act 7, and no onReward.
        assertEquals(List.of(1, 2, 5, 6), acts("gdt-fullscreen-1", 4));
    }

    @Test
    public void splashCountsDownToTimeOver() throws Exception {
        new GDTSplashADDelegate(adInfo(0, "gdt-demo", "gdt-splash"), "a3", 3, "gdt-splash-1", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));
        tap(container, "ad");
        // SPLASH_MILLIS lets the whole countdown run, which ends in onADTimeOver.
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
        assertEquals(List.of(1, 2, 3), acts("gdt-splash-1", 3));
    }

    @Test
    public void aSplashClosedEarlyIsASkip() throws Exception {
        new GDTSplashADDelegate(adInfo(0, "gdt-demo", "gdt-splash"), "a3", 3, "gdt-splash-2", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.contains("onADPresent"));
        // The close comes one second in, well before the countdown ends.
        idle(1000);
        tap(container, "close");
        // The extra idle shows that no onADTimeOver follows the skip.
        idle(StandInAd.SPLASH_MILLIS);

        assertEquals(List.of("onADPresent", "onADSkip"), calls);
    }

    @Test
    public void theDownloadGoesOnOnlyWhenTheUserConfirms() throws Exception {
        GDTBannerADDelegate banner = new GDTBannerADDelegate(adInfo(0, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-2", activity, container, listener(BannerADListener.class), 0);
        Await.until(() -> calls.contains("onSuccess"));
        banner.showAD();

        // Tapping the ad first opens an AlertDialog asking whether to download the app.
        tap(container, "ad");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载该应用？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle(0) runs any posted work; after Cancel no toast is shown.
        idle(0);
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(container, "ad");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK the download starts and the toast shows AppDownload.DOWNLOADING.
        idle(0);
        assertEquals(AppDownload.DOWNLOADING, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlacementWithoutFillFails() throws Exception {
        new GDTBannerADDelegate(adInfo(0, "gdt-demo", "nofill-banner"), "a1", 1, 0, 50,
                "gdt-banner-3", activity, container, listener(BannerADListener.class), 0);
        new GDTSplashADDelegate(adInfo(0, "gdt-demo", "nofill-splash"), "a3", 3, "gdt-splash-3", activity, container,
                listener(SplashADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onNoAD"), calls);
        // These no-fill failures pass on StandInAd.NO_FILL_CODE, where the BD and HyAdx delegates
        // report 0.
        assertEquals(List.of(StandInAd.NO_FILL_CODE, StandInAd.NO_FILL_CODE), codes);
        assertEquals(List.of(1, 4), acts("gdt-banner-3", 2));
        assertEquals(List.of(1, 4), acts("gdt-splash-3", 2));
    }

    @Test
    public void aBadConfigEntryGivesTheBaseError() throws Exception {
        // sdt 3 is not a GDT type, so the banner fails with 200003.
        new GDTBannerADDelegate(adInfo(3, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-4", activity, container, listener(BannerADListener.class), 0);
        // An empty app id fails with 200003 as well.
        new GDTFullscreenVideoADDelegate(adInfo(0, "", "gdt-fullscreen"), "a7", 7, 0,
                "gdt-fullscreen-2", activity, listener(FullscreenVideoADListener.class), 0);
        Await.until(() -> calls.size() == 2);

        assertEquals(List.of("onFailed", "onFailed"), calls);
        assertEquals(List.of(200003, 200003), codes);
        // The fullscreen delegate logs act 4 for its failure.
        assertEquals(List.of(4), acts("gdt-fullscreen-2", 1));
        // The banner with the wrong sdt sends no log at all; acts with a count of 0 returns
        // without waiting.
        assertEquals(List.of(), acts("gdt-banner-4", 0));
    }

    @Test
    public void showADAfterTheCloseOrAFailedSetupShowsNothing() throws Exception {
        GDTBannerADDelegate banner = new GDTBannerADDelegate(adInfo(0, "gdt-demo", "gdt-banner"), "a1", 1, 0, 50,
                "gdt-banner-5", activity, container, listener(BannerADListener.class), 0);
        Await.until(() -> calls.contains("onSuccess"));
        banner.showAD();
        tap(container, "close");
        // A second showAD after the close adds nothing to the container and no second onADPresent.
        banner.showAD();
        // An empty placement id fails in the constructor with onFailed, and the showAD that
        // follows shows nothing.
        new GDTBannerADDelegate(adInfo(0, "gdt-demo", ""), "a1", 1, 0, 50, "gdt-banner-6", activity, container,
                listener(BannerADListener.class), 0).showAD();

        assertEquals(List.of("onSuccess", "onADPresent", "onADClosed", "onFailed"), calls);
        assertEquals(0, container.getChildCount());
    }
}
