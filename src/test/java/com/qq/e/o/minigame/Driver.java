package com.qq.e.o.minigame;

import static com.qq.e.o.Await.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.ad.minigame.dialog.ExitGameDialog;
import com.qq.e.o.Await;
import com.qq.e.o.minigame.activity.HXGameWebActivity;
import com.qq.e.o.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ads.StandInAd;
import standin.h5.GamePage;

/**
 * Drives the game centre's screens as a user does: finds views under the names that the code looks
 * up, taps them, opens the screens that a tap starts, and plays Android's part where Robolectric
 * leaves it out (started screens, the download service).
 */
public final class Driver {

    /**
     * Holds only static helpers.
     */
    private Driver() {
    }

    /** Waits up to 15 s (a busy machine answers late) while the main thread runs, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        Await.until(15000, condition);
    }

    public static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(Utils.getIdByName(activity, name));
    }

    public static <T extends View> T view(View root, String name) {
        return root.findViewById(Utils.getIdByName(root.getContext(), name));
    }

    public static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    public static void type(View root, String name, String text) {
        ((TextView) view(root, name)).setText(text);
    }

    /** The texts of the TextViews with the name under root, in order (every TextView for null). */
    public static List<String> texts(View root, String name) {
        List<String> texts = new ArrayList<>();
        // TextViews are leaves here: they are matched by id, and only ViewGroups are searched
        // further. The walk is depth first, so the texts come in layout order.
        if (root instanceof TextView && (name == null || root.getId() == Utils.getIdByName(root.getContext(), name))) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), name));
            }
        }
        return texts;
    }

    /** The item at the position of a list, scrolled into view. */
    public static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The idle lets the scroll lay the item out. Before that, findViewHolderForAdapterPosition
        // gives null and the line throws.
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the view, which must be enabled (a tap reaches no other), then runs what the tap posted to
     * the main thread. The screens started and the toasts shown before it are forgotten, so that
     * open() and toast() give what this tap brings.
     */
    public static void tap(View view) {
        assertTrue(view + " is enabled", view.isEnabled());
        // The clearing comes before the click, so a screen or toast that the click brings is kept.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        view.performClick();
        idle(0);
    }

    /** The latest toast once one that starts with the text shows. */
    public static String toast(String start) throws InterruptedException {
        // The latest toast may be null until one shows, so it is checked before startsWith.
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The script of the game's page, played by its stand-in. */
    public static GamePage page(Activity game) {
        WebView page = view(game, "wv_game");
        // The page's HXADH5 interface must be the HXGameSDK; any other object makes the cast fail.
        return new GamePage((HXGameSDK) shadowOf(page).getJavascriptInterface("HXADH5"));
    }

    /**
     * Starts the game from the screen's start button, closes the ad at its opening, reports the level
     * as the game's page does (HXADH5.reportGameData) and leaves the game through its exit dialog.
     */
    public static void reachLevel(Activity from, int level, double score) throws InterruptedException {
        tap(view(from, "tv_start"));
        ActivityController<HXGameWebActivity> game = open(HXGameWebActivity.class);
        // The ad that opens with the game must be closed before the level is reported.
        closeAd();
        HXGameSDK.getInstance().reportGameData(level, score);
        tap(view(game.get(), "iv_close"));
        tap(view(dialog(ExitGameDialog.class), "tv_confirm"));
        // The game screen is taken down fully so that it does not outlive the call.
        game.pause().stop().destroy();
    }

    /** The user touches the game and plays on for the given time. */
    public static void play(Activity game, long millis) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make one tap. The sleep then lets real time
        // pass, and the main thread runs nothing meanwhile.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Thread.sleep(millis);
    }

    /** Opens the screen that the last tap started, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, as a started screen goes.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next screen started with the action, once one is; the screens started before it are passed over. */
    public static Intent started(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll takes one started screen off the queue, so screens with other actions are
            // dropped for good.
            found[0] = intent != null && action.equals(intent.getAction()) ? intent : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The item of a list under root that shows the text, once the list shows it. */
    public static View row(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        until(() -> (found[0] = Await.find(root, view -> view.isShown() && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text))) != null);
        View row = found[0];
        // The climb stops at the RecyclerView's direct child. It gives null when the text is not
        // inside a RecyclerView.
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The game centre's dialog shown last (the home's ads show theirs too). */
    public static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs outside the game centre's package, such as the ads' dialogs, are passed
            // over.
            if (shown.get(i).getClass().getName().startsWith("com.qq.ad.minigame.dialog.")) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static View window(Dialog dialog) {
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    /**
     * Lets the lucky draw's wheel spin out and gives the prize's dialog. The start button is disabled
     * while the wheel turns; when the draw's answer comes within the tap, the wheel has stopped already.
     */
    public static Dialog spin(Activity lucky) throws InterruptedException {
        if (!view(lucky, "iv_start").isEnabled()) {
            // The wheel still turns: its dialog is taken first, then the wait lets the spin out
            // and waits for a newer dialog.
            Dialog before = latest();
            idle(5000);
            until(() -> latest() != before);
        }
        return latest();
    }

    /** The content of the latest dialog, once one of the given class shows. */
    public static View dialog(Class<? extends Dialog> type) throws InterruptedException {
        until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The content of the stand-in ad that shows full screen (its placeholder has a close control), once one does. */
    public static View ad() throws InterruptedException {
        View[] ad = new View[1];
        until(() -> {
            // This is reset on every poll. When several dialogs have a close control, the last one
            // shown is given.
            ad[0] = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag("close") != null) {
                    ad[0] = dialog.getWindow().getDecorView();
                }
            }
            return ad[0] != null;
        });
        return ad[0];
    }

    /** Closes the ad that shows full screen, as the home's interstitial, if one comes. */
    public static void closeAd() throws InterruptedException {
        View ad = ad();
        if (ad != null) {
            tap(ad.findViewWithTag("close"));
        }
    }

    /** Watches the reward video that shows to its end, then closes it. */
    public static void watchVideo() throws InterruptedException {
        View video = ad();
        idle(StandInAd.VIDEO_MILLIS);
        tap(video.findViewWithTag("close"));
    }

    /**
     * Plays the system's part for the download service: binding it gives its binder (the service is
     * made at once and created when it is started, as AppDownloadManager sets its folder first).
     */
    public static ServiceController<HXDownloadService> downloadService() {
        ServiceController<HXDownloadService> service = Robolectric.buildService(HXDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HXDownloadService.class), service.get().onBind(null));
        return service;
    }

    /** Creates the service and hands it the start that the app asked for (binding it is no start). */
    public static void deliverStart(ServiceController<HXDownloadService> service) throws InterruptedException {
        Intent[] start = new Intent[1];
        until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Starts without an action are passed over and taken off the queue.
            start[0] = intent != null && intent.getAction() != null ? intent : null;
            return start[0] != null;
        });
        // flags 0 and start id 1, as for the first start.
        service.withIntent(start[0]).create().startCommand(0, 1);
    }
}
