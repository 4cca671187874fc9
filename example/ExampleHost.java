import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.IPhotoView;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginBase;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultUtils;
import com.lt.plugin.SplashHandler;
import com.lt.plugin.photoview.IdRes;
import com.lt.plugin.photoview.PhotoViewer;
import com.lt.plugin.photoview.StringRes;
import com.qq.e.o.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AdServer;

/**
 * The example host: the app-builder host's part, under Robolectric, with the host stand-in of
 * stubs/com/lt/plugin and the stand-in server. It opens the host's page, loads the plug-ins as the
 * host does (initWithApplication for those that have it), then runs the script calls of -Dcalls,
 * "name {json}; name {json}", each found as the host finds it: a plug-in's method
 * name(JSONObject, ActivityBase, PluginCallback); "photos" opens the IPhotoView plug-in on its
 * option, "showSplash" asks the SplashHandler. It prints each result, event, toast and permission
 * asked (the user grants it, or refuses with -Dpermissions=deny), and goes through the activities
 * that a call opens (the photo viewer: pages, bars, save all, share). After each call it runs the
 * main looper for -Dwait milliseconds (1000) while the answers and events come.
 * mvn -q test -Dtest=ExampleHost -Dcalls='imei {}; oaid {}'
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** The plug-ins that the host loads. */
    private static final String[] PLUGINS = {"com.lt.plugin.imei.Imei", "com.lt.plugin.photoview.PPhotoView"};

    private Application app;
    private ActivityBase page;
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdServer server = AdServer.start(app.getString(R.string.hx_server_url), app.getString(R.string.hx_game_key));
        // The device's id; a device answers System's android_id from Secure, Robolectric keeps two tables.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e2f0c1a9b7d3e64");
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "5e2f0c1a9b7d3e64");
        PluginBase.adEventListener = json -> System.out.println("  event: " + json);
        ResultUtils.shareHandler = (context, text, urls) -> System.out.println("  share: " + text + " " + urls);

        List<Object> plugins = new ArrayList<>();
        for (String name : PLUGINS) {
            Object plugin = Class.forName(name).getDeclaredConstructor().newInstance();
            if (plugin instanceof IPluginApplicationInit) {
                ((IPluginApplicationInit) plugin).initWithApplication(app);
            }
            plugins.add(plugin);
        }
        page = Robolectric.buildActivity(ActivityBase.class).setup().get();

        for (String call : System.getProperty("calls", "imei {}; oaid {}").split(";")) {
            call = call.trim();
            String name = call.split("\\s", 2)[0];
            String json = call.length() > name.length() ? call.substring(name.length()).trim() : "{}";
            System.out.println("> " + call);
            if (!call(plugins, name, json)) {
                System.out.println("  no plug-in has " + name);
            }
            runFor(Long.getLong("wait", 1000), () -> false);
            Intent started;
            while ((started = shadowOf(page).getNextStartedActivity()) != null) {
                if (started.getComponent() == null) {
                    continue; // the system's permission prompt
                }
                Activity activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                System.out.println("  opened " + activity.getClass().getSimpleName());
                if (activity instanceof PhotoViewer) {
                    goThrough((PhotoViewer) activity);
                }
            }
        }
        server.stop();
    }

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
        ViewPager pager = viewer.findViewById(IdRes.viewpager);
        TextView count = viewer.findViewById(IdRes.txt_count);
        TextView text = viewer.findViewById(IdRes.txt_text);
        View toolbar = viewer.findViewById(IdRes.toolbar);
        ImageView photo = (ImageView) pager.getChildAt(0);
        runFor(3000, () -> photo.getDrawable() != null);
        System.out.println("  photo " + count.getText() + " \"" + text.getText() + "\", image loaded: " + (photo.getDrawable() != null));
        while (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            System.out.println("  photo " + count.getText() + " \"" + text.getText() + "\"");
        }
        for (int i = 0; i < 2; i++) {
            photo.performClick();
            System.out.println("  tap: bars " + (toolbar.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        viewer.findViewById(IdRes.btn_down).performClick();
        String saved = viewer.getString(StringRes.plugin_photoview_saved);
        runFor(10000, () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        for (File file : PluginUtils.getDownloadDir(viewer).listFiles()) {
            System.out.println("  saved file: " + file.getName() + " (" + file.length() + " bytes)");
        }
        viewer.findViewById(IdRes.btn_share).performClick();
    }

    /** Runs the main looper (and its clock) until done or for millis, printing the toasts and answering permission requests. */
    private void runFor(long millis, BooleanSupplier done) {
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
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            if (toastsSeen < ShadowToast.shownToastCount()) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
