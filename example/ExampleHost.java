import static com.qq.e.o.Await.first;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IPhotoView;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginBase;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultUtils;
import com.lt.plugin.SplashHandler;
import com.lt.plugin.hx.SplashActivity;
import com.lt.plugin.photoview.PhotoViewer;
import com.qq.e.o.Await;
import com.qq.e.o.R;
import com.qq.e.o.game.HXADActivityGameList;
import com.qq.e.o.game.HXADGameH5;
import com.qq.e.o.simpl.VideoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.h5.AdPage;
import standin.server.AdServer;

/**
 * The example host: the app-builder host's part, under Robolectric, with the host stand-in of
 * stubs/com/lt/plugin and the stand-in server. It opens the host's page, loads the plug-ins as the
 * host does (initWithApplication for those that have it), then runs the script calls of -Dcalls,
 * "name {json}; name {json}", each found as the host finds it: a plug-in's method
 * name(JSONObject, ActivityBase, PluginCallback); "photos" opens the IPhotoView plug-in on its
 * option, "showSplash" asks the SplashHandler. It prints each result, event, toast and permission
 * asked (the user grants it, or refuses with -Dpermissions=deny), and goes through the activities
 * that a call opens (the photo viewer: pages, bars, save all, share; a reward video: plays out and
 * closes; the splash: runs until it ends; the old game list: opens a game, whose page asks for each
 * ad of its bridge, then closes the game and the list). After each call it runs the main looper for
 * -Dwait milliseconds (1000) while the answers and events come, then closes a full-screen ad left
 * showing, as the user would.
 * mvn -q test -Dtest=ExampleHost -Dcalls='imei {}; oaid {}'
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** The plug-ins that the host loads. */
    private static final String[] PLUGINS = {"com.lt.plugin.imei.Imei", "com.lt.plugin.photoview.PPhotoView", "com.lt.plugin.hx.Hx"};

    /**
     * Every field is set again by run, so each test run starts from scratch.
     */
    private Application app;
    private ActivityBase page;
    private int toastsSeen;
    /**
     * The request already answered. getLastRequestedPermission keeps returning the same object, so
     * comparing against this answers each request once.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** The open game's page, whose javascript: callbacks are printed as they come. */
    private WebView gamePage;
    /**
     * The page keeps its last loaded URL, so this stops one javascript: callback being printed on
     * every looper step.
     */
    private String lastCallback;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(app);
        // The device's id; a device answers System's android_id from Secure, Robolectric keeps two tables.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e2f0c1a9b7d3e64");
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "5e2f0c1a9b7d3e64");
        // Both handlers are set before the plug-ins load, so events and shares raised during
        // initWithApplication are printed too.
        PluginBase.adEventListener = json -> System.out.println("  event: " + json);
        ResultUtils.shareHandler = (context, text, urls) -> System.out.println("  share: " + text + " " + urls);
        AdPage.start(server);

        List<Object> plugins = new ArrayList<>();
        for (String name : PLUGINS) {
            // Each plug-in needs a public no-argument constructor, or run throws here.
            Object plugin = Class.forName(name).getDeclaredConstructor().newInstance();
            if (plugin instanceof IPluginApplicationInit) {
                ((IPluginApplicationInit) plugin).initWithApplication(app);
            }
            plugins.add(plugin);
        }
        // The page is built after every plug-in is initialised. setup takes it through create,
        // start and resume.
        page = Robolectric.buildActivity(ActivityBase.class).setup().get();

        // Calls are split at every ';', so a ';' inside a JSON value also splits. A blank entry
        // gives the name "" and prints "no plug-in has".
        for (String call : System.getProperty("calls", "imei {}; oaid {}").split(";")) {
            call = call.trim();
            String name = call.split("\\s", 2)[0];
            // "imei" alone gets "{}". "imei {\"a\":1}" gives the name imei and the JSON {"a":1}.
            String json = call.length() > name.length() ? call.substring(name.length()).trim() : "{}";
            System.out.println("> " + call);
            // Taken before the call so that views the call adds to or removes from the container
            // are reported.
            int views = page.getContainerView().getChildCount();
            if (!call(plugins, name, json)) {
                System.out.println("  no plug-in has " + name);
            }
            // The condition is never met, so this always runs the full wait.
            runFor(Long.getLong("wait", 1000), () -> false);
            closeFullScreenAd();
            if (views != page.getContainerView().getChildCount()) {
                System.out.println("  page: " + page.getContainerView().getChildCount() + " view(s) in the container");
            }
            Intent started;
            // Each getNextStartedActivity removes one intent from the queue. Activities started
            // while one is being gone through are taken in later rounds of this loop.
            while ((started = shadowOf(page).getNextStartedActivity()) != null) {
                if (started.getComponent() == null) {
                    continue; // the system's permission prompt
                }
                // The activity is built from the recorded intent, so its extras reach it.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(started.getComponent()
                        .getClassName()).asSubclass(Activity.class), started).setup();
                Activity activity = controller.get();
                System.out.println("  opened " + activity.getClass().getSimpleName());
                if (activity instanceof PhotoViewer) {
                    goThrough((PhotoViewer) activity);
                } else if (activity instanceof VideoActivity) {
                    VideoView video = first(activity.getWindow().getDecorView(), VideoView.class);
                    runFor(500, () -> false);
                    System.out.println("  the video plays out; tap: Close");
                    // The video's end is simulated by calling the shadow's completion listener
                    // directly, with no MediaPlayer.
                    shadowOf(video).getOnCompletionListener().onCompletion(null);
                    // Close is taken to be the first TextView beside the video.
                    first((ViewGroup) video.getParent(), TextView.class).performClick();
                    controller.pause().stop().destroy();
                    runFor(500, () -> false);
                } else if (activity instanceof HXADActivityGameList) {
                    goThrough(controller, (HXADActivityGameList) activity);
                } else if (activity instanceof SplashActivity) {
                    long start = System.currentTimeMillis();
                    // Stops as soon as the splash finishes, or after 10 s.
                    runFor(10000, activity::isFinishing);
                    // Whole seconds, rounded down: 3400 ms prints "3 s".
                    System.out.println("  splash ended after " + (System.currentTimeMillis() - start) / 1000 + " s");
                }
            }
        }
        server.stop();
    }

    /**
     * For each plug-in in PLUGINS order, "photos" and "showSplash" are checked first. Otherwise
     * the first plug-in with a public name(JSONObject, ActivityBase, PluginCallback) gets the
     * call. An exception thrown inside the method is not caught and ends the test.
     */
    private boolean call(List<Object> plugins, String name, String json) throws Exception {
        PluginCallback callback = result -> System.out.println("  result: " + result);
        for (Object plugin : plugins) {
            if (name.equals("photos") && plugin instanceof IPhotoView) {
                ((IPhotoView) plugin).show(page, PluginUtils.fromJson(json, IPhotoView.Option.class));
                return true;
            }
            if (name.equals("showSplash") && plugin instanceof SplashHandler) {
                System.out.println("  result: " + ((SplashHandler) plugin).showSplash(page));
                return true;
            }
            try {
                Method method = plugin.getClass().getMethod(name, JSONObject.class, ActivityBase.class, PluginCallback.class);
                // Malformed JSON throws JSONException here.
                method.invoke(plugin, new JSONObject(json), page, callback);
                return true;
            } catch (NoSuchMethodException e) {
                // another plug-in's call
            }
        }
        return false;
    }

    /** Pages to the last photo, hides and shows the bars, saves all and shares. */
    private void goThrough(PhotoViewer viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        TextView count = viewer.findViewById(R.id.txt_count);
        TextView text = viewer.findViewById(R.id.txt_text);
        View toolbar = viewer.findViewById(R.id.toolbar);
        // The first page's view, used both to wait for the image and to toggle the bars.
        ImageView photo = (ImageView) pager.getChildAt(0);
        // Waits up to 3 s for the first image to load.
        runFor(3000, () -> photo.getDrawable() != null);
        System.out.println("  photo " + count.getText() + " \"" + text.getText() + "\", image loaded: " + (photo.getDrawable() != null));
        // Moves one page at a time so the count and text of every photo are printed.
        while (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            System.out.println("  photo " + count.getText() + " \"" + text.getText() + "\"");
        }
        // Two taps: the bars toggle out and back, and the state after each tap is printed.
        for (int i = 0; i < 2; i++) {
            photo.performClick();
            System.out.println("  tap: bars " + (toolbar.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        viewer.findViewById(R.id.btn_down).performClick();
        String saved = viewer.getString(R.string.plugin_photoview_saved);
        // Saving is done when the "saved" toast shows; this waits up to 10 s for it.
        runFor(10000, () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        for (File file : PluginUtils.getDownloadDir(viewer).listFiles()) {
            System.out.println("  saved file: " + file.getName() + " (" + file.length() + " bytes)");
        }
        viewer.findViewById(R.id.btn_share).performClick();
    }

    /**
     * Lists the games, opens the first, and asks for the bridge's ads as the game's page would (its
     * script runs only in a browser), closing each full-screen ad; then closes the game and the list.
     */
    private void goThrough(ActivityController<? extends Activity> controller, HXADActivityGameList list) {
        // The rows of the list are the children of the scroll view's only child.
        ViewGroup games = (ViewGroup) first(list.getWindow().getDecorView(), ScrollView.class).getChildAt(0);
        // Waits up to 3 s for more than one row.
        runFor(3000, () -> games.getChildCount() > 1);
        TextView first = null;
        for (int i = 0; i < games.getChildCount(); i++) {
            TextView item = (TextView) games.getChildAt(i);
            if (!(item instanceof Button)) {
                // Bold rows are module headings and print unindented. Game rows are indented by
                // two spaces.
                boolean module = item.getTypeface() == Typeface.DEFAULT_BOLD;
                System.out.println("  list: " + (module ? "" : "  ") + item.getText());
                // Keeps the first row that is not a heading.
                first = first == null && !module ? item : first;
            }
        }
        System.out.println("  tap: " + first.getText());
        first.performClick();
        gamePage = first(list.getWindow().getDecorView(), WebView.class);
        System.out.println("  game page: " + shadowOf(gamePage).getLastLoadedUrl() + ", its bridge HXADH5: "
                + shadowOf(gamePage).getJavascriptInterface("HXADH5").getClass().getSimpleName());
        HXADGameH5 bridge = (HXADGameH5) shadowOf(gamePage).getJavascriptInterface("HXADH5");
        // Paired by index with callbacks. closeBannerAD reports to onBanner, like showBannerAD.
        String[] calls = {"showBannerAD", "showInsertAD", "showRewardVideoAD", "showFullScreenAD", "closeBannerAD"};
        String[] callbacks = {"onBanner", "onInsert", "onReward", "onFullScreen", "onBanner"};
        for (int i = 0; i < calls.length; i++) {
            System.out.println("  page calls HXADH5." + calls[i] + "('" + callbacks[i] + "')");
            try {
                HXADGameH5.class.getMethod(calls[i], String.class).invoke(bridge, callbacks[i]);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Each ad gets 6 s to load and report before the next one is asked for.
            runFor(6000, () -> false);
            closeFullScreenAd();
        }
        System.out.println("  tap: 关闭 (the game)");
        // The first back closes the game and the second closes the list.
        list.onBackPressed();
        // Cleared so that runFor stops reading the closed game page.
        gamePage = null;
        runFor(200, () -> false);
        System.out.println("  tap: 关闭 (the list)");
        list.onBackPressed();
        controller.pause().stop().destroy();
        runFor(200, () -> false);
    }

    /** Taps the Close control of a full-screen ad that shows, as the user would. */
    private void closeFullScreenAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is looked at. Its Close control is the view tagged
        // "close".
        View close = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewWithTag("close") : null;
        if (close != null) {
            System.out.println("  tap: Close (the ad)");
            close.performClick();
            runFor(500, () -> false);
        }
    }

    /** Runs the main looper (and its clock) until done or for millis, printing the toasts and answering permission requests. */
    private void runFor(long millis, BooleanSupplier done) {
        // Steps of 20 ms. Real time passes too, for work on other threads; the wait of 1000 ms is
        // 50 steps. done is checked before each step, so if it is already true, nothing runs.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                boolean grant = !"deny".equals(System.getProperty("permissions"));
                System.out.println("  asks for " + String.join(", ", request.requestedPermissions) + ": " + (grant ? "granted" : "refused"));
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (grant) {
                    // Granted on the app before the result is delivered, so a permission check
                    // made in the callback agrees with it.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            String callback = gamePage == null ? null : shadowOf(gamePage).getLastLoadedUrl();
            if (callback != null && callback.startsWith("javascript:") && !callback.equals(lastCallback)) {
                lastCallback = callback;
                System.out.println("  page callback: " + callback);
            }
            // If several toasts show within one step, only the latest is printed.
            if (toastsSeen < ShadowToast.shownToastCount()) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
