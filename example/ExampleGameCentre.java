/*
 * Drives the game centre as a user would, under Robolectric on a tall screen. It starts the ad
 * SDK, installs the app-side image loader and game callbacks, opens the home activity and waits
 * for its list. It then closes the opening ad and runs each name from -Dsteps in the given order.
 * Every step taps through the Driver helpers starting from the shared home controller and prints
 * what it finds. The steps share state: the home controller, the AdServer (whose received requests
 * and sent codes some steps read), and the lucky draw activity that draw() leaves open. Steps that
 * depend on earlier work check that state or the server's records and run the prerequisite step
 * first. At the end the home is destroyed and the server stopped.
 */
import static com.qq.e.o.Await.idle;
import static com.qq.e.o.minigame.Driver.ad;
import static com.qq.e.o.minigame.Driver.closeAd;
import static com.qq.e.o.minigame.Driver.deliverStart;
import static com.qq.e.o.minigame.Driver.dialog;
import static com.qq.e.o.minigame.Driver.downloadService;
import static com.qq.e.o.minigame.Driver.latest;
import static com.qq.e.o.minigame.Driver.open;
import static com.qq.e.o.minigame.Driver.page;
import static com.qq.e.o.minigame.Driver.play;
import static com.qq.e.o.minigame.Driver.reachLevel;
import static com.qq.e.o.minigame.Driver.row;
import static com.qq.e.o.minigame.Driver.shown;
import static com.qq.e.o.minigame.Driver.started;
import static com.qq.e.o.minigame.Driver.tap;
import static com.qq.e.o.minigame.Driver.text;
import static com.qq.e.o.minigame.Driver.texts;
import static com.qq.e.o.minigame.Driver.toast;
import static com.qq.e.o.minigame.Driver.type;
import static com.qq.e.o.minigame.Driver.until;
import static com.qq.e.o.minigame.Driver.view;
import static com.qq.e.o.minigame.Driver.watchVideo;
import static com.qq.e.o.minigame.Driver.window;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.ad.minigame.dialog.BindPhoneDialog;
import com.qq.ad.minigame.dialog.DoubleRewardDialog;
import com.qq.ad.minigame.dialog.ExitGameDialog;
import com.qq.ad.minigame.dialog.GridPrizeDialog;
import com.qq.ad.minigame.dialog.PrizeAddressDialog;
import com.qq.ad.minigame.dialog.PrizeInputDialog;
import com.qq.ad.minigame.dialog.RemainingChanceDialog;
import com.qq.ad.minigame.dialog.SignInDialog;
import com.qq.ad.minigame.dialog.WinningRemarkDialog;
import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.m.a.hxgca;
import com.qq.e.o.m.a.hxgcoa;
import com.qq.e.o.minigame.AppDownloadManager;
import com.qq.e.o.minigame.Driver;
import com.qq.e.o.minigame.HXDownloadService;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.ui.CoinTaskActivity;
import com.qq.e.o.minigame.ui.ExchangeStoreActivity;
import com.qq.e.o.minigame.ui.GameDetailsActivity;
import com.qq.e.o.minigame.ui.GameExchangeActivity;
import com.qq.e.o.minigame.ui.GameMoreActivity;
import com.qq.e.o.minigame.ui.GamePersonalActivity;
import com.qq.e.o.minigame.ui.GameRuleActivity;
import com.qq.e.o.minigame.ui.GameSearchActivity;
import com.qq.e.o.minigame.ui.GameSignActivity;
import com.qq.e.o.minigame.ui.LuckyDrawActivity;
import com.qq.e.o.minigame.ui.NewGameActivity;
import com.qq.e.o.tools.HXADTool;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.h5.GamePage;
import standin.server.AdServer;

/**
 * The game centre's example: opens the game centre as an app would, under Robolectric, against the
 * stand-in servers, then runs the steps named by -Dsteps (comma-separated, in order) and prints what
 * each gives. mvn -q test -Dtest=ExampleGameCentre -Dsteps=STEP,... Each step taps from the home (or
 * from the screen that the step before it left open) as a user does, through the test driver
 * (src/test/.../minigame/Driver.java); a step that needs what an earlier one did does that first
 * when it is missing. The earning side's steps print the gold after each; the screen is tall, so
 * that a list shows its rows without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ExampleGameCentre {
    /**
     * The Robolectric application: it is the context for intents, the package manager, the
     * notification service and started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once in run() and kept alive for every step, since each step starts by tapping a
     * view of this home.
     */
    private ActivityController<HXGameHomeActivity> home;
    /**
     * Besides being stopped at the end, it is queried for received requests by number and for the
     * code sent to a phone, which steps use to wait or to decide on prerequisites.
     */
    private AdServer server;
    /**
     * Stays null until draw() runs. fragments() and records() test lucky for null to decide
     * whether to draw first, and later steps resume luckyPage to refresh the draw page.
     */
    private ActivityController<LuckyDrawActivity> luckyPage;
    private LuckyDrawActivity lucky;

    @Test
    public void run() throws Exception {
        server = Await.server(app);
        HXSdk.initSDK(app, "demo-app", "ch01", "cp01");
        // Waits only for the init state to leave 1. Success is not checked, so the game centre
        // opens whatever the outcome.
        until(() -> HXADConfig.INIT_STATE != 1);
        // The app's part: an image loader (here it just fetches the image over HTTP) and the callbacks.
        HXGameSDK.setGameImageLoader((context, path, imageView, replaceRes, emptyRes) -> {
            // The placeholder resource is shown at once. The fetched bitmap replaces it when it
            // arrives, and emptyRes is used when the fetch gives null.
            imageView.setImageResource(replaceRes);
            HXADTool.getURLImageBitmapAsync(context, path, bitmap -> {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(emptyRes);
                }
            });
        });
        HXGameSDK.setGameInfoCallback(new GameInfoCallback() {
            @Override
            public void onGameListClose() {
                System.out.println("GameInfoCallback.onGameListClose");
            }

            @Override
            public void onGameClose(int gameId, int gameLevel, double gameScore, int playSeconds) {
                System.out.println("GameInfoCallback.onGameClose: game " + gameId + ", level " + gameLevel
                        + ", score " + gameScore + ", " + playSeconds + " s");
            }
        });
        // setup() runs the home through create, start and resume, and the explicit intent gives it
        // a normal launch intent.
        home = Robolectric.buildActivity(HXGameHomeActivity.class, new Intent(app, HXGameHomeActivity.class)).setup();
        // The home's data has arrived once the SDK's homeList is no longer null. The short idle
        // then lets the list bind before the opening ad is closed.
        until(() -> HXGameSDK.getInstance().homeList != null);
        idle(100);
        closeAd();

        // With no -Dsteps the split gives one empty string, which the "" case skips. Names are
        // trimmed, may repeat, and run strictly in the order given, each one starting from the
        // screen the previous one left open.
        for (String step : System.getProperty("steps", "").split(",")) {
            switch (step.trim()) {
                case "":
                    break;
                case "home":
                    home();
                    break;
                case "search":
                    // The search word comes from -Dword, with a default word when it is not set.
                    search(System.getProperty("word", "消"));
                    break;
                case "more":
                    more();
                    break;
                case "new":
                    newGames();
                    break;
                case "game":
                    game();
                    break;
                case "draw":
                    draw();
                    break;
                case "fragments":
                    fragments();
                    break;
                case "exchange":
                    exchange();
                    break;
                case "records":
                    records();
                    break;
                case "sign":
                    sign();
                    break;
                case "task":
                    task();
                    break;
                case "target":
                    target();
                    break;
                case "bind":
                    bind("13812345678");
                    break;
                case "personal":
                    personal();
                    break;
                case "download":
                    download();
                    break;
                case "double":
                    doubleReward();
                    break;
                default:
                    System.out.println("unknown step: " + step);
            }
        }
        home.pause().stop().destroy();
        server.stop();
    }

    /** Prints the home's title, its sections (in order, with their games) and recent games, then taps 个人中心. */
    private void home() throws Exception {
        HXGameHomeActivity activity = home.get();
        System.out.println("home: " + text(activity.getWindow().getDecorView(), "tv_title"));
        // Walks every adapter position, not just the attached rows. shown() is asked for each
        // index, so sections below the fold are included too.
        RecyclerView sections = view(activity, "rv_home");
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            View section = shown(sections, i);
            View name = view(section, "item_name");
            // A section without an item_name view is an ad slot. It counts as a native ad when a
            // view tagged "ad" is inside it, and as an empty slot otherwise.
            if (name == null) {
                System.out.println("  " + (section.findViewWithTag("ad") != null ? "[native ad]" : "[empty ad slot]"));
            } else {
                System.out.println("  " + ((TextView) name).getText() + ": " + String.join(", ", texts(section, "tv_name")));
            }
        }
        // recentGames() runs before the personal button is tapped. Each of its taps takes its own
        // started intent off the queue, so the intent read below belongs to the personal button.
        System.out.println("recent games: " + recentGames());
        tap(view(activity, "tv_right_text"));
        Dialog dialog = latest();
        // An older dialog may still be returned by latest(), so only a showing BindPhoneDialog
        // means no phone is bound. Otherwise the tap must have started an activity, whose short
        // class name is printed.
        if (dialog instanceof BindPhoneDialog && dialog.isShowing()) {
            System.out.println("个人中心 (no phone bound): " + text(window(dialog), "tv_title") + " dialog");
            dialog.dismiss();
        } else {
            System.out.println("个人中心: " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        }
    }

    /** Taps the search box, prints the hot searches, then searches an empty word and the word. */
    private void search(String word) throws Exception {
        tap(view(home.get(), "fl_search"));
        ActivityController<GameSearchActivity> search = open(GameSearchActivity.class);
        idle(100);
        View screen = search.get().getWindow().getDecorView();
        System.out.println("hot searches: " + String.join(", ", texts(view(screen, "rv_hot_search"), "tv_name")));
        // Counts the 101011 requests before the empty search, so the difference printed after the
        // wait shows how many, if any, the empty box sent.
        int requests = server.game().received(101011).size();
        tap(view(screen, "tv_search"));
        // A real-time sleep rather than a condition wait, because the expected outcome is that
        // nothing happens and there is nothing to wait for.
        Thread.sleep(200);
        System.out.println("search \"\": refused, requests sent: " + (server.game().received(101011).size() - requests));
        type(screen, "et_search", word);
        tap(view(screen, "tv_search"));
        View empty = view(screen, "fl_empty");
        RecyclerView results = view(screen, "rv_search_result");
        // The search either fills the result list or shows the empty view, so the wait ends on
        // either outcome before the result is printed.
        until(() -> results.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
        idle(100);
        System.out.println("search \"" + word + "\": " + (empty.getVisibility() == View.VISIBLE ? "nothing found"
                : String.join(", ", texts(results, "tv_name"))));
        // Pausing and resuming runs the activity's onResume again before the history view is read.
        search.pause().resume();
        System.out.println("search history: " + String.join(", ", texts(view(screen, "flow_layout"), null)));
        search.pause().stop().destroy();
    }

    /** Taps the first section's 更多 and prints the games of the screen it opens. */
    private void more() throws Exception {
        tap(view(shown(view(home.get(), "rv_home"), 0), "item_more"));
        ActivityController<GameMoreActivity> more = open(GameMoreActivity.class);
        idle(100);
        View screen = more.get().getWindow().getDecorView();
        System.out.println("more: " + text(screen, "tv_title"));
        RecyclerView games = view(screen, "rv_more_game");
        // Every adapter position is read through shown(), so games beyond the laid-out rows are
        // printed too.
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View game = shown(games, i);
            System.out.println("  " + text(game, "tv_name") + " (" + text(game, "tv_type") + "): " + text(game, "tv_desc"));
        }
        more.pause().stop().destroy();
    }

    /** Taps 新游戏 and prints the games of the screen it opens. */
    private void newGames() throws Exception {
        tap(view(home.get(), "tv_new_game"));
        ActivityController<NewGameActivity> games = open(NewGameActivity.class);
        idle(100);
        View screen = games.get().getWindow().getDecorView();
        System.out.println("new games: " + text(screen, "tv_title"));
        // children() returns only the rows currently attached. The tall screen from @Config is
        // what lets the whole list be laid out at once.
        for (View game : children(view(screen, "rv_new_game"))) {
            System.out.println("  " + text(game, "tv_name") + ", " + text(game, "tv_people"));
        }
        games.pause().stop().destroy();
    }

    /**
     * Opens the first game of the home, closes the ad at its opening, plays the page's buttons
     * "Level done" and "Ad", plays a while, refuses the exit dialog, plays on and confirms it.
     */
    private void game() throws Exception {
        // Opens the first game of the first section's inner list by tapping that attached child
        // view.
        tap(((RecyclerView) view(shown(view(home.get(), "rv_home"), 0), "rv_sub_1")).getChildAt(0));
        ActivityController<HXGameWebActivity> game = open(HXGameWebActivity.class);
        Intent intent = game.get().getIntent();
        System.out.println("game " + intent.getIntExtra("id", 0) + ": " + intent.getStringExtra("url"));
        WebView webView = view(game.get(), "wv_game");
        // The game activity's intent carries the id and url extras printed above, and the
        // WebView's last loaded URL shows what it was actually given.
        System.out.println("  the WebView loads " + shadowOf(webView).getLastLoadedUrl());
        closeAd();
        System.out.println("  an ad shows at the opening; the user closes it");

        // page() gives the game page object whose levelDone and ad calls act as the page's own
        // bridge calls, as the printed lines spell out.
        GamePage page = page(game.get());
        page.levelDone();
        System.out.println("  page: HXADH5.reportGameData(1, 100)");
        page.ad();
        System.out.println("  page: HXADH5.showInsertAD('onAd')");
        View ad = ad();
        System.out.println("  the ad shows; the page gets " + shadowOf(webView).getLastLoadedUrl());
        tap(ad.findViewWithTag("close"));
        // Waits for the page to receive the call whose URL ends in "(3)", the one that follows
        // tapping the ad's close.
        until(() -> shadowOf(webView).getLastLoadedUrl().endsWith("(3)"));
        System.out.println("  the user closes it; the page gets " + shadowOf(webView).getLastLoadedUrl());

        play(game.get(), 2000);
        game.get().onBackPressed();
        View exit = dialog(ExitGameDialog.class);
        View nativeAd = view(exit, "native_container");
        // The exit dialog's native ad arrives asynchronously. The wait ends when a view tagged
        // "ad" appears in its container, and the print checks the tag again.
        until(() -> nativeAd.findViewWithTag("ad") != null);
        idle(100);
        System.out.println("  back: " + text(exit, "tv_sub_title") + ": " + String.join(", ", texts(view(exit, "rv_game"), "tv_name"))
                + (nativeAd.findViewWithTag("ad") != null ? ", and a native ad" : ""));
        // Refusing keeps the game running, so a second back press must bring up the exit dialog
        // again before confirming.
        tap(view(exit, "tv_refuse"));
        System.out.println("  继续游戏: the game goes on");
        play(game.get(), 2000);
        game.get().onBackPressed();
        System.out.println("  back, 退出游戏:");
        tap(view(dialog(ExitGameDialog.class), "tv_confirm"));
        game.pause().stop().destroy();
        // Resuming the home after the game is destroyed gives it the chance to refresh the recent
        // list that is printed next.
        home.pause().resume();
        idle(100);
        System.out.println("recent games: " + recentGames());
    }

    /** The ids of the recent games, in order, as tapping each icon opens them. */
    private List<Integer> recentGames() {
        List<Integer> ids = new ArrayList<>();
        // Each icon tap starts the game activity, which Robolectric only records. Reading the next
        // started intent both yields the id and removes it from the queue.
        for (View icon : children(view(home.get(), "rv_recent"))) {
            tap(icon);
            ids.add(shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
        }
        return ids;
    }

    /**
     * A snapshot of the children attached now. For a RecyclerView this means only the laid-out
     * rows, not every adapter item.
     */
    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /** Opens the lucky draw from the home and draws until each prize type has shown its dialog, sending its input. */
    private void draw() throws Exception {
        tap(view(home.get(), "tv_lucky"));
        luckyPage = open(LuckyDrawActivity.class);
        lucky = luckyPage.get();
        // The remaining-times text stays empty until the draw page's data has loaded, so it serves
        // as the load signal.
        until(() -> text(lucky.getWindow().getDecorView(), "tv_remain_times").length() > 0);
        printLucky();
        tap(view(lucky, "iv_rule"));
        // The rule page is opened from the draw page and printed. latest() is then taken as the
        // dialog that the draw page shows, and its tv_start begins the first spin.
        View rule = open(GameRuleActivity.class).get().getWindow().getDecorView();
        System.out.println("rule page: " + text(rule, "tv_title") + ": " + text(rule, "tv_rule").replace("\n\n", " "));
        Dialog dialog = latest();
        System.out.println("dialog " + describe(dialog));
        tap(view(window(dialog), "tv_start"));
        Set<Class<?>> types = new HashSet<>();
        // Keeps drawing until five different dialog classes have appeared, so the loop ends only
        // if the draws yield that many prize types.
        while (types.size() < 5) {
            dialog = spin();
            View window = window(dialog);
            types.add(dialog.getClass());
            // Input dialogs get their fields filled before their tv_start is tapped, so the
            // request the SDK sends carries the typed values.
            if (dialog instanceof PrizeInputDialog) {
                type(window, "et_phone", "13812345678");
            } else if (dialog instanceof PrizeAddressDialog) {
                type(window, "et_name", "张三");
                type(window, "et_phone", "13812345678");
                type(window, "et_address", "北京市海淀区中关村大街1号");
            } else if (dialog instanceof WinningRemarkDialog) {
                type(window, "et_remark", "会员账号 zhangsan");
            }
            if (dialog instanceof RemainingChanceDialog) {
                // Its confirm doubles the gold through a reward video (the coin side's 101039): closed here.
                tap(view(window, "img_close"));
                System.out.println("  closed");
            } else if (dialog instanceof GridPrizeDialog) {
                System.out.println("  confirmed: draw again");
                tap(view(window, "tv_start"));
                // The grid dialog's own tv_start already starts the next spin, so continue skips
                // the iv_start tap below, which would otherwise start another.
                continue;
            } else {
                tap(view(window, "tv_start"));
                System.out.println("  sent, toast: " + toast(""));
            }
            // No spin is started after the fifth type, which leaves the wheel idle for the
            // reward-video draw that follows.
            if (types.size() < 5) {
                tap(view(lucky, "iv_start"));
            }
        }
        System.out.println("draw after a reward video:");
        tap(view(lucky, "iv_watch_video"));
        watchVideo();
        // The spin after the reward video only has its prize dialog printed and closed, and its
        // prize is left unclaimed.
        tap(view(window(spin()), "img_close"));
    }

    /** Exchanges the complete fragment set that the draws collected (drawing first when the lucky draw isn't open). */
    private void fragments() throws Exception {
        if (lucky == null) {
            draw();
        }
        // Resuming the draw page makes it load again, and the winners list is awaited before the
        // fragment rows are read.
        luckyPage.pause().resume();
        until(() -> !text(lucky.getWindow().getDecorView(), "tv_lucky_list").isEmpty());
        printLucky();
        RecyclerView chips = view(lucky, "rv_chip");
        // idle(0) lets pending layout run, so rv_chip has an attached first row to read.
        idle(0);
        View row = chips.getChildAt(0);
        System.out.println("fragments: " + text(row, "tv_prize_name") + " " + text(row, "tv_prize_fragment")
                + ", exchange button " + visible(view(row, "exchange_start")));
        // The first fragment row's exchange button opens an address dialog. After it is sent, the
        // page is resumed and the wait lasts until that row's collected count reads zero.
        tap(view(row, "exchange_start"));
        Dialog dialog = latest();
        System.out.println("dialog " + describe(dialog));
        type(window(dialog), "et_name", "张三");
        type(window(dialog), "et_phone", "13812345678");
        type(window(dialog), "et_address", "北京市海淀区中关村大街1号");
        tap(view(window(dialog), "tv_start"));
        System.out.println("  sent, toast: " + toast("兑换成功"));
        luckyPage.pause().resume();
        until(() -> text(chips.getChildAt(0), "tv_prize_fragment").startsWith("已收集碎片：0"));
        row = chips.getChildAt(0);
        System.out.println("fragments after: " + text(row, "tv_prize_name") + " " + text(row, "tv_prize_fragment")
                + ", exchange button " + visible(view(row, "exchange_start")));
    }

    /** Opens the exchange store, exchanges a goods item and is refused one that costs more than the gold. */
    private void exchange() throws Exception {
        // The store is built directly from its own intent rather than reached by a tap from the
        // home.
        ExchangeStoreActivity store = Robolectric.buildActivity(ExchangeStoreActivity.class,
                new Intent(app, ExchangeStoreActivity.class)).setup().get();
        RecyclerView goods = view(store, "rv_goods");
        // Waits until at least one goods row is attached, so the item listing below reads laid-out
        // rows.
        until(() -> goods.getChildCount() > 0);
        System.out.println("store: gold " + text(store.getWindow().getDecorView(), "tv_coin_count"));
        for (View item : children(goods)) {
            ImageView background = view(item, "iv_goods_bg");
            System.out.println("  " + text(item, "tv_exchange_name") + " " + text(item, "tv_exchange_value") + " on "
                    + app.getResources().getResourceEntryName(shadowOf(background.getDrawable()).getCreatedFromResId()));
        }
        // Child indexes 0 and 3 are two attached goods rows. Per the step's purpose, one can be
        // afforded and the other costs more than the gold.
        for (int i : new int[]{0, 3}) {
            tap(goods.getChildAt(i));
            View page = open(GameExchangeActivity.class).get().getWindow().getDecorView();
            System.out.println("goods page: " + text(page, "tv_exchange_name") + ", " + text(page, "tv_exchange_coin")
                    + ", " + text(page, "tv_product_details") + ", button " + text(page, "tv_start_exchange"));
            tap(view(page, "tv_start_exchange"));
            // Any activity started by the exchange button counts as the refusal, and that item is
            // then skipped. Otherwise the exchange goes on in a dialog that asks for a phone.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                System.out.println("  refused: opens " + next.getComponent().getShortClassName());
                continue;
            }
            Dialog dialog = latest();
            System.out.println("  dialog " + describe(dialog));
            type(window(dialog), "et_phone", "13812345678");
            tap(view(window(dialog), "tv_start"));
            System.out.println("  sent, toast: " + toast("") + ", gold " + gold());
        }
    }

    /**
     * Lists each kind of record: exchanges, prizes (an unclaimed one claimed, filtered once) and the
     * winners (drawing and exchanging first when no draw or exchange has been made).
     */
    private void records() throws Exception {
        if (lucky == null) {
            draw();
        }
        // An exchange has been made when the server holds at least one 101022 request. Otherwise
        // exchange() runs first so that the exchange record list is not empty.
        if (server.game().received(101022).isEmpty()) {
            exchange();
        }
        System.out.println("a prize left unclaimed:");
        // This spin's prize dialog is closed without sending, which leaves one prize unclaimed for
        // the 1002 list to show.
        tap(view(lucky, "iv_start"));
        tap(view(window(spin()), "img_close"));
        // Each type opens the same record activity, and rows() picks whichever of its list views
        // that type laid out.
        for (int type : new int[]{1001, 1002, 1004}) {
            hxgcoa.start(home.get(), type);
            ActivityController<hxgcoa> page = open(hxgcoa.class);
            View window = page.get().getWindow().getDecorView();
            RecyclerView list = rows(window);
            // Waits for the adapter to exist and report items before the list's title and rows are
            // printed.
            until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            System.out.println(text(window, "tv_title") + ":");
            printRows(list);
            if (type == 1001) {
                // For 1001 only the first row's details dialog is described.
                tap(view(list.getChildAt(0), "tv_details"));
                System.out.println("  details: " + describe(latest()));
            } else if (type == 1002) {
                tap(view(list.getChildAt(0), "tv_details"));
                Dialog dialog = latest();
                System.out.println("  claim: " + describe(dialog));
                type(window(dialog), "et_phone", "13812345678");
                tap(view(window(dialog), "tv_start"));
                System.out.println("  sent, toast: " + toast(""));
                page.pause().resume();
                // After the claim is sent and the page resumed, waits until the first row's state
                // text reads 发放成功 before opening its details again.
                until(() -> list.getChildCount() > 0 && text(list.getChildAt(0), "tv_state").equals("发放成功"));
                tap(view(list.getChildAt(0), "tv_details"));
                System.out.println("  details: " + describe(latest()));
                tap(view(window, "tv_filter"));
                View filter = window(latest());
                RecyclerView states = view(filter, "rv_state");
                // The filter dialog's fourth state and a name filter are chosen together, and
                // after confirm the list is printed again with both applied.
                tap(states.getChildAt(3));
                type(filter, "et_search", "碎片");
                System.out.println("  filter: " + text(states.getChildAt(3), "item_state") + ", name 碎片:");
                tap(view(filter, "tv_confirm"));
                printRows(list);
            }
        }
    }

    private void printLucky() {
        View window = lucky.getWindow().getDecorView();
        System.out.println("lucky: " + text(window, "tv_remain_times") + ", gold " + gold());
        // The winners list line is printed only once the page has some text in it.
        if (!text(window, "tv_lucky_list").isEmpty()) {
            System.out.println("  " + text(window, "tv_lucky_list"));
        }
    }

    /** Lets the wheel spin out, prints the prize's dialog and gives it. */
    private Dialog spin() throws Exception {
        // Driver.spin does the spinning and returns the prize dialog. This wrapper adds the
        // printed description and the gold at that moment.
        Dialog dialog = Driver.spin(lucky);
        System.out.println("draw: " + describe(dialog) + "; gold " + gold());
        return dialog;
    }

    /**
     * Builds "ClassName: title | field | field" from the shown TextViews among a fixed list of
     * ids, in that list's order. Views that are missing, hidden or not TextViews are skipped, and
     * newlines become spaces. For example, a dialog with a title "A" and a shown tv_start "B"
     * gives "Cls: A | B". Without a title the first field is appended after " | ".
     */
    private static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder(dialog.getClass().getSimpleName());
        for (String id : new String[]{"tv_title", "tv_winning", "tv_center", "tvGoodsValue", "tvDateValue",
                "tvDebrisValue", "tvSystemInfoValue", "tvGoodNameValue", "tvCurrencyValue", "tv_bottom", "tv_start", "tv_free", "tv_times"}) {
            View view = view(window(dialog), id);
            if (view instanceof TextView && view.isShown()) {
                text.append(id.equals("tv_title") ? ": " : " | ").append(((TextView) view).getText());
            }
        }
        return text.toString().replace('\n', ' ');
    }

    private static RecyclerView rows(View window) {
        // Returns the first of the three record lists present in the window, or null when none is.
        for (String id : new String[]{"rv_exchange_record", "rv_lucky_record", "rv_lucky_list"}) {
            View view = view(window, id);
            if (view != null) {
                return (RecyclerView) view;
            }
        }
        return null;
    }

    private static void printRows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A hidden list counts as zero rows, so only the summary line is printed.
        int count = list.getVisibility() == View.VISIBLE ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            // Every position is bound into a fresh holder of its view type, so rows outside the
            // laid-out area are printed as well. The holders are never attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The builder starts with one space and each field adds another before its text, so
            // every row begins with two spaces.
            StringBuilder row = new StringBuilder(" ");
            for (String id : new String[]{"tv_name", "tv_user_info", "tv_info", "tv_state", "tv_date"}) {
                View view = view(holder.itemView, id);
                if (view instanceof TextView) {
                    row.append(" ").append(((TextView) view).getText());
                }
            }
            System.out.println(row);
        }
        System.out.println("  (" + count + " rows)");
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static String gold() {
        // Reads the SDK's gold balance and formats it with Utils.formatDouble.
        return Utils.formatDouble(HXGameSDK.goldNumber);
    }

    /**
     * Opens the home's sign page twice (as from two screens), signs in on one and closes the
     * dialog, then taps the sign button of the other, which still offers it.
     */
    private void sign() throws Exception {
        tap(view(home.get(), "tv_sign"));
        // Two sign pages are opened from two taps. The first stays open unsigned, and its sign
        // button is tapped only after the second page has signed.
        GameSignActivity other = open(GameSignActivity.class).get();
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        // Both pages have loaded once their challenge sections are shown.
        until(() -> view(page, "rl_challenge").isShown() && view(other, "rl_challenge").isShown());
        System.out.println("sign page: " + text(page.getWindow().getDecorView(), "tv_signed") + ", days " + days(page));
        view(page, "scroll_view").scrollTo(0, 400);
        // Scrolling changes the title bar colour. The cast needs a ColorDrawable background, and &
        // 0xFFFFFF drops the alpha so that %06X prints six hex digits, for example 0x00FF00 as
        // 00FF00.
        System.out.printf("scrolled: the title bar turns #%06X%n", ((ColorDrawable) view(page, "rl_title_bar").getBackground()).getColor() & 0xFFFFFF);
        view(page, "scroll_view").scrollTo(0, 0);
        tap(view(page, "tv_signed"));
        View card = dialog(SignInDialog.class);
        System.out.println("sign-in dialog: " + text(card, "tv_signed_days") + ", " + text(card, "tv_get_currency"));
        System.out.println("gold: " + gold());
        tap(view(card, "img_close"));
        // After the sign-in dialog closes, the sign button turning disabled shows the page has
        // taken the sign-in.
        until(() -> !view(page, "tv_signed").isEnabled());
        System.out.println("sign page: " + text(page.getWindow().getDecorView(), "tv_signed") + ", days " + days(page));
        // The other page was never refreshed, so its button is still enabled. Tapping it must
        // produce the failure toast rather than a second sign-in.
        tap(view(other, "tv_signed"));
        System.out.println("sign again on the other page: " + toast("签到失败"));
        System.out.println("gold: " + gold());
    }

    /** From the sign page's coin tasks, watches a video for the video task, then claims it. */
    private void task() throws Exception {
        tap(view(home.get(), "tv_sign"));
        tap(view(open(GameSignActivity.class).get(), "tv_make_coin"));
        ActivityController<CoinTaskActivity> tasks = open(CoinTaskActivity.class);
        // row() finds the task row by its visible text, here the video task's name.
        View video = row(tasks.get().getWindow().getDecorView(), "观看视频得奖励");
        System.out.println("coin task: " + text(video, "task_name") + ", " + text(video, "task_condition") + ", " + text(video, "task_progress"));
        tap(view(video, "task_start"));
        watchVideo();
        // The server must receive a 101024 request whose body reports one watched video before the
        // task page is resumed to show the claim.
        until(() -> server.game().received(101024).stream().anyMatch(body -> body.contains("\"watchVideoNumber\":1")));
        tasks.pause().resume();
        // The same task's row is found again by its new progress text, since the row views are
        // rebuilt after the resume.
        View claim = row(tasks.get().getWindow().getDecorView(), "进度 1/1");
        System.out.println("coin task: " + text(claim, "task_progress") + ", claim shown: " + view(claim, "task_get").isShown());
        tap(view(claim, "task_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        System.out.println("gold: " + gold());
    }

    /**
     * From the home's challenges, opens a challenge game's details, plays the game to its first
     * level (the game page reports it through its bridge), closes it, then claims the target reached.
     */
    private void target() throws Exception {
        tap(view(home.get(), "tv_game_challenge"));
        // The challenge list row is found by the game's name text, and tapping it opens that
        // game's details.
        tap(row(open(hxgca.class).get().getWindow().getDecorView(), "跳一跳"));
        ActivityController<GameDetailsActivity> details = open(GameDetailsActivity.class);
        View first = row(details.get().getWindow().getDecorView(), "达到1关");
        System.out.println("challenge " + text(details.get().getWindow().getDecorView(), "tv_name") + ": target "
                + text(first, "target_condition") + ", " + text(first, "target_progress") + ", " + text(first, "target_reward"));
        // reachLevel plays the game to level 1 with score 100, so the details page has a reached
        // target once it is resumed.
        reachLevel(details.get(), 1, 100);
        details.pause().resume();
        // At least two 101025 requests are needed before the reached target's 领取 row is looked up.
        until(() -> server.game().received(101025).size() >= 2);
        View reached = row(details.get().getWindow().getDecorView(), "领取");
        System.out.println("target " + text(reached, "target_condition") + ": claim shown");
        tap(view(reached, "target_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        System.out.println("gold: " + gold());
    }

    /** From the home's personal button, with no phone bound: asks a code for the number, then binds it with the code that the text message gives. */
    private void bind(String phone) throws Exception {
        tap(view(home.get(), "tv_right_text"));
        // This tap only shows the bind dialog when no phone is bound, since dialog() looks for a
        // BindPhoneDialog.
        View dialog = dialog(BindPhoneDialog.class);
        type(dialog, "et_phone", phone);
        tap(view(dialog, "tv_get_code"));
        // The server records the code it texts to a phone. The wait ends once that code exists,
        // and the code is then typed into the dialog.
        until(() -> server.game().sentCode(phone) != null);
        String code = server.game().sentCode(phone);
        System.out.println("bind: code " + code + " sent to " + phone + ", the button counts down: " + text(dialog, "tv_get_code"));
        type(dialog, "et_code", code);
        tap(view(dialog, "tv_start"));
        // After the bind, HXGameSDK.phone holds the bound number, which personal() checks to
        // decide whether binding is needed.
        System.out.println("bind: " + toast("登录") + ", phone " + HXGameSDK.phone);
        System.out.println("gold: " + gold());
    }

    /** Opens the personal centre from the home (binding a phone first if none is), then its coin records. */
    private void personal() throws Exception {
        // The personal button shows the bind dialog instead of the personal centre while no phone
        // is bound, so binding comes first.
        if (HXGameSDK.phone == null) {
            bind("13812345678");
        }
        tap(view(home.get(), "tv_right_text"));
        View personal = open(GamePersonalActivity.class).get().getWindow().getDecorView();
        // The coin count text stays empty until the personal centre's data arrives.
        until(() -> text(personal, "tv_coin_count").length() > 0);
        System.out.println("personal centre: " + text(personal, "tv_user_id") + ", " + text(personal, "tv_coin_count")
                + ", sign-in entry shown: " + view(personal, "rl_sign").isShown());
        tap(view(personal, "tv_coin_details"));
        View records = open(hxgcoa.class).get().getWindow().getDecorView();
        System.out.println(text(records, "tv_title") + ":");
        // The coin records open in the same record activity that records() uses, with the coin
        // record list. Only rows attached after the wait are printed.
        RecyclerView list = view(records, "rv_coin_record");
        until(() -> list.getChildCount() > 0);
        for (View record : children(list)) {
            System.out.println("  " + text(record, "item_name") + " " + text(record, "item_coin") + " "
                    + text(record, "item_desc") + " " + text(record, "item_date"));
        }
    }

    /**
     * From the sign page's missions, downloads the download mission's app: storage permission, the
     * service's download with its notification, then the installer. Plays the installer's part,
     * then claims the mission.
     */
    private void download() throws Exception {
        // The download service controller is obtained before the mission starts, so deliverStart
        // can hand the service its start later.
        ServiceController<HXDownloadService> service = downloadService();
        tap(view(home.get(), "tv_sign"));
        ActivityController<GameSignActivity> page = open(GameSignActivity.class);
        View mission = row(page.get().getWindow().getDecorView(), "下载体验应用");
        System.out.println("mission: " + text(mission, "mission_title") + ", " + text(mission, "mission_desc") + ", " + text(mission, "mission_reward"));
        tap(view(mission, "mission_start"));
        ActivityController<PermissionActivity> ask = open(PermissionActivity.class);
        // The permission screen's last request gives the permissions asked for. They are granted
        // on the application before the result callback is delivered.
        String[] asked = shadowOf(ask.get()).getLastRequestedPermission().requestedPermissions;
        System.out.println("permission asked: " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        // Delivers the permission result by hand with request code 1 and one granted entry, in
        // place of the system dialog.
        ask.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The service only runs its download once deliverStart hands it the start, and the install
        // intent is looked up after that.
        deliverStart(service);
        Intent install = started(Intent.ACTION_INSTALL_PACKAGE);
        File file = new File(AppDownloadManager.downloadDir, "demo-app.apk");
        // The download notification is read by id 1002 from the shadow notification manager.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
        System.out.println("notification: " + shadowOf(notification).getContentTitle() + ", " + shadowOf(notification).getContentText());
        System.out.println("downloaded: " + file + " (" + file.length() + " bytes), package " + AppDownloadManager.lastInstalledPackage);
        System.out.println("installer: " + install.getAction() + " " + install.getData() + " " + install.getType());
        // The installer's part: the app is now installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = AppDownloadManager.lastInstalledPackage;
        // Registering the package with the shadow package manager stands for the installer
        // finishing. The resumed sign page then offers the mission's claim.
        shadowOf(app.getPackageManager()).installPackage(installed);
        page.pause().resume();
        View done = row(page.get().getWindow().getDecorView(), "领取");
        System.out.println("mission " + text(done, "mission_title") + ": claim shown");
        tap(view(done, "mission_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        System.out.println("gold: " + gold());
    }

    /** Doubles the reward of the double dialog that the last claim opened (claiming a coin task first if none is open). */
    private void doubleReward() throws Exception {
        // A claim must have left a showing DoubleRewardDialog. If latest() returns another kind of
        // dialog, or one that is no longer showing, task() runs first because it ends with such a
        // dialog open.
        if (!(latest() instanceof DoubleRewardDialog) || !latest().isShowing()) {
            task();
        }
        tap(view(dialog(DoubleRewardDialog.class), "iv_double"));
        // The double button leads to a reward video, and the gold is printed after watching it.
        watchVideo();
        System.out.println("double: " + toast(""));
        System.out.println("gold: " + gold());
    }

    /** The sign page's 7-day row: each day's reward or state. */
    private static String days(Activity page) {
        List<String> days = new ArrayList<>();
        // Reads the tv_signed text of each day view attached in rv_signed and joins them with
        // spaces.
        for (View day : children(view(page, "rv_signed"))) {
            days.add(text(day, "tv_signed"));
        }
        return String.join(" ", days);
    }
}
