import static com.qq.e.o.Await.idle;
import static com.qq.e.o.minigame.Driver.closeAd;
import static com.qq.e.o.minigame.Driver.deliverStart;
import static com.qq.e.o.minigame.Driver.dialog;
import static com.qq.e.o.minigame.Driver.downloadService;
import static com.qq.e.o.minigame.Driver.open;
import static com.qq.e.o.minigame.Driver.row;
import static com.qq.e.o.minigame.Driver.started;
import static com.qq.e.o.minigame.Driver.tap;
import static com.qq.e.o.minigame.Driver.text;
import static com.qq.e.o.minigame.Driver.until;
import static com.qq.e.o.minigame.Driver.view;
import static com.qq.e.o.minigame.Driver.watchVideo;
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.ads.StandInAd;
import standin.h5.GamePage;
import standin.server.AdServer;

/**
 * The game centre's example: opens the game centre as an app would, under Robolectric, against the
 * stand-in servers, then runs the steps named by -Dsteps (comma-separated, in order) and prints what
 * each gives. mvn -q test -Dtest=ExampleGameCentre -Dsteps=STEP,... The steps of the earning side
 * (sign, task, target, double, bind, personal, download) tap from the home as a user does and print
 * the gold after each; the screen is tall, so that a list shows its rows without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ExampleGameCentre {
    private ActivityController<HXGameHomeActivity> home;
    private AdServer server;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = Await.server(app);
        HXSdk.initSDK(app, "demo-app", "ch01", "cp01");
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        // The app's part: an image loader (here it just fetches the image over HTTP) and the callbacks.
        HXGameSDK.setGameImageLoader((context, path, imageView, replaceRes, emptyRes) -> {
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
        home = Robolectric.buildActivity(HXGameHomeActivity.class,
                new Intent(app, HXGameHomeActivity.class)).setup();
        Await.until(() -> HXGameSDK.getInstance().homeList != null);
        settle();
        closeAd();

        for (String step : System.getProperty("steps", "").split(",")) {
            switch (step.trim()) {
                case "":
                    break;
                case "home":
                    home();
                    break;
                case "search":
                    search(server, System.getProperty("word", "消"));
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
                    draw(app);
                    break;
                case "fragments":
                    fragments();
                    break;
                case "exchange":
                    exchange(app);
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
    private void home() {
        HXGameHomeActivity activity = home.get();
        System.out.println("home: " + text(activity.getWindow().getDecorView(), "tv_title"));
        RecyclerView sections = activity.findViewById(id("rv_home"));
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            View section = shown(sections, i);
            View name = section.findViewById(id("item_name"));
            if (name == null) {
                System.out.println("  " + (section.findViewWithTag("ad") != null ? "[native ad]" : "[empty ad slot]"));
            } else {
                System.out.println("  " + ((TextView) name).getText() + ": " + String.join(", ", texts(section, "tv_name")));
            }
        }
        System.out.println("recent games: " + recentGames());
        activity.findViewById(id("tv_right_text")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof BindPhoneDialog) {
            System.out.println("个人中心 (no phone bound): " + text(dialog.getWindow().getDecorView(), "tv_title") + " dialog");
            dialog.dismiss();
        } else {
            System.out.println("个人中心: " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        }
    }

    /** Taps the search box, prints the hot searches, then searches an empty word and the word. */
    private void search(AdServer server, String word) throws Exception {
        home.get().findViewById(id("fl_search")).performClick();
        ActivityController<GameSearchActivity> search = Robolectric.buildActivity(GameSearchActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        settle();
        View screen = search.get().getWindow().getDecorView();
        System.out.println("hot searches: " + String.join(", ", texts(screen.findViewById(id("rv_hot_search")), "tv_name")));
        int requests = server.game().received(101011).size();
        screen.findViewById(id("tv_search")).performClick();
        Thread.sleep(200);
        System.out.println("search \"\": refused, requests sent: " + (server.game().received(101011).size() - requests));
        ((EditText) screen.findViewById(id("et_search"))).setText(word);
        screen.findViewById(id("tv_search")).performClick();
        View empty = screen.findViewById(id("fl_empty"));
        RecyclerView results = screen.findViewById(id("rv_search_result"));
        Await.until(() -> results.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
        settle();
        System.out.println("search \"" + word + "\": " + (empty.getVisibility() == View.VISIBLE ? "nothing found"
                : String.join(", ", texts(results, "tv_name"))));
        search.pause().resume();
        System.out.println("search history: " + String.join(", ", texts(screen.findViewById(id("flow_layout")), null)));
        search.pause().stop().destroy();
    }

    /** Taps the first section's 更多 and prints the games of the screen it opens. */
    private void more() {
        View section = shown(home.get().findViewById(id("rv_home")), 0);
        section.findViewById(id("item_more")).performClick();
        ActivityController<GameMoreActivity> more = Robolectric.buildActivity(GameMoreActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        settle();
        View screen = more.get().getWindow().getDecorView();
        System.out.println("more: " + text(screen, "tv_title"));
        RecyclerView games = screen.findViewById(id("rv_more_game"));
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View game = shown(games, i);
            System.out.println("  " + text(game, "tv_name") + " (" + text(game, "tv_type") + "): " + text(game, "tv_desc"));
        }
        more.pause().stop().destroy();
    }

    /** Taps 新游戏 and prints the games of the screen it opens. */
    private void newGames() {
        home.get().findViewById(id("tv_new_game")).performClick();
        ActivityController<NewGameActivity> games = Robolectric.buildActivity(NewGameActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        settle();
        View screen = games.get().getWindow().getDecorView();
        System.out.println("new games: " + text(screen, "tv_title"));
        for (View game : children(screen.findViewById(id("rv_new_game")))) {
            System.out.println("  " + text(game, "tv_name") + ", " + text(game, "tv_people"));
        }
        games.pause().stop().destroy();
    }

    /**
     * Opens the first game of the home, closes the ad at its opening, plays the page's buttons
     * "Level done" and "Ad", plays a while, refuses the exit dialog, plays on and confirms it.
     */
    private void game() throws Exception {
        View section = shown(home.get().findViewById(id("rv_home")), 0);
        ((RecyclerView) section.findViewById(id("rv_sub_1"))).getChildAt(0).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        System.out.println("game " + intent.getIntExtra("id", 0) + ": " + intent.getStringExtra("url"));
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<HXGameWebActivity> game = Robolectric.buildActivity(HXGameWebActivity.class, intent).setup();
        WebView webView = game.get().findViewById(id("wv_game"));
        System.out.println("  the WebView loads " + shadowOf(webView).getLastLoadedUrl());
        Await.until(() -> ShadowDialog.getLatestDialog() != before);
        System.out.println("  an ad shows at the opening; the user closes it");
        tapClose(ShadowDialog.getLatestDialog());

        GamePage page = new GamePage((HXGameSDK) shadowOf(webView).getJavascriptInterface("HXADH5"));
        page.levelDone();
        System.out.println("  page: HXADH5.reportGameData(1, 100)");
        Dialog opening = ShadowDialog.getLatestDialog();
        page.ad();
        System.out.println("  page: HXADH5.showInsertAD('onAd')");
        Await.until(() -> ShadowDialog.getLatestDialog() != opening);
        System.out.println("  the ad shows; the page gets " + shadowOf(webView).getLastLoadedUrl());
        tapClose(ShadowDialog.getLatestDialog());
        Await.until(() -> shadowOf(webView).getLastLoadedUrl().endsWith("(3)"));
        System.out.println("  the user closes it; the page gets " + shadowOf(webView).getLastLoadedUrl());

        play(game.get(), 2000);
        game.get().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        View nativeAd = exit.findViewById(id("native_container"));
        Await.until(() -> nativeAd.findViewWithTag("ad") != null);
        settle();
        System.out.println("  back: " + text(exit.getWindow().getDecorView(), "tv_sub_title") + ": "
                + String.join(", ", texts(exit.findViewById(id("rv_game")), "tv_name"))
                + (nativeAd.findViewWithTag("ad") != null ? ", and a native ad" : ""));
        exit.findViewById(id("tv_refuse")).performClick();
        System.out.println("  继续游戏: the game goes on");
        play(game.get(), 2000);
        game.get().onBackPressed();
        System.out.println("  back, 退出游戏:");
        ShadowDialog.getLatestDialog().findViewById(id("tv_confirm")).performClick();
        game.pause().stop().destroy();
        home.pause().resume();
        settle();
        System.out.println("recent games: " + recentGames());
    }

    /** The ids of the recent games, in order, as tapping each icon opens them. */
    private List<Integer> recentGames() {
        List<Integer> ids = new ArrayList<>();
        for (View icon : children(home.get().findViewById(id("rv_recent")))) {
            icon.performClick();
            ids.add(shadowOf(home.get()).getNextStartedActivity().getIntExtra("id", 0));
        }
        return ids;
    }

    /** The user touches the game and plays on for the given time. */
    private static void play(Activity game, long millis) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Thread.sleep(millis);
    }

    /** Taps the Close control of a stand-in ad that shows full screen. */
    private static void tapClose(Dialog ad) {
        ad.getWindow().getDecorView().findViewWithTag("close").performClick();
    }

    /** The item at the position of a list, scrolled into view. */
    private static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /** The texts of the TextViews with the id name under root, in order (every TextView for null). */
    private static List<String> texts(View root, String idName) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && (idName == null || root.getId() == id(idName))) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (View child : children((ViewGroup) root)) {
                texts.addAll(texts(child, idName));
            }
        }
        return texts;
    }

    private static int id(String name) {
        return Utils.getIdByName(RuntimeEnvironment.getApplication(), name);
    }

    /** Lets the screens lay out what changed. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ActivityController<LuckyDrawActivity> luckyPage;
    private LuckyDrawActivity lucky;

    /** Opens the lucky draw from the home and draws until each prize type has shown its dialog, sending its input. */
    private void draw(Application app) throws Exception {
        click(home.get().getWindow().getDecorView(), "tv_lucky");
        luckyPage = Robolectric.buildActivity(LuckyDrawActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        lucky = luckyPage.get();
        Await.until(() -> text(lucky.getWindow().getDecorView(), "tv_remain_times").length() > 0);
        printLucky();
        click(lucky.getWindow().getDecorView(), "iv_rule");
        View rule = Robolectric.buildActivity(GameRuleActivity.class, shadowOf(lucky).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        System.out.println("rule page: " + text(rule, "tv_title") + ": " + text(rule, "tv_rule").replace("\n\n", " "));
        Set<Integer> types = new TreeSet<>();
        Dialog dialog = latest();
        System.out.println("dialog " + describe(dialog));
        click(dialog.getWindow().getDecorView(), "tv_start");
        while (types.size() < 5) {
            dialog = spin();
            View window = dialog.getWindow().getDecorView();
            types.add(type(dialog));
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
                click(window, "img_close");
                System.out.println("  closed");
            } else if (dialog instanceof GridPrizeDialog) {
                System.out.println("  confirmed: draw again");
                click(window, "tv_start");
                continue;
            } else {
                click(window, "tv_start");
                Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
                System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (types.size() < 5) {
                click(lucky.getWindow().getDecorView(), "iv_start");
            }
        }
        System.out.println("draw after a reward video:");
        click(lucky.getWindow().getDecorView(), "iv_watch_video");
        idle(StandInAd.VIDEO_MILLIS + 500);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        Dialog last = spin();
        click(last.getWindow().getDecorView(), "img_close");
    }

    /** Exchanges the complete fragment set that the draws collected. */
    private void fragments() throws Exception {
        luckyPage.pause().resume();
        Await.until(() -> !text(lucky.getWindow().getDecorView(), "tv_lucky_list").isEmpty());
        printLucky();
        RecyclerView chips = (RecyclerView) view(lucky.getWindow().getDecorView(), "rv_chip");
        idle(0);
        View row = chips.getChildAt(0);
        System.out.println("fragments: " + text(row, "tv_prize_name") + " " + text(row, "tv_prize_fragment")
                + ", exchange button " + visible(row, "exchange_start"));
        click(row, "exchange_start");
        Dialog dialog = latest();
        System.out.println("dialog " + describe(dialog));
        View window = dialog.getWindow().getDecorView();
        type(window, "et_name", "张三");
        type(window, "et_phone", "13812345678");
        type(window, "et_address", "北京市海淀区中关村大街1号");
        click(window, "tv_start");
        Await.until(() -> "兑换成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast());
        luckyPage.pause().resume();
        Await.until(() -> text(chips.getChildAt(0), "tv_prize_fragment").startsWith("已收集碎片：0"));
        row = chips.getChildAt(0);
        System.out.println("fragments after: " + text(row, "tv_prize_name") + " " + text(row, "tv_prize_fragment")
                + ", exchange button " + visible(row, "exchange_start"));
    }

    /** Opens the exchange store, exchanges a goods item and is refused one that costs more than the gold. */
    private void exchange(Application app) throws Exception {
        ExchangeStoreActivity store = Robolectric.buildActivity(ExchangeStoreActivity.class,
                new Intent(app, ExchangeStoreActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) view(store.getWindow().getDecorView(), "rv_goods");
        Await.until(() -> goods.getChildCount() > 0);
        System.out.println("store: gold " + text(store.getWindow().getDecorView(), "tv_coin_count"));
        for (int i = 0; i < goods.getChildCount(); i++) {
            View item = goods.getChildAt(i);
            ImageView background = (ImageView) view(item, "iv_goods_bg");
            System.out.println("  " + text(item, "tv_exchange_name") + " " + text(item, "tv_exchange_value") + " on "
                    + app.getResources().getResourceEntryName(shadowOf(background.getDrawable()).getCreatedFromResId()));
        }
        for (int i : new int[]{0, 3}) {
            goods.getChildAt(i).performClick();
            GameExchangeActivity page = Robolectric.buildActivity(GameExchangeActivity.class,
                    shadowOf(store).getNextStartedActivity()).setup().get();
            View window = page.getWindow().getDecorView();
            System.out.println("goods page: " + text(window, "tv_exchange_name") + ", " + text(window, "tv_exchange_coin")
                    + ", " + text(window, "tv_product_details") + ", button " + text(window, "tv_start_exchange"));
            click(window, "tv_start_exchange");
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null) {
                System.out.println("  refused: opens " + next.getComponent().getShortClassName());
                continue;
            }
            Dialog dialog = latest();
            System.out.println("  dialog " + describe(dialog));
            type(dialog.getWindow().getDecorView(), "et_phone", "13812345678");
            click(dialog.getWindow().getDecorView(), "tv_start");
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast() + ", gold " + HXGameSDK.goldNumber);
        }
    }

    /** Lists each kind of record: exchanges, prizes (an unclaimed one claimed, filtered once) and the winners. */
    private void records() throws Exception {
        System.out.println("a prize left unclaimed:");
        click(lucky.getWindow().getDecorView(), "iv_start");
        click(spin().getWindow().getDecorView(), "img_close");
        for (int type : new int[]{1001, 1002, 1004}) {
            hxgcoa.start(home.get(), type);
            ActivityController<hxgcoa> page = Robolectric.buildActivity(hxgcoa.class,
                    shadowOf(home.get()).getNextStartedActivity()).setup();
            View window = page.get().getWindow().getDecorView();
            RecyclerView list = rows(window);
            Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            System.out.println(text(window, "tv_title") + ":");
            printRows(list);
            if (type == 1001) {
                click(list.getChildAt(0), "tv_details");
                System.out.println("  details: " + describe(latest()));
            } else if (type == 1002) {
                click(list.getChildAt(0), "tv_details");
                Dialog dialog = latest();
                System.out.println("  claim: " + describe(dialog));
                type(dialog.getWindow().getDecorView(), "et_phone", "13812345678");
                click(dialog.getWindow().getDecorView(), "tv_start");
                Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
                System.out.println("  sent, toast: " + ShadowToast.getTextOfLatestToast());
                page.pause().resume();
                Await.until(() -> list.getChildCount() > 0 && text(list.getChildAt(0), "tv_state").equals("发放成功"));
                click(list.getChildAt(0), "tv_details");
                System.out.println("  details: " + describe(latest()));
                click(window, "tv_filter");
                View filter = latest().getWindow().getDecorView();
                RecyclerView states = (RecyclerView) view(filter, "rv_state");
                states.getChildAt(3).performClick();
                type(filter, "et_search", "碎片");
                System.out.println("  filter: " + text(states.getChildAt(3), "item_state") + ", name 碎片:");
                click(filter, "tv_confirm");
                printRows(list);
            }
        }
    }

    private void printLucky() {
        View window = lucky.getWindow().getDecorView();
        System.out.println("lucky: " + text(window, "tv_remain_times") + ", gold " + HXGameSDK.goldNumber);
        if (!text(window, "tv_lucky_list").isEmpty()) {
            System.out.println("  " + text(window, "tv_lucky_list"));
        }
    }

    /** Lets the wheel spin out and gives the prize's dialog. */
    private Dialog spin() throws Exception {
        Dialog before = latest();
        Await.until(() -> !lucky.findViewById(Utils.getIdByName(lucky, "iv_start")).isEnabled());
        idle(5000);
        Await.until(() -> latest() != before);
        Dialog dialog = latest();
        System.out.println("draw: " + describe(dialog) + "; gold " + HXGameSDK.goldNumber);
        return dialog;
    }

    /** The game centre's dialog shown last (the home's ads show theirs too). */
    private static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getClass().getName().startsWith("com.qq.ad.minigame.dialog.")) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static int type(Dialog dialog) {
        Class<?>[] types = {PrizeInputDialog.class, PrizeAddressDialog.class, RemainingChanceDialog.class,
                GridPrizeDialog.class, WinningRemarkDialog.class};
        return Arrays.asList(types).indexOf(dialog.getClass()) + 1;
    }

    private static String describe(Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(dialog.getClass().getSimpleName());
        for (String id : new String[]{"tv_title", "tv_winning", "tv_center", "tvGoodsValue", "tvDateValue",
                "tvDebrisValue", "tvSystemInfoValue", "tvGoodNameValue", "tvCurrencyValue", "tv_bottom", "tv_start", "tv_free", "tv_times"}) {
            View view = view(window, id);
            if (view instanceof TextView && view.isShown()) {
                text.append(id.equals("tv_title") ? ": " : " | ").append(((TextView) view).getText());
            }
        }
        return text.toString().replace('\n', ' ');
    }

    private static RecyclerView rows(View window) {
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
        int count = list.getVisibility() == View.VISIBLE ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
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

    private static boolean visible(View root, String id) {
        return view(root, id).getVisibility() == View.VISIBLE;
    }

    private static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    private static void click(View root, String id) {
        ShadowToast.reset();
        view(root, id).performClick();
        idle(0);
    }

    private static void gold() {
        System.out.println("gold: " + Utils.formatDouble(HXGameSDK.goldNumber));
    }

    /**
     * Opens the home's sign page twice (as from two screens), signs in on one and closes the
     * dialog, then taps the sign button of the other, which still offers it.
     */
    private void sign() throws Exception {
        tap(view(home.get(), "tv_sign"));
        GameSignActivity other = open(GameSignActivity.class).get();
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        until(() -> view(page, "rl_challenge").isShown() && view(other, "rl_challenge").isShown());
        System.out.println("sign page: " + text(page.getWindow().getDecorView(), "tv_signed") + ", days " + days(page));
        view(page, "scroll_view").scrollTo(0, 400);
        System.out.printf("scrolled: the title bar turns #%06X%n", ((ColorDrawable) view(page, "rl_title_bar").getBackground()).getColor() & 0xFFFFFF);
        view(page, "scroll_view").scrollTo(0, 0);
        tap(view(page, "tv_signed"));
        View card = dialog(SignInDialog.class);
        System.out.println("sign-in dialog: " + text(card, "tv_signed_days") + ", " + text(card, "tv_get_currency"));
        gold();
        tap(view(card, "img_close"));
        until(() -> !view(page, "tv_signed").isEnabled());
        System.out.println("sign page: " + text(page.getWindow().getDecorView(), "tv_signed") + ", days " + days(page));
        tap(view(other, "tv_signed"));
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("签到失败"));
        System.out.println("sign again on the other page: " + ShadowToast.getTextOfLatestToast());
        gold();
    }

    /** From the sign page's coin tasks, watches a video for the video task, then claims it. */
    private void task() throws Exception {
        tap(view(home.get(), "tv_sign"));
        GameSignActivity page = open(GameSignActivity.class).get();
        tap(view(page, "tv_make_coin"));
        ActivityController<CoinTaskActivity> tasks = open(CoinTaskActivity.class);
        View video = row(tasks.get().getWindow().getDecorView(), "观看视频得奖励");
        System.out.println("coin task: " + text(video, "task_name") + ", " + text(video, "task_condition") + ", " + text(video, "task_progress"));
        tap(view(video, "task_start"));
        watchVideo();
        until(() -> server.game().received(101024).stream().anyMatch(body -> body.contains("\"watchVideoNumber\":1")));
        tasks.pause().resume();
        View claim = row(tasks.get().getWindow().getDecorView(), "进度 1/1");
        System.out.println("coin task: " + text(claim, "task_progress") + ", claim shown: " + view(claim, "task_get").isShown());
        tap(view(claim, "task_get"));
        View dialog = dialog(DoubleRewardDialog.class);
        System.out.println("claimed: the double dialog offers " + text(dialog, "tv_reward"));
        gold();
    }

    /**
     * From the home's challenges, opens a challenge game's details, plays the game to its first
     * level (the game page reports it through its bridge), closes it, then claims the target reached.
     */
    private void target() throws Exception {
        tap(view(home.get(), "tv_game_challenge"));
        hxgca challenges = open(hxgca.class).get();
        tap(row(challenges.getWindow().getDecorView(), "跳一跳"));
        ActivityController<GameDetailsActivity> details = open(GameDetailsActivity.class);
        View first = row(details.get().getWindow().getDecorView(), "达到1关");
        System.out.println("challenge " + text(details.get().getWindow().getDecorView(), "tv_name") + ": target "
                + text(first, "target_condition") + ", " + text(first, "target_progress") + ", " + text(first, "target_reward"));
        tap(view(details.get(), "tv_start"));
        ActivityController<HXGameWebActivity> game = open(HXGameWebActivity.class);
        closeAd();
        // The game page's "Level done" button: HXADH5.reportGameData(1, 100).
        HXGameSDK.getInstance().reportGameData(1, 100);
        tap(view(game.get(), "iv_close"));
        tap(view(dialog(ExitGameDialog.class), "tv_confirm"));
        game.pause().stop().destroy();
        details.pause().resume();
        until(() -> server.game().received(101025).size() >= 2);
        View reached = row(details.get().getWindow().getDecorView(), "领取");
        System.out.println("target " + text(reached, "target_condition") + ": claim shown");
        tap(view(reached, "target_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        gold();
    }

    /** From the home's personal button, with no phone bound: asks a code for the number, then binds it with the code that the text message gives. */
    private void bind(String phone) throws Exception {
        tap(view(home.get(), "tv_right_text"));
        View dialog = dialog(BindPhoneDialog.class);
        ((EditText) view(dialog, "et_phone")).setText(phone);
        tap(view(dialog, "tv_get_code"));
        until(() -> server.game().sentCode(phone) != null);
        String code = server.game().sentCode(phone);
        System.out.println("bind: code " + code + " sent to " + phone + ", the button counts down: " + text(dialog, "tv_get_code"));
        ((EditText) view(dialog, "et_code")).setText(code);
        tap(view(dialog, "tv_start"));
        until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) || HXGameSDK.phone != null && HXGameSDK.phone.equals(phone));
        System.out.println("bind: " + ShadowToast.getTextOfLatestToast() + ", phone " + HXGameSDK.phone);
        gold();
    }

    /** Opens the personal centre from the home (binding a phone first if none is), then its coin records. */
    private void personal() throws Exception {
        if (HXGameSDK.phone == null) {
            bind("13812345678");
        }
        tap(view(home.get(), "tv_right_text"));
        GamePersonalActivity personal = open(GamePersonalActivity.class).get();
        until(() -> text(personal.getWindow().getDecorView(), "tv_coin_count").length() > 0);
        System.out.println("personal centre: " + text(personal.getWindow().getDecorView(), "tv_user_id") + ", "
                + text(personal.getWindow().getDecorView(), "tv_coin_count") + ", sign-in entry shown: " + view(personal, "rl_sign").isShown());
        tap(view(personal, "tv_coin_details"));
        hxgcoa records = open(hxgcoa.class).get();
        System.out.println(text(records.getWindow().getDecorView(), "tv_title") + ":");
        RecyclerView list = view(records, "rv_coin_record");
        until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View record = list.getChildAt(i);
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
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<HXDownloadService> service = downloadService();
        tap(view(home.get(), "tv_sign"));
        ActivityController<GameSignActivity> page = open(GameSignActivity.class);
        View mission = row(page.get().getWindow().getDecorView(), "下载体验应用");
        System.out.println("mission: " + text(mission, "mission_title") + ", " + text(mission, "mission_desc") + ", " + text(mission, "mission_reward"));
        tap(view(mission, "mission_start"));
        ActivityController<PermissionActivity> ask = open(PermissionActivity.class);
        String[] asked = shadowOf(ask.get()).getLastRequestedPermission().requestedPermissions;
        System.out.println("permission asked: " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        ask.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        deliverStart(service);
        Intent install = started(Intent.ACTION_INSTALL_PACKAGE);
        File file = new File(AppDownloadManager.downloadDir, "demo-app.apk");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
        System.out.println("notification: " + shadowOf(notification).getContentTitle() + ", " + shadowOf(notification).getContentText());
        System.out.println("downloaded: " + file + " (" + file.length() + " bytes), package " + AppDownloadManager.lastInstalledPackage);
        System.out.println("installer: " + install.getAction() + " " + install.getData() + " " + install.getType());
        // The installer's part: the app is now installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = AppDownloadManager.lastInstalledPackage;
        shadowOf(app.getPackageManager()).installPackage(installed);
        page.pause().resume();
        View done = row(page.get().getWindow().getDecorView(), "领取");
        System.out.println("mission " + text(done, "mission_title") + ": claim shown");
        tap(view(done, "mission_get"));
        System.out.println("claimed: the double dialog offers " + text(dialog(DoubleRewardDialog.class), "tv_reward"));
        gold();
    }

    /** Doubles the reward of the double dialog that the last claim opened (claiming a coin task first if none is open). */
    private void doubleReward() throws Exception {
        if (!(ShadowDialog.getLatestDialog() instanceof DoubleRewardDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            task();
        }
        View dialog = dialog(DoubleRewardDialog.class);
        int toasts = ShadowToast.shownToastCount();
        tap(view(dialog, "iv_double"));
        watchVideo();
        until(() -> ShadowToast.shownToastCount() > toasts);
        System.out.println("double: " + ShadowToast.getTextOfLatestToast());
        gold();
    }

    /** The sign page's 7-day row: each day's reward or state. */
    private static String days(Activity page) {
        RecyclerView row = view(page, "rv_signed");
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            days.append(i == 0 ? "" : " ").append(text(row.getChildAt(i), "tv_signed"));
        }
        return days.toString();
    }
}
