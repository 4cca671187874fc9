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

import com.qq.e.o.Await;
import com.qq.e.o.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ads.StandInAd;

/**
 * Drives the game centre's screens as a user does: finds views under the names that the code looks
 * up, taps them, opens the screens that a tap starts, and plays Android's part where Robolectric
 * leaves it out (started screens, the download service).
 */
public final class Driver {

    private Driver() {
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
        Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next screen started with the action, once one is; the screens started before it are passed over. */
    public static Intent started(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = intent != null && action.equals(intent.getAction()) ? intent : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** The item of a list under root that shows the text, once the list shows it. */
    public static View row(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        Await.until(() -> (found[0] = find(root, text)) != null);
        View row = found[0];
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    public static void dump(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "") + " shown=" + view.isShown() + " " + view.getWidth() + "x" + view.getHeight() + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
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
        Await.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Watches the reward video that shows (the stand-in ad's full-screen dialog) to its end, then closes it. */
    public static void watchVideo() throws InterruptedException {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close") != null);
        Dialog video = ShadowDialog.getLatestDialog();
        idle(StandInAd.VIDEO_MILLIS);
        tap(video.getWindow().getDecorView().findViewWithTag("close"));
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
        Await.until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            start[0] = intent != null && intent.getAction() != null ? intent : null;
            return start[0] != null;
        });
        service.withIntent(start[0]).create().startCommand(0, 1);
    }
}
