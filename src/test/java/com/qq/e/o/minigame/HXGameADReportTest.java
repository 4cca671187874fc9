/*
 * Checks three parts of the game SDK on their own, initing the SDK against the server from
 * Await.server where a part needs it. The first test follows the game ad report that
 * HXGameADReport sends. The second follows the ready-state callbacks that a game page's WebView
 * gets for reward and full-screen videos. The third checks HXRoundImageView's corner after a
 * resize. The video test reads the callbacks from a WebView whose loadUrl records each URL instead
 * of loading it.
 */
package com.qq.e.o.minigame;

import static com.qq.e.o.minigame.Driver.watchVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.o.Await;
import com.qq.e.o.HXADConfig;
import com.qq.e.o.ads.v2.HXSdk;
import com.qq.e.o.minigame.views.HXRoundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HXGameADReportTest {

    @Test
    public void aGameAdReportReachesTheGameServerEncrypted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdServer server = Await.server(context);
        HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
        // Waits for the init state to leave 1 before sending anything.
        Await.until(() -> HXADConfig.INIT_STATE != 1);
        // Counted first, so this report is the entry at that index.
        int before = server.game().received(101009).size();
        // The report takes its game id from this static field, not from an argument.
        HXGameADReport.gameId = 12;

        HXGameADReport.reportGameAdDataRec(context, 5, 3, "order-1");

        Await.until(() -> server.game().received(101009).size() > before);
        String report = server.game().received(101009).get(before);
        // Checks the JSON text of the report: gd from the static field, then each argument under
        // its key, ads 5, act 3 and oid "order-1".
        assertTrue(report, report.contains("\"gd\":12") && report.contains("\"ads\":5")
                && report.contains("\"act\":3") && report.contains("\"oid\":\"order-1\""));
    }

    @Test
    public void aGamesPageGetsItsVideosBeforeTheListLoadedThemAndOneReadyStateAfterEachClose() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Await.server(context);
        HXSdk.initSDK(context, "demo-app", "ch01", "cp01", false);
        // Keys for both ad positions, 5 and 7, must be stored before the page asks for a video.
        Await.until(() -> !HXADConfig.getGadsKey(context, 5).isEmpty() && !HXADConfig.getGadsKey(context, 7).isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> page = Collections.synchronizedList(new ArrayList<>());
        // loadUrl records each URL instead of loading it, so the calls back into the page can be
        // counted without a real page.
        WebView webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                page.add(url);
            }
        };
        // A game opened with no game list before it: no ad is loaded yet.
        HXGameSDK.getInstance().destroy();
        HXGameSDK game = HXGameSDK.getInstance().initSDK(activity, webView, new FrameLayout(activity));

        game.showRewardVideoAD("onReward");
        game.showFullScreenAD("onFull");
        // With nothing loaded yet, each call answers the page with (0).
        Driver.until(() -> page.contains("javascript:onReward(0)") && page.contains("javascript:onFull(0)"));

        game.showRewardVideoAD("onReward");
        watchVideo();
        game.showFullScreenAD("onFull");
        watchVideo();
        // After one watched video of each kind, each callback has come twice.
        Driver.until(() -> Collections.frequency(page, "javascript:onReward(0)") == 2
                && Collections.frequency(page, "javascript:onFull(0)") == 2);
        // The condition never holds, so this waits the full 2 s. A late extra callback would land
        // in that time and break the counts of 2 below.
        Await.until(2000, () -> false);
        assertEquals(page.toString(), 2, Collections.frequency(page, "javascript:onReward(0)"));
        assertEquals(page.toString(), 2, Collections.frequency(page, "javascript:onFull(0)"));
    }

    /**
     * NATIVE graphics mode makes draw write real pixels into the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoundIconRoundsTheCornersOfItsNewSizeWhenResized() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HXRoundImageView icon = new HXRoundImageView(activity);
        // FIT_XY stretches the colour over the whole view.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageDrawable(new ColorDrawable(Color.RED));
        // Only the top-right corner is rounded, with a radius of 10.
        icon.setRightTopRadius(10);
        icon.layout(0, 0, 100, 100);
        // Draws once at 100x100, so the view has drawn at its old size before the resize.
        icon.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        icon.layout(0, 0, 60, 60);
        Bitmap drawn = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));

        // The centre of the 60-pixel view is red. The pixel at (59,0) is the top-right corner of
        // the new size, inside the 10-radius rounding, so it stays transparent. Corners kept from
        // the old 100 size would leave that pixel red.
        assertEquals(Color.RED, drawn.getPixel(30, 30));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(59, 0));
    }
}
