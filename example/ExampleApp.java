/*
 * Runs the ad SDK the way an app would under Robolectric, then reports how initialisation went.
 * The -Dids property supplies the three ids, and the SDK's init callback signals when to go on. If
 * the init state is 2, the ad positions are listed, and a non-empty -Dformat then shows one format
 * through show(). Each listener that show() builds is a dynamic proxy. It prints every call and
 * records the method name in events, which waitFor checks before each click or close. The AdServer
 * obtained at the start is stopped at the end of run in both outcomes.
 */
import static com.qq.e.o.Await.first;
import static com.qq.e.o.Await.idle;
import static com.qq.e.o.Await.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoAD;
import com.qq.e.o.ads.v2.ads.video.FullscreenVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.simpl.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.h5.AdPage;
import standin.server.AdServer;

/**
 * The example: runs the SDK as an app would, under Robolectric, against the stand-in ad server.
 * mvn -q test -Dtest=ExampleApp -Dids=APP_ID,CH_ID,CP_ID (the stand-in knows demo-app and closed-app).
 * With -Dformat=banner|interstitial|native|reward|fullscreen|splash it then shows that format at the
 * stand-in's position for it, prints each listener event as it comes, and clicks and closes the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Names of the listener methods called so far, in arrival order, for the whole run. Entries
     * are never removed, so waitFor also matches an event that came before the step it guards.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // The -1 limit keeps trailing empty fields, so "a,b," yields three entries with an empty
        // last id. At least three entries are needed, because ids[0] to ids[2] are read.
        String[] ids = System.getProperty("ids", "demo-app,ch01,cp01").split(",", -1);
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(app);
        // A one-element array lets the callback lambda set the flag, since a local boolean
        // captured by a lambda must be effectively final.
        boolean[] done = new boolean[1];
        HXSdk.initCallback = () -> done[0] = true;

        HXSdk.initSDK(app, ids[0], ids[1], ids[2]);
        // Blocks until the init callback has set done[0], so the config fields below are read only
        // after initialisation reports back.
        until(() -> done[0]);

        System.out.println("INIT_STATE: " + HXADConfig.INIT_STATE);
        // Only state 2 counts as success here. Any other value prints the stored error code, the
        // message and whether ads are open.
        if (HXADConfig.INIT_STATE != 2) {
            System.out.println("error: " + HXADConfig.ERR_CODE + " " + HXADConfig.ERR_MSG + ", ads open: " + HXADConfig.isAdOpen());
        } else {
            // Prints only the key sets of the three position maps, that is, which positions the
            // SDK received, not their contents.
            System.out.println("positions: aics " + HXADConfig.aicsNewMap.keySet() + ", nads " + HXADConfig.nadsNewMap.keySet()
                    + ", gads " + HXADConfig.gadsNewMap.keySet());
            String format = System.getProperty("format", "");
            // With no -Dformat, no AdPage is started and the run only checks initialisation.
            if (!format.isEmpty()) {
                show(format, AdPage.start(server));
            }
        }
        // Reached on both branches, so the server stops whether or not an ad was shown.
        server.stop();
    }

    /** Shows the format at demo-app's position for it, then clicks and closes it as a user would. */
    private void show(String format, AdPage page) throws Exception {
        // setup() takes the activity through create, start and resume, so the ads get a live,
        // visible activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is the parent view that the banner, native and splash ads are given. The
        // close step for banner and native searches it.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        switch (format) {
            case "interstitial":
                // The interstitial is clicked and closed through the AdPage rather than through a
                // view, and the close must produce onADClosed.
                new InterstitialAD(activity, "a2", listener(InterstitialADListener.class)).loadAD();
                waitFor("onADPresent");
                page.click();
                page.close();
                waitFor("onADClosed");
                break;
            case "banner":
            case "native":
                if (format.equals("banner")) {
                    // The banner and native cases share their steps after loading and differ only
                    // in the constructor and its size arguments.
                    new BannerAD(activity, "a1", container, 50, listener(BannerADListener.class)).loadAD();
                } else {
                    new NativeAD(activity, "a4", container, 300, 200, 5, listener(NativeADListener.class)).loadAD();
                }
                waitFor("onADPresent");
                page.click();
                waitFor("onADClicked");
                // The first ImageView that first finds under the container is tapped as the ad's
                // close control, which must lead to onADClosed.
                first(container, ImageView.class).performClick();
                waitFor("onADClosed");
                break;
            case "reward":
                new RewardVideoAD(activity, "a5", listener(RewardVideoADListener.class)).loadAD();
                // Robolectric records started activities instead of launching them. So the code
                // waits until the ad has asked for one, then takes that intent and builds the
                // activity by hand.
                until(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                // Building VideoActivity from the recorded intent hands it the extras that the ad
                // put there. setup() then runs it to resumed so that onADPresent can fire.
                ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
                waitFor("onADPresent");
                VideoView videoView = first(video.get().getWindow().getDecorView(), VideoView.class);
                videoView.performClick();
                waitFor("onADClicked");
                System.out.println("(the video plays out)");
                // Calling the VideoView's completion listener directly stands for the video
                // playing to its end. The null argument is the MediaPlayer parameter, and this
                // call is what must produce onReward.
                shadowOf(videoView).getOnCompletionListener().onCompletion(null);
                waitFor("onReward");
                // The first TextView beside the VideoView in its parent is tapped as the close
                // control. The activity is then run down through pause, stop and destroy before
                // onADClosed is awaited.
                first((ViewGroup) videoView.getParent(), TextView.class).performClick();
                video.pause().stop().destroy();
                waitFor("onADClosed");
                break;
            case "fullscreen":
                new FullscreenVideoAD(activity, "a7", listener(FullscreenVideoADListener.class)).loadAD();
                waitFor("onADPresent");
                // The fullscreen video is drawn in a dialog, so its views are found from the most
                // recent dialog's decor view by their "ad" and "close" tags.
                View screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                screen.findViewWithTag("ad").performClick();
                waitFor("onADClicked");
                // idle(5000) runs between the click and the close, so anything the ad schedules
                // within that span happens before close is tapped.
                idle(5000);
                screen.findViewWithTag("close").performClick();
                waitFor("onADClosed");
                break;
            case "splash":
                // No loadAD call is made for the splash, and the constructor alone is followed by
                // waiting for onADPresent.
                new SplashAD(activity, "a3", container, listener(SplashADListener.class));
                waitFor("onADPresent");
                page.click();
                waitFor("onADClicked");
                // After the click, idle(6000) lets the splash run out on its own, so the expected
                // end event is onADTimeOver rather than onADClosed.
                idle(6000);
                waitFor("onADTimeOver");
                break;
            default:
                System.out.println("unknown format " + format);
        }
    }

    /** A listener that prints each call as it comes. */
    private <T> T listener(Class<T> type) {
        // A single proxy stands in for any listener interface. Every interface method gets the
        // same handler, which only logs and returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString also reach the handler. They are answered by identity,
            // the identity hash and the interface's simple name, so the SDK can compare or store
            // the listener without logging fake events.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            List<String> values = new ArrayList<>();
            // A method with no parameters arrives with args as null, which is replaced by an empty
            // array.
            for (Object arg : args == null ? new Object[0] : args) {
                // AdError arguments print their code and message, and views print only their class
                // name. Anything else prints through String.valueOf, so a null argument shows as
                // "null".
                values.add(arg instanceof AdError ? "code " + ((AdError) arg).getErrorCode() + " " + ((AdError) arg).getErrorMsg()
                        : arg instanceof View ? arg.getClass().getSimpleName() : String.valueOf(arg));
            }
            System.out.println("event: " + method.getName() + (values.isEmpty() ? "" : " " + values));
            // Only the method name is recorded, and waitFor matches on that name.
            events.add(method.getName());
            return null;
        }));
    }

    private void waitFor(String event) throws InterruptedException {
        // until may give up with the event still missing, so the check that follows reports it
        // along with the events seen so far instead of failing the test.
        until(() -> events.contains(event));
        if (!events.contains(event)) {
            System.out.println("no " + event + " (events: " + events + ")");
        }
    }
}
