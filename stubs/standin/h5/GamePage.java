package standin.h5;

import android.os.Handler;
import android.os.HandlerThread;

import com.qq.e.o.minigame.HXGameSDK;

import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the script of the stand-in game page (the stand-in server's files/game.html),
 * because under Robolectric a WebView runs no script. It plays that script's side of the game
 * centre's JS interface HXADH5: each of its buttons calls the interface as the page does, on a
 * thread with a looper of its own, as a WebView calls a JS interface on its JavaBridge thread, and
 * returns when the call has returned. The page's callback onAd(state) is what the game centre
 * loads into the WebView as "javascript:onAd(state)".
 */
public final class GamePage {
    private final HXGameSDK bridge;
    private final Handler bridgeThread;

    /** The page of a game whose WebView has the given object as its interface HXADH5. */
    public GamePage(HXGameSDK bridge) {
        this.bridge = bridge;
        HandlerThread thread = new HandlerThread("JavaBridge");
        thread.setDaemon(true);
        thread.start();
        bridgeThread = new Handler(thread.getLooper());
    }

    /** The button "Level done": HXADH5.reportGameData(1, 100). */
    public void levelDone() throws InterruptedException {
        call(() -> bridge.reportGameData(1, 100));
    }

    /** The button "Ad": HXADH5.showInsertAD('onAd'). */
    public void ad() throws InterruptedException {
        call(() -> bridge.showInsertAD("onAd"));
    }

    private void call(Runnable call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        bridgeThread.post(() -> {
            try {
                call.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }
}
