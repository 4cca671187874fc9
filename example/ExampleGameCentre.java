import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.ad.minigame.dialog.BindPhoneDialog;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.minigame.ui.GameMoreActivity;
import com.qq.e.o.minigame.ui.GameSearchActivity;
import com.qq.e.o.minigame.ui.NewGameActivity;
import com.qq.e.o.tools.HXADTool;
import com.qq.e.o.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.h5.GamePage;
import standin.server.AdServer;

/**
 * The game centre's example: opens the game centre as an app would, under Robolectric, against the
 * stand-in servers, then runs the steps named by -Dsteps (comma-separated, in order) and prints what
 * each gives. mvn -q test -Dtest=ExampleGameCentre -Dsteps=STEP,...
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameCentre {
    private ActivityController<HXGameHomeActivity> home;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(app);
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
        System.out.println("home: " + text(activity, "tv_title"));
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

    private static String text(Activity activity, String idName) {
        return text(activity.getWindow().getDecorView(), idName);
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    private static int id(String name) {
        return Utils.getIdByName(RuntimeEnvironment.getApplication(), name);
    }

    /** Lets the screens lay out what changed. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
