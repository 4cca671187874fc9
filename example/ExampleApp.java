import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qq.e.o.HXADConfig;
import com.qq.e.o.R;
import com.qq.e.o.ads.v2.HXSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AdServer;

/**
 * The example: runs the SDK as an app would, under Robolectric, against the stand-in ad server.
 * mvn -q test -Dtest=ExampleApp -Dids=APP_ID,CH_ID,CP_ID (the stand-in knows demo-app and closed-app).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        String[] ids = System.getProperty("ids", "demo-app,ch01,cp01").split(",", -1);
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = AdServer.start(app.getString(R.string.hx_server_url), app.getString(R.string.hx_game_key));
        boolean[] done = new boolean[1];
        HXSdk.initCallback = () -> done[0] = true;

        HXSdk.initSDK(app, ids[0], ids[1], ids[2]);
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("INIT_STATE: " + HXADConfig.INIT_STATE);
        if (HXADConfig.INIT_STATE != 2) {
            System.out.println("error: " + HXADConfig.ERR_CODE + " " + HXADConfig.ERR_MSG + ", ads open: " + HXADConfig.isAdOpen());
        } else {
            System.out.println("positions: aics " + HXADConfig.aicsNewMap.keySet() + ", nads " + HXADConfig.nadsNewMap.keySet()
                    + ", gads " + HXADConfig.gadsNewMap.keySet());
        }
        server.stop();
    }
}
