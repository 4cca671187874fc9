/*
 * Drives the Hx plug-in the way the host's script does, against a local AdServer under
 * Robolectric. Each callback string goes into results, and each ad event posted to
 * PluginBase.adEventListener goes into events. Every ad test first runs init, which waits for
 * HXADConfig.INIT_STATE to leave 1 and then clears results, so later assertions see only the call
 * under test. Activities that the SDK starts are taken from the host's shadow and built by hand.
 * Await runs the main looper while the SDK's worker threads answer.
 */
package com.lt.plugin.hx;

import static com.qq.e.o.Await.find;
import static com.qq.e.o.Await.first;
import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonParser;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.PluginBase;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.game.HXADActivityGameList;
import com.qq.e.o.game.HXADGameH5;
import com.qq.e.o.simpl.VideoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.h5.AdPage;
import standin.server.AdServer;

/** The Hx plug-in as the host calls it: script calls with JSON, results and events to the host. */
@RunWith(RobolectricTestRunner.class)
public class HxTest {
    /**
     * Other tests derive app ids from this one by swapping demo-app, for example closed-app, whose
     * init leaves INIT_STATE at -1 and turns the ad switch off.
     */
    private static final String IDS = "{\"appid\":\"demo-app\",\"chid\":\"ch01\",\"cpid\":\"cp01\"}";

    /**
     * Holds the answers from hx in the order they arrive; init() empties it so that each test
     * starts from nothing.
     */
    private final List<String> results = new ArrayList<>();
    /** The events' names (with their extra when it has one), in order. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * JUnit builds a new HxTest for each method, so this plug-in is fresh each time, but
     * HXADConfig's static state carries over between tests.
     */
    private final Hx hx = new Hx();
    /**
     * Started in setUp at the URL from the app's resources; tests read its request logs through
     * received(code).
     */
    private AdServer server;
    private ActivityBase activity;

    @Before
    public void setUp() throws Exception {
        // Starts the server before any init, so the config, the logs and the ad pages all come
        // from it.
        server = Await.server(RuntimeEnvironment.getApplication());
        // The listener is static, which is why tearDown clears it: otherwise one test's late
        // events would land in the next test's list.
        PluginBase.adEventListener = json -> {
            String event = JsonParser.parseString(json).getAsJsonObject().get("event").getAsString();
            String extra = JsonParser.parseString(json).getAsJsonObject().get("extra").getAsString();
            // An empty extra keeps the bare name, such as onADClosed; the game close carries JSON,
            // which gives gameClose {"game_id":202, "time":3}.
            events.add(extra.isEmpty() ? event : event + " " + extra);
        };
        // setup() runs create, start and resume, so the host can take ad frames and start
        // activities.
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    @After
    public void tearDown() {
        PluginBase.adEventListener = null;
        // HXADConfig is static, so the off switch left by the closed-app init would otherwise hold
        // for the tests that follow.
        HXADConfig.setAdOpen(true);
    }

    private void init() throws Exception {
        // hx.init answers code 0 at once while the SDK init goes on in the background; INIT_STATE
        // 1 marks that run.
        hx.init(new JSONObject(IDS), activity, results::add);
        // Await.until stops after 5 seconds without failing, so a hung init shows up as the
        // assertEquals below.
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        assertEquals(2, HXADConfig.INIT_STATE);
        // Drops init's own answer, so each test's results hold only its own calls.
        results.clear();
    }

    @Test
    public void initNeedsTheThreeIdsAndTheAdCallsNeedInit() throws Exception {
        // Sent before any init, so the answer is code 1 "has not been initialized".
        hx.rewardVideoAD(new JSONObject("{\"adId\":\"a5\",\"userId\":\"u1\"}"), activity, results::add);
        // cpid is missing, so this init answers "missing params".
        hx.init(new JSONObject("{\"appid\":\"demo-app\",\"chid\":\"ch01\"}"), activity, results::add);
        hx.init(new JSONObject(IDS), activity, results::add);

        // The answers come in call order; only the third, with all three ids, gets code 0, and it
        // comes before its background init ends.
        assertEquals(List.of("{\"code\":1,\"msg\":\"has not been initialized\"}", "{\"code\":1,\"msg\":\"missing params\"}",
                "{\"code\":0,\"msg\":\"\"}"), results);
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        assertEquals(2, HXADConfig.INIT_STATE);
    }

    @Test
    public void isAdOpenAnswersTheSdksSwitch() throws Exception {
        init();
        // Asked after a good init, so the switch reads true.
        hx.isAdOpen(new JSONObject(), activity, results::add);
        // A second plug-in inits as closed-app; that init fails with INIT_STATE -1 and turns off
        // the shared switch, which the first hx then reports.
        new Hx().init(new JSONObject(IDS.replace("demo-app", "closed-app")), activity, results::add);
        Await.until(() -> HXADConfig.INIT_STATE == -1);
        hx.isAdOpen(new JSONObject(), activity, results::add);
        assertEquals(List.of("{\"isAdOpen\":true}", "{\"code\":0,\"msg\":\"\"}", "{\"isAdOpen\":false}"), results);
    }

    @Test
    public void aRewardVideoNeedsAUserAndItsEventsReachTheHostInOrder() throws Exception {
        init();
        // Without a userId the call is refused with code 1 before anything loads.
        hx.rewardVideoAD(new JSONObject("{\"adId\":\"a5\"}"), activity, results::add);
        hx.rewardVideoAD(new JSONObject("{\"adId\":\"a5\",\"userId\":\"u1\",\"rewardName\":\"gold\"}"), activity, results::add);
        assertEquals(List.of("{\"code\":1,\"msg\":\"缺少用户 userId\"}", "{\"code\":0,\"msg\":\"\"}"), results);

        // The video plays in VideoActivity, started from the host; Robolectric does not run
        // started activities, so the test builds it from that intent.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        VideoView videoView = first(video.get().getWindow().getDecorView(), VideoView.class);
        // The shadow VideoView does not play, so the completion listener is called by hand to end
        // the video.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        // The first TextView beside the video is clicked as the close control; that click and the
        // destroy lead to onADClosed.
        first((View) videoView.getParent(), TextView.class).performClick();
        video.pause().stop().destroy();
        Await.until(() -> events.contains("onADClosed"));

        // List.remove drops the first onVideoCached, if there is one, so the order check holds
        // whether or not it came.
        events.remove("onVideoCached");
        assertEquals(List.of("onADLoad", "onPreload", "onADPresent", "onVideoComplete", "onReward", "onADClosed"), events);
        // The server must log an act 7 request with uid u1, which shows the userId reaches it; the
        // log comes from a worker thread, so the test waits first.
        Await.until(() -> server.received(101010).stream().anyMatch(log -> log.contains("\"act\":7") && log.contains("\"uid\":\"u1\"")));
        assertTrue(server.received(101010).stream().anyMatch(log -> log.contains("\"act\":7") && log.contains("\"uid\":\"u1\"")));
    }

    @Test
    public void anInterstitialAnswersItsCallbackAndItsEventsFollow() throws Exception {
        init();
        AdPage.start(server);
        // The callback only answers code 0; whether the ad shows is told through the events alone.
        hx.interstitialAD(new JSONObject("{\"adId\":\"a2\"}"), activity, results::add);
        assertEquals(List.of("{\"code\":0,\"msg\":\"\"}"), results);
        Await.until(() -> events.contains("onADPresent"));
        // onADReceive is checked only for presence, not for its place in the list.
        assertTrue(events.contains("onADReceive"));
    }

    @Test
    public void aNativeAdAddsItsFrameAndRemoveTakesItAway() throws Exception {
        init();
        AdPage.start(server);
        ViewGroup container = activity.getContainerView();
        // The new frame is appended after the existing children, so this count is its index.
        int children = container.getChildCount();
        // top is -20, yet the frame's topMargin is asserted to be 0 below, so the negative offset
        // does not reach the layout.
        hx.nativeAD(new JSONObject("{\"adId\":\"a4\",\"style\":5,\"width\":300,\"height\":200,\"top\":-20}"), activity, results::add);
        Await.until(() -> events.contains("onADPresent"));

        assertEquals(List.of("{\"code\":0,\"msg\":\"\"}"), results);
        // A native ad gives just onPreload, then onADPresent, with no onADLoad.
        assertEquals(List.of("onPreload", "onADPresent"), events);
        FrameLayout frame = (FrameLayout) container.getChildAt(children);
        assertEquals(0, ((FrameLayout.LayoutParams) frame.getLayoutParams()).topMargin);
        assertTrue(frame.getChildCount() > 0);

        // remove:true with the same adId takes the frame off; the count is checked right away, so
        // removal is synchronous.
        hx.nativeAD(new JSONObject("{\"adId\":\"a4\",\"remove\":true}"), activity, results::add);
        assertEquals(children, container.getChildCount());
    }

    @Test
    public void showSplashLaunchesTheSplashOnlyAfterInitAndItsAdEndsIt() throws Exception {
        // Before init, showSplash returns false and starts nothing.
        assertFalse(hx.showSplash(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        init();
        assertTrue(hx.showSplash(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());

        AdPage.start(server);
        // The show logs are counted before the splash is built, so the wait needs a new one.
        long shown = splashShows();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Await.until(() -> splashShows() > shown);
        assertTrue(splashShows() > shown);
        // With 4 s of looper time the splash is still open, and after 2 s more it is finishing, so
        // it ends between 4 and 6 s after it is shown.
        idle(4000);
        assertFalse(splash.isFinishing());
        idle(2000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theGameListOpensAGameAndReportsItsCloseWithTheTimePlayed() throws Exception {
        init();
        ActivityController<HXADActivityGameList> list = openList();
        WebView game = openGame(list.get(), "2048");

        // Tapping 2048 loads game.html?gd=202 from the server and exposes the HXADGameH5 singleton
        // as HXADH5.
        assertEquals(server.fileUrl("game.html?gd=202"), shadowOf(game).getLastLoadedUrl());
        assertSame(HXADGameH5.getInstance(), shadowOf(game).getJavascriptInterface("HXADH5"));
        // 3 s of looper time pass before the close, which the gameClose event reports as time 3.
        idle(3000);
        // The first back press does not finish the list; the second press and the destroy give
        // gameClose and then gameListClose.
        list.get().onBackPressed();
        assertFalse(list.get().isFinishing());
        list.get().onBackPressed();
        list.pause().stop().destroy();

        assertEquals(List.of("gameClose {\"game_id\":202, \"time\":3}", "gameListClose"), events);
        assertFalse(HXADGameH5.showOldGame);
    }

    @Test
    public void theGamePagesAdCallsAnswerItsCallbackWithTheStateCodes() throws Exception {
        init();
        ActivityController<HXADActivityGameList> list = openList();
        // Opened by its listed name; the page gets the same HXADH5 bridge.
        WebView game = openGame(list.get(), "开心消消乐");
        HXADGameH5 bridge = (HXADGameH5) shadowOf(game).getJavascriptInterface("HXADH5");
        ShadowWebView page = shadowOf(game);

        // Each bridge call answers by loading javascript:<name>(code) into the page: 0 once the
        // banner shows, and 3 when it closes, which comes at once without a wait.
        bridge.showBannerAD("onBanner");
        Await.until(() -> "javascript:onBanner(0)".equals(page.getLastLoadedUrl()));
        assertEquals("javascript:onBanner(0)", page.getLastLoadedUrl());
        bridge.closeBannerAD("onBanner");
        assertEquals("javascript:onBanner(3)", page.getLastLoadedUrl());

        // The interstitial opens as a dialog: 0 when shown, 2 after a tap on the view tagged ad, 3
        // after a tap on the view tagged close.
        bridge.showInsertAD("onInsert");
        Await.until(() -> "javascript:onInsert(0)".equals(page.getLastLoadedUrl()));
        View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ad.findViewWithTag("ad").performClick();
        Await.until(() -> "javascript:onInsert(2)".equals(page.getLastLoadedUrl()));
        assertEquals("javascript:onInsert(2)", page.getLastLoadedUrl());
        ad.findViewWithTag("close").performClick();
        Await.until(() -> "javascript:onInsert(3)".equals(page.getLastLoadedUrl()));
        assertEquals("javascript:onInsert(3)", page.getLastLoadedUrl());
        list.pause().stop().destroy();
    }

    /** The show logs (act 2) of the splash position that the server got. */
    private long splashShows() {
        // Only logs that name apid a3 and act 2 are counted.
        return server.received(101010).stream().filter(log -> log.contains("\"apid\":\"a3\"") && log.contains("\"act\":2")).count();
    }

    /** Opens the game list through gameList, as the script does, and waits for its games. */
    private ActivityController<HXADActivityGameList> openList() throws Exception {
        hx.gameList(new JSONObject(), activity, results::add);
        // The gameList answer must be the only one, so openList needs results empty, as init()
        // leaves it.
        assertEquals(List.of("{\"code\":0,\"msg\":\"\"}"), results);
        ActivityController<HXADActivityGameList> list = Robolectric.buildActivity(HXADActivityGameList.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // The list is ready once a TextView reads 2048, which means the games have loaded.
        Await.until(() -> find(list.get().getWindow().getDecorView(), v -> v instanceof TextView
                && "2048".contentEquals(((TextView) v).getText())) != null);
        return list;
    }

    /** Taps the game of that name in the list and gives the page's WebView. */
    private static WebView openGame(HXADActivityGameList list, String name) {
        // If no TextView has that name, find returns null and performClick throws a
        // NullPointerException.
        find(list.getWindow().getDecorView(), v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())).performClick();
        // The first WebView under the list is taken as the game page.
        return first(list.getWindow().getDecorView(), WebView.class);
    }
}
