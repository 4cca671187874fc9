package com.qq.e.o.minigame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.e.o.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ads.StandInAd;

/**
 * Drives the game centre's screens as a user does: finds views under the names that the code looks
 * up, taps them, opens the screens that a tap starts, and plays Android's part where Robolectric
 * leaves it out (started screens, the download service).
 */
public final class Driver {

    private Driver() {
    }

    /** Waits up to 15 s (a busy machine answers late) while the main thread runs, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    /** Taps the view, then runs what the tap posted to the main thread. */
    public static void tap(View view) {
        view.performClick();
        idle(0);
    }

    /** Runs the main thread's tasks due in the next millis (timers, the stand-in ads' videos). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the screen that the last tap started, which must be of the given class. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next screen started with the action, once one is; the screens started before it are passed over. */
    public static Intent started(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = intent != null && action.equals(intent.getAction()) ? intent : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The item of a list under root that shows the text, once the list shows it. */
    public static View row(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        until(() -> (found[0] = find(root, text)) != null);
        View row = found[0];
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
            start[0] = intent != null && intent.getAction() != null ? intent : null;
            return start[0] != null;
        });
        service.withIntent(start[0]).create().startCommand(0, 1);
    }
}
