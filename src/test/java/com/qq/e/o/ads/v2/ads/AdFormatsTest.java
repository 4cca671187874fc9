/*
 * Drives each ad format through the wrapper class an app would use, against the config the server
 * returns for "demo-app". Every listener is a recording proxy from DelegateTest, so each test
 * builds an ad, waits for a call name to show up in calls, then acts as the user would: it clicks
 * or closes the H5 page, taps a view, or completes a video. Each test ends by asserting the exact
 * order of the names and, on failures, the codes. The later tests cover no-fill layers, a missing
 * position, destruction mid-load, a timed-out load, a missing config entry and two loads made
 * during an init.
 */
package com.qq.e.o.ads.v2.ads;

import static com.qq.e.o.Await.first;
import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.DelegateTest;
import com.qq.e.o.d.model.AdItem;
import com.qq.e.o.simpl.VideoActivity;
import com.qq.e.o.utils.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.ads.StandInAd;
import standin.h5.AdPage;

/** The six formats through their wrappers, as an app calls them, over the stand-in server's config (demo-app). */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest extends DelegateTest {
    /**
     * The H5 page opened on the shared server before each test; its click and close act as the
     * user on the H5 ads.
     */
    private AdPage page;

    @Before
    public void startPage() throws Exception {
        page = AdPage.start(server);
        // Stores the ids as an app's start does, for the SDK's own reinitialisations.
        HXSdk.initSDK(activity.getApplicationContext(), "demo-app", "ch01", "cp01", false);
        // Waits until INIT_STATE leaves 1, as setUp does after its own init, so no ad is requested
        // while this init is still running.
        Await.until(() -> HXADConfig.INIT_STATE != 1);
    }

    @Test
    public void theBannerMovesPastANoFillLayerToTheH5Banner() throws Exception {
        // The assertion below shows the failed layer gives the listener no call of its own; only
        // the H5 banner's calls reach it.
        new BannerAD(activity, "a1", container, 50, listener(BannerADListener.class)).loadAD();
        Await.until(() -> calls.contains("onADPresent"));
        // The click happens on the page, not in a view, and reaches the listener later, hence the
        // wait on onADClicked before closing.
        page.click();
        Await.until(() -> calls.contains("onADClicked"));
        // The banner's close control is the first ImageView found in the container.
        first(container, ImageView.class).performClick();
        Await.until(() -> calls.contains("onADClosed"));

        assertEquals(List.of("onADPresent", "onADClicked", "onADClosed"), calls);
    }

    @Test
    public void theInterstitialShowsItselfAndCloses() throws Exception {
        // No showAD call is needed: loadAD ends with the interstitial on screen, and onADReceive
        // comes before onADPresent.
        new InterstitialAD(activity, "a2", listener(InterstitialADListener.class)).loadAD();
        Await.until(() -> calls.contains("onADPresent"));
        page.click();
        // Click and close are sent back to back, and only onADClosed is waited on; the assertion
        // still requires onADClicked to land before it.
        page.close();
        Await.until(() -> calls.contains("onADClosed"));

        assertEquals(List.of("onADReceive", "onADPresent", "onADClicked", "onADClosed"), calls);
    }

    @Test
    public void theNativeAdRendersIntoTheContainerAndCloses() throws Exception {
        // Like the banner, the native ad shows from loadAD alone, but it reports onPreload first.
        new NativeAD(activity, "a4", container, 300, 200, 5, listener(NativeADListener.class)).loadAD();
        Await.until(() -> calls.contains("onADPresent"));
        page.click();
        Await.until(() -> calls.contains("onADClicked"));
        first(container, ImageView.class).performClick();
        Await.until(() -> calls.contains("onADClosed"));

        assertEquals(List.of("onPreload", "onADPresent", "onADClicked", "onADClosed"), calls);
    }

    @Test
    public void theZTRewardVideoPlaysItsCachedFileAndRewards() throws Exception {
        RewardVideoAD reward = new RewardVideoAD(activity, "a5", listener(RewardVideoADListener.class));
        // preloadAD only caches; nothing is shown until showAD.
        reward.preloadAD();
        // Both conditions are needed: showAD plays only a preloaded ad, and isPreloaded can lag
        // behind the onVideoCached call.
        Await.until(() -> calls.contains("onVideoCached") && reward.isPreloaded());
        reward.showAD(activity);
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The extra must hold a path under the external files directory, which shows the video is
        // played from its cached file. The assert's message is the extra itself, so a failure
        // prints it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getStringExtra("video_ad_info"), intent.getStringExtra("video_ad_info")
                .contains(activity.getExternalFilesDir(null).getAbsolutePath()));

        // setup() takes the activity through create, start and resume, so its layout, and with it
        // the VideoView, exists.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoView videoView = first(video.get().getWindow().getDecorView(), VideoView.class);
        // Fires the completion listener the activity set on its VideoView through the shadow,
        // since no real playback ever ends.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        // The close control is the first TextView in the video's parent.
        first((ViewGroup) videoView.getParent(), TextView.class).performClick();
        // onADClosed only comes once the activity is torn down, hence the full pause, stop and
        // destroy before the wait.
        video.pause().stop().destroy();
        Await.until(() -> calls.contains("onADClosed"));

        // onVideoCached is taken out before comparing, so its place in the order is not checked.
        calls.remove("onVideoCached");
        assertEquals(List.of("onADLoad", "onPreload", "onADPresent", "onVideoComplete", "onReward", "onADClosed"), calls);
    }

    @Test
    public void theFullscreenVideoPlaysOut() throws Exception {
        // The fullscreen video shows itself from loadAD; there is no separate preload and show.
        new FullscreenVideoAD(activity, "a7", listener(FullscreenVideoADListener.class)).loadAD();
        Await.until(() -> calls.contains("onADPresent"));
        // Lets the video's full length, StandInAd.VIDEO_MILLIS, pass so onVideoComplete is sent
        // before the close.
        idle(StandInAd.VIDEO_MILLIS);
        tap(fullScreen(), "close");
        Await.until(() -> calls.contains("onADClosed"));

        assertEquals(List.of("onADLoad", "onPreload", "onVideoCached", "onADPresent", "onVideoComplete", "onADClosed"), calls);
    }

    @Test
    public void theSplashMovesOnToTheH5SplashAndCountsDown() throws Exception {
        // The constructor loads the splash on its own; there is no loadAD call.
        new SplashAD(activity, "a3", container, listener(SplashADListener.class));
        Await.until(() -> calls.contains("onADPresent"));
        page.click();
        Await.until(() -> calls.contains("onADClicked"));
        // Six seconds is enough for the countdown to run out and send onADTimeOver.
        idle(6000);

        assertEquals(List.of("onADPresent", "onADClicked", "onADTimeOver"), calls);
    }

    @Test
    public void whenEveryLayerFailsTheCallerHearsOnce() throws Exception {
        // Position n1 fails on every layer. The wait ends at the first call, and idle(6000) then
        // gives any second report time to arrive, which the assertion rules out.
        new BannerAD(activity, "n1", container, 50, listener(BannerADListener.class), 1).loadAD();
        Await.until(() -> !calls.isEmpty());
        idle(6000);

        assertEquals(List.of("onFailed"), calls);
        // The single code is the last layer's no-fill code, not a code of the wrapper's own.
        assertEquals(List.of(StandInAd.NO_FILL_CODE), codes);
    }

    @Test
    public void aPositionWithoutConfigFailsWithCode8() throws Exception {
        // loadAD on a position missing from the config answers onFailed with code 8 rather than
        // waiting for a fill.
        new RewardVideoAD(activity, "none", listener(RewardVideoADListener.class)).loadAD();
        Await.until(() -> !calls.isEmpty());
        assertEquals("onFailed", calls.get(0));
        assertEquals(8, (int) codes.get(0));
        // The SDK then initialises again, up to three times, before it gives up.
        Await.until(() -> HXSdk.initCallback == null && HXADConfig.INIT_STATE != 1);
    }

    @Test
    public void aBannerDestroyedWhileItsSourcesLoadHearsNothingMore() throws Exception {
        // One layer: Pangle, then GDT. GDT loads first and waits for Pangle, which is still loading.
        HXADConfig.aicsNewMap.put("t1-1", JsonUtil.parseObject("{\"apt\":1,\"apid\":\"t1\",\"iat\":-1,\"acls\":[["
                + "{\"sdt\":3,\"ai\":\"tt-demo\",\"adpi\":\"tt-banner\"},{\"sdt\":0,\"ai\":\"gdt-demo\",\"adpi\":\"gdt-banner\"}]]}", AdItem.class));
        // Counts the ad logs already received, so the loop below waits for exactly two new ones,
        // one per source.
        int requests = server.received(101010).size();
        BannerAD banner = new BannerAD(activity, "t1", container, 50, listener(BannerADListener.class));
        banner.loadAD();
        // Both sources have asked (their ad logs); their loads wait for the main thread.
        for (int t = 0; t < 5000 && server.received(101010).size() < requests + 2; t += 20) {
            // Polls every 20 ms for up to 5000 ms in all.
            Thread.sleep(20);
        }
        Thread.sleep(200);
        // destroy comes while both loads are still queued, before either source has answered.
        banner.destroy();
        // Gives any late callback up to 2000 to arrive; the assertion then requires that none
        // came.
        Await.until(2000, () -> !calls.isEmpty());

        assertEquals(List.of(), calls);
    }

    @Test
    public void anInterstitialThatTimedOutStillHearsItsSourcesAndLoadsAgain() throws Exception {
        InterstitialAD interstitial = new InterstitialAD(activity, "a2", listener(InterstitialADListener.class));
        interstitial.loadAD();
        // After six idle seconds the first load has failed with 200004; the same object is then
        // loaded again.
        idle(6000);
        interstitial.loadAD();
        Await.until(() -> calls.contains("onADPresent"));

        assertEquals("onFailed", calls.get(0));
        // Only the first load's failure carries a code: the second load presents without any
        // error.
        assertEquals(List.of(200004), codes);
    }

    @Test
    public void aPositionFoundOnlyAfterAReinitGivesTheAdAlone() throws Exception {
        // Removing a1-1 means the first lookup of a1 misses, and the position is only found after
        // the SDK reinitialises.
        HXADConfig.aicsNewMap.remove("a1-1");
        new BannerAD(activity, "a1", container, 50, listener(BannerADListener.class)).loadAD();
        Await.until(() -> calls.contains("onADPresent"));

        // The miss before the reinit gives the listener no onFailed; it hears only the ad itself.
        assertEquals(List.of("onADPresent"), calls);
    }

    @Test
    public void twoRequestsMadeWhileTheInitIsPendingAreBothAnswered() throws Exception {
        // A second initSDK without a wait, so both loads below are requested while this init is
        // still running.
        HXSdk.initSDK(activity.getApplicationContext(), "demo-app", "ch01", "cp01", false);
        List<String> fullscreen = new ArrayList<>();
        List<String> reward = new ArrayList<>();

        // Each ad records into its own list so their names don't interleave; codes are still
        // shared.
        new FullscreenVideoAD(activity, "a7", listener(FullscreenVideoADListener.class, fullscreen)).loadAD();
        new RewardVideoAD(activity, "n5", listener(RewardVideoADListener.class, reward), 1).loadAD();
        // The test passes only if both requests get an onADLoad, so neither is dropped while the
        // init runs.
        Await.until(() -> fullscreen.contains("onADLoad") && reward.contains("onADLoad"));

        assertEquals("onADLoad", fullscreen.get(0));
        assertEquals("onADLoad", reward.get(0));
    }
}
