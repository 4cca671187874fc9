package standin.h5;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.web.BridgeWebView;

import standin.server.AdServer;

/**
 * Stand-in for the script of the H5 ad page (the stand-in server's files/h5-ad.html), because
 * under Robolectric a WebView runs no script. It plays that script's side of the bridge of the
 * SDK's shared BridgeWebView: on the main thread, every few milliseconds, it takes the queued
 * messages with fetchQueue, answers loadAd with code 0 when the server has an H5 ad for the
 * position (code 1 when not) and showAd with code 0 once an ad is loaded; click() and close()
 * send the page's events.
 */
public final class AdPage {
    private static AdPage running;

    private final AdServer server;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable pump = this::pump;
    private JsonObject current;

    private AdPage(AdServer server) {
        this.server = server;
    }

    /** Starts playing the page against the server's ads, or returns the page already playing. */
    public static synchronized AdPage start(AdServer server) {
        if (running == null) {
            running = new AdPage(server);
            Thread thread = new Thread(running::run, "stand-in H5 page");
            thread.setDaemon(true);
            thread.start();
        }
        return running;
    }

    private void run() {
        while (true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            main.removeCallbacks(pump);
            main.post(pump);
        }
    }

    private void pump() {
        BridgeWebView page = H5Manager.get().getWebView();
        if (page == null) {
            return;
        }
        for (JsonElement element : JsonParser.parseString(page.fetchQueue()).getAsJsonArray()) {
            JsonObject message = element.getAsJsonObject();
            String handler = message.get("handler").getAsString();
            int code = 1;
            if ("loadAd".equals(handler)) {
                current = server.h5Ad(JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject().get("posId").getAsString());
                code = current == null ? 1 : 0;
            } else if ("showAd".equals(handler) && current != null) {
                code = 0;
            }
            page.reply(message.get("id").getAsInt(), "{\"code\":" + code + "}");
        }
    }

    /** A tap on the shown ad. */
    public void click() {
        H5Manager.get().getWebView().send("click");
    }

    /** A tap on the page's Close control. */
    public void close() {
        H5Manager.get().getWebView().send("close");
    }
}
