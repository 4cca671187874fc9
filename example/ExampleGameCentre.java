import android.app.Application;
import android.content.Intent;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.activity.HXGameHomeActivity;
import com.qq.e.o.minigame.interfaces.GameInfoCallback;
import com.qq.e.o.tools.HXADTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

        for (String step : System.getProperty("steps", "").split(",")) {
            switch (step.trim()) {
                case "":
                    break;
                default:
                    System.out.println("unknown step: " + step);
            }
        }
        server.stop();
    }
}
