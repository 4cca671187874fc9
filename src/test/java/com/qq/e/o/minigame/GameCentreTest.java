/*
 * Drives the game centre's home, search, game and exit screens through Robolectric, as a user
 * would, against the server that Await.server starts, and checks what the screens show and which
 * reports reach that server. setUp starts the server and inits the SDK, then waits for the ad key
 * that init stores. It also makes every image load show only its placeholder and records each
 * close callback in closes. Tests open the home with openHome and reach a game with openGame,
 * which needs the home open and leaves gameController set. closeScreens destroys whichever
 * controllers are still set. sections and section read the home's list, so they also need openHome
 * first.
 */
package com.qq.e.o.minigame;

import static com.qq.e.o.Await.idle;
import static com.qq.e.o.minigame.Driver.page;
import static com.qq.e.o.minigame.Driver.play;
import static com.qq.e.o.minigame.Driver.shown;
import static com.qq.e.o.minigame.Driver.text;
import static com.qq.e.o.minigame.Driver.texts;
import static com.qq.e.o.minigame.Driver.type;
import static com.qq.e.o.minigame.Driver.until;
import static com.qq.e.o.minigame.Driver.view;
import static com.qq.e.o.minigame.Driver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.fragment.HXGameHomeFragment;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.ui.GameSearchActivity;
import com.qq.e.o.minigame.views.HXFlowLayout;
import com.qq.ad.minigame.dialog.ExitGameDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AdServer;

/** The game centre's browsing and playing screens, driven as a user drives them, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {
    /**
     * onGameListClose adds "list" and onGameClose adds "gameId,level,score,seconds", both in call
     * order; tests read this list after destroying the screen that fires the callback.
     */
    private final List<String> closes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tests that stop the server put a new one here, so later reads must go through this field.
     */
    private AdServer server;
    private Context context;
    /**
     * Set by openHome. A test that destroys the home itself sets it back to null, so closeScreens
     * doesn't destroy it a second time.
     */
    private ActivityController<HXGameHomeActivity> home;
    /**
     * Set by openGame and cleared the same way when a test finishes the game itself.
     */
    private ActivityController<HXGameWebActivity> gameController;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = Await.server(context);
        // Each test has its own settings, where the SDK's init keeps the game centre's ad positions.
        HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
        // Waits until init has stored a non-empty key for ad position 7, before any screen opens.
        until(() -> !HXADConfig.getGadsKey(context, 7).isEmpty());
        // Each image request just gets its placeholder, so no test fetches an image.
        HXGameSDK.setGameImageLoader((c, url, view, placeholder, empty) -> view.setImageResource(placeholder));
        HXGameSDK.setGameInfoCallback(new GameInfoCallback() {
            @Override
            public void onGameListClose() {
                closes.add("list");
            }

            @Override
            public void onGameClose(int gameId, int level, double score, int playSeconds) {
                closes.add(gameId + "," + level + "," + score + "," + playSeconds);
            }
        });
    }

    @After
    public void closeScreens() throws InterruptedException {
        // Tears down in the reverse of the opening order: the game first, then the home.
        if (gameController != null) {
            gameController.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        Await.settle();
    }

    @Test
    public void theHomeShowsTheSectionsWithAdSlotsBetweenThem() throws Exception {
        openHome();

        // Each of the four content sections is followed by one native-ad slot. A slot whose ad
        // didn't show reads "slot" instead of "AD", and the match fails.
        assertEquals(List.of("热门推荐", "AD", "排行榜", "AD", "动图精选", "AD", "消除专区", "AD", "大家都在玩"), sections());
        // The ranking shows its first three games on top and the next eight below, from the fourth on.
        View ranking = section("排行榜");
        assertEquals(List.of("开心消消乐", "2048", "跳一跳", "俄罗斯方块", "贪吃蛇", "飞机大战", "连连看", "五子棋", "数独",
                "弹球达人", "切水果"), texts(ranking, "tv_name"));

        // Destroying the home fires onGameListClose. home is nulled so closeScreens skips it.
        home.pause().stop().destroy();
        home = null;
        assertEquals(List.of("list"), closes);
    }

    @Test
    public void theHomeFragmentShowsTheSameAndTellsItsClose() throws Exception {
        // A plain FragmentActivity hosts the fragment, so the home is checked without
        // HXGameHomeActivity around it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its rv_home exists for the lookup that
        // follows.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HXGameHomeFragment.newInstance()).commitNow();
        RecyclerView list = view(host.get(), "rv_home");
        until(() -> list.getChildCount() > 0);

        assertEquals(List.of("热门推荐", "AD", "排行榜", "AD", "动图精选", "AD", "消除专区", "AD", "大家都在玩"), sections(list));
        // The title is looked up through the host's decor view, which holds the fragment's views.
        assertEquals("游戏首页", text(host.get().getWindow().getDecorView(), "tv_title"));
        // Destroying the host takes the fragment down with it, and that fires the list close
        // callback.
        host.pause().stop().destroy();
        assertEquals(List.of("list"), closes);
    }

    @Test
    public void openingAGameReportsItAndPutsItFirstInTheRecentGames() throws Exception {
        openHome();
        // Counts the reports already received, so the report this opening sends is the entry at
        // that index.
        int reports = server.game().received(101024).size();
        // Looks up the position of "跳一跳" in the 热门推荐 row instead of relying on a fixed index.
        HXGameWebActivity game = openGame(texts(section("热门推荐"), "tv_name").indexOf("跳一跳"), "热门推荐");

        until(() -> server.game().received(101024).size() > reports);
        // Parses the first new report. Its gameId of 103 identifies the game that was tapped.
        JsonObject report = JsonParser.parseString(server.game().received(101024).get(reports)).getAsJsonObject();
        assertEquals(103, report.get("gameId").getAsInt());
        // The game's WebView loads the server's game.html, with the game id passed as gd.
        assertEquals(server.fileUrl("game.html?gd=103"), shadowOf((WebView) view(game, "wv_game")).getLastLoadedUrl());
        // Back on the home, and on the next home, the game comes first in the recent games.
        home.pause().resume();
        idle(100);
        assertEquals(103, firstRecentGame());
        home.pause().stop().destroy();
        // A new home reads the recent games afresh, so game 103 must have been stored, not only
        // held by the old screen.
        openHome();
        assertEquals(103, firstRecentGame());
    }

    @Test
    public void aFailedInitShowsTheErrorViewAndRetryLoads() throws Exception {
        // The server is stopped before the home is built, so the home's first load fails.
        server.stop();
        home = Robolectric.buildActivity(HXGameHomeActivity.class, new Intent(context, HXGameHomeActivity.class)).setup();
        View error = view(home.get(), "rl_error");
        until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // A new server takes the field for the retry, and teardown and later reads use it.
        server = Await.server(context);
        view(home.get(), "tv_retry").performClick();
        until(() -> error.getVisibility() == View.GONE);
        assertEquals(View.GONE, error.getVisibility());
        // After the retry the sections load, and 热门推荐 comes first.
        assertEquals("热门推荐", sections().get(0));
    }

    @Test
    public void searchFindsByKeywordAndRefusesAnEmptyOne() throws Exception {
        openHome();
        // The search box starts GameSearchActivity. The test builds that activity from the intent
        // the home recorded.
        view(home.get(), "fl_search").performClick();
        ActivityController<GameSearchActivity> controller = Robolectric.buildActivity(GameSearchActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        Activity search = controller.get();
        idle(100);
        assertEquals(8, texts(view(search, "rv_hot_search"), "tv_name").size());
        int searches = server.game().received(101011).size();

        // Searching with an empty field must send nothing. The 200 ms sleep gives a stray request
        // time to arrive before the count is compared.
        view(search, "tv_search").performClick();
        Thread.sleep(200);
        assertEquals(searches, server.game().received(101011).size());

        type(search.getWindow().getDecorView(), "et_search", "消");
        view(search, "tv_search").performClick();
        RecyclerView results = view(search, "rv_search_result");
        until(() -> results.getChildCount() > 0);
        idle(100);
        // With "消" typed, only the two games whose names contain it come back.
        assertEquals(List.of("开心消消乐", "消灭星星"), texts(results, "tv_name"));
        // Resuming the page reloads its history, which now holds the one keyword searched.
        controller.pause().resume();
        assertEquals(List.of("消"), texts(view(search, "flow_layout"), null));
    }

    @Test
    public void theExitDialogsConfirmEndsTheGameWithItsPlayTimeAndRefuseKeepsItRunning() throws Exception {
        openHome();
        // Index 0 of 热门推荐 is game 101, as the close callback checked below shows.
        HXGameWebActivity game = openGame(0, "热门推荐");
        // The page reports a finished level. The close callback then carries it as level 1 with a
        // score of 100.0.
        page(game).levelDone();

        play(game, 2200);
        // A back press shows an ExitGameDialog instead of leaving the game.
        game.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitGameDialog);
        idle(100);
        // The exit dialog lists three other games: 2048, 跳一跳 and 数独.
        assertEquals(List.of("2048", "跳一跳", "数独"), texts(view(window(exit), "rv_game"), "tv_name"));
        view(window(exit), "tv_refuse").performClick();
        assertFalse(exit.isShowing());
        // Refusing only closes the dialog, and the game keeps running.
        assertFalse(game.isFinishing());

        play(game, 2200);
        // iv_close opens the exit dialog a second time.
        view(game, "iv_close").performClick();
        // Counted after the close tap and before the confirm, so the new entry is the confirm's
        // report.
        int reports = server.game().received(101008).size();
        view(window(ShadowDialog.getLatestDialog()), "tv_confirm").performClick();
        assertTrue(game.isFinishing());
        gameController.pause().stop().destroy();
        gameController = null;

        // The string splits into id, level, score and seconds, the order in which onGameClose
        // builds it.
        String[] close = closes.get(0).split(",");
        assertEquals("101", close[0]);
        assertEquals("1", close[1]);
        assertEquals("100.0", close[2]);
        // Both stretches of play count, the one after the refusal too.
        assertTrue(closes.get(0), Integer.parseInt(close[3]) >= 4);
        until(() -> server.game().received(101008).size() > reports);
        JsonObject report = JsonParser.parseString(server.game().received(101008).get(reports)).getAsJsonObject();
        // The server's report carries the same game id as gd and the same play seconds as ut.
        assertEquals(101, report.get("gd").getAsInt());
        assertEquals(close[3], report.get("ut").getAsString());
    }

    @Test
    public void aJsShowInsertADReachesTheAdAndCallsThePageBack() throws Exception {
        openHome();
        HXGameWebActivity game = openGame(0, "热门推荐");
        Dialog opening = ShadowDialog.getLatestDialog();
        // The server's share of full-screen videos among the page's insert ads: none, for this test.
        int gifr = HXADConfig.gifr;
        HXADConfig.gifr = 0;
        try {
            page(game).ad();
        } finally {
            HXADConfig.gifr = gifr;
        }
        // Waits for a dialog other than the opening ad, which openGame already closed: this one is
        // the insert ad.
        until(() -> ShadowDialog.getLatestDialog() != opening);
        WebView page = view(game, "wv_game");
        // While the ad shows, the page is told onAd(0). It is told onAd(3) only after the ad's
        // close view is tapped.
        assertEquals("javascript:onAd(0)", shadowOf(page).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        until(() -> "javascript:onAd(3)".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("javascript:onAd(3)", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theSearchHistorysFlowWrapsItsTagsIntoRowsInsideTheScrollingPage() {
        // A ScrollView parent measures the flow with an unbounded height, so the flow's height
        // comes from its own rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView page = new ScrollView(activity);
        HXFlowLayout flow = new HXFlowLayout(activity);
        page.addView(flow);
        activity.setContentView(page);
        View[] tags = {new View(activity), new View(activity), new View(activity)};
        flow.addView(tags[0], new ViewGroup.LayoutParams(150, 50));
        flow.addView(tags[1], new ViewGroup.LayoutParams(150, 50));
        // The third and taller tag wraps to a row of its own, right below the first row.
        flow.addView(tags[2], new ViewGroup.LayoutParams(150, 100));
        // Runs the layout pass.
        idle(100);

        // The flow is 320 wide. The first two 150-wide tags span 0 to 300, and the third would end
        // at 450, past 320. So it wraps to a new row at top 50, the first row's height, and the
        // flow's height is 50 plus the third tag's 100, which is 150.
        assertEquals(320, flow.getWidth());
        assertEquals(150, tags[1].getLeft());
        assertEquals(50, tags[2].getTop());
        assertEquals(150, flow.getHeight());
    }

    /**
     * Waits until the home list has at least one child, which means the sections have loaded.
     */
    private void openHome() throws InterruptedException {
        home = Robolectric.buildActivity(HXGameHomeActivity.class, new Intent(context, HXGameHomeActivity.class)).setup();
        RecyclerView sections = view(home.get(), "rv_home");
        until(() -> sections.getChildCount() > 0);
    }

    /**
     * Taps the game at the index of a home section, opens the game that it starts and closes the ad
     * that shows at a game's opening (a full-screen video, which holds the play time while it shows).
     */
    private HXGameWebActivity openGame(int index, String section) throws InterruptedException {
        ((RecyclerView) view(section(section), "rv_sub_1")).getChildAt(index).performClick();
        // Kept so that the wait below can tell the opening ad's dialog apart as a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Built from the intent that the tap recorded on the home, so the home must be open.
        gameController = Robolectric.buildActivity(HXGameWebActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        until(() -> ShadowDialog.getLatestDialog() != before);
        // The ad's close view is found by its "close" tag.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        return gameController.get();
    }

    /**
     * Taps the first recent game and returns the "id" extra of the intent that tap starts, or 0 if
     * the extra is missing.
     */
    private int firstRecentGame() {
        ((RecyclerView) view(home.get(), "rv_recent")).getChildAt(0).performClick();
        return shadowOf(home.get()).getNextStartedActivity().getIntExtra("id", 0);
    }

    /** The titles of the home's sections in order, "AD" for a native-ad slot that shows its ad. */
    private List<String> sections() {
        return sections(view(home.get(), "rv_home"));
    }

    private List<String> sections(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Walks by adapter position, not by child index, so sections off screen count too. shown
        // brings each one's view in first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = shown(list, i);
            View name = view(item, "item_name");
            // Uses a row's item_name text if it has one, otherwise "AD" if it holds an ad-tagged
            // view, otherwise "slot".
            names.add(name != null ? ((TextView) name).getText().toString() : item.findViewWithTag("ad") != null ? "AD" : "slot");
        }
        return names;
    }

    /** The home's section of the name, scrolled into view. */
    private View section(String name) {
        RecyclerView list = view(home.get(), "rv_home");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without an item_name, such as the ad slots, are passed over.
            View title = view(shown(list, i), "item_name");
            if (title != null && name.equals(((TextView) title).getText().toString())) {
                return shown(list, i);
            }
        }
        // Fails the test with the name of the section when no row matches.
        throw new AssertionError("no section " + name);
    }
}
